/*
 * Holds nine string fields: IDs, names, logos, a description and start and end times.
 */
package com.ixnelio.t2o.entity;

public class TV_Feed_Rec {
	public String TV_SHOW_ID;
	public String VIDEOCAST_ID;
	public String VID_NAME;
	public String LOGO;
	public String START_TIME;
	public String END_TIME;
	public String NAME;
	public String VID_LOGO;
	public String ABOUT;
}
