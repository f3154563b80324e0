/*
 * Footer bar with four tappable labels. Three of them open the home, category and search screens,
 * each with the new-task and clear-top flags. The fourth opens a chat link with a fixed phone
 * number and greeting. Search is refused with a toast while F2K reports that products are still
 * loading.
 */
package com.valvator.f2k.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valvator.f2k.CategoryViewActivity;
import com.valvator.f2k.HomeScreenActivity;
import com.valvator.f2k.R;
import com.valvator.f2k.SearchActivity;
import com.valvator.f2k.model.F2K;

public class FooterFragment extends Fragment {
    View view;
    private TextView mFooterHome;
    private TextView mCategory;
    private TextView mSeach;
    private TextView mTrack;
    private Integer mActivityId;
    Button firstButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.footer, container, false);

        mFooterHome = view.findViewById(R.id.footer_home);

        mFooterHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), HomeScreenActivity.class);
                // With CLEAR_TOP, if the target activity is already in the task, the activities
                // above it are finished and that activity is shown, instead of a new copy being
                // stacked on top.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        mCategory = view.findViewById(R.id.footer_category);
        mCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), CategoryViewActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        mSeach = view.findViewById(R.id.footer_search);
        mSeach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                F2K f2k_inst = F2K.getInstance();

                // This blocks the search screen until product loading has finished, so the search
                // does not run over a partial product list.
                if (f2k_inst.getPrdLoading()) {
                    Toast.makeText(getActivity(), "Please Wait Products are Getting Loaded", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent i = new Intent(getActivity(), SearchActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        mTrack = view.findViewById(R.id.footer_track);
        mTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                F2K.getInstance();

                String no = "+91 0000000000";
                String status = "Welcome to our store";

                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // The phone and text query parameters pre-fill a chat in whatever app handles
                    // this link.
                    String url = "http://api.whatsapp.com/send?phone=" + no + "&text=" + status;
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }
}
