/*
 * Lays out a RecyclerView grid whose column count is recomputed from the list's measured width
 * once the layout manager is attached to a window. setSpanCount records each count in spanCount,
 * so every recalculation starts from the last count applied. Attaching stores a weak reference to
 * the view and recalculates; detaching clears it. If the view has no width yet, a one-shot layout
 * listener repeats the calculation after layout. On tablets the count is searched for the width
 * closest to the nominal one; on phones the nominal count is kept.
 */
package com.mivorio.dev637672.app711081;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {

    /**
     * Weak so the layout manager does not hold the view after detach; an empty reference makes
     * calculateSpanCount return its input unchanged.
     */
    protected WeakReference<RecyclerView> recyclerRef = new WeakReference<RecyclerView>(null);
    protected int spanCount;

    public ColumnGridLayoutManager(Context context, int columnCount) {
        super(context, columnCount);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        this.spanCount = spanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerRef = new WeakReference<RecyclerView>(view);
        // The result is stored through setSpanCount and becomes the nominal count for the next
        // calculation.
        setSpanCount(calculateSpanCount(spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerRef = new WeakReference<RecyclerView>(null);
    }

    protected final int calculateSpanCount(int columnCount) {
        final RecyclerView recycler = recyclerRef.get();
        if (recycler == null) {
            return columnCount;
        }
        if (recycler.getWidth() == 0) { // Not been measured yet
            recycler.getViewTreeObserver().addOnGlobalLayoutListener(new GridLayoutListener(recycler));
            return columnCount;
        }

        final Context context = recycler.getContext();

        if(ScreenUtils.isTablet(context)) {

            final int listWidth = recycler.getWidth();
            final int screenWidth = ScreenUtils.screenWidth(context);

            // Target width is a screen-wide column, e.g. screen 1200 and 2 columns give 600.
            final int targetColumnWidth = screenWidth / columnCount;

            // Try a range of sizes around the nominal column count at find the one which comes closest to our desired column width
            int bestMatchDifference = Integer.MAX_VALUE;
            int bestMatchColumnCount = columnCount;
            int lastDifference = Integer.MAX_VALUE;
            // Tries at most nine counts, nominal to nominal+8. With target 600 and list 1800: 2
            // gives 900 (diff 300), 3 gives 600 (diff 0, best), 4 gives 450 (diff 150, larger than
            // last), so the loop stops and returns 3.
            for (int i = 0; i < 9; ++ i) {
                int thisOption = columnCount + i;
                int thisColumnWidth = listWidth / thisOption;
                int difference = Math.abs(thisColumnWidth - targetColumnWidth);
                if (difference < bestMatchDifference) {
                    // We have a new best match now
                    bestMatchDifference = difference;
                    bestMatchColumnCount = thisOption;
                }
                else if (difference > lastDifference) {
                    // The difference is growing again, so stop searching
                    break;
                }
                // Compared against the previous option, not the best, to detect the difference
                // turning upward.
                lastDifference = difference;
            }
            return bestMatchColumnCount;
        }
        else{
            // Keep the nominal column count on phones
            return columnCount;
        }
    }

    /**
     * Runs once after the next layout pass, when the view has a width, and applies the
     * recalculated count to the view's layout manager.
     */
    protected final class GridLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private RecyclerView recyclerView;

        public GridLayoutListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        @SuppressWarnings("deprecation")    // Deprecated method isn't deprecated at run time when you are running on older Android version!
        public final void onGlobalLayout() {
            // Removes itself first so later layouts do not recalculate again; the API level picks
            // the removal method available on that release.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            ((GridLayoutManager) this.recyclerView.getLayoutManager()).setSpanCount(calculateSpanCount(spanCount));
        }
    }
}
