package com.renlazo.bgremover;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the image whose absolute file path comes in the "uri" extra. A missing or unreadable file
 * decodes to null and leaves the view empty.
 */
public class SaveImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_image);
        ((ImageView) findViewById(R.id.iv_saved)).setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("uri")));
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SaveImageActivity.this.finish();
            }
        });
    }
}
