// Stand-in for the io.fabric.sdk.android kit loader, written for this app: with(...) does nothing, so the
// splash screen starts without any crash-reporting configuration.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private static final Fabric INSTANCE = new Fabric();

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        return INSTANCE;
    }
}
