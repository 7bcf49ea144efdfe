// Stand-in for the places library's Place model (com.google.android.libraries.places), written for this app:
// holds an id and a name.
package com.google.android.libraries.places.api.model;

public final class Place {
    public enum Field { ID, NAME }

    private final String id;
    private final String name;

    public Place(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
