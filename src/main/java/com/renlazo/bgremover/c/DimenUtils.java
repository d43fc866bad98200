/*
 * Converts dp to rounded pixels: 10 dp at density 2.75 is 28.
 */
package com.renlazo.bgremover.c;

import android.content.Context;

public class DimenUtils {
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
