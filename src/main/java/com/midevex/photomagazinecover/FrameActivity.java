/*
 * Shows a two-column grid of frame drawables. Tapping a frame stores its index in
 * EditorState.selectedFrame and opens a dialog offering the camera or the gallery. A camera
 * capture is written to Globals.captureFile, while a gallery pick returns a URI. In both cases
 * onActivityResult puts the image URI in EditorState.imageUri, sets fromPickerResult and starts
 * Edit_Activity. Because state passes through static fields, the frame index must be set before
 * the image result arrives.
 */
package com.midevex.photomagazinecover;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;

public class FrameActivity extends AppCompatActivity {

    RecyclerView frameRecycler;
    DrawableAdapter frameAdapter;
    Context context;
    int screenWidth,screenHeight;
    LinearLayout cameraButton,galleryButton;
    /**
     * pickRequestCode (212) tags gallery requests; camera requests use the literal 1888 instead.
     */
    int spareRequestCode = 121,pickRequestCode = 212;
    int selectedFrame = 0;
    /**
     * Static flag set to true each time an image is handed to Edit_Activity; nothing in this class
     * resets it.
     */
    public static boolean fromPickerResult;
    Uri captureUri;
    private int spareCounter = 0;
    /**
     * The grid position becomes EditorState.selectedFrame, so reordering this array changes which frame
     * an index selects.
     */
    int[] frameResources = {
            R.drawable.frame1, R.drawable.frame2, R.drawable.frame3,
            R.drawable.frame4, R.drawable.frame5, R.drawable.frame6,
            R.drawable.frame7, R.drawable.frame8, R.drawable.frame9,
            R.drawable.frame10, R.drawable.frame11, R.drawable.frame12,
            R.drawable.frame13, R.drawable.frame14, R.drawable.frame15,
            R.drawable.frame16, R.drawable.frame17, R.drawable.frame18,
            R.drawable.frame19, R.drawable.frame20
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored and the frame grid stays open.
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == pickRequestCode) {
                    // If the result carries no data intent, this line throws, and the catch below
                    // shows a toast instead.
                    Uri selectedImage = data.getData();
                    // The picked URI travels through EditorState.imageUri, not intent extras.
                    // fromPickerResult is set before Edit_Activity starts.
                    EditorState.imageUri = selectedImage;
                    Intent intent = new Intent(FrameActivity.this, Edit_Activity.class);
                    // If Edit_Activity is already in the task, the activities above it are cleared
                    // and it is reused; the camera path starts it without this flag.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    fromPickerResult = true;
                    startActivity(intent);
                } else if (requestCode == 1888) {
                    if (resultCode == RESULT_OK) {
                        // Marks the image as camera-sourced; the gallery button sets this back to
                        // false. The URI is rebuilt from the file the camera app wrote.
                        EditorState.fromCamera=true;
                        EditorState.imageUri = Uri.fromFile(Globals.captureFile);
                        fromPickerResult = true;
                        Intent intent = new Intent(FrameActivity.this, Edit_Activity.class);
                        startActivity(intent);
                        return;
                    }
                    return;
                }
            } catch (Exception ex) {
                Toast.makeText(this, "The image could not be loaded", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        context=this;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        screenWidth=displayMetrics.widthPixels;
        screenHeight=displayMetrics.heightPixels;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_frame);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        frameRecycler = (RecyclerView)findViewById(R.id.frame_recycler);
        frameRecycler.setHasFixedSize(true);
        frameRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        frameAdapter = new DrawableAdapter(context, frameResources, screenWidth, screenHeight);
        frameRecycler.setAdapter(frameAdapter);

        // The tapped position indexes frameResources, so it is stored as the frame choice before
        // the image source is picked.
        frameRecycler.addOnItemTouchListener(new RecyclerTouchListener(this, frameRecycler, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                EditorState.selectedFrame = position;
                openCameraGallery();
            }
            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }

    public void openCameraGallery()
    {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.opencaremagarllerylayout);

        Window window = dialog.getWindow();
        // Example: on a 1080 px wide screen the dialog is 1080/4*3 = 810 by 432 px, each button is
        // 360 px tall and the close icon is 83 px square.
        window.setLayout(screenWidth/4*3, (int) (screenWidth/2.5));
        window.setBackgroundDrawableResource(R.drawable.dialog_round);

        dialog.show();

        // Outside taps and Back do not close the dialog; only the close icon or one of the choices
        // does.
        dialog.setCancelable(false);

        cameraButton = (LinearLayout) dialog.findViewById(R.id.OpenCamera);
        cameraButton.getLayoutParams().height=screenWidth/3;
        galleryButton = (LinearLayout) dialog.findViewById(R.id.OpenGallery);
        galleryButton.getLayoutParams().height=screenWidth/3;

        ImageView cancelImage=(ImageView)dialog.findViewById(R.id.cancelimagegall);
        cancelImage.getLayoutParams().width=screenWidth/13;
        cancelImage.getLayoutParams().height=screenWidth/13;

        cancelImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cameraButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                // Uses a fixed file name in the external storage root, which is overwritten on
                // each capture. It is kept in Globals.captureFile so onActivityResult can build
                // the URI.
                File captureFolder = new File(Environment.getExternalStorageDirectory()+File.separator);
                Globals.captureFile = new File(captureFolder, "suites.jpg");
                captureUri = Uri.fromFile(Globals.captureFile);
                Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Below API 24 the plain file URI is passed to the camera app directly.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                } else {
                    // From API 24 on, file:// URIs cannot be shared, so go through the FileProvider
                    File photoFile = new File(captureUri.getPath());
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, context.getPackageName()+".provider", photoFile));
                }

                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // If no camera app can handle the intent, nothing starts and the dialog is already
                // gone.
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    startActivityForResult(intent, 1888);
                }
            }
        });
        galleryButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                // Resets the camera flag so Edit_Activity treats the next image as picked from the
                // gallery.
                EditorState.fromCamera=false;
                try {
                    // If no app handles the media picker, startActivityForResult throws and the
                    // fallback opens a GET_CONTENT chooser instead. Both paths report back under
                    // pickRequestCode.
                    startActivityForResult(new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI), pickRequestCode);
                } catch (Exception e) {
                    Intent i = new Intent();
                    i.setType("image/*");
                    i.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(i, "Select Picture"), pickRequestCode);
                }
            }
        });
    }
}
