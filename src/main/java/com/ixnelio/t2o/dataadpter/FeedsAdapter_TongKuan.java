/*
 * Binds rows of the cached feed to two-column cards. Each row becomes a Tongkuan_Hot, whose
 * picture loads from the server root plus LIST_IMG and whose title, prices and support count fill
 * the text views. A tap starts ActivityUrl with the item's info address, built from App.MEMBER_ID
 * and SIMILAR_ID, along with the title and picture address.
 */
package com.ixnelio.t2o.dataadpter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelio.t2o.R;
import com.ixnelio.t2o.activity.ActivityUrl;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.entity.Tongkuan_Hot;
import com.ixnelio.t2o.utils.LoadImage;
import com.ixnelio.t2o.utils.To;

import me.storm.ninegag.view.PageStaggeredGridView;

/** Draws the cached same-style products as cards; a tap opens the product page. */
public class FeedsAdapter_TongKuan extends CursorAdapter {
	private static final String HOST = "http://www.t2o-host.example:8080/t2o/";
	/**
	 * Card picture width in pixels, half the screen less 28 dp of margins; a 1080 px screen at
	 * density 3 gives (1080 - 84) / 2 = 498.
	 */
	private final int width;

	public FeedsAdapter_TongKuan(Context context, PageStaggeredGridView grid) {
		// No cursor at first; rows appear once the owner supplies one.
		super(context, null, 0);
		width = (App.screenWidth - To.dip2px(context, 28)) / 2;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = View.inflate(context, R.layout.item_tongkuan, null);
		((TextView) view.findViewById(R.id.tv_old_pirce)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		return view;
	}

	@Override
	public void bindView(View view, final Context context, Cursor cursor) {
		final Tongkuan_Hot feed = Tongkuan_Hot.fromCursor(cursor);
		ImageView image = (ImageView) view.findViewById(R.id.iv_normal);
		// The first card is taller, for the staggered look.
		int h = cursor.getPosition() == 0 ? width * 3 / 2 : width;
		// Min and max are both set to h, so a width of 498 gives 747 px for the first card and 498
		// for the rest.
		image.setMinimumHeight(h);
		image.setMaxHeight(h);
		LoadImage.load(HOST + feed.LIST_IMG, image);
		((TextView) view.findViewById(R.id.tital)).setText(feed.TITLE);
		((TextView) view.findViewById(R.id.tv_new_price)).setText("￥" + feed.NEW_PRICE);
		((TextView) view.findViewById(R.id.tv_old_pirce)).setText("￥" + feed.OLD_PRICE);
		((TextView) view.findViewById(R.id.suport)).setText(feed.SUPPORT);
		// feed is bound per call, so the listener always opens the item the view currently shows.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ActivityUrl.class);
				intent.putExtra("url", HOST + "app/similar/info?MEMBER_ID=" + App.MEMBER_ID
						+ "&SIMILAR_ID=" + feed.SIMILAR_ID);
				intent.putExtra("content", feed.TITLE);
				intent.putExtra("pic", HOST + feed.LIST_IMG);
				context.startActivity(intent);
			}
		});
	}
}
