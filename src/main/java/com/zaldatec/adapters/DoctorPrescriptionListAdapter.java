/*
 * Shows prescriptions in a RecyclerView as rows with no click handling. onCreateViewHolder
 * inflates the row and EdgeViewHolder finds its six text views once. onBindViewHolder then copies
 * the prescription at that position into them. The list reference from the constructor is shared
 * with the caller and drives getItemCount.
 */
package com.zaldatec.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldatec.R;
import com.zaldatec.gettersetter.DoctorPrescriptionGetterSetter;

import java.util.ArrayList;

public class DoctorPrescriptionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<DoctorPrescriptionGetterSetter> doctorPrescriptionGetterSetterArrayList;
    Context ctx;
    private LayoutInflater mLayoutInflater;

    /**
     * The inflater is created once from ctx and reused for every row.
     */
    public DoctorPrescriptionListAdapter(Context ctx, ArrayList<DoctorPrescriptionGetterSetter> doctorPrescriptionGetterSetterArrayList) {
        this.doctorPrescriptionGetterSetterArrayList = doctorPrescriptionGetterSetterArrayList;
        this.ctx= ctx;
        mLayoutInflater = LayoutInflater.from(ctx);
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull RecyclerView.ViewHolder holder, final int position) {
        try {
            DoctorPrescriptionListAdapter.EdgeViewHolder edgeViewHolder = (DoctorPrescriptionListAdapter.EdgeViewHolder) holder;
            // Fields are written in order, so if one getter or setText throws, the later views
            // keep their previous text and the error is only printed.
            edgeViewHolder.date_txt.setText(doctorPrescriptionGetterSetterArrayList.get(position).getPrescriptionDate());
            edgeViewHolder.medicine_count_txt.setText(doctorPrescriptionGetterSetterArrayList.get(position).getMedicnieCount());
            edgeViewHolder.test_count_txt.setText(doctorPrescriptionGetterSetterArrayList.get(position).getTestCount());
            edgeViewHolder.patient_name_txt.setText(doctorPrescriptionGetterSetterArrayList.get(position).getPatientName());
            edgeViewHolder.medical_procedure_count_txt.setText(doctorPrescriptionGetterSetterArrayList.get(position).getProcedureCount());
            // The number gets a fixed label, so 42 shows as "Prescription no: 42".
            edgeViewHolder.prescription_number_txt.setText("Prescription no: "+doctorPrescriptionGetterSetterArrayList.get(position).getPrescriptionNo());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The size comes straight from the shared list, so the caller must notify the adapter after
     * changing that list.
     */
    @Override
    public int getItemCount() {
        return doctorPrescriptionGetterSetterArrayList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View mItemView = mLayoutInflater.inflate(R.layout.doctor_prescription_list_item_layout, parent, false);
        return new DoctorPrescriptionListAdapter.EdgeViewHolder(mItemView);
    }

    /**
     * Each position is its own view type, so a holder is reused only for the same position. The
     * inflated layout is the same for all types.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Caches the six text views so binding does not search the row's layout again.
     */
    private static class EdgeViewHolder extends RecyclerView.ViewHolder {
        TextView patient_name_txt,date_txt,medicine_count_txt,test_count_txt,medical_procedure_count_txt,prescription_number_txt;


        public EdgeViewHolder(View itemView) {
            super(itemView);
            patient_name_txt = itemView.findViewById(R.id.patient_name_txt);
            date_txt = itemView.findViewById(R.id.date_txt);
            medicine_count_txt = itemView.findViewById(R.id.medicine_count_txt);
            test_count_txt = itemView.findViewById(R.id.test_count_txt);
            medical_procedure_count_txt = itemView.findViewById(R.id.medical_procedure_count_txt);
            prescription_number_txt = itemView.findViewById(R.id.prescription_number_txt);
        }
    }

}
