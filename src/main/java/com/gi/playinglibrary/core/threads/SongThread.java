/*
 * Plays a list of SongNote entries as timed sounds through an ExpansionFiles player. The
 * constructor picks the label set that maps a note's label to a sound index. playSong waits
 * between notes for the difference of their times, plays each sound, and then reports the end
 * through the callback. Another thread ends playback early through setStopRequested; the flags are
 * volatile so the playing thread sees the change. The thread reference and the saved lists are
 * static, so every instance shares them, and saveState and restoreState pass the notes and indices
 * between instances through them.
 */
package com.gi.playinglibrary.core.threads;

import com.gi.playinglibrary.callbacks.PlaybackCallback;
import com.gi.playinglibrary.core.settings.AppSettings;
import com.gi.playinglibrary.core.data.SongNote;
import com.gi.playinglibrary.core.utils.ExpansionFiles;

import java.util.List;

public class SongThread extends TimedWorker {

    private volatile boolean active;
    private volatile boolean stopRequested;

    /**
     * Static, so setThread on any instance replaces the thread that getThread returns for all of
     * them.
     */
    private static Thread currentThread;
    private static List<SongNote> sharedNotes;
    private static List<Integer> sharedIndices;

    private List<SongNote> notes;
    private List<Integer> indices;

    private String[] labels;
    private String soundName;

    /**
     * The position of a label in the chosen array is the sound index passed to playSound; with the
     * chord set, "E4" gives index 4.
     */
    private String[] numberLabels = new String[] {
        "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13"
    };

    private String[] chordLabels = new String[] {
        "C4", "C#4", "D4", "D#4", "E4", "F4", "F#4", "G4", "G#4", "A4", "A#4", "B4", "C5"
    };

    private ExpansionFiles player;
    protected PlaybackCallback callback;

    public SongThread(ExpansionFiles player, String configName, List<SongNote> notes, String labelSet,
                      String[] customLabels, String soundName, PlaybackCallback callback) {

        super(100);

        this.player = player;
        this.notes = notes;
        this.active = true;
        this.stopRequested = false;
        this.soundName = soundName;
        this.callback = callback;

        // A null or unrecognised label set keeps the number labels.
        labels = numberLabels;
        if (labelSet != null) {
            if (labelSet.equals("numbers")) {
                labels = numberLabels;
            } else if (labelSet.equals("chords")) {
                labels = chordLabels;
            } else if (labelSet.equals("custom")) {
                if (customLabels != null)
                    labels = customLabels;
                else
                    labels = numberLabels;
            }
        }
    }

    @Override
    public boolean isPlaying() {
        // Only true while playSong has not finished and no stop has been requested.
        return active && !stopRequested;
    }

    @Override
    public Thread getThread() {
        return currentThread;
    }

    @Override
    public void setThread(Thread th) {
        currentThread = th;
    }

    /**
     * Plays a song
     */
    @Override
    public void playSong() {
        setPaused(false);
        if (notes != null) {
            try {
                if ((notes != null) && (notes.size() > 0)) {
                    if ((soundName != null) && (soundName.length() > 0)) {
                        String asset = AppSettings.getSoundAsset(soundName);
                        if (null != asset) {
                            player.getSoundLoader().load(soundName);
                        }
                    }
                    int i = 0;
                    SongNote note;
                    String soundLabel;
                    int soundIndex;
                    long prev = 0;
                    long now;
                    int size = notes.size();
                    while (i < size) {
                        if (!stopRequested) {
                            note = notes.get(i);
                            soundLabel = note.getLabel();
                            if (soundLabel != null) {
                                soundIndex = indexOfLabel(soundLabel);
                                // Note times are multiplied by 1000 to give milliseconds for
                                // Thread.sleep; notes at 0.5 and 1.25 give waits of 500 ms and
                                // then 750 ms.
                                now = (long)(note.getTime() * 1000.0f);
                                long elapsed = now - prev;
                                try {
                                    // A negative wait, when a note's time is earlier than the one
                                    // before, makes sleep throw; the empty catch swallows it and
                                    // the note plays at once. An interrupt is swallowed the same
                                    // way, so only stopRequested ends the loop.
                                    Thread.sleep(elapsed);
                                } catch (Exception e) {}
                                // Checked again after the wait, so a stop requested while sleeping
                                // skips this sound. A label missing from the set reaches here as
                                // -1.
                                if (!stopRequested)
                                    player.playSound(soundIndex, 0);
                                prev = now;
                            } else {
                                // A note without a label resets the reference time, so the next
                                // note waits its full time; a null label followed by a note at 2.0
                                // gives a 2000 ms wait.
                                prev = 0;
                            }
                            i++;
                        } else {
                            // Jumping to size ends the loop without playing the remaining notes.
                            i = size;
                        }
                    }
                }
                active = false;
            } catch(InterruptedException e) {
                active = false;
            } catch(Exception e) {
                e.printStackTrace();
                active = false;
            }
        } else {
            active = false;
        }
        // Runs whether playback finished, was stopped or failed, and also when there were no
        // notes.
        if (callback != null)
            callback.onPlaybackFinished();
    }

    /**
     * Restores the state of the thread
     */
    @Override
    public void restoreState() {
        indices = sharedIndices;
        notes = sharedNotes;
    }

    /**
     * Saves the state of the thread
     */
    @Override
    public void saveState() {
        sharedIndices = indices;
        sharedNotes = notes;
    }

    @Override
    public boolean isInterrupted() {
        return stopRequested;
    }

    /**
     * Sets if the thread has to stop
     */
    public void setStopRequested(boolean stopRequested) {
        this.stopRequested = stopRequested;
    }

    /**
     * Returns the index of a label, or -1 if not found
     */
    private int indexOfLabel(String label) {
        // Linear, case-insensitive scan that stops at the first match; "c#4" in the chord set
        // gives 1.
        int pos = 0;
        boolean found = false;
        if (label != null) {
            int n = labels.length;
            int i = 0;
            while ((i < n) && !found) {
                if (labels[i].equalsIgnoreCase(label)) {
                    found = true;
                    pos = i;
                }
                i++;
            }
        }
        if (found) {
            return pos;
        } else {
            return -1;
        }
    }

    public PlaybackCallback getCallback() {
        return callback;
    }

    public void setCallback(PlaybackCallback callback) {
        this.callback = callback;
    }

}
