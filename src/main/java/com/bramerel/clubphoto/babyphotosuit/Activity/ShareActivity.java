package com.bramerel.clubphoto.babyphotosuit.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import app.util.ImageUtils;
import app.util.PermissionUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.bramerel.clubphoto.babyphotosuit.R;
import com.bramerel.clubphoto.playApps.StartAppActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows a finished image with buttons to share it generally or to a given app; the image path
 * comes from the "path" intent extra.
 */
public class ShareActivity
  extends AppCompatActivity
  implements View.OnClickListener
{
  private Toolbar toolbar;
  private Bitmap bitmap;
  private ImageView facebookButton;
  private String imagePath;
  private ImageView imageView;
  private ImageView instagramButton;
  private LinearLayout mainLayout;
  private ImageView shareButton;
  private ImageView whatsappButton;
  
  private void initViews()
  {
    this.imageView = ((ImageView)findViewById(R.id.image));
    this.shareButton = ((ImageView)findViewById(R.id.imgshare));
    toolbar = ((Toolbar)findViewById(R.id.toolbar_share));
    this.mainLayout = ((LinearLayout)findViewById(R.id.relative_main));
    this.facebookButton = ((ImageView)findViewById(R.id.imgfb));
    this.whatsappButton = ((ImageView)findViewById(R.id.imgwp));
    this.instagramButton = ((ImageView)findViewById(R.id.imginsta));
  }
  
  private boolean isAppInstalled(String paramString, Context paramContext)
  {
    try
    {
      // Any package lookup that does not throw counts as installed; only NameNotFoundException
      // means absent.
      paramContext.getPackageManager().getPackageInfo(paramString, 1);
      
      return true;
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
      return false;
    }
  }
  
  private void loadBannerAd()
  {
    final NativeBannerAd localNativeBannerAd = new NativeBannerAd(this, getResources().getString(R.string.fb_native_banner));
    localNativeBannerAd.setAdListener(new NativeAdListener()
    {
      public void onAdClicked(Ad paramAnonymousAd) {}
      
      public void onAdLoaded(Ad paramAnonymousAd)
      {
        View localView = NativeBannerAdView.render(ShareActivity.this, localNativeBannerAd, NativeBannerAdView.Type.HEIGHT_120);
        ((LinearLayout)ShareActivity.this.findViewById(R.id.native_banner_ad_container)).addView(localView);
      }
      
      public void onError(Ad paramAnonymousAd, AdError paramAnonymousAdError) {}
      
      public void onLoggingImpression(Ad paramAnonymousAd) {}
      
      public void onMediaDownloaded(Ad paramAnonymousAd) {}
    });
    localNativeBannerAd.loadAd();
  }
  
  private void setListeners()
  {
    this.shareButton.setOnClickListener(this);
    this.facebookButton.setOnClickListener(this);
    this.instagramButton.setOnClickListener(this);
    this.whatsappButton.setOnClickListener(this);
  }
  
  private void setupContent()
  {
    Intent localIntent = getIntent();
    this.imagePath = localIntent.getStringExtra("path");
    // The returned value is not used.
    localIntent.getBooleanExtra("showTbg", false);
    setSupportActionBar(toolbar);
    
    Drawable localDrawable = getResources().getDrawable(R.drawable.icon_back);
    localDrawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
    
    getSupportActionBar().setHomeAsUpIndicator(localDrawable);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    toolbar.setTitleTextColor(getResources().getColor(R.color.white));
    // Deferred with post() so the load runs after the layout pass, when the screen size is known
    // for the fit-to-screen scaling.
    this.mainLayout.post(new Runnable()
    {
      public void run()
      {
        try
        {
          // On a failed load bitmap stays null, and shareToApp then reports the image unreadable.
          ShareActivity.this.bitmap = ImageUtils.loadBitmapFitScreen(Uri.parse(ShareActivity.this.imagePath), ShareActivity.this);
          // The view shows PermissionUtils.bitmap, not the bitmap loaded on the line above.
          ShareActivity.this.imageView.setImageBitmap(PermissionUtils.bitmap);
          return;
        }
        catch (IOException localIOException)
        {
          localIOException.printStackTrace();
        }
      }
    });
    PermissionUtils.removeDuplicateTitle(this, toolbar);
  }
  
  /**
   * Back opens the album instead of returning, and also finishes the start screen held in
   * StartAppActivity.mainActivity.
   */
  public void onBackPressed()
  {
    startActivity(new Intent(this, AlbumActivity.class));
    StartAppActivity.mainActivity.finish();
    finish();
  }
  
  public void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    default: 
      return;
    case R.id.imgwp: 
      shareToApp("com.whatsapp", "Whatsapp");
      return;
    case R.id.imgshare: 
      Intent localIntent = new Intent("android.intent.action.SEND");
      localIntent.setType("image/*");
      localIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(this.imagePath.toString())));
      localIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      startActivity(Intent.createChooser(localIntent, "Share Image using"));
      return;
    case R.id.imginsta: 
      shareToApp("com.instagram.android", "Instagram");
      return;
    case R.id.imgfb: 
      shareToApp("com.facebook.katana", "Facebook");
      return;
    }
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
    setContentView(R.layout.activity_share);
    loadBannerAd();
    initViews();
    setupContent();
    setListeners();
  }
  
  public boolean onOptionsItemSelected(MenuItem paramMenuItem)
  {
    if (paramMenuItem.getItemId() == android.R.id.home) {
      onBackPressed();
    }
    return super.onOptionsItemSelected(paramMenuItem);
  }
  
  /**
   * Writes the loaded bitmap to one fixed JPEG on external storage and sends it to the given
   * package; the second argument only names the app in the install prompt.
   */
  public void shareToApp(String paramString1, String paramString2)
  {
    Bitmap localBitmap = this.bitmap;
    if (localBitmap == null)
    {
      Toast.makeText(getApplicationContext(), R.string.import_error, 1).show();
      return;
    }
    Intent localIntent = new Intent("android.intent.action.SEND");
    localIntent.setType("image/jpeg");
    
    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
    // Quality 100 keeps the most detail; the whole JPEG is held in memory before it is written.
    localBitmap.compress(Bitmap.CompressFormat.JPEG, 100, localByteArrayOutputStream);
    
    // Each share overwrites the same file name, so only the latest shared image is kept there.
    File localFile = new File(Environment.getExternalStorageDirectory() + File.separator + "temporary_file.jpg");
    try
    {
      localFile.createNewFile();
      FileOutputStream localFileOutputStream = new FileOutputStream(localFile);
      localFileOutputStream.write(localByteArrayOutputStream.toByteArray());
      localFileOutputStream.close();
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
      Toast.makeText(getApplicationContext(), "Could not share this image", 1).show();
      return;
    }
    localIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this, getPackageName() + ".provider", localFile));
    localIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    if (isAppInstalled(paramString1, this))
    {
      localIntent.setPackage(paramString1);
      startActivity(Intent.createChooser(localIntent, "Share Image"));
    }
    else
    {
      // 1 is Toast.LENGTH_LONG.
      Toast.makeText(getApplicationContext(), "Please Install " + paramString2, 1).show();
    }
  }
}
