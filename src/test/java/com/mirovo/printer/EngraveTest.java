/*
 * Robolectric tests that connect to one EngraverStandIn, pick the first sample picture, apply a
 * filter and send it, then check the machine configuration page, pad moves, preview and engraving.
 * Each test creates its own AppDriver, because the drawer test needs no connection. Saved values
 * are read back through a fresh MachineConfigurationViewModel, and engraver behaviour is checked
 * through the command bytes and fields the EngraverStandIn records. Several tests note
 * engraver.commands().size() first so they compare only the commands sent afterwards.
 */
package com.mirovo.printer;

import static com.mirovo.printer.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import com.mirovo.printer.bean.MachineConfigurationBean;
import com.mirovo.printer.host.EngraverStandIn;
import com.mirovo.printer.host.PhoneHost;
import com.mirovo.printer.ui.action.EngraveActionFragment;
import com.mirovo.printer.ui.configuration.MachineConfigurationFragment;
import com.mirovo.printer.ui.configuration.MachineConfigurationViewModel;
import com.mirovo.printer.ui.materialprepare.MaterialSelectorFragment;
import com.mirovo.printer.utils.Constants;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 10 and 11: configure power and speed, then preview and engrave on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EngraveTest {
    private PhoneHost phone;
    private EngraverStandIn engraver;
    private AppDriver app;

    @Before
    public void connect() throws Exception {
        phone = new PhoneHost();
        // The app is not launched here: each test launches it, either in sendSample or directly.
        engraver = new EngraverStandIn(phone.adapter, "10:00:00:00:00:01", "A1", false);
    }

    @After
    public void close() {
        // These are the RxJava 3 plugins, the ones whose computation scheduler the preview-timeout
        // test replaces.
        RxJavaPlugins.reset();
        app.close();
    }

    /** Connects, picks the first sample, applies the filter and sends it: the configuration page. */
    private void sendSample(int filter) throws Exception {
        app = new AppDriver(phone);
        ConnectionTest.connect(app, engraver);
        app.pick(0);
        app.tap(filter);
        app.tap(R.id.btn_send);
        // Sending moves to the configuration page from another thread, so the test waits for it.
        waitFor("the configuration page", () -> app.page() instanceof MachineConfigurationFragment);
    }

    private void type(int field, String value) {
        ((EditText) app.view(field)).setText(value);
    }

    private MachineConfigurationBean.DefaultMachineConfiguration stored(int mode, int material) {
        // A new view model loaded from the activity shows what was persisted, not what the page's
        // fields hold.
        MachineConfigurationViewModel saved = new MachineConfigurationViewModel().loadStoredData(app.activity);
        // Mode 0 picks the engraving list and any other mode the cutting list; material indexes
        // into that list.
        return (mode == 0 ? saved.getEngraveMaterialConfiguration() : saved.getCutgraveMaterialConfiguration())
                .getValue().get(material).getConfiguration();
    }

    @Test
    public void configurationFromASendIsFixedByTheFilterAndSavesThenOpensEngraving() throws Exception {
        sendSample(R.id.filter_btn_outline);
        // An outline send fixes cut mode and disables engraving mode, so the user cannot switch.
        assertTrue("outline is cut", ((RadioButton) app.view(R.id.rb_cut_mode)).isChecked());
        assertFalse(app.view(R.id.rb_engraving_mode).isEnabled());
        app.tap(R.id.cl_select_material);
        ListView materials = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(5, materials.getAdapter().getCount());
        // The list has five materials, and clicking index 2 must show PAPER on the page.
        materials.performItemClick(materials.getChildAt(2), 2, 2);
        PhoneHost.idle();
        assertEquals(app.activity.getString(R.string.PAPER), app.text(R.id.expand_list_material));
        type(R.id.ed_power, "");
        app.tap(R.id.btn_save);
        // An empty power is refused with the configuration_unavailable toast.
        assertEquals(app.activity.getString(R.string.configuration_unavailable), ShadowToast.getTextOfLatestToast());
        type(R.id.ed_power, "101");
        app.tap(R.id.btn_save);
        // A power of 101 is refused too: the page stays, and the stored power for cut mode and
        // PAPER is still 11.
        assertTrue(app.page() instanceof MachineConfigurationFragment);
        assertEquals("nothing saved", 11, stored(1, 2).getPower());
        type(R.id.ed_power, "40");
        type(R.id.ed_speed, "30");
        // A valid save toasts configuration_was_saved and moves on to the engrave action page.
        app.tap(R.id.btn_save);
        assertEquals(app.activity.getString(R.string.configuration_was_saved), ShadowToast.getTextOfLatestToast());
        assertEquals(40, stored(1, 2).getPower());
        assertEquals("shown speed 30 is stored as 101 - 30", 71, stored(1, 2).getSpeed());
        assertTrue(app.page() instanceof EngraveActionFragment);
    }

    @Test
    public void configurationFromTheDrawerSwitchesMode() throws Exception {
        app = new AppDriver(phone);
        app.open(R.id.nav_configuration);
        // Opened from the drawer, with nothing sent, cut mode stays selectable, unlike after an
        // outline send.
        assertTrue(app.view(R.id.rb_cut_mode).isEnabled());
        app.tap(R.id.rb_cut_mode);
        assertEquals(app.activity.getString(R.string.CLOTH), app.text(R.id.expand_list_material));
        assertEquals("power of cloth", "21", app.text(R.id.ed_power));
        assertEquals("speed of cloth shown as 101 - 100", "1", app.text(R.id.ed_speed));
        app.tap(R.id.btn_save);
        // Mode 1 is the cutting mode, the same mapping stored uses.
        assertEquals(1, (int) new MachineConfigurationViewModel().loadStoredData(app.activity).getGraveMode().getValue());
    }

    private List<Integer> commandsSince(int count) {
        List<Integer> all = engraver.commands();
        // Drops the first count entries, which leaves only what was sent after a size noted
        // earlier.
        return all.subList(count, all.size());
    }

    private void toEngravePage(int hardware) throws Exception {
        // Set before connecting, so the machine info the app reads reports this hardware version.
        engraver.setHardwareVersion(hardware);
        sendSample(R.id.filter_btn_binary);
        // Saving the configuration as shown opens the engrave action page.
        app.tap(R.id.btn_save);
        assertTrue(app.page() instanceof EngraveActionFragment);
    }

    private void tapPad(float x, float y) {
        View pad = app.view(R.id.dl_rmv);
        long t = SystemClock.uptimeMillis();
        // x and y are fractions of the pad's size, so 0.5 and 0.1 hit the middle near the top
        // edge.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x * pad.getWidth(), y * pad.getHeight(), 0));
        // The up comes 50 ms after the down at the same spot, which makes a short tap.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x * pad.getWidth(), y * pad.getHeight(), 0));
        PhoneHost.idle();
    }

    @Test
    public void previewAndPadMoves() throws Exception {
        toEngravePage(30);
        tapPad(0.5f, 0.1f);
        tapPad(0.9f, 0.5f);
        // The top tap must move the head to y -1 and the right tap to x 1.
        waitFor("two moves", () -> engraver.headY == -1 && engraver.headX == 1);
        int before = engraver.commands().size();
        // A three-second preview is long enough to try a move while it runs.
        engraver.previewMillis = 3000;
        app.tap(R.id.cl_preview);
        waitFor("the preview", () -> app.text(R.id.tv_preview_text).equals(app.activity.getString(R.string.stop)));
        // Starting the preview sends exactly 0x42 and then 0x50.
        assertEquals(Arrays.asList(0x42, 0x50), commandsSince(before));
        assertEquals("preview power 50% of 5 to 25", 15, engraver.previewPower);
        tapPad(0.5f, 0.9f);
        // A move during the preview is refused with a toast.
        assertEquals(app.activity.getString(R.string.not_allow_operation_while_previewing), ShadowToast.getTextOfLatestToast());
        waitFor("the preview to end", () -> app.text(R.id.tv_preview_text).equals(app.activity.getString(R.string.preview)));
        assertEquals("5", app.text(R.id.tv_preview_count));
        assertEquals("the refused move never reached the engraver", -1, engraver.headY);
    }

    @Test
    public void previewEndsAfterItsTimeoutWhenTheEngraverStaysSilent() throws Exception {
        toEngravePage(30);
        // The engraver never ends this preview itself, so only the app's own timeout can end it.
        engraver.previewMillis = 3_600_000;
        TestScheduler clock = new TestScheduler();
        // Installed before the preview starts, so the timeout timer is scheduled on this test
        // clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        app.tap(R.id.cl_preview);
        waitFor("the preview", () -> app.text(R.id.tv_preview_text).equals(app.activity.getString(R.string.stop)));
        // Advancing by exactly MAX_PREVIEW_TIMEOUT must be enough for the timer to fire.
        clock.advanceTimeBy(Constants.MAX_PREVIEW_TIMEOUT, TimeUnit.MILLISECONDS);
        waitFor("the preview to end", () -> app.text(R.id.tv_preview_text).equals(app.activity.getString(R.string.preview)));
        assertFalse(app.presenter().isPreviewing());
    }

    @Test
    public void startSendsSettingsThenStartOnHardware30() throws Exception {
        toEngravePage(30);
        int before = engraver.commands().size();
        // Slower ticks stretch the engraving, so pause, resume and stop happen while it still
        // runs.
        engraver.tickMillis = 400;
        app.tap(R.id.cl_start_engrave);
        waitFor("progress", () -> engraver.progress >= 20);
        // On hardware 30 the start sends 0x40, 0x41, 0x62 and 0x20, in that order.
        assertEquals(Arrays.asList(0x40, 0x41, 0x62, 0x20), commandsSince(before));
        // These are the values the EngraverStandIn recorded from the settings it received.
        assertEquals(1, engraver.power);
        assertEquals(60, engraver.speed);
        waitFor("the bar to move", () -> ((ProgressBar) app.view(R.id.pb_time_remain)).getProgress() >= 20);
        // The remaining time must read hours:mm:ss, with one or more hour digits.
        assertTrue(app.text(R.id.tv_remain_time).matches("\\d+:\\d\\d:\\d\\d"));
        app.tap(R.id.rl_back);
        // Back is refused during engraving with the same toast text the preview uses.
        assertEquals("back refused while engraving", app.activity.getString(R.string.not_allow_operation_while_previewing), ShadowToast.getTextOfLatestToast());
        app.tap(R.id.cl_pause);
        waitFor("the resume button", () -> app.text(R.id.tv_start).equals(app.activity.getString(R.string.resume_engraving)));
        // The progress is noted only once the resume button shows, so going on must mean strictly
        // more than this.
        int paused = engraver.progress;
        app.tap(R.id.cl_start_engrave);
        waitFor("engraving to go on", () -> engraver.progress > paused);
        // Stopping takes a long press and then the dialog's positive button.
        app.view(R.id.cl_stop).performLongClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the finish panel", () -> app.view(R.id.cl_engrave_finish).isShown());
        // The last command after stopping must be 0x22.
        assertEquals(0x22, (int) engraver.commands().get(engraver.commands().size() - 1));
        app.tap(R.id.cl_repeat);
        // Repeat brings back the start button with its first label.
        assertTrue(app.view(R.id.cl_start).isShown());
        assertEquals(app.activity.getString(R.string.start_engraving), app.text(R.id.tv_start));
        app.tap(R.id.cl_engraving_config);
        assertTrue(app.page() instanceof MachineConfigurationFragment);
    }

    @Test
    public void engravingToTheEndOnHardware20ThenNext() throws Exception {
        toEngravePage(20);
        int before = engraver.commands().size();
        app.tap(R.id.cl_start_engrave);
        waitFor("the finish panel", () -> app.view(R.id.cl_engrave_finish).isShown());
        // Hardware 20 gets the same start sequence as hardware 30, without 0x62.
        assertEquals(Arrays.asList(0x40, 0x41, 0x20), commandsSince(before));
        assertEquals(app.activity.getString(R.string.engraving_finish), app.text(R.id.tv_engrave_finish));
        app.tap(R.id.cl_next);
        assertTrue(app.page() instanceof MaterialSelectorFragment);
    }
}
