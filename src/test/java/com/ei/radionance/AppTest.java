package com.ei.radionance;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as README's start does (Host) for each test, and gives the steps a user takes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ActivityController<MainActivity> main;
    private final java.util.List<ActivityController<?>> started = new java.util.ArrayList<>();

    @Before
    public void startHost() throws Exception {
        Host.prepare();
        ShadowNetwork.connected = true;
    }

    @After
    public void stopHost() {
        // Ends the screens a test left open, so their connections do not reach the next test;
        // work already posted runs first, and what the ending sends is let through.
        Host.run(100);
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException alreadyEnded) {
                // destroyed by the test itself
            }
        }
        Host.run(300);
        Host.shutdown();
    }

    protected MainActivity startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().visible();
        started.add(main);
        return main.get();
    }

    /** Starts the activity that activity asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + type.getSimpleName() + ", got " + intent,
                intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName()));
        return open(type, intent);
    }

    /** Starts an activity directly, and ends it after the test like the others. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup().visible();
        started.add(controller);
        return controller.get();
    }

    /** The activity started last, to pause and resume it as another screen on top would. */
    protected ActivityController<?> lastStarted() {
        return started.get(started.size() - 1);
    }

    protected static boolean shows(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) return true;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (shows(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    protected RecyclerView list(View root, int id) {
        RecyclerView list = root.findViewById(id);
        assertTrue("list filled", Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                && list.getChildCount() > 0, 15000));
        return list;
    }

    protected View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the row's station menu and picks an item. */
    protected void stationMenu(View row, int itemId) {
        row.findViewById(R.id.btnMenuStation).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem item = popup.getMenu().findItem(itemId);
        assertTrue(item.isVisible());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
    }

    protected boolean toolbarItem(Activity activity, Toolbar toolbar, int itemId) {
        Host.waitFor(() -> toolbar.getMenu().findItem(itemId) != null, 2000);
        return activity.onOptionsItemSelected(toolbar.getMenu().findItem(itemId));
    }

    protected AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        return (AlertDialog) dialog;
    }

    /** Presses one of the latest dialog's buttons (DialogInterface.BUTTON_POSITIVE and so on). */
    protected void press(int which) {
        dialog().getButton(which).performClick();
        Host.run(50);
    }

    protected void confirm() {
        press(DialogInterface.BUTTON_POSITIVE);
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
