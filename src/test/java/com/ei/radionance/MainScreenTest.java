/*
 * Robolectric tests of the main screen. They cover start-up views, the notification-permission
 * dialog, announcement notifications, the status-board dialog, the listener counter and heartbeats
 * read back from the stub server's /stub/received tallies, offline behaviour through
 * ShadowNetwork, the exit and restart confirmations, and back handling. AlertDialogViews looks up
 * the status dialog's fields when it is constructed, so every reopened dialog needs a new
 * instance.
 */
package com.ei.radionance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class MainScreenTest extends AppTest {
    private static String subtitle(MainActivity activity) {
        // String.valueOf turns a null subtitle into "null" instead of throwing, so polling
        // comparisons simply fail until it is set.
        return String.valueOf(activity.getSupportActionBar().getSubtitle());
    }

    private static int listeners() throws Exception {
        // Reads the "listeners" entry of the stub's "counters" tally; heartbeats() reads the same
        // entry under "heartbeats".
        return new JSONObject(StubServer.get("/stub/received")).getJSONObject("counters").getInt("listeners");
    }

    private static int heartbeats() throws Exception {
        return new JSONObject(StubServer.get("/stub/received")).getJSONObject("heartbeats").getInt("listeners");
    }

    private static String dialogMessage() {
        return ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void startShowsToolbarDrawerTrendingAndTheBar() {
        MainActivity activity = startMain();
        assertNotNull(MainActivity.radioPlayerService);
        assertEquals("Trending", activity.getSupportActionBar().getTitle().toString());
        // The drawer menu count and the 14 trending rows are fixed expectations; changing the menu
        // or the station data changes them.
        assertEquals(49, ((NavigationView) activity.findViewById(R.id.navigationView)).getMenu().size());
        BottomNavigationView bottom = activity.findViewById(R.id.bottomNavigation);
        assertTrue(bottom.getMenu().getItem(0).isChecked());
        assertEquals(14, list(activity.getWindow().getDecorView(), R.id.recyclerView).getAdapter().getItemCount());
        assertEquals("Start listening to radio", ((TextView) activity.findViewById(R.id.tvStationName)).getText().toString());
        assertEquals("Ready", ((TextView) activity.findViewById(R.id.tvNowPlaying)).getText().toString());
    }

    @Test
    public void withoutNotificationPermissionItAsksAndExitCloses() {
        // Denied before start-up, so the welcome dialog appears, and its negative button finishes
        // the activity.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity activity = startMain();
        assertEquals("Welcome to Radionance", ((TextView) dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    private static View header(MainActivity activity) {
        return ((NavigationView) activity.findViewById(R.id.navigationView)).getHeaderView(0).findViewById(R.id.btnDevNotifications);
    }

    @Test
    public void anAnnouncementIsNotifiedOnceAndShownInUpdates() throws Exception {
        // Started while the feed cannot be reached, so nothing has been received yet.
        String server = System.getProperty("radionance.server");
        // Points the server property at a closed port for the first start so the announcement
        // fetch fails, then restores it after 300 ms so later starts reach the stub.
        System.setProperty("radionance.server", Host.closedAddress());
        MainActivity activity = startMain();
        Host.run(300);
        System.setProperty("radionance.server", server);
        header(activity).performClick();
        assertEquals("Updates\nYou have not received any notifications yet.", dialogMessage());
        press(DialogInterface.BUTTON_NEGATIVE);
        // The first activity is destroyed so the next startMain builds a fresh one that fetches
        // the announcement successfully.
        main.pause().stop().destroy();

        activity = startMain();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(Host.waitFor(() -> shadowOf(manager).getNotification(2) != null, 10000));
        Notification notification = shadowOf(manager).getNotification(2);
        assertEquals("Welcome to Radionance", shadowOf(notification).getContentTitle().toString());
        // Cancelled so that a repost would show up as a non-null notification 2.
        manager.cancel(2);

        // The next poll serves the same announcement: nothing is posted again.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // 10 s of looper time covers the next poll, and 1.5 s of real time lets its answer arrive
        // before the check.
        Host.run(1500);
        assertNull(shadowOf(manager).getNotification(2));

        header(activity).performClick();
        // The updates dialog now lists the announcement as its title and body on separate lines.
        assertEquals("Welcome to Radionance\nNew stations were added this week. Enjoy listening!", dialogMessage());
    }

    private AlertDialogViews openStatus(MainActivity activity) {
        toolbarItem(activity, activity.findViewById(R.id.toolbar), R.id.miToolbarStatus);
        Host.run(100);
        return new AlertDialogViews();
    }

    /**
     * The fields are read from whatever dialog() returns at construction; after the dialog is
     * reopened they point at the old views.
     */
    private class AlertDialogViews {
        final EditText name = dialog().findViewById(R.id.statusName);
        final EditText message = dialog().findViewById(R.id.statusMessage);
        final LinearLayout list = dialog().findViewById(R.id.statusList);

        String listed() {
            StringBuilder text = new StringBuilder();
            // Each child is expected to be a TextView holding a name and message separated by a
            // newline; the lines are joined with a newline after each.
            for (int i = 0; i < list.getChildCount(); i++) text.append(((TextView) list.getChildAt(i)).getText()).append('\n');
            return text.toString();
        }
    }

    @Test
    public void theStatusBoardSendsAndListsStatuses() {
        MainActivity activity = startMain();
        AlertDialogViews status = openStatus(activity);
        status.message.setText("twelve chars");
        // "twelve chars" is 6 + 1 + 5 = 12 characters, shown against a 140-character limit.
        assertEquals("12/140", ((TextView) dialog().findViewById(R.id.messageLimit)).getText().toString());
        status.message.setText("");
        confirm();
        // An empty message is rejected with a toast, and nothing is sent.
        assertEquals("Please enter a status message", toast());

        status = openStatus(activity);
        status.message.setText("Listening to jazz tonight");
        confirm();
        // Sending is asynchronous, so the success toast is polled.
        assertTrue(Host.waitFor(() -> "Status sent!".equals(toast()), 10000));

        AlertDialogViews reopened = openStatus(activity);
        // A status sent with no name is listed under Anonymous.
        assertTrue(Host.waitFor(() -> reopened.listed().contains("Anonymous\nListening to jazz tonight"), 10000));
        reopened.name.setText("Dana");
        reopened.message.setText("Second status");
        confirm();
        assertTrue(Host.waitFor(() -> "Status sent!".equals(toast()), 10000));
        AlertDialogViews again = openStatus(activity);
        // startsWith shows that the newest status is listed first.
        assertTrue(Host.waitFor(() -> again.listed().startsWith("Dana\nSecond status"), 10000));
    }

    @Test
    @Config(shadows = ShadowNetwork.class, instrumentedPackages = "com.ei.radionance.utils")
    public void offlineTheStatusItemSaysNoConnection() {
        MainActivity activity = startMain();
        // Set after start-up, so only the later status tap sees the offline state.
        ShadowNetwork.connected = false;
        // toolbarItem returns whether the item was handled; offline the status item is not.
        assertFalse(toolbarItem(activity, activity.findViewById(R.id.toolbar), R.id.miToolbarStatus));
        assertEquals("No internet connection", toast());
    }

    @Test
    public void theListenerCountFollowsTheCounter() throws Exception {
        MainActivity activity = startMain();
        // StubServer.get can throw while requests are in flight, so errors count as "not yet" and
        // polling continues.
        assertTrue(Host.waitFor(() -> {
            try {
                return subtitle(activity).equals(listeners() + " listeners");
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        int open = listeners();
        // Back to the front twice: the same listener, counted once.
        for (int i = 0; i < 2; i++) main.pause().stop().restart().resume();
        Host.run(500);
        assertEquals(open, listeners());
        // One heartbeat every 2 seconds, however many connectivity checks and starts came before.
        int beats = heartbeats();
        ShadowLooper.idleMainLooper(12, TimeUnit.SECONDS);
        Host.run(1500);
        // At one heartbeat every 2 s, 12 s gives 6; the bound of 8 leaves room for the extra 1.5 s
        // and a beat already under way.
        assertTrue(heartbeats() - beats <= 8);
        main.pause().stop().destroy();
        // Destroying the activity must take exactly one listener off the count.
        assertTrue(Host.waitFor(() -> {
            try {
                return listeners() == open - 1;
            } catch (Exception e) {
                return false;
            }
        }, 10000));
    }

    @Test
    @Config(shadows = ShadowNetwork.class, instrumentedPackages = "com.ei.radionance.utils")
    public void offlineTheSubtitleSaysNoConnectionAndPlaybackPauses() {
        MainActivity activity = startMain();
        RecyclerView trending = list(activity.getWindow().getDecorView(), R.id.recyclerView);
        row(trending, 0).findViewById(R.id.cardView).performClick();
        // Playback has to be running so that losing the connection can be shown to pause it.
        assertTrue(Host.waitFor(() -> MainActivity.radioPlayerService.isPlaying(), 15000));
        ShadowNetwork.connected = false;
        // A heartbeat already under way may still answer once; the next check clears it.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Host.run(500);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // After two 3 s connectivity checks the subtitle shows the offline text, the now-playing
        // bar is disabled and playback is stopped with a failure message.
        assertEquals("No connection", subtitle(activity));
        assertFalse(activity.findViewById(R.id.nowPlayingLayout).isEnabled());
        assertFalse(MainActivity.radioPlayerService.isPlaying());
        assertEquals("Connection failed", ((TextView) activity.findViewById(R.id.tvNowPlaying)).getText().toString());
    }

    @Test
    public void exitAsksWhilePlayingThenStopsTheServiceAndFinishes() {
        MainActivity activity = startMain();
        RecyclerView trending = list(activity.getWindow().getDecorView(), R.id.recyclerView);
        row(trending, 0).findViewById(R.id.cardView).performClick();
        assertTrue(Host.waitFor(() -> MainActivity.radioPlayerService.isPlaying(), 15000));
        toolbarItem(activity, activity.findViewById(R.id.toolbar), R.id.miToolbarExit);
        // While playing, exit only asks; the activity finishes after confirm, which also stops the
        // service from inside.
        assertFalse(activity.isFinishing());
        confirm();
        assertTrue(shadowOf(Host.service.get()).isStoppedBySelf());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void restartAsksAndShowsRestarting() {
        MainActivity activity = startMain();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbarItem(activity, toolbar, R.id.miToolbarRestart);
        // The relaunch ends the process after 2 seconds; the test stops short of it.
        confirm();
        // After confirm the toolbar title switches to the restarting text.
        assertEquals("Restarting...", toolbar.getTitle().toString());
    }

    @Test
    public void backClosesTheOpenDrawerFirstThenKeepsTheScreen() {
        MainActivity activity = startMain();
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        // Opened without animation so the drawer is fully open before back is pressed.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        java.util.List<Integer> states = new java.util.ArrayList<>();
        // The listener is added after opening, so it records only the transitions caused by back.
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                states.add(newState);
            }
        });
        activity.onBackPressed();
        // The drawer starts closing; Robolectric draws no frames, so the test ends the slide.
        assertEquals(java.util.List.of(DrawerLayout.STATE_SETTLING), states);
        // Closing without animation finishes the slide the test could not draw.
        drawer.closeDrawer(GravityCompat.START, false);
        // Back with the drawer open only closed it; the task stayed in front.
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        // With a station played, back only moves the task; on return the list is still there.
        row(list(activity.getWindow().getDecorView(), R.id.recyclerView), 0).findViewById(R.id.cardView).performClick();
        activity.onBackPressed();
        // With a station played and no drawer open, back moves the task to the background instead
        // of finishing.
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        main.pause().stop().restart().resume();
        Host.run(100);
        // After returning, the trending list inside the fragment container still has rows.
        assertTrue(list(activity.findViewById(R.id.fragment_container), R.id.recyclerView).getAdapter().getItemCount() > 0);
    }
}
