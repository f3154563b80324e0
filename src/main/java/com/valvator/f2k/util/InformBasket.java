/*
 * Tells the user how many items are already in the cart and offers to empty it. showDialog shows
 * the count and resets the cart's quantity to the list size. OK clears the basket table, the cart
 * list and the amounts on search-list products, then sets the count to 0; Skip keeps the cart.
 * Both buttons close the dialog and call UpdateCartQ on HomeScreenActivity.
 */
package com.valvator.f2k.util;

import android.app.Dialog;
import android.location.LocationManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valvator.f2k.HomeScreenActivity;
import com.valvator.f2k.R;
import com.valvator.f2k.db.F2KDbHelper;
import com.valvator.f2k.model.F2K;

public class InformBasket {
	
	private HomeScreenActivity mDialogMediaActivity;
	private Dialog mDialog;
	private TextView mItemCount;
	private TextView mOKButton;
    private F2K f2k;
    private RadioButton mLocSet;
    protected LocationManager locationManager;
    private TextView mSkip;
    public  static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
	
	public InformBasket(HomeScreenActivity activity ) {
		
		mDialogMediaActivity = activity;
    }
	
	public void showDialog() {
		
		if(mDialog == null) {
        	mDialog = new Dialog(mDialogMediaActivity, R.style.CustomDialogTheme);
            // Not cancelable, so the user has to choose OK or Skip.
            mDialog.setCancelable(false);
        }
    	
    	mDialog.setContentView(R.layout.dialog_update_basket_info);
        mDialog.show();

        mOKButton = mDialog.findViewById(R.id.dialog_media_ok);
        mSkip = mDialog.findViewById(R.id.dialog_media_skip);
        mItemCount = mDialog.findViewById(R.id.item_count);
        f2k = F2K.getInstance();
        mItemCount.setText(f2k.getCart().getCartItems().size() + " " + "already in cart");
        // Resyncs the count with the list size, because the quantity dialogs only step the count
        // up or down by one.
        f2k.getCart().setQuantity(f2k.getCart().getCartItems().size());

        initDialogButtons();
	}
	
	private void initDialogButtons() {

		mOKButton.setOnClickListener(new OnClickListener() {
        	
        	public void onClick(View v) {

                System.out.println("tomas calling empty basket");
                (new F2KDbHelper(mDialogMediaActivity)).EmptyBasket();
                // The stored basket and the in-memory list are both cleared, so the cart starts
                // empty.
                f2k.getCart().getCartItems().clear();
                // Amounts on search-list products are zeroed too.
                for (int i = 0; i < f2k.getSearchList().size(); i++) {
                    f2k.getSearchList().get(i).setQ(0.0);
                    f2k.getSearchList().get(i).setQuantity(0.0);
                }

                // The count is set to 0 before UpdateCartQ, so the activity sees the emptied cart.
                f2k.getCart().setQuantity(0);
                mDialogMediaActivity.UpdateCartQ();
                mDialog.dismiss();
        	}
        });

        mSkip.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
                // Skip still calls UpdateCartQ, so the activity shows the count that showDialog
                // resynced.
                mDialogMediaActivity.UpdateCartQ();
            }

        });
	}

	public void dismissDialog() {
		mDialog.dismiss();
	}
}
