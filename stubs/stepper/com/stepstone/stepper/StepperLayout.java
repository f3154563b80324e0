/*
 * Builds its title, step frame and button row in code and passes attrs only to LinearLayout, so
 * the library's own XML attributes, progress indicators and theming have no effect here.
 */
package com.stepstone.stepper;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;

/**
 * Stand-in for the stepper library (no version of it is served). Shows one step's fragment at a
 * time under its title, with Back and Next buttons. Next asks the step's verifyStep(): null moves
 * to the next step, or completes on the last one; an error goes to the step's and the listener's
 * onError. Back on the first step calls the listener's onReturn.
 */
public class StepperLayout extends LinearLayout {

    public interface StepperListener {
        void onCompleted(View completeButton);

        void onError(VerificationError verificationError);

        void onStepSelected(int newStepPosition);

        void onReturn();
    }

    private final TextView title;
    private final FrameLayout content;
    private final Button back;
    private final Button next;
    private AbstractFragmentStepAdapter adapter;
    /**
     * The listener starts null and both buttons call it without a check, so setListener must come
     * before any click; the library instead starts from a do-nothing listener.
     */
    private StepperListener listener;
    private Step step;
    private int position;

    public StepperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        title = new TextView(context);
        title.setTextSize(20);
        title.setPadding(24, 24, 24, 24);
        content = new FrameLayout(context);
        content.setId(View.generateViewId());
        back = new Button(context);
        back.setText("Back");
        next = new Button(context);
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(back, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(next, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(title);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(buttons);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == 0) {
                    listener.onReturn();
                } else {
                    select(position - 1);
                }
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VerificationError error = step.verifyStep();
                if (error != null) {
                    step.onError(error);
                    listener.onError(error);
                } else if (position == adapter.getCount() - 1) {
                    listener.onCompleted(next);
                } else {
                    select(position + 1);
                }
            }
        });
    }

    public void setAdapter(AbstractFragmentStepAdapter adapter) {
        this.adapter = adapter;
        setCurrentStepPosition(0);
    }

    public void setListener(StepperListener listener) {
        this.listener = listener;
    }

    public void setCurrentStepPosition(int position) {
        this.position = position;
        step = adapter.createStep(position);
        adapter.getFragmentManager().beginTransaction().replace(content.getId(), (Fragment) step).commitNow();
        title.setText(adapter.getViewModel(position).getTitle());
        next.setText(position == adapter.getCount() - 1 ? "Complete" : "Next");
    }

    private void select(int position) {
        setCurrentStepPosition(position);
        step.onSelected();
        listener.onStepSelected(position);
    }
}
