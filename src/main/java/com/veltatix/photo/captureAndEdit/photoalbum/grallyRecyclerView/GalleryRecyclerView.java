package com.veltatix.photo.captureAndEdit.photoalbum.grallyRecyclerView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The horizontal card gallery of the photo album screen. It remembers the card helper attached to
 * it, so attaching a new one replaces the old one.
 */
public class GalleryRecyclerView extends RecyclerView {
    CardScaleHelper mCardScaleHelper;

    public GalleryRecyclerView(Context context) {
        super(context);
    }

    public GalleryRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
