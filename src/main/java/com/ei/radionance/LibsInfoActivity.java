/*
 * Displays a fixed HTML list of the libraries in use, rendered into a TextView under a toolbar
 * whose home button goes back.
 */
package com.ei.radionance;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.text.HtmlCompat;

public class LibsInfoActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_libs_info);
        TextView tvLibs = findViewById(R.id.tvLibsInfo);
        // Each library is one paragraph: a bold name, a line break, then a one-line description. A
        // new entry should follow the same <p> shape.
        String info = "<p><b>Retrofit</b><br/>Type-safe HTTP client for Android and Java</p>"
                + "<p><b>Gson Converter</b><br/>Converts JSON to Java objects and vice versa for Retrofit</p>"
                + "<p><b>OkHttp Logging Interceptor</b><br/>Logs HTTP request and response data</p>"
                + "<p><b>Glide</b><br/>Efficient image loading and caching library</p>"
                + "<p><b>AndroidSVG</b><br/>Renders SVG files in Android apps</p>"
                + "<p><b>Lifecycle KTX</b><br/>Kotlin extensions for Android Lifecycle components</p>"
                + "<p><b>Media3 ExoPlayer</b><br/>Advanced media playback library from Google</p>"
                + "<p><b>Media3 HLS Extension</b><br/>HTTP Live Streaming support for ExoPlayer</p>"
                + "<p><b>Socket.IO Client</b><br/>Real-time bidirectional communication for chat features</p>"
                + "<p><b>RecyclerView Swipe Decorator</b><br/>Customizes item swipe actions in RecyclerView</p>";

        // Legacy mode separates block elements with two line breaks, so each <p> entry is followed
        // by a blank line.
        tvLibs.setText(HtmlCompat.fromHtml(info, HtmlCompat.FROM_HTML_MODE_LEGACY));

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Registering the toolbar as the action bar is what routes its home button to
        // onOptionsItemSelected.
        setSupportActionBar(toolbar);
        getWindow().setNavigationBarColor(getColor(R.color.primaryColorDark));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The home item is handled as a back press; every other item goes to the default handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
