package com.midevex.photomagazinecover;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * What the frame grid hands the editor (the photo's Uri, the frame index, whether the camera took
 * it) and the editor's photo layers: the decoded photo, the frame-masked front layer the effects
 * start from, and the back layer.
 */
public class EditorState {
    public static Uri imageUri;
    public static Bitmap baseBitmap, currentBitmap, backBitmap;
    public static int selectedFrame;
    public static boolean fromCamera;
}
