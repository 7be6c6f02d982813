/*
 * Runs a photo editor screen over a bitmap shared through PermissionUtils.bitmap, which is shown
 * as the canvas background. The user can filter it from a thumbnail list or with the oil and HDR
 * tasks, and can stack stickers made from drawables or from styled text. onCreate calls initViews,
 * setupToolbar and bindClickListeners in that order, and onClick then routes button taps by view
 * id. The text dialog styles a TextView, renders it through viewToBitmap and cropTransparent, and
 * adds the result as a StickerView, with at most one sticker in edit mode through selectedSticker.
 * On save, SaveImageTask overwrites PermissionUtils.bitmap with a capture of the canvas layout,
 * writes it as a JPEG off the UI thread, then opens ShareActivity.
 */
package com.bramerel.clubphoto.babyphotosuit.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.PorterDuff;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.FontStyleAdapter;
import app.ui.adapter.ItemClickListener;
import app.ui.adapter.FontPatternAdapter;
import app.ui.adapter.StickerGridAdapter;
import app.thumbnail.FilterListener;
import app.thumbnail.ThumbnailItem;
import app.thumbnail.ThumbnailStore;
import app.thumbnail.ThumbnailsAdapter;
import app.util.ImageUtils;
import app.util.PermissionUtils;

import colorpicker.OnColorSelectedListener;
import colorpicker.builder.ColorConfirmListener;
import colorpicker.builder.ColorDialogBuilder;
import colorpicker.view.WheelType;

import com.bramerel.clubphoto.babyphotosuit.R;
import com.bramerel.clubphoto.babyphotosuit.View.StickerView;
import com.bramerel.clubphoto.playApps.RefreshFlags;
import com.bramerel.clubphoto.playApps.StartAppActivity;
import com.zomato.photofilters.imageprocessors.Filter;

import filters.FilterCatalog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.alhazmy13.imagefilter.ImageFilter;

/**
 * Serves as the click listener for the filter, oil, HDR, sticker and text buttons and the canvas,
 * and is handed to ThumbnailsAdapter as its FilterListener.
 */
public class MainEditActivity extends AppCompatActivity implements OnClickListener, FilterListener {

	/**
	 * Holds the bitmap from the latest viewToBitmap call; every call replaces it, so an earlier
	 * result kept by a caller is not reused here.
	 */
	public static Bitmap viewBitmap;
	/**
	 * Canvas over viewBitmap, recreated on each viewToBitmap call together with the bitmap.
	 */
	private static Canvas viewCanvas;
	/**
	 * Assigned in initViews and read by setupToolbar, so initViews must run first.
	 */
	static Toolbar toolbar;
	private Dialog textDialog;
	private TextView blurDoneText, patternDoneText, styleDoneText, textDoneText;
	private LinearLayout addTextLayout, blurLayout, colorLayout, sizeLayout, patternLayout, styleLayout;
	private ImageView backButton, saveButton, addTextDoneButton;

