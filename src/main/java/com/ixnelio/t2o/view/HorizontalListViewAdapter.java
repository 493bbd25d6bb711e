/*
 * Adapts a mixed list of child items for a horizontal list. The type code at the same position in
 * the parallel index list picks which Home_Item child class each item is cast to. getView fills a
 * shared item layout with that child's SUBJECT text and an image loaded from a fixed server base
 * path plus LIST_IMG. children and index must stay the same length and aligned by position, since
 * getCount reads one list and getView and getItemId read the other. Rows are recycled through a
 * ViewHolder kept in each view's tag.
 */
package com.ixnelio.t2o.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnelio.t2o.R;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.entity.Home_Item1;
import com.ixnelio.t2o.entity.Home_Item2;
import com.ixnelio.t2o.entity.Home_Item3;
import com.ixnelio.t2o.utils.LoadImage;
import com.ixnelio.t2o.utils.To;

import java.util.ArrayList;

public class HorizontalListViewAdapter extends BaseAdapter{
	public ArrayList<Object> children = new ArrayList<Object>();
	private Context context;
	private ArrayList<Integer> index;
	/**
	 * Both lists are kept by reference rather than copied, and tabTypes at position i must hold
	 * the type code of the item at position i in arrayList.
	 */
	public HorizontalListViewAdapter(Context context, ArrayList<Object> arrayList, ArrayList<Integer> tabTypes){
		this.context = context;
		this.children = arrayList;
		this.index = tabTypes;
	}
	
	@Override
	public int getCount() {
		return children.size();
	}

	@Override
	public Object getItem(int position) {
		return children.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the item's type code rather than a unique id, so items of the same type share an
		// id.
		return index.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Codes 1 to 3 differ only in the child class cast; any other code returns null as the row
		// view.
		switch (index.get(position)) {
		case 1:
			Home_Item1.Child c1=(Home_Item1.Child) children.get(position);
			// A recycled view carries its ViewHolder in the tag, while a new holder inflates its
			// own layout, which becomes the row view.
			if(convertView==null){
				holder=new ViewHolder();
				convertView=holder.view;
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			// A null child, or one without tv, leaves a recycled row showing whatever it held
			// before.
			if (c1 !=null && c1.tv!=null) {
				holder.mText.setText(c1.tv.SUBJECT);
				LoadImage.load("http://www.shop-server.example:8080/t2o/" + c1.tv.LIST_IMG, holder.mImg);
			}
			break;
		case 2:
			Home_Item2.Child c2=(Home_Item2.Child) children.get(position);
			if(convertView==null){
				holder=new ViewHolder();
				convertView=holder.view;
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			if(c2 != null && c2.tv != null) {
				holder.mText.setText(c2.tv.SUBJECT);
				LoadImage.load("http://www.shop-server.example:8080/t2o/" + c2.tv.LIST_IMG, holder.mImg);
			}
			break;
		case 3:
			Home_Item3.Child c3=(Home_Item3.Child) children.get(position);
			if(convertView==null){
				holder=new ViewHolder();
				convertView=holder.view;
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			if(c3 !=null && c3.tv!=null){
			holder.mText.setText(c3.tv.SUBJECT);
			LoadImage.load("http://www.shop-server.example:8080/t2o/" + c3.tv.LIST_IMG, holder.mImg);
			}
			break;
		default:
			return null;
		}
		return convertView;
	}
	/**
	 * The instance initializer inflates item_tag_tab and finds its image and text before the
	 * constructor body runs, so the constructor can resize iv_item.
	 */
	private class ViewHolder{
		View view;
		ImageView mImg;
		TextView mText;
		{
			view = View.inflate(context, R.layout.item_tag_tab, null);
			mImg=(ImageView) view.findViewById(R.id.iv_tab_icon);
			mText=(TextView) view.findViewById(R.id.tv_tab_des);
		}
		public ViewHolder() {
			// Width is a third of the screen minus 4 dp from To.dip2px, and height is 0.216 of the
			// screen width; for example, a 1080 px wide screen gives a height of (int) 233.28 =
			// 233 px.
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(App.screenWidth / 3 - To.dip2px(context, 4), (int) (App.screenWidth * 0.216f));
			View item = view.findViewById(R.id.iv_item);
			item.setLayoutParams(llp);
			mImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
	}

}
