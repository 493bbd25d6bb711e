/*
 * Holds version, file ID and path strings, with a toString that prints all three.
 */
package com.ixnelio.t2o.entity;

public class Feed_H5Zip {
    public String VERSION;
    public String HS_FILES_ID;
    public String PATH;

    @Override
	public String toString() {
		return "Feed_H5Zip [VERSION=" + VERSION + ", HS_FILES_ID="
				+ HS_FILES_ID + ", PATH=" + PATH + "]";
	}

}
