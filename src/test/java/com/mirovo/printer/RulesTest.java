/*
 * Checks the app's rules without the UI: how MainPresenter packs a bitmap into picture or outline
 * data, how the native filters colour pixels, and how content bounds are found. It also covers how
 * CommandFactory lays out frames, the remaining-time text, firmware chunking, version strings and
 * stored settings. The bitmap helper builds small bitmaps from pixel arrays, using the width to
 * split the array into rows. The firmware test registers this class on EventBus so that onEvent
 * records event ids, and unregisters it in finally.
 */
package com.mirovo.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import com.mirovo.printer.bean.EngraveMachineBean;
import com.mirovo.printer.bean.OutlineBean;
import com.mirovo.printer.bean.PictureBean;
import com.mirovo.printer.command.CommandFactory;
import com.mirovo.printer.event.BaseEvent;
import com.mirovo.printer.opencv.OpenCVNative;
import com.mirovo.printer.presenter.MainPresenter;
import com.mirovo.printer.ui.configuration.MachineConfigurationViewModel;
import com.mirovo.printer.utils.ImageProcessUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the jobs rest on: engraver data, frames, filters, versions and stored settings. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Short names keep the pixel arrays in the tests readable.
     */
    private static final int B = Color.BLACK, W = Color.WHITE;
    private final MainPresenter presenter = new MainPresenter();

    private static Bitmap bitmap(int width, int... pixels) {
        // Height is the array length divided by the width, so 30 pixels at width 10 give 3 rows;
        // when the length is not a multiple of the width, the leftover pixels are dropped.
        Bitmap bitmap = Bitmap.createBitmap(width, pixels.length / width, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, pixels.length / width);
        return bitmap;
    }

    @Test
    public void pictureDataIsTheBlackPixelsInsideTheirBoundsOneBitEach() {
        // 10 x 3, black from x 1 to 9 on row 1 and at x 1 on row 2
        int[] pixels = new int[30];
        java.util.Arrays.fill(pixels, W);
        for (int x = 1; x < 10; x++) pixels[10 + x] = B;
        // Index 21 is x 1 on row 2, and this dark gray counts as black.
        pixels[21] = 0xff202020;
        PictureBean bean = (PictureBean) presenter.getImage(bitmap(10, pixels), false).blockingFirst();
        // The bounds start at x 1, y 1 and are 9 columns wide (x 1 to 9) and 2 rows high, holding
        // 9 + 1 = 10 black pixels.
        assertEquals(1, bean.getOrgX());
        assertEquals(1, bean.getOrgY());
        assertEquals(9, bean.getAreaWidth());
        assertEquals(2, bean.getAreaHeight());
        assertEquals(10, bean.getValidPixelsCount());
        // rows are padded to whole bytes, the leftmost pixel in the high bit
        assertArrayEquals(new byte[] {(byte) 0xff, (byte) 0x80, (byte) 0x80, 0}, bean.getImage());
    }

    @Test
    public void outlineDataIsSixBytesAContourPoint() {
        int[] pixels = new int[16];
        java.util.Arrays.fill(pixels, B);
        // Index 5 is x 1, y 1 of the 4 x 4 bitmap and the only white pixel, so the result is one
        // contour point.
        pixels[5] = W;
        OutlineBean bean = (OutlineBean) presenter.getImage(bitmap(4, pixels), true).blockingFirst();
        assertArrayEquals(new byte[] {0x58, 0, 1, 0x59, 0, 1}, bean.getImage());
        assertEquals(1, bean.getValidPixelsCount());
    }

    @Test
    public void filtersDrawBlackOnWhiteOrWhiteOnBlack() {
        int gray = 0xff808080, dark = 0xff7f7f7f, clear = 0x00000000;
        // Gray 0x80 (128) lands on white and 0x7f (127) on black; a fully transparent pixel
        // becomes white too.
        assertArrayEquals("binary: threshold 128, transparent is paper",
                new int[] {W, B, W, B}, OpenCVNative.convertToBinary(new int[] {gray, dark, clear, B}, 4, 1));
        int[] square = new int[25];
        java.util.Arrays.fill(square, W);
        // A 3 x 3 black square covering x and y from 1 to 3 sits in a white 5 x 5 frame; index 6
        // is its corner (1, 1), 12 its centre (2, 2) and 18 its opposite corner (3, 3).
        for (int y = 1; y < 4; y++) for (int x = 1; x < 4; x++) square[y * 5 + x] = B;
        int[] outline = OpenCVNative.convertToOutline(square, 5, 5);
        assertEquals("border of the shape", W, outline[6]);
        assertEquals("inside of the shape", B, outline[12]);
        assertEquals("paper", B, outline[0]);
        int[] relief = OpenCVNative.convertToRelief(square, 5, 5);
        assertEquals("brightness changes towards the lower right", W, relief[0]);
        assertEquals(B, relief[6]);
        assertEquals(W, relief[18]);
    }

    @Test
    public void contentBoundsNeedTwoColumnsAndTwoRows() {
        int[] pixels = new int[24];
        java.util.Arrays.fill(pixels, W);
        pixels[2 * 6 + 2] = B;
        // A single black pixel at (2, 2) gives right equal to left and bottom equal to top, which
        // is an empty rect.
        assertTrue(ImageProcessUtils.findBoundingRect(pixels, 6, 4, B).isEmpty());
        pixels[3 * 6 + 4] = B;
        // Adding (4, 3) spans x from 2 to 4 and y from 2 to 3; right and bottom are the last
        // pixel's coordinates, not one past them.
        assertEquals(new RectF(2, 2, 4, 3), ImageProcessUtils.findBoundingRect(pixels, 6, 4, B));
    }

    @Test
    public void framesPackSizesAndLocation() {
        // The frame is ten bytes, opening with 0xAA and the id and closing with 0x55; true gives
        // 1, 70000 = 0x011170 takes three bytes, and 0x123 and 0x456 share three bytes as 0x12
        // 0x34 0x56.
        assertArrayEquals(new byte[] {(byte) 0xAA, 0x10, 1, 0x01, 0x11, 0x70, 0x12, 0x34, 0x56, 0x55},
                CommandFactory.createPreSendBitmapCommand(0x10, true, 70000, 0x123, 0x456).getCommand());
        byte[] location = CommandFactory.createLocationCommand(0x61, 300, 1752).getCommand();
        // a second frame of the same id, built before the first is sent, leaves the first alone
        CommandFactory.createLocationCommand(0x61, 1, 2);
        // 300 = 0x012C and 1752 = 0x06D8, each written as two bytes with the high byte first, and
        // the remaining fields are zero.
        assertArrayEquals(new byte[] {(byte) 0xAA, 0x61, 0x01, 0x2C, 0x06, (byte) 0xD8, 0, 0, 0, 0x55}, location);
        // A bare command carries zeros in every byte between its id and the closing 0x55.
        assertArrayEquals(new byte[] {(byte) 0xAA, 0x61, 0, 0, 0, 0, 0, 0, 0, 0x55}, CommandFactory.createCommand(0x61).getCommand());
    }

    @Test
    public void remainingTimeFollowsSpeedPixelsAndProgress() {
        // At speed 60 with 100000 pixels, the whole job takes five minutes; 50 percent progress
        // halves that and 100 leaves nothing, formatted as h:mm:ss.
        assertEquals("0:05:00", presenter.calcEngravingRemainingTime(60, 100000, 0));
        assertEquals("0:02:30", presenter.calcEngravingRemainingTime(60, 100000, 50));
        assertEquals("0:00:00", presenter.calcEngravingRemainingTime(60, 100000, 100));
    }

    private final List<Integer> events = new ArrayList<>();

    /**
     * Runs only while the firmware test has the class registered, and records each posted event's
     * id.
     */
    @Subscribe
    public void onEvent(BaseEvent event) {
        events.add(event.getEventId());
    }

    @Test
    public void firmwareGoesOutInTheRequestedPartsThenFinishes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AssetFileDescriptor file = context.getAssets().openFd("firmware/update_hw20_3.6.bin");
        ByteBuffer firmware = presenter.extractFileToBytes(file);
        // The asset is 2500 bytes, and all of them remain unread after extraction.
        assertEquals(2500, firmware.remaining());
        EventBus.getDefault().register(this);
        try {
            // A request whose third byte is 0x04 takes 1024 bytes, leaving 1476.
            presenter.handleUpgradeCommand(new byte[] {(byte) 0xAA, (byte) 0xFF, 0x04, 0x00, 0, 0, 0, 0, 0, 0x55}, firmware);
            assertEquals(1476, firmware.remaining());
            // A request with 0x10 asks for more than the 1476 bytes left, so the buffer is drained
            // without error and no event is posted yet.
            presenter.handleUpgradeCommand(new byte[] {(byte) 0xAA, (byte) 0xFF, 0x10, 0x00, 0, 0, 0, 0, 0, 0x55}, firmware);
            assertFalse("the rest only", firmware.hasRemaining());
            assertTrue(events.isEmpty());
            // A request with zero in that byte finishes the upgrade and posts exactly one event,
            // with id 1283.
            presenter.handleUpgradeCommand(new byte[] {(byte) 0xAA, (byte) 0xFF, 0, 0, 0, 0, 0, 0, 0, 0x55}, firmware);
            assertEquals(java.util.Collections.singletonList(1283), events);
        } finally {
            // Unregistering in finally keeps the default bus from holding this test object after a
            // failure.
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void versionsReadAsDottedDigits() throws Exception {
        // 'L' and 'E' form the production string; hardware 30 reads as 3.0 and firmware 7 as 0.7.
        EngraveMachineBean machine = new EngraveMachineBean(5, 'L', 'E', 30, 7);
        assertEquals("LE", machine.getProductionVersion());
        assertEquals("3.0", machine.getHardwareVersionStr());
        assertEquals("0.7", machine.getFirmwareVersionStr());
        // Each decimal digit becomes a dotted part: 123 gives 1.2.3, hardware 105 gives 1.0.5 and
        // firmware 100 gives 1.0.0; 10 gives 1.0, and a single digit gets a leading 0.
        assertEquals("1.2.3", new EngraveMachineBean(5, 0, 0, 123, 0).getHardwareVersionStr());
        assertEquals("1.0.5", new EngraveMachineBean(5, 0, 0, 105, 100).getHardwareVersionStr());
        assertEquals("1.0.0", new EngraveMachineBean(5, 0, 0, 105, 100).getFirmwareVersionStr());
        assertEquals("1.0", new EngraveMachineBean(5, 0, 0, 10, 0).getHardwareVersionStr());
    }

    @Test
    public void settingsOfAnOlderAppVersionAreDropped() {
        Context context = RuntimeEnvironment.getApplication();
        // The stored app_version of 2100 marks these settings as older, so the graveMode of 1
        // saved with them is ignored and the default of 0 is read.
        context.getSharedPreferences("MachineConfigurationViewModel", Context.MODE_PRIVATE).edit()
                .putInt("app_version", 2100).putInt("graveMode", 1).commit();
        assertEquals(0, (int) new MachineConfigurationViewModel().loadStoredData(context).getGraveMode().getValue());
        MachineConfigurationViewModel saved = new MachineConfigurationViewModel().loadStoredData(context);
        // Values set and stored now are read back by a fresh model: mode 1, and power 33 on
        // material 3.
        saved.setGraveMode(1);
        saved.setMaterialIndex(3);
        saved.setPower(33);
        assertTrue(saved.store(context));
        MachineConfigurationViewModel read = new MachineConfigurationViewModel().loadStoredData(context);
        assertEquals(1, (int) read.getGraveMode().getValue());
        assertEquals(33, read.getCutgraveMaterialConfiguration().getValue().get(3).getConfiguration().getPower());
    }
}
