/*
 * Gathers static helpers: choosing, storing and applying the UI language, reading theme
 * attributes, writing Parcel fields under a marker-and-length header, building strings, sizing a
 * worker pool, small Kotlin-runtime helpers, and view alpha and visibility helpers. Language flows
 * from getSavedLanguage into setAppLocale, which both saves it and pushes it into resource
 * configurations. Each Parcel writer writes nothing for null input, and the object-style writers
 * rely on beginObjectHeader and finishObjectHeader being called as a pair around the payload. The
 * view helpers share static flags and a cached reflected field, so a fallback chosen once holds
 * for every later call.
 */
package app.util;






import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import androidx.customview.poolingcontainer.PoolingContainer;
import compat.SuppressedCompat;
import kotlin.collections.builders.ListBuilder;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import platform.PlatformVersion;






import work.WorkerThreadFactory;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;



/**
 * Utility class for general application helper methods.
 */
public abstract class AppUtils {

    /**
     * Preference key used in both the default preferences and the "app_prefs" file, so one can
     * serve as fallback for the other and both are kept in step.
     */
    private static final String PREF_SELECTED_LANG = "Locale.Helper.Selected.Language";

    // --- Locale Management ---

    public static Context applySavedLocale(Context context) {
        // Reads the stored language and reapplies it; setAppLocale also writes it back to both
        // preference files.
        String lang = getSavedLanguage(context);
        return setAppLocale(context, lang);
    }

    /**
     * Default preferences win when they hold a non-blank value; otherwise app_prefs is read,
     * giving "en" when the key is absent there. Example: default holds "  " and app_prefs holds
     * "fr", so "fr" is returned; a blank in both ends at the last check with "en".
     */
    public static String getSavedLanguage(Context context) {
        // Try default prefs first
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String lang = prefs.getString(PREF_SELECTED_LANG, null);
        // Fallback to app_prefs if null or empty
        if (lang == null || lang.trim().isEmpty()) {
            prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
            lang = prefs.getString(PREF_SELECTED_LANG, "en");
        }
        if (lang == null || lang.trim().isEmpty()) {
            return "en";
        }
        return lang;
    }

    public static Context setAppLocale(Context context, String lang) {
        // Null or blank input becomes "en"; otherwise the raw string, untrimmed and in its
        // original case, is what both preference files store.
        if (lang == null || lang.trim().isEmpty()) {
            lang = "en";
        }

        // Save selected language in both preference files
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(PREF_SELECTED_LANG, lang)
                .apply();

        context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                .edit()
                .putString(PREF_SELECTED_LANG, lang)
                .apply();

        Locale locale;
        if (lang.trim().isEmpty()) {
            locale = Locale.ENGLISH;
        } else {
            // Matching uses the trimmed lower-case text, so " FR " selects French; "in" and "id"
            // both produce Locale("id").
            String langNormalized = lang.trim().toLowerCase();
            if ("in".equals(langNormalized) || "id".equals(langNormalized)) {
                locale = new Locale("id");
            } else if ("ar".equals(langNormalized)) {
                locale = new Locale("ar");
            } else if ("fr".equals(langNormalized)) {
                locale = Locale.FRENCH;
            } else if ("es".equals(langNormalized)) {
                locale = new Locale("es");
            } else if ("hi".equals(langNormalized)) {
                locale = new Locale("hi");
            } else if ("bn".equals(langNormalized)) {
                locale = new Locale("bn");
            } else if ("pt".equals(langNormalized)) {
                locale = new Locale("pt");
            } else if ("ur".equals(langNormalized)) {
                locale = new Locale("ur");
            } else if (langNormalized.contains("-")) {
                String[] parts = langNormalized.split("-");
                locale = new Locale(parts[0], parts[1]);
            } else if (langNormalized.contains("_")) {
                String[] parts = langNormalized.split("_");
                locale = new Locale(parts[0], parts[1]);
            } else {
                locale = new Locale(langNormalized);
            }
        }
        // Both the JVM default and the platform default locale list change for the whole process,
        // not only for this context.
        Locale.setDefault(locale);

        Resources res = context.getResources();
        // The configuration is copied before editing so the one held by the resources changes only
        // through updateConfiguration.
        Configuration config = new Configuration(res.getConfiguration());

        config.setLocale(locale);

        android.os.LocaleList localeList = new android.os.LocaleList(locale);
        android.os.LocaleList.setDefault(localeList);
        config.setLocales(localeList);

        // Update current resources
        res.updateConfiguration(config, res.getDisplayMetrics());

        // Also update the application context's resources
        Context appContext = context.getApplicationContext();
        // The application context gets the same locale so strings loaded through it match; it is
        // skipped when absent or when it is the context already updated.
        if (appContext != null && appContext != context) {
            Resources appRes = appContext.getResources();
            Configuration appConfig = new Configuration(appRes.getConfiguration());
            appConfig.setLocale(locale);
            appConfig.setLocales(new android.os.LocaleList(locale));
            appRes.updateConfiguration(appConfig, appRes.getDisplayMetrics());
        }

        // Return a context created with the new configuration
        return context.createConfigurationContext(config);
    }

