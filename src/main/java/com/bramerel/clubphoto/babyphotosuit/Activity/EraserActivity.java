/*
 * Runs a photo eraser screen where the user masks parts of an image, picks a suit overlay and a
 * background, and passes the composed result to MainEditActivity. The image arrives in one of two
 * ways. If the intent extra isFromMain is set, it is taken from PermissionUtils.bitmap right away.
 * Otherwise it is decoded on a worker thread from the intent's data Uri after a one-second delay,
 * and initEditor runs when the spinner dialog is dismissed. In both cases a MaskView and a hidden
 * green-tinted preview are stacked inside mainLayout. Tool buttons and seek bars then drive the
 * MaskView's mode, offset, radius and threshold. onCreate must call bindViews before setupContent
 * and bindSeekBars, because both read the bound view fields.
 */
package com.bramerel.clubphoto.babyphotosuit.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.BackgroundAdapter;
import app.ui.adapter.ItemClickListener;
import app.ui.adapter.SuitAdapter;
import app.util.ImageUtils;
import app.util.PermissionUtils;

import com.bramerel.clubphoto.babyphotosuit.R;
import com.bramerel.clubphoto.babyphotosuit.View.MaskView;
import com.bramerel.clubphoto.babyphotosuit.View.ZoomTouchListener;
import com.bramerel.clubphoto.playApps.RefreshFlags;
import com.bramerel.clubphoto.playApps.StartAppActivity;

