/*
 * Opens the product screens on category position 1 and checks their product titles, cart buttons,
 * badge and tab switches, moving between the grid and list forms with the grid icon. setUp starts
 * a fresh process, launches, and drains background work, so the shared F2K catalogue is loaded
 * before any screen reads it. The three title lists fix each category's products in adapter order.
 * The pager test maps pages by their left edge rather than by child index. The last test starts
 * from a process with no init and expects the list screens to hand over to the splash.
 */
package com.valvator.f2k;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.valvator.f2k.model.F2K;
import com.valvator.f2k.model.Product;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The product screens with category tabs: grid and list, single and paged, and their cart buttons. */
@RunWith(ShopTestRunner.class)
public class ProductScreensTest {

    /**
     * Category position 0, in the order its screens list it.
     */
    private static final List<String> FRUITS_VEGETABLES = asList("Shimla Apple", "Robusta Banana",
            "Spinach Bunch", "Coriander Leaves", "Potato", "Carrot");
    /**
     * Position 1, the category that every screen here opens with.
     */
    private static final List<String> DAIRY = asList("Toned Milk", "Buttermilk", "Paneer Block 200 g");
    /**
     * Position 2, reached by selecting the third tab.
     */
    private static final List<String> STAPLES = asList("Sona Masoori Rice", "Toor Dal", "Moong Dal");

    @Before
    public void setUp() throws Exception {
        Shop.newProcess();
        Shop.launch();
        Shop.awaitTasks();
    }

    @Test
    public void productGridAndItsListViewShowTheCategoryAndAddToTheCart() {
        ProductViewActivity grid = start(ProductViewActivity.class);
        AdapterView<?> products = grid.findViewById(R.id.productView);
        assertEquals(DAIRY, Shop.titles(products, R.id.product_item_title));
        // Add puts one Toned Milk in the cart and plus raises it to two. The quantity field shows
        // the double, hence "2.0".
        Shop.press(products, 0, R.id.product_grid_items_add);
        Shop.press(products, 0, R.id.product_list_items_plus);
        assertEquals("2.0", Shop.text(Shop.row(products, 0), R.id.product_list_items_quantity));
        assertEquals("2", Shop.badge(grid));

        grid.findViewById(R.id.gridicon).performClick();
        // The list screen opens on the same category, so the same three products appear.
        ProductListViewActivity list = Shop.next(grid, ProductListViewActivity.class);
        AdapterView<?> rows = list.findViewById(R.id.productListView);
        assertEquals(DAIRY, Shop.titles(rows, R.id.product_list_title));
        Shop.press(rows, 0, R.id.product_list_items_plus);
        // Row 0 goes from 2.0 to 3.0 and row 2 adds one Paneer Block. The badge then reads 4, with
        // two distinct items in the cart.
        Shop.press(rows, 2, R.id.product_list_items_add);
        assertEquals("3.0", Shop.text(Shop.row(rows, 0), R.id.product_list_items_quantity));
        assertEquals("4", Shop.badge(list));
        assertEquals(2, F2K.getInstance().getCart().getCartItems().size());

        ((TabLayout) list.findViewById(R.id.tablayout)).getTabAt(2).select();
        // Selecting tab 2 retitles the screen and reloads the rows with Staples.
        assertEquals("Staples", Shop.text(list, R.id.product_title));
        assertEquals(STAPLES, Shop.titles(rows, R.id.product_list_title));
        Shop.press(rows, 1, R.id.product_list_items_add);
        assertEquals("1.0", Shop.text(Shop.row(rows, 1), R.id.product_list_items_quantity));
        list.findViewById(R.id.gridicon).performClick();
        // Switching back to the grid keeps the chosen category, so tab 2 stays selected there.
        grid = Shop.next(list, ProductViewActivity.class);
        assertEquals(STAPLES, Shop.titles(grid.findViewById(R.id.productView), R.id.product_item_title));
        assertEquals(2, ((TabLayout) grid.findViewById(R.id.tablayout)).getSelectedTabPosition());
    }

