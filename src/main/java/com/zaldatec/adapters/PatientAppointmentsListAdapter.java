/*
 * Binds a patient's appointments to RecyclerView rows showing the doctor, booking date and slot,
 * arrival time, check-in and check-out, and appointment number. Each row also gets an arrived flag
 * and a coloured hint bar. Both depend only on whether the check-in value is empty.
 */
package com.zaldatec.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldatec.R;
import com.zaldatec.gettersetter.PatientAppointmentGetterSetter;

import java.util.ArrayList;

public class PatientAppointmentsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context ctx;
    /**
     * Kept by reference and read by index in every bind, so it must match the count last reported
     * to the RecyclerView.
     */
    ArrayList<PatientAppointmentGetterSetter> patientAppointmentGetterSetterArrayList;
    private LayoutInflater mLayoutInflater;

    public PatientAppointmentsListAdapter(Context context, ArrayList<PatientAppointmentGetterSetter> patientAppointmentGetterSetterArrayList) {
        this.ctx = context;
        this.patientAppointmentGetterSetterArrayList = patientAppointmentGetterSetterArrayList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = mLayoutInflater.inflate(R.layout.patient_appointments_list_adapter, viewGroup, false);
        return new EdgeViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            final EdgeViewHolder mholder = (EdgeViewHolder) holder;

            mholder.arrival_date.setText(patientAppointmentGetterSetterArrayList.get(position).getArraivalTime());
            mholder.booking_slot.setText(patientAppointmentGetterSetterArrayList.get(position).getBookingSlot());
            mholder.appoint_date.setText(patientAppointmentGetterSetterArrayList.get(position).getBookingDate());
            mholder.doctor_name_txt.setText(patientAppointmentGetterSetterArrayList.get(position).getDoctorName());
            // Check-in and check-out joined by a slash, e.g. "09:40/10:15", or "09:40/" before a
            // check-out is recorded.
            mholder.check_in_out_txt.setText(patientAppointmentGetterSetterArrayList.get(position).getCheckIn() + "/" + patientAppointmentGetterSetterArrayList.get(position).getCheckOut());

            // An empty check-in shows "No" with a red tint. Any other value, even whitespace,
            // shows "Yes" with light green.
            if (patientAppointmentGetterSetterArrayList.get(position).getCheckIn().equalsIgnoreCase("")) {
                mholder.arrived_status.setText("No");
                ViewCompat.setBackgroundTintList(mholder.appointment_hint_layout, ColorStateList.valueOf(Color.parseColor("#FF0000")));
            } else {
                mholder.arrived_status.setText("Yes");
                ViewCompat.setBackgroundTintList(mholder.appointment_hint_layout, ColorStateList.valueOf(Color.parseColor("#90ee90")));

            }
            // Set last, so if an earlier step throws, such as a null check-in at the emptiness
            // test, a reused row keeps its previous number.
            mholder.appointment_id_txt.setText(patientAppointmentGetterSetterArrayList.get(position).getAppNo());

        } catch (Exception e) {
            // Exceptions are only printed, and the row stays partly bound.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return patientAppointmentGetterSetterArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position means holders are reused only for the same position, while
        // every row still uses the one layout.
        return position;
    }

    /**
     * Caches the row's child views once per created row for reuse on each bind.
     */
    private static class EdgeViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout appointment_hint_layout;
        TextView doctor_name_txt;
        TextView arrival_date;
        TextView booking_slot;
        TextView appoint_date;
        TextView check_in_out_txt;
        TextView arrived_status;
        TextView appointment_id_txt;

        public EdgeViewHolder(View itemView) {
            super(itemView);

            appointment_hint_layout = (RelativeLayout) itemView.findViewById(R.id.appointment_hint_layout);
            doctor_name_txt = (TextView) itemView.findViewById(R.id.doctor_name_txt);
            arrival_date = (TextView) itemView.findViewById(R.id.arrival_date);
            booking_slot = (TextView) itemView.findViewById(R.id.booking_slot);
            appoint_date = (TextView) itemView.findViewById(R.id.appoint_date);
            check_in_out_txt = (TextView) itemView.findViewById(R.id.check_in_out_txt);
            arrived_status = (TextView) itemView.findViewById(R.id.arrived_status);
            appointment_id_txt = (TextView) itemView.findViewById(R.id.appointment_id_txt);

        }
    }

}
