/*
 * Runs a three-wheel slot machine in which every wheel shows the same promo list. Each spin button
 * press decides up front whether this spin wins, then scrolls each wheel to a target item, with
 * the wheels stopping at staggered times. Scroll callbacks track which wheels are still moving.
 * Once all have stopped, a spin where the three wheels show the same promo lights all bulbs and
 * opens that promo in the store after a delay; otherwise the button is re-enabled.
 */
package com.zaldenia.playads.delegate;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldenia.playads.PlayAdsActivity;
import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.delegate.adapter.SlotWheelViewAdapter;
import com.zaldenia.playads.http.image.CountingListener;
import com.zaldenia.playads.model.Promo;
import com.zaldenia.playads.model.settings.Settings;
import com.zaldenia.playads.ui.widget.BulbSet;
import com.zaldenia.playads.ui.widget.SlotWheelView;
import com.zaldenia.playads.ui.widget.kankan.OnWheelScrollListener;
import com.zaldenia.playads.ui.widget.kankan.WheelView;
import com.zaldenia.playads.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

public class SlotMachineDelegate extends AbstractDelegate implements OnWheelScrollListener {

	/**
	 * Delay in milliseconds between showing the win state and opening the store.
	 */
	private static final int WIN_STATE_DURATION = 2_000;

	/**
	 * Number of full wheel turns, backwards, added to each spin before the wheel settles on its
	 * target.
	 */
	private static final int REVOLUTIONS_K = 10;
	private static final int WHEEL_1_SPIN_TIME = 3_000;
	private static final int WHEEL_2_SPIN_TIME = 3_500;
	private static final int WHEEL_3_SPIN_TIME = 4_000;

	/**
	 * With nextFloat in [0, 1), about 30% of spins roll a win.
	 */
	private static final float WIN_PROBABILITY = 0.30f;

	/**
	 * spinTry starts at 1 on the first press, so every press from the third on is a forced win.
	 */
	private static final int FORCE_WIN_TRY_COUNT = 3;

	private final List<Promo> promos;

	private View contentView;

	private SlotWheelView wheel1View, wheel2View, wheel3View;
	private SlotWheelViewAdapter wheel1Adapter, wheel2Adapter, wheel3Adapter;
	private TextView statusText;
	private BulbSet bulbSet;
	private Button spinButton;

	private int spinTry = 0;

	/**
	 * Hash codes of the wheels now scrolling. The first start triggers startedSpinning and the
	 * last finish triggers stoppedSpinning.
	 */
	private final HashSet<Integer> spinning = new HashSet<>();

	private final Random rand = new Random();

	public SlotMachineDelegate(PlayAdsActivity act, Settings settings,
			List<Promo> promos) {
		super(act, settings);
		this.promos = promos;
	}

	@Override
	protected PlayAdsType getType() {
		return PlayAdsType.SLOT_MACHINE;
	}

	@Override
	protected String getContentViewLayoutName() {
		return "al_activity_slot_machine";
	}

	@Override
	public void onCreate() {
		super.onCreate();
		contentView = findViewById("view_content");
		wheel1View = (SlotWheelView) findViewById("view_wheel_1");
		wheel2View = (SlotWheelView) findViewById("view_wheel_2");
		wheel3View = (SlotWheelView) findViewById("view_wheel_3");
		initSlotsHack();
		spinButton = (Button) findViewById("btn_spin");
		statusText = (TextView) findViewById("slots_info_bar");
		// Eight bulbs, with ids view_bulb_1 to view_bulb_8.
		ImageView[] imgViewArr = new ImageView[8];
		for (int i = 0; i < imgViewArr.length; i++) {
			imgViewArr[i] = (ImageView) findViewById("view_bulb_" + (i + 1));
		}
		bulbSet = new BulbSet(imgViewArr);
		spinButton.setOnClickListener(this);
		initViews(settings);
		initWheels();
	}

	@Override
	public void onStop() {
		super.onStop();
		bulbSet.stopBlinking();
	}

	@Override
	public void onClick(View v) {
		if (v == spinButton) {
			doSpin();
		} else {
			super.onClick(v);
		}
	}

	/**
	 * Swaps the placeholders for the prefilled adapters and registers this delegate for scroll
	 * callbacks, which drive the spin state.
	 */
	@Override
	protected void onResourcesLoaded() {
		initWheelView(wheel1View, wheel1Adapter);
		initWheelView(wheel2View, wheel2Adapter);
		initWheelView(wheel3View, wheel3Adapter);
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
		if (spinning.isEmpty()) {
			startedSpinning();
		}
		spinning.add(wheel.hashCode());
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		spinning.remove(wheel.hashCode());
		if (spinning.isEmpty()) {
			stoppedSpinning();
		}
	}

