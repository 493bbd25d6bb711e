package com.ixnelio.t2o.entity;

/**
 * Plain holder with no behaviour. Every field is kept as a String, prices included.
 */
public class TongKuan_TimeBuy {
	
	public String SIMILAR_ID;// 同款ID
	public String SUBJECT;// 分类
	public String PUBLISH_IMG;// 原图地址
	public String LIST_IMG;// 缩略图地址
	public String NEW_PRICE;// 抢购价
	public String OLD_PRICE;// 吊牌价
	public String LINK_ADDRESS;//链接到的地址
	public String TITLE;// 标题
	public String SUPPORT;// 商家返现比例
}
