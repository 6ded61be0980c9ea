/*
 * Fills a RecyclerView with one row per doctor from the list passed in, and opens
 * DoctorTimeSlotActivity for the tapped doctor. onCreateViewHolder inflates a row and
 * EdgeViewHolder caches its child views, then onBindViewHolder writes the doctor at that position
 * into those views. The adapter keeps the caller's list reference, so getItemCount, binding and
 * clicks all read whatever that list holds at the time. Each row shows either the doctor's photo,
 * loaded by Glide with a circular crop, or text initials when no image value is present.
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

import androidx.recyclerview.widget.RecyclerView;

import com.zaldatec.R;
import com.zaldatec.gettersetter.DoctorGetterSetter;
import com.zaldatec.views.DoctorListActivity;
import com.zaldatec.views.DoctorTimeSlotActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class DoctorListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mLayoutInflater;
    Context context;
    ArrayList<DoctorGetterSetter> doctorGetterSetterArrayList;
    RequestOptions options = new RequestOptions();

    /**
     * The inflater is built once from the given context and reused for every row, and the same
     * context starts the activity on click.
     */
    public DoctorListAdapter(Context context, ArrayList<DoctorGetterSetter> doctorGetterSetterArrayList) {
        this.context = context;
        this.doctorGetterSetterArrayList = doctorGetterSetterArrayList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Passing false for attachToRoot leaves adding the row to RecyclerView, while parent still
        // supplies the layout params.
        View mItemView = mLayoutInflater.inflate(R.layout.doctor_list_item_layout, parent, false);
        return new DoctorListAdapter.EdgeViewHolder(mItemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        try {
            // Only EdgeViewHolder instances come from onCreateViewHolder, so this cast holds. Any
            // failure while binding is caught at the end and only printed.
            final EdgeViewHolder edgeViewHolder = (EdgeViewHolder) holder;
            final DoctorGetterSetter doctorGetterSetter = doctorGetterSetterArrayList.get(position);
            edgeViewHolder.doctor_address.setText(doctorGetterSetter.getQualification());
            edgeViewHolder.doctor_name.setText(doctorGetterSetter.getDoctorName());
            // The position is stored as a string tag on every bind, so a recycled row always
            // carries the index of the doctor it now shows. The click handler parses it back into
            // an int.
            edgeViewHolder.doctor_list_item_layout.setTag(String.valueOf(position));
            edgeViewHolder.doctor_list_item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int pos = Integer.parseInt(v.getTag().toString());

                        // The appointment ID is read from DoctorListActivity's static field when
                        // the row is tapped, not when it is bound.
                        Intent intent = new Intent(context, DoctorTimeSlotActivity.class).putExtra("doctorID", doctorGetterSetterArrayList.get(pos).getDoctorID())
                                .putExtra("doctorName", doctorGetterSetterArrayList.get(pos).getDoctorName())
                                .putExtra("doctorImage", doctorGetterSetterArrayList.get(pos).getDoctorImage())
                                .putExtra("doctorQualification", doctorGetterSetterArrayList.get(pos).getQualification())
                                .putExtra("appointmentID", DoctorListActivity.appointmentID);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // A null or empty image value, compared ignoring case, falls through to the initials
            // branch.
            if (doctorGetterSetter.getDoctorImage() != null && !doctorGetterSetter.getDoctorImage().equalsIgnoreCase("")) {
                Glide.with(context).load(doctorGetterSetter.getDoctorImage()).apply(RequestOptions.circleCropTransform()).into(edgeViewHolder.doctor_img);
                // Visibility is set both ways in each branch because a recycled row may still be
                // in the other state.
                edgeViewHolder.doctor_img.setVisibility(View.VISIBLE);
                edgeViewHolder.name_text_img.setVisibility(View.GONE);
            } else {
                edgeViewHolder.doctor_img.setVisibility(View.GONE);
                edgeViewHolder.name_text_img.setVisibility(View.VISIBLE);
                // For two or more words the name is split on runs of whitespace and the uppercased
                // first letters of the first two words are used, so "  anna  maria lee " gives
                // "AM".
                if (doctorGetterSetter.getDoctorName().trim().contains(" ")) {
                    String[] name = doctorGetterSetter.getDoctorName().trim().split("\\s+");
                    edgeViewHolder.name_text_img.setText(String.valueOf(name[0].toUpperCase().charAt(0)) + String.valueOf(name[1].toUpperCase().charAt(0)));
                } else {
                    // A single word shows its first character as it is, not uppercased. An empty
                    // name throws here and is caught by the outer handler.
                    edgeViewHolder.name_text_img.setText(String.valueOf(doctorGetterSetter.getDoctorName().charAt(0)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The count comes straight from the shared list, so the caller must notify the adapter after
     * changing that list.
     */
    @Override
    public int getItemCount() {
        return doctorGetterSetterArrayList.size();
    }

    /**
     * Holds the row's views, looked up once, so that binding does not search the layout again.
     */
    private static class EdgeViewHolder extends RecyclerView.ViewHolder {
        ImageView doctor_img;
        TextView doctor_name, name_text_img;
        RelativeLayout doctor_list_item_layout;
        TextView doctor_address;

        public EdgeViewHolder(View itemView) {
            super(itemView);
            doctor_img = itemView.findViewById(R.id.doctor_img);
            doctor_name = itemView.findViewById(R.id.doctor_name);
            name_text_img = itemView.findViewById(R.id.name_text_img);
            doctor_list_item_layout = itemView.findViewById(R.id.doctor_list_item_layout);
            doctor_address = itemView.findViewById(R.id.doctor_address);
        }
    }

}
