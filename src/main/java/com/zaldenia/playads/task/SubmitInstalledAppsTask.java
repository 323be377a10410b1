package com.zaldenia.playads.task;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.zaldenia.playads.http.HttpClient;
import com.zaldenia.playads.model.InstalledApp;
import com.zaldenia.playads.model.http.ServerResponse;
import com.zaldenia.playads.persist.Prefs;

import java.util.ArrayList;

import org.droidparts.concurrent.task.SimpleAsyncTask;

/**
 * Sends the list of installed apps, at most once every few days; a failure is dropped and the
 * list is sent again next time.
 */
public class SubmitInstalledAppsTask extends SimpleAsyncTask<ServerResponse> {

	private static final long DAY_MS = 24L * 60 * 60 * 1000;

	public static void submitIfNeeded(Context ctx, boolean enabled, int frequencyDays) {
		long sinceLast = System.currentTimeMillis() - new Prefs(ctx).getAppsSubmittedAt();
		if (enabled && sinceLast >= frequencyDays * DAY_MS) {
			new SubmitInstalledAppsTask(ctx).execute();
		}
	}

	private SubmitInstalledAppsTask(Context ctx) {
		super(ctx, null);
	}

	@Override
	protected ServerResponse onExecute() throws Exception {
		ArrayList<InstalledApp> apps = new ArrayList<InstalledApp>();
		for (PackageInfo info : getContext().getPackageManager().getInstalledPackages(0)) {
			apps.add(new InstalledApp(info));
		}
		return new HttpClient(getContext()).postInstalledApps(apps);
	}

	@Override
	protected void onPostExecuteSuccess(ServerResponse result) {
		new Prefs(getContext()).setAppsSubmittedAt(System.currentTimeMillis());
	}
}
