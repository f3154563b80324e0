/*
 * Collects the customer's contact and delivery details as one step of a stepper checkout and
 * copies them into the cart held by the F2K instance. onCreateView binds the input fields,
 * pre-fills the pincode from the cart and wires a date picker to the delivery field. verifyStep
 * checks the fields in a fixed order and stops at the first failure with a toast and a field
 * error. Each value that passes is written to the cart as soon as it is checked, so a later
 * failure can leave earlier fields already saved. The pincode must have six characters and, when
 * it differs from the cart's, must appear in the F2K pincode list.
 */
package com.valvator.f2k.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.valvator.f2k.AsyncPincodeResult;
import com.valvator.f2k.R;
import com.valvator.f2k.model.F2K;
import com.valvator.f2k.readPincodeData;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;

public class Checkout_Fragment extends Fragment implements Step {

    /**
     * These hold today's UTC date while the dialog is being built, then the picked date with a
     * 1-based month after a pick; each new open of the picker overwrites them again.
     */
    private int mYear, mMonth, mDay;
    private F2K f2k_inst;

    EditText mName;
    EditText mPhone;
    EditText mEmail;
    EditText mAddress;
    EditText mCity;
    EditText mPincode;

    EditText mDeliveryTime;
    EditText mChoultryName;

    Button mNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.shipping_address_fragment, container, false);
        f2k_inst = F2K.getInstance();

        mName = view.findViewById(R.id.nameEditText);
        mEmail = view.findViewById(R.id.emailEditText);
        mPhone = view.findViewById(R.id.phoneEditText);
        mCity = view.findViewById(R.id.cityEditText);
        mAddress = view.findViewById(R.id.addressEditText);
        mPincode = view.findViewById(R.id.postalEditText);
        // The delivery date and choultry name are bound to the layout's country and state fields.
        mDeliveryTime = view.findViewById(R.id.countryEditText);
        mChoultryName = view.findViewById(R.id.stateEditText);

        // The cart value "00" counts as no saved pincode, so the field is left empty in that case.
        if(!f2k_inst.getCart().getCustPincode().equals("00")) {
            mPincode.setText(f2k_inst.getCart().getCustPincode());
        }

        // Setting date picker
        mDeliveryTime.setTextIsSelectable(true);
        // Because the field cannot take focus, a tap reaches the click listener below instead of
        // opening the keyboard.
        mDeliveryTime.setFocusable(false);


        mDeliveryTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Today's date is read in UTC, not the device's own time zone.
                TimeZone tz = TimeZone.getTimeZone("UTC");

                // Get Current Date
                final Calendar c = Calendar.getInstance();
                c.setTimeZone(tz);

                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                mDay = dayOfMonth;
                                // DatePicker months are 0-based, so monthOfYear 2 becomes 3, and
                                // day 5 is shown as "5/3/" followed by the year.
                                mMonth = monthOfYear + 1;
                                mYear = year;

                                String day = Integer.toString(mDay);
                                String mon = Integer.toString(mMonth);
                                String yr = Integer.toString(mYear);
                                mDeliveryTime.setText(day + "/" + mon + "/" + yr);
                            }

                        }, mDay, mMonth, mYear);

                // Earliest selectable delivery date is three days from today
                DatePicker start_date = datePickerDialog.getDatePicker();
                // The listener has not run yet, so these are still today's values; a lenient
                // Calendar rolls day overflow forward, so day 30 of a 30-day month plus 3 becomes
                // the 3rd of the next month.
                c.set(mYear, mMonth, mDay+3);
                // Dates before this instant, three days ahead and keeping the current time of day,
                // cannot be picked.
                start_date.setMinDate(c.getTimeInMillis());
                datePickerDialog.updateDate(mYear, mMonth, mDay);
                datePickerDialog.setTitle("Select Date");
                datePickerDialog.show();
            }

        });


        return view;
    }


    /**
     * Returns null when every check passes; otherwise it returns the same "Failed" error for every
     * kind of failure.
     */
    @Override
    public VerificationError verifyStep() {

        VerificationError err = new VerificationError("Failed");
        if(mName.getText().toString().length() == 0) {
            Toast.makeText(getActivity(), "Enter Name", Toast.LENGTH_LONG).show();
            mName.setError("Enter Name");
            return err;
        } else {
            f2k_inst.getCart().setCustName(mName.getText().toString());
        }
        // The email must match the platform's email pattern, so an empty field fails here too.
        if(!android.util.Patterns.EMAIL_ADDRESS.matcher(mEmail.getText().toString()).matches()){
            Toast.makeText(getActivity(), "Enter email id", Toast.LENGTH_LONG).show();
            mEmail.setError("Enter email ID");
            return err;
        } else {
            f2k_inst.getCart().setCustEmail(mEmail.getText().toString());
        }
        // The phone number is only checked for being non-empty; its format is not checked.
        if(mPhone.getText().toString().length() == 0) {
            Toast.makeText(getActivity(), "Enter contact number", Toast.LENGTH_LONG).show();
            mPhone.setError("Enter contact number");
            return err;
        } else {
            f2k_inst.getCart().setCustMobile(mPhone.getText().toString());
        }
        if(mAddress.getText().toString().length() == 0) {
            Toast.makeText(getActivity(), "Enter address", Toast.LENGTH_LONG).show();
            mAddress.setError("Enter address");
            return err;
        } else {
            f2k_inst.getCart().setCustAddr(mAddress.getText().toString());
        }
        // Only the length is checked here, not whether the characters are digits.
        if(mPincode.getText().toString().length() != 6) {
            Toast.makeText(getActivity(), "Invalid Pincode", Toast.LENGTH_LONG).show();
            mPincode.setError("Invalid Pincode");
            return err;
        }
        // The delivery date and choultry name are optional; when a field is empty, the value
        // already in the cart is kept.
        if(mDeliveryTime.getText().toString().length() != 0 ) {
            f2k_inst.getCart().setDeliveryDate(mDeliveryTime.getText().toString());
        }
        if(mChoultryName.getText().toString().length() != 0) {
            f2k_inst.getCart().setChowltry_name(mChoultryName.getText().toString());
        }
        if(mPincode.getText().toString().length() != 6) {
            Toast.makeText(getActivity(), "Invalid Pincode", Toast.LENGTH_LONG).show();
            mPincode.setError("Invalid Pincode");
            return err;
        } else {
            // A pincode equal to the one the cart already holds is accepted without a lookup; a
            // new one is written to the cart only after it is found in the list.
            if(!mPincode.getText().toString().equals(f2k_inst.getCart().getCustPincode())) {
                // Load the serviceable pincodes synchronously if not loaded yet
                if(f2k_inst.getPincode().size() == 0) {
                    try {
                        // The result callback does nothing, so the size check below passes only if
                        // running the task has filled the F2K pincode list.
                        new readPincodeData(new AsyncPincodeResult() {
                            @Override
                            public void onResult(JSONObject result) {

                            }
                        }).execute("https://spreadsheets.google.com/tq?key=YOUR_SPREADSHEET_KEY").get();
                    } catch (Exception e) {
                        System.out.println("devlog failed to read ");
                    }
                    // If the list is still empty after loading, the step fails instead of
                    // rejecting every pincode as out of area.
                    if(f2k_inst.getPincode().size() == 0) {
                        Toast.makeText(getActivity(), "Could not load the service areas, try again", Toast.LENGTH_LONG).show();
                        return err;
                    }
                }
                Boolean pincode_found_inZone = false;
                // This is a linear search with exact string matching, so a pincode with spaces
                // around it does not match.
                for(int i = 0; i < f2k_inst.getPincode().size(); i++) {
                    if(f2k_inst.getPincode().get(i).equals(mPincode.getText().toString())) {
                        System.out.println("devlog found pincode");
                        pincode_found_inZone = true;
                        f2k_inst.getCart().setCustPincode(mPincode.getText().toString());
                        break;
                    }
                }

                if(pincode_found_inZone == false) {
                    Toast.makeText(getActivity(), "Sorry We dont have service in this area", Toast.LENGTH_LONG).show();
                    return err;
                }
            }
        }
        // Null tells the stepper that the step is valid.
        return null;
    }

    @Override
    public void onSelected() {

    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }


}
