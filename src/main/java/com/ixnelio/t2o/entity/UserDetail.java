/*
 * Holds one member's profile as 26 String fields, numbers and timestamps included, so callers
 * parse values such as BALANCE or LAST_LOGIN themselves. The trailing comments show sample values.
 */
package com.ixnelio.t2o.entity;

public class UserDetail {

	public String BIRTHDAY;
	public String BALANCE;
	/**
	 * This is a separate field from STATUS below, because Java field names are case-sensitive, so
	 * each one can hold its own value.
	 */
	public String status;
public String BANK_CARD;
public String UPDATE_DATE;//":"2015-05-23 14:28:27.0",
public String IDENTITY;
public String LEVEL;//":"1",
public String REMARK;//":"备注备注备注",
public String STATUS;//":"审核中",
public String MAIL;//":"TEST_MAIL",
public String CORE;//":"99",
public String MEMBER_ID;
public String NICKNAME;
public String LAST_LOGIN;//":"2015-05-22 12:02:26.0",
public String FROZEN_AMOUNT;//":"0",
public String MOBILE;
public String SIGNATURE;//":"个性签名个性签名个性签名",
public String SEX;//":"1",
public String CREATE_DATE;//":"2015-05-21 17:29:34.0",
public String PHOTO;//":"",
public String GOLD_NUM;//":"0",
public String WX_ID;//":"TEST_WX_ID",
public String WB_ID;//":"TEST_WB_ID",
public String ZFB_ID;//":"TEST_ZFB_ID",
public String ADDRESS;//":"TEST_ADDRESS",
public String QQ_ID;//":"TEST_QQ_ID"

	@Override
	public String toString() {
		// Prints all 26 fields in declaration order; a field that was never set prints as "null".
		return "UserDetail [BIRTHDAY=" + BIRTHDAY + ", BALANCE=" + BALANCE
				+ ", status=" + status + ", BANK_CARD=" + BANK_CARD
				+ ", UPDATE_DATE=" + UPDATE_DATE + ", IDENTITY=" + IDENTITY
				+ ", LEVEL=" + LEVEL + ", REMARK=" + REMARK + ", STATUS="
				+ STATUS + ", MAIL=" + MAIL + ", CORE=" + CORE
				+ ", MEMBER_ID=" + MEMBER_ID + ", NICKNAME=" + NICKNAME
				+ ", LAST_LOGIN=" + LAST_LOGIN + ", FROZEN_AMOUNT="
				+ FROZEN_AMOUNT + ", MOBILE=" + MOBILE + ", SIGNATURE="
				+ SIGNATURE + ", SEX=" + SEX + ", CREATE_DATE=" + CREATE_DATE
				+ ", PHOTO=" + PHOTO + ", GOLD_NUM=" + GOLD_NUM + ", WX_ID="
				+ WX_ID + ", WB_ID=" + WB_ID + ", ZFB_ID=" + ZFB_ID
				+ ", ADDRESS=" + ADDRESS + ", QQ_ID=" + QQ_ID + "]";
	}
	

}
