/*
 * Plays one video URL with the exoplayer3 engine behind the VideoPlayerBase contract and turns the
 * engine's callbacks into PlayerListener events. initPlayer builds the renderers, the player and
 * the per-type renderer counts. prepare turns dataSource into a media source and hands it to the
 * player once. start, pause and seekTo drive playback, and pause saves a position that start
 * passes back. stop drops both player and source, so the next prepare rebuilds them and resends
 * the last surface. Surface messages are sent from a background task, while volume messages go out
 * on the caller's thread.
 */
package com.vivo.ad.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import com.vivo.google.android.exoplayer3.ExoPlaybackException;
import com.vivo.google.android.exoplayer3.Format;
import com.vivo.google.android.exoplayer3.g_2;
import com.vivo.google.android.exoplayer3.h_2;
import com.vivo.google.android.exoplayer3.i_2;
import com.vivo.google.android.exoplayer3.j_2;
import com.vivo.google.android.exoplayer3.metadata.Metadata;
import com.vivo.mobilead.util.thread.BackgroundTask;
import com.vivo.mobilead.util.thread.TaskExecutor;

import java.util.List;

public class ExoVideoPlayer extends VideoPlayerBase {

    private Context context;
    private com.vivo.google.android.exoplayer3.e_2 player;
    private com.vivo.google.android.exoplayer3.d.b_2 mediaSource;
    private com.vivo.google.android.exoplayer3.f.e_2 trackSelector;
    private com.vivo.google.android.exoplayer3.upstream.b_2 bandwidthMeter;
    /**
     * Counts of renderers whose w_() is 2 and 1, set by initPlayer. They size the message arrays
     * in applySurface and setVolume, so they must be recomputed whenever renderers is replaced, or
     * the arrays would not match the renderers being walked.
     */
    private int videoRendererCount = 0;
    private int audioRendererCount = 0;
    private i_2[] renderers;
    /**
     * Saved by pause or by the error callback, and passed back by start only when above 0. stop
     * resets it to 0, and seekTo never writes it.
     */
    private long position;

    public ExoVideoPlayer(Context context) {
        this.context = context;
        initPlayer();
    }

    private void initPlayer() {
        // Uses the calling thread's Looper when it has one, otherwise the main one. The Handler
        // goes to the renderer factory with the four listener fields; field initializers run
        // before the constructor body, so those fields are already set when the constructor calls
        // this.
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        Handler mainHandler = new Handler(looper);

        bandwidthMeter = new com.vivo.google.android.exoplayer3.upstream.b_2();
        com.vivo.google.android.exoplayer3.f.a_2.a_3 videoTrackSelectionFactory =
                new com.vivo.google.android.exoplayer3.f.a_2.a_3(bandwidthMeter);
        trackSelector =
                new com.vivo.google.android.exoplayer3.f.b_2(videoTrackSelectionFactory);

        com.vivo.google.android.exoplayer3.c_2 renderersFactory = new com.vivo.google.android.exoplayer3.c_2(context);
        renderers = renderersFactory.a(mainHandler, videoListener, audioListener, textListener, metadataListener);
        player = new g_2(renderers, trackSelector,
                new com.vivo.google.android.exoplayer3.b_2());
        player.a(false);

        player.a(playerListener);
        // Example: renderers reporting 2, 1 and 1 give videoRendererCount 1 and audioRendererCount
        // 2. Values other than 1 and 2 are not counted.
        int videoRenderer = 0;
        int audioRenderer = 0;
        for (i_2 renderer : this.renderers) {
            // track type 2 is video, 1 is audio
            switch (renderer.w_()) {
                case 2:
                    videoRenderer++;
                    break;
                case 1:
                    audioRenderer++;
                    break;
            }
        }
        videoRendererCount = videoRenderer;
        audioRendererCount = audioRenderer;
    }

    /**
     * Returns true only when it has just built a new source. It returns false when dataSource is
     * empty or a source already exists, and prepare then hands nothing to the player. The source
     * is kept until stop, so a setDataSource call after prepare only takes effect after stop and
     * another prepare.
     */
    private boolean prepareSource() {
        if (mediaSource == null) {
            if (TextUtils.isEmpty(dataSource)) {
                return false;
            }
            VideoCacheFactory cacheFactory = new VideoCacheFactory(context);
            com.vivo.google.android.exoplayer3.c.a_2 extractorsFactory = new com.vivo.google.android.exoplayer3.c.a_2();
            mediaSource = new com.vivo.google.android.exoplayer3.d.a_2(Uri.parse(dataSource),
                    cacheFactory, extractorsFactory, null, null);
            return true;
        }
        return false;
    }

