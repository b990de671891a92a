package com.midevex.photomagazinecover;

import java.util.ArrayList;

/**
 * The list of saved image paths. Nothing starts it as a screen.
 */
public class AlbumsActivity {
    static ArrayList<String> imagePaths = new ArrayList<>();

    /** Adds a saved path once, or drops a deleted one. */
    public static void update(String path, boolean deleted) {
        if (deleted) {
            imagePaths.remove(path);
        } else if (!imagePaths.contains(path)) {
            imagePaths.add(path);
        }
    }
}
