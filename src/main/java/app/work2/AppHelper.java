/*
 * Static entry points with no shared state. The custom-group flow chains three dialogs:
 * showRenameDialog takes a name, its save listener leads into showCategoryDialog, and
 * showCategoryOptions offers edit, rename and delete for an existing group. showCategoryDialog
 * loads items on a single background thread, filters them as the user types and posts results to
 * the main thread. The remaining helpers wrap Room's cursor lookup, the WebView feature list, a
 * log-only ad event and a YouTube intent.
 */
package app.work2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.util.CursorUtil;
import androidx.webkit.internal.WebViewGlueCommunicator;

import app.category.CategoryOptionsListener;
import app.category.ChannelItem;
import app.category.CreateCategoryClickListener;
import app.category.DeviceAdapter;
import app.category.DeviceCallback;
import app.category.DeviceStore;
import app.category.DismissClickListener;
import app.category.LoadCategoriesTask;
import app.category.MacTextWatcher;
import app.category.ShutdownOnDismissListener;
import app.refresh.RefreshCallback;
import app.ui2.DialogClickListener;

import com.zallavo.iptvnova.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Static helpers: custom group dialogs (create, fill, options), YouTube links, cursor columns,
 * WebView features and ad events.
 */
public final class AppHelper {
    private AppHelper() {
    }

    /** Room's column lookup: throws when the cursor lacks the column. */
    public static int getColumnIndexOrThrow(Cursor cursor, String name) {
        // Thin wrapper over Room's CursorUtil lookup.
        return CursorUtil.getColumnIndexOrThrow(cursor, name);
    }

    /** True when the installed WebView APK declares the feature. */
    public static boolean hasFeature(String feature) {
        // Compares the requested name by string equality against the feature list reported by the
        // WebView glue factory.
        return Arrays.asList(WebViewGlueCommunicator.getFactory().getWebViewFeatures()).contains(feature);
    }

    /** Ad SDK event: only logged (the ads SDK is a stand-in). */
    public static void emitAdEvent(Object eventSink, String event, Pair... params) {
        // Builds "event k=v ..." from the pairs; for example, event "click" with Pair("id", 3)
        // logs "click id=3". A null first or second is appended as the text "null".
        StringBuilder sb = new StringBuilder(event);
        for (Pair p : params) sb.append(' ').append(p.first).append('=').append(p.second);
        Log.d("AdsManager", sb.toString());
    }

    /** Opens a YouTube link in the YouTube app, else in any app that views it. */
    public static void openYoutubeLink(Activity activity, String url) {
        // Setting the package limits the first attempt to the YouTube app.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage("com.google.android.youtube");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The retry uses a fresh intent with no package, so any app that can view the URL may
            // handle it.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * Asks the name of a new custom group. The save button (DialogClickListener) creates the group
     * and opens {@link #showCategoryDialog}; the dialog stays open on an empty name.
     */
    public static void showRenameDialog(Context context, DeviceStore store, DeviceCallback callback) {
        EditText input = new EditText(context);
        input.setSingleLine(true);
        input.setHint(R.string.category_name_hint);
        // The positive button gets a null listener here because builder buttons close the dialog
        // on click. The real listener is attached afterwards so it can keep the dialog open.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(2131886112)
                .setView(input)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        // getButton only returns the button after show(), so this line must stay after the builder
        // chain.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setOnClickListener(new DialogClickListener(input, context, store, dialog, callback, 1));
    }

    /**
     * Fills a custom group: a searchable list of the store's items, each with an add / remove
     * button. "Done" closes the dialog and reports (groupId, name) to the callback.
     */
    public static void showCategoryDialog(Context context, int groupId, String name, DeviceStore store, DeviceCallback callback) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_custom_group, null);
        TextView title = view.findViewById(R.id.group_dialog_title);
        EditText search = view.findViewById(R.id.group_dialog_search);
        ProgressBar progress = view.findViewById(R.id.group_dialog_progress);
        RecyclerView list = view.findViewById(R.id.group_dialog_list);
        View empty = view.findViewById(R.id.group_dialog_empty);
        TextView count = view.findViewById(R.id.group_dialog_count);
        title.setText(name);
        // This dialog uses the platform android.app.AlertDialog, not the appcompat one used
        // elsewhere in this class.
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(context).setView(view).create();

        // allItems holds everything loaded, and shown is the filtered list the adapter draws; the
        // loader and the search watcher both receive these two lists.
        ArrayList allItems = new ArrayList();
        ArrayList shown = new ArrayList();
        // The count label shows how many of the listed items are in the group.
        RefreshCallback refresh = () -> {
            // The count walks allItems, not shown, so selected items hidden by the search still
            // count. For example, 10 loaded items with 3 selected and a search showing 2 still
            // give 3.
            int n = 0;
            for (Object o : allItems) {
                if (store.isSelected(groupId, ((ChannelItem) o).id)) n++;
            }
            count.setText(String.valueOf(n));
        };
        DeviceAdapter adapter = new DeviceAdapter(context, shown, store, groupId, refresh);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);

        // Background work posts its results through this main-thread handler, because views may
        // only be touched there.
        Handler handler = new Handler(Looper.getMainLooper());
        // A single thread runs tasks in order, so search work queued while loading waits until the
        // load task finishes.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        search.addTextChangedListener(new MacTextWatcher(new Runnable[1], handler, progress, executor, store, allItems, shown, adapter, empty, refresh));
        view.findViewById(R.id.group_dialog_done).setOnClickListener(new CreateCategoryClickListener(dialog, callback, context, name, groupId));
        view.findViewById(R.id.group_dialog_close).setOnClickListener(new DismissClickListener(dialog, 0));
        // The dismiss listener receives the executor created above, so the worker thread is tied
        // to this dialog's lifetime.
        dialog.setOnDismissListener(new ShutdownOnDismissListener(executor));
        dialog.show();
        // The spinner is shown before the load is queued; the load task receives the same progress
        // bar and empty view.
        progress.setVisibility(View.VISIBLE);
        executor.execute(new LoadCategoriesTask(store, allItems, handler, progress, shown, adapter, empty, refresh));
    }

    /** Options of a custom group: edit its content, rename, delete (CategoryOptionsListener). */
    public static void showCategoryOptions(Context context, int groupId, String name, DeviceStore store, Runnable onChanged, Runnable onDeleted) {
        // setItems reports the clicked position, so the order edit, rename, delete is what the
        // options listener sees as indexes 0, 1, 2.
        String[] options = {context.getString(R.string.group_option_edit), context.getString(R.string.group_option_rename), context.getString(R.string.group_option_delete)};
        new AlertDialog.Builder(context)
                .setTitle(name)
                .setItems(options, new CategoryOptionsListener(context, groupId, name, store, onChanged, onDeleted))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