    // --- Theme Helpers ---

    public static int getThemeResourceId(Context context, int themeAttr) {
        // Reads the attribute from the style resource named here rather than the context's theme,
        // returns -1 when that style does not define it, and recycles the array before returning.
        TypedArray a = context.obtainStyledAttributes(
                android.R.style.Animation_Activity,
                new int[]{themeAttr});
        int result = a.getResourceId(0, -1);
        a.recycle();
        return result;
    }

    public static boolean getThemeBoolean(Context context, int themeAttr, boolean fallback) {
        TypedValue typedValue = resolveThemeAttribute(context, themeAttr);
        // Only a value resolved as a boolean counts, so a missing attribute or one of another type
        // yields the fallback.
        if (typedValue != null && typedValue.type == TypedValue.TYPE_INT_BOOLEAN) {
            return typedValue.data != 0;
        }
        return fallback;
    }

    public static TypedValue requireThemeAttribute(
            Context context, int attrRes, String attrResName) {
        TypedValue outValue = resolveThemeAttribute(context, attrRes);
        // A missing attribute is an error here; the message names the caller-supplied component
        // and the attribute's resource name.
        if (outValue == null) {
            throw new IllegalArgumentException(
                    String.format(
                            "%1$s requires a value for the %2$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).",
                            attrResName, context.getResources().getResourceName(attrRes)));
        }
        return outValue;
    }

    public static TypedValue resolveThemeAttribute(Context context, int attrRes) {
        TypedValue value = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // References are followed to their final value; null tells callers the theme lacks the
        // attribute.
        boolean resolved = theme.resolveAttribute(attrRes, value, true);
        return resolved ? value : null;
    }

    // --- Parcel Writers ---

    public static void writeInteger(Parcel parcel, int marker, Integer value) {
        // A null value writes nothing, so the field is simply absent; otherwise an inline header
        // whose upper half holds the payload size 4 precedes the int.
        if (value == null) {
            return;
        }
        writeHeader(parcel, marker, 4);
        parcel.writeInt(value);
    }

    public static void writeIntList(Parcel parcel, int marker, List<Integer> values) {
        // Writes the count and then each element; a null element fails when it is unboxed.
        if (values == null) {
            return;
        }
        int markerPos = beginObjectHeader(parcel, marker);
        int size = values.size();
        parcel.writeInt(size);
        for (int i = 0; i < size; i++) {
            parcel.writeInt(values.get(i));
        }
        finishObjectHeader(parcel, markerPos);
    }

    public static void writeLongArray(Parcel parcel, int marker, long[] values) {
        if (values == null) {
            return;
        }
        int markerPos = beginObjectHeader(parcel, marker);
        parcel.writeLongArray(values);
        finishObjectHeader(parcel, markerPos);
    }

    public static void writeParcelable(Parcel parcel, int marker, Parcelable parcelable, int flags) {
        if (parcelable == null) {
            return;
        }
        int markerPos = beginObjectHeader(parcel, marker);
        parcelable.writeToParcel(parcel, flags);
        finishObjectHeader(parcel, markerPos);
    }

    public static void writeString(Parcel parcel, int marker, String value) {
        if (value == null) {
            return;
        }
        int markerPos = beginObjectHeader(parcel, marker);
        parcel.writeString(value);
        finishObjectHeader(parcel, markerPos);
    }

    public static void writeStringArray(Parcel parcel, int marker, String[] values) {
        if (values == null) {
            return;
        }
        int markerPos = beginObjectHeader(parcel, marker);
        parcel.writeStringArray(values);
        finishObjectHeader(parcel, markerPos);
    }

    public static void writeStringList(Parcel parcel, int marker, List<String> values) {
        if (values == null) {
            return;
        }
        int markerPos = beginObjectHeader(parcel, marker);
        parcel.writeStringList(values);
        finishObjectHeader(parcel, markerPos);
    }

