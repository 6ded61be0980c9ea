/*
 * Lists a patient's history notes, one row per entry of the caller's list, showing title,
 * description and creation date, with the note's colour on a circle icon and a divider. Tapping a
 * row opens AddHistoryNotesActivity with that note's title, description, date, colour ID and note
 * ID. It also passes the patient ID read from the static HistoryNotesListActivity.pId at tap time,
 * so that field must hold the current patient before a tap. Colour parsing has its own try, so a
 * bad colour string skips only the tint and leaves the texts bound.
 */
package com.zaldatec.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldatec.R;
import com.zaldatec.gettersetter.HistoryNoteGetterSetter;
import com.zaldatec.views.AddHistoryNotesActivity;
import com.zaldatec.views.HistoryNotesListActivity;

import java.util.ArrayList;

public class HistoryNotesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<HistoryNoteGetterSetter> historyNoteGetterSetterArrayList;
    private LayoutInflater mLayoutInflater;
    Context ctx;

    public HistoryNotesListAdapter(Context ctx, ArrayList<HistoryNoteGetterSetter> historyNoteGetterSetterArrayList) {
        this.ctx = ctx;
        this.historyNoteGetterSetterArrayList = historyNoteGetterSetterArrayList;
        mLayoutInflater = LayoutInflater.from(ctx);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.history_notes_list_item_layout, parent, false);
        return new EdgeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        try {
            final EdgeViewHolder edgeHolder = (EdgeViewHolder) holder;

            // Stored as an Integer, not text; the click handler's toString and parseInt still give
            // back the same index.
            edgeHolder.history_list_item_layout.setTag(position);
            // The listener is set before the texts, so it is in place even if a later text binding
            // throws.
            edgeHolder.history_list_item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        final int finalpos = Integer.parseInt(v.getTag().toString());
                        Intent intent = new Intent(ctx, AddHistoryNotesActivity.class);
                        intent.putExtra("title", historyNoteGetterSetterArrayList.get(finalpos).getTitle());
                        intent.putExtra("description", historyNoteGetterSetterArrayList.get(finalpos).getDescription());
                        intent.putExtra("createdOn", historyNoteGetterSetterArrayList.get(finalpos).getCreatedOn());
                        // The colour ID is passed here, not the colour string parsed below;
                        // getColorID and getColor are separate values.
                        intent.putExtra("colorID", historyNoteGetterSetterArrayList.get(finalpos).getColorID());
                        intent.putExtra("notesID", historyNoteGetterSetterArrayList.get(finalpos).getNotesID());
                        // Key "pId" with a lower-case d, unlike the "pID" used by the other
                        // adapters; its value is copied from the static field at the moment of the
                        // tap.
                        intent.putExtra("pId", HistoryNotesListActivity.pId);
                        ctx.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            edgeHolder.title_txt.setText(historyNoteGetterSetterArrayList.get(position).getTitle());
            edgeHolder.description_txt.setText(historyNoteGetterSetterArrayList.get(position).getDescription());
            edgeHolder.created_on_txt.setText(historyNoteGetterSetterArrayList.get(position).getCreatedOn());

            try {
                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws on
                // text it can't read. Both views use the same string, so if the circle's parse
                // fails, the divider line is skipped too. The two views then keep the colour they
                // already had.
                edgeHolder.circle_img.setColorFilter(Color.parseColor(historyNoteGetterSetterArrayList.get(position).getColor()));
                edgeHolder.partion_view.setBackgroundColor(Color.parseColor(historyNoteGetterSetterArrayList.get(position).getColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Row count is the caller's list size; each position from 0 up to size minus 1 reads its
        // entry by index.
        return historyNoteGetterSetterArrayList.size();
    }

    /**
     * Holds the row layout, three texts, the circle icon and the divider, found once per inflated
     * row.
     */
    private static class EdgeViewHolder extends RecyclerView.ViewHolder {
        LinearLayout history_list_item_layout;
        TextView title_txt, description_txt, created_on_txt;
        ImageView circle_img;
        View partion_view;


        public EdgeViewHolder(View view) {
            super(view);
            history_list_item_layout = (LinearLayout) view.findViewById(R.id.history_list_item_layout);
            title_txt = (TextView) view.findViewById(R.id.title_txt);
            description_txt = (TextView) view.findViewById(R.id.description_txt);
            created_on_txt = (TextView) view.findViewById(R.id.created_on_txt);
            circle_img = (ImageView) view.findViewById(R.id.circle_img);
            partion_view = view.findViewById(R.id.partion_view);
        }
    }

    /**
     * Each position is its own view type, so holders are never shared between rows and a row with
     * a bad colour can't show another note's tint.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
