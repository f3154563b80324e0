/*
 * Checks the navigation drawer's info entries and the footer link by the pages or intents they
 * produce, and checks that the push message service logs what it receives. Drawer taps go through
 * Shop.drawer. page() then follows the tap into AboutUsViewActivity and reads the URL its WebView
 * last loaded, while started() reads the next intent the screen started.
 */
package com.valvator.f2k;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * Info pages, Contact, Share, Rate and the footer's WhatsApp link; the push message service.
 */
@RunWith(ShopTestRunner.class)
public class InfoTest {

    /**
     * The app's store listing, expected both as the Share text and as the Rate link's data.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.valvator.f2k";

    @Before
    public void setUp() throws Exception {
        Shop.newProcess();
    }

    @Test
    public void drawerAndFooterOpenTheInfoPagesAndLinks() {
        HomeScreenActivity home = Shop.launch();
        assertEquals("https://shop.example/Aboutus.aspx", page(home, R.id.nav_aboutus));
        assertEquals("https://shop.example/Shippingpolicy.aspx", page(home, R.id.nav_faq));
        assertEquals("https://shop.example/Termsandconditions.aspx", page(home, R.id.nav_tc));

        Intent dial = started(home, R.id.nav_contactus);
        // Contact uses ACTION_DIAL, which only fills the dialer and needs no call permission.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100", dial.getDataString());
        Intent share = started(home, R.id.nav_share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(STORE, share.getStringExtra(Intent.EXTRA_TEXT));
        Intent rate = started(home, R.id.nav_rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE, rate.getDataString());

        home.findViewById(R.id.footer_track).performClick();
        Intent track = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, track.getAction());
        // The phone number and text go into the query unencoded, spaces included, and the
        // comparison is exact.
        assertEquals("http://api.whatsapp.com/send?phone=+91 0000000000&text=Welcome to our store", track.getDataString());
    }

    @Test
    public void pushMessageLogsSenderAndBody() {
        Firebasemessaging service = Robolectric.buildService(Firebasemessaging.class).create().get();
        Bundle message = new Bundle();
        message.putString("from", "/topics/offers");
        // The gcm.n keys make the bundle read as a notification with that body, which is what the
        // second log line prints.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.body", "Carrots 20% off today");
        service.onMessageReceived(new RemoteMessage(message));

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FCM Service");
        // Exactly two entries appear under the service's tag: the sender first at DEBUG, then the
        // body.
        assertEquals(2, logs.size());
        assertEquals(Log.DEBUG, logs.get(0).type);
        assertEquals("From: /topics/offers", logs.get(0).msg);
        assertEquals("Notification Message Body: Carrots 20% off today", logs.get(1).msg);
    }

    /**
     * Taps the drawer item and returns the intent it started, taking it off the shadow's queue of
     * started activities.
     */
    private static Intent started(Activity screen, int item) {
        return shadowOf(Shop.drawer(screen, item)).getNextStartedActivity();
    }

    /**
     * Follows the drawer item into AboutUsViewActivity and returns the URL loaded into its
     * WebView, which is what tells the three info pages apart.
     */
    private static String page(Activity screen, int item) {
        AboutUsViewActivity about = Shop.next(Shop.drawer(screen, item), AboutUsViewActivity.class);
        return shadowOf((WebView) about.findViewById(R.id.activity_main_webview)).getLastLoadedUrl();
    }
}