    public static void writeParcelableArray(Parcel parcel, int marker, Parcelable[] values, int flags) {
        if (values == null) {
            return;
        }
        int markerPos = beginObjectHeader(parcel, marker);
        int size = values.length;
        parcel.writeInt(size);
        for (int i = 0; i < size; i++) {
            Parcelable p = values[i];
            // Each slot starts with an int: 0 for a null element, otherwise a placeholder 1
            // overwritten with the element's byte length once written. Example: the int sits at
            // 200 and the element runs from 204 to 212, so 8 is written at 200 and writing resumes
            // at 212.
            if (p == null) {
                parcel.writeInt(0);
            } else {
                int sizePos = parcel.dataPosition();
                parcel.writeInt(1);
                int startPos = parcel.dataPosition();
                p.writeToParcel(parcel, flags);
                int endPos = parcel.dataPosition();
                parcel.setDataPosition(sizePos);
                parcel.writeInt(endPos - startPos);
                parcel.setDataPosition(endPos);
            }
        }
        finishObjectHeader(parcel, markerPos);
    }

    /**
     * Same layout as the array writer, but every element is written with flags 0 and must be a
     * Parcelable or the cast throws.
     */
    public static void writeParcelableList(Parcel parcel, int marker, List<?> values) {
        if (values == null) {
            return;
        }
        int markerPos = beginObjectHeader(parcel, marker);
        int size = values.size();
        parcel.writeInt(size);
        for (int i = 0; i < size; i++) {
            Parcelable p = (Parcelable) values.get(i);
            if (p == null) {
                parcel.writeInt(0);
            } else {
                int sizePos = parcel.dataPosition();
                parcel.writeInt(1);
                int startPos = parcel.dataPosition();
                p.writeToParcel(parcel, 0);
                int endPos = parcel.dataPosition();
                parcel.setDataPosition(sizePos);
                parcel.writeInt(endPos - startPos);
                parcel.setDataPosition(endPos);
            }
        }
        finishObjectHeader(parcel, markerPos);
    }

