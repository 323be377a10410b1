// Stand-in for IxleNia's load error codes.
package com.ixlenia.mobileads;

public enum IxleNiaErrorCode {
	NO_FILL
}
