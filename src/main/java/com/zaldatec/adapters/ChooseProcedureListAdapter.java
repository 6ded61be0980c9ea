/*
 * Lists procedures by name and lets each tap add or remove a procedure from a selection kept in
 * seven static lists on ChooseProcedureListActivity. The adapter holds seven parallel lists read
 * at one shared index, one per procedure field; a click copies all seven values into the
 * activity's matching lists or removes all seven at one index. onCreateViewHolder inflates a row,
 * EdgeViewHolder finds its views, and onBindViewHolder sets the name and mark, reports selected
 * positions to the activity and refreshes the count. Every list must be at least as long as the ID
 * list, which sets the item count.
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
import com.zaldatec.views.ChooseProcedureListActivity;

import java.util.ArrayList;

public class ChooseProcedureListAdapter
								extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
	
	Context ctx;
	private LayoutInflater mLayoutInflater;
	/**
	 * Seven parallel lists: index i in each one describes the same procedure.
	 */
	ArrayList<String> procedureIdList;
	ArrayList<String> procedureNameList;
	ArrayList<String> TypeIdList;
	ArrayList<String> costList;
	ArrayList<String> procedureOnBodyPartList;
	ArrayList<String> bodyPartDescriptionList;
	ArrayList<String> remarkList;
	
	/**
	 * The seven lists are kept by reference and must be given in this parameter order, since each
	 * one is read by position.
	 */
	public ChooseProcedureListAdapter(Context ctx, ArrayList<String> procedureIdList,
			ArrayList<String> procedureNameList, ArrayList<String> TypeIdList,
			ArrayList<String> costList,ArrayList<String> procedureOnBodyPartList,
			ArrayList<String> bodyPartDescriptionList, ArrayList<String> remarkList) {
		
		this.ctx = ctx;
		this.procedureIdList = procedureIdList;
		this.procedureNameList = procedureNameList;
		this.TypeIdList = TypeIdList;
		this.costList = costList;
		this.procedureOnBodyPartList = procedureOnBodyPartList;
		this.bodyPartDescriptionList = bodyPartDescriptionList;
		this.remarkList = remarkList;
		
		mLayoutInflater = LayoutInflater.from(ctx);
	}
	


	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder1, int position) {
		try {
			final EdgeViewHolder holder = (EdgeViewHolder) holder1;
			
			// The row's position is kept as its tag so the click handler can read the same index
			// from all seven lists; tag 4 parses to idx 4.
			holder.list_item_layout.setTag(position);
			
			holder.list_item_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						int idx = Integer.parseInt(v.getTag().toString());
						
						// A selected ID is found ignoring case and its entry is removed at one
						// index from all seven shared lists, so they stay aligned.
						if(ChooseProcedureListActivity.selectedProcedureIdList.contains(procedureIdList.get(idx))) {
							
							for (int i = 0; i < ChooseProcedureListActivity.selectedProcedureIdList.size(); i++) {
								if(ChooseProcedureListActivity.selectedProcedureIdList.get(i).equalsIgnoreCase(procedureIdList.get(idx))) {
									// All seven removals use the same i; removing from only some
									// lists would shift the rest and pair values with the wrong
									// procedure.
									ChooseProcedureListActivity.selectedProcedureIdList.remove(i);
									ChooseProcedureListActivity.selectedProcedureNameList.remove(i);
									ChooseProcedureListActivity.selectedTypeIdList.remove(i);
									ChooseProcedureListActivity.selectedbodyPartDescriptionList.remove(i);
									ChooseProcedureListActivity.selectedcostList.remove(i);
									ChooseProcedureListActivity.selectedremarkList.remove(i);
									ChooseProcedureListActivity.selectedProcedureOnBodyPartList.remove(i);
								}
							}
							holder.selected_cirlce_img.setVisibility(ImageView.GONE);
						}else {
							// Appends the row's value from each adapter list to the matching
							// shared list, so all seven grow by one and stay in step.
							ChooseProcedureListActivity.selectedProcedureIdList.add(procedureIdList.get(idx));
							ChooseProcedureListActivity.selectedProcedureNameList.add(procedureNameList.get(idx));
							ChooseProcedureListActivity.selectedTypeIdList.add(TypeIdList.get(idx));
							ChooseProcedureListActivity.selectedbodyPartDescriptionList.add(bodyPartDescriptionList.get(idx));
							ChooseProcedureListActivity.selectedcostList.add(costList.get(idx));
							ChooseProcedureListActivity.selectedremarkList.add(remarkList.get(idx));
							ChooseProcedureListActivity.selectedProcedureOnBodyPartList.add(procedureOnBodyPartList.get(idx));
							holder.selected_cirlce_img.setVisibility(ImageView.VISIBLE);
						}

						// Shows how many procedures are selected after this tap, e.g. "2" after
						// two picks.
						ChooseProcedureListActivity.selected_medicine_count_txt.setText(String.valueOf(ChooseProcedureListActivity.selectedProcedureIdList.size()));
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			holder.medicine_name_txt.setText(procedureNameList.get(position));
			
			// Besides showing the mark, a selected row reports its position to the activity each
			// time it is bound.
			if(ChooseProcedureListActivity.selectedProcedureIdList.contains(procedureIdList.get(position))) {
				holder.selected_cirlce_img.setVisibility(ImageView.VISIBLE);
				ChooseProcedureListActivity.updateProcedureSelectedPosition(position);
			}else {
				holder.selected_cirlce_img.setVisibility(ImageView.GONE);
			}

			// Setting the count on bind too keeps it matching selections made before the list
			// appeared.
			ChooseProcedureListActivity.selected_medicine_count_txt.setText(String.valueOf(ChooseProcedureListActivity.selectedProcedureIdList.size()));
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sized by the ID list; each of the other six lists must hold at least as many entries.
	 */
	@Override
	public int getItemCount() {
		return procedureIdList.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = this.mLayoutInflater.inflate(R.layout.choose_medicince_list_item_layout, parent, false);
		return new EdgeViewHolder(view);
	}

	/**
	 * Holds the row's views, looked up once at inflation.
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
	 * Each position is its own view type, so a holder is only reused for the position it was
	 * created for.
	 */
	public int getItemViewType(int position) {
		return position;
	}
}
