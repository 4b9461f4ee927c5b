package com.ei.radionance;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.media.MediaFormat;

import com.ei.radionance.player.RadioPlayerService;
import com.ei.radionance.utils.Globals;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The host's part, as a device and its user would do it: the stub server as every remote address,
 * java.vm.name reported as "Dalvik" (Retrofit then calls back on the main thread), a pass-through
 * audio/mpeg decoder, RadioPlayerService created and bound, POST_NOTIFICATIONS granted.
 */
public final class Host {
    public static ServiceController<RadioPlayerService> service;

    private Host() { }

    public static void prepare() throws Exception {
        StubServer.start();
        System.setProperty("java.vm.name", "Dalvik");
        Globals.appJustOpened = true;
        MediaFormat format = MediaFormat.createAudioFormat("audio/mpeg", 44100, 1);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("host.mp3.decoder").setIsEncoder(false)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).build()).build());
        ShadowMediaCodec.addDecoder("host.mp3.decoder", new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024, (in, out) -> out.put(in)));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        service = Robolectric.buildService(RadioPlayerService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RadioPlayerService.class),
                service.get().onBind(null));
    }

    /** Ends what a test left running: the service and the statics a process restart would reset. */
    public static void shutdown() {
        if (service != null) service.destroy();
        service = null;
        MainActivity.radioPlayerService = null;
        MainActivity.isConnected = true;
        Globals.appJustOpened = true;
        Globals.searchTerm = "";
    }

    /** An address on this machine where nothing listens, for a server that cannot be reached. */
    public static String closedAddress() throws java.io.IOException {
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    private static String slowFailing;

    /** An address on this machine whose server answers every request, after 300 ms, with 503. */
    public static synchronized String slowFailingAddress() throws java.io.IOException {
        if (slowFailing == null) {
            com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException ignored) { }
                exchange.sendResponseHeaders(503, -1);
                exchange.close();
            });
            server.start();
            slowFailing = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        return slowFailing;
    }

    /** Runs the main looper and lets background threads answer, until the condition holds. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) return true;
            ShadowLooper.idleMainLooper(2, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** Runs the main looper for about ms of real time. */
    public static void run(long ms) {
        waitFor(() -> false, ms);
    }
}
