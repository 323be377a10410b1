package com.zaldenia.playads;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.delegate.AbstractDelegate;
import com.zaldenia.playads.delegate.CoverFlowDelegate;
import com.zaldenia.playads.delegate.GameListDelegate;
import com.zaldenia.playads.delegate.GiftScreenDelegate;
import com.zaldenia.playads.delegate.LightWeightDelegate;
import com.zaldenia.playads.delegate.MemoryGameDelegate;
import com.zaldenia.playads.delegate.PlayAdsWorker;
import com.zaldenia.playads.delegate.ScratchScreenDelegate;
import com.zaldenia.playads.delegate.SlotMachineDelegate;
import com.zaldenia.playads.model.Promo;
import com.zaldenia.playads.model.settings.Settings;
import com.zaldenia.playads.ui.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's one activity: shows the loading dialog, a promo screen, or finishes, as each intent
 * asks. Intents go to the running instance through onNewIntent.
 */
public class PlayAdsActivity extends Activity {

	private static final String EXTRA_FULL_SCREEN = "playads_full_screen";
	private static final String EXTRA_LOADING = "playads_loading";
	private static final String EXTRA_FINISH = "playads_finish";
	private static final String EXTRA_TYPE = "playads_type";
	private static final String EXTRA_SETTINGS = "playads_settings";
	private static final String EXTRA_PROMOS = "playads_promos";

	private LoadingDialog loadingDialog;
	private AbstractDelegate delegate;

	public static Intent getShowPromosIntent(Context ctx, boolean fullScreen, PlayAdsType type,
			Settings settings, List<Promo> promos) {
		return getIntent(ctx, fullScreen).putExtra(EXTRA_TYPE, type)
				.putExtra(EXTRA_SETTINGS, settings)
				.putExtra(EXTRA_PROMOS, new ArrayList<Promo>(promos));
	}

	public static Intent getFinishIntent(Context ctx, boolean fullScreen) {
		return getIntent(ctx, fullScreen).putExtra(EXTRA_FINISH, true);
	}

	public static Intent getShowLoadingIntent(Context ctx, boolean fullScreen, boolean loading) {
		return getIntent(ctx, fullScreen).putExtra(EXTRA_LOADING, loading);
	}

	private static Intent getIntent(Context ctx, boolean fullScreen) {
		return new Intent(ctx, PlayAdsActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
				.putExtra(EXTRA_FULL_SCREEN, fullScreen);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (getIntent().getBooleanExtra(EXTRA_FULL_SCREEN, false)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntent(intent);
	}

	@SuppressWarnings("unchecked")
	private void handleIntent(Intent intent) {
		if (intent.getBooleanExtra(EXTRA_FINISH, false)) {
			showLoading(false);
			finish();
		} else if (intent.hasExtra(EXTRA_LOADING)) {
			showLoading(intent.getBooleanExtra(EXTRA_LOADING, false));
		} else {
			showLoading(false);
			delegate = createDelegate((PlayAdsType) intent.getSerializableExtra(EXTRA_TYPE),
					(Settings) intent.getSerializableExtra(EXTRA_SETTINGS),
					(ArrayList<Promo>) intent.getSerializableExtra(EXTRA_PROMOS));
			delegate.onCreate();
		}
	}

	private AbstractDelegate createDelegate(PlayAdsType type, Settings settings, List<Promo> promos) {
		switch (type) {
			case COVER_FLOW:
				return new CoverFlowDelegate(this, settings, promos);
			case GAME_LIST:
				return new GameListDelegate(this, settings, promos);
			case MEMORY_GAME:
				return new MemoryGameDelegate(this, settings, promos);
			case SLOT_MACHINE:
				return new SlotMachineDelegate(this, settings, promos);
			case GIFT_SCREEN:
				return new GiftScreenDelegate(this, settings, promos.get(0));
			case LIGHT_WEIGHT:
				return new LightWeightDelegate(this, settings, promos.get(0));
			default:
				return new ScratchScreenDelegate(this, settings, promos.get(0));
		}
	}

	private void showLoading(boolean loading) {
		if (loading && loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					PlayAdsWorker.cancel();
					finish();
				}
			});
			loadingDialog.show();
		} else if (!loading && loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (delegate != null) {
			delegate.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (delegate != null) {
			delegate.onPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (delegate != null) {
			delegate.onStop();
		}
	}

	@Override
	protected void onDestroy() {
		showLoading(false);
		super.onDestroy();
	}
}
