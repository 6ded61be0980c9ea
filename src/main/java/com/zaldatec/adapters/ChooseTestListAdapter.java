/*
 * Shows a list of tests as tappable rows and keeps the user's choice in static lists held by
 * ChooseTestListActivity. The constructor takes four parallel lists, where index i of each
 * describes the same test. Binding writes the name, marks the row when its ID is already in the
 * shared selection and attaches a click that toggles the test in or out. Each toggle keeps the
 * four selectedTest lists aligned by index and rewrites the shared count label from the size of
 * the ID list.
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
import com.zaldatec.views.ChooseTestListActivity;

import java.util.ArrayList;

public class ChooseTestListAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    Context ctx;
    ArrayList<String> testIDList;
    ArrayList<String> testNameList;
    ArrayList<String> testCostList;
    ArrayList<String> testTypeIdList;

    /**
     * All four lists must be at least as long as testIDList, because getItemCount uses its size
     * while binding and clicks read every list at the same position; a shorter list throws inside
     * the try and leaves the row partly bound.
     */
    public ChooseTestListAdapter(Context ctx, ArrayList<String> testIDList, ArrayList<String> testNameList, ArrayList<String> testCostList, ArrayList<String> testTypeIdList) {
        this.ctx = ctx;
        this.testIDList = testIDList;
        this.testNameList = testNameList;
        this.testCostList = testCostList;
        this.testTypeIdList = testTypeIdList;
        mLayoutInflater = LayoutInflater.from(ctx);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
                                 final int position) {
        try {
            EdgeViewHolder edgeHolder = (EdgeViewHolder) viewHolder;
            // The position is stored in the tag so the click handler, which runs later, can read
            // back which row was tapped.
            edgeHolder.list_item_layout.setTag(position);

            edgeHolder.list_item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        int index = Integer.parseInt(v.getTag().toString());

                        // Tapping a row already chosen removes it and tapping an unchosen one
                        // appends it; for example, with selected IDs ["7"] and this row's ID "9",
                        // the tap adds "9" and the count label then reads 2.
                        if(ChooseTestListActivity.selectedTestIDList.contains(testIDList.get(index))){
                            // Entries matching the ID, compared without case, are removed at the
                            // same index i from all four selected lists so they stay aligned.
                            for(int i=0;i<ChooseTestListActivity.selectedTestIDList.size();i++){
                                if(ChooseTestListActivity.selectedTestIDList.get(i).equalsIgnoreCase(testIDList.get(index))){
                                    ChooseTestListActivity.selectedTestNameList.remove(i);
                                    ChooseTestListActivity.selectedTestCostList.remove(i);
                                    ChooseTestListActivity.selectedTestIDList.remove(i);
                                    ChooseTestListActivity.selectedTestTypeIdList.remove(i);
                                }
                            }

                            edgeHolder.selected_cirlce_img.setVisibility(View.GONE);
                        }
                        else{
                            ChooseTestListActivity.selectedTestIDList.add(testIDList.get(index));
                            ChooseTestListActivity.selectedTestNameList.add(testNameList.get(index));
                            ChooseTestListActivity.selectedTestCostList.add(testCostList.get(index));
                            ChooseTestListActivity.selectedTestTypeIdList.add(testTypeIdList.get(index));
                            edgeHolder.selected_cirlce_img.setVisibility(View.VISIBLE);
                        }

                        ChooseTestListActivity.selected_medicine_count_txt.setText((String.valueOf(ChooseTestListActivity.selectedTestIDList.size())));
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            edgeHolder.medicine_name_txt.setText(testNameList.get(position));

            if(ChooseTestListActivity.selectedTestIDList.contains(testIDList.get(position))){
                edgeHolder.selected_cirlce_img.setVisibility(View.VISIBLE);
                // The bound position is passed to ChooseTestListActivity each time a selected row
                // is bound.
                ChooseTestListActivity.updateTestSelectedPosition(position);
            }
            else{
                edgeHolder.selected_cirlce_img.setVisibility(View.GONE);
            }

            // Setting the count on every bind keeps the label in step with the shared selection
            // even before any tap.
            ChooseTestListActivity.selected_medicine_count_txt.setText((String.valueOf(ChooseTestListActivity.selectedTestIDList.size())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return testIDList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        View mItemView = mLayoutInflater.inflate(
                R.layout.choose_medicince_list_item_layout, parent, false);
        return new EdgeViewHolder(mItemView);
    }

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
     * Returning the position makes each row its own view type, so RecyclerView only reuses a
     * holder for the row at that same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
