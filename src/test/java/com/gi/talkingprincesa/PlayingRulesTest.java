package com.gi.talkingprincesa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.gi.playinglibrary.Markets;
import com.gi.talkingprincesa.listeners.FlowerClickListener;
import com.gi.talkingprincesa.listeners.SongClickListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** setMode's transitions and the rules of the premium button. */
public class PlayingRulesTest extends PlayScreenTest {

	private int background(int id) {
		// The resource the background was created from, which shows which mode button is selected.
		return shadowOf(view(id).getBackground()).getCreatedFromResId();
	}

	private void assertMode(int speech, int flowers, int party) {
		assertEquals(speech, background(R.id.speech_button));
		assertEquals(flowers, background(R.id.flowers_button));
		assertEquals(party, background(R.id.party_button));
	}

	@Test
	public void setModeSwapsPanelsButtonsAndFlowerListeners() throws Exception {
		open();
		assertMode(R.drawable.speech_button_selected, R.drawable.flowers_button, R.drawable.party_button);

		// Mode 1 shows its panel without waiting, unlike the slide-outs below.
		playing.setMode(1);
		assertMode(R.drawable.speech_button, R.drawable.flowers_button_selected, R.drawable.party_button);
		assertShown(true, view(R.id.menu_layout));
		assertShown(true, view(R.id.flower_panel));
		assertShown(false, view(R.id.flower_off));
		assertTrue(shadowOf(view(R.id.flower_0)).getOnClickListener() instanceof FlowerClickListener);

		playing.setMode(2);
		// Mode 2 slides the piano panel out, so its visibility is checked only after 1500 ms.
		runFor(1500);
		assertMode(R.drawable.speech_button, R.drawable.flowers_button, R.drawable.party_button_selected);
		assertShown(false, view(R.id.flower_panel));
		assertShown(true, view(R.id.flower_off));
		assertShown(true, view(R.id.toggle_button));
		assertEquals(R.drawable.pause_icon, drawableOf(R.id.toggle_button));
		assertTrue(shadowOf(view(R.id.flower_0)).getOnClickListener() instanceof SongClickListener);

		// The toggle: mode 3 shows the target in place of the flowers, mode 2 brings them back.
		click(R.id.toggle_button);
		runFor(1500);
		assertShown(true, view(R.id.flower_target));
		assertShown(false, view(R.id.menu_layout));
		assertEquals(R.drawable.play_icon, drawableOf(R.id.toggle_button));
		assertNull(shadowOf(view(R.id.flower_0)).getOnClickListener());
		// Back to mode 2. The menu and listeners return at once, without running the clock.
		click(R.id.toggle_button);
		assertShown(false, view(R.id.flower_target));
		assertShown(true, view(R.id.menu_layout));
		assertEquals(R.drawable.pause_icon, drawableOf(R.id.toggle_button));
		assertTrue(shadowOf(view(R.id.flower_0)).getOnClickListener() instanceof SongClickListener);

		playing.setMode(0);
		runFor(1500);
		assertMode(R.drawable.speech_button_selected, R.drawable.flowers_button, R.drawable.party_button);
		assertShown(false, view(R.id.flowers_root_layout));
		assertShown(false, view(R.id.toggle_button));
		assertNull(shadowOf(view(R.id.flower_0)).getOnClickListener());
	}

	@Test
	public void premiumButtonNeedsAdsAPremiumUrlAndAGoogleOrAmazonStore() throws Exception {
		Bundle amazon = splashExtras();
		amazon.putSerializable("store_identifier", Markets.Store.Amazon);
		open(amazon);
		assertShown(true, view(R.id.premium_button));
		click(R.id.premium_button);
		assertEquals(R.drawable.buy_button_amazon, shadowOf(ShadowDialog.getLatestDialog()
				.findViewById(R.id.premium_buy_button).getBackground()).getCreatedFromResId());

		// Each case removes one condition. The Nook store stands for any store other than Google
		// or Amazon.
		Object[][] withouts = { { "Ads_enabled", false }, { "MarketUrlPremium", null },
				{ "store_identifier", Markets.Store.Nook } };
		for (Object[] without : withouts) {
			// Stops the previous page; the @After method stops only the last one.
			stopThePage();
			Bundle extras = splashExtras();
			// putAll overrides the one key and keeps the rest of the splash extras.
			extras.putAll(bundleOf((String) without[0], without[1]));
			open(extras);
			assertShown(false, view(R.id.premium_button));
		}
	}

	/**
	 * A null value is not a Boolean or a Store, so it is stored as a null string.
	 */
	private static Bundle bundleOf(String key, Object value) {
		Bundle bundle = new Bundle();
		if (value instanceof Boolean)
			bundle.putBoolean(key, (Boolean) value);
		else if (value instanceof Markets.Store)
			bundle.putSerializable(key, (Markets.Store) value);
		else
			bundle.putString(key, (String) value);
		return bundle;
	}
}