    @Override
    public void prepare() {
        // Any exception is caught and dropped here, so a failing prepare sends no event to the
        // caller.
        try {
            // The constructor made the player; a new one is needed only after stop released it,
            // and its new renderers are given the surface the view set before.
            if (player == null) {
                initPlayer();
                applySurface(surface);
            }
            if (player != null && prepareSource()) {
                player.a(mediaSource);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void start() {
        try {
            if (player != null) {
                player.a(true);
                // Passes the saved position the same way seekTo does. The field is not cleared, so
                // every later start resends it until pause or stop changes it. Example: pausing at
                // 5000 stores 5000, and each following start passes 5000 again.
                if (position > 0) {
                    player.a(position);
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void stop() {
        try {
            if (player != null) {
                // With player null, the other methods send nothing and getters return 0 until
                // prepare builds a new player. applySurface is the exception: it still records the
                // surface.
                player.g();
                player = null;
            }
            if (mediaSource != null) {
                // Nulling the source makes the next prepareSource build a new one from whatever
                // dataSource holds then.
                mediaSource.b();
                mediaSource = null;
            }
            position = 0;
            trackSelector = null;
        } catch (Exception e) {

        }

    }

    /**
     * Runs later on a TaskExecutor thread, so the surface field changes when the task runs, not
     * when setSurface returns. The task reads renderers at run time and fills exactly
     * videoRendererCount slots, one message per renderer reporting 2.
     */
    private void applySurface(final Surface surface) {
        TaskExecutor.execute(new BackgroundTask() {
            @Override
            public void runTask() {
                int i = 0;
                com.vivo.google.android.exoplayer3.e_2.c_2[] message =
                        new com.vivo.google.android.exoplayer3.e_2.c_2[videoRendererCount];
                for (i_2 renderer : ExoVideoPlayer.this.renderers) {
                    if (renderer.w_() == 2) {
                        // message type 1 hands the surface to the video renderer
                        message[i] =
                                new com.vivo.google.android.exoplayer3.e_2.c_2(renderer,
                                        1,
                                        surface);
                        i++;
                    }
                }
                // The a branch is taken when no surface was recorded yet or the same one is sent
                // again, as prepare does after rebuilding the player. A different surface goes
                // through b. Example: setSurface(s1) with none recorded uses a; then
                // setSurface(s2) uses b and records s2.
                if (ExoVideoPlayer.this.surface == null || ExoVideoPlayer.this.surface == surface) {

                    if (player != null) {
                        player.a(message);
                    }
                } else {
                    if (player != null) {
                        player.b(message);
                    }
                }
                // Recorded even when player is null, so a prepare after stop can resend this
                // surface to the new renderers.
                ExoVideoPlayer.this.surface = surface;
            }
        });
    }

    @Override
    public void pause() {
        try {
            if (player != null) {
                // Stores the same value getCurrentPosition would report, so the next start can
                // pass it back.
                position = player.p();
                player.a(false);

            }
        } catch (Exception e) {

        }
    }

    @Override
    public void setVolume(float volume) {
        try {
            // Messages are sent synchronously, one per renderer reporting 1, in an array of
            // audioRendererCount slots. The volume is not stored, so after stop it is neither sent
            // nor reapplied when prepare rebuilds the player.
            int i = 0;

            com.vivo.google.android.exoplayer3.e_2.c_2[] message =
                    new com.vivo.google.android.exoplayer3.e_2.c_2[audioRendererCount];
            for (i_2 renderer : ExoVideoPlayer.this.renderers) {
                if (renderer.w_() == 1) {
                    // message type 2 sets the volume of the audio renderer
                    message[i] =
                            new com.vivo.google.android.exoplayer3.e_2.c_2(renderer,
                                    2,
                                    volume);
                    i++;
                }
            }

            if (player != null) {
                player.a(message);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public long getDuration() {
        // Returns 0 when there is no player or the call throws; getCurrentPosition follows the
        // same rule.
        try {
            if (player != null) {
                return player.o();
            }
        } catch (Exception e) {

        }
        return 0;
    }

    @Override
    public void seekTo(long position) {
        // The parameter shadows the position field, so seeking leaves pause's saved value
        // unchanged. Like start, it calls a(true) first. A negative value skips the position call.
        try {
            if (player != null) {
                player.a(true);
                if (position >= 0) {
                    player.a(position);
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public long getCurrentPosition() {
        try {
            if (player != null) {
                return player.p();
            }
        } catch (Exception e) {

        }
        return 0;
    }

    @Override
    public void setSurface(Surface surface) {
        applySurface(surface);
    }

    /**
     * Every audio callback is empty. The object only exists to be passed to the renderer factory,
     * as do textListener and metadataListener below.
     */
    private com.vivo.google.android.exoplayer3.a.a_2 audioListener = new com.vivo.google.android.exoplayer3.a.a_2() {

        @Override
        public void a(int audioSessionId) {

        }

        @Override
        public void a(int count, long elapsedMs, long totalMs) {

        }

        @Override
        public void a(Format format) {

        }

        @Override
        public void a(String decoderName, long initializedTimestampMs, long initializationDurationMs) {

        }

        @Override
        public void a(com.vivo.google.android.exoplayer3.b.a_2 counters) {

        }

        @Override
        public void b(com.vivo.google.android.exoplayer3.b.a_2 counters) {

        }
    };

    private com.vivo.google.android.exoplayer3.video.a_2 videoListener = new com.vivo.google.android.exoplayer3.video.a_2() {

        @Override
        public void a(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            // Only width and height are forwarded; the rotation and pixel ratio are dropped.
            if (ExoVideoPlayer.this.listener != null) {
                ExoVideoPlayer.this.listener.onVideoSizeChanged(width, height);
            }
        }

        @Override
        public void a(Surface surface) {
            // The surface argument is ignored; this callback is the only source of
            // onRenderedFirstFrame.
            if (ExoVideoPlayer.this.listener != null) {
                ExoVideoPlayer.this.listener.onRenderedFirstFrame();
            }
        }

        @Override
        public void a(int count, long elapsedMs) {

        }

        @Override
        public void a(Format format) {
        }

        @Override
        public void a(String decoderName, long initializedTimestampMs, long initializationDurationMs) {

        }

        @Override
        public void a(com.vivo.google.android.exoplayer3.b.a_2 counters) {
            // onPrepared comes from this counters callback, not from state 3 in playerListener,
            // which is reported as onBufferingEnd.
            if (ExoVideoPlayer.this.listener != null) {
                ExoVideoPlayer.this.listener.onPrepared();
            }
        }

        @Override
        public void b(com.vivo.google.android.exoplayer3.b.a_2 counters) {
        }

    };

    private com.vivo.google.android.exoplayer3.e_2.a_2 playerListener = new com.vivo.google.android.exoplayer3.e_2.a_2() {
        @Override
        public void a(ExoPlaybackException error) {
            // The current position is saved first, so a later start passes it back. A set listener
            // then gets the fixed pair 0 and 99, whatever the exception was.
            try {
                if (player != null) {
                    position = player.p();
                }
            } catch (Exception e) {

            }
            if (ExoVideoPlayer.this.listener != null) {
                ExoVideoPlayer.this.listener.onError(0, 99);
            }
        }

        @Override
        public void a() {

        }

        @Override
        public void a(boolean isLoading) {

        }

        @Override
        public void a(boolean playWhenReady, int playbackState) {
            // 1: idle, 2: buffering, 3: ready, 4: ended
            switch (playbackState) {
                case 2:
                    if (ExoVideoPlayer.this.listener != null) {
                        ExoVideoPlayer.this.listener.onBufferingStart();
                    }
                    break;
                case 4:
                    if (ExoVideoPlayer.this.listener != null) {
                        ExoVideoPlayer.this.listener.onCompletion();
                    }
                    break;
                case 1:
                    break;
                case 3:
                    if (ExoVideoPlayer.this.listener != null) {
                        ExoVideoPlayer.this.listener.onBufferingEnd();
                    }
                    break;
                default:
                    break;
            }

        }

        @Override
        public void a(j_2 timeline, Object manifest) {
        }

        @Override
        public void a(com.vivo.google.android.exoplayer3.d.c_2 trackGroups, com.vivo.google.android.exoplayer3.f.d_2 trackSelections) {
        }

        @Override
        public void a(h_2 playbackParameters) {
        }
    };

    private com.vivo.google.android.exoplayer3.e.b_2.a_2 textListener = new com.vivo.google.android.exoplayer3.e.b_2.a_2() {

        @Override
        public void a(List<com.vivo.google.android.exoplayer3.e.a_2> cues) {
        }

    };

    private com.vivo.google.android.exoplayer3.metadata.a_2.a_3 metadataListener = new com.vivo.google.android.exoplayer3.metadata.a_2.a_3() {
        @Override
        public void a(Metadata metadata) {
        }
    };


}
