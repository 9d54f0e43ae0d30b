package com.lorlavio.example.adapters;

import android.content.Context;

import android.widget.ArrayAdapter;

import java.util.List;

/*
 * Spinner adapter for plain text labels: each row, and the selected item, is a TextView with the label.
 */
public class CustomSpinnerAdapter extends ArrayAdapter<String> {

    public CustomSpinnerAdapter(Context context, List<String> labels) {
        super(context, android.R.layout.simple_spinner_item, labels);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
