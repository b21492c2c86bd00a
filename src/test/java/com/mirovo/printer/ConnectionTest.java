/*
 * Robolectric tests that drive scanning, connecting and a lost link through real taps, against two
 * EngraverStandIn devices registered on the PhoneHost adapter. Each test gets a fresh phone and
 * app in start and tears them down in idle. The static helpers rowOf and connect are reused by
 * EngraveTest and FirmwareTest to reach material selection. Because scan results, connection
 * events and machine-info replies arrive from other threads, the tests wait with AppDriver.waitFor
 * instead of idling once.
 */
package com.mirovo.printer;

import static com.mirovo.printer.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirovo.printer.bean.EngraveMachineBean;
import com.mirovo.printer.host.EngraverStandIn;
import com.mirovo.printer.host.PhoneHost;
import com.mirovo.printer.ui.bluetooth.ConnectionBrokenFragment;
import com.mirovo.printer.ui.bluetooth.ReadyConnectFragment;
import com.mirovo.printer.ui.materialprepare.MaterialSelectorFragment;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 to 4: scan, connect and a lost connection, against the engraver stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
    private PhoneHost phone;
    private EngraverStandIn engraver;
    private AppDriver app;

    @Before
    public void start() throws Exception {
        phone = new PhoneHost();
        // Only this engraver is kept in a field. Every test here passes false as the last
        // argument, while FirmwareTest passes true for an engraver it expects to find in upgrade
        // mode.
        engraver = new EngraverStandIn(phone.adapter, "10:00:00:00:00:01", "A1", false);
        // Not kept in a field: it exists so that a scan lists two rows.
        new EngraverStandIn(phone.adapter, "10:00:00:00:00:02", "B2", false);
        app = new AppDriver(phone);
    }

    @After
    public void idle() {
        // Removes any computation scheduler handler a test installed, so that later tests get the
        // real schedulers back.
        RxJavaPlugins.reset();
        app.close();
    }

    private RecyclerView devices() {
        return app.view(R.id.rv_available_devices);
    }

    private void scan() {
        app.tap(R.id.btn_connect_engrave_machine);
        app.tap(R.id.btn_scan);
        // Both engravers must be listed before the assertions read rows 0 and 1.
        waitFor("two engravers", () -> devices().getChildCount() == 2);
    }

    private TextView row(int index, int id) {
        return devices().getChildAt(index).findViewById(id);
    }

    /** The list row of an engraver, or null. */
    static View rowOf(AppDriver app, EngraverStandIn engraver) {
        RecyclerView devices = app.view(R.id.rv_available_devices);
        for (int i = 0; i < devices.getChildCount(); i++) {
            TextView name = devices.getChildAt(i).findViewById(R.id.tv_engrave_machine_name);
            // Matching by the advertised name finds the row wherever the list puts it.
            if (name.getText().toString().equals(engraver.getDevice().getName())) return devices.getChildAt(i);
        }
        return null;
    }

    /** Scans and taps the row of the engraver that the test drives. */
    static void connect(AppDriver app, EngraverStandIn engraver) {
        app.tap(R.id.btn_connect_engrave_machine);
        app.tap(R.id.btn_scan);
        // The row is looked up again after the wait, and not kept, because it only exists once the
        // scan has reported the engraver.
        waitFor("the engraver listed", () -> rowOf(app, engraver) != null);
        rowOf(app, engraver).performClick();
        // Connecting opens material selection on its own, and the test waits for that as its sign
        // that the link is up.
        waitFor("material selection", () -> app.page() instanceof MaterialSelectorFragment);
    }

    @Test
    public void scanListsEngraversUntilTheTimeout() {
        TestScheduler clock = new TestScheduler();
        // The test clock is moved a day ahead before it is installed, so its current time is not
        // zero.
        clock.advanceTimeBy(1, TimeUnit.DAYS);
        // With this handler the scan's timeout fires only when the test advances the clock, so the
        // listed rows can be checked while the scan still runs.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        scan();
        // The scan button stays disabled for as long as the scan runs.
        assertFalse(app.view(R.id.btn_scan).isEnabled());
        assertEquals("Click to connect", row(0, R.id.tv_engrave_machine_connect_status).getText().toString());
        assertEquals("Click to connect", row(1, R.id.tv_engrave_machine_connect_status).getText().toString());
        assertTrue(row(0, R.id.tv_engrave_machine_name).getText().toString().startsWith("BlueLaser-BLE-"));
        // Starts a second scan while the first still runs; the wait below checks that both end and
        // leave no scan callback registered.
        app.presenter().scan(); // as the firmware page does while a scan still runs
        // the timer is set on an io thread, so the clock moves on until the scans have stopped
        waitFor("the scans to stop by themselves", () -> {
            // Each round moves the test clock ten seconds, so the timeout fires however late the
            // io thread sets its timer.
            clock.advanceTimeBy(10, TimeUnit.SECONDS);
            // Both signs must hold: the button is usable again and the shadow scanner holds no
            // callbacks.
            return app.view(R.id.btn_scan).isEnabled() && shadowOf(phone.adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty();
        });
    }

    @Test
    public void scanAsksForPermissionsFirst() {
        String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // With both location permissions denied, tapping scan must request them instead of
        // scanning.
        shadowOf(phone.app).denyPermissions(location);
        app.tap(R.id.btn_connect_engrave_machine);
        app.tap(R.id.btn_scan);
        ShadowActivity.PermissionsRequest asked = shadowOf(app.activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).containsAll(Arrays.asList(location)));
        assertEquals("no scan before the answer", 0, devices().getChildCount());
        // the phone's permission dialog: the user allows
        shadowOf(phone.app).grantPermissions(location);
        // A new int array is all zeros, and zero is PERMISSION_GRANTED, so this answer grants
        // every requested permission.
        int[] granted = new int[asked.requestedPermissions.length];
        // Robolectric does not answer a permission request by itself, so the test calls the
        // activity's callback with the request code it recorded.
        app.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        waitFor("two engravers", () -> devices().getChildCount() == 2);
    }

    @Test
    public void scanRefusedPermissionsCanBeTappedAgain() {
        // Denying fine location alone is enough to make the scan tap request permissions.
        shadowOf(phone.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        app.tap(R.id.btn_connect_engrave_machine);
        app.tap(R.id.btn_scan);
        ShadowActivity.PermissionsRequest asked = shadowOf(app.activity).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        // PERMISSION_DENIED in every slot means the user refused them all.
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        app.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        PhoneHost.idle();
        // After a refusal the scan button stays usable, so the user can tap it again.
        assertTrue(app.view(R.id.btn_scan).isEnabled());
        assertEquals(0, devices().getChildCount());
    }

    @Test
    public void scanWithBluetoothOffSaysWhy() {
        // Turning the shadow adapter off must make the scan end with the bluetooth_disabled toast,
        // not an empty list.
        shadowOf(phone.adapter).setEnabled(false);
        app.tap(R.id.btn_connect_engrave_machine);
        app.tap(R.id.btn_scan);
        waitFor("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.activity.getString(R.string.bluetooth_disabled), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingAnEngraverConnectsAndOpensMaterialSelection() throws Exception {
        connect(app, engraver);
        assertTrue(app.presenter().isConnected());
        // The first command the engraver logs after the connection must be 0x00.
        assertEquals(0x00, (int) engraver.commands().get(0));
        // Machine info arrives after the page change, so it is awaited separately.
        waitFor("machine info", () -> app.presenter().getConnectingMachine() != null);
        EngraveMachineBean machine = app.presenter().getConnectingMachine();
        assertEquals("LE", machine.getProductionVersion());
        assertEquals(30, machine.getHardwareVersion());
        assertEquals("3.6", machine.getFirmwareVersionStr());
        // Once a machine is connected, the material-selection label of the bar must use
        // color_ffffff.
        assertEquals(app.activity.getColor(R.color.color_ffffff), ((TextView) app.view(R.id.tv_bar_icon_select_material)).getCurrentTextColor());
        // back to the scan page: the connected engraver opens material selection at once
        app.tap(R.id.iv_connect_machine);
        app.tap(R.id.btn_connect_engrave_machine);
        View row = rowOf(app, engraver);
        assertEquals("Connected", ((TextView) row.findViewById(R.id.tv_engrave_machine_connect_status)).getText().toString());
        row.performClick();
        PhoneHost.idle();
        assertTrue(app.page() instanceof MaterialSelectorFragment);
        // Still one command logged: tapping the connected row reuses the machine info the app
        // already has.
        assertEquals("no second machine-info request", 1, engraver.commands().size());
    }

    @Test
    public void lostConnectionShowsBrokenPageWhoseConnectGoesBack() throws Exception {
        connect(app, engraver);
        // The EngraverStandIn ends the link from its own side, without the app asking for a
        // disconnect.
        engraver.dropLink();
        waitFor("the broken page", () -> app.page() instanceof ConnectionBrokenFragment);
        // Losing the link clears both the listed devices and the presenter's last connected
        // device.
        assertTrue(app.model().getBluetoothDevicesMap().getValue().isEmpty());
        assertNull(app.presenter().getLastConnectedDevice());
        app.tap(R.id.btn_connect);
        // No wait is needed here, since tap already runs the main looper.
        assertTrue(app.page() instanceof ReadyConnectFragment);
    }
}
