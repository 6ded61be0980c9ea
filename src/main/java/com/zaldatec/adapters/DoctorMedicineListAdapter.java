/*
 * Lists medicines in a RecyclerView, one row per entry, and opens DoctorAddUpdateMedicineActivity
 * with the tapped medicine's data. onCreateViewHolder inflates the row layout and EdgeViewHolder
 * caches its text views, then onBindViewHolder copies the entry at that position into them and
 * stores the position as the row's tag. On a tap the tag is parsed back into an index into the
 * same list, and the medicine's ID, name, strength and two type IDs go into the intent. Exceptions
 * while binding or on a tap are caught and printed, so a bad entry leaves its row partly filled
 * rather than stopping the list.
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
import com.zaldatec.gettersetter.DoctorMedicineListGetterSetter;
import com.zaldatec.views.DoctorAddUpdateMedicineActivity;

import java.util.ArrayList;

public class DoctorMedicineListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<DoctorMedicineListGetterSetter> doctorMedicineListGetterSetterArrayList;
    Context ctx;
    private LayoutInflater mLayoutInflater;

    /**
     * The list reference is kept, not copied, so changes the caller makes show up in getItemCount
     * and in binding.
     */
    public DoctorMedicineListAdapter(Context ctx, ArrayList<DoctorMedicineListGetterSetter> doctorMedicineListGetterSetterArrayList) {
        this.doctorMedicineListGetterSetterArrayList = doctorMedicineListGetterSetterArrayList;
        this.ctx = ctx;
        mLayoutInflater = LayoutInflater.from(ctx);
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull RecyclerView.ViewHolder holder, final int position) {
        try {
            DoctorMedicineListAdapter.EdgeViewHolder edgeViewHolder = (DoctorMedicineListAdapter.EdgeViewHolder) holder;
            edgeViewHolder.medicine_name_txt.setText(doctorMedicineListGetterSetterArrayList.get(position).getMedicineName());
            edgeViewHolder.medicine_type_txt.setText(doctorMedicineListGetterSetterArrayList.get(position).getMedicineType());
            // The strength and its unit are joined with one space, so "500" and "mg" show as "500
            // mg".
            edgeViewHolder.strength_txt.setText(doctorMedicineListGetterSetterArrayList.get(position).getStrength()+" "+doctorMedicineListGetterSetterArrayList.get(position).getStrengthType());
            edgeViewHolder.created_by_text.setText(doctorMedicineListGetterSetterArrayList.get(position).getWhoCreated());
            edgeViewHolder.created_on_txt.setText(doctorMedicineListGetterSetterArrayList.get(position).getCreatedOn());
            edgeViewHolder.last_updated_date.setText(doctorMedicineListGetterSetterArrayList.get(position).getModifiedOn());
            // Re-tagging on each bind keeps the index current when the row is recycled for another
            // position.
            edgeViewHolder.test_list_item_layout.setTag(String.valueOf(position));
            edgeViewHolder.test_list_item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int pos = Integer.parseInt(v.getTag().toString());
                        // The type fields are sent as IDs from getStrengthTypeId and
                        // getMedicineTypeId, while the row displays the type text.
                        Intent intent = new Intent(ctx, DoctorAddUpdateMedicineActivity.class);
                        intent.putExtra("medicineID", doctorMedicineListGetterSetterArrayList.get(pos).getMedicineID());
                        intent.putExtra("strengthType", doctorMedicineListGetterSetterArrayList.get(pos).getStrengthTypeId());
                        intent.putExtra("name", doctorMedicineListGetterSetterArrayList.get(pos).getMedicineName());
                        intent.putExtra("strength", doctorMedicineListGetterSetterArrayList.get(pos).getStrength());
                        intent.putExtra("medicineType", doctorMedicineListGetterSetterArrayList.get(pos).getMedicineTypeId());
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
     * Reads the size straight from the shared list.
     */
    @Override
    public int getItemCount() {
        return doctorMedicineListGetterSetterArrayList.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View mItemView = mLayoutInflater.inflate(R.layout.doctor_medicine_list_item_layout, parent, false);
        return new DoctorMedicineListAdapter.EdgeViewHolder(mItemView);
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView reuses a holder
     * only for the same position. onCreateViewHolder ignores the type and always inflates the same
     * layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Looks up each child view once, when the row is created.
     */
    private static class EdgeViewHolder extends RecyclerView.ViewHolder {
        LinearLayout test_list_item_layout;
        TextView medicine_name_txt,medicine_type_txt,strength_txt,created_by_text,created_on_txt,last_updated_date;


        public EdgeViewHolder(View itemView) {
            super(itemView);
            test_list_item_layout = itemView.findViewById(R.id.test_list_item_layout);
            medicine_name_txt = itemView.findViewById(R.id.medicine_name_txt);
            medicine_type_txt = itemView.findViewById(R.id.medicine_type_txt);
            strength_txt = itemView.findViewById(R.id.strength_txt);
            created_by_text = itemView.findViewById(R.id.created_by_text);
            created_on_txt = itemView.findViewById(R.id.created_on_txt);
            last_updated_date = itemView.findViewById(R.id.last_updated_date);
        }
    }

}
