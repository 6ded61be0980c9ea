/*
 * Lists the patients examined today, one row per entry of the caller's list, showing name, patient
 * ID, slot time range and check-in/check-out times. Tapping a row opens
 * PatientPrescriptionListActivity with that entry's pID, name, image, mobile number and patient ID
 * as intent extras. Binding and the click handler each catch any exception and print its stack
 * trace, so a failing row stays partly filled instead of stopping the list.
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
import com.zaldatec.gettersetter.DoctorTodaysExaminationCompleteGetterSetter;
import com.zaldatec.views.PatientPrescriptionListActivity;

import java.util.ArrayList;

public class DoctorTodaysExaminationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<DoctorTodaysExaminationCompleteGetterSetter> doctorTodaysExaminationCompleteGetterSetterArrayList;
    private LayoutInflater mLayoutInflater;
    Context ctx;

    public DoctorTodaysExaminationAdapter(Context ctx, ArrayList<DoctorTodaysExaminationCompleteGetterSetter> doctorTodaysExaminationCompleteGetterSetterArrayList) {
        this.ctx = ctx;
        // Kept by reference, so changes to the caller's list appear only after a notify call or
        // rebind.
        this.doctorTodaysExaminationCompleteGetterSetterArrayList = doctorTodaysExaminationCompleteGetterSetterArrayList;
        mLayoutInflater = LayoutInflater.from(ctx);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored even though getItemViewType makes it equal to the position; every
        // row uses this one layout.
        View view = mLayoutInflater.inflate(R.layout.doctor_todays_examination_list_item_layout, parent, false);
        return new EdgeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        try {
            final EdgeViewHolder edgeHolder = (EdgeViewHolder) holder;

            edgeHolder.patient_name_txt.setText(doctorTodaysExaminationCompleteGetterSetterArrayList.get(position).getPatientName());
            edgeHolder.patient_id_txt.setText(doctorTodaysExaminationCompleteGetterSetterArrayList.get(position).getPatientID());

            // Joined as text: start "10:00" and end "10:15" show as "10:00 - 10:15"; a null value
            // would appear as the word "null".
            edgeHolder.slot_time_txt.setText(doctorTodaysExaminationCompleteGetterSetterArrayList.get(position).getSlotStartTime() + " - " + doctorTodaysExaminationCompleteGetterSetterArrayList.get(position).getSlotEndTime());

            // Check-in and check-out are joined with a slash, so "10:02" and "10:20" show as
            // "10:02/10:20".
            edgeHolder.check_in_out_txt.setText(doctorTodaysExaminationCompleteGetterSetterArrayList.get(position).getCheckInTime() + "/" + doctorTodaysExaminationCompleteGetterSetterArrayList.get(position).getCheckOutTime());


            // The position travels as text in the tag and is parsed back on tap; tag and listener
            // are reset together on each bind, so they stay in step.
            edgeHolder.test_list_item_layout.setTag(String.valueOf(position));
            edgeHolder.test_list_item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        final int finalpos = Integer.parseInt(v.getTag().toString());
                        Intent intent = new Intent(ctx, PatientPrescriptionListActivity.class);
                        // The keys are case-sensitive: "pID" carries getpID() and "patientID"
                        // carries getPatientID(), two separate extras.
                        intent.putExtra("pID", doctorTodaysExaminationCompleteGetterSetterArrayList.get(finalpos).getpID());
                        intent.putExtra("patientName", doctorTodaysExaminationCompleteGetterSetterArrayList.get(finalpos).getPatientName());
                        intent.putExtra("patientImage", doctorTodaysExaminationCompleteGetterSetterArrayList.get(finalpos).getPatientImage());
                        intent.putExtra("mobileNumber", doctorTodaysExaminationCompleteGetterSetterArrayList.get(finalpos).getPatientNumber());
                        intent.putExtra("patientID", doctorTodaysExaminationCompleteGetterSetterArrayList.get(finalpos).getPatientID());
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
        return doctorTodaysExaminationCompleteGetterSetterArrayList.size();
    }

    private static class EdgeViewHolder extends RecyclerView.ViewHolder {
        LinearLayout test_list_item_layout;
        TextView patient_name_txt, patient_id_txt, slot_time_txt, check_in_out_txt;

        public EdgeViewHolder(View view) {
            super(view);
            test_list_item_layout = (LinearLayout) view.findViewById(R.id.test_list_item_layout);
            patient_name_txt = (TextView) view.findViewById(R.id.patient_name_txt);
            patient_id_txt = (TextView) view.findViewById(R.id.patient_id_txt);
            slot_time_txt = (TextView) view.findViewById(R.id.slot_time_txt);
            check_in_out_txt = (TextView) view.findViewById(R.id.check_in_out_txt);
        }
    }

    /**
     * Returning the position gives each row its own view type, so RecyclerView reuses a holder
     * only for the position it was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
