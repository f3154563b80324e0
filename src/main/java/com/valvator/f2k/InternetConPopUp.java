/*
 * Shows a dialog without a title from the internet_con_pop_up layout, with an OK card that closes
 * it. The constructor wires the card to this dialog's onClick, which dismisses only when the click
 * came from that card; an exception there is printed, not thrown.
 */
package com.valvator.f2k;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;

final class InternetConPopUp extends Dialog implements View.OnClickListener {

    private Context mContext;
    private CardView _okButton;
    Activity mActivity;

    InternetConPopUp(Context context)
    {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.internet_con_pop_up);
        _okButton = findViewById(R.id.okButton);
        _okButton.setOnClickListener(this);

    }
    /**
     * Returns label with the first occurrence of content made bold, red and 15 dip; if content is
     * absent, the label comes back unstyled. For example, label "No Internet" with content
     * "Internet" styles characters 3 up to 11.
     */
    private SpannableString getFormatedText(String label, String content) {
        SpannableString ss = new SpannableString(label);
        int start = label.indexOf(content);
        if (start >= 0) {
            ss.setSpan(new StyleSpan(Typeface.BOLD), start, start + content.length(), 0);
            ss.setSpan(new ForegroundColorSpan(Color.RED), start, start + content.length(), 0);
            ss.setSpan(new AbsoluteSizeSpan(15, true), start, start + content.length(), 0);
        }

        return ss;
    }
    @Override
    public void onClick(View view) {
        try
        {
            if (view == _okButton) {
                Log.d("dana ","on clicked ");
                dismiss();
            }
        }
        catch(Exception e)
        {
            System.out.println("Exception: "+e+" ::AppWarningPopUp::onClick");
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
