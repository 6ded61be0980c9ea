/*
 * Shows a list of requested appointments, each row with doctor and patient details and three
 * actions. onCreateViewHolder inflates one row layout, and EdgeViewHolder looks up its views.
 * onBindViewHolder then fills those views from the list entry at that position and wires the
 * actions. Each action view stores the row's position as a string tag and reads it back on click
 * to find the entry again. Edit opens DoctorListActivity, approve hands the appointment ID to
 * DoctorToApproveAppointmentFragment's time picker, and reject asks for confirmation before
 * calling that fragment's shared controller.
 */
package com.zaldatec.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldatec.R;
import com.zaldatec.commons.CommonUtilities;
import com.zaldatec.gettersetter.RequestedAppointmentGetterSetter;
import com.zaldatec.views.DoctorListActivity;
import com.zaldatec.views.DoctorToApproveAppointmentFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class DoctorRequestedAppointmentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This is the caller's list itself, not a copy. getItemCount, every bind and every click read
     * from it, so a caller that changes the list must notify the adapter.
     */
    ArrayList<RequestedAppointmentGetterSetter> requestedAppointmentGetterSetterArrayList;
    Context context;
    RequestOptions options = new RequestOptions();
    private LayoutInflater mLayoutInflater;

    public DoctorRequestedAppointmentListAdapter(Context context, ArrayList<RequestedAppointmentGetterSetter> requestedAppointmentGetterSetterArrayList) {
        this.context = context;
        this.requestedAppointmentGetterSetterArrayList = requestedAppointmentGetterSetterArrayList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Returning the position gives each row its own view type, so a recycled holder is only reused
     * for a row at the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.requested_appointment_list_item_layout, parent, false);
        return new EdgeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception during binding is printed, and the row keeps whatever was set before the
        // failure.
        try {
            EdgeViewHolder entry = (EdgeViewHolder) holder;
            final RequestedAppointmentGetterSetter requestedAppointmentGetterSetter = requestedAppointmentGetterSetterArrayList.get(position);
            entry.doctor_name_txt.setText(requestedAppointmentGetterSetter.getDoctorName());
            entry.patient_name_txt.setText(requestedAppointmentGetterSetter.getPatientName());

            // An empty or "0" patient ID counts as missing and shows "Patient No --", while an ID
            // of "42" shows "Patient No 42".
            if (!requestedAppointmentGetterSetter.getPatientID().equalsIgnoreCase("") && !requestedAppointmentGetterSetter.getPatientID().equalsIgnoreCase("0")) {
                entry.patient_id_txt.setText("Patient No " + requestedAppointmentGetterSetter.getPatientID());
            } else {
                entry.patient_id_txt.setText("Patient No --");
            }
            entry.qualification_Txt.setText(requestedAppointmentGetterSetter.getDoctorQualification());
            entry.appointment_time.setText(requestedAppointmentGetterSetter.getAppointmentTime());
            // CommonUtilities.formateDateFromstring reformats the stored date from the yyyy-MM-dd
            // pattern into the dd MMM yyyy pattern.
            entry.appointment_date.setText(CommonUtilities.formateDateFromstring("yyyy-MM-dd", "dd MMM yyyy", requestedAppointmentGetterSetter.getAppointmentDate()));
            // Age and description are only written when non-empty; otherwise the view keeps its
            // current text.
            if (!requestedAppointmentGetterSetter.getPatientAge().equalsIgnoreCase("")) {
                entry.age_txt.setText(requestedAppointmentGetterSetter.getPatientAge());
            }

            entry.mobile_number_txt.setText(requestedAppointmentGetterSetter.getPatientMobileNumber());
            if (!requestedAppointmentGetterSetter.getDescription().equalsIgnoreCase("")) {
                entry.description_txt.setText(requestedAppointmentGetterSetter.getDescription());
            }
            // The tag holds the position as a string, and the click handler parses it back with
            // Integer.parseInt to look up the entry at click time.
            entry.edit_img.setTag(String.valueOf(position));
            entry.edit_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int pos = Integer.parseInt(v.getTag().toString());
                        // Opens DoctorListActivity with the appointment ID as its only extra,
                        // under the key "appointmentID".
                        Intent i = new Intent(context, DoctorListActivity.class);
                        i.putExtra("appointmentID", requestedAppointmentGetterSetterArrayList.get(pos).getAppointmentID());
                        context.startActivity(i);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            entry.approve_layout.setTag(String.valueOf(position));
            entry.approve_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int pos = Integer.parseInt(v.getTag().toString());
                        // Approval goes through the static popup in
                        // DoctorToApproveAppointmentFragment, which receives this adapter's
                        // context and the appointment ID.
                        DoctorToApproveAppointmentFragment.showTimePickerPopup(context, requestedAppointmentGetterSetterArrayList.get(pos).getAppointmentID());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            entry.reject_layout.setTag(String.valueOf(position));
            entry.reject_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int pos = Integer.parseInt(v.getTag().toString());
                        LayoutInflater inflate = LayoutInflater.from(context);
                        // The confirmation reuses the delete popup layout and only replaces its
                        // message text.
                        View textEntryView = inflate.inflate(R.layout.delete_alert_popup_layout, null);
                        TextView delete_txt = (TextView) textEntryView.findViewById(R.id.delete_txt);
                        TextView delete_con_txt = (TextView) textEntryView.findViewById(R.id.delete_con_txt);
                        ImageView delete_gif = (ImageView) textEntryView.findViewById(R.id.delete_gif);
                        ImageView cross_img = (ImageView) textEntryView.findViewById(R.id.cross_img);
                        delete_con_txt.setText("Are you sure, you want to reject it?");
                        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                        alertDialog.setView(textEntryView);
                        // The title feature is requested before show. The transparent window
                        // background means only the inflated layout is drawn.
                        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // Before show, neither back press nor an outside touch cancels the dialog.
                        // After show, setCanceledOnTouchOutside(true) lets an outside touch close
                        // it, and closing it that way rejects nothing.
                        alertDialog.setCancelable(false);
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialog.show();
                        alertDialog.setCanceledOnTouchOutside(true);
                        delete_txt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // Shows the fragment's progress bar, then asks its static
                                    // requestedAppointmentController to reject the appointment at
                                    // the position read when the dialog opened.
                                    DoctorToApproveAppointmentFragment.showProgressBar();
                                    DoctorToApproveAppointmentFragment.requestedAppointmentController.rejectAppointment(requestedAppointmentGetterSetterArrayList.get(pos).getAppointmentID());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                // Dismissing sits in its own try block, so the dialog still closes
                                // when the reject call throws.
                                try {
                                    alertDialog.dismiss();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                        // The cross icon only closes the dialog and sends nothing.
                        cross_img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    alertDialog.dismiss();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                        // Glide loads the confirmation image after the dialog is already showing.
                        Glide.with(context).load(R.drawable.delete_confirmation).into(delete_gif);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            // A non-null, non-empty doctor image URL is loaded circle-cropped and hides the
            // initials view. Otherwise the image is hidden and the initials are shown instead.
            if (requestedAppointmentGetterSetterArrayList.get(position).getDoctorImage() != null && !requestedAppointmentGetterSetterArrayList.get(position).getDoctorImage().equalsIgnoreCase("")) {
                Glide.with(context).load(requestedAppointmentGetterSetterArrayList.get(position).getDoctorImage()).apply(RequestOptions.circleCropTransform()).into(entry.doctor_img);
                entry.doctor_img.setVisibility(View.VISIBLE);
                entry.doctor_name_text_img.setVisibility(View.GONE);
            } else {
                entry.doctor_img.setVisibility(View.GONE);
                entry.doctor_name_text_img.setVisibility(View.VISIBLE);
                // With a space in the trimmed name, the initials are the upper-cased first letters
                // of the first two whitespace-separated words, so "ab cd ef" gives "AC". A single
                // word gives only its first character in its original case, so "ab" gives "a".
                if (requestedAppointmentGetterSetterArrayList.get(position).getDoctorName().trim().contains(" ")) {
                    final String name[] = requestedAppointmentGetterSetterArrayList.get(position).getDoctorName().trim().split("\\s+");
                    entry.doctor_name_text_img.setText(String.valueOf((name[0]).toUpperCase().charAt(0)) +
                            String.valueOf((name[1]).toUpperCase().charAt(0)));
                } else {
                    entry.doctor_name_text_img.setText(String.valueOf((requestedAppointmentGetterSetterArrayList.get(position).getDoctorName()).charAt(0)));
                }
            }

            // The patient avatar follows the same image-or-initials rules as the doctor's.
            if (requestedAppointmentGetterSetterArrayList.get(position).getPatientImage() != null && !requestedAppointmentGetterSetterArrayList.get(position).getPatientImage().equalsIgnoreCase("")) {
                Glide.with(context).load(requestedAppointmentGetterSetterArrayList.get(position).getPatientImage()).apply(RequestOptions.circleCropTransform()).into(entry.patient_img);
                entry.patient_img.setVisibility(View.VISIBLE);
                entry.patient_name_text_img.setVisibility(View.GONE);
            } else {
                entry.patient_img.setVisibility(View.GONE);
                entry.patient_name_text_img.setVisibility(View.VISIBLE);
                if (requestedAppointmentGetterSetterArrayList.get(position).getPatientName().trim().contains(" ")) {
                    final String name[] = requestedAppointmentGetterSetterArrayList.get(position).getPatientName().trim().split("\\s+");
                    entry.patient_name_text_img.setText(String.valueOf((name[0]).toUpperCase().charAt(0)) +
                            String.valueOf((name[1]).toUpperCase().charAt(0)));
                } else {
                    entry.patient_name_text_img.setText(String.valueOf((requestedAppointmentGetterSetterArrayList.get(position).getPatientName()).charAt(0)));
                }
            }

            // Gender is matched case-insensitively as a code or a word: "1" or "Male", "2" or
            // "Female", "3" or "Transgender". Any other value leaves gender_img unchanged.
            if (requestedAppointmentGetterSetterArrayList.get(position).getPatientGender().equalsIgnoreCase("1") || requestedAppointmentGetterSetterArrayList.get(position).getPatientGender().equalsIgnoreCase("Male")) {
                entry.gender_img.setImageResource(R.drawable.male);
            } else if (requestedAppointmentGetterSetterArrayList.get(position).getPatientGender().equalsIgnoreCase("2") || requestedAppointmentGetterSetterArrayList.get(position).getPatientGender().equalsIgnoreCase("Female")) {
                entry.gender_img.setImageResource(R.drawable.female);
            } else if (requestedAppointmentGetterSetterArrayList.get(position).getPatientGender().equalsIgnoreCase("3") || requestedAppointmentGetterSetterArrayList.get(position).getPatientGender().equalsIgnoreCase("Transgender")) {
                entry.gender_img.setImageResource(R.drawable.transgender);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return requestedAppointmentGetterSetterArrayList.size();
    }

    /**
     * Holds one row's views, looked up once when the holder is created so each bind only sets
     * values.
     */
    private static class EdgeViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout reject_layout, approve_layout;
        ImageView doctor_img, patient_img, gender_img, edit_img;
        TextView doctor_name_text_img, patient_name_text_img, doctor_name_txt, qualification_Txt, appointment_time, appointment_date, patient_name_txt, age_txt, mobile_number_txt, patient_id_txt, description_txt;
        LinearLayout doctor_layout;

        public EdgeViewHolder(View itemView) {
            super(itemView);
            gender_img = itemView.findViewById(R.id.gender_img);
            doctor_name_text_img = itemView.findViewById(R.id.doctor_name_text_img);
            patient_name_text_img = itemView.findViewById(R.id.patient_name_text_img);
            doctor_img = itemView.findViewById(R.id.doctor_img);
            patient_img = itemView.findViewById(R.id.patient_img);
            doctor_name_txt = itemView.findViewById(R.id.doctor_name_txt);
            approve_layout = itemView.findViewById(R.id.approve_layout);
            reject_layout = itemView.findViewById(R.id.reject_layout);
            doctor_name_txt = itemView.findViewById(R.id.doctor_name_txt);
            qualification_Txt = itemView.findViewById(R.id.qualification_Txt);
            appointment_time = itemView.findViewById(R.id.appointment_time);
            appointment_date = itemView.findViewById(R.id.appointment_date);
            patient_name_txt = itemView.findViewById(R.id.patient_name_txt);
            age_txt = itemView.findViewById(R.id.age_txt);
            mobile_number_txt = itemView.findViewById(R.id.mobile_number_txt);
            patient_id_txt = itemView.findViewById(R.id.patient_id_txt);
            description_txt = itemView.findViewById(R.id.description_txt);
            edit_img = itemView.findViewById(R.id.edit_img);
            doctor_layout = itemView.findViewById(R.id.doctor_layout);
        }
    }
}
