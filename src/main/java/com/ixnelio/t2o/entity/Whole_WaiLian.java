/*
 * Holds only the pop-up fields: the id, type, time point, link, link image, description, creation
 * date and the id of the object it points to.
 */
package com.ixnelio.t2o.entity;

public class Whole_WaiLian {
	public String POPLAYER_ID;//":"1",
	public String POP_TYPE;//":"12",
	public String LINK_DESCRIPTION;//":"描述描述描述描述",
	public String VID_NAME;//":"",
	public String TIME_POINT;//:2000,
	public String LINK;//:"点击跳转的地址",
	public String LINK_IMG;//":"666a6750-81f1-477d-a6b0-5fc4b407b8df.png",
	public String CREATE_DATE;//":"2015-06-02 09:48:12.0",
	public String POP_OBJ_ID;//":"1"
}
