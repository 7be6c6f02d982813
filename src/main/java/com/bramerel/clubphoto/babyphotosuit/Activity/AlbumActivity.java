/*
 * Lists the ".jpeg" files in the app's save folder as a two-column grid in descending path order,
 * opens a tapped image in ImagePreviewActivity, and lets the user mark images to share or delete.
 * onCreate starts LoadImagesTask, which fills allImages off the main thread and then calls
 * showImageGrid to build a fresh CreationAdapter. Selection lives in several places that must
 * change together: each TextState's enabled flag, the selectedImages list, and the longPressed and
 * inSelectionMode flags, which also drive the menu through invalidateOptionsMenu. Deletion removes
 * files on a worker thread and then hands back to DeleteResultHandler on the main thread.
 */
package com.bramerel.clubphoto.babyphotosuit.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.CreationAdapter;
import app.ui.adapter.CreationItemListener;
import app.util.PermissionUtils;
import app.util.TextState;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.bramerel.clubphoto.babyphotosuit.R;
import com.bramerel.clubphoto.playApps.RefreshFlags;
import com.bramerel.clubphoto.playApps.StartAppActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;

public class AlbumActivity extends AppCompatActivity {
    /**
     * Static and replaced by each loadImages call; after showImageGrid it is in descending path
     * order, and click positions from the grid index into it.
     */
    public static ArrayList<TextState> allImages;
    /**
     * Orders entries by their path string, compared character by character, so "/p/b.jpeg" sorts
     * after "/p/a.jpeg"; showImageGrid then reverses the sorted list to put b first.
     */
    static Comparator<TextState> pathComparator = new Comparator<TextState>() {
        @Override
        public int compare(TextState first, TextState second) {
            return first.getText().compareTo(second.getText());
        }
    };
    /**
     * Holds the same TextState objects that are marked in allImages, in the order they were
     * marked; share and delete both work from this list.
     */
    public static ArrayList<TextState> selectedImages;
    /**
     * Position of the last clicked cell, passed to the preview as the "position" extra.
     */
    public int selectedPosition;
    private CreationAdapter adapter;
    /**
     * Created during construction on the main thread, so its messages are handled there, where the
     * grid and dialogs may be touched.
     */
    Handler deleteHandler = new DeleteResultHandler();
    MenuItem deleteMenuItem = null;
    public boolean inSelectionMode = false;
    /**
     * Set by any long press; while true, a tap toggles selection instead of opening the preview,
     * and the share and delete actions are shown.
     */
    boolean longPressed = false;
    ProgressDialog progressDialog;
    private int previewRequestCode;
    private ImageView noImageView;
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    ArrayList<Uri> shareUris;
    MenuItem shareMenuItem = null;

