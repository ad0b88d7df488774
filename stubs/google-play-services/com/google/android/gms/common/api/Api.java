/*
 * A stand-in for Google Play Services' Plus API, not the real library: an API handle that
 * GoogleApiClient.Builder.addApi accepts. It carries nothing.
 */
package com.google.android.gms.common.api;

public final class Api {
}
