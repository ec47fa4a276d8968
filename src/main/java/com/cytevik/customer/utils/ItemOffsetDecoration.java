/*
 * Gives every RecyclerView item the same inset on all four sides, taken from a pixel value or a
 * dimension resource.
 */
package com.cytevik.customer.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Equal spacing around every item of a grid or list. */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private final int itemOffset;

    public ItemOffsetDecoration(int itemOffset) {
        this.itemOffset = itemOffset;
    }

    public ItemOffsetDecoration(@NonNull Context context, @DimenRes int itemOffsetId) {
        // The dimension is resolved to pixels once, here, and stored.
        this(context.getResources().getDimensionPixelSize(itemOffsetId));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Neighbouring items each add the offset, so the gap between two items is twice
        // itemOffset: 8px gives 16px between items and 8px at the edges.
        outRect.set(itemOffset, itemOffset, itemOffset, itemOffset);
    }
}
