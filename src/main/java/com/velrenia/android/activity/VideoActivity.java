/*
 * Full-screen screen that either plays VelreNiaConstants.VIDEO_URL in a VideoView with playback
 * controls or, when the intent carries a URL_TO_OPEN extra, hides the VideoView instead. Pressing
 * back sets VIDEO_PLAYBACK_REQUEST as the result code before finishing.
 */
package com.velrenia.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.velrenia.android.R;
import com.velrenia.android.utils.VelreNiaConstants;
import com.velrenia.android.utils.Helper;
import com.google.android.youtube.player.YouTubeBaseActivity;

public class VideoActivity extends YouTubeBaseActivity {

	private String TAG = getClass().getName();
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.video_fullscreen);

		/*
			Get the intent
		 */
		Intent intent = getIntent();

		VideoView videoView = (VideoView)findViewById(R.id.video_view);

		/*
			if a url to open is given hide the video view, otherwise play the default video
		 */
		if(!Helper.checkNull(intent.getStringExtra(VelreNiaConstants.URL_TO_OPEN)).equals(VelreNiaConstants.N)){
			// A URL_TO_OPEN extra for which Helper.checkNull returns anything but
			// VelreNiaConstants.N hides the video view.
			videoView.setVisibility(View.GONE);
		}
		else{
			// The controller is attached before the URI is set and playback starts, so the
			// controls are available once the video begins.
			MediaController mc = new MediaController(this);
			videoView.setMediaController(mc);
			Uri videoUri = Uri.parse(VelreNiaConstants.VIDEO_URL);

			Log.v(TAG, "Opening [" + VelreNiaConstants.VIDEO_URL + "]");

			videoView.setVideoURI(videoUri);

			Log.e(TAG, "Starting playback");
			videoView.start();
			videoView.requestFocus();
		}
	
	}

	@Override
	public void onBackPressed() {
		// The result must be set before finish for the calling activity to receive
		// VIDEO_PLAYBACK_REQUEST.
		setResult(VelreNiaConstants.VIDEO_PLAYBACK_REQUEST, new Intent());
		finish();
		super.onBackPressed();
	}

	
}
