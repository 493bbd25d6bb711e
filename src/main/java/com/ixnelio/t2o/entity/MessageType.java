package com.ixnelio.t2o.entity;

public class MessageType {
	/**
	 * Codes are Strings, so compare them with equals. Index 0 holds "1".
	 */
	public static String[] type = new String[] {
			"1", // 投票消息
			"2",// 测量消息
			"3",// 系统消息
			"4",// 推送消息
	};

}
