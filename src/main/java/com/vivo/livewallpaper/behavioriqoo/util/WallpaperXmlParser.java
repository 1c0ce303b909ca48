/*
 * Reads a description.xml into a ParsedItem by remembering the most recent start tag and giving
 * each non-blank text node to the field that tag names. Tags are matched by local name at any
 * depth, and a repeated tag overwrites the earlier value. Numeric fields accept only digit
 * strings, so a value with spaces around it or a sign is ignored and the field stays 0. Any I/O or
 * parse error returns null, not a partly filled item.
 */
package com.vivo.livewallpaper.behavioriqoo.util;

import android.text.TextUtils;

import com.vivo.livewallpaper.behavior.util.BehaviorLog;

import java.io.FileInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class WallpaperXmlParser {
    public static ParsedItem parseDescription(String filePath) {
        // res is filled during parsing but handed out only through parsedItem at the end, so an
        // exception leaves the result null.
        ParsedItem res = new ParsedItem();
        ParsedItem parsedItem = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(filePath);
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser panelParser = factory.newPullParser();
            panelParser.setInput(fileInputStream, "UTF-8");
            int panelEventType = panelParser.getEventType();
            boolean isDone = false;
            String startTagName = "";
            // Walks parser events until END_DOCUMENT; next() is not called once that event is
            // seen.
            while (!isDone) {
                switch (panelEventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        startTagName = panelParser.getName();
                        break;
                    case XmlPullParser.TEXT:
                        String value = panelParser.getText();
                        // Whitespace-only text between tags is ignored. startTagName is not
                        // cleared at END_TAG, so non-blank text after a closing tag still counts
                        // toward the last opened tag.
                        if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(value.trim())) {
                            if (TextUtils.equals(startTagName, "innerid")) {
                                if (TextUtils.isDigitsOnly(value)) {
                                    // isDigitsOnly passes digit strings of any length. One beyond
                                    // int range makes parseInt throw, which turns the whole result
                                    // into null.
                                    res.innerId = Integer.parseInt(value);
                                }
                            } else if (TextUtils.equals(startTagName, "behaviortype")) {
                                if (TextUtils.isDigitsOnly(value)) {
                                    res.behaviorType = Integer.parseInt(value);
                                }
                            } else if (TextUtils.equals(startTagName, "behaviorversion")) {
                                if (TextUtils.isDigitsOnly(value)) {
                                    res.behaviorVersion = Integer.parseInt(value);
                                }
                            } else if (TextUtils.equals(startTagName, "uid")) {
                                if (TextUtils.isDigitsOnly(value)) {
                                    res.uid = Integer.parseInt(value);
                                }
                            } else if (TextUtils.equals(startTagName, "name") || TextUtils.equals(startTagName, "title")) {
                                res.name = value;
                            } else if (TextUtils.equals(startTagName, "edition")) {
                                if (TextUtils.isDigitsOnly(value)) {
                                    res.edition = Integer.parseInt(value);
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        isDone = true;
                        break;
                }
                if (!isDone) {
                    panelEventType = panelParser.next();
                }
            }
            parsedItem = res;
        } catch (Exception e) {
            e.printStackTrace();
            BehaviorLog.debug("WallpaperXmlParseUtils", "parse ex:" + e.getMessage());
        } finally {
            // Runs on success and on failure; a null stream from a failed open is accepted.
            IoUtils.closeQuietly(fileInputStream);
        }

        return parsedItem;
    }

    /**
     * Holder with package-private fields; a tag that is not found leaves its field 0 or null.
     */
    public static final class ParsedItem {
        int innerId;
        int behaviorType;
        int behaviorVersion;
        int edition;
        int uid;
        String name;
    }
}
