// Stand-in for the Smaato SDK's banner download status.
package com.smaato.soma.bannerutilities.constant;

public enum BannerStatus {
	SUCCESS, ERROR
}
