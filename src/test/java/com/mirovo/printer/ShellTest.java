/*
 * Checks the activity shell around the pages: the start page, the three step labels in the top
 * bar, the settings drawer, the loading overlay, the double back press and hiding the keyboard.
 * Each test gets a fresh AppDriver with no engraver. post sends a BaseEvent on the default
 * EventBus and idles the main looper, so the activity's handlers have run before any colour is
 * read.
 */
package com.mirovo.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.Navigation;

import com.mirovo.printer.event.BaseEvent;
import com.mirovo.printer.host.PhoneHost;
import com.mirovo.printer.presenter.MainPresenter;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 and 17: the start and the chrome around the pages. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    private AppDriver app;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        app = new AppDriver(new PhoneHost());
        activity = app.activity;
    }

    @After
    public void close() {
        app.close();
    }

    private int textColor(int id) {
        return ((TextView) app.view(id)).getCurrentTextColor();
    }

    private void post(int eventId) {
        EventBus.getDefault().post(new BaseEvent(eventId, 0));
        PhoneHost.idle();
    }

    @Test
    public void startShowsReadyPageWithVersionAndDimmedBar() {
        assertTrue(activity.getApplication() instanceof App);
        assertEquals("Version 2.1.01", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        // All three step labels start with the dimmed colour.
        int dimmed = activity.getColor(R.color.color_ffffff_25);
        assertEquals(dimmed, textColor(R.id.tv_bar_icon_select_material));
        assertEquals(dimmed, textColor(R.id.tv_bar_icon_select_edit));
        assertEquals(dimmed, textColor(R.id.tv_bar_icon_select_carve));
    }

    @Test
    public void barFollowsFlowEvents() {
        int lit = activity.getColor(R.color.color_ffffff), dimmed = activity.getColor(R.color.color_ffffff_25);
        // Each of these ids lights the label for its step and leaves the next one dimmed; 701 dims
        // the material label again.
        post(702);
        assertEquals(lit, textColor(R.id.tv_bar_icon_select_material));
        assertEquals(dimmed, textColor(R.id.tv_bar_icon_select_edit));
        post(703);
        assertEquals(lit, textColor(R.id.tv_bar_icon_select_edit));
        assertEquals(dimmed, textColor(R.id.tv_bar_icon_select_carve));
        post(704);
        assertEquals(lit, textColor(R.id.tv_bar_icon_select_carve));
        post(701);
        assertEquals(dimmed, textColor(R.id.tv_bar_icon_select_material));
    }

    @Test
    public void settingsButtonOpensDrawerAndConnectIconReturnsToEngraver() {
        activity.findViewById(R.id.cl_setting_btn).performClick();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Thirty 20 ms frames give the drawer 600 ms to finish sliding open.
        for (int frame = 0; frame < 30; frame++) {
            // the display's frames: each one moves the sliding drawer on
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        assertTrue(drawer.isOpen());
        app.open(R.id.nav_help_center);
        // The nav controller's current destination confirms that the drawer item navigated rather
        // than only closing the drawer.
        assertEquals(R.id.nav_help_center, Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId());
        app.tap(R.id.iv_connect_machine);
        // The connect icon returns to the start page, whose version label is shown again.
        assertTrue(activity.findViewById(R.id.tv_version).isShown());
    }

    @Test
    public void loadingOverlayShowsAndHides() {
        MainPresenter presenter = app.presenter();
        View overlay = activity.findViewById(R.id.loadingView);
        presenter.showLoading();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // A true return means the overlay consumes the touch, so the page beneath receives nothing
        // while loading.
        assertTrue(overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        presenter.hideLoading();
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void backTwiceWithinASecondExits() {
        // Advancing five seconds first ensures that no earlier press falls within the one-second
        // window.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The second press comes 1.5 s later, outside the window, so it only shows the toast
        // again.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        activity.onBackPressed();
        assertFalse("a second press after a second only warns again", activity.isFinishing());
        // The third press comes at once, within a second of the second one, so the activity
        // finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void touchOutsideTextFieldHidesKeyboard() {
        app.open(R.id.nav_configuration);
        EditText power = activity.findViewById(R.id.ed_power);
        power.requestFocus();
        // The shadow's current focus is set so the activity finds the field focused when it
        // handles the touch.
        shadowOf(activity).setCurrentFocus(power);
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(power, 0);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        int[] at = new int[2];
        power.getLocationInWindow(at);
        // A touch one pixel inside the field's top-left corner, in window coordinates, lands in
        // the field and leaves the keyboard up.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1, 0));
        assertTrue("a touch inside the field keeps it", shadowOf(keyboard).isSoftInputVisible());
        // Five pixels below the field's bottom edge is outside the field, so the keyboard must be
        // hidden.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + power.getHeight() + 5, 0));
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }
}
