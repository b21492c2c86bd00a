package com.mirovo.printer;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.mirovo.printer.bean.PictureEditStateManager;
import com.mirovo.printer.host.PhoneHost;
import com.mirovo.printer.presenter.MainPresenter;
import com.mirovo.printer.ui.materialedit.MaterialEditFragment;

import java.util.function.BooleanSupplier;

import org.robolectric.android.controller.ActivityController;

/** Drives the started app the way a user does: taps, texts, the drawer and the current page. */
class AppDriver {
    final PhoneHost phone;
    final MainActivity activity;
    private final ActivityController<MainActivity> controller;
    private boolean closed;

    AppDriver(PhoneHost phone) throws Exception {
        this.phone = phone;
        controller = phone.launch();
        activity = controller.get();
    }

    /** Closes the app, so that nothing of it stays subscribed to the default event bus. */
    void close() {
        if (closed) return;
        closed = true;
        // a scan's timeout would otherwise end it on the event bus while a later test runs
        presenter().stopScan();
        PhoneHost.idle();
        if (!activity.isDestroyed()) controller.pause().stop().destroy();
        phone.shutdown();
        PhoneHost.idle();
    }

    <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    void tap(int id) {
        View view = view(id);
        if (!view.isShown()) throw new AssertionError(activity.getResources().getResourceEntryName(id) + " is not on screen");
        view.performClick();
        PhoneHost.idle();
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    void open(int destination) {
        ((NavigationView) view(R.id.nav_view)).getMenu().performIdentifierAction(destination, 0);
        PhoneHost.idle();
    }

    MainViewModel model() {
        return new ViewModelProvider(activity).get(MainViewModel.class);
    }

    MainPresenter presenter() {
        return (MainPresenter) activity.getPresenter();
    }

    PictureEditStateManager picture() {
        return model().getCurrentMaterialStateManager().getPictureEditStateManager();
    }

    /** Taps a cell of the shown picture grid and waits for the edit page with the picture. */
    void pick(int cell) {
        RecyclerView grid = view(R.id.sample_recycle_view);
        waitFor("pictures", () -> grid.getChildCount() > cell);
        grid.getChildAt(cell).performClick();
        waitFor("the edit page with the picture", () -> page() instanceof MaterialEditFragment && picture().getDrawBitmap() != null);
    }

    /** The page the engrave-machine screen shows. */
    Fragment page() {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        Fragment shown = host.getChildFragmentManager().getPrimaryNavigationFragment();
        return shown.getChildFragmentManager().findFragmentById(R.id.containerEngraveMachineFragment);
    }

    /** Runs the main looper until the condition holds; the engraver and RxJava work on threads. */
    static void waitFor(String what, BooleanSupplier condition) {
        // bounded by rounds: the app's clock here is Robolectric's, which stands still
        for (int round = 0; ; round++) {
            PhoneHost.idle();
            if (condition.getAsBoolean()) return;
            if (round > 1000) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
