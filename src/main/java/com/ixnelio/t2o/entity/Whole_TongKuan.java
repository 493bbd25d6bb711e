/*
 * Holds one similar-item pop-up: the title, image, link address and prices, the promotion start
 * and end dates, the time fields, and the shared POPLAYER_ID, POP_TYPE and POP_OBJ_ID fields.
 * Every value is a String, so callers must parse numeric-looking fields such as SIMILAR_START_TIME
 * or PRICE.
 */
package com.ixnelio.t2o.entity;

public class Whole_TongKuan {
	public String PROMOTE_END_DATE;// "2015-06-25",
	public String SIMILAR_ABOUT;
	public String SIMILAR_ID;// "1",
	public String VID_NAME;// "",
	public String TIME_POINT;// 2000ms,
	public String SIMILAR_LINK_ADDRESS;// "地址",
	public String NEW_PRICE;// "",
	public String OLD_PRICE;// "",
	public String POP_TYPE;// "3",
	public String LINK;// "",
	public String SIMILAR_START_TIME;// 2000,
	public String POPLAYER_ID;// "1",
	public String CREATE_DATE;// "2015-05-28 09:35:02.0",
	public String SIMILAR_TITLE;// "title",
	public String POP_OBJ_ID;// "1",// 串款弹出ID
	public String SIMILAR_PUBLISH_IMG;// "time_watch",
	public String END_TIME;// "",
	public String LINK_DESCRIPTION;// "服饰",
	public String PROMOTE_START_DATE;// "2015-05-26",
	public String LINK_IMG;// "fffa2e46-5608-49f6-8d2a-fa373b56e74b.jpg"
	public String PRICE;//":"0.01
}
