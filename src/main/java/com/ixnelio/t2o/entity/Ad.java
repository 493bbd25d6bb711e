/*
 * Holds six string fields of an advertisement record, with no behaviour.
 */
package com.ixnelio.t2o.entity;

public class Ad {
	public String ad_program_id;
	public String advertisement_id;
	public String common;
	public String create_date;
	public String urlpath;
	public String version;
}
