/*
 * Shows procedure templates as tappable rows and records the picked ones in static lists held by
 * ChooseProcedureTemplateListActivity. The adapter reads two parallel lists of template IDs and
 * names, where index i of both describes one row. Binding a row stores its position as the row's
 * tag, shows the name and sets the check mark from the shared selection. Tapping the row reads the
 * tag back and adds the template to the selection or takes it out. After a tap the activity's
 * counter text is set to the number of selected IDs, so the activity's static lists and its
 * counter view must exist before any row is tapped.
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
import com.zaldatec.views.ChooseProcedureTemplateListActivity;

import java.util.ArrayList;

public class ChooseProcedureTemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    Context ctx;
    private LayoutInflater mLayoutInflater;
    /**
     * Both lists are held by reference, so changes the caller makes to them show up on the next
     * bind.
     */
    ArrayList<String> templateNameList;
    ArrayList<String> templateIDList;
    /**
     * templateIDList and templateNameList are read by the same index, so both must be at least
     * getItemCount() long; the inflater is built once here and reused for every row.
     */
    public ChooseProcedureTemplateAdapter(Context context, ArrayList<String> tempIDList, ArrayList<String> tempNameList) {
        this.ctx = context;
        this.templateIDList = tempIDList;
        this.templateNameList = tempNameList;
        mLayoutInflater = LayoutInflater.from(context);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int dataPosition) {
        try {

            // The cast holds because onCreateViewHolder in this adapter returns only
            // EdgeViewHolder.
            EdgeViewHolder holder = (EdgeViewHolder) viewHolder;
            // The position is kept on the row view so the listener can find its data later; for
            // example, position 3 is boxed to Integer 3, and the tap turns its text "3" back into
            // 3.
            holder.list_item_layout.setTag(dataPosition);
            holder.list_item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int viewPosition = Integer.parseInt(v.getTag().toString());
                        // An ID already in the selection means this tap deselects the row;
                        // otherwise it selects it.
                        if (ChooseProcedureTemplateListActivity.selectedTemplateIDList.contains(templateIDList.get(viewPosition))) {

                            // The name is removed at the same index as its ID so the two selected
                            // lists stay aligned; with IDs [a, b] and names [A, B], tapping b's
                            // row removes index 1 from both, leaving [a] and [A].
                            for (int i = 0; i < ChooseProcedureTemplateListActivity.selectedTemplateIDList.size(); i++) {
                                if (ChooseProcedureTemplateListActivity.selectedTemplateIDList.get(i).equalsIgnoreCase(templateIDList.get(viewPosition))) {
                                    ChooseProcedureTemplateListActivity.selectedTemplateIDList.remove(i);
                                    ChooseProcedureTemplateListActivity.selectedTemplateNameList.remove(i);
                                }
                            }
                            holder.selected_cirlce_img.setVisibility(View.GONE);

                        } else {
                            // Adding ID and name together keeps selected name i matched to
                            // selected ID i.
                            ChooseProcedureTemplateListActivity.selectedTemplateIDList.add(templateIDList.get(viewPosition));
                            ChooseProcedureTemplateListActivity.selectedTemplateNameList.add(templateNameList.get(viewPosition));
                            holder.selected_cirlce_img.setVisibility(View.VISIBLE);
                        }

                        // The counter shows the size of the selected ID list, for example 2 after
                        // two rows are picked.
                        ChooseProcedureTemplateListActivity.selected_medicine_count_txt.setText(String.valueOf(ChooseProcedureTemplateListActivity.selectedTemplateIDList.size()));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            holder.medicine_name_txt.setText(templateNameList.get(dataPosition));
            // The mark is set from the shared selection, so a row chosen earlier shows as chosen.
            if (ChooseProcedureTemplateListActivity.selectedTemplateIDList.contains(templateIDList.get(dataPosition))) {
                holder.selected_cirlce_img.setVisibility(View.VISIBLE);
            } else {
                holder.selected_cirlce_img.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed so the
        // row's layout params are resolved against the list.
        View view = mLayoutInflater.inflate(R.layout.choose_medicince_list_item_layout, parent, false);
        return new EdgeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The row count comes from the name list, so the ID list must be at least as long.
        return templateNameList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder made for one
        // position is reused only for that same position.
        return position;
    }

    // Static inner class to initialize the views of rows
    private static class EdgeViewHolder extends RecyclerView.ViewHolder {
        LinearLayout list_item_layout;
        TextView medicine_name_txt;
        ImageView select_cirlce_img,selected_cirlce_img;
        /**
         * The row's views are found once here, so binding does not search the layout again.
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
