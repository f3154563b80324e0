/*
 * Builds the home screen: a timed banner pager, a grid that switches between categories and offer
 * products through two tabs, a cart count badge and a search entry. The data lives in the F2K
 * instance; the grid handlers read and change its category list, offer list and cart, and each
 * change is followed by rewriting the badge text and refreshing the adapter. When no categories
 * are present yet, a background watcher thread and AsyncLoadCategory run side by side, and either
 * can hide the spinner. Location permission is requested at creation, and ReadLocation turns a
 * last known position into a postal code stored on the cart.
 */
package com.valvator.f2k;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valvator.f2k.db.F2KDbHelper;
import com.valvator.f2k.fragment.FooterFragment;
import com.valvator.f2k.model.Category;
import com.valvator.f2k.model.F2K;
import com.valvator.f2k.model.Product;
import com.valvator.f2k.service.GetOfferProducts;
import com.valvator.f2k.service.GetSecSubCategories;
import com.valvator.f2k.util.GetPincode;
import com.valvator.f2k.util.InformBasket;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Extends SlidingBar, whose mDrawer hosts the inflated layout. As the LocationListener passed to
 * requestSingleUpdate, it receives GPS fixes, which are only logged.
 */
public class HomeScreenActivity extends SlidingBar implements LocationListener {

    /**
     * Shared app state from F2K.getInstance(). The cart, the category list and the offer list are
     * read through it at each use.
     */
    private F2K f2k_inst;
    private GridView mGridView;
    private ImageView SearchImg;
    /**
     * Category list handed to the category adapter. AsyncLoadCategory assigns it again from F2K on
     * its background thread before onPostExecute passes it to the adapter.
     */
    private ArrayList<Category> mGridData;
    private CategoryViewAdapter mCatAdapter;
    private ProductViewAdapter mProdAdapter;
    /**
     * Filled from IMAGES by BannerSliding, which appends both entries each time it runs.
     */
    private ArrayList<Integer> ImagesArray = new ArrayList<Integer>();
    private ArrayList<String> CategoryName = new ArrayList<String>();
    private static final Integer[] IMAGES = {R.drawable.banner2, R.drawable.banner1};
    private ViewPager mPager;
    private Timer swipeTimer;
    /**
     * Static, so the banner position is shared by every instance of this activity.
     */
    private static int currentPage = 0;
    /**
     * Set to IMAGES.length by BannerSliding. BannerChange sends currentPage back to 0 when it
     * reaches this count.
     */
    private static int NUM_PAGES = 0;
    private String FEED_URL = "http://api.grocer.example/api/category";
    /**
     * Assigned in ReadLocation, just before it asks for a single GPS update.
     */
    protected LocationManager locationManager;
    private CardView _okButton;
    /**
     * Last known fix found by ReadLocation. runThread later geocodes it.
     */
    private Location location;

    private SQLiteDatabase database = null;
    private F2KDbHelper f2KDbHelper = null;
    private ProgressBar mProcessing;
    private Boolean mLoactionRead = false;

