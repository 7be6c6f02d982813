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

/**
 * Splash screen that waits about 2 s for an interstitial ad, shows it if ready, and then moves on
 * to StartAppActivity.
 */
public class SplashBeingActivity
  extends Activity
{
  /**
   * Static so the timer callbacks and onDestroy reach the same ad object.
   */
  public static InterstitialAd interstitialAd;
  /**
   * Runs the timers below; what is still pending is dropped in onDestroy.
   */
  private final Handler handler = new Handler();
  
  private void loadInterstitialAd(Context paramContext)
  {
    // The ad SDK is initialized before the first ad object is created.
    AudienceNetworkAds.initialize(this);
    
    interstitialAd = new InterstitialAd(paramContext, paramContext.getResources().getString(R.string.fb_Interstitial));
    interstitialAd.setAdListener(new InterstitialAdListener()
    {
      public void onAdClicked(Ad paramAnonymousAd) {}
      
      public void onAdLoaded(Ad paramAnonymousAd) {}
      
      public void onError(Ad paramAnonymousAd, AdError paramAnonymousAdError) {}
      
      public void onInterstitialDismissed(Ad paramAnonymousAd)
      {
        // A fresh ad is requested on dismissal, before moving on to the start screen.
        SplashBeingActivity.interstitialAd.loadAd();
        Intent localIntent = new Intent(SplashBeingActivity.this, StartAppActivity.class);
        SplashBeingActivity.this.startActivity(localIntent);
        SplashBeingActivity.this.finish();
      }
      
      public void onInterstitialDisplayed(Ad paramAnonymousAd) {}
      
      public void onLoggingImpression(Ad paramAnonymousAd) {}
    });
    AdSettings.addTestDevice("TEST_DEVICE_ID_1");
    AdSettings.addTestDevice("TEST_DEVICE_ID_2");
    interstitialAd.loadAd();
  }
  
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_splash_being);
    loadInterstitialAd(this);
    handler.postDelayed(new Runnable()
    {
      public void run()
      {
        // Example: if the ad is loaded within 2 s, the progress dialog shows for 2 s more and the
        // ad appears at about 4 s; otherwise the app moves on at 2 s.
        if (SplashBeingActivity.interstitialAd.isAdLoaded())
        {
          final ProgressDialog localProgressDialog = new ProgressDialog(SplashBeingActivity.this);
          localProgressDialog.setMessage("Ads Show....");
          localProgressDialog.setTitle("Loading");
          localProgressDialog.show();
          handler.postDelayed(new Runnable()
          {
            public void run()
            {
              localProgressDialog.dismiss();
              // Moving to the next screen then waits for onInterstitialDismissed.
              SplashBeingActivity.interstitialAd.show();
            }
          }, 2000L);
        }
        else
        {
          Intent localIntent = new Intent(SplashBeingActivity.this, StartAppActivity.class);
          SplashBeingActivity.this.startActivity(localIntent);
          SplashBeingActivity.this.finish();
        }
      }
    }, 2000L);
  }
  
  protected void onDestroy()
  {
    handler.removeCallbacksAndMessages(null);
    InterstitialAd localInterstitialAd = interstitialAd;
    if (localInterstitialAd != null) {
      localInterstitialAd.destroy();
    }
    super.onDestroy();
  }
}
