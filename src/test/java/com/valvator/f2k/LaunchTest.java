package com.valvator.f2k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.valvator.f2k.model.Category;
import com.valvator.f2k.model.F2K;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(ShopTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        Shop.newProcess();
    }

    @Test
    public void launchReachesHomeWithTheShopsCatalogue() {
        HomeScreenActivity home = Shop.launch();
        F2K f2k = F2K.getInstance();
        assertTrue(f2k.getInitDone());
        assertFalse(f2k.getPrdLoading());
        GridView grid = home.findViewById(R.id.gridView);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("Fruits & Vegetables", ((Category) grid.getAdapter().getItem(0)).getCategoryName());
        assertEquals(2, f2k.getCategoryList().get(0).getSubCatList().size());
        assertTrue(f2k.getPincode().contains("560034"));
    }
}
