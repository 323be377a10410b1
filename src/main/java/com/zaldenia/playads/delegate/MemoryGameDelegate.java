/*
 * Runs a memory card game over a grid of promos. Once the adapter reports a win through notifyWon,
 * it shows the win text and then opens the won promo in the Play Store. The grid is centred with
 * left padding worked out for four cells. Both follow-up steps are posted on handler from the same
 * moment: the text after WAIT_TIMEOUT_0 (1000 ms), and the store after the sum of both timeouts
 * (2000 ms).
 */
package com.zaldenia.playads.delegate;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zaldenia.playads.PlayAdsActivity;
import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.delegate.adapter.MemoryGameAdapter;
import com.zaldenia.playads.delegate.adapter.MemoryGameAdapter.MemoryGameWinListener;
import com.zaldenia.playads.model.Promo;
import com.zaldenia.playads.model.settings.Settings;
import com.zaldenia.playads.util.Res;
import com.zaldenia.playads.util.ScreenUtil;

import java.util.List;

public class MemoryGameDelegate extends AbstractDelegate implements
MemoryGameWinListener {

	private static final long WAIT_TIMEOUT_0 = 1000;
	private static final long WAIT_TIMEOUT_1 = 1000;

	private TextView mCenterWinText;
	private GridView gamesGrid;
	private MemoryGameAdapter memoryGameAdapter;
	private List<Promo> mGames;

	public MemoryGameDelegate(PlayAdsActivity act, Settings settings, List<Promo> games) {
		super(act, settings);
		mGames = games;
	}

	@Override
	protected PlayAdsType getType() {
		return PlayAdsType.MEMORY_GAME;
	}

	@Override
	protected String getContentViewLayoutName() {
		return "al_activity_memory_game";
	}

	@Override
	public void onCreate() {
		super.onCreate();

		mCenterWinText = (TextView) findViewById("al_memory_center_text");
		gamesGrid = (GridView) findViewById("al_memory_game_grid");

		// Only left padding is set; the space left over on the right is whatever remains after the
		// four cells.
		gamesGrid.setPadding(getGridPaddingLeft(act), 0, 0, 0);

		// The win text is filled in now but only made visible by the delayed task after a win.
		mCenterWinText.setText(settings.strings.slotMachineWon);
		initGamesAdapter();
	}

	// centers a grid four cells wide horizontally
	private static int getGridPaddingLeft(Context context) {
		// For example, 80 px cells on a 720 px screen give a 320 px grid and a padding of (720 -
		// 320) / 2 = 200.
		float gridWidth = 4 * Res.dpPxSize(context, "al_memory_cell_size");
		return (int) ((ScreenUtil.getScreenWidth(context) - gridWidth) / 2);
	}

	private void initGamesAdapter() {
		memoryGameAdapter = new MemoryGameAdapter(act, imageFetcher, settings,
				countingListener, this);
		memoryGameAdapter.setContent(mGames);
		gamesGrid.setAdapter(memoryGameAdapter);
	}

	@Override
	public void notifyWon(Promo g) {
		startGoToPlaystoreTask(g);
	}

	public void startGoToPlaystoreTask(final Promo g) {

		Runnable showWinTextTask = new Runnable() {
			@Override
			public void run() {
				mCenterWinText.setVisibility(View.VISIBLE);
			}
		};
		// Both delays are counted from this moment, so the text shows at 1 s and the store opens
		// at 2 s. That leaves the text on screen for about a second first.
		handler.postDelayed(showWinTextTask, WAIT_TIMEOUT_0);

		Runnable goToPlayStoreTask = new Runnable() {
			@Override
			public void run() {
				showInPlayStore(g);
			}
		};
		handler.postDelayed(goToPlayStoreTask, WAIT_TIMEOUT_0 + WAIT_TIMEOUT_1);
	}

}
