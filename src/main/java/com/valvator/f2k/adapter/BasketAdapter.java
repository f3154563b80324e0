/*
 * Shows each basket product as a card with name, image, unit price, unit name, line subtotal and
 * quantity, and lets the user change the quantity with plus and minus buttons, a quantity dialog
 * or a delete button. Each change edits the Product, keeps the shared F2K cart item list and cart
 * count in step, and mirrors the change into the local database through F2KDbHelper. It then
 * recomputes the cart total, reports it through OnItemClickListener.onPriceChange and redraws
 * every row. A product's amount is Q plus its selected litre and gram price fields, times its unit
 * price. The listener must be set before rows bind, and the context must be a BasketActivity.
 */
package com.valvator.f2k.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvator.f2k.BasketActivity;
import com.valvator.f2k.R;
import com.valvator.f2k.db.F2KDbHelper;
import com.valvator.f2k.model.F2K;
import com.valvator.f2k.model.Product;
import com.valvator.f2k.util.GetBasketQuantity;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class BasketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows are read from this list by position, but the click handlers add to and remove from the
     * F2K cart list rather than this field.
     */
    private List<Product> basketList;
    private Context mContext;
    private OnItemClickListener itemClickListener;
    private int total = 0;
    /**
     * Position of the last row whose quantity field was touched; it stays -1 until the first
     * touch.
     */
    private int selectPosition = -1;


    public BasketAdapter(Context mContext, List<Product> basketList) {
        this.mContext = mContext;
        this.basketList = basketList;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflate Custom Layout
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.basket_item, parent, false);

        // There is one row layout, so viewType is ignored.
        return new PlaceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BasketAdapter.PlaceViewHolder) {
            final F2K userinfo = F2K.getInstance();
            // The listeners below capture this product, so each handler edits the product bound at
            // this position.
            final Product basket = basketList.get(position);
            final PlaceViewHolder placeViewHolder = (PlaceViewHolder) holder;

            // Bind Data, increase and decrease q, update the price, update the total price
            placeViewHolder.itemNameTextView.setText(basket.getProductName());
            Context context = placeViewHolder.holderCardView.getContext();

            // Image load errors are swallowed so that the rest of the row still binds.
            try{
                Picasso.with(context).load(basket.getProductImage()).into(placeViewHolder.itemImageView);
            } catch (Exception ex) {}

            placeViewHolder.priceTextView.setText("\u20B9"+Double.toString(basket.getPrice()));
            placeViewHolder.attributeTextView.setText(basket.getUnitName());

            try{
                double c;
                System.out.println("shiva q received is " + basket.getQuantity());
                // With Q 2, selLtrPrice 0.5 and selGramPrice 0, c is 2.5; at price 40 the subtotal
                // is 100.0, shown as "₹100.0".
                c = basket.getQ()+basket.getSelLtrPrice()+basket.getSelGramPrice();
                double subTotal = c * basket.getPrice();
                String subTotalStr = Double.toString(subTotal);
                placeViewHolder.subTotalTextView.setText("\u20B9"+subTotalStr);
            }catch(Exception ex){}

            placeViewHolder.qtyEditText.setText("" + basket.getQ());
            // Every bind recomputes the whole cart total and fires onPriceChange, so the callback
            // runs once per bound row and needs a non-null listener.
            UpdateCartTotalPrice();
            itemClickListener.onPriceChange(Double.toString(userinfo.getCart().getItems_total()));

            // Minus button
            placeViewHolder.minusImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                    double a;
                    double q_total;
                        // a is computed before clamping, and Q itself never goes below 0.
                        a = basket.getQ() - 1;
                        if(a > 0)
                        {
                            basket.setQ(a);
                        }
                        else
                        {
                            basket.setQ(0);
                        }

                    // Uses the unclamped a, so Q 0 with selGramPrice 0.5 gives -0.5 and the item
                    // is removed.
                    q_total = a+basket.getSelGramPrice()+basket.getSelLtrPrice();

                    // To cover all products
                    if (q_total <= 0) {
                        // Removal runs only if the product is still in the cart. It zeroes all
                        // quantity fields, lowers the cart count by one and deletes the database
                        // row by product ID.
                        if (userinfo.getCart().getCartItems().contains(basket)) {
                            basket.setQuantity(0);
                            basket.setQ(0);
                            basket.setSelLtrPrice(0);
                            basket.setSelLtr(0);
                            basket.setSelGramPrice(0);
                            basket.setSelGram(0);
                            int cartQuantity = userinfo.getCart().getQuantity() - 1;
                            userinfo.getCart().setQuantity(cartQuantity);
                            System.out.println("aaa received q on basket " + cartQuantity );
                            userinfo.getCart().getCartItems().remove(basket);
                            new F2KDbHelper(((BasketActivity)mContext)).deleteBasket(basket.getProductID());
                        }
                        // Reset so the quantity stored below is 0 rather than negative.
                        q_total = 0;
                    }
                    else
                    {
                        basket.setQuantity(q_total);
                        // To update the registered gram/ltr products
                        new F2KDbHelper(((BasketActivity)mContext)).updateBasket(basket);
                    }
                    // Runs on both paths; after a removal it stores 0.
                    basket.setQuantity(q_total);
                    UpdateCartTotalPrice();
                    itemClickListener.onPriceChange(Double.toString(userinfo.getCart().getItems_total()));
                    // Rebinds all rows so that subtotals and quantity fields show the new values.
                    notifyDataSetChanged();
                    } catch (Exception ex) {}
                }
            });

            // Plus button
            placeViewHolder.plusImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        // With Q 1 and selGramPrice 0.25, a is 2 and q_total is 2.25.
                        double a = basket.getQ() + 1;
                        basket.setQ(a);
                        double q_total = a+basket.getSelGramPrice()+basket.getSelLtrPrice();
                        basket.setQuantity(q_total);
                        UpdateCartTotalPrice();
                        // A product no longer in the cart, for example after the minus button
                        // removed it, is added back, inserted into the database and counted again.
                        if(!userinfo.getCart().getCartItems().contains(basket)) {
                            userinfo.getCart().getCartItems().add(basket);
                            new F2KDbHelper(((BasketActivity)mContext)).insertBasket(basket);
                            int cartQuantity = userinfo.getCart().getQuantity() + 1;
                            userinfo.getCart().setQuantity(cartQuantity);
                            placeViewHolder.qtyEditText.setText("" + userinfo.getCart().getQuantity());
                        }
                        else
                        {
                            new F2KDbHelper(((BasketActivity)mContext)).updateBasket(basket);
                        }
                        // Recomputed after the cart list may have gained this product, so the
                        // reported total includes it.
                        UpdateCartTotalPrice();
                        System.out.println("shiva update price " + userinfo.getCart().getItems_total());
                        itemClickListener.onPriceChange(Double.toString(userinfo.getCart().getItems_total()));
                        notifyDataSetChanged();
                    }catch(Exception ex){}
                }
            });

            // Click the Q, display pop
            placeViewHolder.qtyEditText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only acts when the finger lifts, not on every touch event.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // The dialog gets the product and this adapter.
                        GetBasketQuantity getQuantity = new GetBasketQuantity((BasketActivity) mContext, basket, BasketAdapter.this);
                        getQuantity.showDialog();

                        notifyDataSetChanged();

                        // Focus is requested only for a different row whose field is not already
                        // focused.
                        if (selectPosition != position && !placeViewHolder.qtyEditText.isFocused()) {
                            placeViewHolder.qtyEditText.requestFocus();
                        }

                        selectPosition = position;
                    }
                    // Returning false leaves the EditText to handle the touch as well.
                    return false;
                }
            });

            // To remove a particular basket item
            placeViewHolder.deleteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Q is zeroed even when the product is no longer in the cart.
                        basket.setQ(0);

                        // Same reset and removal as the minus button's path when the amount
                        // reaches 0 or below.
                        if (userinfo.getCart().getCartItems().contains(basket)) {
                            basket.setQuantity(0);
                            basket.setQ(0);
                            basket.setSelLtrPrice(0);
                            basket.setSelLtr(0);
                            basket.setSelGramPrice(0);
                            basket.setSelGram(0);
                            int cartQuantity = userinfo.getCart().getQuantity() - 1;
                            userinfo.getCart().setQuantity(cartQuantity);
                            userinfo.getCart().getCartItems().remove(basket);
                            new F2KDbHelper(((BasketActivity) mContext)).deleteBasket(basket.getProductID());
                        }
                        UpdateCartTotalPrice();
                        System.out.println("shiva update price " + userinfo.getCart().getItems_total());
                        itemClickListener.onPriceChange(Double.toString(userinfo.getCart().getItems_total()));
                        notifyDataSetChanged();
                    }catch(Exception ex){}
                }
            });
        }
    }

    // View Holder Class
    public class PlaceViewHolder extends RecyclerView.ViewHolder {
        ImageView itemImageView;
        TextView itemNameTextView, priceTextView;
        CardView holderCardView;
        ImageView deleteImageView, minusImageView, plusImageView;
        TextView subTotalTextView, attributeTextView;
        EditText qtyEditText;

        /**
         * Views are looked up once per inflated row and reused on each rebind.
         */
        PlaceViewHolder(View itemView) {
            super(itemView);
            itemImageView = itemView.findViewById(R.id.itemImageView);
            itemNameTextView = itemView.findViewById(R.id.itemNameTextView);
            priceTextView = itemView.findViewById(R.id.priceTextView);
            holderCardView = itemView.findViewById(R.id.holderCardView);
            deleteImageView = itemView.findViewById(R.id.deleteImageView);
            subTotalTextView = itemView.findViewById(R.id.subTotalTextView);

            attributeTextView = itemView.findViewById(R.id.attributeTextView);
            minusImageView = itemView.findViewById(R.id.minusImageView);
            plusImageView = itemView.findViewById(R.id.plusImageView);
            qtyEditText = itemView.findViewById(R.id.qtyEditText);
        }
    }

    @Override
    public int getItemCount() {
        return basketList.size();
    }

    // Calculate Cart total price
    public void UpdateCartTotalPrice(){
        // The sum runs over the F2K cart items, not basketList. Products removed from the cart
        // drop out of the total even if they are still shown.
        final F2K userinfo = F2K.getInstance();
        double totalPrice = 0D;
        for (int j = 0; j < userinfo.getCart().getCartItems().size(); j++) {
            Product poductinfo = userinfo.getCart().getCartItems().get(j);
            double c;
            c = poductinfo.getQ()+poductinfo.getSelLtrPrice()+poductinfo.getSelGramPrice();
            totalPrice += c * poductinfo.getPrice();
        }
        userinfo.getCart().setItems_total(totalPrice);
        // Locale.US fixes '.' as the decimal separator so that parseDouble can read the formatted
        // text. For example, 123.456 formats to "123.46" and is stored as 123.46.
        DecimalFormat decimalFormat = new DecimalFormat("####0.00", new DecimalFormatSymbols(Locale.US));
        userinfo.getCart().setItems_total(Double.parseDouble(decimalFormat.format(userinfo.getCart().getItems_total())));
    }

    // To update the screen
    public void updateScreen() {
        // Lets outside code refresh the total and all rows after it changes a product.
        UpdateCartTotalPrice();
        itemClickListener.onPriceChange(Double.toString(F2K.getInstance().getCart().getItems_total()));
        notifyDataSetChanged();
    }

    /**
     * Of these callbacks, the adapter calls only onPriceChange, and it passes the rounded total as
     * text.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, Product obj, int position);
        void onDeleteClick(View view, Product obj, int position);
        void onPriceChange(String amount);
    }

}
