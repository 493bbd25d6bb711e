/*
 * Reads and writes a list of Version entries as XML. serialize writes a versions root with one
 * version element per entry, carrying id as an attribute and version_code, path and lastfolder as
 * child elements. parse walks the same shape with a pull parser: it creates a Version at each
 * version start tag, fills fields from the text that follows each child tag, and appends the
 * Version to the list at the version end tag.
 */
package com.ixnelio.t2o.utils;

import android.util.Xml;

import com.ixnelio.t2o.entity.Version;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class MPullParser {
	public List<Version> parse(InputStream is) throws Exception {
		List<Version> versions = null;
		Version version = null;
		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		// 设置输入流 并指明编码方式

		parser.setInput(is, "UTF-8");

		int eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				// The parser's first event is START_DOCUMENT, so the list always exists; input
				// with no version elements yields an empty list.
				versions = new ArrayList<Version>();

				break;
			case XmlPullParser.START_TAG:
				if (parser.getName().equals("version")) {
					version = new Version();    
					// serialize writes id as an attribute; an id child element below still wins.
					if (parser.getAttributeValue(null, "id") != null)
						version.id = parser.getAttributeValue(null, "id");
					
				} else if (parser.getName().equals("id")) {
					// Steps onto the child's TEXT event, and the loop's next() then moves past it.
					// For an empty element such as <path/> this lands on END_TAG, where getText
					// returns null.
					eventType = parser.next();
					version.id = parser.getText();
				} else if (parser.getName().equals("version_code")) {
					eventType = parser.next();
					version.version = parser.getText();
				} else if (parser.getName().equals("path")) {
					eventType = parser.next();
					version.path =parser.getText();
				} else if (parser.getName().equals("lastfolder")) {
					eventType = parser.next();
					version.lastfolder =parser.getText();
				}
				break;
			case XmlPullParser.END_TAG:
				if (parser.getName().equals("version")) {
					// A Version joins the list only when its closing tag is reached.
					versions.add(version);
					version = null;
				}
				break;
			default:
				break;
			}
			eventType = parser.next();
		}
		return versions;
	}

	/**
	 * Writes id as an attribute, which parse reads back.
	 */
	public void serialize(List<Version> versions, File file) throws Exception {
		XmlSerializer serializer = Xml.newSerializer();
		FileOutputStream fos=new FileOutputStream(file);
		// 设置文件输出流和编码
		serializer.setOutput(fos, "UTF-8");

		serializer.startDocument("UTF-8", true);
		serializer.startTag("", "versions");
		for (Version version : versions) {
			serializer.startTag("", "version");
			serializer.attribute("", "id", version.id);	
			serializer.startTag("", "version_code");
			serializer.text(version.version);
			serializer.endTag("", "version_code");
			serializer.startTag("", "path");
			serializer.text(version.path);
			serializer.endTag("", "path");
			serializer.startTag("", "lastfolder");
			serializer.text(version.lastfolder);
			serializer.endTag("", "lastfolder");
			serializer.endTag("", "version");
		}
		serializer.endTag("", "versions");
		// endDocument closes any open tags and flushes the output before fos is closed.
		serializer.endDocument();
		fos.close();
	}
}
