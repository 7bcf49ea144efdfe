// Stand-in autocomplete screen of the places library (com.google.android.libraries.places), written for this
// app: a city name is typed and confirmed; returns RESULT_OK with the Place (id derived from the name).
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.libraries.places.api.model.Place;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

public class AutocompleteActivity extends Activity {
    private EditText city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        city = new EditText(this);
        city.setHint("City");
        city.setSingleLine(true);
        city.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        city.setImeOptions(EditorInfo.IME_ACTION_DONE);
        city.setOnEditorActionListener((v, actionId, event) -> {
            confirm();
            return true;
        });
        root.addView(city);
        Button ok = new Button(this);
        ok.setText("OK");
        ok.setOnClickListener(v -> confirm());
        root.addView(ok);
        setContentView(root);
    }

    private void confirm() {
        String name = city.getText().toString().trim();
        if (name.isEmpty()) {
            city.setError("Type a city");
            return;
        }
        ArrayList<String> fields = getIntent().getStringArrayListExtra(Autocomplete.EXTRA_FIELDS);
        Intent data = new Intent();
        if (fields == null || fields.contains(Place.Field.ID.name())) {
            String id = UUID.nameUUIDFromBytes(name.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8)).toString();
            data.putExtra(Autocomplete.EXTRA_PLACE_ID, id);
        }
        if (fields == null || fields.contains(Place.Field.NAME.name())) {
            data.putExtra(Autocomplete.EXTRA_PLACE_NAME, name);
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
