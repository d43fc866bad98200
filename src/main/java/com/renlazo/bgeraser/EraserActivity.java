/*
 * Decodes the image at the launching intent's data Uri, waits for the frame to be laid out, then
 * shows a scaled copy in an EraserView that the user erases by touch. The undo, redo and done
 * buttons share one click listener. Done writes the view's current bitmap to erased.png in the
 * cache directory and starts MainActivity with that path. A photo that cannot be opened or decoded
 * shows the check_import toast and finishes before any listener is set.
 */
package com.renlazo.bgeraser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.renlazo.bgremover.EraserView;
import com.renlazo.bgremover.MainActivity;
import com.renlazo.bgremover.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Erases parts of the picked photo (the intent data Uri) by hand. Done saves the result as a PNG
 * in the cache and passes its path to MainActivity in the "message_key" extra.
 */
public class EraserActivity extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout frame;
    EraserView eraserView;
    Bitmap photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser);
        // Any exception while opening or decoding is only logged; photo then stays null and is
        // handled below.
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            photo = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // decodeStream also returns null for data that is not an image, so this one check covers
        // both cases.
        if (photo == null) {
            Toast.makeText(this, R.string.check_import, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        findViewById(R.id.bt_undo).setOnClickListener(this);
        findViewById(R.id.btn_redo).setOnClickListener(this);
        findViewById(R.id.bt_done).setOnClickListener(this);
        frame = (RelativeLayout) findViewById(R.id.rl_frame);
        // The frame's size is known only after layout.
        frame.post(new Runnable() {
            @Override
            public void run() {
                showPhoto();
            }
        });
    }

    /**
     * Fits the photo to the frame, keeping its aspect ratio, and shows it 1:1 (wrap_content) so
     * that a stroke erases the bitmap pixels under the finger.
     */
    private void showPhoto() {
        // The smaller ratio makes the whole photo fit: a 200×100 photo in a 320×400 frame gives
        // min(1.6, 4.0) = 1.6, so it becomes 320×160.
        float scale = Math.min((float) frame.getWidth() / photo.getWidth(), (float) frame.getHeight() / photo.getHeight());
        Bitmap fitted = Bitmap.createScaledBitmap(photo, Math.round(photo.getWidth() * scale), Math.round(photo.getHeight() * scale), true);
        eraserView = new EraserView(this);
        eraserView.setImageBitmap(fitted);
        eraserView.setTouchEnabled(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        frame.addView(eraserView, params);
    }

    private void done() {
        // The result is read from the view's drawable, so this cast relies on EraserView still
        // holding a BitmapDrawable.
        Bitmap erased = ((BitmapDrawable) eraserView.getDrawable()).getBitmap();
        // The same name is reused, so each press of done overwrites the last result.
        File file = new File(getCacheDir(), "erased.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG keeps the alpha channel, so erased pixels stay transparent in the file; the
            // quality value does not affect PNG.
            erased.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            // On a write failure MainActivity is not started and the user stays here.
            return;
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("message_key", file.getAbsolutePath());
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_undo:
                eraserView.undo();
                break;
            case R.id.btn_redo:
                eraserView.redo();
                break;
            case R.id.bt_done:
                done();
                break;
        }
    }
}
