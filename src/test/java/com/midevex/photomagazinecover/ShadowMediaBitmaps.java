package com.midevex.photomagazinecover;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * The media store's bitmap read, played by the tests: it decodes the image that the Uri opens,
 * where Robolectric's own answers a blank 100 x 100 bitmap.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowMediaBitmaps {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
