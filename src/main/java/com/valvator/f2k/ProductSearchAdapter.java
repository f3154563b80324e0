/*
 * Shows a product list that can be filtered by name; each row shows the name, offer price, brand
 * and image, plus either an add button or minus, quantity and plus controls. The constructor makes
 * two private copies of the given list: arraylist keeps every product, and NamesList holds what is
 * shown and is rebuilt by filter. Button clicks go to the ListView as item clicks at the product's
 * index in F2K's search list. A listener that indexes that list therefore reaches the right
 * product, whatever the filter currently shows.
 */
package com.valvator.f2k;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvator.f2k.model.F2K;
import com.valvator.f2k.model.Product;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProductSearchAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater inflater;
    /**
     * The products now shown; filter clears and refills it, and getCount, getItem and getView read
     * it.
     */
    private List<Product> NamesList = null;
    /**
     * Every product given to the constructor; filter reads it as the source and never changes it.
     */
    private ArrayList<Product> arraylist;

    /**
     * Both lists are new copies, so adding or removing items in the caller's list later does not
     * change this adapter; the Product objects themselves are shared.
     */
    public ProductSearchAdapter(Context context, List<Product> NamesList) {
        mContext = context;
        this.NamesList = new ArrayList<Product>();
        this.NamesList.addAll(NamesList);
        inflater = LayoutInflater.from(mContext);
        this.arraylist = new ArrayList<Product>();
        this.arraylist.addAll(NamesList);
    }

    public class ViewHolder {
        TextView name;
        TextView Price;
        TextView Brand;
        Button add, minus, plus;
        ImageView image;
        TextView qunatity;
    }

    @Override
    public int getCount() {
        return NamesList.size();
    }

    @Override
    public Product getItem(int position) {
        return NamesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position in the filtered list, so it changes when the filter changes.
        return position;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        final ViewHolder holder;
        View vi;
        // A new row is inflated only when no recycled view is given; otherwise its ViewHolder
        // comes back from the tag.
        if (view == null) {
            holder = new ViewHolder();
            vi = inflater.inflate(R.layout.product_search, null);
            vi.setTag(holder);
            holder.name = vi.findViewById(R.id.name);
            holder.Price = vi.findViewById(R.id.price);
            holder.Brand = vi.findViewById(R.id.brand);
            holder.add = vi.findViewById(R.id.product_grid_items_add);
            holder.minus = vi.findViewById(R.id.product_list_items_minus);
            holder.plus = vi.findViewById(R.id.product_list_items_plus);
            holder.qunatity = vi.findViewById(R.id.product_list_items_quantity);
            holder.image = vi.findViewById(R.id.search_image);
        } else {
            holder = (ViewHolder) view.getTag();
            vi = view;
        }
        holder.add.setTag(position);

        Product product = NamesList.get(position);
        F2K instance = F2K.getInstance();
        // Clicks report the product's position in the full search list, not in the filtered one
        final int search_pos = instance.getSearchList().indexOf(product);
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(v, search_pos, 0);
            }
        });
        holder.plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(v, search_pos, 0);
            }
        });
        holder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(v, search_pos, 0);
            }
        });
        holder.add.setTag(position);

        // A product with a quantity other than zero shows the minus, quantity and plus controls,
        // for example "3.0". At zero only the add button shows. INVISIBLE keeps the hidden views'
        // space, so the row does not change size.
        if (NamesList.get(position).getQuantity() != 0) {
            holder.add.setVisibility(View.INVISIBLE);
            holder.minus.setVisibility(View.VISIBLE);
            holder.qunatity.setVisibility(View.VISIBLE);
            holder.plus.setVisibility(View.VISIBLE);
            holder.qunatity.setText("" + NamesList.get(position).getQuantity());
        } else {
            holder.add.setVisibility(View.VISIBLE);
            holder.minus.setVisibility(View.INVISIBLE);
            holder.qunatity.setVisibility(View.INVISIBLE);
            holder.plus.setVisibility(View.INVISIBLE);
        }

        // Set the results into TextViews
        holder.name.setText(NamesList.get(position).getProductName());
        // The offer price, not the list price, is shown, e.g. "Price : 40.0".
        holder.Price.setText("Price : " + NamesList.get(position).getOfferPrice());
        holder.Brand.setText("Brand : " + NamesList.get(position).getBrandName());


        // Picasso loads the image in the background into the recycled ImageView.
        Picasso.with(mContext).load(product.getProductImage()).into(holder.image);
        return vi;
    }

    // Filters the shown products by name
    public void filter(String charText) {
        // Both the query and the names are lowercased with the default locale, so matching is a
        // case-insensitive substring test; "app" matches "Green Apple".
        charText = charText.toLowerCase(Locale.getDefault());
        NamesList.clear();
        // An empty query puts back every product from arraylist in its original order.
        if (charText.length() == 0) {
            NamesList.addAll(arraylist);
        } else {
            for (Product cn : arraylist) {
                if (cn.getProductName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    NamesList.add(cn);
                }
            }
        }
        // Redraws the list, so getCount and getView use the refilled NamesList.
        notifyDataSetChanged();
    }
}
