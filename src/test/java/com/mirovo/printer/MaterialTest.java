/*
 * Drives the material selection and edit pages through AppDriver, with an EngraverStandIn paired
 * in connect so that each test starts connected and each closes the app in idle. Tests open a
 * sample, a whiteboard text or an album photo, then use small helpers: stroke and touch build
 * touch gestures, drawing, scale, onScreen and centre read the edited picture's bitmap and matrix,
 * and savePhoto places photos in the media store. The send tests then read what the engraver
 * recorded: its command ids, picture bytes, width and x location.
 */
package com.mirovo.printer;

import static com.mirovo.printer.AppDriver.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.mirovo.printer.bean.ImageBean;
import com.mirovo.printer.bean.MaterialEditStateManager;
import com.mirovo.printer.bean.PictureBean;
import com.mirovo.printer.host.EngraverStandIn;
import com.mirovo.printer.host.PhoneHost;
import com.mirovo.printer.ui.configuration.MachineConfigurationFragment;
import com.mirovo.printer.ui.materialedit.MaterialEditFragment;
import com.mirovo.printer.ui.materialedit.MaterialEditViewModel;
import com.mirovo.printer.ui.materialprepare.MaterialSelectorFragment;
import com.mirovo.printer.ui.view.EffectRadioButton;
import com.mirovo.printer.ui.view.FloatTextGroupView;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5 to 9: pick a picture or write text, edit it and send it to the engraver stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MaterialTest {
    /**
     * Records what the app sends; it is built in connect and read by the send tests.
     */
    private EngraverStandIn engraver;
    private AppDriver app;

    @Before
    public void connect() throws Exception {
        PhoneHost phone = new PhoneHost();
        // The engraver shares phone.adapter with the app's host, so the app can reach it when
        // ConnectionTest.connect runs.
        engraver = new EngraverStandIn(phone.adapter, "10:00:00:00:00:01", "A1", false);
        app = new AppDriver(phone);
        // Reuses the connection tests' steps, so each test here begins connected.
        ConnectionTest.connect(app, engraver);
    }

    @After
    public void idle() {
        // Releases the activity after each test; the album test also closes early to check its
        // observers.
        app.close();
    }

    @Test
    public void sampleOpensTheEditPageWithIt() {
        RecyclerView grid = app.view(R.id.sample_recycle_view);
        // waitFor polls until the grid has bound its three sample tiles, because picking earlier
        // would find no child.
        waitFor("samples", () -> grid.getChildCount() == 3);
        app.pick(0);
        assertEquals("file:///android_asset/origin_material/circle.png", app.picture().getSourceUri().toString());
    }

    @Test
    public void whiteboardTextOpensTheEditPageInTextMode() {
        app.tap(R.id.rb_whiteboard);
        FrameLayout board = app.view(R.id.edit_container_layout);
        // Drawing the board into a bitmap and idling runs a draw pass; after it the text group is
        // read as the first child of the board's first child.
        draw(board);
        FloatTextGroupView texts = (FloatTextGroupView) ((ViewGroup) board.getChildAt(0)).getChildAt(0);
        EditText field = (EditText) ((ViewGroup) texts.getChildAt(0)).getChildAt(0);
        field.setText("Hello");
        // The font list is the second child of the selector view, and clicking its second row
        // applies a typeface to the field.
        RecyclerView typefaces = (RecyclerView) ((ViewGroup) app.view(R.id.typeface_selector_view)).getChildAt(1);
        typefaces.getChildAt(1).performClick();
        assertNotNull("a font from assets/fonts", field.getTypeface());
        // Sending from the whiteboard opens the edit page, with the text state and button chosen
        // and the typed text carried over as the first float text.
        app.tap(R.id.btn_send);
        assertTrue(app.page() instanceof MaterialEditFragment);
        assertEquals(MaterialEditStateManager.EditState.Text, app.model().getCurrentMaterialStateManager().getEditState());
        assertTrue(((EffectRadioButton) app.view(R.id.effect_btn_text)).isChecked());
        assertEquals("Hello", ((EditText) ((ViewGroup) app.model().getCurrentMaterialStateManager().getFloatTextList().get(0)).getChildAt(0)).getText().toString());
    }

    @Test
    public void albumListsPhotosNewestFirstAndOpensOne() throws Exception {
        // DATE_ADDED values of 100 and 200 make the blue photo the newer one, so newest-first
        // order puts it at index 0.
        Uri older = savePhoto(100, Color.RED), newer = savePhoto(200, Color.BLUE);
        app.tap(R.id.rb_album);
        RecyclerView grid = app.view(R.id.sample_recycle_view);
        waitFor("two photos", () -> grid.getChildCount() == 2);
        // Renaming the older photo changes the store while the album watches it; after idling, the
        // adapter must still count 2 rather than add a second copy.
        ContentValues renamed = new ContentValues();
        renamed.put(MediaStore.Images.Media.DISPLAY_NAME, "renamed.png");
        app.activity.getContentResolver().update(older, renamed, null, null);
        PhoneHost.idle();
        assertEquals("an edited photo is not listed twice", 2, grid.getAdapter().getItemCount());
        // Index 0 is the newer blue photo, and its centre pixel shows the bitmap was decoded from
        // its file.
        app.pick(0);
        assertEquals(newer, app.picture().getSourceUri());
        assertEquals(Color.BLUE, centre(app.picture().getSourcePicture()));
        // Going back and reopening the album rebuilds the grid before index 1, the older red
        // photo, is picked.
        app.tap(R.id.btn_back);
        app.tap(R.id.rb_album);
        app.pick(1);
        assertEquals(older, app.picture().getSourceUri());
        assertEquals("the edit page holds the second photo", Color.RED, centre(app.picture().getSourcePicture()));

        // a photo whose file can't be read opens an empty edit page
        List<Throwable> errors = new ArrayList<>();
        // Errors that RxJava cannot deliver to a subscriber are collected here instead of being
        // thrown, so the final check can require that none occurred.
        RxJavaPlugins.setErrorHandler(errors::add);
        app.tap(R.id.btn_back);
        ContentValues png = new ContentValues();
        png.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // An insert with only a MIME type and a stream closed without writing leave a zero-length
        // file that cannot be decoded.
        Uri broken = app.activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, png);
        app.activity.getContentResolver().openOutputStream(broken).close();
        app.tap(R.id.rb_album);
        RecyclerView photos = app.view(R.id.sample_recycle_view);
        // The new entry makes three tiles, and the test expects it at index 0.
        waitFor("three photos", () -> photos.getChildCount() == 3);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline()); // read at once
        photos.getChildAt(0).performClick();
        waitFor("the edit page", () -> app.page() instanceof MaterialEditFragment);
        PhoneHost.idle();
        // reset clears both the scheduler override and the error handler, so later tests run with
        // RxJava's defaults.
        RxJavaPlugins.reset();
        assertEquals(broken, app.picture().getSourceUri());
        // An empty list means the failed read was handled inside the stream and did not escape as
        // an undeliverable error.
        assertEquals(Arrays.asList(), errors);

        app.close();
        // Once the app is closed, no content observer may remain on the image store uri.
        assertTrue("the album stops watching the store", shadowOf(app.phone.app.getContentResolver()).getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).isEmpty());
    }

    private static int centre(Bitmap picture) {
        // Integer division picks the middle pixel: for an 80 x 60 photo that is (40, 30).
        return picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
    }

    /** What a camera app does: a new photo in the image store. */
    private Uri savePhoto(long dateAdded, int colour) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        ContentResolver resolver = app.activity.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // PNG is lossless, so every decoded pixel of this solid bitmap, the centre included, keeps
        // the given colour; the quality 100 is ignored.
        Bitmap photo = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        photo.eraseColor(colour);
        // try-with-resources closes the stream, so the store holds the complete file before the
        // uri is returned.
        try (OutputStream out = resolver.openOutputStream(uri)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return uri;
    }

    private static Bitmap draw(View view) {
        // The bitmap takes the view's current size; a view that is not laid out and has zero width
        // or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Idling after the draw lets work posted during it run before the caller inspects the
        // views.
        PhoneHost.idle();
        return bitmap;
    }

    private Bitmap drawing() {
        // A separate copy is needed because the edit page keeps changing its draw bitmap, and
        // comparisons against an earlier snapshot need their own pixels.
        return app.picture().getDrawBitmap().copy(Bitmap.Config.ARGB_8888, false);
    }

    @Test
    public void filtersAndSlidersChangeTheDrawingAndResetRestoresIt() {
        // The first sample's binary rendering has a black centre pixel.
        app.pick(0);
        Bitmap binary = drawing();
        assertEquals(Color.BLACK, centre(binary));
        Bitmap last = binary;
        // Each filter in turn must change the drawing from the one before it; the filter's
        // resource name serves as the failure message.
        for (int filter : new int[] {R.id.filter_btn_gray, R.id.filter_btn_outline, R.id.filter_btn_relief, R.id.filter_btn_seal}) {
            app.tap(filter);
            assertFalse(app.activity.getResources().getResourceEntryName(filter), last.sameAs(drawing()));
            last = drawing();
        }
        app.tap(R.id.filter_btn_outline);
        assertEquals("outline content is white on black", Color.BLACK, centre(drawing()));
        app.tap(R.id.filter_btn_binary);
        // The slider is the second child of the first row in the effect value panel; with binary
        // active, setting it to 0 must change the picture.
        SeekBar slider = (SeekBar) ((ViewGroup) ((ViewGroup) app.view(R.id.effect_value_layout)).getChildAt(0)).getChildAt(1);
        slider.setProgress(0);
        assertFalse("luminance", binary.sameAs(drawing()));
        // Reset must restore the first binary drawing pixel for pixel.
        app.tap(R.id.btn_reset);
        assertTrue(binary.sameAs(drawing()));
        // Choosing contrast keeps the same SeekBar, which now drives contrast, so setting it to 0
        // again must alter the drawing.
        app.view(R.id.effect_btn_contrast).performClick();
        slider.setProgress(0);
        assertFalse("contrast", binary.sameAs(drawing()));
        // The size tool swaps the slider panel for the size input view.
        app.tap(R.id.filter_btn_size);
        assertEquals(View.VISIBLE, app.view(R.id.size_judge_input_view).getVisibility());
        assertEquals(View.GONE, app.view(R.id.effect_value_layout).getVisibility());
    }

    private void stroke(View view, float[] from, float[] to) {
        // All four events share one down time t, with event times 10 ms apart, so they form one
        // gesture: down at from, a move through the midpoint, a move to to, and up at to.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (from[0] + to[0]) / 2, (from[1] + to[1]) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, to[0], to[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, to[0], to[1], 0));
    }

    /** A touch of one finger or two, at these x positions and y = 300. */
    private static MotionEvent touch(int action, float... xs) {
        MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            fingers[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow the array index, so the second finger has id 1 in every event
            // that includes it.
            fingers[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xs[i];
            at[i].y = 300;
        }
        long t = SystemClock.uptimeMillis();
        // After the pointer arrays come meta state and button state, x and y precision of 1, then
        // device id, edge flags, source and flags, all 0.
        return MotionEvent.obtain(t, t, action, xs.length, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private float scale() {
        float[] values = new float[9];
        app.picture().getPicMatrix().getValues(values);
        // MSCALE_X is the horizontal scale factor in the matrix's 3 x 3 value array.
        return values[android.graphics.Matrix.MSCALE_X];
    }

    @Test
    public void pinchScalesThePictureAndGoesOnWhenAFingerIsPutBack() {
        app.pick(0);
        View pictureView = pictureView();
        float start = scale();
        // The pointer index is packed above the action bits, so these codes mean that the second
        // pointer (index 1) goes down or up.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        int secondUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        pictureView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
        // Fingers at x 100 and 200 start 100 pixels apart; moving the second finger to 300 makes
        // the span 200, so the scale doubles.
        pictureView.dispatchTouchEvent(touch(secondDown, 100, 200));
        pictureView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 300));
        assertEquals(2 * start, scale(), 0.01);
        // Lifting and replacing the second finger at 300 sets a new starting span of 200; moving
        // it to 400 makes the span 300, a further 1.5 times, so 2 x 1.5 = 3 times the start.
        pictureView.dispatchTouchEvent(touch(secondUp, 100, 300));
        pictureView.dispatchTouchEvent(touch(secondDown, 100, 300));
        pictureView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 400));
        assertEquals("half as far again from where the finger came back", 3 * start, scale(), 0.01);
    }

    /** The view the picture is edited in, under the edit area. */
    private View pictureView() {
        return ((ViewGroup) ((FrameLayout) app.view(R.id.edit_layout)).getChildAt(0)).getChildAt(0);
    }

    /** Where a point of the picture is on screen, in the edit view's coordinates. */
    private float[] onScreen(float x, float y) {
        float[] point = {x, y};
        // mapPoints applies the picture matrix in place, turning bitmap coordinates into view
        // coordinates for the touch events.
        app.picture().getPicMatrix().mapPoints(point);
        return point;
    }

    @Test
    public void eraserRemovesWhatItStrokesAndSizeFieldsPlaceThePicture() {
        app.pick(0);
        View pictureView = pictureView();
        // w and h are in bitmap pixels; onScreen maps them so the stroke lands on the picture
        // wherever it is drawn.
        int w = app.picture().getDrawBitmap().getWidth(), h = app.picture().getDrawBitmap().getHeight();
        // With the eraser chosen, a stroke from a quarter to three quarters of the width along the
        // middle row erases that row.
        app.view(R.id.effect_btn_eraser).performClick();
        stroke(pictureView, onScreen(w / 4f, h / 2f), onScreen(w * 3 / 4f, h / 2f));
        draw(pictureView);
        // The erased centre turns white, while a point a quarter of the way down, off the stroke,
        // stays black.
        assertEquals(Color.WHITE, app.picture().getDrawBitmap().getPixel(w / 2, h / 2));
        assertEquals(Color.BLACK, app.picture().getDrawBitmap().getPixel(w / 2, h / 4));

        app.tap(R.id.filter_btn_size);
        EditText x = app.view(R.id.size_judge_input_x), width = app.view(R.id.size_judge_input_w);
        // One unit of the size fields is the screen width divided by 98 and cast to int: a
        // 980-pixel-wide screen gives 10 pixels, so x 10 puts the left edge at 100.
        float unit = (int) (app.activity.getResources().getDisplayMetrics().widthPixels / 98f);
        x.requestFocus();
        x.setText("10");
        assertEquals(10 * unit, app.picture().getBoundingRect().left, 1);
        width.requestFocus();
        // The old width is kept to show that width 20 really changed the size and did not already
        // match it.
        float before = app.picture().getBoundingRect().width();
        width.setText("20");
        assertEquals(20 * unit, app.picture().getBoundingRect().width(), 1);
        assertTrue(before != app.picture().getBoundingRect().width());
        assertEquals("a new size keeps the position", 10 * unit, app.picture().getBoundingRect().left, 1);
        x.requestFocus();
        x.setText("0123"); // capped at three characters, then the leading zero goes
        assertEquals("12", x.getText().toString());
    }

    @Test
    public void arrowFoldsThePanelAndBackReturnsToMaterialSelection() {
        app.pick(0);
        // The arrow toggles the effect panel: the first tap hides it and the second shows it
        // again.
        app.tap(R.id.btn_arrow);
        assertEquals(View.GONE, app.view(R.id.effect_layout).getVisibility());
        app.tap(R.id.btn_arrow);
        assertEquals(View.VISIBLE, app.view(R.id.effect_layout).getVisibility());
        app.tap(R.id.btn_back);
        assertTrue(app.page() instanceof MaterialSelectorFragment);
    }

    @Test
    public void sendDeliversHeaderDataAndLocationThenOpensConfiguration() {
        app.pick(0);
        app.tap(R.id.btn_send);
        // waitFor allows the send to finish before the configuration page replaces the edit page.
        waitFor("the configuration page", () -> app.page() instanceof MachineConfigurationFragment);
        // The sent ImageBean is read from the activity-scoped MaterialEditViewModel.
        ImageBean sent = new ViewModelProvider(app.activity).get(MaterialEditViewModel.class).getImage().getValue();
        assertArrayEquals(sent.getImage(), engraver.picture());
        // The engraver must have seen exactly these command ids in this order, so an extra or
        // repeated frame fails here.
        assertEquals(Arrays.asList(0x00, 0x10, 0x11, 0x61), engraver.commands());
        PictureBean bean = (PictureBean) sent;
        // The cast gives access to getAreaWidth; the engraver's recorded width must equal it, and
        // its x location must equal the bound rect's left edge truncated to int.
        assertEquals(bean.getAreaWidth(), engraver.pictureWidth);
        assertEquals((int) sent.getBoundRect().left, engraver.locationX);
        // Nothing in this test adds photos, so a count of 1 means the send saved exactly one
        // image.
        try (Cursor album = app.activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals("saved to the album", 1, album.getCount());
        }
    }

    @Test
    public void emptyDrawingIsNotSent() {
        app.pick(0);
        View pictureView = pictureView();
        // A one-finger drag of 2990 pixels along y 10 leaves a picture that send must refuse with
        // the empty-send toast.
        stroke(pictureView, new float[] {10, 10}, new float[] {3000, 10});
        app.tap(R.id.btn_send);
        assertEquals(app.activity.getString(R.string.empty_send), ShadowToast.getTextOfLatestToast());
        // Only the first command id seen in the full send reaches the engraver, and nothing after
        // it goes out.
        assertEquals(Arrays.asList(0x00), engraver.commands());
    }

    @Test
    public void failedDataSendSaysSo() {
        // The flag is set before picking and sending, so the engraver already has it when the
        // transfer starts.
        engraver.failAfterHeader = true;
        app.pick(0);
        app.tap(R.id.btn_send);
        waitFor("the failure toast", () -> app.activity.getString(R.string.message_sending_fail).equals(ShadowToast.getTextOfLatestToast()));
        // On failure, both the loading overlay and the send progress container must be hidden
        // rather than left over the page.
        assertEquals(View.GONE, app.view(R.id.loadingView).getVisibility());
        assertEquals(View.GONE, app.view(R.id.container_send_pic_process).getVisibility());
    }
}
