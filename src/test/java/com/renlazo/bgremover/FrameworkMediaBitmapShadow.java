package com.renlazo.bgremover;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Test host shadow, registered in robolectric.properties: Robolectric's own ShadowMediaStore answers
 * MediaStore.Images.Media.getBitmap with a blank 100x100 bitmap whatever the Uri, so this one runs
 * Android's own code instead, which decodes the Uri's image as the framework does on a device.
 */
@Implements(MediaStore.Images.Media.class)
public class FrameworkMediaBitmapShadow {
    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) {
        return Shadow.directlyOn(MediaStore.Images.Media.class, "getBitmap",
                ClassParameter.from(ContentResolver.class, resolver), ClassParameter.from(Uri.class, uri));
    }
}
