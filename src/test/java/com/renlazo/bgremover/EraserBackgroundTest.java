/*
 * Robolectric tests that walk through the app: picking an image from StartActivity opens
 * EraserActivity, erasing there and pressing done passes a cut-out to MainActivity, and
 * MainActivity's panels, stickers, gestures, dialogs and cropping are then checked. Helpers build
 * images and multi-pointer events, and the UI is driven through Robo. Tests share static
 * MainActivity state such as currentSticker and bgPanelHidden.
 */
package com.renlazo.bgremover;

import static android.app.Activity.RESULT_OK;
import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renlazo.bgeraser.EraserActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.view.UCropView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class EraserBackgroundTest {
    /**
     * Opaque red as ARGB; test images are made in this colour, so a kept pixel reads RED and an
     * erased one reads 0.
     */
    private static final int RED = 0xFFFF0000;

    private static Uri image(String name, int w, int h, Bitmap.CompressFormat f) throws Exception {
        // Writes a w×h image in format f to the app cache and returns its file Uri.
        return Uri.fromFile(Robo.image(new File(RuntimeEnvironment.getApplication().getCacheDir(), name), w, h, RED, f));
    }

    /** The home screen's picker returns the Uri, which opens the eraser. */
    private static EraserActivity eraser(Uri uri) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        StartActivity s = Robo.start(StartActivity.class, null);
        s.findViewById(R.id.cv_bgremover).performClick();
        // Feeds the picker result back as if the user chose uri; the next started activity is then
        // taken as the eraser.
        shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivity(), RESULT_OK, new Intent().setData(uri));
        EraserActivity e = Robo.next(s, EraserActivity.class);
        // Idling runs the frame's posted showPhoto, so the EraserView exists on return.
        Robo.idle();
        return e;
    }

    private static MainActivity main() throws Exception {
        EraserActivity e = eraser(image("p.png", 200, 100, Bitmap.CompressFormat.PNG));
        e.findViewById(R.id.bt_done).performClick();
        // A static MainActivity flag, set before the activity that done started is obtained.
        MainActivity.bgPanelHidden = true;
        return Robo.next(e, MainActivity.class);
    }

    private static Bitmap bmp(View v) {
        Drawable d = ((ImageView) v).getDrawable();
        return d == null ? null : ((BitmapDrawable) d).getBitmap();
    }

    /**
     * Column 100 is the middle of the 50–150 strokes, so it samples a stroked pixel on row y.
     */
    private static int px(View v, int y) {
        return bmp(v).getPixel(100, y);
    }

    /** A finger stroke along y from x 50 to 150. */
    private static void stroke(View v, int y) {
        // Action codes 0, 2 and 1 are ACTION_DOWN, ACTION_MOVE and ACTION_UP.
        Robo.touch(v, 0, 50, y);
        Robo.touch(v, 2, 150, y);
        Robo.touch(v, 1, 150, y);
        Robo.snapshot(v);
    }

    private static void click(MainActivity m, int id) {
        m.findViewById(id).performClick();
        Robo.idle();
    }

    private static int vis(MainActivity m, int id) {
        return m.findViewById(id).getVisibility();
    }

    private static int bg(MainActivity m) {
        return ((ColorDrawable) m.findViewById(R.id.rl_main).getBackground()).getColor();
    }

    /** Multi-pointer event, pointer i at xy[2i], xy[2i+1]. */
    private static void mt(View v, int action, float... xy) {
        int n = xy.length / 2;
        PointerProperties[] p = new PointerProperties[n];
        PointerCoords[] c = new PointerCoords[n];
        for (int i = 0; i < n; i++) {
            p[i] = new PointerProperties();
            p[i].id = i;
            c[i] = new PointerCoords();
            c[i].x = xy[2 * i];
            c[i].y = xy[2 * i + 1];
        }
        // Both times, meta and button state, device, edge flags, source and flags are 0; x and y
        // precision are 1.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void eraserErasesUndoesRedoesAndHandsOnTheCutOut() throws Exception {
        EraserActivity e = eraser(image("p.png", 200, 100, Bitmap.CompressFormat.PNG));
        View v = ((ViewGroup) e.findViewById(R.id.rl_frame)).getChildAt(0);
        // The 200×100 image is fitted to the frame keeping 2:1, giving 320×160.
        assertEquals(320, v.getWidth());
        assertEquals(160, v.getHeight());
        assertEquals(RED, px(v, 50));
        stroke(v, 50);
        // A stroke along row 50 leaves transparent black, 0, at column 100.
        assertEquals(0, px(v, 50));
        e.findViewById(R.id.bt_undo).performClick();
        assertEquals(RED, px(v, 50));
        e.findViewById(R.id.btn_redo).performClick();
        assertEquals(0, px(v, 50));
        e.findViewById(R.id.bt_done).performClick();
        Robo.next(e, MainActivity.class);
        // After done the saved cut-out becomes the current sticker; row 50 is still erased and row
        // 150 still red, so the erasure survived the PNG round trip.
        v = MainActivity.currentSticker;
        assertEquals(0, px(v, 50));
        assertEquals(RED, bmp(v).getPixel(10, 150));

        // A Uri to a file that does not exist makes the eraser toast check_import and finish.
        e = eraser(Uri.fromFile(new File(e.getCacheDir(), "none.png")));
        assertEquals(e.getString(R.string.check_import), ShadowToast.getTextOfLatestToast());
        assertTrue(e.isFinishing());
    }

    @Test
    public void stickerDragsScalesAndRotates() throws Exception {
        MainActivity m = main();
        click(m, R.id.ll_bg);
        assertEquals(VISIBLE, vis(m, R.id.rl_bg));
        View w = ((ViewGroup) m.findViewById(R.id.rl_image)).getChildAt(0);
        // A single-pointer DOWN at (50, 50); touching the sticker hides the background panel.
        mt(w, 0, 50, 50);
        assertEquals(GONE, vis(m, R.id.rl_bg));
        mt(w, 2, 80, 70);
        mt(w, 1, 80, 70);
        // Moving the finger from (50, 50) to (80, 70) translates the sticker by (30, 20).
        assertEquals(30, w.getTranslationX(), 1e-3);
        assertEquals(20, w.getTranslationY(), 1e-3);
        mt(w, 0, 100, 80);
        // 0x105 is ACTION_POINTER_DOWN (5) for pointer index 1 (1 << 8), starting a two-finger
        // gesture with span (40, 0).
        mt(w, 0x105, 100, 80, 140, 80);
        // The span goes from (40, 0) to (0, 80): its length doubles, so scale 2, and the cross
        // product 3200 with dot product 0 gives atan2 = 90°.
        mt(w, 2, 100, 80, 100, 160);
        assertEquals(2, w.getScaleX(), 1e-3);
        assertEquals(90, w.getRotation(), 1e-3);
        // The next two moves use a very long and an almost zero span; the expected scales are 10
        // and 0.1.
        mt(w, 2, 100, 80, 100, 400);
        assertEquals(10, w.getScaleY(), 1e-3);
        mt(w, 2, 100, 80, 100, 80.2f);
        assertEquals(0.1f, w.getScaleX(), 1e-4);
        assertEquals(-90, w.getRotation(), 1e-3);
    }

    /**
     * Compares rows 50, 120 and 150 in one string, so a failure shows all three values.
     */
    private static void px(View v, int a, int b, int c) {
        assertEquals(a + " " + b + " " + c, px(v, 50) + " " + px(v, 120) + " " + px(v, 150));
    }

    @Test
    public void backgroundEraserUndoRedoAndDelete() throws Exception {
        MainActivity m = main();
        View v = MainActivity.currentSticker;
        stroke(v, 50);
        stroke(v, 120);
        // Two strokes erased rows 50 and 120; row 150 is untouched.
        px(v, 0, 0, RED);
        click(m, R.id.bt_undo);
        px(v, 0, RED, RED);
        click(m, R.id.bt_undo);
        // The second undo restores the first stroke's row; the third finds nothing left to undo
        // and changes nothing.
        click(m, R.id.bt_undo);
        px(v, RED, RED, RED);
        click(m, R.id.btn_redo);
        px(v, 0, RED, RED);
        // A new stroke after an undo clears the redo history, so the redo that follows leaves row
        // 120 red.
        stroke(v, 150);
        click(m, R.id.btn_redo);
        px(v, 0, RED, 0);
        ViewGroup w = (ViewGroup) v.getParent();
        click(m, R.id.bt_delete);
        // Delete removes the sticker from its container and hides the delete button and tool
        // panels.
        assertEquals(0, w.getChildCount());
        assertEquals(GONE, vis(m, R.id.bt_delete));
        assertEquals(GONE, vis(m, R.id.rl_tools));
        assertEquals(INVISIBLE, vis(m, R.id.rl_eraser));
    }

    @Test
    public void panelSamplesAndScaleToFit() throws Exception {
        MainActivity m = main();
        click(m, R.id.ll_bg);
        assertEquals(VISIBLE, vis(m, R.id.rl_bg));
        click(m, R.id.ll_bg);
        assertEquals(GONE, vis(m, R.id.rl_bg));
        int fw = m.findViewById(R.id.rl_image).getWidth();
        // Each of the 25 sample views iv_bgImage1 to iv_bgImage25 is clicked and compared with
        // drawable b1 to b25, both found by resource name.
        for (int i = 1; i <= 25; i++) {
            click(m, m.getResources().getIdentifier("iv_bgImage" + i, "id", m.getPackageName()));
            Bitmap b = BitmapFactory.decodeResource(m.getResources(), m.getResources().getIdentifier("b" + i, "drawable", m.getPackageName()));
            Bitmap s = bmp(m.findViewById(R.id.iv_image));
            assertEquals(fw, s.getWidth());
            // Samples are shown at the frame width with a 4:3 height-to-width ratio; the point
            // (fw/2, fw/2) is compared with pixel (45, 60) of the source drawable.
            assertEquals(fw * 4 / 3, s.getHeight());
            assertEquals(b.getPixel(45, 60), s.getPixel(fw / 2, fw / 2));
        }
        // With a 1080×1440 frame, an 800×600 bitmap is limited by width (1080/800 = 1.35, giving
        // 1080×810) and a 500×1000 one by height (1440/1000 = 1.44, giving 720×1440).
        m.findViewById(R.id.rl_image).layout(0, 0, 1080, 1440);
        Bitmap s = m.scaleToFit(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));
        assertEquals(1080 + "x" + 810, s.getWidth() + "x" + s.getHeight());
        s = m.scaleToFit(Bitmap.createBitmap(500, 1000, Bitmap.Config.ARGB_8888));
        assertEquals(720 + "x" + 1440, s.getWidth() + "x" + s.getHeight());
    }

    private static void await(BooleanSupplier c) throws Exception {
        // Polls up to 500 times, 20 ms apart (about ten seconds), running the main looper each
        // time, for crop work that completes asynchronously.
        for (int i = 0; i < 500 && !c.getAsBoolean(); i++) {
            Robo.idle();
            Thread.sleep(20);
        }
    }

    @Test
    @Config(qualifiers = "w1500dp-h2000dp")
    public void galleryPickIsCroppedAndShown() throws Exception {
        MainActivity m = main();
        click(m, R.id.ll_bg);
        click(m, R.id.ll_gallery);
        Intent pick = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A cancelled pick, result 0 with no data, must start nothing.
        shadowOf(m).receiveResult(pick, 0, null);
        assertNull(shadowOf(m).getNextStartedActivity());
        click(m, R.id.iv_gallery);
        Bitmap halves = Bitmap.createScaledBitmap(Bitmap.createBitmap(new int[]{RED, Color.BLUE}, 2, 1, Bitmap.Config.ARGB_8888), 2000, 1000, false);
        // Scaling the 2×1 bitmap without filtering keeps the two halves solid with a sharp edge.
        File g = Robo.image(new File(m.getCacheDir(), "g.jpg"), halves, Bitmap.CompressFormat.JPEG); // left half red, right half blue
        shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivity(), RESULT_OK, new Intent().setData(Uri.fromFile(g)));
        Intent crop = shadowOf(m).getNextStartedActivity();
        // A crop error is logged under the tag checked below and leaves the background unset with
        // the panel still open.
        shadowOf(m).receiveResult(crop, UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, new Throwable("bad")));
        assertEquals("bad", ShadowLog.getLogsForTag("Photos to Collage").get(0).msg);
        assertNull(bmp(m.findViewById(R.id.iv_image)));
        assertEquals(VISIBLE, vis(m, R.id.rl_bg));

        // The crop intent is run in a real UCropActivity to get a genuine crop result.
        UCropActivity u = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        ImageView cv = ((UCropView) u.findViewById(com.yalantis.ucrop.R.id.ucrop)).getCropImageView();
        await(() -> cv.getDrawable() != null);
        Robo.idle();
        shadowOf(u).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop);
        await(u::isFinishing);
        Intent out = shadowOf(u).getResultIntent();
        // The crop is expected in CropImage.jpg in the cache, as a 1440×720 JPEG that keeps the
        // 2:1 shape.
        assertEquals(Uri.fromFile(new File(m.getCacheDir(), "CropImage.jpg")), UCrop.getOutput(out));
        BitmapFactory.Options o = new BitmapFactory.Options();
        BitmapFactory.decodeFile(UCrop.getOutput(out).getPath(), o);
        assertEquals("image/jpeg " + 1440 + "x" + 720, o.outMimeType + " " + o.outWidth + "x" + o.outHeight);
        shadowOf(m).receiveResult(crop, RESULT_OK, out);
        Bitmap shown = bmp(m.findViewById(R.id.iv_image));
        assertEquals("1440x720", shown.getWidth() + "x" + shown.getHeight());
        int left = shown.getPixel(360, 360), right = shown.getPixel(1080, 360);
        // JPEG is lossy, so colours are checked within margins at the centres of the two halves.
        assertTrue(Color.red(left) > 240 && Color.blue(left) < 16 && Color.blue(right) > 240 && Color.red(right) < 16);
        assertEquals(GONE, vis(m, R.id.rl_bg));
    }

    /** Opens the colour dialog, checks its start colour, touches the top edge at x and presses a button. */
    private static void colour(MainActivity m, int id, int old, int x, int button) {
        click(m, id);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's old-colour swatch must show the current background colour.
        assertEquals(old, ((ColorDrawable) d.findViewById(yuku.ambilwarna.R.id.ambilwarna_oldColor).getBackground()).getColor());
        // On the top edge of the saturation/brightness square, x 0 gives white and a large x gives
        // full saturation, which is red here.
        Robo.touch(d.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri), 0, x, 0);
        d.getButton(button).performClick();
        Robo.idle();
    }

    @Test
    public void colourDialogPaintsTheBackground() throws Exception {
        MainActivity m = main();
        click(m, R.id.iv_bgImage1);
        colour(m, R.id.ll_color, Color.WHITE, 1000, AlertDialog.BUTTON_POSITIVE);
        // Positive sets the background to red and clears the sample image.
        assertEquals(RED, bg(m));
        assertNull(bmp(m.findViewById(R.id.iv_image)));
        click(m, R.id.iv_bgImage1);
        // Negative keeps the colour and leaves the sample image in place.
        colour(m, R.id.iv_color, RED, 0, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(RED, bg(m));
        assertNotNull(bmp(m.findViewById(R.id.iv_image)));
    }

    @Test
    public void resetDialog() throws Exception {
        MainActivity m = main();
        colour(m, R.id.ll_color, Color.WHITE, 0, AlertDialog.BUTTON_POSITIVE);
        click(m, R.id.iv_bgImage1);
        click(m, R.id.ll_reset);
        // cv_no keeps everything; cv_yes below clears the sticker and the image, and the
        // background colour then reads 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.cv_no).performClick();
        assertEquals(1, ((ViewGroup) m.findViewById(R.id.rl_image)).getChildCount());
        assertNotNull(bmp(m.findViewById(R.id.iv_image)));
        assertEquals(Color.WHITE, bg(m));
        click(m, R.id.ll_reset);
        ShadowDialog.getLatestDialog().findViewById(R.id.cv_yes).performClick();
        assertEquals(0, ((ViewGroup) m.findViewById(R.id.rl_image)).getChildCount());
        assertNull(bmp(m.findViewById(R.id.iv_image)));
        assertEquals(0, bg(m));
    }

    @Test
    public void doneSnapshotsIntoThePhotoEditor() throws Exception {
        MainActivity m = main();
        click(m, R.id.ll_bg);
        // Done snapshots rl_main into PhotoEditorActivity at full size: red cut-out at the top
        // left, transparent background at row 300.
        click(m, R.id.bt_done);
        assertEquals(GONE, vis(m, R.id.rl_bg));
        assertEquals(INVISIBLE, vis(m, R.id.rl_eraser));
        View main = m.findViewById(R.id.rl_main);
        Bitmap s = bmp(Robo.next(m, PhotoEditorActivity.class).findViewById(R.id.iv_image));
        assertEquals(main.getWidth(), s.getWidth());
        assertEquals(main.getHeight(), s.getHeight());
        assertEquals(RED, s.getPixel(10, 10));
        assertEquals(0, s.getPixel(10, 300));
    }
}
