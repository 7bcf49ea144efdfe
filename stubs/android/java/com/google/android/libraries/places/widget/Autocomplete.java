// Stand-in for the places library's Autocomplete helper (com.google.android.libraries.places), written for this
// app: builds the Intent for the stand-in AutocompleteActivity and reads its Place back from the result.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.ArrayList;
import java.util.List;

public final class Autocomplete {
    static final String EXTRA_FIELDS = "places.fields";
    static final String EXTRA_PLACE_ID = "places.id";
    static final String EXTRA_PLACE_NAME = "places.name";

    private Autocomplete() {
    }

    /** The Place typed on the stand-in screen; only the requested fields are filled. */
    public static Place getPlaceFromIntent(Intent intent) {
        return new Place(intent.getStringExtra(EXTRA_PLACE_ID), intent.getStringExtra(EXTRA_PLACE_NAME));
    }

    public static class IntentBuilder {
        private final List<Place.Field> fields;

        /** The mode is accepted; the stand-in screen is the same in both modes. */
        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            this.fields = fields;
        }

        public Intent build(Context context) {
            ArrayList<String> names = new ArrayList<>();
            for (Place.Field f : fields) names.add(f.name());
            return new Intent(context, AutocompleteActivity.class)
                    .putStringArrayListExtra(EXTRA_FIELDS, names);
        }
    }
}
