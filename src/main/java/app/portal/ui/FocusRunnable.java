/*
 * Moves the profile list selection or clears a profile's content, chosen by mode. Mode 0 steps
 * down one row and mode 1 up one row, each setting the ListView selection and posting a
 * ListScrollFocusRunnable to focus that row. Mode 1 on the first row focuses a fixed view instead.
 * Any other mode treats index as a profile id.
 */
package app.portal.ui;

import android.view.View;
import android.widget.ListView;

public final class FocusRunnable implements Runnable {
    public final int mode;
    public final ProfileHost owner;
    /**
     * A list position in modes 0 and 1, a profile id in the other mode.
     */
    public final int index;

    public FocusRunnable(ProfileHost profileHost, int index, int mode) {
        this.mode = mode;
        this.owner = profileHost;
        this.index = index;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                int size = this.owner.profiles.size();
                int currentIndex = this.index;
                int lastIndex = size - 1;
                // Moves only if a row exists below: with 5 profiles the last index is 4, so index
                // 3 moves to 4 and index 4 stays.
                if (currentIndex < lastIndex) {
                    int nextIndex = currentIndex + 1;
                    ListView listView2 = (ListView) this.owner.screen.findViewById(2131362553);
                    if (listView2 != null) {
                        listView2.setSelection(nextIndex);
                        // The focus step is posted so it runs after the list has handled the new
                        // selection and its row views are in place.
                        listView2.post(new ListScrollFocusRunnable(listView2, nextIndex, 1));
                        return;
                    }
                    return;
                }
                return;
            case 1:
                int selectedIndex = this.index;
                // From index 2 the selection moves to 1; at index 0 focus goes to a view outside
                // the list.
                if (selectedIndex > 0) {
                    int previousIndex = selectedIndex - 1;
                    ListView listView3 = (ListView) this.owner.screen.findViewById(2131362553);
                    if (listView3 != null) {
                        listView3.setSelection(previousIndex);
                        listView3.post(new ListScrollFocusRunnable(listView3, previousIndex, 0));
                        return;
                    }
                    return;
                }
                View findViewById = this.owner.screen.findViewById(2131361954);
                if (findViewById != null) {
                    findViewById.requestFocus();
                    return;
                }
                return;
            default:
                int profileId = this.index;
                ProfileHost profileHost = this.owner;
                profileHost.getClass();
                // Any failure in the delete is swallowed. The sync confirmation runs this mode in
                // line, before it opens the profile.
                try {
                    profileHost.database.deleteProfileContent(profileId);
                    return;
                } catch (Exception unused) {
                    return;
                }
        }
    }
}
