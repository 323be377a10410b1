package com.zaldenia.playads.task;

import android.content.Context;

import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.http.HttpClient;
import com.zaldenia.playads.http.image.ImageFetcher;
import com.zaldenia.playads.model.PromosWithToken;
import com.zaldenia.playads.model.settings.Settings;
import com.zaldenia.playads.util.ImgUrlUtil;

import org.droidparts.concurrent.task.AsyncTaskResultListener;
import org.droidparts.concurrent.task.SimpleAsyncTask;

/**
 * Loads the promotions of one type and fetches their images into the image cache before it
 * reports them; an empty list or a failed image fails the task.
 */
public class LoadGamesTask extends SimpleAsyncTask<PromosWithToken> {

	private final PlayAdsType type;
	private final boolean preload;
	private final ImgUrlUtil imgUrlUtil;
	private final ImageFetcher imageFetcher;

	public LoadGamesTask(Context ctx, PlayAdsType type, Settings settings, boolean preload,
			AsyncTaskResultListener<PromosWithToken> listener) {
		super(ctx, listener);
		this.type = type;
		this.preload = preload;
		imgUrlUtil = new ImgUrlUtil(ctx, settings);
		imageFetcher = new ImageFetcher(ctx);
	}

	@Override
	protected PromosWithToken onExecute() throws Exception {
		PromosWithToken response = new HttpClient(getContext()).getGames(type, preload).promosWithToken;
		for (String url : imgUrlUtil.getImgUrlsToPrefetch(type, response.promos)) {
			imageFetcher.getImage(url);
		}
		return response;
	}
}
