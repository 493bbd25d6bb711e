package com.ixnelio.t2o.entity;

import java.util.ArrayList;

/**
 * 消息feed
 * */
public class Feed_Mess {
	/**
	 * totalPage and totalResult are Strings and must be parsed before any arithmetic.
	 */
	public ArrayList<Mess> list;
	public String totalPage;
	public String totalResult;
	public String MEMBER_ID;

	/**
	 * Non-static inner class, so it is tied to an enclosing Feed_Mess.
	 */
	public class Mess {
		/** 消息id */
		public String HS_MESSAGE_ID;
		/** 会员id */
		public String MEMBER_ID;
		/**
		 * 消息类型 1：投票 2：测量 3：消息（评论回复或者系统消息）4 ：推送消息（跳转连接入18）-------必要
		 */
		public String TYPE;
		/**
		 * 关联id -------必要
		 */
		public String LINK_ID;
		/** 子关联id */
		public String SUB_LINK_ID;
		/** 关联地址 */
		public String LINK_PATH;
		/**
		 * 内容-------必要
		 */
		public String CONTENT;
		/**
		 * 是否已读 0：未读 1：已读
		 */
		public String IS_READ;
		/** 创建时间 */
		public String CREATE_DATE;

		/**
		 * 推送 根据推送表
		 * NEW_SHOP("101", "新店推荐"), DING_SHOP("102", "套餐"), DISCOUNT_SHOP("103",
		 * "站内活动"), MSG_SHOP("104", "系统消息"), OUT_LINK_SHOP("105", "外联"), OUT_APP(
		 * "106", "跳转APP"), EVA_SHOP("107", "评论回复"), PAY_PUSH("108", "支付"),
		 * COUPON("109", "购物券过期推送");
		 * */

		public String SUB_TYPE; // 101.
	}
}
