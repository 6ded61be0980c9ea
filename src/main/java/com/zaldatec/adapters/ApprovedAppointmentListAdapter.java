/*
 * Fills each row of a RecyclerView with one approved appointment: doctor and patient names, photos
 * or initials, IDs, date and time text, age, mobile number, description, check-in/check-out times
 * and a gender icon. The constructor takes the list and a Context, onCreateViewHolder inflates a
 * row whose views EdgeViewHolder looks up once, and onBindViewHolder writes one list entry into
 * them. Each row's edit icon and its check-in, check-out and settle areas get click listeners that
 * read the row's position back from the view tag. These listeners open DoctorListActivity or
 * SettleAmountActivity, show toasts, or call static popup methods and set static fields on
 * ApprovedAppointmentFragment.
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
import com.zaldatec.commons.CommonUtilities;
import com.zaldatec.gettersetter.ApprovedAppointmentGetterSetter;
import com.zaldatec.views.ApprovedAppointmentFragment;
import com.zaldatec.views.DoctorListActivity;
import com.zaldatec.views.SettleAmountActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

/**
 * Adapter for one row type; every row is an EdgeViewHolder built from the same layout.
 */
public class ApprovedAppointmentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Stored as given by the constructor, so bind, click and count calls all read the caller's
     * list at the time they run.
     */
    ArrayList<ApprovedAppointmentGetterSetter> approvedAppointmentGetterSetterArrayList;
    /**
     * Used to inflate rows, load images with Glide, show toasts and start activities, so it must
     * be able to start an activity.
     */
    Context context;
    RequestOptions options = new RequestOptions();
    private LayoutInflater mLayoutInflater;

    /**
     * Builds the inflater once from the given context so onCreateViewHolder does not fetch it for
     * each row.
     */
    public ApprovedAppointmentListAdapter(Context context, ArrayList<ApprovedAppointmentGetterSetter> approvedAppointmentGetterSetterArrayList) {
        this.context = context;
        this.approvedAppointmentGetterSetterArrayList = approvedAppointmentGetterSetterArrayList;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row's layout params come from the
        // parent while RecyclerView attaches the view itself.
        View view = this.mLayoutInflater.inflate(R.layout.approved_appointment_list_item_layout, parent, false);
        return new EdgeViewHolder(view);
    }

    /**
     * Binding runs top to bottom, and the gender block must stay last because its branches return
     * early.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Any exception while binding, such as a null field reaching equalsIgnoreCase, is printed
        // and leaves the rest of this row as it was.
        try {
            final EdgeViewHolder edgeHolder = (EdgeViewHolder) holder;
            ApprovedAppointmentGetterSetter appointment = this.approvedAppointmentGetterSetterArrayList.get(position);
            edgeHolder.doctor_name_txt.setText(appointment.getDoctorName());
            edgeHolder.patient_name_txt.setText(appointment.getPatientName());
            // An empty ID or "0" shows "Patient No --"; any other value is appended, so ID 42
            // shows "Patient No -42".
            if (appointment.getPatientID().equalsIgnoreCase("") || appointment.getPatientID().equalsIgnoreCase("0")) {
                edgeHolder.patient_id_txt.setText("Patient No --");
            } else {
                edgeHolder.patient_id_txt.setText("Patient No -" + appointment.getPatientID());
            }
            edgeHolder.qualification_Txt.setText(appointment.getDoctorQualification());
            edgeHolder.appointment_time.setText(appointment.getAppointmentTime());
            // The stored date is passed to the shared formatter with input pattern yyyy-MM-dd and
            // output pattern dd MMM yyyy.
            edgeHolder.appointment_date.setText(CommonUtilities.formateDateFromstring("yyyy-MM-dd", "dd MMM yyyy", appointment.getAppointmentDate()));
            // Arrival text is the arrival time, " - ", then the same formatted date the line above
            // shows.
            edgeHolder.arrival_time_txt.setText(appointment.getArrivalTime() + " - " + CommonUtilities.formateDateFromstring("yyyy-MM-dd", "dd MMM yyyy", appointment.getAppointmentDate()));
            // Age, description and check-in/check-out times are written when non-empty and
            // cleared otherwise, as on a freshly made row.
            if (!appointment.getPatientAge().equalsIgnoreCase("")) {
                edgeHolder.age_txt.setText(appointment.getPatientAge());
            } else {
                edgeHolder.age_txt.setText("");
            }
            edgeHolder.mobile_number_txt.setText(appointment.getPatientMobileNumber());
            if (!appointment.getDescription().equalsIgnoreCase("")) {
                edgeHolder.description_txt.setText(appointment.getDescription());
            } else {
                edgeHolder.description_txt.setText("");
            }
            // The row position goes into the view tag as a string, and the click listener parses
            // it back to find its entry in the list.
            edgeHolder.edit_img.setTag(String.valueOf(position));
            edgeHolder.edit_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The entry is looked up in the list at click time, so the intent carries
                        // that entry's appointment ID.
                        int pos = Integer.parseInt(view.getTag().toString());
                        Intent intent = new Intent(ApprovedAppointmentListAdapter.this.context, DoctorListActivity.class);
                        intent.putExtra("appointmentID", ApprovedAppointmentListAdapter.this.approvedAppointmentGetterSetterArrayList.get(pos).getAppointmentID());
                        ApprovedAppointmentListAdapter.this.context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            if (!appointment.getCheckInTime().equalsIgnoreCase("")) {
                edgeHolder.check_in_time_txt.setText(appointment.getCheckInTime());
            } else {
                edgeHolder.check_in_time_txt.setText("");
            }
            if (!appointment.getCheckOutTime().equalsIgnoreCase("")) {
                edgeHolder.check_out_time_txt.setText(appointment.getCheckOutTime());
            } else {
                edgeHolder.check_out_time_txt.setText("");
            }
            // Check-in, check-out and settle use the same tag scheme as the edit icon, each
            // storing the bound position as a string.
            edgeHolder.check_in_layout.setTag(String.valueOf(position));
            edgeHolder.check_in_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        int pos = Integer.parseInt(view.getTag().toString());
                        // Check-in has three outcomes: a non-empty check-in time only shows a
                        // toast, an empty or "0" pID opens the add/update patient popup, and any
                        // other pID opens the check-in time picker.
                        if (!ApprovedAppointmentListAdapter.this.approvedAppointmentGetterSetterArrayList.get(pos).getCheckInTime().equalsIgnoreCase("")) {
                            Toast.makeText(ApprovedAppointmentListAdapter.this.context, "Already checked in", Toast.LENGTH_SHORT).show();
                        } else if (ApprovedAppointmentListAdapter.this.approvedAppointmentGetterSetterArrayList.get(pos).getpID().equalsIgnoreCase("") || ApprovedAppointmentListAdapter.this.approvedAppointmentGetterSetterArrayList.get(pos).getpID().equalsIgnoreCase("0")) {
                            // This branch passes the patient's name, image, appointment ID, mobile
                            // number, doctor ID, date of birth and gender to the popup.
                            ApprovedAppointmentFragment.showAddUpdatePatientPopup(ApprovedAppointmentListAdapter.this.approvedAppointmentGetterSetterArrayList.get(pos).getPatientName(), ApprovedAppointmentListAdapter.this.approvedAppointmentGetterSetterArrayList.get(pos).getPatientImage(), ApprovedAppointmentListAdapter.this.approvedAppointmentGetterSetterArrayList.get(pos).getAppointmentID(), ApprovedAppointmentListAdapter.this.approvedAppointmentGetterSetterArrayList.get(pos).getPatientMobileNumber(), ApprovedAppointmentListAdapter.this.approvedAppointmentGetterSetterArrayList.get(pos).getDoctorID(), ApprovedAppointmentListAdapter.this.approvedAppointmentGetterSetterArrayList.get(pos).getDob(), ApprovedAppointmentListAdapter.this.approvedAppointmentGetterSetterArrayList.get(pos).getPatientGender());
                        } else {
                            // The three static fields are written before the time picker opens, so
                            // they hold this row's pID, name and patient ID when it appears.
                            ApprovedAppointmentFragment.selectedPID = ApprovedAppointmentListAdapter.this.approvedAppointmentGetterSetterArrayList.get(pos).getpID();
                            ApprovedAppointmentFragment.selectedPatientName = ApprovedAppointmentListAdapter.this.approvedAppointmentGetterSetterArrayList.get(pos).getPatientName();
                            ApprovedAppointmentFragment.selectedPatientID = ApprovedAppointmentListAdapter.this.approvedAppointmentGetterSetterArrayList.get(pos).getPatientID();
                            // Only the appointment and doctor IDs are passed directly; the patient
                            // values travel through the static fields set just above.
                            ApprovedAppointmentFragment.showCheckInTimePickerPopup(ApprovedAppointmentListAdapter.this.context, ApprovedAppointmentListAdapter.this.approvedAppointmentGetterSetterArrayList.get(pos).getAppointmentID(), ApprovedAppointmentListAdapter.this.approvedAppointmentGetterSetterArrayList.get(pos).getDoctorID());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            edgeHolder.check_out_layout.setTag(String.valueOf(position));
            edgeHolder.check_out_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        int pos = Integer.parseInt(view.getTag().toString());
                        // Check-out is refused with a toast when a check-out time already exists,
                        // or when there is no check-in time yet.
                        if (!ApprovedAppointmentListAdapter.this.approvedAppointmentGetterSetterArrayList.get(pos).getCheckOutTime().equalsIgnoreCase("")) {
                            Toast.makeText(ApprovedAppointmentListAdapter.this.context, "Already checked out", Toast.LENGTH_SHORT).show();
                        } else if (ApprovedAppointmentListAdapter.this.approvedAppointmentGetterSetterArrayList.get(pos).getCheckInTime().equalsIgnoreCase("")) {
                            Toast.makeText(ApprovedAppointmentListAdapter.this.context, "Please Check In first", Toast.LENGTH_SHORT).show();
                        } else {
                            // The picker gets the appointment ID, the mode string "checkout" and
                            // an empty last argument.
                            ApprovedAppointmentFragment.showTimePickerPopup(ApprovedAppointmentListAdapter.this.context, ApprovedAppointmentListAdapter.this.approvedAppointmentGetterSetterArrayList.get(pos).getAppointmentID(), "checkout", "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            edgeHolder.settle_layout.setTag(String.valueOf(position));
            edgeHolder.settle_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        int pos = Integer.parseInt(view.getTag().toString());
                        // Settling is allowed only once a check-in time is present; the activity
                        // receives appointment ID, patient name, patient image and doctor fees as
                        // extras.
                        if (!ApprovedAppointmentListAdapter.this.approvedAppointmentGetterSetterArrayList.get(pos).getCheckInTime().equalsIgnoreCase("")) {
                            Intent intent = new Intent(ApprovedAppointmentListAdapter.this.context, SettleAmountActivity.class);
                            intent.putExtra("appointmentID", ApprovedAppointmentListAdapter.this.approvedAppointmentGetterSetterArrayList.get(pos).getAppointmentID());
                            intent.putExtra("patientName", ApprovedAppointmentListAdapter.this.approvedAppointmentGetterSetterArrayList.get(pos).getPatientName());
                            intent.putExtra("patientImage", ApprovedAppointmentListAdapter.this.approvedAppointmentGetterSetterArrayList.get(pos).getPatientImage());
                            intent.putExtra("doctorFees", ApprovedAppointmentListAdapter.this.approvedAppointmentGetterSetterArrayList.get(pos).getDoctorFees());
                            ApprovedAppointmentListAdapter.this.context.startActivity(intent);
                            // Returning here skips the toast below, which is only reached when the
                            // row has no check-in time.
                            return;
                        }
                        Toast.makeText(ApprovedAppointmentListAdapter.this.context, "Please Check In first to settle the amount", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // A non-null, non-empty image URL is loaded with a circle crop and the initials view
            // is hidden; otherwise the image view is hidden and initials show instead.
            if (this.approvedAppointmentGetterSetterArrayList.get(position).getDoctorImage() != null && !this.approvedAppointmentGetterSetterArrayList.get(position).getDoctorImage().equalsIgnoreCase("")) {
                Glide.with(this.context).load(this.approvedAppointmentGetterSetterArrayList.get(position).getDoctorImage()).apply(RequestOptions.circleCropTransform()).into(edgeHolder.doctor_img);
                edgeHolder.doctor_img.setVisibility(View.VISIBLE);
                edgeHolder.doctor_name_text_img.setVisibility(View.GONE);
            } else {
                edgeHolder.doctor_img.setVisibility(View.GONE);
                edgeHolder.doctor_name_text_img.setVisibility(View.VISIBLE);
                // Names with a space after trimming take the upper-cased first letter of the first
                // two words, so "anna  maria lee" becomes "AM".
                if (this.approvedAppointmentGetterSetterArrayList.get(position).getDoctorName().trim().contains(" ")) {
                    String[] firstLastSplit = this.approvedAppointmentGetterSetterArrayList.get(position).getDoctorName().trim().split("\\s+");
                    // Splitting on runs of whitespace keeps double spaces from producing an empty
                    // second word.
                    edgeHolder.doctor_name_text_img.setText(String.valueOf(firstLastSplit[0].toUpperCase().charAt(0)) + String.valueOf(firstLastSplit[1].toUpperCase().charAt(0)));
                } else {
                    // A single-word name uses its first character as stored, without upper-casing.
                    edgeHolder.doctor_name_text_img.setText(String.valueOf(this.approvedAppointmentGetterSetterArrayList.get(position).getDoctorName().charAt(0)));
                }
            }
            // Same photo-or-initials rule as the doctor block, applied to the patient fields and
            // views.
            if (this.approvedAppointmentGetterSetterArrayList.get(position).getPatientImage() != null && !this.approvedAppointmentGetterSetterArrayList.get(position).getPatientImage().equalsIgnoreCase("")) {
                Glide.with(this.context).load(this.approvedAppointmentGetterSetterArrayList.get(position).getPatientImage()).apply(RequestOptions.circleCropTransform()).into(edgeHolder.patient_img);
                edgeHolder.patient_img.setVisibility(View.VISIBLE);
                edgeHolder.patient_name_text_img.setVisibility(View.GONE);
            } else {
                edgeHolder.patient_img.setVisibility(View.GONE);
                edgeHolder.patient_name_text_img.setVisibility(View.VISIBLE);
                if (this.approvedAppointmentGetterSetterArrayList.get(position).getPatientName().trim().contains(" ")) {
                    String[] firstLastSplit = this.approvedAppointmentGetterSetterArrayList.get(position).getPatientName().trim().split("\\s+");
                    edgeHolder.patient_name_text_img.setText(String.valueOf(firstLastSplit[0].toUpperCase().charAt(0)) + String.valueOf(firstLastSplit[1].toUpperCase().charAt(0)));
                } else {
                    edgeHolder.patient_name_text_img.setText(String.valueOf(this.approvedAppointmentGetterSetterArrayList.get(position).getPatientName().charAt(0)));
                }
            }
            // Gender matches a numeric code or a word, ignoring case: "1" or "Male" sets the male
            // icon, "2" or "Female" the female icon, and "3" or "Transgender" the transgender
            // icon.
            if (!this.approvedAppointmentGetterSetterArrayList.get(position).getPatientGender().equalsIgnoreCase("1") && !this.approvedAppointmentGetterSetterArrayList.get(position).getPatientGender().equalsIgnoreCase("Male")) {
                if (!this.approvedAppointmentGetterSetterArrayList.get(position).getPatientGender().equalsIgnoreCase("2") && !this.approvedAppointmentGetterSetterArrayList.get(position).getPatientGender().equalsIgnoreCase("Female")) {
                    if (this.approvedAppointmentGetterSetterArrayList.get(position).getPatientGender().equalsIgnoreCase("3") || this.approvedAppointmentGetterSetterArrayList.get(position).getPatientGender().equalsIgnoreCase("Transgender")) {
                        edgeHolder.gender_img.setImageResource(R.drawable.transgender);
                        return;
                    }
                    // Any other gender value returns without setting an icon, so the view keeps
                    // whatever image it already had.
                    return;
                }
                edgeHolder.gender_img.setImageResource(R.drawable.female);
                return;
            }
            edgeHolder.gender_img.setImageResource(R.drawable.male);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the list size on each call, so the count follows whatever the shared list holds at
     * that moment.
     */
    @Override
    public int getItemCount() {
        return this.approvedAppointmentGetterSetterArrayList.size();
    }

    /**
     * Each position reports its own view type, so RecyclerView reuses a holder only for the same
     * position and never for another row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Holds the row's views after a single lookup per inflated row, so binding does not search the
     * view tree again.
     */
    private static class EdgeViewHolder extends RecyclerView.ViewHolder {
        TextView age_txt;
        TextView appointment_date;
        TextView appointment_time;
        TextView arrival_time_txt;
        RelativeLayout check_in_layout;
        TextView check_in_time_txt;
        RelativeLayout check_out_layout;
        TextView check_out_time_txt;
        TextView description_txt;
        TextView doctor_name_text_img;
        TextView doctor_name_txt;
        ImageView doctor_img;
        ImageView edit_img;
        ImageView gender_img;
        TextView mobile_number_txt;
        ImageView patient_img;
        TextView patient_id_txt;
        TextView patient_name_text_img;
        TextView patient_name_txt;
        TextView qualification_Txt;
        RelativeLayout settle_layout;

        /**
         * Every field is looked up by ID in the inflated row, and the bind code assumes the layout
         * defines each of them.
         */
        public EdgeViewHolder(View itemView) {
            super(itemView);
            this.gender_img = (ImageView) itemView.findViewById(R.id.gender_img);
            this.doctor_img = (ImageView) itemView.findViewById(R.id.doctor_img);
            this.patient_img = (ImageView) itemView.findViewById(R.id.patient_img);
            this.doctor_name_text_img = (TextView) itemView.findViewById(R.id.doctor_name_text_img);
            this.patient_name_text_img = (TextView) itemView.findViewById(R.id.patient_name_text_img);
            this.doctor_name_txt = (TextView) itemView.findViewById(R.id.doctor_name_txt);
            this.arrival_time_txt = (TextView) itemView.findViewById(R.id.arrival_time_txt);
            this.settle_layout = (RelativeLayout) itemView.findViewById(R.id.settle_layout);
            this.check_in_layout = (RelativeLayout) itemView.findViewById(R.id.check_in_layout);
            this.check_out_layout = (RelativeLayout) itemView.findViewById(R.id.check_out_layout);
            this.check_in_time_txt = (TextView) itemView.findViewById(R.id.check_in_time_txt);
            this.check_out_time_txt = (TextView) itemView.findViewById(R.id.check_out_time_txt);
            this.doctor_name_txt = (TextView) itemView.findViewById(R.id.doctor_name_txt);
            this.qualification_Txt = (TextView) itemView.findViewById(R.id.qualification_Txt);
            this.appointment_time = (TextView) itemView.findViewById(R.id.appointment_time);
            this.appointment_date = (TextView) itemView.findViewById(R.id.appointment_date);
            this.patient_name_txt = (TextView) itemView.findViewById(R.id.patient_name_txt);
            this.age_txt = (TextView) itemView.findViewById(R.id.age_txt);
            this.mobile_number_txt = (TextView) itemView.findViewById(R.id.mobile_number_txt);
            this.patient_id_txt = (TextView) itemView.findViewById(R.id.patient_id_txt);
            this.description_txt = (TextView) itemView.findViewById(R.id.description_txt);
            this.edit_img = (ImageView) itemView.findViewById(R.id.edit_img);
        }
    }
}
