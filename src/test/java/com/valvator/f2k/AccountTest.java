/*
 * Covers the My Profile and Track Order screens end to end under ShopTestRunner. Every test starts
 * from a new process, registers customers with LoginUser, and drives the screens through Shop's
 * helpers. Background tasks are awaited or held back with Shop, so the state during a request and
 * after it can both be checked.
 */
package com.valvator.f2k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.valvator.f2k.model.Cart;
import com.valvator.f2k.model.F2K;
import com.valvator.f2k.model.Product;
import com.valvator.f2k.service.ChangeOrderStatus;
import com.valvator.f2k.service.LoginUser;
import com.valvator.f2k.service.PlaceOrder;

import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * My profile (shown, validated, updated at the shop) and Track orders (listed, paid status).
 */
@RunWith(ShopTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts without F2K data left over from another test.
        Shop.newProcess();
    }

    @Test
    public void myProfileShowsValidatesAndUpdatesTheCustomer() throws Exception {
        register("9123400131", "Ravi Kumar", "ravi@example.com");
        // A fresh process after registering means the profile is filled from the mobile lookup,
        // not from the cart that register set.
        Shop.newProcess();
        MyProfileActivity profile = openProfile(Shop.launch(), "9123400131");
        assertEquals("Ravi Kumar | 9123400131 | ravi@example.com", fields(profile));

        submit(profile, "", "9123400131", "ravi@example.com");
        assertEquals("Invalid Name", error(profile, R.id.custname));
        submit(profile, "Ravi K", "9123400131", "ravi.example.com");
        assertEquals("Invalid Email Address", error(profile, R.id.email));
        submit(profile, "Ravi K", "9876543210", "ravi.k@example.com");
        // While the update is in flight, the progress view shows and the mobile field has no error
        // yet; a null error reads as "null" through error().
        assertEquals(View.VISIBLE, profile.findViewById(R.id.processing).getVisibility());
        assertEquals("null", error(profile, R.id.mobile));
        Shop.awaitTasks();
        // 9876543210 was never registered, so the shop rejects the update and the progress view
        // hides again.
        assertEquals("Mobile Not Registered", error(profile, R.id.mobile));
        assertEquals(View.INVISIBLE, profile.findViewById(R.id.processing).getVisibility());
        submit(profile, "Ravi K", "9123400131", "ravi.k@example.com");
        // The cart keeps the old name until the update task completes.
        assertEquals("Ravi Kumar", F2K.getInstance().getCart().getCustName());
        Shop.awaitTasks();
        assertEquals("Ravi K", F2K.getInstance().getCart().getCustName());

        HomeScreenActivity home = Shop.next(Shop.drawer(profile, R.id.nav_login), HomeScreenActivity.class);
        // Logging out and opening the profile again shows the values the shop now holds.
        assertEquals("Ravi K | 9123400131 | ravi.k@example.com", fields(openProfile(home, "9123400131")));
    }

    @Test
    public void trackListsTheCustomersOrdersAndShowsThemPaid() throws Exception {
        HomeScreenActivity home = Shop.launch();
        register("9123400132", "Meera Iyer", "meera@example.com");
        int first = placeOrder(2007, 2, 104);
        int second = placeOrder(2012, 1, 140);

        // The returned latch keeps background tasks waiting until it is counted down, so the list
        // can be checked before the orders arrive.
        CountDownLatch slowNetwork = Shop.holdTasks();
        TrackActivity track = Shop.next(Shop.drawer(home, R.id.nav_track), TrackActivity.class);
        assertNull(((ListView) track.findViewById(R.id.trackListView)).getAdapter());
        slowNetwork.countDown();
        // Amounts appear as "104.0" because TrackActivity prints the double GrandTotalAmount.
        assertEquals(row(first, "104.0", "Open") + "|" + row(second, "140.0", "Open"), rows(track));

        // ChangeOrderStatus reports 1 for a status that was changed.
        assertEquals(1, (int) new ChangeOrderStatus().execute("Paid", String.valueOf(first)).get());
        // Reopening Track loads the orders again, so the first order now reads Paid.
        track = Shop.next(Shop.drawer(track, R.id.nav_track), TrackActivity.class);
        assertEquals(row(first, "104.0", "Paid") + "|" + row(second, "140.0", "Open"), rows(track));

        home = Shop.next(Shop.drawer(track, R.id.nav_login), HomeScreenActivity.class);
        register("9123400133", "Kiran Das", "kiran@example.com");
        // A customer without orders gets an empty list, which rows() joins to "".
        assertEquals("", rows(Shop.next(Shop.drawer(home, R.id.nav_track), TrackActivity.class)));
    }

    private static void register(String mobile, String name, String email) throws Exception {
        Cart cart = F2K.getInstance().getCart();
        cart.setCustMobile(mobile);
        cart.setCustName(name);
        cart.setCustEmail(email);
        // Registration must succeed with 200; the later steps depend on the registered customer.
        assertEquals(200, (int) new LoginUser().execute().get());
    }

    /**
     * Fills the cart with only the search-list product of the given id at the given quantity, sets
     * the items total directly, and places the order paid by Card. For example, placeOrder(2007,
     * 2, 104) places an order of 104.0 and must return a non-zero order id.
     */
    private static int placeOrder(int productId, int quantity, double total) throws Exception {
        Cart cart = F2K.getInstance().getCart();
        cart.getCartItems().clear();
        for (Product product : F2K.getInstance().getSearchList()) {
            if (product.getProductID() == productId) {
                product.setQuantity(quantity);
                cart.getCartItems().add(product);
            }
        }
        cart.setItems_total(total);
        int orderId = new PlaceOrder().execute("Card").get();
        assertNotEquals(0, orderId);
        return orderId;
    }

    private static MyProfileActivity openProfile(HomeScreenActivity home, String mobile) {
        LoginMyProfileActivity login = Shop.next(Shop.drawer(home, R.id.nav_myprofile), LoginMyProfileActivity.class);
        ((EditText) login.findViewById(R.id.login_mobile)).setText(mobile);
        login.findViewById(R.id.login_go).performClick();
        Shop.awaitTasks();
        return Shop.next(login, MyProfileActivity.class);
    }

    private static void submit(MyProfileActivity profile, String name, String mobile, String email) {
        ((EditText) profile.findViewById(R.id.custname)).setText(name);
        ((EditText) profile.findViewById(R.id.mobile)).setText(mobile);
        ((EditText) profile.findViewById(R.id.email)).setText(email);
        profile.findViewById(R.id.submit).performClick();
    }

    private static String fields(MyProfileActivity profile) {
        return Shop.text(profile, R.id.custname) + " | " + Shop.text(profile, R.id.mobile)
                + " | " + Shop.text(profile, R.id.email);
    }

    /**
     * String.valueOf turns a missing error into the text "null".
     */
    private static String error(Activity screen, int id) {
        return String.valueOf(((EditText) screen.findViewById(id)).getError());
    }

    /**
     * Builds the same three-line text that TrackActivity's onPostExecute produces for an order.
     */
    private static String row(int order, String amount, String status) {
        return "Order No : " + order + "\nAmount : \u20B9" + amount + "\nStatus : " + status;
    }

    /**
     * Waits for pending tasks first, so the adapter is in place; the rows are joined with "|".
     */
    private static String rows(TrackActivity track) {
        Shop.awaitTasks();
        ListView list = track.findViewById(R.id.trackListView);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.append(i == 0 ? "" : "|").append(list.getAdapter().getItem(i));
        }
        return rows.toString();
    }
}
