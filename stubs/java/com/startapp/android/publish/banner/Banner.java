// Stand-in for the StartApp SDK's banner view (only shown after a fill, which never comes here).
package com.startapp.android.publish.banner;

import android.content.Context;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {

	public Banner(Context context) {
		super(context);
	}

	public void showBanner() {
		setVisibility(VISIBLE);
	}
}
