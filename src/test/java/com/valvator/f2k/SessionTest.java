/*
 * Simulates restarts by calling Shop.newProcess() between launches and checks what survives in the
 * database: the basket, the logged-in customer and the chosen pincode, plus the dialogs these make
 * appear on the next launch. logIn taps Go, checks that nothing happens before the answer, then
 * drains the request with Shop.awaitTasks. showing() finds the newest visible dialog holding a
 * given view, which is how the basket and pincode dialogs are told apart. A Robolectric shadow of
 * Geocoder fixes the postal code for any location, and the last test calls F2KDbHelper directly.
 */
package com.valvator.f2k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvator.f2k.db.F2KDbHelper;
import com.valvator.f2k.model.F2K;
import com.valvator.f2k.model.Product;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Launch, the first-run pincode dialog, the saved-basket dialog, login and logout.
 */
@RunWith(ShopTestRunner.class)
public class SessionTest {

    @Before
    public void setUp() throws Exception {
        Shop.newProcess();
    }

    @Test
    public void nextLaunchRestoresBasketAndLoginUntilLogout() throws Exception {
        HomeScreenActivity home = Shop.launch();
        // Two Toned Milk and one Buttermilk are in the cart before logging in.
        addDairyToCart(home);
        LoginActivity login = Shop.next(Shop.drawer(home, R.id.nav_login), LoginActivity.class);
        // A registered mobile logs in and returns to home.
        Shop.next(logIn(login, "9876543210"), HomeScreenActivity.class);

        Shop.newProcess();
        home = Shop.launch();
        // Items and quantities come back in the order they were added.
        assertEquals("Toned Milk 2.0, Buttermilk 1.0", cart());
        // The basket dialog counts distinct items, two, not the total quantity of three.
        assertEquals("2 already in cart", text(showing(R.id.item_count), R.id.item_count));
        // The drawer entry reads Logout while a customer is saved.
        assertEquals("Logout", loginTitle(home));
        assertEquals("Asha Rao", F2K.getInstance().getCart().getCustName());

        // Tapping the entry while logged in logs out and lands on home.
        Shop.next(Shop.drawer(home, R.id.nav_login), HomeScreenActivity.class);
        Shop.newProcess();
        home = Shop.launch();
        assertEquals("Login", loginTitle(home));
        // -1 is the cart's customer id when nobody is logged in, and the Customer table is empty.
        assertEquals(-1, F2K.getInstance().getCart().getCustId());
        assertEquals(0, Shop.rows(home, "Customer"));
    }

    @Test
    public void screenResumedInAFreshProcessGoesBackThroughSplash() {
        // Built directly, as the system would rebuild a screen after its process died. With
        // nothing loaded, it must send the user to the splash.
        HomeScreenActivity restored = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        SplashActivity splash = Shop.next(restored, SplashActivity.class);
        // After the splash's loading finishes, it goes on to a home showing all three categories.
        Shop.awaitTasks();
        GridView grid = Shop.next(splash, HomeScreenActivity.class).findViewById(R.id.gridView);
        assertEquals(3, grid.getAdapter().getCount());
    }

    @Test
    public void savedBasketDialogSkipKeepsItAndOkEmptiesIt() throws Exception {
        addDairyToCart(Shop.launch());
        Shop.newProcess();
        HomeScreenActivity home = Shop.launch();
        Dialog basket = showing(R.id.item_count);
        // Skip closes the dialog but keeps both the in-memory cart and the two basket rows.
        basket.findViewById(R.id.dialog_media_skip).performClick();
        assertFalse(basket.isShowing());
        assertEquals("Toned Milk 2.0, Buttermilk 1.0", cart());
        assertEquals("2", Shop.badge(home));
        assertEquals(2, Shop.rows(home, "basket"));

        Shop.newProcess();
        home = Shop.launch();
        // Ok empties the cart, the badge and the basket table.
        showing(R.id.item_count).findViewById(R.id.dialog_media_ok).performClick();
        // null here means no visible dialog still holds the count view.
        assertNull(showing(R.id.item_count));
        assertEquals("", cart());
        assertEquals("0", Shop.badge(home));
        assertEquals(0, Shop.rows(home, "basket"));
    }

