/*
 * Robolectric tests of the firmware upgrade. After connecting to an EngraverStandIn set to
 * hardware version 20 or 30, the drawer's upgrade button must send the matching firmware asset
 * byte for byte. Without a connection the button only toasts. An engraver created with true as its
 * last argument is upgraded as soon as its row is tapped. The upgrade tests wait for the
 * firmware_update_finish toast and then compare engraver.firmware() with the asset.
 */
package com.mirovo.printer;

import static com.mirovo.printer.AppDriver.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.mirovo.printer.host.EngraverStandIn;
import com.mirovo.printer.host.PhoneHost;

import java.io.InputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 12: the firmware upgrade, against the engraver stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareTest {
    private PhoneHost phone;
    private AppDriver app;

    @Before
    public void start() throws Exception {
        phone = new PhoneHost();
    }

    @After
    public void close() {
        // app is assigned inside each test, after any engraver has been set up.
        app.close();
    }

    private byte[] asset(String path) throws Exception {
        try (InputStream in = app.activity.getAssets().open(path)) {
            // available() is taken as the whole asset size, and the read count is asserted, so a
            // short read fails the test instead of comparing a cut-off image.
            byte[] bytes = new byte[in.available()];
            assertEquals(bytes.length, in.read(bytes));
            return bytes;
        }
    }

    private void waitForTheFinishToast() {
        waitFor("the finish toast", () -> app.activity.getString(R.string.firmware_update_finish).equals(ShadowToast.getTextOfLatestToast()));
    }

    private void upgradeFromTheDrawer(int hardware, String image) throws Exception {
        EngraverStandIn engraver = new EngraverStandIn(phone.adapter, "10:00:00:00:00:01", "A1", false);
        engraver.setHardwareVersion(hardware);
        app = new AppDriver(phone);
        ConnectionTest.connect(app, engraver);
        app.open(R.id.nav_firmware_update);
        // The hardware version is shown as its tens digit, a dot and its units digit: 30 gives "LE
        // 3.0" and 20 gives "LE 2.0".
        assertEquals("Production version: LE " + hardware / 10 + "." + hardware % 10 + "\nFirmware version: 3.6", app.text(R.id.version_info));
        app.tap(R.id.btn_upgrade_firmware);
        // Waiting for the progress layout first shows the upgrade really ran before its finish
        // toast came.
        waitFor("progress", () -> app.view(R.id.container_firmware_updating_layout).isShown());
        waitForTheFinishToast();
        assertArrayEquals(asset(image), engraver.firmware());
    }

    @Test
    public void upgradeSendsTheHardware30Image() throws Exception {
        upgradeFromTheDrawer(30, "firmware/update_hw30_3.6.bin");
    }

    @Test
    public void upgradeSendsTheHardware20Image() throws Exception {
        upgradeFromTheDrawer(20, "firmware/update_hw20_3.6.bin");
    }

    @Test
    public void upgradeWithoutAConnectionAsksForOne() throws Exception {
        app = new AppDriver(phone);
        app.open(R.id.nav_firmware_update);
        app.tap(R.id.btn_upgrade_firmware);
        assertEquals(app.activity.getString(R.string.please_connect_devices_first), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void engraverFoundInUpgradeModeUpgradesByItself() throws Exception {
        EngraverStandIn engraver = new EngraverStandIn(phone.adapter, "10:00:00:00:00:03", "C3", true);
        app = new AppDriver(phone);
        app.tap(R.id.btn_connect_engrave_machine);
        app.tap(R.id.btn_scan);
        waitFor("the engraver in upgrade mode", () -> ConnectionTest.rowOf(app, engraver) != null);
        // No drawer step here: tapping the row alone must start the upgrade, and the image sent is
        // the hardware-30 one.
        ConnectionTest.rowOf(app, engraver).performClick();
        waitForTheFinishToast();
        assertArrayEquals(asset("firmware/update_hw30_3.6.bin"), engraver.firmware());
    }
}
