package com.zaldenia.playads.model;

import android.content.pm.PackageInfo;

/**
 * One entry of the installed-app list.
 */
public class InstalledApp {

    public final String packageName;
    public final String versionName;
    public final long firstInstallTime;
    public final long lastUpdateTime;

    public InstalledApp(PackageInfo info) {
        packageName = info.packageName;
        versionName = info.versionName;
        firstInstallTime = info.firstInstallTime;
        lastUpdateTime = info.lastUpdateTime;
    }
}
