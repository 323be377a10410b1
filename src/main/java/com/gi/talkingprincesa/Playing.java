/*
 * Drives the main play screen of an activity built on PlayingBaseActivity. It wires the on-screen
 * buttons and keeps the base class's integer mode between 0 and 3. When that mode changes, it
 * swaps the visible panels, button backgrounds and flower click listeners. Most buttons go through
 * setMode, which undoes the old mode before building the new one, and through setupMode, which
 * puts either song or flower listeners on flower_off and flower_0 to flower_9. setupBackground
 * must run before any mode switch, because it creates the shared slide and fade animations that
 * the panel helpers start. Pausing, or loading a page, re-clicks the current song flower while in
 * party mode.
 */
package com.gi.talkingprincesa;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gi.playinglibrary.PlayingBaseActivity;
import com.gi.playinglibrary.core.listeners.HideOnAnimationEndListener;
import com.gi.playinglibrary.core.listeners.MarketClickListener;
import com.gi.playinglibrary.core.listeners.MoreAppsClickListener;
import com.gi.playinglibrary.core.listeners.ShareClickListener;
import com.gi.playinglibrary.core.listeners.StartActivityClickListener;
import com.gi.playinglibrary.core.listeners.TalesClickListener;
import com.gi.playinglibrary.core.pages.PlayingPage;
import com.gi.talkingprincesa.listeners.FlowerClickListener;
import com.gi.talkingprincesa.listeners.SongClickListener;

import java.util.ArrayList;
import java.util.List;

public class Playing extends PlayingBaseActivity {

	private static final String TAG = Playing.class.getSimpleName();

	protected static final Long version = 2L;

	/**
	 * Shared animation objects built by initAnimations and null until it runs; each one is reused
	 * on every show or hide, so setting a listener on one replaces the listener from its previous
	 * use.
	 */
	public Animation slideUpIn;
	public Animation slideOutDown;
	public Animation slideInLeft;
	public Animation slideOutLeft;
	public Animation fadeOut;
	public Animation fadeIn;

	private ImageButton dressButton;

	@Override protected void onPause() {
		// Re-clicks the selected song flower, in party mode only, before the base class pause
		// logic runs.
		this.clickCurrentFlower();
	    super.onPause();
	}

	@Override
	protected void initLayout() {
		layoutResId = R.layout.playing;
	}

	@Override
	protected void setupPlayingViews() {
	}

