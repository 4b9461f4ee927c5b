/*
 * Displays an online help page in a WebView, chosen by an optional helpSection intent extra that
 * defaults to general. onCreate stores the section and calls checkInternetAndLoad, which the
 * reload button also calls. That method shows a progress bar, then either loads the page through
 * loadHelpPage or reveals the no-connection layout. loadHelpPage configures the WebView, routes
 * mailto links to an email app and maps the section to one of two URLs passed through
 * Globals.remote.
 */
package com.ei.radionance;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.ei.radionance.databinding.ActivityHelpBinding;
import com.ei.radionance.utils.Network;
import com.ei.radionance.utils.Globals;

import java.util.Objects;

public class HelpActivity extends AppCompatActivity {
    private ActivityHelpBinding binding;
    /**
     * Default section. onCreate overwrites it from the intent extra when one is present.
     */
    private String helpSection = "general";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        binding = ActivityHelpBinding.inflate(getLayoutInflater());
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        setSupportActionBar(binding.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        Window window = getWindow();
        window.setNavigationBarColor(ContextCompat.getColor(this,R.color.surfaceColor));

        // check if we have a specific help section set
        Intent intent = getIntent();
        // The extra is checked for null before use, so a missing extra leaves the section as
        // general.
        if (intent != null && intent.getStringExtra("helpSection") != null) {
            helpSection = intent.getStringExtra("helpSection");
        }
        else {
            helpSection = "general";
        }

        // Retrying reuses the same section read from the intent.
        binding.btnReload.setOnClickListener(v -> {
            checkInternetAndLoad(helpSection);
        });
        checkInternetAndLoad(helpSection);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding = null;
    }

    /**
     * Every call starts from the loading state and resets the message text, because loadHelpPage
     * may have replaced it with the error text on an earlier attempt.
     */
    private void checkInternetAndLoad(String helpSection){
        binding.pbLoading.setVisibility(View.VISIBLE);
        binding.webView.setVisibility(View.GONE);
        binding.layoutNoInternet.setVisibility(View.GONE);
        binding.tvNoInternet.setText("No internet connection");
        // When this is false loadHelpPage is never reached, so the progress bar is hidden here
        // instead of in its finally block.
        boolean isConnected = Network.isNetworkConnected();
        if(isConnected){
            loadHelpPage(helpSection);
        }
        else{
            binding.pbLoading.setVisibility(View.GONE);
            binding.webView.setVisibility(View.GONE);
            binding.layoutNoInternet.setVisibility(View.VISIBLE);
        }
    }

    private void loadHelpPage(String helpSection){
        // Any exception while configuring the WebView or starting the load switches to the error
        // message, and finally hides the progress bar on both paths. loadUrl only starts loading,
        // so failures while the page loads later are not caught here.
        try{
            WebSettings webSettings = binding.webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);

            binding.webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // mailto links go to an email app through ACTION_SENDTO with the URL as data.
                    // Returning true stops the WebView from trying to load them itself.
                    if (url.startsWith("mailto:")) {
                        // Handle mailto: links
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                        emailIntent.setData(Uri.parse(url));

                        try {
                            startActivity(emailIntent);
                        } catch (ActivityNotFoundException e) {
                            // Without an app that accepts ACTION_SENDTO, startActivity throws, and
                            // this toast is shown instead.
                            Toast.makeText(HelpActivity.this, "No email client installed", Toast.LENGTH_SHORT).show();
                        }
                        return true; // Indicate the URL has been handled
                    }
                    return false; // Let WebView handle normal links
                }
            });

            // The section picks one of two pages. The WebView is made visible as soon as the load
            // starts, not when it finishes.
            if(Objects.equals(helpSection, "general")){
                binding.webView.loadUrl(Globals.remote("https://help.example/apps/android/radionance/help/help.html"));
            }
            else if(Objects.equals(helpSection, "chat_help")){
                binding.webView.loadUrl(Globals.remote("https://help.example/apps/android/radionance/help/chat-help.html"));
            }
            binding.webView.setVisibility(View.VISIBLE);
            binding.layoutNoInternet.setVisibility(View.GONE);
        }
        catch (Exception ex){
            binding.webView.setVisibility(View.GONE);
            binding.layoutNoInternet.setVisibility(View.VISIBLE);
            binding.tvNoInternet.setText("Error loading help page");
        }
        finally {
            binding.pbLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed(); // Navigate back when the Up button is clicked
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
