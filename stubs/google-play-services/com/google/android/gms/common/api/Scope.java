/*
 * A stand-in for Google Play Services' Plus API, not the real library: an OAuth scope that
 * GoogleApiClient.Builder.addScope accepts.
 */
package com.google.android.gms.common.api;

public final class Scope {

    /**
     * No getScopeUri, unlike the library's Scope.
     */
    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }
}
