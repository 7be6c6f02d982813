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

/**
 * Full-screen pager over the album's image list, starting at the page passed in the intent, with
 * share and delete actions in the menu.
 */
public class ImagePreviewActivity
  extends AppCompatActivity
{
  ImagePagerAdapter adapter;
  ArrayList<TextState> images;
  ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
  {
    public void onPageScrollStateChanged(int paramAnonymousInt) {}
    
    public void onPageScrolled(int paramAnonymousInt1, float paramAnonymousFloat, int paramAnonymousInt2) {}
    
    public void onPageSelected(int paramAnonymousInt)
    {
      // Keeps position equal to the selected page so share and delete act on the image being
      // viewed.
      ImagePreviewActivity.this.position = paramAnonymousInt;
    }
  };
  /**
   * Index into images of the page on screen; kept in step by the pager listener and by the delete
   * handler.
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
    Drawable localDrawable = getResources().getDrawable(R.drawable.icon_back);
    localDrawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
    
    getSupportActionBar().setHomeAsUpIndicator(localDrawable);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
  }
  
  private void loadBannerAd()
  {
    final NativeBannerAd localNativeBannerAd = new NativeBannerAd(this, getResources().getString(R.string.fb_native_banner));
    localNativeBannerAd.setAdListener(new NativeAdListener()
    {
      public void onAdClicked(Ad paramAnonymousAd) {}
      
      public void onAdLoaded(Ad paramAnonymousAd)
      {
        View localView = NativeBannerAdView.render(ImagePreviewActivity.this, localNativeBannerAd, NativeBannerAdView.Type.HEIGHT_50);
        ((LinearLayout)ImagePreviewActivity.this.findViewById(R.id.banner_ad_g)).addView(localView);
      }
      
      public void onError(Ad paramAnonymousAd, AdError paramAnonymousAdError) {}
      
      public void onLoggingImpression(Ad paramAnonymousAd) {}
      
      public void onMediaDownloaded(Ad paramAnonymousAd) {}
    });
    localNativeBannerAd.loadAd();
  }
  
  private void readPosition()
  {
    // Defaults to 0, the first image, when the caller passes no position.
    this.position = getIntent().getIntExtra("position", 0);
  }
  
  private void setupAdapter()
  {
    this.images = new ArrayList();
    // The list is the same object as AlbumActivity.allImages, so a removal here also shrinks the
    // album's list; the fresh ArrayList above is dropped at once.
    this.images = AlbumActivity.allImages;
    this.adapter = new ImagePagerAdapter(this, this.images);
  }
  
  private void setupBackButton()
  {
    this.toolbar.setNavigationOnClickListener(new View.OnClickListener()
    {
      public void onClick(View paramAnonymousView)
      {
        ImagePreviewActivity.this.finish();
      }
    });
  }
  
  private void setupViewPager()
  {
    this.viewPager.setAdapter(this.adapter);
    
    this.viewPager.addOnPageChangeListener(this.pageChangeListener);
    
    // Jumps to the page without the scroll animation; the adapter must be set first or there is no
    // page to move to.
    this.viewPager.setCurrentItem(this.position, false);
  }
  
  private void showDeleteDialog()
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppAlertDialog);
    builder.setTitle(R.string.delete);
    builder.setMessage(R.string.delete_confirm);
    builder.setPositiveButton("yes", new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
      {
        ImagePreviewActivity localActivity = ImagePreviewActivity.this;
        // The file on disk is deleted before the list entry, since the path is read from the entry
        // about to be removed.
        new File(localActivity.images.get(localActivity.position).getText()).delete();
        localActivity = ImagePreviewActivity.this;
        localActivity.images.remove(localActivity.position);
        // Flags that the image set has changed, so a screen reading RefreshFlags can reload it.
        RefreshFlags.refreshNeeded = true;
        // With the last image gone there is nothing left to show, so the screen closes instead of
        // resetting an empty pager.
        if (ImagePreviewActivity.this.images.size() < 1)
        {
          ImagePreviewActivity.this.finish();
          return;
        }
        // Setting the adapter again makes the pager rebuild its pages from the shortened list.
        ImagePreviewActivity.this.viewPager.setAdapter(ImagePreviewActivity.this.adapter);
        // step back to the previous page, staying on the first one
        paramAnonymousInt = ImagePreviewActivity.this.position;
        // Example: deleting page 0 sets position to 1 so the decrement below lands on 0; deleting
        // page 3 lands on 2.
        if (paramAnonymousInt == 0) {
          ImagePreviewActivity.this.position = 1;
        }
        localActivity = ImagePreviewActivity.this;
        localActivity.position -= 1;
        ImagePreviewActivity.this.viewPager.setCurrentItem(ImagePreviewActivity.this.position);
      }
    });
    builder.setNegativeButton("no", new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {}
    });
    builder.show();
  }
  
  public boolean onCreateOptionsMenu(Menu paramMenu)
  {
    getMenuInflater().inflate(R.menu.menu_my_creation, paramMenu);
    return true;
  }
  
  public View onCreateView(View paramView, String paramString, Context paramContext, AttributeSet paramAttributeSet)
  {
    return super.onCreateView(paramView, paramString, paramContext, paramAttributeSet);
  }
  
  public View onCreateView(String paramString, Context paramContext, AttributeSet paramAttributeSet)
  {
    return super.onCreateView(paramString, paramContext, paramAttributeSet);
  }
  
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_image_preview);
    readPosition();
    loadBannerAd();
    initViews();
    setupAdapter();
    setupBackButton();
    setupViewPager();
  }
  
  public boolean onOptionsItemSelected(MenuItem paramMenuItem)
  {
    int i = paramMenuItem.getItemId();
    if (i != R.id.action_delete)
    {
      if (i == R.id.action_share)
      {
        Intent localIntent = new Intent("android.intent.action.SEND");
        localIntent.setType("image/*");
        localIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(((TextState)this.images.get(this.position)).getText())));
        localIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(localIntent, "Share Image using"));
      }
    }
    else {
      showDeleteDialog();
    }
    return true;
  }
}
