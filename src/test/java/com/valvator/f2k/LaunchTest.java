/*
 * Checks what a launch leaves behind and checks that the background loaders and every declared
 * screen run without failing. After Shop.launch() the shared F2K singleton must hold the
 * catalogue, the search list and the served pincodes, and the home grid must show the categories
 * and load their images. The loader tasks readPincodeData, readProjectStatusData and
 * GetMainProducts are also run on their own, with Shop.awaitTasks draining them before their
 * results are read. The last test starts each activity in the manifest with a "data" extra.
 */
package com.valvator.f2k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import com.valvator.f2k.model.Category;
import com.valvator.f2k.model.F2K;
import com.valvator.f2k.service.GetMainProducts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(ShopTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        Shop.newProcess();
    }

    @Test
    public void launchReachesHomeWithTheShopsCatalogue() throws Exception {
        HomeScreenActivity home = Shop.launch();
        F2K f2k = F2K.getInstance();
        assertTrue(f2k.getInitDone());
        assertFalse(f2k.getPrdLoading());
        GridView grid = home.findViewById(R.id.gridView);
        // Three top-level categories. The first has two subcategories, and the search list holds
        // thirteen products.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("Fruits & Vegetables", ((Category) grid.getAdapter().getItem(0)).getCategoryName());
        assertEquals(2, f2k.getCategoryList().get(0).getSubCatList().size());
        assertEquals(13, f2k.getSearchList().size());
        assertTrue(f2k.getPincode().contains("560034"));
        // The adapter creates the image view at once, but the image itself arrives later from
        // other threads.
        ImageView image = grid.getAdapter().getView(0, null, grid).findViewById(R.id.category_item_image);
        // Picasso loads it from the stand-in on its own threads
        long end = System.nanoTime() + 10_000_000_000L;
        while (image.getDrawable() == null && System.nanoTime() - end < 0) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(image.getDrawable());
    }

    @Test
    public void pincodeSheetReachesItsCallbackOnceOnTheMainThread() {
        List<Thread> calls = Collections.synchronizedList(new ArrayList<>());
        // The callback records the thread that ran it. A list holding only the test thread proves
        // it ran once, on the main thread.
        new readPincodeData(result -> calls.add(Thread.currentThread()))
                .execute("https://spreadsheets.google.com/tq?key=YOUR_SPREADSHEET_KEY");
        Shop.awaitTasks();
        assertEquals(Collections.singletonList(Thread.currentThread()), calls);
    }

    @Test
    public void flatJsonBodyIsReadWithoutFailing() throws Exception {
        // get() blocks for the task's returned body. The callback is empty because only that body
        // is checked.
        String body = new readProjectStatusData(result -> { })
                .execute("http://api.shop.example/api/OnlineOrder?CustomerID=1").get();
        // Passing the body as the assertion message shows what was read when the check fails.
        assertTrue(body, body.contains("\"OnlineOrderList\":[]"));
    }

    @Test
    public void failedProductLoadEndsTheLoadingState() {
        // GetMainProducts finds no ProductList in the shop's answer
        F2K.getInstance().setPrdLoading(true);
        // The loading flag is set beforehand so the test can see the failed load clear it.
        new GetMainProducts().execute();
        Shop.awaitTasks();
        assertFalse(F2K.getInstance().getPrdLoading());
    }

    @Test
    public void everyScreenOfTheManifestOpens() throws Exception {
        Shop.launch();
        // GET_ACTIVITIES lists the manifest's activities. Pinning the count at 23 means adding or
        // removing a screen fails here until the count is updated.
        ActivityInfo[] screens = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.valvator.f2k", PackageManager.GET_ACTIVITIES).activities;
        assertEquals(23, screens.length);
        for (ActivityInfo screen : screens) {
            Class<? extends Activity> type = Class.forName(screen.name).asSubclass(Activity.class);
            // Every screen gets the same "data" extra that the payment screen receives as an
            // amount, so screens that read it do not find it absent.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("data", "10.0");
            // a view or resource missing from a screen throws here
            Robolectric.buildActivity(type, intent).setup();
        }
    }
}
