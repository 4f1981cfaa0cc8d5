package app.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity of the app's screens (login, profiles, home, player, search, see-all lists).
 * It adds nothing to AppCompatActivity but the flag fields the screens' handlers read.
 */
public class ProfileListFragment extends AppCompatActivity {
    /** Flags read by the profile screen's handlers. */
    public static int DEFAULT_FLAGS;
    /** Flag read by the login screen's handlers. */
    public static int defaultFlag;
    /** Flag read by the M3U and Xtream login screens' handlers. */
    public static int DEFAULT_FLAG;
}
