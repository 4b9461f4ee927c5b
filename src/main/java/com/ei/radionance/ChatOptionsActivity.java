/*
 * Shows the chat settings screen, tying three switches to stored boolean preferences and giving a
 * button that wipes the chat database after confirmation. onCreate sets up the layout, the toolbar
 * and the PreferenceManager, then calls getSavedOptions. getSavedOptions reads each stored value
 * into its switch before attaching that switch's listener, so restoring the saved state does not
 * write anything back. The vibrate switch depends on a runtime permission: when the permission is
 * missing it asks for it under request code 12, and onRequestPermissionsResult stores the switch
 * state only once the grant arrives.
 */
package com.ei.radionance;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ei.radionance.databinding.ActivityChatOptionsBinding;
import com.ei.radionance.preferences.PreferenceManager;
import com.ei.radionance.sqlite.ChatDB;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class ChatOptionsActivity extends AppCompatActivity {
    private ActivityChatOptionsBinding binding;
    private PreferenceManager preferenceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        binding = ActivityChatOptionsBinding.inflate(getLayoutInflater());
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        setSupportActionBar(binding.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        Window window = getWindow();
        window.setNavigationBarColor(ContextCompat.getColor(this,R.color.primaryColorDark));

        // Must exist before getSavedOptions, which reads and writes every switch state through it.
        preferenceManager = new PreferenceManager(this);
        getSavedOptions();

    }

    /**
     * Each switch is set from its stored key first and given its listener afterwards. Reversing
     * that order would fire the listener during setup and rewrite the value just read.
     */
    private void getSavedOptions(){
        // switch_mute_sounds
        boolean mute_chat_sounds = preferenceManager.getBoolean("mute_chat_sounds");
        binding.switchMuteSounds.setChecked(mute_chat_sounds);
        binding.switchMuteSounds.setOnCheckedChangeListener((buttonView, isChecked) -> {
            preferenceManager.putBoolean("mute_chat_sounds", isChecked);
        });

        // switch_control_playback
        boolean control_playback = preferenceManager.getBoolean("chat_control_playback");
        binding.switchControlPlayback.setChecked(control_playback);
        binding.switchControlPlayback.setOnCheckedChangeListener((buttonView, isChecked) -> {
            preferenceManager.putBoolean("chat_control_playback", isChecked);
        });

        // switch_vibrate_on_mention
        boolean vibrate_on_mention = preferenceManager.getBoolean("chat_vibrate_on_mention");
        binding.switchVibrateOnMention.setChecked(vibrate_on_mention);
        // The new state is saved right away only if VIBRATE is already granted. Otherwise the
        // switch keeps its new position unsaved until onRequestPermissionsResult handles the
        // answer.
        binding.switchVibrateOnMention.setOnCheckedChangeListener((compoundButton, isChecked) -> {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.VIBRATE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Request code 12 is the value that onRequestPermissionsResult matches.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.VIBRATE}, 12);
            }
            else{
                preferenceManager.putBoolean("chat_vibrate_on_mention", isChecked);
            }
        });

        // btn_clear_chat
        binding.btnClearChat.setOnClickListener(v -> {
            // Nothing is deleted unless the user picks Yes. The null listener on No just closes
            // the dialog.
            MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(ChatOptionsActivity.this)
                    .setTitle("Clear chat")
                    .setMessage("Delete all messages? This cannot be undone.")
                    .setPositiveButton("Yes", (dialogInterface, i) -> {
                        // Any exception from opening the database or deleting is caught, so the
                        // screen stays open and an error toast is shown instead.
                        try {
                            ChatDB chatDB = new ChatDB(ChatOptionsActivity.this);
                            chatDB.deleteAllMessages();
                            Toast.makeText(ChatOptionsActivity.this,"All messages deleted",Toast.LENGTH_SHORT).show();
                        } catch (Exception ex) {
                            Toast.makeText(ChatOptionsActivity.this,"Error deleting messages",Toast.LENGTH_SHORT).show();
                            ex.printStackTrace();
                        }
                    })
                    .setNegativeButton("No", null);

            //show the dialog
            AlertDialog alertDialog = dialog.create();
            alertDialog.show();
            // AlertDialog creates its buttons only when the dialog is shown, so the colors are
            // applied after show().
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getColor(R.color.primaryColorLight));
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getColor(R.color.primaryColorLight));
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 12, from the vibrate switch, is handled here.
        if (requestCode == 12) {
            // An empty grantResults array counts as a denial. On a grant, the switch's current
            // position, which is the value the user toggled to, is saved. On a denial nothing is
            // stored, so the saved value stays as it was.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // notify mentions
                preferenceManager.putBoolean("chat_vibrate_on_mention", binding.switchVibrateOnMention.isChecked());
            } else {
                Toast.makeText(this,"Vibration permission denied",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed(); // Navigate back when the Up button is clicked
            return true;
        }
        // Menu items other than Up fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the activity's reference to the inflated views once it is destroyed.
        binding = null;
    }
}
