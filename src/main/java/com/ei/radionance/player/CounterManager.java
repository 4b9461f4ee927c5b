package com.ei.radionance.player;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.ei.radionance.utils.Globals;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reports this listener to the web player's listener counter. The action is "incr" on open,
 * "decr" on close and "heartbeat" while open; the server answers the current count as
 * {"count": N}. Callbacks run on the main thread, because callers touch views.
 */
public class CounterManager {
    private static final String COUNTER_URL = "https://radio.example/apps/web/radionance/web-player/listeners.php";
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface CounterCallback {
        void onSuccess(int users);
        void onError(Exception e);
    }

    public static void updateCounter(String action, CounterCallback callback) {
        updateCounter(COUNTER_URL, action, callback);
    }

    /**
     * Posts the action to the counter at counterUrl; ChatOnlineCounterManager uses it for the chat.
     */
    public static void updateCounter(String counterUrl, String action, CounterCallback callback) {
        Request request = new Request.Builder()
                .url(Globals.remote(counterUrl))
                .header("User-Agent", "Mozilla/5.0 (Android)")
                .post(new FormBody.Builder().add("action", action).build())
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                mainHandler.post(() -> callback.onError(e));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try (response) {
                    if (!response.isSuccessful()) throw new IOException("HTTP error code: " + response.code());
                    int count = new JSONObject(response.body().string()).getInt("count");
                    mainHandler.post(() -> callback.onSuccess(count));
                } catch (Exception e) {
                    mainHandler.post(() -> callback.onError(e));
                }
            }
        });
    }
}
