/*
 * Concrete premium expansion-file splash with one ExpansionFile entry, built with the same
 * arguments as SplashGoogleExtensionPrincess uses.
 */
package com.gi.talkingprincesa.ci;

import com.gi.expansionfileslibrary.model.ExpansionFile;

public class SplashGooglePremiumExtensionPrincess extends SplashGooglePremiumExtensionFile
{
	@Override
	public ExpansionFile[] getExpansionFiles()
	{
		return new ExpansionFile[]
		{
			new ExpansionFile(true, getExpansionFileVersion(), 34017557L),
		};
	}

	@Override
	public int getExpansionFileVersion()
	{
		return 8442045;
	}
}
