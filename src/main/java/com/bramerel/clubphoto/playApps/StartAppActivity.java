/*
 * Home screen that fills a four-column grid of promoted apps, shows a native ad, preloads an
 * interstitial and offers three actions: take a photo, pick an image, or open the album. The app
 * list comes from the static appList when it already holds entries, otherwise from a background
 * download, or from the JSON cached in SharedPreferences when offline. A NetworkReceiver schedules
 * a retry four seconds after connectivity returns while appsLoaded is false. Both image paths end
 * in EraserActivity with the image URI as intent data, and a back press shows an exit dialog.
 */
package com.bramerel.clubphoto.playApps;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bramerel.clubphoto.babyphotosuit.Activity.AlbumActivity;
import com.bramerel.clubphoto.babyphotosuit.Activity.EraserActivity;
import com.bramerel.clubphoto.babyphotosuit.R;

import app.util.PermissionUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own three buttons, and onClick dispatches by view id.
 */
public class StartAppActivity extends Activity implements View.OnClickListener{

	/**
	 * The last image URI handed to EraserActivity, from either the picker or the camera.
	 */
	private Uri selectedUri;
	/**
	 * Registered in setupAppsAndNetwork during onCreate and unregistered in onDestroy; the two
	 * calls must stay paired.
	 */
	BroadcastReceiver networkReceiver;
	public static String appListPrefKey="applistmain";

	/**
	 * Static, so it outlives this activity instance: when it still holds entries on a later
	 * onCreate, the grid shows it without a new download. Loaders clear it and refill it in place.
	 */
	public static ArrayList<AppInfo> appList = new ArrayList<>();

