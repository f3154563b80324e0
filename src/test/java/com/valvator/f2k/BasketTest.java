/*
 * Drives the basket, the cart grid and the cart review through their screens, and checks rows,
 * totals, the cart count and the basket table. Prices come from the catalogue the process loads;
 * the product tested in the dairy tab costs 52 a unit. Choosing "500 ml" adds 0.5 to its quantity,
 * and that 0.5 stays through plus, minus and typed quantities. Shipping is charged by slab: 40 on
 * a total of 206 and 0 on 518. Tasks are held back to show screens waiting on the network, and the
 * default locale is switched to check parsing where the decimal separator is a comma.
 */
package com.valvator.f2k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.GridView;
import android.widget.ListView;

import com.valvator.f2k.model.F2K;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The basket (BasketActivity) and the cart grid with its review (CartViewActivity, CartReviewActivity). */
@RunWith(ShopTestRunner.class)
public class BasketTest {

    private HomeScreenActivity home;

    @Before
    public void setUp() throws Exception {
        // Each test starts at Home with the catalogue loaded and the cart empty.
        Shop.newProcess();
        home = Shop.launch();
        Shop.awaitTasks();
    }

    @Test
    public void basketShowsWhatATabAddedWithSubtotalsAndTotalAndChecksOut() {
        // Two presses on row 0 and one on row 1 give 2 × 150 + 1 × 40 = 340.
        ListView fruits = tabList(0);
        Shop.press(fruits, 0, R.id.product_list_items_plus);
        Shop.press(fruits, 0, R.id.product_list_items_plus);
        Shop.press(fruits, 1, R.id.product_list_items_plus);
        BasketActivity basket = openBasket();

        View apple = row(basket, 0);
        assertEquals("Shimla Apple", Shop.text(apple, R.id.itemNameTextView));
        assertEquals("\u20B9150.0", Shop.text(apple, R.id.priceTextView));
        assertEquals("Kg", Shop.text(apple, R.id.attributeTextView));
        assertEquals("2.0", Shop.text(apple, R.id.qtyEditText));
        assertEquals("\u20B9300.0", Shop.text(apple, R.id.subTotalTextView));
        assertEquals("Robusta Banana", Shop.text(row(basket, 1), R.id.itemNameTextView));
        assertEquals("\u20B940.0", Shop.text(row(basket, 1), R.id.subTotalTextView));
        assertEquals("Total : \u20B9340.0", Shop.text(basket, R.id.basketTotalTextView));

        basket.findViewById(R.id.basketCheckoutButton).performClick();
        Shop.next(basket, CheckoutActivity.class);
    }

    @Test
    public void basketPlusMinusAndDeleteChangeQuantityTotalCountAndTable() {
        ListView fruits = tabList(0);
        Shop.press(fruits, 0, R.id.product_list_items_plus);
        Shop.press(fruits, 1, R.id.product_list_items_plus);
        BasketActivity basket = openBasket();

        row(basket, 0).findViewById(R.id.plusImageView).performClick();
        assertEquals("2.0", Shop.text(row(basket, 0), R.id.qtyEditText));
        assertEquals("Total : \u20B9340.0", Shop.text(basket, R.id.basketTotalTextView));
        // The basket table maps product id to quantity and follows every plus and minus.
        assertEquals("{2001=2.0, 2002=1.0}", Shop.basketTable(basket));

        row(basket, 0).findViewById(R.id.minusImageView).performClick();
        // Minus at quantity 1 removes Robusta Banana, leaving one row worth 150.
        row(basket, 1).findViewById(R.id.minusImageView).performClick();
        assertEquals(1, list(basket).getAdapter().getItemCount());
        assertEquals(1, F2K.getInstance().getCart().getQuantity());
        assertEquals("Total : \u20B9150.0", Shop.text(basket, R.id.basketTotalTextView));
        assertEquals("{2001=1.0}", Shop.basketTable(basket));

        // Deleting the last row takes the count, the total and the table to zero and shows the
        // empty label.
        row(basket, 0).findViewById(R.id.deleteImageView).performClick();
        assertEquals(0, F2K.getInstance().getCart().getQuantity());
        assertEquals("Total : \u20B90.0", Shop.text(basket, R.id.basketTotalTextView));
        assertEquals(View.VISIBLE, basket.findViewById(R.id.basketEmptyTextView).getVisibility());
        assertEquals("{}", Shop.basketTable(basket));

        // Activities started earlier are cleared, so the null below proves checkout started
        // nothing.
        shadowOf(basket).clearNextStartedActivities();
        basket.findViewById(R.id.basketCheckoutButton).performClick();
        assertEquals("Cart is Empty", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(basket).getNextStartedActivity());
    }

