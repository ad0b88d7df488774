/*
 * A stand-in for the YouTube Android Player API, not the real library: the base Activity of a
 * screen that holds a YouTubePlayerView. It adds nothing to android.app.Activity.
 */
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * The real class also forwards lifecycle events to its YouTubePlayerViews.
 */
public class YouTubeBaseActivity extends Activity {
}
