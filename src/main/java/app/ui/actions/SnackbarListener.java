/*
 * Lets a snackbar queue tell each entry when it is shown and with which event it was dismissed.
 */
package app.ui.actions;

/**
 * Show / dismiss callbacks of one queued snackbar.
 */
public interface SnackbarListener {
    void show();

    void dismiss(int event);
}
