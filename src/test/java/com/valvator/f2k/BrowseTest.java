/*
 * Drives the shop's browsing screens under Robolectric and checks what they show and what they put
 * in the cart. Each test starts from the fresh process and home screen that setUp prepares, then
 * walks the nested pagers of a category: tab selects a top page of the activity's pager, child
 * picks a page inside a fragment's own pager, and list takes that page's product ListView. Row
 * presses, spinner choices and typed quantities are then checked three ways: the row's quantity
 * text, the cart badge, and the basket table, which the assertions print as a map of product id to
 * quantity.
 */
package com.valvator.f2k;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.valvator.f2k.fragment.SecSubCategoryFragment;
import com.valvator.f2k.fragment.SecSubCategoryViewFragment;
import com.valvator.f2k.fragment.SimpleCategoryViewFragment;
import com.valvator.f2k.fragment.SubCategoryFragment;
import com.valvator.f2k.fragment.SubCategoryViewFragment;
import com.valvator.f2k.model.Category;
import com.valvator.f2k.model.F2K;
import com.valvator.f2k.model.Product;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** Browsing (category tabs, sub-category pages, product rows, Category screen) and search. */
@RunWith(ShopTestRunner.class)
public class BrowseTest {

    /**
     * Home screen of the current test; the first test replaces it with the activity that the home
     * footer button starts.
     */
    private HomeScreenActivity home;

    /**
     * Order matters: newProcess, then launch, then awaitTasks, so every test begins on a home
     * screen whose queued tasks have already been awaited.
     */
    @Before
    public void setUp() throws Exception {
        Shop.newProcess();
        home = Shop.launch();
        Shop.awaitTasks();
    }

    @Test
    public void categoryTapOpensTabsPagingSubAndSecondLevelCategoriesWithTheirProducts() {
        // Tapping the home footer while on the home screen starts a new home activity, and tasks
        // are awaited again before the category is opened from that new instance.
        home.findViewById(R.id.footer_home).performClick();
        home = Shop.next(home, HomeScreenActivity.class);
        Shop.awaitTasks();
        NestedCategoryActivity nested = Shop.openCategory(home, 0);
        TabLayout tabs = nested.findViewById(R.id.tabs);
        // Category 0 has three tabs; tab 1 is Dairy, which the later assertions show is a flat
        // product list rather than a nested pager.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Dairy", tabs.getTabAt(1).getText());
        Fragment fruitsVeg = tab(nested, 0);
        assertTrue(fruitsVeg instanceof SubCategoryFragment);
        assertTrue(child(fruitsVeg, 0) instanceof SubCategoryViewFragment);
        assertEquals(asList("Shimla Apple", "Robusta Banana"),
                Shop.titles(list(child(fruitsVeg, 0)), R.id.product_list_title));
        // The second page of the first tab is itself a pager for a second sub-category level, and
        // its own pages hold the product lists; its adapter count of 2 matches the two lists
        // checked below.
        Fragment vegetables = child(fruitsVeg, 1);
        assertTrue(vegetables instanceof SecSubCategoryFragment);
        assertEquals(2, ((ViewPager) vegetables.getView().findViewById(R.id.container_main)).getAdapter().getCount());
        assertTrue(child(vegetables, 0) instanceof SecSubCategoryViewFragment);
        assertEquals(asList("Spinach Bunch", "Coriander Leaves"),
                Shop.titles(list(child(vegetables, 0)), R.id.product_list_title));
        assertEquals(asList("Potato", "Carrot"), Shop.titles(list(child(vegetables, 1)), R.id.product_list_title));

        // Unlike tab 0, the Dairy tab's page holds its ListView directly, so list is called on the
        // tab page with no child step.
        Fragment dairy = tab(nested, 1);
        assertTrue(dairy instanceof SimpleCategoryViewFragment);
        assertEquals(asList("Toned Milk", "Buttermilk", "Paneer Block 200 g"),
                Shop.titles(list(dairy), R.id.product_list_title));
    }

    @Test
    public void rowPlusAndMinusChangeCartBadgeAndBasketTable() {
        NestedCategoryActivity nested = Shop.openCategory(home, 0);
        ListView fruits = list(child(tab(nested, 0), 0));
        ListView leafy = list(child(child(tab(nested, 0), 1), 0));
        ListView dairy = list(tab(nested, 1));

        // Two presses on the first fruit row and one each on a leafy row and a dairy row give
        // three cart lines. The badge and getQuantity report 3, the number of distinct products,
        // not the 4 units pressed.
        Shop.press(fruits, 0, R.id.product_list_items_plus);
        Shop.press(fruits, 0, R.id.product_list_items_plus);
        Shop.press(leafy, 1, R.id.product_list_items_plus);
        Shop.press(dairy, 2, R.id.product_list_items_plus);
        assertEquals("2.0", Shop.text(Shop.row(fruits, 0), R.id.editText));
        assertEquals(3, F2K.getInstance().getCart().getQuantity());
        assertEquals("3", Shop.badge(nested));
        assertEquals("{2001=2.0, 2004=1.0, 2009=1.0}", Shop.basketTable(nested));

        // One minus per row: product 2001 drops from 2.0 to 1.0 and stays, while 2004 and 2009
        // drop from 1.0 to 0 and leave the basket, so one line remains.
        Shop.press(fruits, 0, R.id.product_list_items_minus);
        Shop.press(leafy, 1, R.id.product_list_items_minus);
        Shop.press(dairy, 2, R.id.product_list_items_minus);
        assertEquals("1.0", Shop.text(Shop.row(fruits, 0), R.id.editText));
        assertEquals(1, F2K.getInstance().getCart().getCartItems().size());
        assertEquals("1", Shop.badge(nested));
        assertEquals("{2001=1.0}", Shop.basketTable(nested));
    }

