/*
 * Renders each cart Product as a grid row with name, unit price, line total, quantity and image,
 * and reuses rows through a ViewHolder kept in the row tag. The adapter handles no clicks itself.
 * Its plus, minus and image views call performItemClick on the parent GridView with the row's
 * position, so the activity's item listener receives the tapped view and acts on its id. The list
 * passed in is held by reference, so changes the caller makes to it appear after
 * notifyDataSetChanged.
 */
package com.valvator.f2k;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvator.f2k.model.Product;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CartViewAdapter extends ArrayAdapter<Product>
{
    private Context mContext;
    private int layoutResourceId;
    private ArrayList<Product> mGridData = new ArrayList<Product>();

    public CartViewAdapter(Context mContext, int layoutResourceId, ArrayList<Product> mGridData) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mGridData = mGridData;
    }

    /**
     * Updates grid data and refresh grid items.
     */
    public void setGridData(ArrayList<Product> mGridData)
    {
        // Replaces only this field. The ArrayAdapter superclass keeps the constructor's list, so
        // getCount and getItem below read this field instead.
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Counts this field's list, so it follows any list set through setGridData.
        return mGridData.size();
    }

    @Override
    public Product getItem(int position) {
        return mGridData.get(position);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {
        // convertView is a recycled row when the grid scrolls; only new rows are inflated and
        // looked up.
        View row = convertView;
        ViewHolder holder;

        if (row == null)
        {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(R.layout.cart_grid_items, null);
            holder = new ViewHolder();
            holder.titleTextView = row.findViewById(R.id.cart_item_title);
            holder.imageView = row.findViewById(R.id.cart_item_image);
            holder.quantity = row.findViewById(R.id.cart_item_quantity);
            holder.cartPlus = row.findViewById(R.id.product_cart_plus);
            holder.cartMinus = row.findViewById(R.id.product_cart_minus);
            holder.cartQunatity = row.findViewById(R.id.product_cart_quantity);
            holder.price = row.findViewById(R.id.cart_item_price);
            row.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) row.getTag();
        }

        // Listeners are set again on every bind, so a recycled row's buttons report its current
        // position, not the one it was built for.
        holder.imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                ((GridView)parent).performItemClick(v,position,0);
            }
        });

        holder.cartPlus.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((GridView)parent).performItemClick(v,position,0);
            }
        });

        holder.cartMinus.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                ((GridView)parent).performItemClick(v,position,0);
            }
        });

        holder.price.setTag(position);
        holder.imageView.setTag(position);
        Product item = mGridData.get(position);
        holder.titleTextView.setText(item.getProductName());
        holder.price.setText("Unit Price "+String.valueOf(item.getOfferPrice()));
        // Uses the device locale's symbols and two decimals. For example, quantity 1.5 at 40.0
        // shows "Total  60.00".
        DecimalFormat df = new DecimalFormat("####0.00");
        holder.quantity.setText("Total  "+df.format(item.getQuantity()*item.getOfferPrice()));
        // Shows the raw double, such as "1.5" or "2.0".
        holder.cartQunatity.setText(""+item.getQuantity());
        Picasso.with(mContext).load(item.getProductImage()).into(holder.imageView);
        return row;
    }

    /**
     * Holds one row's child views so that rebinding a recycled row skips findViewById.
     */
    static class ViewHolder
    {
        Button cartPlus;
        Button cartMinus;
        ImageView imageView;
        TextView titleTextView;
        TextView quantity;
        TextView price;
        TextView cartQunatity;
    }
}
