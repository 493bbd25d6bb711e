/*
 * Holds one article pop-up: the article id, title, image and address, plus the shared pop-up
 * fields. ARTICLE_ABOUT is declared as a String, even though its sample value is the bare number
 * 0.
 */
package com.ixnelio.t2o.entity;

public class Whole_ZiXun {
	public String POPLAYER_ID;//:"1",
	public String POP_TYPE;//:"1",
	public String VID_NAME;//:"",
	public String TIME_POINT;//:2000,
	public String ARTICLE_ID;//:"1",
	public String LINK;//:"点击跳转的地址",
	public String CREATE_DATE;//:"2015-05-15 00:00:00.0",
	public String ARTICLE_LINK_ADDRESS;//:"http://www.qq.com",
	/**
	 * A String, even though the sample value shown beside it is the bare number 0.
	 */
	public String ARTICLE_ABOUT;//:0,
	public String ARTICLE_PUBLISH_IMG;//:"35a5b0c5-fbfe-4d79-bf96-0382ef7dad63.jpg",
	public String LINK_DESCRIPTION;//:"主推",
	public String POP_OBJ_ID;//:"1",
	public String LINK_IMG;//:"7f42ef6d-6720-42a1-a808-1eb24d15c7e2.jpg",
	public String ARTICLE_TITLE;//:"我是标题"
}