    @Test
    public void gramAndMlSpinnersCountInTheQuantityAndNoGramsOrMlOnNoUnitsRemovesIt() {
        NestedCategoryActivity nested = Shop.openCategory(home, 0);
        ListView fruits = list(child(tab(nested, 0), 0));
        // The first fruit row has a visible gram spinner; the later reset looks it up again
        // through getChildAt(0) instead of reusing this reference.
        Spinner grams = fruits.getChildAt(0).findViewById(R.id.gramspinner);
        assertEquals(View.VISIBLE, grams.getVisibility());

        // The index is looked up in F2K's gram list by its label, so the test does not depend on
        // where "250 grams" sits. idle then lets the main looper deliver the selection before the
        // row is read.
        grams.setSelection(F2K.getInstance().getGrams().indexOf("250 grams"));
        idle();
        assertEquals("0.25", Shop.text(Shop.row(fruits, 0), R.id.editText));
        assertEquals("1", Shop.badge(nested));
        assertEquals("{2001=0.25}", Shop.basketTable(nested));

        // Units add to the gram part: 0.25 plus one press gives 1.25, and the minus press brings
        // it back to 0.25. The spinner is then reset to index 0, which with no whole units left
        // removes the line, so the badge falls to 0 and the basket empties.
        Shop.press(fruits, 0, R.id.product_list_items_plus);
        assertEquals("1.25", Shop.text(Shop.row(fruits, 0), R.id.editText));
        assertEquals("{2001=1.25}", Shop.basketTable(nested));
        Shop.press(fruits, 0, R.id.product_list_items_minus);
        ((Spinner) fruits.getChildAt(0).findViewById(R.id.gramspinner)).setSelection(0);
        idle();
        assertEquals("0", Shop.badge(nested));
        assertEquals("{}", Shop.basketTable(nested));

        ListView dairy = list(tab(nested, 1));
        // Dairy row 0 (product 2007) uses the ml spinner: 500 ml counts as 0.5, so one plus shows
        // 1.5 and a minus brings it back to 0.5.
        Shop.chooseMl(dairy, 0, "500 ml");
        Shop.press(dairy, 0, R.id.product_list_items_plus);
        assertEquals("{2007=1.5}", Shop.basketTable(nested));
        Shop.press(dairy, 0, R.id.product_list_items_minus);
        assertEquals("0.5", Shop.text(Shop.row(dairy, 0), R.id.editText));
        assertEquals("{2007=0.5}", Shop.basketTable(nested));

        // Choosing the "Select ml" entry with no whole units left sets the row to 0.0 and removes
        // 2007, mirroring the gram reset above.
        Shop.chooseMl(dairy, 0, "Select ml");
        assertEquals("0.0", Shop.text(Shop.row(dairy, 0), R.id.editText));
        assertEquals("0", Shop.badge(nested));
        assertEquals("{}", Shop.basketTable(nested));
    }

