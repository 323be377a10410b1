/*
 * Hosts a playing screen. It reads its configuration from intent extras, builds the layout through
 * abstract hooks that a subclass supplies, then sets up banner and full-screen ads. Playback does
 * not start in onCreate: WindowFocusHelper calls startPlaying from its onFirstFocus callback,
 * which either reloads the remembered page into the existing PlayingView or creates a new one.
 * Pausing, stopping and every activity launch routed through startActivityForResult call
 * savePlayingState, which stops the view, releases the wake lock and picks the page to reload next
 * time. The directory name, wake lock, blink animation and the started/adsAllowed flags are
 * static, so all instances share them, and the exit paths clean up before ending the process.
 */
package com.gi.playinglibrary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.gi.adslibrary.AdsManager;
import com.gi.adslibrary.model.config.AdsConfig;
import com.gi.androidmarket.billing.market.MarketBilling;
import com.gi.androidutilities.ads.tracking.AdsTracker;
import com.gi.androidutilitiesretro.CustomFragmentActivity;
import com.gi.androidutilitiesretro.gui.dialog.DialogButton;
import com.gi.androidutilitiesretro.gui.dialog.DialogImage;
import com.gi.playinglibrary.billing.BillingConfig;
import com.gi.playinglibrary.billing.PlayingBillingAgreeActivity;
import com.gi.playinglibrary.core.settings.AppSettings;
import com.gi.playinglibrary.core.paths.FilePaths;
import com.gi.playinglibrary.core.data.TouchZone;
import com.gi.playinglibrary.core.friendcollection.FriendCollection;
import com.gi.playinglibrary.core.listeners.PlayingGestureTouchListener;
import com.gi.playinglibrary.core.listeners.PlayingTouchListener;
import com.gi.playinglibrary.core.threads.SongThread;
import com.gi.playinglibrary.core.threads.TimedWorker;
import com.gi.playinglibrary.core.utils.ExpansionFiles;
import com.gi.playinglibrary.core.utils.WindowFocusHelper;
import com.gi.playinglibrary.core.video.VideoDialog;
import com.gi.playinglibrary.core.video.VideoManager;
import com.gi.playinglibrary.core.view.PlayingView;
import com.googlecode.javacv.FFmpegFrameRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class PlayingBaseActivity
		extends CustomFragmentActivity
{
	protected static int loadingLayoutId = R.string.loading_text;
	protected static int dialogLayoutId = R.string.dialog_text;
	/**
	 * Fallback loading layout used by createPlayingPage when AppSettings returns null or a value
	 * of zero or less.
	 */
	protected static int defaultPageId = 12;
	/**
	 * Static, so one lock is shared by all instances; acquireWakeLock replaces it with a new lock
	 * on each call.
	 */
	protected static PowerManager.WakeLock wakeLock;
	public static boolean started = false;
	public static boolean adsAllowed = false;
	
	/**
	 * Overwritten from the "directory_name" extra; deleteTempFiles checks that the temp directory
	 * path ends with this name before deleting anything.
	 */
	protected static String directoryName = ".Playing";
	public static Animation blinkAnimation;
	
	/**
	 * Read from extras; it gates the banner, the friend collection, the premium button and
	 * isMarketAdsAllowed, and hidePremiumBadge can switch it off after a purchase.
	 */
	private boolean adsEnabled;
	private boolean analyticsEnabled;
	private boolean inAppEnabled;
	private String inAppId;
	private String inAppName;
	private String inAppMessage;
	private String inAppPrice;
	private long   minAutoRecordAmplitude;
	private String marketUrl;
	private String marketUrlFree;
	private String marketUrlPremium;
	private boolean marketReferenceEnabled;
	private boolean wakeLockEnabled;
	private boolean showTalkingToysTab;
	private boolean showTapTapKidsTab;
	private String webTabUrl;
	private String friendCollectionDataId;
	protected Markets.Store storeIdentifier;
	
	protected boolean tapjoyEnabled;
	protected String tapjoyKey;
	protected String tapjoyId;
	protected boolean aarkiEnabled;
	protected String aarkiAppId;
	protected String aarkiSecretKey;
	private String adsKey;
	protected boolean flurryEnabled;
	protected String flurryAppId;
	private boolean hasExtensionFiles;
	private boolean hasCompressedFiles;
	protected boolean minigamesEnabled;
	protected int layoutResId;
	private WindowFocusHelper lifecycleHelper;
	/**
	 * Page to load next: set to "" by initBlinkAnimation, replaced by "Welcome" on the first
	 * createPlayingPage, and rewritten by savePlayingState.
	 */
	protected String pageName;
	protected int mode;
	protected PlayingView playingView;
	protected FrameLayout rootLayout;
	protected ImageView premiumBadge;
	private int premiumImageResId;
	private FFmpegFrameRecorder frameRecorder;
	/**
	 * Set only when createGestureListener returns a listener; onTouchEvent forwards activity
	 * touches to it.
	 */
	private GestureDetectorCompat gestureDetector;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Stores this activity in the inherited instance field, which initFriendCollection passes
		// to FriendCollection.show.
		instance = this;
		// Must run before the badge check and the ad setup, because it loads adsEnabled and the
		// other extras and inflates the rootLayout and container view that the ad calls attach to.
		this.initViews();

		// Takes effect only if a setup hook assigned premiumBadge.
		if (this.premiumBadge != null && !FriendCollection.getInstance().isEnabled())
			this.premiumBadge.setVisibility(View.GONE);

		this.initAds();
		this.setupAarki();
		// Also resets pageName to "", so the first startPlaying always falls through to
		// createPlayingPage and loads "Welcome".
		initBlinkAnimation();

		// Playback start is tied to the helper's first-focus callback. The helper receives each
		// focus change from onWindowFocusChanged.
		lifecycleHelper = new WindowFocusHelper() {
			@Override
			protected void onFirstFocus() {
				startPlaying();
			}
		};
		started = false;
	}

	public void initBlinkAnimation()
	{
		pageName = "";
		//Creamos la animacion 
		blinkAnimation = new AlphaAnimation(0, 1);  	// Change alpha from invisible to fully visible
		blinkAnimation.setDuration(1000); 				// duration - one second
		blinkAnimation.setFillAfter(true);
		blinkAnimation.setRepeatCount(Animation.INFINITE); 
		blinkAnimation.setRepeatMode(Animation.REVERSE); 
	}

	public void initAds()
	{
		setupAdsLibrary();
		initFriendCollection();
	}

	protected void setupAdsLibrary()
	{
		AdsManager adsLibrary = getAdsManager();
		// The banner goes into getContainerView(), the same container that onInAppPurchase later
		// empties and hides. The config comes from getAdsConfig, which is null unless a subclass
		// overrides it.
		adsLibrary.setupBanner(this, this.getContainerView(), this.adsEnabled, getAdsConfig());
	}

	protected AdsConfig getAdsConfig()
	{
		return null;
	}

	protected void initFriendCollection()
	{
		// Full-screen ads attach to rootLayout. The friend collection is shown only when ads are
		// enabled, the returned id matches, and FriendCollection reports itself enabled.
		Integer inittedId = getAdsManager().setupFullScreenAds(this, this.adsEnabled, true, this.rootLayout);
		// 1337 is the id returned when the friend collection is the chosen ad
		if (this.adsEnabled && inittedId == AdsManager.FRIEND_COLLECTION_ID)
		{
			if(FriendCollection.getInstance().isEnabled() == true)
				FriendCollection.getInstance().show(instance, this.playingView, this.showTalkingToysTab, this.showTapTapKidsTab, this.webTabUrl, new Handler());
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		AdsTracker.getInstance(AdsTracker.Provider.Google).activityStart(this);
		// The analytics session starts here and ends in onStop under the same condition; keep the
		// two checks identical so sessions stay paired.
		if(this.flurryEnabled && this.flurryAppId != null && this.flurryAppId.length() > 0)
		{
			FlurryAgent.a(false);
			FlurryAgent.onStartSession(this, this.flurryAppId);
			FlurryAgent.b(false);
		}
	}
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if (lifecycleHelper != null)
			lifecycleHelper.onWindowFocusChanged(hasFocus, this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		savePlayingState();
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		// Runs again after onPause. savePlayingState acts whenever playingView is non-null, so it
		// must tolerate being called twice in a row.
		savePlayingState();
		try
		{
			frameRecorder.stop();
			frameRecorder = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		AdsTracker.getInstance(AdsTracker.Provider.Google).activityStop(this);
		if(this.flurryEnabled && this.flurryAppId != null && this.flurryAppId.length() > 0)
		{
			FlurryAgent.onEndSession(this);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (lifecycleHelper != null)
			lifecycleHelper.onDestroy(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem mi)
	{
		// Settings opens through startActivity, so the playing state is saved before
		// SettingsActivity appears.
		if (mi.getItemId() == R.id.menu_settings)
		{
			openSettings();
			return true;
		}
		if (mi.getItemId() == R.id.menu_record)
		{
			VideoManager videoManager = VideoManager.getInstance();
			// The menu item toggles recording; stopping it clears the flag and opens VideoDialog.
			if (!videoManager.isRecording())
				videoManager.startRecordingVideo();
			else
			{
				videoManager.setRecording(false);
				startActivity(new Intent(this, VideoDialog.class));
			}
			return true;
		}
		return super.onOptionsItemSelected(mi);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.playing_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Re-evaluated each time the menu is shown, so the title always matches the current
		// recording state.
		menu.findItem(R.id.menu_record).setTitle(VideoManager.getInstance().isRecording() ? R.string.menu_record_stop : R.string.menu_record);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onBackPressed()
	{
		// Back does not finish the activity; it goes through exitApp, which ends the whole
		// process.
		exitApp();
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;

		// Dialog id 1 is the exit confirmation. OK exits through exitApp; cancel just closes the
		// dialog.
		if (id == 1)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.exit_message);
			builder.setCancelable(false);
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					exitApp();
				}
			});
			builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					dialog.cancel();
				}
			});
			dialog = builder.create();
		}
		else
			dialog = super.onCreateDialog(id);

		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 9089 is the one onEvent uses to launch PlayingBillingAgreeActivity. Only
		// result 9809 is acted on: it reads the purchased item id from "extra_inapp_itemid". Every
		// other code is ignored.
		switch (requestCode)
		{
			case 9089:
				switch(resultCode)
				{
					case 9809:
						String productId = data.getStringExtra("extra_inapp_itemid");
						onInAppPurchase(productId);
						break;
				}
			break;
		}
	}
	
	@Override
	public void startActivity(Intent intent)
	{
		// Routes each plain launch (settings, video dialog, market link) through
		// startActivityForResult with a fixed request code, so pauseBeforeStart always runs.
		this.startActivityForResult(intent, 1335);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode)
	{
		// State is saved before super, so playback stops before the new activity covers this one.
		this.pauseBeforeStart();
		super.startActivityForResult(intent, requestCode);
	}

	public boolean onTouchEvent(MotionEvent event)
    {
        if(gestureDetector != null)
        {
        	// The detector's return value is ignored; the event always reaches super as well.
        	gestureDetector.onTouchEvent(event);
        }
        
        return super.onTouchEvent(event);
    }

	protected void initViews()
	{
		// Always reads the launching intent's extras, never saved state. The intent must carry
		// extras, or the first getString dereferences null.
		readIntentExtras(null);

		// initLayout must set layoutResId before setContentView; the later hooks then find their
		// views in the inflated layout.
		initLayout();
		setContentView(this.layoutResId);
		setupBackground();
		setupPremiumButton();
		setupPlayingViews();
		setupListeners();
		setupCustomViews();
	}

	private void setupPremiumButton()
	{
		// Shown only when isPremiumButtonVisible holds and the subclass supplies an id that exists
		// in the layout. A click raises event 20130710, which opens the premium dialog in onEvent.
		if(isPremiumButtonVisible())
		{
			if(getPremiumButtonId() != null)
			{
				View premiumButton = this.findViewById(getPremiumButtonId());
				if(premiumButton != null)
				{
					premiumButton.setVisibility(View.VISIBLE);
					premiumButton.setClickable(true);
					premiumButton.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							onEvent(20130710);
						}
					});
				}
			}
		}
	}

	private boolean isPremiumButtonVisible()
	{
		// Requires ads enabled, a premium market URL, and the Amazon or Google store identifier.
		// For example, with ads disabled the button stays hidden whatever the store is.
		return this.adsEnabled
				&& this.getMarketUrlPremium() != null
				&& (this.storeIdentifier == Markets.Store.Amazon || this.storeIdentifier == Markets.Store.Google);
	}

	protected abstract PlayingView createPage(String pageName, int loadingLayout, boolean isEmulator, String directoryName);
	protected abstract void initLayout();
	protected abstract View getContainerView();
	protected abstract void setupPlayingViews();
	protected abstract void setupBackground();
	protected abstract void setupListeners();
	protected abstract void setupCustomViews();
	protected abstract void pausePlayingView();
	protected abstract AdsManager getAdsManager();
	protected abstract Integer getPremiumButtonId();
	protected abstract Boolean shouldShowAds();
	protected abstract boolean isViewReady();


	/**
	 * System.exit halts the VM, so the wake lock and temp files are handled first. The exit status
	 * is 1.
	 */
	private void exitApp()
	{
		releaseWakeLock();
		deleteTempFiles();
		System.exit(1);
	}
	
	private void pauseBeforeStart()
	{
		this.savePlayingState();
	}

	protected void readIntentExtras(Bundle savedInstanceState)
	{
		Bundle extras;

		if (savedInstanceState == null)
			extras = this.getIntent().getExtras();
		else
			extras = savedInstanceState;

		// Key strings must match the ones the launching code puts in the bundle. Absent keys give
		// Bundle defaults: false, null, 0 or 0L.
		directoryName = extras.getString("directory_name");
		this.storeIdentifier = (Markets.Store)extras.getSerializable("store_identifier");
		this.analyticsEnabled = extras.getBoolean("analytics_enabled");
		this.premiumImageResId = extras.getInt("res_id_image_premium");
		this.adsEnabled = extras.getBoolean("Ads_enabled");
		this.marketReferenceEnabled = extras.getBoolean("Market_reference_enabled");
		this.inAppEnabled = extras.getBoolean("In_App_Enabled");
		this.inAppId = extras.getString("In_App_Id");
		this.inAppName = extras.getString("In_App_Name");
		this.inAppMessage = extras.getString("In_App_Message");
		this.inAppPrice = extras.getString("In_App_Price");
		this.showTalkingToysTab = extras.getBoolean("Show_TalkingToys_Tab");
		this.showTapTapKidsTab = extras.getBoolean("Show_TapTapKids_Tab");
		this.friendCollectionDataId = extras.getString("FriendCollection_Default_DataId");
		this.webTabUrl = extras.getString("WebTab_Url");
		this.tapjoyEnabled = extras.getBoolean("Tapjoy_Enabled");
		this.tapjoyKey = extras.getString("Tapjoy_Key");
		this.tapjoyId = extras.getString("Tapjoy_Id");
		this.aarkiEnabled = extras.getBoolean("Aarki_Enabled");
		this.aarkiAppId = extras.getString("Aarki_app_Id");
		this.aarkiSecretKey = extras.getString("Aarki_sec_Key");
		this.flurryEnabled = extras.getBoolean("Flurry_Enable");
		this.flurryAppId = extras.getString("Flurr_AppId");
		this.marketUrlFree = extras.getString("MarketUrlFree");
		this.marketUrlPremium = extras.getString("MarketUrlPremium");
		this.hasExtensionFiles = extras.getBoolean("HasExtensionFiles");
		this.hasCompressedFiles = extras.getBoolean("HasCompressedFiles");
		this.minAutoRecordAmplitude = extras.getLong("Min_Auto_Record_Amplitude");
		this.marketUrl = extras.getString("Market_Url");
		this.wakeLockEnabled = extras.getBoolean("Wale_Lock_Enabled");
		this.minigamesEnabled = extras.getBoolean("Minigames_Enabled");
	}

	protected void hidePremiumBadge(boolean hideAds)
	{
		// Only a true argument does anything. The visibility change is posted with runOnUiThread,
		// so callers need not be on the UI thread. The view under getPremiumButtonId must be an
		// ImageView.
		if (hideAds)
		{
			Integer premiumButtonId = getPremiumButtonId();
			if(premiumButtonId != null)
			{
				final ImageView premiumBadge = (ImageView) this.findViewById(premiumButtonId);
				this.runOnUiThread(new Runnable()
				{
					public void run()
					{
						premiumBadge.setVisibility(View.INVISIBLE);
					}
				});
			}
			// Ads are switched off only when in-app purchasing is enabled.
			if (this.isInAppEnabled())
				this.setAdsEnabled(false);
		}
	}

	public void onInAppPurchase(String itemId)
	{
		// A null item id is ignored. Otherwise the badge is hidden and the banner container is
		// emptied and hidden; any exception, including a container that is not a ViewGroup, is
		// only printed.
		if(itemId != null)
		{
			PlayingBaseActivity.this.hidePremiumBadge(true);
			try
			{
				ViewGroup container = (ViewGroup)getContainerView();
				container.removeAllViews();
				container.setVisibility(View.GONE);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	public void startPlaying()
	{
		// Runs on each first-focus start. It takes the wake lock, initialises billing, and makes
		// the volume keys control the music stream.
		acquireWakeLock();
		MarketBilling.init(BillingConfig.getConfiguration());
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Reloads in place only when a page name is remembered, a view exists, and the subclass
		// reports it ready. Example: on the first run pageName is "", so the page is created as
		// "Welcome"; after a pause, savePlayingState has set the start page or "Idle" and the view
		// is kept, so loadPage runs.
		if (pageName != null && !pageName.equals("") && playingView != null && this.isViewReady())
				loadPlayingPage(shouldShowAds());
		else
			this.createPlayingPage();
	}

	private void loadPlayingPage(boolean showAds)
	{
		onPageLoading();
		playingView.loadPage(showAds, pageName);
	}

	protected void onPageLoading()
	{

	}

	public void createPlayingPage()
	{
		// When a page name exists and an old view is present, that view is paused, stopped and
		// detached before it is replaced. If isMarketAdsAllowed is true, onInAppPurchase with the
		// in-app id also clears the banner container.
		if (pageName != null && !pageName.equals(""))
		{
			if (playingView != null)
			{
				this.pausePlayingView();
				if(isMarketAdsAllowed())
					onInAppPurchase(this.getInAppId());
				playingView.stopPlaying();
				rootLayout.removeView(playingView);
			}
		}
		else
			pageName = "Welcome";

		Integer loadingLayout = AppSettings.getLoadingLayout();
		// Example: AppSettings returns null or 0, so the page is created with layout 12.
		if (loadingLayout == null || loadingLayout <= 0)
			loadingLayout = defaultPageId;

		try
		{
			playingView = this.createPage(pageName, loadingLayout, isEmulator(), getDirectoryName());
			if(playingView != null)
			{
				// Exactly one input path is wired: a gesture listener goes through the activity's
				// onTouchEvent; otherwise a plain touch listener is set directly on the view.
				PlayingGestureTouchListener gestureListener = createGestureListener(playingView, AppSettings.getTouchZones());
				if(gestureListener != null)
					gestureDetector = new GestureDetectorCompat(this, gestureListener);
				else
					playingView.setOnTouchListener(createTouchListener(playingView, AppSettings.getTouchZones()));
			}
			// Index 0 puts the page beneath every other child of rootLayout, such as ads and
			// badges. Any exception while creating the page ends the process.
			rootLayout.addView(playingView, 0);
		}
		catch (Exception e)
		{
			Log.e("Playing","Error inesperado. ");
			e.printStackTrace();
			System.exit(1);
		}
	}

	protected PlayingTouchListener createTouchListener(PlayingView playingView, Map<String, List<TouchZone>> zones)
	{
		return new PlayingTouchListener(playingView, zones);
	}

	protected PlayingGestureTouchListener createGestureListener(PlayingView playingView, Map<String, List<TouchZone>> zones)
	{
		// The default null selects the plain touch-listener path in createPlayingPage.
		return null;
	}

	/**
	 * Captures the current page name, stops recording and the view, then, unless shouldSkipPage
	 * returns true, replaces the name with the config's start page. Example: current page "Game2"
	 * with start page "Intro" gives "Intro"; an empty, null or throwing start page gives "Idle".
	 * An exception outside that inner try deletes temp files and exits.
	 */
	public void savePlayingState()
	{
		PlayingView playingView = this.playingView;
		try
		{
			if (playingView != null)
			{
				releaseWakeLock();
				ExpansionFiles expansionFiles = this.playingView.getExpansionFiles();
				pageName = this.playingView.getCurrentPageName();
				if(VideoManager.getInstance().isRecording())
					VideoManager.getInstance().reset();

				this.playingView.stopPlaying();
				if(shouldSkipPage(pageName) == false)
				{
					try
					{
						pageName = this.playingView.getPageConfig().getStartPageName();
						if (pageName == null || pageName.equals(""))
							pageName = "Idle";
					}
					catch (Exception e)
					{
						pageName = "Idle";
					}
				}
				// Expansion files and the timed worker are released on every save; loadPage or a
				// new page must set them up again.
				if (expansionFiles != null)
					expansionFiles.release();
				TimedWorker tw = this.playingView.getTimedWorker();
				if(tw != null)
					tw.cancel();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			deleteTempFiles();
			System.exit(1);
		}
	}

	/**
	 * The default false means the start page always replaces the current one; return true to
	 * resume on the captured page.
	 */
	protected boolean shouldSkipPage(String pageName)
	{
		return false;
	}

	private boolean isEmulator()
	{
		List<String> emulatorNames = new ArrayList<String>();

		try
		{ // The list of emulator fingerprints is empty, so no device matches
			String fingerPrint = Build.FINGERPRINT;
			if (fingerPrint == null)
				return false;
			else
			{
				boolean found = false;
				// A fingerprint matches if it contains any listed name, ignoring case; any
				// exception yields false.
				for (String name : emulatorNames)
					found |= fingerPrint.toLowerCase().contains(name.toLowerCase());
				return found;
			}
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public void openSettings()
	{
		Intent i = new Intent(this, SettingsActivity.class);
		startActivity(i);
	}

	public boolean isMarketAdsAllowed()
	{
		// Also writes the static adsAllowed flag. The result is false only when ads are enabled
		// and the store is Amazon or Google; otherwise it is true, for example whenever adsEnabled
		// is false.
		adsAllowed = true;
		if(this.adsEnabled &&
			(this.storeIdentifier == Markets.Store.Amazon || this.storeIdentifier == Markets.Store.Google))
			adsAllowed = false;
		return adsAllowed;
	}

	private void acquireWakeLock()
	{
		try
		{
			if (wakeLockEnabled)
			{
				Log.i("WakeLock","WakeLock Enabled");
				PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
				// A screen-dim lock keeps the screen on but dimmed. Errors are logged only, so
				// playback continues without the lock.
				wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "PlayingWakeLock");
				wakeLock.acquire();
			}
		}
		catch (Exception e)
		{
			Log.e("WakeLockService", "Error initializing service");
		}
	}

	private void releaseWakeLock()
	{
		try
		{
			// onPause and onStop can both reach this through savePlayingState; any exception from
			// release is logged and swallowed.
			if (wakeLock != null && wakeLockEnabled)
			{
				Log.i("WakeLock","WakeLock Disabled");
				wakeLock.release();
			}
		}
		catch (Exception e)
		{
			Log.e("WakeLockService", "Error releasing service");
		}
	}

	public static void deleteTempFiles()
	{
		try
		{
			File extractionTempFolder = new File(FilePaths.TEMP_DIRECTORY);
			
			// Files are deleted only when the temp path ends with directoryName, with or without a
			// trailing slash. Subdirectories and ".json" files are kept, and a failure on one file
			// is logged and the loop moves on.
			if (extractionTempFolder.exists() && (FilePaths.TEMP_DIRECTORY.endsWith(directoryName + "/") ||
					FilePaths.TEMP_DIRECTORY.endsWith(directoryName)))
			{
				for (File tempFile : extractionTempFolder.listFiles())
				{
					try
					{
						if (!tempFile.isDirectory() && !tempFile.getName().endsWith(".json"))
							tempFile.delete();
					}
					catch (Exception ex)
					{
						Log.e("PlayingBase", "Temp file \"" + tempFile.getName() + "\" could not be deleted!");
					}
				}
			}
			
			// Targets a "Playing" folder beside the temp directory: a parent of "/x/" becomes "/x"
			// and then "/x/Playing". File.delete removes a directory only when it is empty.
			String pathToUnpacked = stripTrailingSlash(extractionTempFolder.getParent());

			pathToUnpacked += "/Playing";
			if (pathToUnpacked != null)
			{
				File unpackedFolder = new File(pathToUnpacked);
				if (unpackedFolder.exists() && unpackedFolder.isDirectory())
					unpackedFolder.delete();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Trims the path and drops one trailing slash, for example " /a/b/ " becomes "/a/b". A path
	 * with no trailing slash is returned untrimmed, and null passes through.
	 */
	private static String stripTrailingSlash(String path)
	{
		String res = path;
		if(res != null && res.trim().endsWith("/"))
			res = res.trim().substring(0, res.trim().length()-1);
		return res;
	}

	public static boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// Returns true exactly when an active network exists and is connected.
		if(activeNetworkInfo != null && activeNetworkInfo.isConnected())
			return activeNetworkInfo.isRoaming() || activeNetworkInfo.isConnected();
		else 
			return false;
	}
	// EVENTOS
	@Override
	public boolean onEvent(int eventId)
	{
		// True means the event was handled here (700 or 20130710); any other id returns false.
		boolean res = true;
		switch (eventId)
		{
			case  700:
				showInfoDialog(R.string.info_dialog_title, R.string.info_dialog_message);
				break;
			// Premium level dialog
			case 20130710:
				List<DialogButton> buttons = new ArrayList<DialogButton>();
				// playingView must be non-null here, because its timed worker is cancelled before
				// the dialog opens.
				TimedWorker worker = playingView.getTimedWorker();
				if(worker != null)
					worker.cancel();
				// Shared by the banner, buy button and title. The choice runs in order: in-app
				// billing through PlayingBillingAgreeActivity with request 9089 (handled in
				// onActivityResult); then the premium market URL, with volume restored first;
				// otherwise the view just stays paused with volume restored. Every branch
				// dismisses the dialog.
				View.OnClickListener nullPageListener = new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						if (PlayingBaseActivity.this.isInAppEnabled())
						{
							Bundle item = new Bundle();
							item.putString("In_App_Id", PlayingBaseActivity.this.inAppId);
							item.putString("In_App_Name", PlayingBaseActivity.this.inAppName);
							item.putString("In_App_Message", PlayingBaseActivity.this.inAppMessage);
							item.putString("In_App_Price", PlayingBaseActivity.this.inAppPrice);
							Intent buyIntent = new Intent(PlayingBaseActivity.this, PlayingBillingAgreeActivity.class);
							PlayingBaseActivity.this.startActivityForResult(buyIntent.putExtra("playing_extras", item), 9089);
						}
						else if (PlayingBaseActivity.this.getMarketUrlPremium() != null && !PlayingBaseActivity.this.getMarketUrlPremium().equals(""))
						{
							Intent marketIntent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(PlayingBaseActivity.this.getMarketUrlPremium()));
							ExpansionFiles expansionFiles = PlayingBaseActivity.this.playingView.getExpansionFiles();
							if(expansionFiles != null)
							{
								if(expansionFiles.getMusicPlayer() != null)
									PlayingBaseActivity.this.playingView.getExpansionFiles().getMusicPlayer().setVolume(1, 1);
								if(expansionFiles.getEffectsPlayer() != null)
									PlayingBaseActivity.this.playingView.getExpansionFiles().getEffectsPlayer().setVolume(1, 1);
							}
							PlayingBaseActivity.this.startActivity(marketIntent);
						}
						else
						{
							PlayingView playingView = PlayingBaseActivity.this.getPlayingView();
							if (playingView != null)
							{
								playingView.setPaused(true);
								ExpansionFiles expansionFiles = playingView.getExpansionFiles();
								if(expansionFiles != null)
								{
									if(expansionFiles.getMusicPlayer() != null)
										playingView.getExpansionFiles().getMusicPlayer().setVolume(1, 1);
									if(expansionFiles.getEffectsPlayer() != null)
										playingView.getExpansionFiles().getEffectsPlayer().setVolume(1, 1);
								}
							}
						}

						PlayingBaseActivity.this.dismissCustomDialog();
					}
				};
				// Botones de la vista
				buttons.add(new DialogButton(R.id.premium_banner, nullPageListener));
				buttons.add(new DialogButton(R.id.premium_buy_button, nullPageListener));
				buttons.add(new DialogButton(R.id.premium_title, nullPageListener));
				buttons.add(new DialogButton(R.id.premium_close_button, new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						PlayingView playingView = PlayingBaseActivity.this.getPlayingView();
						if (playingView != null)
						{
							playingView.setPaused(false);
							// The expansion files or players may be null; the empty catches make
							// the volume restore best-effort.
							try { playingView.getExpansionFiles().getMusicPlayer().setVolume(1, 1); } catch (Exception e) { }
							try { playingView.getExpansionFiles().getEffectsPlayer().setVolume(1, 1); } catch (Exception e) { }
						}
						PlayingBaseActivity.this.dismissCustomDialog();
					}
				}));

				List<DialogImage> images = new ArrayList<DialogImage>();
				if(this.showExtraOption())
					images.add(new DialogImage(R.id.premium_extra_option, 0, DialogImage.Mode.GONE));
				images.add(new DialogImage(R.id.premium_image, this.premiumImageResId, DialogImage.Mode.SRC));
				DialogImage buttonImage = null;

				// Only the Amazon and Google stores get a buy-button background; any other store
				// adds no image for that button.
				switch (this.storeIdentifier)
				{
					case Amazon:
						buttonImage = new DialogImage(R.id.premium_buy_button, R.drawable.buy_button_amazon, DialogImage.Mode.BACKGROUND);
						break;
					case Google:
						buttonImage = new DialogImage(R.id.premium_buy_button, R.drawable.buy_button_google, DialogImage.Mode.BACKGROUND);
						break;
				}
				if(buttonImage != null)
					images.add(buttonImage);
				// Fin imagenes
				this.showCustomDialog(
						android.R.style.Theme_Translucent_NoTitleBar_Fullscreen,
						buttons, null, images, R.layout.premium_dialog, true);
				// The dialog pauses the view, mutes music and effects, and stops the song thread
				// by both flag and interrupt. The dialog buttons restore the volume to 1, 1.
				if (playingView != null)
				{
					playingView.setPaused(true);
					try
					{
						playingView.getExpansionFiles().getMusicPlayer().setVolume(0, 0);
						SongThread songThread = playingView.getExpansionFiles().getSongThread();
						songThread.setStopRequested(true);
						songThread.interrupt();
					}
					catch (Exception e) { }
					try { playingView.getExpansionFiles().getEffectsPlayer().setVolume(0, 0); } catch (Exception e) { }
				}
				break;
			default:
				res = false;
		}

		return res;
	}

	protected boolean showExtraOption()
	{
		return false;
	}

	protected Bundle createPageBundle(String url)
	{
		Bundle data = new Bundle();
		// The URL is appended to TEMP_DIRECTORY with no separator added, so one of the two must
		// supply the slash: "/t/" plus "a.plist" gives "/t/a.plist".
		data.putString("Plist_path", FilePaths.TEMP_DIRECTORY + url);
		data.putBoolean("Ads_enabled", this.isAdsEnabled());
		data.putBoolean("Market_reference_enabled", this.isMarketReferenceEnabled());
		return data;
	}

	private void setupAarki()
	{
		if (this.aarkiEnabled)
		{
		}
	}

	public void buyItem(View button)
	{
		final String itemName = (String)button.getTag();

		ProgressDialog.show(this, null, "Updating inventory");
	}

	public void showAds(View button)
	{
		adsKey = "ADS_KEY_PLACEHOLDER";
	}
	
	public PlayingView getPlayingView()
	{
		return playingView;
	}

	public boolean isMarketReferenceEnabled()
	{
		return marketReferenceEnabled;
	}

	public boolean isAdsEnabled()
	{
		return adsEnabled;
	}

	public boolean isAnalyticsEnabled()
	{
		return analyticsEnabled;
	}

	public void setAdsEnabled(boolean enabled)
	{
		this.adsEnabled = enabled;
	}
	
	public long getMinAutoRecordAmplitude()
	{
		return minAutoRecordAmplitude;
	}

	public boolean isInAppEnabled()
	{
		return inAppEnabled;
	}

	public String getInAppId()
	{
		return inAppId;
	}

	/**
	 * Static, returning the shared name last set by readIntentExtras.
	 */
	public static String getDirectoryName()
	{
		return directoryName;
	}

	public boolean isTalkingToysTabShown()
	{
		return showTalkingToysTab;
	}
	
	public boolean isTapTapKidsTabShown()
	{
		return showTapTapKidsTab;
	}
	
	public String getMarketUrlPremium()
	{
		return this.marketUrlPremium;
	}

	public String getWebTabUrl() {
		return this.webTabUrl;
	}
}