    @Test
    public void basketKeepsTheChosenMlThroughPlusMinusAndQuantityDialogAndEmptyInputRemoves() {
        // Choosing "500 ml" puts 0.5 in the basket; plus then makes 1.5, and 1.5 × 52 = 78.
        Shop.chooseMl(Shop.products(Shop.openCategory(home, 1), 1), 0, "500 ml");
        BasketActivity basket = openBasket();

        row(basket, 0).findViewById(R.id.plusImageView).performClick();
        assertEquals("\u20B978.0", Shop.text(row(basket, 0), R.id.subTotalTextView));
        assertEquals("{2007=1.5}", Shop.basketTable(basket));
        row(basket, 0).findViewById(R.id.minusImageView).performClick();
        assertEquals("{2007=0.5}", Shop.basketTable(basket));

        // Typing 2.5 keeps the chosen 0.5, so the table holds 3.0 and 3.0 × 52 = 156.
        typeQuantity(basket, "2.5");
        assertEquals("\u20B9156.0", Shop.text(row(basket, 0), R.id.subTotalTextView));
        assertEquals("Total : \u20B9156.0", Shop.text(basket, R.id.basketTotalTextView));
        assertEquals("{2007=3.0}", Shop.basketTable(basket));

        // Empty input removes the item instead of failing to parse.
        typeQuantity(basket, "");
        assertEquals("Total : \u20B90.0", Shop.text(basket, R.id.basketTotalTextView));
        assertEquals(View.VISIBLE, basket.findViewById(R.id.basketEmptyTextView).getVisibility());
        assertEquals("{}", Shop.basketTable(basket));
    }

    @Test
    public void cartGridChangesQuantitiesAndReviewChargesShippingBySlab() {
        ListView dairy = tabList(1);
        // Row 0 holds 0.5 + 1 = 1.5, worth 78, and row 2 holds 1, so the items total is 168 and
        // row 2's price is 90.
        Shop.chooseMl(dairy, 0, "500 ml");
        Shop.press(dairy, 0, R.id.product_list_items_plus);
        Shop.press(dairy, 2, R.id.product_list_items_plus);
        CartViewActivity cart = openCart();
        Shop.awaitTasks();
        GridView items = cart.findViewById(R.id.cartView);
        assertEquals(" Items Total 168.0", Shop.text(cart, R.id.product_title));

        // Grid row 1 is the dairy row 2 product, so 2 × 90 = 180; minus on row 0 leaves 0.5 × 52 =
        // 26, and the total is 206.
        Shop.press(items, 1, R.id.product_cart_plus);
        assertEquals("2.0", Shop.text(Shop.row(items, 1), R.id.product_cart_quantity));
        Shop.press(items, 0, R.id.product_cart_minus);
        assertEquals(2, F2K.getInstance().getCart().getQuantity());
        assertEquals(" Items Total 206.0", Shop.text(cart, R.id.product_title));

        CartReviewActivity review = review(cart);
        assertEquals("Shipping Charges : 40", Shop.text(review, R.id.shipping_charges));
        assertEquals("Amount Payable : 246.0", Shop.text(review, R.id.total_pay));
        // Opening the review a second time shows the same amount payable, so shipping is not added
        // twice.
        assertEquals("Amount Payable : 246.0", Shop.text(review(cart), R.id.total_pay));

        // Six presses take row 0 to 6.5, and 6.5 × 52 + 180 = 518, which is in the slab without
        // shipping.
        for (int i = 0; i < 6; i++) {
            Shop.press(items, 0, R.id.product_cart_plus);
        }
        review = review(cart);
        assertEquals("Item(s) total : 518", Shop.text(review, R.id.items_total));
        assertEquals("Shipping Charges : 0", Shop.text(review, R.id.shipping_charges));
        assertEquals("Amount Payable : 518.0", Shop.text(review, R.id.total_pay));
        review.findViewById(R.id.MakePayment).performClick();
        Shop.next(review, CheckoutActivity.class);
    }

