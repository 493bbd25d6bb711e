package com.ixnelio.t2o.entity;

import java.util.ArrayList;

/**
 * 签到返回feed
 * */
public class Feed_received {
	public String MEMBER_ID; // 会员id
	/**
	 * The counts are Strings, so they must be parsed before use.
	 */
	public String totalResult;
	public String totalPage;
	public ArrayList<Received> list;

	/**
	 * The trailing numbers in the field notes match TYPE codes, such as 3.1 for articles. They
	 * show which fields apply to each type.
	 */
	public class Received {
		public String CREATE_DATE;
		public String RELATED_ID;
		public String MEMBER_ID;
		public String RECEIVED_RECORDS_ID;
		public String AD_TITLE; // 广告标题 1
		public String ACTIVITY_TITLE; // 活动标题 2
		public String ARTICLE_TITLE; // 文章标题 3.1
		public String SIMILAR_TITLE; // 通栏标题 3.2
		public String QUESTION; // 问卷题目 3.3
		public String LINK_DESCRIPTION; // 连接描述 3.6
		public String ANSWER_ID; // 答案 3.3
		public String QUESTIONNAIRE_ID; // 问卷id
		public String LINK_IMG; // 连接图片 3.6
		public String LINK; // 链接
		public String RED_COUNT; // 红包个数
		public String SIMILAR_LIST_IMG; // 通栏配图
		public String ARTICLE_LIST_IMG; // 文章配图
		public String ARTICLE_LINK_ADDRESS; // 资讯地址
		public String ACTIVITY_LIST_IMG; // 活动地址
		public String SIMILAR_LINK_ADDRESS; // 通栏链接
		public String ABOUT; // 广告摘要 1
		public String ACTIVITY_ABOUT; // 活动摘要 2
		public String ARTICLE_ABOUT; // 文章摘要 3.1
		public String SIMILAR_ABOUT; // 通栏摘要 3.2
		public String TYPE; // 1.广告 2.活动 3.资讯 4.视频
		public String QUESTION_IMG_PATH; // 问卷配图
		public String URL; // 答案 3.3 活动
	}
}
