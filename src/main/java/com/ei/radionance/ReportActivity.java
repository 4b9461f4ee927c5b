/*
 * Lets the user report another chat user to a server. The caller passes a "userInfo" extra, and
 * its text before the first '|' is shown as the user name. On send, the trimmed reason must be
 * non-empty and the network connected. Then reportUser posts the whole userInfo string and the
 * reason as form fields through OkHttp. Callbacks run off the main thread and switch to it to show
 * a success or error dialog, and closing either dialog finishes the activity.
 */
package com.ei.radionance;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ei.radionance.databinding.ActivityReportBinding;
import com.ei.radionance.utils.Network;
import com.ei.radionance.utils.Globals;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ReportActivity extends AppCompatActivity {
    private ActivityReportBinding binding;
    /**
     * Only the part of userInfo before the first '|'. It is used in the label and in the success
     * message.
     */
    String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        binding = ActivityReportBinding.inflate(getLayoutInflater());
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        init();
    }

    private void init() {
        setSupportActionBar(binding.toolbar);
        getWindow().setNavigationBarColor(getColor(R.color.primaryColorDark));

        // The "userInfo" extra must be present. The pipe is escaped because split takes a regex,
        // so "nick|123" yields "nick", and a string with no pipe is used whole.
        String userInfo = getIntent().getStringExtra("userInfo");
        userName = userInfo.split("\\|")[0];
        binding.tvUser.setText(userName);

        binding.btnSend.setOnClickListener(v -> {
            // strip removes leading and trailing whitespace, so a reason made only of spaces
            // counts as empty.
            String reason = binding.etReason.getText().toString().strip();
            if (reason.isEmpty()) {
                binding.etReason.setError("Please enter a reason");
                return;
            }

            if (Network.isNetworkConnected()) {
                // Sends the full userInfo, not only userName, so the server receives every field
                // after the pipe as well.
                reportUser(userInfo, reason);
            } else {
                showErrorDialog("Offline", "No internet connection");
            }
        });
    }

    public void reportUser(String userInfo, String reason) {
        OkHttpClient client = new OkHttpClient();

        FormBody formBody = new FormBody.Builder()
                .add("user", userInfo)
                .add("reason", reason)
                .build();

        Request request = new Request.Builder()
                .url(Globals.remote("https://server.example/apps/android/radionance/chat/report_user.php"))
                .post(formBody)
                .build();

        // enqueue runs the request on an OkHttp worker thread. Dialogs must therefore be shown
        // through runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                e.printStackTrace();
                runOnUiThread(() -> showErrorDialog("Connection failed", "Could not connect to server."));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() reads the whole body and closes the response. The error branch
                    // closes the response explicitly instead.
                    String responseData = response.body().string();
                    Log.d("ReportUser", "Respuesta: " + responseData);
                    runOnUiThread(() -> showSentDialog());
                } else {
                    response.close();
                    runOnUiThread(() -> showErrorDialog("Server error", "Could not send report."));
                }
            }
        });
    }

    @SuppressLint("InflateParams")
    private void showSentDialog() {
        // The message is parsed as HTML, so escapeHtml stops markup in userName from being
        // rendered. The dialog cannot be cancelled, so Close, which finishes the activity, is the
        // only way out.
        AlertDialog dialog = new MaterialAlertDialogBuilder(this)
                .setTitle("Report sent")
                .setMessage(Html.fromHtml("<b>Your report was sent successfully.</b><br>" +
                        "Thank you for your contribution. We will review it and ban " + Html.escapeHtml(userName) +
                        " if necessary.", Html.FROM_HTML_MODE_LEGACY))
                .setCancelable(false)
                .setPositiveButton("Close", (dialogInterface, i) -> finish())
                .create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getColor(R.color.primaryColorLight));
    }

    @SuppressLint("InflateParams")
    private void showErrorDialog(String title, String message) {
        // Error dialogs also finish the activity, so being offline or a failed request ends the
        // screen and discards the typed reason.
        AlertDialog dialog = new MaterialAlertDialogBuilder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Close", (dialogInterface, i) -> finish())
                .create();

        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getColor(R.color.primaryColorLight));
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home item finishes the activity directly instead of going through onBackPressed.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
