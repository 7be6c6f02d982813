/*
 * Splash screen that waits two seconds and then checks whether an interstitial ad has loaded. If
 * it has, a progress dialog is shown for two more seconds and the ad is displayed; if not, the
 * screen goes straight to StartAppActivity. Dismissing a shown ad also starts StartAppActivity and
 * finishes the splash, so both paths end the same way. Both delayed steps are posted through one
 * handler so that onDestroy can cancel them together.
 */
package com.bramerel.clubphoto.babyphotosuit.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.bramerel.clubphoto.babyphotosuit.R;
import com.bramerel.clubphoto.playApps.StartAppActivity;

public class SplashBeingActivity
  extends Activity
{
  /**
   * Static so it can be reached through the class; onDestroy destroys it when this screen goes
   * away.
   */
  public static InterstitialAd interstitialAd;
  /**
   * Runs the timers below; what is still pending is dropped in onDestroy.
   */
  private final Handler handler = new Handler();
  
  private void loadInterstitialAd(Context context)
  {
    // The ad SDK is initialized before the first ad object is created.
    AudienceNetworkAds.initialize(this);
    
    interstitialAd = new InterstitialAd(context, context.getResources().getString(R.string.fb_Interstitial));
    interstitialAd.setAdListener(new InterstitialAdListener()
    {
      public void onAdClicked(Ad ad) {}
      
      public void onAdLoaded(Ad ad) {}
      
      public void onError(Ad ad, AdError adError) {}
      
      public void onInterstitialDismissed(Ad ad)
      {
        // Starts loading the next ad, then leaves the splash for StartAppActivity.
        SplashBeingActivity.interstitialAd.loadAd();
        SplashBeingActivity.this.startActivity(new Intent(SplashBeingActivity.this, StartAppActivity.class));
        SplashBeingActivity.this.finish();
      }
      
      public void onInterstitialDisplayed(Ad ad) {}
      
      public void onLoggingImpression(Ad ad) {}
    });
    AdSettings.addTestDevice("TEST_DEVICE_ID_1");
    AdSettings.addTestDevice("TEST_DEVICE_ID_2");
    interstitialAd.loadAd();
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash_being);
    loadInterstitialAd(this);
    handler.postDelayed(new Runnable()
    {
      public void run()
      {
        // Checked only once, two seconds after creation; an ad that finishes loading later does
        // not change which path is taken.
        if (SplashBeingActivity.interstitialAd.isAdLoaded())
        {
          final ProgressDialog progressDialog = new ProgressDialog(SplashBeingActivity.this);
          progressDialog.setMessage("Ads Show....");
          progressDialog.setTitle("Loading");
          progressDialog.show();
          handler.postDelayed(new Runnable()
          {
            public void run()
            {
              progressDialog.dismiss();
              SplashBeingActivity.interstitialAd.show();
            }
          }, 2000L);
        }
        else
        {
          SplashBeingActivity.this.startActivity(new Intent(SplashBeingActivity.this, StartAppActivity.class));
          SplashBeingActivity.this.finish();
        }
      }
    }, 2000L);
  }
  
  protected void onDestroy()
  {
    // A null token removes every pending runnable, so a delayed step cannot show a dialog or start
    // an activity after this screen is destroyed.
    handler.removeCallbacksAndMessages(null);
    if (interstitialAd != null) {
      interstitialAd.destroy();
    }
    super.onDestroy();
  }
}
