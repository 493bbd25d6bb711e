/*
 * Holds an attention list result: an untyped list, a list of integers and a result string, plus
 * two nested record shapes whose fields are all strings.
 */
package com.ixnelio.t2o.entity;

import java.util.ArrayList;

public class Feed_Attention {
	/**
	 * "type":1, "relevantId":10,//收藏ID "parent":"10",//关联ID
	 * "tvShowLogo":"节目logo", "tvShowId":节目id, "attentionId":"" 关注id等等
	 */
	public ArrayList attentionList;
	public ArrayList<Integer> index; // 判断类型
	public String result;

	/**
	 * JieMu and HuoDong are inner, non-static classes, so creating one needs an enclosing
	 * Feed_Attention instance.
	 */
	public class JieMu {
		public String TYPE;
		public String RELEVANT_ID;
		public String PARENT;
		public String TV_SHOW_LOGO;
		public String TV_SHOW_ID;
		public String ATTENTION_ID;
		public String CREATE_DATE;
		public String MEMBER_ID;
		public String TV_SHOW_ABOUT;
		public String TV_SHOW_NAME;
		public String TV_SHOW_LABEL;
		public String TV_SHOW_TITLE;
	}

	public class HuoDong {
		public String TYPE;
		public String RELEVANT_ID;
		public String PARENT; // 评论数量
		public String ATTENTION_ID;
		public String MEMBER_ID;
		public String SUBJECT; // 摘要
		public String ACTIVITY_TITLE;
		public String CREATE_DATE;
		public String ACTIVITY_ID;
		public String ABSTRACT;
		public String ACTIVITY_PUBLISH_IMG; // 活动配图
	}
}
