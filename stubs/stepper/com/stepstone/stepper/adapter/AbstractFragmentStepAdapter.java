package com.stepstone.stepper.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.viewmodel.StepViewModel;

/**
 * Stand-in for the stepper library (no version of it is served): creates the steps of a
 * StepperLayout, each a support Fragment that implements Step.
 */
public abstract class AbstractFragmentStepAdapter {

    private final FragmentManager fragmentManager;
    protected final Context context;

    public AbstractFragmentStepAdapter(FragmentManager fm, Context context) {
        this.fragmentManager = fm;
        this.context = context;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public abstract Step createStep(int position);

    public abstract StepViewModel getViewModel(int position);

    public abstract int getCount();
}
