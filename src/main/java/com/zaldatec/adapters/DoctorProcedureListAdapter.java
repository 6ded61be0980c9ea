/*
 * Lists medical procedures in a RecyclerView and opens DoctorAddUpdateProcedureActivity with the
 * tapped procedure's data. onCreateViewHolder inflates the row and EdgeViewHolder caches its
 * layout and seven text views. onBindViewHolder writes the procedure at that position into them
 * and tags the row with its index. The click handler parses that tag back into an index into the
 * same list and builds the intent from it. Errors while binding or clicking are caught and printed
 * instead of being passed on.
 */
package com.zaldatec.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldatec.R;
import com.zaldatec.gettersetter.DoctorProcedureListGetterSetter;
import com.zaldatec.views.DoctorAddUpdateProcedureActivity;

import java.util.ArrayList;

public class DoctorProcedureListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<DoctorProcedureListGetterSetter> doctorProcedureListGetterSetterArrayList;
    Context ctx;
    private LayoutInflater mLayoutInflater;

    /**
     * Keeps the caller's list itself, not a copy, and builds the inflater once from ctx.
     */
    public DoctorProcedureListAdapter(Context ctx, ArrayList<DoctorProcedureListGetterSetter> doctorProcedureListGetterSetterArrayList) {
        this.doctorProcedureListGetterSetterArrayList = doctorProcedureListGetterSetterArrayList;
        this.ctx = ctx;
        mLayoutInflater = LayoutInflater.from(ctx);
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull RecyclerView.ViewHolder holder, final int position) {
        try {
            DoctorProcedureListAdapter.EdgeViewHolder edgeViewHolder = (DoctorProcedureListAdapter.EdgeViewHolder) holder;
            edgeViewHolder.procedure_name_txt.setText(doctorProcedureListGetterSetterArrayList.get(position).getProcedureName());
            // The displayed type comes from getType, while the click extra "type" carries
            // getTestTypeId instead.
            edgeViewHolder.test_type_txt.setText(doctorProcedureListGetterSetterArrayList.get(position).getType());
            edgeViewHolder.procedure_on_body_part_txt.setText(doctorProcedureListGetterSetterArrayList.get(position).getProcedureOnBodyPart());
            edgeViewHolder.cost_txt.setText(doctorProcedureListGetterSetterArrayList.get(position).getCost());
            edgeViewHolder.created_by_text.setText(doctorProcedureListGetterSetterArrayList.get(position).getWhoCreated());
            edgeViewHolder.created_on_txt.setText(doctorProcedureListGetterSetterArrayList.get(position).getCreatedDate());
            edgeViewHolder.last_updated_date.setText(doctorProcedureListGetterSetterArrayList.get(position).getLastEditedDate());
            // The index is stored as a string and refreshed on each bind, so a recycled row maps
            // to the procedure it now shows.
            edgeViewHolder.test_list_item_layout.setTag(String.valueOf(position));
            edgeViewHolder.test_list_item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The tag holds the index written at the last bind of this row, and every
                        // extra below is read from the list at that index.
                        int pos = Integer.parseInt(v.getTag().toString());
                        // Five extras are sent: the name, ID, body part and cost as shown in the
                        // row, plus the type ID.
                        Intent intent = new Intent(ctx, DoctorAddUpdateProcedureActivity.class);
                        intent.putExtra("name", doctorProcedureListGetterSetterArrayList.get(pos).getProcedureName());
                        intent.putExtra("procedureID", doctorProcedureListGetterSetterArrayList.get(pos).getProcedureID());
                        intent.putExtra("bodyPart", doctorProcedureListGetterSetterArrayList.get(pos).getProcedureOnBodyPart());
                        intent.putExtra("cost", doctorProcedureListGetterSetterArrayList.get(pos).getCost());
                        intent.putExtra("type", doctorProcedureListGetterSetterArrayList.get(pos).getTestTypeId());
                        ctx.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The size is read from the shared list, so it changes whenever the caller changes that list.
     */
    @Override
    public int getItemCount() {
        return doctorProcedureListGetterSetterArrayList.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // attachToRoot is false because RecyclerView attaches rows itself, while parent still
        // gives the layout params.
        View mItemView = mLayoutInflater.inflate(R.layout.doctor_procedure_list_item_layout, parent, false);
        return new DoctorProcedureListAdapter.EdgeViewHolder(mItemView);
    }

    /**
     * Every position gets its own view type, so a holder is reused only for the same position.
     * onCreateViewHolder ignores the type.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Finds each child view once per created row, so binding need not search the layout again.
     */
    private static class EdgeViewHolder extends RecyclerView.ViewHolder {
        LinearLayout test_list_item_layout;
        TextView procedure_name_txt, procedure_on_body_part_txt, test_type_txt, cost_txt, created_by_text, created_on_txt, last_updated_date;


        public EdgeViewHolder(View itemView) {
            super(itemView);
            test_list_item_layout = itemView.findViewById(R.id.test_list_item_layout);
            procedure_name_txt = itemView.findViewById(R.id.procedure_name_txt);
            procedure_on_body_part_txt = itemView.findViewById(R.id.procedure_on_body_part_txt);
            test_type_txt = itemView.findViewById(R.id.test_type_txt);
            cost_txt = itemView.findViewById(R.id.cost_txt);
            created_by_text = itemView.findViewById(R.id.created_by_text);
            created_on_txt = itemView.findViewById(R.id.created_on_txt);
            last_updated_date = itemView.findViewById(R.id.last_updated_date);
        }
    }

}
