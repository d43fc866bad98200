/*
 * Robolectric tests of sticker and text layers in the photo editor: adding, selecting, moving,
 * deleting, styling and saving them. open() starts the editor on a 60×60 blue image and keeps
 * rl_main as cv, the canvas each new layer is appended to, so the last child is the newest.
 * sticker() and text() add a layer and record its centre in cx, cy or bx, by, and later touches
 * and pixel checks use those fields. So these helpers must run before any touch aimed at a layer.
 * Checks work on snapshots: edit() looks for the red selection mark, and count() tallies colours
 * in a band around the text box.
 */
package com.renlazo.bgremover;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.renlazo.bgremover.Textmodule.TextActivity;
import com.renlazo.bgremover.Textmodule.TextStickerView;
import com.renlazo.bgremover.c.FontUtils;
import com.renlazo.bgremover.f.StickerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PhotoEditorStickerTextTest {
    PhotoEditorActivity ed;
    ViewGroup cv;
    /**
     * cx, cy hold the centre of the newest sticker and bx, by the centre of the newest text box.
     * Each is overwritten by the next sticker() or text() call.
     */
    int cx, cy, bx, by;

    private void open() throws Exception {
        ed = Robo.editor(60, 60, Color.BLUE);
        cv = ed.findViewById(R.id.rl_main);
    }

    private void click(int id) {
        ed.findViewById(id).performClick();
        Robo.idle();
    }

    private View top() {
        // Children are stacked in the order added, so the last one is the newest layer.
        return cv.getChildAt(cv.getChildCount() - 1);
    }

    /** Adds sticker i from the list; cx, cy is its image centre. */
    private StickerView sticker(int i) {
        click(R.id.ll_sticker);
        ((RecyclerView) ed.findViewById(R.id.rl_sticker)).getChildAt(i).performClick();
        Robo.idle();
        // New stickers are placed at the canvas centre, so that centre is taken as the sticker's
        // centre.
        cx = cv.getWidth() / 2;
        cy = cv.getHeight() / 2;
        return (StickerView) top();
    }

    /** Opens the text editor from ll_text, types s, presses done; bx, by is the box centre. */
    private TextActivity text(String s) {
        click(R.id.ll_text);
        TextActivity t = Robo.next(ed, TextActivity.class);
        EditText et = t.findViewById(R.id.et_text);
        // Each opening of the text editor starts from empty text.
        assertEquals("", et.getText().toString());
        et.setText(s);
        t.findViewById(R.id.bt_done).performClick();
        // Hands TextActivity's result code and Intent to the editor as the system would when it
        // finishes.
        shadowOf(ed).receiveResult(t.getIntent(), shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
        Robo.idle();
        Bundle e = t.getIntent().getExtras();
        // The extras give the box's top-left X, Y and size wi, he. For example, X = 100 and wi =
        // 200 give bx = 200.
        bx = e.getInt("X") + e.getInt("wi") / 2;
        by = e.getInt("Y") + e.getInt("he") / 2;
        return t;
    }

    private boolean t(int action, int x, int y) {
        boolean r = Robo.touch(cv, action, x, y);
        Robo.idle();
        return r;
    }

    private Bitmap snap(View v) {
        return Robo.snapshot(v);
    }

    private boolean edit(View s, int x, int y) {
        // True when the pixel 56 px right and 48 px above (x, y) is pure red, which the tests take
        // as that sticker's selection mark showing.
        return snap(s).getPixel(x + 56, y - 48) == Color.RED;
    }

    /** Pixels of colour c in the text box's band (clear of the border and its handle). */
    private int count(View v, int c) {
        Bitmap b = snap(v);
        int n = 0;
        // Scans ±80 px rows, clamped to the bitmap, and ±97 px columns around the box centre. c ==
        // -2 is a sentinel that counts every fully opaque pixel instead of one colour.
        for (int y = Math.max(0, by - 80); y < Math.min(b.getHeight(), by + 80); y++)
            for (int x = bx - 97; x < bx + 97; x++)
                if (c == -2 ? Color.alpha(b.getPixel(x, y)) == 255 : b.getPixel(x, y) == c) n++;
        return n;
    }

    private int vis(int id) {
        return ed.findViewById(id).getVisibility();
    }

    @Test
    public void stickersAddSelectMoveDeleteAndDeselect() throws Exception {
        open();
        click(R.id.ll_sticker);
        RecyclerView rv = ed.findViewById(R.id.rl_sticker);
        assertEquals(View.VISIBLE, rv.getVisibility());
        // One list item per sticker resource.
        assertEquals(FontUtils.stickerResources.length, rv.getAdapter().getItemCount());
        int sp = ed.getResources().getDimensionPixelSize(R.dimen._1sdp);
        // Neighbouring items are 2 × _1sdp apart, one _1sdp on each side.
        assertEquals(2 * sp, rv.getChildAt(1).getLeft() - rv.getChildAt(0).getRight());
        StickerView a = sticker(0);
        assertTrue(edit(a, cx, cy));
        StickerView b = sticker(1);
        // Adding b deselects a.
        assertFalse(edit(a, cx, cy));
        assertTrue(edit(b, cx, cy));
        int c = snap(b).getPixel(cx - 20, cy - 20);
        assertNotEquals(0, Color.alpha(c));
        // Dragging by (40, 40) moves b. Its old spot (cx-20, cy-20) turns transparent, and the
        // same colour appears 40 px on, at (cx+20, cy+20).
        t(ACTION_DOWN, cx, cy);
        t(ACTION_MOVE, cx + 40, cy + 40);
        t(ACTION_UP, cx + 40, cy + 40);
        Bitmap m = snap(b);
        assertEquals(0, m.getPixel(cx - 20, cy - 20));
        assertEquals(c, m.getPixel(cx + 20, cy + 20));
        assertTrue(edit(b, cx + 40, cy + 40));
        // A touch on empty canvas deselects.
        t(ACTION_DOWN, 5, 5);
        assertFalse(edit(b, cx + 40, cy + 40));
        // b has moved away, so (cx-30, cy-30) now lands on a and selects it.
        t(ACTION_DOWN, cx - 30, cy - 30);
        assertTrue(edit(a, cx, cy));
        // A touch at a's top-right mark, (cx+48, cy-48), removes a and leaves b in place.
        t(ACTION_DOWN, cx + 48, cy - 48);
        assertNull(a.getParent());
        assertSame(cv, b.getParent());
    }

    @Test
    public void textEditorAddsBorderedTextOrNothing() throws Exception {
        open();
        int n = cv.getChildCount();
        TextActivity t = text("Hello");
        Bundle e = t.getIntent().getExtras();
        // The box is 200 dp wide and centred horizontally, so X = width/2 − dp200/2.
        int dp200 = Math.round(200 * ed.getResources().getDisplayMetrics().density);
        assertEquals(cv.getWidth() / 2 - dp200 / 2, e.getInt("X"));
        assertEquals(dp200, e.getInt("wi"));
        assertEquals(100, e.getInt("tAlpha"));
        assertEquals(Activity.RESULT_OK, shadowOf(t).getResultCode());
        TextStickerView v = (TextStickerView) top();
        assertEquals(n + 1, cv.getChildCount());
        assertTrue(v.getBorderVisibility());
        // New text is drawn white, giving over 500 white pixels in the band.
        assertTrue(count(v, Color.WHITE) > 500);
        assertEquals(View.VISIBLE, vis(R.id.ll_textedit));
        // Empty text ends with RESULT_CANCELED and adds no layer.
        t = text("");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(t).getResultCode());
        assertEquals(n + 1, cv.getChildCount());
    }

    @Test
    public void stylingChangesOnlyTheBorderedText() throws Exception {
        open();
        text("Hello");
        View a = top();
        // Both boxes sit at the same spot, so touches at bx, by hit b, the top one.
        text("Hello");
        TextStickerView b = (TextStickerView) top();
        // A tap on empty canvas first clears any selection, then a press and release selects b.
        t(ACTION_DOWN, 2, 2);
        t(ACTION_DOWN, bx, by);
        t(ACTION_UP, bx, by);
        assertTrue(b.getBorderVisibility());
        Bitmap a0 = snap(a), b0 = snap(b);
        click(R.id.txt5);
        // The chosen style's label turns select_color, and the others go back to white.
        assertEquals(ed.getResources().getColor(R.color.select_color), ((TextView) ed.findViewById(R.id.txt5)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) ed.findViewById(R.id.txt1)).getCurrentTextColor());
        assertFalse(snap(b).sameAs(b0));
        View line = ed.findViewById(R.id.linecolorpicker);
        // An ACTION_UP at 27.5/30 of the strip's width picks the colour that the counts below look
        // for, 0xffff3333.
        Robo.touch(line, ACTION_UP, 27.5f * line.getWidth() / 30, 5);
        assertTrue(count(b, 0xffff3333) > 500);
        int black = count(b, Color.BLACK);
        click(R.id.iv_txtColor);
        // Accepting the colour dialog replaces the red text pixels with black, as the counts
        // check.
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Robo.idle();
        assertEquals(0, count(b, 0xffff3333));
        assertTrue(count(b, Color.BLACK) > black + 500);
        assertTrue(count(b, -2) > 500);
        ((SeekBar) ed.findViewById(R.id.seekBarText)).setProgress(50);
        assertEquals(0, count(b, -2));
        // Styling only reaches the selected box, so a's pixels are unchanged.
        assertTrue(snap(a).sameAs(a0));
    }

    @Test
    public void textPressTogglesPanelDeleteHidesItStickerHidesTextBorders() throws Exception {
        open();
        text("Hello");
        TextStickerView a = (TextStickerView) top();
        text("Hello");
        TextStickerView b = (TextStickerView) top();
        click(R.id.ll_sticker);
        // While the press is down, the text panel is INVISIBLE. On release it shows again and the
        // sticker list closes.
        t(ACTION_DOWN, bx, by);
        assertEquals(View.INVISIBLE, vis(R.id.ll_textedit));
        t(ACTION_UP, bx, by);
        assertEquals(View.VISIBLE, vis(R.id.ll_textedit));
        assertEquals(View.GONE, vis(R.id.rl_sticker));
        assertTrue(a.getBorderVisibility() && b.getBorderVisibility());
        // (bx+100, by-100) is the box's top-right corner mark. Touching it removes b and hides the
        // text panel.
        t(ACTION_DOWN, bx + 100, by - 100);
        assertNull(b.getParent());
        assertEquals(View.INVISIBLE, vis(R.id.ll_textedit));
        text("Hello");
        b = (TextStickerView) top();
        sticker(0);
        // Selecting a sticker hides the borders of all text boxes.
        t(ACTION_DOWN, cx, cy);
        assertFalse(a.getBorderVisibility() || b.getBorderVisibility());
    }

    @Test
    public void savedJpegShowsStickerAndText() throws Exception {
        open();
        StickerView s = sticker(0);
        text("Hello");
        View x = top();
        click(R.id.bt_save);
        Intent i = null;
        // Saving finishes later, so the test polls up to 100 × 50 ms for the started activity.
        for (int k = 0; k < 100 && i == null; k++) {
            Thread.sleep(50);
            Robo.idle();
            i = shadowOf(ed).getNextStartedActivity();
        }
        assertEquals(SaveImageActivity.class.getName(), i.getComponent().getClassName());
        Bitmap j = BitmapFactory.decodeFile(i.getStringExtra("uri")), ss = snap(s), st = snap(x);
        // red is the sticker's colour at its centre, taken from its own snapshot.
        int w = j.getWidth(), h = j.getHeight(), red = ss.getPixel(cx, cy), hitS = 0, hitT = 0;
        // Only the pixel counts are compared, so the JPEG may differ from the canvas in shape but
        // not in area.
        assertEquals(w * h, cv.getWidth() * cv.getHeight());
        int[] a = new int[w * h], b = new int[w * h], c = new int[w * h];
        ss.getPixels(a, 0, w, 0, 0, w, h);
        st.getPixels(b, 0, w, 0, 0, w, h);
        j.getPixels(c, 0, w, 0, 0, w, h);
        // The range keeps all nine neighbours inside the array. Requiring a uniform 3×3 patch
        // skips edges, where JPEG blurs colours.
        for (int p = w + 1; p < w * h - w - 1; p++) {
            boolean inS = true, on = true, off = true;
            for (int d : new int[]{-w - 1, -w, -w + 1, -1, 0, 1, w - 1, w, w + 1}) {
                inS &= a[p + d] == red;
                on &= b[p + d] == Color.WHITE;
                off &= b[p + d] == 0;
            }
            // hitT counts white text over the sticker, and hitS counts sticker with no text over
            // it.
            if (inS && on) hitT += near(c[p], Color.WHITE);
            if (inS && off) hitS += near(c[p], red);
        }
        assertTrue(hitT > 200 && hitS > 200);
    }

    private int near(int p, int q) {
        // Checks the blue, green and red bytes within 24 and ignores alpha. Returning 1 lets
        // callers add it to a count.
        for (int s = 0; s < 24; s += 8)
            assertTrue(Math.abs((p >> s & 255) - (q >> s & 255)) < 24);
        return 1;
    }
}
