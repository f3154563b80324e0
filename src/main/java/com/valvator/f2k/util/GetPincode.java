/*
 * Asks the user for a delivery pincode in a dialog that back or an outside touch cannot close. It
 * closes only through OK with a served pincode or through Skip. The location button asks
 * HomeScreenActivity.ReadLocation for a location and copies the cart's pincode into the field. OK
 * compares the typed text with the F2K pincode list; on a match it stores the pincode on the cart
 * and in the database.
 */
package com.valvator.f2k.util;

import android.app.Dialog;
import android.location.LocationManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valvator.f2k.HomeScreenActivity;
import com.valvator.f2k.R;
import com.valvator.f2k.db.F2KDbHelper;
import com.valvator.f2k.model.F2K;

public class GetPincode {
	
	private HomeScreenActivity mDialogMediaActivity;
	private Dialog mDialog;
	private EditText mPincode;
	private TextView mOKButton;
	private TextView mSkip;
    private F2K f2k;
    private RadioButton mLocSet;
    protected LocationManager locationManager;
    public  static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
	
	public GetPincode(HomeScreenActivity activity ) {
		
		mDialogMediaActivity = activity;
    }
	
	public void showDialog() {
		
		if(mDialog == null) {
        	mDialog = new Dialog(mDialogMediaActivity, R.style.CustomDialogTheme);
            // Set only when the dialog is first created; the reused dialog keeps the setting.
            mDialog.setCancelable(false);
        }
    	
    	mDialog.setContentView(R.layout.dialog_get_pincode);
        mDialog.show();

        mOKButton = mDialog.findViewById(R.id.dialog_media_ok);
        mSkip = mDialog.findViewById(R.id.dialog_media_skip);
        // Fetched before the location listener is attached, because that listener reads the cart
        // through this field.
        f2k = F2K.getInstance();
        mPincode = mDialog.findViewById(R.id.pincode);
        mLocSet = mDialog.findViewById(R.id.location_set);

        mLocSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               			// "00" marks a skipped or unknown pincode
               			if(mDialogMediaActivity.ReadLocation() && !f2k.getCart().getCustPincode().equals("00")) {
                            // The field is filled from the cart's stored pincode after
                            // ReadLocation returns true, not from any value ReadLocation returns.
                            System.out.println("tomas pincode entered " + f2k.getCart().getCustPincode());
                            mPincode.setText(f2k.getCart().getCustPincode());
                        } else{
                            Toast.makeText(mDialogMediaActivity, "Fail to Read Location", Toast.LENGTH_LONG).show();
                        }
            }
        });

        initDialogButtons();
	}
	
	private void initDialogButtons() {

		mOKButton.setOnClickListener(new OnClickListener() {
        	
        	public void onClick(View v) {
        		F2K f2k = F2K.getInstance();
                System.out.println("tomas pincode size " + f2k.getPincode().size());
                Boolean present=false;

                // A linear scan for an exact string match. The typed text is not trimmed, so a
                // trailing space prevents a match.
                for (int i = 0; i < f2k.getPincode().size(); i++){
                    System.out.println("tomas " +f2k.getPincode().get(i) + " entered "+mPincode.getText().toString());
                    if(f2k.getPincode().get(i).equals(mPincode.getText().toString())){
                        System.out.println("tomas found pincode");
                        f2k.getCart().setCustPincode(mPincode.getText().toString());
                        F2KDbHelper mDbHelper= new F2KDbHelper(mDialogMediaActivity);
                        // onCreate is called on the writable database before insertPincode, so the
                        // helper's table setup runs before the insert.
                        mDbHelper.onCreate(mDbHelper.getWritableDatabase());
                        mDbHelper.insertPincode(mPincode.getText().toString());
                        mDialog.dismiss();
                        present=true;
                        // Stops at the first match, and this is the only path where OK closes the
                        // dialog.
                        break;
                    }
                }
                // With no match the dialog stays open and a toast is shown, so the user can type
                // again or skip.
                if(!present) {
                    Toast.makeText(mDialogMediaActivity, "We are sorry currently we are not serving on this location", Toast.LENGTH_LONG).show();
                    System.out.println("tomas We are sorry currently we are not serving on this location");
                }
        	}
        });

        mSkip.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
                f2k.getCart().setCustPincode("00");
            }

        });
	}

	public void dismissDialog() {
		mDialog.dismiss();
	}
}
