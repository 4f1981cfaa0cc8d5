/*
 * Carries up to seven values into one Runnable whose meaning depends on taskType, so a single
 * class can be posted for three different jobs. Task 0 fills a movie detail screen with a subtitle
 * line, rating, director, plot and backdrop. Task 1 posts a purchase-verification request and then
 * hands off to DeviceHelper.sendDeviceInfo. Task 2 shows the result of a device lookup and writes
 * that result back through one-element arrays the caller passed in. Values are stored untyped and
 * cast back in run, so the constructor used and the type number must match the casts of the
 * matching case.
 */
package app.ui;

import android.app.Activity;
import android.widget.TextView;

import app.ads.AcknowledgeListener;
import app.ads.BillingManager;
import app.ads.DeviceHelper;
import util.UrlBuilder;

import app.category.DeviceLookupResult;
import com.google.android.gms.internal.measurement.f2_2;
import com.zallavo.iptvnova.MovieDetailActivity;
import com.zallavo.iptvnova.R;

import java.io.Serializable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public final class DeferredTask implements Runnable {
    /**
     * Selects the branch in run. The first constructor always fixes it to 2, and the second takes
     * it from its last argument. Any number other than 0 or 1 lands in the device-lookup branch
     * and fails its casts unless the fields hold lookup values.
     */
    public final int taskType;
    public final Object label;
    public final String language;
    public final Object payload;
    public final String primary;
    /**
     * values and flags are Serializable so they can hold a String in tasks 0 and 1, or the
     * String[] and boolean[] out-arrays in task 2.
     */
    public final Serializable values;
    public final Serializable flags;
    public final Object host;

    /**
     * Builds a device-lookup task. found[0] and macs[0] are overwritten in run, so both arrays
     * need at least one element, and the caller sees the outcome through them. str is the fallback
     * device id and str2 picks the message language.
     */
    public DeferredTask(Activity activity, DeviceLookupResult lookup, boolean[] found, String[] macs, String str, TextView textView, String str2) {
        this.taskType = 2;
        this.host = activity;
        this.payload = lookup;
        this.flags = found;
        this.values = macs;
        this.primary = str;
        this.label = textView;
        this.language = str2;
    }

    /**
     * Builds a task of type i from six strings. For type 0 the host must be a MovieDetailActivity
     * and for type 1 a BillingManager, otherwise run fails at its first cast.
     */
    public DeferredTask(Object obj, String str, String str2, String str3, String str4, String str5, String str6, int i) {
        this.taskType = i;
        this.host = obj;
        this.primary = str;
        this.language = str2;
        this.payload = str3;
        this.flags = str4;
        this.values = str5;
        this.label = str6;
    }

    @Override
    public void run() {
        String strR;
        String str;
        int i = this.taskType;
        String str2 = this.language;
        Object obj = this.label;
        String str3 = this.primary;
        Serializable serializable = this.values;
        Serializable serializable2 = this.flags;
        Object obj2 = this.payload;
        Object obj3 = this.host;
        switch (i) {
            case 0:
                MovieDetailActivity movieDetailActivity = (MovieDetailActivity) obj3;
                String str5 = (String) obj2;
                String str6 = (String) serializable2;
                String str7 = (String) serializable;
                String str8 = (String) obj;
                // The task may run after the screen has started closing or been destroyed, and in
                // that case no view is touched.
                if (!movieDetailActivity.isFinishing() && !movieDetailActivity.isDestroyed()) {
                    if (str3.isEmpty()) {
                        str3 = "";
                    }
                    // Task 0 calls isEmpty on primary, language, payload and flags, so all four
                    // must be non-null. The separator passed along with each non-empty part is the
                    // empty string while the subtitle so far is empty, and a bullet otherwise, so
                    // a subtitle that starts empty gets no leading bullet.
                    if (!str2.isEmpty()) {
                        if (str3.isEmpty()) {
                            strR = "";
                        } else {
                            strR = " • ";
                        }
                        str3 = f2_2.p(UrlBuilder.of(str3), strR, str2);
                    }
                    if (!str5.isEmpty()) {
                        if (str3.isEmpty()) {
                            str = "";
                        } else {
                            str = " • ";
                        }
                        str3 = f2_2.p(UrlBuilder.of(str3), str, str5);
                    }
                    // A rating appears only when it is present and not the literal N/A, as a star
                    // followed by the value out of ten. Otherwise the view keeps whatever text it
                    // had.
                    if (movieDetailActivity.ratingView != null && !str6.isEmpty() && !str6.equals("N/A")) {
                        movieDetailActivity.ratingView.setText("⭐ " + str6 + "/10");
                    }
                    TextView textView = movieDetailActivity.directorView;
                    if (textView != null) {
                        if (str7 == null) {
                            str7 = "N/A";
                        }
                        textView.setText(str7);
                    }
                    TextView textView2 = movieDetailActivity.detailView;
                    if (textView2 != null) {
                        textView2.setText(str2);
                    }
                    // subtitleView and plotView are not null-checked, unlike the optional views
                    // above, so the detail layout must provide both.
                    movieDetailActivity.subtitleView.setText(str3);
                    movieDetailActivity.plotView.setText(str8);
                    if (movieDetailActivity.backdropView != null) {
                        String str9 = movieDetailActivity.backdropUrl;
                        // The backdrop URL wins when it is non-empty and not the text null.
                        // Otherwise the poster is used if it is non-null and not the text null.
                        // With neither, the backdrop view is left as it is.
                        if (str9 != null && !str9.isEmpty() && !movieDetailActivity.backdropUrl.equals("null")) {
                            DeviceHelper.loadImageSafe(movieDetailActivity, movieDetailActivity.backdropUrl, movieDetailActivity.backdropView, R.drawable.no_image);
                            return;
                        }
                        String str10 = movieDetailActivity.moviePoster;
                        if (str10 != null && !str10.equals("null")) {
                            DeviceHelper.loadPosterSafe(movieDetailActivity, movieDetailActivity.moviePoster, movieDetailActivity.backdropView);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 1:
                BillingManager billingManager2 = (BillingManager) obj3;
                String mac = (String) obj2;
                String token = (String) serializable2;
                String productId = (String) serializable;
                String orderId = (String) obj;
                try {
                    // execute() below blocks until the server answers, so this task must run off
                    // the main thread, where Android refuses network calls.
                    OkHttpClient plainClient = DeviceHandshakeClient.getPlainClient();
                    JSONObject jSONObject = new JSONObject();
                    // device_uuid, purchase_token, product_id and order_id are always sent.
                    // virtual_mac is added only when language is non-empty, and target_mac only
                    // when payload has non-blank text, which is trimmed first.
                    jSONObject.put("device_uuid", str3);
                    if (!str2.isEmpty()) {
                        jSONObject.put("virtual_mac", str2);
                    }
                    if (mac != null && !mac.trim().isEmpty()) {
                        jSONObject.put("target_mac", mac.trim());
                    }
                    jSONObject.put("purchase_token", token);
                    jSONObject.put("product_id", productId);
                    jSONObject.put("order_id", orderId);
                    Response responseExecute = plainClient.newCall(new Request.Builder().url("https://billing.example/api/v1/billing/google/verify").post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jSONObject.toString())).build()).execute();
                    // The response is closed on both paths. A failure while closing is attached to
                    // the original error rather than replacing it.
                    try {
                        responseExecute.isSuccessful();
                    } catch (Throwable th) {
                        if (responseExecute != null) {
                            try {
                                responseExecute.close();
                            } catch (Throwable th2) {
                                th.addSuppressed(th2);
                            }
                        }
                        throw th;
                    }
                    responseExecute.close();
                } catch (Exception unused) {
                }
                // Any exception from the request is caught above, so this runs whatever the
                // verification outcome, with an AcknowledgeListener built from the manager and the
                // payload value.
                DeviceHelper.sendDeviceInfo(billingManager2.activity, new AcknowledgeListener(billingManager2, mac));
                return;
            default:
                Activity activity = (Activity) obj3;
                DeviceLookupResult lookup = (DeviceLookupResult) obj2;
                boolean[] zArr = (boolean[]) serializable2;
                String[] strArr = (String[]) serializable;
                TextView textView3 = (TextView) obj;
                // Only isFinishing is checked here, so this branch writes results and updates the
                // view unless the activity is closing.
                if (activity.isFinishing()) {
                    return;
                }
                // On success the lookup's device id is stored, falling back to primary when the
                // lookup gave none, and an empty name becomes a generic Smart TV label. The
                // message is Arabic for ar, French for fr and English for anything else, including
                // null.
                if (lookup.found) {
                    zArr[0] = true;
                    String str11 = lookup.deviceId;
                    if (str11 == null || str11.isEmpty()) {
                        str11 = str3;
                    }
                    strArr[0] = str11;
                    textView3.setVisibility(0);
                    String str12 = lookup.deviceName;
                    if (str12 == null || str12.isEmpty()) {
                        str12 = "Smart TV";
                    }
                    if ("ar".equals(str2)) {
                        StringBuilder sbR3 = f2_2.r("✅ تم العثور على التلفاز: ", str12, " (");
                        textView3.setText(f2_2.p(sbR3, lookup.deviceId, ") - جاهز للتفعيل!"));
                    } else if ("fr".equals(str2)) {
                        StringBuilder sbR4 = f2_2.r("✅ Appareil TV trouvé : ", str12, " (");
                        textView3.setText(f2_2.p(sbR4, lookup.deviceId, ") - Prêt pour l'activation !"));
                    } else {
                        StringBuilder sbR5 = f2_2.r("✅ TV device found: ", str12, " (");
                        textView3.setText(f2_2.p(sbR5, lookup.deviceId, ") - Ready for activation!"));
                    }
                    // Found and not-found messages use two different fixed text colours.
                    textView3.setTextColor(-15681151);
                    return;
                }
                // On failure the out-values are reset so an earlier success is not kept. A server
                // error text, if any, is shown as is; otherwise a localized hint asks the user to
                // open the app on the TV once.
                zArr[0] = false;
                strArr[0] = "";
                textView3.setVisibility(0);
                String str13 = lookup.error;
                if (str13 != null && !str13.isEmpty()) {
                    textView3.setText("❌ " + lookup.error);
                } else if ("ar".equals(str2)) {
                    textView3.setText("❌ لم يتم العثور على الجهاز. يرجى فتح Nova Player على التلفاز مرة واحدة لتسجيله.");
                } else if ("fr".equals(str2)) {
                    textView3.setText("❌ Appareil introuvable. Veuillez d'abord ouvrir Nova Player sur votre TV une fois pour l'enregistrer.");
                } else {
                    textView3.setText("❌ Device not found. Please open Nova Player once on your TV to register.");
                }
                textView3.setTextColor(-1096636);
                return;
        }
    }
}
