package com.gi.talkingprincesa.listeners;

import android.view.View;

import com.gi.playinglibrary.core.data.SongSet;
import com.gi.playinglibrary.core.threads.SongThread;
import com.gi.playinglibrary.core.utils.ExpansionFiles;
import com.gi.playinglibrary.core.view.PlayingView;
import com.gi.talkingprincesa.Playing;

/**
 * A flower of the party: plays song index of the page's song set and marks its flower. The song
 * that plays stops first; index -1 (the off flower) or a second click on the chosen flower leaves
 * none chosen. The play view is the screen's at the click (the one given may predate the page).
 */
public class SongClickListener implements View.OnClickListener {

	/**
	 * Static: every listener shares it, so one flower is chosen across the screen, and the choice
	 * outlives the screen within the process.
	 */
	private static int selectedIndex = -1;

	private final Playing playing;
	private final String songSetName;
	private final int index;

	public SongClickListener(Playing playing, PlayingView playingView, String songSetName, int index) {
		this.playing = playing;
		this.songSetName = songSetName;
		this.index = index;
	}

	/** The song chosen last, or -1 for none. */
	public static int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	public void onClick(View v) {
		PlayingView view = playing.getPlayingView();
		ExpansionFiles files = view.getExpansionFiles();
		files.stopSong();
		// Clicking flower 2 twice gives 2, then -1. Clicking 2 and then 3 gives 3.
		selectedIndex = (index == -1 || index == selectedIndex) ? -1 : index;
		// Every flower is reset before the chosen one is marked.
		playing.setDefaultFlowerImages();
		playing.setSelectedImage(selectedIndex);
		if (selectedIndex != -1) {
			SongSet set = view.getPageConfig().getSongSet(songSetName);
			// index equals selectedIndex here, because selectedIndex is not -1.
			files.startSong(new SongThread(files, songSetName, set.getSongs().get(index), set.getLabels(),
					set.getCustomLabels(), set.getSound(), null));
		}
	}
}
