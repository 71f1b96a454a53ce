/*
 * Appends a feed's apps to the static new-apps list through FeaturedAppsParser.readApps.
 */
package com.daltevo.audioplayer.a;

import com.daltevo.audioplayer.activity.AudioFilesActivity;

public class NewAppsParser {

    public void parseXmlData(String url) throws Exception {
        AudioFilesActivity.newApps.addAll(FeaturedAppsParser.readApps(url));
    }
}
