/*
 * Checks the order of playback callbacks that AudioService sends while it plays through
 * Robolectric's ShadowMediaPlayer. The story URL is registered with a fixed duration and prepare
 * delay, and the service is created and given a recording listener. The main looper's clock is
 * then advanced by hand so preparation and playback run. The assertions compare only prefixes of
 * the recorded list, so later events such as progress-free extras do not fail the test.
 */
package com.ralvodor.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralvodor.sharelibrary.audio.AudioService;
import com.ralvodor.sharelibrary.audio.PlaybackListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Stories play through Android's MediaPlayer in the app's AudioService: a story's audio is
 * prepared, then played (the listener hears it playing), paused and played to its end.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioPlaybackTest {

    /**
     * Records one name per callback in arrival order. onProgress records nothing, so the list
     * holds only state changes and can be compared by index.
     */
    static final class Events implements PlaybackListener {
        final List<String> seen = new ArrayList<>();

        @Override public void onError(int error) { seen.add("error"); }
        @Override public void onCompleted() { seen.add("completed"); }
        @Override public void onPrepared() { seen.add("prepared"); }
        @Override public void onProgress(int currentPosition, int duration) { }
        @Override public void onStarted() { seen.add("playRequest"); }
        @Override public void onPaused() { seen.add("pauseRequest"); }
        @Override public void onPlayPrevious() { seen.add("prev"); }
        @Override public void onPlayNext() { seen.add("next"); }
        @Override public void onStop() { seen.add("stop"); }
        @Override public void onPlaying() { seen.add("playing"); }
        @Override public void onPausedNotice() { seen.add("paused"); }
        @Override public void onPreparing() { seen.add("loading"); }
    }

    @Test
    public void aStoryIsPreparedPlayedPausedAndEnds() {
        String url = "http://127.0.0.1:18089/story/8003.mp3";
        // Registers the URL as a data source with a 180 s duration and a 10 ms preparation delay,
        // so the shadow player can prepare this URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(180_000, 10));
        AudioService service = Robolectric.buildService(AudioService.class).create().get();
        Events events = new Events();
        service.setPlaybackListener(events);

        service.play(url, "小熊过河");
        assertTrue(service.isPreparing());
        // Advancing 50 ms of looper time passes the 10 ms prepare delay, so the service has moved
        // from preparing to playing.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        assertTrue(service.isPlaying());
        assertEquals(List.of("loading", "playing"), events.seen.subList(0, 2));

        service.pausePlayback();
        assertTrue(service.isPaused());
        service.startPlayback();
        // Four minutes of virtual time outlast the 180 s track, so completion has fired by now.
        // The events before it show the pause and the resume as paused, then playing.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(4));
        assertTrue(events.seen.toString(), events.seen.contains("completed"));
        assertEquals(List.of("loading", "playing", "paused", "playing"), events.seen.subList(0, 4));
    }
}
