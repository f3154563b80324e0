/*
 * Binds Product objects to list rows that show a name, an image, an offer price, an actual price
 * and an editable quantity. getView inflates a row or reuses a recycled one through its
 * ViewHolder, forwards clicks on the image and on the add, plus and minus buttons to the ListView
 * as item clicks at the row's position, and fills the texts. It then calls onBindViewHolder, which
 * ties the quantity field to the row's current product. That field's TextWatcher is kept as the
 * field's tag, so the next binding of a recycled row can detach it. selectPosition records the row
 * the user last touched, so that row keeps focus across redraws.
 */
package com.valvator.f2k;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvator.f2k.model.Product;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ProductListViewAdapter extends ArrayAdapter<Product>
{
    /**
     * Row the user last touched in a quantity field, or -1 for none; the touch listener sets it on
     * ACTION_UP and onBindViewHolder reads it to decide which row gets focus.
     */
    private int selectPosition = -1;
    /**
     * getCount and getView read this field, so it decides how many rows exist and what each row
     * shows.
     */
    private ArrayList<Product> mGridData = new ArrayList<Product>();
    private int layoutResourceId;
    private Context mContext;

    /**
     * The list is kept by reference, so changes the caller makes to it appear after the next
     * notifyDataSetChanged.
     */
    public ProductListViewAdapter(Context mContext, int layoutResourceId, ArrayList<Product> mGridData) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mGridData = mGridData;
    }
    @Override
    public int getCount() {
        return mGridData.size();
    }

    /**
     * Swaps in a new list and redraws, so getCount and getView read the new one from the next
     * layout pass.
     */
    public void setGridData(ArrayList<Product> mGridData) {
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, and the click forwards below also pass 0, so listeners must tell
        // rows apart by position.
        return 0;
    }
    @Override
    public View getView(final int position, View row, final ViewGroup parent)
    {
        final ViewHolder holder;

        if (row == null) {
            // The context is cast to Activity, so the adapter must be built with an Activity.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(R.layout.product_list_items, null);
            holder = new ViewHolder();
            holder.titleTextView = row.findViewById(R.id.product_list_title);
            holder.imageView = row.findViewById(R.id.product_list_items_image);
            holder.plusIcon= row.findViewById(R.id.product_list_items_plus);
            holder.minusIcon=row.findViewById(R.id.product_list_items_minus);
            holder.quantity=row.findViewById(R.id.product_list_items_quantity);
            holder.price=row.findViewById(R.id.product_list_discounted_price);
            holder.actualPrice=row.findViewById(R.id.product_list_actual_price);
            holder.add=row.findViewById(R.id.product_list_items_add);
            row.setTag(holder);

        } else {
            holder = (ViewHolder) row.getTag();
        }
        // Listeners are set again on every bind, so a recycled row captures its new position
        // rather than the one it was first drawn for. A click listener such as cartClicks then
        // tells the buttons apart by the view id.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(v,position,0);
            }
        });
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(v,position,0);
            }
        });
        holder.plusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(v,position,0);
            }
        });
        holder.minusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(v,position,0);
            }
        });
        // Each of these views carries the row position as its tag, so code holding only the view
        // can find its row.
        holder.add.setTag(position);
        holder.price.setTag(position);
        holder.imageView.setTag(position);

        Product item = mGridData.get(position);
        // A recycled row's watcher still writes to its old product: detach it before the text is set
        holder.quantity.removeTextChangedListener((TextWatcher) holder.quantity.getTag());
        holder.quantity.setText(""+item.getQuantity());
        holder.titleTextView.setText(item.getProductName());
        // For an offer price of 40.0 and unit "kg" this shows "Price : 40.0(kg)".
        holder.price.setText("Price : "+ String.valueOf(item.getOfferPrice())+"("+item.getUnitName()+")");
        // The actual price shows when the offer is at or below it; offer 40 and price 50 shows
        // "Actual Price : 50.0(kg)", and offer 60 with price 50 hides it.
        if(item.getOfferPrice() <= item.getPrice()){
            holder.actualPrice.setVisibility(View.VISIBLE);
            holder.actualPrice.setText("Actual Price : "+ String.valueOf(item.getPrice())+"("+item.getUnitName()+")");
        }
        else {
            holder.actualPrice.setVisibility(View.GONE);
        }
        // The strike-through flag is ORed in on every bind, so setting it again on a recycled row
        // changes nothing.
        holder.actualPrice.setPaintFlags(holder.actualPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // Picasso loads the image in the background and puts it into the recycled ImageView.
        Picasso.with(mContext).load(item.getProductImage()).into(holder.imageView);
        // Called last, so the new watcher is attached only after every setText above has run, and
        // those writes do not reach the product.
        onBindViewHolder(holder,position);
        return row;
    }

    /**
     * Wires the quantity field to the product at position: cursor visibility follows focus, focus
     * follows selectPosition, and edits go into the product through a new watcher.
     */
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Product item = mGridData.get(position);

        // Drop the watcher left over from the recycled row
        if (holder.quantity.getTag() instanceof TextWatcher) {
            holder.quantity.removeTextChangedListener((TextWatcher) holder.quantity.getTag());
        }
        // The cursor stays hidden until the field gains focus; the focus listener shows it again
        // and hides it on blur.
        holder.quantity.setCursorVisible(false);
        holder.quantity.setOnFocusChangeListener(new View.OnFocusChangeListener(){

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                holder.quantity.setCursorVisible(true);
            } else {
                holder.quantity.setCursorVisible(false);
            }
        }
        });
        if (TextUtils.isEmpty(String.valueOf(item.getQuantity()))) {
            holder.quantity.setText("");
        } else {
            // A quantity of 2.0 shows as "2.0", because the double is turned into text by
            // concatenation.
            holder.quantity.setText(""+item.getQuantity());
        }

        // The touched row takes focus and puts the cursor at the end; for the text "2.0" the
        // selection goes to 3.
        if (selectPosition == position) {
            if(!holder.quantity.isFocused()) {
                holder.quantity.requestFocus();
            }

            CharSequence text = holder.quantity.getText();
            holder.quantity.setSelection(TextUtils.isEmpty(text) ? 0 : text.length());
        } else {
            // Any other row gives up focus, so a recycled row does not keep focus while it shows a
            // different product.
            if(holder.quantity.isFocused()) {
                holder.quantity.clearFocus();
            }
        }

        // Returning false lets the EditText handle the touch itself, so it still gains focus and
        // opens the keyboard after selectPosition is recorded.
        holder.quantity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (selectPosition != position) {
                        if(!holder.quantity.isFocused()) {
                            holder.quantity.requestFocus();
                        }
                    }
                    selectPosition = position;
                }
                return false;
            }
        });

        // The watcher captures this binding's product, so each edit updates that product until the
        // watcher is removed on the next bind.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text, or text that is no number yet such as ".", stores quantity 0.
                // Otherwise the text is parsed as a double, so "2.5" stores 2.5.
                if (!TextUtils.isEmpty(editable)) {
                    String temp=String.valueOf(editable);

                    try {
                        item.setQuantity(Double.parseDouble(temp));
                    } catch (NumberFormatException e) {
                        item.setQuantity(0);
                    }

                } else {
                    item.setQuantity(0);
                }
            }
        };

        // Adding the watcher after the text is set keeps programmatic writes out of the product.
        // The tag keeps the watcher so the next bind can remove it.
        holder.quantity.addTextChangedListener(watcher);
        holder.quantity.setTag(watcher);
    }
    /**
     * Caches a row's views, so findViewById runs once per inflated row and not on every redraw.
     */
    static class ViewHolder {
        TextView titleTextView;
        ImageView imageView;
        Button plusIcon;
        Button minusIcon;
        EditText quantity;
        TextView price;
        TextView actualPrice;
        Button add;
    }
}
