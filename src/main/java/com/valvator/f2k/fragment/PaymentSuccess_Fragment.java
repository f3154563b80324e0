/*
 * Final stepper step that shows a static success layout. It fetches the F2K instance but sets no
 * views from it. verifyStep returns null, so the step always passes.
 */
package com.valvator.f2k.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvator.f2k.R;
import com.valvator.f2k.model.F2K;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

/**
 * A simple {@link Fragment} subclass.
 */
public class PaymentSuccess_Fragment extends Fragment  implements Step {

    private TextView reviewTextView;

    F2K f2k_instance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.success_layout, container, false);

        f2k_instance = F2K.getInstance();

        return view;

    }

    @Nullable
    @Override
    public VerificationError verifyStep() {
       // A null result lets the stepper treat this step as valid.
       return null;
    }



    @Override
    public void onSelected() {
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }
}