    private ImageView mCart;
    private TextView mCartQuantity;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    /**
     * Order matters here. The layout must be in mDrawer before any findViewById, and both adapters
     * must exist before the tab listener or AsyncLoadCategory.onPostExecute can use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View activityView = inflater.inflate(R.layout.homescreen_activity, null, false);
        // The home layout is added as the drawer's first child rather than set with
        // setContentView, so the view lookups below find their views through the drawer.
        mDrawer.addView(activityView, 0);
        f2k_inst = F2K.getInstance();
        // The result is ignored here. The call only starts the system permission request when the
        // permission is missing and no rationale is due.
        checkLocationPermission();
        // A cart that still holds items shows the basket reminder dialog.
        if(f2k_inst.getCart().getCartItems().size() != 0) {
            InformBasket informBasket = new InformBasket(this);
            informBasket.showDialog();
        }
        // A pincode of "00" is treated as not yet set, so the user is asked for one.
        if(f2k_inst.getCart().getCustPincode().equals("00"))
       {
            GetPincode gePincode = new GetPincode(this);
            gePincode.showDialog();
       }
        FooterFragment fm = new FooterFragment();

        FragmentManager fragmentManager=getFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        // The footer fragment goes into R.id.framelayout through the framework FragmentManager,
        // not the support one.
        fragmentTransaction.replace(R.id.framelayout,fm);
        fragmentTransaction.commit();

        // The check runs for its own effects; its return value is not kept.
        CheckNetwork network = new CheckNetwork();
        network.isInternetAvailable(this);

        mCartQuantity = findViewById(R.id.mycartquantity);
        // The "" + int concatenation turns the count into text. Passing the int alone to setText
        // would be read as a string resource id.
        mCartQuantity.setText(""+f2k_inst.getCart().getQuantity());
        mCart = findViewById(R.id.mycarticon);
        mCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeScreenActivity.this,BasketActivity.class);
                // The banner flag is switched off before leaving; onResume switches it back on.
                f2k_inst.setRunBanner(false);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // Starts a background fetch of sub-categories and does not wait for it.
        GetSecSubCategories getSecSubCategories = new GetSecSubCategories();
        getSecSubCategories.execute();

        TabLayout tabLayout = findViewById(R.id.tablayout);
        tabLayout.addTab(tabLayout.newTab().setText("Category"));
        tabLayout.addTab(tabLayout.newTab().setText("Offers"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mGridView = findViewById(R.id.gridView);
        // If this list is still empty, the spinner, the watcher thread and AsyncLoadCategory are
        // started below.
        mGridData = f2k_inst.getCategoryList();
        System.out.println("dana cat count " + f2k_inst.getCategoryList().size());
        mProcessing = findViewById(R.id.processing);
        // Polls until the category list is non-empty, then hides the spinner. The first check
        // comes after 500 ms and later ones every 5.5 s (5000 + 500 ms sleep). Exceptions,
        // interrupts included, are swallowed and polling goes on until the activity is destroyed
        // or a load that ends without categories hides the spinner.
        Runnable categoryWatcher = new Runnable() {

            @Override
            public void run() {
                boolean done = false;
                // The loop also stops once the spinner is hidden elsewhere, for example by
                // AsyncLoadCategory ending with no categories, or once the activity is destroyed.
                while (done != true && !isDestroyed() && mProcessing.getVisibility() == View.VISIBLE) {
                    System.out.println("dana start thread");
                    try {
                        Thread.sleep(500);
                        if(f2k_inst.getCategoryList().size() != 0)
                        {
                            System.out.println("dana start thread got category");
                            done = true;
                            Thread.sleep(500);
                            // Views may only be touched on the UI thread
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mProcessing.setVisibility(View.GONE);
                                }
                            });
                            return;
                        }
                        else
                        {
                            Thread.sleep(5000);
                        }
                    } catch (Exception e) {
                    }

                }

            }
        };

        // The offer adapter is created now, although the grid starts on categories; the Offers tab
        // swaps it in later.
        mCatAdapter = new CategoryViewAdapter(this, R.layout.category_grid_items, mGridData);
        mProdAdapter = new ProductViewAdapter(this,R.layout.product_grid_items,f2k_inst.getOfferList());
        mGridView.setAdapter(mCatAdapter);
        // The spinner and both loaders start only when no categories are present. With data
        // already in the list, the grid fills at once and nothing is loaded.
        if (mGridData.size() == 0) {
            mProcessing.setVisibility(View.VISIBLE);
            Thread thread =  new Thread(categoryWatcher);
            thread.start();
            new AsyncLoadCategory().execute();
        }

        BannerSliding();
        // The branch is chosen by the id of the clicked cell view. A cell whose id is none of the
        // product ids, such as a category cell, takes the default branch and opens that category.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {


                switch (v.getId()) {
                    case R.id.product_item_image:
                        break;
                    case R.id.product_grid_items_add:
                        // Adds one unit. The product's quantity and the cart total each go up by
                        // 1, and the product joins the cart list only if it is absent. For
                        // example, quantity 2 and cart total 5 become 3 and 6.
                        Product selProduct = f2k_inst.getOfferList().get(position);
                        selProduct.setQuantity(selProduct.getQuantity() + 1);
                        int Quan = f2k_inst.getCart().getQuantity();
                        Quan += 1;
                        f2k_inst.getCart().setQuantity(Quan);
                        mCartQuantity.setText(""+f2k_inst.getCart().getQuantity());
                        if(! f2k_inst.getCart().getCartItems().contains(selProduct)) {
                            f2k_inst.getCart().getCartItems().add(selProduct);
                        }
                        mProdAdapter.notifyDataSetChanged();
                        break;
                    // Same effect as the add button: one more unit on the product and the cart
                    // total, with the product added to the cart list once.
                    case R.id.product_list_items_plus:
                        Product prd = f2k_inst.getOfferList().get(position);
                        prd.setQuantity(prd.getQuantity() + 1);
                        int quan = f2k_inst.getCart().getQuantity();
                        quan += 1;
                        f2k_inst.getCart().setQuantity(quan);
                        mCartQuantity.setText(""+f2k_inst.getCart().getQuantity());
                        Product selPrd = f2k_inst.getOfferList().get(position);
                        if(! f2k_inst.getCart().getCartItems().contains(selPrd)) {
                            f2k_inst.getCart().getCartItems().add(selPrd);
                        }
                        mProdAdapter.notifyDataSetChanged();
                        break;

                    // Removes one unit. Quantity 1 becomes 0, so a product in the cart lowers the
                    // total by 1 and leaves the cart list. Quantity 3 becomes 2 and lowers the
                    // total by 1, and the product stays. A product already at 0 stays at 0 and,
                    // when not in the cart, leaves the total as it was.
                    case R.id.product_list_items_minus:
                        double selQuantity = f2k_inst.getOfferList().get(position).getQuantity();
                        selQuantity -= 1;
                        Product prd1 = f2k_inst.getOfferList().get(position);
                        if(selQuantity<=0){
                            if (f2k_inst.getCart().getCartItems().contains(prd1)) {
                                int num = f2k_inst.getCart().getQuantity();
                                num -= 1;
                                f2k_inst.getCart().setQuantity(num);
                                mCartQuantity.setText(""+f2k_inst.getCart().getQuantity());
                                f2k_inst.getCart().getCartItems().remove(prd1);
                            }
                            selQuantity = 0;
                        }
                        else {
                            int num = f2k_inst.getCart().getQuantity();
                            num -= 1;
                            f2k_inst.getCart().setQuantity(num);
                            mCartQuantity.setText(""+f2k_inst.getCart().getQuantity());
                        }
                        prd1.setQuantity(selQuantity);
                        mProdAdapter.notifyDataSetChanged();
                        break;
                    // While products are loading, opening a category is refused with a toast.
                    // Otherwise NestedCategoryActivity gets the tapped grid position under
                    // "Position".
                    default:
                        if(f2k_inst.getPrdLoading())
                        {
                            Toast.makeText(HomeScreenActivity.this,"Please Wait Products are Getting Loaded",Toast.LENGTH_LONG).show();
                            return;
                        }
                        Intent intent = new Intent(HomeScreenActivity.this, NestedCategoryActivity.class);
                        intent.putExtra("Position", position);
                        f2k_inst.setRunBanner(false);
                        // CLEAR_TOP reuses an existing NestedCategoryActivity in the task and
                        // closes the activities above it instead of stacking a new copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        break;
                }
            }
        });

        // The search icon sits outside the inflated home layout, so it is looked up from the
        // drawer's root view.
        SearchImg = mDrawer.getRootView().findViewById(R.id.searchbt);
        SearchImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        if(F2K.getInstance().getPrdLoading())
                        {
                            Toast.makeText(HomeScreenActivity.this,"Please Wait Products are Getting Loaded",Toast.LENGTH_LONG).show();
                            return;
                        }
                Intent intent = new Intent(HomeScreenActivity.this, SearchActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });


        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition())
                {
                    // Switches the grid back to categories and reloads the current category list
                    // into the adapter.
                    case 0:
                        mGridView.setAdapter(mCatAdapter);
                        mCatAdapter.setGridData(f2k_inst.getCategoryList());
                        break;
                    case 1:
                        // With no offers yet, the tab falls back to Category and offers are
                        // fetched in the background. When the task returns 0 the Offers tab is
                        // selected again, which switches the grid to the offers.
                        if(f2k_inst.getOfferList().size()==0) {
                            Toast.makeText(HomeScreenActivity.this,"Products Getting Loaded Please Wait",Toast.LENGTH_SHORT).show();
                            tabLayout.getTabAt(0).select();
                            GetOfferProducts getOfferProducts = new GetOfferProducts() {
                                @Override
                                protected void onPostExecute(Integer retStat) {
                                    // Any other status leaves the Category tab selected, and the
                                    // user sees only the earlier toast.
                                    if (retStat == 0) {
                                        tabLayout.getTabAt(1).select();
                                    }
                                }
                            };
                            getOfferProducts.execute();

                        }
                        else {
                            // Offers are already present, so the offer adapter takes over the grid
                            // with the current offer list.
                            mGridView.setAdapter(mProdAdapter);
                            mProdAdapter.setGridData(f2k_inst.getOfferList());
                        }
                        break;
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Reselecting a tab does nothing, so tapping the tab that is already showing does not
            // reload its list.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }



    /**
     * If F2K reports that initialisation is not done, SplashActivity starts in a cleared task.
     * This method still goes on to refresh the cart count and switch the banner flag back on.
     */
    @Override
    protected void onResume() {

        F2K f2k = F2K.getInstance();
        if( f2k.getInitDone() == false) {
            Intent intent = new Intent(HomeScreenActivity.this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

        }
        mCartQuantity.setText(""+f2k.getCart().getQuantity());
        System.out.println("dana home screen called ");
        f2k.setRunBanner(true);
        super.onResume();
    }

    /**
     * Cancelling the timer stops banner posts to a destroyed activity. swipeTimer is always
     * assigned by BannerSliding in onCreate.
     */
    @Override
    protected void onDestroy() {
        swipeTimer.cancel();
        super.onDestroy();
    }

    /**
     * Fills the pager with IMAGES and advances it every 3 s after a 3 s delay, until onDestroy
     * cancels the timer. The Handler is created here on the UI thread, so the TimerTask posts the
     * page change to it instead of touching the pager from the timer thread.
     */
    private void BannerSliding() {

        for (int i = 0; i < IMAGES.length; i++) {
            ImagesArray.add(IMAGES[i]);
        }

        mPager = findViewById(R.id.pager);


        mPager.setAdapter(new SlidingImage_Adapter(HomeScreenActivity.this, ImagesArray));


        CirclePageIndicator indicator = findViewById(R.id.indicator);

        indicator.setViewPager(mPager);

        // Display density converts the 5 dp indicator radius into pixels. For example, at density
        // 2.0 the circles get a radius of 10 px.
        final float density = getResources().getDisplayMetrics().density;

        //Set circle indicator radius
        indicator.setRadius(5 * density);

        NUM_PAGES = IMAGES.length;

        // Auto start of viewpager
        final Handler handler = new Handler();
        // Sends currentPage back to 0 once it reaches NUM_PAGES, shows that page and moves
        // currentPage one on. onPageSelected may then set currentPage to the page actually shown.
        final Runnable BannerChange = new Runnable() {
            public void run() {
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                mPager.setCurrentItem(currentPage++, true);
            }
        };
        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(BannerChange);
            }
        }, 3000, 3000);

        // Pager listener over indicator
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Keeps currentPage in step with manual swipes, so the next automatic move starts from
            // the page the user chose.
            @Override
            public void onPageSelected(int position) {
                currentPage = position;

            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int pos) {

            }
        });


    }

    /**
     * Returns true only when a last known fix from an enabled provider geocodes to an address;
     * that address's postal code is then stored as the customer pincode. It first asks for one GPS
     * update for this listener, then tries each enabled provider in turn and skips those with no
     * cached fix. A geocoder exception, or an empty result whose get(0) throws, moves on to the
     * next provider. Without permission it returns false with no message; with no usable provider
     * it shows a toast and returns false.
     */
    public Boolean ReadLocation() {
        if(checkLocationPermission() == true)
        {
            System.out.println("dana location 2");
            locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);
            // A null Looper means the single update is delivered on the calling thread's looper,
            // to onLocationChanged.
            locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER,this,null);

            if (locationManager != null) {
                System.out.println("dana location 3");
                List<String> providers = locationManager.getProviders(true);
                for (String provider : providers) {
                    System.out.println("dana location provider" + provider);
                    location = locationManager.getLastKnownLocation(provider);
                    if (location == null) {
                        continue;
                    }
                    String adress;
                    String city;
                    String state;
                    String country;
                    String postalCode;
                    try {
                        Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
                        List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        adress = addresses.get(0).getAddressLine(0);
                        city = addresses.get(0).getLocality();
                        state = addresses.get(0).getAdminArea();
                        country = addresses.get(0).getCountryName();
                        postalCode = addresses.get(0).getPostalCode();
                        // Only the postal code is stored; the other address fields are read here
                        // but not used.
                        F2K.getInstance().getCart().setCustPincode(postalCode);
                        return true;
                    } catch (Exception e) {

                    }
                }
                Toast.makeText(this, "Fail to Read Device Location", Toast.LENGTH_LONG).show();
                return false;
            }

        }
        return false;
    }


    /**
     * Sends a GET to the category endpoint and returns 1 on HTTP status 200. It returns 0 on any
     * other status or on an exception. The response body is not read; mGridData is taken again
     * from the F2K category list in every case where the request completes.
     */
    public class AsyncLoadCategory extends AsyncTask<String, Void, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            Integer result = 0;

            HttpClient client = new DefaultHttpClient();
            try {
                HttpGet get = new HttpGet("http://api.grocer.example/api/Category");
                HttpResponse response = client.execute(get);
                StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                mGridData = f2k_inst.getCategoryList();
                if (statusCode == 200) {
                    mGridData = f2k_inst.getCategoryList();
                    result = 1;
                }
            } catch (Exception e) {
                Log.d("dana", "" + e.getLocalizedMessage());
            } finally {
                // The finally block shuts down the client's connection manager on every path,
                // after a success or an exception.
                client.getConnectionManager().shutdown();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // On success the category adapter gets the list again, so the grid shows whatever
            // categories F2K now holds.
            if (result == 1) {
                mCatAdapter.setGridData(mGridData);
            }
            // Still no categories: none will come, so the spinner goes and the watcher ends.
            if (mGridData.size() == 0) {
                mProcessing.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true only when fine location is already granted. Otherwise it returns false at once
     * and, unless the system says a rationale should be shown, starts the asynchronous request
     * whose answer arrives in onRequestPermissionsResult.
     */
    public boolean checkLocationPermission(){

        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION)) {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);

            }
            return false;
        } else{
            return true;
        }
    }