@SuppressLint("NewApi")
public class EraserActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so it keeps a reference to the last bound toolbar across instances; onClick sets its
     * title for each tool.
     */
    static Toolbar toolbar;
    /**
     * Written only on the import path, from the launching intent's data.
     */
    Uri dataUri;
    private ImageView autoButton;
    private LinearLayout backgroundLayout;
    private RecyclerView backgroundRecycler;
    private ImageView backgroundButton;
    private ImageView eraseButton;
    private ImageView restoreButton;
    private ImageView zoomButton;
    private LinearLayout offsetLayout;
    private RelativeLayout mainLayout;
    private SeekBar offsetSeekBar;
    private SeekBar offsetSeekBar1;
    private ProgressDialog progressDialog;
    /**
     * Written on the import worker thread and read in the dialog's dismiss listener, which decides
     * between finishing and calling initEditor.
     */
    private boolean importFailed;
    /**
     * Holds the decoded and resized image between the worker thread and initEditor. Once its
     * pixels are handed to maskView, initEditor recycles it.
     */
    private Bitmap sourceBitmap = null;
    private RelativeLayout saveContainer;
    private RelativeLayout overlayLayout;
    /**
     * Display height minus 120 dp, set in setupContent; together with screenWidth it is the target
     * area for fitting the imported image.
     */
    private int screenHeight;
    private int screenWidth;
    private RecyclerView suitRecycler;
    private LinearLayout suitLayout;
    private ImageView suitButton;
    private SeekBar thresholdSeekBar;
    private RelativeLayout seekContainer;
    private SeekBar radiusSeekBar;
    /**
     * Null until the image is ready. onClick and the seek bar listeners check for null so they
     * ignore input before then.
     */
    private MaskView maskView;
    private LinearLayout thresholdContainer;
    /**
     * Tinted copy of the image, added behind maskView and shown only while the restore tool is
     * active.
     */
    private ImageView previewImage;

    /**
     * Switches maskView to mode 0 with editing off before drawing it, so the capture shows the
     * zoom-mode rendering. The capture goes through PermissionUtils.bitmap, not the intent, and
     * the original Uri is sent along as the intent data.
     */
    private void exportResult() {
        maskView.setMode(0);
        maskView.invalidate();
        maskView.setEditingEnabled(false);
        PermissionUtils.bitmap = captureSaveArea();
        Intent it = new Intent(EraserActivity.this, MainEditActivity.class);
        it.setData(PermissionUtils.imageUri);
        startActivity(it);
    }

    /**
     * Runs on the import path from the dialog's dismiss listener. By then bindSeekBars has
     * attached the listeners, so the setProgress calls below push values into maskView whenever
     * the progress actually changes. For example, offset 225 becomes 225 − 150 = 75, radius 18
     * becomes 20, and threshold 20 becomes 30, followed by applyThreshold.
     */
    private void initEditor() {
        maskView = new MaskView(this);
        previewImage = new ImageView(this);
        maskView.setImageBitmap(sourceBitmap);
        previewImage.setImageBitmap(createPreview(sourceBitmap));
        maskView.setEditingEnabled(false);
        maskView.setMode(0);
        maskView.invalidate();
        offsetSeekBar.setProgress(225);
        radiusSeekBar.setProgress(18);
        thresholdSeekBar.setProgress(20);
        // The local variable shadows the field but finds the same view. Its layout params are read
        // and written back unchanged.
        RelativeLayout mainLayout = findViewById(R.id.relative_main);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        this.mainLayout.setScaleX(1.0f);
        this.mainLayout.setScaleY(1.0f);
        // previewImage is added before maskView, so the RelativeLayout draws maskView on top of
        // it.
        this.mainLayout.addView(previewImage);
        this.mainLayout.addView(maskView);
        mainLayout.setLayoutParams(layoutParams);
        maskView.invalidate();
        previewImage.setVisibility(View.GONE);
        // The source bitmap is recycled right after being passed to maskView and createPreview;
        // any later code that reads sourceBitmap gets a recycled bitmap.
        sourceBitmap.recycle();
        maskView.setActionListener(new MaskView.MaskActionListener() {
            @Override
            public void onActionChanged(int mode) {
                // The callback may arrive on any thread, so the visibility change is posted to the
                // UI thread. Mode 0 hides the seek panel, mode 1 shows it, and any other mode
                // leaves it as it is.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mode == 0) {
                            seekContainer.setVisibility(View.GONE);
                        }
                        if (mode == 1) {
                            seekContainer.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onValueChanged(int value) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
    }

    /**
     * Stores the Uri in PermissionUtils.imageUri, where exportResult later reads it, and shows a
     * non-cancelable spinner while a worker thread decodes the image. Dismissing the dialog is the
     * hand-off back to the UI: the dismiss listener shows a toast and finishes if importFailed,
     * and otherwise calls initEditor.
     */
    private void importImage(Uri dataUri) {
        PermissionUtils.imageUri = dataUri;

        // Reset before the worker starts, so only a failure in this import sets the flag.
        importFailed = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressDialog = new ProgressDialog(this, R.style.AppAlertDialog);
        } else {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(PermissionUtils.applyCustomFont(this, "Importing Image"));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The decode is bounded by the larger of the two target dimensions; on a 1080
                    // × 1600 area the bound is 1600.
                    sourceBitmap = ImageUtils.loadScaledBitmap(PermissionUtils.imageUri, EraserActivity.this,
                            screenWidth > screenHeight ? screenWidth : screenHeight);
                    // Fit the image to the available screen area
                    if (sourceBitmap.getWidth() > screenWidth || sourceBitmap.getHeight() > screenHeight ||
                            sourceBitmap.getWidth() < screenWidth && sourceBitmap.getHeight() < screenHeight) {
                        // Resizes when either side is larger than the area or both sides are
                        // smaller. With a 1080 × 1600 area, an 800 × 1000 image is resized, a 2000
                        // × 1000 image is resized, and a 1080 × 1200 image is kept as it is,
                        // because its width equals the area width and is not smaller.
                        sourceBitmap = ImageUtils.resizeBitmap(sourceBitmap, screenWidth, screenHeight);
                    }
                    // If loading returns null, the getWidth call above throws first and the catch
                    // block sets importFailed; this check covers a null returned by resizeBitmap.
                    if (sourceBitmap == null) {
                        importFailed = true;
                    }
                    // Keeps the spinner up for at least one more second after loading finishes.
                    Thread.sleep(1000);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    importFailed = true;
                    progressDialog.dismiss();
                }
                // Dismissing the dialog, even from this worker thread, is what triggers the
                // dismiss listener below.
                progressDialog.dismiss();
            }
        });
        thread.start();

        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (importFailed) {
                    Toast.makeText(EraserActivity.this, getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
                    EraserActivity.this.finish();
                } else {
                    initEditor();
                }
            }
        });
    }


    /**
     * Must run after bindViews. It attaches the click handler for all six tool buttons and the
     * three seek bar mappings. Every mapping is skipped while maskView is null.
     */
    private void bindSeekBars() {
        zoomButton.setOnClickListener(this);
        autoButton.setOnClickListener(this);
        backgroundButton.setOnClickListener(this);
        suitButton.setOnClickListener(this);
        restoreButton.setOnClickListener(this);
        eraseButton.setOnClickListener(this);
        // Shared by both offset seek bars, so the erase and auto panels set the same maskView
        // offset.
        SeekBar.OnSeekBarChangeListener offsetListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (maskView != null) {
                    int maxOffset = 150;
                    // Progress maps to offset as progress − 150; progress 0 gives −150 and
                    // progress 225 gives 75. onClick applies the reverse, offset + 150, to place a
                    // slider.
                    maskView.setOffset(progress - maxOffset);
                    maskView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        offsetSeekBar.setOnSeekBarChangeListener(offsetListener);
        offsetSeekBar1.setOnSeekBarChangeListener(offsetListener);

        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (maskView != null) {
                    // Adding 2 keeps the brush radius at 2 or more when progress is 0.
                    maskView.setRadius(progress + 2);
                    maskView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        thresholdSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (maskView != null) {
                    // Threshold is progress + 10, so progress 20 gives 30. applyThreshold runs on
                    // every change, including changes made in code.
                    maskView.setThreshold(seekBar.getProgress() + 10);
                    maskView.applyThreshold();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

    }

    /**
     * Looks up every view the other methods use. It also installs ZoomTouchListener on mainLayout,
     * so zoom is the active gesture until a tool button removes it.
     */
    private void bindViews() {
        seekContainer = (RelativeLayout) findViewById(R.id.main_seek_container);
        saveContainer = (RelativeLayout) findViewById(R.id.fffsave);
        mainLayout = (RelativeLayout) findViewById(R.id.relative_main);
        mainLayout.setOnTouchListener(new ZoomTouchListener());
        thresholdContainer = (LinearLayout) findViewById(R.id.lay_threshold_seek);
        offsetLayout = (LinearLayout) findViewById(R.id.seek_lay_offset);
        backgroundLayout = (LinearLayout) findViewById(R.id.background_linerlayout);
        suitLayout = (LinearLayout) findViewById(R.id.suit_linerlayout);
        overlayLayout = (RelativeLayout) findViewById(R.id.img_overlay);
        // The overlay starts with the trans drawable until a suit is picked.
        overlayLayout.setBackgroundResource(R.drawable.trans);
        autoButton = (ImageView) findViewById(R.id.auto_btn);
        eraseButton = (ImageView) findViewById(R.id.erase_btn);
        restoreButton = (ImageView) findViewById(R.id.restore_btn);
        backgroundButton = (ImageView) findViewById(R.id.background_btn);
        suitButton = (ImageView) findViewById(R.id.suit_btn);
        zoomButton = (ImageView) findViewById(R.id.zoom_btn);
        toolbar = (Toolbar) findViewById(R.id.edit_toolbar);
        offsetSeekBar = (SeekBar) findViewById(R.id.seekbar_offset);
        offsetSeekBar1 = (SeekBar) findViewById(R.id.offset_seekbar1);
        radiusSeekBar = (SeekBar) findViewById(R.id.radius_seekbar);
        thresholdSeekBar = (SeekBar) findViewById(R.id.threshold_seekbar);
        suitRecycler = (RecyclerView) findViewById(R.id.suit_recycle);
        suitRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        backgroundRecycler = (RecyclerView) findViewById(R.id.background_recycleview);
        backgroundRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        suitRecycler.setAdapter(new SuitAdapter(this, RefreshFlags.suits, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The suit is shown by replacing the overlay's background with the chosen entry of
                // RefreshFlags.suits; the position indexes that same array passed to the adapter.
                overlayLayout.setBackgroundResource(RefreshFlags.suits[position]);
            }
        }));
        backgroundRecycler.setAdapter(new BackgroundAdapter(this, RefreshFlags.backgrounds, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The background is set on saveContainer itself, so captureSaveArea draws it
                // beneath everything else.
                saveContainer.setBackgroundResource(RefreshFlags.backgrounds[position]);
            }
        }));
    }

    /**
     * Draws saveContainer, its background and its children, into a new ARGB_8888 bitmap of the
     * container's current size. The container must already be laid out, because
     * Bitmap.createBitmap throws on a width or height of 0.
     */
    private Bitmap captureSaveArea() {
        Bitmap b = Bitmap.createBitmap(saveContainer.getWidth(), saveContainer.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        saveContainer.draw(canvas);
        return b;
    }

    private void setupContent() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;
        // Leaves 120 dp of the display height out of the area used to fit the image.
        screenHeight = height - ImageUtils.dpToPx(EraserActivity.this, 120);
        boolean isFromMain = getIntent().getBooleanExtra("isFromMain", false);
        // The isFromMain path sets up the editor here and now, like initEditor but without
        // recycling the shared bitmap. It runs before bindSeekBars, so the setProgress calls below
        // happen while no listeners are attached and do not reach maskView.
        if (isFromMain) {
            maskView = new MaskView(this);
            previewImage = new ImageView(this);
            maskView.setImageBitmap(PermissionUtils.bitmap);
            previewImage.setImageBitmap(createPreview(PermissionUtils.bitmap));
            maskView.setEditingEnabled(false);
            maskView.setMode(0);
            maskView.invalidate();
            offsetSeekBar.setProgress(225);
            radiusSeekBar.setProgress(18);
            thresholdSeekBar.setProgress(20);
            RelativeLayout mainLayout = findViewById(R.id.relative_main);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
            this.mainLayout.setScaleX(1.0f);
            this.mainLayout.setScaleY(1.0f);
            this.mainLayout.addView(previewImage);
            this.mainLayout.addView(maskView);
            mainLayout.setLayoutParams(layoutParams);
            maskView.invalidate();
            previewImage.setVisibility(View.GONE);
            maskView.setActionListener(new MaskView.MaskActionListener() {
                @Override
                public void onActionChanged(int mode) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mode == 0) {
                                seekContainer.setVisibility(View.GONE);
                            }
                            if (mode == 1) {
                                seekContainer.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }

                @Override
                public void onValueChanged(int value) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            });
        } else {
            // The import is posted to run one second later. Its progress dialog then opens after
            // the views are attached, and setupContent can finish the toolbar setup first.
            mainLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dataUri = getIntent().getData();
                    PermissionUtils.imageUri = dataUri;
                    importImage(getIntent().getData());
                }
            }, 1000);
        }
        setSupportActionBar(toolbar);
        // The back icon is tinted white with SRC_ATOP and used as the up indicator. The home press
        // is handled in onOptionsItemSelected by confirmLeave.
        Drawable d = getResources().getDrawable(R.drawable.icon_back);
        d.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(d);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
    }

    // Copy of the image with a translucent green layer drawn over it
    public Bitmap createPreview(Bitmap source) {
        // The result has the same size and config as the source and is drawn on a new canvas.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
        Canvas c = new Canvas(result);
        Paint p = new Paint();
        p.setColor(Color.GREEN);
        // setAlpha replaces the alpha byte of Color.GREEN, so the green layer covers the image at
        // 80/255, about 31% opacity.
        p.setAlpha(80);
        c.drawBitmap(source, 0, 0, null);
        // drawPaint fills the whole canvas, transparent areas of the source included, so even
        // empty areas of the preview get the green tint.
        c.drawPaint(p);
        return result;
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; it opens the same leave confirmation as the
        // toolbar home button.
        confirmLeave();
    }

    /**
     * Each tool button marks itself selected and clears the others. Only zoom reinstalls
     * ZoomTouchListener; the rest remove it so touches reach maskView. The MaskView modes are zoom
     * 0, erase 1, auto 2 and restore 4. Background and suit leave the mask mode and editing state
     * as they are. Taps before the image is imported, while maskView is null, are ignored.
     */
    @Override
    public void onClick(View v) {
        if (maskView == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.zoom_btn:
                backgroundLayout.setVisibility(View.GONE);
                suitLayout.setVisibility(View.GONE);
                zoomButton.setSelected(true);
                autoButton.setSelected(false);
                suitButton.setSelected(false);
                backgroundButton.setSelected(false);
                eraseButton.setSelected(false);
                restoreButton.setSelected(false);
                maskView.setEditingEnabled(false);
                previewImage.setVisibility(View.GONE);
                mainLayout.setOnTouchListener(new ZoomTouchListener());
                maskView.setMode(0);
                maskView.invalidate();
                seekContainer.setVisibility(View.GONE);
                offsetLayout.setVisibility(View.GONE);
                thresholdContainer.setVisibility(View.GONE);
                toolbar.setTitle(getResources().getString(R.string.zoom));
                break;
            case R.id.auto_btn:
                // Auto shows the threshold slider and hides the offset layout. The auto panel's
                // own offset slider is first synced to the current offset; for example, an offset
                // of 75 sets progress 225.
                seekContainer.setVisibility(View.VISIBLE);
                backgroundLayout.setVisibility(View.GONE);
                suitLayout.setVisibility(View.GONE);
                autoButton.setSelected(true);
                suitButton.setSelected(false);
                backgroundButton.setSelected(false);
                mainLayout.setOnTouchListener(null);
                restoreButton.setSelected(false);
                eraseButton.setSelected(false);
                zoomButton.setSelected(false);
                maskView.setEditingEnabled(true);
                previewImage.setVisibility(View.GONE);
                offsetSeekBar1.setProgress(maskView.getOffset() + 150);
                offsetLayout.setVisibility(View.GONE);
                thresholdContainer.setVisibility(View.VISIBLE);
                toolbar.setTitle(getResources().getString(R.string.auto));
                mainLayout.setOnTouchListener(null);
                maskView.setMode(2);
                maskView.invalidate();
                break;
            case R.id.background_btn:
                // Only panels and selection change here; maskView keeps its mode and editing
                // state, while the zoom gesture is removed from mainLayout.
                backgroundLayout.setVisibility(View.VISIBLE);
                suitLayout.setVisibility(View.GONE);
                seekContainer.setVisibility(View.VISIBLE);
                offsetLayout.setVisibility(View.GONE);
                thresholdContainer.setVisibility(View.GONE);
                autoButton.setSelected(false);
                eraseButton.setSelected(false);
                restoreButton.setSelected(false);
                suitButton.setSelected(false);
                backgroundButton.setSelected(true);
                mainLayout.setOnTouchListener(null);
                zoomButton.setSelected(false);
                mainLayout.setOnTouchListener(null);
                toolbar.setTitle("Background");
                break;
            case R.id.suit_btn:
                suitLayout.setVisibility(View.VISIBLE);
                seekContainer.setVisibility(View.VISIBLE);
                backgroundLayout.setVisibility(View.GONE);
                offsetLayout.setVisibility(View.GONE);
                thresholdContainer.setVisibility(View.GONE);
                autoButton.setSelected(false);
                eraseButton.setSelected(false);
                restoreButton.setSelected(false);
                suitButton.setSelected(true);
                backgroundButton.setSelected(false);
                zoomButton.setSelected(false);
                mainLayout.setOnTouchListener(null);
                toolbar.setTitle("Suit");
                break;
            case R.id.erase_btn:
                backgroundLayout.setVisibility(View.GONE);
                suitLayout.setVisibility(View.GONE);
                // Erase syncs offsetSeekBar to the current offset through the + 150 mapping, so
                // moving it later continues from the current value.
                seekContainer.setVisibility(View.VISIBLE);
                autoButton.setSelected(false);
                eraseButton.setSelected(true);
                restoreButton.setSelected(false);
                suitButton.setSelected(false);
                backgroundButton.setSelected(false);
                zoomButton.setSelected(false);
                maskView.setEditingEnabled(true);
                mainLayout.setOnTouchListener(null);
                previewImage.setVisibility(View.GONE);
                maskView.setMode(1);
                maskView.invalidate();
                offsetSeekBar.setProgress(maskView.getOffset() + 150);
                offsetLayout.setVisibility(View.VISIBLE);
                thresholdContainer.setVisibility(View.GONE);
                toolbar.setTitle(getResources().getString(R.string.erase));
                break;
            case R.id.restore_btn:
                backgroundLayout.setVisibility(View.GONE);
                suitLayout.setVisibility(View.GONE);
                seekContainer.setVisibility(View.VISIBLE);
                restoreButton.setSelected(true);
                autoButton.setSelected(false);
                eraseButton.setSelected(false);
                suitButton.setSelected(false);
                backgroundButton.setSelected(false);
                zoomButton.setSelected(false);
                maskView.setEditingEnabled(true);
                mainLayout.setOnTouchListener(null);
                maskView.setMode(4);
                maskView.invalidate();
                // Restore is the only tool that shows the tinted previewImage behind maskView.
                previewImage.setVisibility(View.VISIBLE);
                toolbar.setTitle(getResources().getString(R.string.restore));
                offsetLayout.setVisibility(View.VISIBLE);
                thresholdContainer.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // On API 21 and above the navigation bar is painted black.
            window.setNavigationBarColor(getResources().getColor(R.color.black));
        }
        // Order matters: setupContent and bindSeekBars both read fields that bindViews fills.
        bindViews();
        setupContent();
        bindSeekBars();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_eraser, menu);
        return super.onCreateOptionsMenu(menu);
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
    public boolean onOptionsItemSelected(MenuItem item) {
        // These checks are separate ifs, so each selected item runs at most one branch and then
        // falls through to the superclass call at the end.
        if (item.getItemId() == android.R.id.home) {
            confirmLeave();
        }
        if (item.getItemId() == R.id.menu_done) {
            exportResult();
        }
        if (item.getItemId() == R.id.menu_undo) {

            final ProgressDialog currentDialog;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                currentDialog = new ProgressDialog(this, R.style.AppAlertDialog);
            } else {
                currentDialog = new ProgressDialog(this);
            }

            currentDialog.setMessage(PermissionUtils.applyCustomFont(this, getString(R.string.undoing)));
            currentDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            currentDialog.setIndeterminate(true);
            currentDialog.setCancelable(false);
            currentDialog.show();

            currentDialog.setCancelable(false);
            // The worker posts maskView.undo to the UI thread, waits 500 ms so the spinner stays
            // visible, then dismisses it. The undo itself runs on the UI thread, not on the
            // worker.
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {

                    try {
                        EraserActivity.this.runOnUiThread(new UndoRunnable());
                        Thread.sleep(500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    currentDialog.dismiss();
                }

                class UndoRunnable implements Runnable {
                    @Override
                    public void run() {
                        maskView.undo();
                    }
                }
            });
            thread.start();

        }
        if (item.getItemId() == R.id.menu_redo) {

            final ProgressDialog currentDialog;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                currentDialog = new ProgressDialog(this, R.style.AppAlertDialog);
            } else {
                currentDialog = new ProgressDialog(this);
            }

            currentDialog.setMessage(PermissionUtils.applyCustomFont(this, getString(R.string.redoing)));
            currentDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            currentDialog.setIndeterminate(true);
            currentDialog.setCancelable(false);
            currentDialog.show();

            currentDialog.setCancelable(false);

            // Same pattern as undo: redo is posted to the UI thread and the spinner is dismissed
            // after 500 ms.
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        EraserActivity.this.runOnUiThread(new RedoRunnable());
                        Thread.sleep(500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    currentDialog.dismiss();
                }

                class RedoRunnable implements Runnable {
                    @Override
                    public void run() {
                        maskView.redo();
                    }
                }
            });
            currentDialog.setCancelable(false);

            thread.start();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks before leaving. No just cancels the dialog. Yes starts StartAppActivity and finishes
     * this one, so the screen is not returned to with Back.
     */
    public void confirmLeave() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.AppDialogMain);
        builder.setMessage(getResources().getString(R.string.leave_page_msg));
        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(EraserActivity.this, StartAppActivity.class));
                finish();
                dialog.cancel();
            }
        });
        Dialog dialog = builder.create();
        // The window animation is set on the created dialog before show so it applies when the
        // dialog opens.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();
    }
}