	@Override
	protected void setupBackground() {
	    // The mode is set directly rather than through setMode, so no old-mode teardown runs here
	    // and the speech button's selected background is not applied.
	    this.rootLayout = (FrameLayout)findViewById(R.id.root_layout);
	    this.mode = 0;

	    final ImageButton marketButton = (ImageButton)this.findViewById(R.id.market_button);
	    // Only this button is null-checked; the other buttons below are used straight from
	    // findViewById.
	    if (marketButton != null) {
	    	marketButton.setOnClickListener(new MarketClickListener(this, this.activity.getString(R.string.market_title), this.activity.getString(R.string.app_name), this.activity.getString(R.string.market_message), this.isAnalyticsEnabled(), this.isMarketReferenceEnabled(), "https://play.google.com/store/apps/details?id=com.gi.talkingprincesa"));
	    }

		ImageButton imageButton;
		imageButton = (ImageButton)this.findViewById(R.id.speech_button);
		imageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Mode 1 leaves through the Flores_Out animation, modes 2 and 3 through Idle. Mode
				// 0 is already speech, so a tap there does nothing.
				if (mode != 0) {
					if (mode == 1) {
						playingView.playAnimation("Flores_Out");
					} else {
						playingView.playAnimation("Idle");
					}

					// pausePlayingView is overridden below to call setMode(0), so after the exit
					// animation is requested the screen returns to speech mode and the old mode's
					// teardown runs.
					pausePlayingView();
                    // Stops and restarts the page sound manager after each mode change made from
                    // these buttons.
                    restartSounds();
				}
			}
		});

		imageButton = (ImageButton)this.findViewById(R.id.flowers_button);
		imageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (mode != 1) {
					// Switching first slides the flower panel in and installs FlowerClickListener
					// through setupMode(1); Flores_In then plays on the character view.
					setMode(1);
					playingView.playAnimation("Flores_In");
                    restartSounds();
				}
			}
		});

		this.premiumBadge = (ImageButton)findViewById(R.id.premium_badge);
		this.premiumBadge.setOnClickListener(new MoreAppsClickListener(this, this.playingView, this.isTalkingToysTabShown(), this.isTapTapKidsTabShown()));

		imageButton = (ImageButton)this.findViewById(R.id.party_button);
		imageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (mode != 2) {
					// setMode(2) must come before the performClick below, because it puts
					// SongClickListener with index -1 on flower_off; in mode 1 flower_off has no
					// listener and the click would do nothing.
					setMode(2);

					playingView.playAnimation("Baila_Princesa");
                    restartSounds();

                    // Simulates a tap on the off flower, so its song listener with index -1 runs
                    // as soon as party mode opens.
                    findViewById(R.id.flower_off).performClick();
				}
			}
		});

		dressButton = (ImageButton)this.findViewById(R.id.dress_button);
		// When minigamesEnabled is false the dress button is removed from the layout and gets no
		// listener.
		if(minigamesEnabled){
			dressButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// In this class getMenuPlistPath always returns a fixed path, so here only a
					// null activity blocks the launch.
					if ((activity != null) && (getMenuPlistPath() != null)) {
						Intent intent = new Intent(activity, MiniGameVestir.class);
						intent.putExtra("playing_extras", createPageBundle(getMenuPlistPath()));

						// savePlayingState is called before startActivity, while this screen is
						// still in the foreground.
						savePlayingState();
						startActivity(intent);
					}
				}
			});
		}else{
			dressButton.setVisibility(View.GONE);
		}

		imageButton = (ImageButton)this.findViewById(R.id.toggle_button);
		imageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Flips between party (2) and party with target (3); from 3 a tap returns to 2,
				// which puts the song listeners back. The toggle is made visible only on entering
				// mode 2 or 3 and is hidden when either is left.
				if (mode != 3) {
					setMode(3);
				} else {
					setMode(2);
				}
			}
		});
		
		imageButton = (ImageButton)this.findViewById(R.id.share_button);
		imageButton.setOnClickListener(new ShareClickListener(this, this.getString(R.string.app_name), this.getString(R.string.share_text)));

		// Unlike createPageBundle, this bundle has no Plist_path; it only forwards the ads and
		// market flags to the camera screen.
		Bundle extras = new Bundle();
		extras.putBoolean("Ads_enabled", this.isAdsEnabled());
		extras.putBoolean("Market_reference_enabled", this.isMarketReferenceEnabled());

		// Camera
		ImageButton cameraButton = (ImageButton)this.findViewById(R.id.camera_button);
		PackageManager pm = this.activity.getPackageManager();
		// The button is hidden only when the device reports none of the three camera features; the
		// listener is attached in either case.
		if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) &&
			!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT) &&
			!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
			cameraButton.setVisibility(View.GONE);
		}
		cameraButton.setOnClickListener(new StartActivityClickListener(this.activity, PrincessAndMe.class, extras));

		// Menu arrows
		imageButton = (ImageButton)this.findViewById(R.id.arrow_left_button);
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((HorizontalScrollView)findViewById(R.id.menu_scroll_view)).arrowScroll(HorizontalScrollView.FOCUS_LEFT);
			}
		});

		imageButton = (ImageButton)this.findViewById(R.id.arrow_right_button);
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((HorizontalScrollView)findViewById(R.id.menu_scroll_view)).arrowScroll(HorizontalScrollView.FOCUS_RIGHT);
			} 
		});

		ImageButton talesButton = (ImageButton)this.findViewById(R.id.tales_button);
		talesButton.setOnClickListener(new TalesClickListener(this, talesButton, null));

		// Installs flower-mode listeners (FlowerClickListener on flower_0 to flower_9, none on
		// flower_off) while mode is still 0.
		this.setupMode(1);

		// Runs last in setup; setMode's hide and show helpers start these animations, so no mode
		// switch should happen before this line.
		this.initAnimations();
	}

	@Override
	protected void setupListeners() {}

	@Override
	protected void setupCustomViews() {}

	@Override
	protected void pausePlayingView() {
	    // Used by the speech button; it goes through setMode so the previous mode's panels and
	    // listeners are torn down.
	    this.setMode(0);
	}

	@Override
	protected void onPageLoading() {
		// Before a page loads, party mode re-clicks the selected song flower, as onPause does.
		this.clickCurrentFlower();
	}

	/**
	 * Acts only in mode 2. The selected song index is shifted by one to get a child position in
	 * flower_layout, so index -1 (the off flower's listener value) maps to child 0 and index 3
	 * maps to child 4. If getChildAt gives null for a position past the last child, child 0 is
	 * clicked instead.
	 */
	public void clickCurrentFlower() {
		if (this.mode == 2) {
		    LinearLayout flowerLayout = (LinearLayout)this.findViewById(R.id.flower_layout);
		    View flowerView = null;
		    try {
		        flowerView = flowerLayout.getChildAt(SongClickListener.getSelectedIndex() + 1);
		    } catch (Exception e) {
		        e.printStackTrace();
		    }

		    if (flowerView == null) {
		        flowerView = flowerLayout.getChildAt(0);
		    }

		    flowerView.performClick();
		}
	}

	@Override
	protected PlayingPage createPage(String pageName, int loadingLayout, boolean isEmulator, String directoryName) {
	    // A new Handler for each page, bound to the looper of the thread that calls createPage.
	    PlayingPage page = new PlayingPage(this, new Handler(), directoryName, pageName, R.drawable.page_image, loadingLayout, isEmulator);
	    page.setMinAutoRecordAmplitude(this.getMinAutoRecordAmplitude());

	    FrameLayout playeableView = (FrameLayout)this.findViewById(R.id.flower_panel);
	    // Registers an instrument on the page sound manager, backed by the flower panel and the
	    // thirteen key views from getFlowerImages.
	    page.getSoundManager().addInstrument("Piano1", playeableView, this.getFlowerImages(), null, 3, "ModeFlower");

	    return page;
	}

	@Override
	protected Boolean shouldShowAds() {
		// Ads are wanted only in speech mode; every flower or party mode returns false.
		return (this.mode == 0);
	}

	@Override
	protected boolean isViewReady() {
		// True for the four known modes; any other value of mode reports not ready.
		return ((this.mode == 0) ||
				(this.mode == 1) ||
				(this.mode == 2) ||
				(this.mode == 3));
	}

	@Override
	protected View getContainerView() {
		return this.findViewById(R.id.container_view);
	}

	@Override
	protected com.gi.adslibrary.AdsManager getAdsManager() {
		return com.gi.adslibrary.AdsManager.getInstance();
	}
	
	@Override
	protected Bundle createPageBundle(String menuPlistPath) {
		// Builds the extras the dress-up launch sends: the menu path under Plist_path plus the ads
		// and market flags.
		Bundle extras = new Bundle();
		extras.putString("Plist_path", menuPlistPath);
		extras.putBoolean("Ads_enabled", this.isAdsEnabled());
		extras.putBoolean("Market_reference_enabled", this.isMarketReferenceEnabled());
		
		return extras;
	}

	/**
	 * Removes the click listener from every child of flower_layout; setMode calls it when leaving
	 * mode 1 or 2, so flower taps do nothing until setupMode installs listeners again.
	 */
	private void clearFlowerListeners() {
	    LinearLayout flowerLayout = (LinearLayout)this.findViewById(R.id.flower_layout);

	    for (int i = 0; i < flowerLayout.getChildCount(); i++) {
	        View flowerView = flowerLayout.getChildAt(i);
	        flowerView.setOnClickListener(null);
	    }
	}

	/**
	 * Resets every flower image to its plain drawable, which clears any highlight, then installs
	 * listeners: mode 1 gets FlowerClickListener and any other value gets SongClickListener.
	 */
	private void setupMode(int mode) {
	    // Flowers
		this.setDefaultFlowerImages();

	    if (mode == 1) {
	        this.setAlternateSongListeners();
	    } else {
	        this.setSongListeners();
	    }
	}

	/**
	 * Each flower gets a SongClickListener on the CancionesNoche set with its own index;
	 * flower_off gets -1, the value clickCurrentFlower shifts to child 0.
	 */
	private void setSongListeners() {
		((ImageView)this.findViewById(R.id.flower_off)).setOnClickListener(new SongClickListener(this, this.playingView, "CancionesNoche", -1));
		((ImageView)this.findViewById(R.id.flower_0)).setOnClickListener(new SongClickListener(this, this.playingView, "CancionesNoche", 0));
		((ImageView)this.findViewById(R.id.flower_1)).setOnClickListener(new SongClickListener(this, this.playingView, "CancionesNoche", 1));
		((ImageView)this.findViewById(R.id.flower_2)).setOnClickListener(new SongClickListener(this, this.playingView, "CancionesNoche", 2));
		((ImageView)this.findViewById(R.id.flower_3)).setOnClickListener(new SongClickListener(this, this.playingView, "CancionesNoche", 3));
		((ImageView)this.findViewById(R.id.flower_4)).setOnClickListener(new SongClickListener(this, this.playingView, "CancionesNoche", 4));
		((ImageView)this.findViewById(R.id.flower_5)).setOnClickListener(new SongClickListener(this, this.playingView, "CancionesNoche", 5));
		((ImageView)this.findViewById(R.id.flower_6)).setOnClickListener(new SongClickListener(this, this.playingView, "CancionesNoche", 6));
		((ImageView)this.findViewById(R.id.flower_7)).setOnClickListener(new SongClickListener(this, this.playingView, "CancionesNoche", 7));
		((ImageView)this.findViewById(R.id.flower_8)).setOnClickListener(new SongClickListener(this, this.playingView, "CancionesNoche", 8));
		((ImageView)this.findViewById(R.id.flower_9)).setOnClickListener(new SongClickListener(this, this.playingView, "CancionesNoche", 9));
	}

	/**
	 * flower_off gets no listener in flower mode; showMenuPanel also hides it in mode 1.
	 */
	private void setAlternateSongListeners() {
		((ImageView)this.findViewById(R.id.flower_off)).setOnClickListener(null);
		((ImageView)this.findViewById(R.id.flower_0)).setOnClickListener(new FlowerClickListener(this, this.playingView, 0));
		((ImageView)this.findViewById(R.id.flower_1)).setOnClickListener(new FlowerClickListener(this, this.playingView, 1));
		((ImageView)this.findViewById(R.id.flower_2)).setOnClickListener(new FlowerClickListener(this, this.playingView, 2));
		((ImageView)this.findViewById(R.id.flower_3)).setOnClickListener(new FlowerClickListener(this, this.playingView, 3));
		((ImageView)this.findViewById(R.id.flower_4)).setOnClickListener(new FlowerClickListener(this, this.playingView, 4));
		((ImageView)this.findViewById(R.id.flower_5)).setOnClickListener(new FlowerClickListener(this, this.playingView, 5));
		((ImageView)this.findViewById(R.id.flower_6)).setOnClickListener(new FlowerClickListener(this, this.playingView, 6));
		((ImageView)this.findViewById(R.id.flower_7)).setOnClickListener(new FlowerClickListener(this, this.playingView, 7));
		((ImageView)this.findViewById(R.id.flower_8)).setOnClickListener(new FlowerClickListener(this, this.playingView, 8));
		((ImageView)this.findViewById(R.id.flower_9)).setOnClickListener(new FlowerClickListener(this, this.playingView, 9));
	}

	/**
	 * Goes through setImage, so a view missing from the layout is skipped rather than failing.
	 */
	public void setDefaultFlowerImages() {
	    this.setImage(R.id.flower_off, R.drawable.flower_off);
	    this.setImage(R.id.flower_0, R.drawable.flower_0);
	    this.setImage(R.id.flower_1, R.drawable.flower_1);
	    this.setImage(R.id.flower_2, R.drawable.flower_2);
	    this.setImage(R.id.flower_3, R.drawable.flower_3);
	    this.setImage(R.id.flower_4, R.drawable.flower_4);
	    this.setImage(R.id.flower_5, R.drawable.flower_5);
	    this.setImage(R.id.flower_6, R.drawable.flower_6);
	    this.setImage(R.id.flower_7, R.drawable.flower_7);
	    this.setImage(R.id.flower_8, R.drawable.flower_8);
	    this.setImage(R.id.flower_9, R.drawable.flower_9);
	}

	/**
	 * Highlights one flower, with -1 meaning flower_off. It does not restore the others, so a
	 * caller changing the selection should call setDefaultFlowerImages first. Indices outside -1
	 * to 9 change nothing.
	 */
	public void setSelectedImage(int selectedIndex) {
	    switch (selectedIndex) {
	        case -1:
	            this.setImage(R.id.flower_off, R.drawable.flower_off_selected);
	            break;
	        case 0:
	            this.setImage(R.id.flower_0, R.drawable.flower_0_selected);
	            break;
	        case 1:
	            this.setImage(R.id.flower_1, R.drawable.flower_1_selected);
	            break;
	        case 2:
	            this.setImage(R.id.flower_2, R.drawable.flower_2_selected);
	            break;
	        case 3:
	            this.setImage(R.id.flower_3, R.drawable.flower_3_selected);
	            break;
	        case 4:
	            this.setImage(R.id.flower_4, R.drawable.flower_4_selected);
	            break;
	        case 5:
	            this.setImage(R.id.flower_5, R.drawable.flower_5_selected);
	            break;
	        case 6:
	            this.setImage(R.id.flower_6, R.drawable.flower_6_selected);
	            break;
	        case 7:
	            this.setImage(R.id.flower_7, R.drawable.flower_7_selected);
	            break;
	        case 8:
	            this.setImage(R.id.flower_8, R.drawable.flower_8_selected);
	            break;
	        case 9:
	            this.setImage(R.id.flower_9, R.drawable.flower_9_selected);
	            break;
	        default:
	            break;
	    }
	}

	/**
	 * Looks the view up on each call; a null result is skipped, and any exception, such as a view
	 * that is not an ImageView, is printed rather than thrown.
	 */
	public void setImage(int viewId, int resourceId) {
	    try {
	        ImageView iv = (ImageView)this.findViewById(viewId);
	        if (iv != null) {
	            iv.setImageResource(resourceId);
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}

	private void initAnimations() {
	    // TranslateAnimation takes fromX, toX, fromY, toY as fractions of the view's own size;
	    // here Y goes from 1 (one full height below its place) to 0 over 1000 ms. setFillAfter
	    // keeps the end position once the animation finishes.
	    this.slideUpIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
	    this.slideUpIn.setDuration(1000);
	    this.slideUpIn.setFillAfter(true);

	    // The reverse of slideUpIn: Y goes from 0 to 1 and ends one height below.
	    this.slideOutDown = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
	    this.slideOutDown.setDuration(1000);
	    this.slideOutDown.setFillAfter(true);

	    // X goes from -1 (one full width to the left) to 0.
	    this.slideInLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
	    this.slideInLeft.setDuration(1000);
	    this.slideInLeft.setFillAfter(true);

	    // X goes from 0 to -1 and ends one width to the left.
	    this.slideOutLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
	    this.slideOutLeft.setDuration(1000);
	    this.slideOutLeft.setFillAfter(true);

	    // Alpha goes from 0.9 to 0 over 3000 ms; both fades top out at 0.9, not full opacity.
	    this.fadeOut = new AlphaAnimation(0.9F, 0.0F);
	    this.fadeOut.setDuration(3000L);
	    this.fadeOut.setFillAfter(true);

	    this.fadeIn = new AlphaAnimation(0.0F, 0.9F);
	    this.fadeIn.setDuration(3000L);
	    this.fadeIn.setFillAfter(true);
	}

	/**
	 * The list follows key_1 to key_13 in order; a view missing from the layout is added as null
	 * rather than skipped.
	 */
	private List<ImageView> getFlowerImages() {
	    List<ImageView> views = new ArrayList<ImageView>();

	    views.add((ImageView)this.findViewById(R.id.key_1));
	    views.add((ImageView)this.findViewById(R.id.key_2));
	    views.add((ImageView)this.findViewById(R.id.key_3));
	    views.add((ImageView)this.findViewById(R.id.key_4));
	    views.add((ImageView)this.findViewById(R.id.key_5));
	    views.add((ImageView)this.findViewById(R.id.key_6));
	    views.add((ImageView)this.findViewById(R.id.key_7));
	    views.add((ImageView)this.findViewById(R.id.key_8));
	    views.add((ImageView)this.findViewById(R.id.key_9));
	    views.add((ImageView)this.findViewById(R.id.key_10));
	    views.add((ImageView)this.findViewById(R.id.key_11));
	    views.add((ImageView)this.findViewById(R.id.key_12));
	    views.add((ImageView)this.findViewById(R.id.key_13));

	    return views;
	}

	@Override
	protected Integer getPremiumButtonId() {
		return R.id.premium_button;
	}

    /**
     * Switches the screen between four modes: 0 speech, 1 flowers, 2 party and
     * 3 party with the target shown. It does nothing when newMode equals the current mode.
     * Otherwise it undoes the old mode's visuals first, then applies the new mode's, and only then
     * stores newMode, because the first switch reads the old value.
     */
    public void setMode(int newMode) {
        if (this.mode != newMode) {
            FrameLayout flowersRootLayout = (FrameLayout)this.findViewById(R.id.flowers_root_layout);
            ImageButton speechButton = (ImageButton)this.findViewById(R.id.speech_button);
            ImageButton flowersButton = (ImageButton)this.findViewById(R.id.flowers_button);
            ImageButton partyButton = (ImageButton)this.findViewById(R.id.party_button);
            ImageView flowerTargetView = (ImageView)this.findViewById(R.id.flower_target);

            // The first switch undoes the old mode. Leaving 1 or 2 clears the flower listeners and
            // starts the menu slide-out; leaving 3 only hides the toggle and the target and clears
            // no listeners.
            switch (mode) {
                case 0:
                    speechButton.setBackgroundResource(R.drawable.speech_button);
                    break;
                case 1:
                    flowersButton.setBackgroundResource(R.drawable.flowers_button);
                    this.clearFlowerListeners();
                    this.hidePanels();
                    this.hideFlowerPanel();
                    break;
                case 2:
                    partyButton.setBackgroundResource(R.drawable.party_button);
                    this.clearFlowerListeners();
                    this.hidePanels();
                    this.hideToggleButton();
                    break;
                case 3:
                    partyButton.setBackgroundResource(R.drawable.party_button);
                    this.hideToggleButton();
                    this.fadeOutTarget();
                    break;
            }

            // The second switch builds the new mode. Modes 1 and 2 make the root visible, slide
            // the menu in and put listeners back. Mode 3 does neither: it only shows the play icon
            // and fades the target in. For example, going from 2 to 3 clears the song listeners,
            // starts the menu slide-out, then shows the target.
            switch (newMode) {
                case 0:
                    speechButton.setBackgroundResource(R.drawable.speech_button_selected);
                    break;
                case 1:
                    flowersButton.setBackgroundResource(R.drawable.flowers_button_selected);
                    flowersRootLayout.setVisibility(View.VISIBLE);
                    this.showMenuPanel(newMode);
                    this.setupMode(newMode);
                    this.showFlowerPanel();
                    break;
                case 2:
                    partyButton.setBackgroundResource(R.drawable.party_button_selected);
                    flowersRootLayout.setVisibility(View.VISIBLE);
                    this.showMenuPanel(newMode);
                    this.setupMode(newMode);
                    this.showPauseButton();
                    break;
                case 3:
                    partyButton.setBackgroundResource(R.drawable.party_button_selected);
                    flowersRootLayout.setVisibility(View.VISIBLE);
                    this.showPlayButton();
                    this.fadeInTarget();
                    break;
            }

            this.mode = newMode;
        }
    }

    /**
     * Attaches the library end listener to the shared slideOutDown before starting it, which
     * replaces whatever listener an earlier hide left on that object.
     */
    private void hideFlowerPanel() {
        FrameLayout flowerLayout = (FrameLayout)this.findViewById(R.id.flower_panel);
        if (flowerLayout != null) {
            this.slideOutDown.setAnimationListener(new HideOnAnimationEndListener(flowerLayout));
            flowerLayout.startAnimation(this.slideOutDown);
        }
    }

    private void showFlowerPanel() {
        FrameLayout flowerLayout = (FrameLayout)this.findViewById(R.id.flower_panel);
        if (flowerLayout != null) {
            // The panel is set VISIBLE right after the slide starts; slideUpIn has no end
            // listener, so the panel simply stays shown.
            flowerLayout.startAnimation(this.slideUpIn);
            flowerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The menu stays visible during the 1000 ms slide; only the end callback sets the menu, the
     * flower panel and the flowers root to GONE. The panel and root are looked up when the slide
     * ends, not when it starts.
     */
    private void hidePanels() {
        final LinearLayout menuLayout = (LinearLayout)this.findViewById(R.id.menu_layout);
        if (menuLayout != null) {
            this.slideOutLeft.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    FrameLayout rootLayout = (FrameLayout)findViewById(R.id.flowers_root_layout);
                    FrameLayout flowerLayout = (FrameLayout)findViewById(R.id.flower_panel);

                    menuLayout.setVisibility(View.GONE);
                    flowerLayout.setVisibility(View.GONE);
                    rootLayout.setVisibility(View.GONE);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            });
            menuLayout.startAnimation(this.slideOutLeft);
        }
    }

    /**
     * flower_off is shown only for mode 2, where it carries the song listener with index -1; for
     * mode 1 it is GONE.
     */
    private void showMenuPanel(int newMode) {
        ImageView flowerOffView = (ImageView)this.findViewById(R.id.flower_off);
        if (flowerOffView != null) {
            if (newMode == 2) {
                flowerOffView.setVisibility(View.VISIBLE);
            } else {
                flowerOffView.setVisibility(View.GONE);
            }
        }

        LinearLayout menuLayout = (LinearLayout)this.findViewById(R.id.menu_layout);
        if (menuLayout != null) {
            menuLayout.startAnimation(this.slideInLeft);
            menuLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The target is made clickable before it fades in, the opposite of fadeOutTarget, which turns
     * clicks off first.
     */
    private void fadeInTarget() {
        ImageView flowerTargetView = (ImageView)this.findViewById(R.id.flower_target);
        flowerTargetView.setClickable(true);
        flowerTargetView.setVisibility(View.VISIBLE);
        flowerTargetView.startAnimation(this.fadeIn);
    }

    /**
     * Clicks are turned off first. The fade runs only if the view is currently shown, and either
     * way the view is set GONE right after.
     */
    private void fadeOutTarget() {
        ImageView flowerTargetView = (ImageView)this.findViewById(R.id.flower_target);
        flowerTargetView.setClickable(false);

        if (flowerTargetView.isShown()) {
        	flowerTargetView.startAnimation(this.fadeOut);
        }

        flowerTargetView.setVisibility(View.GONE);
    }

    private void showPlayButton() {
        ImageButton toggleButton = (ImageButton)this.findViewById(R.id.toggle_button);
        toggleButton.setImageResource(R.drawable.play_icon);
        toggleButton.setVisibility(View.VISIBLE);
    }

    private void showPauseButton() {
        ImageButton toggleButton = (ImageButton)this.findViewById(R.id.toggle_button);
        toggleButton.setImageResource(R.drawable.pause_icon);
        toggleButton.setVisibility(View.VISIBLE);
    }

    private void hideToggleButton() {
        ImageButton toggleButton = (ImageButton)this.findViewById(R.id.toggle_button);
        toggleButton.setVisibility(View.GONE);
    }

    /**
     * Stops and then starts the page sound manager. A null playingView or sound manager raises
     * NullPointerException, which is logged and ignored.
     */
    private void restartSounds() {
        try {
	        com.gi.playinglibrary.core.utils.SoundManager sm = this.playingView.getSoundManager();
	        sm.stop();
	        sm.start();
		} catch (NullPointerException e) {
			Log.e("Talking Princess", "Sound Manager is null.");
		}
    }

    /**
     * A fixed menu path, used by the dress button check and sent as Plist_path by
     * createPageBundle.
     */
    public String getMenuPlistPath() {
        return "vestir/vestir.xml";
    }
}
