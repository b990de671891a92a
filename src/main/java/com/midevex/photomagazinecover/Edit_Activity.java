/*
 * Edits a photo into a magazine-cover layout, offers sixteen precomputed effect images (the first
 * is the masked photo with no effect), and saves the composed screen as a JPEG. The photo arrives
 * through EditorState.imageUri and is decoded at reduced size in onCreate, and a blurred copy
 * fills the background. selectframe or frameimages then masks EditorState.baseBitmap with the
 * chosen frame's two mask drawables and stores the SRC_IN result in EditorState.currentBitmap.
 * EffectLoadTask reads currentBitmap off the UI thread and fills effectBitmaps, and EffectImage
 * puts effectBitmaps[selectedPosition] into the photo slot named by selectedFrameId, so a frame
 * must be applied before effects are loaded. One RecyclerView serves both frames and effects,
 * switched by currentMode, and saveImage captures mainLayout, writes it to the app folder,
 * registers it with the media store and then shows an ad, a rating prompt or the final screen.
 */
package com.midevex.photomagazinecover;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.IntBuffer;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Shares state through static fields (appContext, the screen size, photoLoaded, frameImageFile)
 * and through EditorState, whose baseBitmap, currentBitmap, backBitmap, imageUri, selectedFrame
 * and fromCamera are read and written here. Numbered views follow one scheme: frame index n in the
 * strip is drawn with the container, overlay, photo slot, back slot and touch surface numbered n +
 * 2.
 */
public class Edit_Activity extends AppCompatActivity{

    /**
     * Target file for the camera capture. onCreate points it at frame.jpg in the external storage
     * root, and tapping the camera option repoints it at suites.jpg before the capture starts. The
     * request 1888 result is decoded from whatever file it names at that moment.
     */
    public static File frameImageFile;

    /**
     * Touch surfaces for the frames; each time a frame is applied, its surface gets a new
     * FrameTouchListener bound to that frame's photo slot.
     */
    LinearLayout frameTouchLayout1;
    LinearLayout frameTouchLayout2;
    LinearLayout frameTouchLayout3;
    LinearLayout frameTouchLayout4;
    LinearLayout frameTouchLayout5;
    LinearLayout frameTouchLayout6;
    LinearLayout frameTouchLayout7;
    LinearLayout frameTouchLayout8;
    LinearLayout frameTouchLayout9;
    LinearLayout frameTouchLayout10;

    LinearLayout frameTouchLayout11;
    LinearLayout frameTouchLayout12;
    LinearLayout frameTouchLayout13;
    LinearLayout frameTouchLayout14;
    LinearLayout frameTouchLayout15;
    LinearLayout frameTouchLayout16;
    LinearLayout frameTouchLayout17;
    LinearLayout frameTouchLayout18;
    LinearLayout frameTouchLayout19;
    LinearLayout frameTouchLayout20;
    LinearLayout frameTouchLayout21;

    /**
     * Root of the composed cover. saveImage turns its drawing cache into the saved JPEG, and any
     * touch on it closes the strip and clears all button highlights.
     */
    RelativeLayout mainLayout;
    /**
     * Holds the frame/effect strip; onCreate sizes it to the full screen width and half that in
     * height, e.g. 1080 by 540 pixels.
     */
    RelativeLayout galleryLayout;

    /**
     * Per-frame containers. disableAll hides all of them and a frame branch then reveals the one
     * for its frame, so only one cover layout shows at a time.
     */
    RelativeLayout frameRelLayout1, frameRelLayout2, frameRelLayout3, frameRelLayout4, frameRelLayout5, frameRelLayout6, frameRelLayout7, frameRelLayout8, frameRelLayout9, frameRelLayout10;
    RelativeLayout frameRelLayout11, frameRelLayout12, frameRelLayout13, frameRelLayout14, frameRelLayout15, frameRelLayout16, frameRelLayout17, frameRelLayout18, frameRelLayout19, frameRelLayout20;
    RelativeLayout frameRelLayout21;

    static public int viewCount;
    /**
     * Display size in pixels, read once in onCreate and used for the proportional sizes of views,
     * dialogs and adapter tiles.
     */
    public static int screenWidth, screenHeight;
    /**
     * This activity, kept statically from onCreate; dialogs, Glide, toasts, the FileProvider
     * lookup and the media store insert use it as their context.
     */
    static Context appContext;
    /**
     * Set when a picked or captured photo has been loaded, and cleared when the user confirms
     * exit.
     */
    public static boolean photoLoaded = false;

    /**
     * Photo slots show the masked photo from mixpics and are the views EffectImage writes effects
     * into.
     */
    ImageView photoSlot1, photoSlot2, photoSlot3, photoSlot4, photoSlot5, photoSlot6, photoSlot7, photoSlot8, photoSlot9, photoSlot10;
    ImageView photoSlot11, photoSlot12, photoSlot13, photoSlot14, photoSlot15, photoSlot16, photoSlot17, photoSlot18, photoSlot19, photoSlot20;
    ImageView photoSlot21;

    /**
     * Back slots show the mixpics1 result, which is the photo outside the frame's mask.
     */
    ImageView backSlot1, backSlot2, backSlot3, backSlot4, backSlot5, backSlot6, backSlot7, backSlot8, backSlot9, backSlot10;
    ImageView backSlot11, backSlot12, backSlot13, backSlot14, backSlot15, backSlot16, backSlot17, backSlot18, backSlot19, backSlot20;
    ImageView backSlot21;

    /**
     * Overlays show the frame artwork itself, decoded at half its width and height.
     */
    ImageView frameOverlay1, frameOverlay2, frameOverlay3, frameOverlay4, frameOverlay5, frameOverlay6, frameOverlay7, frameOverlay8, frameOverlay9, frameOverlay10;
    ImageView frameOverlay11, frameOverlay12, frameOverlay13, frameOverlay14, frameOverlay15, frameOverlay16, frameOverlay17, frameOverlay18, frameOverlay19, frameOverlay20;
    ImageView frameOverlay21;

    /**
     * Background view behind the layout, showing the current photo blurred with radius 15.
     */
    ImageView belowImage;
    /**
     * blurredBitmap first holds the background blur, and EffectLoadTask later reuses the field for
     * its blurred inverted image. originalBitmap keeps the bitmap decoded in onCreate.
     */
    Bitmap blurredBitmap, originalBitmap;

    LinearLayout frameBtnLayout, galleryBtnLayout, effectBtnLayout, saveBtnLayout;
    LinearLayout openCameraLayout, openGalleryLayout;
    Dialog exitDialogView;
    RecyclerView galleryRecycler;

    ImageView saveButton, frameButton, galleryButton, effectButton;
    TextView frameLabel, cameraGalleryLabel, effectLabel, saveLabel;

    /**
     * Last frame artwork decoded by selectframe or frameimages.
     */
    Bitmap frameBitmap;
    /**
     * File URI of the camera target; from API 24 on, only its path is used to build a FileProvider
     * URI.
     */
    Uri cameraImageUri;

    /**
     * Output locations and the latest save: magazineFolder is created at start, saveImage writes
     * into appFolder (named after the app), and startIntent reads savedFile from the most recent
     * save.
     */
    File magazineFolder;
    Bitmap savedBitmap;
    String appFolderPath, savedFileName;
    File appFolder, savedFile;
    FileOutputStream savedFileStream;

    /**
     * Gallery picks return with galleryRequestCode; the camera request uses the literal 1888 in
     * openCameraGallery and in onActivityResult.
     */
    int frameRequestCode = 121, galleryRequestCode = 212;
    CardView bottomCard;
    /**
     * Which list the strip shows: "frames", "effects", or empty when it is closed. Each strip
     * button compares against it, so a second tap on the same button closes the strip.
     */
    String currentMode = "";
    /**
     * Backing array for whichever adapter was constructed last; both adapters assign it in their
     * constructors and index it when binding.
     */
    Integer[] galleryItems;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * Twenty frame thumbnails; strip position p is passed to selectframe as p, which applies the
     * artwork frame(p + 1).
     */
    Integer[] frameIcons = {R.drawable.frame1, R.drawable.frame2, R.drawable.frame3, R.drawable.frame4, R.drawable.frame5, R.drawable.frame6, R.drawable.frame7, R.drawable.frame8, R.drawable.frame9, R.drawable.frame10,
            R.drawable.frame11, R.drawable.frame12, R.drawable.frame13, R.drawable.frame14, R.drawable.frame15, R.drawable.frame16, R.drawable.frame17, R.drawable.frame18, R.drawable.frame19, R.drawable.frame20
    };

    // Color-dodge of a single channel, capped at 255
    private int dodgeChannel(int channel, int mask) {
        // Computes channel * 256 / (255 - mask) in long arithmetic and caps the result at 255. For
        // channel 50 and mask 155 this gives 12800 / 100 = 128; for channel 100 and mask 155 it
        // gives 25600 / 100 = 256, which is capped to 255.
        int result = 0;
        // A mask of 255 would make the divisor zero, so that case returns 255 directly.
        if (mask != 255) {
            result = (int) ((((long) channel) << 8) / (255 - mask));
            result = result < 255 ? result : 255;
        } else
            result = mask;
        return result;
    }

