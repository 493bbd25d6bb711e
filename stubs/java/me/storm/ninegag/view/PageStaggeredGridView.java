// Stand-in for NineGag's paging staggered grid: a ListView that asks for the next page at its end and shows a loading footer.
package me.storm.ninegag.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

public class PageStaggeredGridView extends ListView implements AbsListView.OnScrollListener {
	private final ProgressBar mFooter;
	private LoadingFooter.State mState = LoadingFooter.State.Idle;
	private OnLoadNextListener mLoadNextListener;

	public PageStaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFooter = new ProgressBar(context);
		mFooter.setVisibility(View.GONE);
		addFooterView(mFooter, null, false);
		setOnScrollListener(this);
	}

	public void setLoadNextListener(OnLoadNextListener listener) {
		mLoadNextListener = listener;
	}

	public void setState(LoadingFooter.State state) {
		mState = state;
		mFooter.setVisibility(state == LoadingFooter.State.Loading ? View.VISIBLE : View.GONE);
	}

	public void setState(final LoadingFooter.State state, long delay) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				setState(state);
			}
		}, delay);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		if (mLoadNextListener != null && mState == LoadingFooter.State.Idle
				&& first > 0 && first + visible >= total) {
			setState(LoadingFooter.State.Loading);
			mLoadNextListener.onLoadNext();
		}
	}
}
