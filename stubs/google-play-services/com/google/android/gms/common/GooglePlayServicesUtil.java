/*
 * A stand-in for Google Play Services' Plus API, not the real library: the error dialog for a
 * connection error that has no resolution, here a plain AlertDialog.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    /** Not shown; the caller shows it. */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        // Any code gets one plain dialog; the library's explain each error.
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services error " + errorCode)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
