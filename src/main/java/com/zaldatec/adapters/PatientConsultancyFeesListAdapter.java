/*
 * Binds a patient's consultancy fee records to RecyclerView rows showing the doctor, visit date,
 * fee, discount, paid, due, waive-off and remark, all set as the strings received. The remark view
 * is hidden when the remark is empty. A hint bar is tinted by parsing the fee and its parts and
 * comparing them.
 */
package com.zaldatec.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldatec.R;
import com.zaldatec.gettersetter.ConsultancyFeesListGetterSetter;

import java.util.ArrayList;

public class PatientConsultancyFeesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context ctx;
    /**
     * Held by reference and indexed on every bind, so its size must match what the RecyclerView
     * was last told.
     */
    ArrayList<ConsultancyFeesListGetterSetter> consultancyFeesListGetterSetterArrayList;
    private LayoutInflater mLayoutInflater;

    public PatientConsultancyFeesListAdapter(Context context, ArrayList<ConsultancyFeesListGetterSetter> consultancyFeesListGetterSetterArrayList) {
        this.ctx = context;
        this.consultancyFeesListGetterSetterArrayList = consultancyFeesListGetterSetterArrayList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = mLayoutInflater.inflate(R.layout.patient_consultancy_list_item_layout, viewGroup, false);
        return new EdgeViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            final EdgeViewHolder mholder = (EdgeViewHolder) holder;

            // All text is set before the numeric check below, so these fields are filled even when
            // parsing fails.
            mholder.disc_txt.setText(consultancyFeesListGetterSetterArrayList.get(position).getDisc());
            mholder.paid_txt.setText(consultancyFeesListGetterSetterArrayList.get(position).getPaid());
            mholder.due_txt.setText(consultancyFeesListGetterSetterArrayList.get(position).getDue());
            mholder.doctor_name_txt.setText(consultancyFeesListGetterSetterArrayList.get(position).getDoctorName());
            mholder.wave_off_txt.setText(consultancyFeesListGetterSetterArrayList.get(position).getWaveOff());
            mholder.remark_txt.setText(consultancyFeesListGetterSetterArrayList.get(position).getRemark());
            mholder.consultancy_fees_txt.setText(consultancyFeesListGetterSetterArrayList.get(position).getConsultancyFee());
            mholder.visit_date_txt.setText(consultancyFeesListGetterSetterArrayList.get(position).getVisitDate());

            // Only an exactly empty remark hides the view. The else branch is needed because a
            // holder rebound to a different item may have been hidden before.
            if (consultancyFeesListGetterSetterArrayList.get(position).getRemark().equalsIgnoreCase("")) {
                mholder.remark_txt.setVisibility(View.GONE);
            } else {
                mholder.remark_txt.setVisibility(View.VISIBLE);
            }

            // The tint is green only when the fee equals waive-off + paid + discount to within half
            // a paisa, e.g. 500 = 0 + 400 + 100. Otherwise it is red. The due value plays no part.
            // A blank or non-numeric amount throws NumberFormatException, which is caught below,
            // and the tint is left unchanged.
            if (Math.abs(Double.parseDouble(consultancyFeesListGetterSetterArrayList.get(position).getConsultancyFee()) - (Double.parseDouble(consultancyFeesListGetterSetterArrayList.get(position).getWaveOff()) + Double.parseDouble(consultancyFeesListGetterSetterArrayList.get(position).getPaid()) + Double.parseDouble(consultancyFeesListGetterSetterArrayList.get(position).getDisc()))) < 0.005) {
                ViewCompat.setBackgroundTintList(mholder.appointment_hint_layout, ColorStateList.valueOf(Color.parseColor("#90ee90")));
            } else {
                ViewCompat.setBackgroundTintList(mholder.appointment_hint_layout, ColorStateList.valueOf(Color.parseColor("#FF0000")));
            }
        } catch (Exception e) {
            // Exceptions are only printed, and the row keeps whatever was set before the failure.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return consultancyFeesListGetterSetterArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position reports its own view type, so holders are reused only for that position,
        // and onCreateViewHolder ignores the type.
        return position;
    }

    /**
     * Caches the row's child views once per created row so binding avoids repeated lookups.
     */
    private static class EdgeViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout appointment_hint_layout;
        LinearLayout test_list_item_layout;
        TextView doctor_name_txt;
        TextView remark_txt;
        TextView consultancy_fees_txt;
        TextView wave_off_txt;
        TextView visit_date_txt;
        TextView disc_txt;
        TextView paid_txt;
        TextView due_txt;

        public EdgeViewHolder(View itemView) {
            super(itemView);

            appointment_hint_layout = (RelativeLayout) itemView.findViewById(R.id.appointment_hint_layout);
            test_list_item_layout = (LinearLayout) itemView.findViewById(R.id.test_list_item_layout);
            doctor_name_txt = (TextView) itemView.findViewById(R.id.doctor_name_txt);
            remark_txt = (TextView) itemView.findViewById(R.id.remark_txt);
            consultancy_fees_txt = (TextView) itemView.findViewById(R.id.consultancy_fees_txt);
            wave_off_txt = (TextView) itemView.findViewById(R.id.wave_off_txt);
            visit_date_txt = (TextView) itemView.findViewById(R.id.visit_date_txt);
            disc_txt = (TextView) itemView.findViewById(R.id.disc_txt);
            paid_txt = (TextView) itemView.findViewById(R.id.paid_txt);
            due_txt = (TextView) itemView.findViewById(R.id.due_txt);
        }
    }

}
