/*
 * Shows recent procedures as tappable rows and copies the picked ones into seven parallel static
 * lists on ChooseProcedureListActivity. A procedure's ID, name, type ID, cost, body-part flag,
 * body-part description and remark sit at the same index in the adapter's lists. Binding sets the
 * name, stores the position as the row's tag and shows the check mark when the ID is already
 * selected. A tap toggles that ID: all seven selected lists gain or lose an entry at the same
 * index, and the activity's counter text is set to the number of selected IDs. The activity's
 * static lists and counter view must exist before any row is tapped.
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
import com.zaldatec.views.ChooseProcedureListActivity;

import java.util.ArrayList;

public class ChooseRecentProcedureListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept from the constructor; only mLayoutInflater, built from it, is used when rows are
     * created.
     */
    Context ctx;
    private LayoutInflater mLayoutInflater;
    ArrayList<String> procedureNameList;
    ArrayList<String> procedureIdList;
    ArrayList<String> TypeIdList;
    ArrayList<String> costList;
    ArrayList<String> procedureOnBodyPartList;
    ArrayList<String> bodyPartDescriptionList;
    ArrayList<String> remarkList;

    /**
     * All seven lists are kept by reference and read in parallel, with index i of each describing
     * one procedure. The row count comes from procedureIdList, so every other list must be at
     * least that long.
     */
    public ChooseRecentProcedureListAdapter(Context context, ArrayList<String> procedureIdList,
                                            ArrayList<String> procedureNameList, ArrayList<String> TypeIdList,
                                            ArrayList<String> costList, ArrayList<String> procedureOnBodyPartList,
                                            ArrayList<String> bodyPartDescriptionList,
                                            ArrayList<String> remarkList) {
        this.ctx = context;
        this.procedureIdList = procedureIdList;
        this.procedureNameList = procedureNameList;
        this.TypeIdList = TypeIdList;
        this.costList = costList;
        this.procedureOnBodyPartList = procedureOnBodyPartList;
        this.bodyPartDescriptionList = bodyPartDescriptionList;
        this.remarkList = remarkList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int dataPosition) {
        try {

            // Safe cast, since onCreateViewHolder here returns only EdgeViewHolder.
            EdgeViewHolder holder = (EdgeViewHolder) viewHolder;
            // The tag holds the position for the click listener; position 5 is stored as Integer
            // 5, and the tap reads its text "5" back as 5.
            holder.list_item_layout.setTag(dataPosition);
            holder.list_item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The position comes from the tag rather than the captured dataPosition,
                        // so the listener works from whatever was stored on the view when it was
                        // last bound.
                        int viewPosition = Integer.parseInt(v.getTag().toString());
                        // If the procedure ID is already selected, this tap removes it; otherwise
                        // it adds it.
                        if (ChooseProcedureListActivity.selectedProcedureIdList.contains(procedureIdList.get(viewPosition))) {

                            // All seven selected lists lose the entry at the same index i, so a
                            // selected procedure's fields stay at one shared index; for example,
                            // with IDs [p1, p2, p3], tapping p2 removes index 1 from every list.
                            for (int i = 0; i < ChooseProcedureListActivity.selectedProcedureIdList.size(); i++) {
                                if (ChooseProcedureListActivity.selectedProcedureIdList.get(i).equalsIgnoreCase(procedureIdList.get(viewPosition))) {
                                    ChooseProcedureListActivity.selectedProcedureIdList.remove(i);
                                    ChooseProcedureListActivity.selectedProcedureNameList.remove(i);
                                    ChooseProcedureListActivity.selectedTypeIdList.remove(i);
                                    ChooseProcedureListActivity.selectedbodyPartDescriptionList.remove(i);
                                    ChooseProcedureListActivity.selectedcostList.remove(i);
                                    ChooseProcedureListActivity.selectedremarkList.remove(i);
                                    ChooseProcedureListActivity.selectedProcedureOnBodyPartList.remove(i);

                                }
                            }
                            holder.selected_cirlce_img.setVisibility(View.GONE);

                        } else {
                            // The seven adds run in one fixed pass, so the new entry lands at the
                            // same index, the old size, in every selected list.
                            ChooseProcedureListActivity.selectedProcedureIdList.add(procedureIdList.get(viewPosition));
                            ChooseProcedureListActivity.selectedProcedureNameList.add(procedureNameList.get(viewPosition));
                            ChooseProcedureListActivity.selectedTypeIdList.add(TypeIdList.get(viewPosition));
                            ChooseProcedureListActivity.selectedbodyPartDescriptionList.add(bodyPartDescriptionList.get(viewPosition));
                            ChooseProcedureListActivity.selectedcostList.add(costList.get(viewPosition));
                            ChooseProcedureListActivity.selectedremarkList.add(remarkList.get(viewPosition));
                            ChooseProcedureListActivity.selectedProcedureOnBodyPartList.add(procedureOnBodyPartList.get(viewPosition));
                            // The mark is changed directly on this holder, so the row updates at
                            // once without a rebind.
                            holder.selected_cirlce_img.setVisibility(View.VISIBLE);
                        }

                        // The counter reports the selected ID count, for example 3 after three
                        // procedures are picked.
                        ChooseProcedureListActivity.selected_medicine_count_txt.setText(String.valueOf(ChooseProcedureListActivity.selectedProcedureIdList.size()));
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });

            // A position beyond any of the parallel lists throws here, and the outer catch prints
            // it.
            holder.medicine_name_txt.setText(procedureNameList.get(dataPosition));
            // The mark is set from the shared selection, so a row chosen earlier shows as chosen.
            if (ChooseProcedureListActivity.selectedProcedureIdList.contains(procedureIdList.get(dataPosition))) {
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
        // The row layout is inflated against the parent without attaching it, because RecyclerView
        // attaches rows itself.
        View view = mLayoutInflater.inflate(R.layout.choose_medicince_list_item_layout, parent, false);
        return new EdgeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return procedureIdList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so a holder is recycled only for the position it
        // was first made for.
        return position;
    }

    // Static inner class to initialize the views of rows
    private static class EdgeViewHolder extends RecyclerView.ViewHolder {
        LinearLayout list_item_layout;
        TextView medicine_name_txt;
        ImageView select_cirlce_img, selected_cirlce_img;
        /**
         * The views are looked up once per holder, so each bind reuses these references.
         */
        public EdgeViewHolder(View itemView) {

            super(itemView);
            list_item_layout = (LinearLayout)itemView.findViewById(R.id.list_item_layout);
            medicine_name_txt = (TextView) itemView.findViewById(R.id.medicine_name_txt);
            select_cirlce_img = (ImageView)itemView.findViewById(R.id.select_cirlce_img);;
            selected_cirlce_img = (ImageView)itemView.findViewById(R.id.selected_cirlce_img);;
        }
    }


}
