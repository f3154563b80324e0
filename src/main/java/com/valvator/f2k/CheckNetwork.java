/*
 * Checks for an active network through ConnectivityManager. When there is none, it shows an
 * InternetConPopUp whose OK button ends the whole process. Each call builds a new popup and view
 * and stores them in the fields, so an instance only keeps those from its latest call.
 */
package com.valvator.f2k;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class CheckNetwork
{
    private static final String TAG = "CheckNetwork";
    InternetConPopUp mInternetpopup;
    TextView mInternetMes;
    View mInternetiew;

    public boolean isInternetAvailable(Context context)
    {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The popup view is inflated and its button wired on every call, even when a network is
        // present and nothing is shown.
        mInternetiew = layoutInflater.inflate(R.layout.internet_con_pop_up, null);
        mInternetpopup = new InternetConPopUp(context);

        if (info == null) {
            mInternetpopup.setContentView(mInternetiew);
            mInternetpopup.show();
        }

        CardView okbt = mInternetiew.findViewById(R.id.okButton);
        okbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInternetpopup.dismiss();
                // System.exit(0) ends the whole app process, not just the current activity.
                System.exit(0);
            }
        });

        return info != null;
    }
}
