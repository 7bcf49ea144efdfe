// Stand-in base type for the kits of the io.fabric.sdk.android library, written for this app so that
// Fabric.with(Context, Kit...) can take a kit; carries nothing.
package io.fabric.sdk.android;

public abstract class Kit {
}
