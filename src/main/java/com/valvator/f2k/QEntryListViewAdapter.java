/*
 * Shows a list of products with an editable quantity and gram or litre pickers, and keeps the
 * shared F2K cart and the local basket table in step with what the user picks. getView binds each
 * row, attaching fresh listeners that capture that row's Product, and onBindViewHolder adds the
 * tap handler that opens the quantity dialog. Plus and minus taps are passed on to the ListView's
 * own item-click listener rather than handled here. Spinner changes edit the Product, the cart's
 * item list and count, and the F2KDbHelper basket rows directly, then call updateScreen so the
 * list and the activity's cart icon redraw.
 */
package com.valvator.f2k;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valvator.f2k.db.F2KDbHelper;
import com.valvator.f2k.model.F2K;
import com.valvator.f2k.model.Product;
import com.valvator.f2k.util.GetQuantity;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class QEntryListViewAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Filled in the constructor by copying the caller's items, but setGridData later swaps in the
     * caller's list object itself.
     */
    private List<Product> mListData = new ArrayList<Product>();
    private NestedCategoryActivity mActivity;
    
    /**
     * Position of the row whose quantity field was last tapped, or -1 before any tap; used to
     * decide whether to move focus.
     */
    private int selectPosition = -1;

    public QEntryListViewAdapter(Context context, ArrayList<Product> mListData,NestedCategoryActivity mActivity) {
        this.mContext = context;
        this.mListData.addAll(mListData);
        this.mActivity = mActivity;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setGridData(ArrayList<Product> mListData) {
        this.mListData = mListData;
        notifyDataSetChanged();
    }
    
    /**
     * Called after a cart change so both this list and the hosting activity's cart icon reflect
     * the new state.
     */
    public void updateScreen() {
        notifyDataSetChanged();
        mActivity.updateCartIcon();
    }
    
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ListViewHolder holder;
        final F2K f2k = F2K.getInstance();
        // Spinner adapters are built only when a row view is first inflated; recycled rows reuse
        // them, so the gram and litre option lists are read from F2K once per row view.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.quantity_list_item, parent, false);
            holder = new ListViewHolder(convertView);
            holder.titleTextView = convertView.findViewById(R.id.product_list_title);
            holder.imageView = convertView.findViewById(R.id.product_list_items_image);
            holder.price = convertView.findViewById(R.id.product_list_discounted_price);
            holder.actualPrice = convertView.findViewById(R.id.product_list_actual_price);
            holder.plusIcon = convertView.findViewById(R.id.product_list_items_plus);
            holder.minusIcon = convertView.findViewById(R.id.product_list_items_minus);
            
            holder.gramSpinner = convertView.findViewById(R.id.gramspinner);
            ArrayAdapter<String> gramAdapter = new ArrayAdapter<String>(mContext, R.layout.spinner, f2k.getGrams());
            gramAdapter.setDropDownViewResource(android.R.layout.simple_expandable_list_item_1);
            holder.gramSpinner.setAdapter(gramAdapter);
                     
            holder.ltrSpinner = convertView.findViewById(R.id.ltrspinner);
            ArrayAdapter<String> ltrAdapter = new ArrayAdapter<String>(mContext, R.layout.spinner, f2k.getLtr());
            ltrAdapter.setDropDownViewResource(android.R.layout.simple_expandable_list_item_1);
            holder.ltrSpinner.setAdapter(ltrAdapter);
            
            convertView.setTag(holder);
        } else {
            holder = (ListViewHolder) convertView.getTag();
        }

        // Every field and visibility below is set on each bind, because a recycled row still
        // carries the previous product's state.
        final Product item = mListData.get(position);
        holder.titleTextView.setText(item.getProductName());
        holder.price.setText("Price : " + String.valueOf(item.getPrice()) + " ("+item.getUnitName()+")");
        // The struck-through original price appears only when the offer price is higher than the
        // selling price; otherwise it is hidden so a recycled row does not show a stale one.
        if( item.getOfferPrice() > item.getPrice()) {
            holder.actualPrice.setVisibility(View.VISIBLE);
            holder.actualPrice.setText("Actual Price : " + String.valueOf(item.getOfferPrice()) + " ("+item.getUnitName()+")");
            holder.actualPrice.setPaintFlags(holder.actualPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }else {
        	holder.actualPrice.setVisibility(View.GONE);
        }
        
        // Shown quantity is the base quantity q plus the gram and litre picks, cut to at most two
        // decimals, e.g. 1 + 0.333 + 0 = 1.333 becomes 1.33. US symbols keep the decimal point a
        // dot so Double.valueOf can parse the formatted text on any device locale.
        double qtd = item.getQ() + (item.getSelGramPrice()+item.getSelLtrPrice());
        DecimalFormat df2 = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
	    double dd = Double.valueOf(df2.format(qtd));
	    holder.quantity.setText(dd + "");
	    holder.quantity.setSelected(false);     
         
	    // The click is re-sent as an item click with the button as the view, so the list's
	    // listener can tell plus from minus by view id; this cast requires the adapter to be
	    // attached to a ListView.
	    holder.plusIcon.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				((ListView) parent).performItemClick(view, position, 0);
			}
		});
	    
	    holder.minusIcon.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				((ListView) parent).performItemClick(view, position, 0);
			}
		});
	    
	    
	    holder.gramSpinner.setTag(position);	    
	    holder.gramSpinner.setVisibility(View.GONE);
	    // The gram picker appears only for units exactly "Kgs" or "Kg" (case-sensitive), while the
	    // litre check below ignores case.
	    if( item.getUnitName().equals("Kgs") || item.getUnitName().equals("Kg")) {
	    	holder.gramSpinner.setVisibility(View.VISIBLE);	    	
	    }
	    // Restores this product's saved gram choice before the listener is attached, so a recycled
	    // spinner shows the right entry.
	    holder.gramSpinner.setSelection(item.getSelGram());
	    holder.gramSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	    	
	    	@Override
		    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	    		// A callback for the index already stored on the product changes nothing, which
	    		// keeps rebinding a row from touching the cart or the database.
	    		if( item.getSelGram() == position) { return; }
		    	
	    		F2K f2k = F2K.getInstance();
	    		
	    		item.setSelGram(position);
		    	// The value added to the quantity comes from the gram-ID list at the same index as
		    	// the label chosen from the gram list, so both lists must stay the same length and
		    	// order.
		    	item.setSelGramPrice(f2k.getGramsId().get(position));
		    			    	
		    	// Any real gram pick puts the product in the cart, bumps the item count and
		    	// inserts a basket row.
		    	if( !f2k.getCart().getCartItems().contains(item)) {
		    		f2k.getCart().getCartItems().add(item);
		    		int quaty = f2k.getCart().getQuantity();
		 		   	quaty++;
		 		   	
		 		   	f2k.getCart().setQuantity(quaty);
		    		F2KDbHelper db = new F2KDbHelper(mActivity);
		    		db.insertBasket(item);
		    	}
		    	
		    	double prdQuan = item.getQ();
			    // Choosing the first entry while q is 0 takes the product straight back out, so
			    // the add above is undone and the basket row is deleted by product ID.
			    if( position == 0 && prdQuan == 0) {
			    	if( f2k.getCart().getCartItems().contains(item)) {
			    		f2k.getCart().getCartItems().remove(item);
			    		int quaty = f2k.getCart().getQuantity();
				 		   quaty--;				 		   				 		   
				 		  f2k.getCart().setQuantity(quaty);
						F2KDbHelper db = new F2KDbHelper(mActivity);
			    		db.deleteBasket(item.getProductID());
			    	}
			    }		    	
		    	// Stored quantity becomes q plus the gram value only; the litre value is not
		    	// included here.
		    	prdQuan +=  item.getSelGramPrice();
			   
			   item.setQuantity(prdQuan);
		    	
		       holder.quantity.setText(prdQuan + "");
		       
		       updateScreen();
		       
		       F2KDbHelper db = new F2KDbHelper(mActivity);
		       // The basket row is rewritten only while the product is still in the cart, so a
		       // removal above is not followed by an update.
		       if( f2k.getCart().getCartItems().contains(item))
		    	   db.updateBasket(item);
		       notifyDataSetChanged();
		    }			    

		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		    }
		});
	    
	    holder.ltrSpinner.setTag(position);	    
	    holder.ltrSpinner.setVisibility(View.GONE);
	    if( item.getUnitName().toLowerCase().equals("ltr") || item.getUnitName().toLowerCase().equals("lt")  ) {
    		holder.ltrSpinner.setVisibility(View.VISIBLE);	    	
	    }
	    
	    holder.ltrSpinner.setSelection(item.getSelLtr());
        holder.ltrSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	
	    	@Override
		    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	    		// Same early return as the gram picker: re-reporting the saved index leaves
	    		// everything as it is.
	    		if( item.getSelLtr() == position) { return; }
		    	
	    		F2K f2k = F2K.getInstance();
	    		
	    		double prdQuan = item.getQuantity();
	    		
	    		
		    	item.setSelLtr(position);		    	
		    	item.setSelLtrPrice(f2k.getLtrId().get(position));
		    	
		    	
		    	if( !f2k.getCart().getCartItems().contains(item)) {
		    		   int quaty = f2k.getCart().getQuantity();
		    		   quaty++;			 		   			    		   
		    		   f2k.getCart().setQuantity(quaty);

		    		   f2k.getCart().getCartItems().add(item);
		    		   F2KDbHelper db = new F2KDbHelper(mActivity);
		    		   db.insertBasket(item);
		    	}
		    	
		    	
		        prdQuan = item.getQ();
			    
		    	// With the first entry and q of 0, a product in the cart is removed and its basket
		    	// row deleted; otherwise the basket row is updated in place.
		    	if( position == 0 && prdQuan == 0) {
			    	if( f2k.getCart().getCartItems().contains(item)) {
			    		   f2k.getCart().getCartItems().remove(item);
			    		   int quaty = f2k.getCart().getQuantity();
					 	   quaty--;				 		   				 		   
					 	  f2k.getCart().setQuantity(quaty);
			    		
			    		   F2KDbHelper db = new F2KDbHelper(mActivity);
			    		   db.deleteBasket(item.getProductID());
			    	}else {								 	
			 			F2KDbHelper db = new F2KDbHelper(mActivity);
			 		    db.updateBasket(item);
			 	   }
			    }
			   
			   // Stored quantity becomes q plus the litre value only.
			   prdQuan += item.getSelLtrPrice();
			   
			   item.setQuantity(prdQuan);
		    	
	       holder.quantity.setText(prdQuan + "");
	      
		   updateScreen();
		   F2KDbHelper db = new F2KDbHelper(mActivity);
		   if( f2k.getCart().getCartItems().contains(item))
			   db.updateBasket(item);
		   notifyDataSetChanged();
	}

	    @Override
	    public void onNothingSelected(AdapterView<?> parent) {
	    }
	});
	   
	    // An image load failure is caught and printed, leaving the row without a picture instead
	    // of breaking the list.
	    try {
      	  Picasso.with(mContext).load(item.getProductImage()).into(holder.imageView);
      } catch (Exception e) {
    	  System.out.println("jordan image upload failed  " + item.getProductName() );
      }
        
        onBindViewHolder(holder, position);
        
        return convertView;
    }
    
    /**
     * Named like a RecyclerView method but called by hand from getView, once per bind, to
     * re-attach the touch handler for the current position.
     */
    public void onBindViewHolder(final ListViewHolder holder, final int position) {
        final Product prd = mListData.get(position);
        holder.quantity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only when the finger lifts, so one tap opens one dialog rather than
                // reacting to every move event.
                if(event.getAction() == MotionEvent.ACTION_UP) {
                	
                	GetQuantity getQuantity = new GetQuantity(mActivity,prd,QEntryListViewAdapter.this);
                	getQuantity.showDialog();   
                	QEntryListViewAdapter.this.notifyDataSetChanged();
                	
                	// Focus is requested only for a newly tapped row or an unfocused field,
                	// avoiding a focus change on repeated taps of the same row.
                	if(selectPosition != position && !holder.quantity.isFocused()){
                        holder.quantity.requestFocus();
                    }
                    selectPosition = position;
                }            
               // Returning false lets the EditText still handle the touch itself, so the usual
               // cursor and keyboard behaviour continues.
               return false;
             
            }
         });
    }    

    private static Double convertStringToDouble(String str){
        Double result = 0.0;
        try{
            result =  Double.parseDouble(str);          
        }catch(NumberFormatException nfe){
            result = 0.0;           
        }catch(Exception e){
            return null;
        }       
        return result;
    }
    
    
    /**
     * Only the quantity field is found in the constructor; getView assigns every other view right
     * after constructing the holder.
     */
    class ListViewHolder {
        TextView titleTextView;
        ImageView imageView;
        EditText quantity;
        TextView price;
        TextView actualPrice;
        Button plusIcon;
        Button minusIcon;
        Spinner gramSpinner;
        Spinner ltrSpinner;

        public ListViewHolder(View v)
        {
        	quantity = v.findViewById(R.id.editText);
        }
    }
}
