// Stand-in for the places library's autocomplete screen mode (com.google.android.libraries.places), written
// for this app; the stand-in screen looks the same in both modes.
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode { FULLSCREEN, OVERLAY }
