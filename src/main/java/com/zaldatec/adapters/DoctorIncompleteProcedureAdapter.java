/*
 * Shows a doctor's incomplete medical procedures as RecyclerView rows, each with patient name,
 * patient ID, procedure name and last visit date. onCreateViewHolder inflates the row layout into
 * an EdgeViewHolder, and onBindViewHolder copies the record's fields into its text views. Tapping
 * a row opens MedicalProcedureListActivity with that record's pID.
 */
package com.zaldatec.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldatec.R;
import com.zaldatec.gettersetter.DoctorIncompleteProcedureGetterSetter;
import com.zaldatec.views.MedicalProcedureListActivity;

import java.util.ArrayList;

public class DoctorIncompleteProcedureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context ctx;
    /**
     * Held by reference from the caller; count, bind and click all index this same list.
     */
    ArrayList<DoctorIncompleteProcedureGetterSetter> doctorIncompleteProcedureGetterSetterArrayList;
    private LayoutInflater mLayoutInflater;

    public DoctorIncompleteProcedureAdapter(Context context, ArrayList<DoctorIncompleteProcedureGetterSetter> doctorIncompleteProcedureGetterSetterArrayList) {
        this.ctx = context;
        this.doctorIncompleteProcedureGetterSetterArrayList = doctorIncompleteProcedureGetterSetterArrayList;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // An exception while binding is printed, and the row keeps whatever text was set before
        // the failure.
        try {
            EdgeViewHolder edgeViewHolder = (EdgeViewHolder) holder;
            edgeViewHolder.patient_name_txt.setText(doctorIncompleteProcedureGetterSetterArrayList.get(position).getPatientName());
            edgeViewHolder.patient_id_txt.setText(doctorIncompleteProcedureGetterSetterArrayList.get(position).getPatientID());
            edgeViewHolder.procedure_name_txt.setText(doctorIncompleteProcedureGetterSetterArrayList.get(position).getProcedureName());
            edgeViewHolder.last_working_text.setText(doctorIncompleteProcedureGetterSetterArrayList.get(position).getLastVisitDate());

            // The position is saved as a String tag on the row layout so the click listener reads
            // back the position from the latest bind.
            edgeViewHolder.test_list_item_layout.setTag(String.valueOf(position));
            edgeViewHolder.test_list_item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Parses the tag back to an int; a failed parse or an index outside the
                        // list is caught and printed, and no screen opens.
                        int pos = Integer.parseInt(v.getTag().toString());
                        Intent intent = new Intent(ctx, MedicalProcedureListActivity.class);
                        // Only pID is passed; MedicalProcedureListActivity receives nothing else
                        // from this row.
                        intent.putExtra("pID", doctorIncompleteProcedureGetterSetterArrayList.get(pos).getpID());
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
        return doctorIncompleteProcedureGetterSetterArrayList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row; the parent only supplies
        // layout params.
        View view = this.mLayoutInflater.inflate(R.layout.doctor_incomplete_procedure_list_item_layout, parent, false);
        return new EdgeViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so holders are not shared
        // between positions.
        return position;
    }

    private static class EdgeViewHolder extends RecyclerView.ViewHolder {

        /**
         * The row's root layout, used as the tap target for opening the procedure list.
         */
        LinearLayout test_list_item_layout;
        TextView patient_name_txt, patient_id_txt, procedure_name_txt, last_working_text;

        public EdgeViewHolder(View view) {
            super(view);
            test_list_item_layout = view.findViewById(R.id.test_list_item_layout);
            patient_name_txt = view.findViewById(R.id.patient_name_txt);
            patient_id_txt = view.findViewById(R.id.patient_id_txt);
            procedure_name_txt = view.findViewById(R.id.procedure_name_txt);
            last_working_text = view.findViewById(R.id.last_working_text);
        }
    }
}
