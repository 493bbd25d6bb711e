/*
 * Holds an item with a top record in tv, an untyped children list, string IDs and an integer list.
 * The nested classes give the shapes of the top record and of a child.
 */
package com.ixnelio.t2o.entity;

import java.util.ArrayList;

public class Home_Item1 {
	public TopPic tv;
	/**
	 * children is a raw ArrayList, so its elements are untyped and code that reads them must cast
	 * each one.
	 */
	public ArrayList children;
	public String HOME_ID;
	public String PARENT;// 父ID
	public String ACTIVITY_ID;
	public String RELATE_ID;
	public String TYPE;
	public ArrayList<Integer> index; // 判断类型

	public class TopPic {

		public String TV_SHOW_ID;
		public String START_TIME;
		public String VID_NAME;
		public String SUBJECT;

		public String LOGO;
		public String TOTAL_VALUE;
		public String SUPPORT_VALUE;
		public String OPPOSE_VALUE;
		public String TV_NAME;
		public String ACTIVITY_ID;
		public String ABOUT;
		public String TITLE;
		public String PUBLISH_IMG;

	}

	/**
	 * Child repeats the outer ID fields without children or index. Its Item has every TopPic field
	 * plus LIST_IMG. Item is an inner class of an inner class, so it needs a Child instance to
	 * exist.
	 */
	public class Child {

		public Item tv;
		public String HOME_ID;
		public String PARENT;
		public String ACTIVITY_ID;
		public String RELATE_ID;
		public String TYPE;

		public class Item {

			public String TV_SHOW_ID;
			public String START_TIME;
			public String VID_NAME;
			public String SUBJECT;

			public String LOGO;
			public String TOTAL_VALUE;
			public String SUPPORT_VALUE;
			public String OPPOSE_VALUE;
			public String TV_NAME;
			public String ACTIVITY_ID;
			public String ABOUT;
			public String TITLE;
			public String PUBLISH_IMG;
			public String LIST_IMG;

		}
	}
}
