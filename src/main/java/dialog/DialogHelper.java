/*
 * Builds a free-form speech recognition request, sends it through an activity result launcher the
 * caller registered, and reads the best transcript back from the returned Intent. The caller must
 * pass the launcher's result Intent to extractText or getTextResult. The index checks delegate to
 * Guava Preconditions, which throw when an index is out of range. positionIndexMessage only
 * formats text and throws nothing.
 */
package dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;

import com.google.common.base.Preconditions;

import java.util.ArrayList;

/**
 * Voice search (speech recognizer prompt and its result) and list index checks.
 */
public final class DialogHelper {
    private DialogHelper() {
    }

    /** Starts the speech recognizer with the prompt; its result comes back to the launcher. */
    public static void launch(Fragment fragment, ActivityResultLauncher launcher, String prompt) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, prompt);
        try {
            // When no activity on the device handles ACTION_RECOGNIZE_SPEECH, the launcher throws
            // ActivityNotFoundException. That exception is only logged, so the request ends with a
            // warning instead of a crash.
            launcher.launch(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("DialogHelper", "No speech recognizer: " + e.getMessage());
        }
    }

    public static void show(Fragment fragment, ActivityResultLauncher launcher, String prompt) {
        launch(fragment, launcher, prompt);
    }

    /** The first recognized text of a speech result, or null. */
    public static String extractText(Intent data) {
        if (data == null) return null;
        ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        // Recognizers list their candidates best match first, so index 0 is taken. A missing or
        // empty list gives null, the same as a null Intent.
        return results == null || results.isEmpty() ? null : results.get(0);
    }

    public static String getTextResult(Intent data) {
        return extractText(data);
    }

    /**
     * Returns index unchanged when 0 <= index < size. Otherwise Guava throws
     * IndexOutOfBoundsException, or IllegalArgumentException for a negative size.
     */
    public static int checkElementIndex(int index, int size) {
        return Preconditions.checkElementIndex(index, size);
    }

    /**
     * Passes only when 0 <= start <= end <= size. For example, start 2, end 5 and size 4 throws
     * IndexOutOfBoundsException.
     */
    public static void checkPositionIndexes(int start, int end, int size) {
        Preconditions.checkPositionIndexes(start, end, size);
    }

    /** The message for a position outside 0..size. */
    public static String positionIndexMessage(int index, int size, String desc) {
        // Index -1 gives "desc (-1) must not be negative"; index 7 with size 5 gives "desc (7)
        // must not be greater than size (5)". Any non-negative index gets the second text without
        // being compared to size.
        if (index < 0) return desc + " (" + index + ") must not be negative";
        return desc + " (" + index + ") must not be greater than size (" + size + ")";
    }
}
