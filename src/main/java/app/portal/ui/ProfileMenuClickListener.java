/*
 * Handles the action buttons of a profile row, chosen by mode: 0 opens the profile, 1 asks to
 * resync, 2 opens an edit form, and any other value asks to delete. The resync dialog uses
 * ProfileDialogClickListener mode 0 and the delete dialog uses mode 1, so those numbers stay
 * paired. Every branch reads the row from the item map by string keys such as "name" and "id".
 */
package app.portal.ui;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.portal.handlers.ProfileSaveListener;
import com.zallavo.iptvnova.portal.ProfileActivity;

import java.util.HashMap;

public final class ProfileMenuClickListener implements View.OnClickListener {
    public final int mode;
    public final ProfileHost owner;
    public final HashMap item;

    public ProfileMenuClickListener(ProfileHost profileHost, HashMap hashMap, int mode) {
        this.mode = mode;
        this.owner = profileHost;
        this.item = hashMap;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                ProfileHost profileHost = this.owner;
                // A missing "name" is concatenated as "null" in the message; the toast is short
                // (0).
                Toast.makeText(profileHost.activity, "Connexion à " + ((String) this.item.get("name")) + "...", 0).show();
                profileHost.screen.selectProfile(this.item);
                return;
            case 1:
                ProfileHost profileHost2 = this.owner;
                // The sync dialog passes the same item map on, so the confirm handler reads its
                // "id" key.
                AlertDialog.Builder syncDialog = new AlertDialog.Builder(profileHost2.activity).setTitle("Synchroniser").setMessage("Voulez-vous synchroniser (recharger) le contenu de « " + ((String) this.item.get("name")) + " » ? L'ancien contenu sera effacé.").setPositiveButton("Synchroniser", new ProfileDialogClickListener(profileHost2, this.item, 0));
                // A null negative listener makes "Annuler" close the dialog without doing
                // anything.
                syncDialog.setNegativeButton("Annuler", null).show();
                return;
            case 2:
                ProfileActivity profileActivity = this.owner.screen;
                profileActivity.getClass();
                // The edit dialog is built on the profile screen itself, using the androidx
                // builder rather than the platform one used by the other branches.
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(profileActivity);
                builder.setTitle("Modifier le profil");
                View dialogView = LayoutInflater.from(profileActivity).inflate(2131558479, null);
                builder.setView(dialogView);
                EditText nameInput = (EditText) dialogView.findViewById(2131362311);
                EditText usernameInput = (EditText) dialogView.findViewById(2131362315);
                EditText passwordInput = (EditText) dialogView.findViewById(2131362312);
                EditText urlInput = (EditText) dialogView.findViewById(2131362314);
                EditText typeInput = (EditText) dialogView.findViewById(2131362313);
                HashMap hashMap = this.item;
                // Each field is filled from the map's string values; a missing key gives null,
                // which setText shows as empty text.
                nameInput.setText((CharSequence) hashMap.get("name"));
                usernameInput.setText((CharSequence) hashMap.get("username"));
                passwordInput.setText((CharSequence) hashMap.get("password"));
                urlInput.setText((CharSequence) hashMap.get("url"));
                typeInput.setText((CharSequence) hashMap.get("type"));
                // ProfileSaveListener takes the inputs as name, type, username, password, url,
                // which is not the order they are looked up above.
                builder.setPositiveButton("Enregistrer", new ProfileSaveListener(profileActivity, hashMap, nameInput, typeInput, usernameInput, passwordInput, urlInput));
                builder.setNegativeButton("Annuler", null);
                builder.show();
                return;
            default:
                ProfileHost profileHost3 = this.owner;
                // The profile is deleted only after this confirmation, through
                // ProfileDialogClickListener mode 1.
                AlertDialog.Builder deleteDialog = new AlertDialog.Builder(profileHost3.activity).setTitle("Supprimer le profil").setMessage("Supprimer « " + ((String) this.item.get("name")) + " » définitivement ?").setPositiveButton("Supprimer", new ProfileDialogClickListener(profileHost3, this.item, 1));
                deleteDialog.setNegativeButton("Annuler", null).show();
                return;
        }
    }
}
