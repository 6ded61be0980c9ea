/*
 * Shows recent tests as tappable rows and mirrors the picked ones into four parallel static lists
 * on ChooseTestListActivity: ID, name, cost and type ID. Index i of the adapter's lists describes
 * one test, and the row count comes from the ID list. Binding sets the name, tags the row with its
 * position and shows the check mark when the test ID is already selected. A tap adds or removes
 * that test in all four selected lists at one shared index and sets the activity's counter text to
 * the number of selected IDs.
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

public class ChooseRecentTestListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context ctx;
    private LayoutInflater mLayoutInflater;
    ArrayList<String> testNameList;
    ArrayList<String> testIDList;
    ArrayList<String> testCostList;
    ArrayList<String> testTypeIdList;

    /**
     * The four lists are kept by reference and read by the same position, so names, costs and type
     * IDs must each be at least as long as testIDList.
     */
    public ChooseRecentTestListAdapter(Context context, ArrayList<String> testIDList, ArrayList<String> testNameList, ArrayList<String> testCostList, ArrayList<String> testTypeIdList) {
        this.ctx = context;
        this.testIDList = testIDList;
        this.testNameList = testNameList;
        this.testCostList = testCostList;
        this.testTypeIdList = testTypeIdList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int dataPosition) {
        try {

            // The cast holds because onCreateViewHolder here returns only EdgeViewHolder.
            EdgeViewHolder holder = (EdgeViewHolder) viewHolder;
            // The tag carries the position to the listener; position 2 is stored as Integer 2 and
            // read back from "2" on a tap.
            holder.list_item_layout.setTag(dataPosition);
            holder.list_item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int viewPosition = Integer.parseInt(v.getTag().toString());
                        // A selected test ID means the tap removes the test; otherwise it is
                        // added.
                        if (ChooseTestListActivity.selectedTestIDList.contains(testIDList.get(viewPosition))) {

                            for (int i = 0; i < ChooseTestListActivity.selectedTestIDList.size(); i++) {
                                // The if reads the ID before any removal, so removing the name and
                                // cost first does not change which index goes; all four lists lose
                                // index i. For example, with IDs [x, y] and costs [10, 20],
                                // tapping y leaves [x] and [10].
                                if (ChooseTestListActivity.selectedTestIDList.get(i).equalsIgnoreCase(testIDList.get(viewPosition))) {
                                    ChooseTestListActivity.selectedTestNameList.remove(i);
                                    ChooseTestListActivity.selectedTestCostList.remove(i);
                                    ChooseTestListActivity.selectedTestIDList.remove(i);
                                    ChooseTestListActivity.selectedTestTypeIdList.remove(i);
                                }
                            }
                            holder.selected_cirlce_img.setVisibility(View.GONE);

                        } else {
                            // The four adds place the new test at the same index, the old size, in
                            // every selected list.
                            ChooseTestListActivity.selectedTestIDList.add(testIDList.get(viewPosition));
                            ChooseTestListActivity.selectedTestNameList.add(testNameList.get(viewPosition));
                            ChooseTestListActivity.selectedTestCostList.add(testCostList.get(viewPosition));
                            ChooseTestListActivity.selectedTestTypeIdList.add(testTypeIdList.get(viewPosition));
                            holder.selected_cirlce_img.setVisibility(View.VISIBLE);
                        }

                        // The counter shows the number of selected test IDs, for example 1 after
                        // the first pick.
                        ChooseTestListActivity.selected_medicine_count_txt.setText(String.valueOf(ChooseTestListActivity.selectedTestIDList.size()));
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });

            // A position past any of the lists throws here and is caught below.
            holder.medicine_name_txt.setText(testNameList.get(dataPosition));
            // The mark is set from the shared selection, so a row chosen earlier shows as chosen.
            if (ChooseTestListActivity.selectedTestIDList.contains(testIDList.get(dataPosition))) {
                holder.selected_cirlce_img.setVisibility(View.VISIBLE);
            } else {
                holder.selected_cirlce_img.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with parent for layout params but not attached, because RecyclerView
        // attaches it.
        View view = mLayoutInflater.inflate(R.layout.choose_medicince_list_item_layout, parent, false);
        return new EdgeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return testIDList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a holder is only reused for the position it was
        // built for.
        return position;
    }

    // Static inner class to initialize the views of rows
    private static class EdgeViewHolder extends RecyclerView.ViewHolder {
        LinearLayout list_item_layout;
        TextView medicine_name_txt;
        ImageView select_cirlce_img, selected_cirlce_img;

        /**
         * The row's views are found once, so binding reuses these references.
         */
        public EdgeViewHolder(View itemView) {

            super(itemView);
            list_item_layout = (LinearLayout) itemView.findViewById(R.id.list_item_layout);
            medicine_name_txt = (TextView) itemView.findViewById(R.id.medicine_name_txt);
            select_cirlce_img = (ImageView) itemView.findViewById(R.id.select_cirlce_img);
            selected_cirlce_img = (ImageView) itemView.findViewById(R.id.selected_cirlce_img);
        }
    }
}
