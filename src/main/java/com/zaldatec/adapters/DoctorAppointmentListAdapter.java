/*
 * Binds a list of doctor appointments into RecyclerView rows, each showing doctor and patient
 * details, check-in and check-out times, and a photo or initials for each person. The constructor
 * keeps the caller's list and a layout inflater. onCreateViewHolder inflates one row layout, and
 * EdgeViewHolder looks up its views once; onBindViewHolder then fills them from the appointment at
 * that position. Each clickable view stores its row position as a string tag, which its listener
 * parses back to find the appointment. Clicks open other screens or call static popups on
 * DoctorDetailsActivity, and check-in assigns static selection fields on that activity before its
 * picker opens.
 */
package com.zaldatec.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldatec.R;
import com.zaldatec.gettersetter.DoctorAppointmentGetterSetter;
import com.zaldatec.views.DoctorDetailsActivity;
import com.zaldatec.views.DoctorListActivity;
import com.zaldatec.views.PatientMenuDetailsActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class DoctorAppointmentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list itself, not a copy; getItemCount and every bind and click read from it by
     * index.
     */
    ArrayList<DoctorAppointmentGetterSetter> approvedAppointmentGetterSetterArrayList;
    Context context;
    RequestOptions options = new RequestOptions();
    /**
     * Built once from the constructor's context and reused for every row inflated in
     * onCreateViewHolder.
     */
    private LayoutInflater mLayoutInflater;

    public DoctorAppointmentListAdapter(final Context context, final ArrayList<DoctorAppointmentGetterSetter> doctorAppointmentGetterSetterArrayList) {
        this.context = context;
        approvedAppointmentGetterSetterArrayList = doctorAppointmentGetterSetterArrayList;
        mLayoutInflater = LayoutInflater.from(context);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        final View view;

        // Every view type gets the same row layout. Passing the parent with attachToRoot false
        // sizes the row from the parent's layout params and leaves attaching to RecyclerView.
        view = mLayoutInflater.inflate(R.layout.doctor_appointment_list_item_layout, parent, false);

        return new EdgeViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        try {
            // The cast cannot fail for holders from onCreateViewHolder, which only ever returns
            // EdgeViewHolder.
            final EdgeViewHolder holder = (EdgeViewHolder) viewHolder;
            DoctorAppointmentGetterSetter doctorAppointmentGetterSetter = approvedAppointmentGetterSetterArrayList.get(position);

            holder.doctor_name_txt.setText(doctorAppointmentGetterSetter.getDoctorName());
            holder.patient_name_txt.setText(doctorAppointmentGetterSetter.getPatientName());
            // An empty ID or "0" counts as having no patient number. For example, "42" shows
            // "Patient No -42", while "" or "0" shows "Patient No --".
            if (!doctorAppointmentGetterSetter.getPatientID().equalsIgnoreCase("") && !doctorAppointmentGetterSetter.getPatientID().equalsIgnoreCase("0")) {
                holder.patient_id_txt.setText("Patient No -" + doctorAppointmentGetterSetter.getPatientID());
            } else {
                holder.patient_id_txt.setText("Patient No --");
            }
            holder.qualification_Txt.setText(doctorAppointmentGetterSetter.getDoctorQualification());
            holder.appointment_time.setText(doctorAppointmentGetterSetter.getAppointmentTime());
            holder.appointment_date.setText(doctorAppointmentGetterSetter.getAppointmentDate());
            // Shows the arrival time and the appointment date joined by a spaced dash.
            holder.arrival_time_txt.setText(doctorAppointmentGetterSetter.getArrivalTime() + " - " + doctorAppointmentGetterSetter.getAppointmentDate());
            // Age, description and check-in/out times are set when non-empty and cleared when
            // empty, so a reused row shows no earlier appointment's text.
            if (!doctorAppointmentGetterSetter.getPatientAge().equalsIgnoreCase("")) {
                holder.age_txt.setText(doctorAppointmentGetterSetter.getPatientAge());
            } else {
                holder.age_txt.setText("");
            }
            holder.mobile_number_txt.setText(doctorAppointmentGetterSetter.getPatientMobileNumber());
            if (!doctorAppointmentGetterSetter.getDescription().equalsIgnoreCase("")) {
                holder.description_txt.setText(doctorAppointmentGetterSetter.getDescription());
            } else {
                holder.description_txt.setText("");
            }
            // The position is stored as a string tag so the shared click listener can find this
            // row's appointment later without capturing the loop variable.
            holder.edit_img.setTag(String.valueOf(position));
            holder.edit_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Reverses the tag set above; the parsed index is the position this view
                        // had when it was last bound.
                        int pos = Integer.parseInt(view.getTag().toString());
                        Intent intent = new Intent(context, DoctorListActivity.class);
                        intent.putExtra("appointmentID", approvedAppointmentGetterSetterArrayList.get(pos).getAppointmentID());
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            if (!approvedAppointmentGetterSetterArrayList.get(position).getCheckInTime().equalsIgnoreCase("")) {
                holder.check_in_time_txt.setText(approvedAppointmentGetterSetterArrayList.get(position).getCheckInTime());
            } else {
                holder.check_in_time_txt.setText("");
            }
            if (!approvedAppointmentGetterSetterArrayList.get(position).getCheckOutTime().equalsIgnoreCase("")) {
                holder.check_out_time_txt.setText(approvedAppointmentGetterSetterArrayList.get(position).getCheckOutTime());
            } else {
                holder.check_out_time_txt.setText("");
            }
            holder.check_in_layout.setTag(String.valueOf(position));
            holder.check_in_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        int pos = Integer.parseInt(view.getTag().toString());
                        // A check-in is only offered while no check-in time is recorded; otherwise
                        // a toast reports it is already done.
                        if (approvedAppointmentGetterSetterArrayList.get(pos).getCheckInTime().equalsIgnoreCase("")) {
                            // A pID that is empty or "0" means the appointment has no linked
                            // patient record, so the add/update patient popup opens with the
                            // appointment's name, image, mobile number, date of birth and gender.
                            if (approvedAppointmentGetterSetterArrayList.get(pos).getpID().equalsIgnoreCase("") || approvedAppointmentGetterSetterArrayList.get(pos).getpID().equalsIgnoreCase("0")) {
                                DoctorDetailsActivity.showAddUpdatePatientPopup(approvedAppointmentGetterSetterArrayList.get(pos).getAppointmentID(), approvedAppointmentGetterSetterArrayList.get(pos).getPatientName(), approvedAppointmentGetterSetterArrayList.get(pos).getPatientImage(), approvedAppointmentGetterSetterArrayList.get(pos).getPatientMobileNumber(), approvedAppointmentGetterSetterArrayList.get(pos).getDob(), approvedAppointmentGetterSetterArrayList.get(pos).getPatientGender());
                            } else {
                                // These static selections are assigned before the picker is shown,
                                // so they already hold this row's patient when
                                // showCheckInTimePickerPopup runs.
                                DoctorDetailsActivity.selectedPID = approvedAppointmentGetterSetterArrayList.get(pos).getpID();
                                DoctorDetailsActivity.selectedPatientID = approvedAppointmentGetterSetterArrayList.get(pos).getPatientID();
                                DoctorDetailsActivity.selectedPatientName = approvedAppointmentGetterSetterArrayList.get(pos).getPatientName();
                                DoctorDetailsActivity.selectPatientNumber = approvedAppointmentGetterSetterArrayList.get(pos).getPatientMobileNumber();
                                DoctorDetailsActivity.showCheckInTimePickerPopup(context, approvedAppointmentGetterSetterArrayList.get(pos).getAppointmentID());
                            }
                        } else {
                            Toast.makeText(context, "Already checked in", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.check_out_layout.setTag(String.valueOf(position));
            holder.check_out_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        int pos = Integer.parseInt(view.getTag().toString());
                        // Check-out follows a fixed order: nothing happens past a toast if the
                        // appointment is already checked out, or if it has no check-in time yet.
                        // Only a checked-in, not yet checked-out row opens the time picker.
                        if (approvedAppointmentGetterSetterArrayList.get(pos).getCheckOutTime().equalsIgnoreCase("")) {
                            if (approvedAppointmentGetterSetterArrayList.get(pos).getCheckInTime().equalsIgnoreCase("")) {
                                Toast.makeText(context, "Please Check In first", Toast.LENGTH_SHORT).show();
                            } else {
                                DoctorDetailsActivity.showTimePickerPopup(context, approvedAppointmentGetterSetterArrayList.get(pos).getAppointmentID());
                            }
                        } else {
                            Toast.makeText(context, "Already checked out", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.examin_layout.setTag(String.valueOf(position));
            holder.examin_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        int pos = Integer.parseInt(view.getTag().toString());
                        // Passes the row's appointment, patient and doctor details as string
                        // extras; the keys, including "getAppointmentDate", must match what
                        // PatientMenuDetailsActivity reads.
                        Intent intent = new Intent(context, PatientMenuDetailsActivity.class);
                        intent.putExtra("appointmentID", approvedAppointmentGetterSetterArrayList.get(pos).getAppointmentID());
                        intent.putExtra("getAppointmentDate", approvedAppointmentGetterSetterArrayList.get(pos).getAppointmentDate());
                        intent.putExtra("patientName", approvedAppointmentGetterSetterArrayList.get(pos).getPatientName());
                        intent.putExtra("patientImage", approvedAppointmentGetterSetterArrayList.get(pos).getPatientImage());
                        intent.putExtra("patientID", approvedAppointmentGetterSetterArrayList.get(pos).getPatientID());
                        intent.putExtra("pID", approvedAppointmentGetterSetterArrayList.get(pos).getpID());
                        intent.putExtra("doctorName", approvedAppointmentGetterSetterArrayList.get(pos).getDoctorName());
                        intent.putExtra("mobileNumber", approvedAppointmentGetterSetterArrayList.get(pos).getPatientMobileNumber());
                        intent.putExtra("age", approvedAppointmentGetterSetterArrayList.get(pos).getPatientAge());
                        intent.putExtra("gender", approvedAppointmentGetterSetterArrayList.get(pos).getPatientGender());
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // With a non-null, non-empty image URL, Glide loads it circle-cropped and the photo
            // view replaces the initials view; otherwise the photo view is hidden and initials are
            // shown.
            if (approvedAppointmentGetterSetterArrayList.get(position).getDoctorImage() != null && !approvedAppointmentGetterSetterArrayList.get(position).getDoctorImage().equalsIgnoreCase("")) {
                Glide.with(context)
                        .load(approvedAppointmentGetterSetterArrayList.get(position).getDoctorImage())
                        .apply(RequestOptions.circleCropTransform())
                        .into(holder.doctor_img);
                holder.doctor_img.setVisibility(View.VISIBLE);
                holder.doctor_name_text_img.setVisibility(View.GONE);
            } else {
                holder.doctor_img.setVisibility(View.GONE);
                holder.doctor_name_text_img.setVisibility(View.VISIBLE);
                // Initials of the first two words when no image is available
                if (approvedAppointmentGetterSetterArrayList.get(position).getDoctorName().trim().contains(" ")) {
                    // Contains a space after trimming, so splitting on whitespace runs yields at
                    // least two words. For example, "  John   Smith Jr " gives "John", "Smith" and
                    // "Jr", shown as "JS".
                    String[] dName = approvedAppointmentGetterSetterArrayList.get(position).getDoctorName().trim().split("\\s+");
                    holder.doctor_name_text_img.setText(String.valueOf(dName[0].toUpperCase().charAt(0)) + String.valueOf(dName[1].toUpperCase().charAt(0)));
                } else {
                    // A single-word name shows its first character as given, without changing its
                    // case. An empty name makes charAt throw, and the outer catch then skips the
                    // rest of this row's binding.
                    holder.doctor_name_text_img.setText(String.valueOf(approvedAppointmentGetterSetterArrayList.get(position).getDoctorName().charAt(0)));
                }
            }
            // Same photo-or-initials choice as for the doctor, applied to the patient image and
            // name.
            if (approvedAppointmentGetterSetterArrayList.get(position).getPatientImage() != null && !approvedAppointmentGetterSetterArrayList.get(position).getPatientImage().equalsIgnoreCase("")) {
                Glide.with(context)
                        .load(approvedAppointmentGetterSetterArrayList.get(position).getPatientImage())
                        .apply(RequestOptions.circleCropTransform())
                        .into(holder.patient_img);
                holder.patient_img.setVisibility(View.VISIBLE);
                holder.patient_name_text_img.setVisibility(View.GONE);
            } else {
                holder.patient_img.setVisibility(View.GONE);
                holder.patient_name_text_img.setVisibility(View.VISIBLE);
                if (approvedAppointmentGetterSetterArrayList.get(position).getPatientName().trim().contains(" ")) {
                    String[] pName = approvedAppointmentGetterSetterArrayList.get(position).getPatientName().trim().split("\\s+");
                    holder.patient_name_text_img.setText(String.valueOf(pName[0].toUpperCase().charAt(0)) + String.valueOf(pName[1].toUpperCase().charAt(0)));
                } else {
                    holder.patient_name_text_img.setText(String.valueOf(approvedAppointmentGetterSetterArrayList.get(position).getPatientName().charAt(0)));
                }
            }

            // The examine action is visible only between check-in and check-out. With no check-in
            // time it is hidden, with check-in but no check-out it is shown, and after check-out
            // it is hidden again.
            if (approvedAppointmentGetterSetterArrayList.get(position).getCheckInTime().equalsIgnoreCase("")) {
                holder.examin_layout.setVisibility(View.GONE);
            } else {
                if (approvedAppointmentGetterSetterArrayList.get(position).getCheckOutTime().equalsIgnoreCase("")) {
                    holder.examin_layout.setVisibility(View.VISIBLE);
                } else {
                    holder.examin_layout.setVisibility(View.GONE);
                }

            }

            // Gender may arrive as a code or a word, matched without regard to case: "1"/"Male",
            // "2"/"Female", "3"/"Transgender". Any other value leaves the icon the view already
            // had.
            if (approvedAppointmentGetterSetterArrayList.get(position).getPatientGender().equalsIgnoreCase("1") || approvedAppointmentGetterSetterArrayList.get(position).getPatientGender().equalsIgnoreCase("Male")) {
                holder.gender_img.setImageResource(R.drawable.male);
            } else if (approvedAppointmentGetterSetterArrayList.get(position).getPatientGender().equalsIgnoreCase("2") || approvedAppointmentGetterSetterArrayList.get(position).getPatientGender().equalsIgnoreCase("Female")) {
                holder.gender_img.setImageResource(R.drawable.female);
            } else if (approvedAppointmentGetterSetterArrayList.get(position).getPatientGender().equalsIgnoreCase("3") || approvedAppointmentGetterSetterArrayList.get(position).getPatientGender().equalsIgnoreCase("Transgender")) {
                holder.gender_img.setImageResource(R.drawable.transgender);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public int getItemViewType(final int position) {
        // Each position gets its own view type, so RecyclerView only hands a recycled holder back
        // to the position it was created for.
        return position;
    }

    @Override
    public int getItemCount() {
        return approvedAppointmentGetterSetterArrayList.size();
    }

    /**
     * Holds the row's views, looked up once at creation so binding does not search the layout
     * again. Nested and static, so it keeps no reference to the adapter.
     */
    private static class EdgeViewHolder extends RecyclerView.ViewHolder {
        ImageView gender_img, patient_img, doctor_img, edit_img;
        TextView doctor_name_txt, qualification_Txt, appointment_time, appointment_date, patient_name_txt, age_txt, mobile_number_txt, patient_id_txt, description_txt, doctor_name_text_img, patient_name_text_img, arrival_time_txt, check_in_time_txt, check_out_time_txt;
        RelativeLayout examin_layout, check_in_layout, check_out_layout;

        /**
         * The parent argument is the inflated row itself; every lookup searches within that row by
         * its resource ID.
         */
        public EdgeViewHolder(final View parent) {
            super(parent);

            gender_img = parent.findViewById(R.id.gender_img);
            doctor_img = parent.findViewById(R.id.doctor_img);
            patient_img = parent.findViewById(R.id.patient_img);
            doctor_name_text_img = parent.findViewById(R.id.doctor_name_text_img);
            patient_name_text_img = parent.findViewById(R.id.patient_name_text_img);

            doctor_name_txt = parent.findViewById(R.id.doctor_name_txt);
            arrival_time_txt = parent.findViewById(R.id.arrival_time_txt);
            examin_layout = parent.findViewById(R.id.examin_layout);
            check_in_layout = parent.findViewById(R.id.check_in_layout);
            check_out_layout = parent.findViewById(R.id.check_out_layout);
            check_in_time_txt = parent.findViewById(R.id.check_in_time_txt);
            check_out_time_txt = parent.findViewById(R.id.check_out_time_txt);
            doctor_name_txt = parent.findViewById(R.id.doctor_name_txt);
            qualification_Txt = parent.findViewById(R.id.qualification_Txt);
            appointment_time = parent.findViewById(R.id.appointment_time);
            appointment_date = parent.findViewById(R.id.appointment_date);
            patient_name_txt = parent.findViewById(R.id.patient_name_txt);
            age_txt = parent.findViewById(R.id.age_txt);
            mobile_number_txt = parent.findViewById(R.id.mobile_number_txt);
            patient_id_txt = parent.findViewById(R.id.patient_id_txt);
            description_txt = parent.findViewById(R.id.description_txt);
            edit_img = parent.findViewById(R.id.edit_img);
        }

    }
}
