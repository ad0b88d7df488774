/*
 * Opens one YouTube video from a watch URL passed in the launching intent. onCreate pulls the id
 * out of the URL into videoId, then starts the player view's initialization with this activity as
 * the listener. The player later calls back either onInitializationSuccess, which cues the stored
 * id, or onInitializationFailure, which only logs. videoId must therefore be set before initialize
 * is called.
 */
package com.velrenia.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.velrenia.android.R;
import com.velrenia.android.utils.VelreNiaConstants;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

/**
 * Plays a product video in the YouTube player. The launching intent carries the video's YouTube
 * URL under URL_TO_OPEN, and the video id is taken from it.
 */
public class YoutubeVideoActivity extends YouTubeBaseActivity implements
		YouTubePlayer.OnInitializedListener {

	private String TAG = getClass().getName();

	/**
	 * Developer key handed to the player on initialize.
	 */
	private static final String DEVELOPER_KEY = "YOUR_YOUTUBE_DEVELOPER_KEY";

	private String videoId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youtube_video);

		Intent intent = getIntent();
		String videoUrl = intent.getStringExtra(VelreNiaConstants.URL_TO_OPEN);
		// URL_TO_OPEN must be present, because trim on a null extra throws.
		videoId = getVideoId(videoUrl);

		Log.v(TAG, "Opening [" + videoUrl + "][" + videoId + "]");

		YouTubePlayerView playerView = (YouTubePlayerView) findViewById(R.id.youtube_player);
		// The video is cued once the player reports that it is ready.
		playerView.initialize(DEVELOPER_KEY, this);
	}

	/**
	 * The id is the "v" parameter of the watch URL (https://www.youtube.com/watch?v=ID).
	 */
	private String getVideoId(String videoUrl) {
		// A URL with no "v" parameter, such as a short link, yields null. For ...watch?v=abc&t=10
		// the id is abc.
		return Uri.parse(videoUrl.trim()).getQueryParameter("v");
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider,
			YouTubePlayer player, boolean wasRestored) {
		Log.v(TAG, "Player ready, cueing [" + videoId + "]");
		// cueVideo loads the video without starting playback, so the user presses play.
		player.cueVideo(videoId);
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult result) {
		Log.e(TAG, "Player could not start [" + result + "]");
	}
}
