/*
 * Plays a video from the fixed VIDEO_URL inside the page, with a custom play/pause button and a
 * fullscreen button that opens VideoActivity, and lists the live products read through
 * ProductByCategoryModel below it. The instance made by the latest newInstance call is kept in a
 * static field, so the static pausePlayer and resumePlayer can drive its video from outside. Both
 * need onCreateView to have run first, since videoView and play are only set there. The video is
 * paused in onPause and released in onDestroy.
 */
package com.velrenia.android.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.velrenia.android.R;
import com.velrenia.android.activity.VideoActivity;
import com.velrenia.android.adapter.TvRecentlyAiredAdapter;
import com.velrenia.android.model.ProductByCategoryModel;
import com.velrenia.android.object.ProductByCategory;
import com.velrenia.android.utils.VelreNiaConstants;
import com.velrenia.android.utils.Helper;

import java.util.ArrayList;

public class TelevisionOnAirFragment extends Fragment {
	private final String TAG = getClass().getName();

	/**
	 * The fragment argument representing the section number for a fragment.
	 */
	private static final String ARG_SECTION_NUMBER = "section_number";

	/**
	 * Set only by newInstance, so an instance built through the no-argument constructor is never
	 * recorded here; each newInstance call replaces the previous one.
	 */
	private static TelevisionOnAirFragment fragment = null;

	/**
	 * Returns a new instance of this fragment for the given section number.
	 */
	public static TelevisionOnAirFragment newInstance(int sectionNumber) {

		fragment = new TelevisionOnAirFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	public TelevisionOnAirFragment() {
	}

	VideoView videoView = null;
	ImageButton play, fullscreen;
	ListView onAirList = null;
	TvRecentlyAiredAdapter adapter;

	TextView title, offerCode;
	TextView originalPrice, price, discount, time;
	Button soldBtn, buyBtn;
	ImageView image;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.new_fragment_tv_on_air,
				container, false);

		RelativeLayout initialView = (RelativeLayout) rootView
				.findViewById(R.id.tv_on_air_intial_view);
		RelativeLayout recordView = (RelativeLayout) rootView
				.findViewById(R.id.tv_on_air_record_view);

		// Both panels start hidden; the product lookup below then shows exactly one of them.
		initialView.setVisibility(View.GONE);
		recordView.setVisibility(View.GONE);

		Log.e(TAG, "Initializing video");

		videoView = (VideoView) rootView.findViewById(R.id.vedio_view);
		MediaController mediaController = new MediaController(getActivity());
		// No system controls are attached, so the play and fullscreen buttons are the only
		// controls.
		videoView.setMediaController(null);

		Uri uri = Uri.parse(VelreNiaConstants.VIDEO_URL);

		videoView.setVideoURI(uri);

		play = (ImageButton) rootView.findViewById(R.id.video_play);
		fullscreen = (ImageButton) rootView.findViewById(R.id.video_full);

		play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon shows the next action: after pausing it becomes play, after starting it
				// becomes pause.
				if (videoView.isPlaying()) {
					videoView.pause();
					play.setImageDrawable(getActivity().getResources()
							.getDrawable(R.drawable.ic_media_play));

				} else {
					videoView.start();
					play.setImageDrawable(getActivity().getResources()
							.getDrawable(R.drawable.ic_media_pause));
				}
			}
		});

		fullscreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), VideoActivity.class);
				startActivityForResult(intent, VelreNiaConstants.VIDEO_PLAYBACK_REQUEST);
			}
		});

		Log.e(TAG, "Starting playback");
		// Playback starts as soon as the view is built, without waiting for a tap.
		videoView.start();
		videoView.requestFocus();

		onAirList = (ListView) recordView.findViewById(R.id.tv_on_air_list);

		// The products come back directly from the model under the key live_product; an empty list
		// shows the initial panel, otherwise the record panel with the list.
		ArrayList<ProductByCategory> list = new ProductByCategoryModel(
				getActivity()).getProductList("live_product");
		if (list.isEmpty()) {
			initialView.setVisibility(View.VISIBLE);
			recordView.setVisibility(View.GONE);
		} else {
			initialView.setVisibility(View.GONE);
			recordView.setVisibility(View.VISIBLE);
			adapter = new TvRecentlyAiredAdapter(getActivity(), getActivity()
					.getSupportFragmentManager(), list);
			onAirList.setAdapter(adapter);
			// Called after setAdapter so the helper can size the list from the rows the adapter
			// now supplies.
			Helper.setListViewHeightBasedOnChildren(onAirList);
		}

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Pausing here and resetting the icon to play keeps the button in step with the video;
	 * onResume does not restart it, so the user taps play again.
	 */
	@Override
	public void onPause() {
		super.onPause();
		try {
			if (videoView != null) {
				videoView.pause();
				play.setImageDrawable(getActivity().getResources().getDrawable(
						R.drawable.ic_media_play));

			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (videoView != null) {
				// Releases the video when the fragment is destroyed; any exception here is caught
				// and ignored.
				videoView.stopPlayback();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Acts on the recorded instance, not on any particular caller; if its view or activity is
	 * gone, the resulting exception is caught and nothing changes.
	 */
	public static void pausePlayer() {
		try {
			if (fragment != null) {
				fragment.videoView.pause();
				fragment.play.setImageDrawable(fragment.getActivity()
						.getResources()
						.getDrawable(R.drawable.ic_media_play));
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Mirror of pausePlayer: starts the recorded instance's video and switches its icon to pause.
	 */
	public static void resumePlayer() {
		try {
			if (fragment != null) {
				fragment.videoView.start();
				fragment.play.setImageDrawable(fragment.getActivity()
						.getResources()
						.getDrawable(R.drawable.ic_media_pause));
			}
		} catch (Exception e) {
		}
	}
}
