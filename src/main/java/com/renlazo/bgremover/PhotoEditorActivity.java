/*
 * Runs the photo editor for the bitmap left in MainActivity.resultBitmap. The user applies color
 * effects, frames and semi-transparent overlays to a preview image, puts image stickers and text
 * stickers on the canvas, and saves the result as a JPEG. Frames are blended onto the static
 * sourceBitmap and overlays onto the frame result, or onto sourceBitmap when there is no frame,
 * through BitmapBlender; the latest results are kept in frameResult and overlayResult, so each new
 * pick rebuilds from an earlier base instead of stacking on the shown image. Every tap goes to
 * onClick, which dispatches by view id, while text stickers come back from TextActivity through
 * onActivityResult. Font, color and alpha controls act on the text stickers whose border is
 * showing. Saving draws canvasLayout into a bitmap, writes it on a worker thread, and hands the
 * path to SaveImageActivity when the progress dialog closes.
 */
package com.renlazo.bgremover;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlazo.bgremover.Textmodule.TextActivity;
import com.renlazo.bgremover.Textmodule.TextInfo;
import com.renlazo.bgremover.Textmodule.TextStickerView;
import com.renlazo.bgremover.c.BitmapBlender;
import com.renlazo.bgremover.c.DimenUtils;
import com.renlazo.bgremover.c.EffectApplier;
import com.renlazo.bgremover.c.FontUtils;
import com.renlazo.bgremover.c.SpacingItemDecoration;
import com.renlazo.bgremover.f.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;
import yuku.ambilwarna.AmbilWarnaDialog;

