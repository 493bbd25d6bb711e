package com.ixnelio.t2o.entity;

import java.util.ArrayList;

/***
 * 获取收藏列表数据
 * 
 * */

public class Feed_Save {
	/**
	 * Each element's TYPE decides which of the ARTICLE_, SIMILAR_ or TV_SHOW_ fields apply.
	 */
	public ArrayList<Collect> collectList;
	public String result;

	/**
	 * Non-static inner class, so it needs an enclosing Feed_Save instance.
	 */
	public class Collect {
		public String COLLECT_ID; // 收藏id
		public String TYPE; // 类型 （1. 活动 2.展厅 3.资讯 4.视频 5.节目 6.创意 7.话题）
		public String RELEVANT_ID; // 关联id 创意标题
		public String ARTICLE_LIST_IMG; // 文章红色配图
		public String SIMILAR_LIST_IMG; // 创意数量
		public String TV_SHOW_NAME; // 收藏节目名称
		public String ARTICLE_TITLE; // 文件标题
		public String SIMILAR_TITLE; // 创意标题
		public String CREATE_DATE; // 创建时间
		public String SIMILAR_ID; // 创意id
		public String ARTICLE_ID; // 资讯id
		public String TV_SHOW_ID; // 节目id
		public String TV_SHOW_ABOUT; // 收藏节目摘要
		public String TV_SHOW_LIST_IMG; // 收藏节目配图
		public String MEMBER_ID;
		public String ARTICLE_ABOUT; // 文件摘要
		public String SIMILAR_ABOUT; // 创意摘要
	}
}
