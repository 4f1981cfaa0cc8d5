/*
 * Runs one of several UI or network jobs chosen by an integer code, with its inputs held in six
 * untyped slots whose meaning depends on the code. Code 2 checks a typed MAC address on the UI
 * thread. When the address has 12 hex digits, it starts a thread that runs code 3, which queries
 * the server and posts the result back to the activity in a DeferredTask. Codes 0 and 1 copy
 * loaded results into an adapter's list. Code 4 clears a list and hands a search to a background
 * executor, and any other code attaches a subtitle file to a player.
 */
package app.category;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;

import app.ads.SubtitleUtils;
import app.loader.ListLoader;
import app.refresh.RefreshCallback;
import app.ui.DeferredTask;
import app.ui.DeviceHandshakeClient;
import app.ui.MultiTypeAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

public final class DeviceTask implements Runnable {
    /**
     * Selects the branch taken in run. Each branch casts the six Object slots, so a slot that
     * holds the wrong type for the chosen code fails with ClassCastException when run executes.
     */
    public final int task;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;
    public final Object fourthArg;
    public final Object fifthArg;
    public final Object sixthArg;

    /**
     * Arguments arrive in the order third, fifth, first, second, fourth, sixth slot, not in slot
     * order. For example, the call new DeviceTask(mac, activity, flags, names, status, lang, 3)
     * puts the MAC in thirdArg and the activity in fifthArg.
     */
    public DeviceTask(Object thirdArg, Object fifthArg, Object firstArg, Object secondArg, Object fourthArg, Object sixthArg, int task) {
        this.task = task;
        this.thirdArg = thirdArg;
        this.fifthArg = fifthArg;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.fourthArg = fourthArg;
        this.sixthArg = sixthArg;
    }

    /**
     * Builds a task 4 search job and fills the slots in parameter order, from the text field in
     * the first slot to the adapter in the sixth.
     */
    public DeviceTask(EditText text, Spinner spinner, ProgressBar bar, TextView view, ArrayList devices, MultiTypeAdapter adapter, Context context) {
        this.task = 4;
        this.firstArg = text;
        this.secondArg = spinner;
        this.thirdArg = bar;
        this.fourthArg = view;
        this.fifthArg = devices;
        this.sixthArg = adapter;
    }

