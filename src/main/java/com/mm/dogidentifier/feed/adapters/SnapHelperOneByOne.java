/*
 * Overrides LinearSnapHelper's fling target so a fling lands on an item at the edge of what is
 * currently visible. Horizontal velocity above 600 picks the last visible position, below 600 the
 * first visible one, and exactly 600 the view LinearSnapHelper would snap to. Returning
 * NO_POSITION lets RecyclerView handle the fling without snapping.
 */
package com.mm.dogidentifier.feed.adapters;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SnapHelperOneByOne extends LinearSnapHelper {

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {

        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return RecyclerView.NO_POSITION;
        }

        View currentView = findSnapView(layoutManager);

        if (currentView == null) {
            return RecyclerView.NO_POSITION;
        }

        LinearLayoutManager myLayoutManager = (LinearLayoutManager) layoutManager;

        int position1 = myLayoutManager.findFirstVisibleItemPosition();
        int position2 = myLayoutManager.findLastVisibleItemPosition();

        int currentPosition = layoutManager.getPosition(currentView);

        int targetPosition = RecyclerView.NO_POSITION;

        // Example: with items 3 to 5 visible, velocityX 1200 targets 5, while velocityX 0 or any
        // negative value targets 3.
        if (velocityX > 600) {
            targetPosition = position2;
        } else {
            if (velocityX < 600) {
                targetPosition = position1;
            } else {
                targetPosition = currentPosition;
            }
        }

        // The find*VisibleItemPosition calls return NO_POSITION when nothing is visible.
        if (targetPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }

        return targetPosition;
    }
}
