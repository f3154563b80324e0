package com.stepstone.stepper;

/**
 * Stand-in for the stepper library (no version of it is served): a page of a StepperLayout.
 */
public interface Step {

    /**
     * Null lets the stepper move on; an error keeps it on this step.
     */
    VerificationError verifyStep();

    void onSelected();

    void onError(VerificationError error);
}
