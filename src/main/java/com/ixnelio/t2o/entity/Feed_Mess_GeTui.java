/*
 * Holds eleven string fields of a message record, with a toString that lists every field by name
 * and value.
 */
package com.ixnelio.t2o.entity;

public class Feed_Mess_GeTui {

	public String HS_MESSAGE_ID;
	public String MEMBER_ID;
	public String SUB_TYPE;
	public String LINK_ID;
	public String SUB_LINK_ID;
	public String CONTENT;
	public String CREATE_DATE;
	public String UPDATE_DATE;
	public String ACTIVITY_ID;
	public String TYPE;
	public String CID;

	/**
	 * A null field prints as the text null, because string concatenation converts it, and a field
	 * added to the class shows up here only if it is added to this string by hand.
	 */
	@Override
	public String toString() {
		return "Feed_Mess_GeTui [HS_MESSAGE_ID=" + HS_MESSAGE_ID + ", MEMBER_ID="
				+ MEMBER_ID + ", SUB_TYPE=" + SUB_TYPE + ", LINK_ID="
				+ LINK_ID + ", SUB_LINK_ID=" + SUB_LINK_ID + ", CONTENT="
				+ CONTENT + ", CREATE_DATE=" + CREATE_DATE + ", UPDATE_DATE="
				+ UPDATE_DATE + ", ACTIVITY_ID=" + ACTIVITY_ID + ", TYPE="
				+ TYPE + ", CID=" + CID + "]";
	}

}
