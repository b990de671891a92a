/*
 * Walks the launcher's frame picker. It checks a two-column grid of twenty frame tiles and that
 * tapping a tile records the frame in EditorState and opens a gallery-or-camera dialog. Either
 * source then leads into Edit_Activity, which shows the photo in that frame's layout. The gallery
 * path reads the returned Uri. The camera path reads a file the app named in advance through its
 * file provider, kept in Globals.captureFile.
 */
package com.midevex.photomagazinecover;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FrameActivityTest extends AppTestSupport {

    @Test
    public void launcherShowsTwentyFramesInTwoColumnsAndBackFinishes() throws Exception {
        FrameActivity frames = (FrameActivity) launchApp();
        RecyclerView grid = (RecyclerView) frames.findViewById(R.id.frame_recycler);
        // The first two tiles share a top edge, and the second lies to the right, which is what
        // shows the grid has two columns.
        assertEquals(20, grid.getAdapter().getItemCount());
        View first = grid.getLayoutManager().findViewByPosition(0);
        View second = grid.getLayoutManager().findViewByPosition(1);
        assertEquals(first.getTop(), second.getTop());
        assertTrue(second.getLeft() > first.getLeft());
        assertNotNull(((ImageView) first.findViewById(R.id.image1)).getDrawable());

        // The toolbar's navigation button acts as back and closes the launcher.
        clickNavigation((ViewGroup) frames.findViewById(R.id.toolbar_frame));
        assertTrue(frames.isFinishing());
    }

    @Test
    public void tappingATileStoresItsFrameAndOpensTheDialogThatCancelCloses() throws Exception {
        FrameActivity frames = (FrameActivity) launchApp();
        tapItem((RecyclerView) frames.findViewById(R.id.frame_recycler), 3);
        // The frame index is stored as soon as the tile is tapped, before any photo is chosen.
        assertEquals(3, EditorState.selectedFrame);
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());

        clickInDialog(R.id.cancelimagegall);
        assertFalse(dialog.isShowing());
        // Closing the dialog with cancel must not start any picker.
        assertNull(shadowOf(frames).getNextStartedActivity());
    }

    @Test
    public void galleryPickOpensTheEditorWithThePhotoInTheChosenFrame() throws Exception {
        FrameActivity frames = (FrameActivity) launchApp();
        tapItem((RecyclerView) frames.findViewById(R.id.frame_recycler), 3);
        clickInDialog(R.id.OpenGallery);
        Intent pick = shadowOf(frames).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        // A cancelled pick must not open the editor.
        shadowOf(frames).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(frames).getNextStartedActivity());

        // The photo is written to disk and registered with the test media store. The shadowed
        // MediaStore bitmap read then decodes it instead of returning a blank image.
        Uri picked = MediaStoreProvider.add(writePhoto("picked.jpg", 200, 300));
        shadowOf(frames).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Edit_Activity editor = startNext(frames, Edit_Activity.class);
        assertEquals(picked, EditorState.imageUri);
        // Frame 3 shows its photo in the rel5/image5 pair. The camera test below expects frame 0
        // in rel2/image2.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.rel5).getVisibility());
        assertNotNull(((ImageView) editor.findViewById(R.id.image5)).getDrawable());
    }

    @Test
    public void cameraWritesToTheProviderUriAndItsPhotoOpensTheEditor() throws Exception {
        FrameActivity frames = (FrameActivity) launchApp();
        RecyclerView grid = (RecyclerView) frames.findViewById(R.id.frame_recycler);
        tapItem(grid, 0);
        clickInDialog(R.id.OpenCamera);
        // With no app able to capture an image, tapping the camera option must start nothing.
        assertNull("no camera app, nothing starts", shadowOf(frames).getNextStartedActivity());

        installActivity(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), "com.example.camera", "Camera");
        tapItem(grid, 0);
        clickInDialog(R.id.OpenCamera);
        Intent capture = shadowOf(frames).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals("com.midevex.photomagazinecover.provider", output.getAuthority());
        // The camera is asked to write to a content Uri from the app's own provider whose path
        // ends in suites.jpg. Writing that file stands for the camera saving its shot.
        assertTrue(output.getPath().endsWith("/suites.jpg"));

        writePhoto("suites.jpg", 240, 320);
        // The result carries no data, so the editor has to take the photo from
        // Globals.captureFile, and it marks the source as the camera.
        shadowOf(frames).receiveResult(capture, Activity.RESULT_OK, null);
        Edit_Activity editor = startNext(frames, Edit_Activity.class);
        assertTrue(EditorState.fromCamera);
        assertEquals(Uri.fromFile(Globals.captureFile), EditorState.imageUri);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.rel2).getVisibility());
        assertNotNull(((ImageView) editor.findViewById(R.id.image2)).getDrawable());
    }
}
