/*
 * Backs a list of patient search results with three parallel lists: names, phone numbers and IDs,
 * matched by index. getView reuses the recycled row or inflates the given layout, then fills its
 * three text views for one index, taking the name through getItem.
 */
package com.zaldatec.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zaldatec.R;

import java.util.List;

public class PatientSearchListAdapter extends ArrayAdapter {
    private int itemLayout;
    private List<String> dataList;
    private List<String> patientNumberArrayList;
    private List<String> patientIdList;
    private Context mContext;

    /**
     * The name list is also ArrayAdapter's own data; the number and ID lists are read at the same
     * index, so each needs at least as many entries as the name list.
     */
    public PatientSearchListAdapter(Context context, int resource, List<String> patientNameList, List<String> patientNumberList, List<String> idList) {
        super(context, resource, patientNameList);
        this.dataList = patientNameList;
        this.patientNumberArrayList = patientNumberList;
        this.patientIdList = idList;
        this.mContext = context;
        this.itemLayout = resource;
    }

    @Override
    public int getCount() {
        // Only the name list decides how many rows there are.
        return dataList.size();
    }

    @Override
    public String getItem(int position) {
        // Each lookup is logged, including the one getView makes for every row it draws.
        Log.d("CustomListAdapter",dataList.get(position));
        return dataList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        View listItem = convertView;
        // A recycled row is simply refilled; only when none is given is itemLayout inflated, and
        // that layout must contain the patient_name, patient_number and patient_id views.
        if(listItem == null)
            listItem = LayoutInflater.from(parent.getContext()).inflate(itemLayout,parent,false);

        TextView patient_name = (TextView)listItem.findViewById(R.id.patient_name);
        TextView patient_number = (TextView)listItem.findViewById(R.id.patient_number);
        TextView patient_id = (TextView)listItem.findViewById(R.id.patient_id);

        patient_number.setText(patientNumberArrayList.get(position));
        // The ID is shown with a fixed " (Patient No)" suffix, for example "42 (Patient No)".
        patient_id.setText(patientIdList.get(position)+" (Patient No)");
        patient_name.setText(getItem(position));

        return listItem;
    }
}
