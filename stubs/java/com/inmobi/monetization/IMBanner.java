// Stand-in for the InMobi SDK's banner (the app only ever destroys one).
package com.inmobi.monetization;

public class IMBanner {

	public void destroy() {
	}
}
