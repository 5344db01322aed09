/*
 * A RecyclerView decoration that gives every cell the same inset on all four sides, so
 * neighbouring cells sit two insets apart while the outer edge keeps one.
 */
package com.GarneTro.CuteDollWallpaper;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

// Puts the given spacing in dp between the cells: half of it on each side of every cell.
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public GridSpacingDecoration(Context context, float dp) {
        // Converts dp to px through the display density, halves the result and rounds once. For
        // example, 8 dp at density 2.0 gives 8 px per side, and 3 dp at density 1.0 gives
        // round(1.5) = 2.
        this.halfSpacing = Math.round(dp * context.getResources().getDisplayMetrics().density / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(this.halfSpacing, this.halfSpacing, this.halfSpacing, this.halfSpacing);
    }
}
