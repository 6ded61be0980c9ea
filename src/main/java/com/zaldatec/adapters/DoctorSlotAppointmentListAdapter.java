/*
 * Lists appointments, one DoctorSlotAppointmentGetterSetter per row, binding doctor and patient
 * details, times, fees and status into doctor_slot_appointment_list_item_layout. Holders are
 * reused across rows, so each bind writes every varying view and sets both branches of each
 * choice. When a doctor or patient image path is present, Glide loads it circle-cropped; otherwise
 * a text badge with initials takes its place. The reschedule control is active only while the
 * appointment has no check-in time, and tapping it starts AppointmentRescheduleActivity with
 * eleven extras read from that row's entry.
 */
package com.zaldatec.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldatec.R;
import com.zaldatec.gettersetter.DoctorSlotAppointmentGetterSetter;
import com.zaldatec.views.AppointmentRescheduleActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class DoctorSlotAppointmentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    Context context;
    /**
     * The constructor keeps the caller's list reference. Its size is the row count, and the
     * adapter position is the index into it.
     */
    ArrayList<DoctorSlotAppointmentGetterSetter> approvedAppointmentGetterSetterArrayList;
    private LayoutInflater mLayoutInflater;

    RequestOptions options = new RequestOptions();

    public DoctorSlotAppointmentListAdapter(Context context, ArrayList<DoctorSlotAppointmentGetterSetter> approvedAppointmentGetterSetterArrayList) {
        this.context = context;
        this.approvedAppointmentGetterSetterArrayList = approvedAppointmentGetterSetterArrayList;
        this.mLayoutInflater = LayoutInflater.from(context);

    }

    /**
     * This adapter does not override getItemViewType, so all rows share one view type and any
     * holder may be rebound to any position. That is why binding resets every view.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = this.mLayoutInflater.inflate(R.layout.doctor_slot_appointment_list_item_layout, parent, false);
        DoctorSlotAppointmentViewHolder holder = new DoctorSlotAppointmentViewHolder(view);
        return holder;
    }

    /**
     * Looks up each row view once per holder, so that binding only assigns values.
     */
    private static class DoctorSlotAppointmentViewHolder extends RecyclerView.ViewHolder {
        LinearLayout reschedule_layout;
        ImageView doctor_img, patient_img;
        TextView reschedule_txt, amount_txt, doctor_name_text_img, patient_name_text_img, doctor_name_txt, arrival_time_txt;
        RelativeLayout check_in_layout, check_out_layout;
        TextView check_in_time_txt, check_out_time_txt, qualification_Txt, appointment_time, appointment_date, patient_name_txt, age_txt, mobile_number_txt, patient_id_txt, description_txt;
        ImageView edit_img;

        public DoctorSlotAppointmentViewHolder(View itemView) {
            super(itemView);

            reschedule_layout = (LinearLayout) itemView.findViewById(R.id.reschedule_layout);

            doctor_img = (ImageView) itemView.findViewById(R.id.doctor_img);

            patient_img = (ImageView) itemView.findViewById(R.id.patient_img);

            reschedule_txt = (TextView) itemView.findViewById(R.id.reschedule_txt);

            amount_txt = (TextView) itemView.findViewById(R.id.amount_txt);

            doctor_name_text_img = (TextView) itemView.findViewById(R.id.doctor_name_text_img);

            patient_name_text_img = (TextView) itemView.findViewById(R.id.patient_name_text_img);

            doctor_name_txt = (TextView) itemView.findViewById(R.id.doctor_name_txt);

            arrival_time_txt = (TextView) itemView.findViewById(R.id.arrival_time_txt);

            check_in_layout = (RelativeLayout) itemView.findViewById(R.id.check_in_layout);

            check_out_layout = (RelativeLayout) itemView.findViewById(R.id.check_out_layout);

            check_in_time_txt = (TextView) itemView.findViewById(R.id.check_in_time_txt);

            check_out_time_txt = (TextView) itemView.findViewById(R.id.check_out_time_txt);

            doctor_name_txt = (TextView) itemView.findViewById(R.id.doctor_name_txt);

            qualification_Txt = (TextView) itemView.findViewById(R.id.qualification_Txt);

            appointment_time = (TextView) itemView.findViewById(R.id.appointment_time);

            appointment_date = (TextView) itemView.findViewById(R.id.appointment_date);

            patient_name_txt = (TextView) itemView.findViewById(R.id.patient_name_txt);

            age_txt = (TextView) itemView.findViewById(R.id.age_txt);

            mobile_number_txt = (TextView) itemView.findViewById(R.id.mobile_number_txt);

            patient_id_txt = (TextView) itemView.findViewById(R.id.patient_id_txt);

            description_txt = (TextView) itemView.findViewById(R.id.description_txt);

            edit_img = (ImageView) itemView.findViewById(R.id.edit_img);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            // The cast holds because onCreateViewHolder creates no other holder type.
            DoctorSlotAppointmentViewHolder doctorSlotAppointmentViewHolder = (DoctorSlotAppointmentViewHolder) holder;

            // This is the entry for the row. Later steps read it again through the list at the
            // same index, which yields this same object.
            DoctorSlotAppointmentGetterSetter approvedAppointmentGetterSetter = approvedAppointmentGetterSetterArrayList.get(position);

            doctorSlotAppointmentViewHolder.doctor_name_txt.setText(approvedAppointmentGetterSetter.getDoctorName());

            doctorSlotAppointmentViewHolder.patient_name_txt.setText(approvedAppointmentGetterSetter.getPatientName());

            // The patient id is shown only when it is neither empty nor "0". For id "123" the text
            // is "Patient Id -123", while "" or "0" gives the fixed "Patient Id --". If the getter
            // returns null, this line throws and the outer catch ends the rest of the bind.
            if (!approvedAppointmentGetterSetter.getPatientID().equalsIgnoreCase("") && !approvedAppointmentGetterSetter.getPatientID().equalsIgnoreCase("0")) {
                doctorSlotAppointmentViewHolder.patient_id_txt.setText("Patient Id -" + approvedAppointmentGetterSetter.getPatientID());
            } else {
                doctorSlotAppointmentViewHolder.patient_id_txt.setText("Patient Id --");
            }


            doctorSlotAppointmentViewHolder.qualification_Txt.setText(approvedAppointmentGetterSetter.getDoctorQualification());

            // Start and end times are joined with " - ", so "10:00" and "10:15" become "10:00 -
            // 10:15".
            doctorSlotAppointmentViewHolder.appointment_time.setText(approvedAppointmentGetterSetter.getBookedStartTime() + " - " + approvedAppointmentGetterSetter.getBookedEndTime());

            doctorSlotAppointmentViewHolder.appointment_date.setText(approvedAppointmentGetterSetter.getAppointmentDate());

            // The arrival-time view receives the status string as is.
            doctorSlotAppointmentViewHolder.arrival_time_txt.setText(approvedAppointmentGetterSetter.getStatus());

            // Age, description, check-in and check-out are written when non-empty. When a value is
            // empty, the text view is cleared, as on a freshly made row.
            if (!approvedAppointmentGetterSetter.getPatientAge().equalsIgnoreCase("")) {
                doctorSlotAppointmentViewHolder.age_txt.setText(approvedAppointmentGetterSetter.getPatientAge());
            } else {
                doctorSlotAppointmentViewHolder.age_txt.setText("");
            }

            doctorSlotAppointmentViewHolder.mobile_number_txt.setText(approvedAppointmentGetterSetter.getPatientMobileNumber());

            if (!approvedAppointmentGetterSetter.getDescription().equalsIgnoreCase("")) {
                doctorSlotAppointmentViewHolder.description_txt.setText(approvedAppointmentGetterSetter.getDescription());
            } else {
                doctorSlotAppointmentViewHolder.description_txt.setText("");
            }

            doctorSlotAppointmentViewHolder.edit_img.setTag(String.valueOf(position));

            if (!approvedAppointmentGetterSetterArrayList.get(position).getCheckInTime().equalsIgnoreCase("")) {
                doctorSlotAppointmentViewHolder.check_in_time_txt.setText(approvedAppointmentGetterSetterArrayList.get(position).getCheckInTime());
            } else {
                doctorSlotAppointmentViewHolder.check_in_time_txt.setText("");
            }

            if (!approvedAppointmentGetterSetterArrayList.get(position).getCheckOutTime().equalsIgnoreCase("")) {
                doctorSlotAppointmentViewHolder.check_out_time_txt.setText(approvedAppointmentGetterSetterArrayList.get(position).getCheckOutTime());
            } else {
                doctorSlotAppointmentViewHolder.check_out_time_txt.setText("");
            }


            // Doctor picture: a non-null, non-empty path is loaded by Glide with
            // circleCropTransform into doctor_img and the initials badge is hidden. Otherwise the
            // picture is hidden and the badge is shown. Each branch sets both visibilities so that
            // a reused holder cannot keep the other state.
            if (approvedAppointmentGetterSetterArrayList.get(position).getDoctorImage() != null && !approvedAppointmentGetterSetterArrayList.get(position).getDoctorImage().equalsIgnoreCase("")) {
                Glide.with(context).load(approvedAppointmentGetterSetterArrayList.get(position).getDoctorImage()).apply(RequestOptions.circleCropTransform()).into(doctorSlotAppointmentViewHolder.doctor_img);
                doctorSlotAppointmentViewHolder.doctor_img.setVisibility(View.VISIBLE);
                doctorSlotAppointmentViewHolder.doctor_name_text_img.setVisibility(View.GONE);
            } else {
                doctorSlotAppointmentViewHolder.doctor_img.setVisibility(View.GONE);
                doctorSlotAppointmentViewHolder.doctor_name_text_img.setVisibility(View.VISIBLE);

                // Initials for a name with an inner space: the trimmed name is split on runs of
                // whitespace, and the first letters of the first two words are upper-cased, so "ab
                // cd ef" gives "AC". Trimming guarantees that the first word is non-empty, and the
                // inner space guarantees a second word, so index 1 exists.
                if (approvedAppointmentGetterSetterArrayList.get(position).getDoctorName().trim().contains(" ")) {
                    String[] nameArray = approvedAppointmentGetterSetterArrayList.get(position).getDoctorName().trim().split("\\s+");
                    doctorSlotAppointmentViewHolder.doctor_name_text_img.setText((nameArray[0].toUpperCase().charAt(0)) + "" + (nameArray[1].toUpperCase().charAt(0)));
                } else {
                    // A one-word name shows its first character as stored, without upper-casing.
                    // An empty name makes charAt(0) throw; the outer catch takes the exception and
                    // the rest of the row stays unbound.
                    doctorSlotAppointmentViewHolder.doctor_name_text_img.setText(String.valueOf(approvedAppointmentGetterSetterArrayList.get(position).getDoctorName().charAt(0)));
                }


            }

            // The patient picture and initials badge follow the same rules as the doctor's above,
            // using the patient's image path and name.
            if (approvedAppointmentGetterSetterArrayList.get(position).getPatientImage() != null && !approvedAppointmentGetterSetterArrayList.get(position).getPatientImage().equalsIgnoreCase("")) {
                Glide.with(context).load(approvedAppointmentGetterSetterArrayList.get(position).getPatientImage()).apply(RequestOptions.circleCropTransform()).into(doctorSlotAppointmentViewHolder.patient_img);
                doctorSlotAppointmentViewHolder.patient_img.setVisibility(View.VISIBLE);
                doctorSlotAppointmentViewHolder.patient_name_text_img.setVisibility(View.GONE);
            } else {
                doctorSlotAppointmentViewHolder.patient_img.setVisibility(View.GONE);
                doctorSlotAppointmentViewHolder.patient_name_text_img.setVisibility(View.VISIBLE);
                if (approvedAppointmentGetterSetterArrayList.get(position).getPatientName().trim().contains(" ")) {
                    String[] nameArray = approvedAppointmentGetterSetterArrayList.get(position).getPatientName().trim().split("\\s+");
                    doctorSlotAppointmentViewHolder.patient_name_text_img.setText((nameArray[0].toUpperCase().charAt(0)) + "" + (nameArray[1].toUpperCase().charAt(0)));
                } else {
                    doctorSlotAppointmentViewHolder.patient_name_text_img.setText(String.valueOf(approvedAppointmentGetterSetterArrayList.get(position).getPatientName().charAt(0)));
                }
            }

            // The fee string is shown as returned, with no formatting.
            doctorSlotAppointmentViewHolder.amount_txt.setText(approvedAppointmentGetterSetter.getDoctorFees());

            // The reschedule control depends only on whether a check-in time exists. With an empty
            // check-in time it gets the #4badd5 tint and #ffffff text and is enabled. Once a
            // check-in time is set it gets #eeeeee and #222222 and is disabled. All three
            // properties are set in both branches for reused holders.
            if (approvedAppointmentGetterSetterArrayList.get(position).getCheckInTime().equalsIgnoreCase("")) {
                ViewCompat.setBackgroundTintList(doctorSlotAppointmentViewHolder.reschedule_layout, ColorStateList.valueOf(Color.parseColor("#4badd5")));
                doctorSlotAppointmentViewHolder.reschedule_txt.setTextColor(Color.parseColor("#ffffff"));
                doctorSlotAppointmentViewHolder.reschedule_layout.setEnabled(true);
            } else {
                ViewCompat.setBackgroundTintList(doctorSlotAppointmentViewHolder.reschedule_layout, ColorStateList.valueOf(Color.parseColor("#eeeeee")));
                doctorSlotAppointmentViewHolder.reschedule_txt.setTextColor(Color.parseColor("#222222"));
                doctorSlotAppointmentViewHolder.reschedule_layout.setEnabled(false);
            }

            // The tag records this bind's position as a string. The listener parses it back and
            // reads the list at that index when tapped, instead of using the bind-time entry.
            doctorSlotAppointmentViewHolder.reschedule_layout.setTag(String.valueOf(position));

            doctorSlotAppointmentViewHolder.reschedule_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int datapostion = Integer.parseInt(v.getTag().toString());

                        // All eleven extras describe the appointment, patient and doctor, and are
                        // read from the tapped row's entry at click time under the keys shown.
                        Intent intent = new Intent(context, AppointmentRescheduleActivity.class);

                        intent.putExtra("appointmentID", approvedAppointmentGetterSetterArrayList.get(datapostion).getAppointmentID());

                        intent.putExtra("appointmentNumber", approvedAppointmentGetterSetterArrayList.get(datapostion).getAppointmentNumber());

                        intent.putExtra("slotID", approvedAppointmentGetterSetterArrayList.get(datapostion).getSlotID());

                        intent.putExtra("allotedTime", approvedAppointmentGetterSetterArrayList.get(datapostion).getAllotedTime());

                        intent.putExtra("pID", approvedAppointmentGetterSetterArrayList.get(datapostion).getpID());

                        intent.putExtra("patientID", approvedAppointmentGetterSetterArrayList.get(datapostion).getPatientID());

                        intent.putExtra("patientName", approvedAppointmentGetterSetterArrayList.get(datapostion).getPatientName());

                        intent.putExtra("patientNumber", approvedAppointmentGetterSetterArrayList.get(datapostion).getPatientMobileNumber());

                        intent.putExtra("doctorID", approvedAppointmentGetterSetterArrayList.get(datapostion).getDoctorID());

                        intent.putExtra("doctorName", approvedAppointmentGetterSetterArrayList.get(datapostion).getDoctorName());

                        intent.putExtra("date", approvedAppointmentGetterSetterArrayList.get(datapostion).getAppointmentDate());

                        context.startActivity(intent);
                    } catch (Exception e) {
                        // A failure while building the intent, such as an index past the end of
                        // the list, is printed and no activity starts.
                        e.printStackTrace();
                    }

                }
            });

        } catch (Exception e) {
            // An exception anywhere in binding is printed. The holder is left with the steps done
            // so far plus whatever its previous row had set.
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // One row per entry in the list.
        return approvedAppointmentGetterSetterArrayList.size();
    }
}
