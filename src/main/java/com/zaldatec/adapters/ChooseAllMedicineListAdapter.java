/*
 * Shows medicine names in a RecyclerView and lets the user toggle each row in or out of a
 * selection held in static lists on ChooseMedicineListActivity. onCreateViewHolder inflates a row,
 * EdgeViewHolder looks up its views, and onBindViewHolder fills the name, sets the mark from the
 * shared ID list and wires a click listener that adds or removes the row's ID and name together.
 * The ID and name lists are read at the same index, so both must be at least getItemCount() long.
 * Each bind and each click rewrite the activity's count text.
 */
package com.zaldatec.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldatec.R;
import com.zaldatec.views.ChooseMedicineListActivity;

import java.util.ArrayList;

public class ChooseAllMedicineListAdapter
		extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
	
	Context ctx;
	private LayoutInflater mLayoutInflater;
	ArrayList<String> medicineIDList;
	ArrayList<String> medicineNameList;
	
	/**
	 * Keeps references to the given lists, so later changes to them appear once the adapter is
	 * refreshed; the inflater is taken from ctx once here.
	 */
	public ChooseAllMedicineListAdapter(Context ctx, ArrayList<String> medicineIDList,
			ArrayList<String> medicineNameList) {
		this.ctx = ctx;
		this.medicineIDList = medicineIDList;
		this.medicineNameList = medicineNameList;
		mLayoutInflater = LayoutInflater.from(ctx);
	}
	


	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder1, int position) {
		try {
			final EdgeViewHolder holder = (EdgeViewHolder) holder1;
			
			// The position is stored as the row's tag so the click handler reads back the index
			// this row was last bound to; a tag of 3 parses to idx 3.
			holder.list_item_layout.setTag(position);
			
			holder.list_item_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						int idx = Integer.parseInt(v.getTag().toString());
						
						// A selected ID is removed from both shared lists at the same index,
						// matched ignoring case, which keeps IDs and names paired; an unselected
						// one is appended to both.
						if(ChooseMedicineListActivity.selectedMedicineIDList.contains(medicineIDList.get(idx))) {
							
							for (int i = 0; i < ChooseMedicineListActivity.selectedMedicineIDList.size(); i++) {
								if(ChooseMedicineListActivity.selectedMedicineIDList.get(i).equalsIgnoreCase(medicineIDList.get(idx))) {
									ChooseMedicineListActivity.selectedMedicineIDList.remove(i);
									ChooseMedicineListActivity.selectedMedicineNameList.remove(i);
								}
							}
							holder.selected_cirlce_img.setVisibility(ImageView.GONE);
						}else {
							ChooseMedicineListActivity.selectedMedicineIDList.add(medicineIDList.get(idx));
							ChooseMedicineListActivity.selectedMedicineNameList.add(medicineNameList.get(idx));
							holder.selected_cirlce_img.setVisibility(ImageView.VISIBLE);
						}

						// The count is the ID list size after the toggle, so two selected IDs show
						// "2".
						ChooseMedicineListActivity.selected_medicine_count_txt.setText(String.valueOf(ChooseMedicineListActivity.selectedMedicineIDList.size()));
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			holder.medicine_name_txt.setText(medicineNameList.get(position));
			
			// Besides showing the mark, a selected row reports its position to the activity on
			// every bind.
			if(ChooseMedicineListActivity.selectedMedicineIDList.contains(medicineIDList.get(position))) {
				holder.selected_cirlce_img.setVisibility(ImageView.VISIBLE);
				ChooseMedicineListActivity.updateMedicineSelectedPosition(position);
			}else {
				holder.selected_cirlce_img.setVisibility(ImageView.GONE);
			}

			// Setting the count on bind as well keeps it in step with selections made before this
			// list was shown.
			ChooseMedicineListActivity.selected_medicine_count_txt.setText(String.valueOf(ChooseMedicineListActivity.selectedMedicineIDList.size()));
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sized by the ID list, so the name list must hold at least as many entries.
	 */
	@Override
	public int getItemCount() {
		return medicineIDList.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = this.mLayoutInflater.inflate(R.layout.choose_medicince_list_item_layout, parent, false);
		return new EdgeViewHolder(view);
	}

	/**
	 * Holds one row's views, looked up once when the row is inflated.
	 */
	private static class EdgeViewHolder extends RecyclerView.ViewHolder {
		LinearLayout list_item_layout;
		TextView medicine_name_txt;
		ImageView select_cirlce_img;
		ImageView selected_cirlce_img;

		public EdgeViewHolder(View v) {
			super(v);

			list_item_layout = (LinearLayout) v.findViewById(R.id.list_item_layout);
			medicine_name_txt = (TextView) v.findViewById(R.id.medicine_name_txt);
			select_cirlce_img = (ImageView) v.findViewById(R.id.select_cirlce_img);
			selected_cirlce_img = (ImageView) v.findViewById(R.id.selected_cirlce_img);

		}
	}

	/**
	 * Each position gets its own view type, so RecyclerView only gives a holder back to the
	 * position it was created for.
	 */
	public int getItemViewType(int position) {
		return position;
	}
}