    @Test
    @Config(shadows = GeocoderAt560001.class)
    public void pincodeDialogAcceptsOnlyServedPincodesAndCanUseTheLocation() throws Exception {
        // The permission, an enabled GPS provider and a last known location let the location
        // button get a fix, and GeocoderAt560001 turns that fix into 560001.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, new Location(LocationManager.GPS_PROVIDER));

        Shop.launch();
        // Skipping closes the dialog without saving a pincode, so the next launch asks again.
        showing(R.id.pincode).findViewById(R.id.dialog_media_skip).performClick();
        assertNull(showing(R.id.pincode));

        Shop.newProcess();
        Shop.launch();
        Dialog dialog = showing(R.id.pincode);
        EditText pincode = dialog.findViewById(R.id.pincode);
        // 110001 is not a served pincode, so Ok shows the toast and keeps the dialog open.
        pincode.setText("110001");
        dialog.findViewById(R.id.dialog_media_ok).performClick();
        assertEquals("We are sorry currently we are not serving on this location", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // The location button fills the field from the shadowed geocoder.
        dialog.findViewById(R.id.location_set).performClick();
        assertEquals("560001", pincode.getText().toString());
        // 560001 is accepted, so the dialog closes and the pincode is saved.
        dialog.findViewById(R.id.dialog_media_ok).performClick();
        assertFalse(dialog.isShowing());

        Shop.newProcess();
        Shop.launch();
        // A saved pincode stops the dialog from appearing on later launches.
        assertNull(showing(R.id.pincode));
        assertEquals("560001", F2K.getInstance().getCart().getCustPincode());
    }

    @Test
    public void loginScreensRestoreRegisteredMobilesOnly() throws Exception {
        HomeScreenActivity home = Shop.launch();
        LoginActivity login = Shop.next(Shop.drawer(home, R.id.nav_login), LoginActivity.class);
        // An unknown mobile sets an error on the field and leaves the customer id at -1.
        logIn(login, "9000000000");
        assertEquals("Mobile Not Registered", ((EditText) login.findViewById(R.id.login_mobile)).getError().toString());
        assertEquals(-1, F2K.getInstance().getCart().getCustId());

        LoginMyProfileActivity forProfile = Shop.next(Shop.drawer(login, R.id.nav_myprofile), LoginMyProfileActivity.class);
        // Logging in from the profile route goes on to MyProfileActivity and saves exactly one
        // Customer row.
        MyProfileActivity profile = Shop.next(logIn(forProfile, "9876543210"), MyProfileActivity.class);
        assertEquals("Asha Rao", Shop.text(profile, R.id.custname));
        assertEquals(1, Shop.rows(profile, "Customer"));

        // Logging out from the profile clears the Customer table again.
        home = Shop.next(Shop.drawer(profile, R.id.nav_login), HomeScreenActivity.class);
        assertEquals(0, Shop.rows(home, "Customer"));
        LoginTrackActivity forTrack = Shop.next(Shop.drawer(home, R.id.nav_track), LoginTrackActivity.class);
        // The track route goes on to TrackActivity, and the logged-in customer's id is 1000.
        Shop.next(logIn(forTrack, "9876543210"), TrackActivity.class);
        assertEquals(1000, F2K.getInstance().getCart().getCustId());
    }

    /**
     * Answers every reverse geocoding with an address in 560001; Robolectric's own ShadowGeocoder
     * answers per instance, and the app makes its own Geocoder.
     */
    @Implements(Geocoder.class)
    public static class GeocoderAt560001 {

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setPostalCode("560001");
            return Collections.singletonList(address);
        }
    }

