// Stand-in for the Pgyer SDK's published-build description.
package com.pgyersdk.javabean;

public class AppBean {
	private final String releaseNote;
	private final String downloadURL;

	public AppBean(String releaseNote, String downloadURL) {
		this.releaseNote = releaseNote;
		this.downloadURL = downloadURL;
	}

	public String getReleaseNote() {
		return releaseNote;
	}

	public String getDownloadURL() {
		return downloadURL;
	}
}
