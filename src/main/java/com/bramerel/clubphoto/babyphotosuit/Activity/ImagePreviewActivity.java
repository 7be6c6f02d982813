/*
 * Shows a swipeable, full-screen pager over the album's shared image list and lets the user share
 * or delete the image on screen. It starts at the index passed in the launching intent. onCreate
 * reads that index, loads a banner ad, wires the toolbar and builds the adapter over
 * AlbumActivity.allImages before attaching it to the pager, so setupViewPager has to run after
 * both initViews and setupAdapter. The field position links these parts: the page listener keeps
 * it equal to the visible page, and both the share and the delete actions index the list with it.
 */
package com.bramerel.clubphoto.babyphotosuit.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import app.ui.adapter.ImagePagerAdapter;
import app.util.PermissionUtils;
import app.util.TextState;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.bramerel.clubphoto.babyphotosuit.R;
import com.bramerel.clubphoto.playApps.RefreshFlags;

import java.io.File;
import java.util.ArrayList;

public class ImagePreviewActivity
  extends AppCompatActivity
{
  ImagePagerAdapter adapter;
  ArrayList<TextState> images;
  /**
   * Keeps position in step with swipes so that menu actions act on the page the user is looking
   * at; the other two callbacks do nothing.
   */
  ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
  {
    public void onPageScrollStateChanged(int state) {}
    
    public void onPageScrolled(int page, float pageOffset, int pageOffsetPixels) {}
    
    public void onPageSelected(int page)
    {
      ImagePreviewActivity.this.position = page;
    }
  };
  /**
   * Index into images of the page on screen; it is set from the intent extra, then updated by the
   * page listener and by the delete dialog.
   */
  int position;
  private Toolbar toolbar;
  private ViewPager viewPager;
  
  private void initViews()
  {
    this.toolbar = ((Toolbar)findViewById(R.id.toolbar));
    setSupportActionBar(this.toolbar);
    this.viewPager = ((ViewPager)findViewById(R.id.viewpager_silder));
    
    PermissionUtils.removeDuplicateTitle(this, this.toolbar);
    Drawable upArrow = getResources().getDrawable(R.drawable.icon_back);
    // Tints the back arrow white; SRC_ATOP keeps the icon's shape and replaces its colors.
    upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
    
    getSupportActionBar().setHomeAsUpIndicator(upArrow);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
  }
  
  private void loadBannerAd()
  {
    // The ad unit id comes from a string resource; the ad view is added to the container only once
    // loading succeeds, and load errors are ignored, which leaves the container empty.
    final NativeBannerAd nativeBannerAd = new NativeBannerAd(this, getResources().getString(R.string.fb_native_banner));
    nativeBannerAd.setAdListener(new NativeAdListener()
    {
      public void onAdClicked(Ad ad) {}
      
      public void onAdLoaded(Ad ad)
      {
        View adView = NativeBannerAdView.render(ImagePreviewActivity.this, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_50);
        ((LinearLayout)ImagePreviewActivity.this.findViewById(R.id.banner_ad_g)).addView(adView);
      }
      
      public void onError(Ad ad, AdError adError) {}
      
      public void onLoggingImpression(Ad ad) {}
      
      public void onMediaDownloaded(Ad ad) {}
    });
    nativeBannerAd.loadAd();
  }
  
  private void readPosition()
  {
    // Falls back to the first image when the extra is absent.
    this.position = getIntent().getIntExtra("position", 0);
  }
  
  private void setupAdapter()
  {
    // The list is the same object as AlbumActivity.allImages, so a removal here also shrinks the
    // album's list.
    this.images = AlbumActivity.allImages;
    this.adapter = new ImagePagerAdapter(this, this.images);
  }
  
  private void setupBackButton()
  {
    this.toolbar.setNavigationOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        ImagePreviewActivity.this.finish();
      }
    });
  }
  
  private void setupViewPager()
  {
    this.viewPager.setAdapter(this.adapter);
    
    this.viewPager.addOnPageChangeListener(this.pageChangeListener);
    
    // Passing false jumps to the start page without a scroll animation; the adapter must already
    // be set, or the pager has no page at that index.
    this.viewPager.setCurrentItem(this.position, false);
  }
  
  private void showDeleteDialog()
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppAlertDialog);
    builder.setTitle(R.string.delete);
    builder.setMessage(R.string.delete_confirm);
    builder.setPositiveButton("yes", new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        // The item's text is used as the file path, so the file on disk is deleted first and the
        // list entry is removed after it.
        new File(ImagePreviewActivity.this.images.get(ImagePreviewActivity.this.position).getText()).delete();
        ImagePreviewActivity.this.images.remove(ImagePreviewActivity.this.position);
        // Raises the shared refresh flag so that screens which check it can reload their image
        // lists.
        RefreshFlags.refreshNeeded = true;
        // Once the last image is gone there is nothing left to page through, so the screen closes.
        if (ImagePreviewActivity.this.images.size() < 1)
        {
          ImagePreviewActivity.this.finish();
          return;
        }
        // Setting the same adapter again makes the pager rebuild its pages from the shortened
        // list.
        ImagePreviewActivity.this.viewPager.setAdapter(ImagePreviewActivity.this.adapter);
        // step back to the previous page, staying on the first one
        // Example: deleting page 0 sets position to 1 so the decrement below lands on 0; deleting
        // page 3 lands on 2.
        if (ImagePreviewActivity.this.position == 0) {
          ImagePreviewActivity.this.position = 1;
        }
        ImagePreviewActivity.this.position -= 1;
        ImagePreviewActivity.this.viewPager.setCurrentItem(ImagePreviewActivity.this.position);
      }
    });
    builder.setNegativeButton("no", new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which) {}
    });
    builder.show();
  }
  
  public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.menu_my_creation, menu);
    return true;
  }
  
  public View onCreateView(View parent, String name, Context context, AttributeSet attrs)
  {
    return super.onCreateView(parent, name, context, attrs);
  }
  
  public View onCreateView(String name, Context context, AttributeSet attrs)
  {
    return super.onCreateView(name, context, attrs);
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_image_preview);
    readPosition();
    loadBannerAd();
    initViews();
    setupAdapter();
    setupBackButton();
    setupViewPager();
  }
  
  public boolean onOptionsItemSelected(MenuItem item)
  {
    // Delete asks for confirmation first, share sends the current file through a chooser, and any
    // other item is ignored; the method returns true in every case.
    int id = item.getItemId();
    if (id != R.id.action_delete)
    {
      if (id == R.id.action_share)
      {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // The file is exposed as a content URI through the app's FileProvider, whose authority is
        // the package name plus ".provider", and the read flag lets the receiving app open it.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(this.images.get(this.position).getText())));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share Image using"));
      }
    }
    else {
      showDeleteDialog();
    }
    return true;
  }
}
