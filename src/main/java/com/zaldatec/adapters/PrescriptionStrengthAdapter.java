/*
 * Shows strength choices as tappable rows and tints the row whose id matches the strength type of
 * the medicine being edited. Names and ids come from two parallel lists read at the same index.
 * The medicine is found through static state: the list on ChoosePrescriptionTempleteActivity,
 * indexed by UpdateMedicineDetailsActivity.position. A tap writes the chosen id back onto that
 * medicine and then calls UpdateMedicineDetailsActivity.refreshStrengthAdapterDetails so the new
 * choice can be shown.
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

public class PrescriptionStrengthAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mLayoutInflater;

    Context ctx;
    /**
     * Parallel lists: the name at an index labels the row, and the id at the same index is the
     * value that gets compared and stored.
     */
    ArrayList<String> strengthTypeNameList,strengthTypeIdList;

    public PrescriptionStrengthAdapter(Context applicationContext, ArrayList<String> strengthTypeNameList,ArrayList<String> strengthTypeIdList) {
        ctx = applicationContext;
        this.strengthTypeNameList = strengthTypeNameList;
        this.strengthTypeIdList = strengthTypeIdList;
        mLayoutInflater = LayoutInflater.from(applicationContext);

    }

    private static class EdgeViewHolder extends RecyclerView.ViewHolder {
        TextView payment_mode_txt;
        LinearLayout payment_mode_layout;

        public EdgeViewHolder(View v) {
            super(v);
            payment_mode_txt = (TextView) v.findViewById(R.id.payment_mode_txt);
            payment_mode_layout = (LinearLayout) v.findViewById(R.id.payment_mode_layout);
        }


    }


    @Override
    public int getItemCount() {
        // The row count comes from the id list, so the name list must be at least as long;
        // otherwise get(position) in binding throws and the catch only prints the trace.
        return strengthTypeIdList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.medicine_type_list_item_layout, parent, false);
        return new EdgeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder m_holder, final int position) {
        try {
            EdgeViewHolder holder = (EdgeViewHolder) m_holder;
            holder.payment_mode_txt.setText(strengthTypeNameList.get(position));
            // The row's id is compared, ignoring case, with the strength type stored on the
            // medicine at UpdateMedicineDetailsActivity.position; a match gets the first tint and
            // every other row gets the second.
            if (strengthTypeIdList.get(position).equalsIgnoreCase(ChoosePrescriptionTempleteActivity.createPrescriptionMedicineGetterSetterArrayList.get(UpdateMedicineDetailsActivity.position).getStrengthType())) {
                ViewCompat.setBackgroundTintList(holder.payment_mode_layout, ColorStateList.valueOf(Color.parseColor("#3C94FB")));
            } else {
                ViewCompat.setBackgroundTintList(holder.payment_mode_layout, ColorStateList.valueOf(Color.parseColor("#A1CCFD")));

            }
            // The row index is stored as a string tag, and the click listener parses it back to
            // find which id was tapped.
            holder.payment_mode_layout.setTag(String.valueOf(position));
            holder.payment_mode_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        int pos = Integer.parseInt(view.getTag().toString());
                        // The tapped row's id, not its display name, is stored on the medicine
                        // being edited.
                        ChoosePrescriptionTempleteActivity.createPrescriptionMedicineGetterSetterArrayList.get(UpdateMedicineDetailsActivity.position).setStrengthType(strengthTypeIdList.get(pos));
                        UpdateMedicineDetailsActivity.refreshStrengthAdapterDetails();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
