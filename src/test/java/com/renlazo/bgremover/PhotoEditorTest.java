/*
 * Tests PhotoEditorActivity's effects, frames, overlays and saving on the editor Robo.editor(300,
 * 200, C) opens. snap is MainActivity.resultBitmap, which the editor shows, and the tests check
 * that choosing effects or frames never changes it. Views and drawables are looked up by name
 * through getIdentifier, so loops can build ids such as "iv_effect_" + i. mix predicts an alpha
 * blend per byte and near compares colours within a tolerance. save() clicks save, then waits for
 * the progress dialog to close before reading the started activity.
 */
package com.renlazo.bgremover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.renlazo.bgremover.c.BitmapBlender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/** PhotoEditorActivity as MainActivity's done button opens it, on a snapshot of one solid sticker. */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditorTest {
    static final int C = Color.rgb(30, 120, 220);
    PhotoEditorActivity p;
    Bitmap snap;

    private void open() throws Exception {
        p = Robo.editor(300, 200, C);
        snap = MainActivity.resultBitmap;
    }

    private View v(String id) {
        return p.findViewById(p.getResources().getIdentifier(id, "id", p.getPackageName()));
    }

    private void click(String id) {
        v(id).performClick();
        Robo.idle();
    }

    private Bitmap drawn(String id) {
        return ((BitmapDrawable) ((ImageView) v(id)).getDrawable()).getBitmap();
    }

    private Bitmap res(String name) {
        return BitmapFactory.decodeResource(p.getResources(), p.getResources().getIdentifier(name, "drawable", p.getPackageName()));
    }

    private int seen(String id, int x, int y) {
        return Robo.snapshot(v(id)).getPixel(x, y);
    }

    static int mix(int base, int over, int a) {
        int r = 0;
        // Blends all four bytes as (base·(255−a) + over·a)/255, rounded. For example, base 0, over
        // 255 and a = 80 give 80 in that byte.
        for (int s = 0; s < 32; s += 8) r |= Math.round(((base >> s & 255) * (255 - a) + (over >> s & 255) * a) / 255f) << s;
        return r;
    }

    static void near(int exp, int act, int tol) {
        // Per-byte check within tol, with the actual colour in hex as the message.
        for (int s = 0; s < 32; s += 8) assertEquals(Integer.toHexString(act), exp >> s & 255, act >> s & 255, tol);
    }

    @Test
    public void opensWithTheSnapshotAndOneEffectPerThumbnail() throws Exception {
        open();
        // The preview holds the snapshot object itself, not a copy.
        assertSame(snap, drawn("iv_image"));
        assertEquals(C, snap.getPixel(5, 5));
        // The snapshot is C at (5, 5) and transparent at (310, 250).
        assertEquals(0, snap.getPixel(310, 250));
        click("ll_effect");
        Set<Integer> colours = new HashSet<>();
        // The original plus 22 effects: each thumbnail draws from snap, and every sampled colour
        // must differ.
        for (int i = 0; i <= 22; i++) {
            String id = i == 0 ? "iv_effect__original" : "iv_effect_" + i;
            assertSame(snap, drawn(id));
            assertTrue(id, colours.add(seen(id, 10, 10)));
        }
        assertEquals(C, seen("iv_effect__original", 10, 10));
    }

    @Test
    public void effectTabPutsEffectsOnThePreview() throws Exception {
        open();
        click("ll_frame");
        click("ll_effect");
        for (String t : new String[]{"effect", "overlap", "frame", "sticker", "text"}) {
            boolean on = t.equals("effect");
            // Only the effect tab shows its selected icon and select_color label.
            assertTrue(t, drawn("iv_" + t).sameAs(res("ic_" + t + (on ? "_select" : "_unselect"))));
            assertEquals(t, p.getColor(on ? R.color.select_color : R.color.white), ((TextView) v("tv_" + t)).getCurrentTextColor());
        }
        assertEquals(View.VISIBLE, v("ll_effect_list").getVisibility());
        assertEquals(View.GONE, v("rl_frame").getVisibility());
        // Applying an effect makes the preview match that effect's thumbnail, and the original
        // brings back C.
        for (int n : new int[]{3, 9}) {
            click("iv_effect_" + n);
            assertNotEquals(C, seen("iv_image", 100, 50));
            assertEquals(seen("iv_effect_" + n, 10, 10), seen("iv_image", 100, 50));
            click("iv_effect__original");
            assertEquals(C, seen("iv_image", 100, 50));
        }
        assertEquals(C, snap.getPixel(5, 5));
    }

    @Test
    public void framesBlendOverTheImageAndReplaceEachOther() throws Exception {
        open();
        // This copy shows at the end that framing never changes snap.
        Bitmap before = snap.copy(snap.getConfig(), false);
        click("ll_frame");
        assertEquals(View.VISIBLE, v("rl_frame").getVisibility());
        click("iv_frame1");
        assertEquals(snap.getWidth(), drawn("iv_image").getWidth());
        assertEquals(snap.getHeight(), drawn("iv_image").getHeight());
        // The corner comes from the frame, and the middle stays C.
        assertEquals(res("f1").getPixel(1, 1), drawn("iv_image").getPixel(1, 1));
        assertEquals(C, drawn("iv_image").getPixel(100, 100));
        click("iv_frame2");
        assertEquals(res("f2").getPixel(1, 1), drawn("iv_image").getPixel(1, 1));
        // frame2 replaces frame1 instead of stacking: the preview equals snap blended with f2
        // alone.
        assertTrue(drawn("iv_image").sameAs(BitmapBlender.blend(snap, res("f2"))));
        assertTrue(snap.sameAs(before));
        assertTrue(p.frameResource.sameAs(res("f2")));
        click("ll_overlap");
        click("iv_overlay1");
        click("ll_frame");
        // A frame chosen after an overlay keeps the overlay at the default alpha of 80 on top, at
        // the corner and in the middle.
        click("iv_frame3");
        Bitmap shown = drawn("iv_image");
        near(mix(res("f3").getPixel(1, 1), res("o1").getPixel(1, 1), 80), shown.getPixel(1, 1), 2);
        near(mix(C, res("o1").getPixel(1, 1), 80), shown.getPixel(100, 100), 2);
        // Pausing and resuming keeps the same preview bitmap.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(p);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(p);
        assertSame(shown, drawn("iv_image"));
    }

    @Test
    public void overlaysBlendAtTheBarsAlphaWithoutStacking() throws Exception {
        open();
        int o1 = res("o1").getPixel(1, 1), o9 = res("o9").getPixel(1, 1), f1 = res("f1").getPixel(1, 1);
        SeekBar bar = (SeekBar) v("seekOverlay");
        click("ll_overlap");
        assertEquals(View.VISIBLE, v("rl_overlay").getVisibility());
        // The alpha bar stays hidden until an overlay is chosen.
        assertEquals(View.GONE, bar.getVisibility());
        click("iv_overlay1");
        assertEquals(View.VISIBLE, bar.getVisibility());
        near(mix(C, o1, 80), drawn("iv_image").getPixel(5, 5), 2);
        // Moving the bar re-blends from the image without the overlay. The result is C mixed with
        // o1 at 200, not an overlay stacked twice.
        bar.setProgress(200);
        near(mix(C, o1, 200), drawn("iv_image").getPixel(5, 5), 2);
        click("ll_frame");
        assertEquals(View.GONE, bar.getVisibility());
        click("iv_frame1");
        Bitmap framed = drawn("iv_image");
        click("ll_overlap");
        click("iv_overlay9");
        // o9 replaces o1 at the bar's current 200, over the framed image.
        near(mix(f1, o9, 200), drawn("iv_image").getPixel(1, 1), 2);
        bar.setProgress(10);
        near(mix(f1, o9, 10), drawn("iv_image").getPixel(1, 1), 2);
        near(mix(C, o9, 10), drawn("iv_image").getPixel(100, 100), 2);
        assertEquals(snap.getWidth(), drawn("iv_image").getWidth());
        assertEquals(snap.getHeight(), drawn("iv_image").getHeight());
        // Earlier preview bitmaps are left untouched, so framed still shows f1 with o1 at 200.
        near(mix(f1, o1, 200), framed.getPixel(1, 1), 2);
        assertTrue(p.overlayResource.sameAs(res("o9")));
    }

    private Intent save() throws Exception {
        click("bt_save");
        Dialog d = ShadowDialog.getLatestDialog();
        // Waits up to 100 × 50 ms for the dialog to close. Returns null when no activity was
        // started.
        for (int n = 0; d.isShowing() && n < 100; n++) {
            Thread.sleep(50);
            Robo.idle();
        }
        assertFalse(d.isShowing());
        return shadowOf(p).getNextStartedActivity();
    }

    /** No Pictures folder to save into, or a file that cannot be written, opens no result screen. */
    @Test
    public void saveFailureClosesTheDialogAndOpensNothing() throws Exception {
        open();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Pictures is replaced by a plain file, so the app folder cannot be created inside it.
        assertTrue(pictures.delete() && pictures.createNewFile());
        assertNull(save());
        assertEquals(p.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(pictures.delete() && pictures.mkdirs());
        File folder = new File(pictures, p.getString(R.string.app_name));
        // Now the app folder itself is a file, which also makes the save fail.
        assertTrue(folder.createNewFile());
        assertNull(save());
        assertEquals(2, ShadowToast.shownToastCount());
        // With the blocking file gone, saving succeeds.
        assertTrue(folder.delete());
        assertEquals(SaveImageActivity.class.getName(), save().getComponent().getClassName());
    }

    @Test
    public void saveWritesTheCanvasAsJpegAndOpensSaveImage() throws Exception {
        open();
        click("ll_effect");
        click("iv_effect_3");
        click("ll_frame");
        click("iv_frame1");
        click("ll_overlap");
        click("iv_overlay1");
        long t0 = System.currentTimeMillis();
        Intent i = save();
        assertEquals(SaveImageActivity.class.getName(), i.getComponent().getClassName());
        String u = i.getStringExtra("uri");
        String pre = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), p.getString(R.string.app_name)) + "/Photo_";
        assertTrue(u, u.startsWith(pre) && u.endsWith(".jpg"));
        // The name is Photo_<ms>.jpg, and ms must fall between the click and the check.
        long ms = Long.parseLong(u.substring(pre.length(), u.length() - 4));
        assertTrue(ms >= t0 && ms <= System.currentTimeMillis());
        BitmapFactory.Options opts = new BitmapFactory.Options();
        Bitmap jpg = BitmapFactory.decodeFile(u, opts);
        assertEquals("image/jpeg", opts.outMimeType);
        assertEquals(v("rl_main").getWidth(), jpg.getWidth());
        assertEquals(v("rl_main").getHeight(), jpg.getHeight());
        int o1 = res("o1").getPixel(1, 1);
        // Image-space points (10, 10) and (150, 280) are mapped to view coordinates, where the
        // saved JPEG is sampled.
        float[] at = {10, 10, 150, 280};
        ((ImageView) v("iv_image")).getImageMatrix().mapPoints(at);
        // The saved canvas is expected white at (2, 150).
        near(Color.WHITE, jpg.getPixel(2, 150), 3);
        // Effect 3 is expected to flip the RGB bytes, via ^ 0xffffff, of the frame-plus-overlay
        // blend.
        near(mix(res("f1").getPixel(1, 1), o1, 80) ^ 0xffffff, jpg.getPixel((int) at[0], (int) at[1]), 4);
        // At this point the saved pixel is expected to be white blended with the RGB-flipped
        // overlay colour at alpha 80.
        near(mix(Color.WHITE, o1 ^ 0xffffff, 80), jpg.getPixel((int) at[2], (int) at[3]), 4);
    }
}
