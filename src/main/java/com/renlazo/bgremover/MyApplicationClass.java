/*
 * Application subclass that installs MultiDex as soon as the base context is attached, before the
 * app's other code runs.
 */
package com.renlazo.bgremover;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

public class MyApplicationClass extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
