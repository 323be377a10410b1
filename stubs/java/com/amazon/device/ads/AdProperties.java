// Stand-in for the Amazon Mobile Ads SDK's loaded-ad properties (never produced: no fill here).
package com.amazon.device.ads;

public class AdProperties {
}
