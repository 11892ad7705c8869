package com.eltavik.voicememo.data;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * The line between the list's rows; the list is vertical.
 */
public class GridItemDecoration extends DividerItemDecoration {

    public GridItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
