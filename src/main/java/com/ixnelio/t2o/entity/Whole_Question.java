/*
 * Holds one questionnaire pop-up: the question text and image, the time point and end time, the
 * link fields, and a list of Answer rows that point back through QUESTION_ID.
 */
package com.ixnelio.t2o.entity;

import java.util.List;

public class Whole_Question {
	public List<Answer> answer;// [],
	public String QUESTIONNAIRE_ID;// "12312",
	public String TIME_POINT;// 2000ms,
	public String QUESTION_IMG_PATH;// "",
	public String END_TIME;// "2015-05-23 17:52:45.0",
	public String QUESTION;// "题目内容",
	public String CREATE_DATE;// "2015-05-23 17:52:51.0",
	public String POP_OBJ_ID;// "1",
	public String VID_NAME;// "",
	public String POPLAYER_ID;// "1",
	public String LINK_DESCRIPTION;// "问卷的描述",
	public String POP_TYPE;// "1",
	public String LINK;// "点击跳转的地址",
	public String LINK_IMG;// ""

	/**
	 * This is a non-static inner class, so code that builds one with new needs an enclosing
	 * Whole_Question.
	 */
	public class Answer {
		public String ANSWER_ID;// "1",
		public String ANSWER;// "回答内容",
		public String QUESTION_ID;// "1"
	}
}
