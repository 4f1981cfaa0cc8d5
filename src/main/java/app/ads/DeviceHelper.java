/*
 * Collects static helpers for an Android media app: Glide image loading sized by a cached low-RAM
 * check, two subscription and device-identity dialogs, license and feature-policy reads, Keystore
 * string encryption, and adapters for WebView providers, Room builders and media routes. Identity
 * and license values share the private preferences file "device_identity_prefs". getDeviceUuid
 * seeds getVirtualMac and getDeviceKey, and those two call sendDeviceInfo whenever they generate
 * and store a new value. showVipDialog and showMacQrDialog read that state, then hand one-element
 * arrays and views to listener objects. encrypt writes "v2:" values that decrypt reads back, and
 * other strings go to decryptLegacy.
 */
package app.ads;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaRoute2Info;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.google.android.gms.internal.measurement.f2_2;

import app.ui.actions.ClickDispatcher;
import app.category.DeviceTask;
import clicks.RunnableClickListener;
import app.ui2.DismissClickListener;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import mediaroute.RouteDescriptor;
import mediaroute.RouteDescriptorBuilder;
import app.portal.ui.ActionClickListener;
import app.profile.ActiveProfileHolder;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.room.RoomDatabase;
import app.state.StateHolder;
import app.work.TaskGroup;
import app.ui.FocusScaleListener;
import app.util.AppUtils;
import watchers.MacInputWatcher;
import app.work.BackgroundTask;
import app.work.FocusCallback;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Every member is static except getOpacity and setOpacity, the two abstract methods a subclass has
 * to supply.
 */
public abstract class DeviceHelper {
    /**
     * Null until isLowRamDevice first runs with a non-null context. After that it holds the
     * answer, or FALSE when the lookup failed, for the rest of the process. Because it is public
     * and static, any code that assigns it changes what both image loaders decide.
     */
    public static Boolean lowRamCache;

    // ============================================================
    //  Glide Safe Loading Helpers
    // ============================================================

    public static void loadImageSafe(Context context, String url, ImageView iv, int placeholder) {
        // Returns without touching the view when the activity behind the context is finishing or
        // destroyed, because Glide.with on a destroyed activity throws. A null view is ignored the
        // same way.
        if (!isContextAlive(context) || iv == null) return;
        String normalizedUrl = normalizeImageUrl(url);
        // A null or empty result from normalizeImageUrl means there is nothing loadable, for
        // example null, blank input, the literal "null", an SVG or a short data URL.
        if (normalizedUrl == null || normalizedUrl.isEmpty()) {
            // Clearing first cancels any Glide request still bound to this view. Such a request
            // could otherwise finish later and replace the placeholder, as happens when list rows
            // are reused.
            clearImage(iv);
            // A failure to set the placeholder is ignored, so this early-return path does not
            // throw.
            try { iv.setImageResource(placeholder); } catch (Exception ignored) {}
            return;
        }
        try {
            // isLowRamDevice caches its answer in lowRamCache, so only the first call ever asks
            // ActivityManager.
            boolean lowRam = isLowRamDevice(context);
            // Smaller decode size on low-RAM devices
            int sz = lowRam ? 140 : 200;
            
            // override fixes the target as a square regardless of the view's size, for example
            // 140×140 pixels on a low-RAM device.
            RequestBuilder<Drawable> req = Glide.with(context).load(normalizedUrl).override(sz, sz);

            // Both branches share downsample AT_MOST and AUTOMATIC disk caching; only the decode
            // format differs. At 2 bytes per pixel against 4, a 200×200 image takes about 80 KB in
            // RGB_565 instead of 160 KB, and 140×140 in RGB_565 takes about 39 KB.
            if (lowRam) {
                req = req
                        .format(DecodeFormat.PREFER_RGB_565) // Half memory compared to ARGB_8888
                        .downsample(DownsampleStrategy.AT_MOST)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            } else {
                req = req
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .downsample(DownsampleStrategy.AT_MOST)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            }

            // The same resource serves as the placeholder while loading and as the error image
            // when the request fails, so a broken URL looks the same as an empty one.
            req.placeholder(placeholder)
                    .error(placeholder)
                    .listener(new NoOpRequestListener())
                    .into(iv);
        } catch (Exception e) {
            // Only exceptions thrown while building or starting the request land here and are
            // logged. Load failures after that show the error drawable instead.
            android.util.Log.w("ImageUtils", "Safe Glide load catch: " + e.getMessage());
        }
    }

    /**
     * Follows loadImageSafe step for step, but targets a 2:3 portrait size. It uses one fixed
     * drawable resource as placeholder and error image, and attaches no request listener.
     */
    public static void loadPosterSafe(Context context, String url, ImageView iv) {
        if (!isContextAlive(context) || iv == null) return;
        String normalizedUrl = normalizeImageUrl(url);
        if (normalizedUrl == null || normalizedUrl.isEmpty()) {
            clearImage(iv);
            try { iv.setImageResource(2131231204); } catch (Exception ignored) {}
            return;
        }
        try {
            boolean lowRam = isLowRamDevice(context);
            // Both sizes keep a 2:3 ratio: 180×270 on low-RAM devices and 240×360 otherwise. In
            // RGB_565 the smaller poster is about 97 KB.
            int w = lowRam ? 180 : 240;
            int h = lowRam ? 270 : 360;

            RequestBuilder<Drawable> req = Glide.with(context).load(normalizedUrl).override(w, h);

            if (lowRam) {
                req = req
                        .format(DecodeFormat.PREFER_RGB_565)
                        .downsample(DownsampleStrategy.AT_MOST)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            } else {
                req = req
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .downsample(DownsampleStrategy.AT_MOST)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            }

            // Placeholder and error use the resource from the empty-URL path above, so every
            // failing case shows the same image.
            req.placeholder(2131231204)
                    .error(2131231204)
                    .into(iv);
        } catch (Exception e) {
            android.util.Log.w("ImageUtils", "Safe poster load catch: " + e.getMessage());
        }
    }

    /**
     * Returns null for anything that should show a placeholder, and otherwise a URL string for
     * Glide. Both loaders treat null and empty alike.
     */
    public static String normalizeImageUrl(String url) {
        if (url == null) return null;
        // Trimming first means input such as "  null  " and whitespace-only strings are both
        // rejected by the next test.
        String u = url.trim();
        if (u.isEmpty() || u.equals("null")) return null;

        // 1. Relative TMDB paths -> full URL
        if (u.startsWith("/") && (u.endsWith(".jpg") || u.endsWith(".png") || u.endsWith("") || u.endsWith(".jpeg"))) {
            // Relative paths that pass the suffix test return here with the fixed image base
            // prepended. This happens before the space encoding at the end, so a space inside such
            // a path is kept as it is.
            return "https://image.tmdb.org/t/p/w500" + u;
        }

        // 2. Invalid TMDB base-only URLs -> treat as null (show placeholder instead)
        if (u.startsWith("https://image.tmdb.org/")) {
            boolean hasFile = u.contains(".");
            if (!hasFile) {
                if (u.endsWith("/w600_and_h900_bestv2") || u.endsWith("") || u.endsWith("/original")) {
                    return null;
                }
            }
        }

        // 3. Data URLs / SVG / Unsafe
        if (u.startsWith("data:image/")) {
            // Data URLs shorter than 500 characters give null. Longer ones are returned untouched
            // and skip the space encoding below.
            if (u.length() < 500) return null;
            return u;
        }
        // Lower-casing applies only to this test, so ".SVG" and ".Svg" are rejected too, while an
        // accepted URL keeps its original case.
        if (u.toLowerCase().endsWith(".svg")) return null;

        // 4. Clean spaces
        return u.replace(" ", "%20");
    }