    /**
     * Turns a content URI into a file path for BitmapFactory.decodeFile in onCreate. If the
     * resolver returns no cursor, the URI's own path is used; otherwise the DATA column of the
     * first row is read and the cursor is closed.
     */
    private String getRealPathFromUri(Uri uri) {
        String path;
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            path = uri.getPath();
        } else {
            cursor.moveToFirst();
            path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            cursor.close();
        }
        return path;
    }

    /**
     * Builds the individual effect bitmaps in EffectLoadTask; its methods take the source bitmap
     * and, for most effects, a strength value read from prefs.
     */
    EffectProcessor effectProcessor;
    /**
     * Results of one effect load. They are written on the background thread and then gathered into
     * effectBitmaps.
     */
    Bitmap sourceBitmap;
    Bitmap brightnessBitmap;
    Bitmap yellowShadeBitmap;
    Bitmap greenShadeBitmap;
    Bitmap tintBitmap;
    Bitmap contrastBitmap;
    Bitmap sepiaBitmap1;
    Bitmap meanRemovalBitmap;
    Bitmap sepiaBitmap2;
    Bitmap sepiaBitmap3;
    Bitmap greyscaleBitmap;
    Bitmap cyanShadeBitmap;
    Bitmap sepiaToningBitmap;
    Bitmap boostBitmap;
    Bitmap engraveBitmap;
    Bitmap finalEffectBitmap;
    Bitmap invertedBitmap;
    Bitmap colorDodgeBitmap;
    /**
     * selectedFrameId is the view number (2 to 21) of the shown frame and is set by selectframe
     * and frameimages. selectedPosition indexes effectBitmaps and is reset to 0 whenever the photo
     * or the frame changes.
     */
    int selectedFrameId, selectedPosition;
    /**
     * True once the current effect set is complete; the effects button refuses to open the strip
     * while it is false.
     */
    Boolean effectsReady = false;
    /** The effect task started last. Starting another cancels it, so a stale set is never shown. */
    EffectLoadTask latestEffectTask;
    /**
     * Sixteen bitmaps in the same order as effectIcons, so strip position i shows
     * effectBitmaps[i]; index 0 is the masked photo with no effect applied.
     */
    Bitmap[] effectBitmaps;
    /**
     * interstitialAd is created only when the device is online and SplashScreen has no ad of its
     * own. adCounter counts online saves for the rating prompt.
     */
    InterstitialAd interstitialAd;
    int adCounter;
    private ConnectionDetector connectionDetector;
    /**
     * Read once in onCreate; saveImage branches on this snapshot, not on the connection at the
     * time of saving.
     */
    private Boolean isOnline = false;

    /**
     * Sixteen effect thumbnails whose positions match effectBitmaps.
     */
    Integer[] effectIcons = {R.drawable.original, R.drawable.effects19, R.drawable.effects16, R.drawable.effects17, R.drawable.effects18, R.drawable.effects06, R.drawable.effects08, R.drawable.effects11, R.drawable.effects12, R.drawable.effects13,
            R.drawable.effects14, R.drawable.effects15, R.drawable.effects20, R.drawable.effects01, R.drawable.effects02, R.drawable.effects03
    };

    /**
     * Returns a new bitmap of the same size and config in which each color channel c becomes 255 -
     * c and alpha is kept, so (200, 30, 0) becomes (55, 225, 255). It reads and writes one pixel
     * at a time, so it makes width times height calls in each direction.
     */
    public Bitmap Invert(Bitmap bitmap)
    {
        Bitmap invertedBitmap = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), bitmap.getConfig());
        int alpha, red, green, blue;

        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        for(int y = 0; y<height; y++)
        {
            for(int x = 0; x<width; x++)
            {
                int pixelColor = bitmap.getPixel(x, y);
                alpha = Color.alpha(pixelColor);
                red = 255 - Color.red(pixelColor);
                green = 255 - Color.green(pixelColor);
                blue = 255 - Color.blue(pixelColor);
                invertedBitmap.setPixel(x, y, Color.argb(alpha,red,green,blue));
            }

        }
        return invertedBitmap;
    }

    /**
     * Blends bitmap2 over bitmap1 with dodgeChannel per channel, taking bitmap2's channel as the
     * value and bitmap1's as the mask, and forces alpha to 255. Both are copied to ARGB_8888 so
     * each pixel fits one int of the IntBuffers. bitmap2 must have at least as many pixels as
     * bitmap1, because one blend pixel is read for each base pixel. The result is written into the
     * mutable copy of bitmap1, which is what gets returned.
     */
    public Bitmap ColorDodgeBlend(Bitmap bitmap1, Bitmap bitmap2){
        Bitmap base = bitmap1.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap blend = bitmap2.copy(Bitmap.Config.ARGB_8888, false);

        IntBuffer buffBase = IntBuffer.allocate(base.getWidth() * base.getHeight());
        base.copyPixelsToBuffer(buffBase);
        // copyPixelsToBuffer leaves the position at the end, so rewinding makes the reads below
        // start at the first pixel.
        buffBase.rewind();

        IntBuffer buffBlend = IntBuffer.allocate(blend.getWidth() * blend.getHeight());
        blend.copyPixelsToBuffer(buffBlend);
        buffBlend.rewind();

        // Sized from the base bitmap; the loop below runs until this buffer is full.
        IntBuffer buffOut = IntBuffer.allocate(base.getWidth() * base.getHeight());
        buffOut.rewind();

        // Walks all pixels in step: each put on buffOut advances the loop, and each get advances
        // the matching input buffer.
        while (buffOut.position() < buffOut.limit()) {
            int blendPixel = buffBlend.get();
            int basePixel = buffBase.get();
            int r1 = Color.red(blendPixel);
            int g1 = Color.green(blendPixel);
            int b1 = Color.blue(blendPixel);

            int r2 = Color.red(basePixel);
            int g2 = Color.green(basePixel);
            int b2 = Color.blue(basePixel);

            int r = dodgeChannel(r1, r2);
            int g = dodgeChannel(g1, g2);
            int b = dodgeChannel(b1, b2);

            // Alpha is forced to 255, so the output is fully opaque whatever the alpha of either
            // input.
            buffOut.put(Color.argb(255, r, g, b));
        }

        // The puts left the position at the limit, so the buffer must be rewound before
        // copyPixelsFromBuffer reads it.
        buffOut.rewind();
        base.copyPixelsFromBuffer(buffOut);
        // Only the temporary blend copy is recycled, because base is the returned result.
        blend.recycle();
        return base;
    }

    //Function for Effect
    public  void EffectImage()
    {
        // Shows effectBitmaps[selectedPosition] in the photo slot whose number equals
        // selectedFrameId; for example, frame index 4 sets selectedFrameId to 6, so photoSlot6 is
        // written. Ids outside 2 to 21 change nothing. The array must already be built. The
        // callers are onPostExecute after a successful load and taps in the effects strip, which
        // opens only while effectsReady is true.
        if(selectedFrameId == 2)
            photoSlot2.setImageBitmap(effectBitmaps[selectedPosition]);
        else if(selectedFrameId == 3)
            photoSlot3.setImageBitmap(effectBitmaps[selectedPosition]);
        else if(selectedFrameId == 4)
            photoSlot4.setImageBitmap(effectBitmaps[selectedPosition]);
        else if(selectedFrameId == 5)
            photoSlot5.setImageBitmap(effectBitmaps[selectedPosition]);
        else if(selectedFrameId == 6)
            photoSlot6.setImageBitmap(effectBitmaps[selectedPosition]);
        else if(selectedFrameId == 7)
            photoSlot7.setImageBitmap(effectBitmaps[selectedPosition]);
        else if(selectedFrameId == 8)
            photoSlot8.setImageBitmap(effectBitmaps[selectedPosition]);
        else if(selectedFrameId == 9)
            photoSlot9.setImageBitmap(effectBitmaps[selectedPosition]);
        else if(selectedFrameId == 10)
            photoSlot10.setImageBitmap(effectBitmaps[selectedPosition]);
        else if(selectedFrameId == 11)
            photoSlot11.setImageBitmap(effectBitmaps[selectedPosition]);
        else if(selectedFrameId == 12)
            photoSlot12.setImageBitmap(effectBitmaps[selectedPosition]);
        else if(selectedFrameId == 13)
            photoSlot13.setImageBitmap(effectBitmaps[selectedPosition]);
        else if(selectedFrameId == 14)
            photoSlot14.setImageBitmap(effectBitmaps[selectedPosition]);
        else if(selectedFrameId == 15)
            photoSlot15.setImageBitmap(effectBitmaps[selectedPosition]);
        else if(selectedFrameId == 16)
            photoSlot16.setImageBitmap(effectBitmaps[selectedPosition]);
        else if(selectedFrameId == 17)
            photoSlot17.setImageBitmap(effectBitmaps[selectedPosition]);
        else if(selectedFrameId == 18)
            photoSlot18.setImageBitmap(effectBitmaps[selectedPosition]);
        else if(selectedFrameId == 19)
            photoSlot19.setImageBitmap(effectBitmaps[selectedPosition]);
        else if(selectedFrameId == 20)
            photoSlot20.setImageBitmap(effectBitmaps[selectedPosition]);
        else if(selectedFrameId == 21)
            photoSlot21.setImageBitmap(effectBitmaps[selectedPosition]);
    }

    /**
     * Handles the gallery pick (galleryRequestCode) and the camera capture (1888). Both paths
     * decode the image at full size through getBitmapFromUri and make it the new base and current
     * bitmap. They then refresh the blurred background and rebuild the stored frame around the new
     * photo. Finally they clear effectsReady, reset the effect choice to 0 and start a fresh
     * EffectLoadTask.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A failure while loading the picked image leaves the previous photo, frame and state as
        // they were, and a toast says so.
        try {
            // The camera/gallery button is un-highlighted on every return, whatever the result.
            galleryButton.setImageResource(R.drawable.cameragallery);
            cameraGalleryLabel.setTextColor(getResources().getColor(R.color.txtColor));
            // A cancelled pick or capture only resets the camera/gallery button above.
            if (resultCode == RESULT_OK) {
                if (requestCode == galleryRequestCode) {
                    // The throw below jumps to the catch before the first EditorState assignment
                    // of this branch runs.
                    Bitmap picked = getBitmapFromUri(appContext, data.getData());
                    if (picked == null)
                        throw new IllegalArgumentException("The picked image cannot be decoded");
                    EditorState.imageUri = data.getData();
                    EditorState.baseBitmap = picked;
                    EditorState.currentBitmap = EditorState.baseBitmap;
                    // The background uses the same radius 15 blur as onCreate.
                    belowImage.setImageBitmap(ImageBlur.fastblur(getApplicationContext(), EditorState.baseBitmap, 15));
                    // Both calls mask the new base bitmap with the frame at
                    // EditorState.selectedFrame; mixpics inside them sets
                    // EditorState.currentBitmap, which the effect task started below reads.
                    selectframe(EditorState.selectedFrame);
                    frameimages(EditorState.selectedFrame);
                    photoLoaded = true;
                    // The previous photo's effects are now stale. Clearing the flag makes the
                    // effects button wait for the new set, and position 0 makes the first image
                    // shown the masked photo with no effect.
                    effectsReady = false;
                    selectedPosition = 0;
                    new EffectLoadTask().execute();
                } else if (requestCode == 1888 && resultCode == RESULT_OK) {
                    // Reads back the file the camera wrote, which openCameraGallery pointed
                    // frameImageFile at just before starting the capture.
                    Bitmap captured = getBitmapFromUri(appContext, Uri.fromFile(frameImageFile));
                    if (captured == null)
                        throw new IllegalArgumentException("The captured image cannot be decoded");
                    // Marks the photo as camera-sourced; the gallery option sets this flag back to
                    // false.
                    EditorState.fromCamera = true;
                    EditorState.imageUri = Uri.fromFile(frameImageFile);
                    EditorState.baseBitmap = captured;
                    EditorState.currentBitmap = EditorState.baseBitmap;
                    belowImage.setImageBitmap(ImageBlur.fastblur(getApplicationContext(), EditorState.baseBitmap, 15));
                    selectframe(EditorState.selectedFrame);
                    frameimages(EditorState.selectedFrame);
                    photoLoaded = true;
                    effectsReady = false;
                    selectedPosition = 0;
                    new EffectLoadTask().execute();
                }
            }
        } catch (Exception e) {
            Toast.makeText(this, "The image could not be loaded", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Registers an already written JPEG with the media store so gallery apps can list it. The
     * inserted row has filePath in its DATA column, MIME type image/jpeg, and the current time as
     * its date taken.
     */
    public static void addImageToGallery(final String filePath, final Context context) {

        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATA, filePath);

        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Wires up the editor, and the order matters. The screen size is read before any view is
     * sized. EditorState.imageUri must already be set by whoever started this activity, since it
     * is decoded here. frameimages must run before the first EffectLoadTask so that
     * EditorState.currentBitmap holds the masked photo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_editimage);
        // Held statically for dialogs, Glide and toasts; it refers to this activity instance.
        appContext = this;
        DisplayMetrics metrics = new DisplayMetrics();
        // widthPixels and heightPixels drive the proportional sizes below; for example, a
        // 1080-wide screen gives toolbar buttons of 1080 / 13 = 83 pixels.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_album);

        connectionDetector = new ConnectionDetector(
        		getApplicationContext());
        // Checked once; a connection that appears or drops later does not change the ad path in
        // saveImage.
        isOnline = connectionDetector.isConnectingToInternet();
        
        if(isOnline)
        {
        	// A local interstitial is prepared only when SplashScreen has none; saveImage prefers
        	// the SplashScreen ad when that one is loaded.
        	if (SplashScreen.interstitialAd == null) {
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_Ad_id_save));
                // Requesting Ad..
                requestAd();
                // Closing this ad drops the reference, so a later save does not reach it again,
                // and then opens the final screen. startIntent needs savedFile, which is set
                // because this ad is shown only from saveImage after writing the file.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        Log.e(" Ad loading ", "  ========   Splashscreen  ===========   ");
                        interstitialAd = null;
                        startIntent();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();

                    }
                });

            }
        }
       

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The toolbar arrow finishes at once, without the exit dialog that the back key shows.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        effectProcessor = new EffectProcessor(this);
        // Effect strengths are written into preferences on every create, overwriting any earlier
        // values, and EffectLoadTask reads them back by key: case3 brightness 80, case18 tint 100,
        // case6 contrast 40, case12, case13 and case14 sepia 10, case19 sepia toning 100, case2
        // boost 25. Each commit writes synchronously on the UI thread.
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putInt("case2", 25).commit();
        prefsEditor.putInt("case3", 80).commit();
        prefsEditor.putInt("case5", 64).commit();
        prefsEditor.putInt("case6", 40).commit();
        prefsEditor.putInt("case18", 100).commit();
        prefsEditor.putInt("case19", 100).commit();
        prefsEditor.putInt("case12", 10).commit();
        prefsEditor.putInt("case13", 10).commit();
        prefsEditor.putInt("case14", 10).commit();
        prefsEditor.putInt("border", 0).commit();

        // Created one level deep with mkdir if it is missing.
        magazineFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Photo Magazine Cover");
        if (!magazineFolder.exists())
            magazineFolder.mkdir();

        bottomCard = (CardView) findViewById(R.id.bottom);
        mainLayout = (RelativeLayout) findViewById(R.id.mainrel);
        galleryLayout = (RelativeLayout) findViewById(R.id.galrel);
        galleryLayout.getLayoutParams().width = screenWidth;
        galleryLayout.getLayoutParams().height = screenWidth / 2;

        frameTouchLayout1 = (LinearLayout) findViewById(R.id.lin1);
        frameTouchLayout2 = (LinearLayout) findViewById(R.id.lin2);
        frameTouchLayout3 = (LinearLayout) findViewById(R.id.lin3);
        frameTouchLayout4 = (LinearLayout) findViewById(R.id.lin4);
        frameTouchLayout5 = (LinearLayout) findViewById(R.id.lin5);
        frameTouchLayout6 = (LinearLayout) findViewById(R.id.lin6);
        frameTouchLayout7 = (LinearLayout) findViewById(R.id.lin7);
        frameTouchLayout8 = (LinearLayout) findViewById(R.id.lin8);
        frameTouchLayout9 = (LinearLayout) findViewById(R.id.lin9);
        frameTouchLayout10 = (LinearLayout) findViewById(R.id.lin10);

        frameTouchLayout11 = (LinearLayout) findViewById(R.id.lin11);
        frameTouchLayout12 = (LinearLayout) findViewById(R.id.lin12);
        frameTouchLayout13 = (LinearLayout) findViewById(R.id.lin13);
        frameTouchLayout14 = (LinearLayout) findViewById(R.id.lin14);
        frameTouchLayout15 = (LinearLayout) findViewById(R.id.lin15);
        frameTouchLayout16 = (LinearLayout) findViewById(R.id.lin16);
        frameTouchLayout17 = (LinearLayout) findViewById(R.id.lin17);
        frameTouchLayout18 = (LinearLayout) findViewById(R.id.lin18);
        frameTouchLayout19 = (LinearLayout) findViewById(R.id.lin19);
        frameTouchLayout20 = (LinearLayout) findViewById(R.id.lin20);
        frameTouchLayout21 = (LinearLayout) findViewById(R.id.lin21);
        
        frameRelLayout1 = (RelativeLayout) findViewById(R.id.rel1);
        frameRelLayout2 = (RelativeLayout) findViewById(R.id.rel2);
        frameRelLayout3 = (RelativeLayout) findViewById(R.id.rel3);
        frameRelLayout4 = (RelativeLayout) findViewById(R.id.rel4);
        frameRelLayout5 = (RelativeLayout) findViewById(R.id.rel5);
        frameRelLayout6 = (RelativeLayout) findViewById(R.id.rel6);
        frameRelLayout7 = (RelativeLayout) findViewById(R.id.rel7);
        frameRelLayout8 = (RelativeLayout) findViewById(R.id.rel8);
        frameRelLayout9 = (RelativeLayout) findViewById(R.id.rel9);
        frameRelLayout10 = (RelativeLayout) findViewById(R.id.rel10);

        frameRelLayout11 = (RelativeLayout) findViewById(R.id.rel11);
        frameRelLayout12 = (RelativeLayout) findViewById(R.id.rel12);
        frameRelLayout13 = (RelativeLayout) findViewById(R.id.rel13);
        frameRelLayout14 = (RelativeLayout) findViewById(R.id.rel14);
        frameRelLayout15 = (RelativeLayout) findViewById(R.id.rel15);
        frameRelLayout16 = (RelativeLayout) findViewById(R.id.rel16);
        frameRelLayout17 = (RelativeLayout) findViewById(R.id.rel17);
        frameRelLayout18 = (RelativeLayout) findViewById(R.id.rel18);
        frameRelLayout19 = (RelativeLayout) findViewById(R.id.rel19);
        frameRelLayout20 = (RelativeLayout) findViewById(R.id.rel20);
        frameRelLayout21 = (RelativeLayout) findViewById(R.id.rel21);

        belowImage = (ImageView) findViewById(R.id.belowimg);

        photoSlot1 = (ImageView) findViewById(R.id.image1);
        backSlot1 = (ImageView) findViewById(R.id.backimage1);
        frameOverlay1 = (ImageView) findViewById(R.id.frmimg1);
        photoSlot2 = (ImageView) findViewById(R.id.image2);
        backSlot2 = (ImageView) findViewById(R.id.backimage2);
        frameOverlay2 = (ImageView) findViewById(R.id.frmimg2);
        photoSlot3 = (ImageView) findViewById(R.id.image3);
        backSlot3 = (ImageView) findViewById(R.id.backimage3);
        frameOverlay3 = (ImageView) findViewById(R.id.frmimg3);
        photoSlot4 = (ImageView) findViewById(R.id.image4);
        backSlot4 = (ImageView) findViewById(R.id.backimage4);
        frameOverlay4 = (ImageView) findViewById(R.id.frmimg4);
        photoSlot5 = (ImageView) findViewById(R.id.image5);
        backSlot5 = (ImageView) findViewById(R.id.backimage5);
        frameOverlay5 = (ImageView) findViewById(R.id.frmimg5);
        photoSlot6 = (ImageView) findViewById(R.id.image6);
        backSlot6 = (ImageView) findViewById(R.id.backimage6);
        frameOverlay6 = (ImageView) findViewById(R.id.frmimg6);
        photoSlot7 = (ImageView) findViewById(R.id.image7);
        backSlot7 = (ImageView) findViewById(R.id.backimage7);
        frameOverlay7 = (ImageView) findViewById(R.id.frmimg7);
        photoSlot8 = (ImageView) findViewById(R.id.image8);
        backSlot8 = (ImageView) findViewById(R.id.backimage8);
        frameOverlay8 = (ImageView) findViewById(R.id.frmimg8);
        photoSlot9 = (ImageView) findViewById(R.id.image9);
        backSlot9 = (ImageView) findViewById(R.id.backimage9);
        frameOverlay9 = (ImageView) findViewById(R.id.frmimg9);
        photoSlot10 = (ImageView) findViewById(R.id.image10);
        backSlot10 = (ImageView) findViewById(R.id.backimage10);
        frameOverlay10 = (ImageView) findViewById(R.id.frmimg10);

        photoSlot11 = (ImageView) findViewById(R.id.image11);
        backSlot11 = (ImageView) findViewById(R.id.backimage11);
        frameOverlay11 = (ImageView) findViewById(R.id.frmimg11);
        photoSlot12 = (ImageView) findViewById(R.id.image12);
        backSlot12 = (ImageView) findViewById(R.id.backimage12);
        frameOverlay12 = (ImageView) findViewById(R.id.frmimg12);
        photoSlot13 = (ImageView) findViewById(R.id.image13);
        backSlot13 = (ImageView) findViewById(R.id.backimage13);
        frameOverlay13 = (ImageView) findViewById(R.id.frmimg13);
        photoSlot14 = (ImageView) findViewById(R.id.image14);
        backSlot14 = (ImageView) findViewById(R.id.backimage14);
        frameOverlay14 = (ImageView) findViewById(R.id.frmimg14);
        photoSlot15 = (ImageView) findViewById(R.id.image15);
        backSlot15 = (ImageView) findViewById(R.id.backimage15);
        frameOverlay15 = (ImageView) findViewById(R.id.frmimg15);
        photoSlot16 = (ImageView) findViewById(R.id.image16);
        backSlot16 = (ImageView) findViewById(R.id.backimage16);
        frameOverlay16 = (ImageView) findViewById(R.id.frmimg16);
        photoSlot17 = (ImageView) findViewById(R.id.image17);
        backSlot17 = (ImageView) findViewById(R.id.backimage17);
        frameOverlay17 = (ImageView) findViewById(R.id.frmimg17);
        
        photoSlot18 = (ImageView) findViewById(R.id.image18);
        backSlot18 = (ImageView) findViewById(R.id.backimage18);
        frameOverlay18 = (ImageView) findViewById(R.id.frmimg18);
        photoSlot19 = (ImageView) findViewById(R.id.image19);
        backSlot19 = (ImageView) findViewById(R.id.backimage19);
        frameOverlay19 = (ImageView) findViewById(R.id.frmimg19);
        photoSlot20 = (ImageView) findViewById(R.id.image20);
        backSlot20 = (ImageView) findViewById(R.id.backimage20);
        frameOverlay20 = (ImageView) findViewById(R.id.frmimg20);

        photoSlot21 = (ImageView) findViewById(R.id.image21);
        backSlot21 = (ImageView) findViewById(R.id.backimage21);
        frameOverlay21 = (ImageView) findViewById(R.id.frmimg21);

        // Start state: the strip is hidden, container 2 is shown and containers 3 to 21 are
        // hidden. frameimages below then shows the container for the stored frame.
        galleryLayout.setVisibility(View.INVISIBLE);
        frameRelLayout2.setVisibility(View.VISIBLE);

        frameRelLayout3.setVisibility(View.INVISIBLE);
        frameRelLayout4.setVisibility(View.INVISIBLE);
        frameRelLayout5.setVisibility(View.INVISIBLE);
        frameRelLayout6.setVisibility(View.INVISIBLE);
        frameRelLayout7.setVisibility(View.INVISIBLE);
        frameRelLayout8.setVisibility(View.INVISIBLE);
        frameRelLayout9.setVisibility(View.INVISIBLE);
        frameRelLayout10.setVisibility(View.INVISIBLE);

        frameRelLayout11.setVisibility(View.INVISIBLE);
        frameRelLayout12.setVisibility(View.INVISIBLE);
        frameRelLayout13.setVisibility(View.INVISIBLE);
        frameRelLayout14.setVisibility(View.INVISIBLE);
        frameRelLayout15.setVisibility(View.INVISIBLE);
        frameRelLayout16.setVisibility(View.INVISIBLE);
        frameRelLayout17.setVisibility(View.INVISIBLE);
        frameRelLayout18.setVisibility(View.INVISIBLE);
        frameRelLayout19.setVisibility(View.INVISIBLE);
        frameRelLayout20.setVisibility(View.INVISIBLE);
        frameRelLayout21.setVisibility(View.INVISIBLE);

        galleryRecycler = (RecyclerView) findViewById(R.id.galery);
        // One horizontal row of tiles.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        galleryRecycler.setLayoutManager(layoutManager);
        galleryRecycler.setAdapter(new FrameAdapter(frameIcons));
        // The cache holds every tile, so scrolling back does not rebind tiles and re-decode their
        // thumbnails in onBindViewHolder.
        galleryRecycler.setItemViewCacheSize(frameIcons.length);

        // inSampleSize 4 decodes a quarter of the width and height, which is a sixteenth of the
        // pixels: a 4000 by 3000 photo becomes 1000 by 750. This reduced bitmap becomes
        // EditorState.baseBitmap, the source for masking, effects and the blur.
        BitmapFactory.Options bfOptions = new BitmapFactory.Options();
        bfOptions.inSampleSize = 4;
        EditorState.baseBitmap = BitmapFactory.decodeFile(getRealPathFromUri(EditorState.imageUri), bfOptions);
        blurredBitmap = ImageBlur.fastblur(getApplicationContext(), EditorState.baseBitmap, 15);
        belowImage.setImageBitmap(blurredBitmap);
        // Same object as EditorState.baseBitmap at this point, not a copy.
        originalBitmap = EditorState.baseBitmap;

        // Applies the stored frame, which also sets EditorState.currentBitmap for the effect task
        // started at the end of onCreate.
        frameimages(EditorState.selectedFrame);

        //save file
        appFolderPath = Environment.getExternalStorageDirectory().toString();
        // appFolder is the directory saveImage writes into; it is created with any missing parents
        // if it is not already a directory.
        appFolderPath = appFolderPath + File.separator + getString(R.string.app_name);
        appFolder = new File(appFolderPath);
        if (!appFolder.isDirectory()) {
            appFolder.mkdirs();
        }

        // Default camera target; openCameraGallery replaces it before a capture.
        File photoPath = new File(Environment.getExternalStorageDirectory() + File.separator);
        frameImageFile = new File(photoPath, "frame.jpg");

        // The toolbar card takes a ninth of the screen height, e.g. 213 pixels on a 1920-pixel
        // screen.
        ViewGroup.LayoutParams linearLayoutParams = bottomCard.getLayoutParams();
        linearLayoutParams.width = screenWidth;
        linearLayoutParams.height = screenHeight / 9;

        frameBtnLayout = (LinearLayout) findViewById(R.id.frameBtnLay);
        frameButton = (ImageView) findViewById(R.id.frameBtn);
        frameButton.getLayoutParams().width = screenWidth / 13;
        frameButton.getLayoutParams().height = screenWidth / 13;
        frameLabel = (TextView) findViewById(R.id.txtFrame);
        cameraGalleryLabel = (TextView) findViewById(R.id.txtCameraGallery);
        effectLabel = (TextView) findViewById(R.id.txtEffect);
        saveLabel = (TextView) findViewById(R.id.txtSave);

        // Toggles the frame strip. Entering frames mode builds a new layout manager and a
        // FrameAdapter, whose constructor also points galleryItems at frameIcons, and highlights
        // only the frame button. A second tap hides the strip and clears the mode.
        frameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!currentMode.equals("frames")) {
                    currentMode = "frames";
                    galleryLayout.setVisibility(View.VISIBLE);
                    StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
                    galleryRecycler.setLayoutManager(layoutManager);
                    galleryRecycler.setAdapter(new FrameAdapter(frameIcons));
                    galleryRecycler.setItemViewCacheSize(frameIcons.length);
                    frameButton.setImageResource(R.drawable.frame_selected);
                    galleryButton.setImageResource(R.drawable.cameragallery);
                    effectButton.setImageResource(R.drawable.effect);
                    saveButton.setImageResource(R.drawable.save);
                    frameLabel.setTextColor(getResources().getColor(R.color.txtColorSelected));
                    cameraGalleryLabel.setTextColor(getResources().getColor(R.color.txtColor));
                    effectLabel.setTextColor(getResources().getColor(R.color.txtColor));
                    saveLabel.setTextColor(getResources().getColor(R.color.txtColor));
                } else {
                    galleryLayout.setVisibility(View.INVISIBLE);
                    frameButton.setImageResource(R.drawable.frame);
                    frameLabel.setTextColor(getResources().getColor(R.color.txtColor));
                    currentMode = "";
                }
            }
        });

        effectBtnLayout = (LinearLayout) findViewById(R.id.effectBtnLay);
        effectButton = (ImageView) findViewById(R.id.effectBtn);
        effectButton.getLayoutParams().width = screenWidth / 13;
        effectButton.getLayoutParams().height = screenWidth / 13;
        // Opens the effect strip only after the current effect set is complete; otherwise it shows
        // a toast and leaves the mode as it was. Opening the strip builds an EffectAdapter, which
        // points galleryItems at effectIcons.
        effectButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ShowToast")
            @Override
            public void onClick(View v) {
                if (effectsReady) {
                    if (!currentMode.equals("effects")) {
                        galleryLayout.setVisibility(View.VISIBLE);
                        currentMode = "effects";
                        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
                        galleryRecycler.setLayoutManager(layoutManager);
                        galleryRecycler.setAdapter(new EffectAdapter(effectIcons));
                        galleryRecycler.setItemViewCacheSize(effectIcons.length);
                        frameButton.setImageResource(R.drawable.frame);
                        galleryButton.setImageResource(R.drawable.cameragallery);
                        effectButton.setImageResource(R.drawable.effect_selected);
                        saveButton.setImageResource(R.drawable.save);
                        frameLabel.setTextColor(getResources().getColor(R.color.txtColor));
                        cameraGalleryLabel.setTextColor(getResources().getColor(R.color.txtColor));
                        effectLabel.setTextColor(getResources().getColor(R.color.txtColorSelected));
                        saveLabel.setTextColor(getResources().getColor(R.color.txtColor));
                    } else {
                        galleryLayout.setVisibility(View.INVISIBLE);
                        effectButton.setImageResource(R.drawable.effect);
                        effectLabel.setTextColor(getResources().getColor(R.color.txtColor));
                        currentMode = "";
                    }
                } else
                    Toast.makeText(Edit_Activity.this, "Wait Effect is Loading.....", Toast.LENGTH_SHORT).show();
            }
        });

        galleryBtnLayout = (LinearLayout) findViewById(R.id.galleryBtnLay);
        galleryButton = (ImageView) findViewById(R.id.galleryBtn);
        galleryButton.getLayoutParams().width = screenWidth / 13;
        galleryButton.getLayoutParams().height = screenWidth / 13;
        // Closes any open strip, highlights only this button and shows the camera/gallery chooser.
        // The highlight is cleared by the chooser's cancel icon or by onActivityResult.
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryLayout.setVisibility(View.INVISIBLE);
                currentMode = "";
                frameButton.setImageResource(R.drawable.frame);
                galleryButton.setImageResource(R.drawable.cameragallery_selected);
                effectButton.setImageResource(R.drawable.effect);
                saveButton.setImageResource(R.drawable.save);
                frameLabel.setTextColor(getResources().getColor(R.color.txtColor));
                cameraGalleryLabel.setTextColor(getResources().getColor(R.color.txtColorSelected));
                effectLabel.setTextColor(getResources().getColor(R.color.txtColor));
                saveLabel.setTextColor(getResources().getColor(R.color.txtColor));
                openCameraGallery();
            }
        });

        saveBtnLayout = (LinearLayout) findViewById(R.id.saveBtnLay);
        saveButton = (ImageView) findViewById(R.id.savBtn);
        saveButton.getLayoutParams().width = screenWidth / 13;
        saveButton.getLayoutParams().height = screenWidth / 13;
        // Clears every highlight, then saves.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameButton.setImageResource(R.drawable.frame);
                galleryButton.setImageResource(R.drawable.cameragallery);
                effectButton.setImageResource(R.drawable.effect);
                saveButton.setImageResource(R.drawable.save);
                frameLabel.setTextColor(getResources().getColor(R.color.txtColor));
                cameraGalleryLabel.setTextColor(getResources().getColor(R.color.txtColor));
                effectLabel.setTextColor(getResources().getColor(R.color.txtColor));
                saveLabel.setTextColor(getResources().getColor(R.color.txtColor));

                saveImage();
            }
        });

        galleryRecycler.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), galleryRecycler, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Taps are routed by mode. A frame tap passes the tile position straight to
                // selectframe, keeps it as the frame a new photo goes into and recomputes the
                // effects for the new mask; an effect tap picks that position from effectBitmaps.
                if (currentMode.equalsIgnoreCase("frames")) {
                    // selectframe runs first so that EditorState.currentBitmap holds the newly
                    // masked photo before the new task reads it.
                    selectframe(position);
                    EditorState.selectedFrame = position;
                    effectsReady = false;
                    selectedPosition = 0;
                    new EffectLoadTask().execute();
                } else if (currentMode.equalsIgnoreCase("effects")) {
                    selectedPosition = position;
                    EffectImage();
                }
            }

            // Long presses do nothing.
            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // A touch anywhere on the cover closes the strip and resets all highlights; returning true
        // consumes the event.
        mainLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                galleryLayout.setVisibility(View.INVISIBLE);
                currentMode = "";
                frameButton.setImageResource(R.drawable.frame);
                galleryButton.setImageResource(R.drawable.cameragallery);
                effectButton.setImageResource(R.drawable.effect);
                saveButton.setImageResource(R.drawable.save);
                frameLabel.setTextColor(getResources().getColor(R.color.txtColor));
                cameraGalleryLabel.setTextColor(getResources().getColor(R.color.txtColor));
                effectLabel.setTextColor(getResources().getColor(R.color.txtColor));
                saveLabel.setTextColor(getResources().getColor(R.color.txtColor));
                return true;
            }
        });

        // First effect load, for the photo decoded above.
        new EffectLoadTask().execute();

    }

    /**
     * Loads a default ad request into interstitialAd. Any exception is only printed, which leaves
     * the ad unloaded, so saveImage falls through to its other branches.
     */
    private void requestAd() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the rating prompt with heights proportional to the screen: 1920 / 7 = 274 and 1920 / 9
     * = 213 pixels on a 1920-pixel screen. Every button dismisses it. The rate button also opens
     * the store page for this package through a market URI, and the never-show button writes
     * never_show = true into prefs. None of the buttons leaves the editor.
     */
    private void showRateUsDialog() {
        final Dialog dialog = new Dialog(Edit_Activity.this);
        dialog.setContentView(R.layout.rateus_dialog_layout);
        // A transparent window background lets only the layout's own shape show.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        tvTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/roboto.ttf"));

        RelativeLayout ratusImgLayout = (RelativeLayout) dialog.findViewById(R.id.ratusImgLayout);
        RelativeLayout ratusTvLayout = (RelativeLayout) dialog.findViewById(R.id.ratusTvLayout);
        ratusTvLayout.getLayoutParams().height = screenHeight / 7;
        ratusImgLayout.getLayoutParams().height = screenHeight / 9;

        ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
        ImageView ivRateUs = (ImageView) dialog.findViewById(R.id.ivRateUs);
        TextView tvNeverShow = (TextView) dialog.findViewById(R.id.tvNeverShow);
        TextView tvWillDoLater = (TextView) dialog.findViewById(R.id.tvWillDoLater);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ivRateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            }
        });
        tvNeverShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.edit().putBoolean("never_show", true).apply();
                dialog.dismiss();
            }
        });
        tvWillDoLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Returns null when the image cannot be read. onActivityResult then keeps the previous photo.
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri) {
        Bitmap image = null;
        try {
            // Decodes at full resolution, unlike the sampled decode in onCreate. Any exception,
            // such as a missing or unreadable URI, is printed and yields null.
            image = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return image;
    }

    //On Camera
    public void openCameraGallery() {
        // Shows the chooser at three quarters of the screen width by width / 2.5, e.g. 810 by 432
        // on a 1080-wide screen. dlg is effectively final, which lets the listeners below dismiss
        // it.
        Dialog dlg = new Dialog(appContext);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(R.layout.opencaremagarllerylayout);
        dlg.getWindow().setLayout(screenWidth / 4 * 3, (int) (screenWidth / 2.5));
        dlg.getWindow().setBackgroundDrawableResource(R.drawable.dialog_round);
        dlg.show();
        // With setCancelable(false), back and outside taps leave the dialog open; only the cancel
        // icon or one of the two options closes it.
        dlg.setCancelable(false);

        openCameraLayout = (LinearLayout) dlg.findViewById(R.id.OpenCamera);
        openCameraLayout.getLayoutParams().height = screenWidth / 3;
        openGalleryLayout = (LinearLayout) dlg.findViewById(R.id.OpenGallery);
        openGalleryLayout.getLayoutParams().height = screenWidth / 3;

        ImageView cancelImage = (ImageView) dlg.findViewById(R.id.cancelimagegall);
        cancelImage.getLayoutParams().width = screenWidth / 13;
        cancelImage.getLayoutParams().height = screenWidth / 13;
        // Cancel clears the camera/gallery highlight that the toolbar button set.
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryButton.setImageResource(R.drawable.cameragallery);
                cameraGalleryLabel.setTextColor(getResources().getColor(R.color.txtColor));
                dlg.dismiss();
            }
        });

        // Camera option: the capture goes to suites.jpg in the external storage root, and the
        // result comes back with request code 1888.
        openCameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                File photoPath = new File(Environment.getExternalStorageDirectory() + File.separator);
                frameImageFile = new File(photoPath, "suites.jpg");
                cameraImageUri = Uri.fromFile(frameImageFile);
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Before API 24 the file URI is passed directly. From API 24 on, file URIs cannot
                // be handed to another app, so a FileProvider content URI with authority package
                // name + ".provider" is passed instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                } else {
                    File image = new File(cameraImageUri.getPath());
                    Uri photoURI = FileProvider.getUriForFile(appContext, appContext.getPackageName() + ".provider", image);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                }
                // Grants the receiving app read permission on the URI it is given.
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // If no app handles ACTION_IMAGE_CAPTURE, nothing starts, and the dialog has
                // already been dismissed.
                if (cameraIntent.resolveActivity(appContext.getPackageManager()) != null)
                    Edit_Activity.this.startActivityForResult(cameraIntent, 1888);
            }
        });

        openGalleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                // Marks the next photo as not coming from the camera before the picker returns.
                EditorState.fromCamera = false;
                try {
                    Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(galleryIntent, galleryRequestCode);
                } catch (Exception e) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), galleryRequestCode);
                }
            }
        });
    }

    //Save Image Code Here
    public void saveImage() {
        // Writes mainLayout's current drawing as a JPEG into appFolder and registers it with the
        // media store. It then shows an interstitial, shows the rating prompt or opens the final
        // screen. Any exception during the write is only printed, with no toast and no navigation.
        galleryLayout.setVisibility(View.INVISIBLE);
        currentMode = "";
        // The cache is enabled just for the capture. createBitmap copies it, so the copy stays
        // valid after the cache is turned off.
        mainLayout.setDrawingCacheEnabled(true);
        savedBitmap = Bitmap.createBitmap(mainLayout.getDrawingCache());
        mainLayout.setDrawingCacheEnabled(false);


        // The name is "Image-" followed by day, month, two-digit year, an underscore, then hours,
        // minutes and seconds, and ".jpg". Two saves in the same second map to the same name, and
        // the older file is deleted below.
        savedFileName = "Image-" + new SimpleDateFormat("ddMMyy_HHmmss").format(Calendar.getInstance().getTime()) + ".jpg";
        savedFile = new File(appFolder, savedFileName);

        if (savedFile.exists()) {
            savedFile.delete();
        }

        savedFileStream = null;

        try {
            savedFileStream = new FileOutputStream(savedFile);
            // JPEG at quality 90. The stream is flushed and closed before the file is announced to
            // the gallery.
            savedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, savedFileStream);
            savedFileStream.flush();
            savedFileStream.close();
            Toast.makeText(appContext, "Images saved Sucessfully", Toast.LENGTH_SHORT).show();
            addImageToGallery(savedFile.getAbsolutePath(), appContext);
            if(isOnline)
            {
            	// The counter advances only on online saves. When no ad is ready, the third such save
            	// (or the first after an ad was shown on the third) shows the rate dialog instead of
            	// moving to the final screen.
            	adCounter++;
                // The shared SplashScreen ad is preferred. Its listener is replaced after show, so
                // closing it opens the final screen.
                if (SplashScreen.interstitialAd != null && SplashScreen.interstitialAd.isLoaded()) {
                    SplashScreen.interstitialAd.show();
                    SplashScreen.interstitialAd.setAdListener(
                            new AdListener() {

                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    startIntent();
                                }
                            }
                    );

                } else if (interstitialAd != null && interstitialAd.isLoaded()) {
                    // The local ad's listener, set in onCreate, opens the final screen and clears
                    // the reference when the ad closes.
                    interstitialAd.show();
                } else {
                    if (adCounter >= 3) {
                        adCounter = 0;
                        showRateUsDialog();
                    } else {
                        startIntent();
                    }
                }
            }   
            else
            	startIntent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Photo Magazing color Change*/
    public Bitmap mixpics(int maskId) {
        Bitmap mask = BitmapFactory.decodeResource(getResources(), maskId);
        Bitmap resultBitmap = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(mask, 0, 0, null);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Scaling to the mask's size aligns the photo with the mask pixel for pixel; the photo is
        // stretched to the mask's aspect ratio, not cropped.
        canvas.drawBitmap(Bitmap.createScaledBitmap(EditorState.baseBitmap, mask.getWidth(), mask.getHeight(), true), 0, 0, paint);
        paint.setXfermode(null);
        EditorState.currentBitmap = resultBitmap;
        return resultBitmap;
    }

    /**
     * Produces the complement of mixpics. The mask drawable is decoded at a quarter of its width
     * and height in ARGB_8888, and the base photo, scaled to match, is drawn with SRC_OUT, which
     * keeps photo pixels only where the mask is transparent. The result is stored as
     * EditorState.backBitmap and shown in the back slot.
     */
    public Bitmap mixpics1(int maskId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inSampleSize = 4;
        Bitmap mask = BitmapFactory.decodeResource(getResources(), maskId, options);

        Bitmap resultBitmap = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(mask, 0, 0, null);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        canvas.drawBitmap(Bitmap.createScaledBitmap(EditorState.baseBitmap, mask.getWidth(), mask.getHeight(), true), 0, 0, paint);
        paint.setXfermode(null);

        EditorState.backBitmap = resultBitmap;
        return resultBitmap;
    }

    /**
     * Back asks for confirmation instead of finishing.
     */
    @Override
    public void onBackPressed() {
        exitDialog();
    }

    /**
     * Shows a non-cancellable confirmation dialog at screen width / 1.2, which is 900 pixels on a
     * 1080-wide screen. Exit clears photoLoaded and finishes; Cancel only closes the dialog.
     */
    public void exitDialog() {
        exitDialogView = new Dialog(this);
        exitDialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialogView.setContentView(R.layout.dialog_title);
        exitDialogView.getWindow().setLayout((int) (screenWidth / 1.2), ViewGroup.LayoutParams.WRAP_CONTENT);
        exitDialogView.getWindow().setBackgroundDrawableResource(R.drawable.dialog_round);
        exitDialogView.show();
        exitDialogView.setCancelable(false);
        TextView txt_title = (TextView) exitDialogView.findViewById(R.id.txt_title);
        txt_title.setText("Do you want to exit?");
        Button btn_cancel = (Button) exitDialogView.findViewById(R.id.btn_cancel);
        btn_cancel.setText("Cancel");
        Button btn_exit = (Button) exitDialogView.findViewById(R.id.btn_exit);
        btn_exit.setText("Exit");
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoLoaded = false;
                finish();
                exitDialogView.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialogView.cancel();
            }
        });
    }

    /**
     * Applies frame index sel (0 to 19) to the current base photo. The branch for sel hides
     * everything, reveals container and overlay number sel + 2, and decodes artwork frame(sel + 1)
     * at half size. It fills the photo slot through mixpics with mask frame(sel + 1)_2 and the
     * back slot through mixpics1 with frame(sel + 1)_1. It then attaches a new touch listener and
     * sets selectedFrameId to sel + 2. Example: sel 4 shows frameRelLayout6 with frame5 and sets
     * selectedFrameId to 6. Any other value changes nothing.
     */
    public void selectframe(int sel) {


        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Half the width and height, a quarter of the pixels.
        options.inSampleSize = 2;

        // The branches are separate ifs, but sel can match at most one of them.
        if (sel == 0) {
            disableAll();
            frameOverlay2.setVisibility(View.VISIBLE);
            frameRelLayout2.setVisibility(View.VISIBLE);
            frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame1, options);
            frameOverlay2.setImageBitmap(frameBitmap);
            photoSlot2.setImageBitmap(mixpics(R.drawable.frame1_2));
            backSlot2.setImageBitmap(mixpics1(R.drawable.frame1_1));
            frameTouchLayout2.setOnTouchListener(new FrameTouchListener(frameTouchLayout2, photoSlot2, 1));
            // selectedFrameId tells EffectImage which photo slot to fill.
            selectedFrameId = 2;
        }
        if (sel == 1) {
            disableAll();
            frameRelLayout3.setVisibility(View.VISIBLE);
            frameOverlay3.setVisibility(View.VISIBLE);
            frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame2, options);
            frameOverlay3.setImageBitmap(frameBitmap);
            photoSlot3.setImageBitmap(mixpics(R.drawable.frame2_2));
            backSlot3.setImageBitmap(mixpics1(R.drawable.frame2_1));
            frameTouchLayout3.setOnTouchListener(new FrameTouchListener(frameTouchLayout3, photoSlot3, 1));
            selectedFrameId = 3;
        }
        if (sel == 2) {
            disableAll();
            frameRelLayout4.setVisibility(View.VISIBLE);
            frameOverlay4.setVisibility(View.VISIBLE);
            frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame3, options);
            frameOverlay4.setImageBitmap(frameBitmap);
            photoSlot4.setImageBitmap(mixpics(R.drawable.frame3_2));
            backSlot4.setImageBitmap(mixpics1(R.drawable.frame3_1));
            frameTouchLayout4.setOnTouchListener(new FrameTouchListener(frameTouchLayout4, photoSlot4, 1));
            selectedFrameId = 4;
        }
        if (sel == 3) {
            disableAll();
            frameRelLayout5.setVisibility(View.VISIBLE);
            frameOverlay5.setVisibility(View.VISIBLE);
            frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame4, options);
            frameOverlay5.setImageBitmap(frameBitmap);
            photoSlot5.setImageBitmap(mixpics(R.drawable.frame4_2));
            backSlot5.setImageBitmap(mixpics1(R.drawable.frame4_1));
            frameTouchLayout5.setOnTouchListener(new FrameTouchListener(frameTouchLayout5, photoSlot5, 1));
            selectedFrameId = 5;
        }
        if (sel == 4) {
            disableAll();
            frameRelLayout6.setVisibility(View.VISIBLE);
            frameOverlay6.setVisibility(View.VISIBLE);
            frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame5, options);
            frameOverlay6.setImageBitmap(frameBitmap);
            photoSlot6.setImageBitmap(mixpics(R.drawable.frame5_2));
            backSlot6.setImageBitmap(mixpics1(R.drawable.frame5_1));
            frameTouchLayout6.setOnTouchListener(new FrameTouchListener(frameTouchLayout6, photoSlot6, 1));
            selectedFrameId = 6;
        }
        if (sel == 5) {
            disableAll();
            frameRelLayout7.setVisibility(View.VISIBLE);
            frameOverlay7.setVisibility(View.VISIBLE);
            frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame6, options);
            frameOverlay7.setImageBitmap(frameBitmap);
            photoSlot7.setImageBitmap(mixpics(R.drawable.frame6_2));
            backSlot7.setImageBitmap(mixpics1(R.drawable.frame6_1));
            frameTouchLayout7.setOnTouchListener(new FrameTouchListener(frameTouchLayout7, photoSlot7, 1));
            selectedFrameId = 7;
        }
        if (sel == 6) {
            disableAll();
            frameRelLayout8.setVisibility(View.VISIBLE);
            frameOverlay8.setVisibility(View.VISIBLE);
            frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame7, options);
            frameOverlay8.setImageBitmap(frameBitmap);
            photoSlot8.setImageBitmap(mixpics(R.drawable.frame7_2));
            backSlot8.setImageBitmap(mixpics1(R.drawable.frame7_1));
            frameTouchLayout8.setOnTouchListener(new FrameTouchListener(frameTouchLayout8, photoSlot8, 1));
            selectedFrameId = 8;
        }
        if (sel == 7) {
            disableAll();
            frameRelLayout9.setVisibility(View.VISIBLE);
            frameOverlay9.setVisibility(View.VISIBLE);
            frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame8, options);
            frameOverlay9.setImageBitmap(frameBitmap);
            photoSlot9.setImageBitmap(mixpics(R.drawable.frame8_2));
            backSlot9.setImageBitmap(mixpics1(R.drawable.frame8_1));
            frameTouchLayout9.setOnTouchListener(new FrameTouchListener(frameTouchLayout9, photoSlot9, 1));
            selectedFrameId = 9;
        }
        if (sel == 8) {
            disableAll();
            frameOverlay10.setVisibility(View.VISIBLE);
            frameRelLayout10.setVisibility(View.VISIBLE);
            frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame9, options);
            frameOverlay10.setImageBitmap(frameBitmap);
            photoSlot10.setImageBitmap(mixpics(R.drawable.frame9_2));
            backSlot10.setImageBitmap(mixpics1(R.drawable.frame9_1));
            frameTouchLayout10.setOnTouchListener(new FrameTouchListener(frameTouchLayout10, photoSlot10, 1));
            selectedFrameId = 10;
        }
        if (sel == 9) {
            disableAll();
            frameRelLayout11.setVisibility(View.VISIBLE);
            frameOverlay11.setVisibility(View.VISIBLE);
            frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame10, options);
            frameOverlay11.setImageBitmap(frameBitmap);
            photoSlot11.setImageBitmap(mixpics(R.drawable.frame10_2));
            backSlot11.setImageBitmap(mixpics1(R.drawable.frame10_1));
            frameTouchLayout11.setOnTouchListener(new FrameTouchListener(frameTouchLayout11, photoSlot11, 1));
            selectedFrameId = 11;
        }
        if (sel == 10) {
            disableAll();
            frameRelLayout12.setVisibility(View.VISIBLE);
            frameOverlay12.setVisibility(View.VISIBLE);
            frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame11, options);
            frameOverlay12.setImageBitmap(frameBitmap);
            photoSlot12.setImageBitmap(mixpics(R.drawable.frame11_2));
            backSlot12.setImageBitmap(mixpics1(R.drawable.frame11_1));
            frameTouchLayout12.setOnTouchListener(new FrameTouchListener(frameTouchLayout12, photoSlot12, 1));
            selectedFrameId = 12;
        }
        if (sel == 11) {
            disableAll();
            frameRelLayout13.setVisibility(View.VISIBLE);
            frameOverlay13.setVisibility(View.VISIBLE);
            frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame12, options);
            frameOverlay13.setImageBitmap(frameBitmap);
            photoSlot13.setImageBitmap(mixpics(R.drawable.frame12_2));
            backSlot13.setImageBitmap(mixpics1(R.drawable.frame12_1));
            frameTouchLayout13.setOnTouchListener(new FrameTouchListener(frameTouchLayout13, photoSlot13, 1));
            selectedFrameId = 13;
        }
        if (sel == 12) {
            disableAll();
            frameOverlay14.setVisibility(View.VISIBLE);
            frameRelLayout14.setVisibility(View.VISIBLE);
            frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame13, options);
            frameOverlay14.setImageBitmap(frameBitmap);
            // This frame alone uses the circlepatch mask for the photo and frame13_13 for the
            // back.
            photoSlot14.setImageBitmap(mixpics(R.drawable.circlepatch));
            backSlot14.setImageBitmap(mixpics1(R.drawable.frame13_13));
            frameTouchLayout14.setOnTouchListener(new FrameTouchListener(frameTouchLayout14, photoSlot14, 1));
            selectedFrameId = 14;
        }
        if (sel == 13) {
            disableAll();
            frameOverlay15.setVisibility(View.VISIBLE);
            frameRelLayout15.setVisibility(View.VISIBLE);
            frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame14, options);
            frameOverlay15.setImageBitmap(frameBitmap);
            photoSlot15.setImageBitmap(mixpics(R.drawable.frame14_2));
            backSlot15.setImageBitmap(mixpics1(R.drawable.frame14_1));
            frameTouchLayout15.setOnTouchListener(new FrameTouchListener(frameTouchLayout15, photoSlot15, 1));
            selectedFrameId = 15;
        }
        if (sel == 14) {
            disableAll();
            frameRelLayout16.setVisibility(View.VISIBLE);
            frameOverlay16.setVisibility(View.VISIBLE);
            frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame15, options);
            frameOverlay16.setImageBitmap(frameBitmap);
            photoSlot16.setImageBitmap(mixpics(R.drawable.frame15_2));
            backSlot16.setImageBitmap(mixpics1(R.drawable.frame15_1));
            frameTouchLayout16.setOnTouchListener(new FrameTouchListener(frameTouchLayout16, photoSlot16, 1));
            selectedFrameId = 16;
        }
        if (sel == 15) {
            disableAll();
            frameRelLayout17.setVisibility(View.VISIBLE);
            frameOverlay17.setVisibility(View.VISIBLE);
            frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame16, options);
            frameOverlay17.setImageBitmap(frameBitmap);
            photoSlot17.setImageBitmap(mixpics(R.drawable.frame16_2));
            backSlot17.setImageBitmap(mixpics1(R.drawable.frame16_1));
            frameTouchLayout17.setOnTouchListener(new FrameTouchListener(frameTouchLayout17, photoSlot17, 1));
            selectedFrameId = 17;
        }
        if (sel == 16) {
            disableAll();
            frameRelLayout18.setVisibility(View.VISIBLE);
            frameOverlay18.setVisibility(View.VISIBLE);
            frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame17, options);
            frameOverlay18.setImageBitmap(frameBitmap);
            photoSlot18.setImageBitmap(mixpics(R.drawable.frame17_2));
            backSlot18.setImageBitmap(mixpics1(R.drawable.frame17_1));
            frameTouchLayout18.setOnTouchListener(new FrameTouchListener(frameTouchLayout18, photoSlot18, 1));
            selectedFrameId = 18;
        }
        if (sel == 17) {
            disableAll();
            frameOverlay19.setVisibility(View.VISIBLE);
            frameRelLayout19.setVisibility(View.VISIBLE);
            frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame18, options);
            frameOverlay19.setImageBitmap(frameBitmap);
            photoSlot19.setImageBitmap(mixpics(R.drawable.frame18_2));
            backSlot19.setImageBitmap(mixpics1(R.drawable.frame18_1));
            frameTouchLayout19.setOnTouchListener(new FrameTouchListener(frameTouchLayout19, photoSlot19, 1));
            selectedFrameId = 19;
        }
        if (sel == 18) {
            disableAll();
            frameOverlay20.setVisibility(View.VISIBLE);
            frameRelLayout20.setVisibility(View.VISIBLE);
            frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame19, options);
            frameOverlay20.setImageBitmap(frameBitmap);
            photoSlot20.setImageBitmap(mixpics(R.drawable.frame19_2));
            backSlot20.setImageBitmap(mixpics1(R.drawable.frame19_1));
            frameTouchLayout20.setOnTouchListener(new FrameTouchListener(frameTouchLayout20, photoSlot20, 1));
            selectedFrameId = 20;
        }
        if (sel == 19) {
            disableAll();
            frameRelLayout21.setVisibility(View.VISIBLE);
            frameOverlay21.setVisibility(View.VISIBLE);
            frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame20, options);
            frameOverlay21.setImageBitmap(frameBitmap);
            photoSlot21.setImageBitmap(mixpics(R.drawable.frame20_2));
            backSlot21.setImageBitmap(mixpics1(R.drawable.frame20_1));
            frameTouchLayout21.setOnTouchListener(new FrameTouchListener(frameTouchLayout21, photoSlot21, 1));
            selectedFrameId = 21;
        }
    }

    /**
     * Does the same per-index work as selectframe, with the same index mapping; onCreate and
     * onActivityResult call it with EditorState.selectedFrame. A frame branch added to one of
     * these methods needs a matching branch in the other, or the two entry points will disagree.
     */
    public void frameimages(int index) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inSampleSize = 2;

        if (index == 0) {
            disableAll();
            frameRelLayout2.setVisibility(View.VISIBLE);
            frameOverlay2.setVisibility(View.VISIBLE);
            frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame1, options);
            frameOverlay2.setImageBitmap(frameBitmap);
            photoSlot2.setImageBitmap(mixpics(R.drawable.frame1_2));
            backSlot2.setImageBitmap(mixpics1(R.drawable.frame1_1));
            frameTouchLayout2.setOnTouchListener(new FrameTouchListener(frameTouchLayout2, photoSlot2, 1));
            selectedFrameId = 2;
        }
        if (index == 1) {
            disableAll();
            frameOverlay3.setVisibility(View.VISIBLE);
            frameRelLayout3.setVisibility(View.VISIBLE);
            frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame2, options);
            frameOverlay3.setImageBitmap(frameBitmap);
            photoSlot3.setImageBitmap(mixpics(R.drawable.frame2_2));
            backSlot3.setImageBitmap(mixpics1(R.drawable.frame2_1));
            frameTouchLayout3.setOnTouchListener(new FrameTouchListener(frameTouchLayout3, photoSlot3, 1));
            selectedFrameId = 3;
        }
        if (index == 2) {
            disableAll();
            frameRelLayout4.setVisibility(View.VISIBLE);
            frameOverlay4.setVisibility(View.VISIBLE);
            frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame3, options);
            frameOverlay4.setImageBitmap(frameBitmap);
            photoSlot4.setImageBitmap(mixpics(R.drawable.frame3_2));
            backSlot4.setImageBitmap(mixpics1(R.drawable.frame3_1));
            frameTouchLayout4.setOnTouchListener(new FrameTouchListener(frameTouchLayout4, photoSlot4, 1));
            selectedFrameId = 4;
        }
        if (index == 3) {
            disableAll();
            frameRelLayout5.setVisibility(View.VISIBLE);
            frameOverlay5.setVisibility(View.VISIBLE);
            frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame4, options);
            frameOverlay5.setImageBitmap(frameBitmap);
            photoSlot5.setImageBitmap(mixpics(R.drawable.frame4_2));
            backSlot5.setImageBitmap(mixpics1(R.drawable.frame4_1));
            frameTouchLayout5.setOnTouchListener(new FrameTouchListener(frameTouchLayout5, photoSlot5, 1));
            selectedFrameId = 5;
        }
        if (index == 4) {
            disableAll();
            frameRelLayout6.setVisibility(View.VISIBLE);
            frameOverlay6.setVisibility(View.VISIBLE);
            frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame5, options);
            frameOverlay6.setImageBitmap(frameBitmap);
            photoSlot6.setImageBitmap(mixpics(R.drawable.frame5_2));
            backSlot6.setImageBitmap(mixpics1(R.drawable.frame5_1));
            frameTouchLayout6.setOnTouchListener(new FrameTouchListener(frameTouchLayout6, photoSlot6, 1));
            selectedFrameId = 6;
        }
        if (index == 5) {
            disableAll();
            frameRelLayout7.setVisibility(View.VISIBLE);
            frameOverlay7.setVisibility(View.VISIBLE);
            frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame6, options);
            frameOverlay7.setImageBitmap(frameBitmap);
            photoSlot7.setImageBitmap(mixpics(R.drawable.frame6_2));
            backSlot7.setImageBitmap(mixpics1(R.drawable.frame6_1));
            frameTouchLayout7.setOnTouchListener(new FrameTouchListener(frameTouchLayout7, photoSlot7, 1));
            selectedFrameId = 7;
        }
        if (index == 6) {
            disableAll();
            frameRelLayout8.setVisibility(View.VISIBLE);
            frameOverlay8.setVisibility(View.VISIBLE);
            frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame7, options);
            frameOverlay8.setImageBitmap(frameBitmap);
            photoSlot8.setImageBitmap(mixpics(R.drawable.frame7_2));
            backSlot8.setImageBitmap(mixpics1(R.drawable.frame7_1));
            frameTouchLayout8.setOnTouchListener(new FrameTouchListener(frameTouchLayout8, photoSlot8, 1));
            selectedFrameId = 8;
        }
        if (index == 7) {
            disableAll();
            frameRelLayout9.setVisibility(View.VISIBLE);
            frameOverlay9.setVisibility(View.VISIBLE);
            frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame8, options);
            frameOverlay9.setImageBitmap(frameBitmap);
            photoSlot9.setImageBitmap(mixpics(R.drawable.frame8_2));
            backSlot9.setImageBitmap(mixpics1(R.drawable.frame8_1));
            frameTouchLayout9.setOnTouchListener(new FrameTouchListener(frameTouchLayout9, photoSlot9, 1));
            selectedFrameId = 9;
        }
        if (index == 8) {
            disableAll();
            frameOverlay10.setVisibility(View.VISIBLE);
            frameRelLayout10.setVisibility(View.VISIBLE);
            frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame9, options);
            frameOverlay10.setImageBitmap(frameBitmap);
            photoSlot10.setImageBitmap(mixpics(R.drawable.frame9_2));
            backSlot10.setImageBitmap(mixpics1(R.drawable.frame9_1));
            frameTouchLayout10.setOnTouchListener(new FrameTouchListener(frameTouchLayout10, photoSlot10, 1));
            selectedFrameId = 10;
        }
        if (index == 9) {
            disableAll();
            frameRelLayout11.setVisibility(View.VISIBLE);
            frameOverlay11.setVisibility(View.VISIBLE);
            frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame10, options);
            frameOverlay11.setImageBitmap(frameBitmap);
            photoSlot11.setImageBitmap(mixpics(R.drawable.frame10_2));
            backSlot11.setImageBitmap(mixpics1(R.drawable.frame10_1));
            frameTouchLayout11.setOnTouchListener(new FrameTouchListener(frameTouchLayout11, photoSlot11, 1));
            selectedFrameId = 11;
        }
        if (index == 10) {
            disableAll();
            frameRelLayout12.setVisibility(View.VISIBLE);
            frameOverlay12.setVisibility(View.VISIBLE);
            frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame11, options);
            frameOverlay12.setImageBitmap(frameBitmap);
            photoSlot12.setImageBitmap(mixpics(R.drawable.frame11_2));
            backSlot12.setImageBitmap(mixpics1(R.drawable.frame11_1));
            frameTouchLayout12.setOnTouchListener(new FrameTouchListener(frameTouchLayout12, photoSlot12, 1));
            selectedFrameId = 12;
        }
        if (index == 11) {
            disableAll();
            frameRelLayout13.setVisibility(View.VISIBLE);
            frameOverlay13.setVisibility(View.VISIBLE);
            frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame12, options);
            frameOverlay13.setImageBitmap(frameBitmap);
            photoSlot13.setImageBitmap(mixpics(R.drawable.frame12_2));
            backSlot13.setImageBitmap(mixpics1(R.drawable.frame12_1));
            frameTouchLayout13.setOnTouchListener(new FrameTouchListener(frameTouchLayout13, photoSlot13, 1));
            selectedFrameId = 13;
        }
        if (index == 12) {
            disableAll();
            frameOverlay14.setVisibility(View.VISIBLE);
            frameRelLayout14.setVisibility(View.VISIBLE);
            frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame13, options);
            frameOverlay14.setImageBitmap(frameBitmap);
            // Same special masks as frame index 12 in selectframe.
            photoSlot14.setImageBitmap(mixpics(R.drawable.circlepatch));
            backSlot14.setImageBitmap(mixpics1(R.drawable.frame13_13));
            frameTouchLayout14.setOnTouchListener(new FrameTouchListener(frameTouchLayout14, photoSlot14, 1));
            selectedFrameId = 14;
        }
        if (index == 13) {
            disableAll();
            frameOverlay15.setVisibility(View.VISIBLE);
            frameRelLayout15.setVisibility(View.VISIBLE);
            frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame14, options);
            frameOverlay15.setImageBitmap(frameBitmap);
            photoSlot15.setImageBitmap(mixpics(R.drawable.frame14_2));
            backSlot15.setImageBitmap(mixpics1(R.drawable.frame14_1));
            frameTouchLayout15.setOnTouchListener(new FrameTouchListener(frameTouchLayout15, photoSlot15, 1));
            selectedFrameId = 15;
        }
        if (index == 14) {
            disableAll();
            frameRelLayout16.setVisibility(View.VISIBLE);
            frameOverlay16.setVisibility(View.VISIBLE);
            frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame15, options);
            frameOverlay16.setImageBitmap(frameBitmap);
            photoSlot16.setImageBitmap(mixpics(R.drawable.frame15_2));
            backSlot16.setImageBitmap(mixpics1(R.drawable.frame15_1));
            frameTouchLayout16.setOnTouchListener(new FrameTouchListener(frameTouchLayout16, photoSlot16, 1));
            selectedFrameId = 16;
        }
        if (index == 15) {
            disableAll();
            frameRelLayout17.setVisibility(View.VISIBLE);
            frameOverlay17.setVisibility(View.VISIBLE);
            frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame16, options);
            frameOverlay17.setImageBitmap(frameBitmap);
            photoSlot17.setImageBitmap(mixpics(R.drawable.frame16_2));
            backSlot17.setImageBitmap(mixpics1(R.drawable.frame16_1));
            frameTouchLayout17.setOnTouchListener(new FrameTouchListener(frameTouchLayout17, photoSlot17, 1));
            selectedFrameId = 17;
        }
        if (index == 16) {
            disableAll();
            frameRelLayout18.setVisibility(View.VISIBLE);
            frameOverlay18.setVisibility(View.VISIBLE);
            frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame17, options);
            frameOverlay18.setImageBitmap(frameBitmap);
            photoSlot18.setImageBitmap(mixpics(R.drawable.frame17_2));
            backSlot18.setImageBitmap(mixpics1(R.drawable.frame17_1));
            frameTouchLayout18.setOnTouchListener(new FrameTouchListener(frameTouchLayout18, photoSlot18, 1));
            selectedFrameId = 18;
        }
        if (index == 17) {
            disableAll();
            frameOverlay19.setVisibility(View.VISIBLE);
            frameRelLayout19.setVisibility(View.VISIBLE);
            frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame18, options);
            frameOverlay19.setImageBitmap(frameBitmap);
            photoSlot19.setImageBitmap(mixpics(R.drawable.frame18_2));
            backSlot19.setImageBitmap(mixpics1(R.drawable.frame18_1));
            frameTouchLayout19.setOnTouchListener(new FrameTouchListener(frameTouchLayout19, photoSlot19, 1));
            selectedFrameId = 19;
        }
        if (index == 18) {
            disableAll();
            frameOverlay20.setVisibility(View.VISIBLE);
            frameRelLayout20.setVisibility(View.VISIBLE);
            frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame19, options);
            frameOverlay20.setImageBitmap(frameBitmap);
            photoSlot20.setImageBitmap(mixpics(R.drawable.frame19_2));
            backSlot20.setImageBitmap(mixpics1(R.drawable.frame19_1));
            frameTouchLayout20.setOnTouchListener(new FrameTouchListener(frameTouchLayout20, photoSlot20, 1));
            selectedFrameId = 20;
        }
        if (index == 19) {
            disableAll();
            frameOverlay21.setVisibility(View.VISIBLE);
            frameRelLayout21.setVisibility(View.VISIBLE);
            frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame20, options);
            frameOverlay21.setImageBitmap(frameBitmap);
            photoSlot21.setImageBitmap(mixpics(R.drawable.frame20_2));
            backSlot21.setImageBitmap(mixpics1(R.drawable.frame20_1));
            frameTouchLayout21.setOnTouchListener(new FrameTouchListener(frameTouchLayout21, photoSlot21, 1));
            selectedFrameId = 21;
        }
    }

    /**
     * Hides all 21 containers and all 21 overlays; each frame branch calls it first and then
     * reveals its own container and overlay.
     */
    public void disableAll() {
        frameRelLayout1.setVisibility(View.INVISIBLE);
        frameRelLayout2.setVisibility(View.INVISIBLE);
        frameRelLayout3.setVisibility(View.INVISIBLE);
        frameRelLayout4.setVisibility(View.INVISIBLE);
        frameRelLayout5.setVisibility(View.INVISIBLE);
        frameRelLayout6.setVisibility(View.INVISIBLE);
        frameRelLayout7.setVisibility(View.INVISIBLE);
        frameRelLayout8.setVisibility(View.INVISIBLE);
        frameRelLayout9.setVisibility(View.INVISIBLE);
        frameRelLayout10.setVisibility(View.INVISIBLE);

        frameRelLayout11.setVisibility(View.INVISIBLE);
        frameRelLayout12.setVisibility(View.INVISIBLE);
        frameRelLayout13.setVisibility(View.INVISIBLE);
        frameRelLayout14.setVisibility(View.INVISIBLE);
        frameRelLayout15.setVisibility(View.INVISIBLE);
        frameRelLayout16.setVisibility(View.INVISIBLE);
        frameRelLayout17.setVisibility(View.INVISIBLE);
        frameRelLayout18.setVisibility(View.INVISIBLE);
        frameRelLayout19.setVisibility(View.INVISIBLE);
        frameRelLayout20.setVisibility(View.INVISIBLE);
        frameRelLayout21.setVisibility(View.INVISIBLE);

        frameOverlay1.setVisibility(View.INVISIBLE);
        frameOverlay2.setVisibility(View.INVISIBLE);
        frameOverlay3.setVisibility(View.INVISIBLE);
        frameOverlay4.setVisibility(View.INVISIBLE);
        frameOverlay5.setVisibility(View.INVISIBLE);
        frameOverlay6.setVisibility(View.INVISIBLE);
        frameOverlay7.setVisibility(View.INVISIBLE);
        frameOverlay8.setVisibility(View.INVISIBLE);
        frameOverlay9.setVisibility(View.INVISIBLE);
        frameOverlay10.setVisibility(View.INVISIBLE);
        
        frameOverlay11.setVisibility(View.INVISIBLE);
        frameOverlay12.setVisibility(View.INVISIBLE);
        frameOverlay13.setVisibility(View.INVISIBLE);
        frameOverlay14.setVisibility(View.INVISIBLE);
        frameOverlay15.setVisibility(View.INVISIBLE);
        frameOverlay16.setVisibility(View.INVISIBLE);
        frameOverlay17.setVisibility(View.INVISIBLE);
        frameOverlay18.setVisibility(View.INVISIBLE);
        frameOverlay19.setVisibility(View.INVISIBLE);
        frameOverlay20.setVisibility(View.INVISIBLE);
        frameOverlay21.setVisibility(View.INVISIBLE);
    }

    /**
     * Adapter for the frame thumbnails. It reads the outer galleryItems, which its constructor
     * sets, so it shows whichever array was assigned last by either adapter.
     */
    class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        FrameAdapter(Integer[] items) {
            // Assigning the outer field replaces the other adapter's array too; the strip holds
            // only one adapter at a time, since setAdapter swaps it.
            galleryItems = items;
        }

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            // Both adapters inflate the same tile layout.
            View v = inflater.inflate(R.layout.custom_adapter_port_honeycomb, viewGroup, false);
            return new FrameViewHolder(v);
        }


        @Override
        public void onBindViewHolder(FrameViewHolder holder, int position) {

            // Tiles are a quarter of the screen wide and half of it tall, e.g. 270 by 540 on a
            // 1080-wide screen.
            holder.imageView.getLayoutParams().width = screenWidth / 4;
            holder.imageView.getLayoutParams().height = screenWidth / 2;
            // Glide loads the drawable with a stub placeholder and shows the launcher icon on
            // error.
            Glide.with(appContext)
                    .load(galleryItems[position])
                    .placeholder(R.drawable.ic_stub)
                    .error(R.drawable.ic_launcher)
                    .into(holder.imageView);

            // The same drawable is also decoded here, on the UI thread, at a quarter of its width
            // and height and set on the tile.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inSampleSize = 4;
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), galleryItems[position], options);

            holder.imageView.setImageBitmap(bitmap);
        }

        @Override
        public int getItemCount() {

            // Counts galleryItems, which holds 20 entries after a FrameAdapter is built.
            return galleryItems.length;
        }

        class FrameViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public FrameViewHolder(View itemView) {
                super(itemView);
                // Both adapters find the tile image by id image1 in the shared tile layout.
                imageView = (ImageView) itemView.findViewById(R.id.image1);
            }
        }
    }

    /**
     * Adapter for the effect thumbnails, built like FrameAdapter but with tiles a third of the
     * screen height tall, e.g. 640 pixels on a 1920-pixel screen.
     */
    public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectViewHolder> {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        EffectAdapter(Integer[] items) {
            galleryItems = items;
        }

        @Override
        public EffectViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            View v = inflater.inflate(R.layout.custom_adapter_port_honeycomb, viewGroup, false);
            return new EffectViewHolder(v);
        }


        @Override
        public void onBindViewHolder(EffectViewHolder holder, int position) {

            holder.imageView.getLayoutParams().width = screenWidth / 4;
            holder.imageView.getLayoutParams().height = screenHeight / 3;
            Glide.with(appContext)
                    .load(galleryItems[position])
                    .placeholder(R.drawable.ic_stub)
                    .error(R.drawable.ic_launcher)
                    .into(holder.imageView);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inSampleSize = 4;
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), galleryItems[position], options);
            holder.imageView.setImageBitmap(bitmap);
        }

        @Override
        public int getItemCount() {

            return galleryItems.length;
        }

        class EffectViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public EffectViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.image1);
            }
        }
    }

    /**
     * Builds the sixteen effect images from EditorState.currentBitmap on a background thread.
     * Where the photo or the frame changes, callers clear effectsReady and reset selectedPosition
     * before starting it.
     */
    class EffectLoadTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Edit_Activity.this);
            progressDialog.setTitle("Loading Effect..!");
            progressDialog.setMessage("Please wait..");
            progressDialog.setCancelable(false);
            // cancel(false) does not interrupt a running doInBackground. The older task keeps
            // computing, but isCancelled() then reports true, so it cannot set effectsReady, and
            // AsyncTask skips its onPostExecute.
            if (latestEffectTask != null)
                latestEffectTask.cancel(false);
            latestEffectTask = this;
        }

        @SuppressLint("ShowToast")
        @Override
        protected Void doInBackground(Void... params) {

            // Any exception here leaves effectsReady false and effectBitmaps as it was, and
            // onPostExecute says the effects could not be loaded.
            try {
                // With no current bitmap, nothing is built and effectsReady keeps its previous
                // value.
                if (EditorState.currentBitmap != null) {
                    sourceBitmap = EditorState.currentBitmap;

                    // Each effect is computed from the same masked photo. Strengths come from
                    // prefs and default to 0 if a key is missing.
                    brightnessBitmap = effectProcessor.applyBrightnessEffect(EditorState.currentBitmap, prefs.getInt("case3", 0));
                    yellowShadeBitmap = effectProcessor.applyShadingFilter(EditorState.currentBitmap, Color.YELLOW);
                    greenShadeBitmap = effectProcessor.applyShadingFilter(EditorState.currentBitmap, Color.GREEN);
                    tintBitmap = effectProcessor.applyTintEffect(EditorState.currentBitmap, prefs.getInt("case18", 0));
                    contrastBitmap = effectProcessor.applyContrastEffect(EditorState.currentBitmap, prefs.getInt("case6", 0));
                    sepiaBitmap1 = effectProcessor.applySepiaToningEffect(EditorState.currentBitmap, prefs.getInt("case12", 0), 1.5, 0.6, 0.12);
                    meanRemovalBitmap = effectProcessor.applyMeanRemovalEffect(EditorState.currentBitmap);
                    sepiaBitmap2 = effectProcessor.applySepiaToningEffect(EditorState.currentBitmap, prefs.getInt("case14", 0), 1.2, 0.87, 2.1);
                    sepiaBitmap3 = effectProcessor.applySepiaToningEffect(EditorState.currentBitmap, prefs.getInt("case13", 0), 0.88, 2.45, 1.43);
                    greyscaleBitmap = effectProcessor.applyGreyscaleEffect(EditorState.currentBitmap);
                    cyanShadeBitmap = effectProcessor.applyShadingFilter(EditorState.currentBitmap, Color.CYAN);
                    sepiaToningBitmap = EffectProcessor.createSepiaToningEffect(EditorState.currentBitmap, prefs.getInt("case19", 0), 0.7, 0.3, 1.59);
                    boostBitmap = effectProcessor.applyBoostEffect(EditorState.currentBitmap, 3, prefs.getInt("case2", 0));
                    engraveBitmap = effectProcessor.applyEngraveEffect(EditorState.currentBitmap);
                    // The last effect chains three steps: it inverts the brightness result, blurs
                    // that with radius 25, then color-dodges the brightness result over the blur
                    // through ColorDodgeBlend, with the blur as base and the brightness image as
                    // blend.
                    invertedBitmap = Invert(brightnessBitmap);
                    // Reuses the blurredBitmap field; the background view already holds its own
                    // bitmap from the radius 15 blur.
                    blurredBitmap = ImageBlur.fastblur(getApplicationContext(), invertedBitmap, 25);
                    colorDodgeBitmap = ColorDodgeBlend(blurredBitmap, brightnessBitmap);
                    finalEffectBitmap = colorDodgeBitmap;

                    // The order matches effectIcons position for position.
                    effectBitmaps = new Bitmap[]{sourceBitmap, brightnessBitmap, yellowShadeBitmap, greenShadeBitmap, tintBitmap,
                            contrastBitmap, sepiaBitmap1, meanRemovalBitmap, sepiaBitmap2, sepiaBitmap3,
                            greyscaleBitmap, cyanShadeBitmap, sepiaToningBitmap, boostBitmap, engraveBitmap, finalEffectBitmap};
                    // The flag is set only after the array is fully built, and not by a task that a
                    // newer one cancelled. The effect button checks it before opening the strip, so
                    // taps never see a half-filled or stale array.
                    effectsReady = !isCancelled();
                }
            } catch (Exception e) {
            }

            return null;
        }

        /**
         * This runs on the UI thread whether or not the background work succeeded, unless a newer
         * task cancelled this one. Slot 0 is shown, because selectedPosition is reset to 0 before
         * each load.
         */
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Toast.makeText(Edit_Activity.this, effectsReady ? "Now Effect is Loaded.." : "Effects could not be loaded", Toast.LENGTH_SHORT).show();
            // After a failed load there is no set for this photo to display.
            if (effectsReady)
                EffectImage();
        }

    }

    /**
     * Opens FinalScreenActivity with the saved file's absolute path under the extra
     * "final_image_path". savedFile must already have been set by a save; saveImage and the
     * ad-close listeners are the callers.
     */
    public void startIntent() {
        Intent intent = new Intent(appContext, FinalScreenActivity.class);
        intent.putExtra("final_image_path", savedFile.getAbsolutePath());
        startActivity(intent);
    }

}
