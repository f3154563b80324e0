/*
 * Drives the home screen under Robolectric through the Shop helpers and checks what a user sees:
 * the banner pager and its indicator, category taps that start NestedCategoryActivity, the loading
 * spinner, the Offers tab grid with its add, plus and minus buttons, and the no-network dialog.
 * Every test starts from Shop.newProcess(). Several tests read or clear the shared F2K singleton
 * before building a screen, so the order of those calls inside a test matters. Background work is
 * held with Shop.holdTasks or drained with Shop.awaitTasks before its results are asserted.
 */
package com.valvator.f2k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.valvator.f2k.model.F2K;
import com.valvator.f2k.model.Product;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Home: banner slider, category taps, the spinner, the Offers tab and its cart buttons, the offline popup.
 */
@RunWith(ShopTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        Shop.newProcess();
    }

    @Test
    public void bannerSliderHasTwoPagesAndCategoryTapOpensItsTab() {
        HomeScreenActivity home = Shop.launch();
        ViewPager pager = home.findViewById(R.id.pager);
        // The banner adapter holds exactly two pages, so index 1 is the last page the indicator
        // can select.
        assertEquals(2, pager.getAdapter().getCount());
        ((CirclePageIndicator) home.findViewById(R.id.indicator)).setCurrentItem(1);
        // The pager reads 1 only if the indicator moves the same ViewPager it is attached to.
        assertEquals(1, pager.getCurrentItem());

        GridView grid = home.findViewById(R.id.gridView);
        // Builds the view for position 2 and clicks it as the platform would, so the grid's item
        // listener runs with position 2 and id 0.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 0);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(NestedCategoryActivity.class.getName(), opened.getComponent().getClassName());
        // The tapped position is passed on as the "Position" extra, and the default of -1 makes a
        // missing extra fail the check.
        assertEquals(2, opened.getIntExtra("Position", -1));
    }

    @Test
    public void destroyedHomeStopsItsBannerTimer() throws Exception {
        Shop.launch();
        // The first launch's home already owns a timer thread, so the count taken here is a
        // baseline and not zero.
        long timers = timerThreads();
        ActivityController<HomeScreenActivity> home = Robolectric.buildActivity(HomeScreenActivity.class).setup();
        // A second home adds exactly one thread named Timer-, the default name java.util.Timer
        // gives its thread.
        assertEquals(timers + 1, timerThreads());
        home.pause().stop().destroy();
        // A stopped timer's thread exits on its own schedule, so the count is polled for up to
        // five seconds. Comparing the difference with zero stays correct even if nanoTime wraps.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
        while (timerThreads() > timers && System.nanoTime() - end < 0) {
            Thread.sleep(20);
        }
        assertEquals(timers, timerThreads());
    }

    @Test
    public void categoryLoadThatEndsWithoutCategoriesHidesTheSpinner() {
        Shop.launch();
        // With the shared list empty, the new home has no categories to show yet.
        F2K.getInstance().getCategoryList().clear();
        // Holding tasks keeps the load pending, so the visible spinner can be asserted before the
        // load finishes. The latch is counted down only after that first check.
        CountDownLatch release = Shop.holdTasks();
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.processing).getVisibility());
        release.countDown();
        Shop.awaitTasks();
        // The load ends without any categories, yet the spinner must still be hidden.
        assertEquals(View.GONE, home.findViewById(R.id.processing).getVisibility());
    }

    @Test
    public void offersTabShowsOffersWhoseButtonsChangeTheBadge() {
        HomeScreenActivity home = Shop.launch();
        TabLayout tabs = home.findViewById(R.id.tablayout);
        tabs.getTabAt(1).select();
        GridView grid = home.findViewById(R.id.gridView);
        // Selecting the Offers tab swaps the grid's contents to the offer products, which names()
        // joins in adapter order.
        assertEquals("Shimla Apple, Coriander Leaves, Carrot, Buttermilk", names(grid));

        // Position 2 is Carrot in the list above. Add puts one in the cart, and then plus and
        // minus step the badge 1, 2, 1.
        Shop.press(grid, 2, R.id.product_grid_items_add);
        assertEquals("1", Shop.badge(home));
        Shop.press(grid, 2, R.id.product_list_items_plus);
        assertEquals("2", Shop.badge(home));
        Shop.press(grid, 2, R.id.product_list_items_minus);
        assertEquals("1", Shop.badge(home));
        Product carrot = F2K.getInstance().getCart().getCartItems().get(0);
        assertEquals("Carrot", carrot.getProductName());
        assertEquals(1.0, carrot.getQuantity(), 0);
        // Minus at quantity 1 removes the item from the cart entirely, and the badge drops to 0.
        Shop.press(grid, 2, R.id.product_list_items_minus);
        assertEquals("0", Shop.badge(home));
        assertTrue(F2K.getInstance().getCart().getCartItems().isEmpty());
    }

    @Test
    public void offersTabFetchesOffersWhenNoneAreLoadedYet() {
        HomeScreenActivity home = Shop.launch();
        // With the offer list cleared, the tab has nothing to show at once.
        F2K.getInstance().getOfferList().clear();
        TabLayout tabs = home.findViewById(R.id.tablayout);
        tabs.getTabAt(1).select();
        assertEquals("Products Getting Loaded Please Wait", ShadowToast.getTextOfLatestToast());
        // the offers load in the background; meanwhile the Category tab shows the categories
        GridView grid = home.findViewById(R.id.gridView);
        // Until the offers arrive, the selection falls back to the Category tab at position 0 and
        // the grid keeps the category adapter.
        assertEquals(0, tabs.getSelectedTabPosition());
        assertTrue(grid.getAdapter() instanceof CategoryViewAdapter);
        Shop.awaitTasks();
        // Once the background load finishes, the Offers tab is selected again and shows the same
        // four products.
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals("Shimla Apple, Coriander Leaves, Carrot, Buttermilk", names(grid));
    }

    @Test
    public void noNetworkShowsTheOfflinePopup() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the app's connectivity check treats as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        HomeScreenActivity home = Shop.launch();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof InternetConPopUp);
        assertTrue(popup.isShowing());
        assertNotNull(popup.findViewById(R.id.okButton));
        // CheckNetwork reports offline as well, so the popup and the helper agree.
        assertFalse(new CheckNetwork().isInternetAvailable(home));
    }

    @Test
    public void offlinePopupsOkButtonDismissesIt() {
        // The popup is built directly on a launched home, so its OK button can be tested without
        // turning the network off.
        InternetConPopUp popup = new InternetConPopUp(Shop.launch());
        popup.show();
        popup.findViewById(R.id.okButton).performClick();
        assertFalse(popup.isShowing());
    }

    /**
     * Counts every live thread named Timer-…, whatever created it, so other users of
     * java.util.Timer in the process are counted too.
     */
    private static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    /**
     * Joins the adapter's product names with ", " in position order. Every item must be a Product
     * or the cast throws.
     */
    private static String names(GridView grid) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.append(i == 0 ? "" : ", ").append(((Product) grid.getAdapter().getItem(i)).getProductName());
        }
        return names.toString();
    }
}
