/*
 * Hosts the checkout steps in a full-screen StepperLayout fed by CheckoutAdditionalInfoAdapter,
 * and reacts to its events. Completing the steps finishes this activity, and returning opens
 * BasketActivity. The starting step comes from an int extra.
 */
package com.valvator.f2k;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valvator.f2k.adapter.CheckoutAdditionalInfoAdapter;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

public class CheckoutActivity extends AppCompatActivity implements StepperLayout.StepperListener {

    private StepperLayout mStepperLayout;
    private CheckoutAdditionalInfoAdapter mStepperAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView below, otherwise Android
        // throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.checkout_layout_stepper);
        mStepperLayout = findViewById(R.id.stepperLayout);
        mStepperAdapter = new CheckoutAdditionalInfoAdapter(getSupportFragmentManager(), this);
        mStepperLayout.setAdapter(mStepperAdapter);
        mStepperLayout.setListener(this);

        Intent intent = getIntent();
        // The key is spelled "postion", and callers must use that exact spelling. When it is
        // missing, as when CartReviewActivity starts this screen, the stepper opens at step 0.
        int pos = intent.getIntExtra("postion",0);
        mStepperLayout.setCurrentStepPosition(pos);
    }

    @Override
    public void onCompleted(View completeButton)
    {
        // Completion closes the checkout.
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public void onError(VerificationError verificationError)
    {
    }

    @Override
    public void onStepSelected(int newStepPosition) {
        System.out.println("step change"+newStepPosition);

    }

    @Override
    public void onReturn()
    {
        // Opens BasketActivity but does not finish this activity, which stays on the back stack
        // beneath it.
        Intent intent = new Intent(CheckoutActivity.this, BasketActivity.class);
        startActivity(intent);
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
