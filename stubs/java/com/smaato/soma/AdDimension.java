// Stand-in for the Smaato SDK's banner dimensions.
package com.smaato.soma;

public enum AdDimension {
	DEFAULT, LEADERBOARD
}
