/*
 * Shows a saved image and offers to share it either through a general chooser or straight to one
 * of three specific apps. onCreate loads a banner ad, looks up the views, reads the image path
 * from the intent, starts loading the bitmap and then makes this activity the click listener for
 * all four buttons. The general share sends the file at imagePath as it is. The per-app buttons go
 * through shareToApp, which first re-encodes the loaded bitmap as a JPEG in a temporary file. Back
 * navigation, from the key or the toolbar, returns to AlbumActivity and also finishes the activity
 * held in StartAppActivity.mainActivity.
 */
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

public class ShareActivity
  extends AppCompatActivity
  implements View.OnClickListener
{
  private Toolbar toolbar;
  /**
   * Screen-fitted copy of the image, set later in the runnable posted by setupContent; it is null
   * until then, and stays null if loading fails.
   */
  private Bitmap bitmap;
  private ImageView facebookButton;
  /**
   * Taken from the "path" extra; it is parsed as a URI to load the bitmap and used as a plain file
   * path for the chooser share.
   */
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
  
  /**
   * Asks the PackageManager for the package: a NameNotFoundException means the app is not
   * installed, and the method then returns false instead of throwing.
   */
  private boolean isAppInstalled(String packageName, Context context)
  {
    try
    {
      context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
      
      return true;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      return false;
    }
  }
  
  private void loadBannerAd()
  {
    final NativeBannerAd nativeBannerAd = new NativeBannerAd(this, getResources().getString(R.string.fb_native_banner));
    nativeBannerAd.setAdListener(new NativeAdListener()
    {
      public void onAdClicked(Ad ad) {}
      
      public void onAdLoaded(Ad ad)
      {
        View adView = NativeBannerAdView.render(ShareActivity.this, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_120);
        ((LinearLayout)ShareActivity.this.findViewById(R.id.native_banner_ad_container)).addView(adView);
      }
      
      public void onError(Ad ad, AdError adError) {}
      
      public void onLoggingImpression(Ad ad) {}
      
      public void onMediaDownloaded(Ad ad) {}
    });
    nativeBannerAd.loadAd();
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
    Intent intent = getIntent();
    this.imagePath = intent.getStringExtra("path");
    intent.getBooleanExtra("showTbg", false);
    setSupportActionBar(toolbar);
    
    Drawable upArrow = getResources().getDrawable(R.drawable.icon_back);
    upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
    
    getSupportActionBar().setHomeAsUpIndicator(upArrow);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    toolbar.setTitleTextColor(getResources().getColor(R.color.white));
    // The load runs later on the main thread, after onCreate has returned, rather than inside
    // onCreate.
    this.mainLayout.post(new Runnable()
    {
      public void run()
      {
        try
        {
          // On a failed load bitmap stays null, and shareToApp then reports the image unreadable.
          ShareActivity.this.bitmap = ImageUtils.loadBitmapFitScreen(Uri.parse(ShareActivity.this.imagePath), ShareActivity.this);
          ShareActivity.this.imageView.setImageBitmap(PermissionUtils.bitmap);
          return;
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    });
    PermissionUtils.removeDuplicateTitle(this, toolbar);
  }
  
  public void onBackPressed()
  {
    // Opens the album screen, then finishes both the stored main activity and this one, so that
    // neither stays on the back stack behind the album.
    startActivity(new Intent(this, AlbumActivity.class));
    StartAppActivity.mainActivity.finish();
    finish();
  }
  
  public void onClick(View view)
  {
    // Ids that are not listed reach the default case and do nothing. The chooser button shares the
    // original file at imagePath, not the re-encoded bitmap.
    switch (view.getId())
    {
    default: 
      return;
    case R.id.imgwp: 
      shareToApp("com.whatsapp", "Whatsapp");
      return;
    case R.id.imgshare: 
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setType("image/*");
      intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(this.imagePath)));
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      startActivity(Intent.createChooser(intent, "Share Image using"));
      return;
    case R.id.imginsta: 
      shareToApp("com.instagram.android", "Instagram");
      return;
    case R.id.imgfb: 
      shareToApp("com.facebook.katana", "Facebook");
      return;
    }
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
    setContentView(R.layout.activity_share);
    loadBannerAd();
    initViews();
    setupContent();
    setListeners();
  }
  
  public boolean onOptionsItemSelected(MenuItem item)
  {
    // The toolbar's up arrow follows the same path as the back key.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }
  
  /**
   * Needs the bitmap from setupContent; if it is null, an error toast is shown and nothing is
   * sent. Otherwise the bitmap is compressed to JPEG at quality 100 in memory and written to
   * temporary_file.jpg at the root of external storage. Every share reuses and overwrites that one
   * file.
   */
  public void shareToApp(String packageName, String appName)
  {
    Bitmap localBitmap = this.bitmap;
    if (localBitmap == null)
    {
      Toast.makeText(getApplicationContext(), R.string.import_error, Toast.LENGTH_LONG).show();
      return;
    }
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("image/jpeg");
    
    ByteArrayOutputStream jpegBytes = new ByteArrayOutputStream();
    localBitmap.compress(Bitmap.CompressFormat.JPEG, 100, jpegBytes);
    
    File shareFile = new File(Environment.getExternalStorageDirectory() + File.separator + "temporary_file.jpg");
    try
    {
      // createNewFile does nothing if the file already exists; the FileOutputStream then truncates
      // it, so old content is replaced rather than appended to.
      shareFile.createNewFile();
      FileOutputStream fileOutputStream = new FileOutputStream(shareFile);
      fileOutputStream.write(jpegBytes.toByteArray());
      fileOutputStream.close();
    }
    catch (IOException e)
    {
      e.printStackTrace();
      Toast.makeText(getApplicationContext(), "Could not share this image", Toast.LENGTH_LONG).show();
      return;
    }
    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".provider", shareFile));
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    // setPackage limits the chooser to activities of that single app; when the app is missing, a
    // toast asks the user to install it instead.
    if (isAppInstalled(packageName, this))
    {
      intent.setPackage(packageName);
      startActivity(Intent.createChooser(intent, "Share Image"));
    }
    else
    {
      Toast.makeText(getApplicationContext(), "Please Install " + appName, Toast.LENGTH_LONG).show();
    }
  }
}
