/*
 * Holds a version record whose id defaults to "1"; toString leaves out lastfolder.
 */
package com.ixnelio.t2o.entity;

public class Version {
	public String id = "1";
	public String path;
	public String version;
	public String lastfolder;

	@Override
	public String toString() {
		return "Version [id=" + id + ", path=" + path + ", version=" + version
				+ "]";
	}

}
