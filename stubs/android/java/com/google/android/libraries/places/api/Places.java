// Stand-in for the places library's entry point (com.google.android.libraries.places), written for this app:
// only records that initialize() was called; no server, no key check.
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {
    private static volatile boolean initialized;

    private Places() {
    }

    public static void initialize(Context context, String apiKey) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
