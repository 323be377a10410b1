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

import com.gi.playinglibrary.R;
import com.gi.playinglibrary.core.EngineTest;
import com.gi.playinglibrary.core.data.ImageFrame;
import com.gi.playinglibrary.core.data.SoundFrame;
import com.gi.playinglibrary.core.paths.FilePaths;
import com.gi.playinglibrary.core.utils.ExpansionFiles;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.Frame;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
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
			assertEquals((i < 3 ? "Welcome/" : "Idle/") + String.format("player_%05d.png", i % 3 + 1), images.get(i).getPath());
		}
		List<SoundFrame> sounds = video.getVideoSoundFrames();
		assertEquals(1, sounds.size());
		assertEquals(0, sounds.get(0).getFrame());
		assertEquals("sounds/hola.wav", sounds.get(0).getPath());

		VideoDialog dialog = Robolectric.setupActivity(VideoDialog.class);
		dialog.findViewById(R.id.generate_video_button).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof VideoProgressDialog);
		await(() -> shadowOf(dialog).peekNextStartedActivity() != null, 120000);
		assertFalse(video.isRecording());
		assertFalse(progress.isShowing());
		Intent send = shadowOf(dialog).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("video/mp4", send.getType());
		String path = dialog.getVideoPath();
		assertTrue(path.startsWith(FilePaths.videoDirectory));
		assertEquals(Uri.parse("file://" + path), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(new File(FilePaths.imagesPath + images.get(0).getFileName()).isFile());

		FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(path);
		grabber.start();
		assertEquals(60, grabber.getImageWidth());
		assertEquals(90, grabber.getImageHeight());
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
				int at = 45 * frame.imageStride + 30 * 3;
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
		assertTrue(samples >= images.size() * 16000 / 12);
		assertTrue(loudest > 1000);
	}

	@Test
	public void eachVoiceOfTheSessionKeepsItsOwnSound() throws Exception
	{
		video.startRecordingVideo();
		createSurface();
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
			if (sound.getPath().startsWith(FilePaths.TEMP_DIRECTORY))
			{
				ShortBuffer wav = ByteBuffer.wrap(Files.readAllBytes(Paths.get(sound.getPath()))).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
				int loudest = 0;
				for (int i = 23; i < wav.limit(); i++)
					loudest = Math.max(loudest, Math.abs(wav.get(i)));
				voices.add(loudest);
			}
		}
		assertEquals(Arrays.asList(4000, 12000), voices);
	}

	@Test
	public void replayPlaysTheFramesAndSoundsThenCloses() throws Exception
	{
		int frames = record(4).size();
		VideoPlayActivity closed = Robolectric.setupActivity(VideoPlayActivity.class);
		closed.findViewById(R.id.btn_close).performClick();
		assertTrue(closed.isFinishing());

		VideoPlayActivity play = Robolectric.setupActivity(VideoPlayActivity.class);
		VideoPlaySurfaceView surface = play.surface;
		assertSame(surface, ((ViewGroup) play.findViewById(R.id.video_container)).getChildAt(0));
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(surface.getHolder());
		await(play::isFinishing);
		surface.surfaceDestroyed(surface.getHolder());
		assertEquals(frames, surface.mThread.currentFrame);
		assertEquals(DataSource.toDataSource(ExpansionFiles.resolvePath(play, "sounds/hola.wav")), shadowOf(surface.mp).getDataSource());
	}

	@Test
	public void cancelDropsTheRecording() throws Exception
	{
		record(2);
		video.cancelVideo(activity);
		assertEquals(activity.getString(R.string.video_cancelled), ShadowToast.getTextOfLatestToast());
		assertFalse(video.isRecording());
		assertTrue(video.getVideoImages().isEmpty());
		assertTrue(video.getVideoSoundFrames().isEmpty());
	}
}