/**
 * Rewrites the cart badge from the F2K cart total, for code outside this class that changes the
 * cart.
 */
public void UpdateCartQ()
{
    mCartQuantity.setText(""+f2k_inst.getCart().getQuantity());
}
    /**
     * Handles only the location request code. A grant is checked again and nothing more happens
     * here, so no location is read. A denial, or a cancelled request with empty arrays, shows a
     * toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        int permissionCheck = ContextCompat.checkSelfPermission(this,
                                android.Manifest.permission.ACCESS_FINE_LOCATION);
                } else {
                    // permission denied
                    Toast.makeText(this, "Fail to Read Location", Toast.LENGTH_LONG).show();

                }
                return;
            }

        }
    }

    /**
     * Receives the fix asked for in ReadLocation. The coordinates are only printed and are not
     * stored in the location field.
     */
    @Override
    public void onLocationChanged(Location location) {
        System.out.println("dana location 4");
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        System.out.println("Latitude:" + latitude + ", Longitude:" + longitude);
    }

    @Override
    public void onProviderDisabled(String provider) {
        System.out.println("dana location 5");
        Log.d("Latitude", "disable");
    }

    @Override
    public void onProviderEnabled(String provider) {

        Log.d("Latitude", "enable");
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        System.out.println("dana location 6");
        Log.d("Latitude", "status");
    }

    /**
     * Builds a Runnable that, up to 10 times and 1 s apart, checks permission again and calls
     * ReadLocation. Once mLoactionRead is true, it geocodes location and returns, and an exception
     * in any pass is swallowed. It is handed to runOnUiThread wrapped in a Thread object, so its
     * run method, sleeps included, executes on the UI thread, not on a thread of its own.
     */
    private void runThread() {

    Thread SplashTimer;

    SplashTimer = new Thread(new Runnable() {
        public void run() {
            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            for(int i=0;i<10;i++)
            {
                checkLocationPermission();
                ReadLocation();
                boolean locationRead = mLoactionRead;
                try {
                    if(locationRead)
                    {
                        List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        String adress = addresses.get(0).getAddressLine(0);
                        String city = addresses.get(0).getLocality();
                        String state = addresses.get(0).getAdminArea();
                        String country = addresses.get(0).getCountryName();
                        String postalCode = addresses.get(0).getPostalCode();
                        return;
                    }
                    Thread.sleep(1000);
                }
                catch (Exception e)
                {

                }
            }
        }
    });
    runOnUiThread(new Thread(SplashTimer));
}
}
