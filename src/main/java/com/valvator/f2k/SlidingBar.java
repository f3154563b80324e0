/*
 * Base activity for screens that share its toolbar, cart shortcut and navigation drawer, and it
 * routes every drawer selection. onCreate sets the slidingbar layout and exposes the DrawerLayout
 * through the protected mDrawer, so a subclass can add its own content after calling
 * super.onCreate. It also titles the login item "Logout" when the F2K cart holds a customer id
 * other than -1. onNavigationItemSelected starts the screen or system intent for the chosen item
 * and then closes the drawer, and the login, profile and track items pick their target with that
 * same -1 test. Back closes an open drawer before leaving the screen.
 */
package com.valvator.f2k;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvator.f2k.db.F2KDbHelper;
import com.valvator.f2k.model.F2K;

public class SlidingBar extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    // Navigation Drawer
    protected DrawerLayout mDrawer;
    private TextView mCartQuntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before every findViewById below, since the toolbar, the navigation view and
        // the drawer all belong to this layout.
        setContentView(R.layout.slidingbar);
        LayoutInflater inflater = getLayoutInflater();
        Toolbar toolbar = findViewById(R.id.toolbar);
        ImageView mCartIcon = toolbar.findViewById(R.id.mycarticon);
        TextView productTitle = toolbar.findViewById(R.id.product_title);
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/icecream.ttf");
        F2K f2k_inst = F2K.getInstance();
        mCartQuntity = findViewById(R.id.mycartquantity);
        setSupportActionBar(toolbar);



        // Getting NavigationView and initializing its events
        NavigationView navigationView = findViewById(R.id.nav_view);
        Menu menu = navigationView.getMenu();
        MenuItem navLoginItem = menu.findItem(R.id.nav_login);

        // The title is set only when the activity is created, so it reflects the login state at
        // that moment.
        if( f2k_inst.getCart().getCustId()!= -1)
            navLoginItem.setTitle("Logout");


        mCartIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ProductViewActivity with a CatId extra of -1, and finish() keeps this
                // screen from staying underneath it.
                Intent mainIntent = new Intent(getApplicationContext(),
                        ProductViewActivity.class);
                mainIntent.putExtra("CatId",-1);
                startActivity(mainIntent);
                finish();
            }
        });

        // Creating Navigation drawer and inflating layout
        mDrawer = findViewById(R.id.drawer_layout);


        // Sync state
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The first back press only closes an open drawer. Only when the drawer is closed does the
        // activity handle back normally.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        F2K f2k_inst = F2K.getInstance();
        // The checks are split into several separate if statements, but each item has its own id,
        // so at most one branch acts for a given selection.
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            startActivity(new Intent(this,HomeScreenActivity.class));
        }
        // Logout clears the customer id and their orders, deletes the stored login, and restarts
        // Home in a fresh task so no logged-in screen stays on the back stack.
        if (id == R.id.nav_login)  {
            if (f2k_inst.getCart().getCustId()== -1) {
                startActivity(new Intent(this, LoginActivity.class));
            }else{
                f2k_inst.getCart().setCustId(-1);
                f2k_inst.getOrderDetails().clear();
                F2KDbHelper f2kdb = new F2KDbHelper(this);
                f2kdb.deleteLogin();
                Intent mainIntent = new Intent(this,HomeScreenActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mainIntent);
            }
        }
        if (id == R.id.nav_myprofile)  {
            // A signed-out user gets the login variant of the profile and tracking screens, and a
            // signed-in user goes straight to them.
            if( F2K.getInstance().getCart().getCustId() == -1 ) {
                startActivity(new Intent(this, LoginMyProfileActivity.class));
            }else{
                startActivity(new Intent(this, MyProfileActivity.class));
            }
        }
        if (id == R.id.nav_track) {
            if( F2K.getInstance().getCart().getCustId() == -1 ) {
                startActivity(new Intent(this, LoginTrackActivity.class));
            }else{
                startActivity(new Intent(this, TrackActivity.class));
            }
        } else if (id == R.id.nav_aboutus) {
            Intent mainIntent = new Intent(this,
                    AboutUsViewActivity.class);
            // Position 1, 2 and 3 go with the about-us, FAQ and terms items. Clear-top finishes
            // any screens above an existing AboutUsViewActivity in the task.
            mainIntent.putExtra("Position",1);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mainIntent);
        }else if (id == R.id.nav_faq) {

            Intent mainIntent = new Intent(this,
                    AboutUsViewActivity.class);
            mainIntent.putExtra("Position",2);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mainIntent);
        }else if (id == R.id.nav_tc) {
            Intent mainIntent = new Intent(this,
                    AboutUsViewActivity.class);
            mainIntent.putExtra("Position",3);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mainIntent);
        } else if (id == R.id.nav_contactus) {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call,
            // so no call permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:5550100"));
            startActivity(intent);
        } else if (id == R.id.nav_share) {
            // A plain-text send intent, so the system offers the apps that can receive shared
            // text.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.valvator.f2k");
            sendIntent.setType("text/plain");
            startActivity(sendIntent);

        } if (id == R.id.nav_rate) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.valvator.f2k"));
            startActivity(i);
        }

        // The drawer closes after every selection. Returning true marks the item as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
