/*
 * Shows a list of appointment time slots, each row built from the same index of four parallel
 * string lists: seats left, start time, end time and slot ID. The row count comes from the
 * seats-left list, so the other three must be at least as long, or the bind for that row throws
 * inside its try and the row stays partly filled. Tapping a row that still has seats writes its
 * slot ID into the static DoctorTimeSlotActivity.slotID and rebinds the whole list. Each bind then
 * compares its row's ID with that field, so the matching open row turns green and the others go
 * back to black.
 */
package com.zaldatec.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldatec.R;
import com.zaldatec.views.DoctorTimeSlotActivity;

import java.util.ArrayList;

public class DoctorTimeSlotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor replaces all four initial lists with the caller's own list objects, so the
     * caller's later changes show after the next bind or notify call.
     */
    ArrayList<String> leftSeatArrayList = new ArrayList<>();
    ArrayList<String> startTimeArrayList = new ArrayList<>();
    ArrayList<String> endTimeArrayList = new ArrayList<>();
    ArrayList<String> slotIDArrayList = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    Context context;

    public DoctorTimeSlotAdapter(Context context, ArrayList<String> leftSeatArrayList, ArrayList<String> startTimeArrayList, ArrayList<String> endTimeArrayList, ArrayList<String> slotIDArrayList) {
        this.context = context;
        this.leftSeatArrayList = leftSeatArrayList;
        this.startTimeArrayList = startTimeArrayList;
        this.endTimeArrayList = endTimeArrayList;
        this.slotIDArrayList = slotIDArrayList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.doctor_time_slot_list_item_layout, parent, false);
        return new EdgeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        try {
            final EdgeViewHolder edgeHolder = (EdgeViewHolder) holder;
            edgeHolder.seat_count_txt.setText(leftSeatArrayList.get(position));
            edgeHolder.start_time.setText(startTimeArrayList.get(position));
            edgeHolder.end_time.setText(endTimeArrayList.get(position));

            // The click handler parses this text back into an index; tag and listener are both
            // replaced on every bind, so they always describe the same row.
            edgeHolder.slot_layout.setTag(String.valueOf(position));
            edgeHolder.slot_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        final int finalpos = Integer.parseInt(v.getTag().toString());
                        // Set before the rebind below, because onBindViewHolder reads this static
                        // field to choose each open row's tint.
                        DoctorTimeSlotActivity.slotID = slotIDArrayList.get(finalpos);
                        // This row turns green, and the rebind clears the tint of a row tapped
                        // earlier.
                        ViewCompat.setBackgroundTintList(edgeHolder.left_seat_layout, ColorStateList.valueOf(Color.parseColor("#00ff86")));
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Recycled holders keep their old state, so both branches set clickability, enabled
            // state and tint, green for the chosen slot. The match is on the exact text "0", so
            // "00" or " 0" still counts as seats left.
            if (leftSeatArrayList.get(position).equalsIgnoreCase("0")) {
                // A full slot is disabled so it ignores taps, and gets a red tint; a row with,
                // say, "3" seats left takes the else branch.
                edgeHolder.slot_layout.setClickable(false);
                edgeHolder.slot_layout.setEnabled(false);
                ViewCompat.setBackgroundTintList(edgeHolder.left_seat_layout, ColorStateList.valueOf(Color.parseColor("#fb0000")));
            } else {
                edgeHolder.slot_layout.setClickable(true);
                edgeHolder.slot_layout.setEnabled(true);
                // Example: with slotID "S7", the open row whose ID is "S7" turns green and every
                // other open row black; a full row stays red even when its ID matches.
                ViewCompat.setBackgroundTintList(edgeHolder.left_seat_layout, ColorStateList.valueOf(Color.parseColor(slotIDArrayList.get(position).equals(DoctorTimeSlotActivity.slotID) ? "#00ff86" : "#000000")));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Only the seats-left list sets the count; the other three lists are read by index alone.
        return leftSeatArrayList.size();
    }

    /**
     * Holds the five views of one row, found once when the row is inflated and reused on each
     * bind.
     */
    private static class EdgeViewHolder extends RecyclerView.ViewHolder {
        TextView end_time, start_time, seat_count_txt;
        LinearLayout left_seat_layout, slot_layout;

        public EdgeViewHolder(View view) {
            super(view);
            end_time = (TextView) view.findViewById(R.id.end_time);
            start_time = (TextView) view.findViewById(R.id.start_time);
            left_seat_layout = (LinearLayout) view.findViewById(R.id.left_seat_layout);
            seat_count_txt = (TextView) view.findViewById(R.id.seat_count_txt);
            slot_layout = (LinearLayout) view.findViewById(R.id.slot_layout);
        }
    }
}
