/*
 * Shows template names and turns each tap into adding or removing that template from a selection
 * held in static lists on ChooseMedicineTemplateListActivity. onCreateViewHolder inflates a row
 * with its views cached by EdgeViewHolder, and onBindViewHolder sets the name and the mark, then
 * attaches a click listener that edits the shared ID and name lists in step. Only clicks update
 * the count text. The item count is taken from the name list, and the ID list is indexed by the
 * same positions.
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
import com.zaldatec.views.ChooseMedicineTemplateListActivity;

import java.util.ArrayList;

public class ChooseMedicineTemplateAdapter 
								extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
	
	Context ctx;
	private LayoutInflater mLayoutInflater;
	ArrayList<String> templateIDList;
	ArrayList<String> templateNameList;
	
	/**
	 * Holds the given lists by reference and takes the inflater from ctx once.
	 */
	public ChooseMedicineTemplateAdapter(Context ctx, 
			ArrayList<String> templateIDList, ArrayList<String> templateNameList) {
		
		this.ctx = ctx;
		this.templateIDList = templateIDList;
		this.templateNameList = templateNameList;
		
		mLayoutInflater = LayoutInflater.from(ctx);
	}
	


	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder1, int position) {
		try {
			final EdgeViewHolder holder = (EdgeViewHolder) holder1;
			
			// Stores this row's position as its tag; the listener parses it back, so tag 2 gives
			// idx 2.
			holder.list_item_layout.setTag(position);
			
			holder.list_item_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						int idx = Integer.parseInt(v.getTag().toString());
						
						// A chosen ID is found ignoring case and removed with the name at the same
						// index, keeping the pair aligned; an unchosen one is appended with its
						// name.
						if(ChooseMedicineTemplateListActivity.selectedTemplateIDList.contains(templateIDList.get(idx))) {
							
							for (int i = 0; i < ChooseMedicineTemplateListActivity.selectedTemplateIDList.size(); i++) {
								if(ChooseMedicineTemplateListActivity.selectedTemplateIDList.get(i).equalsIgnoreCase(templateIDList.get(idx))) {
									ChooseMedicineTemplateListActivity.selectedTemplateIDList.remove(i);
									ChooseMedicineTemplateListActivity.selectedTemplateNameList.remove(i);
								}
							}
							holder.selected_cirlce_img.setVisibility(ImageView.GONE);
						}else {
							ChooseMedicineTemplateListActivity.selectedTemplateIDList.add(templateIDList.get(idx));
							ChooseMedicineTemplateListActivity.selectedTemplateNameList.add(templateNameList.get(idx));
							holder.selected_cirlce_img.setVisibility(ImageView.VISIBLE);
						}

						// The count shows the selected ID list size after this tap, so removing
						// the only pick shows "0".
						ChooseMedicineTemplateListActivity.selected_medicine_count_txt.setText(String.valueOf(ChooseMedicineTemplateListActivity.selectedTemplateIDList.size()));
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			holder.medicine_name_txt.setText(templateNameList.get(position));
			// The mark is set from the shared selection, so a row chosen earlier shows as chosen.
			if (ChooseMedicineTemplateListActivity.selectedTemplateIDList.contains(templateIDList.get(position))) {
				holder.selected_cirlce_img.setVisibility(ImageView.VISIBLE);
			} else {
				holder.selected_cirlce_img.setVisibility(ImageView.GONE);
			}

		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts by the name list, so the ID list must have at least as many entries.
	 */
	@Override
	public int getItemCount() {
		return templateNameList.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = this.mLayoutInflater.inflate(R.layout.choose_medicince_list_item_layout, parent, false);
		return new EdgeViewHolder(view);
	}

	/**
	 * Caches the row views found once when the row is created.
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
	 * Using the position as view type means RecyclerView reuses a holder only for that same
	 * position.
	 */
	public int getItemViewType(int position) {
		return position;
	}
}