    /**
     * Asks for confirmation and shows how many images are selected; "No" just closes the dialog.
     */
    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AlbumActivity.this, R.style.AppAlertDialog);
        builder.setTitle(R.string.delete);
        builder.setMessage("Are you want to Delete " + selectedImages.size() + " Images?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                progressDialog = new ProgressDialog(AlbumActivity.this, R.style.AppAlertDialog);
                progressDialog.setTitle("Please Wait");
                progressDialog.setMessage("Deleting...");
                progressDialog.show();
                // The file deletion runs off the main thread so the progress dialog can keep
                // showing meanwhile.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the files are deleted here; the handler takes the entries out of
                        // allImages on the main thread, where the grid reads it.
                        for (int i = 0; i < selectedImages.size(); i++) {
                            RefreshFlags.deleteFile(new File(selectedImages.get(i).getText()));
                        }
                        // what = 0 is the only case DeleteResultHandler acts on.
                        Message msg = new Message();
                        msg.what = 0;
                        deleteHandler.sendMessage(msg);
                    }
                });
                thread.start();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        builder.show();
    }

    /**
     * Gives both static lists fresh, empty instances, so a new screen never starts with an earlier
     * selection.
     */
    private void initLists() {
        AlbumActivity.allImages = new ArrayList<>();
        AlbumActivity.selectedImages = new ArrayList<>();
    }

    /**
     * Rebuilds allImages from the save folder into a new list. Only regular files
     * whose names end in ".jpeg" are listed, so ".jpg" files and subfolders are skipped. listFiles
     * returns null when the folder is missing or unreadable, which leaves the list empty.
     */
    public static void loadImages() {
        // A new list, so the one the grid's adapter holds is not changed under it; the grid gets
        // a new adapter over this list once loading is done.
        allImages = new ArrayList<>();
        // new File throws NullPointerException when saveFolderPath is null.
        File rootDir = new File(StartAppActivity.saveFolderPath);
        File[] collageFileList = rootDir.listFiles();
        if (collageFileList != null) {
            for (File currentFile : collageFileList) {
                if (currentFile.isFile() && currentFile.getName().endsWith(".jpeg")) {

                    TextState contentObj = new TextState();
                    String path = currentFile.getAbsolutePath();
                    contentObj.setText(path);
                    allImages.add(contentObj);
                }
            }
        }
    }

    /**
     * Runs a load in three steps: onPreExecute shows a dialog the user cannot cancel,
     * doInBackground rebuilds allImages off the main thread, and onPostExecute closes the dialog
     * and rebuilds the grid.
     */
    public class LoadImagesTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog loadingDialog;

        @Override
        protected Void doInBackground(Void... voids) {
            loadImages();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The dialog is closed only if it is still showing.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }

            showImageGrid();
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = new ProgressDialog(AlbumActivity.this, R.style.AppAlertDialog);
            loadingDialog.setTitle("Please wait");
            loadingDialog.setMessage("Preparing for Images");
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
    }

    private void openPreview() {
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        intent.putExtra("position", selectedPosition);
        startActivity(intent);
    }

    /**
     * Switches between the empty-state image and the grid, orders the list, and installs a new
     * adapter whose listener keeps the selection state up to date.
     */
    private void showImageGrid() {

        if (AlbumActivity.allImages.size() <= 0) {
            noImageView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noImageView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        // Sorting and then reversing gives descending path order: [a, c, b] becomes [a, b, c] and
        // then [c, b, a].
        java.util.Collections.sort(AlbumActivity.allImages, pathComparator);
        java.util.Collections.reverse(AlbumActivity.allImages);

        // A new adapter is made on every load, because loadImages replaces allImages with a new
        // list.
        adapter = new CreationAdapter(this, AlbumActivity.allImages, new CreationItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedPosition = position;
                Log.i("TAG", "islongclick " + longPressed);
                // In selection mode a tap toggles the cell: it either unmarks the cell and drops
                // it from selectedImages, or marks it and adds it.
                if (longPressed) {
                    Log.i("TAG", "on item : islongclick " + AlbumActivity.allImages.get(position).isEnabled());
                    if (AlbumActivity.allImages.get(position).isEnabled()) {
                        AlbumActivity.allImages.get(position).setEnabled(false);
                        adapter.notifyDataSetChanged();
                        AlbumActivity.selectedImages.remove(AlbumActivity.allImages.get(position));
                        // Unmarking the last selected cell ends selection mode and hides the menu
                        // actions.
                        if (selectedImages.isEmpty()) {
                            exitSelectionMode();
                            longPressed = false;
                        } else
                            enterSelectionMode();
                    } else {
                        AlbumActivity.allImages.get(position).setEnabled(true);
                        adapter.notifyDataSetChanged();
                        AlbumActivity.selectedImages.add(AlbumActivity.allImages.get(position));
                        enterSelectionMode();
                    }

                } else {
                    // Outside selection mode a tap opens the preview at this position.
                    previewRequestCode = 101;
                    openPreview();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                longPressed = true;
                if (AlbumActivity.allImages.get(position).isEnabled()) {
                    AlbumActivity.allImages.get(position).setEnabled(false);
                    adapter.notifyDataSetChanged();
                    AlbumActivity.selectedImages.remove(AlbumActivity.allImages.get(position));
                    if (selectedImages.isEmpty()) {
                        exitSelectionMode();
                        longPressed = false;
                        return;
                    }
                } else {
                    AlbumActivity.allImages.get(position).setEnabled(true);
                    adapter.notifyDataSetChanged();
                    AlbumActivity.selectedImages.add(AlbumActivity.allImages.get(position));
                }
                enterSelectionMode();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds content URIs through FileProvider with the authority "<package>.provider" and offers
     * them all in one ACTION_SEND_MULTIPLE chooser; getUriForFile throws IllegalArgumentException
     * for a file outside the provider's configured paths.
     */
    private void shareSelectedImages() {
        shareUris = new ArrayList<Uri>();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        for (int i = 0; i < AlbumActivity.selectedImages.size(); i++) {
            shareUris.add(FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(AlbumActivity.selectedImages.get(i).getText())));
        }
        // Lets the receiving app read the content URIs it is handed.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareUris);
        startActivity(Intent.createChooser(intent, "Share Image using"));
    }

    /**
     * Requests a native banner; when it loads, a 120-high rendering is added to
     * native_banner_ad_container. The other callbacks do nothing, so a failed request leaves the
     * container as it was.
     */
    private void loadNativeAd() {
        final NativeBannerAd nativeBannerAd = new NativeBannerAd(AlbumActivity.this, getResources().getString(R.string.fb_native_banner));
        final NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

                View adview = NativeBannerAdView.render(AlbumActivity.this, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_120);
                LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.native_banner_ad_container);
                nativeAdContainer.addView(adview);


            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        nativeBannerAd.setAdListener(nativeAdListener);
        nativeBannerAd.loadAd();
    }

    /**
     * The toolbar's navigation button acts like the back key in onKeyDown: it first leaves
     * selection mode, and otherwise returns to StartAppActivity and closes this screen.
     */
    private void setupNavigationClick() {

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (inSelectionMode) {
                    exitSelectionMode();
                } else {
                    Intent intent = new Intent(AlbumActivity.this, StartAppActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    private void initViews() {
        noImageView = findViewById(R.id.imgNoImg);
        recyclerView = (RecyclerView) findViewById(R.id.gvCreationtList);
        // Two columns, scrolling vertically, not reversed.
        recyclerView.setLayoutManager(new GridLayoutManager(AlbumActivity.this, 2, GridLayoutManager.VERTICAL, false));
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The back icon is tinted white; SRC_ATOP keeps its shape and replaces its colour.
        Drawable upArrow = getResources().getDrawable(R.drawable.icon_back);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        // Show back button
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        PermissionUtils.removeDuplicateTitle(AlbumActivity.this,toolbar);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        loadNativeAd();
        initViews();
        initLists();
        setupNavigationClick();
        new LoadImagesTask().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_creation, menu);
        // Kept in fields so onPrepareOptionsMenu can show or hide them.
        shareMenuItem = menu.findItem(R.id.action_share);
        deleteMenuItem = menu.findItem(R.id.action_delete);
        return true;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Other keys keep their default handling. Back first leaves selection mode, and only
        // outside selection mode does it return to StartAppActivity and close this screen.
        // Returning true stops the system from also handling it.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        if (inSelectionMode) {
            exitSelectionMode();
        } else {
            Intent intent = new Intent(AlbumActivity.this, StartAppActivity.class);
            startActivity(intent);
            finish();
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_delete) {
            showDeleteDialog();
        } else if (id == R.id.action_share) {
            shareSelectedImages();
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (longPressed) {
            shareMenuItem.setVisible(true);
            deleteMenuItem.setVisible(true);
        } else {
            shareMenuItem.setVisible(false);
            deleteMenuItem.setVisible(false);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared right after the task starts, without waiting for the task to finish.
        if (RefreshFlags.refreshNeeded) {
            new LoadImagesTask().execute();
            RefreshFlags.refreshNeeded = false;
        }
    }

    /**
     * Only sets the flag and refreshes the menu; the callers have already updated the marks and
     * selectedImages.
     */
    public void enterSelectionMode() {
        this.inSelectionMode = true;
        invalidateOptionsMenu();

    }

    /**
     * Undoes the whole selection: each selected entry is found in allImages and unmarked before
     * selectedImages is cleared, and then the grid is refreshed and the title reset.
     */
    public void exitSelectionMode() {
        this.inSelectionMode = false;
        longPressed = false;
        invalidateOptionsMenu();
        // indexOf returns -1 for an entry that is no longer in allImages, and get then throws.
        // DeleteResultHandler clears selectedImages before calling here, so after a delete this
        // loop runs zero times.
        for (int i = 0; i < selectedImages.size(); i++) {
            AlbumActivity.allImages.get(AlbumActivity.allImages.indexOf(selectedImages.get(i))).setEnabled(false);
        }
        adapter.notifyDataSetChanged();
        selectedImages.clear();
        toolbar.setTitle(R.string.my_creation);
    }

    // Refreshes the list once the background delete has finished.
    class DeleteResultHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    // Drops the deleted entries from the shown list and then empties the
                    // selection. This order matters because exitSelectionMode, called below, looks
                    // up each selected entry in allImages.
                    allImages.removeAll(selectedImages);
                    selectedImages.clear();
                    adapter.notifyDataSetChanged();
                    progressDialog.dismiss();
                    exitSelectionMode();
                    // The same empty-state switch as in showImageGrid, since a delete can empty
                    // the list.
                    if (allImages.size() <= 0) {
                        noImageView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        noImageView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    break;
                default:

                    break;
            }

        }
    }
}