    @Test
    public void databaseStoresProductsOnceACustomerIsSavedAndUpdatesABasketQuantity() {
        HomeScreenActivity home = Shop.launch();
        F2KDbHelper db = new F2KDbHelper(home);
        // The customer is saved first, the precondition the test name gives for storing products.
        F2K.getInstance().getCart().setCustId(1000);
        db.insertCustInfo();
        Product milk = new Product();
        milk.setProductID(2007);
        milk.setProductName("Toned Milk");
        milk.setBrandName("Daily Dairy");
        milk.setPrice(52);
        milk.setQuantity(1.0);
        db.insertProducts(Collections.singletonList(milk));
        // try-with-resources closes the cursor, and moveToFirst fails the test if no product row
        // was written.
        try (Cursor row = db.getReadableDatabase().rawQuery("SELECT productName, price FROM Product", null)) {
            assertTrue(row.moveToFirst());
            assertEquals("Toned Milk", row.getString(0));
            assertEquals(52.0, row.getDouble(1), 0);
        }

        db.insertBasket(milk);
        milk.setQuantity(3.0);
        // The update changes the existing basket row instead of adding another, leaving the single
        // entry 2007=3.0.
        db.updateBasketQuantity(milk);
        assertEquals("{2007=3.0}", Shop.basketTable(home));
    }

    /**
     * Leaves Toned Milk at 2.0 and Buttermilk at 1.0 in the cart, the state the restore tests
     * expect after a restart.
     */
    private static void addDairyToCart(HomeScreenActivity home) {
        NestedCategoryActivity dairy = Shop.openCategory(home, 1);
        ListView products = Shop.products(dairy, 1);
        Shop.press(products, 0, R.id.product_list_items_plus);
        Shop.press(products, 0, R.id.product_list_items_plus);
        Shop.press(products, 1, R.id.product_list_items_plus);
        assertEquals("2", Shop.badge(dairy));
    }

    /**
     * Taps Go with mobile: the tap only starts the request (nothing answered yet), then its answer.
     */
    private static Activity logIn(Activity loginScreen, String mobile) {
        EditText field = loginScreen.findViewById(R.id.login_mobile);
        field.setText(mobile);
        // The next started intent is peeked before the tap. If it is the same object afterwards,
        // the tap itself started nothing.
        Intent started = shadowOf(loginScreen).peekNextStartedActivity();
        loginScreen.findViewById(R.id.login_go).performClick();
        // Go stays disabled while the request runs, so a second tap cannot fire.
        assertFalse(loginScreen.findViewById(R.id.login_go).isEnabled());
        assertNull(field.getError());
        assertSame(started, shadowOf(loginScreen).peekNextStartedActivity());
        Shop.awaitTasks();
        // Once the answer is handled, Go is enabled again, whether or not the mobile was accepted.
        assertTrue(loginScreen.findViewById(R.id.login_go).isEnabled());
        return loginScreen;
    }

    /**
     * Searches newest first, so the latest matching dialog wins. Returns null when no visible
     * dialog holds the view.
     */
    private static Dialog showing(int viewId) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(viewId) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /**
     * Lists each item's name and quantity, comma separated. The quantity prints as a double, for
     * example "Toned Milk 2.0".
     */
    private static String cart() {
        StringBuilder items = new StringBuilder();
        for (Product product : F2K.getInstance().getCart().getCartItems()) {
            items.append(items.length() == 0 ? "" : ", ").append(product.getProductName())
                    .append(' ').append(product.getQuantity());
        }
        return items.toString();
    }

    /**
     * Reads the title of the drawer's login entry, which switches between Login and Logout.
     */
    private static String loginTitle(Activity screen) {
        NavigationView nav = screen.findViewById(R.id.nav_view);
        return nav.getMenu().findItem(R.id.nav_login).getTitle().toString();
    }

    private static String text(Dialog dialog, int id) {
        // Fails with an assertion rather than a NullPointerException when no matching dialog is
        // shown.
        assertNotNull(dialog);
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
