/*
 * Shows a row of colour swatches and lets the user pick one, storing the choice in the static
 * AddHistoryNotesActivity.selectedColorID. Three parallel lists give each swatch's colour string,
 * its ID and a faded background colour. A click stores the row's ID and calls
 * notifyDataSetChanged, which rebinds every row so that only the row matching the stored ID shows
 * its shadow image in place of the faded background.
 */
package com.zaldatec.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldatec.R;
import com.zaldatec.views.AddHistoryNotesActivity;

import java.util.ArrayList;

public class ColorCodeListAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    Context ctx;
    ArrayList<String> colorCodeList;
    ArrayList<String> colorIDList;
    ArrayList<String> fadeColorList;

    public ColorCodeListAdapter(Context ctx, ArrayList<String> colorCodeList, ArrayList<String> colorIDList, ArrayList<String> fadeColorList) {
        this.ctx = ctx;
        this.colorCodeList = colorCodeList;
        this.colorIDList = colorIDList;
        this.fadeColorList = fadeColorList;
        mLayoutInflater = LayoutInflater.from(ctx);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
                                 final int position) {
        try {
            EdgeViewHolder edgeHolder = (EdgeViewHolder) viewHolder;
            // The position is kept in the tag and parsed back in the click handler to find the
            // tapped ID.
            edgeHolder.main_layout.setTag(position);

            edgeHolder.main_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int index = Integer.parseInt(v.getTag().toString());
                        AddHistoryNotesActivity.selectedColorID = colorIDList.get(index);
                        // Rebinding all rows is needed because the previously chosen swatch must
                        // also switch back to its faded background.
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Color.parseColor accepts strings such as "#FF0000" and throws on anything it cannot
            // read; a throw here lands in the outer catch and skips the selection styling for this
            // row.
            edgeHolder.circle_img.setColorFilter(Color.parseColor(colorCodeList.get(position)));

            // Its own try lets a bad or missing fade colour leave the background untinted while
            // the selection state below is still applied.
            try{
                edgeHolder.bg_img.setColorFilter(Color.parseColor(fadeColorList.get(position)));
            }catch (Exception e){
                e.printStackTrace();
            }

            // The comparison ignores case, so "a1" matches a stored "A1"; while the stored ID is
            // null, no row matches and every swatch shows its faded background.
            if(colorIDList.get(position).equalsIgnoreCase(AddHistoryNotesActivity.selectedColorID)){
                edgeHolder.bg_img.setVisibility(View.GONE);
                edgeHolder.shadow_img.setVisibility(View.VISIBLE);
            }
            else{
                edgeHolder.bg_img.setVisibility(View.VISIBLE);
                edgeHolder.shadow_img.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return colorCodeList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        View mItemView = mLayoutInflater.inflate(
                R.layout.color_code_layout, parent, false);
        return new EdgeViewHolder(mItemView);
    }

    private static class EdgeViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout main_layout;
        ImageView circle_img;
        ImageView shadow_img;
        ImageView bg_img;

        public EdgeViewHolder(View v) {
            super(v);

            main_layout = (RelativeLayout) v
                    .findViewById(R.id.main_layout);
            circle_img = (ImageView) v
                    .findViewById(R.id.circle_img);
            bg_img = (ImageView) v
                    .findViewById(R.id.bg_img);
            shadow_img = (ImageView) v
                    .findViewById(R.id.shadow_img);
        }

    }

    /**
     * Each position gets its own view type, so holders are only reused for the same swatch.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