	/**
	 * Parses the JSON written by saveAppList back into AppInfo objects; the TypeToken keeps the
	 * element type that erasure would drop. Gson returns null when nothing is stored under the
	 * key, which callers test for.
	 */
	public static ArrayList<AppInfo> loadAppList(Context context, String KEY_NAME) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		Gson gson = new Gson();
		String strJson = preferences.getString(KEY_NAME, null);
		Type type = new TypeToken<ArrayList<AppInfo>>() {
		}.getType();
		return gson.fromJson(strJson, type);
	}

	private RecyclerView appRecycler;
	private TextView takePhotoButton;
	private TextView pickPhotoButton;
	private TextView myCreationButton;
	private ScrollView scrollView;
	/**
	 * A file: URI string set by createImageFile before the camera starts; it is read back for
	 * request code 1 and is kept across recreation.
	 */
	String currentPhotoUri;
	private Dialog exitDialog;
	private AppListAdapter adapter;

	/**
	 * Stores the whole list as one JSON string; commit() writes synchronously, and here it runs on
	 * the main thread from onPostExecute.
	 */
	void saveAppList(Context context, ArrayList<AppInfo> list,
                            String KEY_NAME) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		String strJson = new Gson().toJson(list);
		editor.putString(KEY_NAME, strJson);
		editor.commit();
	}

	/**
	 * Set to this instance in onCreate so other classes can reach the activity statically.
	 */
	public static Activity mainActivity;

	private NativeAd nativeAd;
	private NativeAdLayout nativeAdContainer;
	private LinearLayout nativeAdView;


	/**
	 * Names expected in the downloaded JSON: an array under appsArrayKey whose objects each hold
	 * name, link and icon strings.
	 */
	static String appsArrayKey = "coromandal";
	static String appNameKey = "app_name";
	static String appLinksKey = "app_links";
	static String appIconKey = "app_icon";
	/**
	 * Both fields get the same path: external storage, then Pictures, then a folder named by the
	 * app_name string, with a trailing slash.
	 */
	public static String saveFolder;
	public static String saveFolderPath;

	private InterstitialAd interstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);
		if (savedInstanceState != null) {
			currentPhotoUri = savedInstanceState.getString("currentPhotoUri");
		}

		// The returned flag is ignored here; each button handler checks it again before a storage
		// action.
		PermissionUtils.ensureStoragePermission(this);

		saveFolder = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES + "/"+getResources().getString(R.string.app_name) +"/";

		saveFolderPath = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES + "/"+getResources().getString(R.string.app_name) +"/";

		// Must follow setContentView, because it looks up the RecyclerView by id.
		setupAppsAndNetwork();

		loadNativeAd();

		initInterstitialAd();

		setupExitDialog();

		takePhotoButton = (TextView) findViewById(R.id.c_playstart);
		scrollView=(ScrollView)findViewById(R.id.scroll);

		pickPhotoButton = (TextView) findViewById(R.id.c_playcreation);
		myCreationButton = (TextView) findViewById(R.id.rate);



		mainActivity=this;

		takePhotoButton.setOnClickListener(this);
		pickPhotoButton.setOnClickListener(this);
		myCreationButton.setOnClickListener(this);

	}

	/**
	 * Picks the list source: the static list if it holds entries; otherwise a download when a
	 * network is up, or else the cache if one exists. With neither, the grid has no adapter until
	 * the receiver retries.
	 */
	private void setupAppsAndNetwork() {
		setupRecyclerView();
		if (appList.size() == 0) {
			if(isNetworkAvailable(this)){
				new AppListLoader(PlayAppsUtils.appsUrl, this).execute();
			} else {
				// Keeps the retry path open, so scheduleAppRefresh will fetch once connectivity
				// returns.
				appsLoaded = false;
				if(loadAppList(this,appListPrefKey)!=null){
					showSavedAppList(this);
				}}}
		else {
			showAppList(this);
		}

		networkReceiver = new NetworkReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver,filter);
	}

	private void initInterstitialAd() {

		// The completion callback is empty; the interstitial is created and its first load
		// requested right after this call.
		MobileAds.initialize(
				this,
				new OnInitializationCompleteListener() {
					@Override
					public void onInitializationComplete(InitializationStatus initializationStatus) {
					}
				});

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.G_Interstitial));
		interstitialAd.loadAd(new AdRequest.Builder().build());
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClicked() {
			}

			@Override
			public void onAdClosed() {
				// Requests the next interstitial as soon as this one closes, so a later tap can
				// show another, then goes on to the album, the same place reached when no ad is
				// ready.
				interstitialAd.loadAd(new AdRequest.Builder().build());
				if(PermissionUtils.ensureStoragePermission(StartAppActivity.this)){
					openAlbum();
				}
			}

			@Override
			public void onAdFailedToLoad(int i) {
			}

			@Override
			public void onAdLeftApplication() {
			}

			@Override
			public void onAdLoaded() {

			}

			@Override
			public void onAdOpened() {
			}

		});
	}

	private void setupExitDialog() {
		// Built once in onCreate and shown again on every back press.
		exitDialog = new Dialog(this, R.style.AppDialogMain);
		exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		exitDialog.setCancelable(false);
		exitDialog.setContentView(R.layout.exit_dialog);
		// The buttons are found by id in exit_dialog: c_yes exits, no opens the store page, and
		// rate dismisses the dialog.
		TextView yesButton = (TextView) exitDialog.findViewById(R.id.c_yes);
		TextView rateAppButton = (TextView) exitDialog.findViewById(R.id.no);
		TextView cancelButton = (TextView) exitDialog.findViewById(R.id.rate);
		yesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the user to the home screen and finishes this activity, rather than only
				// closing the dialog.
				Intent startMain = new Intent(Intent.ACTION_MAIN);
				startMain.addCategory(Intent.CATEGORY_HOME);
				startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(startMain);
				finish();
			}
		});
		rateAppButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens this package's page through a market: URI built from getPackageName().
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id="
								+ getPackageName())));
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Kept for a camera result that arrives after this activity is recreated.
		outState.putString("currentPhotoUri", currentPhotoUri);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in setupAppsAndNetwork.
		unregisterReceiver(networkReceiver);
		super.onDestroy();
	}

	/**
	 * The file name is "JPEG_" plus a seconds-resolution timestamp, for example
	 * JPEG_20240101_120000_, and createTempFile adds a unique suffix before ".jpg". The
	 * DCIM/Camera directory is created when it is missing.
	 */
	private File createImageFile() throws IOException {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		storageDir = new File(storageDir, "Camera");
		storageDir.mkdirs();
		File image =
				File.createTempFile(
						imageFileName,  /* prefix */
						".jpg",         /* suffix */
						storageDir      /* directory */
				);
		// Recorded before the camera starts so onActivityResult can find the file; the camera
		// itself receives a content URI for the same file.
		currentPhotoUri = "file:" + image.getAbsolutePath();
		return image;
	}

	/**
	 * Returns quietly when no camera app can take the intent or the file cannot be created;
	 * otherwise the result arrives in onActivityResult with request code 1.
	 */
	private void dispatchCameraIntent() throws IOException {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (cameraIntent.resolveActivity(getPackageManager()) == null)
			return;
		File imageFile = null;
		try {
			imageFile = createImageFile();
		} catch (IOException ex) {
			// createImageFile threw, so imageFile is still null and the method returns without
			// starting the camera.
			if (imageFile == null)
				return;
		}
		// The authority must match the provider declared for this package with the ".provider"
		// suffix.
		Uri photoUri = FileProvider.getUriForFile(this,getPackageName()+".provider",imageFile);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,photoUri);
		startActivityForResult(cameraIntent, 1);
	}

	/**
	 * Four columns, scrolling vertically; the adapter is set later by showAppList or
	 * showSavedAppList.
	 */
	private void setupRecyclerView() {
		appRecycler = (RecyclerView) findViewById(R.id.c_exgv_maindata);
		appRecycler.setLayoutManager(new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false));
	}

	private void loadNativeAd() {
		// The placement id comes from the fb_native string resource.
		nativeAd = new NativeAd(this, getResources().getString(R.string.fb_native));

		nativeAd.setAdListener(new NativeAdListener() {
			@Override
			public void onMediaDownloaded(Ad ad) {

			}

			@Override
			public void onError(Ad ad, AdError adError) {

			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Ignores load callbacks for any ad other than the one this activity currently
				// holds.
				if (nativeAd == null || nativeAd != ad) {
					return;
				}
				populateNativeAd(nativeAd);
			}

			@Override
			public void onAdClicked(Ad ad) {

			}

			@Override
			public void onLoggingImpression(Ad ad) {

			}
		});

		AdSettings.addTestDevice("TEST_DEVICE_HASH");
		nativeAd.loadAd();
	}

	private void populateNativeAd(NativeAd nativeAd) {
		// Drops any earlier registration before the views are rebuilt and registered again below.
		nativeAd.unregisterView();
		nativeAdContainer = findViewById(R.id.native_ad_container);
		LayoutInflater inflater = LayoutInflater.from(this);
		// The container is passed only for layout parameters; the view is attached by the explicit
		// addView that follows.
		nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout_1, nativeAdContainer, false);
		nativeAdContainer.addView(nativeAdView);

		LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
		AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdContainer);
		// Clearing before adding at index 0 keeps a single options view when population repeats.
		adChoicesContainer.removeAllViews();
		adChoicesContainer.addView(adOptionsView, 0);

		AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
		TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
		MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
		TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
		TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
		TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
		Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

		nativeAdTitle.setText(nativeAd.getAdvertiserName());
		nativeAdBody.setText(nativeAd.getAdBodyText());
		nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
		// INVISIBLE rather than GONE keeps the button's space in the layout when there is no call
		// to action.
		nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
		nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
		sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

		// Only the title and the call-to-action button receive clicks; the body and social context
		// text do not.
		List<View> clickableViews = new ArrayList<>();
		clickableViews.add(nativeAdTitle);
		clickableViews.add(nativeAdCallToAction);

		nativeAd.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
	}

	/**
	 * Set true on the receiver's first broadcast and back to false once a refresh is scheduled.
	 */
	boolean networkRestored;

	@Override
	protected void onResume() {

		super.onResume();
	}

	// --------------Check for network connectivity--------------------
	public class NetworkReceiver extends BroadcastReceiver {
		/**
		 * Only the first broadcast after registration sets networkRestored.
		 */
		boolean firstEvent = true;

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("Network Available ", "Flag No 11");
			if(firstEvent){
				firstEvent = false;
				networkRestored = true;
				Log.d("Network Available ", "Flag No 22");
			}
			ConnectivityManager conMan = (ConnectivityManager)
					context.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo wifiNetwork = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobileNetwork = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			// Either network type being available is checked first, then isNetworkAvailable
			// confirms an active connection before a refresh is scheduled.
			if ((wifiNetwork != null && wifiNetwork.isAvailable())
					|| (mobileNetwork != null && mobileNetwork.isAvailable())) {
				Log.d("Network Available ", "Flag No 1");
				if(isNetworkAvailable(context)){
					Log.d("Network Available ", "Flag No 2");
					scheduleAppRefresh(context);
					networkRestored = false;
					// Resetting appsLoaded lets the delayed task run even after an earlier load;
					// with a list already held, it just rebinds the adapter instead of
					// downloading.
					appsLoaded = false;
				}
			}
		}
	}

	/**
	 * Waits 4000 ms on the calling thread's looper, then, if the list is still not loaded and a
	 * network is up, downloads it when appList is empty or rebinds it otherwise. Each broadcast
	 * posts its own task, so several changes in a row can start several loaders.
	 */
	public void scheduleAppRefresh(final Context context) {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (!appsLoaded) {
					if(isNetworkAvailable(context)){
						try {
							if (appList.size() == 0) {
								new AppListLoader(PlayAppsUtils.appsUrl, context).execute();
							} else {
								showAppList(context);
							}

						}catch (Exception ignored){

						}
					}
				}

			}}, 4000);

	}

	/**
	 * Fetches the JSON on a background thread and rebuilds appList on the main thread.
	 * onPreExecute empties the static list first, so any bound adapter sees no entries until the
	 * result arrives.
	 */
	private class AppListLoader extends AsyncTask<String, String, JSONObject> {
		String url;
		JSONArray apps = new JSONArray();
		Context context;
		AppListLoader(String url, Context context) {
			this.url = url;
			this.context = context;
		}
		@Override
		protected JSONObject doInBackground(String... params) {
			// A null return is treated as a failed download in onPostExecute.
			return new JsonParser().getJsonFromUrl(url);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// On a null result appsLoaded stays false and appList stays empty, so the grid is
			// rebound with no entries and a later broadcast can retry.
			if (result != null) {
				appsLoaded = true;
				// Another loader may have filled the list meanwhile; this result replaces it.
				appList.clear();
				try {
					apps = result
							.getJSONArray(appsArrayKey);

					for (int i = 0; i < apps.length(); i++) {
						AppInfo mainAppInfo =new AppInfo();
						JSONObject entry = apps.getJSONObject(i);
						// getString throws when a key is missing; the catch then stops parsing,
						// keeping the entries already added and saved.
						String name = entry.getString(appNameKey);
						String link = entry.getString(appLinksKey);
						String icon = entry.getString(appIconKey);

						mainAppInfo.setName(name);
						mainAppInfo.setLink(link);
						mainAppInfo.setIconUrl(icon);

						// Skips entries whose link contains this package's name, so the app never
						// lists itself. Example: with three entries of which the second links
						// here, appList ends with two.
						if (!link.contains(getPackageName())) {
							appList.add(mainAppInfo);
							// Saved after each kept entry, so the cache matches appList even when
							// a later entry fails to parse.
							saveAppList(context,appList,appListPrefKey);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			// Runs after success and failure alike, then scrolls the page back to the top.
			showAppList(context);
			scrollView.scrollTo(0,0);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			appList.clear();

		}

	}

	boolean appsLoaded = false;

	/**
	 * True only when an active network exists and is connected or connecting.
	 */
	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null
				&& activeNetwork.isConnectedOrConnecting();
	}

	/**
	 * Makes a new adapter each time rather than notifying the old one; it wraps the static list
	 * itself.
	 */
	void showAppList(final Context context) {
		adapter = new AppListAdapter(context, appList);
		appRecycler.setAdapter(adapter);
	}

	void showSavedAppList(final Context context) {
		// Reads the cache again rather than using appList, so the cached entries are shown without
		// being copied into the static list.
		adapter = new AppListAdapter(context, loadAppList(this,appListPrefKey));
		appRecycler.setAdapter(adapter);
	}


	public void openImagePicker() {
		Intent pickIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		pickIntent.setType("image/*");
		// setAction replaces ACTION_OPEN_DOCUMENT, so the chooser offers ACTION_PICK handlers for
		// any image type.
		pickIntent.setAction(Intent.ACTION_PICK);
		startActivityForResult(Intent.createChooser(pickIntent, getResources().getString(R.string.select_picture)), PICK_IMAGE_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Picker results carry the image URI in data; it is also stored in
		// PermissionUtils.imageUri before EraserActivity opens.
		if (resultCode == RESULT_OK && requestCode == PICK_IMAGE_REQUEST) {
			this.selectedUri = data.getData();
			PermissionUtils.imageUri = selectedUri;
			Intent editIntent = new Intent(this, EraserActivity.class);
			editIntent.setData(selectedUri);
			startActivity(editIntent);
		}
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// The camera wrote to the file given as EXTRA_OUTPUT, so the saved file: URI is parsed
			// instead of reading data.
			this.selectedUri = Uri.parse(currentPhotoUri);
			Intent editIntent = new Intent(this, EraserActivity.class);
			editIntent.setData(selectedUri);
			startActivity(editIntent);
		}
	}

	@Override
	public void onBackPressed() {
		// Back never leaves directly; the exit dialog offers exit, the store page or dismissal.
		exitDialog.show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.c_playstart:
				if(PermissionUtils.ensureStoragePermission(this)) {
					try {
						dispatchCameraIntent();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;

			case R.id.c_playcreation:
				if(PermissionUtils.ensureStoragePermission(this)){
					openImagePicker();
				}
				break;
			case R.id.rate:
				// With an ad ready, a progress dialog shows for 2000 ms before the interstitial,
				// and the album opens later from onAdClosed; without one the album opens right
				// away.
				if (interstitialAd.isLoaded()) {
					final ProgressDialog progressDialog = new ProgressDialog(this);
					progressDialog.setMessage("Ads Show....");
					progressDialog.setTitle("Loading");
					progressDialog.show();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
							interstitialAd.show();
						}
					}, 2000);
				} else {
					if (PermissionUtils.ensureStoragePermission(this)) {
						openAlbum();
					}
				}
				break;
		}
	}

	/**
	 * Finishes this activity after starting the album, so back from the album does not return
	 * here.
	 */
	private void openAlbum() {
		startActivity(new Intent(this, AlbumActivity.class));
		finish();
	}

	/**
	 * Request code for the image picker, distinct from the camera's code 1.
	 */
	private static final int PICK_IMAGE_REQUEST = 907;

}
