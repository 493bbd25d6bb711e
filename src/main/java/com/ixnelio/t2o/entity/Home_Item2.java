/*
 * Holds an item with a top record in tv, an untyped children list, string IDs keyed by SIMILAR_ID
 * and an integer list. The nested classes give the shapes of the top record and of a child.
 */
package com.ixnelio.t2o.entity;

import java.util.ArrayList;

public class Home_Item2 {
	public TopPic tv;
	public ArrayList children;
	public String HOME_ID;
	public String PARENT;// 父ID
	public String SIMILAR_ID;
	public String RELATE_ID;
	public String TYPE;
	public ArrayList<Integer> index; // 判断类型

	public class TopPic {

		public String TV_SHOW_ID;
		public String VID_NAME;
		public String SUBJECT;
		public String LOGO;
		public String TV_NAME;
		public String SIMILAR_ID;
		public String ABOUT;
		public String TITLE;
		public String PUBLISH_IMG;
		public String LIST_IMG;

	}

	/**
	 * Child repeats the outer ID fields without children or index. Its Item has the same fields as
	 * TopPic in a different order.
	 */
	public class Child {

		public Item tv;
		public String HOME_ID;
		public String PARENT;
		public String SIMILAR_ID;
		public String RELATE_ID;
		public String TYPE;

		public class Item {

			public String TV_SHOW_ID;
			public String VID_NAME;
			public String SUBJECT;
			public String LIST_IMG;
			public String LOGO;
			public String TV_NAME;
			public String SIMILAR_ID;
			public String ABOUT;
			public String TITLE;
			public String PUBLISH_IMG;
		}
	}
}
