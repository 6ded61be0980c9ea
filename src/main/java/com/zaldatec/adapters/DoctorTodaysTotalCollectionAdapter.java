/*
 * Lists today's fee collection, one row per patient entry of the caller's list, showing name,
 * patient ID, doctor fee, discount, wave-off, paid and due amounts. Each amount is shown as its
 * getter returns it; the adapter adds, subtracts or checks nothing. Tapping a row opens
 * PatientConsultancyFeesListActivity and passes only that entry's getpID() under the key "pID".
 * Binding and the click handler both catch and print any exception, so a bad row is left partly
 * filled.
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
import com.zaldatec.gettersetter.DoctorTodaysTotalCollectionGetterSetter;
import com.zaldatec.views.PatientConsultancyFeesListActivity;

import java.util.ArrayList;

public class DoctorTodaysTotalCollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<DoctorTodaysTotalCollectionGetterSetter> doctorTodaysTotalCollectionGetterSetterArrayList;
    private LayoutInflater mLayoutInflater;
    Context ctx;

    public DoctorTodaysTotalCollectionAdapter(Context ctx, ArrayList<DoctorTodaysTotalCollectionGetterSetter> doctorTodaysTotalCollectionGetterSetterArrayList) {
        this.ctx = ctx;
        // Kept by reference; the row count and every bind read the caller's current list.
        this.doctorTodaysTotalCollectionGetterSetterArrayList = doctorTodaysTotalCollectionGetterSetterArrayList;
        mLayoutInflater = LayoutInflater.from(ctx);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType, here equal to the position, is not used to pick a layout; all rows share one.
        View view = mLayoutInflater.inflate(R.layout.doctor_todays_total_collection_list_item_layout, parent, false);
        return new EdgeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        try {
            final EdgeViewHolder edgeHolder = (EdgeViewHolder) holder;
            // The seven fields are copied straight from the entry in this order; if a getter
            // throws, the fields after it keep whatever the holder showed before.
            edgeHolder.patient_name_txt.setText(doctorTodaysTotalCollectionGetterSetterArrayList.get(position).getPatientName());
            edgeHolder.patient_id_txt.setText(doctorTodaysTotalCollectionGetterSetterArrayList.get(position).getPatientID());
            edgeHolder.disc_txt.setText(doctorTodaysTotalCollectionGetterSetterArrayList.get(position).getDiscount());
            edgeHolder.paid_txt.setText(doctorTodaysTotalCollectionGetterSetterArrayList.get(position).getPaid());
            edgeHolder.due_txt.setText(doctorTodaysTotalCollectionGetterSetterArrayList.get(position).getDue());
            edgeHolder.cost_txt.setText(doctorTodaysTotalCollectionGetterSetterArrayList.get(position).getDoctorFees());
            edgeHolder.wave_off_txt.setText(doctorTodaysTotalCollectionGetterSetterArrayList.get(position).getWaveOff());


            // Position stored as text and parsed back by the click handler; both are replaced on
            // every bind, so the tap uses this row's index.
            edgeHolder.test_list_item_layout.setTag(String.valueOf(position));
            edgeHolder.test_list_item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        final int finalpos = Integer.parseInt(v.getTag().toString());
                        Intent intent = new Intent(ctx, PatientConsultancyFeesListActivity.class);
                        // Only the pID goes to the next screen; none of the amounts shown in the
                        // row are passed on.
                        intent.putExtra("pID", doctorTodaysTotalCollectionGetterSetterArrayList.get(finalpos).getpID());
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

    @Override
    public int getItemCount() {
        return doctorTodaysTotalCollectionGetterSetterArrayList.size();
    }

    private static class EdgeViewHolder extends RecyclerView.ViewHolder {
        LinearLayout test_list_item_layout;
        TextView patient_name_txt, patient_id_txt, wave_off_txt, cost_txt, disc_txt, paid_txt, due_txt;

        public EdgeViewHolder(View view) {
            super(view);
            test_list_item_layout = (LinearLayout) view.findViewById(R.id.test_list_item_layout);
            patient_name_txt = (TextView) view.findViewById(R.id.patient_name_txt);
            patient_id_txt = (TextView) view.findViewById(R.id.patient_id_txt);
            wave_off_txt = (TextView) view.findViewById(R.id.wave_off_txt);
            cost_txt = (TextView) view.findViewById(R.id.cost_txt);
            disc_txt = (TextView) view.findViewById(R.id.disc_txt);
            paid_txt = (TextView) view.findViewById(R.id.paid_txt);
            due_txt = (TextView) view.findViewById(R.id.due_txt);
        }
    }

    /**
     * One view type per position, so a holder is reused only for the same position and never
     * carries another row's values.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
