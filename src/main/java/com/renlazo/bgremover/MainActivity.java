/*
 * Hosts the background-editing screen: it loads an image, whose file path arrives in the launching
 * intent, as an erasable sticker over a background. The user can swap that background for one of
 * 25 bundled pictures, a gallery photo passed through a crop step, or a solid color. Gallery picks
 * travel EasyImage → onActivityResult → PhotoPickerCallback → startCrop → uCrop → onActivityResult
 * → onCropResult. Every control goes through onClick, which toggles the background panel and the
 * eraser tools using shared static views and flags. Done captures mainLayout into the static
 * resultBitmap and opens PhotoEditorActivity.
 */
package com.renlazo.bgremover;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.util.List;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import yuku.ambilwarna.AmbilWarnaDialog;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView backButton, bgIcon, resetIcon;
    Uri imageUri;
    /**
     * Starts as white and is replaced on every confirmed color pick; both color controls pass it
     * to the picker, so the dialog opens on the last chosen color.
     */
    int selectedColor = Color.WHITE;
    ImageView bgImage1, bgImage2, bgImage3, bgImage4, bgImage5, bgImage6, bgImage7, bgImage8, bgImage9, bgImage10, bgImage11, bgImage12, bgImage13, bgImage14, bgImage15, bgImage16, bgImage17, bgImage18, bgImage19, bgImage20, bgImage21, bgImage22, bgImage23, bgImage24, bgImage25;
    /**
     * Static, so these views are shared by every instance of the activity; onCreate assigns them,
     * and setEraserVisible and the panel toggles rely on that having happened first.
     */
    static RelativeLayout eraserLayout, bgPanel, toolPanel;
    /**
     * Current background picture, set from a bundled drawable or from the cropped gallery image.
     * setBackgroundSample reuses it when given an index outside 1 to 25.
     */
    Bitmap sourceBitmap;
    /**
     * While bgPanelHidden is true, the next background tap shows bgPanel. Every path that hides
     * bgPanel sets it back to true.
     */
    static boolean bgPanelHidden = true, bgStateFlag;
    LinearLayout bgButton, resetButton, galleryLayout, colorButton;
    static Button deleteButton;
    RelativeLayout mainLayout, imageLayout;
    /**
     * onCropResult only shows the cropped image while this is true; both gallery handlers set it
     * just before opening the picker.
     */
    boolean pickingFromGallery = true;
    /**
     * Receives the screen capture made by the done button; being static, it stays reachable after
     * this activity instance is gone.
     */
    static Bitmap resultBitmap, cachedBitmap;
    ImageView colorIcon, galleryButton, imageView;
    /**
     * The erasable sticker now on screen, or null after a delete or reset; setEraserVisible, undo,
     * redo and delete all act on it.
     */
    static EraserView currentSticker = null;
    Button doneButton, undoButton, redoButton;
    TextView bgLabel, resetLabel;


    /**
     * Makes uCrop write its result as JPEG, matching the .jpg cache file that startCrop names; it
     * returns the same cropper.
     */
    private UCrop applyCompressionOptions(UCrop cropper) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        cropper.withOptions(options);
        return cropper;
    }

    /**
     * Receives EasyImage's result from onActivityResult; a successful pick goes straight on to
     * cropping.
     */
    class PhotoPickerCallback extends DefaultCallback {
        @Override
        public void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int type) {
            startCrop(imageFiles);
        }

        @Override
        public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
            // Errors are only printed, and the screen stays unchanged.
            e.printStackTrace();
        }

        @Override
        public void onCanceled(EasyImage.ImageSource source, int type) {
            // A cancelled camera capture can leave behind the file EasyImage reserved for it; that
            // file is fetched and deleted, and null means there is none.
            if (source == EasyImage.ImageSource.CAMERA) {
                File photoFile = EasyImage.lastlyTakenButCanceledPhoto(MainActivity.this);
                if (photoFile != null) photoFile.delete();
            }
        }
    }

    /**
     * Keeps the picture's own aspect ratio and caps the output at 1440 by 1440, so a 4000x3000
     * photo comes back no larger than 1440x1080.
     */
    private UCrop applyAspectAndSize(UCrop cropper) {
        cropper.useSourceImageAspectRatio();
        cropper.withMaxResultSize(1440, 1440);
        return cropper;
    }

    /**
     * Only the first picked file is cropped. The output always goes to CropImage.jpg in the cache
     * directory, so each crop overwrites the last. The result arrives in onActivityResult with
     * UCrop.REQUEST_CROP.
     */
    private void startCrop(List<File> imageFiles) {
        UCrop cropper = UCrop.of(
                Uri.fromFile(imageFiles.get(0)),
                Uri.fromFile(new File(getCacheDir(), "CropImage.jpg")));
        applyAspectAndSize(cropper);
        applyCompressionOptions(cropper);
        cropper.start(this);
    }

    /**
     * Asks for confirmation before clearing the canvas; No only closes the dialog, and since it is
     * cancelable, back or an outside tap does the same.
     */
    private void showResetDialog() {
        final Dialog dialog = new Dialog(this, R.style.UploadDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.reset_dialog);
        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        dialog.findViewById(R.id.cv_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.cv_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Yes returns the screen to an empty state: the panel is hidden with its flag kept
                // in step, and the eraser tools are hidden while currentSticker is still set, so
                // its touch is switched off too.
                bgStateFlag = true;
                bgPanel.setVisibility(View.GONE);
                bgPanelHidden = true;
                setEraserVisible(false);
                deleteButton.setVisibility(View.GONE);
                // remove all views and restore the defaults
                imageLayout.removeAllViews();
                imageView.setImageBitmap(null);
                mainLayout.setBackgroundColor(Color.TRANSPARENT);
                // Cleared last, after setEraserVisible(false) has used it; a later delete tap then
                // does nothing.
                currentSticker = null;
            }
        });
        dialog.show();
    }

    /**
     * Cancel leaves everything as it was. OK paints the chosen color on mainLayout, clears the
     * picture in imageView, stores the color for the next dialog and closes the background panel.
     */
    class ColorPickedListener implements AmbilWarnaDialog.OnAmbilWarnaListener {
        @Override
        public void onCancel(AmbilWarnaDialog dialog) {
        }

        @Override
        public void onOk(AmbilWarnaDialog dialog, int color) {
            mainLayout.setBackgroundColor(color);
            selectedColor = color;
            imageView.setImageBitmap(null);
            bgStateFlag = true;
            bgPanel.setVisibility(View.GONE);
            bgPanelHidden = true;
        }
    }

    /**
     * Puts both tool buttons back to their unselected icon and white label; callers then highlight
     * the one tapped, so at most one shows as selected.
     */
    private void resetToolHighlights() {
        bgIcon.setImageResource(R.drawable.ic_bg_unselect);
        resetIcon.setImageResource(R.drawable.ic_reset_unselect);

        bgLabel.setTextColor(getResources().getColor(R.color.white));
        resetLabel.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Index 1 to 25 selects drawable b1 to b25 and decodes it into sourceBitmap; any other index
     * skips decoding and reuses the current sourceBitmap. Either way, the bitmap is scaled to the
     * frame by scaleToFit and shown in imageView.
     */
    private void setBackgroundSample(int index) {
        if (index == 1) {
            sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b1);
        } else if (index == 2) {
            sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b2);
        } else if (index == 3) {
            sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b3);
        } else if (index == 4) {
            sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b4);
        } else if (index == 5) {
            sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b5);
        } else if (index == 6) {
            sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b6);
        } else if (index == 7) {
            sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b7);
        } else if (index == 8) {
            sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b8);
        } else if (index == 9) {
            sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b9);
        } else if (index == 10) {
            sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b10);
        } else if (index == 11) {
            sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b11);
        } else if (index == 12) {
            sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b12);
        } else if (index == 13) {
            sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b13);
        } else if (index == 14) {
            sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b14);
        } else if (index == 15) {
            sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b15);
        } else if (index == 16) {
            sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b16);
        } else if (index == 17) {
            sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b17);
        } else if (index == 18) {
            sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b18);
        } else if (index == 19) {
            sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b19);
        } else if (index == 20) {
            sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b20);
        } else if (index == 21) {
            sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b21);
        } else if (index == 22) {
            sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b22);
        } else if (index == 23) {
            sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b23);
        } else if (index == 24) {
            sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b24);
        } else if (index == 25) {
            sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b25);
        } else {
            // Reached only with an index outside 1 to 25; sourceBitmap must already hold a bitmap
            // here.
            sourceBitmap = scaleToFit(sourceBitmap);
            imageView.setImageBitmap(sourceBitmap);
            return;
        }
        sourceBitmap = scaleToFit(this.sourceBitmap);
        imageView.setImageBitmap(sourceBitmap);
    }

    /**
     * Decodes the file named by the intent's "message_key" extra; BitmapFactory.decodeFile returns
     * null when it cannot decode, which leaves the sticker empty. The sticker sits in its own
     * RelativeLayout with the MultiTouchListener on that wrapper, so gestures move the wrapper,
     * and delete later empties it through currentSticker.getParent().
     */
    public void addInitialSticker() {


        String imagePath = getIntent().getStringExtra("message_key");
        Bitmap bmp = BitmapFactory.decodeFile(imagePath);
        RelativeLayout stickerLayout = new RelativeLayout(getApplicationContext());

        EraserView sticker = new EraserView(getApplicationContext());
        // Published before anything else, so setEraserVisible, undo, redo and delete can reach it.
        currentSticker = sticker;
        sticker.setImageBitmap(bmp);
        sticker.setVisibility(View.VISIBLE);
        stickerLayout.addView(sticker);
        MultiTouchListener touchListener = new MultiTouchListener();
        stickerLayout.setOnTouchListener(touchListener);
        imageLayout.addView(stickerLayout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // imageLayout must be looked up before addInitialSticker, which adds the sticker to it.
        imageLayout = (RelativeLayout) findViewById(R.id.rl_image);
        addInitialSticker();

        backButton = (ImageView) findViewById(R.id.iv_back);
        bgButton = (LinearLayout) findViewById(R.id.ll_bg);
        galleryLayout = (LinearLayout) findViewById(R.id.ll_gallery);
        colorButton = (LinearLayout) findViewById(R.id.ll_color);
        resetButton = (LinearLayout) findViewById(R.id.ll_reset);
        imageView = (ImageView) findViewById(R.id.iv_image);

        doneButton = (Button) findViewById(R.id.bt_done);
        deleteButton = (Button) findViewById(R.id.bt_delete);
        undoButton = (Button) findViewById(R.id.bt_undo);
        redoButton = (Button) findViewById(R.id.btn_redo);

        colorIcon = (ImageView) findViewById(R.id.iv_color);
        galleryButton = (ImageView) findViewById(R.id.iv_gallery);

        mainLayout = (RelativeLayout) findViewById(R.id.rl_main);
        bgPanel = (RelativeLayout) findViewById(R.id.rl_bg);
        toolPanel = (RelativeLayout) findViewById(R.id.rl_tools);


        bgImage1 = (ImageView) findViewById(R.id.iv_bgImage1);
        bgImage2 = (ImageView) findViewById(R.id.iv_bgImage2);
        bgImage3 = (ImageView) findViewById(R.id.iv_bgImage3);
        bgImage4 = (ImageView) findViewById(R.id.iv_bgImage4);
        bgImage5 = (ImageView) findViewById(R.id.iv_bgImage5);
        bgImage6 = (ImageView) findViewById(R.id.iv_bgImage6);
        bgImage7 = (ImageView) findViewById(R.id.iv_bgImage7);
        bgImage8 = (ImageView) findViewById(R.id.iv_bgImage8);
        bgImage9 = (ImageView) findViewById(R.id.iv_bgImage9);
        bgImage10 = (ImageView) findViewById(R.id.iv_bgImage10);
        bgImage11 = (ImageView) findViewById(R.id.iv_bgImage11);
        bgImage12 = (ImageView) findViewById(R.id.iv_bgImage12);
        bgImage13 = (ImageView) findViewById(R.id.iv_bgImage13);
        bgImage14 = (ImageView) findViewById(R.id.iv_bgImage14);
        bgImage15 = (ImageView) findViewById(R.id.iv_bgImage15);
        bgImage16 = (ImageView) findViewById(R.id.iv_bgImage16);
        bgImage17 = (ImageView) findViewById(R.id.iv_bgImage17);
        bgImage18 = (ImageView) findViewById(R.id.iv_bgImage18);
        bgImage19 = (ImageView) findViewById(R.id.iv_bgImage19);
        bgImage20 = (ImageView) findViewById(R.id.iv_bgImage20);
        bgImage21 = (ImageView) findViewById(R.id.iv_bgImage21);
        bgImage22 = (ImageView) findViewById(R.id.iv_bgImage22);
        bgImage23 = (ImageView) findViewById(R.id.iv_bgImage23);
        bgImage24 = (ImageView) findViewById(R.id.iv_bgImage24);
        bgImage25 = (ImageView) findViewById(R.id.iv_bgImage25);

        eraserLayout = (RelativeLayout) findViewById(R.id.rl_eraser);
        // Runs after addInitialSticker, so currentSticker exists and gets its touch enabled along
        // with the eraser panel.
        setEraserVisible(true);


        bgIcon = (ImageView) findViewById(R.id.iv_bg);
        resetIcon = (ImageView) findViewById(R.id.iv_reset);
        bgLabel = (TextView) findViewById(R.id.tv_bg);
        resetLabel = (TextView) findViewById(R.id.tv_reset);

        // Every control shares onClick, which dispatches on the view id.
        backButton.setOnClickListener(this);
        colorIcon.setOnClickListener(this);
        bgButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        bgImage1.setOnClickListener(this);
        bgImage2.setOnClickListener(this);
        bgImage3.setOnClickListener(this);
        bgImage4.setOnClickListener(this);
        bgImage5.setOnClickListener(this);
        bgImage6.setOnClickListener(this);
        bgImage7.setOnClickListener(this);
        bgImage8.setOnClickListener(this);
        bgImage9.setOnClickListener(this);
        bgImage10.setOnClickListener(this);
        bgImage11.setOnClickListener(this);
        bgImage12.setOnClickListener(this);
        bgImage13.setOnClickListener(this);
        bgImage14.setOnClickListener(this);
        bgImage15.setOnClickListener(this);
        bgImage16.setOnClickListener(this);
        bgImage17.setOnClickListener(this);
        bgImage18.setOnClickListener(this);
        bgImage19.setOnClickListener(this);
        bgImage20.setOnClickListener(this);
        bgImage21.setOnClickListener(this);
        bgImage22.setOnClickListener(this);
        bgImage23.setOnClickListener(this);
        bgImage24.setOnClickListener(this);
        bgImage25.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        galleryLayout.setOnClickListener(this);
    }

    // Scales the bitmap to the image frame, keeping its aspect ratio
    Bitmap scaleToFit(Bitmap bitmap) {
        float imageWidth, imageHeight, frameWidth, frameHeight;
        // These are 0 until imageLayout has been laid out; the only caller, setBackgroundSample,
        // runs from clicks, after layout.
        frameWidth = imageLayout.getWidth();
        frameHeight = imageLayout.getHeight();
        isNetworkConnected();
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
        float widthToHeight = imageWidth / imageHeight;
        float heightToWidth = imageHeight / imageWidth;

        float scaledHeight, scaledWidth;
        // Fits to the frame width when the image is wider than the frame, or when it fits in
        // height and widthToHeight is at least 2/3 (heightToWidth <= 1.5 covers that). Otherwise
        // it fits to the frame height. For example, in a 1080x1440 frame, 800x600 gives 1080x810,
        // while 600x1800 is taller than the frame and gives 480x1440.
        if (imageWidth > frameWidth || (imageHeight <= frameHeight && (widthToHeight > 0.75F || heightToWidth <= 1.5F))) {
            scaledWidth = frameWidth;
            scaledHeight = frameWidth * heightToWidth;
        } else {
            scaledHeight = frameHeight;
            scaledWidth = frameHeight * widthToHeight;
        }
        // The casts truncate toward zero, and filter=false selects unfiltered sampling when
        // resizing.
        bitmap = Bitmap.createScaledBitmap(bitmap, (int) scaledWidth, (int) scaledHeight, false);
        return bitmap;
    }

    /**
     * True only when the system reports an active network that is connected; a null NetworkInfo
     * means there is no active network.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return (info != null && info.isConnected());
    }

    /**
     * Shows or hides the eraser panel and switches the sticker's touch handling on or off with it,
     * so erasing works only while the panel is visible; a null currentSticker just skips the touch
     * change.
     */
    public void setEraserVisible(boolean state) {
        if (state) {
            eraserLayout.setVisibility(View.VISIBLE);
            if (currentSticker != null){
                currentSticker.setTouchEnabled(true);
            }
        } else {
            // INVISIBLE rather than GONE keeps the panel's space in the layout, so nearby views
            // don't shift.
            eraserLayout.setVisibility(View.INVISIBLE);
            if (currentSticker != null){
                currentSticker.setTouchEnabled(false);
            }
        }
    }

    /**
     * Loads the cropped file that uCrop reports; if loading throws, sourceBitmap keeps its earlier
     * value, and a null result shows the check-import toast. Otherwise, for a gallery pick, the
     * picture is shown unscaled as the background and the panel closes.
     */
    private void onCropResult(Intent result) {
        imageUri = UCrop.getOutput(result);
        try {
            sourceBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (sourceBitmap == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_import), Toast.LENGTH_SHORT).show();
        } else if (pickingFromGallery) {
            imageView.setImageBitmap(sourceBitmap);
            bgPanelHidden = true;
            bgPanel.setVisibility(View.GONE);
        }
    }

    /**
     * UCrop.getError pulls the Throwable that uCrop put in the result intent; its message is
     * logged at info level.
     */
    private void logCropError(Intent result) {
        Throwable cropError = UCrop.getError(result);
        Log.i("Photos to Collage", cropError.getMessage());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // A successful crop is handled here; every other result, including the gallery pick that
        // leads to cropping, goes to EasyImage, which calls back into PhotoPickerCallback.
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            onCropResult(result);
        } else {
            EasyImage.handleActivityResult(requestCode, resultCode, result, this, new PhotoPickerCallback());
        }
        // Checked separately because a crop error carries UCrop.RESULT_ERROR rather than
        // RESULT_OK, so it has also passed through the EasyImage branch above.
        if (resultCode == UCrop.RESULT_ERROR)
            logCropError(result);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_bg:
                // Highlights the background tool and hides the eraser tools before toggling the
                // panel.
                resetToolHighlights();
                bgIcon.setImageResource(R.drawable.ic_bg_select);
                bgLabel.setTextColor(getResources().getColor(R.color.select_color));
                setEraserVisible(false);

                // Toggles the background panel and keeps bgPanelHidden in step with the actual
                // visibility.
                if (bgPanelHidden) {
                    bgPanel.setVisibility(View.VISIBLE);
                    bgPanelHidden = false;
                } else {
                    bgPanel.setVisibility(View.GONE);
                    bgPanelHidden = true;
                }
                break;
            // The color icon and the color row open the same picker, seeded with selectedColor.
            case R.id.iv_color:
                AmbilWarnaDialog cdialog = new AmbilWarnaDialog(this, selectedColor, new ColorPickedListener());
                cdialog.show();
                break;
            case R.id.ll_color:
                AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, selectedColor, new ColorPickedListener());
                dialog.show();
                break;
            case R.id.ll_reset:
                // Closes the background panel and highlights reset before asking; nothing is
                // cleared unless the dialog's Yes is tapped.
                bgPanel.setVisibility(View.GONE);
                bgPanelHidden = true;
                resetToolHighlights();
                resetIcon.setImageResource(R.drawable.ic_reset_select);
                resetLabel.setTextColor(getResources().getColor(R.color.select_color));
                showResetDialog();
                break;
            case R.id.iv_gallery:
            case R.id.ll_gallery:
                // Both gallery controls open the picker; its result reaches onActivityResult.
                pickingFromGallery = true;
                EasyImage.openGallery(this, 0);
                break;
            // Each of the 25 thumbnails passes its own number to setBackgroundSample, which maps
            // it to drawable b1 to b25.
            case R.id.iv_bgImage1:
                setBackgroundSample(1);
                break;
            case R.id.iv_bgImage2:
                setBackgroundSample(2);
                break;
            case R.id.iv_bgImage3:
                setBackgroundSample(3);
                break;
            case R.id.iv_bgImage4:
                setBackgroundSample(4);
                break;
            case R.id.iv_bgImage5:
                setBackgroundSample(5);
                break;
            case R.id.iv_bgImage6:
                setBackgroundSample(6);
                break;
            case R.id.iv_bgImage7:
                setBackgroundSample(7);
                break;
            case R.id.iv_bgImage8:
                setBackgroundSample(8);
                break;
            case R.id.iv_bgImage9:
                setBackgroundSample(9);
                break;
            case R.id.iv_bgImage10:
                setBackgroundSample(10);
                break;
            case R.id.iv_bgImage11:
                setBackgroundSample(11);
                break;
            case R.id.iv_bgImage12:
                setBackgroundSample(12);
                break;
            case R.id.iv_bgImage13:
                setBackgroundSample(13);
                break;
            case R.id.iv_bgImage14:
                setBackgroundSample(14);
                break;
            case R.id.iv_bgImage15:
                setBackgroundSample(15);
                break;
            case R.id.iv_bgImage16:
                setBackgroundSample(16);
                break;
            case R.id.iv_bgImage17:
                setBackgroundSample(17);
                break;
            case R.id.iv_bgImage18:
                setBackgroundSample(18);
                break;
            case R.id.iv_bgImage19:
                setBackgroundSample(19);
                break;
            case R.id.iv_bgImage20:
                setBackgroundSample(20);
                break;
            case R.id.iv_bgImage21:
                setBackgroundSample(21);
                break;
            case R.id.iv_bgImage22:
                setBackgroundSample(22);
                break;
            case R.id.iv_bgImage23:
                setBackgroundSample(23);
                break;
            case R.id.iv_bgImage24:
                setBackgroundSample(24);
                break;
            case R.id.iv_bgImage25:
                setBackgroundSample(25);
                break;
            case R.id.bt_delete:
                // Clears the sticker's bitmap, empties its wrapper and drops the wrapper's gesture
                // listener, then hides the delete, tool and eraser controls; nothing happens when
                // no sticker is present.
                if (currentSticker != null) {
                    currentSticker.setImageBitmap(null);
                    RelativeLayout parent = (RelativeLayout) currentSticker.getParent();
                    parent.removeAllViews();
                    parent.setOnTouchListener(null);
                    currentSticker = null;
                    deleteButton.setVisibility(View.GONE);
                    toolPanel.setVisibility(View.GONE);
                    setEraserVisible(false);
                }
                break;
            case R.id.btn_redo:
                // Undo and redo are forwarded to the sticker's own history and expect
                // currentSticker to be set.
                currentSticker.redo();
                break;
            case R.id.bt_undo:
                currentSticker.undo();
                break;
            case R.id.bt_done:
                // Hides the background panel and the eraser tools, then renders mainLayout through
                // its drawing cache and copies it into resultBitmap. The cache is switched off
                // right after, before PhotoEditorActivity starts.
                bgPanel.setVisibility(View.GONE);
                bgPanelHidden = true;
                setEraserVisible(false);
                mainLayout.setDrawingCacheEnabled(true);
                resultBitmap = Bitmap.createBitmap(mainLayout.getDrawingCache());
                mainLayout.setDrawingCacheEnabled(false);
                startActivity(new Intent(MainActivity.this, PhotoEditorActivity.class));
                break;
        }
    }
}
