/*
 * Shows a finished image whose file path arrives as the "final_image_path" extra, and lets the
 * user share it, delete it, or open promoted apps when online. onCreate decodes and sizes the
 * preview. It then builds the share grid from installed apps that accept an image ACTION_SEND and
 * whose labels start with one of Globals.appNames except the last; at most three are kept,
 * followed by a "More" tile. It also starts a one-second poll that attaches the app grid once
 * Globals.loadedApps exists. That grid reads Globals.loadedApps directly, and onActivityResult
 * rebuilds that list. Sharing and deleting both act on imagePath.
 */
package com.midevex.photomagazinecover;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FinalScreenActivity extends AppCompatActivity {
    RecyclerView appGrid;
    AppGridAdapter appGridAdapter;
    String[] shareNames = {"Pinterest", "Facebook", "LinkedIn", "WhatsApp", "Instagram", "Google+", "More"};
    TextView moreAppsText, shareToAppsText;
    ConnectionDetector networkChecker;
    /**
     * Checked once in onCreate; the banner, the app-grid label and adsCheckTask all use this
     * snapshot rather than checking again.
     */
    boolean isConnected;
    /**
     * Both are set to the full display size in onCreate; app-grid cell sizes and the delete dialog
     * width are derived from contentWidth.
     */
    int contentWidth, contentHeight;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Holds up to three matched share targets followed by the "More" entry; ShareAdapter treats
     * the last item as "More".
     */
    ArrayList<AppInfo> shareTargets = new ArrayList<>();
    GridView shareGrid;
    Bitmap bitmap;
    Toolbar toolbar;
    /**
     * Filled with every entry of Globals.appNames except the final one.
     */
    List<String> preferredAppNames = new ArrayList<>();
    List<Integer> resourceIds = new ArrayList<>();
    RelativeLayout imageLayout;
    ImageView savedImageView;
    int displayWidth, displayHeight;
    String imagePath;
    /**
     * Created while the activity is constructed, so it posts to that thread's looper, and
     * adsCheckTask can touch views.
     */
    Handler handler=new Handler();
    public Context appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finalscreen);

        networkChecker = new ConnectionDetector(FinalScreenActivity.this);
        // Offline means no banner is loaded and the app grid is never attached, because
        // adsCheckTask also requires isConnected.
        isConnected = networkChecker.isConnectingToInternet();
        if(isConnected){
            loadBannerAd();
        }

        imageLayout = (RelativeLayout) findViewById(R.id.image_layout);
        savedImageView = (ImageView) findViewById(R.id.saved_image);

        shareToAppsText = (TextView) findViewById(R.id.share_to_apps_text);

        // This activity; onActivityResult and the share-target icon loading read it.
        appContext = FinalScreenActivity.this;

        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        prefsEditor = prefs.edit();
        shareGrid = (GridView) findViewById(R.id.share_grid);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Spannable titleSpannable = new SpannableStringBuilder(getResources().getString(R.string.share));
        getSupportActionBar().setTitle(titleSpannable);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 3;
        // The launching intent must carry extras with this key, because getExtras() returns null
        // when there are none. Sharing and deleting both use this path later.
        imagePath = getIntent().getExtras().getString("final_image_path");
        // Decoded at full size; if the file cannot be decoded, the result is null and the preview
        // stays empty.
        bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap != null) {
            savedImageView.setImageBitmap(bitmap);
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        displayWidth = displayMetrics.widthPixels;
        displayHeight = displayMetrics.heightPixels;

        contentWidth = displayWidth;
        contentHeight = displayHeight;

        appGrid = (RecyclerView)findViewById(R.id.appgrid);
        appGrid.setHasFixedSize(true);
        appGrid.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        moreAppsText = (TextView) findViewById(R.id.moreappstext);
        if (isConnected) {
            moreAppsText.setText("More Apps [Ads]:-");
            appGrid.setVisibility(View.VISIBLE);
        }

        // The first check runs one second after creation; adsCheckTask reposts itself from there.
        handler.postDelayed(adsCheckTask, 1000);

        Log.e("apps",""+(Globals.loadedApps == null ? "not loaded" : Globals.loadedApps.size())+"********");

        // Example: on a 1080x1920 display the preview area is 1920/2.2 = 872 px tall and the image
        // is 1080/1.8 = 600 px wide.
        imageLayout.getLayoutParams().height = (int) (displayHeight / 2.2);
        savedImageView.getLayoutParams().width = (int) (displayWidth / 1.8);

        if (bitmap != null) {
            savedImageView.setImageBitmap(bitmap);
        }

        // The size()-1 bound drops the last name, so a list with one or zero names copies nothing.
        for (int i = 0; i < Globals.appNames.size()-1; i++) {
            preferredAppNames.add(Globals.appNames.get(i));
        }

        // This intent is only a probe to ask the package manager which activities accept an image
        // share; it is never started.
        Intent sendIntent=new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);

        // Points at a bundled drawable; queryIntentActivities matches on action and type, so this
        // URI only fills the stream extra.
        Uri imageUri=Uri.parse("android.resource://"+getApplicationContext().getPackageName()+"/drawable/nscrollimage1");

        sendIntent.setType("image/*");
        sendIntent.putExtra(Intent.EXTRA_STREAM,imageUri);
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(sendIntent, 0);

        // Pick up to three installed share targets matching the preferred app names
        for (int j=0;j<preferredAppNames.size();j++){
            // Targets follow the order of preferredAppNames. One name can match several share
            // activities, and each match is added until three are held.
            for(ResolveInfo info : activities){
                // The match is a case-insensitive prefix test on the activity's visible label, not
                // on its package name.
                if(info.activityInfo.loadLabel(getPackageManager()).toString().toLowerCase().startsWith(preferredAppNames.get(j).toLowerCase())){
                    AppInfo app = new AppInfo();
                    app.setAppName(info.activityInfo.loadLabel(packageManager).toString());
                    app.setPackName(info.activityInfo.packageName);
                    app.setIcon(info.activityInfo.loadIcon(appContext.getPackageManager()));
                    // The break leaves only the inner loop, but once three targets are held every
                    // later match hits it again, so the grid shows at most three apps plus "More".
                    if(shareTargets.size() >= 3){
                        break;
                    } else {
                        shareTargets.add(app);
                    }
                }
            }
        }

        // "More" has no package name; ShareAdapter recognizes it by its last position, not by its
        // name.
        AppInfo app = new AppInfo();
        app.setAppName("More");
        app.setIcon(getResources().getDrawable(R.drawable.sharemore));
        shareTargets.add(app);

        ShareAdapter shareGridAdapter = new ShareAdapter(getApplicationContext(), shareTargets);
        shareGrid.setAdapter(shareGridAdapter);

        appGrid.addOnItemTouchListener(new RecyclerTouchListener(this, appGrid, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // position indexes Globals.loadedApps directly, so it must match the adapter,
                // which reads the same list. The result refreshes the grid in onActivityResult.
                try {
                    Uri uri = Uri.parse(Globals.loadedApps.get(position).getAppUrl());
                    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uri);
                    // onActivityResult does not look at the request code, so any returning result
                    // rebuilds the promoted list.
                    startActivityForResult(launchBrowser, 143);
                } catch (Exception ex) {
                    Log.e("Error ",ex.getMessage());
                }
            }
            @Override public void onLongClick(View view, int position) {}
        }));
    }

    /**
     * Shows the banner container, shrinks the share spacer to 5 dp, and adds a new banner AdView
     * using the Banner_id string. Any exception is logged and the screen goes on without the ad.
     */
    private void loadBannerAd(){
        try {
            LinearLayout bannerLayout= (LinearLayout)findViewById(R.id.banner_lay_shareLayout);
            bannerLayout.setVisibility(View.VISIBLE);
            RelativeLayout shareSpace=(RelativeLayout)findViewById(R.id.share_space);
            shareSpace.getLayoutParams().height=SplashScreen.dpToPx(5);
            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(getResources().getString(R.string.Banner_id));

            final FrameLayout adLayout = (FrameLayout)findViewById(R.id.bannerShare);
            adLayout.addView(mAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            Log.e("adview",mAdView.getAdUnitId());

        } catch (Exception e){
            Log.e("Info","MainActivity Ad Display Error"+e.getMessage());
        }
    }

    /**
     * Counts polls that found Globals.loadedApps still null; it is reset to 0 after the 25th miss.
     */
    public int retryCount = 0;

    // Polls every second until the ad apps are loaded, giving up after 25 tries
    private final Runnable adsCheckTask=new Runnable() {
        @Override
        public void run() {
            // Once the list exists and the device was online, the adapter is attached once and
            // nothing is reposted, so polling ends. If the list exists but the device was offline,
            // nothing is reposted either, and the grid stays without an adapter.
            if (Globals.loadedApps != null) {
                if(isConnected){
                    appGridAdapter = new AppGridAdapter();
                    appGrid.setAdapter(appGridAdapter);
                    appGrid.setVisibility(View.VISIBLE);
                    moreAppsText.setText("More Apps [Ads]:-");
                    handler.removeCallbacks(adsCheckTask);
                }
            } else {
                retryCount ++;

                // Example: if the list never loads, misses occur at 1 s, 2 s, and so on up to 25
                // s; the 25th miss hides the grid and stops the polling.
                if(retryCount==25){
                    retryCount = 0;
                    appGrid.setVisibility(View.GONE);
                    handler.removeCallbacks(adsCheckTask);
                } else {
                    handler.postDelayed(adsCheckTask, 1000);
                }
            }
        }
    };
    @Override
    protected void onDestroy() {
        // Polling stops with the screen.
        handler.removeCallbacks(adsCheckTask);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes the installed-app info, then rebuilds Globals.loadedApps through
        // loadUndowloadedApp from MainActivity.moreApps. The current contents are copied into
        // moreApps before the list is cleared, so that order matters. The only
        // startActivityForResult here comes from an app-grid click, which needs loadedApps to be
        // non-null.
        Globals.installedApps = MainActivity.getInstalledApps(appContext);
        MainActivity.shownApps.clear();
        MainActivity.moreApps.addAll(Globals.loadedApps);
        Globals.loadedApps.clear();
        Globals.loadedApps.addAll(MainActivity.loadUndowloadedApp(MainActivity.moreApps));
        if(appGridAdapter != null){
            appGridAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Reads Globals.loadedApps on every call instead of holding a copy, so any change to that list
     * must be followed by notifyDataSetChanged.
     */
    private class AppGridAdapter extends RecyclerView.Adapter<AppGridViewHolder> {

        @Override
        public AppGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // inflate row layout from xml to each grid position
            final View v = View.inflate(getApplicationContext(), R.layout.app_grid_items, null);
            return new AppGridViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return Globals.loadedApps.size();
        }

        @Override
        public void onBindViewHolder(AppGridViewHolder holder, final int position) {
            // Example: with contentWidth 1080 a cell is 540 x 490 px (1080/2.2 = 490.9, truncated)
            // and the icon is 360 x 360 px.
            holder.rootLayout.getLayoutParams().width=contentWidth/2;
            holder.rootLayout.getLayoutParams().height=(int)(contentWidth/2.2);
            holder.iconView.getLayoutParams().width = contentWidth/3;
            holder.iconView.getLayoutParams().height = contentWidth/3;
            Glide.with(getApplicationContext())
                    .load(Globals.loadedApps.get(position).getImgUrl()).placeholder(R.drawable.ic_stub).error(R.drawable.ic_stub)
                    .into(holder.iconView);
            holder.nameView.setText(Globals.loadedApps.get(position).getAppName());
            Log.e("",""+position);
        }
    }
    /**
     * Caches the root, icon and name views of one app_grid_items row so binding does not look them
     * up again.
     */
    class AppGridViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;
        RelativeLayout rootLayout;

        public AppGridViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.root);
            iconView = (ImageView) itemView.findViewById(R.id.iv_cache_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_cache_name);
        }
    }

    /**
     * Holds one share tile's label, package and icon; packName stays null for the "More" tile.
     */
    public class AppInfo {
        String appName, packName;
        Drawable icon;

        public String getAppName() {
            return appName;
        }

        public Drawable getIcon() {
            return icon;
        }

        public String getPackName() {
            return packName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        public void setPackName(String packName) {
            this.packName = packName;
        }
    }

    /**
     * Backs the share GridView with shareTargets. Tapping a tile's icon starts the share for that
     * position.
     */
    public class ShareAdapter extends BaseAdapter {

        LayoutInflater inflater;
        Context context;
        ArrayList<AppInfo> items;

        public ShareAdapter(Context context, ArrayList<AppInfo> items) {
            this.context = context;
            this.items = items;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; the list holds at most four entries.
            ShareViewHolder holder = new ShareViewHolder();
            View rowView = inflater.inflate(R.layout.item_layout, null);
            holder.iconView = (ImageView) rowView.findViewById(R.id.shareicon);
            holder.nameView = (TextView) rowView.findViewById(R.id.appnametv);
            // Icons are one seventh of the display width, e.g. 1080/7 = 154 px square.
            holder.iconView.getLayoutParams().height = displayWidth / 7;
            holder.iconView.getLayoutParams().width = displayWidth / 7;
            holder.iconView.setImageDrawable(items.get(position).getIcon());
            holder.nameView.setText(items.get(position).getAppName());

            // The colour is found by matching the full label against Globals.appNames and taking
            // the same index in Globals.appColors, so the two lists must be parallel. This is an
            // exact, case-insensitive match, unlike the prefix match used to pick targets, so a
            // label longer than its preferred name keeps the default colour.
            for (int i=0;i<Globals.appColors.size();i++ ){
                if(items.get(position).getAppName().equalsIgnoreCase(Globals.appNames.get(i))){
                    holder.nameView.setTextColor(Color.parseColor(Globals.appColors.get(i)));
                    break;
                }
            }

            holder.iconView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The last position is "More": it opens a chooser over every app that accepts
                    // the image. Other positions fix the target package with setPackage.
                    if(position == items.size()-1){
                        Intent share=new Intent(Intent.ACTION_SEND);
                        share.setType("image/*");
                        // The authority must match the provider declared for this package, and
                        // imagePath must lie under one of its configured paths, or getUriForFile
                        // throws.
                        Uri imageUri = FileProvider.getUriForFile(FinalScreenActivity.this,
                                "com.midevex.photomagazinecover.provider",
                                new File(imagePath));
                        share.putExtra(Intent.EXTRA_STREAM, imageUri);
                        share.putExtra(Intent.EXTRA_TEXT, "Try this app : https://play.google.com/store/apps/details?id="+getPackageName());
                        startActivity(Intent.createChooser(share, "share image using " + items.get(position).getAppName()));
                    } else {
                        Intent share=new Intent(Intent.ACTION_SEND);
                        share.setType("image/*");
                        Uri imageUri = FileProvider.getUriForFile(FinalScreenActivity.this,
                                "com.midevex.photomagazinecover.provider",
                                new File(imagePath));
                        share.putExtra(Intent.EXTRA_STREAM, imageUri);
                        share.putExtra(Intent.EXTRA_TEXT, "Try this app : https://play.google.com/store/apps/details?id="+ getPackageName());
                        share.setPackage(items.get(position).getPackName());
                        // Lets the receiving app read the content URI that points at the image
                        // file.
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(share, "share image using " + items.get(position).getAppName()));
                    }
                }
            });
            return rowView;
        }
        class ShareViewHolder {
            ImageView iconView;
            TextView nameView;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.share_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // Opens a confirmation dialog; because it is not cancelable, only its two buttons close
        // it.
        if (i == R.id.delete) {
            final Dialog dialog = new Dialog(FinalScreenActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_title);
            dialog.getWindow()
                    .setLayout((int) (contentWidth / 1.2), ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_round);
            dialog.show();
            dialog.setCancelable(false);
            TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
            txt_title.setText("Do you want Delete?");
            Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
            btn_cancel.setText("No");
            Button btn_exit = (Button) dialog.findViewById(R.id.btn_exit);
            btn_exit.setText("Yes");
            btn_exit.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    // Deletes the file, broadcasts a media scan of its path so media listings drop
                    // it, passes the path with true to AlbumsActivity.update, then closes this
                    // screen.
                    File file = new File(imagePath);
                    file.delete();
                    FinalScreenActivity.this.sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    AlbumsActivity.update(imagePath, true);

                    dialog.dismiss();
                    finish();
                }
            });
            btn_cancel.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    dialog.cancel();
                }
            });
        }
        // Every item, including delete and the home button, also goes to the superclass handler.
        return super.onOptionsItemSelected(item);
    }
}
