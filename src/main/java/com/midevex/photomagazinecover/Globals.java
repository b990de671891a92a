package com.midevex.photomagazinecover;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * App-wide lists: the more-apps feed the final screen shows, the share apps it prefers (the last
 * name is "More") with one text colour each, the packages installed, and the camera's file.
 */
public class Globals {
    public static ArrayList<MoreApp> loadedApps = new ArrayList<>();
    public static List<String> appNames = Arrays.asList(
            "Pinterest", "Facebook", "LinkedIn", "WhatsApp", "Instagram", "Google+", "More");
    public static List<String> appColors = Arrays.asList(
            "#BD081C", "#3B5998", "#0077B5", "#128C7E", "#C13584", "#DD4B39", "#424242");
    public static List<String> installedApps = new ArrayList<>();
    public static File captureFile;
}
