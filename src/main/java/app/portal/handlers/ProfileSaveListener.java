/*
 * Saves an edited profile when a dialog button is clicked. The profile's row id is read from the
 * map under "id", and the five input fields are written to the database in one update call. A
 * short toast is then shown and the profile list is reloaded.
 */
package app.portal.handlers;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.zallavo.iptvnova.portal.ProfileActivity;

import java.util.HashMap;

public final class ProfileSaveListener implements DialogInterface.OnClickListener {
    public final ProfileActivity activity;
    public final HashMap values;
    public final EditText nameInput;
    public final EditText urlInput;
    public final EditText usernameInput;
    public final EditText passwordInput;
    public final EditText extraInput;

    public ProfileSaveListener(ProfileActivity activity, HashMap values, EditText nameInput, EditText urlInput, EditText usernameInput, EditText passwordInput, EditText extraInput) {
        this.activity = activity;
        this.values = values;
        this.nameInput = nameInput;
        this.urlInput = urlInput;
        this.usernameInput = usernameInput;
        this.passwordInput = passwordInput;
        this.extraInput = extraInput;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        ProfileActivity activity = this.activity;
        // The id is stored as a String, and parseInt throws NumberFormatException if it is null or
        // not numeric, so nothing is saved in that case.
        String id = (String) values.get("id");
        activity.db.updateProfile(Integer.parseInt(id), nameInput.getText().toString(), urlInput.getText().toString(),
                usernameInput.getText().toString(), passwordInput.getText().toString(), extraInput.getText().toString());
        Toast.makeText(activity, "Profil mis \u00e0 jour", 0).show();
        // This runs after the update so that the reload reads the changed row.
        activity.loadProfiles();
    }
}
