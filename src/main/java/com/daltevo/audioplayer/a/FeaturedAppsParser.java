/*
 * Downloads an XML apps feed from a URL, turns each app element into an AppInfo and appends the
 * result to the static featured list on AudioFilesActivity. readApps does the download and the
 * pull parsing, and NewAppsParser uses it too. parseXmlData adds only after readApps has returned,
 * so a failed download or a malformed feed throws and leaves the list as it was.
 */
package com.daltevo.audioplayer.a;

import android.util.Xml;

import com.daltevo.audioplayer.activity.AudioFilesActivity;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class FeaturedAppsParser {

    public void parseXmlData(String url) throws Exception {
        AudioFilesActivity.featuredApps.addAll(readApps(url));
    }

    // <apps><app><name>..</name><image>..</image><url>..</url></app>...</apps>
    static ArrayList<AppInfo> readApps(String url) throws Exception {
        ArrayList<AppInfo> apps = new ArrayList<>();
        InputStream inputStream = new URL(url).openStream();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, null);
            // Stays null until the first app element, so name, image or url tags before it are
            // skipped. Later tags fill the most recent app, and a repeated tag overwrites the
            // earlier value.
            AppInfo appInfo = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if (tag.equals("app")) {
                    appInfo = new AppInfo();
                    apps.add(appInfo);
                } else if (appInfo != null && tag.equals("name")) {
                    appInfo.setAppName(parser.nextText());
                } else if (appInfo != null && tag.equals("image")) {
                    appInfo.setImgUrl(parser.nextText());
                } else if (appInfo != null && tag.equals("url")) {
                    appInfo.setAppUrl(parser.nextText());
                }
            }
        } finally {
            inputStream.close();
        }
        return apps;
    }
}
