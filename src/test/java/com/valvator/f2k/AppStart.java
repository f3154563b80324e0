package com.valvator.f2k;

import android.widget.GridView;
import android.widget.TextView;

import com.valvator.f2k.model.Category;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The start command of the README (not part of the test run): launches the app from
 * SplashActivity in its host with the stand-ins running and prints what Home shows.
 */
@RunWith(ShopTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Shop.newProcess();
        HomeScreenActivity home = Shop.launch();
        GridView grid = home.findViewById(R.id.gridView);
        StringBuilder shown = new StringBuilder("\n=== Home ===\nCategories:\n");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            shown.append("  ").append(((Category) grid.getAdapter().getItem(i)).getCategoryName()).append('\n');
        }
        TextView badge = home.findViewById(R.id.mycartquantity);
        shown.append("Cart badge: ").append(badge.getText()).append('\n');
        System.out.println(shown);
    }
}
