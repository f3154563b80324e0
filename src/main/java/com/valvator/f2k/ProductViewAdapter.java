/*
 * Binds products to grid cells that show the name, image, prices and a quantity control. Each
 * getView inflates a new cell and fills it from the product at that position. Taps on the add,
 * plus, minus and image views are forwarded to the parent GridView's performItemClick with the
 * tapped view, so the owning activity's item-click listener receives the button and acts on its
 * ID. setGridData swaps the whole backing list and redraws.
 */
package com.valvator.f2k;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvator.f2k.model.Product;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ProductViewAdapter extends ArrayAdapter<Product>{

		private Context mContext;
		private int layoutResourceId;
		/**
		 * Replaced by setGridData; getCount and getView read this field, not the list handed to
		 * the superclass.
		 */
		private ArrayList<Product> mGridData = new ArrayList<Product>();

		
		 public ProductViewAdapter(Context mContext, int layoutResourceId, ArrayList<Product> mGridData) {
		        super(mContext, layoutResourceId, mGridData);
		        this.layoutResourceId = layoutResourceId;
		        this.mContext = mContext;
		        this.mGridData = mGridData;
		    }
		    
		
		
	
	    /**
	     * Updates grid data and refresh grid items.
	     * @param mGridData
	     */
    public void setGridData(ArrayList<Product> mGridData) {
        // The reference itself is kept, so later in-place changes to this list appear on the next
        // notifyDataSetChanged.
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        // Overridden so the count follows the list set by setGridData.
        return mGridData.size();
    }
    static class ViewHolder {
        TextView titleTextView;
        ImageView imageView;
        Button add;
        Button details;
        Button plusIcon,minusIcon;
        TextView quantity;
        TextView  price,actualPrice;
    }
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
    	
    	final View row;
        
    	// A fresh row is inflated on every call, so each cell's listeners and visibility are set
    	// from scratch.
    	row = ((Activity)mContext).getLayoutInflater().inflate(R.layout.product_grid_items, null);
        ProductViewAdapter.ViewHolder holder = new ProductViewAdapter.ViewHolder();
        
        	holder.titleTextView      = row.findViewById(R.id.product_item_title);
       	 	holder.imageView        = row.findViewById(R.id.product_item_image);
       	 	holder.plusIcon         = row.findViewById(R.id.product_list_items_plus);
          	holder.minusIcon         = row.findViewById(R.id.product_list_items_minus);
          	holder.quantity     	= row.findViewById(R.id.product_list_items_quantity);
          	holder.price         = row.findViewById(R.id.product_item_price);
          	holder.actualPrice  = row.findViewById(R.id.product_item_acutal_price);
          	holder.add  = row.findViewById(R.id.product_grid_items_add);
          	
         Product product = mGridData.get(position);
         
       
         holder.add.setTag(position);
         holder.price.setTag(position);
         holder.imageView.setTag(position);
         // The cast requires parent to be a GridView; the tapped view and the position reach the
         // activity's onItemClick, where the view's ID picks the action.
         holder.add.setOnClickListener(new View.OnClickListener() {
           @Override
            public void onClick(View v) {
        	   ((GridView)parent).performItemClick(v, position, 0);
            }
        });
         
         holder.imageView.setOnClickListener(new View.OnClickListener() {
             @Override
              public void onClick(View v) {
          	   ((GridView)parent).performItemClick(v, position, 0);
              }
          });
         
         holder.plusIcon.setOnClickListener(new View.OnClickListener() {
             @Override
              public void onClick(View v) {
          	   ((GridView)parent).performItemClick(v, position, 0);
              }
          });
         
         holder.minusIcon.setOnClickListener(new View.OnClickListener() {
             @Override
              public void onClick(View v) {
          	   ((GridView)parent).performItemClick(v, position, 0);
              }
          });
         
		// A zero quantity shows only the add button; any other value hides it and shows minus,
		// count and plus; for example, quantity 2.0 shows the text "2.0".
		if (product.getQuantity()!=0){
        	holder.add.setVisibility(View.INVISIBLE);
        	holder.minusIcon.setVisibility(View.VISIBLE);
        	holder.quantity.setVisibility(View.VISIBLE);
        	holder.plusIcon.setVisibility(View.VISIBLE);
        	holder.quantity.setText(""+product.getQuantity());
        }		
        else{
        	holder.add.setVisibility(View.VISIBLE);
        	holder.minusIcon.setVisibility(View.INVISIBLE);
        	holder.quantity.setVisibility(View.INVISIBLE);
        	holder.plusIcon.setVisibility(View.INVISIBLE);
        }	
         holder.add.setTag(position);
         holder.price.setTag(position);
         holder.imageView.setTag(position);
        holder.titleTextView.setText(product.getProductName() );	
      	holder.price.setText("Price : "+String.valueOf(product.getPrice())+" ("+product.getUnitName()+")"); 	
      	// The offer price is drawn struck through under the label "Actual Price".
      	holder.actualPrice.setText("Actual Price : "+String.valueOf(product.getOfferPrice())+" ("+product.getUnitName()+")"); 	
      	holder.actualPrice.setPaintFlags(holder.actualPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        try{
    	// Images are loaded only when the product has one; any exception from Picasso is caught,
    	// and the cell is still returned.
    	if (product.getProductImage()!=null)
    		Picasso.with(mContext).load(product.getProductImage()).into(holder.imageView);
        }
        catch (Exception e)
        {
        	
        }
        

        return row;
    }
}