    @Test
    public void quantityWithAFractionShowsInRowAndDialogUnderACommaDecimalLocale() {
        // The default locale is switched to one that writes decimals with a comma. The finally
        // block restores it so later tests in the same JVM keep the old locale.
        Locale old = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            NestedCategoryActivity nested = Shop.openCategory(home, 0);
            ListView fruits = list(child(tab(nested, 0), 0));
            // Even under that locale, the row and the dialog must show "2.5" with a dot, not
            // "2,5".
            typeQuantity(fruits, 0, "2.5");
            assertEquals("2.5", Shop.text(Shop.row(fruits, 0), R.id.editText));
            // This test opens the quantity dialog with an ACTION_UP touch on the quantity field
            // rather than a click; the dialog's extraCharge field then holds the current quantity.
            Shop.row(fruits, 0).findViewById(R.id.editText)
                    .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            EditText typed = ShadowDialog.getLatestDialog().findViewById(R.id.extraCharge);
            assertEquals("2.5", typed.getText().toString());
        } finally {
            Locale.setDefault(old);
        }
    }

    @Test
    public void quantityDialogSetsTypedQuantityKeepingDecimalsOnlyForKgAndEmptyInputRemoves() {
        NestedCategoryActivity nested = Shop.openCategory(home, 0);
        ListView fruits = list(child(tab(nested, 0), 0));
        ListView leafy = list(child(child(tab(nested, 0), 1), 0));

        // The fruit row keeps the typed 2.5. Leafy row 0 (product 2003) turns 2.7 into 2.0,
        // dropping the decimals rather than rounding up to 3.0.
        typeQuantity(fruits, 0, "2.5");
        typeQuantity(leafy, 0, "2.7");
        assertEquals("2.5", Shop.text(Shop.row(fruits, 0), R.id.editText));
        assertEquals("2.0", Shop.text(Shop.row(leafy, 0), R.id.editText));
        assertEquals("2", Shop.badge(nested));
        assertEquals("{2001=2.5, 2003=2.0}", Shop.basketTable(nested));
        // Typing an empty quantity removes the line from the basket instead of leaving it at zero.
        typeQuantity(fruits, 0, "");
        assertEquals("{2003=2.0}", Shop.basketTable(nested));
    }

    @Test
    public void categoryScreenFromFooterListsCategoriesAndOpensTheTappedOne() {
        // The Category screen is reached from the footer; its grid's adapter items are Category
        // objects, listed in catalogue order.
        home.findViewById(R.id.footer_category).performClick();
        CategoryViewActivity categories = Shop.next(home, CategoryViewActivity.class);
        GridView grid = categories.findViewById(R.id.categoryView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((Category) grid.getAdapter().getItem(i)).getCategoryName());
        }
        assertEquals(asList("Fruits & Vegetables", "Dairy", "Staples"), names);
        CategoryViewAdapter adapter = (CategoryViewAdapter) grid.getAdapter();
        // setGridData replaces the grid's data. It is given a new ArrayList copied from the first
        // two catalogue categories, not the subList view of F2K's own list, which leaves a count
        // of 2.
        adapter.setGridData(new ArrayList<>(F2K.getInstance().getCategoryList().subList(0, 2)));
        assertEquals(2, adapter.getCount());

        // Clicking grid position 1 opens the nested category screen with its pager on page 1, the
        // tapped category's tab.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
        NestedCategoryActivity nested = Shop.next(categories, NestedCategoryActivity.class);
        assertEquals(1, ((ViewPager) nested.findViewById(R.id.container)).getCurrentItem());
    }

    @Test
    public void searchFiltersByNameAndItsButtonsChangeCartAndBadge() {
        home.findViewById(R.id.footer_search).performClick();
        // getNextStartedActivity takes the footer's intent off Robolectric's queue of started
        // activities before the search button is clicked.
        assertEquals(SearchActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.searchbt).performClick();
        SearchActivity search = Shop.next(home, SearchActivity.class);
        ListView results = search.findViewById(R.id.product_view);

        ((EditText) search.findViewById(R.id.contact_search)).setText("APPLE");
        // The query "APPLE" matches "Shimla Apple", so filtering ignores case; exactly one product
        // matches.
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("Shimla Apple", ((Product) results.getAdapter().getItem(0)).getProductName());

        // Add puts one unit in the cart and plus brings it to 2.0, while the badge stays at 1
        // because it counts products. Two minus presses then bring the quantity to zero, empty the
        // cart and show the add button again.
        Shop.press(results, 0, R.id.product_grid_items_add);
        Shop.press(results, 0, R.id.product_list_items_plus);
        assertEquals("2.0", Shop.text(Shop.row(results, 0), R.id.product_list_items_quantity));
        assertEquals("1", Shop.badge(search));
        Shop.press(results, 0, R.id.product_list_items_minus);
        Shop.press(results, 0, R.id.product_list_items_minus);
        assertEquals(0, F2K.getInstance().getCart().getCartItems().size());
        assertEquals("0", Shop.badge(search));
        assertEquals(View.VISIBLE, Shop.row(results, 0).findViewById(R.id.product_grid_items_add).getVisibility());
    }

    /**
     * Moves the activity's top pager to the given position and idles the main looper so pending
     * pager work runs, then looks the page up by container id and position. Later lists read from
     * the tab selected here.
     */
    private static Fragment tab(NestedCategoryActivity nested, int position) {
        ((ViewPager) nested.findViewById(R.id.container)).setCurrentItem(position);
        idle();
        return Shop.page(nested.getSupportFragmentManager(), R.id.container, position);
    }

    /**
     * Unlike tab, this neither selects a page nor idles; it looks the page up in the parent's
     * child fragment manager under container_main as things stand.
     */
    private static Fragment child(Fragment parent, int position) {
        return Shop.page(parent.getChildFragmentManager(), R.id.container_main, position);
    }

    /**
     * Every product page, at any level, keeps its list under the same productListView id.
     */
    private static ListView list(Fragment page) {
        return page.getView().findViewById(R.id.productListView);
    }

    /**
     * Types into the row's editText through Shop.typeQuantity, the path the dialog tests assert
     * on.
     */
    private static void typeQuantity(ListView list, int position, String quantity) {
        Shop.typeQuantity(Shop.row(list, position).findViewById(R.id.editText), quantity);
    }

    /**
     * Runs everything queued on the main looper; it is called after pager and spinner changes
     * whose effects are posted rather than applied at once.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