public class PhotoEditorActivity extends AppCompatActivity
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,TextStickerView.TextEditListener {
    /**
     * Static, so it is shared by every instance of this activity and outlives any one of them.
     * onCreate sets it to MainActivity.resultBitmap, and every frame and overlay blend starts from
     * it, either directly or through an earlier blend result.
     */
    static Bitmap sourceBitmap;
    RelativeLayout framePanel;
    ImageView effect14Image;
    SeekBar overlaySeek;
    ImageView effect15Image;
    ImageView effect16Image;
    ImageView effect17Image;
    /**
     * Last progress of textSeek. onTouchUp puts the bar back at this value when a text sticker is
     * touched again. It stays 0 until the text bar first moves, and onTouchUp skips the 0 case.
     */
    int textAlpha;
    ImageView effect18Image;
    ImageView photoImage;
    ImageView effect19Image;
    ImageView backButton;
    ImageView effect20Image;
    ImageView overlay1Image;
    ImageView effect21Image;
    ImageView overlay2Image;
    ImageView effect22Image;
    ImageView overlay3Image;
    ImageView effectTabIcon;
    ImageView overlay4Image;
    ImageView overlapTabIcon;
    ImageView overlay5Image;
    ImageView frameTabIcon;
    ImageView overlay6Image;
    ImageView stickerTabIcon;
    ImageView overlay7Image;
    ImageView textTabIcon;
    ImageView overlay8Image;
    TextView effectTabLabel;
    ImageView overlay9Image;
    TextView overlapTabLabel;
    ImageView overlay10Image;
    TextView frameTabLabel;
    ImageView overlay11Image;
    TextView stickerTabLabel;
    ImageView overlay12Image;
    TextView textTabLabel;
    ImageView overlay13Image;
    LineColorPicker colorPicker;
    ImageView overlay14Image;
    /**
     * View last reported by onTouchDown. onTouchUp checks the type of this field, not the view it
     * receives, to decide whether a text sticker was touched.
     */
    View touchedView;
    ImageView overlay15Image;
    ImageView frame1Image;
    ImageView frame2Image;
    RecyclerView stickerList;
    ImageView frame3Image;
    /**
     * Image stickers in the order they were added or raised. addSticker appends, onStickerDelete
     * removes and onStickerRaise moves one to the end. Text stickers are not kept in this list.
     */
    ArrayList<View> stickerViews;
    ImageView frame4Image;
    /**
     * Image sticker currently in edit mode. It is null until the first addSticker, and
     * selectSticker and onStickerSelected are the two places that switch it.
     */
    StickerView selectedSticker;
    ImageView frame5Image;
    /**
     * Written by the save thread and read by SaveOnDismissListener on the UI thread once the
     * dialog closes. null stands for a write that failed or never got as far as building a path.
     */
    String savedPath;
    ImageView frame6Image;
    /**
     * Refers to the same bitmap as sourceBitmap after onCreate. It feeds the main preview and the
     * effect thumbnails but takes no part in blends.
     */
    Bitmap baseBitmap;
    ImageView frame7Image;
    /**
     * Latest blend results, each null until its first apply: frameResult is the frame on
     * sourceBitmap, and overlayResult the overlay on frameResult, or on sourceBitmap while
     * frameResult is null.
     */
    Bitmap overlayResult;
    ImageView frame8Image;
    /**
     * Overlay drawable last decoded by applyOverlay, null until an overlay is picked. The overlay
     * seek bar and applyFrame blend it again at a new alpha or onto a new frame.
     */
    Bitmap overlayResource;
    ImageView frame9Image;
    Bitmap frameResult;
    ImageView frame10Image;
    /**
     * Frame drawable last decoded by applyFrame. It is kept so the unknown-index branch of
     * applyFrame can blend the same frame again.
     */
    Bitmap frameResource;
    ImageView frame11Image;
    ImageView frame12Image;
    ImageView frame13Image;
    ImageView frame14Image;
    ImageView frame15Image;
    ImageView textColorButton;
    ImageView effectOriginalImage;
    ImageView effect1Image;
    ImageView effect2Image;
    ImageView effect3Image;
    Button saveButton;
    ImageView effect4Image;
    RelativeLayout canvasLayout;
    ImageView effect5Image;
    LinearLayout effectTab;
    ImageView effect6Image;
    LinearLayout overlapTab;
    ImageView effect7Image;
    LinearLayout frameTab;
    ImageView effect8Image;
    LinearLayout stickerTab;
    ImageView effect9Image;
    LinearLayout textTab;
    ImageView effect10Image;
    LinearLayout textEditPanel;
    ImageView effect11Image;
    LinearLayout effectListPanel;
    ImageView effect12Image;
    RelativeLayout overlayPanel;
    ImageView effect13Image;
    SeekBar textSeek = null;
    /**
     * Alpha used for every overlay blend. The overlay seek bar has max 255, so values from it fall
     * in 0 to 255. onProgressChanged updates it, and applyFrame and applyOverlay reuse the current
     * value.
     */
    int overlayAlpha = 80;
    /**
     * Font sample labels txt1 to txt47, so index i holds txt(i+1). bindFonts fills all 47 entries,
     * and highlightFontTab walks them to color the chosen one.
     */
    TextView[] fontLabels = new TextView[47];
    /**
     * Text colors offered by colorPicker, in swatch order. onCreate parses each string into an int
     * color, and the first entry starts selected.
     */
    String[] colorHexes = new String[]{"#ffffff", "#cccccc", "#999999", "#666666", "#333333", "#000000", "#ffee90", "#ffd700", "#daa520", "#b8860b", "#b8860b", "#ccff66", "#adff2f", "#00fa9a", "#00ff7f", "#00ff00", "#32cd32", "#3cb371", "#99cccc", "#66cccc", "#339999", "#669999", "#006666", "#336666", "#ffcccc", "#ff9999", "#ff6666", "#ff3333", "#ff0033", "#cc0033"};
    /**
     * When true, the next text result from TextActivity updates the last child of canvasLayout
     * instead of adding a new text sticker. onActivityResult sets it back to false after that
     * update.
     */
    boolean editingExistingText = false;
    /**
     * Request code for TextActivity. onActivityResult ignores results that carry any other code,
     * so results from other activities never reach the text path.
     */
    int textRequestCode = 10;

    /**
     * Each sticker is sized MATCH_PARENT both ways, so it covers the whole canvas. It is
     * added last, so it draws above the existing children, and it becomes the selected sticker at
     * once.
     */
    private void addSticker(int drawableRes) {
        StickerView stickerView = new StickerView(this);
        stickerView.setImageResource(drawableRes);
        // Each sticker gets its own listener bound to that instance, so a delete removes exactly
        // the sticker it came from.
        stickerView.setOperationListener(new StickerEditListener(stickerView));
        this.canvasLayout.addView(stickerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Tracked in stickerViews as well as in the layout, so raise and delete can find this
        // sticker by identity.
        this.stickerViews.add(stickerView);
        selectSticker(stickerView);
    }

    /**
     * Index 0 restores the original look and 1 to 22 call the matching EffectApplier method. Any
     * other value falls to default and leaves photoImage as it is. The call receives the
     * photoImage view, not any blend bitmap, so sourceBitmap, frameResult and overlayResult keep
     * their values.
     */
    private void applyEffect(int effectIndex) {
        switch (effectIndex) {
            case 0:
                EffectApplier.applyOriginal(this.photoImage);
                return;
            case 1:
                EffectApplier.applyEffect1(this.photoImage);
                return;
            case 2:
                EffectApplier.applyEffect2(this.photoImage);
                return;
            case 3:
                EffectApplier.applyEffect3(this.photoImage);
                return;
            case 4:
                EffectApplier.applyEffect4(this.photoImage);
                return;
            case 5:
                EffectApplier.applyEffect5(this.photoImage);
                return;
            case 6:
                EffectApplier.applyEffect6(this.photoImage);
                return;
            case 7:
                EffectApplier.applyEffect7(this.photoImage);
                return;
            case 8:
                EffectApplier.applyEffect8(this.photoImage);
                return;
            case 9:
                EffectApplier.applyEffect9(this.photoImage);
                return;
            case 10:
                EffectApplier.applyEffect10(this.photoImage);
                return;
            case 11:
                EffectApplier.applyEffect11(this.photoImage);
                return;
            case 12:
                EffectApplier.applyEffect12(this.photoImage);
                return;
            case 13:
                EffectApplier.applyEffect13(this.photoImage);
                return;
            case 14:
                EffectApplier.applyEffect14(this.photoImage);
                return;
            case 15:
                EffectApplier.applyEffect15(this.photoImage);
                return;
            case 16:
                EffectApplier.applyEffect16(this.photoImage);
                return;
            case 17:
                EffectApplier.applyEffect17(this.photoImage);
                return;
            case 18:
                EffectApplier.applyEffect18(this.photoImage);
                return;
            case 19:
                EffectApplier.applyEffect19(this.photoImage);
                return;
            case 20:
                EffectApplier.applyEffect20(this.photoImage);
                return;
            case 21:
                EffectApplier.applyEffect21(this.photoImage);
                return;
            case 22:
                EffectApplier.applyEffect22(this.photoImage);
                return;
            default:
                return;
        }
    }

    /**
     * Must run after setContentView and after baseBitmap is set, as onCreate does, because every
     * thumbnail starts from baseBitmap.
     */
    private void bindEffectViews() {
        this.effectOriginalImage = (ImageView) findViewById(R.id.iv_effect__original);
        this.effect1Image = (ImageView) findViewById(R.id.iv_effect_1);
        this.effect2Image = (ImageView) findViewById(R.id.iv_effect_2);
        this.effect3Image = (ImageView) findViewById(R.id.iv_effect_3);
        this.effect4Image = (ImageView) findViewById(R.id.iv_effect_4);
        this.effect5Image = (ImageView) findViewById(R.id.iv_effect_5);
        this.effect6Image = (ImageView) findViewById(R.id.iv_effect_6);
        this.effect7Image = (ImageView) findViewById(R.id.iv_effect_7);
        this.effect8Image = (ImageView) findViewById(R.id.iv_effect_8);
        this.effect9Image = (ImageView) findViewById(R.id.iv_effect_9);
        this.effect10Image = (ImageView) findViewById(R.id.iv_effect_10);
        this.effect11Image = (ImageView) findViewById(R.id.iv_effect_11);
        this.effect12Image = (ImageView) findViewById(R.id.iv_effect_12);
        this.effect13Image = (ImageView) findViewById(R.id.iv_effect_13);
        this.effect14Image = (ImageView) findViewById(R.id.iv_effect_14);
        this.effect15Image = (ImageView) findViewById(R.id.iv_effect_15);
        this.effect16Image = (ImageView) findViewById(R.id.iv_effect_16);
        this.effect17Image = (ImageView) findViewById(R.id.iv_effect_17);
        this.effect18Image = (ImageView) findViewById(R.id.iv_effect_18);
        this.effect19Image = (ImageView) findViewById(R.id.iv_effect_19);
        this.effect20Image = (ImageView) findViewById(R.id.iv_effect_20);
        this.effect21Image = (ImageView) findViewById(R.id.iv_effect_21);
        this.effect22Image = (ImageView) findViewById(R.id.iv_effect_22);

        // All 23 thumbnails start from the same bitmap, so the previews differ only by the effect
        // applied to each one below.
        this.effectOriginalImage.setImageBitmap(this.baseBitmap);
        this.effect1Image.setImageBitmap(this.baseBitmap);
        this.effect2Image.setImageBitmap(this.baseBitmap);
        this.effect3Image.setImageBitmap(this.baseBitmap);
        this.effect4Image.setImageBitmap(this.baseBitmap);
        this.effect5Image.setImageBitmap(this.baseBitmap);
        this.effect6Image.setImageBitmap(this.baseBitmap);
        this.effect7Image.setImageBitmap(this.baseBitmap);
        this.effect8Image.setImageBitmap(this.baseBitmap);
        this.effect9Image.setImageBitmap(this.baseBitmap);
        this.effect10Image.setImageBitmap(this.baseBitmap);
        this.effect11Image.setImageBitmap(this.baseBitmap);
        this.effect12Image.setImageBitmap(this.baseBitmap);
        this.effect13Image.setImageBitmap(this.baseBitmap);
        this.effect14Image.setImageBitmap(this.baseBitmap);
        this.effect15Image.setImageBitmap(this.baseBitmap);
        this.effect16Image.setImageBitmap(this.baseBitmap);
        this.effect17Image.setImageBitmap(this.baseBitmap);
        this.effect18Image.setImageBitmap(this.baseBitmap);
        this.effect19Image.setImageBitmap(this.baseBitmap);
        this.effect20Image.setImageBitmap(this.baseBitmap);
        this.effect21Image.setImageBitmap(this.baseBitmap);
        this.effect22Image.setImageBitmap(this.baseBitmap);

        // All taps land in onClick, which maps each thumbnail id back to its index for
        // applyEffect.
        this.effectOriginalImage.setOnClickListener(this);
        this.effect1Image.setOnClickListener(this);
        this.effect2Image.setOnClickListener(this);
        this.effect3Image.setOnClickListener(this);
        this.effect4Image.setOnClickListener(this);
        this.effect5Image.setOnClickListener(this);
        this.effect6Image.setOnClickListener(this);
        this.effect7Image.setOnClickListener(this);
        this.effect8Image.setOnClickListener(this);
        this.effect9Image.setOnClickListener(this);
        this.effect10Image.setOnClickListener(this);
        this.effect11Image.setOnClickListener(this);
        this.effect12Image.setOnClickListener(this);
        this.effect13Image.setOnClickListener(this);
        this.effect14Image.setOnClickListener(this);
        this.effect15Image.setOnClickListener(this);
        this.effect16Image.setOnClickListener(this);
        this.effect17Image.setOnClickListener(this);
        this.effect18Image.setOnClickListener(this);
        this.effect19Image.setOnClickListener(this);
        this.effect20Image.setOnClickListener(this);
        this.effect21Image.setOnClickListener(this);
        this.effect22Image.setOnClickListener(this);

        // Each thumbnail gets the same EffectApplier call that onClick triggers on photoImage for
        // that id, so a thumbnail previews the result of tapping it.
        EffectApplier.applyOriginal(this.effectOriginalImage);
        EffectApplier.applyEffect1(this.effect1Image);
        EffectApplier.applyEffect2(this.effect2Image);
        EffectApplier.applyEffect3(this.effect3Image);
        EffectApplier.applyEffect4(this.effect4Image);
        EffectApplier.applyEffect5(this.effect5Image);
        EffectApplier.applyEffect6(this.effect6Image);
        EffectApplier.applyEffect7(this.effect7Image);
        EffectApplier.applyEffect8(this.effect8Image);
        EffectApplier.applyEffect9(this.effect9Image);
        EffectApplier.applyEffect10(this.effect10Image);
        EffectApplier.applyEffect11(this.effect11Image);
        EffectApplier.applyEffect12(this.effect12Image);
        EffectApplier.applyEffect13(this.effect13Image);
        EffectApplier.applyEffect14(this.effect14Image);
        EffectApplier.applyEffect15(this.effect15Image);
        EffectApplier.applyEffect16(this.effect16Image);
        EffectApplier.applyEffect17(this.effect17Image);
        EffectApplier.applyEffect18(this.effect18Image);
        EffectApplier.applyEffect19(this.effect19Image);
        EffectApplier.applyEffect20(this.effect20Image);
        EffectApplier.applyEffect21(this.effect21Image);
        EffectApplier.applyEffect22(this.effect22Image);
    }

    /**
     * Draws canvasLayout with all its children, including the image and text stickers added to it,
     * at its measured size into a new ARGB_8888 bitmap. The result keeps an alpha channel;
     * saveBitmap flattens it later.
     */
    private Bitmap captureCanvas() {
        // Runs first, so the capture shows no text sticker with its border on and no image sticker
        // in edit mode.
        clearSelections();

        try {
            // Before layout the measured size is 0, and createBitmap throws on a zero width or
            // height. The catch then returns null, and saveBitmap turns that into the save_failed
            // message.
            Bitmap canvasBitmap = Bitmap.createBitmap(this.canvasLayout.getMeasuredWidth(), this.canvasLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            canvasLayout.draw(new Canvas(canvasBitmap));
            return canvasBitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Opens TextActivity with empty text and default style values. The result comes back through
     * onActivityResult under textRequestCode.
     */
    private void openTextEditor() {
        Intent intent = new Intent(this, TextActivity.class);
        Bundle bundle = new Bundle();
        // The text box is 200 dp square and centered on the canvas. For example, on a
        // 1080-pixel-wide canvas where dpToPx(100) returns 300, X is 540 − 300 = 240 and wi is
        // 600, so the box runs from 240 to 840.
        bundle.putInt("X", (this.canvasLayout.getWidth() / 2) - DimenUtils.dpToPx(this, 100));
        bundle.putInt("Y", (this.canvasLayout.getHeight() / 2) - DimenUtils.dpToPx(this, 100));
        bundle.putInt("wi", DimenUtils.dpToPx(this, 200));
        bundle.putInt("he", DimenUtils.dpToPx(this, 200));
        bundle.putString("text", "");
        bundle.putString("fontName", "");
        bundle.putInt("tColor", Color.WHITE);
        bundle.putInt("tAlpha", 100);
        bundle.putInt("shadowColor", Color.BLACK);
        bundle.putInt("shadowProg", 5);
        bundle.putInt("bgDrawable", 0);
        bundle.putInt("bgColor", Color.BLACK);
        bundle.putInt("bgAlpha", 0);
        bundle.putFloat("rotation", 0.0f);
        bundle.putString("view", "mosaic");
        intent.putExtras(bundle);
        startActivityForResult(intent, this.textRequestCode);
    }

    /**
     * Turns off the border of every text sticker and the edit mode of every image sticker. Font,
     * color and alpha changes then reach no text sticker until one gets its border back.
     * selectedSticker keeps pointing at the last selected sticker.
     */
    private void clearSelections() {
        int childCount = this.canvasLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = this.canvasLayout.getChildAt(i);
            if (child instanceof TextStickerView) {
                ((TextStickerView) child).setBorderVisibility(false);
            } else if (child instanceof StickerView) {
                ((StickerView) child).setInEdit(false);
            }
        }
    }

    /**
     * Writes the bitmap on a worker thread as Pictures/<app_name>/Photo_<epoch millis>.jpg while a
     * non-cancelable dialog covers the screen. The dialog is dismissed whether or not the write
     * succeeds, and its dismissal opens SaveImageActivity with savedPath, or shows save_failed when
     * savedPath is null, so the dialog is the hand-off between the thread and the UI.
     */
    private void saveBitmap(final Bitmap bitmap) {
        final ProgressDialog saveDialog = new ProgressDialog(this);
        saveDialog.setMessage(getResources().getString(R.string.please_wait));
        // Not cancelable, so the dialog stays up until the worker thread dismisses it, and that
        // dismissal is what reports the outcome.
        saveDialog.setCancelable(false);
        saveDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Cleared first, so a run that fails before a path is built reports save_failed
                // instead of reusing the path of an earlier save.
                PhotoEditorActivity.this.savedPath = null;
                try {
                    File filesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/" + PhotoEditorActivity.this.getResources().getString(R.string.app_name));
                    // If the folder is missing and cannot be created, nothing is written and
                    // savedPath stays null.
                    if (filesDir.exists() || filesDir.mkdirs()) {
                        String fileName = "Photo_" + System.currentTimeMillis() + ".jpg";
                        PhotoEditorActivity.this.savedPath = filesDir.getPath() + File.separator + fileName;
                        File file = new File(PhotoEditorActivity.this.savedPath);
                        try {
                            if (!file.exists()) {
                                file.createNewFile();
                            }
                            try (FileOutputStream out = new FileOutputStream(file)) {
                                // A null bitmap from captureCanvas fails here, inside the inner
                                // try, after the stream has created the file. The catch then
                                // deletes that file and clears savedPath.
                                Bitmap merged = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                                Canvas canvas = new Canvas(merged);
                                // JPEG has no alpha channel, so the capture is drawn over an
                                // opaque white canvas first, and transparent areas come out white.
                                canvas.drawColor(Color.WHITE);
                                canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
                                // Quality 100 is the top of the JPEG quality scale. merged is
                                // recycled right after encoding, while the bitmap passed in is
                                // left alone.
                                merged.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                merged.recycle();
                                out.flush();
                            }
                        } catch (Exception e) {
                            // A failed write leaves no file behind and no savedPath to open.
                            e.printStackTrace();
                            file.delete();
                            PhotoEditorActivity.this.savedPath = null;
                        }
                        // Keeps the dialog up for one more second after the write.
                        Thread.sleep(1000);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                } finally {
                    // dismiss() is called from this worker thread, which Dialog allows, and the
                    // dismiss listener runs on the UI thread.
                    saveDialog.dismiss();
                }
            }
        }).start();
        saveDialog.setOnDismissListener(new SaveOnDismissListener());
    }

    /**
     * Returns every tab icon and label to unselected and hides the frame, overlay and effect
     * panels, the overlay seek bar and the sticker list. textEditPanel is not
     * among them and keeps its visibility.
     */
    private void resetTabStates() {
        this.effectTabIcon.setImageResource(R.drawable.ic_effect_unselect);
        this.overlapTabIcon.setImageResource(R.drawable.ic_overlap_unselect);
        this.frameTabIcon.setImageResource(R.drawable.ic_frame_unselect);
        this.stickerTabIcon.setImageResource(R.drawable.ic_sticker_unselect);
        this.textTabIcon.setImageResource(R.drawable.ic_text_unselect);
        this.effectTabLabel.setTextColor(getResources().getColor(R.color.white));
        this.overlapTabLabel.setTextColor(getResources().getColor(R.color.white));
        this.frameTabLabel.setTextColor(getResources().getColor(R.color.white));
        this.stickerTabLabel.setTextColor(getResources().getColor(R.color.white));
        this.textTabLabel.setTextColor(getResources().getColor(R.color.white));
        this.framePanel.setVisibility(View.GONE);
        this.overlayPanel.setVisibility(View.GONE);
        this.overlaySeek.setVisibility(View.GONE);
        this.stickerList.setVisibility(View.GONE);
        this.effectListPanel.setVisibility(View.GONE);
    }

    /**
     * Keeps at most one image sticker in edit mode by turning the previous one off before
     * switching. Passing the already selected sticker turns it off and then on again.
     */
    private void selectSticker(StickerView stickerView) {
        if (this.selectedSticker != null) {
            this.selectedSticker.setInEdit(false);
        }
        this.selectedSticker = stickerView;
        this.selectedSticker.setInEdit(true);
    }

    /**
     * Index 1 to 15 picks drawable f1 to f15, and onClick passes only these values. Any other
     * value takes the branch that blends the stored frameResource again.
     */
    private void applyFrame(int frameIndex) {
        int resId;
        if (frameIndex == 1) {
            resId = R.drawable.f1;
        } else if (frameIndex == 2) {
            resId = R.drawable.f2;
        } else if (frameIndex == 3) {
            resId = R.drawable.f3;
        } else if (frameIndex == 4) {
            resId = R.drawable.f4;
        } else if (frameIndex == 5) {
            resId = R.drawable.f5;
        } else if (frameIndex == 6) {
            resId = R.drawable.f6;
        } else if (frameIndex == 7) {
            resId = R.drawable.f7;
        } else if (frameIndex == 8) {
            resId = R.drawable.f8;
        } else if (frameIndex == 9) {
            resId = R.drawable.f9;
        } else if (frameIndex == 10) {
            resId = R.drawable.f10;
        } else if (frameIndex == 11) {
            resId = R.drawable.f11;
        } else if (frameIndex == 12) {
            resId = R.drawable.f12;
        } else if (frameIndex == 13) {
            resId = R.drawable.f13;
        } else if (frameIndex == 14) {
            resId = R.drawable.f14;
        } else if (frameIndex != 15) {
            // Unknown index: reapply the previously loaded frame
            Bitmap baseImage = this.overlayResult != null ? this.overlayResult : sourceBitmap;
            this.frameResult = BitmapBlender.blend(baseImage, this.frameResource);
            this.photoImage.setImageBitmap(this.frameResult);
            return;
        } else {
            resId = R.drawable.f15;
        }
        // Decoded again on every pick and kept in frameResource, so the unknown-index branch can
        // reuse it.
        this.frameResource = BitmapFactory.decodeResource(getResources(), resId);
        // The frame goes onto the plain sourceBitmap, so a new frame replaces the old one, and a
        // chosen overlay is blended again on top of it, as applyOverlay and the seek bar do.
        this.frameResult = BitmapBlender.blend(sourceBitmap, this.frameResource);
        this.photoImage.setImageBitmap(this.frameResult);
        if (this.overlayResource != null) {
            this.overlayResult = BitmapBlender.blendWithAlpha(this.frameResult, this.overlayResource, this.overlayAlpha);
            this.photoImage.setImageBitmap(this.overlayResult);
        }
    }

    /**
     * Index 1 to 15 picks drawable o1 to o15. For example, with frame f3 applied and overlay o2 at
     * alpha 80, picking o5 blends o5 onto frameResult at 80, which replaces o2 instead of adding
     * to it.
     */
    private void applyOverlay(int overlayIndex) {
        int resId;
        if (overlayIndex == 1) {
            resId = R.drawable.o1;
        } else if (overlayIndex == 2) {
            resId = R.drawable.o2;
        } else if (overlayIndex == 3) {
            resId = R.drawable.o3;
        } else if (overlayIndex == 4) {
            resId = R.drawable.o4;
        } else if (overlayIndex == 5) {
            resId = R.drawable.o5;
        } else if (overlayIndex == 6) {
            resId = R.drawable.o6;
        } else if (overlayIndex == 7) {
            resId = R.drawable.o7;
        } else if (overlayIndex == 8) {
            resId = R.drawable.o8;
        } else if (overlayIndex == 9) {
            resId = R.drawable.o9;
        } else if (overlayIndex == 10) {
            resId = R.drawable.o10;
        } else if (overlayIndex == 11) {
            resId = R.drawable.o11;
        } else if (overlayIndex == 12) {
            resId = R.drawable.o12;
        } else if (overlayIndex == 13) {
            resId = R.drawable.o13;
        } else if (overlayIndex == 14) {
            resId = R.drawable.o14;
        } else if (overlayIndex != 15) {
            // Unknown index: reapply the previously loaded overlay
            Bitmap baseImage = this.frameResult != null ? this.frameResult : sourceBitmap;
            this.overlayResult = BitmapBlender.blendWithAlpha(baseImage, this.overlayResource, this.overlayAlpha);
            this.photoImage.setImageBitmap(this.overlayResult);
            this.overlaySeek.setVisibility(View.VISIBLE);
            return;
        } else {
            resId = R.drawable.o15;
        }
        // Kept in overlayResource, so the seek bar and a later frame change can blend the same
        // overlay again at another alpha or on another frame.
        this.overlayResource = BitmapFactory.decodeResource(getResources(), resId);
        // The overlay goes onto frameResult, which holds no overlay, when a frame has been
        // applied, otherwise onto the plain sourceBitmap, at the current overlayAlpha (0–255).
        Bitmap baseImage = this.frameResult != null ? this.frameResult : sourceBitmap;
        this.overlayResult = BitmapBlender.blendWithAlpha(baseImage, this.overlayResource, this.overlayAlpha);
        this.photoImage.setImageBitmap(this.overlayResult);
        // The seek bar appears with the first overlay pick; its handler blends overlayResource,
        // which is set from this point on.
        this.overlaySeek.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the font on each text sticker whose border is showing. When no sticker has its border
     * on, nothing changes. The file name is handed to TextStickerView as given.
     */
    private void applyFontToTexts(String fontFile) {
        int childCount = this.canvasLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = this.canvasLayout.getChildAt(i);
            if (child instanceof TextStickerView) {
                TextStickerView textSticker = (TextStickerView) child;
                if (textSticker.getBorderVisibility()) {
                    textSticker.setTextFont(fontFile);
                }
            }
        }
    }

    /**
     * Must run after setContentView, because each label is looked up by id and then given a click
     * listener in the loop.
     */
    private void bindFonts() {
        this.fontLabels[0] = (TextView) findViewById(R.id.txt1);
        this.fontLabels[1] = (TextView) findViewById(R.id.txt2);
        this.fontLabels[2] = (TextView) findViewById(R.id.txt3);
        this.fontLabels[3] = (TextView) findViewById(R.id.txt4);
        this.fontLabels[4] = (TextView) findViewById(R.id.txt5);
        this.fontLabels[5] = (TextView) findViewById(R.id.txt6);
        this.fontLabels[6] = (TextView) findViewById(R.id.txt7);
        this.fontLabels[7] = (TextView) findViewById(R.id.txt8);
        this.fontLabels[8] = (TextView) findViewById(R.id.txt9);
        this.fontLabels[9] = (TextView) findViewById(R.id.txt10);
        this.fontLabels[10] = (TextView) findViewById(R.id.txt11);
        this.fontLabels[11] = (TextView) findViewById(R.id.txt12);
        this.fontLabels[12] = (TextView) findViewById(R.id.txt13);
        this.fontLabels[13] = (TextView) findViewById(R.id.txt14);
        this.fontLabels[14] = (TextView) findViewById(R.id.txt15);
        this.fontLabels[15] = (TextView) findViewById(R.id.txt16);
        this.fontLabels[16] = (TextView) findViewById(R.id.txt17);
        this.fontLabels[17] = (TextView) findViewById(R.id.txt18);
        this.fontLabels[18] = (TextView) findViewById(R.id.txt19);
        this.fontLabels[19] = (TextView) findViewById(R.id.txt20);
        this.fontLabels[20] = (TextView) findViewById(R.id.txt21);
        this.fontLabels[21] = (TextView) findViewById(R.id.txt22);
        this.fontLabels[22] = (TextView) findViewById(R.id.txt23);
        this.fontLabels[23] = (TextView) findViewById(R.id.txt24);
        this.fontLabels[24] = (TextView) findViewById(R.id.txt25);
        this.fontLabels[25] = (TextView) findViewById(R.id.txt26);
        this.fontLabels[26] = (TextView) findViewById(R.id.txt27);
        this.fontLabels[27] = (TextView) findViewById(R.id.txt28);
        this.fontLabels[28] = (TextView) findViewById(R.id.txt29);
        this.fontLabels[29] = (TextView) findViewById(R.id.txt30);
        this.fontLabels[30] = (TextView) findViewById(R.id.txt31);
        this.fontLabels[31] = (TextView) findViewById(R.id.txt32);
        this.fontLabels[32] = (TextView) findViewById(R.id.txt33);
        this.fontLabels[33] = (TextView) findViewById(R.id.txt34);
        this.fontLabels[34] = (TextView) findViewById(R.id.txt35);
        this.fontLabels[35] = (TextView) findViewById(R.id.txt36);
        this.fontLabels[36] = (TextView) findViewById(R.id.txt37);
        this.fontLabels[37] = (TextView) findViewById(R.id.txt38);
        this.fontLabels[38] = (TextView) findViewById(R.id.txt39);
        this.fontLabels[39] = (TextView) findViewById(R.id.txt40);
        this.fontLabels[40] = (TextView) findViewById(R.id.txt41);
        this.fontLabels[41] = (TextView) findViewById(R.id.txt42);
        this.fontLabels[42] = (TextView) findViewById(R.id.txt43);
        this.fontLabels[43] = (TextView) findViewById(R.id.txt44);
        this.fontLabels[44] = (TextView) findViewById(R.id.txt45);
        this.fontLabels[45] = (TextView) findViewById(R.id.txt46);
        this.fontLabels[46] = (TextView) findViewById(R.id.txt47);
        for (TextView label : this.fontLabels) {
            label.setOnClickListener(this);
        }

        ((TextView) findViewById(R.id.txt1)).setTypeface(FontUtils.loadTypeface(this, "font1.TTF"));
        ((TextView) findViewById(R.id.txt2)).setTypeface(FontUtils.loadTypeface(this, "font2.ttf"));
        ((TextView) findViewById(R.id.txt3)).setTypeface(FontUtils.loadTypeface(this, "font3.ttf"));
        ((TextView) findViewById(R.id.txt4)).setTypeface(FontUtils.loadTypeface(this, "font4.TTF"));
        ((TextView) findViewById(R.id.txt5)).setTypeface(FontUtils.loadTypeface(this, "font5.TTF"));
        ((TextView) findViewById(R.id.txt6)).setTypeface(FontUtils.loadTypeface(this, "font6.TTF"));
        ((TextView) findViewById(R.id.txt7)).setTypeface(FontUtils.loadTypeface(this, "font7.TTF"));
        ((TextView) findViewById(R.id.txt8)).setTypeface(FontUtils.loadTypeface(this, "font8.TTF"));
        ((TextView) findViewById(R.id.txt9)).setTypeface(FontUtils.loadTypeface(this, "font9.TTF"));
        ((TextView) findViewById(R.id.txt10)).setTypeface(FontUtils.loadTypeface(this, "font10.ttf"));
        ((TextView) findViewById(R.id.txt11)).setTypeface(FontUtils.loadTypeface(this, "font11.otf"));
        ((TextView) findViewById(R.id.txt12)).setTypeface(FontUtils.loadTypeface(this, "font12.TTF"));
        ((TextView) findViewById(R.id.txt13)).setTypeface(FontUtils.loadTypeface(this, "font13.otf"));
        ((TextView) findViewById(R.id.txt14)).setTypeface(FontUtils.loadTypeface(this, "font14.TTF"));
        ((TextView) findViewById(R.id.txt15)).setTypeface(FontUtils.loadTypeface(this, "font15.TTF"));
        ((TextView) findViewById(R.id.txt16)).setTypeface(FontUtils.loadTypeface(this, "font16.TTF"));
        ((TextView) findViewById(R.id.txt17)).setTypeface(FontUtils.loadTypeface(this, "font17.TTF"));
        ((TextView) findViewById(R.id.txt18)).setTypeface(FontUtils.loadTypeface(this, "font18.TTF"));
        ((TextView) findViewById(R.id.txt19)).setTypeface(FontUtils.loadTypeface(this, "font19.TTF"));
        ((TextView) findViewById(R.id.txt20)).setTypeface(FontUtils.loadTypeface(this, "font20.TTF"));
        ((TextView) findViewById(R.id.txt21)).setTypeface(FontUtils.loadTypeface(this, "font21.TTF"));
        ((TextView) findViewById(R.id.txt22)).setTypeface(FontUtils.loadTypeface(this, "font22.TTF"));
        ((TextView) findViewById(R.id.txt23)).setTypeface(FontUtils.loadTypeface(this, "font23.TTF"));
        ((TextView) findViewById(R.id.txt24)).setTypeface(FontUtils.loadTypeface(this, "font24.TTF"));
        ((TextView) findViewById(R.id.txt25)).setTypeface(FontUtils.loadTypeface(this, "font25.TTF"));
        ((TextView) findViewById(R.id.txt26)).setTypeface(FontUtils.loadTypeface(this, "font26.TTF"));
        ((TextView) findViewById(R.id.txt27)).setTypeface(FontUtils.loadTypeface(this, "font27.TTF"));
        ((TextView) findViewById(R.id.txt28)).setTypeface(FontUtils.loadTypeface(this, "font28.TTF"));
        ((TextView) findViewById(R.id.txt29)).setTypeface(FontUtils.loadTypeface(this, "font29.ttf"));
        ((TextView) findViewById(R.id.txt30)).setTypeface(FontUtils.loadTypeface(this, "font30.otf"));
        ((TextView) findViewById(R.id.txt31)).setTypeface(FontUtils.loadTypeface(this, "font31.TTF"));
        ((TextView) findViewById(R.id.txt32)).setTypeface(FontUtils.loadTypeface(this, "font32.TTF"));
        ((TextView) findViewById(R.id.txt33)).setTypeface(FontUtils.loadTypeface(this, "font33.ttf"));
        ((TextView) findViewById(R.id.txt34)).setTypeface(FontUtils.loadTypeface(this, "font34.ttf"));
        ((TextView) findViewById(R.id.txt35)).setTypeface(FontUtils.loadTypeface(this, "font35.ttf"));
        ((TextView) findViewById(R.id.txt36)).setTypeface(FontUtils.loadTypeface(this, "font36.TTF"));
        ((TextView) findViewById(R.id.txt37)).setTypeface(FontUtils.loadTypeface(this, "font37.otf"));
        ((TextView) findViewById(R.id.txt38)).setTypeface(FontUtils.loadTypeface(this, "font38.TTF"));
        ((TextView) findViewById(R.id.txt39)).setTypeface(FontUtils.loadTypeface(this, "font39.ttf"));
        ((TextView) findViewById(R.id.txt40)).setTypeface(FontUtils.loadTypeface(this, "font40.TTF"));
        ((TextView) findViewById(R.id.txt41)).setTypeface(FontUtils.loadTypeface(this, "font41.TTF"));
        ((TextView) findViewById(R.id.txt42)).setTypeface(FontUtils.loadTypeface(this, "font42.TTF"));
        ((TextView) findViewById(R.id.txt43)).setTypeface(FontUtils.loadTypeface(this, "font43.TTF"));
        ((TextView) findViewById(R.id.txt44)).setTypeface(FontUtils.loadTypeface(this, "font44.TTF"));
        ((TextView) findViewById(R.id.txt45)).setTypeface(FontUtils.loadTypeface(this, "font45.ttf"));
        ((TextView) findViewById(R.id.txt46)).setTypeface(FontUtils.loadTypeface(this, "font46.TTF"));
        ((TextView) findViewById(R.id.txt47)).setTypeface(FontUtils.loadTypeface(this, "font47.TTF"));
    }

    /**
     * Same bordered-sticker filter as applyFontToTexts. Called from the swatch picker, from the
     * full color dialog, and once in onCreate with the first swatch color.
     */
    private void applyTextColor(int color) {
        int childCount = this.canvasLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = this.canvasLayout.getChildAt(i);
            if (child instanceof TextStickerView) {
                TextStickerView textSticker = (TextStickerView) child;
                if (textSticker.getBorderVisibility()) {
                    textSticker.setTextColor(color);
                }
            }
        }
    }

    /**
     * For example, selectedId txt5 gives fontLabels[4] the select_color and turns the other 46
     * white, so at most one label is highlighted. An id not in the array leaves all 47 labels
     * white.
     */
    public void highlightFontTab(int selectedId) {
        for (int i = 0; i < this.fontLabels.length; i++) {
            if (this.fontLabels[i].getId() == selectedId) {
                this.fontLabels[i].setTextColor(getResources().getColor(R.color.select_color));
            } else {
                this.fontLabels[i].setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * TextEditListener callback. A canceled edit leaves the canvas and the panels as they are.
     */
    @Override
    public void onTextEditCanceled() {
    }

    @Override
    public void onTextEditHidden() {
        // INVISIBLE rather than GONE, so the panel keeps its space and onTouchUp can bring it
        // back.
        this.textEditPanel.setVisibility(View.INVISIBLE);
    }

    /**
     * Turns TextActivity's result into a TextInfo. It then either updates the last child of the
     * canvas or adds a new text sticker with its border on, and shows the text edit panel.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != this.textRequestCode) {
            return;
        }
        // A cancelled editor or a result without extras leaves the canvas unchanged.
        if (resultCode == RESULT_OK && data.getExtras() != null) {
            Bundle extras = data.getExtras();
            // These defaults apply only to keys missing from TextActivity's result, and they
            // differ from what openTextEditor sends. For example, text color falls back to #4149b6
            // here but was sent as white, and bgAlpha falls back to 255 but was sent as 0.
            TextInfo textInfo = new TextInfo();
            textInfo.setX(extras.getInt("X", 0));
            textInfo.setY(extras.getInt("Y", 0));
            textInfo.setWidth(extras.getInt("wi", DimenUtils.dpToPx(this, 200)));
            textInfo.setHeight(extras.getInt("he", DimenUtils.dpToPx(this, 200)));
            textInfo.setText(extras.getString("text", ""));
            textInfo.setFontName(extras.getString("fontName", ""));
            textInfo.setTextColor(extras.getInt("tColor", Color.parseColor("#4149b6")));
            textInfo.setTextAlpha(extras.getInt("tAlpha", 100));
            textInfo.setShadowColor(extras.getInt("shadowColor", Color.parseColor("#7641b6")));
            textInfo.setShadowProgress(extras.getInt("shadowProg", 5));
            textInfo.setBgColor(extras.getInt("bgColor", 0));
            textInfo.setBgDrawable(extras.getString("bgDrawable", "0"));
            textInfo.setBgAlpha(extras.getInt("bgAlpha", 255));
            textInfo.setRotation(extras.getFloat("rotation", 0.0f));
            // The last child of canvasLayout is taken as the sticker being edited, so it must be a
            // TextStickerView for the cast to succeed.
            if (this.editingExistingText) {
                ((TextStickerView) this.canvasLayout.getChildAt(this.canvasLayout.getChildCount() - 1)).setTextInfo(textInfo);
                this.editingExistingText = false;
            } else {
                // A new sticker goes on top of all children. It gets this activity as its
                // TextEditListener, so its touches reach onTouchDown and onTouchUp, and its border
                // is turned on, so the font, color and alpha controls act on it.
                TextStickerView textSticker = new TextStickerView(this);
                this.canvasLayout.addView(textSticker);
                textSticker.setTextInfo(textInfo);
                textSticker.setTextEditListener(this);
                textSticker.setBorderVisibility(true);
            }
            // A panel left INVISIBLE by onTouchDown or onTextEditHidden is not changed here.
            if (this.textEditPanel.getVisibility() == View.GONE) {
                this.textEditPanel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * One handler for every tab, button, thumbnail and font label bound in onCreate,
     * bindEffectViews and bindFonts. Ids not listed fall to default and do nothing. The cases
     * follow the sorted order of the id names, which has no effect in a switch.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_save:
                // The capture runs on the UI thread and the file write on a worker thread inside
                // saveBitmap. A null capture ends in the save_failed message.
                saveBitmap(captureCanvas());
                return;
            case R.id.iv_back:
                finish();
                return;
            case R.id.iv_txtColor:
                // The initial color is transparent. A confirmed color goes to the bordered
                // text stickers through applyTextColor, and a cancel changes nothing.
                new AmbilWarnaDialog(this, Color.TRANSPARENT, new AmbilWarnaListener()).show();
                return;
            case R.id.ll_effect:
                // Each tab first resets all tabs and panels, then highlights itself and opens its
                // own panel, so at most one of these panels is open at a time.
                resetTabStates();
                this.effectTabIcon.setImageResource(R.drawable.ic_effect_select);
                this.effectTabLabel.setTextColor(getResources().getColor(R.color.select_color));
                this.effectListPanel.setVisibility(View.VISIBLE);
                return;
            case R.id.ll_frame:
                resetTabStates();
                this.frameTabIcon.setImageResource(R.drawable.ic_frame_select);
                this.frameTabLabel.setTextColor(getResources().getColor(R.color.select_color));
                this.framePanel.setVisibility(View.VISIBLE);
                return;
            case R.id.ll_overlap:
                resetTabStates();
                this.overlapTabIcon.setImageResource(R.drawable.ic_overlap_select);
                this.overlapTabLabel.setTextColor(getResources().getColor(R.color.select_color));
                this.overlayPanel.setVisibility(View.VISIBLE);
                return;
            // Effect ids map to their numeric index, and iv_effect__original below maps to 0.
            case R.id.iv_effect_1:
                applyEffect(1);
                return;
            case R.id.iv_effect_10:
                applyEffect(10);
                return;
            case R.id.iv_effect_11:
                applyEffect(11);
                return;
            case R.id.iv_effect_12:
                applyEffect(12);
                return;
            case R.id.iv_effect_13:
                applyEffect(13);
                return;
            case R.id.iv_effect_14:
                applyEffect(14);
                return;
            case R.id.iv_effect_15:
                applyEffect(15);
                return;
            case R.id.iv_effect_16:
                applyEffect(16);
                return;
            case R.id.iv_effect_17:
                applyEffect(17);
                return;
            case R.id.iv_effect_18:
                applyEffect(18);
                return;
            case R.id.iv_effect_19:
                applyEffect(19);
                return;
            case R.id.iv_effect_2:
                applyEffect(2);
                return;
            case R.id.iv_effect_20:
                applyEffect(20);
                return;
            case R.id.iv_effect_21:
                applyEffect(21);
                return;
            case R.id.iv_effect_22:
                applyEffect(22);
                return;
            case R.id.iv_effect_3:
                applyEffect(3);
                return;
            case R.id.iv_effect_4:
                applyEffect(4);
                return;
            case R.id.iv_effect_5:
                applyEffect(5);
                return;
            case R.id.iv_effect_6:
                applyEffect(6);
                return;
            case R.id.iv_effect_7:
                applyEffect(7);
                return;
            case R.id.iv_effect_8:
                applyEffect(8);
                return;
            case R.id.iv_effect_9:
                applyEffect(9);
                return;
            case R.id.iv_effect__original:
                applyEffect(0);
                return;
            // Frame ids map to index 1 to 15. The frame replaces any earlier frame, and the
            // current overlay is blended again on top of it.
            case R.id.iv_frame1:
                applyFrame(1);
                return;
            case R.id.iv_frame10:
                applyFrame(10);
                return;
            case R.id.iv_frame11:
                applyFrame(11);
                return;
            case R.id.iv_frame12:
                applyFrame(12);
                return;
            case R.id.iv_frame13:
                applyFrame(13);
                return;
            case R.id.iv_frame14:
                applyFrame(14);
                return;
            case R.id.iv_frame15:
                applyFrame(15);
                return;
            case R.id.iv_frame2:
                applyFrame(2);
                return;
            case R.id.iv_frame3:
                applyFrame(3);
                return;
            case R.id.iv_frame4:
                applyFrame(4);
                return;
            case R.id.iv_frame5:
                applyFrame(5);
                return;
            case R.id.iv_frame6:
                applyFrame(6);
                return;
            case R.id.iv_frame7:
                applyFrame(7);
                return;
            case R.id.iv_frame8:
                applyFrame(8);
                return;
            case R.id.iv_frame9:
                applyFrame(9);
                return;
            // Overlay ids map to index 1 to 15. The pick also makes the overlay seek bar visible.
            case R.id.iv_overlay1:
                applyOverlay(1);
                return;
            case R.id.iv_overlay10:
                applyOverlay(10);
                return;
            case R.id.iv_overlay11:
                applyOverlay(11);
                return;
            case R.id.iv_overlay12:
                applyOverlay(12);
                return;
            case R.id.iv_overlay13:
                applyOverlay(13);
                return;
            case R.id.iv_overlay14:
                applyOverlay(14);
                return;
            case R.id.iv_overlay15:
                applyOverlay(15);
                return;
            case R.id.iv_overlay2:
                applyOverlay(2);
                return;
            case R.id.iv_overlay3:
                applyOverlay(3);
                return;
            case R.id.iv_overlay4:
                applyOverlay(4);
                return;
            case R.id.iv_overlay5:
                applyOverlay(5);
                return;
            case R.id.iv_overlay6:
                applyOverlay(6);
                return;
            case R.id.iv_overlay7:
                applyOverlay(7);
                return;
            case R.id.iv_overlay8:
                applyOverlay(8);
                return;
            case R.id.iv_overlay9:
                applyOverlay(9);
                return;
            // The sticker tab shows the horizontal sticker list. New stickers come from taps
            // handled in StickerAdapter.
            case R.id.ll_sticker:
                resetTabStates();
                this.stickerTabIcon.setImageResource(R.drawable.ic_sticker_select);
                this.stickerTabLabel.setTextColor(getResources().getColor(R.color.select_color));
                this.framePanel.setVisibility(View.GONE);
                this.stickerList.setVisibility(View.VISIBLE);
                return;
            // The text tab opens no panel here. It launches TextActivity, and the edit panel
            // appears when a result comes back.
            case R.id.ll_text:
                resetTabStates();
                this.textTabIcon.setImageResource(R.drawable.ic_text_select);
                this.textTabLabel.setTextColor(getResources().getColor(R.color.select_color));
                openTextEditor();
                return;
            // Each font label highlights itself and applies its font file to the text stickers
            // whose border is showing.
            case R.id.txt1:
                highlightFontTab(R.id.txt1);
                applyFontToTexts("font1.TTF");
                return;
            case R.id.txt10:
                highlightFontTab(R.id.txt10);
                applyFontToTexts("font10.ttf");
                return;
            case R.id.txt11:
                highlightFontTab(R.id.txt11);
                applyFontToTexts("font11.otf");
                return;
            case R.id.txt12:
                highlightFontTab(R.id.txt12);
                applyFontToTexts("font12.TTF");
                return;
            case R.id.txt13:
                highlightFontTab(R.id.txt13);
                applyFontToTexts("font13.otf");
                return;
            case R.id.txt14:
                highlightFontTab(R.id.txt14);
                applyFontToTexts("font14.TTF");
                return;
            case R.id.txt15:
                highlightFontTab(R.id.txt15);
                applyFontToTexts("font15.TTF");
                return;
            case R.id.txt16:
                highlightFontTab(R.id.txt16);
                applyFontToTexts("font16.TTF");
                return;
            case R.id.txt17:
                highlightFontTab(R.id.txt17);
                applyFontToTexts("font17.TTF");
                return;
            case R.id.txt18:
                highlightFontTab(R.id.txt18);
                applyFontToTexts("font18.TTF");
                return;
            case R.id.txt19:
                highlightFontTab(R.id.txt19);
                applyFontToTexts("font19.TTF");
                return;
            case R.id.txt2:
                highlightFontTab(R.id.txt2);
                applyFontToTexts("font2.ttf");
                return;
            case R.id.txt20:
                highlightFontTab(R.id.txt20);
                applyFontToTexts("font20.TTF");
                return;
            case R.id.txt21:
                highlightFontTab(R.id.txt21);
                applyFontToTexts("font21.TTF");
                return;
            case R.id.txt22:
                highlightFontTab(R.id.txt22);
                applyFontToTexts("font22.TTF");
                return;
            case R.id.txt23:
                highlightFontTab(R.id.txt23);
                applyFontToTexts("font23.TTF");
                return;
            case R.id.txt24:
                highlightFontTab(R.id.txt24);
                applyFontToTexts("font24.TTF");
                return;
            case R.id.txt25:
                highlightFontTab(R.id.txt25);
                applyFontToTexts("font25.TTF");
                return;
            case R.id.txt26:
                highlightFontTab(R.id.txt26);
                applyFontToTexts("font26.TTF");
                return;
            case R.id.txt27:
                highlightFontTab(R.id.txt27);
                applyFontToTexts("font27.TTF");
                return;
            case R.id.txt28:
                highlightFontTab(R.id.txt28);
                applyFontToTexts("font28.TTF");
                return;
            case R.id.txt29:
                highlightFontTab(R.id.txt29);
                applyFontToTexts("font29.ttf");
                return;
            case R.id.txt3:
                highlightFontTab(R.id.txt3);
                applyFontToTexts("font3.ttf");
                return;
            case R.id.txt30:
                highlightFontTab(R.id.txt30);
                applyFontToTexts("font30.otf");
                return;
            case R.id.txt31:
                highlightFontTab(R.id.txt31);
                applyFontToTexts("font31.TTF");
                return;
            case R.id.txt32:
                highlightFontTab(R.id.txt32);
                applyFontToTexts("font32.TTF");
                return;
            case R.id.txt33:
                highlightFontTab(R.id.txt33);
                applyFontToTexts("font33.ttf");
                return;
            case R.id.txt34:
                highlightFontTab(R.id.txt34);
                applyFontToTexts("font34.ttf");
                return;
            case R.id.txt35:
                highlightFontTab(R.id.txt35);
                applyFontToTexts("font35.ttf");
                return;
            case R.id.txt36:
                highlightFontTab(R.id.txt36);
                applyFontToTexts("font36.TTF");
                return;
            case R.id.txt37:
                highlightFontTab(R.id.txt37);
                applyFontToTexts("font37.otf");
                return;
            case R.id.txt38:
                highlightFontTab(R.id.txt38);
                applyFontToTexts("font38.TTF");
                return;
            case R.id.txt39:
                highlightFontTab(R.id.txt39);
                applyFontToTexts("font39.ttf");
                return;
            case R.id.txt4:
                highlightFontTab(R.id.txt4);
                applyFontToTexts("font4.TTF");
                return;
            case R.id.txt40:
                highlightFontTab(R.id.txt40);
                applyFontToTexts("font40.TTF");
                return;
            case R.id.txt41:
                highlightFontTab(R.id.txt41);
                applyFontToTexts("font41.TTF");
                return;
            case R.id.txt42:
                highlightFontTab(R.id.txt42);
                applyFontToTexts("font42.TTF");
                return;
            case R.id.txt43:
                highlightFontTab(R.id.txt43);
                applyFontToTexts("font43.TTF");
                return;
            case R.id.txt44:
                highlightFontTab(R.id.txt44);
                applyFontToTexts("font44.TTF");
                return;
            case R.id.txt45:
                highlightFontTab(R.id.txt45);
                applyFontToTexts("font45.ttf");
                return;
            case R.id.txt46:
                highlightFontTab(R.id.txt46);
                applyFontToTexts("font46.TTF");
                return;
            case R.id.txt47:
                highlightFontTab(R.id.txt47);
                applyFontToTexts("font47.TTF");
                return;
            case R.id.txt5:
                highlightFontTab(R.id.txt5);
                applyFontToTexts("font5.TTF");
                return;
            case R.id.txt6:
                highlightFontTab(R.id.txt6);
                applyFontToTexts("font6.TTF");
                return;
            case R.id.txt7:
                highlightFontTab(R.id.txt7);
                applyFontToTexts("font7.TTF");
                return;
            case R.id.txt8:
                highlightFontTab(R.id.txt8);
                applyFontToTexts("font8.TTF");
                return;
            case R.id.txt9:
                highlightFontTab(R.id.txt9);
                applyFontToTexts("font9.TTF");
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView has to come before any findViewById below, or the lookups find nothing.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoeditor);
        this.stickerViews = new ArrayList<>();
        // Both fields take the same bitmap from MainActivity, which must already be set, because
        // the preview, the thumbnails and all blends use it.
        this.baseBitmap = MainActivity.resultBitmap;
        sourceBitmap = MainActivity.resultBitmap;

        this.effectTabIcon = (ImageView) findViewById(R.id.iv_effect);
        this.overlapTabIcon = (ImageView) findViewById(R.id.iv_overlap);
        this.frameTabIcon = (ImageView) findViewById(R.id.iv_frame);
        this.stickerTabIcon = (ImageView) findViewById(R.id.iv_sticker);
        this.textTabIcon = (ImageView) findViewById(R.id.iv_text);
        this.effectTabLabel = (TextView) findViewById(R.id.tv_effect);
        this.overlapTabLabel = (TextView) findViewById(R.id.tv_overlap);
        this.frameTabLabel = (TextView) findViewById(R.id.tv_frame);
        this.stickerTabLabel = (TextView) findViewById(R.id.tv_sticker);
        this.textTabLabel = (TextView) findViewById(R.id.tv_text);
        this.canvasLayout = (RelativeLayout) findViewById(R.id.rl_main);
        this.saveButton = (Button) findViewById(R.id.bt_save);
        this.photoImage = (ImageView) findViewById(R.id.iv_image);
        this.backButton = (ImageView) findViewById(R.id.iv_back);
        this.effectTab = (LinearLayout) findViewById(R.id.ll_effect);
        this.overlapTab = (LinearLayout) findViewById(R.id.ll_overlap);
        this.frameTab = (LinearLayout) findViewById(R.id.ll_frame);
        this.stickerTab = (LinearLayout) findViewById(R.id.ll_sticker);
        this.textTab = (LinearLayout) findViewById(R.id.ll_text);
        this.effectListPanel = (LinearLayout) findViewById(R.id.ll_effect_list);
        this.textEditPanel = (LinearLayout) findViewById(R.id.ll_textedit);
        this.overlayPanel = (RelativeLayout) findViewById(R.id.rl_overlay);
        this.framePanel = (RelativeLayout) findViewById(R.id.rl_frame);
        this.textColorButton = (ImageView) findViewById(R.id.iv_txtColor);
        this.stickerList = (RecyclerView) findViewById(R.id.rl_sticker);
        this.overlaySeek = (SeekBar) findViewById(R.id.seekOverlay);
        this.textSeek = (SeekBar) findViewById(R.id.seekBarText);
        this.overlay1Image = (ImageView) findViewById(R.id.iv_overlay1);
        this.overlay2Image = (ImageView) findViewById(R.id.iv_overlay2);
        this.overlay3Image = (ImageView) findViewById(R.id.iv_overlay3);
        this.overlay4Image = (ImageView) findViewById(R.id.iv_overlay4);
        this.overlay5Image = (ImageView) findViewById(R.id.iv_overlay5);
        this.overlay6Image = (ImageView) findViewById(R.id.iv_overlay6);
        this.overlay7Image = (ImageView) findViewById(R.id.iv_overlay7);
        this.overlay8Image = (ImageView) findViewById(R.id.iv_overlay8);
        this.overlay9Image = (ImageView) findViewById(R.id.iv_overlay9);
        this.overlay10Image = (ImageView) findViewById(R.id.iv_overlay10);
        this.overlay11Image = (ImageView) findViewById(R.id.iv_overlay11);
        this.overlay12Image = (ImageView) findViewById(R.id.iv_overlay12);
        this.overlay13Image = (ImageView) findViewById(R.id.iv_overlay13);
        this.overlay14Image = (ImageView) findViewById(R.id.iv_overlay14);
        this.overlay15Image = (ImageView) findViewById(R.id.iv_overlay15);
        this.frame1Image = (ImageView) findViewById(R.id.iv_frame1);
        this.frame2Image = (ImageView) findViewById(R.id.iv_frame2);
        this.frame3Image = (ImageView) findViewById(R.id.iv_frame3);
        this.frame4Image = (ImageView) findViewById(R.id.iv_frame4);
        this.frame5Image = (ImageView) findViewById(R.id.iv_frame5);
        this.frame6Image = (ImageView) findViewById(R.id.iv_frame6);
        this.frame7Image = (ImageView) findViewById(R.id.iv_frame7);
        this.frame8Image = (ImageView) findViewById(R.id.iv_frame8);
        this.frame9Image = (ImageView) findViewById(R.id.iv_frame9);
        this.frame10Image = (ImageView) findViewById(R.id.iv_frame10);
        this.frame11Image = (ImageView) findViewById(R.id.iv_frame11);
        this.frame12Image = (ImageView) findViewById(R.id.iv_frame12);
        this.frame13Image = (ImageView) findViewById(R.id.iv_frame13);
        this.frame14Image = (ImageView) findViewById(R.id.iv_frame14);
        this.frame15Image = (ImageView) findViewById(R.id.iv_frame15);
        this.colorPicker = (LineColorPicker) findViewById(R.id.linecolorpicker);

        this.photoImage.setImageBitmap(this.baseBitmap);
        // bindFonts and bindEffectViews need the layout inflated, and the thumbnails also need
        // baseBitmap. Both conditions hold at this point.
        bindFonts();
        bindEffectViews();

        // LineColorPicker takes int colors, so each hex string is parsed. The 30 entries in
        // colorHexes give 30 swatches.
        int[] colors = new int[this.colorHexes.length];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = Color.parseColor(this.colorHexes[i]);
        }
        this.colorPicker.setColors(colors);
        // The first color, white, starts selected.
        this.colorPicker.setSelectedColor(colors[0]);
        applyTextColor(this.colorPicker.getColor());
        this.colorPicker.setOnColorChangedListener(new ColorPickListener());

        // Max 255 matches the 0 to 255 alpha range that overlayAlpha and the blends use.
        this.overlaySeek.setMax(255);
        this.overlaySeek.setProgress(100);

        this.backButton.setOnClickListener(this);
        this.effectTab.setOnClickListener(this);
        this.overlapTab.setOnClickListener(this);
        this.frameTab.setOnClickListener(this);
        this.textTab.setOnClickListener(this);
        this.stickerTab.setOnClickListener(this);
        this.saveButton.setOnClickListener(this);

        this.overlay1Image.setOnClickListener(this);
        this.overlay2Image.setOnClickListener(this);
        this.overlay3Image.setOnClickListener(this);
        this.overlay4Image.setOnClickListener(this);
        this.overlay5Image.setOnClickListener(this);
        this.overlay6Image.setOnClickListener(this);
        this.overlay7Image.setOnClickListener(this);
        this.overlay8Image.setOnClickListener(this);
        this.overlay9Image.setOnClickListener(this);
        this.overlay10Image.setOnClickListener(this);
        this.overlay11Image.setOnClickListener(this);
        this.overlay12Image.setOnClickListener(this);
        this.overlay13Image.setOnClickListener(this);
        this.overlay14Image.setOnClickListener(this);
        this.overlay15Image.setOnClickListener(this);

        this.frame1Image.setOnClickListener(this);
        this.frame2Image.setOnClickListener(this);
        this.frame3Image.setOnClickListener(this);
        this.frame4Image.setOnClickListener(this);
        this.frame5Image.setOnClickListener(this);
        this.frame6Image.setOnClickListener(this);
        this.frame7Image.setOnClickListener(this);
        this.frame8Image.setOnClickListener(this);
        this.frame9Image.setOnClickListener(this);
        this.frame10Image.setOnClickListener(this);
        this.frame11Image.setOnClickListener(this);
        this.frame12Image.setOnClickListener(this);
        this.frame13Image.setOnClickListener(this);
        this.frame14Image.setOnClickListener(this);
        this.frame15Image.setOnClickListener(this);

        this.textColorButton.setOnClickListener(this);
        // Both seek bars share onProgressChanged, which tells them apart by view id.
        this.overlaySeek.setOnSeekBarChangeListener(this);
        this.textSeek.setOnSeekBarChangeListener(this);

        // The stickers scroll in a single row.
        this.stickerList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter reads sticker drawable ids from FontUtils.stickerResources, and each tap on
        // an item adds one sticker to the canvas.
        this.stickerList.setAdapter(new StickerAdapter(FontUtils.stickerResources));
        this.stickerList.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen._1sdp)));

        // Touches handled by canvasLayout's own listener clear every selection and close a visible
        // text edit panel.
        this.canvasLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PhotoEditorActivity.this.clearSelections();
                if (PhotoEditorActivity.this.textEditPanel.getVisibility() == View.VISIBLE) {
                    PhotoEditorActivity.this.textEditPanel.setVisibility(View.GONE);
                }
                // Returning true consumes the event, so the later events of the same gesture also
                // come to this listener.
                return true;
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Called for both seek bars, whether the user drags them or code calls setProgress, such
        // as the call in onTouchUp.
        switch (seekBar.getId()) {
            case R.id.seekBarText:
                // Stored so onTouchUp can restore the bar when a text sticker is touched again.
                this.textAlpha = progress;
                int childCount = this.canvasLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = this.canvasLayout.getChildAt(i);
                    if (child instanceof TextStickerView) {
                        TextStickerView textSticker = (TextStickerView) child;
                        if (textSticker.getBorderVisibility()) {
                            // Only text stickers whose border is showing take the new alpha.
                            textSticker.setTextAlpha(progress);
                        }
                    }
                }
                return;
            case R.id.seekOverlay:
                // For example, with frame f2 applied, moving the bar to 128 blends the current
                // overlay onto frameResult at 128; without a frame it goes onto sourceBitmap. Each
                // move starts from a base without the overlay, so overlays never stack.
                this.overlayAlpha = progress;
                Bitmap baseImage = this.frameResult != null ? this.frameResult : sourceBitmap;
                this.overlayResult = BitmapBlender.blendWithAlpha(baseImage, this.overlayResource, progress);
                this.photoImage.setImageBitmap(this.overlayResult);
                return;
            default:
                return;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * TextEditListener callback from a text sticker. While a text sticker is touched, the panel
     * goes INVISIBLE, and onTouchUp brings it back.
     */
    @Override
    public void onTouchDown(View view) {
        if (view != this.touchedView) {
            this.touchedView = view;
        }
        if (this.touchedView instanceof TextStickerView) {
            this.textEditPanel.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onTouchUp(View view) {
        // Acts only when the last view seen by onTouchDown was a text sticker.
        if (this.touchedView instanceof TextStickerView) {
            if (this.textEditPanel.getVisibility() == View.INVISIBLE) {
                this.textEditPanel.setVisibility(View.VISIBLE);
            }
            // A text touch hides the sticker list, so the text and image sticker controls do not
            // show at once.
            this.stickerList.setVisibility(View.GONE);
            // Setting the bar fires onProgressChanged if the value differs, and that applies
            // textAlpha again to the text stickers whose border is showing. A stored 0 is skipped,
            // and the bar stays where it is.
            if (this.textAlpha != 0) {
                this.textSeek.setProgress(this.textAlpha);
            }
            // Image stickers leave edit mode, so only the text sticker looks active.
            int childCount = this.canvasLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = this.canvasLayout.getChildAt(i);
                if (child instanceof StickerView) {
                    ((StickerView) child).setInEdit(false);
                }
            }
        }
    }

    /**
     * This also runs right after onCreate and on every return from TextActivity or
     * SaveImageActivity. Each time, the preview shows the latest blend: overlayResult (which
     * holds any frame), else frameResult, else sourceBitmap.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // For example, with a frame and then an overlay applied, overlayResult already includes
        // the frame, so it wins. If only a frame was picked, frameResult is shown.
        Bitmap preview = this.overlayResult != null ? this.overlayResult : this.frameResult != null ? this.frameResult : sourceBitmap;
        if (preview != null) {
            this.photoImage.setImageBitmap(preview);
        }
    }

    /**
     * Runs on the UI thread when the save dialog closes, after the worker has set or cleared
     * savedPath.
     */
    class SaveOnDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (PhotoEditorActivity.this.savedPath == null) {
                Toast.makeText(PhotoEditorActivity.this, R.string.save_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(PhotoEditorActivity.this, SaveImageActivity.class);
            // The path is passed as a plain file path string under the key uri.
            intent.putExtra("uri", PhotoEditorActivity.this.savedPath);
            PhotoEditorActivity.this.startActivity(intent);
        }
    }

    /**
     * Created for each image sticker in addSticker. The sticker field holds that instance, which
     * onStickerDelete uses, while the other callbacks act on the sticker they receive.
     */
    class StickerEditListener implements StickerView.StickerOperationListener {
        final StickerView sticker;

        StickerEditListener(StickerView sticker) {
            this.sticker = sticker;
        }

        @Override
        public void onStickerSelected(StickerView sticker) {
            // Relies on a sticker already being selected. That holds once addSticker has run,
            // since it selects each new sticker.
            PhotoEditorActivity.this.selectedSticker.setInEdit(false);
            PhotoEditorActivity.this.selectedSticker = sticker;
            sticker.setInEdit(true);
            // Selecting an image sticker closes the text edit panel, shows the sticker list and
            // hides every text border, so text and image editing are not active together.
            if (PhotoEditorActivity.this.textEditPanel.getVisibility() == View.VISIBLE) {
                PhotoEditorActivity.this.textEditPanel.setVisibility(View.GONE);
            }
            PhotoEditorActivity.this.stickerList.setVisibility(View.VISIBLE);
            int childCount = PhotoEditorActivity.this.canvasLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = PhotoEditorActivity.this.canvasLayout.getChildAt(i);
                if (child instanceof TextStickerView) {
                    ((TextStickerView) child).setBorderVisibility(false);
                }
            }
        }

        @Override
        public void onStickerDelete() {
            // Removed from both the list and the layout, so later captures no longer draw it and
            // raise can no longer find it.
            PhotoEditorActivity.this.stickerViews.remove(this.sticker);
            PhotoEditorActivity.this.canvasLayout.removeView(this.sticker);
        }

        @Override
        public void onStickerRaise(StickerView sticker) {
            // Moves the sticker to the end of stickerViews unless it is already last. For example,
            // raising a in [a, b, c] gives [b, c, a]; raising c leaves the list as it is.
            int index = PhotoEditorActivity.this.stickerViews.indexOf(sticker);
            if (index != PhotoEditorActivity.this.stickerViews.size() - 1) {
                PhotoEditorActivity.this.stickerViews.add(PhotoEditorActivity.this.stickerViews.remove(index));
            }
        }
    }

    /**
     * Each swatch tap in colorPicker recolors the text stickers whose border is showing right
     * away.
     */
    class ColorPickListener implements OnColorChangedListener {
        @Override
        public void onColorChanged(int color) {
            PhotoEditorActivity.this.applyTextColor(color);
        }
    }

    /**
     * Callback for the full color dialog opened by iv_txtColor. OK applies the chosen color the
     * same way a swatch tap does.
     */
    class AmbilWarnaListener implements AmbilWarnaDialog.OnAmbilWarnaListener {
        @Override
        public void onCancel(AmbilWarnaDialog dialog) {
        }

        @Override
        public void onOk(AmbilWarnaDialog dialog, int color) {
            PhotoEditorActivity.this.applyTextColor(color);
        }
    }

    /**
     * Shows the sticker drawables in one horizontal row. Each tap on an item calls addSticker with
     * that item's drawable, so tapping the same item twice adds two stickers.
     */
    public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Drawable resource ids in display order. getItemCount and the bound positions index into
         * this array.
         */
        Integer[] stickerIds;

        public class StickerViewHolder extends RecyclerView.ViewHolder {
            ImageView iconView;

            public StickerViewHolder(View itemView) {
                super(itemView);
                // The item layout's ImageView is found once per holder and reused each time the
                // holder is bound again.
                this.iconView = (ImageView) itemView.findViewById(R.id.iv_sticker);
            }
        }

        public StickerAdapter(Integer[] stickerIds) {
            this.stickerIds = stickerIds;
        }

        @Override
        public int getItemCount() {
            return this.stickerIds.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // onCreateViewHolder only returns StickerViewHolder, so this check passes for every
            // holder created here.
            if (holder instanceof StickerViewHolder) {
                StickerViewHolder stickerHolder = (StickerViewHolder) holder;
                stickerHolder.iconView.setImageResource(this.stickerIds[position]);
                // The click listener is set again on each bind, which replaces the one left from
                // the position this holder showed before.
                stickerHolder.iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the position from this bind. stickerIds is an array this adapter
                        // never changes, so the index still points at the same drawable when the
                        // tap comes.
                        PhotoEditorActivity.this.addSticker(StickerAdapter.this.stickerIds[position]);
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the item view itself. The parent is
            // still passed so the layout params from item_sticker apply.
            return new StickerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker, parent, false));
        }
    }
}
