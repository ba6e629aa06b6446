package com.mivorio.dev637672.app711081;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView which unloads its adapter when it is detached from the window.
 */
public class DetachingRecyclerView extends RecyclerView {

	public DetachingRecyclerView(Context context) {
		super(context);
	}

	public DetachingRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The adapter is released and the current children are recycled rather than kept, so an
	 * adapter must be set again if the view is reattached.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Release the adapter so its listeners no longer reach the detached children
		swapAdapter(null, true);
	}
}
