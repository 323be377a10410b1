package com.zaldenia.playads.task;

import android.content.Context;

import com.zaldenia.playads.http.HttpClient;
import com.zaldenia.playads.model.http.SettingsServerResponse;
import com.zaldenia.playads.model.settings.Settings;
import com.zaldenia.playads.persist.Prefs;

import org.droidparts.concurrent.task.AsyncTaskResultListener;
import org.droidparts.concurrent.task.SimpleAsyncTask;
import org.json.JSONObject;

/**
 * Loads the settings; the cached copy is sent with its ETag and reused when the server answers
 * 304.
 */
public class LoadSettingsTask extends SimpleAsyncTask<Settings> {

	public LoadSettingsTask(Context ctx, AsyncTaskResultListener<Settings> listener) {
		super(ctx, listener);
	}

	@Override
	protected Settings onExecute() throws Exception {
		Prefs prefs = new Prefs(getContext());
		String cached = prefs.getSettingsJson();
		String etag = (cached != null) ? prefs.getSettingsEtag() : null;
		SettingsServerResponse resp = new HttpClient(getContext()).getSettingsResponse(etag);
		if (resp == null) {
			return new Settings(new JSONObject(cached));
		}
		prefs.setSettings(resp.etag, resp.json.toString());
		return resp.settings;
	}
}
