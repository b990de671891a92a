package com.midevex.photomagazinecover;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The more-apps bookkeeping the final screen calls. Nothing starts it as a screen.
 */
public class MainActivity {
    /** Every feed app seen so far. */
    public static ArrayList<MoreApp> moreApps = new ArrayList<>();
    /** Packages already put in the current result of loadUndowloadedApp. */
    public static ArrayList<String> shownApps = new ArrayList<>();

    /** The package names installed on the device. */
    public static List<String> getInstalledApps(Context context) {
        List<String> packages = new ArrayList<>();
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            packages.add(info.packageName);
        }
        return packages;
    }

    /** The apps of the list whose package is not installed, each package once. */
    public static ArrayList<MoreApp> loadUndowloadedApp(List<MoreApp> apps) {
        ArrayList<MoreApp> notInstalled = new ArrayList<>();
        for (MoreApp app : apps) {
            String packageName = Uri.parse(app.getAppUrl()).getQueryParameter("id");
            if (!Globals.installedApps.contains(packageName) && !shownApps.contains(packageName)) {
                shownApps.add(packageName);
                notInstalled.add(app);
            }
        }
        return notInstalled;
    }
}
