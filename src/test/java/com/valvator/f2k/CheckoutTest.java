/*
 * Walks the checkout stepper from a filled basket to the end of each payment path.
 * checkoutWithMilkAndPaneer fills the basket from the Dairy category and opens checkout, and
 * toPaymentStep also gets past the shipping step. Each payment test then follows the order status
 * that Shop.orderStatus reports, the rows left in the basket table and the in-memory Cart. The
 * stepper is driven through its own views: press clicks a button in its bar and stepTitle reads
 * its title text. Only a success answer from the card page or the UPI app marks an order Paid and
 * empties the cart; failures and cancels leave both as they were.
 */
package com.valvator.f2k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.stepstone.stepper.StepperLayout;
import com.valvator.f2k.model.Cart;
import com.valvator.f2k.model.F2K;
import com.valvator.f2k.model.Order;
import com.valvator.f2k.model.Product;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Checkout's stepper: shipping validation, then card, partial cash on delivery and UPI payment to the thank-you screen. */
@RunWith(ShopTestRunner.class)
public class CheckoutTest {

    /**
     * Child indexes within the stepper's button bar (the stepper's child 2): BACK is its first
     * child, NEXT its second.
     */
    private static final int BACK = 0;
    private static final int NEXT = 1;

    /**
     * Only the process is reset here; each test launches its own screens.
     */
    @Before
    public void setUp() throws Exception {
        Shop.newProcess();
    }

    @Test
    public void shippingStepRefusesBadDetailsAndMovesOnWithAServedPincodeAndDate() {
        CheckoutActivity checkout = checkoutWithMilkAndPaneer();
        // Each refused entry is checked by pressing NEXT, finding its toast and seeing the title
        // still read Shipping Address. The cases are an empty name, an email with nothing after
        // the @, a five-digit pincode and a six-digit pincode outside the served area.
        fillShipping(checkout, "", "7000090000", "560034");
        assertRefused(checkout, "Enter Name");
        fillShipping(checkout, "Ravi", "7000090000", "560034");
        ((EditText) checkout.findViewById(R.id.emailEditText)).setText("ravi@");
        assertRefused(checkout, "Enter email id");
        fillShipping(checkout, "Ravi", "7000090000", "56003");
        assertRefused(checkout, "Invalid Pincode");
        fillShipping(checkout, "Ravi", "7000090000", "560099");
        assertRefused(checkout, "Sorry We dont have service in this area");

        // BACK on the first step leaves for the basket screen.
        press(checkout, BACK);
        assertEquals(BasketActivity.class.getName(), shadowOf(checkout).getNextStartedActivity().getComponent().getClassName());

        fillShipping(checkout, "Ravi", "7000090000", "560034");
        // Tapping the date field opens a date picker whose earliest date is three days ahead in
        // UTC.
        checkout.findViewById(R.id.countryEditText).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        day.add(Calendar.DAY_OF_MONTH, 3);
        // three days on, to within an hour: a CI machine's clock may be stepped while the test runs
        assertEquals(day.getTimeInMillis(), picker.getDatePicker().getMinDate(), 3_600_000);
        // Seven more days gives a date ten days out. The field shows it as day/month/year with no
        // zero padding, and because Calendar.MONTH is zero-based, a MONTH of 2 is written as 3.
        day.add(Calendar.DAY_OF_MONTH, 7);
        picker.getDatePicker().updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String date = day.get(Calendar.DAY_OF_MONTH) + "/" + (day.get(Calendar.MONTH) + 1) + "/" + day.get(Calendar.YEAR);
        assertEquals(date, Shop.text(checkout, R.id.countryEditText));

        // With valid fields and a date, NEXT moves to Payment Details, stores the chosen date on
        // the cart as the same string and shows the card option.
        press(checkout, NEXT);
        assertEquals("Payment Details", stepTitle(checkout));
        assertEquals(date, F2K.getInstance().getCart().getDeliveryDate());
        assertNotNull(checkout.findViewById(R.id.cardCardView));
    }

