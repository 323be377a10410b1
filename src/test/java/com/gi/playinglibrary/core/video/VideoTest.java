package com.gi.playinglibrary.core.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.gi.playinglibrary.R;
import com.gi.playinglibrary.core.EngineTest;
import com.gi.playinglibrary.core.data.AnimationConfig.SoundLocation;
import com.gi.playinglibrary.core.data.ImageFrame;
import com.gi.playinglibrary.core.data.SoundFrame;
import com.gi.playinglibrary.core.layers.LayerDefinition;
import com.gi.playinglibrary.core.paths.FilePaths;
import com.gi.playinglibrary.core.utils.ExpansionFiles;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.Frame;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The session video of a page: recorded, turned into an mp4 and shared, replayed, cancelled. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoTest extends EngineTest
{
	private final VideoManager video = VideoManager.getInstance();

	/** Records the page from its start (Welcome, then Idle) for at least frames frames. */
	private List<ImageFrame> record(int frames) throws Exception
	{
		// Recording starts before the surface exists, so Welcome's first frame is caught.
		video.startRecordingVideo();
		createSurface();
		await(() -> video.getVideoImages().size() >= frames);
		page.stopPlaying();
		return video.getVideoImages();
	}

	@Test
	public void recordedSessionIsGeneratedAndShared() throws Exception
	{
		List<ImageFrame> images = record(8);
		// One frame per frame drawn, in order, and Welcome's sound once, on its first frame.
		for (int i = 0; i < images.size(); i++)
		{
			// Welcome has three frames, then Idle loops its three. For example, i = 4 gives
			// "Idle/player_00002.png".
			assertEquals((i < 3 ? "Welcome/" : "Idle/") + String.format("player_%05d.png", i % 3 + 1), images.get(i).getPath());
		}
		List<SoundFrame> sounds = video.getVideoSoundFrames();
		assertEquals(1, sounds.size());
		assertEquals(0, sounds.get(0).getFrame());
		assertEquals("sounds/hola.wav", sounds.get(0).getPath());

		// Named by the 24-hour clock: made at 18 h (in a time zone where it is 18 h now), a name
		// says 18, not 06.
		TimeZone zone = TimeZone.getDefault();
		// Picks the whole-hour offset at which it is 18 h now. At 10 h UTC, (51 - 10) % 24 - 9 =
		// 8, so GMT+8. The offsets stay between -9 and +14.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (51 - ZonedDateTime.now(ZoneOffset.UTC).getHour()) % 24 - 9)));
		VideoDialog dialog = Robolectric.setupActivity(VideoDialog.class);
		// Parsed while the shifted zone is still the default. A 12-hour name would read 06 and
		// miss by 12 hours.
		Date named = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss'.mp4'").parse(new File(dialog.getVideoPath()).getName());
		TimeZone.setDefault(zone);
		assertEquals(System.currentTimeMillis(), named.getTime(), 60000.0); // in double: a float step here is 131 s
		dialog.findViewById(R.id.generate_video_button).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof VideoProgressDialog);
		// Encoding may take long, hence a 120 s limit.
		await(() -> shadowOf(dialog).peekNextStartedActivity() != null, 120000);
		assertFalse(video.isRecording());
		assertFalse(progress.isShowing());
		// The started intent wraps the send intent in EXTRA_INTENT, as a chooser does.
		Intent send = shadowOf(dialog).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("video/mp4", send.getType());
		String path = dialog.getVideoPath();
		assertTrue(path.startsWith(FilePaths.videoDirectory));
		assertEquals(Uri.parse("file://" + path), send.getParcelableExtra(Intent.EXTRA_STREAM));
		// The frame pictures are written under imagesPath.
		assertTrue(new File(FilePaths.imagesPath + images.get(0).getFileName()).isFile());

		FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(path);
		grabber.start();
		assertEquals(60, grabber.getImageWidth());
		assertEquals(90, grabber.getImageHeight());
		// 12 pictures a second, with mono sound at 16 kHz.
		assertEquals(12, grabber.getFrameRate(), 0.01);
		assertEquals(1, grabber.getAudioChannels());
		assertEquals(16000, grabber.getSampleRate());
		int pictures = 0;
		int samples = 0;
		int loudest = 0;
		for (Frame frame; (frame = grabber.grab()) != null; )
		{
			if (frame.image != null)
			{
				// The middle of the first picture of Welcome, then of Idle (BGR).
				ByteBuffer bgr = (ByteBuffer) frame.image[0];
				// The middle pixel: row 45 of 90, column 30 of 60, 3 bytes a pixel. A row spans
				// imageStride bytes, which may be more than 60 * 3.
				int at = 45 * frame.imageStride + 30 * 3;
				// Pictures 0 and 3 are the first of Welcome and of Idle. The 12 of tolerance
				// allows for encoding loss.
				int[] expected = pictures == 0 ? new int[] {60, 200, 240} : pictures == 3 ? new int[] {240, 180, 120} : null;
				for (int c = 0; expected != null && c < 3; c++)
					assertEquals(expected[c], bgr.get(at + c) & 0xFF, 12);
				pictures++;
			}
			if (frame.samples != null)
			{
				ShortBuffer pcm = (ShortBuffer) frame.samples[0];
				samples += pcm.limit();
				for (int i = 0; i < pcm.limit(); i++)
					loudest = Math.max(loudest, Math.abs(pcm.get(i)));
			}
		}
		grabber.stop();
		grabber.release();
		assertEquals(images.size(), pictures);
		// As long as the pictures, but for the part of a 1024-sample frame the encoder keeps back.
		assertTrue(samples <= images.size() * 16000 / 12 && samples > images.size() * 16000 / 12 - 1024);
		// Welcome's sound is audible in the track.
		assertTrue(loudest > 1000);
	}

	@Test
	public void eachVoiceOfTheSessionKeepsItsOwnSound() throws Exception
	{
		video.startRecordingVideo();
		createSurface();
		// Each voice starts once the page is back in Idle, and 8000 silent samples end it.
		for (int loudness : new int[] {4000, 12000})
		{
			await(() -> "Idle".equals(page.getCurrentPageName()));
			say(loudness, 4800);
			say(0, 8000);
			await(() -> "Habla".equals(page.getCurrentPageName()));
		}
		List<Integer> voices = new ArrayList<>();
		for (SoundFrame sound : video.getVideoSoundFrames())
		{
			// Only the recorded voices lie under TEMP_DIRECTORY. The other sounds come from the
			// expansion files.
			if (sound.getPath().startsWith(FilePaths.TEMP_DIRECTORY))
			{
				ShortBuffer wav = ByteBuffer.wrap(Files.readAllBytes(Paths.get(sound.getPath()))).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
				int loudest = 0;
				// Short 23 is byte 46.
				for (int i = 23; i < wav.limit(); i++)
					loudest = Math.max(loudest, Math.abs(wav.get(i)));
				voices.add(loudest);
			}
		}
		// Each voice keeps its own loudness, so the second did not overwrite the first's file.
		assertEquals(Arrays.asList(4000, 12000), voices);
	}

	@Test
	public void replayPlaysTheFramesAndSoundsThenCloses() throws Exception
	{
		int frames = record(4).size();
		VideoPlayActivity closed = Robolectric.setupActivity(VideoPlayActivity.class);
		// The close button finishes the replay.
		closed.findViewById(R.id.btn_close).performClick();
		assertTrue(closed.isFinishing());

		VideoPlayActivity play = Robolectric.setupActivity(VideoPlayActivity.class);
		assertTrue((play.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		VideoPlaySurfaceView surface = play.surface;
		assertSame(surface, ((ViewGroup) play.findViewById(R.id.video_container)).getChildAt(0));
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(surface.getHolder());
		// The app sent to the background and back: the surface goes and comes again.
		surface.surfaceDestroyed(surface.getHolder());
		surface.surfaceCreated(surface.getHolder());
		// The replay finishes its activity after the last frame.
		await(play::isFinishing);
		// Told once: the draw loop ends there, and the player is released.
		await(() -> !surface.mThread.isAlive());
		surface.surfaceDestroyed(surface.getHolder());
		// The frame count ends at the number of recorded frames.
		assertEquals(frames, surface.mThread.currentFrame);
		assertEquals(DataSource.toDataSource(ExpansionFiles.getExpansionFilePath(play, "sounds/hola.wav")), shadowOf(surface.mp).getDataSource());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(surface.mp).getState());
	}

	@Test
	public void aLoopingReplayPlaysItsSoundsAgain() throws Exception
	{
		List<String> played = new CopyOnWriteArrayList<>();
		// Each source set on a player passes through the provider, so played lists the sounds in
		// the order they were set.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source.toString());
			return new ShadowMediaPlayer.MediaInfo(300, 0);
		});
		List<ImageFrame> images = new ArrayList<>();
		for (int i = 1; i <= 3; i++)
			images.add(new ImageFrame(i, "Idle", String.format("player_%05d.png", i), SoundLocation.In_expansion_files, null));
		VideoPlaySurfaceView surface = new VideoPlaySurfaceView(activity, images, Arrays.asList(new SoundFrame(0, "sounds/hola.wav", SoundLocation.In_expansion_files),
				new SoundFrame(1, "sounds/fiesta.wav", SoundLocation.In_expansion_files)), 12, true, 0);
		surface.surfaceCreated(surface.getHolder());
		await(() -> played.size() >= 3);
		surface.surfaceDestroyed(surface.getHolder());
		// The third sound is hola again: the loop restarted at frame 0 and played its sound once
		// more.
		assertEquals(played.get(0), played.get(2));
	}

	@Test
	public void aMissingPictureOrLayerOrAShortSoundCostsNoOtherFrame() throws Exception
	{
		// A tone of one frame's length (16000 * 2 / 12 bytes) and then 2000 bytes of silence,
		// after the 46-byte header: shorter than the four frames it has.
		File wav = File.createTempFile("tone", ".wav");
		wav.deleteOnExit();
		ByteBuffer tone = ByteBuffer.allocate(46 + 2666 + 2000).order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 0; i < 1333; i++)
			tone.putShort(46 + i * 2, (short) (i / 4 % 2 == 0 ? 8000 : -8000));
		Files.write(wav.toPath(), tone.array());
		// The second picture's folder and the third frame's layer are missing, yet all four
		// pictures are made.
		List<ImageFrame> images = Arrays.asList(new ImageFrame(1, "Idle", "player_00001.png", SoundLocation.In_expansion_files, null),
				new ImageFrame(1, "Missing", "player_00001.png", SoundLocation.In_expansion_files, null),
				new ImageFrame(2, "Idle", "player_00002.png", SoundLocation.In_expansion_files, Arrays.asList(new LayerDefinition("Missing", new HashMap<>()))),
				new ImageFrame(3, "Idle", "player_00003.png", SoundLocation.In_expansion_files, null));
		String path = FilePaths.videoDirectory + "short.mp4";
		new File(path).delete();
		new VideoGenerator(images, new ArrayList<>(Arrays.asList(new SoundFrame(0, wav.getPath(), SoundLocation.In_external_storage))), 12, path, activity).generateVideo(null);

		FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(path);
		grabber.start();
		int pictures = 0;
		int samples = 0;
		int lastLoud = 0;
		for (Frame frame; (frame = grabber.grab()) != null; )
		{
			if (frame.image != null)
				pictures++;
			if (frame.samples != null)
			{
				ShortBuffer pcm = (ShortBuffer) frame.samples[0];
				for (int i = 0; i < pcm.limit(); i++, samples++)
					if (Math.abs(pcm.get(i)) > 2000)
						lastLoud = samples;
			}
		}
		grabber.stop();
		grabber.release();
		assertEquals(4, pictures);
		// The tone, then silence to the end of the four frames: nothing of the tone again, nothing after.
		assertTrue(lastLoud < 2000);
		// Four frames of 1333 samples is 5332, less up to 1024.
		assertTrue(samples <= 4 * 1333 && samples > 4 * 1333 - 1024);

		// A video that cannot be written (its folder is missing): no frame is made for it.
		VideoGenerator unwritten = new VideoGenerator(images, new ArrayList<>(), 12, FilePaths.videoDirectory + "missing/short.mp4", activity);
		unwritten.generateVideo(null);
		// Its frame count stays 0.
		assertEquals(0, unwritten.getCurrentFrame());
	}

	@Test
	public void cancelDropsTheRecording() throws Exception
	{
		record(2);
		// Cancelling shows a toast, stops recording and empties the frames and sounds.
		video.cancelVideo(activity);
		assertEquals(activity.getString(R.string.video_cancelled), ShadowToast.getTextOfLatestToast());
		assertFalse(video.isRecording());
		assertTrue(video.getVideoImages().isEmpty());
		assertTrue(video.getVideoSoundFrames().isEmpty());
	}
}
