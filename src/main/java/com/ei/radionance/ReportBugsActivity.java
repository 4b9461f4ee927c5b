/*
 * Collects a bug title and details and posts them to a report endpoint as JSON. init checks both
 * fields in turn and then the network before calling sendBugReport. sendBugReport builds an object
 * with action "add", the title prefixed by the stored chat username, and the details. The OkHttp
 * call is enqueued asynchronously, and its callbacks switch to the UI thread to show a success or
 * error dialog. Closing either dialog finishes the activity.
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

import com.ei.radionance.databinding.ActivityReportBugsBinding;
import com.ei.radionance.preferences.PreferenceManager;
import com.ei.radionance.utils.Network;
import com.ei.radionance.utils.Globals;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportBugsActivity extends AppCompatActivity {
    private ActivityReportBugsBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        binding = ActivityReportBugsBinding.inflate(getLayoutInflater());
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        init();
    }

    private void init() {
        setSupportActionBar(binding.toolbar);
        getWindow().setNavigationBarColor(getColor(R.color.primaryColorDark));

        // The title is checked first and returns early, so with both fields empty only the title
        // error shows. The details error appears only once a title is entered.
        binding.btnSend.setOnClickListener(v -> {
            String title = binding.etTitle.getText().toString().strip();
            if (title.isEmpty()) {
                binding.etTitle.setError("Please enter a title");
                return;
            }

            String details = binding.etDetails.getText().toString().strip();
            if (details.isEmpty()) {
                binding.etDetails.setError("Please enter bug details");
                return;
            }

            if (Network.isNetworkConnected()) {
                sendBugReport(title, details);
            } else {
                showErrorDialog("Offline", "No internet connection");
            }
        });
    }

    public void sendBugReport(String title, String details) {
        OkHttpClient client = new OkHttpClient();

        JSONObject json = new JSONObject();
        // The stored username is joined as-is, so username "nick" and title "Crash on start" give
        // "nick: Crash on start".
        String username = new PreferenceManager(this).getString("chat_username");
        // If a put throws, the method returns without sending a request or showing any dialog.
        try {
            json.put("action", "add");
            json.put("title", username + ": " + title);
            json.put("details", details);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // The JSON text is sent as the request body with the UTF-8 charset named in the media
        // type.
        RequestBody body = RequestBody.create(
                json.toString(), MediaType.parse("application/json; charset=utf-8")
        );

        Request request = new Request.Builder()
                .url(Globals.remote("https://server.example/apps/web/radionance/admin/app_errors/manage_reports.php"))
                .post(body)
                .build();

        // Runs on an OkHttp worker thread, so each UI update goes through runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                e.printStackTrace();
                runOnUiThread(() -> showErrorDialog("Connection failed", "Could not connect to server."));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() reads the whole body and closes the response.
                    String responseData = response.body().string();
                    Log.d("REPORT_RESPONSE", responseData);
                    runOnUiThread(() -> showSentDialog());
                } else {
                    // code() still works after close because the status line was already read. The
                    // dialog is only posted to the UI thread here, so the log line runs without
                    // waiting for it.
                    response.close();
                    runOnUiThread(() -> showErrorDialog("Server error", "Could not send report."));
                    Log.e("REPORT_ERROR", "Error al enviar: " + response.code());
                }
            }
        });
    }

    @SuppressLint("InflateParams")
    private void showSentDialog() {
        // The dialog cannot be cancelled, so its Close button, which finishes the activity, is the
        // only way to leave it.
        AlertDialog dialog = new MaterialAlertDialogBuilder(this)
                .setTitle("Report sent")
                .setMessage(Html.fromHtml("<b>Your report was sent successfully.</b><br>" +
                        "Thank you for your help. We will review it soon.", Html.FROM_HTML_MODE_LEGACY))
                .setCancelable(false)
                .setPositiveButton("Close", (dialogInterface, i) -> finish())
                .create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getColor(R.color.primaryColorLight));
    }

    @SuppressLint("InflateParams")
    private void showErrorDialog(String title, String message) {
        // Failure and offline dialogs also finish on Close, so the typed title and details are
        // discarded.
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
            // The home item finishes the activity directly; all other items go to the default
            // handling.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
