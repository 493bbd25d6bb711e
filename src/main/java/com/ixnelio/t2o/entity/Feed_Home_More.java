/*
 * Plain data holder of string fields for one feed list item: image, title, type, id, update date,
 * description.
 */
package com.ixnelio.t2o.entity;

public class Feed_Home_More {
	public String LIST_IMG;
	/**
	 * 标题
	 */
	public String TITLE;
	/**
	 * 类型的编号
	 */
	public String TYPE;
	public String ID;
	/**
	 * 更新时间
	 */
	public String UPDATE_DATE;
	/**
	 * 描述
	 */
	public String ABOUT;
}
