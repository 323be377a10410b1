// Stand-in for the Amazon Mobile Ads SDK's targeting options (none are set by the app).
package com.amazon.device.ads;

public class AdTargetingOptions {
}
