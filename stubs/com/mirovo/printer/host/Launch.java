package com.mirovo.printer.host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone would, with two engraver stand-ins switched on nearby; prints the
 * texts and buttons on screen and writes the window to target/launch.png. Run it with the
 * README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class Launch {

    @Test
    public void start() throws Exception {
        PhoneHost phone = new PhoneHost();
        new EngraverStandIn(phone.adapter, "10:00:00:00:00:01", "A1", false);
        new EngraverStandIn(phone.adapter, "10:00:00:00:00:02", "B2", false);
        Activity activity = phone.launch().get();
        View window = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getTitle());
        print(window);
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        try (OutputStream out = new FileOutputStream("target/launch.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== window written to target/launch.png");
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            boolean button = view instanceof Button || view.isClickable() || ((View) view.getParent()).isClickable();
            System.out.println((button ? "[" : "") + ((TextView) view).getText() + (button ? "]" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