    public static int beginObjectHeader(Parcel parcel, int marker) {
        // All upper 16 bits set mark a header whose length follows in the next int; a 0
        // placeholder holds that slot, and the returned position is where the payload starts. The
        // marker must fit in the low 16 bits or it merges with those flag bits.
        parcel.writeInt(marker | 0xFFFF0000);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    public static void finishObjectHeader(Parcel parcel, int markerPos) {
        // Steps back 4 bytes from the payload start to the placeholder, writes the payload length,
        // then returns to the end. Example: payload from 108 to 120, so 12 goes at 104 and writing
        // continues at 120.
        int endPos = parcel.dataPosition();
        parcel.setDataPosition(markerPos - 4);
        parcel.writeInt(endPos - markerPos);
        parcel.setDataPosition(endPos);
    }

    public static void writeHeader(Parcel parcel, int marker, int type) {
        // Inline header with the marker in the low half and the payload size in the high half, so
        // marker 3 with size 4 gives 0x00040003.
        int intMark = marker | (type << 16);
        parcel.writeInt(intMark);
    }
    public static void writeBundle(Parcel parcel, int marker, Bundle value) {
        if (value == null) {
            return;
        }
        int markerPos = beginObjectHeader(parcel, marker);
        parcel.writeBundle(value);
        finishObjectHeader(parcel, markerPos);
    }

    public static void writeBoolean(Parcel parcel, int marker, Boolean b) {
        if (b == null) {
            return;
        }
        writeHeader(parcel, marker, 4);
        // Booleans take a full int, 1 or 0, under the same 4-byte inline header as integers.
        parcel.writeInt(b ? 1 : 0);
    }

    public static void writeByteArray(Parcel parcel, int marker, byte[] b) {
        if (b == null) {
            return;
        }
        int markerPos = beginObjectHeader(parcel, marker);
        parcel.writeByteArray(b);
        finishObjectHeader(parcel, markerPos);
    }

    public static void writeStrongBinder(Parcel parcel, int marker, IBinder binder) {
        if (binder == null) {
            return;
        }
        int markerPos = beginObjectHeader(parcel, marker);
        parcel.writeStrongBinder(binder);
        finishObjectHeader(parcel, markerPos);
    }

    public static void writeIntArray(Parcel parcel, int marker, int[] values) {
        if (values == null) {
            return;
        }
        int markerPos = beginObjectHeader(parcel, marker);
        parcel.writeIntArray(values);
        finishObjectHeader(parcel, markerPos);
    }

    /**
     * Replaces each "%s" in order with the next argument and appends unused arguments in brackets.
     * Example: ("a %s b", 1, 2) gives "a 1 b [2]", while ("%s %s", "x") gives "x %s". No other
     * format specifier is recognised.
     */
    public static String lenientFormat(String template, Object... args) {
        String value;
        int i;
        // Arguments become strings inside the passed array itself, so an array handed in by the
        // caller ends up holding those strings.
        for (i = 0; i < args.length; i++) {
            Object obj = args[i];
            if (obj == null) {
                value = "null";
            } else {
                try {
                    value = obj.toString();
                } catch (Exception e) {
                    String objectId = obj.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(obj));
                    Logger logger = Logger.getLogger("com.google.common.base.Strings");
                    logger.logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString",
                            "Exception during lenientFormat for ".concat(objectId), e);
                    value = "<" + objectId + " threw " + e.getClass().getName() + ">";
                }
            }
            args[i] = value;
        }
        // Capacity is only an estimate of 16 characters per argument; the builder grows as needed.
        StringBuilder stringBuilder2 = new StringBuilder(template.length() + (args.length * 16));
        // i is the position in the template, argIndex the next argument to insert
        i = 0;
        int argIndex = 0;
        while (argIndex < args.length) {
            int indexOf = template.indexOf("%s", i);
            if (indexOf == -1) {
                break;
            }
            stringBuilder2.append(template, i, indexOf);
            stringBuilder2.append(args[argIndex]);
            argIndex++;
            i = indexOf + 2;
        }
        stringBuilder2.append(template, i, template.length());
        // Arguments left over once the template has no more placeholders are appended as a
        // bracketed, comma-separated list.
        if (argIndex < args.length) {
            stringBuilder2.append(" [");
            stringBuilder2.append(args[argIndex]);
            for (i = argIndex + 1; i < args.length; i++) {
                stringBuilder2.append(", ");
                stringBuilder2.append(args[i]);
            }
            stringBuilder2.append(']');
        }
        return stringBuilder2.toString();
    }

    public final static ExecutorService createThreadPool(final boolean taskExecutor) {
        final WorkerThreadFactory factory = new WorkerThreadFactory(taskExecutor);
        // Pool size is the processor count minus one, capped at 4 and never below 2: one processor
        // gives 2, four give 3, sixteen give 4. Threads come from the worker factory built with
        // the given flag.
        final ExecutorService newFixedThreadPool = Executors
                .newFixedThreadPool(Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4)), factory);
        Intrinsics.checkNotNullExpressionValue(newFixedThreadPool, "newFixedThreadPool(\n    \u2026)),\n        factory\n    )");
        return newFixedThreadPool;
    }

    /**
     * Renders length elements starting at offset as "[a, b, c]"; offset plus length must stay
     * within the array. An element that is the collection itself is written as a fixed marker
     * instead of through its own text.
     */
    public static final String joinElements(Object[] array, int offset, int length, ListBuilder collection) {
        StringBuilder sb = new StringBuilder((length * 3) + 2);
        sb.append("[");
        for (int i = 0; i < length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            Object elementData = array[offset + i];

            if (elementData == collection) {
                sb.append("(this Collection)");
            } else {
                sb.append(elementData);
            }
        }
        sb.append("]");
        String stringBuilder = sb.toString();
        Intrinsics.checkNotNullExpressionValue(stringBuilder, "toString(...)");
        return stringBuilder;
    }

    public static CoroutineContext removeKey(CoroutineContext.Element element, CoroutineContext.Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // Removing a key from a single element leaves either the empty context, when the keys
        // match, or the element unchanged.
        return Intrinsics.areEqual(element.getKey(), key) ? EmptyCoroutineContext.INSTANCE : element;
    }

    public static CoroutineContext mergeContext(CoroutineContext.Element element, CoroutineContext context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Combining goes through the standard element plus, which merges the given context with
        // this element.
        return CoroutineContext.Element.DefaultImpls.plus(element, context);
    }

    /**
     * Clears the half-open range from i up to but not including i2; nothing happens when i is not
     * less than i2.
     */
    public static final void fillNulls(Object[] array, int i, int i2) {
        Intrinsics.checkNotNullParameter(array, "<this>");
        while (i < i2) {
            array[i] = null;
            i++;
        }
    }

    public static void addSuppressedException(final Throwable throwable, final Throwable exception) {
        Intrinsics.checkNotNullParameter(throwable, "<this>");
        Intrinsics.checkNotNullParameter(exception, "exception");
        // A throwable cannot suppress itself, so that case is skipped.
        if (throwable != exception) {
            final Integer apiLevel = PlatformVersion.apiLevel;
            // A null API level takes the direct call; below 19, a missing reflected method means
            // the exception is dropped, and an error from the reflective call is rethrown
            // unchecked.
            if (apiLevel != null && apiLevel.intValue() < 19) {
                // Below API 19 addSuppressed is called through reflection, when available
                final Method addSuppressed = SuppressedCompat.addSuppressedMethod;
                if (addSuppressed != null) {
                    try {
                        addSuppressed.invoke(throwable, exception);
                    } catch (Throwable t) {
                        throw sneakyThrow(t);
                    }
                }
            } else {
                throwable.addSuppressed(exception);
            }
        }
    }

    public static void appendTransformed(StringBuilder stringBuilder, Object obj, final Function1 transform) throws IOException {
        // A transform, when given, decides the text. Without one, null and CharSequence values
        // append directly, null as "null", a Character appends as a char, and anything else goes
        // through String.valueOf.
        if (transform != null) {
            stringBuilder.append((CharSequence) transform.invoke(obj));
        } else {
            if (obj != null ? obj instanceof CharSequence : true) {
                stringBuilder.append((CharSequence) obj);
            } else {
                if (obj instanceof Character) {
                    stringBuilder.append(((Character) obj).charValue());
                } else {
                    stringBuilder.append((CharSequence) String.valueOf(obj));
                }
            }
        }
    }

    public static final void validateViewTags(final View view) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        // Each view keeps its pooling-container listeners under a tag; they are told that the
        // views are released.
        PoolingContainer.callPoolingContainerOnRelease(view);
    }

    /**
     * Returns the first argument that is not null and throws only when both are.
     */
    public static Object firstNonNull(final Object first, final Object second) {
        if (first != null) {
            return first;
        }
        if (second != null) {
            return second;
        }
        throw new NullPointerException("Both parameters are null");
    }

    /**
     * Folds the high 32 bits onto the low 32 with XOR, as Long.hashCode does; 1L << 32 gives 1 and
     * -1L gives 0.
     */
    public static int hashLong(final long n) {
        return (int) (n ^ n >>> 32);
    }

    /**
     * UTF-8 continuation bytes are 0x80 to 0xBF, which as signed bytes are -128 to -65, and every
     * other byte is greater. Example: 0xC3 is -61 and passes, 0x80 is -128 and fails.
     */
    public static boolean isNotContinuationByte(byte b) {
        return b > -65;
    }

    /**
     * Cached reflected view-flags field; viewFlagsFetched stays true after a failed lookup so the
     * lookup is not retried.
     */
    public static Field viewFlagsField;
    public static boolean viewFlagsFetched;

    /**
     * Shared by all instances: the first NoSuchMethodError from a transition-alpha call turns it
     * off, and plain alpha is used from then on.
     */
    public static boolean alphaApiAvailable = true;

    public float getTransitionAlpha(View view) {
        if (alphaApiAvailable) {
            try {
                return view.getTransitionAlpha();
            } catch (NoSuchMethodError e) {
                alphaApiAvailable = false;
            }
        }
        return view.getAlpha();
    }

    public void setTransitionAlpha(View view, float alpha) {
        if (alphaApiAvailable) {
            try {
                view.setTransitionAlpha(alpha);
                return;
            } catch (NoSuchMethodError e) {
                alphaApiAvailable = false;
            }
        }
        view.setAlpha(alpha);
    }

    
    public void setViewVisibility(View view, int visibility) {
        // The lookup runs once; if the field is missing it stays null and this method does
        // nothing.
        if (!viewFlagsFetched) {
            try {
                Field field = View.class.getDeclaredField("mViewFlags");
                viewFlagsField = field;
                field.setAccessible(true);
            } catch (NoSuchFieldException e) {
                Log.i("ViewUtilsApi19", "fetchViewFlagsField: ");
            }
            viewFlagsFetched = true;
        }
        if (viewFlagsField != null) {
            try {
                int existingFlags = viewFlagsField.getInt(view);
                // Bits 0x4 and 0x8 hold visibility, so they are cleared and replaced while the
                // rest are kept; flags 0x18 with visibility 0x4 become 0x14. visibility must stay
                // within those bits or it sets others, and writing the field directly skips
                // everything setVisibility itself would do.
                int updatedFlags = visibility | (existingFlags & ~0xC);
                viewFlagsField.setInt(view, updatedFlags);
            } catch (IllegalAccessException e) {
            }
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast targets an erased type variable, so the original throwable propagates
        // unchanged; the RuntimeException return type lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
