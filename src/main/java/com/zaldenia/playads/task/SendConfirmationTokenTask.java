package com.zaldenia.playads.task;

import android.content.Context;

import com.zaldenia.playads.http.HttpClient;
import com.zaldenia.playads.model.http.ServerResponse;

import org.droidparts.concurrent.task.AsyncTaskResultListener;
import org.droidparts.concurrent.task.SimpleAsyncTask;

/**
 * Tells the server that the promos of a response were shown.
 */
public class SendConfirmationTokenTask extends SimpleAsyncTask<ServerResponse> {

	private final String token;

	public SendConfirmationTokenTask(Context ctx, String token,
			AsyncTaskResultListener<ServerResponse> listener) {
		super(ctx, listener);
		this.token = token;
	}

	@Override
	protected ServerResponse onExecute() throws Exception {
		return new HttpClient(getContext()).postConfirmationToken(token);
	}
}
