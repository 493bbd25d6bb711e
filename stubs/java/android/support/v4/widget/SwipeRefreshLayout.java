// Stand-in for the later support library's SwipeRefreshLayout: one child; a pull down at its top calls onRefresh.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeRefreshLayout extends ViewGroup {
	public interface OnRefreshListener {
		void onRefresh();
	}

	private final int mSlop;
	private final Paint mPaint = new Paint();
	private OnRefreshListener mListener;
	private boolean mRefreshing;
	private float mDownY;

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public void setColorSchemeResources(int... colorResIds) {
		// Only the first colour is kept, while the library's spinner cycles through every colour
		// given.
		mPaint.setColor(getResources().getColor(colorResIds[0]));
	}

	public void setRefreshing(boolean refreshing) {
		mRefreshing = refreshing;
		invalidate();
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(widthSpec, heightSpec);
		if (getChildCount() > 0) {
			getChildAt(0).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (getChildCount() > 0) {
			getChildAt(0).layout(0, 0, r - l, b - t);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mRefreshing) {
			// A flat bar of half the touch slop is drawn where the library shows a circular
			// spinner.
			canvas.drawRect(0, 0, getWidth(), mSlop / 2, mPaint);
		}
	}

	private boolean pulled(MotionEvent ev) {
		View child = getChildAt(0);
		// Refresh fires once the pull passes the touch slop, a far shorter drag than the library
		// needs before it refreshes.
		return !mRefreshing && ev.getY() - mDownY > mSlop && (child == null || !child.canScrollVertically(-1));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		}
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && pulled(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulled(ev) && mListener != null) {
			setRefreshing(true);
			mListener.onRefresh();
		}
		return true;
	}
}
