/*
 * Shows the images saved in the app's folder under the public Pictures directory as a grid, and
 * opens SaveImageActivity for the image that is tapped. onCreate shows a non-cancelable progress
 * dialog and starts a worker thread. That thread decodes every file in the folder through
 * loadImages, creates the ImageAdapter and then dismisses the dialog, whose dismiss listener
 * attaches the adapter to the grid. The adapter reads imageCount, bitmaps and paths, which must
 * stay index-aligned so that tapping cell n opens the file whose bitmap is shown there.
 */
package com.renlazo.bgremover;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.renlazo.bgremover.ads.AdManager;

import java.io.File;
import java.util.ArrayList;

public class MyWorkActivity extends AppCompatActivity {

    GridView gridView;
    /**
     * Static, so the listing is shared across instances and outlives the activity.
     */
    static File[] imageFiles;
    /**
     * loadedBitmaps and loadedPaths hold the files in listing order; bitmaps and paths hold the
     * same entries reversed, and those are what the grid uses.
     */
    ArrayList<Bitmap> bitmaps = new ArrayList<>();
    Bitmap currentBitmap;
    ArrayList<Bitmap> loadedBitmaps = new ArrayList<>();
    ImageAdapter adapter;
    ArrayList<String> paths = new ArrayList<>();
    ArrayList<String> loadedPaths = new ArrayList<>();

    /**
     * Position of the cell that getView bound most recently; static.
     */
    static int lastBoundPosition;
    /**
     * Set to the file count before decoding, and each file adds one entry to bitmaps and paths, so
     * once loadImages returns normally it equals their size.
     */
    int imageCount = 0;
    Context context;
    RelativeLayout emptyLayout;

    /**
     * Stored in each cell's tag so that a recycled cell skips findViewById.
     */
    class GridViewHolder {

        ImageView imageView;
    }

    class ImageAdapter extends BaseAdapter {

        LayoutInflater inflater;

        public ImageAdapter(Context context) {
            this.inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        }

        public int getCount() {
            // 0 when the folder is missing, unreadable or empty, which gives a grid with no cells.
            return MyWorkActivity.this.imageCount;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            GridViewHolder gridViewHolder;
            MyWorkActivity.lastBoundPosition = position;
            // A cell is inflated only when the grid has no recycled view to pass in.
            if (convertView == null) {
                gridViewHolder = new GridViewHolder();
                convertView = this.inflater.inflate(R.layout.grid_item, null);
                gridViewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(gridViewHolder);
            } else {
                gridViewHolder = (GridViewHolder) convertView.getTag();
            }
            // The image view's id becomes its position.
            gridViewHolder.imageView.setId(position);
            MyWorkActivity.this.emptyLayout.setVisibility(MyWorkActivity.this.imageCount == 0 ? View.VISIBLE : View.INVISIBLE);
            // decodeFile returns null for a file it cannot decode, and that null is passed here.
            gridViewHolder.imageView.setImageBitmap(MyWorkActivity.this.bitmaps.get(position));
            // The listener captures position, so it reads paths at the same index as the bitmap
            // shown. A recycled cell gets a new listener for its new position.
            gridViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(MyWorkActivity.this, SaveImageActivity.class);
                    // The extra under the key "uri" is a plain absolute file path.
                    intent.putExtra("uri", MyWorkActivity.this.paths.get(position));
                    MyWorkActivity.this.startActivity(intent);
                }
            });
            return convertView;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_work);
        this.emptyLayout = (RelativeLayout) findViewById(R.id.rel_text);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyWorkActivity.this.finish();
            }
        });
        AdManager.getInstance().init(this);
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Decoding runs off the main thread, and the one-second sleep keeps the dialog up at least
        // that long. Any exception is swallowed, and the dialog is dismissed either way.
        new Thread(new Runnable() {

            public void run() {
                try {
                    MyWorkActivity.this.loadImages();
                    MyWorkActivity.this.context = MyWorkActivity.this;
                    MyWorkActivity.this.gridView = (GridView) MyWorkActivity.this.findViewById(R.id.gridView);
                    MyWorkActivity.this.adapter = new ImageAdapter(MyWorkActivity.this.context);
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                progressDialog.dismiss();
            }
        }).start();
        // Dismissal hands off to the main thread: the listener runs there and attaches the adapter
        // that the worker built.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                MyWorkActivity.this.gridView.setAdapter(MyWorkActivity.this.adapter);
            }
        });
    }

    /**
     * If the folder is not a directory or cannot be listed, all lists stay empty and imageCount
     * stays 0. Every entry is decoded, including files that are not images.
     */
    public void loadImages() {
        int i = 0;
        // The folder is the public Pictures directory plus the app_name string.
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + getResources().getString(R.string.app_name));
        if (f.isDirectory() && (MyWorkActivity.imageFiles = f.listFiles()) != null) {
            this.imageCount = MyWorkActivity.imageFiles.length;
            while (i < MyWorkActivity.imageFiles.length) {
                // Each file is decoded at full size with default options. A file that cannot be
                // decoded adds null, which keeps the two lists aligned.
                this.currentBitmap = BitmapFactory.decodeFile(MyWorkActivity.imageFiles[i].getAbsolutePath(), new BitmapFactory.Options());
                this.loadedBitmaps.add(this.currentBitmap);
                this.loadedPaths.add(MyWorkActivity.imageFiles[i].getAbsolutePath());
                i++;
            }
            // Newest files first
            for (int j = this.loadedBitmaps.size() - 1; j >= 0; j--) {
                this.bitmaps.add(this.loadedBitmaps.get(j));
                this.paths.add(this.loadedPaths.get(j));
            }
        }
    }
}
