/*
 * Shows the hot list of similar items in a paged staggered grid that is backed by a local table.
 * Each page of ten is posted to the hot_list endpoint, and the items are written through
 * FeedsDataHelper_TongKuan in a background task. A cursor loader then feeds the stored rows to the
 * adapter, so the grid shows what is in the table rather than the raw response. A request for page
 * 1 clears the table first, while later pages append. mPage, totalPage and the loading flag are
 * shared by the request, its callbacks and the refresh and scroll triggers.
 */
package com.ixnelio.t2o.dataadpter;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.ixnelio.t2o.R;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.entity.Tongkuan_Hot;
import com.ixnelio.t2o.http.MPost;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.storm.ninegag.ui.fragment.BaseFragment;
import me.storm.ninegag.util.TaskUtils;
import me.storm.ninegag.util.ToastUtils;
import me.storm.ninegag.view.LoadingFooter;
import me.storm.ninegag.view.OnLoadNextListener;
import me.storm.ninegag.view.PageStaggeredGridView;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedsFragment_TongKuan extends BaseFragment implements
		LoaderManager.LoaderCallbacks<Cursor>, SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Bundle key for the category slug. newInstance stores it, and parseArgument reads it into
	 * tag, which is handed to the data helper.
	 */
	public static final String EXTRA_CATEGORY = "extra_category";
	/**
	 * The next page to request, kept as a string because it is sent as the currentPage value. "1"
	 * marks a refresh from the top.
	 */
	private String mPage = "1";
	/**
	 * Set while a request is outstanding. loadData returns early while it is set.
	 */
	private boolean loading;
	SwipeRefreshLayout mSwipeLayout;
	PageStaggeredGridView gridView;

	private String url = "http://api.shop-server.example:8080/t2o/app/similar/hot_list";
	private FeedsDataHelper_TongKuan mDataHelper;
	/**
	 * Page count from the last response. It stays 0 until a response arrives, which turns off the
	 * end-of-list check.
	 */
	private int totalPage;
	/**
	 * setRefreshing only touches this item when it is non-null.
	 */
	private MenuItem mRefreshItem;
	private String tag;

	public static FeedsFragment_TongKuan newInstance(String catSlug) {
		FeedsFragment_TongKuan fragment = new FeedsFragment_TongKuan();
		Bundle bundle = new Bundle();
		bundle.putString(EXTRA_CATEGORY, catSlug);
		fragment.setArguments(bundle);
		return fragment;
	}

	private CursorAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_feed, container, false);
		mSwipeLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_container);
		gridView = (PageStaggeredGridView) contentView.findViewById(R.id.grid_view);

		// Must run before the data helper is built, because it sets tag.
		parseArgument();

		mDataHelper = new FeedsDataHelper_TongKuan(App.getContext(), tag);
		mAdapter = new FeedsAdapter_TongKuan(getActivity(), gridView);
		View header = new View(getActivity());
		gridView.addHeaderView(header);
		gridView.setAdapter(mAdapter);
		gridView.setLoadNextListener(new OnLoadNextListener() {

			@Override
			public void onLoadNext() {
				loadNext();
			}
		});

		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);

		// If the table is empty, onLoadFinished also calls loadFirst. While the request started
		// just below is still outstanding, the loading flag makes that second call return without
		// posting.
		getLoaderManager().initLoader(0, null, this);

		loadFirst();
		return contentView;
	};

	private void parseArgument() {
		tag = getArguments().getString(EXTRA_CATEGORY);
	}

	private void loadData(final String next) {
		// Only a request for page "1" turns on the refresh indicator.
		if ((!mSwipeLayout.isRefreshing()) && "1".equals(next)) {
			setRefreshing(true);
		}
		if (totalPage != 0) {
			// With totalPage 3, pages 1 to 3 are fetched. Once mPage reaches "4", each call just
			// resets the indicators and returns.
			if (Integer.parseInt(mPage) == (totalPage + 1)) {
				mSwipeLayout.setRefreshing(false);
				gridView.setState(LoadingFooter.State.Idle);
				return;
			}
		}

		// A second call while a request is outstanding returns here without posting.
		if (!loading) {
			loading = true;
		} else {
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("showCount", "10");
		map.put("currentPage", mPage);
		new MPost(url, new MPost.Listenner() {

			@Override
			public void response(String response) {
				Gson gson = new Gson();
				try {
					JSONObject jo = new JSONObject(response);
					// totalPage is stored before hot_list is parsed, so it updates even when the
					// list fails to parse.
					totalPage = jo.getInt(("totalPage"));
					ArrayList<Tongkuan_Hot> feeds = gson.fromJson(jo.getString("hot_list"), new TypeToken<ArrayList<Tongkuan_Hot>>() {
					}.getType());
					// A null list skips response(), so mPage does not advance.
					if (feeds != null) {
						FeedsFragment_TongKuan.this.response(feeds);
					}
				} catch (JsonSyntaxException e) {
					handler.sendEmptyMessage(Message_back_Error);
					e.printStackTrace();
				} catch (JSONException e) {
					handler.sendEmptyMessage(Message_back_Error);
					e.printStackTrace();
				}
				// loading is cleared after the page counter has moved on, and also after a parse
				// failure, so that it does not block later loads.
				loading = false;
			}
		}, new MPost.ErrorListenner() {

			@Override
			public void response(String error) {
				// loading is cleared at once so that a retry can start. The error text travels to
				// the handler under the "error" key.
				loading = false;
				Message mssage = new Message();
				Bundle data = new Bundle();
				data.putString("error", error);
				mssage.setData(data);
				mssage.what = ERROR;
				handler.sendMessage(mssage);

			}
		}, map, getActivity());
	}

	/**
	 * The delete and insert run in doInBackground, off the main thread, and the indicator or
	 * footer is reset in onPostExecute.
	 */
	private void response(final ArrayList<Tongkuan_Hot> feeds) {

		// The page number advances here, before loading is cleared and before the background
		// task; for example, "1" becomes "2" after the first page.
		final boolean isRefreshFromTop = "1".equals(mPage);
		mPage = String.valueOf(Integer.parseInt(mPage) + 1);

		TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				if (isRefreshFromTop) {
					// A refresh from the top empties the table first, so it ends up holding only
					// the new first page.
					mDataHelper.deleteAll();
				}
				mDataHelper.bulkInsert(feeds);
				return null;
			}

			@Override
			protected void onPostExecute(Object o) {
				super.onPostExecute(o);
				if (isRefreshFromTop) {
					setRefreshing(false);
				} else {
					gridView.setState(LoadingFooter.State.Idle);
				}
			}
		});
	}

	/**
	 * Message codes: Message_back_Error for unparsable responses, and ERROR for network failures
	 * that carry their text.
	 */
	protected static final int Message_back_Error = -1;
	protected static final int ERROR = 0;
	/**
	 * Created with no Looper argument, so it runs on the thread that builds the fragment. It shows
	 * toasts and resets the spinner and footer for the callbacks. Only the network-error case
	 * passes 3000 to setState.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Message_back_Error:
				ToastUtils.showShort(R.string.message_erroe);
				setRefreshing(false);
				gridView.setState(LoadingFooter.State.Idle);
				break;
			case ERROR:
				ToastUtils.showShort(msg.getData().getString("error"));
				ToastUtils.showShort(R.string.loading_failed);
				setRefreshing(false);
				gridView.setState(LoadingFooter.State.Idle, 3000);
				break;
			
			}

		};

	};

	private void loadFirst() {
		mPage = "1";
		loadData(mPage);
	}

	/**
	 * Requests whatever mPage holds, which response() has already moved past the last loaded page.
	 */
	private void loadNext() {
		loadData(mPage);
	}

	public void loadFirstAndScrollToTop() {
		mPage = "1";
		loadFirst();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
		return mDataHelper.getCursorLoader();
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		mAdapter.changeCursor(cursor);
		// An empty table, for example after clear(), starts a load of page 1.
		if (cursor != null && cursor.getCount() == 0) {
			loadFirst();
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> objectLoader) {
		mAdapter.changeCursor(null);
	}


	@Override
	public void onRefresh() {
		// The spinner goes off after refresh_continue_time even if the request is still running.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				setRefreshing(false);
			}
		}, getResources().getInteger(R.integer.refresh_continue_time));
		loadFirst();
	}

	/**
	 * Keeps the swipe indicator and the optional action-bar progress view in step.
	 */
	private void setRefreshing(boolean refresh) {
		mSwipeLayout.setRefreshing(refresh);

		if (mRefreshItem != null) {
			if (refresh) {
				mRefreshItem.setActionView(R.layout.actionbar_refresh_progress);
			} else {
				mRefreshItem.setActionView(null);
			}
		}
	}

	/**
	 * Deletes every stored row on the calling thread, unlike response(), which deletes inside its
	 * background task.
	 */
	public void clear() {
		mDataHelper.deleteAll();
	}
}