    @Test
    public void productPagersListEachCategoryOnItsPageAndAddToTheCart() {
        ProductTabViewActivity grids = start(ProductTabViewActivity.class);
        // Each page holds its own grid. pages() returns them left to right, which matches category
        // positions 0 to 2.
        List<AdapterView<?>> pages = pages(grids.findViewById(R.id.pager), R.id.productView);
        assertEquals(FRUITS_VEGETABLES, Shop.titles(pages.get(0), R.id.product_item_title));
        assertEquals(DAIRY, Shop.titles(pages.get(1), R.id.product_item_title));
        assertEquals(STAPLES, Shop.titles(pages.get(2), R.id.product_item_title));
        // Plus on Buttermilk, row 1 of the Dairy page, puts it in the cart with no prior add, and
        // the badge reads 1.
        Shop.press(pages.get(1), 1, R.id.product_list_items_plus);
        assertEquals("1", Shop.badge(grids));

        grids.findViewById(R.id.gridicon).performClick();
        ProductTabListViewActivity lists = Shop.next(grids, ProductTabListViewActivity.class);
        pages = pages(lists.findViewById(R.id.pager), R.id.productListView);
        assertEquals(FRUITS_VEGETABLES, Shop.titles(pages.get(0), R.id.product_list_title));
        assertEquals(DAIRY, Shop.titles(pages.get(1), R.id.product_list_title));
        assertEquals(STAPLES, Shop.titles(pages.get(2), R.id.product_list_title));
        Shop.press(pages.get(1), 1, R.id.product_list_items_plus);
        // The list pager shows the cart's Buttermilk at 1.0, so plus makes it 2.0 and the badge 2.
        assertEquals("2.0", Shop.text(Shop.row(pages.get(1), 1), R.id.product_list_items_quantity));
        assertEquals("2", Shop.badge(lists));
    }

    @Test
    public void listRowQuantityFieldWritesOnlyItsOwnProductAndTakesALoneDecimalPoint() {
        ProductListViewActivity list = start(ProductListViewActivity.class);
        ListView rows = list.findViewById(R.id.productListView);
        // Both products are taken from the adapter before any row is built, so the row bindings
        // can be checked against them afterwards.
        Product milk = (Product) rows.getAdapter().getItem(0);
        Product buttermilk = (Product) rows.getAdapter().getItem(1);
        Shop.press(rows, 1, R.id.product_list_items_plus);
        // Row 0 is first built for Toned Milk, and the next line rebinds that same view to
        // position 1.
        View row = Shop.row(rows, 0);
        // Passing the old view as convertView recycles it the way a scrolling list does. Its
        // quantity field must now write to Buttermilk only.
        rows.getAdapter().getView(1, row, rows);
        EditText quantity = row.findViewById(R.id.product_list_items_quantity);
        assertEquals("1.0", quantity.getText().toString());
        // Toned Milk keeps 0 after the recycle, so the field's earlier binding no longer writes to
        // it.
        assertEquals(0.0, milk.getQuantity(), 0);

        // A lone decimal point is accepted and leaves the quantity unchanged. ".5" then parses to
        // 0.5.
        quantity.setText(".");
        assertEquals(0.0, buttermilk.getQuantity(), 0);
        quantity.setText(".5");
        assertEquals(0.5, buttermilk.getQuantity(), 0);
        assertEquals(0.0, milk.getQuantity(), 0);
    }

    @Test
    public void listScreensOfAProcessWithoutInitRestartAtTheSplash() throws Exception {
        // A second newProcess after setUp's launch leaves these screens with no initialised
        // catalogue.
        Shop.newProcess();
        List<Class<? extends Activity>> screens = asList(ProductListViewActivity.class, ProductTabListViewActivity.class);
        for (Class<? extends Activity> screen : screens) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("Position", 1);
            // Only create() runs, so the screen must finish and start the splash during onCreate.
            Activity shown = Robolectric.buildActivity(screen, intent).create().get();
            assertTrue(shown.isFinishing());
            assertEquals(SplashActivity.class.getName(),
                    shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Every screen started here opens category position 1 through the "Position" extra.
     */
    private static <T extends Activity> T start(Class<T> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("Position", 1);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Keys each page's list by its left edge in a TreeMap, so the result is ordered left to right.
     * Pages sharing a left edge would overwrite one another, and only pages the pager has already
     * created as children are returned.
     */
    private static List<AdapterView<?>> pages(ViewPager pager, int listId) {
        Map<Integer, AdapterView<?>> byLeft = new TreeMap<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            byLeft.put(pager.getChildAt(i).getLeft(), pager.getChildAt(i).findViewById(listId));
        }
        return new ArrayList<>(byLeft.values());
    }
}
