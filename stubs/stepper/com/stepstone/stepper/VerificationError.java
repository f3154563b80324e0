package com.stepstone.stepper;

/**
 * Stand-in for the stepper library (no version of it is served): why a step did not verify.
 */
public class VerificationError {

    private final String errorMessage;

    public VerificationError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
