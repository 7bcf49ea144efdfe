// Stand-in for the com.crashlytics.android crash-reporting kit, written for this app: an empty kit that
// reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
