package com.valvator.f2k;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valvator.f2k.db.F2KDbHelper;
import com.valvator.f2k.model.F2K;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test helpers: a new process, the launch from SplashActivity, the screens it opens, waiting for
 * the app's background work; reading and pressing views, the drawer, the app's database and the
 * stand-in's orders.
 */
final class Shop {

    private Shop() {
    }

    /**
     * Forgets F2K's state as a new process would; the app's files stay.
     */
    static void newProcess() throws Exception {
        Field instance = F2K.class.getDeclaredField("f2k_instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static HomeScreenActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        awaitTasks();
        return next(splash, HomeScreenActivity.class);
    }

    /**
     * Opens the screen that from started last, which must be of the given type.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Taps the category at position in Home's grid; returns the category screen it opens.
     */
    static NestedCategoryActivity openCategory(HomeScreenActivity home, int position) {
        GridView grid = home.findViewById(R.id.gridView);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
        NestedCategoryActivity nested = next(home, NestedCategoryActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return nested;
    }

    /**
     * The page at position of the ViewPager pagerId that manager holds.
     */
    static Fragment page(FragmentManager manager, int pagerId, int position) {
        return manager.findFragmentByTag("android:switcher:" + pagerId + ":" + position);
    }

    /**
     * The product list of a category screen's tab; the first category's is on its first sub-category.
     */
    static ListView products(NestedCategoryActivity nested, int tab) {
        Fragment page = page(nested.getSupportFragmentManager(), R.id.container, tab);
        if (tab == 0) {
            page = page(page.getChildFragmentManager(), R.id.container_main, 0);
        }
        return page.getView().findViewById(R.id.productListView);
    }

    /**
     * Waits for the AsyncTasks executed so far (they run one after another), then runs what they
     * posted to the main thread.
     */
    static void awaitTasks() {
        try {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    return null;
                }
            }.execute().get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * The count on the cart badge of screen.
     */
    static String badge(Activity screen) {
        return text(screen, R.id.mycartquantity);
    }

    /**
     * The view the list's adapter makes for position.
     */
    static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Clicks the view buttonId in the list's row at position.
     */
    static void press(AdapterView<?> list, int position, int buttonId) {
        row(list, position).findViewById(buttonId).performClick();
    }

    /**
     * The text of the view titleId in each row of the list.
     */
    static List<String> titles(AdapterView<?> list, int titleId) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(text(row(list, i), titleId));
        }
        return titles;
    }

    /**
     * Taps a quantity field and enters quantity in the dialog it opens, then OK.
     */
    static void typeQuantity(View field, String quantity) {
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.extraCharge)).setText(quantity);
        dialog.findViewById(R.id.dialog_media_ok).performClick();
    }

    /**
     * Chooses the amount in the ml spinner of the list's row at position.
     */
    static void chooseMl(ListView list, int position, String amount) {
        ((Spinner) list.getChildAt(position).findViewById(R.id.ltrspinner))
                .setSelection(F2K.getInstance().getLtr().indexOf(amount));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Performs the item itemId of the screen's navigation drawer; returns the screen.
     */
    static Activity drawer(Activity screen, int itemId) {
        ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        return screen;
    }

    /**
     * Counts the rows of a table of the app's database.
     */
    static int rows(Activity screen, String table) {
        try (Cursor rows = new F2KDbHelper(screen).getReadableDatabase().rawQuery("SELECT * FROM " + table, null)) {
            return rows.getCount();
        }
    }

    /**
     * The basket table as {product id=quantity}, by product id.
     */
    static String basketTable(Activity screen) {
        Map<Integer, Double> rows = new TreeMap<>();
        try (Cursor cursor = new F2KDbHelper(screen).getReadableDatabase().rawQuery("SELECT * FROM basket", null)) {
            while (cursor.moveToNext()) {
                rows.put(cursor.getInt(0), cursor.getDouble(1));
            }
        }
        return rows.toString();
    }

    /**
     * The order's status as the stand-in lists the customer's orders; null if it is not listed.
     */
    static String orderStatus(int customerId, int orderId) throws Exception {
        URL url = new URL("http://api.shopfront.example/api/OnlineOrder?CustomerID=" + customerId);
        try (Scanner in = new Scanner(url.openStream(), "UTF-8")) {
            JSONArray orders = new JSONObject(in.nextLine()).getJSONArray("OnlineOrderList");
            for (int i = 0; i < orders.length(); i++) {
                if (orders.getJSONObject(i).getInt("OrderID") == orderId) {
                    return orders.getJSONObject(i).getString("Status");
                }
            }
        }
        return null;
    }

    /**
     * Holds the app's background tasks, as a slow network would, until the latch is counted down.
     */
    static CountDownLatch holdTasks() {
        final CountDownLatch release = new CountDownLatch(1);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return null;
            }
        }.execute();
        return release;
    }
}