	private void initViews(Settings settings) {
		ViewUtil.addTint(contentView.getBackground(),
						 settings.colors.slotMachineBackgroundColor);
		statusText.setTextColor(settings.colors.slotMachineTextColor);
		statusText.setText(settings.strings.slotMachineSpinPrompt);
		spinButton.setText(settings.strings.slotMachineButton);
		ViewUtil.addTint(spinButton.getBackground(),
						 settings.colors.slotMachineButtonColor);
	}

	private void initSlotsHack() {
		// empty placeholder adapter until the real ones are attached in onResourcesLoaded()
		CountingListener l = new CountingListener(new Runnable() {

			@Override
			public void run() {}
		});
		SlotWheelViewAdapter emptyAdapter = new SlotWheelViewAdapter(act, //
																	 l, imageFetcher, new ArrayList<Promo>());
		wheel1View.setViewAdapter(emptyAdapter);
		wheel2View.setViewAdapter(emptyAdapter);
		wheel3View.setViewAdapter(emptyAdapter);
	}

	private void initWheels() {
		wheel1Adapter = new SlotWheelViewAdapter(act, //
												 countingListener, imageFetcher, promos);
		wheel2Adapter = new SlotWheelViewAdapter(act, //
												 countingListener, imageFetcher, promos);
		wheel3Adapter = new SlotWheelViewAdapter(act, //
												 countingListener, imageFetcher, promos);
		// Each wheel has its own adapter over the same promos, so a promo's index can be looked up
		// on any wheel.
		for (SlotWheelViewAdapter adapter : new SlotWheelViewAdapter[]{
				wheel1Adapter, wheel2Adapter, wheel3Adapter}) {
			adapter.prefill();
		}
	}

	private void initWheelView(SlotWheelView wheel, SlotWheelViewAdapter adapter) {
		wheel.addScrollingListener(this);
		wheel.setViewAdapter(adapter);
	}

	private void startedSpinning() {
		bulbSet.startBlinkingRandom();
		spinButton.setEnabled(false);
	}

	private void stoppedSpinning() {
		bulbSet.stopBlinking();
		// The result comes from where the wheels stopped, not from doSpin's roll, so random
		// targets that happen to match also win.
		final Promo wonGame = getWinningPromo();
		if (wonGame != null) {
			statusText.setText(settings.strings.slotMachineWon);
			bulbSet.startBlinkingAll();
			Runnable r = new Runnable() {

				@Override
				public void run() {
					showInPlayStore(wonGame);
				}
			};
			// The button stays disabled after a win, so no further spin can start.
			handler.postDelayed(r, WIN_STATE_DURATION);
		} else {
			spinButton.setEnabled(true);
			statusText.setText(settings.strings.slotMachineAgain);
		}
	}

	private Promo getWinningPromo() {
		Promo wheel1Promo = wheel1Adapter.getPromo(wheel1View.getCurrentItem());
		Promo wheel2Promo = wheel2Adapter.getPromo(wheel2View.getCurrentItem());
		Promo wheel3Promo = wheel3Adapter.getPromo(wheel3View.getCurrentItem());
		// A win needs all three wheels to show promos that are equal by Promo.equals.
		return (wheel1Promo != null && wheel2Promo != null && wheel3Promo != null
				&& wheel1Promo.equals(wheel2Promo) && wheel2Promo.equals(wheel3Promo)) ? wheel1Promo : null;
	}

	private void doSpin() {
		statusText.setText(settings.strings.slotMachineSpinning);
		spinTry++;
		boolean rolledWon = (rand.nextFloat() <= WIN_PROBABILITY);
		boolean forceWin = (spinTry >= FORCE_WIN_TRY_COUNT);
		Promo winningPromo = null;
		if (rolledWon || forceWin) {
			// The promo list must be non-empty, or nextInt throws IllegalArgumentException.
			int randomIdx = rand.nextInt(promos.size());
			winningPromo = promos.get(randomIdx);
		}
		spinWheel(wheel1View, winningPromo, WHEEL_1_SPIN_TIME);
		spinWheel(wheel2View, winningPromo, WHEEL_2_SPIN_TIME);
		spinWheel(wheel3View, winningPromo, WHEEL_3_SPIN_TIME);
	}

	private void spinWheel(SlotWheelView wheel, Promo winningPromo, int millis) {
		int currentIdx = wheel.getCurrentItem();
		SlotWheelViewAdapter adapter = wheel.getViewAdapter();
		int adapterLen = adapter.getItemsCount();
		int targetIdx;
		if (winningPromo != null) {
			targetIdx = adapter.getIndex(winningPromo);
		} else {
			targetIdx = rand.nextInt(adapterLen);
		}
		// The current item plus this offset equals the target modulo adapterLen. For example, with
		// 5 items, current 2 and target 4, the offset is -50 + 3 + 4 = -43, and 2 - 43 = -41 ≡ 4
		// (mod 5).
		int correctedIdx = (adapterLen * -REVOLUTIONS_K) //
				+ (adapterLen - currentIdx) + targetIdx;
		wheel.scroll(correctedIdx, millis);
	}

}
