package com.ixnelio.t2o.entity;

public class DetectActivity {
	/**
	 * Every field is a String, including times and IDs.
	 */
	public static class HaveActivity {
		public String TYPE;// 1[会员参与活动ID
		public String ACTIVITY_ID;// 活动详情ID
		public String BTN_NAME;// 按钮名称
		public String ACTIVITY_BTN_ID;
		public String PUBLISH_PIC;// 发布图
		public String SUP_PIC;// 默认未参与图
		public String URI;// 活动地址
		public String ORDERS;
		public String START_TIME;// 活动开始时间
		public String END_TIME;
		public String VID_NAME;// 视频名称
		public String VIDEOCAST_ID;// 视频详情ID
		public String TV_SHOW_ID;// 节目ID
		public String TV_START_TIME;
		public String VID_LOGO;
		public String TV_NAME;// 电视台
		public String TV_DES;
		public String TITLE;// 活动主题
		public String DESCRIBES;// 话题描述
		public String ABSTRACT;// 话题描述
		/**
		 * Distinct from TYPE above because Java field names are case-sensitive.
		 */
		public String type;// TYPE
	}
}
