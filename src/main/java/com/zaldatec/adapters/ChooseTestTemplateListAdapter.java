/*
 * Shows test templates as tappable rows and records the chosen ones in static lists held by
 * ChooseTestTemplateListActivity. The constructor takes two parallel lists of IDs and names.
 * Binding fills in the name, marks rows whose ID is already selected and attaches a click that
 * toggles the template. Each toggle keeps selectedTemplateIDList and selectedTemplateNameList
 * aligned by index and updates the shared count label from the size of the ID list.
 */
package com.zaldatec.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldatec.R;
import com.zaldatec.views.ChooseTestTemplateListActivity;

import java.util.ArrayList;

public class ChooseTestTemplateListAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    Context ctx;
    ArrayList<String> templateIDList;
    ArrayList<String> templateNameList;

    /**
     * getItemCount counts templateNameList, while binding and clicks also read templateIDList at
     * the same position, so both lists need the same length.
     */
    public ChooseTestTemplateListAdapter(Context ctx, ArrayList<String> templateIDList, ArrayList<String> templateNameList) {
        this.ctx = ctx;
        this.templateIDList = templateIDList;
        this.templateNameList = templateNameList;
        mLayoutInflater = LayoutInflater.from(ctx);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
                                 final int position) {
        try {
            EdgeViewHolder edgeHolder = (EdgeViewHolder) viewHolder;
            // The tag carries the position to the click handler, which parses it back into an int
            // index.
            edgeHolder.list_item_layout.setTag(position);

            edgeHolder.list_item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        int index = Integer.parseInt(v.getTag().toString());

                        // A tap on a selected template drops it and a tap on any other appends it;
                        // with selected IDs ["3", "5"] and a tap on the row whose ID is "5", both
                        // lists lose that entry and the label shows 1.
                        if(ChooseTestTemplateListActivity.selectedTemplateIDList.contains(templateIDList.get(index))){
                            // Matching is case-insensitive here, and the ID and the name are
                            // removed at the same index i so the two lists stay paired.
                            for(int i=0;i<ChooseTestTemplateListActivity.selectedTemplateIDList.size();i++){
                                if(ChooseTestTemplateListActivity.selectedTemplateIDList.get(i).equalsIgnoreCase(templateIDList.get(index))){
                                    ChooseTestTemplateListActivity.selectedTemplateIDList.remove(i);
                                    ChooseTestTemplateListActivity.selectedTemplateNameList.remove(i);
                                }
                            }

                            edgeHolder.selected_cirlce_img.setVisibility(View.GONE);
                        }
                        else{
                            ChooseTestTemplateListActivity.selectedTemplateIDList.add(templateIDList.get(index));
                            ChooseTestTemplateListActivity.selectedTemplateNameList.add(templateNameList.get(index));
                            edgeHolder.selected_cirlce_img.setVisibility(View.VISIBLE);
                        }

                        // The count label is refreshed only on taps; binding in this adapter does
                        // not set it.
                        ChooseTestTemplateListActivity.selected_medicine_count_txt.setText((String.valueOf(ChooseTestTemplateListActivity.selectedTemplateIDList.size())));
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            edgeHolder.medicine_name_txt.setText(templateNameList.get(position));
            // The mark is set from the shared selection, so a row chosen earlier shows as chosen.
            if (ChooseTestTemplateListActivity.selectedTemplateIDList.contains(templateIDList.get(position))) {
                edgeHolder.selected_cirlce_img.setVisibility(View.VISIBLE);
            } else {
                edgeHolder.selected_cirlce_img.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return templateNameList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        View mItemView = mLayoutInflater.inflate(
                R.layout.choose_medicince_list_item_layout, parent, false);
        return new EdgeViewHolder(mItemView);
    }

    /**
     * Holds the row views, found once per inflated layout; select_cirlce_img is looked up but
     * never changed by this adapter.
     */
    private static class EdgeViewHolder extends RecyclerView.ViewHolder {

        LinearLayout list_item_layout;
        TextView medicine_name_txt;
        ImageView select_cirlce_img;
        ImageView selected_cirlce_img;

        public EdgeViewHolder(View v) {
            super(v);

            list_item_layout = (LinearLayout) v
                    .findViewById(R.id.list_item_layout);
            medicine_name_txt = (TextView) v
                    .findViewById(R.id.medicine_name_txt);
            select_cirlce_img = (ImageView) v
                    .findViewById(R.id.select_cirlce_img);
            selected_cirlce_img = (ImageView) v
                    .findViewById(R.id.selected_cirlce_img);
        }

    }

    /**
     * Each position is its own view type, so a holder is only reused for the row at that same
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
