package com.universal.common.widget;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.universal.common.util.BaseInterface;

import java.util.List;

/**
 * Replacement of the maker's shared library (not served): an ArrayAdapter whose subclasses reach
 * the shared {@code tools}. Subclasses build their own rows.
 */
public class CustomArrayAdapter<T> extends ArrayAdapter<T> implements BaseInterface {

    public CustomArrayAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }
}
