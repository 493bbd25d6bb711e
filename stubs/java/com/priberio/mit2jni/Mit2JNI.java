// Stand-in for the audio-watermark vendor's native decoder (com.priberio.mit2jni.Mit2JNI): no licence is accepted, nothing is decoded.
package com.priberio.mit2jni;

public class Mit2JNI {

	public void setLicence(String key) {
	}

	// null: nothing decoded
	public String waveToData(short[] pcm, int sampleRate) {
		return null;
	}

	public String getHead() {
		return null;
	}

	public String getRtype() {
		return null;
	}
}
