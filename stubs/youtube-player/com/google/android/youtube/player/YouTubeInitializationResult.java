/*
 * A stand-in for the YouTube Android Player API, not the real library: the reason handed to
 * onInitializationFailure. This stand-in never fails, so it has no values.
 */
package com.google.android.youtube.player;

/**
 * The real type is an enum with isUserRecoverableError and getErrorDialog.
 */
public interface YouTubeInitializationResult {
}