    @Test
    public void cardPaymentPlacesTheOrderAndOnlyAPaidReturnCompletesIt() throws Exception {
        // Each payment test passes its own mobile number into the shipping form.
        CheckoutActivity checkout = toPaymentStep("7000090001");
        checkout.findViewById(R.id.cardCardView).performClick();
        Cart cart = F2K.getInstance().getCart();
        // registration and the order run in the background: no order yet
        assertEquals(0, cart.getOrder_id());
        Shop.awaitTasks();
        Shop.awaitTasks();
        // After both waits the order id is set and the order is Open, while the basket table and
        // the cart still hold the two products.
        int orderId = cart.getOrder_id();
        assertTrue(orderId > 0);
        assertEquals("Open", Shop.orderStatus(cart.getCustId(), orderId));
        assertEquals(2, Shop.rows(checkout, "basket"));
        assertEquals(2, cart.getCartItems().size());

        // The card path starts PaymentActivity with the items total, 142.0, as a string extra; the
        // activity under test is built from that same intent.
        Intent paymentIntent = shadowOf(checkout).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), paymentIntent.getComponent().getClassName());
        assertEquals("142.0", paymentIntent.getStringExtra("data"));
        ActivityController<PaymentActivity> screen = Robolectric.buildActivity(PaymentActivity.class, paymentIntent).setup();
        PaymentActivity payment = screen.get();
        Shop.awaitTasks();
        WebView webView = payment.findViewById(R.id.webview);
        String page = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        // The return URL is taken from the Pay link in the HTML loaded into the WebView. The test
        // later passes it to onPageFinished as if the gateway had finished on that page.
        Matcher pay = Pattern.compile("href=\"([^\"]+)\">Pay<").matcher(page);
        assertTrue(page, pay.find());
        String returnUrl = pay.group(1);

        // the user leaves for a moment (e.g. to read an OTP) and comes back to the same payment
        screen.pause().stop().restart().start().resume();
        assertFalse(payment.isFinishing());

        // a gateway that can't be reached (no network) is told, not shown as an empty page
        PaymentActivity.ClsCallWebApi offline = payment.new ClsCallWebApi();
        offline.URL_STRING = "https://offline.example";
        offline.execute();
        Shop.awaitTasks();
        assertEquals("Payment page could not be loaded", ShadowToast.getTextOfLatestToast());

        // With RSPCODE=1 the return counts as failed: a toast is shown, the order stays Open and
        // the basket is untouched.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, returnUrl);
        Shop.awaitTasks();
        assertEquals("Transaction Failed", ShadowToast.getTextOfLatestToast());
        assertEquals("Open", Shop.orderStatus(cart.getCustId(), orderId));
        assertEquals(2, Shop.rows(payment, "basket"));

        // The same URL with RSPCODE=0 is the paid answer. The screen is not finishing before the
        // tasks run; afterwards it has opened the thank-you screen, marked the order Paid and
        // cleared the basket table and the cart.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, returnUrl.replace("RSPCODE=1", "RSPCODE=0"));
        assertFalse(payment.isFinishing());
        Shop.awaitTasks();
        ThankYouActivity thanks = Shop.next(payment, ThankYouActivity.class);
        assertEquals("Transaction Success", Shop.text(thanks, R.id.thankYouStatusTextView));
        assertEquals("Paid", Shop.orderStatus(cart.getCustId(), orderId));
        assertEquals(0, Shop.rows(payment, "basket"));
        assertTrue(cart.getCartItems().isEmpty());
        assertEquals(0, cart.getQuantity());
    }

    @Test
    public void completingTheLastStepClosesTheCheckout() {
        // An intent extra with key postion and value 2 opens the stepper on its third step, titled
        // Success.
        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CheckoutActivity.class).putExtra("postion", 2)).setup().get();
        assertEquals("Success", stepTitle(checkout));
        // NEXT on the last step finishes checkout and starts no other activity.
        press(checkout, NEXT);
        assertTrue(checkout.isFinishing());
        assertNull(shadowOf(checkout).getNextStartedActivity());
    }

    @Test
    public void orderLinesCarryEachProductsOwnStateTax() {
        // A product with CGST and SGST of 9.0 each is added straight to the cart, bypassing the
        // UI. DataUpdate("Online") then builds the order, and its serialized
        // OnlineOrderDetailsList line must carry that product's Sgst of 9.0.
        Product product = new Product();
        product.setCgst(9.0);
        product.setSgst(9.0);
        product.setQuantity(1);
        F2K.getInstance().getCart().getCartItems().add(product);
        Order order = new Order();
        order.DataUpdate("Online");
        JsonObject line = new Gson().toJsonTree(order).getAsJsonObject().getAsJsonArray("OnlineOrderDetailsList").get(0).getAsJsonObject();
        assertEquals(9.0, line.get("Sgst").getAsDouble(), 0);
    }

    @Test
    public void cashOnDeliveryAsksForTwentyPercentThroughUpi() {
        CheckoutActivity checkout = toPaymentStep("7000090002");
        // The cash option opens an alert whose message is the amount to pay: 28.0 for this 142.0
        // basket.
        checkout.findViewById(R.id.cashCardView).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("28.0", shadowOf(dialog).getMessage().toString());

        // The neutral button sets payment mode 1 and opens the UPI screen with 28.0 as a double
        // extra, shown with the rupee sign and two decimals.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, F2K.getInstance().getCart().getPaymentMode());
        UpiPaymentActivity upi = Shop.next(checkout, UpiPaymentActivity.class);
        assertEquals(28.0, upi.getIntent().getDoubleExtra("data", -1), 0);
        assertEquals("Amount to pay : \u20B928.00", Shop.text(upi, R.id.upiAmountTextView));
    }

    @Test
    public void upiPaymentCompletesTheOrderOnlyOnAPaidAnswer() throws Exception {
        CheckoutActivity checkout = toPaymentStep("7000090003");
        // The option under the paypalCardView id selects payment mode 2 and opens the UPI screen.
        checkout.findViewById(R.id.paypalCardView).performClick();
        Cart cart = F2K.getInstance().getCart();
        assertEquals(2, cart.getPaymentMode());
        UpiPaymentActivity upi = Shop.next(checkout, UpiPaymentActivity.class);

        // While no app handles a upi link, the pay press reports this with a toast instead of
        // starting one. The order id is still 0 right after the press.
        upi.findViewById(R.id.upiPayButton).performClick();
        assertEquals(0, cart.getOrder_id());
        Shop.awaitTasks();
        Shop.awaitTasks();
        assertEquals("No UPI app found", ShadowToast.getTextOfLatestToast());

        // Registers an activity with a VIEW filter for the upi scheme in the DEFAULT category, so
        // the pay button's intent now resolves and is started for result.
        ComponentName upiApp = new ComponentName("in.example.upi", "in.example.upi.PayActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("upi");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(upiApp);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(upiApp, filter);

        Intent request = payByUpi(upi);
        int orderId = cart.getOrder_id();
        // The request asks for the full 142.00 with two decimals and passes the order id as tr.
        assertEquals("142.00", request.getData().getQueryParameter("am"));
        assertEquals(String.valueOf(orderId), request.getData().getQueryParameter("tr"));
        assertEquals("Open", Shop.orderStatus(cart.getCustId(), orderId));

        // A FAILURE status and a cancelled result each give their own toast and leave the cart,
        // the basket table and the Open status unchanged. The later results answer fresh requests
        // from payByUpi.
        shadowOf(upi).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("response", "Status=FAILURE"));
        assertEquals("Transaction Failed", ShadowToast.getTextOfLatestToast());
        shadowOf(upi).receiveResult(payByUpi(upi), Activity.RESULT_CANCELED, null);
        assertEquals("Payment cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals(2, cart.getCartItems().size());
        assertEquals(2, Shop.rows(upi, "basket"));
        assertEquals("Open", Shop.orderStatus(cart.getCustId(), orderId));

        // A response whose Status is SUCCESS, once the tasks run, marks the order Paid, clears the
        // basket and the cart, and opens the thank-you screen with the order number.
        shadowOf(upi).receiveResult(payByUpi(upi), Activity.RESULT_OK,
                new Intent().putExtra("response", "txnId=1&responseCode=00&Status=SUCCESS&txnRef=1"));
        Shop.awaitTasks();
        assertEquals("Paid", Shop.orderStatus(cart.getCustId(), orderId));
        assertEquals(0, Shop.rows(upi, "basket"));
        assertTrue(cart.getCartItems().isEmpty());
        ThankYouActivity thanks = Shop.next(upi, ThankYouActivity.class);
        assertEquals("Transaction Success", Shop.text(thanks, R.id.thankYouStatusTextView));
        assertEquals("Order No : " + orderId, Shop.text(thanks, R.id.thankYouOrderTextView));

        // Continue on the thank-you screen returns to the home screen.
        thanks.findViewById(R.id.thankYouContinueButton).performClick();
        assertEquals(HomeScreenActivity.class.getName(), shadowOf(thanks).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Adds one unit each of rows 0 and 2 from the Dairy category's product list, opens the basket
     * through the cart icon and goes on to checkout. The two products total 142.0, the amount the
     * payment tests check.
     */
    private static CheckoutActivity checkoutWithMilkAndPaneer() {
        HomeScreenActivity home = Shop.launch();
        NestedCategoryActivity dairy = Shop.openCategory(home, 1);
        ListView products = Shop.products(dairy, 1);
        Shop.press(products, 0, R.id.product_list_items_plus);
        Shop.press(products, 2, R.id.product_list_items_plus);
        dairy.findViewById(R.id.mycarticon).performClick();
        BasketActivity basket = Shop.next(dairy, BasketActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(142.0, F2K.getInstance().getCart().getItems_total(), 0);
        basket.findViewById(R.id.basketCheckoutButton).performClick();
        return Shop.next(basket, CheckoutActivity.class);
    }

    /**
     * Fills the shipping form with a served pincode, presses NEXT and checks that the payment step
     * is showing.
     */
    private static CheckoutActivity toPaymentStep(String mobile) {
        CheckoutActivity checkout = checkoutWithMilkAndPaneer();
        fillShipping(checkout, "Ravi Kumar", mobile, "560001");
        press(checkout, NEXT);
        assertEquals("Payment Details", stepTitle(checkout));
        return checkout;
    }

    /**
     * Email and address are fixed; only the fields the tests vary are parameters. Every field is
     * overwritten, so repeated calls can refill the same form.
     */
    private static void fillShipping(Activity checkout, String name, String mobile, String pincode) {
        ((EditText) checkout.findViewById(R.id.nameEditText)).setText(name);
        ((EditText) checkout.findViewById(R.id.emailEditText)).setText("ravi@example.com");
        ((EditText) checkout.findViewById(R.id.phoneEditText)).setText(mobile);
        ((EditText) checkout.findViewById(R.id.addressEditText)).setText("12 MG Road");
        ((EditText) checkout.findViewById(R.id.postalEditText)).setText(pincode);
    }

    /**
     * A refused step shows the given toast and stays on Shipping Address.
     */
    private static void assertRefused(CheckoutActivity checkout, String toast) {
        press(checkout, NEXT);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals("Shipping Address", stepTitle(checkout));
    }

    /**
     * The stepper's child 2 is taken as its button bar, and button is an index into it (BACK or
     * NEXT).
     */
    private static void press(CheckoutActivity checkout, int button) {
        StepperLayout stepper = checkout.findViewById(R.id.stepperLayout);
        ((ViewGroup) stepper.getChildAt(2)).getChildAt(button).performClick();
    }

    /**
     * The stepper's child 0 is read as the TextView holding the current step's title.
     */
    private static String stepTitle(CheckoutActivity checkout) {
        StepperLayout stepper = checkout.findViewById(R.id.stepperLayout);
        return ((TextView) stepper.getChildAt(0)).getText().toString();
    }

    /**
     * Each pay press starts a new for-result request. The shadow returns the latest one, which is
     * checked for the upi scheme so receiveResult can answer it.
     */
    private static Intent payByUpi(UpiPaymentActivity upi) {
        upi.findViewById(R.id.upiPayButton).performClick();
        Intent request = shadowOf(upi).getNextStartedActivityForResult().intent;
        assertEquals("upi", request.getData().getScheme());
        return request;
    }
}