    /**
     * Shows the VIP subscription dialog with plan prices and the activation of another device by MAC address.
     */
    public static void showVipDialog(Activity activity, BillingManager billingManager) {
        // Guards against building a dialog for an activity that is finishing or destroyed, whose
        // window the system would no longer accept.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Every findViewById below depends on this layout. An id that the layout lacks yields
        // null, and each later use of that view checks for null.
        dialog.setContentView(2131558477);

        // Without a window the sizing block is skipped, and the layout's own size applies.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Landscape gets a wide dialog, portrait a narrower one with wrap-content height
            boolean isLandscape = activity.getResources().getConfiguration().orientation
                    == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
            android.util.DisplayMetrics screenDm = activity.getResources().getDisplayMetrics();
            float density = screenDm.density;

            if (isLandscape) {
                // Each dimension is the smaller of a screen fraction and a dp cap. For example, a
                // 1920×1080 landscape screen at density 2.0 gives a width of min(1728, 1600) =
                // 1600 px and a height of min(993, 1080) = 993 px.
                int dialogW = Math.min((int) (screenDm.widthPixels * 0.9), (int) (800.0f * density));
                int dialogH = Math.min((int) (screenDm.heightPixels * 0.92), (int) (density * 540.0f));
                dialog.getWindow().setLayout(dialogW, dialogH);
            } else {
                // Portrait caps the width at 520 dp. For example, a phone 1080 px wide at density
                // 3.0 gives min(993, 1560) = 993 px, and the height follows the content.
                int dialogW = Math.min((int) (screenDm.widthPixels * 0.92), (int) (density * 520.0f));
                dialog.getWindow().setLayout(dialogW, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        // ── Bind Views ───────────────────────────────────────────
        View btnOpenPlay   = dialog.findViewById(2131362007);
        View btnTestM3u    = dialog.findViewById(2131362006);
        View btn3Devices   = dialog.findViewById(2131362003);
        View btnConfigUrl  = dialog.findViewById(2131362503);
        TextView tvFaq = dialog.findViewById(2131363121);
        TextView tvTitle    = dialog.findViewById(2131363042);
        TextView tvSubtitle = dialog.findViewById(2131363041);
        TextView tvPlan12m    = dialog.findViewById(2131363279);
        TextView tvPrice12m   = dialog.findViewById(2131363278);
        TextView tvBadge12m   = dialog.findViewById(2131363276);
        TextView tvPayNote12m = dialog.findViewById(2131363277);
        TextView tvPlan6m     = dialog.findViewById(2131363039);
        TextView tvPrice6m    = dialog.findViewById(2131363038);
        TextView tvPayNote6m  = dialog.findViewById(2131363037);
        TextView tvFaqTitle   = dialog.findViewById(2131363122);
        Button tvClose            = dialog.findViewById(2131362002);
        View   statusCard         = dialog.findViewById(2131362498);
        TextView tvStatusMsg      = dialog.findViewById(2131363078);
        dialog.findViewById(2131362539);
        Button   btnThisDevice    = dialog.findViewById(2131362140);
        Button   btnOtherDevice   = dialog.findViewById(2131362139);
        View     deviceGrp        = dialog.findViewById(2131362512);
        TextView tvMacLabel       = dialog.findViewById(2131363166);
        TextView tvMacHint        = dialog.findViewById(2131363165);
        EditText etMacInput       = dialog.findViewById(2131362331);
        Button   btnActivate      = dialog.findViewById(2131362149);
        TextView tvActivateError  = dialog.findViewById(2131363251);

        // ── Determine Licensing State ──────────────────────────────
        boolean isLicenseActive = isLicenseValid(activity) && "active".equalsIgnoreCase(getLicenseStatus(activity));
        // ── Determine Language ──────────────────────────────────────
        String lang = AppUtils.getSavedLanguage(activity).toLowerCase();

        if (statusCard != null) {
            // The status card appears only for an already licensed device and is removed from
            // layout otherwise.
            statusCard.setVisibility(isLicenseActive ? View.VISIBLE : View.GONE);
        }

        // Shared state of the device selection and MAC verification
        boolean[] otherDeviceMode = {isLicenseActive};
        // One-element arrays let the listener objects built below read and change these values
        // after this method returns, which plain locals cannot allow. otherDeviceMode starts true
        // when this device is already licensed. macVerified starts false and verifiedMac empty.
        // DeviceTask, MacInputWatcher and MacAddressValidator each receive some of these arrays.
        boolean[] macVerified = {false};
        String[] verifiedMac = {""};

        // ── Translations ────────────────────────────────────────────
        if ("".equals(lang)) {
            // Each language branch sets the same group of views and differs only in text. The
            // 12-month and 6-month plan titles also change wording on isLicenseActive. A view
            // missing from the layout is skipped by its null check.
            if (tvTitle != null)    tvTitle.setText("اشتراك Nova VIP");
            if (tvSubtitle != null) tvSubtitle.setText("اختر باقة VIP لفتح جميع المميزات وبدون إعلانات");

            if (tvStatusMsg != null)   tvStatusMsg.setText("✅ هذا الجهاز مفعل باشتراك VIP بالفعل! يمكنك تفعيل جهاز تلفاز آخر (TV / Box) أدناه.");
            if (btnThisDevice != null)  btnThisDevice.setText("📱 هذا الجهاز");
            if (btnOtherDevice != null) btnOtherDevice.setText("📺 تفعيل جهاز آخر (TV)");
            if (tvMacLabel != null)     tvMacLabel.setText("عنوان MAC الخاص بالتلفاز (TV / Box):");
            if (tvMacHint != null)      tvMacHint.setText("");
            if (btnActivate != null)    btnActivate.setText("");

            if (tvPlan12m != null)     tvPlan12m.setText(isLicenseActive ? "💎 تفعيل اشتراك VIP (12 شهراً)" : "💎 اشتراك Nova VIP - 12 شهراً (سنة كاملة)");
            if (tvBadge12m != null)    tvBadge12m.setText("الأكثر طلباً");
            if (tvPayNote12m != null)  tvPayNote12m.setText("💳 دفع مباشر وآمن عبر Google Play");

            if (tvPlan6m != null)      tvPlan6m.setText(isLicenseActive ? "✨ تفعيل اشتراك VIP (6 أشهر)" : "✨ اشتراك Nova VIP - 6 أشهر");
            if (tvPayNote6m != null)   tvPayNote6m.setText("💳 دفع مباشر وآمن عبر Google Play");

            if (tvFaqTitle != null)    tvFaqTitle.setText("ما الذي ستحصل عليه مع اشتراك VIP؟");

            if (tvClose != null)   tvClose.setText("");

        } else if ("".equals(lang)) {
            if (tvTitle != null)    tvTitle.setText("Abonnement Nova VIP");
            if (tvSubtitle != null) tvSubtitle.setText("Choisissez votre forfait VIP pour débloquer toutes les fonctionnalités sans publicité");

            if (tvStatusMsg != null)   tvStatusMsg.setText("✅ Cet appareil est déjà activé VIP ! Vous pouvez activer un autre téléviseur (TV / Box) ci-dessous.");
            if (btnThisDevice != null)  btnThisDevice.setText("📱 Cet appareil");
            if (btnOtherDevice != null) btnOtherDevice.setText("📺 Autre appareil (TV)");
            if (tvMacLabel != null)     tvMacLabel.setText("Adresse MAC de votre Téléviseur (TV / Box) :");
            if (tvMacHint != null)      tvMacHint.setText("");
            if (btnActivate != null)    btnActivate.setText("Vérifier");

            if (tvPlan12m != null)     tvPlan12m.setText(isLicenseActive ? "💎 Activer VIP (12 Mois)" : "💎 Nova VIP - 12 Mois (1 An)");
            if (tvBadge12m != null)    tvBadge12m.setText("POPULAIRE");
            if (tvPayNote12m != null)  tvPayNote12m.setText("💳 Paiement direct et sécurisé par Google Play");

            if (tvPlan6m != null)      tvPlan6m.setText(isLicenseActive ? "✨ Activer VIP (6 Mois)" : "✨ Nova VIP - 6 Mois");
            if (tvPayNote6m != null)   tvPayNote6m.setText("💳 Paiement direct et sécurisé par Google Play");

            if (tvFaqTitle != null)    tvFaqTitle.setText("Avantages VIP / FAQ");

            if (tvClose != null)   tvClose.setText("Fermer");

        } else if ("".equals(lang)) {
            if (tvTitle != null)    tvTitle.setText("Suscripción Nova VIP");
            if (tvSubtitle != null) tvSubtitle.setText("Elige tu plan VIP para desbloquear todas las funciones sin anuncios");

            if (tvStatusMsg != null)   tvStatusMsg.setText("✅ ¡Este dispositivo ya está activado con VIP! Puedes activar otro televisor (TV / Box) a continuación.");
            if (btnThisDevice != null)  btnThisDevice.setText("📱 Este dispositivo");
            if (btnOtherDevice != null) btnOtherDevice.setText("📺 Otro televisor (TV)");
            if (tvMacLabel != null)     tvMacLabel.setText("Dirección MAC de tu televisor (TV / Box):");
            if (tvMacHint != null)      tvMacHint.setText("Abre Nova Player en tu TV para ver su dirección MAC");
            if (btnActivate != null)    btnActivate.setText("Verificar");

            if (tvPlan12m != null)     tvPlan12m.setText(isLicenseActive ? "💎 Activar VIP (12 Meses)" : "💎 Nova VIP - 12 Meses (1 Año)");
            if (tvBadge12m != null)    tvBadge12m.setText("POPULAR");
            if (tvPayNote12m != null)  tvPayNote12m.setText("💳 Pago directo y seguro por Google Play");

            if (tvPlan6m != null)      tvPlan6m.setText(isLicenseActive ? "✨ Activar VIP (6 Meses)" : "✨ Nova VIP - 6 Meses");
            if (tvPayNote6m != null)   tvPayNote6m.setText("💳 Pago directo y seguro por Google Play");

            if (tvFaqTitle != null)    tvFaqTitle.setText("Ventajas VIP / Preguntas frecuentes");

            if (tvClose != null)   tvClose.setText("Cerrar");

        } else if ("".equals(lang)) {
            if (tvTitle != null)    tvTitle.setText("Nova VIP Abonnement");
            if (tvSubtitle != null) tvSubtitle.setText("Wählen Sie Ihren VIP-Plan für werbefreien Zugriff auf alle Funktionen");

            if (tvStatusMsg != null)   tvStatusMsg.setText("✅ Dieses Gerät ist bereits VIP-aktiviert! Sie können unten ein anderes TV-Gerät aktivieren.");
            if (btnThisDevice != null)  btnThisDevice.setText("📱 Dieses Gerät");
            if (btnOtherDevice != null) btnOtherDevice.setText("📺 Anderes Gerät (TV)");
            if (tvMacLabel != null)     tvMacLabel.setText("MAC-Adresse Ihres Fernsehers (TV / Box):");
            if (tvMacHint != null)      tvMacHint.setText("Öffnen Sie Nova Player auf Ihrem Fernseher, um die MAC-Adresse zu sehen");
            if (btnActivate != null)    btnActivate.setText("Prüfen");

            if (tvPlan12m != null)     tvPlan12m.setText(isLicenseActive ? "💎 VIP aktivieren (12 Monate)" : "💎 Nova VIP - 12 Monate (1 Jahr)");
            if (tvBadge12m != null)    tvBadge12m.setText("BELIEBT");
            if (tvPayNote12m != null)  tvPayNote12m.setText("💳 Direkte und sichere Zahlung über Google Play");

            if (tvPlan6m != null)      tvPlan6m.setText(isLicenseActive ? "✨ VIP aktivieren (6 Monate)" : "✨ Nova VIP - 6 Monate");
            if (tvPayNote6m != null)   tvPayNote6m.setText("💳 Direkte und sichere Zahlung über Google Play");

            if (tvFaqTitle != null)    tvFaqTitle.setText("VIP-Vorteile / FAQ");

            if (tvClose != null)   tvClose.setText("Schließen");

        } else if ("".equals(lang)) {
            if (tvTitle != null)    tvTitle.setText("Nova VIP Aboneliği");
            if (tvSubtitle != null) tvSubtitle.setText("Tüm özelliklerin kilidini reklamsız açmak için VIP planınızı seçin");

            if (tvStatusMsg != null)   tvStatusMsg.setText("✅ Bu cihaz zaten VIP olarak etkinleştirildi! Aşağıdan başka bir TV cihazını etkinleştirebilirsiniz.");
            if (btnThisDevice != null)  btnThisDevice.setText("");
            if (btnOtherDevice != null) btnOtherDevice.setText("");
            if (tvMacLabel != null)     tvMacLabel.setText("Televizyonunuzun MAC adresi (TV / Box):");
            if (tvMacHint != null)      tvMacHint.setText("MAC adresini görmek için TV'nizde Nova Player'ı açın");
            if (btnActivate != null)    btnActivate.setText("Doğrula");

            if (tvPlan12m != null)     tvPlan12m.setText(isLicenseActive ? "💎 VIP Etkinleştir (12 Ay)" : "💎 Nova VIP - 12 Aylık (1 Yıl)");
            if (tvBadge12m != null)    tvBadge12m.setText("");
            if (tvPayNote12m != null)  tvPayNote12m.setText("💳 Google Play ile doğrudan ve güvenli ödeme");

            if (tvPlan6m != null)      tvPlan6m.setText(isLicenseActive ? "✨ VIP Etkinleştir (6 Ay)" : "✨ Nova VIP - 6 Aylık");
            if (tvPayNote6m != null)   tvPayNote6m.setText("💳 Google Play ile doğrudan ve güvenli ödeme");

            if (tvFaqTitle != null)    tvFaqTitle.setText("VIP Avantajları / SSS");

            if (tvClose != null)   tvClose.setText("Kapat");

        } else if ("".equals(lang)) {
            if (tvTitle != null)    tvTitle.setText("Assinatura Nova VIP");
            if (tvSubtitle != null) tvSubtitle.setText("Escolha seu plano VIP para desbloquear todos os recursos sem anúncios");

            if (tvStatusMsg != null)   tvStatusMsg.setText("✅ Este dispositivo já possui VIP ativo! Você pode ativar outro televisor (TV / Box) abaixo.");
            if (btnThisDevice != null)  btnThisDevice.setText("📱 Este dispositivo");
            if (btnOtherDevice != null) btnOtherDevice.setText("📺 Outro televisor (TV)");
            if (tvMacLabel != null)     tvMacLabel.setText("Endereço MAC da sua TV (TV / Box):");
            if (tvMacHint != null)      tvMacHint.setText("Abra o Nova Player na sua TV para ver o endereço MAC");
            if (btnActivate != null)    btnActivate.setText("Verificar");

            if (tvPlan12m != null)     tvPlan12m.setText(isLicenseActive ? "💎 Ativar VIP (12 Meses)" : "💎 Nova VIP - 12 Meses (1 Ano)");
            if (tvBadge12m != null)    tvBadge12m.setText("POPULAR");
            if (tvPayNote12m != null)  tvPayNote12m.setText("💳 Pagamento direto e seguro pelo Google Play");

            if (tvPlan6m != null)      tvPlan6m.setText(isLicenseActive ? "✨ Ativar VIP (6 Meses)" : "✨ Nova VIP - 6 Meses");
            if (tvPayNote6m != null)   tvPayNote6m.setText("💳 Pagamento direto e seguro pelo Google Play");

            if (tvFaqTitle != null)    tvFaqTitle.setText("Vantagens VIP / FAQ");

            if (tvClose != null)   tvClose.setText("Fechar");

        // ── English (default) ───────────────────────────────────────
        } else {
            if (tvTitle != null)    tvTitle.setText("Nova VIP Subscription");
            if (tvSubtitle != null) tvSubtitle.setText("Choose your VIP plan to unlock all features without ads");

            if (tvStatusMsg != null)   tvStatusMsg.setText("✅ This device is already activated with VIP! You can activate another TV / Box device below.");
            if (btnThisDevice != null)  btnThisDevice.setText("📱 This device");
            if (btnOtherDevice != null) btnOtherDevice.setText("📺 Other TV / Box");
            if (tvMacLabel != null)     tvMacLabel.setText("MAC address of your TV / Android Box:");
            if (tvMacHint != null)      tvMacHint.setText("Open Nova Player on your TV to view its MAC address (e.g. 7A:B4:9C:12:34:56)");
            if (btnActivate != null)    btnActivate.setText("Verify");

            if (tvPlan12m != null)     tvPlan12m.setText(isLicenseActive ? "💎 Activate VIP (12 Months)" : "💎 Nova VIP - 12 Months (1 Year)");
            if (tvBadge12m != null)    tvBadge12m.setText("BEST VALUE");
            if (tvPayNote12m != null)  tvPayNote12m.setText("💳 Direct and secure payment via Google Play");

            if (tvPlan6m != null)      tvPlan6m.setText(isLicenseActive ? "✨ Activate VIP (6 Months)" : "✨ Nova VIP - 6 Months");
            if (tvPayNote6m != null)   tvPayNote6m.setText("💳 Direct and secure payment via Google Play");

            if (tvFaqTitle != null)    tvFaqTitle.setText("VIP Perks / FAQ");

            if (tvClose != null)   tvClose.setText("Close");
        }

        // ── Load Prices from Google Play ────────────────────────────
        setPriceLabels(lang, BillingManager.getYearlyPrice(activity), BillingManager.getSixMonthPrice(activity), tvPrice12m, tvPrice6m);
        // The price labels were just filled from BillingManager's static getters, so the dialog
        // shows text at once. loadPrices then gets a SubtitleDialogUpdater that holds the same
        // language and the same two price views.
        try {
            // When the caller passes no BillingManager, a new one is created with a null second
            // argument just to run this price query.
            BillingManager priceBilling = billingManager != null ? billingManager : new BillingManager(activity, null);
            priceBilling.loadPrices(new SubtitleDialogUpdater(activity, lang, tvPrice12m, tvPrice6m));
        } catch (Throwable t) {
            // Any Throwable from the billing setup is caught and logged, so the price lookup
            // cannot stop the dialog from opening.
            f2_2.s(t, new StringBuilder("querySubscriptionPrices safe caught: "), "DeviceManager");
        }

        // ── Shows or hides the MAC section depending on the selected target device ──
        FocusCallback updateConfigVisibility = new FocusCallback(otherDeviceMode, btnOtherDevice, btnThisDevice, deviceGrp, 4);
        // Running the callback once applies the initial otherDeviceMode to the device buttons and
        // the MAC section before any click happens.
        updateConfigVisibility.run();

        // Both device buttons share otherDeviceMode and updateConfigVisibility, so each click
        // handler works on the same flag and refreshes the same views. The other-device listener
        // also receives etMacInput.
        if (btnThisDevice != null) btnThisDevice.setOnClickListener(new ClickDispatcher(otherDeviceMode, 26, updateConfigVisibility));
        if (btnOtherDevice != null) {
            btnOtherDevice.setOnClickListener(new ActionClickListener(otherDeviceMode, updateConfigVisibility, etMacInput, 8));
        }

        // ── MAC check of the entered target device ──
        DeviceTask runMacCheck = new DeviceTask(etMacInput, tvActivateError, lang, activity, macVerified, verifiedMac, 2);

        // ── MAC Verify button ───────────────────────────────────────
        if (btnActivate != null) {
            // The Verify button and the text watcher below drive the same runMacCheck instance.
            // That instance holds the input field, the error view, the language and both MAC
            // arrays.
            btnActivate.setOnClickListener(new RunnableClickListener(runMacCheck, 8));
        }
        if (etMacInput != null) {
            // MacInputWatcher receives macVerified along with runMacCheck, so edits to the field
            // reach the same shared flag that MacAddressValidator holds.
            etMacInput.addTextChangedListener(new MacInputWatcher(macVerified, runMacCheck));
        }

        // MacAddressValidator receives every piece of shared state: the mode, the input, the
        // device group view, both MAC arrays and runMacCheck. Both plan buttons pass this one
        // instance to their PurchaseClickListener.
        MacAddressValidator purchaseCallback = new MacAddressValidator(otherDeviceMode, etMacInput, activity, lang, deviceGrp, macVerified, verifiedMac, runMacCheck);

        // ── Remote focus & click scaling ──────────────────
        FocusScaleListener focusListener = new FocusScaleListener(15);

        // ── Plan buttons ──────────────────────────────────
        if (btnOpenPlay != null) {
            // One FocusScaleListener instance serves all three focusable cards. The two plan
            // listeners differ only in their last argument, 0 for this button and 1 for the next.
            btnOpenPlay.setOnFocusChangeListener(focusListener);
            btnOpenPlay.setOnClickListener(new PurchaseClickListener(purchaseCallback, billingManager, activity, 0));
        }

        if (btnTestM3u != null) {
            btnTestM3u.setOnFocusChangeListener(focusListener);
            btnTestM3u.setOnClickListener(new PurchaseClickListener(purchaseCallback, billingManager, activity, 1));
        }

        // ── Toggle FAQ section ──────────────────────────────────
        if (btn3Devices != null) {
            btn3Devices.setOnFocusChangeListener(focusListener);
            // This listener receives btnConfigUrl and tvFaq, the views it acts on when the card is
            // clicked.
            btn3Devices.setOnClickListener(new ClickDispatcher(btnConfigUrl, 25, tvFaq));
        }

        // ── Close Dialog ────────────────────────────────────────────
        if (tvClose != null) {
            tvClose.setOnClickListener(new DismissClickListener(dialog, 4));
        }

        // show runs last, after every view has its text and listeners, so no click can reach a
        // view that is not yet wired.
        dialog.show();
    }

    /**
     * Each plan is labelled on its own. A usable price is shown with a per-period suffix, and
     * otherwise a price-free fallback line is used. For example, in the default branch price12m
     * "$29.99" gives "$29.99 / year • ⚡ Best Offer • 0 Ads", while null, blank or "..." gives "⚡
     * Best Offer • 0 Ads".
     */
    public static void setPriceLabels(String lang, String price12m, String price6m, TextView tvPrice12m, TextView tvPrice6m) {
        // The string "..." is rejected just like null and blank input, so it never appears as a
        // price.
        boolean has12Price = price12m != null && !price12m.trim().isEmpty() && !"...".equals(price12m);
        boolean has6Price = price6m != null && !price6m.trim().isEmpty() && !"...".equals(price6m);
        
        boolean useFallback12m = !has12Price;
        boolean useFallback6m = !has6Price;
        
        // The branch conditions repeat those in showVipDialog. A null TextView only skips its own
        // label.
        if ("".equals(lang)) {
            String p1 = useFallback12m ? "⚡ أفضل قيمة • بدون إعلانات" : "" + price12m + " / سنة • ⚡ أفضل قيمة • بدون إعلانات";
            String p2 = useFallback6m ? "⚡ وصول كامل 180 يوماً • بدون إعلانات" : "" + price6m + " / 6 أشهر • وصول كامل 180 يوماً";
            if (tvPrice12m != null) tvPrice12m.setText(p1);
            if (tvPrice6m != null) tvPrice6m.setText(p2);
        } else if ("".equals(lang)) {
            String p1 = useFallback12m ? "⚡ Meilleure Offre • 0 Pub" : "" + price12m + " / an • ⚡ Meilleure Offre • 0 Pub";
            String p2 = useFallback6m ? "⚡ Accès complet 180 Jours • 0 Pub" : "" + price6m + " / 6 mois • Accès complet 180 Jours • 0 Pub";
            if (tvPrice12m != null) tvPrice12m.setText(p1);
            if (tvPrice6m != null) tvPrice6m.setText(p2);
        } else if ("".equals(lang)) {
            String p1 = useFallback12m ? "⚡ Mejor Oferta • Sin Anuncios" : "" + price12m + " / año • ⚡ Mejor Oferta • Sin Anuncios";
            String p2 = useFallback6m ? "⚡ Acceso total 180 Días • Sin Anuncios" : "" + price6m + " / 6 meses • Acceso total 180 Días";
            if (tvPrice12m != null) tvPrice12m.setText(p1);
            if (tvPrice6m != null) tvPrice6m.setText(p2);
        } else if ("".equals(lang)) {
            String p1 = useFallback12m ? "⚡ Bestes Angebot • Werbefrei" : "" + price12m + " / Jahr • ⚡ Bestes Angebot • Werbefrei";
            String p2 = useFallback6m ? "⚡ 180 Tage Vollzugriff • Werbefrei" : "" + price6m + " / 6 Monate • 180 Tage Vollzugriff";
            if (tvPrice12m != null) tvPrice12m.setText(p1);
            if (tvPrice6m != null) tvPrice6m.setText(p2);
        } else if ("".equals(lang)) {
            String p1 = useFallback12m ? "⚡ En İyi Teklif • Reklamsız" : "" + price12m + " / yıl • ⚡ En İyi Teklif • Reklamsız";
            String p2 = useFallback6m ? "⚡ 180 Gün Tam Erişim • Reklamsız" : "" + price6m + " / 6 ay • 180 Gün Tam Erişim";
            if (tvPrice12m != null) tvPrice12m.setText(p1);
            if (tvPrice6m != null) tvPrice6m.setText(p2);
        } else if ("".equals(lang)) {
            String p1 = useFallback12m ? "⚡ Melhor Oferta • Sem Anúncios" : "" + price12m + " / ano • ⚡ Melhor Oferta • Sem Anúncios";
            String p2 = useFallback6m ? "⚡ Acesso total por 180 Dias • Sem Anúncios" : "" + price6m + " / 6 meses • Acesso total por 180 Dias";
            if (tvPrice12m != null) tvPrice12m.setText(p1);
            if (tvPrice6m != null) tvPrice6m.setText(p2);
        } else {
            String p1 = useFallback12m ? "⚡ Best Offer • 0 Ads" : "" + price12m + " / year • ⚡ Best Offer • 0 Ads";
            String p2 = useFallback6m ? "⚡ 180 Days Full Access • 0 Ads" : "" + price6m + " / 6 months • 180 Days Full Access • 0 Ads";
            if (tvPrice12m != null) tvPrice12m.setText(p1);
            if (tvPrice6m != null) tvPrice6m.setText(p2);
        }
    }

    /**
     * Shows a dialog with the device MAC address, its activation key and a QR code
     * linking to the management portal.
     */
    public static void showMacQrDialog(FragmentActivity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(2131558481);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Size and Center Dialog
            int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.9);
            // The width is the smaller of 90% of the screen and 440 dp. For example, 1080 px at
            // density 3.0 gives min(972, 1320) = 972 px, and the height wraps the content.
            int maxWidth = (int) (activity.getResources().getDisplayMetrics().density * 440.0f);
            int finalWidth = Math.min(width, maxWidth);
            dialog.getWindow().setLayout(finalWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Both the back action and a tap outside close the dialog.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // Views
        ImageView ivQrCode = dialog.findViewById(2131362480);
        TextView tvQrMacText = dialog.findViewById(2131363081);
        TextView tvQrActivationKeyText = dialog.findViewById(2131363080);
        TextView tvQrLinkText = dialog.findViewById(2131363083);
        View btnSubscribe = dialog.findViewById(2131362004);
        Button btnClose = dialog.findViewById(2131362005);

        // Device MAC address and activation key
        String macAddress = getVirtualMac(activity);
        // Each call generates and stores a value on first use and then starts sendDeviceInfo, so
        // opening this dialog on a fresh install also registers the device.
        String activationKey = getDeviceKey(activity);
        // Dash placeholders stand in for empty values. getVirtualMac treats a stored value
        // containing "--" as missing, so this text is never kept as a real MAC.
        if (tvQrMacText != null) tvQrMacText.setText(!macAddress.isEmpty() ? macAddress : "--:--:--:--:--:--");
        if (tvQrActivationKeyText != null) tvQrActivationKeyText.setText(!activationKey.isEmpty() ? activationKey : "------");

        String dbPortalUrl = getPortalUrl(activity);
        // A stored portal URL is used only if it already contains "mac=". Otherwise a URL is built
        // from the fixed base with the MAC and key passed through Uri.encode, which escapes the
        // colons, so "02:1A" becomes "02%3A1A".
        if (dbPortalUrl == null || dbPortalUrl.isEmpty() || !dbPortalUrl.contains("mac=")) {
            dbPortalUrl = "https://portal.example/manage-app?mac=" + Uri.encode(macAddress) + "&key=" + Uri.encode(activationKey);
        }

        // Generate dynamic QR code
        if (ivQrCode != null) {
            // Encoded at 400 px square. When encoding fails, the view keeps whatever image the
            // layout gave it.
            Bitmap qrBitmap = generateQrCode(400, dbPortalUrl);
            if (qrBitmap != null) {
                ivQrCode.setImageBitmap(qrBitmap);
            }
        }

        // One listener serves the subscribe button and the link text, so both act on the same URL
        // that the QR code encodes.
        ClickDispatcher subListener = new ClickDispatcher(dbPortalUrl, 24, activity);

        if (btnSubscribe != null) btnSubscribe.setOnClickListener(subListener);
        if (tvQrLinkText != null) tvQrLinkText.setOnClickListener(subListener);

        // Close button handler
        if (btnClose != null) {
            // The language is read only here, for the close label, and is lower-cased as in
            // showVipDialog.
            String lang = AppUtils.getSavedLanguage(activity).toLowerCase();
            if ("".equals(lang)) btnClose.setText("");
            else if ("".equals(lang)) btnClose.setText("Cerrar");
            else if ("".equals(lang)) btnClose.setText("Schließen");
            else if ("".equals(lang)) btnClose.setText("Kapat");
            else if ("".equals(lang)) btnClose.setText("Fechar");
            else if ("".equals(lang)) btnClose.setText("Fermer");
            else btnClose.setText("Close");

            btnClose.setOnClickListener(new DismissClickListener(dialog, 3));
            // Requesting focus gives D-pad and remote users a starting point on the close button.
            btnClose.requestFocus();
        }

        dialog.show();
    }

    /**
     * Encodes the content as a square QR code bitmap of the given size, or returns null on failure.
     */
    public static Bitmap generateQrCode(int size, String content) {
        // Null or blank content, or a size of zero or less, returns null without calling ZXing.
        if (content != null && !content.trim().isEmpty() && size > 0) {
            try {
                HashMap hints = new HashMap<>();
                // MARGIN 1 keeps a one-module quiet zone instead of ZXing's wider default. Error
                // correction level M can recover roughly 15% of damaged codewords.
                hints.put(EncodeHintType.MARGIN, 1);
                hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
                BitMatrix grid = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
                // The dimensions are read from the matrix rather than from size, because ZXing can
                // return a matrix larger than requested when the code needs more modules than fit.
                int width = grid.getWidth();
                int height = grid.getHeight();
                // RGB_565 is enough because only opaque black and white are written. It halves
                // memory compared with ARGB_8888: a 400×400 bitmap takes 320,000 bytes instead of
                // 640,000.
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                for (int x = 0; x < width; x++) {
                    for (int y = 0; y < height; y++) {
                        boolean isSet = grid.get(x, y);
                        // One setPixel call per pixel means 160,000 calls for a 400×400 code.
                        bitmap.setPixel(x, y, isSet ? 0xFF000000 : 0xFFFFFFFF);
                    }
                }
                return bitmap;
            } catch (Throwable e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Gets a permanent, unique Device MAC Address based on hardware scrambles.
     */
    public static String getVirtualMac(Context context) {
        // A null context returns an empty string, which showMacQrDialog displays as dashes.
        if (context == null) return "";
        android.content.SharedPreferences prefs = context.getSharedPreferences("device_identity_prefs", Context.MODE_PRIVATE);
        String saved = prefs.getString("virtual_mac", null);
        // A stored value is reused unless it is blank, equals "Loading..." in any case, or
        // contains "--". Such placeholder texts are regenerated rather than kept.
        if (saved != null && !saved.trim().isEmpty() && !"Loading...".equalsIgnoreCase(saved) && !saved.contains("--")) {
            return saved;
        }
        
        // The MAC is derived only from the device UUID, so the same UUID always yields the same
        // address.
        String uuid = getDeviceUuid(context);
        if (uuid == null) uuid = "nova-device";
        
        String mac;
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("");
            byte[] digest = md.digest(uuid.getBytes("UTF-8"));
            // Clears bit 0 and sets bit 1 of the first octet, the multicast and locally
            // administered bits of a MAC. For example, 0x5D becomes (0x5D & 0xFE) | 0x02 = 0x5E.
            digest[0] = (byte) ((digest[0] & 0xfe) | 0x02);
            mac = String.format(java.util.Locale.US, "",
                    digest[0] & 0xff, digest[1] & 0xff, digest[2] & 0xff, digest[3] & 0xff, digest[4] & 0xff, digest[5] & 0xff);
        } catch (Throwable t) {
            // If hashing fails, a Random seeded with the UUID's hashCode still produces the same
            // six bytes for the same UUID. The first octet gets the same bit adjustment.
            Random rand = new Random(uuid.hashCode());
            byte[] bytes = new byte[6];
            rand.nextBytes(bytes);
            bytes[0] = (byte) ((bytes[0] & 0xfe) | 0x02);
            mac = String.format(java.util.Locale.US, "",
                    bytes[0] & 0xff, bytes[1] & 0xff, bytes[2] & 0xff, bytes[3] & 0xff, bytes[4] & 0xff, bytes[5] & 0xff);
        }
        
        // apply writes to disk asynchronously, but the in-memory preferences update at once, so
        // the next call in this process reads the stored value.
        prefs.edit().putString("virtual_mac", mac).apply();
        // Only a newly generated MAC reaches this call. A cached value returned earlier, before
        // the registration.
        sendDeviceInfo(context, null);
        return mac;
    }

    /**
     * Generates and saves a permanent 6-digit local activation key for this device.
     */
    public static String getDeviceKey(Context context) {
        // A null context returns a fixed key, which is not stored.
        if (context == null) return "123456";
        android.content.SharedPreferences prefs = context.getSharedPreferences("device_identity_prefs", Context.MODE_PRIVATE);
        String key = prefs.getString("device_key", null);
        // A stored "------" equals the display placeholder in showMacQrDialog and is treated as
        // missing.
        if (key != null && !key.trim().isEmpty() && !"------".equals(key)) {
            return key;
        }

        String uuid = getDeviceUuid(context);
        if (uuid == null) uuid = "nova-device";

        int hashCode = uuid.hashCode();
        // Maps the UUID's hashCode into 100000..999999 so the key has six digits. For example,
        // hashCode 1,234,567 gives 1,234,567 % 900,000 = 334,567, plus 100,000 = 434,567.
        int threeDigitSalt = 100000 + (Math.abs(hashCode) % 900000); // 100,000 to 999,999
        key = String.valueOf(threeDigitSalt);

        // Stored and followed by a registration call, as in getVirtualMac.
        prefs.edit().putString("device_key", key).apply();
        sendDeviceInfo(context, null);
        return key;
    }

    /**
     * Generates and saves a permanent Device UUID.
     */
    public static synchronized String getDeviceUuid(Context context) {
        // synchronized on the class, so two threads cannot both find no stored UUID and then
        // generate and store different ones.
        if (context == null) return "nova-device-001";
        android.content.SharedPreferences prefs = context.getSharedPreferences("device_identity_prefs", Context.MODE_PRIVATE);
        String saved = prefs.getString("device_uuid", null);
        // A stored UUID always wins, so later changes to ANDROID_ID or to the fallback sources do
        // not alter it.
        if (saved != null && !saved.trim().isEmpty()) {
            return saved;
        }

        String uuid = null;
        try {
            // When ANDROID_ID is present it is stored unchanged. Only the fallback paths below
            // hash their input.
            uuid = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        } catch (Throwable ignored) {}

        if (uuid == null || uuid.trim().isEmpty() || "".equalsIgnoreCase(uuid)) {
            try {
                // First fallback: a MediaDrm built from the UUID in widevineUuid. Its
                // "deviceUniqueId" property, if present, is turned into a string one byte at a
                // time.
                UUID widevineUuid = new UUID(-1301668207276963122L, -5480615050003233436L);
                android.media.MediaDrm mediaDrm = new android.media.MediaDrm(widevineUuid);
                byte[] widevineId = mediaDrm.getPropertyByteArray("deviceUniqueId");
                
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                    mediaDrm.release();
                } else {
                    mediaDrm.release();
                }

                if (widevineId != null && widevineId.length > 0) {
                    StringBuilder sb = new StringBuilder("");
                    for (byte b : widevineId) {
                        sb.append(String.format("", b));
                    }
                    uuid = sb.toString();
                }
            } catch (Throwable ignored) {}

            // Second fallback: the build manufacturer, model, board and hardware joined with
            // dashes, which are the same for every unit of one model.
            if (uuid == null || uuid.trim().isEmpty()) {
                uuid = "" + android.os.Build.MANUFACTURER + "-" + android.os.Build.MODEL + "-" + android.os.Build.BOARD + "-" + android.os.Build.HARDWARE;
            }
            // Whatever the fallbacks produced becomes a name-based UUID (version 3, derived with
            // MD5), so the same input always gives the same UUID string.
            uuid = java.util.UUID.nameUUIDFromBytes(uuid.getBytes(java.nio.charset.StandardCharsets.UTF_8)).toString();
        }

        prefs.edit().putString("device_uuid", uuid).apply();
        return uuid;
    }

    /**
     * Registers this device's identity in the background.
     */
    public static void sendDeviceInfo(Context context, PurchaseStatusCallback callback) {
        if (context == null) return;
        // The background work gets the application context, so it does not hold on to a
        // short-lived Activity.
        Context appContext = context.getApplicationContext();
        String uuid = getDeviceUuid(appContext);
        // deviceType is either "android_tv" or "android_phone", as decided by
        // ActiveProfileHolder.isTv.
        String deviceType = ActiveProfileHolder.isTv(appContext) ? "android_tv" : "android_phone";
        String deviceName = Build.MANUFACTURER + " " + Build.MODEL;
        // Each call starts its own thread. getVirtualMac and getDeviceKey both pass a null
        // callback.
        new Thread(new BackgroundTask(appContext, uuid, deviceType, deviceName, callback, 3)).start();
    }

    /**
     * Checks if a specific feature is enabled based on local license persistence (SVOD).
     */
    public static boolean isFeatureEnabled(Context context, String featureName) {
        // Base subscription access
        boolean basicAccessOk = isLicenseValid(context) && "active".equalsIgnoreCase(getLicenseStatus(context));
        
        // Check feature-specific policy overriding
        android.content.SharedPreferences prefs = context.getSharedPreferences("device_identity_prefs", Context.MODE_PRIVATE);
        // The per-feature key is "feat_" plus featureName, for example "feat_epg" for featureName
        // "epg". A missing key defaults to "paid_only".
        String policy = prefs.getString("feat_" + featureName, "paid_only");
        
        // Only "free_for_all" and "disabled_for_all" override the license check, ignoring case.
        // Any other stored value, including a misspelled one, falls back to the license check.
        if ("free_for_all".equalsIgnoreCase(policy)) {
            return true;
        } else if ("disabled_for_all".equalsIgnoreCase(policy)) {
            return false;
        } else {
            // paid_only : requires active SVOD subscription
            return basicAccessOk;
        }
    }

    /**
     * Returns true if paid-only restrictions apply, based on the global policy or else on the license state.
     */
    public static boolean isPaidGated(Context context) {
        // A null context reports no gating.
        if (context == null) return false;
        android.content.SharedPreferences prefs = context.getSharedPreferences("device_identity_prefs", Context.MODE_PRIVATE);
        // A missing policy defaults to "paid_only". The words differ from isFeatureEnabled: here
        // "enabled_for_all" gates everyone and "disabled_for_all" gates no one.
        String policy = prefs.getString("", "paid_only");
        
        if ("disabled_for_all".equalsIgnoreCase(policy)) return false;
        if ("enabled_for_all".equalsIgnoreCase(policy)) return true;
        
        // Default "paid_only": restricted unless the license is valid and active
        return !(isLicenseValid(context) && "active".equalsIgnoreCase(getLicenseStatus(context)));
    }

    /**
     * Checks if the user currently has an active subscription license in local storage.
     */
    public static boolean isLicenseValid(Context context) {
        // Defaults to false when the flag was never written. Nothing in this class writes it.
        if (context == null) return false;
        return context.getSharedPreferences("device_identity_prefs", Context.MODE_PRIVATE)
                .getBoolean("is_license_valid", false);
    }

    /**
     * Gets the license status of the user's subscription from SharedPreferences.
     */
    public static String getLicenseStatus(Context context) {
        // An unset status reads as "unactivated", which never equals "active".
        if (context == null) return "unactivated";
        return context.getSharedPreferences("device_identity_prefs", Context.MODE_PRIVATE)
                .getString("license_status", "unactivated");
    }

    /**
     * Gets the number of days remaining from SharedPreferences.
     */
    public static int getDaysRemaining(Context context) {
        // An unset value and a null context both give 0 days.
        if (context == null) return 0;
        return context.getSharedPreferences("device_identity_prefs", Context.MODE_PRIVATE)
                .getInt("days_remaining", 0);
    }

    /**
     * Gets the Portal URL from SharedPreferences.
     */
    public static String getPortalUrl(Context context) {
        // The fixed base URL is also returned when the key is missing. showMacQrDialog replaces
        // any value without "mac=" with a URL it builds itself.
        if (context == null) return "https://portal.example/manage-app";
        return context.getSharedPreferences("device_identity_prefs", Context.MODE_PRIVATE)
                .getString("portal_url", "https://portal.example/manage-app");
    }

    /**
     * Gets the user's display mode preference.
     */
    public static int getDisplayMode(Context context) {
        if (context == null) return 1;
        android.content.SharedPreferences prefs = context.getSharedPreferences("device_identity_prefs", Context.MODE_PRIVATE);
        // "AUTO" applies when nothing is stored. Locale.US keeps upper-casing from changing
        // letters such as 'i' under a Turkish default locale.
        String modeStr = prefs.getString("pref_device_display_mode", "AUTO");
        try {
            // Any exception from f2_2.A returns 1, the same value as a null context.
            return f2_2.A(modeStr.toUpperCase(java.util.Locale.US));
        } catch (Exception e) {
            return 1;
        }
    }
    
    /**
     * Loads a drawable resource.
     */
    public static Drawable loadDrawable(Context context, int drawableRes) {
        // The drawable is resolved through AppCompatDrawableManager rather than directly from the
        // context, so AppCompat's drawable handling applies.
        return AppCompatDrawableManager.get().getDrawable(context, drawableRes);
    }

    public abstract float getOpacity(TaskGroup taskGroup);

    public abstract void setOpacity(TaskGroup taskGroup, float f);

    /**
     * Returns the platform emoji consistency set, or an empty set if it is unavailable or holds other than int[] entries.
     */
    public static Set getEmojiSet() {
        try {
            // The class is looked up by reflection. Where android.text.EmojiConsistency does not
            // exist, Class.forName fails into the catch and an empty set is returned.
            Class<?> emojiConsistencyClass = Class.forName("android.text.EmojiConsistency");
            Method getEmojiSet = emojiConsistencyClass.getMethod("getEmojiConsistencySet");
            Object set = getEmojiSet.invoke(null);
            if (set == null) {
                return java.util.Collections.emptySet();
            }
            Set<?> emojiSet = (Set<?>) set;
            // Every element must be an int[]. A single element of any other type makes the whole
            // result empty rather than a mixed set.
            for (Object emoji : emojiSet) {
                if (!(emoji instanceof int[])) {
                    return java.util.Collections.emptySet();
                }
            }
            return emojiSet;
        } catch (Throwable ignored) {
            return java.util.Collections.emptySet();
        }
    }

    /**
     * Doubles a 16-byte block in GF(2^128), the doubling used to derive CMAC and SIV subkeys. It
     * shifts the whole block left by one bit, then conditionally XORs 0x87 into the last byte. A
     * length other than 16 is rejected.
     */
    public static byte[] doubleBlock(byte[] value) {
        if (value.length != 16) {
            throw new IllegalArgumentException("value must be a block.");
        }

        final byte[] buffer = new byte[16];
        for (int i = 0; i < 16; i++) {
            // Each byte takes its own bits shifted up one place, plus the top bit of the next
            // byte. For example, leading bytes 0x81, 0x80 become 0x03, 0x00.
            buffer[i] = (byte)((value[i] << 1) & 0xFE);
            if (i < 16 - 1) {
                buffer[i] |= (byte)(((value[i + 1] >> 7) & 0x01) & 0xFF);
            }
        }
        // On a signed byte, value[0] >> 7 is -1 when the top bit is set and 0 otherwise, so the
        // mask yields 0x87 or 0. For example, a first byte of 0x81 XORs 0x87 into the last byte.
        buffer[16 - 1] ^= (byte)(((value[0] >> 7) & 0x87) & 0xFF);
        return buffer;
    }

    public static void clearImage(ImageView iv) {
        try {
            // The context check avoids calling Glide.with on a destroyed activity. All exceptions
            // are swallowed so cleanup code can call this freely.
            if (iv != null && isContextAlive(iv.getContext())) {
                com.bumptech.glide.Glide.with(iv.getContext()).clear(iv);
            }
        } catch (Exception ignored) {}
    }

    public static void clearState(StateHolder state) {
        // Passes null and false to StateHolder.reset. A null state throws NullPointerException
        // here.
        state.reset(null, false);
    }

    public static final RoomDatabase.Builder buildDatabase(Context context, Class klass, String name) {
        // Fails fast before any builder exists: a null context throws with the message "context",
        // and a null or blank name throws IllegalArgumentException.
        java.util.Objects.requireNonNull(context, "context");
        if (name == null || name.trim().isEmpty()) {
            throw new IllegalArgumentException("Cannot build a database with null or empty name." +
                " If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder");
        }
        return new RoomDatabase.Builder(context, klass, name);
    }

    public static InvocationHandler getWebViewProviderFactory() throws
            ClassNotFoundException,
            IllegalAccessException,
            NoSuchMethodException,
            InvocationTargetException {
        ClassLoader classLoader;
        // From API 28 the WebView class loader is public. Earlier versions reach the hidden static
        // getFactory by reflection and use the class loader of the factory it returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            classLoader = WebView.getWebViewClassLoader();
        } else {
            Object factory;
            try {
                Method getFactoryMethod = WebView.class.getDeclaredMethod("getFactory", (Class[]) null);
                getFactoryMethod.setAccessible(true);
                factory = getFactoryMethod.invoke(/* static */ null);
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                // Reflection failures here are rethrown unchecked, unlike the checked exceptions
                // the method declares for the lookup below.
                throw new RuntimeException(e);
            }
            classLoader = factory.getClass().getClassLoader();
        }

        // Once the classLoader is obtained create
        // SupportLibReflectionUtil.createWebViewProviderFactory
        // via reflection and return it.
        String supportLibReflectionUtilName =
                "org.chromium.support_lib_glue.SupportLibReflectionUtil";
        // Passing initialize false loads the class without running its static initializer. Only
        // the static method invoked next runs its code.
        Class<?> clazz = Class.forName(
                supportLibReflectionUtilName,
                /* initialize */ false,
                classLoader);
        Method m = clazz.getDeclaredMethod("createWebViewProviderFactory");
        // The result is cast to InvocationHandler, so a different return type fails with
        // ClassCastException.
        return (InvocationHandler) m.invoke(null);
    }

    /**
     * Marker that starts every Keystore (v2) value: "<marker>iv:ciphertext", so the value splits
     * into three parts on ':' and never looks like a Base64 legacy (v1) value. DataHelper tests the
     * same "v2:" to tell these values from legacy rows it must migrate.
     */
    public static final String CRYPTO_PREFIX = "v2:";

    public static String encrypt(String value) {
        // Null and empty strings pass through unchanged and are never turned into ciphertext.
        if (value == null || value.isEmpty()) return value;
        try {
            android.util.Log.d("CryptoUtil", "🔄 Encrypting data (v2)...");
            SecretKey key = getOrCreateKey();
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // No IV is supplied. The key requires randomized encryption, so the cipher picks a
            // fresh IV, which is read back next and stored with the ciphertext.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] iv = cipher.getIV();
            byte[] encryption = cipher.doFinal(value.getBytes("UTF-8"));
            // The result has the form "v2:" + Base64(iv) + ":" + Base64(ciphertext and GCM tag).
            // NO_WRAP keeps it on one line, and Base64 never contains ':', so decrypt can split on
            // it. A 12-byte IV encodes to 16 characters.
            return CRYPTO_PREFIX + Base64.encodeToString(iv, Base64.NO_WRAP) + ":" + Base64.encodeToString(encryption, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return value;
        }
    }

    public static String decrypt(String encryptedValue) {
        if (encryptedValue == null || encryptedValue.isEmpty()) {
            return encryptedValue;
        }

        try {
            // Values without the prefix go to decryptLegacy.
            if (encryptedValue.startsWith(CRYPTO_PREFIX)) {
                android.util.Log.d("CryptoUtil", "🔓 Decrypting with v2 (Keystore)...");
                // Splitting "v2:IV:CT" gives ["v2", IV, CT]. A value with fewer parts skips
                // decryption, and the input is returned at the end.
                String[] parts = encryptedValue.split(":");
                if (parts.length >= 3) {
                    byte[] iv = Base64.decode(parts[1], Base64.NO_WRAP);
                    byte[] encryption = Base64.decode(parts[2], Base64.NO_WRAP);

                    SecretKey key = getOrCreateKey();
                    Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                    // 128 is the GCM tag length in bits and matches the tag written on encryption.
                    // A value that was altered or encrypted under another key fails in doFinal,
                    // and the input is returned unchanged.
                    GCMParameterSpec spec = new GCMParameterSpec(128, iv);
                    cipher.init(Cipher.DECRYPT_MODE, key, spec);
                    byte[] decryption = cipher.doFinal(encryption);
                    return new String(decryption, "UTF-8");
                }
            } else {
                android.util.Log.d("CryptoUtil", "🔓 Decrypting with v1 (Legacy)...");
                return decryptLegacy(encryptedValue);
            }
        } catch (Exception e) {
            // Ignore
        }
        // Reached after any exception and for malformed v2 values, and returns the input as given.
        return encryptedValue;
    }

    public static String decryptLegacy(String encryptedValue) {
        try {
            // Key, IV and transformation come from the inline strings, and the input is
            // Base64-decoded with default flags. Any failure, such as input that is not Base64 or
            // bad padding, returns the input unchanged.
            IvParameterSpec iv = new IvParameterSpec("".getBytes("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec("".getBytes("UTF-8"), "AES");

            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

            byte[] original = cipher.doFinal(Base64.decode(encryptedValue, 0));
            // new String without a charset uses the platform default, which is UTF-8 on Android.
            return new String(original);
        } catch (Exception e) {
            return encryptedValue;
        }
    }

    public static SecretKey getOrCreateKey() throws IOException, InvalidAlgorithmParameterException, KeyStoreException,
            NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, CertificateException {
        java.security.KeyStore keyStore = java.security.KeyStore.getInstance("AndroidKeyStore");
        // load(null) must be called before an AndroidKeyStore instance can be queried.
        keyStore.load(null);

        // The key is created once under its fixed alias and reused after that. If that alias is
        // deleted, a new key is generated and no v2 value stored earlier can be decrypted.
        if (!keyStore.containsAlias("IPTV_NOVA_SECURE_KEY")) {
            android.util.Log.d("CryptoUtil", "🔐 Generating new AES key in Android Keystore...");
            KeyGenerator keyGenerator = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            // The key accepts only GCM with no padding. Randomized encryption stops callers from
            // choosing their own IV, which is why encrypt reads the IV from the cipher.
            keyGenerator.init(new KeyGenParameterSpec.Builder(
                    "IPTV_NOVA_SECURE_KEY",
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setRandomizedEncryptionRequired(true)
                    .build());
            return keyGenerator.generateKey();
        } else {
            java.security.KeyStore.SecretKeyEntry entry = (java.security.KeyStore.SecretKeyEntry)
                    keyStore.getEntry("IPTV_NOVA_SECURE_KEY", null);
            return entry.getSecretKey();
        }
    }

    /** Images are loaded only for a context whose screen is still alive. */
    public static boolean shouldLoadImages(Context context) {
        return isContextAlive(context);
    }

    public static boolean isContextAlive(Context context) {
        if (context == null) return false;
        // Activity is tested before ContextWrapper because an Activity is itself a ContextWrapper,
        // and its own finishing state matters, not that of its base.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isDestroyed() && !activity.isFinishing();
        }
        if (context instanceof ContextWrapper) {
            // Other wrappers, such as a ContextThemeWrapper around an Activity, are unwrapped
            // recursively until an Activity or a non-wrapper is found. A null base returns false.
            Context base = ((ContextWrapper) context).getBaseContext();
            return isContextAlive(base);
        }
        // A context that is not a wrapper, for example the base context inside an Application,
        // counts as alive.
        return true;
    }

    /**
     * Returns whether the device is a low-RAM device; the result is cached after the first lookup.
     */
    public static boolean isLowRamDevice(Context context) {
        // The lookup runs only while the cache is empty and a context is given. With a null
        // context and no cached value the method returns false without caching, so a later call
        // can still do the lookup.
        if (lowRamCache == null && context != null) {
            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null) {
                    lowRamCache = am.isLowRamDevice();
                } else {
                    lowRamCache = Boolean.FALSE;
                }
            } catch (Exception e) {
                lowRamCache = Boolean.FALSE;
            }
        }
        return lowRamCache != null && lowRamCache;
    }

    public static ArrayList extractRouteIds(List routes) {
        // Null input gives an empty list and null entries are skipped. Every other element is cast
        // to MediaRoute2Info, so an element of another type throws ClassCastException.
        if (routes == null) return new ArrayList();
        ArrayList ids = new ArrayList();
        Iterator iter = routes.iterator();
        while (iter.hasNext()) {
            MediaRoute2Info route = (MediaRoute2Info) iter.next();
            if (route == null) continue; 
            ids.add(route.getId());
        }
        return ids;
    }

    /**
     * Copies a framework MediaRoute2Info into a RouteDescriptor through the properties Bundle of
     * its builder. A descriptor is returned only when the route's extras hold all three androidx
     * mediarouter keys tested below, and null is returned otherwise.
     */
    public static RouteDescriptor toMediaRouteInfo(MediaRoute2Info frameworkRoute2Info) {
        if (frameworkRoute2Info == null) {
            return null;
        }

        RouteDescriptorBuilder builder = new RouteDescriptorBuilder(frameworkRoute2Info.getId(), frameworkRoute2Info.getName().toString());
        // Values go straight into the builder's properties, so each putX below becomes part of the
        // built descriptor.
        Bundle properties = builder.properties;

        properties.putInt("connectionState", frameworkRoute2Info.getConnectionState());
        properties.putInt("volumeHandling", frameworkRoute2Info.getVolumeHandling());
        properties.putInt("volumeMax", frameworkRoute2Info.getVolumeMax());
        properties.putInt("volume", frameworkRoute2Info.getVolume());
        Bundle routeExtras = frameworkRoute2Info.getExtras();
        if (routeExtras == null) {
            properties.putBundle("extras", null);
        } else {
            // A copy of the extras is stored so later changes to the route's Bundle do not show up
            // in the descriptor. The copy is replaced below when the nested KEY_EXTRAS is present.
            properties.putBundle("extras", new Bundle(routeExtras));
        }
        properties.putBoolean("enabled", true);
        properties.putBoolean("canDisconnect", false);

        int deviceType = 0;

        // The deduplication ids and the type mapping need API 34. Below that level deviceType
        // stays 0, and the value then comes from the extras.
        if (Build.VERSION.SDK_INT >= 34) {
            Set deduplicationIds = frameworkRoute2Info.getDeduplicationIds();
            properties.putStringArrayList("deduplicationIds", new ArrayList<>(deduplicationIds));

            // Map the framework route type to the compat device type
            int routeType = frameworkRoute2Info.getType();
            // Framework type codes map to compat codes by this table: 2000 to 1000, 1001 and 1002
            // to 1 and 2, 1003 through 1009 to 4 through 10 (skipping 3), and anything else to 0.
            if (routeType == 2000) {
                deviceType = 1000;
            } else {
                switch (routeType) {
                    case 1001:
                        deviceType = 1;
                        break;
                    case 1002:
                        deviceType = 2;
                        break;
                    case 1003:
                        deviceType = 4;
                        break;
                    case 1004:
                        deviceType = 5;
                        break;
                    case 1005:
                        deviceType = 6;
                        break;
                    case 1006:
                        deviceType = 7;
                        break;
                    case 1007:
                        deviceType = 8;
                        break;
                    case 1008:
                        deviceType = 9;
                        break;
                    case 1009:
                        deviceType = 10;
                        break;
                    default:
                        deviceType = 0;
                        break;
                }
            }
        }

        CharSequence description = frameworkRoute2Info.getDescription();
        if (description != null) {
            properties.putString("status", description.toString());
        }
        Uri iconUri = frameworkRoute2Info.getIconUri();
        if (iconUri != null) {
            properties.putString("iconUri", iconUri.toString());
        }

        Bundle extras = frameworkRoute2Info.getExtras();
        // Only routes whose extras hold all three keys get a descriptor. The nested extras, device
        // type, playback type and control filters are then taken from that Bundle.
        if (extras != null
            && extras.containsKey("androidx.mediarouter.media.KEY_EXTRAS")
            && extras.containsKey("androidx.mediarouter.media.KEY_DEVICE_TYPE")
            && extras.containsKey("androidx.mediarouter.media.KEY_CONTROL_FILTERS")) {
            // Extract 'extras'
            Bundle frameworkExtras = extras.getBundle("androidx.mediarouter.media.KEY_EXTRAS");
            if (frameworkExtras == null) {
                properties.putBundle("extras", null);
            } else {
                properties.putBundle("extras", new Bundle(frameworkExtras));
            }

            // Extract 'deviceType'
            properties.putInt("deviceType", deviceType == 0
                    ? extras.getInt("androidx.mediarouter.media.KEY_DEVICE_TYPE", 0) : deviceType);

            // Extract 'playbackType'
            properties.putInt("playbackType", extras.getInt("androidx.mediarouter.media.KEY_PLAYBACK_TYPE", 1));

            // Extract 'controlFilters'
            ArrayList filters = extras.getParcelableArrayList("androidx.mediarouter.media.KEY_CONTROL_FILTERS");
            // At this point deviceType has taken the API 34 mapping when that was nonzero, and
            // KEY_DEVICE_TYPE otherwise; playbackType defaults to 1. A null filter list adds no
            // filters.
            if (filters != null) {
                builder.addControlFilters(filters);
            }
            return builder.build();
        }

        // A route without the androidx keys is dropped even though the builder was already filled.
        return null;
    }

    /**
     * Maps a zero-based index to its value 1..3; any other index maps to 1.
     */
    public static int mapIndexToValue(int index) {
        int[] values = {1, 2, 3};
        // Compares value - 1 with index for each value. For example, index 2 matches value 3,
        // while index 5 or -1 runs through the loop and gets 1.
        for (int i = 0; i < 3; i++) {
            int value = values[i];
            int ordinal = value - 1;
            if (value == 0) {
                throw null;
            }
            if (ordinal == index) {
                return value;
            }
        }
        return 1;
    }

    public static String toUpperAscii(String string) {
        // Returns the same String instance when it holds no 'a'..'z'. Otherwise it copies the
        // characters once, at the first lowercase letter, and converts from there on. A null
        // string throws NullPointerException.
        int length = string.length();
        for (int i = 0; i < length; i++) {
            char charAt = string.charAt(i);
            if (charAt >= 'a' && charAt <= 'z') {
                char[] charArray = string.toCharArray();
                for (int j = i; j < length; j++) {
                    char c = charArray[j];
                    if (c >= 'a' && c <= 'z') {
                        // XOR with ' ' (0x20) flips the ASCII case bit, so 'q' (0x71) becomes 'Q'
                        // (0x51). Only ASCII letters change, so "straße" becomes "STRAßE".
                        charArray[j] = (char) (c ^ ' ');
                    }
                }
                return String.valueOf(charArray);
            }
        }
        return string;
    }
}
