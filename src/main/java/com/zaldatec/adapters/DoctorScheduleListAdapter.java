/*
 * Shows one row per scheduled date in a RecyclerView, using three parallel string lists that share
 * indexes: booked counts, dates in dd-MM-yyyy form and on/off statuses. onCreateViewHolder
 * inflates doctor_schedule_list_item_layout. onBindViewHolder fills the day, month and year views
 * and the count, tints a hint layout by whether the count is "0", and attaches a click that opens
 * DoctorScheduleDetailsActivity with that index's three values. The constructor keeps the caller's
 * list references rather than copies, so later changes to them appear once the adapter is
 * notified.
 */
package com.zaldatec.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldatec.R;
import com.zaldatec.commons.CommonUtilities;
import com.zaldatec.views.DoctorScheduleDetailsActivity;

import java.util.ArrayList;

public class DoctorScheduleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    Context ctx;
    /**
     * These three lists are parallel and indexed by adapter position. getItemCount reads only
     * bookedDateArrayList, so the other two must be at least as long, or binding and clicks throw
     * IndexOutOfBoundsException and the catch blocks swallow it.
     */
    ArrayList<String> bookedAppointmentsArrayList;
    ArrayList<String> bookedDateArrayList;
    ArrayList<String>  onOffStatusArrayList;
    private LayoutInflater mLayoutInflater;
    public DoctorScheduleListAdapter(Context context, ArrayList<String> bookedAppointmentsArrayList, ArrayList<String> bookedDateArrayList, ArrayList<String>  onOffStatusArrayList) {
        this.ctx = context;
        this.bookedAppointmentsArrayList = bookedAppointmentsArrayList;
        this.bookedDateArrayList = bookedDateArrayList;
        this.onOffStatusArrayList = onOffStatusArrayList;
        this.mLayoutInflater = LayoutInflater.from(context);

    }

    /**
     * Holds the row's views, looked up once when the holder is created, so that binding only sets
     * text, tints and listeners.
     */
    private static class DoctorScheduleViewHolder extends RecyclerView.ViewHolder
    {
        RelativeLayout appointment_hint_layout;
        RelativeLayout list_item_layout;
        TextView appointment_no_txt, appointment_date_month_txt, appointment_year_txt;


        public DoctorScheduleViewHolder(View itemView)
        {
            super(itemView);

            appointment_hint_layout = (RelativeLayout) itemView.findViewById(R.id.appointment_hint_layout);

            list_item_layout = (RelativeLayout) itemView.findViewById(R.id.list_item_layout);

            appointment_no_txt = (TextView) itemView.findViewById(R.id.appointment_no_txt);

            appointment_date_month_txt= (TextView) itemView.findViewById(R.id.appointment_date_month_txt);

            appointment_year_txt = (TextView) itemView.findViewById(R.id.appointment_year_txt);

        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        try
        {
            DoctorScheduleViewHolder doctorScheduleViewHolder = (DoctorScheduleViewHolder) holder;

            // The position is stored on the clickable layout as an Integer tag, and the listener
            // reads it back with toString and parseInt. A click therefore uses the index from the
            // latest bind of this holder.
            doctorScheduleViewHolder.list_item_layout.setTag(position);

            doctorScheduleViewHolder.list_item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try
                    {
                        int dataposition = Integer.parseInt(v.getTag().toString());

                        // A count equal to "H", compared ignoring case, makes the row do nothing
                        // on tap. Any other value, "0" included, opens the details screen.
                        if (!bookedAppointmentsArrayList.get(dataposition).equalsIgnoreCase("H"))
                        {
                            Intent intent = new Intent(ctx, DoctorScheduleDetailsActivity.class);

                            // The extras "date", "status" and "appointments" carry the three list
                            // values at the tapped index.
                            intent.putExtra("date", bookedDateArrayList.get(dataposition));

                            intent.putExtra("status", onOffStatusArrayList.get(dataposition));

                            intent.putExtra("appointments", bookedAppointmentsArrayList.get(dataposition));

                            ctx.startActivity(intent);
                        }
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            // The same stored date is handed to CommonUtilities.formateDateFromstring twice with
            // input pattern "dd-MM-yyyy": once with "dd MMM" for the day-and-month view, and once
            // with "yyyy" for the year view.
            doctorScheduleViewHolder.appointment_date_month_txt.setText(CommonUtilities.formateDateFromstring("dd-MM-yyyy", "dd MMM", bookedDateArrayList.get(position)));

            doctorScheduleViewHolder.appointment_year_txt.setText(CommonUtilities.formateDateFromstring("dd-MM-yyyy", "yyyy", bookedDateArrayList.get(position)));

            doctorScheduleViewHolder.appointment_no_txt.setText(bookedAppointmentsArrayList.get(position));

            // Only the text "0", case ignored, gets the #FF0000 tint, and every other count, "H"
            // included, gets #90ee90. Both branches set a tint because a reused holder would
            // otherwise keep its last one.
            if (bookedAppointmentsArrayList.get(position).equalsIgnoreCase("0"))
            {
                ViewCompat.setBackgroundTintList(doctorScheduleViewHolder.appointment_hint_layout, ColorStateList.valueOf(Color.parseColor("#FF0000")));
            }
            else
            {
                ViewCompat.setBackgroundTintList(doctorScheduleViewHolder.appointment_hint_layout, ColorStateList.valueOf(Color.parseColor("#90ee90")));

            }
        }
        catch(Exception e)
        {
            // Any failure while binding, such as a list that is too short, is printed, and the row
            // keeps whatever it already showed.
            e.printStackTrace();

        }

    }

    @Override
    public int getItemCount() {
        // The row count follows the date list alone.
        return bookedDateArrayList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = this.mLayoutInflater.inflate(R.layout.doctor_schedule_list_item_layout, parent, false);
        DoctorScheduleViewHolder holder = new DoctorScheduleViewHolder(view);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type. RecyclerView then hands a
        // recycled holder back only to the same position and creates a new holder for each new
        // position.
        return position;
    }
}