    @Test
    public void reviewKeepsTheTotalsFractionAndMakePaymentWorksAgainAfterBack() {
        // The items total is set with a fraction to check that the review shows 149.75 and does
        // not round it.
        F2K.getInstance().getCart().setItems_total(149.75);
        ActivityController<CartReviewActivity> screen = Robolectric.buildActivity(CartReviewActivity.class).setup();
        CartReviewActivity review = screen.get();
        assertEquals("Amount Payable : 149.75", Shop.text(review, R.id.total_pay));
        review.findViewById(R.id.MakePayment).performClick();
        Shop.next(review, CheckoutActivity.class);
        // Going back from checkout runs the review through stop, restart and resume; Make Payment
        // must be enabled again afterwards.
        screen.pause().stop().restart().start().resume();
        assertTrue(review.findViewById(R.id.MakePayment).isEnabled());
    }

    @Test
    public void cartGridWaitsForShippingSlabsWithoutBlockingAndShowsAReplacedList() {
        ListView dairy = tabList(1);
        Shop.press(dairy, 0, R.id.product_list_items_plus);
        Shop.press(dairy, 2, R.id.product_list_items_plus);
        CountDownLatch release = Shop.holdTasks();
        CartViewActivity cart = openCart();
        // Checkout stays disabled until the shipping slabs have loaded, and holding the tasks
        // keeps them loading.
        assertFalse(cart.findViewById(R.id.cart_checkout).isEnabled());
        release.countDown();
        Shop.awaitTasks();
        assertTrue(cart.findViewById(R.id.cart_checkout).isEnabled());
        // Two slabs are loaded once the tasks are released.
        assertEquals(2, F2K.getInstance().getShipCharge().size());

        GridView items = cart.findViewById(R.id.cartView);
        ((CartViewAdapter) items.getAdapter()).setGridData(
                new ArrayList<>(F2K.getInstance().getCart().getCartItems().subList(1, 2)));
        Shop.press(items, 0, R.id.product_cart_plus);
        assertEquals(Collections.singletonList("Paneer Block 200 g"), Shop.titles(items, R.id.cart_item_title));
        assertEquals("2.0", Shop.text(Shop.row(items, 0), R.id.product_cart_quantity));
    }

    @Test
    public void basketQuantityDialogAndCartGridWorkWhereTheDecimalSeparatorIsAComma() {
        Shop.chooseMl(tabList(1), 0, "500 ml");
        Locale old = Locale.getDefault();
        // German formatting writes decimals with a comma, so quantities printed and parsed under
        // the default locale would not read back.
        Locale.setDefault(Locale.GERMANY);
        try {
            BasketActivity basket = openBasket();
            // The chosen 0.5 is worth 0.5 × 52 = 26.
            assertEquals("\u20B926.0", Shop.text(row(basket, 0), R.id.subTotalTextView));
            typeQuantity(basket, "1");
            // Typing 1 keeps the chosen 0.5, so 1.5 × 52 = 78.
            assertEquals("Total : \u20B978.0", Shop.text(basket, R.id.basketTotalTextView));
            CartViewActivity cart = openCart();
            Shop.awaitTasks();
            assertEquals(" Items Total 78.0", Shop.text(cart, R.id.product_title));
        } finally {
            Locale.setDefault(old);
        }
    }

    /**
     * The cart grid is reached from the category screen's cart icon, which is opened through
     * Home's footer.
     */
    private CartViewActivity openCart() {
        home.findViewById(R.id.footer_category).performClick();
        CategoryViewActivity categories = Shop.next(home, CategoryViewActivity.class);
        categories.findViewById(R.id.mycarticon).performClick();
        return Shop.next(categories, CartViewActivity.class);
    }

    private ListView tabList(int tab) {
        return Shop.products(Shop.openCategory(home, tab), tab);
    }

    private BasketActivity openBasket() {
        home.findViewById(R.id.mycarticon).performClick();
        return Shop.next(home, BasketActivity.class);
    }

    private static void typeQuantity(BasketActivity basket, String quantity) {
        Shop.typeQuantity(row(basket, 0).findViewById(R.id.qtyEditText), quantity);
    }

    private static CartReviewActivity review(CartViewActivity cart) {
        cart.findViewById(R.id.cart_checkout).performClick();
        return Shop.next(cart, CartReviewActivity.class);
    }

    private static RecyclerView list(BasketActivity basket) {
        return basket.findViewById(R.id.basketRecyclerView);
    }

    /**
     * The RecyclerView needs a measure and layout pass before view holders exist; without one,
     * findViewHolderForAdapterPosition returns null. The sizes 480 × 800 only have to be large
     * enough to lay out the rows being checked.
     */
    private static View row(BasketActivity basket, int position) {
        RecyclerView list = list(basket);
        list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
