/*
 * Binds requested-appointment records into cards that show doctor, patient, date, time and contact
 * details, each with edit, approve and reject actions. Edit opens DoctorListActivity with the
 * appointment id. Approve passes the id to ToApproveAppointmentFragment's time-picker popup.
 * Reject first asks for confirmation in a dialog and then calls the fragment's static controller.
 * Each click handler finds its record by parsing the row index stored as a string tag on the
 * tapped view. Missing photos are replaced by text initials taken from the name, and the gender
 * icon is picked from either a numeric code or a word.
 */
package com.zaldatec.adapters;

import android.annotation.SuppressLint;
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
import com.zaldatec.views.ToApproveAppointmentFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class RequestedAppointmentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mLayoutInflater;

    Context context;
    /**
     * Backing list from the caller; the row count and every index lookup in binding and in the
     * click handlers read from it.
     */
    ArrayList<RequestedAppointmentGetterSetter> requestedAppointmentGetterSetterArrayList;
    RequestOptions options =new RequestOptions();

    public RequestedAppointmentListAdapter(Context applicationContext, ArrayList<RequestedAppointmentGetterSetter> requestedAppointmentGetterSetterArrayList) {
        context = applicationContext;
        this.requestedAppointmentGetterSetterArrayList = requestedAppointmentGetterSetterArrayList;
        mLayoutInflater = LayoutInflater.from(applicationContext);

    }

    private static class EdgeViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout approve_layout,reject_layout;
        TextView doctor_name_txt,qualification_Txt,appointment_time,appointment_date,patient_name_txt,age_txt,mobile_number_txt,patient_id_txt,description_txt;
        ImageView edit_img,doctor_img,patient_img,gender_img;
        LinearLayout doctor_layout;
        TextView doctor_name_text_img,patient_name_text_img;


        public EdgeViewHolder(View v) {
            super(v);
            gender_img = (ImageView) v.findViewById(R.id.gender_img);
            doctor_name_text_img=(TextView)v.findViewById(R.id.doctor_name_text_img);
            patient_name_text_img=(TextView)v.findViewById(R.id.patient_name_text_img);
            doctor_img = (ImageView) v.findViewById(R.id.doctor_img);
            patient_img = (ImageView) v.findViewById(R.id.patient_img);

            doctor_name_txt=(TextView)v.findViewById(R.id.doctor_name_txt);
            approve_layout=(RelativeLayout) v.findViewById(R.id.approve_layout);
            reject_layout=(RelativeLayout) v.findViewById(R.id.reject_layout);

            doctor_name_txt=(TextView)v.findViewById(R.id.doctor_name_txt);
            qualification_Txt=(TextView)v.findViewById(R.id.qualification_Txt);
            appointment_time=(TextView)v.findViewById(R.id.appointment_time);
            appointment_date=(TextView)v.findViewById(R.id.appointment_date);

            patient_name_txt=(TextView)v.findViewById(R.id.patient_name_txt);
            age_txt=(TextView)v.findViewById(R.id.age_txt);

            mobile_number_txt=(TextView)v.findViewById(R.id.mobile_number_txt);
            patient_id_txt=(TextView)v.findViewById(R.id.patient_id_txt);
            description_txt=(TextView)v.findViewById(R.id.description_txt);

            edit_img = (ImageView) v.findViewById(R.id.edit_img);
            doctor_layout = (LinearLayout) v.findViewById(R.id.doctor_layout);
        }


    }


    @Override
    public int getItemCount() {
        // One card per record in the backing list.
        return requestedAppointmentGetterSetterArrayList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.requested_appointment_list_item_layout, parent, false);
        return new EdgeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder m_holder, final int i) {
        try {
            EdgeViewHolder holder = (EdgeViewHolder) m_holder;
            // Most of the fields below are read from this record; the photo, name-initial and
            // gender checks further down fetch the same record again by index.
            RequestedAppointmentGetterSetter getterSetter = requestedAppointmentGetterSetterArrayList.get(i);

            holder.doctor_name_txt.setText(getterSetter.getDoctorName());
            holder.patient_name_txt.setText(getterSetter.getPatientName());
            // The patient number is shown only when the id is neither empty nor "0". For example,
            // an id of "0" displays "Patient No --".
            if (!getterSetter.getPatientID().equalsIgnoreCase("") && !getterSetter.getPatientID().equalsIgnoreCase("0")) {
                holder.patient_id_txt.setText("Patient No " + getterSetter.getPatientID());
            } else {
                holder.patient_id_txt.setText("Patient No " + "--");
            }
            holder.qualification_Txt.setText(getterSetter.getDoctorQualification());
            holder.appointment_time.setText(getterSetter.getAppointmentTime());
            // The stored date is in year-month-day form and CommonUtilities reformats it to day,
            // short month name and year before display.
            holder.appointment_date.setText(CommonUtilities.formateDateFromstring("yyyy-MM-dd", "dd MMM yyyy", getterSetter.getAppointmentDate()));
            // Age is only written when non-empty, so an empty value leaves the view's existing
            // text unchanged.
            if (!getterSetter.getPatientAge().equalsIgnoreCase("")) {
                holder.age_txt.setText(getterSetter.getPatientAge());
            }
            holder.mobile_number_txt.setText(getterSetter.getPatientMobileNumber());

            // The description follows the same rule as age: an empty value is not written.
            if (!getterSetter.getDescription().equalsIgnoreCase("")) {
                holder.description_txt.setText(getterSetter.getDescription());
            }
            // The row index is saved as a tag on each action view, and each listener parses it
            // back to reach the record.
            holder.edit_img.setTag(String.valueOf(i));
            holder.edit_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int position = Integer.parseInt(v.getTag().toString());
                        Intent intent = new Intent(context, DoctorListActivity.class);
                        // The appointment id is passed under the key "appointmentID" for
                        // DoctorListActivity to read.
                        intent.putExtra("appointmentID", requestedAppointmentGetterSetterArrayList.get(position).getAppointmentID());
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.approve_layout.setTag(String.valueOf(i));
            holder.approve_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int position = Integer.parseInt(v.getTag().toString());
                        String appointmentID = requestedAppointmentGetterSetterArrayList.get(position).getAppointmentID();
                        // Approval is delegated to the fragment's static time-picker popup with
                        // this context and the appointment id; nothing in this adapter's list
                        // changes here.
                        ToApproveAppointmentFragment.showTimePickerPopup(context, appointmentID);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            holder.reject_layout.setTag(String.valueOf(i));
            holder.reject_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Declared final so the confirm button's listener inside the dialog can
                        // read the row index.
                        final int pos = Integer.parseInt(v.getTag().toString());

                        LayoutInflater layoutinflater =
                                LayoutInflater.from(context);
                        // Inflated with no parent because the dialog supplies its own window; the
                        // annotation silences the lint warning for the null root.
                        @SuppressLint("InflateParams") View promptUserView = layoutinflater.inflate(R.layout.delete_alert_popup_layout, null);
                        final TextView delete_txt = promptUserView.findViewById(R.id.delete_txt);
                        final TextView delete_con_txt = promptUserView.findViewById(R.id.delete_con_txt);
                        ImageView deleteImg = promptUserView.findViewById(R.id.delete_gif);
                        ImageView cross_img = promptUserView.findViewById(R.id.cross_img);
                        // The shared delete-confirmation layout is reused, with its message text
                        // replaced for rejection.
                        delete_con_txt.setText("Are you sure, you want to reject it?");

                        final AlertDialog alertbox = new AlertDialog.Builder(context).create();
                        alertbox.setView(promptUserView);
                        alertbox.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // Back-press cancelling is turned off. Touch-outside is turned off before
                        // showing and turned on again just after show, so the final state is that
                        // tapping outside the shown dialog closes it.
                        alertbox.setCancelable(false);
                        alertbox.setCanceledOnTouchOutside(false);
                        // A transparent window background makes only the inflated layout's own
                        // shape visible.
                        alertbox.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        alertbox.show();
                        alertbox.setCanceledOnTouchOutside(true);
                        delete_txt.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                try {
                                    // The fragment's progress bar is shown before
                                    // rejectAppointment is called with this record's appointment
                                    // id. Dismissal sits in a separate try, so the dialog still
                                    // closes if the rejection call throws.
                                    ToApproveAppointmentFragment.showProgressBar();
                                    ToApproveAppointmentFragment.requestedAppointmentController.rejectAppointment(requestedAppointmentGetterSetterArrayList.get(pos).getAppointmentID());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    alertbox.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        // The cross icon only closes the dialog and does not reject anything.
                        cross_img.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                try {
                                    alertbox.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // Glide loads the confirmation drawable into the dialog's image after the
                        // dialog is already shown.
                        Glide.with(context).load(R.drawable.delete_confirmation).into(deleteImg);

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }


                }
            });


            // A non-null, non-empty doctor image URL is loaded circle-cropped and the initials
            // view is hidden; otherwise the photo view is hidden and the initials view is shown.
            if(requestedAppointmentGetterSetterArrayList.get(i).getDoctorImage()!=null && !requestedAppointmentGetterSetterArrayList.get(i).getDoctorImage().equalsIgnoreCase("")){
                Glide.with(context)
                        .load(requestedAppointmentGetterSetterArrayList.get(i).getDoctorImage())
                        .apply(RequestOptions.circleCropTransform())

                        .into(holder.doctor_img);
                holder.doctor_img.setVisibility(View.VISIBLE);
                holder.doctor_name_text_img.setVisibility(View.GONE);
            }else{
                holder.doctor_img.setVisibility(View.GONE);
                holder.doctor_name_text_img.setVisibility(View.VISIBLE);

                // A name that contains a space after trimming is split on runs of whitespace, and
                // the uppercased first letters of the first two words are used. For example, "ab
                // cd" becomes "AC". A single-word name shows its first character as stored,
                // without uppercasing.
                if(requestedAppointmentGetterSetterArrayList.get(i).getDoctorName().trim().contains(" ")){
                    String nameArr[] = requestedAppointmentGetterSetterArrayList.get(i).getDoctorName().trim().split("\\s+");
                    holder.doctor_name_text_img.setText(String.valueOf(nameArr[0].toUpperCase().charAt(0))+String.valueOf(nameArr[1].toUpperCase().charAt(0)));

                }else{
                    holder.doctor_name_text_img.setText(String.valueOf(requestedAppointmentGetterSetterArrayList.get(i).getDoctorName().charAt(0)));

                }

            }

            // The patient photo follows the same rule as the doctor photo: a URL shows the
            // circle-cropped image, and a missing URL shows initials.
            if(requestedAppointmentGetterSetterArrayList.get(i).getPatientImage()!=null && !requestedAppointmentGetterSetterArrayList.get(i).getPatientImage().equalsIgnoreCase("")){
                Glide.with(context)
                        .load(requestedAppointmentGetterSetterArrayList.get(i).getPatientImage())
                        .apply(RequestOptions.circleCropTransform())

                        .into(holder.patient_img);
                holder.patient_img.setVisibility(View.VISIBLE);
                holder.patient_name_text_img.setVisibility(View.GONE);
            }else{
                holder.patient_img.setVisibility(View.GONE);
                holder.patient_name_text_img.setVisibility(View.VISIBLE);
                // Patient initials use the same two-word rule as the doctor's, and a single-word
                // name shows its first character unchanged.
                if(requestedAppointmentGetterSetterArrayList.get(i).getPatientName().trim().contains(" ")){
                    String nameArr[] = requestedAppointmentGetterSetterArrayList.get(i).getPatientName().trim().split("\\s+");
                    holder.patient_name_text_img.setText(String.valueOf(nameArr[0].toUpperCase().charAt(0))+String.valueOf(nameArr[1].toUpperCase().charAt(0)));

                }else{
                    holder.patient_name_text_img.setText(String.valueOf(requestedAppointmentGetterSetterArrayList.get(i).getPatientName().charAt(0)));

                }

            }
            // Gender is matched ignoring case against either a code or a word: "1"/"Male",
            // "2"/"Female", "3"/"Transgender". Any other value leaves the icon as it was.
            if(requestedAppointmentGetterSetterArrayList.get(i).getPatientGender().equalsIgnoreCase("1") || requestedAppointmentGetterSetterArrayList.get(i).getPatientGender().equalsIgnoreCase("Male")){
                holder.gender_img.setImageResource(R.drawable.male);
            }else if(requestedAppointmentGetterSetterArrayList.get(i).getPatientGender().equalsIgnoreCase("2") || requestedAppointmentGetterSetterArrayList.get(i).getPatientGender().equalsIgnoreCase("Female")){
                holder.gender_img.setImageResource(R.drawable.female);
            }else if(requestedAppointmentGetterSetterArrayList.get(i).getPatientGender().equalsIgnoreCase("3") || requestedAppointmentGetterSetterArrayList.get(i).getPatientGender().equalsIgnoreCase("Transgender")){
                holder.gender_img.setImageResource(R.drawable.transgender);
            }
        } catch (Exception e) {
            // An exception anywhere in binding is printed, and the fields not yet set on this card
            // keep their previous contents.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
