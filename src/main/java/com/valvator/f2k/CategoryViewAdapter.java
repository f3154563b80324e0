/*
 * Renders each Category as a grid cell with its decoded name and image, and reuses cells through a
 * ViewHolder kept in the cell tag. The list given to the constructor, or later to setGridData, is
 * held by reference, and getCount reads its size.
 */
package com.valvator.f2k;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvator.f2k.model.Category;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CategoryViewAdapter extends ArrayAdapter<Category>
{
    private Context mContext;
    private int layoutResourceId;
    private ArrayList<Category> mGridData = new ArrayList<Category>();

    public CategoryViewAdapter(Context mContext, int layoutResourceId, ArrayList<Category> mGridData)
    {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mGridData = mGridData;
    }

    /**
     * Updates grid data and refresh grid items.
     */
    public void setGridData(ArrayList<Category> mGridData)
    {
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return mGridData.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;
        ViewHolder holder;

        if (row == null)
        {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            // Inflating against the parent without attaching lets the grid's layout parameters
            // apply to the cell.
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.titleTextView = row.findViewById(R.id.category_item_title);
            holder.imageView = row.findViewById(R.id.category_item_image);
            row.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) row.getTag();
        }

        Category item = mGridData.get(position);
        // Html.fromHtml decodes markup and entities in the name. Any exception is only printed;
        // a recycled row is cleared first, so it then shows no name or image, not the previous ones.
        holder.titleTextView.setText("");
        holder.imageView.setImageDrawable(null);
        try
        {
            holder.titleTextView.setText(Html.fromHtml(item.getCategoryName()));
            // Picasso loads the image in the background and puts it into the cell's ImageView when
            // it arrives.
            Picasso.with(mContext).load(item.getCategoryImage()).into(holder.imageView);
        }
        catch (Exception e)
        {
            System.out.println("tester fatal during cat image load ");
        }
        return row;
    }

    /**
     * Holds one cell's child views so that rebinding a recycled cell skips findViewById.
     */
    static class ViewHolder
    {
        ImageView imageView;
        TextView titleTextView;
    }
}
