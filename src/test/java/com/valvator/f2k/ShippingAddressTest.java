/*
 * Fills the cart with the first two search products at quantity 1 and a total of 330.0, then
 * drives the checkout screen. Proceed is tapped once per empty field, in the table's order, and
 * each tap must set that field's error and place no order. Once every field is filled,
 * registration and the order run in the background, and the payment screen opens with the total as
 * its "data" extra. The placed order is then read back through Shop.orderStatus.
 */
package com.valvator.f2k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.valvator.f2k.model.Cart;
import com.valvator.f2k.model.F2K;
import com.valvator.f2k.model.Product;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** One-page checkout: field errors in screen order, then registration over https, the order and the payment screen. */
@RunWith(ShopTestRunner.class)
public class ShippingAddressTest {

    @Before
    public void setUp() throws Exception {
        Shop.newProcess();
    }

    @Test
    public void proceedShowsEachMissingFieldThenPlacesTheOrderAndOpensPayment() throws Exception {
        Shop.launch();
        Cart cart = F2K.getInstance().getCart();
        for (Product product : F2K.getInstance().getSearchList().subList(0, 2)) {
            product.setQ(1);
            product.setQuantity(1);
            cart.getCartItems().add(product);
        }
        // The total is set by hand rather than computed from the products, and the payment extra
        // must echo it exactly.
        cart.setItems_total(330.0);
        ShippingAddress screen = Robolectric.buildActivity(ShippingAddress.class).setup().get();

        // Each row holds a field id, the error it must show, and a valid value. Row order is the
        // order in which the errors must appear.
        Object[][] fields = {
            {R.id.shipping_name_input, "Please Enter Name", "Meera"},
            {R.id.shipping_email_input, "Please Enter Email Address", "meera@example.com"},
            {R.id.shipping_mobile_input, "Please Enter Mobile Number", "7000090004"},
            {R.id.shipping_addr_input, "Please Enter Address", "4 Park Street"},
            {R.id.shipping_landmark_input, "Please Enter LandMark", "Near the temple"},
            {R.id.shipping_pincode_input, "Please Enter Pincode", "560002"},
        };
        for (Object[] field : fields) {
            screen.findViewById(R.id.procede).performClick();
            EditText input = screen.findViewById((Integer) field[0]);
            assertEquals(field[1], String.valueOf(input.getError()));
            // Still no order id, so an error stops Proceed before anything is sent.
            assertEquals(0, cart.getOrder_id());
            input.setText((String) field[2]);
        }

        screen.findViewById(R.id.procede).performClick();
        // registration and the order run in the background while the progress bar shows
        assertEquals(0, cart.getOrder_id());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.processing).getVisibility());
        // Two drains: one for the registration task, one for the order task it leads to.
        Shop.awaitTasks();
        Shop.awaitTasks();
        Intent payment = shadowOf(screen).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals("330.0", payment.getStringExtra("data"));
        assertTrue(cart.getCustId() > 0);
        assertTrue(cart.getOrder_id() > 0);
        // The new order is read back for this customer and order id and must be Open.
        assertEquals("Open", Shop.orderStatus(cart.getCustId(), cart.getOrder_id()));
    }
}
