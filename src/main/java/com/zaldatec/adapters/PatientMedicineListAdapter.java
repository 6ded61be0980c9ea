/*
 * Binds medicine records to RecyclerView rows showing a count, date and doctor name, beside either
 * the doctor's circle-cropped photo or text initials. The adapter reads the caller's list by
 * reference, both when binding and again when a row is tapped. A tap recovers the row's index from
 * the tag set during binding and opens a web view screen, passing that record's medicine URL under
 * the "blogURL" key.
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
import com.zaldatec.gettersetter.MedicineListGetterSetter;
import com.zaldatec.views.MedicineDetailsWebViewActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class PatientMedicineListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mLayoutInflater;
    RequestOptions options = new RequestOptions();
    Context ctx;
    /**
     * The caller's list, held without copying; its current size and entries drive every bind,
     * click and item count.
     */
    ArrayList<MedicineListGetterSetter> medicineListGetterSetterArrayList;

    public PatientMedicineListAdapter(Context ctx, ArrayList<MedicineListGetterSetter> medicineListGetterSetterArrayList) {
        this.ctx = ctx;
        this.medicineListGetterSetterArrayList = medicineListGetterSetterArrayList;
        mLayoutInflater = LayoutInflater.from(ctx);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same row layout, left unattached for RecyclerView to add.
        final View view = this.mLayoutInflater.inflate(R.layout.patient_medicine_list_item_layout, parent, false);
        return new EdgeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        try {
            final EdgeViewHolder edgeViewHolder = (EdgeViewHolder)holder;
            // The position is stored as an Integer tag, overwritten on each bind, so the click
            // handler reads the index of the latest bind.
            edgeViewHolder.medicine_list_item_layout.setTag(position);
            edgeViewHolder.medicine_list_item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    try {
                        // The tag is parsed through its string form; a bad value or an
                        // out-of-range index throws and is only logged, so nothing opens.
                        final int currentpos = Integer.parseInt(v.getTag().toString());

                        Intent intent = new Intent(ctx, MedicineDetailsWebViewActivity.class);
                        intent.putExtra("blogURL", medicineListGetterSetterArrayList.get(currentpos).getMedicineURL());
                        ctx.startActivity(intent);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            edgeViewHolder.medicine_count_txt.setText(medicineListGetterSetterArrayList.get(position).getMedicineCount());
            edgeViewHolder.date_txt.setText(medicineListGetterSetterArrayList.get(position).getDate());
            edgeViewHolder.doctor_name_txt.setText(medicineListGetterSetterArrayList.get(position).getDoctorName());

            // A photo is used only for a non-null, non-empty image URL. The photo and initials
            // views always swap visibility so exactly one shows, even when a holder is bound
            // again.
            if(medicineListGetterSetterArrayList.get(position).getDoctorImage()!= null && !medicineListGetterSetterArrayList.get(position).getDoctorImage().equalsIgnoreCase("")){
                Glide.with(ctx)
                        .load(medicineListGetterSetterArrayList.get(position).getDoctorImage())
                        .apply(RequestOptions.circleCropTransform())
                        .into(edgeViewHolder.doctor_img);

                edgeViewHolder.doctor_img.setVisibility(View.VISIBLE);
                edgeViewHolder.doctor_name_text_img.setVisibility(View.GONE);
            }
            else{
                edgeViewHolder.doctor_img.setVisibility(View.GONE);
                edgeViewHolder.doctor_name_text_img.setVisibility(View.VISIBLE);

                // A name with inner whitespace gives uppercased initials of its first two words: "
                // ab cd ef " gives "AC".
                if(medicineListGetterSetterArrayList.get(position).getDoctorName().trim().contains(" ")) {
                    String[] name = medicineListGetterSetterArrayList.get(position).getDoctorName().trim().split("\\s+");
                    edgeViewHolder.doctor_name_text_img.setText(String.valueOf(name[0].toUpperCase().charAt(0)) + String.valueOf(name[1].toUpperCase().charAt(0)));
                }
                else{
                    // A one-word name shows its first character unchanged; an empty name throws in
                    // charAt, and the outer catch only logs it.
                    edgeViewHolder.doctor_name_text_img.setText(String.valueOf(medicineListGetterSetterArrayList.get(position).getDoctorName().charAt(0)));
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return medicineListGetterSetterArrayList.size();
    }
    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so recycled holders only return
        // to the same position.
        return position;
    }

    /**
     * Finds the row's child views once per holder, so binds reuse them.
     */
    private static class EdgeViewHolder extends RecyclerView.ViewHolder{
        LinearLayout medicine_list_item_layout;
        TextView doctor_name_text_img,medicine_count_txt,date_txt,doctor_name_txt;
        ImageView doctor_img;

        public EdgeViewHolder(final View itemView) {
            super(itemView);
            this.medicine_list_item_layout = (LinearLayout) itemView.findViewById(R.id.medicine_list_item_layout);
            this.doctor_name_text_img = (TextView) itemView.findViewById(R.id.doctor_name_text_img);
            this.medicine_count_txt = (TextView) itemView.findViewById(R.id.medicine_count_txt);
            this.date_txt = (TextView) itemView.findViewById(R.id.date_txt);
            this.doctor_name_txt = (TextView) itemView.findViewById(R.id.doctor_name_txt);
            this.doctor_img = (ImageView) itemView.findViewById(R.id.doctor_img);

        }
    }
}
