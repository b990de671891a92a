/*
 * Robolectric tests that drive the photo editor from the app's launch using AppTestSupport
 * helpers: picking a photo, the frame and effect strips, replacing the photo, dragging and
 * pinching it, saving the cover, the rate dialog and the exit dialog. Each test opens the editor
 * with openEditor and, where effects matter, runs the queued effect tasks by hand with
 * runEffectTasks, since they run only then. Assertions read bitmaps from image views and
 * EditorState, the latest toast, the intents the editor started, and the files and media store
 * rows written on save.
 */
package com.midevex.photomagazinecover;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditActivityTest extends AppTestSupport {

    /**
     * Assumes the view holds a BitmapDrawable; any other drawable makes the cast throw.
     */
    static Bitmap bitmapOf(Activity activity, int imageViewId) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(imageViewId)).getDrawable()).getBitmap();
    }

    /** The frame containers rel1..rel21 that are visible. */
    static int visibleContainers(Activity activity) {
        int visible = 0;
        for (int n = 1; n <= 21; n++) {
            // Ids are looked up by name, so rel1 through rel21 must all exist in the editor's
            // layout, or findViewById returns null and the visibility check throws.
            int id = activity.getResources().getIdentifier("rel" + n, "id", activity.getPackageName());
            visible += activity.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return visible;
    }

    /** Saves the cover and returns the path handed to the final screen, or null when none starts. */
    static String save(Edit_Activity editor) {
        // click also idles the main looper, so whatever the save posts has run before the started
        // intent is read.
        click(editor, R.id.savBtn);
        Intent next = shadowOf(editor).getNextStartedActivity();
        // A null intent means the save started nothing, which the rate-dialog test expects on
        // every third online save.
        if (next == null) {
            return null;
        }
        assertEquals(FinalScreenActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("final_image_path");
    }

    /**
     * Takes flat x, y pairs, one per pointer, with pointer ids 0, 1 and so on in order;
     * touch(view, ACTION_MOVE, 10, 20, 110, 20) sends a two-finger move.
     */
    static void touch(View view, int action, float... xy) {
        int pointers = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same and the event is dispatched straight to the given
        // view.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void editorOpensWithBlurredBackgroundMaskedLayersAndLoadsEffects() throws Exception {
        // The picked photo is the 200 by 300 image from openEditor, red on its left half and blue
        // on its right; tile 0 shows the containers numbered 2.
        Edit_Activity editor = openEditor(0);
        Bitmap photo = EditorState.baseBitmap;
        Bitmap below = bitmapOf(editor, R.id.belowimg);
        // edgeX is the last red column, 99 for width 200, so only a blurred background pulls blue
        // in from the right half there.
        int edgeX = photo.getWidth() / 2 - 1, middleY = photo.getHeight() / 2;
        assertEquals(photo.getWidth(), below.getWidth());
        assertTrue("blue bleeds over the edge", Color.blue(below.getPixel(edgeX, middleY)) > Color.blue(photo.getPixel(edgeX, middleY)) + 20);

        assertEquals(1, visibleContainers(editor));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.frmimg2).getVisibility());
        Bitmap front = bitmapOf(editor, R.id.image2);
        assertSame(EditorState.currentBitmap, front);
        // Transparent at the corner yet opaque inside the frame shows the photo was cut to the
        // frame's shape, not just drawn beneath it.
        assertEquals(0, Color.alpha(front.getPixel(5, 5)));
        assertEquals(255, Color.alpha(front.getPixel(60, 114)));
        assertTrue("the photo's red half", Color.red(front.getPixel(40, 114)) > 150);
        Bitmap back = bitmapOf(editor, R.id.backimage2);
        assertSame(EditorState.backBitmap, back);
        assertEquals(0, Color.alpha(back.getPixel(0, 0)));
        assertEquals(255, Color.alpha(back.getPixel(15, 20)));

        // Effects run on the hand-run executor, so the loaded toast appears only after
        // runEffectTasks.
        assertNotEquals("Now Effect is Loaded..", ShadowToast.getTextOfLatestToast());
        runEffectTasks();
        assertEquals("Now Effect is Loaded..", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.effectsReady);
    }

    @Test
    public void frameStripTogglesAndATapSwitchesTheFrameAndRemasksThePhoto() throws Exception {
        Edit_Activity editor = openEditor(0);
        runEffectTasks();
        View strip = editor.findViewById(R.id.galrel);
        click(editor, R.id.frameBtn);
        assertEquals(View.VISIBLE, strip.getVisibility());
        RecyclerView tiles = (RecyclerView) editor.findViewById(R.id.galery);
        assertEquals(20, tiles.getAdapter().getItemCount());

        // Tile 4 shows container rel6 and masks the photo anew there; the old frame's effects are
        // dropped until the tasks run again, after which effect 0 is the new masked photo itself.
        tapItem(tiles, 4);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.rel6).getVisibility());
        assertEquals(1, visibleContainers(editor));
        assertSame(EditorState.currentBitmap, bitmapOf(editor, R.id.image6));
        assertFalse("effects of the old frame", editor.effectsReady);
        runEffectTasks();
        assertSame(EditorState.currentBitmap, editor.effectBitmaps[0]);

        click(editor, R.id.frameBtn);
        assertEquals(View.INVISIBLE, strip.getVisibility());
    }

    @Test
    public void effectStripWaitsForTheEffectsThenPutsTheTappedEffectInThePhotoSlot() throws Exception {
        Edit_Activity editor = openEditor(0);
        View strip = editor.findViewById(R.id.galrel);
        click(editor, R.id.effectBtn);
        // Before the tasks run, the effect button only toasts and leaves the strip hidden.
        assertEquals("Wait Effect is Loading.....", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, strip.getVisibility());

        runEffectTasks();
        click(editor, R.id.effectBtn);
        assertEquals(View.VISIBLE, strip.getVisibility());
        RecyclerView tiles = (RecyclerView) editor.findViewById(R.id.galery);
        assertEquals(editor.effectBitmaps.length, tiles.getAdapter().getItemCount());
        tapItem(tiles, 5);
        // Tapping effect tile 5 puts that very bitmap object into image2.
        assertSame(editor.effectBitmaps[5], bitmapOf(editor, R.id.image2));

        // Pairwise sameAs checks fail if any two effects produce identical pixels, including an
        // effect that changes nothing.
        for (int i = 0; i < editor.effectBitmaps.length; i++) {
            for (int j = i + 1; j < editor.effectBitmaps.length; j++) {
                assertFalse("effects " + i + " and " + j, editor.effectBitmaps[i].sameAs(editor.effectBitmaps[j]));
            }
        }
        click(editor, R.id.effectBtn);
        assertEquals(View.INVISIBLE, strip.getVisibility());
    }

    @Test
    public void aNewPhotoFromGalleryOrCameraReplacesThePhotoAndRecomputesEffects() throws Exception {
        // Opening with tile 2 and then switching to tile 4 checks that a new photo keeps the frame
        // picked in the strip, not the one chosen at launch.
        Edit_Activity editor = openEditor(2);
        runEffectTasks();
        Bitmap first = EditorState.currentBitmap;
        click(editor, R.id.frameBtn);
        tapItem((RecyclerView) editor.findViewById(R.id.galery), 4);
        runEffectTasks();

        click(editor, R.id.galleryBtn);
        clickInDialog(R.id.OpenGallery);
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The second photo is 300 by 200 against the first's 200 by 300, so a background left over
        // from the first photo would show in the blurred width.
        Uri second = MediaStoreProvider.add(writePhoto("second.jpg", 300, 200));
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(second));
        assertEquals(second, EditorState.imageUri);
        assertNotSame(first, EditorState.currentBitmap);
        assertSame("the frame picked in the strip", EditorState.currentBitmap, bitmapOf(editor, R.id.image6));
        assertEquals("blurred anew", EditorState.baseBitmap.getWidth(), bitmapOf(editor, R.id.belowimg).getWidth());
        assertFalse(editor.effectsReady);
        runEffectTasks();
        assertTrue(editor.effectsReady);
        assertSame(EditorState.currentBitmap, editor.effectBitmaps[0]);

        // Registers a camera activity so the capture intent resolves; the test writes the photo
        // file itself and delivers a result with no data, so the editor must read that file and
        // hold a file Uri for it.
        installActivity(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), "com.example.camera", "Camera");
        click(editor, R.id.galleryBtn);
        clickInDialog(R.id.OpenCamera);
        Intent capture = shadowOf(editor).getNextStartedActivity();
        File taken = writePhoto("suites.jpg", 240, 320);
        shadowOf(editor).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(EditorState.fromCamera);
        assertEquals(Uri.fromFile(taken), EditorState.imageUri);
        assertEquals(240, EditorState.baseBitmap.getWidth());
    }

    @Test
    public void dragMovesAndPinchScalesThePhotoAsTheSavedCoverShows() throws Exception {
        Edit_Activity editor = openEditor(0);
        runEffectTasks();
        // The cover saved before any gesture is the baseline the final save must differ from.
        Bitmap before = BitmapFactory.decodeFile(save(editor));
        View main = editor.findViewById(R.id.mainrel);
        View frame = editor.findViewById(R.id.rel2);
        float x = frame.getLeft() + 40, y = frame.getTop() + 50;
        ImageView photo = (ImageView) editor.findViewById(R.id.image2);

        // Touches go to mainrel, and the start matrix is read after the down event, since the
        // first touch can replace the photo's matrix.
        touch(main, MotionEvent.ACTION_DOWN, x, y);
        float[] start = new float[9];
        photo.getImageMatrix().getValues(start);
        touch(main, MotionEvent.ACTION_MOVE, x + 30, y + 20);
        touch(main, MotionEvent.ACTION_UP, x + 30, y + 20);
        float[] moved = new float[9];
        photo.getImageMatrix().getValues(moved);
        // A drag of 30 by 20 shifts the translation by exactly those amounts.
        assertEquals(start[Matrix.MTRANS_X] + 30, moved[Matrix.MTRANS_X], 0.01);
        assertEquals(start[Matrix.MTRANS_Y] + 20, moved[Matrix.MTRANS_Y], 0.01);

        touch(main, MotionEvent.ACTION_DOWN, x, y);
        // The second finger goes down at pointer index 1, 100 pixels right of the first; moving it
        // to 200 pixels away makes the scale 200 / 100 = 2.
        touch(main, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x + 100, y);
        touch(main, MotionEvent.ACTION_MOVE, x, y, x + 200, y);
        float[] zoomed = new float[9];
        photo.getImageMatrix().getValues(zoomed);
        assertEquals(moved[Matrix.MSCALE_X] * 2, zoomed[Matrix.MSCALE_X], 0.01);

        // The same save after the drag and pinch must give different pixels.
        Bitmap after = BitmapFactory.decodeFile(save(editor));
        assertFalse(before.sameAs(after));
    }

    @Test
    public void touchOnTheMainLayoutClosesTheStripAndResetsTheButtons() throws Exception {
        Edit_Activity editor = openEditor(0);
        click(editor, R.id.frameBtn);
        TextView frameLabel = (TextView) editor.findViewById(R.id.txtFrame);
        // R.color.txtColor is the label's plain colour, and after the frame button the label has
        // another.
        int plain = editor.getResources().getColor(R.color.txtColor);
        assertNotEquals(plain, frameLabel.getCurrentTextColor());

        // A tap at (5, 5) of mainrel closes the strip, restores the label's colour and sets
        // currentMode to the empty string.
        tap(editor.findViewById(R.id.mainrel), 5, 5);
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.galrel).getVisibility());
        assertEquals(plain, frameLabel.getCurrentTextColor());
        assertEquals("", editor.currentMode);
    }

    @Test
    public void saveWritesTheCoverJpegRegistersItAndOpensTheFinalScreen() throws Exception {
        Edit_Activity editor = openEditor(0);
        runEffectTasks();
        String path = save(editor);
        File saved = new File(path);
        assertEquals("Photo Magazine Cover", saved.getParentFile().getName());
        // The name must be Image-, six digits, an underscore, six digits, then .jpg.
        assertTrue(saved.getName(), saved.getName().matches("Image-\\d{6}_\\d{6}\\.jpg"));
        assertEquals("Images saved Sucessfully", ShadowToast.getTextOfLatestToast());
        // The test provider's insert records each saved path, so this shows the file was added to
        // the media store.
        assertTrue(MediaStoreProvider.paths.contains(path));

        Bitmap cover = BitmapFactory.decodeFile(path);
        View main = editor.findViewById(R.id.mainrel);
        assertEquals(main.getWidth(), cover.getWidth());
        int border = cover.getPixel(30, 30);
        // Pixel (30, 30) lies on the first frame's border, which must read strongly red.
        assertTrue("frame1's red border", Color.red(border) > 140 && Color.green(border) < 70);
    }

    @Test
    public void everyThirdOnlineSaveShowsTheRateDialogWhoseChoicesWork() throws Exception {
        Edit_Activity editor = openEditor(0);
        // Each choice gets its own run of three saves: two open the final screen, the third starts
        // nothing and shows the rate dialog.
        int[] choices = {R.id.tvNeverShow, R.id.ivRateUs, R.id.tvWillDoLater, R.id.ivClose};
        for (int choice : choices) {
            assertNotNull(save(editor));
            assertNotNull(save(editor));
            assertNull(save(editor));
            assertTrue(latestDialog().isShowing());
            clickInDialog(choice);
            assertFalse(latestDialog().isShowing());
            Intent started = shadowOf(editor).getNextStartedActivity();
            // Only the rate button starts an activity, a market view of the app's own package; the
            // other three only dismiss the dialog.
            if (choice == R.id.ivRateUs) {
                assertEquals(Intent.ACTION_VIEW, started.getAction());
                assertEquals(Uri.parse("market://details?id=com.midevex.photomagazinecover"), started.getData());
            } else {
                assertNull(started);
            }
        }
        // The dialog still showed after tvNeverShow was chosen in the first round, and the
        // never_show flag is checked only at the end.
        assertTrue(editor.getSharedPreferences(editor.getPackageName(), 0).getBoolean("never_show", false));
    }

    @Test
    public void offlineEverySaveOpensTheFinalScreen() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network ConnectionDetector reports offline, and then no save is held back
        // for the rate dialog.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Edit_Activity editor = openEditor(0);
        for (int i = 0; i < 3; i++) {
            assertNotNull(save(editor));
        }
    }

    @Test
    public void backAsksToExitWhereCancelStaysAndExitFinishes() throws Exception {
        Edit_Activity editor = openEditor(0);
        // onBackPressed is called directly; Cancel must dismiss the dialog without finishing, and
        // Exit must finish the editor.
        editor.onBackPressed();
        assertEquals("Do you want to exit?", ((TextView) latestDialog().findViewById(R.id.txt_title)).getText().toString());
        clickInDialog(R.id.btn_cancel);
        assertFalse(latestDialog().isShowing());
        assertFalse(editor.isFinishing());

        editor.onBackPressed();
        clickInDialog(R.id.btn_exit);
        assertTrue(editor.isFinishing());
    }
}
