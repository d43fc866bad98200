/*
 * Holds the sticker drawable ids and loads a typeface from the assets fonts folder by file name.
 */
package com.renlazo.bgremover.c;

import android.content.Context;
import android.graphics.Typeface;

import com.renlazo.bgremover.R;

public class FontUtils {
    public static Integer[] stickerResources = {R.drawable.s1, R.drawable.s2, R.drawable.s3, R.drawable.s4, R.drawable.s5};

    public static Typeface loadTypeface(Context context, String fileName) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + fileName);
    }
}
