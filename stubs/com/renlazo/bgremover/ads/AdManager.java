// Stands in for the ad service, which is not rebuilt here.
package com.renlazo.bgremover.ads;

import android.app.Activity;

public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /** No-op: shows no ad and makes no network call. */
    public void init(Activity activity) {
    }
}
