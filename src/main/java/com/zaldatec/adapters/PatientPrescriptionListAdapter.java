/*
 * Shows a patient's prescriptions as RecyclerView rows, one per PatientPrescriptionGetterSetter in
 * the list passed in. onCreateViewHolder inflates the row layout, and EdgeViewHolder looks up the
 * row's views once. onBindViewHolder fills those views from the entry at the row's position and
 * makes a tap on the row open PatientInvoiceWebViewActivity with that entry's print preview. The
 * adapter keeps the caller's own list, so the row count and contents follow whatever that list
 * holds when RecyclerView next asks.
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
import com.zaldatec.gettersetter.PatientPrescriptionGetterSetter;
import com.zaldatec.views.PatientInvoiceWebViewActivity;

import java.util.ArrayList;

public class PatientPrescriptionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context ctx;
    /**
     * Source of every row: getItemCount reads its size and each position indexes straight into it,
     * so it must be set before the list is shown.
     */
    ArrayList<PatientPrescriptionGetterSetter> patientPrescriptionGetterSetterArrayList;
    private LayoutInflater mLayoutInflater;

    public PatientPrescriptionListAdapter(Context ctx,
                                          ArrayList<PatientPrescriptionGetterSetter> patientPrescriptionGetterSetterArrayList) {
        this.ctx = ctx;
        this.patientPrescriptionGetterSetterArrayList = patientPrescriptionGetterSetterArrayList;
        this.mLayoutInflater = LayoutInflater.from(ctx);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        try {
            EdgeViewHolder itemHolder = (EdgeViewHolder) holder;
            itemHolder.date_txt.setText(patientPrescriptionGetterSetterArrayList.get(position).getPrescriptionDate());
            itemHolder.medicine_count_txt.setText(patientPrescriptionGetterSetterArrayList.get(position).getMedicnieCount());
            itemHolder.test_count_txt.setText(patientPrescriptionGetterSetterArrayList.get(position).getTestCount());
            itemHolder.doctor_name_txt.setText(patientPrescriptionGetterSetterArrayList.get(position).getDoctorName());
            itemHolder.medical_procedure_count_txt.setText(patientPrescriptionGetterSetterArrayList.get(position).getProcedureCount());
            itemHolder.consultancy_fees_count_txt.setText(patientPrescriptionGetterSetterArrayList.get(position).getCunsultancyFee());
            // Only this field gets a label prefix; the others are shown exactly as their getters
            // return them.
            itemHolder.prescription_number_txt.setText("Prescription no: "+patientPrescriptionGetterSetterArrayList.get(position).getPrescriptionNo());

            // The position is stored as a String tag so the listener can find the tapped entry;
            // for example the third row gets "2", which parseInt turns back into index 2.
            itemHolder.test_list_item_layout.setTag(String.valueOf(position));
            itemHolder.test_list_item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int position = Integer.parseInt(v.getTag().toString());
                        Intent intent = new Intent(ctx, PatientInvoiceWebViewActivity.class);
                        // The print preview value travels under the extra key "blogURL".
                        intent.putExtra("blogURL", patientPrescriptionGetterSetterArrayList.get(position).getPrintPreview());
                        ctx.startActivity(intent);
                    }catch (Exception e){e.printStackTrace();}
                }
            });
        } catch (Exception e) { e.printStackTrace();}
    }

    @Override
    public int getItemCount() {
        return patientPrescriptionGetterSetterArrayList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowview = mLayoutInflater.inflate(R.layout.patient_prescription_list_item_layout, parent, false);
        return new EdgeViewHolder(rowview);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, and RecyclerView only hands a
        // recycled holder to a row of the same type, so holders are kept per position rather than
        // shared.
        return position;
    }

    /**
     * Caches the row's views so findViewById runs once per inflated row, not on every bind.
     */
    private static class EdgeViewHolder extends RecyclerView.ViewHolder {
        TextView doctor_name_txt, date_txt, medicine_count_txt, test_count_txt, medical_procedure_count_txt, prescription_number_txt,consultancy_fees_count_txt;
        LinearLayout test_list_item_layout;

        public EdgeViewHolder(View itemView) {
            super(itemView);

            test_list_item_layout = (LinearLayout) itemView.findViewById(R.id.test_list_item_layout);
            doctor_name_txt = (TextView) itemView.findViewById(R.id.doctor_name_txt);
            date_txt = (TextView) itemView.findViewById(R.id.date_txt);
            medicine_count_txt = (TextView) itemView.findViewById(R.id.medicine_count_txt);
            test_count_txt = (TextView) itemView.findViewById(R.id.test_count_txt);
            medical_procedure_count_txt = (TextView) itemView.findViewById(R.id.medical_procedure_count_txt);
            prescription_number_txt = (TextView) itemView.findViewById(R.id.prescription_number_txt);
            consultancy_fees_count_txt = (TextView) itemView.findViewById(R.id.consultancy_fees_count_txt);
        }
    }
}
