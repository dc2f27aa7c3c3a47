package com.example.libasset.ui.view;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * The divider drawn between the rows of the asset list (the theme's list divider).
 */
public class AssetListDecoration extends DividerItemDecoration {
    public AssetListDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
