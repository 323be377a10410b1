// Stand-in for the Smaato SDK's user settings: with no ad server here, nothing reads them.
package com.smaato.soma;

public class UserSettings {

	public void setCOPPA(boolean coppa) {
	}
}
