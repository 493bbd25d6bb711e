package com.ixnelio.t2o.entity;

public class TYPE {

	// 1. 广告 2.活动 3.资讯 4.视频 3.1文章 3.2 通栏 3.3文卷 3.4 红包 3.5抽奖 3.6 外联
	public static String guanggao = "1";
	public static String hudong = "2";
	public static String zixun = "3.1";
	public static String tongkuan = "3.2";
	public static String wenjuan = "3.3";
	public static String hongbao = "3.4";
	public static String choujiang = "3.5";
	public static String wailian = "3.6";
}
