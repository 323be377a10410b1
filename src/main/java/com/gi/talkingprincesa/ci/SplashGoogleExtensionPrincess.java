/*
 * Concrete expansion-file splash that lists one ExpansionFile, whose version is read from
 * getExpansionFileVersion so the two values stay in step.
 */
package com.gi.talkingprincesa.ci;

import com.gi.expansionfileslibrary.model.ExpansionFile;

public class SplashGoogleExtensionPrincess extends SplashGoogleExtensionFile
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