    // The task code picks the job: 0 and 1 show a loaded list, 2 validates the MAC input,
    // 3 looks the MAC up on the server, 4 starts a search, anything else attaches a subtitle file.
    @Override
    public final void run() {
        if (task == 4) {
            EditText text = (EditText) firstArg;
            Spinner spinner = (Spinner) secondArg;
            ProgressBar bar = (ProgressBar) thirdArg;
            TextView view = (TextView) fourthArg;
            ArrayList list = (ArrayList) fifthArg;
            MultiTypeAdapter adapter = (MultiTypeAdapter) sixthArg;
            String query = text.getText().toString().trim();
            int selectedPosition = spinner.getSelectedItemPosition();
            // The spinner position picks a language code. Position -1 (nothing selected) or a
            // position past the end of the code table keeps the default "ar".
            String lang = "ar";
            if (selectedPosition >= 0) {
                String[] strArr = SubtitleUtils.LANGUAGE_CODES;
                if (selectedPosition < strArr.length) {
                    lang = strArr[selectedPosition];
                }
            }
            // A query that is blank after trimming leaves the list and the views untouched.
            if (!query.isEmpty()) {
                bar.setVisibility(View.VISIBLE);
                view.setVisibility(View.GONE);
                // The list is emptied and the adapter notified at once, so old rows disappear
                // while the new search runs. ListLoader gets the same bar, list, label and adapter
                // to refill them.
                list.clear();
                adapter.notifyDataSetChanged();
                ListLoader loader = new ListLoader(bar, list, view, adapter);
                // The search runs off the UI thread on the shared SubtitleUtils executor, and code
                // 21 selects the TaskRunner job.
                SubtitleUtils.executor.execute(new app.work.TaskRunner(query, lang, loader, 21));
            }
            return;
        }
        if (task == 3) {
            // This branch runs on the thread that task 2 starts, because execute() below blocks on
            // the network. Views are touched only later, inside the DeferredTask posted to the UI
            // thread.
            String mac = (String) thirdArg;
            Activity activity = (Activity) fifthArg;
            boolean[] flagRef = (boolean[]) firstArg;
            String[] chosenName = (String[]) secondArg;
            TextView statusView = (TextView) fourthArg;
            String lang2 = (String) sixthArg;
            ConnectionPool pool = DeviceHandshakeClient.connectionPool;
            Activity uiActivity = activity;
            String[] nameRef = chosenName;
            // Collects the found flag, id and name, or an error message. Whichever path is taken,
            // this same object is handed to DeferredTask at the end.
            DeviceLookupResult response = new DeviceLookupResult(0);
            if (mac.trim().isEmpty()) {
                response.error = "Adresse MAC vide";
            } else {
                try {
                    OkHttpClient plainClient = DeviceHandshakeClient.getPlainClient();
                    // Non-hex characters are dropped before sending, so "aa:bb:cc:dd:ee:ff" is
                    // sent as "aabbccddeeff".
                    String clean = mac.replaceAll("[^a-fA-F0-9]", "");
                    okhttp3.HttpUrl.Builder url = okhttp3.HttpUrl.parse("https://device-portal.example/api/v1/devices/check-mac").newBuilder().addQueryParameter("mac", clean);
                    okhttp3.Request request = new okhttp3.Request.Builder().url(url.build()).get().build();
                    okhttp3.Response resp = plainClient.newCall(request).execute();
                    try {
                        // A missing body is read as empty text and reported as an empty server
                        // response.
                        String body = resp.body() != null ? resp.body().string() : "";
                        if (body.isEmpty()) {
                            response.error = "Réponse serveur vide";
                        } else {
                            org.json.JSONObject json = new org.json.JSONObject(body);
                            boolean success = json.optBoolean("success", false);
                            // Any one of success true, status "success" in any letter case, or
                            // code 200 counts as success. For example,
                            // {"success":false,"code":404} fails and reports the server's message,
                            // or a default text.
                            if (!success && !"success".equalsIgnoreCase(json.optString("status", "")) && json.optInt("code", 0) != 200) {
                                response.found = false;
                                response.error = json.optString("message", "Adresse MAC introuvable sur le serveur");
                            } else if (json.has("data")) {
                                org.json.JSONObject data = json.getJSONObject("data");
                                // Missing fields fall back to defaults: exists to true,
                                // virtual_mac to the MAC that was sent, and model to "Smart TV".
                                response.found = data.optBoolean("exists", true);
                                response.deviceId = data.optString("virtual_mac", mac);
                                data.optString("device_key", "");
                                response.deviceName = data.optString("model", "Smart TV");
                                data.optString("platform", "android_tv");
                                data.optString("license_status", "expired");
                                data.optBoolean("is_active", false);
                                data.optInt("days_remaining", 0);
                                data.optString("expires_at", "");
                                data.optString("message", "Appareil TV trouvé !");
                            } else {
                                // A successful reply without a data object is treated as not
                                // found.
                                response.found = false;
                                response.error = json.optString("message", "Adresse MAC introuvable sur le serveur");
                            }
                        }
                        resp.close();
                    } catch (Throwable e) {
                        // Closes the response even when reading or parsing fails, records any
                        // close failure as suppressed, then rethrows so the exception reaches the
                        // outer catch.
                        try {
                            resp.close();
                        } catch (Throwable e2) {
                            e.addSuppressed(e2);
                        }
                        throw e;
                    }
                } catch (Exception e3) {
                    // Network, I/O and JSON exceptions become the error text, with a fallback text
                    // when the exception has no message.
                    response.error = e3.getMessage() != null ? e3.getMessage() : "Erreur de connexion";
                }
            }
            // Hands the result back to the UI thread, along with the flag and name arrays, the
            // MAC, the status view and the language.
            uiActivity.runOnUiThread(new DeferredTask(uiActivity, response, flagRef, nameRef, mac, statusView, lang2));
            return;
        }
        if (task == 2) {
            // This branch reads and writes views directly, so it must run on the UI thread.
            EditText input = (EditText) thirdArg;
            TextView statusView = (TextView) fifthArg;
            String lang = (String) firstArg;
            Activity activity = (Activity) secondArg;
            boolean[] flagRef = (boolean[]) fourthArg;
            String[] chosenName = (String[]) sixthArg;
            // Does nothing when either view is missing.
            if (input != null && statusView != null) {
                String macRaw = input.getText().toString().trim();
                // Keeps only hex digits. "AA-BB-CC-DD-EE-FF" leaves 12 and starts a lookup, while
                // "AA:BB:CC" leaves 6 and shows the warning.
                String macClean = macRaw.replaceAll("[^a-fA-F0-9]", "");
                if (macClean.length() != 12) {
                    statusView.setVisibility(View.VISIBLE);
                    // Messages are in Arabic for "ar", French for "fr" and English for any other
                    // language code.
                    statusView.setText("ar".equals(lang) ? "⚠️ يرجى إدخال عنوان MAC كامل مكون من 12 رمزاً." : "fr".equals(lang) ? "⚠️ Veuillez saisir une adresse MAC complète (12 caractères hexadécimaux)." : "⚠️ Please enter a complete 12-character MAC address.");
                    statusView.setTextColor(0xFFF59E0B);
                } else {
                    statusView.setVisibility(View.VISIBLE);
                    statusView.setText("ar".equals(lang) ? "⏳ جاري التحقق من الجهاز على السيرفر..." : "fr".equals(lang) ? "⏳ Vérification de l'appareil sur le serveur..." : "⏳ Checking device on server...");
                    statusView.setTextColor(0xFF38BDF8);
                    // The cleaned MAC, not the raw text, goes to task 3 on a new thread, so the
                    // request does not block the UI thread.
                    new Thread(new DeviceTask(macClean, activity, flagRef, chosenName, statusView, lang, 3)).start();
                }
            }
            return;
        }
        if (task == 1) {
            // Tasks 1 and 0 do the same work and differ only in casting the results as List or
            // ArrayList.
            ProgressBar bar = (ProgressBar) thirdArg;
            ArrayList devices = (ArrayList) fifthArg;
            List results = (List) firstArg;
            DeviceAdapter adapter = (DeviceAdapter) secondArg;
            View empty = (View) fourthArg;
            RefreshCallback callback = (RefreshCallback) sixthArg;
            // Hides the bar if present, replaces the list contents and refreshes the adapter. The
            // empty view shows only when no results arrived, and callback must be non-null because
            // it is always run.
            if (bar != null) bar.setVisibility(View.GONE);
            devices.clear();
            devices.addAll(results);
            adapter.notifyDataSetChanged();
            if (empty != null) empty.setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
            callback.run();
            return;
        }
        if (task == 0) {
            ProgressBar bar = (ProgressBar) thirdArg;
            ArrayList devices = (ArrayList) fifthArg;
            ArrayList results = (ArrayList) firstArg;
            DeviceAdapter adapter = (DeviceAdapter) secondArg;
            View empty = (View) fourthArg;
            RefreshCallback callback = (RefreshCallback) sixthArg;
            if (bar != null) bar.setVisibility(View.GONE);
            devices.clear();
            devices.addAll(results);
            adapter.notifyDataSetChanged();
            if (empty != null) empty.setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
            callback.run();
            return;
        }
        // Any other code hides the progress bar and dismisses the dialog before attaching the
        // subtitle file, with its MIME type, to the player.
        Context context = (Context) firstArg;
        ExoPlayer player = (ExoPlayer) secondArg;
        ProgressBar bar = (ProgressBar) thirdArg;
        AlertDialog dialog = (AlertDialog) fifthArg;
        File subtitleFile = (File) fourthArg;
        String mime = (String) sixthArg;
        bar.setVisibility(View.GONE);
        dialog.dismiss();
        SubtitleUtils.attachSubtitles(context, player, subtitleFile, mime);
    }
}
