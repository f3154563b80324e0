/*
 * Shows a quantity dialog for one basket product and applies the typed amount to that product, to
 * the shared F2K cart and to the basket table through F2KDbHelper. showDialog builds the dialog or
 * reuses it, fills the field from the product's current amount and attaches the button listeners.
 * On OK, an empty field removes the product. Any other text stores the new amount, adds the
 * product to the cart if it is new and nonzero, and refreshes the BasketAdapter. The cart's
 * quantity counts distinct products, so it changes by one only when a product joins or leaves the
 * cart list.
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

import com.valvator.f2k.R;
import com.valvator.f2k.adapter.BasketAdapter;
import com.valvator.f2k.db.F2KDbHelper;
import com.valvator.f2k.model.F2K;
import com.valvator.f2k.model.Product;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class GetBasketQuantity {
	
	private Activity mDialogMediaActivity;
	/**
	 * Created on the first showDialog and reused after that, so dismissDialog needs showDialog to
	 * have run first.
	 */
	private Dialog mDialog;
	private EditText mExtra;
	private TextView mOKButton;
	private TextView mCancelButton;
    private Product prd;
    private BasketAdapter mAdapter;
	
	public GetBasketQuantity(Activity activity, Product prdI, BasketAdapter bka ) {
		
		mDialogMediaActivity = activity;
        prd = prdI;
        mAdapter = bka;
    }
	
	public void showDialog() {
		
		if(mDialog == null) {
        	mDialog = new Dialog(mDialogMediaActivity, R.style.CustomDialogTheme);
        }
    	
    	// The layout is set on every call, so the view lookups and listeners below bind to the
    	// fresh views each time.
    	mDialog.setContentView(R.layout.dialog_get_quantity);
        mDialog.show();

        mOKButton = mDialog.findViewById(R.id.dialog_media_ok);
        mCancelButton = mDialog.findViewById(R.id.dialog_media_cancel);
        mExtra = mDialog.findViewById(R.id.extraCharge);
        // The prefill adds the selected gram and litre add-ons to the base amount, e.g. Q 1.5 with
        // add-ons 0.25 and 0 gives 1.75.
        double quant = prd.getQ() + (prd.getSelGramPrice() + prd.getSelLtrPrice());
        // US symbols make the output always use a dot, so Double.valueOf can parse it. The pattern
        // keeps at most two decimals, e.g. 1.756 becomes "1.76", and 2.0 formats as "2" and shows
        // as "2.0".
        double roundOff = Double.valueOf(new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US)).format(quant));

        mExtra.setText(""+roundOff);
        mExtra.setSelection(mExtra.getText().length());
        mExtra.requestFocus();
        InputMethodManager mgr = (InputMethodManager) mDialogMediaActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(mExtra, InputMethodManager.SHOW_IMPLICIT);
		// Besides the implicit show request, the activity window's soft input mode is set to keep
		// the keyboard visible.
		mDialogMediaActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        initDialogButtons();
	}
	
	private void initDialogButtons() {
		
		mOKButton.setOnClickListener(new OnClickListener() {
        	
        	public void onClick(View v) {
        		mDialog.dismiss();
        		int cartQuant = 0;
        		F2K f2k = F2K.getInstance();

        		// An empty field means removal. Q is zeroed, and if the product was in the cart
        		// the count drops by one, the product leaves the list and its basket row is
        		// deleted by product ID.
        		if (TextUtils.isEmpty(mExtra.getText())) {
        			prd.setQ(0.0);
        			if(f2k.getCart().getCartItems().contains(prd)){
                        cartQuant = f2k.getCart().getQuantity();
                        cartQuant=cartQuant-1;
                        f2k.getCart().setQuantity(cartQuant);
                        f2k.getCart().getCartItems().remove(prd);
                            (new F2KDbHelper(mDialogMediaActivity)).deleteBasket(prd.getProductID());
                        }
        		} else {
        			String s=mExtra.getText().toString();
                    System.out.println("tomas q entered "+prd.getUnitName());
        			// Weight and volume units keep fractions. Q holds the typed amount and
        			// Quantity adds the add-ons, e.g. typing 2 with add-ons 0.5 and 0 stores Q 2.0
        			// and Quantity 2.5.
        			if(prd.getUnitName().equals("Kgs")|| prd.getUnitName().equals("Kg") || prd.getUnitName().equals("Ltr")){
        				double quant = convertStringToDouble(s);
                        prd.setQ(quant);
        				quant = quant +(prd.getSelGramPrice()+prd.getSelLtrPrice());
        				prd.setQuantity(quant);
                        (new F2KDbHelper(mDialogMediaActivity)).updateBasket(prd);
        			}
        			else {
                        // Other units count whole items. The cast truncates, so "2.7" becomes 2,
                        // and text that does not parse becomes 0.
                        int quant = (int) convertStringToDouble(s).doubleValue();
                        prd.setQ(quant);
                        prd.setQuantity(quant);
                         (new F2KDbHelper(mDialogMediaActivity)).updateBasket(prd);
                    }
                    // A new product with a nonzero quantity is added, counted and inserted, after
                    // the branch above has already run updateBasket for it. Anything else,
                    // including an in-cart product set to 0, is updated again.
                    if((f2k.getCart().getCartItems().contains(prd)==false) && (prd.getQuantity()!=0)){
                        f2k.getCart().getCartItems().add(prd);
                        cartQuant = f2k.getCart().getQuantity();
                        cartQuant=cartQuant+1;
                        f2k.getCart().setQuantity(cartQuant);
                        (new F2KDbHelper(mDialogMediaActivity)).insertBasket(prd);

                    }
        			else{

                        (new F2KDbHelper(mDialogMediaActivity)).updateBasket(prd);

                    }

                }
                // Runs after every OK, so the basket list redraws with the new amounts.
                mAdapter.updateScreen();
        	}
        });

        mCancelButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                mDialog.dismiss();

            }
        });
	}

    /**
     * Text that Double.parseDouble rejects, such as "abc", returns 0.0, so bad input counts as a
     * zero quantity.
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
