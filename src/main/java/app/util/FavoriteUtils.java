/*
 * Keeps parental-control state in one SharedPreferences file and gates actions behind a PIN
 * dialog. The lock checks read two string sets, one of category ids and one of item keys, plus a
 * boolean that hides locked categories. Every write goes through setMember, which copies the
 * stored set before changing it. Many public methods are plain aliases that forward to the same
 * few checks, so they always agree with each other. showPinPrompt falls back to showPinSetup when
 * no PIN is stored, and both dialogs hand the entered text and the caller's Releasable to a
 * listener that decides whether release() runs.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import app.ads.Releasable;
import app.ui.CategoryDialogListener;
import app.ui.DialogActionListener;

import com.zallavo.iptvnova.R;

import java.util.HashSet;
import java.util.Set;

/**
 * Parental control, kept in the "parental_prefs" preferences: the PIN, a set of locked category
 * ids, a set of locked item keys (channels, movies, series) and the flag that hides locked
 * categories from the lists. Locked content opens only after the PIN is entered.
 */
public final class FavoriteUtils {
    /**
     * Public so other code can open the same preferences file; the PIN, both sets and the hide
     * flag all live in it.
     */
    public static final String PREFS = "parental_prefs";
    private static final String KEY_HIDE = "hide_locked_categories";
    private static final String KEY_CATEGORIES = "locked_categories";
    private static final String KEY_ITEMS = "locked_items";

    private FavoriteUtils() {
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE, so the file is visible only to this app.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, 0);
    }

    /**
     * A null context or key answers false instead of throwing. A missing set reads as empty, so
     * nothing counts as locked until something is first written.
     */
    private static boolean contains(Context context, String setKey, String key) {
        if (context == null || key == null) return false;
        return prefs(context).getStringSet(setKey, new HashSet<>()).contains(key);
    }

    /**
     * A null context or key makes this a no-op. Adding a present key or removing an absent one
     * leaves the set unchanged but still writes it back. apply() updates the in-memory preferences
     * at once and saves to disk in the background.
     */
    private static void setMember(Context context, String setKey, String key, boolean member) {
        if (context == null || key == null) return;
        // getStringSet's set must not be modified in place: a copy is stored.
        Set<String> set = new HashSet<>(prefs(context).getStringSet(setKey, new HashSet<>()));
        if (member) set.add(key); else set.remove(key);
        prefs(context).edit().putStringSet(setKey, set).apply();
    }

    /** True when locked categories are hidden from the lists. */
    public static boolean hideLockedCategories(Context context) {
        // Defaults to false, so locked categories stay listed until the flag is set; a null
        // context also gives false.
        return context != null && prefs(context).getBoolean(KEY_HIDE, false);
    }

    /**
     * This and the next three methods all read the same hide flag and can never disagree.
     */
    public static boolean isLockedCategoriesHidden(Context context) {
        return hideLockedCategories(context);
    }

    public static boolean isHidingEnabled(Context context) {
        return hideLockedCategories(context);
    }

    public static boolean isFilterEnabled(Context context) {
        return hideLockedCategories(context);
    }

    public static boolean isParentalEnabled(Context context) {
        return hideLockedCategories(context);
    }

    /**
     * Looks only in the category-id set; the alias methods below return this same answer.
     */
    public static boolean isCategoryLocked(Context context, String categoryId) {
        return contains(context, KEY_CATEGORIES, categoryId);
    }

    public static boolean isCategoryHidden(Context context, String categoryId) {
        return isCategoryLocked(context, categoryId);
    }

    public static boolean isHidden(Context context, String categoryId) {
        return isCategoryLocked(context, categoryId);
    }

    public static boolean isCategoryProtected(Context context, String categoryId) {
        return isCategoryLocked(context, categoryId);
    }

    public static void setCategoryLocked(Context context, String categoryId, boolean locked) {
        setMember(context, KEY_CATEGORIES, categoryId, locked);
    }

    /**
     * Item keys are kept in a set of their own, so a category id and an item key with the same
     * text are stored separately.
     */
    public static boolean isItemLocked(Context context, String key) {
        return contains(context, KEY_ITEMS, key);
    }

    public static boolean isChildLocked(Context context, String key) {
        return isItemLocked(context, key);
    }

    public static boolean isSeriesProtected(Context context, String key) {
        return isItemLocked(context, key);
    }

    /**
     * Despite its name, this writes the shared item set that isItemLocked, isChildLocked and
     * isSeriesProtected read, so it covers movies and series too.
     */
    public static void setChannelLocked(Context context, String key, boolean locked) {
        setMember(context, KEY_ITEMS, key, locked);
    }

    /** True when the key is a locked category or a locked item. */
    public static boolean isLocked(Context context, String key) {
        // The same string is tested against both sets. For example, after setCategoryLocked(ctx,
        // "12", true), isLocked(ctx, "12") is true even though no item "12" was ever locked.
        return isCategoryLocked(context, key) || isItemLocked(context, key);
    }

    /**
     * Returns the same value as isLocked, the parental lock state.
     */
    public static boolean isFavorite(Context context, String key) {
        return isLocked(context, key);
    }

    /**
     * Asks the PIN; the callback's release() runs only when it matches (CategoryDialogListener
     * kind 4). Without a stored PIN, the PIN is set up first and the callback runs after saving.
     */
    public static void showPinPrompt(Context context, Releasable callback) {
        // The PIN is read from the same preferences file under "parental_pin"; a PIN made only of
        // spaces counts as missing and leads to setup.
        String pin = prefs(context).getString("parental_pin", null);
        if (pin == null || pin.trim().isEmpty()) {
            showPinSetup(context, callback);
            return;
        }
        // Numeric input with the password variation, so the digits are masked as they are typed.
        EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Cancel has no listener, so it only closes the dialog and the callback never runs.
        new AlertDialog.Builder(context)
                .setTitle(R.string.pin_prompt_title)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new CategoryDialogListener(input, context, callback, 4))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * This and the five methods below all open the same PIN prompt with the same callback.
     */
    public static void askPin(Context context, Releasable callback) {
        showPinPrompt(context, callback);
    }

    public static void requestAccess(Context context, Releasable callback) {
        showPinPrompt(context, callback);
    }

    public static void requestUnlock(Context context, Releasable callback) {
        showPinPrompt(context, callback);
    }

    public static void promptLockToggle(Context context, Releasable callback) {
        showPinPrompt(context, callback);
    }

    public static void runWithFavorite(Context context, Releasable callback) {
        showPinPrompt(context, callback);
    }

    public static void addListener(Context context, Releasable callback) {
        showPinPrompt(context, callback);
    }

    /** Sets (or changes) the PIN: two fields that must match (DialogActionListener kind 2). */
    public static void showPinSetup(Context context, Releasable callback) {
        // The setup dialog has two masked numeric fields stacked vertically; the OK listener
        // receives both fields and compares them.
        EditText pin = new EditText(context);
        EditText confirm = new EditText(context);
        int type = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
        pin.setInputType(type);
        confirm.setInputType(type);
        pin.setHint(R.string.pin_hint);
        confirm.setHint(R.string.pin_confirm_hint);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.addView(pin);
        box.addView(confirm);
        new AlertDialog.Builder(context)
                .setTitle(R.string.pin_setup_title)
                .setView(box)
                .setPositiveButton(android.R.string.ok, new DialogActionListener(pin, confirm, context, callback, 2))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Despite the name, this opens PIN setup and never shows any list of lock options.
     */
    public static void showLockOptions(Context context, Releasable callback) {
        showPinSetup(context, callback);
    }
}
