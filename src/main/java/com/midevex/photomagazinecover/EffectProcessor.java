package com.midevex.photomagazinecover;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * The editor's colour effects. Each returns a new bitmap and keeps every pixel's alpha, so the
 * transparent area around a frame-masked photo stays transparent.
 */
public class EffectProcessor {

    /** Works out a pixel's new red, green and blue, packed as 0xRRGGBB. */
    private interface PixelOperation {
        int apply(int red, int green, int blue);
    }

    public EffectProcessor(Context context) {
    }

    /** Adds value to each of red, green and blue. */
    public Bitmap applyBrightnessEffect(Bitmap src, final int value) {
        return mapPixels(src, (red, green, blue) -> rgb(red + value, green + value, blue + value));
    }

    /** Keeps only the colour's channels (the pixel AND the colour). */
    public Bitmap applyShadingFilter(Bitmap src, final int colour) {
        return mapPixels(src, (red, green, blue) -> rgb(red, green, blue) & colour & 0xFFFFFF);
    }

    /** Turns the hue by the given degrees. */
    public Bitmap applyTintEffect(Bitmap src, final int degree) {
        return mapPixels(src, (red, green, blue) -> {
            float[] hsv = new float[3];
            Color.RGBToHSV(red, green, blue, hsv);
            hsv[0] = (hsv[0] + degree) % 360;
            return Color.HSVToColor(hsv) & 0xFFFFFF;
        });
    }

    /** Spreads each channel away from mid-grey by ((100 + value) / 100) squared. */
    public Bitmap applyContrastEffect(Bitmap src, int value) {
        final double factor = Math.pow((100.0 + value) / 100.0, 2);
        return mapPixels(src, (red, green, blue) -> rgb(contrast(red, factor), contrast(green, factor), contrast(blue, factor)));
    }

    public Bitmap applySepiaToningEffect(Bitmap src, int depth, double red, double green, double blue) {
        return createSepiaToningEffect(src, depth, red, green, blue);
    }

    /** Makes the pixel grey, then adds depth times each factor to its channel. */
    public static Bitmap createSepiaToningEffect(Bitmap src, final int depth, final double red, final double green, final double blue) {
        return mapPixels(src, (r, g, b) -> {
            int grey = grey(r, g, b);
            return rgb((int) (grey + depth * red), (int) (grey + depth * green), (int) (grey + depth * blue));
        });
    }

    /** Sharpens with the 3x3 kernel of -1 around and 9 in the middle. */
    public Bitmap applyMeanRemovalEffect(Bitmap src) {
        return convolve(src, new int[]{-1, -1, -1, -1, 9, -1, -1, -1, -1}, 0);
    }

    /** Takes 0.299 red + 0.587 green + 0.114 blue. */
    public Bitmap applyGreyscaleEffect(Bitmap src) {
        return mapPixels(src, (red, green, blue) -> {
            int grey = grey(red, green, blue);
            return rgb(grey, grey, grey);
        });
    }

    /** Raises one channel (type 1 red, 2 green, 3 blue) by the given percent. */
    public Bitmap applyBoostEffect(Bitmap src, final int type, int percent) {
        final double factor = 1 + percent / 100.0;
        return mapPixels(src, (red, green, blue) -> rgb(
                type == 1 ? (int) (red * factor) : red,
                type == 2 ? (int) (green * factor) : green,
                type == 3 ? (int) (blue * factor) : blue));
    }

    /** The 3x3 engrave kernel, -2 at the top left and 2 in the middle, with 95 added. */
    public Bitmap applyEngraveEffect(Bitmap src) {
        return convolve(src, new int[]{-2, 0, 0, 0, 2, 0, 0, 0, 0}, 95);
    }

    private static Bitmap mapPixels(Bitmap src, PixelOperation operation) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            pixels[i] = (pixel & 0xFF000000) | operation.apply(Color.red(pixel), Color.green(pixel), Color.blue(pixel));
        }
        return toBitmap(pixels, width, height);
    }

    /** Applies a 3x3 kernel (row by row) to each channel, edge pixels repeated, then adds offset. */
    private static Bitmap convolve(Bitmap src, int[] kernel, int offset) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        int[] result = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int red = offset, green = offset, blue = offset;
                for (int k = 0; k < 9; k++) {
                    int nx = Math.max(0, Math.min(width - 1, x + k % 3 - 1));
                    int ny = Math.max(0, Math.min(height - 1, y + k / 3 - 1));
                    int pixel = pixels[ny * width + nx];
                    red += kernel[k] * Color.red(pixel);
                    green += kernel[k] * Color.green(pixel);
                    blue += kernel[k] * Color.blue(pixel);
                }
                result[y * width + x] = (pixels[y * width + x] & 0xFF000000) | rgb(red, green, blue);
            }
        }
        return toBitmap(result, width, height);
    }

    private static Bitmap toBitmap(int[] pixels, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private static int contrast(int channel, double factor) {
        return (int) (((channel / 255.0 - 0.5) * factor + 0.5) * 255.0);
    }

    private static int grey(int red, int green, int blue) {
        return (int) (0.299 * red + 0.587 * green + 0.114 * blue);
    }

    /** Packs the three channels, each clamped to 0..255, as 0xRRGGBB. */
    private static int rgb(int red, int green, int blue) {
        return clamp(red) << 16 | clamp(green) << 8 | clamp(blue);
    }

    private static int clamp(int channel) {
        return Math.max(0, Math.min(255, channel));
    }
}
