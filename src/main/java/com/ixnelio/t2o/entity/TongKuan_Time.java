/*
 * Holds a time string and a content string, both set by the only constructor.
 */
package com.ixnelio.t2o.entity;

/**
 * 日历
 * */
public class TongKuan_Time {

	public String DATATIME; // 时间
	public String CONTENT; // 主题

	/**
	 * The arguments come in the order time, then content, the reverse of the assignment lines.
	 */
	public TongKuan_Time(String dATATIME, String cONTENT) {
		super();
		CONTENT = cONTENT;
		DATATIME = dATATIME;
	}

}
