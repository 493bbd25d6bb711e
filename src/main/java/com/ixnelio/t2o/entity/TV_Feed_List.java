/*
 * Holds ten string fields: IDs, names, logos, a description and play start and end times, all
 * unparsed.
 */
package com.ixnelio.t2o.entity;

public class TV_Feed_List {

	public String TV_SHOW_ID;
	public String VIDEOCAST_ID;
	public String VID_NAME;
	public String PLAY_START_TIME;
	public String VID_LOGO;
	public String ABOUT;
	public String TV_LOGO;
	public String TV_NAME;
	public String TV_DES; // 栏目
	public String PLAY_END_TIME;
}
