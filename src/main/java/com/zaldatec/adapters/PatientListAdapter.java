/*
 * Binds a list of patient records to RecyclerView rows. Each row shows the name, last visit time
 * and number, plus either a circle-cropped photo or text initials. The adapter keeps the caller's
 * list by reference and reads it both when binding and when a row is clicked, so the tapped index
 * must still point at the same entry. A tap turns the tag stored during binding back into an index
 * and starts the patient details screen with that record's fields as intent extras.
 */
package com.zaldatec.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldatec.R;
import com.zaldatec.gettersetter.PatientGetterSetter;
import com.zaldatec.views.PatientMenuDetailsActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class PatientListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mLayoutInflater;
    RequestOptions options = new RequestOptions();
    Context ctx;
    /**
     * This is the caller's own list, not a copy, so getItemCount and every bind or click see its
     * current size and entries.
     */
    ArrayList<PatientGetterSetter> patientGetterSetterArrayList;

    public PatientListAdapter(Context ctx,ArrayList<PatientGetterSetter> patientGetterSetterArrayList) {
        this.ctx = ctx;
        this.patientGetterSetterArrayList = patientGetterSetterArrayList;
        mLayoutInflater = LayoutInflater.from(ctx);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = this.mLayoutInflater.inflate(R.layout.patient_list_item_layout, parent, false);
        return new EdgeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        try {
            final EdgeViewHolder edgeViewHolder = (EdgeViewHolder)holder;
            // The bind-time position is stored as an Integer tag so the click handler can recover
            // it; a later bind of this holder overwrites it.
            edgeViewHolder.patient_list_item_layout.setTag(position);
            edgeViewHolder.patient_list_item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    try {
                        // The Integer tag is parsed back through its string form, so tag 3 reads
                        // entry 3 of the list; any failure here or in get is caught and logged,
                        // and no screen starts.
                        final int currentpos = Integer.parseInt(v.getTag().toString());

                        Intent intent = new Intent(ctx, PatientMenuDetailsActivity.class);
                        intent.putExtra("patientName", patientGetterSetterArrayList.get(currentpos).getPatientName());
                        intent.putExtra("patientID", patientGetterSetterArrayList.get(currentpos).getPatientID());
                        intent.putExtra("patientImage", patientGetterSetterArrayList.get(currentpos).getImage());
                        intent.putExtra("pID", patientGetterSetterArrayList.get(currentpos).getPid());
                        intent.putExtra("mobileNumber", patientGetterSetterArrayList.get(currentpos).getNumber());
                        // The details screen always receives both appointment keys; from this list
                        // they are empty strings.
                        intent.putExtra("appointmentID", "");
                        intent.putExtra("getAppointmentDate", "");
                        intent.putExtra("age", patientGetterSetterArrayList.get(currentpos).getAge());
                        intent.putExtra("gender", patientGetterSetterArrayList.get(currentpos).getGender());
                        ctx.startActivity(intent);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            edgeViewHolder.patient_name_txt.setText(patientGetterSetterArrayList.get(position).getPatientName());
            edgeViewHolder.last_active_time_txt.setText(patientGetterSetterArrayList.get(position).getLastVisitTime());
            edgeViewHolder.patient_number_txt.setText(patientGetterSetterArrayList.get(position).getNumber());

            // A photo is used only when the image URL is non-null and non-empty. The two views
            // always swap visibility so exactly one shows, because a rebound holder otherwise
            // keeps the visibility from its last bind.
            if(patientGetterSetterArrayList.get(position).getImage()!= null && !patientGetterSetterArrayList.get(position).getImage().equalsIgnoreCase("")){
                Glide.with(ctx)
                        .load(patientGetterSetterArrayList.get(position).getImage())
                        .apply(RequestOptions.circleCropTransform())
                        .into(edgeViewHolder.patient_img);

                edgeViewHolder.patient_img.setVisibility(View.VISIBLE);
                edgeViewHolder.patient_name_text_img.setVisibility(View.GONE);
            }
            else{
                edgeViewHolder.patient_img.setVisibility(View.GONE);
                edgeViewHolder.patient_name_text_img.setVisibility(View.VISIBLE);

                // A name with inner whitespace gives two uppercased initials from its first two
                // words: " ab  cd ef " trims and splits to [ab, cd, ef] and shows "AC". A one-word
                // name shows its first character as stored, with no uppercasing. An empty name
                // throws in charAt, and the outer catch only logs it.
                if(patientGetterSetterArrayList.get(position).getPatientName().trim().contains(" ")) {
                    String[] name = patientGetterSetterArrayList.get(position).getPatientName().trim().split("\\s+");
                    edgeViewHolder.patient_name_text_img.setText(String.valueOf(name[0].toUpperCase().charAt(0)) + String.valueOf(name[1].toUpperCase().charAt(0)));
                }
                else{
                    edgeViewHolder.patient_name_text_img.setText(String.valueOf(patientGetterSetterArrayList.get(position).getPatientName().charAt(0)));
                }
            }


        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return patientGetterSetterArrayList.size();
    }
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Looks up the row's child views once per holder, so binds don't repeat findViewById.
     */
    private static class EdgeViewHolder extends RecyclerView.ViewHolder{
        LinearLayout patient_list_item_layout;
        TextView patient_name_text_img,patient_number_txt,last_active_time_txt,patient_name_txt;
        ImageView patient_img;

        public EdgeViewHolder(final View itemView) {
            super(itemView);
            this.patient_list_item_layout = (LinearLayout) itemView.findViewById(R.id.patient_list_item_layout);
            this.patient_name_text_img = (TextView) itemView.findViewById(R.id.patient_name_text_img);
            this.patient_number_txt = (TextView) itemView.findViewById(R.id.patient_number_txt);
            this.last_active_time_txt = (TextView) itemView.findViewById(R.id.last_active_time_txt);
            this.patient_name_txt = (TextView) itemView.findViewById(R.id.patient_name_txt);
            this.patient_img = (ImageView) itemView.findViewById(R.id.patient_img);

        }
    }
}
