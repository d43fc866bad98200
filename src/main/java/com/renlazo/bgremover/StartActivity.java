/*
 * Home screen that routes taps to settings, to the saved-work grid, or to the system image picker,
 * whose chosen image goes to EraserActivity. It also asks for storage and then camera permission.
 * On Android 6.0 and later, onCreate asks for storage access, and onRequestPermissionsResult
 * chains the camera request off a storage grant. Request codes tie each call to its callback: 10
 * for storage, 11 for camera and 764 for the picker.
 */
package com.renlazo.bgremover;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.renlazo.bgeraser.EraserActivity;
import com.renlazo.bgremover.ads.AdManager;

public class StartActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Each card and the image inside it are both click targets, and onClick maps the two to the
     * same action.
     */
    CardView creationCard;
    CardView bgRemoverCard;
    ImageView bgRemoverImage;
    ImageButton settingsButton;
    ImageView creationImage;

    private void requestCameraPermission() {
        // Request code 11 must match the camera case in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 11);
        }
    }

    /**
     * Only read access is checked, but read and write are asked for together under code 10. When
     * read access is already granted, nothing is asked, so the camera request that follows a
     * storage grant does not run either.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
        }
    }

    private void openSettings() {
        startActivity(new Intent(this, ActivitySettings.class));
    }

    private void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.select_picture)), 764);
    }

    /**
     * Every view registered here shares this activity as its click listener, and onClick tells
     * them apart by id.
     */
    private void initViews() {
        this.creationCard = (CardView) findViewById(R.id.cv_creation);
        this.bgRemoverCard = (CardView) findViewById(R.id.cv_bgremover);
        this.bgRemoverImage = (ImageView) findViewById(R.id.imageViewStart);
        this.creationImage = (ImageView) findViewById(R.id.imageView2);
        this.settingsButton = (ImageButton) findViewById(R.id.button6);
        this.creationCard.setOnClickListener(this);
        this.creationImage.setOnClickListener(this);
        this.bgRemoverCard.setOnClickListener(this);
        this.bgRemoverImage.setOnClickListener(this);
        this.settingsButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen image's URI is handed to EraserActivity as the intent data.
        if (resultCode == RESULT_OK && requestCode == 764) {
            Uri selectedImage = data.getData();
            Intent intent = new Intent(this, EraserActivity.class);
            intent.setData(selectedImage);
            startActivity(intent);
        }
    }

    public void onClick(View v) {
        // Ids not listed here do nothing.
        switch (v.getId()) {
            case R.id.button6:
                openSettings();
                return;
            case R.id.cv_bgremover:
            case R.id.imageViewStart:
                pickImage();
                return;
            case R.id.cv_creation:
            case R.id.imageView2:
                startActivity(new Intent(getApplicationContext(), MyWorkActivity.class));
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        try {
            // Runtime permission requests exist only from API 23; below that, permissions are
            // granted at install time, so nothing is asked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestStoragePermission();
            }
        } catch (Exception e) {
            // A failed request is printed so that the views still get set up.
            e.printStackTrace();
        }
        initViews();
        AdManager.getInstance().init(this);
    }

    /**
     * Storage granted leads to a camera request. Storage denied asks for storage again, and camera
     * denied asks for camera again, but only while the system would still show its dialog: after
     * "don't ask again" a new request comes straight back denied. An empty grantResults, as on a
     * cancelled dialog, counts as denied.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 10:
                // Only the first result decides the outcome, and that result is read storage; the
                // write result at index 1 is not checked.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        requestStoragePermission();
                    }
                    break;
                } else {
                    requestCameraPermission();
                    break;
                }
            case 11:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    requestCameraPermission();
                }
                return;
            default:
                return;
        }
    }

}
