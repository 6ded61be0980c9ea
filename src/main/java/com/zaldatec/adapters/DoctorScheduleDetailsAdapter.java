/*
 * Lists a doctor's time slots for the date held in DoctorScheduleDetailsActivity.date, each with
 * booked/total seats and an on/off switch. A slot status of "0" means on and shows as a checked
 * switch. When the user flips a switch and no seat is booked, the slot's status changes in the
 * list and is sent through ScheduleDetailsController.doctorScheduleSlotOnOff. When seats are
 * booked, the activity's alert is shown and the switch is set back. Tapping a row opens
 * DoctorScheduleSlotDetailsActivity for that slot and date, and switches are disabled for dates
 * before today.
 */
package com.zaldatec.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldatec.R;
import com.zaldatec.commons.CommonUtilities;
import com.zaldatec.controllers.ScheduleDetailsController;
import com.zaldatec.gettersetter.ScheduleDetailsGetterSetter;
import com.zaldatec.views.DoctorScheduleDetailsActivity;
import com.zaldatec.views.DoctorScheduleSlotDetailsActivity;

import java.util.ArrayList;

public class DoctorScheduleDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context ctx;
    private LayoutInflater mLayoutInflater;
    ArrayList<ScheduleDetailsGetterSetter> scheduleDetailsGetterSetterArrayList;
    /**
     * The controller comes from ScheduleDetailsController.getInstance and sends slot on/off
     * changes.
     */
    ScheduleDetailsController scheduleDetailsController;

    public DoctorScheduleDetailsAdapter(Context context, ArrayList<ScheduleDetailsGetterSetter> scheduleDetailsGetterSetterArrayList) {
        this.ctx = context;
        this.scheduleDetailsGetterSetterArrayList = scheduleDetailsGetterSetterArrayList;
        mLayoutInflater = LayoutInflater.from(context);
        scheduleDetailsController = ScheduleDetailsController.getInstance(ctx);
    }

    /**
     * Each position is its own view type, so a holder is only reused for the same row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.doctor_schedule_slot_list_item_layout, parent, false);
        return new EdgeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            EdgeViewHolder entry = (EdgeViewHolder) holder;
            // The time range shows as "start - end" and the seats as booked/total, e.g. "3/10".
            entry.slot_time_txt.setText(scheduleDetailsGetterSetterArrayList.get(position).getStartTime() + " - " + scheduleDetailsGetterSetterArrayList.get(position).getEndTime());
            entry.avaliable_seat_txt.setText(scheduleDetailsGetterSetterArrayList.get(position).getBookedSeat() + "/" + scheduleDetailsGetterSetterArrayList.get(position).getTotalSeat());
            entry.switch_compact.setTag(String.valueOf(position));
            // The listener is attached before the bind's setChecked below, so it must skip a change
            // that only matches the stored status.
            entry.switch_compact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        // Only a user's tap or drag passes this check. The setChecked calls from the
                        // bind and from this listener match the stored status, so they send no request.
                        if (isChecked != scheduleDetailsGetterSetterArrayList.get(Integer.parseInt(buttonView.getTag().toString())).getStatus().equalsIgnoreCase("0")) {
                            int pos = Integer.parseInt(buttonView.getTag().toString());
                            // Only a slot whose booked seat count is "0" may change: checked
                            // stores "0" and unchecked stores "1". The list is updated before the
                            // request, so the resync below reads the new value.
                            if (scheduleDetailsGetterSetterArrayList.get(pos).getBookedSeat().equalsIgnoreCase("0")) {
                                if (isChecked) {
                                    scheduleDetailsGetterSetterArrayList.get(pos).setStatus("0");
                                } else {
                                    scheduleDetailsGetterSetterArrayList.get(pos).setStatus("1");
                                }
                                scheduleDetailsController.doctorScheduleSlotOnOff(DoctorScheduleDetailsActivity.date, scheduleDetailsGetterSetterArrayList.get(pos).getStatus(), scheduleDetailsGetterSetterArrayList.get(pos).getSlotID());
                            } else {
                                // With seats booked, the status stays as it was and the resync
                                // below resets the switch. For example, with status "1" and "2"
                                // booked, the user's check is undone by setChecked(false).
                                DoctorScheduleDetailsActivity.showAlertPopup();
                            }

                            // Brings the switch in line with the stored status. After an accepted
                            // change it already matches; after a refusal it reverses the user's
                            // flip.
                            if (scheduleDetailsGetterSetterArrayList.get(pos).getStatus().equalsIgnoreCase("0")) {
                                entry.switch_compact.setChecked(true);
                            } else {
                                entry.switch_compact.setChecked(false);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            // A row tap opens slot details, passing the slot ID and the shared date as extras.
            entry.list_item_layout.setTag(String.valueOf(position));
            entry.list_item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int pos = Integer.parseInt(v.getTag().toString());
                        Intent i = new Intent(ctx, DoctorScheduleSlotDetailsActivity.class);
                        i.putExtra("slotID", scheduleDetailsGetterSetterArrayList.get(pos).getSlotID());
                        i.putExtra("date", DoctorScheduleDetailsActivity.date);
                        ctx.startActivity(i);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            if (scheduleDetailsGetterSetterArrayList.get(position).getStatus().equalsIgnoreCase("0")) {
                entry.switch_compact.setChecked(true);
            } else {
                entry.switch_compact.setChecked(false);
            }

            // The switch is disabled when checkFirstDateIsSmall reports the screen's date as
            // before getCurrentDate. Both branches set the flag, so no value is carried over from
            // an earlier bind.
            if (CommonUtilities.checkFirstDateIsSmall(DoctorScheduleDetailsActivity.date, CommonUtilities.getCurrentDate())) {
                entry.switch_compact.setEnabled(false);
            } else {
                entry.switch_compact.setEnabled(true);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return scheduleDetailsGetterSetterArrayList.size();
    }

    /**
     * Looks up the switch, the two text views and the row layout once per holder.
     */
    private static class EdgeViewHolder extends RecyclerView.ViewHolder {
        SwitchCompat switch_compact;
        TextView slot_time_txt, avaliable_seat_txt;
        LinearLayout list_item_layout;

        public EdgeViewHolder(View itemView) {
            super(itemView);
            list_item_layout = itemView.findViewById(R.id.list_item_layout);
            switch_compact = itemView.findViewById(R.id.switch_compact);
            slot_time_txt = itemView.findViewById(R.id.slot_time_txt);
            avaliable_seat_txt = itemView.findViewById(R.id.avaliable_seat_txt);
        }
    }
}
