/*
 * Shows drug types as selectable tiles for the medicine currently being edited. That medicine is
 * the entry at UpdateMedicineDetailsActivity.position in ChoosePrescriptionTempleteActivity's
 * static createPrescriptionMedicineGetterSetterArrayList, and the tile whose ID matches its drug
 * type gets the darker tint. Tapping a tile writes that tile's ID into the medicine and calls
 * UpdateMedicineDetailsActivity.refreshAdapterDetails. Both static values must be set before this
 * adapter binds or receives a tap.
 */
package com.zaldatec.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldatec.R;
import com.zaldatec.views.ChoosePrescriptionTempleteActivity;
import com.zaldatec.views.UpdateMedicineDetailsActivity;

import java.util.ArrayList;

public class PrescriptionMedicineStrengthAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context ctx;
    /**
     * Parallel lists: the name at an index labels the tile, and the ID at the same index is what
     * gets compared and stored.
     */
    ArrayList<String> drugTypeNameList, drugTypeIdList;
    private LayoutInflater mLayoutInflater;

    public PrescriptionMedicineStrengthAdapter(Context ctx, ArrayList<String> drugTypeNameList,
                                     ArrayList<String> drugTypeIdList) {
        this.ctx = ctx;
        this.drugTypeNameList = drugTypeNameList;
        this.drugTypeIdList = drugTypeIdList;
        this.mLayoutInflater = LayoutInflater.from(ctx);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        try {
            EdgeViewHolder itemHolder = (EdgeViewHolder) holder;
            // The row count comes from the ID list, so the name list needs at least as many
            // entries.
            itemHolder.payment_mode_txt.setText(drugTypeNameList.get(position));

            // IDs are compared ignoring case; for example, a medicine whose drug type is "3" gets
            // the tile with ID "3" tinted #3C94FB, and every other tile gets #A1CCFD.
            if (drugTypeIdList.get(position).equalsIgnoreCase(ChoosePrescriptionTempleteActivity.createPrescriptionMedicineGetterSetterArrayList.get(UpdateMedicineDetailsActivity.position).getDrugType())) {
                ViewCompat.setBackgroundTintList(itemHolder.payment_mode_layout, ColorStateList.valueOf(Color.parseColor("#3C94FB")));
            } else {
                ViewCompat.setBackgroundTintList(itemHolder.payment_mode_layout, ColorStateList.valueOf(Color.parseColor("#A1CCFD")));
            }

            // The position is kept as a String tag so the listener can tell which tile was tapped.
            itemHolder.payment_mode_layout.setTag(String.valueOf(position));
            itemHolder.payment_mode_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int position = Integer.parseInt(v.getTag().toString());
                        // Stores the tile's ID, not its display name, as the medicine's drug type.
                        ChoosePrescriptionTempleteActivity.createPrescriptionMedicineGetterSetterArrayList.get(UpdateMedicineDetailsActivity.position).setDrugType(drugTypeIdList.get(position));
                        // The new highlight appears only once the rows are bound again, which this
                        // adapter leaves to that refresh call.
                        UpdateMedicineDetailsActivity.refreshAdapterDetails();
                    }catch (Exception e){e.printStackTrace();}
                }
            });
        } catch (Exception e) {e.printStackTrace();}
    }

    @Override
    public int getItemCount() {
        return drugTypeIdList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = mLayoutInflater.inflate(R.layout.medicine_type_list_item_layout, parent, false);
        return new EdgeViewHolder(rowView);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so holders are reused only for the same position.
        return position;
    }

    private static class EdgeViewHolder extends RecyclerView.ViewHolder {
        TextView payment_mode_txt;
        LinearLayout payment_mode_layout;

        public EdgeViewHolder(View itemView) {
            super(itemView);
            payment_mode_txt = (TextView) itemView.findViewById(R.id.payment_mode_txt);
            payment_mode_layout = (LinearLayout) itemView.findViewById(R.id.payment_mode_layout);
        }
    }
}
