/*
 * Opens the app's secondary screens (help, settings, bug and user reports, libraries, clock and
 * game) and checks what each shows, stores or sends. Remote pages and reports go to the address in
 * the radionance.server system property, which StubServer.start points at the stub. The tests read
 * the stub's /stub/received record to see what was posted. Screens are reached by a menu item or
 * button from a running activity through startNext, or built directly with
 * Robolectric.buildActivity when only their own behaviour matters. The server property and the
 * default time zone are restored in finally blocks.
 */
package com.ei.radionance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ei.radionance.models.RadioStation;
import com.ei.radionance.preferences.PreferenceManager;
import com.ei.radionance.sqlite.RecentlyPlayedDB;
import com.ei.radionance.utils.Globals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ScreensTest extends AppTest {
    /**
     * Builds the URL the app is expected to load, for example help("chat-help.html") gives the
     * server address followed by /apps/android/radionance/help/chat-help.html.
     */
    private static String help(String page) {
        return System.getProperty("radionance.server") + "/apps/android/radionance/help/" + page;
    }

    /**
     * Asserts that the WebView is shown before returning the URL Robolectric recorded as last
     * loaded, so a screen showing its offline layout fails here.
     */
    private static String loaded(HelpActivity help) {
        WebView web = help.findViewById(R.id.webView);
        assertEquals(View.VISIBLE, web.getVisibility());
        return shadowOf(web).getLastLoadedUrl();
    }

    private SettingsActivity settings() {
        // Builds a fresh SettingsActivity on each call, so a second call reads what the first one
        // stored.
        return Robolectric.buildActivity(SettingsActivity.class).setup().visible().get();
    }

    @Test
    public void helpLoadsTheGeneralOrChatPage() throws Exception {
        MainActivity activity = startMain();
        toolbarItem(activity, activity.findViewById(R.id.toolbar), R.id.miToolbarHelp);
        assertEquals(help("help.html"), loaded(startNext(activity, HelpActivity.class)));
        // The stub's copy of the page is fetched to confirm the URL serves content with the
        // expected text.
        assertTrue(StubServer.get("/apps/android/radionance/help/help.html").contains("Radionance help"));

        SettingsActivity settings = settings();
        settings.findViewById(R.id.btnGetHelp).performClick();
        assertEquals(help("help.html"), loaded(startNext(settings, HelpActivity.class)));

        // Chat help loads its own page, chat-help.html, rather than the general one.
        ChatActivity chat = open(ChatActivity.class, null);
        toolbarItem(chat, chat.findViewById(R.id.toolbar), R.id.miChatHelp);
        assertEquals(help("chat-help.html"), loaded(startNext(chat, HelpActivity.class)));
        assertTrue(StubServer.get("/apps/android/radionance/help/chat-help.html").contains("Chat help"));
    }

    @Test
    @Config(shadows = ShadowNetwork.class, instrumentedPackages = "com.ei.radionance.utils")
    public void helpOfflineShowsTheNoInternetLayoutAndReloads() {
        // The flag is static, so it is set back to true before the reload and stays true for later
        // tests.
        ShadowNetwork.connected = false;
        // The intent asks for helpSection general, which the final check shows loads help.html.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class).putExtra("helpSection", "general");
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, help.findViewById(R.id.layoutNoInternet).getVisibility());
        assertEquals(View.GONE, help.findViewById(R.id.webView).getVisibility());
        ShadowNetwork.connected = true;
        help.findViewById(R.id.btnReload).performClick();
        assertEquals(View.GONE, help.findViewById(R.id.layoutNoInternet).getVisibility());
        assertEquals(help("help.html"), loaded(help));
    }

    @Test
    public void settingsSwitchesAndPickerPersistAndHistoryOffClearsRecent() {
        MainActivity activity = startMain();
        toolbarItem(activity, activity.findViewById(R.id.toolbar), R.id.miToolbarAbout);
        SettingsActivity settings = startNext(activity, SettingsActivity.class);
        RadioStation station = new RadioStation();
        station.setName("Smooth Jazz Lounge");
        // One recent entry is saved first so that clearing by the history switch can be seen
        // later.
        new RecentlyPlayedDB(settings).saveToRecentlyPlayed(station);

        // Each switch is clicked once from its unchecked default, and the reopened settings screen
        // must find every one of them checked.
        int[] switches = {R.id.switchEnablePlaybackHistory, R.id.switchPauseOnHeadphonesDisconnect, R.id.switchGetDevUpdates, R.id.switchDownloadArtworks};
        for (int id : switches) settings.findViewById(id).performClick();
        AutoCompleteTextView picker = settings.findViewById(R.id.dropdownMaxRecentStations);
        assertEquals("10", picker.getText().toString());
        // Choosing position 2 of the picker stores 15 in place of the default 10.
        picker.getOnItemClickListener().onItemClick(null, null, 2, 2);
        assertEquals(15, new PreferenceManager(settings).getMaxRecentStations());

        settings = settings();
        for (int id : switches) assertTrue(((CompoundButton) settings.findViewById(id)).isChecked());
        assertEquals("15", ((AutoCompleteTextView) settings.findViewById(R.id.dropdownMaxRecentStations)).getText().toString());
        // Turning history on keeps the entry saved earlier; turning it off deletes it and hides
        // the max-recent setting.
        assertEquals(1, new RecentlyPlayedDB(settings).getRecentlyPlayedCount());
        settings.findViewById(R.id.switchEnablePlaybackHistory).performClick();
        assertEquals(0, new RecentlyPlayedDB(settings).getRecentlyPlayedCount());
        assertEquals(View.GONE, settings.findViewById(R.id.layoutMaxRecentStations).getVisibility());
    }

    @Test
    public void thePlaybackHistorySwitchKeepsItsOwnKey() {
        MainActivity activity = startMain();
        RecyclerView trending = list(activity.getWindow().getDecorView(), R.id.recyclerView);
        // History is enabled, then a favorite is added from a station's menu; the stored switch
        // value must survive that and a relaunch unchanged.
        settings().findViewById(R.id.switchEnablePlaybackHistory).performClick();
        // Station menus still offer favorites, and the app's next open keeps the switch on.
        stationMenu(row(trending, 0), R.id.miAddFavorite);
        // The run lets the favorite be written before the main screen is torn down and started
        // again.
        Host.run(200);
        main.pause().stop().destroy();
        startMain();
        assertTrue(((CompoundButton) settings().findViewById(R.id.switchEnablePlaybackHistory)).isChecked());
    }

    @Test
    public void settingsButtonsOpenTheirScreensAndPages() {
        SettingsActivity settings = settings();
        // Each row pairs a button id with the activity class its click must start; they are
        // compared by class name.
        Object[][] buttons = {
                {R.id.btnExcludedStations, ExcludedStationsActivity.class},
                {R.id.btnReportBugs, ReportBugsActivity.class},
                {R.id.btnLibsUsed, LibsInfoActivity.class},
        };
        for (Object[] b : buttons) {
            settings.findViewById((Integer) b[0]).performClick();
            assertEquals(((Class<?>) b[1]).getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
        // Link buttons start an intent whose data is the matching Globals link.
        settings.findViewById(R.id.btnLegalInfo).performClick();
        assertEquals(Globals.appLegalInfoLink, shadowOf(settings).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.btnTelegramGroup).performClick();
        assertEquals(Globals.telegramGroupLink, shadowOf(settings).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.btnOpenBatterySettings).performClick();
        // Only that the action contains BATTERY is checked, so any battery settings action passes.
        assertTrue(shadowOf(settings).getNextStartedActivity().getAction().contains("BATTERY"));
        settings.findViewById(R.id.btnMoreAppInfo).performClick();
        Intent info = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        // App details open for this app's own package, built as a package: URI.
        assertEquals(Uri.fromParts("package", "com.ei.radionance", null), info.getData());

        settings.findViewById(R.id.btnRestartApp).performClick();
        // The relaunch ends the process after 2 seconds; the test stops short of it.
        confirm();
        // After confirming, the dialog shows Restarting... and its positive button is hidden.
        assertTrue(shows(dialog().getWindow().getDecorView(), "Restarting..."));
        assertEquals(View.GONE, dialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).getVisibility());
    }

    private ReportBugsActivity reportBugs() {
        return Robolectric.buildActivity(ReportBugsActivity.class).setup().visible().get();
    }

    @Test
    public void aBugReportNeedsTitleAndDetailsAndReachesTheServer() throws Exception {
        // The chat username is stored before the screen starts and becomes the prefix of the title
        // that is sent, as in "username: Player stops".
        new PreferenceManager(RuntimeEnvironment.getApplication()).putString("chat_username", "dana");
        ReportBugsActivity report = reportBugs();
        EditText title = report.findViewById(R.id.etTitle);
        EditText details = report.findViewById(R.id.etDetails);
        report.findViewById(R.id.btnSend).performClick();
        // Empty fields are reported on their EditText one at a time, title before details.
        assertEquals("Please enter a title", title.getError().toString());
        title.setText("Player stops");
        report.findViewById(R.id.btnSend).performClick();
        assertEquals("Please enter bug details", details.getError().toString());
        details.setText("It stops after a minute");
        report.findViewById(R.id.btnSend).performClick();
        // The result dialog is waited for rather than expected as soon as the click returns.
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null, 10000));
        assertEquals("Report sent", ((TextView) dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The stub answers with everything it has received as JSON; the last entry of reports
        // belongs to this test.
        JSONArray reports = new JSONObject(StubServer.get("/stub/received")).getJSONArray("reports");
        JSONObject last = reports.getJSONObject(reports.length() - 1);
        assertEquals("dana: Player stops", last.getString("title"));
        assertEquals("It stops after a minute", last.getString("details"));
        // Confirming the Report sent dialog finishes the screen.
        confirm();
        assertTrue(report.isFinishing());
    }

    @Test
    public void aBugReportTheServerRefusesShowsTheError() {
        String server = System.getProperty("radionance.server");
        // Appending /refused sends the request to a path the stub refuses; the finally block
        // restores the address so later tests reach the stub normally.
        System.setProperty("radionance.server", server + "/refused");
        try {
            ReportBugsActivity report = reportBugs();
            ((EditText) report.findViewById(R.id.etTitle)).setText("Crash");
            ((EditText) report.findViewById(R.id.etDetails)).setText("On start");
            report.findViewById(R.id.btnSend).performClick();
            assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null, 10000));
            assertEquals("Could not send report.", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        } finally {
            System.setProperty("radionance.server", server);
        }
    }

    @Test
    public void aUserReportNeedsAReasonAndPostsTheUserInfo() throws Exception {
        // userInfo is pipe-separated; its first field is shown as the user, and the whole string
        // is posted unchanged as user.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class).putExtra("userInfo", "bob|abc123|1700000000");
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().visible().get();
        assertEquals("bob", ((TextView) report.findViewById(R.id.tvUser)).getText().toString());
        EditText reason = report.findViewById(R.id.etReason);
        // A reason made only of spaces counts as empty.
        reason.setText("   ");
        report.findViewById(R.id.btnSend).performClick();
        assertEquals("Please enter a reason", reason.getError().toString());
        reason.setText("Spam links");
        report.findViewById(R.id.btnSend).performClick();
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null, 10000));
        // The confirmation names the user being reported.
        assertTrue(((TextView) dialog().findViewById(android.R.id.message)).getText().toString().contains("ban bob if necessary"));
        JSONArray reports = new JSONObject(StubServer.get("/stub/received")).getJSONArray("userReports");
        JSONObject last = reports.getJSONObject(reports.length() - 1);
        assertEquals("bob|abc123|1700000000", last.getString("user"));
        assertEquals("Spam links", last.getString("reason"));
    }

    @Test
    public void librariesClockAndGameScreens() {
        LibsInfoActivity libs = Robolectric.buildActivity(LibsInfoActivity.class).setup().get();
        String listed = ((TextView) libs.findViewById(R.id.tvLibsInfo)).getText().toString();
        // The libraries text must list both Retrofit and Socket.IO Client.
        assertTrue(listed.contains("Retrofit") && listed.contains("Socket.IO Client"));

        ClockActivity clock = Robolectric.buildActivity(ClockActivity.class).setup().get();
        TextView time = clock.findViewById(R.id.clockTextView);
        assertEquals(ResourcesCompat.getFont(clock, R.font.digital_7), time.getTypeface());
        List<Integer> colors = List.of(clock.getColor(R.color.clockRed), clock.getColor(R.color.clockGreen),
                clock.getColor(R.color.clockBlue), clock.getColor(R.color.clockOrange));
        // The clock shows two-digit hours and minutes followed by a marker, in one of the four
        // clock colours.
        assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d \\S+"));
        assertTrue(colors.contains(time.getCurrentTextColor()));
        // Clearing the text and then advancing the main looper 60 seconds means the checks pass
        // only if the clock redraws itself on a timer.
        time.setText("");
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d \\S+"));
        assertTrue(colors.contains(time.getCurrentTextColor()));
        // In the afternoon the hour beside its AM/PM marker counts on a 12-hour dial.
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        int utcHour = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour();
        // Chooses an offset that puts local time at 15:xx: with a UTC hour of 10, (15 - 10 + 24) %
        // 24 = 5 gives GMT+5:00 and 10 + 5 = 15, so the next tick must read 03, or 04 if the hour
        // turns during the minute that is advanced.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("GMT+" + (15 - utcHour + 24) % 24 + ":00"));
        try {
            ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
            assertTrue(time.getText().toString().matches("0[34]:\\d\\d \\S+"));
        } finally {
            java.util.TimeZone.setDefault(zone);
        }

        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The game screen asks for landscape and stays open after setup.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
        assertFalse(game.isFinishing());
    }
}
