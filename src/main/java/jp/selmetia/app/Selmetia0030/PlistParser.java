/*
 * Parses an XML property list with a pull parser, recursing once for each nested dict or array.
 * parse places the parser on the first value inside the plist root and closes the stream on every
 * path.
 */
package jp.selmetia.app.Selmetia0030;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads an XML property list: dict gives HashMap<String, Object>, array gives ArrayList<Object>,
 * and every other value its text as a String.
 */
public class PlistParser {
	public Object parse(InputStream in) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, null, "plist");
			parser.nextTag();
			return parseValue(parser);
		} catch (XmlPullParserException | IOException e) {
			throw new IllegalArgumentException(e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
	private Object parseValue(XmlPullParser parser) throws XmlPullParserException, IOException {
		if (parser.getName().equals("dict")) {
			HashMap<String, Object> dict = new HashMap<String, Object>();
			// Each entry is a key element then its value: nextText reads the key and ends on its
			// end tag, and nextTag moves to the value. The loop stops at the dict's end tag.
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				String key = parser.nextText();
				parser.nextTag();
				dict.put(key, parseValue(parser));
			}
			return dict;
		} else if (parser.getName().equals("array")) {
			ArrayList<Object> array = new ArrayList<Object>();
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				array.add(parseValue(parser));
			}
			return array;
		}
		// Any other element is read as text, an empty one as "", leaving the parser on its end tag
		// for the caller's next nextTag.
		return parser.nextText();
	}
}
