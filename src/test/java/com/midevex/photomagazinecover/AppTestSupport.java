package com.midevex.photomagazinecover;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up for the app's Robolectric tests: a media store that serves picked photos and
 * records saved ones, a hand-run executor for the editor's effect task, cleared static state, and
 * helpers that touch views as a person would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    /** The effect tasks the editor started and that have not run yet. */
    final List<Runnable> pendingTasks = new ArrayList<>();

    @Before
    public void setUpApp() throws Exception {
        EditorState.imageUri = null;
        EditorState.selectedFrame = 0;
        EditorState.fromCamera = false;
        EditorState.baseBitmap = EditorState.currentBitmap = EditorState.backBitmap = null;
        Globals.loadedApps = new ArrayList<>();
        Globals.installedApps.clear();
        MainActivity.moreApps.clear();
        MainActivity.shownApps.clear();
        AlbumsActivity.imagePaths.clear();
        MediaStoreProvider.paths.clear();
        ((Map<?, ?>) staticField(FileProvider.class, "sCache")).clear();
        ShadowPausedAsyncTask.overrideExecutor(pendingTasks::add);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDownGlide() throws Exception {
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    static Object staticField(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /** Runs the main looper's due work and a little of its time, as frames and posts need. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the effect tasks the editor started, then delivers their results. */
    void runEffectTasks() {
        while (!pendingTasks.isEmpty()) {
            pendingTasks.remove(0).run();
        }
        idle();
    }

    /** A JPEG on external storage whose left half is red and right half blue, shading down. */
    static File writePhoto(String name, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int shade = 80 + 150 * y / height;
                bitmap.setPixel(x, y, x < width / 2 ? Color.rgb(shade, 40, 60) : Color.rgb(30, 90, shade));
            }
        }
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** Taps a point of a view, in its own coordinates, with one finger. */
    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Taps the item at the given adapter position of a laid-out RecyclerView. */
    static void tapItem(RecyclerView recyclerView, int position) {
        recyclerView.scrollToPosition(position);
        idle();
        View item = recyclerView.getLayoutManager().findViewByPosition(position);
        tap(recyclerView, item.getLeft() + item.getWidth() / 2f, item.getTop() + item.getHeight() / 2f);
    }

    /** Clicks the toolbar's navigation (back arrow) button. */
    static void clickNavigation(ViewGroup toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    /** Starts the manifest's launcher activity, as a person tapping the app's icon does. */
    static Activity launchApp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
        idle();
        return activity;
    }

    /** From the app's start: taps frame tile N, picks a photo from the gallery and opens the editor. */
    Edit_Activity openEditor(int tile) throws Exception {
        FrameActivity frames = (FrameActivity) launchApp();
        tapItem((RecyclerView) frames.findViewById(R.id.frame_recycler), tile);
        clickInDialog(R.id.OpenGallery);
        Intent pick = shadowOf(frames).getNextStartedActivity();
        Uri picked = MediaStoreProvider.add(writePhoto("picked.jpg", 200, 300));
        shadowOf(frames).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        return startNext(frames, Edit_Activity.class);
    }

    /** Makes an installed app whose activity answers the given intent. */
    static void installActivity(Intent intent, String packageName, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.nonLocalizedLabel = label;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a view of the activity and lets the screen settle. */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Clicks a view of the latest dialog and lets the screen settle. */
    static void clickInDialog(int id) {
        latestDialog().findViewById(id).performClick();
        idle();
    }

    /** Starts the activity that the given one started last, with that intent. */
    static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        T started = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return started;
    }

    /**
     * The gallery and the media store, played by the test: rows are files on disk, id n is the
     * n-th file. It serves a picked photo's path and bytes and records the images that are added.
     */
    public static class MediaStoreProvider extends ContentProvider {
        static final List<String> paths = new ArrayList<>();

        static Uri add(File file) {
            paths.add(file.getPath());
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, paths.size());
        }

        private static File file(Uri uri) {
            return new File(paths.get((int) ContentUris.parseId(uri) - 1));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{file(uri).getPath()});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return add(new File(values.getAsString(MediaStore.Images.Media.DATA)));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
