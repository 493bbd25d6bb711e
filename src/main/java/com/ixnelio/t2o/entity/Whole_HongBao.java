/*
 * Holds one pop-up entry of the RED_ kind: its time point, link, link image and description, plus
 * the RED_ total, count and per-item maximum, all as strings.
 */
package com.ixnelio.t2o.entity;

public class Whole_HongBao {
public String POPLAYER_ID;//":"1",
public String POP_TYPE;//":"2",
public String LINK_DESCRIPTION;//":"红包的描述",
public String VID_NAME;//":"",
public String TIME_POINT;//:"2000ms",
public String LINK;//:"点击跳转的地址",
public String LINK_IMG;//:"",
public String RED_TOTAL_AMOUNT;//":"0.11",
public String CREATE_DATE;//":"2015-05-26 09:16:23.0",
public String RED_COUNT;//":"1",
public String RED_PER_AMOUNT_MAX;//":"0.00",
public String POP_OBJ_ID;//":"1"
}
