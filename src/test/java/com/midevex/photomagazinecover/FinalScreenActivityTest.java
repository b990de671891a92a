/*
 * Drives the screen reached after saving in the editor: its share grid and share intents, deleting
 * the saved image, and the banner and "more apps" grid fed from Globals.loadedApps. Each test
 * walks the real path from launch through a gallery photo, the editor and its save button, then
 * inspects the started activity through Robolectric shadows. The last test calls
 * MainActivity.loadUndowloadedApp directly. That method filters a list against
 * Globals.installedApps and remembers what it returned in MainActivity.shownApps.
 */
package com.midevex.photomagazinecover;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FinalScreenActivityTest extends AppTestSupport {

    /** From the app's start: frame, gallery photo, editor, save. */
    FinalScreenActivity openFinalScreen() throws Exception {
        // Frame 0 and a gallery photo get the editor to a state where saving writes a file, and
        // that file's path becomes the final screen's imagePath.
        Edit_Activity editor = openEditor(0);
        click(editor, R.id.savBtn);
        return startNext(editor, FinalScreenActivity.class);
    }

    static String storeUrl(String packageName) {
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }

    /**
     * Reduces a list to its app names, so checks on order and membership read as plain string
     * lists.
     */
    static List<String> names(List<MoreApp> apps) {
        List<String> names = new ArrayList<>();
        for (MoreApp app : apps) {
            names.add(app.getAppName());
        }
        return names;
    }

    /**
     * Five share targets are installed, but the grid shows only Pinterest, Facebook and WhatsApp,
     * in that order, followed by a fixed "More" tile. Twitter and Instagram are left out even
     * though they are installed.
     */
    @Test
    public void finalScreenShowsTheSavedImageAndSharesItThroughTheProvider() throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*");
        installActivity(send, "com.example.twitter", "Twitter");
        installActivity(send, "com.example.whatsapp", "WhatsApp");
        installActivity(send, "com.example.facebook", "Facebook");
        installActivity(send, "com.example.instagram", "Instagram");
        installActivity(send, "com.example.pinterest", "Pinterest");
        FinalScreenActivity screen = openFinalScreen();
        assertNotNull(((ImageView) screen.findViewById(R.id.saved_image)).getDrawable());

        GridView grid = (GridView) screen.findViewById(R.id.share_grid);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            shown.add(((TextView) grid.getChildAt(i).findViewById(R.id.appnametv)).getText().toString());
        }
        assertEquals(Arrays.asList("Pinterest", "Facebook", "WhatsApp", "More"), shown);
        TextView facebook = (TextView) grid.getChildAt(1).findViewById(R.id.appnametv);
        assertEquals(Color.parseColor("#3B5998"), facebook.getCurrentTextColor());

        // Tapping Facebook must wrap an ACTION_SEND aimed at that package in a chooser. The image
        // goes out as a content Uri of the app's own file provider, under the "Photo Magazine
        // Cover" folder.
        grid.getChildAt(1).findViewById(R.id.shareicon).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.example.facebook", share.getPackage());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.midevex.photomagazinecover.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/Photo Magazine Cover/" + new File(screen.imagePath).getName()));

        // The "More" tile sends the same stream Uri, but with no package, so every share target
        // can answer it.
        grid.getChildAt(3).findViewById(R.id.shareicon).performClick();
        Intent more = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNull(more.getPackage());
        assertEquals(stream, more.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteAsksFirstThenYesDeletesRescansAndFinishes() throws Exception {
        FinalScreenActivity screen = openFinalScreen();
        File saved = new File(screen.imagePath);
        // The path is registered with AlbumsActivity first, so the final imagePaths check shows
        // that deleting removes it.
        AlbumsActivity.update(screen.imagePath, false);

        // Cancel in the confirmation dialog must leave both the file and the screen alone. Only
        // the second pass, which answers yes, deletes.
        shadowOf(screen).clickMenuItem(R.id.delete);
        assertEquals("Do you want Delete?", ((TextView) latestDialog().findViewById(R.id.txt_title)).getText().toString());
        clickInDialog(R.id.btn_cancel);
        assertTrue(saved.exists());
        assertFalse(screen.isFinishing());

        shadowOf(screen).clickMenuItem(R.id.delete);
        clickInDialog(R.id.btn_exit);
        assertFalse(saved.exists());
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
        assertFalse(AlbumsActivity.imagePaths.contains(screen.imagePath));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void onlineTheBannerAndMoreAppsGridShowAndAnInstalledAppLeavesIt() throws Exception {
        String icon = "android.resource://com.midevex.photomagazinecover/drawable/ic_launcher";
        // Two apps are placed in the shared list before the screen opens, so the banner, the label
        // and the grid all take their online branch.
        Globals.loadedApps.add(new MoreApp("Star Notes", storeUrl("com.example.notes"), icon));
        Globals.loadedApps.add(new MoreApp("Sky Maps", storeUrl("com.example.maps"), icon));
        FinalScreenActivity screen = openFinalScreen();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.banner_lay_shareLayout).getVisibility());
        assertEquals(1, ((FrameLayout) screen.findViewById(R.id.bannerShare)).getChildCount());
        assertEquals("More Apps [Ads]:-", ((TextView) screen.findViewById(R.id.moreappstext)).getText().toString());

        // The grid is filled only after a delay, so the looper is run forward a second before the
        // adapter is read.
        shadowOf(screen.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.appgrid);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertTrue("label on screen", screen.findViewById(R.id.moreappstext).getHeight() > 0);
        assertTrue("grid on screen", grid.getHeight() > 0);
        View first = grid.getLayoutManager().findViewByPosition(0);
        assertEquals("Star Notes", ((TextView) first.findViewById(R.id.tv_cache_name)).getText().toString());

        tapItem(grid, 0);
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse(storeUrl("com.example.notes")), store.getData());
        assertNull("opened once", shadowOf(screen).getNextStartedActivity());
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        // The store visit is simulated by installing the package and then delivering the result.
        // On return the screen has to drop the now-installed app from Globals.loadedApps and from
        // the adapter.
        shadowOf(screen.getPackageManager()).installPackage(notes);
        shadowOf(screen).receiveResult(store, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("Sky Maps"), names(Globals.loadedApps));
        assertEquals(1, grid.getAdapter().getItemCount());

        shadowOf(screen.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Sky Maps is opened but never installed, so it stays in the list.
        tapItem(grid, 0);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("Sky Maps"), names(Globals.loadedApps));
    }

    @Test
    public void theMoreAppsGridWaitsForTheAppsStillLoading() throws Exception {
        // A null list stands for apps still loading. The grid must stay without an adapter until a
        // list appears, and must then pick it up within a further second.
        Globals.loadedApps = null;
        FinalScreenActivity screen = openFinalScreen();
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.appgrid);
        shadowOf(screen.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(grid.getAdapter());

        Globals.loadedApps = new ArrayList<>(Arrays.asList(new MoreApp("Sky Maps", storeUrl("com.example.maps"), "")));
        shadowOf(screen.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void notInstalledAppsAreKeptOnceAcrossRepeatedReturns() {
        MoreApp notes = new MoreApp("Star Notes", storeUrl("com.example.notes"), "");
        MoreApp maps = new MoreApp("Sky Maps", storeUrl("com.example.maps"), "");
        MoreApp mapsAgain = new MoreApp("Sky Maps", storeUrl("com.example.maps"), "");
        // Star Notes counts as installed. Sky Maps appears three times, once as a separate but
        // equal object, and it comes back only once.
        Globals.installedApps = new ArrayList<>(Arrays.asList("com.example.notes"));
        List<MoreApp> seen = Arrays.asList(notes, maps, mapsAgain, maps);

        assertEquals(Arrays.asList("Sky Maps"), names(MainActivity.loadUndowloadedApp(seen)));
        MainActivity.shownApps.clear();
        assertEquals(Arrays.asList("Sky Maps"), names(MainActivity.loadUndowloadedApp(seen)));
        // Without clearing shownApps, a repeat call returns nothing, because each app is handed
        // out only once until the set is cleared.
        assertTrue("already shown in this result", MainActivity.loadUndowloadedApp(seen).isEmpty());

        Globals.installedApps = new ArrayList<>();
        MainActivity.shownApps.clear();
        // With nothing installed and shownApps cleared, both apps come back in input order.
        assertEquals(Arrays.asList("Star Notes", "Sky Maps"), names(MainActivity.loadUndowloadedApp(seen)));
    }
}
