package com.gi.talkingprincesa.listeners;

import android.view.View;

import com.gi.playinglibrary.core.data.SongSet;
import com.gi.playinglibrary.core.threads.SongThread;
import com.gi.playinglibrary.core.utils.ExpansionFiles;
import com.gi.playinglibrary.core.view.PlayingView;
import com.gi.talkingprincesa.Playing;

/**
 * A flower of the piano: plays song index of the page's songs as a demo on the piano, in place of
 * the song that plays. The play view is the screen's at the click (the one given may predate the
 * page).
 */
public class FlowerClickListener implements View.OnClickListener {

	/**
	 * The page's catalog must have a song set of this name. The set and instrument are the same on
	 * every page.
	 */
	public static final String SONG_SET = "CancionesNoche";
	public static final String INSTRUMENT = "Piano1";

	private final Playing playing;
	private final int index;

	public FlowerClickListener(Playing playing, PlayingView playingView, int index) {
		this.playing = playing;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		PlayingView view = playing.getPlayingView();
		ExpansionFiles files = view.getExpansionFiles();
		SongSet set = view.getPageConfig().getSongSet(SONG_SET);
		// index must be within the set's songs, or get throws. Unlike SongClickListener, it does
		// not stop the song first and marks no flower.
		files.startSong(new SongThread(files, SONG_SET, set.getSongs().get(index), set.getLabels(),
				set.getCustomLabels(), INSTRUMENT, null));
	}
}
