// Stand-in for the Smaato SDK's ad request settings: with no ad server here, nothing reads them.
package com.smaato.soma;

public class AdSettings {

	public void setPublisherId(long publisherId) {
	}

	public void setAdspaceId(long adspaceId) {
	}

	public void setAdType(AdType type) {
	}

	public void setAdDimension(AdDimension dimension) {
	}
}
