/*
 * Lists test entries, one DoctorTestListGetterSetter per row, showing name, type, cost, creator,
 * creation date and last edit date in doctor_test_list_item_layout. Tapping a row opens
 * DoctorAddUpdateTestActivity with that test's name, id, cost and type id as extras. The position
 * passes from bind to click through the row layout's tag, and the list is read at click time.
 */
package com.zaldatec.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldatec.R;
import com.zaldatec.gettersetter.DoctorTestListGetterSetter;
import com.zaldatec.views.DoctorAddUpdateTestActivity;

import java.util.ArrayList;

public class DoctorTestListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context ctx;
    /**
     * The constructor keeps the caller's list reference. Its size is the row count, and the
     * adapter position indexes it.
     */
    ArrayList<DoctorTestListGetterSetter> doctorTestListGetterSetterArrayList;
    private LayoutInflater mLayoutInflater;

    public DoctorTestListAdapter(Context ctx, ArrayList<DoctorTestListGetterSetter> doctorTestListGetterSetterArrayList)
    {
        this.ctx = ctx;

        this.doctorTestListGetterSetterArrayList = doctorTestListGetterSetterArrayList;

        this.mLayoutInflater = LayoutInflater.from(ctx);
    }

    private static class DoctorTestViewHolder extends RecyclerView.ViewHolder
    {
        LinearLayout test_list_item_layout;

        TextView test_name_txt, test_type_txt, cost_txt, created_by_text, created_on_txt, last_updated_date;

        public DoctorTestViewHolder(View itemView)
        {
            super(itemView);

            test_list_item_layout = (LinearLayout) itemView.findViewById(R.id.test_list_item_layout);

            test_name_txt = (TextView) itemView.findViewById(R.id.test_name_txt);

            test_type_txt = (TextView) itemView.findViewById(R.id.test_type_txt);

            cost_txt = (TextView) itemView.findViewById(R.id.cost_txt);

            created_by_text = (TextView) itemView.findViewById(R.id.created_by_text);

            created_on_txt = (TextView) itemView.findViewById(R.id.created_on_txt);

            last_updated_date = (TextView) itemView.findViewById(R.id.last_updated_date);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try
        {
            // The cast holds because onCreateViewHolder only creates this holder type.
            DoctorTestViewHolder doctorTestViewHolder = (DoctorTestViewHolder) holder;

            doctorTestViewHolder.test_name_txt.setText(doctorTestListGetterSetterArrayList.get(position).getTestName());

            doctorTestViewHolder.test_type_txt.setText(doctorTestListGetterSetterArrayList.get(position).getTestType());

            doctorTestViewHolder.cost_txt.setText(doctorTestListGetterSetterArrayList.get(position).getCost());

            doctorTestViewHolder.created_by_text.setText(doctorTestListGetterSetterArrayList.get(position).getWhoCreated());

            doctorTestViewHolder.created_on_txt.setText(doctorTestListGetterSetterArrayList.get(position).getCreatedDate());

            doctorTestViewHolder.last_updated_date.setText(doctorTestListGetterSetterArrayList.get(position).getLastEditedDate());

            // The position is stored as a string tag so that the shared listener code can recover
            // which row was tapped.
            doctorTestViewHolder.test_list_item_layout.setTag(String.valueOf(position));

            doctorTestViewHolder.test_list_item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // The tag is parsed back into the index of the latest bind, and the list
                        // is read at that index now.
                        int datapostion = Integer.parseInt(v.getTag().toString());

                        Intent intent = new Intent(ctx, DoctorAddUpdateTestActivity.class);

                        intent.putExtra("name", doctorTestListGetterSetterArrayList.get(datapostion).getTestName());

                        intent.putExtra("testID", doctorTestListGetterSetterArrayList.get(datapostion).getTestID());

                        intent.putExtra("cost", doctorTestListGetterSetterArrayList.get(datapostion).getCost());

                        // The row displays getTestType, but the "type" extra carries getTestTypeId
                        // instead.
                        intent.putExtra("type", doctorTestListGetterSetterArrayList.get(datapostion).getTestTypeId());

                        ctx.startActivity(intent);
                    }
                    catch(Exception e)
                    {
                        // A failure such as an index past the end of the list is printed and no
                        // activity starts.
                        e.printStackTrace();
                    }
                }
            });
        }
        catch(Exception e)
        {
            // A failure during binding is printed, and the row keeps whatever text it already
            // held.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // One row per test entry.
        return doctorTestListGetterSetterArrayList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = this.mLayoutInflater.inflate(R.layout.doctor_test_list_item_layout, parent, false);
        DoctorTestViewHolder holder = new DoctorTestViewHolder(view);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type. Holders are then recycled only
        // for the same position, and a new one is inflated for each new position.
        return position;
    }
}
