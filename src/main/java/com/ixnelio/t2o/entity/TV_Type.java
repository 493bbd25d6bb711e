/*
 * Holds a type ID and its name as two strings.
 */
package com.ixnelio.t2o.entity;

public class TV_Type {

	public String TVSHOW_TYPE_ID;
	public String TYPENAME;
}
