/*
 * Shows adapter views in a row and scrolls by changing offset, the left edge of the first child,
 * from drags and from a Scroller fling. Each layout pass drops children that have left either side
 * into spare, adds adapter views to fill the width, clamps at both ends, then places the children
 * left to right. Dropped views go back to the adapter as convertView. A data change sets reset, so
 * the next pass rebuilds every child from first.
 */
package com.ixnelio.t2o.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/** A list that lays its items left to right and scrolls sideways by touch. */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	private int first; // adapter position of the first child
	private int offset; // left edge of the first child
	/**
	 * The scroller's x at the previous pass; each pass moves offset by the change since then.
	 */
	private int flingX;
	/**
	 * Set by the data observer; the next layout recycles every child and starts again at 0 if
	 * first is now past the count.
	 */
	private boolean reset;
	/**
	 * Views removed from the row, handed back to the adapter first-in, first-out.
	 */
	private final Queue<View> spare = new LinkedList<View>();
	private final Scroller scroller;
	private final GestureDetector detector;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			reset = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};
	/**
	 * Posted during a fling, so layout repeats each frame until the scroller stops.
	 */
	private final Runnable relayout = new Runnable() {
		@Override
		public void run() {
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops a running fling.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Once dragging starts, the parent may no longer take the gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
				// dx is the previous x minus the current x, so dragging right gives a negative dx
				// and raises offset.
				offset -= (int) dx;
				requestLayout();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				flingX = 0;
				// Runs from 0 at the negated speed, so a leftward fling grows x, which onLayout
				// subtracts from offset; the wide bounds leave the stopping to onLayout's clamps.
				scroller.fling(0, 0, (int) -vx, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2, 0, 0);
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View c = getChildAt(i);
					if (e.getX() >= c.getLeft() && e.getX() < c.getRight()) {
						// Child i holds adapter position first + i.
						performItemClick(c, first + i, adapter.getItemId(first + i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The non-short-circuit | lets children get every event even when the detector has used
		// it.
		return detector.onTouchEvent(ev) | super.dispatchTouchEvent(ev);
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter a) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = a;
		if (a != null) {
			a.registerDataSetObserver(observer);
		}
		// A new adapter starts empty, so views from the old adapter are never offered to it.
		removeAllViewsInLayout();
		spare.clear();
		first = offset = 0;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (adapter == null) {
			return;
		}
		int w = r - l, h = b - t, n = adapter.getCount();
		if (reset) {
			reset = false;
			while (getChildCount() > 0) {
				recycle(0);
			}
			if (first >= n) {
				first = offset = 0;
			}
		}
		if (scroller.computeScrollOffset()) {
			// If the scroller's x goes from 120 to 150, the content moves 30 px left.
			offset -= scroller.getCurrX() - flingX;
			flingX = scroller.getCurrX();
			post(relayout);
		}
		// Drops leading children whose right edge is at or left of 0, advancing first and adding
		// each width to offset.
		while (getChildCount() > 0 && offset + getChildAt(0).getMeasuredWidth() <= 0) {
			offset += getChildAt(0).getMeasuredWidth();
			recycle(0);
			first++;
		}
		int x = offset;
		for (int i = 0; i < getChildCount(); i++) {
			x += getChildAt(i).getMeasuredWidth();
		}
		// Drops trailing children that start at or past the right edge.
		while (getChildCount() > 0 && x - getChildAt(getChildCount() - 1).getMeasuredWidth() >= w) {
			x -= getChildAt(getChildCount() - 1).getMeasuredWidth();
			recycle(getChildCount() - 1);
		}
		// Appends views until the row reaches w or the adapter runs out.
		while (x < w && first + getChildCount() < n) {
			x += add(first + getChildCount(), -1, h);
		}
		// Stop at either end.
		if (x < w) {
			// At the right end the content shifts right by the gap: x = 900 with w = 1080 adds 180
			// to offset.
			offset += w - x;
			scroller.forceFinished(true);
		}
		// Fills any gap on the left by putting earlier positions in at index 0.
		while (offset > 0 && first > 0) {
			offset -= add(--first, 0, h);
		}
		if (offset > 0) {
			// This is only reached with first at 0, so the row never starts right of the left
			// edge.
			offset = 0;
			scroller.forceFinished(true);
		}
		x = offset;
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			c.layout(x, 0, x + c.getMeasuredWidth(), c.getMeasuredHeight());
			x += c.getMeasuredWidth();
		}
	}

	private int add(int position, int index, int h) {
		View c = adapter.getView(position, spare.poll(), this);
		LayoutParams lp = c.getLayoutParams();
		if (lp == null) {
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(c, index, lp, true);
		// Width is exact when lp gives a fixed value and unconstrained otherwise; height follows
		// lp within the view's height h.
		c.measure(lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.UNSPECIFIED, getChildMeasureSpec(
				MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY), 0, lp.height));
		return c.getMeasuredWidth();
	}

	private void recycle(int index) {
		View c = getChildAt(index);
		removeViewInLayout(c);
		spare.offer(c);
	}
}
