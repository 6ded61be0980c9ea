/*
 * Shows medicine names in a RecyclerView and lets each tap add or remove that medicine from a
 * selection kept in static lists on ChooseMedicineListActivity. onCreateViewHolder inflates a row
 * and EdgeViewHolder finds its views, then onBindViewHolder writes the name, shows the mark for
 * selected IDs and sets a click listener that edits the shared ID and name lists as a pair. The
 * count text is refreshed only by clicks. The item count comes from the ID list and the name list
 * is read at the same positions.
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

public class ChooseMedicineListAdapter
								extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
	
	Context ctx;
	private LayoutInflater mLayoutInflater;
	ArrayList<String> medicineIDList;
	ArrayList<String> medicineNameList;
	
	/**
	 * The lists are kept by reference, not copied; the inflater comes from ctx once.
	 */
	public ChooseMedicineListAdapter(Context ctx, ArrayList<String> medicineIDList,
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
			
			// Stores the position on the row so the click handler knows which entry it belongs to;
			// "5" parses back to index 5.
			holder.list_item_layout.setTag(position);
			
			holder.list_item_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						int idx = Integer.parseInt(v.getTag().toString());
						
						// An ID already chosen is deleted ignoring case, together with its name at
						// the same index, so the two shared lists stay aligned; a new one is
						// appended to both.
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

						// The shown count is the number of selected IDs after this tap, e.g. three
						// picks show "3".
						ChooseMedicineListActivity.selected_medicine_count_txt.setText(String.valueOf(ChooseMedicineListActivity.selectedMedicineIDList.size()));
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			holder.medicine_name_txt.setText(medicineNameList.get(position));
			// The mark is set from the shared selection, so a row chosen earlier shows as chosen.
			if (ChooseMedicineListActivity.selectedMedicineIDList.contains(medicineIDList.get(position))) {
				holder.selected_cirlce_img.setVisibility(ImageView.VISIBLE);
			} else {
				holder.selected_cirlce_img.setVisibility(ImageView.GONE);
			}

		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Driven by the ID list; the name list must be at least this long.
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
	 * Keeps the row's views found once at inflation.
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
	 * The position doubles as view type, so a holder is only reused for the position it was first
	 * made for.
	 */
	public int getItemViewType(int position) {
		return position;
	}
}
