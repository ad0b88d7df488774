/*
 * A stand-in for the YouTube Android Player API, not the real library: an empty view whose
 * initialize() at once hands the listener a player; the player records the video it is asked to
 * cue (getCuedVideoId) and plays nothing.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private String cuedVideoId;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        YouTubePlayer player = new YouTubePlayer() {
            @Override
            public void cueVideo(String videoId) {
                cuedVideoId = videoId;
            }
        };
        // The real view connects to the YouTube service later and may report failure; this stub
        // succeeds at once and ignores developerKey.
        listener.onInitializationSuccess(this, player, false);
    }

    /** The id last given to the player's cueVideo, null before any. */
    public String getCuedVideoId() {
        return cuedVideoId;
    }
}