	@SuppressWarnings("deprecation")
	protected void showTextDialog() {
		this.textDialog = new Dialog(this, R.style.AppTheme);
		// The transparent background lets the layout draw the whole window.
		this.textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// ADJUST_PAN moves the window so the text field stays visible.
		this.textDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		this.textDialog.setContentView(R.layout.dialog_text);
		this.mainText = (TextView) this.textDialog.findViewById(R.id.tvMainText);
		this.blurGroup = (RadioGroup) this.textDialog.findViewById(R.id.rg);
		// The radio group is set to "none" before its listener is attached further down, so no
		// blur callback fires here.
		this.blurGroup.check(R.id.rbNone);
		RadioButton noneButton = (RadioButton) this.textDialog.findViewById(R.id.rbNone);
		RadioButton innerButton = (RadioButton) this.textDialog.findViewById(R.id.rbInner);
		RadioButton normalButton = (RadioButton) this.textDialog.findViewById(R.id.rbNormal);
		RadioButton outerButton = (RadioButton) this.textDialog.findViewById(R.id.rbOuter);
		RadioButton solidButton = (RadioButton) this.textDialog.findViewById(R.id.rbSolid);
		ImageView addTextImage = (ImageView) this.textDialog.findViewById(R.id.imgAddText);
		this.textDoneText = (TextView) this.textDialog.findViewById(R.id.tvBtnTextDone);
		this.blurDoneText = (TextView) this.textDialog.findViewById(R.id.tvBtnBlurDone);
		this.patternDoneText = (TextView) this.textDialog.findViewById(R.id.tvBtnPatternDone);
		this.styleDoneText = (TextView) this.textDialog.findViewById(R.id.tvBtnFontStyleDone);
		this.addTextDoneButton = (ImageView) this.textDialog.findViewById(R.id.imgBtnAddTextDone);
		this.sizePanel = (RelativeLayout) this.textDialog.findViewById(R.id.rlTextSize);
		this.blurPanel = (RelativeLayout) this.textDialog.findViewById(R.id.rlTextBlur);
		this.patternPanel = (RelativeLayout) this.textDialog.findViewById(R.id.rlTextPattern);
		this.stylePanel = (RelativeLayout) this.textDialog.findViewById(R.id.rlTextStyle);
		this.addTextPanel = (RelativeLayout) this.textDialog.findViewById(R.id.rlAddText);
		this.addTextLayout = (LinearLayout) this.textDialog.findViewById(R.id.llAddText);
		this.sizeLayout = (LinearLayout) this.textDialog.findViewById(R.id.llTextSize);
		this.colorLayout = (LinearLayout) this.textDialog.findViewById(R.id.llTextColor);
		this.patternLayout = (LinearLayout) this.textDialog.findViewById(R.id.llTextPattern);
		this.styleLayout = (LinearLayout) this.textDialog.findViewById(R.id.llTextStyle);
		this.blurLayout = (LinearLayout) this.textDialog.findViewById(R.id.llTextBlur);
		this.backButton = (ImageView) this.textDialog.findViewById(R.id.imgBack);
		this.saveButton = (ImageView) this.textDialog.findViewById(R.id.imgSave);
		this.sizeSeekBar = (SeekBar) this.textDialog.findViewById(R.id.skbTextSize);
		this.patternRecycler = (RecyclerView) this.textDialog.findViewById(R.id.gvTextPattern);
		this.fontRecycler = (RecyclerView) this.textDialog.findViewById(R.id.gvFontstyle);
		// A grid layout with two spans and horizontal orientation gives two rows of patterns that
		// scroll sideways.
		this.patternRecycler.setLayoutManager(new GridLayoutManager(this,2,LinearLayoutManager.HORIZONTAL,false));
		this.fontRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		this.textInput = (EditText) this.textDialog.findViewById(R.id.edtText);
		this.backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				MainEditActivity.this.textDialog.dismiss();
			}
		});
		this.addTextLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// The tap only opens the panel; a tap while it is open does nothing. The input is
				// seeded with the text already shown, and the other four panels close.
				if (MainEditActivity.this.addTextPanel.getVisibility() == View.GONE) {
					MainEditActivity.this.addTextPanel.startAnimation(AnimationUtils.loadAnimation(MainEditActivity.this.getApplicationContext(), R.anim.push_up_out));
					MainEditActivity.this.addTextPanel.startAnimation(AnimationUtils.loadAnimation(MainEditActivity.this.getApplicationContext(), R.anim.push_up_in));
					MainEditActivity.this.addTextPanel.setVisibility(View.VISIBLE);
					MainEditActivity.this.textInput.setText(MainEditActivity.this.mainText.getText());
					MainEditActivity.this.blurPanel.setVisibility(View.GONE);
					MainEditActivity.this.sizePanel.setVisibility(View.GONE);
					MainEditActivity.this.patternPanel.setVisibility(View.GONE);
					MainEditActivity.this.stylePanel.setVisibility(View.GONE);
				}
			}
		});

		 // Every touch on the preview text goes only to this detector; its listener's onDoubleTap
		 // returns true.
		 final android.view.GestureDetector gestureDetector = new android.view.GestureDetector(new DoubleTapListener());
	        this.mainText.setOnTouchListener(new OnTouchListener() {
	            @Override
	            public boolean onTouch(View view, MotionEvent motionEvent) {
	                return gestureDetector.onTouchEvent(motionEvent);
	            }
	        });
		// This "done" label closes the size panel, not the add-text panel.
		this.textDoneText.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				MainEditActivity.this.sizePanel.startAnimation(AnimationUtils.loadAnimation(MainEditActivity.this.getApplicationContext(), R.anim.push_up_in));
				MainEditActivity.this.sizePanel.startAnimation(AnimationUtils.loadAnimation(MainEditActivity.this.getApplicationContext(), R.anim.push_up_out));
				MainEditActivity.this.sizePanel.setVisibility(View.GONE);
			}
		});
		this.patternDoneText.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				MainEditActivity.this.patternPanel.startAnimation(AnimationUtils.loadAnimation(MainEditActivity.this.getApplicationContext(), R.anim.push_up_in));
				MainEditActivity.this.patternPanel.startAnimation(AnimationUtils.loadAnimation(MainEditActivity.this.getApplicationContext(), R.anim.push_up_out));
				MainEditActivity.this.patternPanel.setVisibility(View.GONE);
			}
		});
		this.styleDoneText.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				MainEditActivity.this.stylePanel.startAnimation(AnimationUtils.loadAnimation(MainEditActivity.this.getApplicationContext(), R.anim.push_up_in));
				MainEditActivity.this.stylePanel.startAnimation(AnimationUtils.loadAnimation(MainEditActivity.this.getApplicationContext(), R.anim.push_up_out));
				MainEditActivity.this.stylePanel.setVisibility(View.GONE);
			}
		});
		this.styleDoneText.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				MainEditActivity.this.stylePanel.startAnimation(AnimationUtils.loadAnimation(MainEditActivity.this.getApplicationContext(), R.anim.push_up_in));
				MainEditActivity.this.stylePanel.startAnimation(AnimationUtils.loadAnimation(MainEditActivity.this.getApplicationContext(), R.anim.push_up_out));
				MainEditActivity.this.stylePanel.setVisibility(View.GONE);
			}
		});



		// Closes the blur panel and keeps the chosen blur on the text.
		this.blurDoneText.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				MainEditActivity.this.blurPanel.startAnimation(AnimationUtils.loadAnimation(MainEditActivity.this.getApplicationContext(), R.anim.push_up_in));
				MainEditActivity.this.blurPanel.startAnimation(AnimationUtils.loadAnimation(MainEditActivity.this.getApplicationContext(), R.anim.push_up_out));
				MainEditActivity.this.blurPanel.setVisibility(View.GONE);
			}
		});
		// Hides the keyboard, then accepts the input only if it is not exactly empty.
		// Whitespace-only text passes the check. Accepted text becomes textContent and is redrawn
		// with the current shadow values. The input is cleared in both cases.
		this.addTextDoneButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// textDoneText is passed only as a view in the dialog's window; its window token
				// is what the delayed hide uses.
				MainEditActivity.this.closeInput(MainEditActivity.this.textDoneText);
				if (MainEditActivity.this.textInput.getText().toString().equals("")) {
					Toast.makeText(MainEditActivity.this, "add text first", Toast.LENGTH_SHORT).show();
				} else {
					MainEditActivity.this.textContent = MainEditActivity.this.textInput.getText().toString();
					MainEditActivity.this.setStyledText(MainEditActivity.this.textContent, MainEditActivity.this.shadowRadius, MainEditActivity.this.shadowOffsetX, MainEditActivity.this.shadowOffsetY);
					MainEditActivity.this.addTextPanel.setVisibility(View.GONE);
					MainEditActivity.this.addTextPanel.startAnimation(AnimationUtils.loadAnimation(MainEditActivity.this.getApplicationContext(), R.anim.push_up_in));
					MainEditActivity.this.addTextPanel.startAnimation(AnimationUtils.loadAnimation(MainEditActivity.this.getApplicationContext(), R.anim.push_up_out));
				}
				MainEditActivity.this.textInput.setText("");
			}
		});

		this.colorLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Same guard as the other tools: the preview must hold text and the add-text panel
				// must be closed.
				if (!MainEditActivity.this.mainText.getText().toString().equalsIgnoreCase("") && MainEditActivity.this.addTextPanel.getVisibility() == View.GONE) {
					final ColorDialogBuilder dialog = ColorDialogBuilder.create(MainEditActivity.this, R.style.AppDialog);
					dialog.setTitle("Choose color");
					// The wheel opens at white, whatever color the text has now.
					dialog.setInitialColor(getResources().getColor(R.color.white));
					dialog.setWheelType(WheelType.FLOWER);
					dialog.setDensity(12);
					// Live selection is ignored; the color takes effect only through the positive
					// button.
					dialog.setOnColorSelectedListener(new OnColorSelectedListener() {
						@Override
						public void onColorSelected(int selectedColor) {
						}
					});
					dialog.setPositiveButton("ok", new ColorConfirmListener() {
						@Override
						public void onClick(DialogInterface dialog, int color, Integer[] allColors) {
							// The pattern shader is cleared first, because a shader on the paint
							// overrides the text color and the new color would not show.
							MainEditActivity.this.mainText.getPaint().setShader(null);
							MainEditActivity.this.mainText.setTextColor(color);
							MainEditActivity.this.setStyledText(MainEditActivity.this.textContent, MainEditActivity.this.shadowRadius, MainEditActivity.this.shadowOffsetX,MainEditActivity.this.shadowOffsetY);
						}

					});
					dialog.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					dialog.build().show();
				} else {
					Toast.makeText(MainEditActivity.this, R.string.please_add_text_first, Toast.LENGTH_SHORT).show();
				}
				// These panels close whether or not the picker opened.
				MainEditActivity.this.blurPanel.setVisibility(View.GONE);
				MainEditActivity.this.sizePanel.setVisibility(View.GONE);
				MainEditActivity.this.stylePanel.setVisibility(View.GONE);
				MainEditActivity.this.patternPanel.setVisibility(View.GONE);
			}
		});

		this.styleLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Rejects the tap with a toast when there is no text or the add-text panel is
				// still open.
				if (MainEditActivity.this.mainText.getText().toString().equalsIgnoreCase("") || MainEditActivity.this.addTextPanel.getVisibility() != View.GONE) {
					Toast.makeText(MainEditActivity.this, R.string.please_add_text_first, Toast.LENGTH_SHORT).show();
					return;
				}
				// Toggles the style panel: open becomes closed, closed becomes open.
				if (MainEditActivity.this.stylePanel.getVisibility() == View.GONE) {
					MainEditActivity.this.stylePanel.startAnimation(AnimationUtils.loadAnimation(MainEditActivity.this.getApplicationContext(), R.anim.push_up_out));
					MainEditActivity.this.stylePanel.startAnimation(AnimationUtils.loadAnimation(MainEditActivity.this.getApplicationContext(), R.anim.push_up_in));
					MainEditActivity.this.stylePanel.setVisibility(View.VISIBLE);
				} else {
					MainEditActivity.this.stylePanel.startAnimation(AnimationUtils.loadAnimation(MainEditActivity.this.getApplicationContext(), R.anim.push_up_in));
					MainEditActivity.this.stylePanel.startAnimation(AnimationUtils.loadAnimation(MainEditActivity.this.getApplicationContext(), R.anim.push_up_out));
					MainEditActivity.this.stylePanel.setVisibility(View.GONE);
				}
				MainEditActivity.this.blurPanel.setVisibility(View.GONE);
				MainEditActivity.this.sizePanel.setVisibility(View.GONE);
				MainEditActivity.this.patternPanel.setVisibility(View.GONE);
				// A new FontStyleAdapter is made on every tap, even one that closes the panel.
				MainEditActivity.this.fontRecycler.setAdapter(new FontStyleAdapter(MainEditActivity.this, MainEditActivity.this.fontFiles, new ItemClickListener() {
					public void onItemClick(View view, int position) {
						// Loads the typeface from assets by file name on every tap. The name's
						// case must match the asset exactly, as in "font4.TTF".
						MainEditActivity.this.typeface = Typeface.createFromAsset(MainEditActivity.this.getAssets(), MainEditActivity.this.fontFiles[position]);
						MainEditActivity.this.mainText.setTypeface(MainEditActivity.this.typeface);
						MainEditActivity.this.setStyledText(MainEditActivity.this.textContent, MainEditActivity.this.shadowRadius, MainEditActivity.this.shadowOffsetX, MainEditActivity.this.shadowOffsetY);
					}
				}));
			}
		});

		this.patternLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Rejects the tap with a toast when there is no text or the add-text panel is
				// still open.
				if (MainEditActivity.this.mainText.getText().toString().equalsIgnoreCase("") || MainEditActivity.this.addTextPanel.getVisibility() != View.GONE) {
					Toast.makeText(MainEditActivity.this, R.string.please_add_text_first, Toast.LENGTH_SHORT).show();
					return;
				}
				if (MainEditActivity.this.patternPanel.getVisibility() == View.GONE) {
					MainEditActivity.this.patternPanel.startAnimation(AnimationUtils.loadAnimation(MainEditActivity.this.getApplicationContext(), R.anim.push_up_out));
					MainEditActivity.this.patternPanel.startAnimation(AnimationUtils.loadAnimation(MainEditActivity.this.getApplicationContext(), R.anim.push_up_in));
					MainEditActivity.this.patternPanel.setVisibility(View.VISIBLE);
				} else {
					MainEditActivity.this.patternPanel.startAnimation(AnimationUtils.loadAnimation(MainEditActivity.this.getApplicationContext(), R.anim.push_up_in));
					MainEditActivity.this.patternPanel.startAnimation(AnimationUtils.loadAnimation(MainEditActivity.this.getApplicationContext(), R.anim.push_up_out));
					MainEditActivity.this.patternPanel.setVisibility(View.GONE);
				}
				MainEditActivity.this.blurPanel.setVisibility(View.GONE);
				MainEditActivity.this.sizePanel.setVisibility(View.GONE);
				MainEditActivity.this.stylePanel.setVisibility(View.GONE);
				// A new adapter is set on each tap over the same patternResIds array, so positions
				// line up with the drawables shown.
				MainEditActivity.this.patternRecycler.setAdapter(new FontPatternAdapter(MainEditActivity.this, MainEditActivity.this.patternResIds, new ItemClickListener() {
					public void onItemClick(View view, int position) {
						// Decodes the tapped drawable and tiles it in both directions as the text
						// paint's shader, so the glyphs are filled with the pattern instead of the
						// text color.
						MainEditActivity.this.mainText.getPaint().setShader(new BitmapShader(BitmapFactory.decodeResource(MainEditActivity.this.getResources(), MainEditActivity.this.patternResIds[position]), TileMode.REPEAT, TileMode.REPEAT));
						MainEditActivity.this.setStyledText(MainEditActivity.this.textContent, MainEditActivity.this.shadowRadius, MainEditActivity.this.shadowOffsetX, MainEditActivity.this.shadowOffsetY);
					}
				}));
			}
		});

		this.sizeLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Rejects the tap with a toast when there is no text or the add-text panel is
				// still open.
				if (MainEditActivity.this.mainText.getText().toString().equalsIgnoreCase("") || MainEditActivity.this.addTextPanel.getVisibility() != View.GONE) {
					Toast.makeText(MainEditActivity.this, R.string.please_add_text_first, Toast.LENGTH_SHORT).show();
					return;
				}
				if (MainEditActivity.this.sizePanel.getVisibility() == View.GONE) {
					MainEditActivity.this.sizePanel.startAnimation(AnimationUtils.loadAnimation(MainEditActivity.this.getApplicationContext(), R.anim.push_up_out));
					MainEditActivity.this.sizePanel.startAnimation(AnimationUtils.loadAnimation(MainEditActivity.this.getApplicationContext(), R.anim.push_up_in));
					MainEditActivity.this.sizePanel.setVisibility(View.VISIBLE);
				} else {
					MainEditActivity.this.sizePanel.startAnimation(AnimationUtils.loadAnimation(MainEditActivity.this.getApplicationContext(), R.anim.push_up_in));
					MainEditActivity.this.sizePanel.startAnimation(AnimationUtils.loadAnimation(MainEditActivity.this.getApplicationContext(), R.anim.push_up_out));
					MainEditActivity.this.sizePanel.setVisibility(View.GONE);
				}
				MainEditActivity.this.blurPanel.setVisibility(View.GONE);
				MainEditActivity.this.patternPanel.setVisibility(View.GONE);
				MainEditActivity.this.stylePanel.setVisibility(View.GONE);
			}
		});

		this.blurLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Rejects the tap with a toast when there is no text or the add-text panel is
				// still open.
				if (MainEditActivity.this.mainText.getText().toString().equalsIgnoreCase("") || MainEditActivity.this.addTextPanel.getVisibility() != View.GONE) {
					Toast.makeText(MainEditActivity.this, R.string.please_add_text_first, Toast.LENGTH_SHORT).show();
					return;
				}
				if (MainEditActivity.this.blurPanel.getVisibility() == View.GONE) {
					MainEditActivity.this.blurPanel.startAnimation(AnimationUtils.loadAnimation(MainEditActivity.this.getApplicationContext(), R.anim.push_up_out));
					MainEditActivity.this.blurPanel.startAnimation(AnimationUtils.loadAnimation(MainEditActivity.this.getApplicationContext(), R.anim.push_up_in));
					MainEditActivity.this.blurPanel.setVisibility(View.VISIBLE);
				} else {
					MainEditActivity.this.blurPanel.startAnimation(AnimationUtils.loadAnimation(MainEditActivity.this.getApplicationContext(), R.anim.push_up_in));
					MainEditActivity.this.blurPanel.startAnimation(AnimationUtils.loadAnimation(MainEditActivity.this.getApplicationContext(), R.anim.push_up_out));
					MainEditActivity.this.blurPanel.setVisibility(View.GONE);
				}
				MainEditActivity.this.sizePanel.setVisibility(View.GONE);
				MainEditActivity.this.patternPanel.setVisibility(View.GONE);
				MainEditActivity.this.stylePanel.setVisibility(View.GONE);
			}
		});

		// Maps each radio button to a blur style. "None" removes the mask filter but leaves the
		// view on a software layer.
		this.blurGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup radioGroup, int id) {
				if (id == R.id.rbNone) {
					MainEditActivity.this.mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
					MainEditActivity.this.mainText.getPaint().setMaskFilter(null);
				}
				if (id == R.id.rbInner) {
					MainEditActivity.this.applyBlur(MainEditActivity.this.mainText, Blur.INNER);
				}
				if (id == R.id.rbNormal) {
					MainEditActivity.this.applyBlur(MainEditActivity.this.mainText, Blur.NORMAL);
				}
				if (id == R.id.rbOuter) {
					MainEditActivity.this.applyBlur(MainEditActivity.this.mainText, Blur.OUTER);
				}
				if (id == R.id.rbSolid) {
					MainEditActivity.this.applyBlur(MainEditActivity.this.mainText, Blur.SOLID);
				}
			}
		});

		// The progress is set before the listener is attached, so textSize stays 0 and the text
		// keeps its layout size until the bar first moves.
		this.sizeSeekBar.setProgress(10);
		this.sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Shifts the bar's range up by 30: progress 0 gives 30 and progress 10 gives 40.
				// setTextSize(float) reads the value in scaled pixels.
				MainEditActivity.this.textSize = progress + 30;
				MainEditActivity.this.mainText.setTextSize((float) MainEditActivity.this.textSize);
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		// Enables the drawing cache so that buildDrawingCache in the save handler has a bitmap of
		// the text to hand over.
		this.mainText.setDrawingCacheEnabled(true);
		this.saveButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// An empty preview stops the save with a toast and leaves the dialog open.
				if (MainEditActivity.this.mainText.getText().toString().equals("")) {
					Toast.makeText(MainEditActivity.this, R.string.add_text_first_to_continue, Toast.LENGTH_SHORT).show();
					return;
				}
				// Wraps the cached text bitmap in a detached ImageView. Its measured height is 0,
				// so viewToBitmap measures and lays it out itself before drawing.
				ImageView textImage = new ImageView(MainEditActivity.this.getApplicationContext());
				MainEditActivity.this.mainText.buildDrawingCache();
				textImage.setImageBitmap(MainEditActivity.this.mainText.getDrawingCache());
				textImage.setVisibility(View.GONE);
				resultBitmap = MainEditActivity.viewToBitmap(textImage);
				// Trims the transparent margin from the render before it becomes a sticker.
				resultBitmap= cropTransparent(resultBitmap);
				addBitmapSticker(resultBitmap);
				MainEditActivity.this.textDialog.dismiss();
			}
		});
		this.textDialog.show();
		// Only a completed Back press dismisses the dialog; other keys reach the text field.
		this.textDialog.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
					MainEditActivity.this.textDialog.dismiss();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Finds the smallest box holding every pixel whose alpha is above 0 by visiting all width ×
	 * height pixels with getPixel. It then pads that box and returns a copy of it, or null when no
	 * pixel has any alpha.
	 */
	Bitmap cropTransparent(Bitmap sourceBitmap) {
		int minX = sourceBitmap.getWidth();
		int minY = sourceBitmap.getHeight();
		int maxX = -1;
		int maxY = -1;
		for (int y = 0; y < sourceBitmap.getHeight(); y++) {
			for (int x = 0; x < sourceBitmap.getWidth(); x++) {
				// Shifts the alpha byte down and masks it, which removes the sign bits that an
				// opaque (negative) ARGB int would carry. For example, a half-opaque pixel yields
				// 128, which counts as content.
				if (((sourceBitmap.getPixel(x, y) >> 24) & 255) > 0) {
					if (x < minX) {
						minX = x;
					}
					if (x > maxX) {
						maxX = x;
					}
					if (y < minY) {
						minY = y;
					}
					if (y > maxY) {
						maxY = y;
					}
				}
			}
		}
		// With no visible pixel, maxX stays -1 and minX stays at the width, so this test catches
		// the fully transparent bitmap.
		if (maxX < minX || maxY < minY) {
			return null;
		}
		// Pads the found box by 10 px on each side, kept inside the bitmap. Example: content
		// spanning x 12..52 gives x = 2 and width 60; content from x 3 gives x = 0.
		int left = Math.max(minX - 10, 0);
		int top = Math.max(minY - 10, 0);
		// The right and bottom edges are clamped to the bitmap size before the width and height
		// are taken, so the requested region never runs past the source.
		return Bitmap.createBitmap(sourceBitmap, left, top, Math.min(maxX + 10, sourceBitmap.getWidth()) - left, Math.min(maxY + 10, sourceBitmap.getHeight()) - top);
	}

	/**
	 * Draws the layout at its current size into a new ARGB bitmap, then trims transparent borders
	 * through ImageUtils. The layout must already have a nonzero width and height, or
	 * Bitmap.createBitmap throws.
	 */
	private Bitmap captureLayout(RelativeLayout targetLayout) {
		try {
			Bitmap capturedBitmap = Bitmap.createBitmap(targetLayout.getWidth(), targetLayout.getHeight(), Config.ARGB_8888);
			targetLayout.draw(new Canvas(capturedBitmap));
			return ImageUtils.cropTransparentBorders(capturedBitmap);
		} finally {
			// Runs even when the capture throws, so the layout's drawing cache is always released.
			targetLayout.destroyDrawingCache();
		}
	}

	/**
	 * Renders any view into a new ARGB bitmap. A view that was never measured is measured and laid
	 * out at the origin first; a measured one is drawn at its current size. The result is also
	 * stored in the static viewBitmap.
	 */
	public static Bitmap viewToBitmap(View view) {
		if (view.getMeasuredHeight() <= 0) {
			view.measure(-2, -2);
			viewBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Config.ARGB_8888);
			viewCanvas = new Canvas(viewBitmap);
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		} else {
			viewBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Config.ARGB_8888);
			viewCanvas = new Canvas(viewBitmap);
			view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
		}
		view.draw(viewCanvas);
		return viewBitmap;
	}

	private void applyBlur(TextView textView, Blur blur) {
		// The blur radius scales with the text: 60 px text gives a 6 px radius, and 20 px text
		// gives 2 px.
		MaskFilter filter = new BlurMaskFilter(textView.getTextSize() / 10.0f, blur);
		// The blur mask filter is applied through software rendering here, and the "none" option
		// resets it too.
		textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		textView.getPaint().setMaskFilter(filter);
	}

	/**
	 * Source URI used when request code 9062 comes back in onActivityResult.
	 */
	private Uri imageUri;

	/**
	 * The picked image after it is loaded and fitted within maxWidth × maxHeight; it is shown in
	 * mainImage.
	 */
	private Bitmap sourceBitmap;

	/**
	 * Latest cropped text render, passed on to addBitmapSticker.
	 */
	public static Bitmap resultBitmap;

	/**
	 * Width limit for imported images, set in setupToolbar to the screen width minus 2 dp.
	 */
	private int maxWidth;
	/**
	 * Height limit for imported images, set in setupToolbar to the screen height minus 107 dp.
	 */
	private int maxHeight;
	/**
	 * Sticker order list, created in initViews. onTop moves an entry to the end, and onDelete
	 * removes it along with its view.
	 */
	private ArrayList<View> stickerViews;
	@NonNull
	private String[] fontFiles = new String[]{"font1.ttf", "font2.ttf", "font3.ttf", "font4.TTF", "font5.ttf", "font6.TTF", "font7.ttf", "font8.ttf", "font9.ttf", "font10.TTF", "font11.ttf", "font12.ttf"
			, "font14.TTF", "font16.TTF", "font17.ttf", "font18.ttf", "font19.ttf", "font20.ttf", "font21.ttf"};
	@NonNull
	@DrawableRes
	private int[] patternResIds = new int[]{R.drawable.done, R.drawable.pattern_1, R.drawable.pattern_2, R.drawable.pattern_3, R.drawable.pattern_4, R.drawable.pattern_5, R.drawable.pattern_6, R.drawable.pattern_7
			, R.drawable.pattern_8, R.drawable.pattern_9, R.drawable.pattern_10, R.drawable.pattern_11, R.drawable.pattern_12, R.drawable.pattern_13, R.drawable.pattern_14, R.drawable.pattern_15
			, R.drawable.pattern_16, R.drawable.pattern_17, R.drawable.pattern_18, R.drawable.pattern_19, R.drawable.pattern_20};
	/**
	 * Set in doInBackground to the saved file's full path.
	 */
	private String mediaFilePath;
	/**
	 * Time-stamped file name built in doInBackground.
	 */
	private String savedFileName;
	/**
	 * Full path of the saved file, or null after a failed write; onPostExecute uses null to tell a
	 * failed save from a good one.
	 */
	private String savedFilePath;
	private RecyclerView patternRecycler;
	private RecyclerView fontRecycler;
	private SeekBar sizeSeekBar;
	private RadioGroup blurGroup;
	/**
	 * Horizontal shadow offset passed to every setStyledText call.
	 */
	private float shadowOffsetX = 0.0f;
	/**
	 * Vertical shadow offset passed to every setStyledText call.
	 */
	private float shadowOffsetY = 0.0f;
	private RelativeLayout addTextPanel;
	private RelativeLayout blurPanel;
	private RelativeLayout patternPanel;
	private RelativeLayout canvasLayout;
	private RelativeLayout mainLayout;
	private EditText textInput;
	private RelativeLayout stylePanel;
	private RelativeLayout sizePanel;
	private StickerView selectedSticker;
	/**
	 * Shadow blur radius for setStyledText; at 0, setShadowLayer removes the shadow layer
	 * entirely.
	 */
	private float shadowRadius = 0.0f;


	/**
	 * Opaque black in ARGB, used as the text shadow color.
	 */
	private int shadowColor = 0xFF000000;

	@NonNull
	private String textContent = "";

	private TextView mainText;
	private Typeface typeface;
	private ImageView mainImage;
	/**
	 * Text size in scaled pixels, derived from the size bar.
	 */
	private int textSize = 0;
	private ImageView stickerButton;
	private ImageView filterButton;
	private ImageView oilFilterButton;
	private ImageView hdrFilterButton;
	private ImageView textButton;
	private RecyclerView filterRecycler;
	private RecyclerView stickerRecycler;

	static {
		System.loadLibrary("NativeImageProcessor");
	}

	/**
	 * Binds the activity views and fills the canvas background from PermissionUtils.bitmap, which
	 * must already be set. It also starts thumbnail loading and wires the sticker list. Because
	 * toolbar is assigned here, it must run before setupToolbar.
	 */
	private void initViews() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		canvasLayout = (RelativeLayout) findViewById(R.id.rel);
		mainLayout = (RelativeLayout) findViewById(R.id.relative_main);
		mainImage = (ImageView) findViewById(R.id.image);
		// The shared source bitmap becomes the canvas background and is stretched to the layout's
		// size.
		canvasLayout.setBackgroundDrawable(new BitmapDrawable(PermissionUtils.bitmap));
		ImageView erasedImageView = (ImageView) findViewById(R.id.erased_image);
		toolbar = (Toolbar) findViewById(R.id.toolbar_addbg);
		stickerButton = (ImageView) findViewById(R.id.imgSticker);
		filterButton = (ImageView) findViewById(R.id.filter);
		oilFilterButton = (ImageView) findViewById(R.id.oli_filter);
		hdrFilterButton = (ImageView) findViewById(R.id.hdr_filter);
		textButton = (ImageView) findViewById(R.id.imgText);
		this.filterRecycler = (RecyclerView) findViewById(R.id.thumbnails);
		LinearLayoutManager llmanager = new LinearLayoutManager(MainEditActivity.this);
		llmanager.setOrientation(LinearLayoutManager.HORIZONTAL);
		// Starts the filter list at its first thumbnail.
		llmanager.scrollToPosition(0);
		this.filterRecycler.setLayoutManager(llmanager);
		this.filterRecycler.setHasFixedSize(true);
		loadThumbnails();
		this.stickerRecycler = (RecyclerView) findViewById(R.id.sticker_recycleview);
		this.stickerRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		// The sticker adapter and its click handler share RefreshFlags.stickerResIds, so a tapped
		// position adds the drawable that was shown.
		this.stickerRecycler.setAdapter(new StickerGridAdapter(this, RefreshFlags.stickerResIds, new ItemClickListener() {
			public void onItemClick(View view, int position) {
				MainEditActivity.this.addResourceSticker(RefreshFlags.stickerResIds[position]);
			}
		}));
		// Created before the activity can receive taps, so addResourceSticker and addBitmapSticker
		// always find a list.
		this.stickerViews = new ArrayList();
		PermissionUtils.removeDuplicateTitle(MainEditActivity.this, toolbar);
	}

	private void bindClickListeners() {
		this.filterButton.setOnClickListener(this);
		this.oilFilterButton.setOnClickListener(this);
		this.hdrFilterButton.setOnClickListener(this);
		this.stickerButton.setOnClickListener(this);
		this.textButton.setOnClickListener(this);
		this.canvasLayout.setOnClickListener(this);
	}

	/**
	 * Posts the thumbnail build to a Handler made on the main thread, so it runs on that thread
	 * after onCreate returns. Each filter item is paired with one shared 640 × 640 copy of the
	 * source. The adapter is replaced with the filtered thumbnails.
	 */
	private void loadThumbnails() {
        Context context = getApplication();

		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {

				// Scales to a fixed square without keeping the aspect ratio. Passing false selects
				// nearest-neighbour sampling.
				Bitmap bitmap = Bitmap.createScaledBitmap(PermissionUtils.bitmap, 640, 640, false);
				// The store is reset first, so repeated loads start from an empty list instead of
				// appending to it.
				ThumbnailStore.reset();
				List<Filter> filters = FilterCatalog.loadFilters(MainEditActivity.this.getApplicationContext());
				for (Filter filter : filters) {
					ThumbnailItem item = new ThumbnailItem();
					item.bitmap = bitmap;
					item.filter = filter;
					ThumbnailStore.addItem(item);
				}

				List<ThumbnailItem> thumbs = ThumbnailStore.applyFilters(context);
				ThumbnailsAdapter adapter = new ThumbnailsAdapter(thumbs, MainEditActivity.this);
				filterRecycler.setAdapter(adapter);
				adapter.notifyDataSetChanged();

			}
		});

	}

	/**
	 * Stores the launching intent's data URI in PermissionUtils.imageUri, which may be null. It
	 * installs the toolbar with a white back arrow and title, then sets the image size limits from
	 * the screen metrics.
	 */
	private void setupToolbar() {
		PermissionUtils.imageUri = getIntent().getData();
		this.setSupportActionBar(toolbar);
		Drawable back = this.getResources().getDrawable(R.drawable.icon_back);
		back.setColorFilter(this.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
		this.getSupportActionBar().setHomeAsUpIndicator(back);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.getSupportActionBar().setDisplayShowHomeEnabled(true);
		this.toolbar.setTitleTextColor(this.getResources().getColor(R.color.white));
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenHeight = metrics.heightPixels;
		int screenWidth = metrics.widthPixels;
		this.maxWidth = screenWidth - ImageUtils.dpToPx(this, 2);
		this.maxHeight = screenHeight - ImageUtils.dpToPx(this, 107);
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled; canceled picks change nothing.
		if (resultCode == RESULT_OK) {
			if (requestCode == 9072) {
				try {
					// Request code 9072 reads the image from the returned intent's data and scales
					// it against the main layout's width.
					sourceBitmap = ImageUtils.loadScaledBitmap(data.getData(), this, mainLayout.getWidth());
					if (sourceBitmap == null) {
						// A null load takes the same toast path as any other load failure.
						throw new Exception();
					}
					sourceBitmap = ImageUtils.resizeBitmap(sourceBitmap, this.maxWidth, this.maxHeight);
					mainImage.setImageBitmap(sourceBitmap);
					// Sizes the canvas to the image exactly, so stickers that match their parent
					// cover only the image area.
					canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(sourceBitmap.getWidth(), sourceBitmap.getHeight()));
					// Replaces the background drawable taken from the shared bitmap, so only
					// mainImage shows the picture.
					canvasLayout.setBackgroundColor(Color.TRANSPARENT);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(MainEditActivity.this, getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
				}
			}
			if(requestCode == 9062){
				try {

					// Request code 9062 loads from the imageUri field instead of the intent.
					sourceBitmap = ImageUtils.loadScaledBitmap(imageUri, this, mainLayout.getWidth());
					if (sourceBitmap == null) {
						throw new Exception();
					}
					sourceBitmap = ImageUtils.resizeBitmap(sourceBitmap, this.maxWidth, this.maxHeight);
					mainImage.setImageBitmap(sourceBitmap);
					canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(sourceBitmap.getWidth(),sourceBitmap.getHeight()));
					canvasLayout.setBackgroundColor(Color.TRANSPARENT);
					canvasLayout.invalidate();
				}
				catch (Exception e){
					e.printStackTrace();
					Toast.makeText(this, getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();

				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(@NonNull final View v) {
		switch (v.getId()) {
			case R.id.filter:
				if (this.filterRecycler.getVisibility() == View.VISIBLE) {
					this.filterRecycler.setVisibility(View.GONE);

				} else {
					this.filterRecycler.setVisibility(View.VISIBLE);
				}
				this.stickerRecycler.setVisibility(View.INVISIBLE);
				return;
			case R.id.oli_filter:
				// A new task is made on each tap, since an AsyncTask instance can run only once.
				new OilFilterTask().execute(new Void[0]);
				return;

		case R.id.hdr_filter:
			new HdrFilterTask().execute(new Void[0]);
			return;

			case R.id.imgSticker:
				if (this.stickerRecycler.getVisibility() == View.VISIBLE) {
					this.stickerRecycler.setVisibility(View.GONE);
				} else {
					this.stickerRecycler.setVisibility(View.VISIBLE);
					// The slide-up animation plays only when the list opens.
					this.stickerRecycler.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_up));
				}
				this.filterRecycler.setVisibility(View.INVISIBLE);
				return;

			case R.id.imgText:
				this.filterRecycler.setVisibility(View.INVISIBLE);
				this.stickerRecycler.setVisibility(View.INVISIBLE);
				showTextDialog();
				return;
			case R.id.rel:
				// Tapping empty canvas deselects the sticker but keeps selectedSticker pointing at
				// it.
				if (this.selectedSticker != null) {
					this.selectedSticker.setInEdit(false);
				}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initViews looks up views, and setupToolbar needs the
		// toolbar that initViews assigns.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainedit);
		initViews();
		setupToolbar();
		bindClickListeners();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.add_background_activityy, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attributeSet) {
		return super.onCreateView(parent, name, context, attributeSet);
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attributeSet) {
		return super.onCreateView(name, context, attributeSet);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// The home arrow behaves like the Back key.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		if (item.getItemId() == R.id.menu_done) {
			// The sticker leaves edit mode before the save task starts, so the canvas is captured
			// without it in edit mode.
			if (this.selectedSticker != null) {
				this.selectedSticker.setInEdit(false);
			}
			new SaveImageTask().execute(new Void[0]);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onFilterSelected(Filter filter) {
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(PermissionUtils.bitmap, 640, 640, false);
		Bitmap filteredBitmap = filter.processFilter(scaledBitmap);
		canvasLayout.setBackgroundDrawable(new BitmapDrawable(filteredBitmap));
	}



	@SuppressLint({"ClickableViewAccessibility"})
	private void addResourceSticker(@DrawableRes int resId) {
		final StickerView stickerView = new StickerView(MainEditActivity.this);
		stickerView.setImageResource(resId);
		stickerView.setOperationListener(new StickerView.OperationListener() {
			public void onDelete() {
				stickerViews.remove(stickerView);
				canvasLayout.removeView(stickerView);
			}

			public void onTop(StickerView stickerView) {
				// Moves the sticker to the end of the list. For [A, B, C], onTop(A) evaluates
				// index 2, removes A to leave [B, C], then inserts at 2, giving [B, C, A].
				int currentIndex = stickerViews.indexOf(stickerView);
				if (currentIndex != stickerViews.size() - 1) {
					stickerViews.add(stickerViews.size() - 1, stickerViews.remove(currentIndex));
				}
			}

			public void onSelect(StickerView stickerView) {
				// Switches edit mode from the current sticker to the tapped one.
				selectedSticker.setInEdit(false);
				selectedSticker = stickerView;
				selectedSticker.setInEdit(true);
			}
		});
		// Each sticker fills the whole canvas and is stacked above earlier stickers.
		canvasLayout.addView(stickerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		this.stickerViews.add(stickerView);
		selectSticker(stickerView);
	}

	/**
	 * Same as addResourceSticker, but the sticker shows a given bitmap, such as the cropped text
	 * render.
	 */
	private void addBitmapSticker(Bitmap bitmap) {
		final StickerView stickerView = new StickerView(MainEditActivity.this);
		stickerView.setBitmap(bitmap);
		stickerView.setOperationListener(new StickerView.OperationListener() {
			public void onDelete() {
				stickerViews.remove(stickerView);
				canvasLayout.removeView(stickerView);
			}

			public void onTop(StickerView stickerView) {
				int currentIndex = stickerViews.indexOf(stickerView);
				if (currentIndex != stickerViews.size() - 1) {
					stickerViews.add(stickerViews.size() - 1, stickerViews.remove(currentIndex));
				}
			}

			public void onSelect(StickerView stickerView) {
				selectedSticker.setInEdit(false);
				selectedSticker = stickerView;
				selectedSticker.setInEdit(true);
			}
		});
		canvasLayout.addView(stickerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		this.stickerViews.add(stickerView);
		selectSticker(stickerView);
	}

	/**
	 * Keeps at most one sticker in edit mode: the previous one is turned off before the new one is
	 * turned on.
	 */
	private void selectSticker(StickerView stickerView) {
		if (this.selectedSticker != null) {
			this.selectedSticker.setInEdit(false);
		}
		this.selectedSticker = stickerView;
		this.selectedSticker.setInEdit(true);
	}

	/**
	 * Sets the text and reapplies the shadow layer in shadowColor with the given radius and
	 * offsets.
	 */
	private void setStyledText(String textContent, float shadowRadius, float shadowOffsetX, float shadowOffsetY) {
		this.mainText.setText(textContent);
		this.mainText.setShadowLayer(shadowRadius, shadowOffsetX, shadowOffsetY, this.shadowColor);
	}

	/**
	 * Hides the keyboard 100 ms later through a runnable posted on the view.
	 */
	public static void closeInput(View view) {
		view.postDelayed(new CloseInputRunnable(view), 100);
	}

	/**
	 * Captures the canvas on the UI thread, writes it as a JPEG in the background, then opens the
	 * share screen with the saved path.
	 */
	class SaveImageTask extends AsyncTask<Void, Void, Void> {
		private ProgressDialog progressDialog;

		SaveImageTask() {
		}

		protected void onPreExecute() {
			super.onPreExecute();
			// The captured layout replaces the shared source bitmap before saving. It is drawn
			// here, on the UI thread that draws the views too.
			PermissionUtils.bitmap = captureLayout(canvasLayout);
			// The themed dialog style is used only on API 21 and above.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				progressDialog = new ProgressDialog(
						MainEditActivity.this,
						R.style.AppAlertDialog
				);
			} else {
				progressDialog = new ProgressDialog(
						MainEditActivity.this
				);
			}
			progressDialog.setMessage(PermissionUtils.applyCustomFont(MainEditActivity.this, "please wait"));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(true);
			// The spinner cannot be canceled, so it stays up until onPostExecute.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		protected Void doInBackground(Void... voids) {
			File saveFolder = new File(StartAppActivity.saveFolder);
			// Creates the save folder if needed; an existing folder is fine.
			saveFolder.mkdirs();
			// Builds the name from local time to the second plus ".jpeg", so two saves in the same
			// second get the same name and the second one overwrites the first.
			MainEditActivity.this.savedFileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			MainEditActivity.this.savedFileName = new StringBuilder(String.valueOf(MainEditActivity.this.savedFileName)).append(".jpeg").toString();
			File file = new File(saveFolder, MainEditActivity.this.savedFileName);
			file.renameTo(new File(saveFolder, MainEditActivity.this.savedFileName));
			MainEditActivity.this.savedFilePath = StartAppActivity.saveFolder + "/" + MainEditActivity.this.savedFileName;
			MainEditActivity.this.mediaFilePath = StartAppActivity.saveFolder + "/" + MainEditActivity.this.savedFileName;
			try {
				OutputStream outStream = new FileOutputStream(file);
				// The absolute path is added to RefreshFlags.savedImagePaths before the bitmap is
				// written.
				RefreshFlags.savedImagePaths.add(file.getAbsolutePath());
				// JPEG at quality 100; JPEG stores no alpha channel, so transparent areas are not
				// kept.
				PermissionUtils.bitmap.compress(CompressFormat.JPEG, 100, outStream);
				outStream.flush();
				outStream.close();
				// Broadcasts the media scan action so the media store picks up the new file.
				Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
				mediaScanIntent.setData(Uri.fromFile(new File(MainEditActivity.this.savedFilePath)));
				MainEditActivity.this.sendBroadcast(mediaScanIntent);
			} catch (Exception e) {
				e.printStackTrace();
				// A null path is how onPostExecute learns that the write failed.
				MainEditActivity.this.savedFilePath = null;
			}
			return null;
		}

		/**
		 * Moves on to the share screen and finishes this activity once the image is written; a
		 * failed save is toasted and the editor stays open.
		 */
		protected void onPostExecute(Void mVoid) {
			super.onPostExecute(mVoid);

			try {
				// Dismissing can throw if the activity's window is gone; the exception is caught
				// and logged.
				progressDialog.dismiss();
				progressDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (MainEditActivity.this.savedFilePath == null) {
				Toast.makeText(MainEditActivity.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(MainEditActivity.this, ShareActivity.class);
			intent.putExtra("path", MainEditActivity.this.savedFilePath);
			intent.putExtra("fromAddBackground", true);
			MainEditActivity.this.startActivity(intent);
			MainEditActivity.this.finish();
		}
	}

	/**
	 * Applies the oil filter to the shared bitmap off the UI thread and shows the result as the
	 * canvas background. PermissionUtils.bitmap is left unchanged, so later filters start from the
	 * unfiltered image.
	 */
	private class OilFilterTask extends AsyncTask<Void, Void, Bitmap> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				progressDialog = new ProgressDialog(
						MainEditActivity.this,
						R.style.AppAlertDialog);
			} else {
				progressDialog = new ProgressDialog(
						MainEditActivity.this);
			}
			progressDialog.setMessage(PermissionUtils.applyCustomFont( MainEditActivity.this,"please wait"));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}


		@Override
		protected Bitmap doInBackground(Void... params) {

			// Filters the shared source, not the current canvas background, so oil and HDR do not
			// stack.
			return ImageFilter.applyFilter(PermissionUtils.bitmap, ImageFilter.Filter.OIL);

		}
		@Override
		protected void onPostExecute(Bitmap bitmap) {

			// Both lists are hidden before the filtered image is shown.
			filterRecycler.setVisibility(View.GONE);
			stickerRecycler.setVisibility(View.GONE);
			canvasLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
			try {
				progressDialog.dismiss();
				progressDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same flow as OilFilterTask, with the HDR filter applied to the shared bitmap.
	 */
	private class HdrFilterTask extends AsyncTask<Void, Void, Bitmap> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				progressDialog = new ProgressDialog(
						MainEditActivity.this,
						R.style.AppAlertDialog);
			} else {
				progressDialog = new ProgressDialog(
						MainEditActivity.this);
			}
			progressDialog.setMessage(PermissionUtils.applyCustomFont(MainEditActivity.this,"please wait"));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}


		@Override
		protected Bitmap doInBackground(Void... params) {

			return ImageFilter.applyFilter(PermissionUtils.bitmap, ImageFilter.Filter.HDR);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			filterRecycler.setVisibility(View.GONE);
			stickerRecycler.setVisibility(View.GONE);
			canvasLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
			try {
				progressDialog.dismiss();
				progressDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Gesture listener for the preview text; only the double tap is overridden, and it reports the
	 * event as handled.
	 */
	class DoubleTapListener extends GestureDetector.SimpleOnGestureListener
	{
		public boolean onDoubleTap(MotionEvent event)
		{
			return true;
		}

	}

	/**
	 * Hides the soft keyboard for the window that holds the given view, using that view's context
	 * and window token.
	 */
	static class CloseInputRunnable implements Runnable {
		@NonNull
		private final View targetView;

		CloseInputRunnable(@NonNull View view) {
			this.targetView = view;
		}

		public void run() {
			InputMethodManager inputMethodManager = (InputMethodManager) this.targetView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
			inputMethodManager.hideSoftInputFromWindow(this.targetView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
