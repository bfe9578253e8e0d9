/*
 * Checks the more apps dialog against a local HTTP server that counts requests, with one promo
 * package faked as installed and launchable. Setup points the labophotos.moreapps.url property at
 * the server and resets static fields of MoreAppAdapter's nested RemoteLoader by reflection. Each
 * test therefore fetches as a fresh process would. Tests open the dialog through its button and
 * read its list view.
 */
package com.syneno.labophotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilano.common.customview.MoreAppAdapter;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {
    /**
     * The package faked as installed. It belongs to the first promo row.
     */
    private static final String INSTALLED = "com.exampledev.pipcollage";

    /**
     * Counts hits on the server. The handler runs on the server's thread while the test thread
     * reads the count, hence the atomic type.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetAppState();
        // Port 0 lets the system pick a free port, which is read back below to build the address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            // Every path gets the same fixed body, with status 200 and its exact byte length.
            byte[] body = "00,11\n\nAA,BB\n\nCC,DD\n\nEE".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            // Closing the exchange ends the response.
            exchange.close();
        });
        server.start();
        // Set before the dialog is first opened.
        System.setProperty("labophotos.moreapps.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/apps");
        // The remote list is fetched once a process; each test starts as a new process would.
        Class<?> loader = Class.forName(MoreAppAdapter.class.getName() + "$RemoteLoader");
        // loadStarted is set back to false and the two string fields are overwritten. Null is
        // passed as the target because the fields are static.
        for (String name : new String[]{"loadStarted", "remoteConfig", "installedPackages"}) {
            Field field = loader.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("loadStarted") ? (Object) false : "");
        }

        ComponentName launcher = new ComponentName(INSTALLED, INSTALLED + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        // A launcher activity with a main and launcher filter makes the package look installed and
        // openable to the package manager.
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("labophotos.moreapps.url");
    }

    private ListView openMoreApps() {
        activity.findViewById(R.id.button_more_apps).performClick();
        // The dialog's custom view is the ListView built in onButtonMoreApps.
        return (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row with no recycled view, so each check sees a row bound from scratch.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void listShowsTheTenPromoAppsWithOpenOrInstall() {
        ListView list = openMoreApps();
        // All ten promo apps are listed.
        assertEquals(10, list.getAdapter().getCount());
        for (int i = 0; i < 10; i++) {
            View row = row(list, i);
            assertNotNull(((ImageView) row.findViewById(R.id.item_image_view)).getDrawable());
            // Only the first row's package is installed, so it shows open and every other row
            // shows install. The hidden button is INVISIBLE, so it keeps its space.
            boolean installed = i == 0;
            assertEquals(installed ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.item_open_button).getVisibility());
            assertEquals(installed ? View.INVISIBLE : View.VISIBLE, row.findViewById(R.id.item_install_button).getVisibility());
        }
        View second = row(list, 1);
        assertEquals("Photo Collage Editor", ((TextView) second.findViewById(R.id.item_title)).getText().toString());
        assertEquals("#1 Collage Maker in the world", ((TextView) second.findViewById(R.id.item_content)).getText().toString());
    }

    @Test
    public void installOpensTheStorePageAndOpenLaunchesTheApp() {
        ListView list = openMoreApps();
        row(list, 1).findViewById(R.id.item_install_button).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Install opens the store page for that row's package with a view intent.
        assertEquals("https://play.google.com/store/apps/details?id=com.studio.photocollage", store.getDataString());

        // Open starts the installed app's main launcher activity.
        row(list, 0).findViewById(R.id.item_open_button).performClick();
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals(INSTALLED, launch.getComponent().getPackageName());
        assertEquals(Intent.ACTION_MAIN, launch.getAction());
    }

    @Test
    public void updateItemsAsksTheConfiguredAddressOnce() throws Exception {
        ListView list = openMoreApps();
        final boolean[] refreshed = {false};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refreshed[0] = true;
            }
        });
        // The fetch is awaited through the adapter's change notification.
        TestSupport.waitFor(() -> refreshed[0]);
        assertEquals(1, requests.get());
        // The list still holds ten apps after the refresh.
        assertEquals(10, list.getAdapter().getCount());

        // Opening the dialog again in the same process makes no new request, even after a pause
        // long enough for one to arrive.
        assertEquals(10, openMoreApps().getAdapter().getCount());
        Thread.sleep(200);
        assertEquals(1, requests.get());
    }
}
