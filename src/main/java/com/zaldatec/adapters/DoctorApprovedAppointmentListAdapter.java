/*
 * Shows approved appointments as RecyclerView rows with doctor and patient details, and sends each
 * row's buttons to follow-up screens or popups. onCreateViewHolder inflates the row layout and
 * wraps it in EdgeViewHolder, which looks up the row's views once. onBindViewHolder fills those
 * views from the record at the position and installs the click listeners. The listeners keep the
 * visit order: check-in comes first, and only then check-out or settle, judged by whether the
 * record's check-in and check-out times are blank. Check-in stores the chosen patient in static
 * fields of DoctorApprovedAppointmentFragment before calling that fragment's popup methods.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldatec.R;
import com.zaldatec.commons.CommonUtilities;
import com.zaldatec.gettersetter.ApprovedAppointmentGetterSetter;
import com.zaldatec.views.DoctorApprovedAppointmentFragment;
import com.zaldatec.views.DoctorListActivity;
import com.zaldatec.views.SettleAmountActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class DoctorApprovedAppointmentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * The caller's list is kept by reference and read on every count, bind and click, so edits to
     * it appear only after the adapter is notified.
     */
    ArrayList<ApprovedAppointmentGetterSetter> approvedAppointmentGetterSetterArrayList;
    private LayoutInflater mLayoutInflater;
    RequestOptions options = new RequestOptions();

    public DoctorApprovedAppointmentListAdapter(
            Context context,
            ArrayList<ApprovedAppointmentGetterSetter> approvedAppointmentGetterSetterArrayList) {
        this.context = context;
        this.approvedAppointmentGetterSetterArrayList = approvedAppointmentGetterSetterArrayList;
        // Built once from the context and reused for every row created in onCreateViewHolder.
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the row's layout params resolve.
        View view = mLayoutInflater.inflate(R.layout.approved_appointment_list_item_layout, parent, false);
        return new EdgeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Any exception part way through, for example a null string field reaching
        // equalsIgnoreCase, is printed and stops the remaining steps for this row, which then
        // keeps whatever those views already showed.
        try {
            EdgeViewHolder edgeViewHolder = (EdgeViewHolder) holder;
            ApprovedAppointmentGetterSetter approvedAppointmentGetterSetter = this.approvedAppointmentGetterSetterArrayList
                    .get(position);

            edgeViewHolder.doctor_name_txt.setText(approvedAppointmentGetterSetter.getDoctorName());
            edgeViewHolder.patient_name_txt.setText(approvedAppointmentGetterSetter.getPatientName());
            // An ID that is blank or "0" counts as no patient number, so the row shows "Patient No
            // --" instead of a value.
            if (!approvedAppointmentGetterSetter.getPatientID().equalsIgnoreCase("") &&
                    !approvedAppointmentGetterSetter.getPatientID().equalsIgnoreCase("0"))
                edgeViewHolder.patient_id_txt.setText("Patient No -" + approvedAppointmentGetterSetter.getPatientID());
            else
                edgeViewHolder.patient_id_txt.setText("Patient No --");

            edgeViewHolder.qualification_Txt.setText(approvedAppointmentGetterSetter.getDoctorQualification());
            edgeViewHolder.appointment_time.setText(approvedAppointmentGetterSetter.getAppointmentTime());
            // The stored date is reformatted through CommonUtilities with the pattern pair
            // yyyy-MM-dd and dd MMM yyyy; the same conversion is repeated for the arrival label
            // below.
            edgeViewHolder.appointment_date.setText(CommonUtilities.formateDateFromstring("yyyy-MM-dd", "dd MMM yyyy"
                    , approvedAppointmentGetterSetter.getAppointmentDate()));

            // The arrival label joins the arrival time, " - " and the reformatted appointment date
            // into one string.
            edgeViewHolder.arrival_time_txt.setText(approvedAppointmentGetterSetter.getArrivalTime()
                    + " - "
                    + CommonUtilities.formateDateFromstring("yyyy-MM-dd", "dd MMM yyyy"
                    , approvedAppointmentGetterSetter.getAppointmentDate()));

            // Age and description are set only when non-blank; otherwise the view keeps the
            // layout's text or what an earlier bind of this holder set.
            if (!approvedAppointmentGetterSetter.getPatientAge().equalsIgnoreCase(""))
                edgeViewHolder.age_txt.setText(approvedAppointmentGetterSetter.getPatientAge());

            edgeViewHolder.mobile_number_txt.setText(approvedAppointmentGetterSetter.getPatientMobileNumber());

            if (!approvedAppointmentGetterSetter.getDescription().equalsIgnoreCase(""))
                edgeViewHolder.description_txt.setText(approvedAppointmentGetterSetter.getDescription());

            // The position is stored on the view as a String tag, and each bind overwrites it, so
            // the listener acts on the position of the latest bind.
            edgeViewHolder.edit_img.setTag(String.valueOf(position));

            edgeViewHolder.edit_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Turns the tag back into an int to index the list; a failed parse or a
                        // stale index is caught and printed below.
                        int pos = Integer.parseInt(v.getTag().toString());

                        Intent intent = new Intent(context, DoctorListActivity.class);
                        // Only the appointment ID is passed on to DoctorListActivity.
                        intent.putExtra("appointmentID", approvedAppointmentGetterSetterArrayList.get(pos).getAppointmentID());
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Check-in and check-out times are displayed only when present; a blank time is also
            // what the click handlers below treat as "not done yet".
            if (!approvedAppointmentGetterSetterArrayList.get(position).getCheckInTime().equalsIgnoreCase("")){
                edgeViewHolder.check_in_time_txt.setText(approvedAppointmentGetterSetterArrayList.get(position).getCheckInTime());
            }

            if (!approvedAppointmentGetterSetterArrayList.get(position).getCheckOutTime().equalsIgnoreCase("")){
                edgeViewHolder.check_out_time_txt.setText(approvedAppointmentGetterSetterArrayList.get(position).getCheckOutTime());
            }

            edgeViewHolder.check_in_layout.setTag(String.valueOf(position));
            edgeViewHolder.check_in_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int pos = Integer.parseInt(v.getTag().toString());
                        // Check-in is offered only while the record has no check-in time;
                        // otherwise a toast reports it.
                        if (approvedAppointmentGetterSetterArrayList.get(pos).getCheckInTime().equalsIgnoreCase("")) {
                            // A pID that is blank or "0" means the appointment has no linked
                            // patient record, so the add/update patient popup opens instead of the
                            // time picker.
                            if(!approvedAppointmentGetterSetterArrayList.get(pos).getpID().equalsIgnoreCase("")
                                    && !approvedAppointmentGetterSetterArrayList.get(pos).getpID().equalsIgnoreCase("0")){
                                // These static fields must be set before the popup opens, since
                                // they are shared with DoctorApprovedAppointmentFragment, and each
                                // check-in click overwrites the previous selection.
                                DoctorApprovedAppointmentFragment.selectedPID = approvedAppointmentGetterSetterArrayList.get(pos).getpID();
                                DoctorApprovedAppointmentFragment.selectedPatientName = approvedAppointmentGetterSetterArrayList.get(pos).getPatientName();
                                DoctorApprovedAppointmentFragment.selectedPatientID = approvedAppointmentGetterSetterArrayList.get(pos).getPatientID();

                                DoctorApprovedAppointmentFragment.showCheckInTimePickerPopup(
                                        context,
                                        approvedAppointmentGetterSetterArrayList.get(pos).getAppointmentID(),
                                        approvedAppointmentGetterSetterArrayList.get(pos).getDoctorID());

                            }else {
                                // Passes the name, image, appointment ID, mobile number and doctor
                                // ID so the popup can create or update the patient for this
                                // appointment.
                                DoctorApprovedAppointmentFragment.showAddUpdatePatientPopup(
                                        approvedAppointmentGetterSetterArrayList.get(pos).getPatientName(),
                                        approvedAppointmentGetterSetterArrayList.get(pos).getPatientImage(),
                                        approvedAppointmentGetterSetterArrayList.get(pos).getAppointmentID(),
                                        approvedAppointmentGetterSetterArrayList.get(pos).getPatientMobileNumber(),
                                        approvedAppointmentGetterSetterArrayList.get(pos).getDoctorID()
                                );
                            }

                        } else {
                            Toast.makeText(context, "Already checked in", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            edgeViewHolder.check_out_layout.setTag(String.valueOf(position));
            edgeViewHolder.check_out_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int pos = Integer.parseInt(v.getTag().toString());
                        // Check-out needs both a blank check-out time and an existing check-in
                        // time; each failed condition has its own toast.
                        if (approvedAppointmentGetterSetterArrayList.get(pos).getCheckOutTime().equalsIgnoreCase("")) {
                            if (approvedAppointmentGetterSetterArrayList.get(pos).getCheckInTime().equalsIgnoreCase("")) {
                                Toast.makeText(context, "Please Check In first", Toast.LENGTH_SHORT).show();
                            } else {
                                // Reuses the fragment's general time picker with the mode
                                // "checkout" and an empty last argument.
                                DoctorApprovedAppointmentFragment.showTimePickerPopup(
                                        context,
                                        approvedAppointmentGetterSetterArrayList.get(pos).getAppointmentID(),
                                        "checkout",
                                        "");
                            }
                        } else {
                            Toast.makeText(context, "Already checked out", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            edgeViewHolder.settle_layout.setTag(String.valueOf(position));
            edgeViewHolder.settle_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int pos = Integer.parseInt(v.getTag().toString());
                        // Settling is blocked until a check-in time exists; the check-out time is
                        // not looked at here.
                        if(approvedAppointmentGetterSetterArrayList.get(pos).getCheckInTime().equalsIgnoreCase("")){
                            Toast.makeText(context, "Please Check In first to settle the amount", Toast.LENGTH_SHORT).show();
                        }else {
                            // The appointment ID, patient name, patient image and doctor fees go
                            // to SettleAmountActivity as extras.
                            Intent intent = new Intent(context, SettleAmountActivity.class);
                            intent.putExtra("appointmentID", approvedAppointmentGetterSetterArrayList.get(pos).getAppointmentID());
                            intent.putExtra("patientName", approvedAppointmentGetterSetterArrayList.get(pos).getPatientName());
                            intent.putExtra("patientImage", approvedAppointmentGetterSetterArrayList.get(pos).getPatientImage());
                            intent.putExtra("doctorFees", approvedAppointmentGetterSetterArrayList.get(pos).getDoctorFees());
                            context.startActivity(intent);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // A non-empty image URL is loaded by Glide with a circle crop and the initials view is
            // hidden; otherwise the initials view takes the image's place.
            if (approvedAppointmentGetterSetterArrayList.get(position).getDoctorImage() != null
                    && !approvedAppointmentGetterSetterArrayList.get(position).getDoctorImage().equalsIgnoreCase("")) {
                Glide.with(context).load(this.approvedAppointmentGetterSetterArrayList.get(position).getDoctorImage())
                        .apply(RequestOptions.circleCropTransform()).into(edgeViewHolder.doctor_img);
                edgeViewHolder.doctor_img.setVisibility(View.VISIBLE);
                edgeViewHolder.doctor_name_text_img.setVisibility(View.GONE);
            } else {
                edgeViewHolder.doctor_img.setVisibility(View.GONE);
                edgeViewHolder.doctor_name_text_img.setVisibility(View.VISIBLE);
                // For a name with a space, the first letters of the first two words are
                // uppercased, so "ann lee" gives "AL"; the split on runs of whitespace keeps extra
                // spaces from producing empty words.
                if (approvedAppointmentGetterSetterArrayList.get(position).getDoctorName().trim().contains(" ")) {
                    String[] nameArray = approvedAppointmentGetterSetterArrayList.get(position).getDoctorName().trim().split("\\s+");
                    edgeViewHolder.doctor_name_text_img.setText(String.valueOf(nameArray[0].toUpperCase().charAt(0)) +
                            String.valueOf(nameArray[1].toUpperCase().charAt(0)));
                } else {
                    // A single-word name shows only its first character, without uppercasing, so
                    // "ann" gives "a".
                    edgeViewHolder.doctor_name_text_img.setText(String.valueOf(approvedAppointmentGetterSetterArrayList.get(position).getDoctorName().charAt(0)));
                }
            }

            // Same image-or-initials choice as for the doctor, applied to the patient image and
            // patient name.
            if (approvedAppointmentGetterSetterArrayList.get(position).getPatientImage() != null
                    && !approvedAppointmentGetterSetterArrayList.get(position).getPatientImage().equalsIgnoreCase("")) {
                Glide.with(context).load(this.approvedAppointmentGetterSetterArrayList.get(position).getPatientImage())
                        .apply(RequestOptions.circleCropTransform()).into(edgeViewHolder.patient_img);
                edgeViewHolder.patient_img.setVisibility(View.VISIBLE);
                edgeViewHolder.patient_name_text_img.setVisibility(View.GONE);
            } else {
                edgeViewHolder.patient_img.setVisibility(View.GONE);
                edgeViewHolder.patient_name_text_img.setVisibility(View.VISIBLE);
                if (approvedAppointmentGetterSetterArrayList.get(position).getPatientName().trim().contains(" ")) {
                    String[] nameArray = approvedAppointmentGetterSetterArrayList.get(position).getPatientName().trim().split("\\s+");
                    edgeViewHolder.patient_name_text_img.setText(String.valueOf(nameArray[0].toUpperCase().charAt(0)) +
                            String.valueOf(nameArray[1].toUpperCase().charAt(0)));
                } else {
                    edgeViewHolder.patient_name_text_img.setText(String.valueOf(approvedAppointmentGetterSetterArrayList.get(position).getPatientName().charAt(0)));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return approvedAppointmentGetterSetterArrayList.size();
    }

    @Override
    public int getItemViewType(final int position) {
        // Each position reports its own view type, so RecyclerView only recycles a holder for the
        // same position it was first created for.
        return position;
    }

    /**
     * Caches the row's views by id; the three RelativeLayouts are the check-in, check-out and
     * settle buttons wired up in onBindViewHolder.
     */
    private static class EdgeViewHolder extends RecyclerView.ViewHolder {

        ImageView edit_img, doctor_img, patient_img;
        TextView age_txt, patient_name_txt, arrival_time_txt, doctor_name_text_img,
                patient_name_text_img, patient_id_txt, description_txt, mobile_number_txt,
                appointment_time, qualification_Txt, appointment_date,
                doctor_name_txt, check_in_time_txt, check_out_time_txt;
        RelativeLayout check_in_layout, check_out_layout, settle_layout;

        public EdgeViewHolder(View ItemView) {
            super(ItemView);
            doctor_img = ItemView.findViewById(R.id.doctor_img);
            patient_img = ItemView.findViewById(R.id.patient_img);
            doctor_name_text_img = ItemView.findViewById(R.id.doctor_name_text_img);
            patient_name_text_img = ItemView.findViewById(R.id.patient_name_text_img);
            doctor_name_txt = ItemView.findViewById(R.id.doctor_name_txt);
            arrival_time_txt = ItemView.findViewById(R.id.arrival_time_txt);
            settle_layout = ItemView.findViewById(R.id.settle_layout);
            check_in_layout = ItemView.findViewById(R.id.check_in_layout);
            check_out_layout = ItemView.findViewById(R.id.check_out_layout);
            check_in_time_txt = ItemView.findViewById(R.id.check_in_time_txt);
            check_out_time_txt = ItemView.findViewById(R.id.check_out_time_txt);
            doctor_name_txt = ItemView.findViewById(R.id.doctor_name_txt);
            qualification_Txt = ItemView.findViewById(R.id.qualification_Txt);
            appointment_time = ItemView.findViewById(R.id.appointment_time);
            appointment_date = ItemView.findViewById(R.id.appointment_date);
            patient_name_txt = ItemView.findViewById(R.id.patient_name_txt);
            age_txt = ItemView.findViewById(R.id.age_txt);
            mobile_number_txt = ItemView.findViewById(R.id.mobile_number_txt);
            patient_id_txt = ItemView.findViewById(R.id.patient_id_txt);
            description_txt = ItemView.findViewById(R.id.description_txt);
            edit_img = ItemView.findViewById(R.id.edit_img);

        }
    }
}
