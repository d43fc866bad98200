package com.renlazo.bgremover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Shared Robolectric set-up: starting screens as the app starts them, idling, touches, pixels. */
final class Robo {
    private Robo() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the activity that `from` started last, checking that it is of the given type. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** Sends one single-finger touch event to the view, at view-local coordinates. */
    static boolean touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        boolean handled = view.dispatchTouchEvent(event);
        event.recycle();
        return handled;
    }

    /** Writes a solid-colour image of the given size into the file. */
    static File image(File file, int width, int height, int color, CompressFormat format) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return image(file, bitmap, format);
    }

    /** Writes the bitmap into the file. */
    static File image(File file, Bitmap bitmap, CompressFormat format) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        }
        return file;
    }

    /** Opens the photo editor as the app does: the eraser's PNG to MainActivity, then its done button. */
    static PhotoEditorActivity editor(int width, int height, int color) throws IOException {
        File png = image(new File(RuntimeEnvironment.getApplication().getCacheDir(), "erased.png"), width, height, color, CompressFormat.PNG);
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("message_key", png.getPath()));
        main.findViewById(R.id.bt_done).performClick();
        return next(main, PhotoEditorActivity.class);
    }

    static Bitmap snapshot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
