/*
 * Exercises the parts of the activity that depend on the network: the banner, the menu links, the
 * app feeds and the exit dialog. A local HttpServer serves feed XML by request path, and the JVM's
 * HTTP proxy settings route every plain-http request to it whatever host the address names; paths
 * with no feed get a 404. AsyncTask work runs inline, so feed loading finishes inside Host.start.
 * Connectivity counts as online unless a test clears the active network through the
 * ConnectivityManager shadow.
 */
package com.daltevo.audioplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltevo.audioplayer.R;
import com.daltevo.audioplayer.a.FeaturedAppsParser;
import com.daltevo.audioplayer.b.PlayerUtils;
import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OnlineTest {

    /** Feeds by path; the activity's feed host reaches this server through the http.proxy* settings. */
    private final Map<String, String> feeds = new HashMap<>();
    /**
     * Started on a free port in setUp and stopped in tearDown.
     */
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        // Port 0 lets the system pick a free port; setUp reads the number back for the proxy
        // setting.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Matches on the path only. Through a proxy the request line carries the full URL, and
            // getPath drops the scheme and the host.
            byte[] body = feeds.getOrDefault(exchange.getRequestURI().getPath(), "").getBytes(StandardCharsets.UTF_8);
            // A path with no feed gets 404 and no body (length -1), which makes URL.openStream
            // throw.
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Must be set before Host.start triggers the feed downloads; tearDown clears it so other
        // test classes connect directly.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        // AsyncTask work now runs on the calling thread, so downloads and parsing finish during
        // Host.start.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    @Test
    public void offlineMenuLinksToastNoBannerAndBackFinishes() {
        ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes NetworkChecker report offline.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        AudioFilesActivity activity = Host.start(true).get();
        // Offline, the banner area stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.banner_lay).getVisibility());
        shadowOf(activity).clickMenuItem(R.id.moreapps);
        // Each menu item only shows a toast when offline.
        assertEquals("internet connection failed", ShadowToast.getTextOfLatestToast());
        // Cleared so that the next assertion sees only the toast from the second item.
        ShadowToast.reset();
        shadowOf(activity).clickMenuItem(R.id.likes);
        assertEquals("internet connection failed", ShadowToast.getTextOfLatestToast());
        // Neither item started an activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // Offline, back finishes at once, and no apps dialog is created.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void onlineMenuOpensTheMarketAndTheBannerShows() {
        // Connectivity is left at the default, which is online.
        AudioFilesActivity activity = Host.start(true).get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner_lay).getVisibility());
        // The banner container's first child is an AdView.
        assertTrue(((ViewGroup) activity.findViewById(R.id.banner)).getChildAt(0) instanceof AdView);
        // Online, each menu item starts a view intent for its link.
        shadowOf(activity).clickMenuItem(R.id.moreapps);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("market://search?q=pub:Example+Studio"), intent.getData());
        shadowOf(activity).clickMenuItem(R.id.likes);
        assertEquals(Uri.parse("market://details?id=com.daltevo.audioplayer"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void appsFeedsFillFeaturedAndNewApps() {
        // Both feeds are served: four featured apps and eight new apps.
        feeds.put("/pf2.xml", feed(4));
        feeds.put("/newapps.xml", feed(8));
        Host.start(true);
        // allApps gets the four featured entries in feed order, so index 3 carries the name, image
        // and link that feed() builds for i = 3.
        assertEquals(4, AudioFilesActivity.allApps.size());
        assertEquals("App 3", AudioFilesActivity.allApps.get(3).getAppName());
        assertEquals("http://127.0.0.1/3.png", AudioFilesActivity.allApps.get(3).getImgUrl());
        assertEquals("market://details?id=app3", AudioFilesActivity.allApps.get(3).getAppUrl());
        // newAppsList receives all eight entries from the new-apps feed.
        assertEquals(8, PlayerUtils.newAppsList.size());
    }

    @Test
    public void unreadableOrBrokenFeedsAddNoApp() {
        // The app element is never closed, so the parser throws at the closing apps tag and
        // readApps returns nothing.
        feeds.put("/pf2.xml", "<apps><app><name>App 0</name></apps>");
        feeds.put("/newapps.xml", feed(8));
        Host.start(true);
        // The test expects the failed featured feed to leave the new-apps list empty as well, even
        // though that feed is well formed.
        assertEquals(0, AudioFilesActivity.allApps.size());
        assertEquals(0, AudioFilesActivity.newApps.size());
        // The proxy sends this host to the local server, which has no feed at that path and
        // answers 404. openStream throws before addAll runs.
        assertThrows(Exception.class, () -> new FeaturedAppsParser().parseXmlData("http://feeds.example/missing.xml"));
        assertEquals(0, AudioFilesActivity.featuredApps.size());
    }

    @Test
    public void backOnlineShowsFourAppsThatOpenTheirPages() {
        // Only the featured feed is served; its four apps fill the four slots of the dialog.
        feeds.put("/pf2.xml", feed(4));
        AudioFilesActivity activity = Host.start(true).get();
        // Online, back shows the apps dialog instead of finishing.
        activity.onBackPressed();
        Host.idle(20);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("App 0", ((TextView) dialog.findViewById(R.id.firstText)).getText());
        assertEquals("App 3", ((TextView) dialog.findViewById(R.id.fourthText)).getText());
        ImageView secondImage = dialog.findViewById(R.id.secondImage);
        // No image is served at those paths, and the test expects the ic_stub placeholder to stay
        // in place.
        assertEquals(R.drawable.ic_stub, shadowOf(secondImage.getDrawable()).getCreatedFromResId());
        // The second slot holds App 1, so its click opens that app's link.
        secondImage.performClick();
        assertEquals(Uri.parse("market://details?id=app1"), shadowOf(activity).getNextStartedActivity().getData());
        // Cancel only closes the dialog; the activity keeps running.
        dialog.findViewById(R.id.cancelImage).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // A second back press opens a new dialog, whose exit button finishes the activity.
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exitImage).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds a well-formed feed of count apps. App i is named App i, has an image at /i.png on the
     * local address and a link ending in app i. For example, count 2 gives App 0 and App 1, and
     * count 0 gives an empty apps element.
     */
    private static String feed(int count) {
        StringBuilder xml = new StringBuilder("<apps>");
        for (int i = 0; i < count; i++) {
            xml.append("<app><name>App ").append(i).append("</name><image>http://127.0.0.1/").append(i)
                    .append(".png</image><url>market://details?id=app").append(i).append("</url></app>");
        }
        return xml.append("</apps>").toString();
    }
}
