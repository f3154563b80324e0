/*
 * Supplies a three-step checkout stepper in which positions 0, 1 and 2 map to the shipping
 * address, payment and success fragments, each with a matching header title. createStep and
 * getViewModel use the same position numbering.
 */
package com.valvator.f2k.adapter;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import com.valvator.f2k.fragment.Checkout_Fragment;
import com.valvator.f2k.fragment.PaymentSuccess_Fragment;
import com.valvator.f2k.fragment.Payment_Fragment;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

public class CheckoutAdditionalInfoAdapter extends AbstractFragmentStepAdapter {

    public CheckoutAdditionalInfoAdapter(FragmentManager fm, Context context) {
        super(fm, context);
    }

    @Override
    public Step createStep(int position) {
        switch (position) {
            case 0:
                return new Checkout_Fragment();
            case 1:
                return new Payment_Fragment();
            case 2:
                return new PaymentSuccess_Fragment();
            default:
                // Any position outside 0–2 gets null from both methods.
                return null;
        }
    }

    @Override
    @NonNull
    public StepViewModel getViewModel(@IntRange(from = 0) int position) {
        switch (position) {
            case 0:
                return new StepViewModel.Builder(context)
                        .setTitle("Shipping Address")
                        .create();
            case 1:
                return new StepViewModel.Builder(context)
                        .setTitle("Payment Details")
                        .create();
            case 2:
                return new StepViewModel.Builder(context)
                        .setTitle("Success")
                        .create();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // Must match the number of cases in both switches above.
        return 3;
    }
}
