/*
 * Shows the quantity dialog for a product in the QEntryListViewAdapter list and writes the typed
 * amount to the product, the shared F2K cart and the basket table. The prefill, rounding and unit
 * rules match the basket dialog. Inside the branches only the product and the cart change.
 * Database writes are a delete on removal and an insert for a newly added product, plus the
 * trailing update. Cancel only closes the dialog.
 */
package com.valvator.f2k.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valvator.f2k.QEntryListViewAdapter;
import com.valvator.f2k.R;
import com.valvator.f2k.db.F2KDbHelper;
import com.valvator.f2k.model.F2K;
import com.valvator.f2k.model.Product;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Same quantity dialog as GetBasketQuantity, but for the entry list adapter. The basket row is
 * written once after every OK that leaves the product in the cart.
 */
public class GetQuantity {
	
	private Activity mDialogMediaActivity;
	private Dialog mDialog;
	private EditText mExtra;
	private TextView mOKButton;
	private TextView mCancelButton;
    private Product prd;
    private QEntryListViewAdapter mAdapter;
	
	public GetQuantity(Activity activity, Product prdI, QEntryListViewAdapter qlva ) {
		
		mDialogMediaActivity = activity;
        prd = prdI;
        mAdapter = qlva;
    }
	
	public void showDialog() {
		
		// Reused across calls, so dismissDialog expects this dialog to exist.
		if(mDialog == null) {
        	mDialog = new Dialog(mDialogMediaActivity, R.style.CustomDialogTheme);
        }
    	
    	mDialog.setContentView(R.layout.dialog_get_quantity);
        mDialog.show();

        mOKButton = mDialog.findViewById(R.id.dialog_media_ok);
        mCancelButton = mDialog.findViewById(R.id.dialog_media_cancel);
        mExtra = mDialog.findViewById(R.id.extraCharge);
        // The prefill is the base amount plus the gram and litre add-ons, e.g. 0.5 + (0.25 + 0) =
        // 0.75.
        double quant = prd.getQ() + (prd.getSelGramPrice() + prd.getSelLtrPrice());
        // US symbols keep a dot as the decimal point, so Double.valueOf parses the formatted text.
        // "#.##" keeps two decimals, e.g. 0.125 rounds half-even to "0.12".
        double roundOff = Double.valueOf(new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US)).format(quant));

        mExtra.setText(""+roundOff);
        mExtra.setSelection(mExtra.getText().length());
        mExtra.requestFocus();
        InputMethodManager mgr = (InputMethodManager) mDialogMediaActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(mExtra, InputMethodManager.SHOW_IMPLICIT);
		mDialogMediaActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        initDialogButtons();
	}
	
	private void initDialogButtons() {
		
		mOKButton.setOnClickListener(new OnClickListener() {
        	
        	public void onClick(View v) {
        		// The dialog is dismissed first; mExtra still holds its text for the reads below.
        		mDialog.dismiss();
        		int cartQuant = 0;
        		F2K f2k = F2K.getInstance();

        		// Empty text removes the product. Q goes to 0, and if the product was in the cart
        		// its row is deleted, the count drops by one and it leaves the list. Quantity is
        		// not reset in this branch.
        		if (TextUtils.isEmpty(mExtra.getText())) {
        			prd.setQ(0.0);
        			if(f2k.getCart().getCartItems().contains(prd)){
                        cartQuant = f2k.getCart().getQuantity();
                        cartQuant=cartQuant-1;

                            (new F2KDbHelper(mDialogMediaActivity)).deleteBasket(prd.getProductID());

                        f2k.getCart().setQuantity(cartQuant);
                        f2k.getCart().getCartItems().remove(prd);
                        }
        		} else {

        			String s=mExtra.getText().toString();
                    System.out.println("tomas q entered "+prd.getUnitName());
        			// Only these exact, case-sensitive unit names keep fractions, so "kg" goes to
        			// the whole-number branch.
        			if(prd.getUnitName().equals("Kgs")|| prd.getUnitName().equals("Kg") || prd.getUnitName().equals("Ltr")){
        				double quant = convertStringToDouble(s);
                        prd.setQ(quant);
        				// Quantity includes the add-ons, e.g. typing 1.5 with add-ons 0.25 and 0
        				// stores Q 1.5 and Quantity 1.75.
        				quant = quant +(prd.getSelGramPrice()+prd.getSelLtrPrice());
        				prd.setQuantity(quant);
                        System.out.println("tomas q entered "+prd.getUnitName());
        			}
        			else {
                        // Truncates toward zero, e.g. "3.9" gives 3. Text that does not parse
                        // gives 0, which keeps a new product out of the cart below.
                        int quant = (int) convertStringToDouble(s).doubleValue();
                        prd.setQ(quant);
                        prd.setQuantity(quant);
                    }
                    // The count tracks distinct products. A new product with a nonzero quantity is
                    // inserted here and then updated again below. An item already in the cart,
                    // "0" included, gets only the final update.
                    if((f2k.getCart().getCartItems().contains(prd)==false) && (prd.getQuantity()!=0)){
                        f2k.getCart().getCartItems().add(prd);
                        cartQuant = f2k.getCart().getQuantity();
                        cartQuant=cartQuant+1;
                        f2k.getCart().setQuantity(cartQuant);
                        (new F2KDbHelper(mDialogMediaActivity)).insertBasket(prd);

                    }
        		}
        		// The screen refresh comes before the final updateBasket. That update runs only
        		// while the product is in the cart, so a row deleted above stays deleted.
        		mAdapter.updateScreen();
                System.out.println("tomas GetQuantiy called");
                if(f2k.getCart().getCartItems().contains(prd))
                    (new F2KDbHelper(mDialogMediaActivity)).updateBasket(prd);
        	}
        });

        // Cancel leaves the product and the cart unchanged.
        mCancelButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                mDialog.dismiss();

            }
        });
	}

    /**
     * A NumberFormatException returns 0.0, so text such as "abc" counts as zero.
     */
    private static Double convertStringToDouble( String yourString ) {
        try {
            return Double.parseDouble(yourString);
        } catch(NumberFormatException e) {
            return 0.0;
        } catch (Exception e) {
            return null;
        }
    }

	public void dismissDialog() {
		mDialog.dismiss();
	}
}
