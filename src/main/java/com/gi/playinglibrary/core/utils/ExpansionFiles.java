package com.gi.playinglibrary.core.utils;

import android.content.Context;

import com.gi.expansionfileslibrary.model.ExpansionFile;
import com.gi.playinglibrary.core.data.AnimationConfig;
import com.gi.playinglibrary.core.paths.FilePaths;
import com.gi.playinglibrary.core.threads.SongThread;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The game's data in the main expansion file (main.&lt;version&gt;.&lt;package&gt;.obb in the app's
 * obb folder, the newest version found) and the page's audio: the music player (instrument
 * samples and songs) and the effects player (animation sounds and the voice).
 */
public class ExpansionFiles
{
	/** Notes an instrument may sound at once. */
	public static final int MUSIC_STREAMS = 8;

	/**
	 * These are static, so every instance shares one open zip. zipSource records which file it was
	 * opened from.
	 */
	private static ZipFile zipFile;
	private static File zipSource;

	private final Context context;
	private SoundPlayer musicPlayer;
	private SoundPlayer effectsPlayer;
	private SoundLoader soundLoader;
	private SongThread songThread;

	public ExpansionFiles(Context context)
	{
		this.context = context;
		reopen();
	}

	/** Makes the players again after release(). */
	public synchronized void reopen()
	{
		// Does nothing while the players exist. The loader is made with the new music player, so
		// its cached ids always belong to that player.
		if (musicPlayer == null)
		{
			musicPlayer = new SoundPlayer(MUSIC_STREAMS);
			effectsPlayer = new SoundPlayer(1);
			soundLoader = new SoundLoader(context, musicPlayer);
		}
	}

	/** Stops the song, frees the players and closes the expansion file; reopen() makes the players again. */
	public synchronized void release()
	{
		// Only asks the song's thread to stop; it does not wait for the thread to end before the
		// players are freed.
		stopSong();
		if (musicPlayer != null)
		{
			musicPlayer.release();
			effectsPlayer.release();
		}
		// Null players make the getters return null, and playSound and playKey then play nothing.
		musicPlayer = null;
		effectsPlayer = null;
		closeZip();
	}

	public synchronized SoundPlayer getMusicPlayer()
	{
		return musicPlayer;
	}

	public synchronized SoundPlayer getEffectsPlayer()
	{
		return effectsPlayer;
	}

	public synchronized SoundLoader getSoundLoader()
	{
		return soundLoader;
	}

	/** The song that plays or played last, or null. */
	public synchronized SongThread getSongThread()
	{
		return songThread;
	}

	/** Stops the song that plays and starts this one. */
	public synchronized void startSong(SongThread song)
	{
		stopSong();
		songThread = song;
		song.start();
	}

	/** Stops the song that plays, if any. */
	public synchronized void stopSong()
	{
		// songThread is kept after stopping, so getSongThread still returns the last song.
		if (songThread != null)
		{
			songThread.setStopRequested(true);
			songThread.interrupt();
		}
	}

	/**
	 * Plays sample index of the instrument loaded last, then loop more times; an index that is no
	 * sample plays nothing. Throws InterruptedException if the playing thread was interrupted.
	 */
	public void playSound(int index, int loop) throws InterruptedException
	{
		// Thread.interrupted clears the flag. A stopped song throws here at its next note instead
		// of playing it.
		if (Thread.interrupted())
			throw new InterruptedException();
		SoundPlayer player = getMusicPlayer();
		// Never null: the loader starts with an empty array and never stores null.
		int[] samples = getSoundLoader().getCurrent();
		if (player != null && index >= 0 && index < samples.length)
			player.playSample(samples[index], loop);
	}

	/** The main expansion file of the app, or null if there is none. */
	public static File findMainFile(Context context)
	{
		File found = null;
		int foundVersion = -1;
		File[] files = ExpansionFile.getObbFolder(context).listFiles();
		// listFiles gives null for a missing or unreadable folder, which counts as no file.
		for (File f : files == null ? new File[0] : files)
		{
			String[] parts = f.getName().split("\\.");
			// For example, "main.12.com.example.obb" splits into five parts: "main", the version,
			// at least one package part, and "obb".
			if (parts.length > 3 && parts[0].equals("main") && f.getName().endsWith(".obb"))
			{
				try
				{
					// The version compares as a number, so 12 beats 9. A non-numeric version is
					// skipped.
					int version = Integer.parseInt(parts[1]);
					if (version > foundVersion)
					{
						found = f;
						foundVersion = version;
					}
				}
				catch (NumberFormatException e)
				{
				}
			}
		}
		return found;
	}

	/** The open main expansion file; the obb folder is searched again only after release(). */
	private static synchronized ZipFile zip(Context context) throws IOException
	{
		File folder = ExpansionFile.getObbFolder(context);
		// The open zip is reused while the obb folder is the same, so a newer file added later is
		// only seen after closeZip.
		if (zipFile != null && folder.equals(zipSource.getParentFile()))
			return zipFile;
		File main = findMainFile(context);
		if (main == null)
			throw new FileNotFoundException("No main expansion file in " + folder);
		// The previous zip is closed before it is replaced, so it never stays open unreferenced.
		closeZip();
		zipFile = new ZipFile(main);
		zipSource = main;
		return zipFile;
	}

	private static synchronized void closeZip()
	{
		try
		{
			if (zipFile != null)
				zipFile.close();
		}
		catch (IOException e)
		{
		}
		// A null zipFile makes the next zip() search the folder again.
		zipFile = null;
	}

	/** Opens an entry of the main expansion file. */
	public static synchronized InputStream openEntry(Context context, String path) throws IOException
	{
		ZipFile zip = zip(context);
		ZipEntry entry = zip.getEntry(path);
		if (entry == null)
			throw new FileNotFoundException(path + " is not in " + zipSource);
		// The stream reads from the shared ZipFile. Closing that file (closeZip, release) also
		// closes the streams it returned.
		return zip.getInputStream(entry);
	}

	/** Opens a file from the assets, the expansion file or external storage (an absolute path). */
	public static InputStream open(Context context, AnimationConfig.SoundLocation location, String path) throws IOException
	{
		switch (location)
		{
			case In_assets:
				return context.getAssets().open(path);
			case In_expansion_files:
				return openEntry(context, path);
			default:
				// Every other location reads path as a file path on storage.
				return new FileInputStream(path);
		}
	}

	/**
	 * The real file of an entry of the main expansion file: extracted into
	 * FilePaths.TEMP_DIRECTORY under the entry's path (once), for players that need a file.
	 */
	public static synchronized String getExpansionFilePath(Context context, String path) throws IOException
	{
		ZipEntry entry = zip(context).getEntry(path);
		if (entry == null)
			throw new FileNotFoundException(path + " is not in " + zipSource);
		File file = new File(FilePaths.TEMP_DIRECTORY, path);
		// A file whose length differs, for example one left half-written, is copied again.
		// getSize() is -1 when unknown, and then the entry is copied every time.
		if (!file.exists() || file.length() != entry.getSize())
		{
			file.getParentFile().mkdirs();
			// This is the ZipFile that zip() returned above; the class lock keeps it from being
			// swapped in between.
			InputStream in = zipFile.getInputStream(entry);
			OutputStream out = new FileOutputStream(file);
			try
			{
				byte[] buffer = new byte[8192];
				// read returns -1 at the end of the entry, which ends the loop.
				for (int n; (n = in.read(buffer)) > 0; )
					out.write(buffer, 0, n);
			}
			finally
			{
				in.close();
				out.close();
			}
		}
		return file.getAbsolutePath();
	}
}
