/*
 * Binds procedure-note records to RecyclerView rows showing status, date and note text, plus a
 * horizontal strip of attachment icons built from a comma-separated path string. Each bind splits
 * that string, inflates one icon per entry and fills two parallel lists, paths and types. The icon
 * click handlers index both lists by the number stored in each icon's tag. Image attachments open
 * a preview screen; all others go to the shared controller's downloadMedia. Tapping the row opens
 * the note editor with the note's fields plus four values read at click time from static fields of
 * PatientMedicalProcedureNotesListActivity, so that activity must have set them first.
 */
package com.zaldatec.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldatec.R;
import com.zaldatec.controllers.PatientMedicalProcedureNotesListController;
import com.zaldatec.gettersetter.PatientMedicalProcedureNotesListGetterSetter;
import com.zaldatec.views.AddPatientProcedureMedicalNotesActivity;
import com.zaldatec.views.ImagePreviewActivity;
import com.zaldatec.views.PatientMedicalProcedureNotesListActivity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class PatientMedicalProcedureNotesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mLayoutInflater;
    Context ctx;
    ArrayList<PatientMedicalProcedureNotesListGetterSetter> patientMedicalProcedureNotesListGetterSetterArrayList;
    /**
     * A singleton taken in the constructor; the adapter uses it only to download attachments that
     * are not images.
     */
    PatientMedicalProcedureNotesListController patientMedicalProcedureNotesListController;

    public PatientMedicalProcedureNotesListAdapter(Context ctx, ArrayList<PatientMedicalProcedureNotesListGetterSetter> patientMedicalProcedureNotesListGetterSetterArrayList) {
        this.ctx = ctx;
        this.patientMedicalProcedureNotesListGetterSetterArrayList = patientMedicalProcedureNotesListGetterSetterArrayList;
        mLayoutInflater = LayoutInflater.from(ctx);

        mLayoutInflater = LayoutInflater.from(this.ctx);
        patientMedicalProcedureNotesListController = PatientMedicalProcedureNotesListController.getInstance(ctx);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One row layout serves every view type; it is inflated without attaching so RecyclerView
        // can add it.
        final View view = this.mLayoutInflater.inflate(R.layout.patient_medical_procedure_notes_list_item_layout, parent, false);
        return new EdgeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        try {
            final EdgeViewHolder edgeViewHolder = (EdgeViewHolder)holder;
            edgeViewHolder.status_txt.setText(patientMedicalProcedureNotesListGetterSetterArrayList.get(position).getStatus());
            edgeViewHolder.date_txt.setText(patientMedicalProcedureNotesListGetterSetterArrayList.get(position).getDate());
            edgeViewHolder.notes_name_txt.setText(patientMedicalProcedureNotesListGetterSetterArrayList.get(position).getNotes());

            // An empty path hides the attachment strip. A null path throws on equalsIgnoreCase,
            // and the outer catch logs it, which skips the rest of this bind, including the row
            // click listener.
            String attachmentpath = patientMedicalProcedureNotesListGetterSetterArrayList.get(position).getAttachmentPath();
            if(!attachmentpath.equalsIgnoreCase("")){
                edgeViewHolder.attachment_scroll_view.setVisibility(View.VISIBLE);

                // Entries are split on commas alone, so surrounding spaces stay in them and are
                // trimmed only when loading or opening: "a.jpg, b.pdf" gives "a.jpg" and " b.pdf".
                String[] fileurls = attachmentpath.split(",");
                // New lists are made for each bind and captured by that bind's icon handlers.
                // Index k of each holds the k-th path and its type, and they stay the same length
                // because every branch below adds exactly one type.
                final ArrayList<String> path = new ArrayList<>();
                final ArrayList<String> typeList = new ArrayList<>();
                LayoutInflater layoutInflater = LayoutInflater.from(ctx);
                // A rebound row drops the views of its earlier bind before adding these.
                edgeViewHolder.attachment_layout.removeAllViews();

                for(int k = 0;k < fileurls.length;k++) {
                    // Inflated with no parent, so the item root's own layout params are dropped
                    // and addView gives it the container's default params.
                    View view = layoutInflater.inflate(R.layout.medical_procedure_notes_attachment_list_item_layout, null);
                    ImageView imageView = view.findViewById(R.id.attachment_img);

                    // The extension runs from the last dot, dot included: "scan.v2.PDF" gives
                    // ".PDF". An entry with no dot makes substring(-1) throw, which ends this bind
                    // through the outer catch.
                    String ext = fileurls[k].substring(fileurls[k].lastIndexOf("."));
                    path.add(fileurls[k]);

                    // Image detection is a substring match on the lowercased extension, so ".JPG"
                    // and ".jpeg" both count. Such entries are typed "image" rather than by their
                    // extension, which is the value the click handler checks.
                    if (ext.toLowerCase().contains("jpeg") || ext.toLowerCase().contains("jfif") || ext.toLowerCase().contains("exif") || ext.toLowerCase().contains("tiff") || ext.toLowerCase().contains("gif") || ext.toLowerCase().contains("bmp") || ext.toLowerCase().contains("png") || ext.toLowerCase().contains("ppm") || ext.toLowerCase().contains("pgm") || ext.toLowerCase().contains("pbm") || ext.toLowerCase().contains("pnm") || ext.toLowerCase().contains("webp") || ext.toLowerCase().contains("hdr") || ext.toLowerCase().contains("heif") || ext.toLowerCase().contains("bat") || ext.toLowerCase().contains("bpg") || ext.toLowerCase().contains("cgm") || ext.toLowerCase().contains("svg") || ext.toLowerCase().contains("indd") || ext.toLowerCase().contains("raw") || ext.toLowerCase().contains("eps") || ext.toLowerCase().contains("jpg")){
                        imageView.setImageResource(R.drawable.ic_file);
                        Glide.with(ctx)
                                .load(fileurls[k].trim())
                                .into(imageView);
                        typeList.add("image");

                    }else {
                        // Other types keep the dotted extension as their type and match it
                        // exactly, ignoring case. An unrecognised extension sets no icon here, so
                        // the icon keeps whatever the inflated layout gives it.
                        if (ext.equalsIgnoreCase(".pdf")) {
                            typeList.add(ext);
                            imageView.setImageResource(R.drawable.ic_pdf);
                        } else if (ext.equalsIgnoreCase(".doc") || ext.equalsIgnoreCase(".docx") || ext.equalsIgnoreCase(".dot") || ext.equalsIgnoreCase(".dotx")) {
                            typeList.add(ext);
                            imageView.setImageResource(R.drawable.ic_word);
                        } else if (ext.equalsIgnoreCase(".ppt") || ext.equalsIgnoreCase(".pptx")) {
                            typeList.add(ext);
                            imageView.setImageResource(R.drawable.ic_ppt);
                        } else if (ext.equalsIgnoreCase(".xls") || ext.equalsIgnoreCase(".xlsx")) {
                            typeList.add(ext);
                            imageView.setImageResource(R.drawable.ic_excel);
                        } else if (ext.equalsIgnoreCase(".txt")) {
                            imageView.setImageResource(R.drawable.ic_txt);
                            typeList.add(ext);
                        } else {
                            // keep typeList aligned with path so clicks resolve the right entry
                            typeList.add(ext);
                        }
                    }
                    edgeViewHolder.attachment_layout.addView(view);

                    // Each icon's tag is its index k as a string; the click handler parses it back
                    // to pick the matching path and type.
                    imageView.setTag(String.valueOf(k));
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int currentpos = Integer.parseInt(v.getTag().toString());

                            // Images open in the preview screen with the trimmed URL. Every other
                            // type, including unrecognised extensions, goes to the controller's
                            // downloadMedia with the trimmed path.
                            if(typeList.get(currentpos).equalsIgnoreCase("image")){
                                Intent intent = new Intent(ctx, ImagePreviewActivity.class);
                                intent.putExtra("url", path.get(currentpos).trim());
                                ctx.startActivity(intent);
                            }
                            else{
                                patientMedicalProcedureNotesListController.downloadMedia(path.get(currentpos).trim());
                            }
                        }
                    });
                }
            }
            else{
                // Only the non-empty branch calls removeAllViews; icons from an earlier bind stay
                // in the layout here but are hidden along with the strip.
                edgeViewHolder.attachment_scroll_view.setVisibility(View.GONE);
            }

            // The row tag is the position as a string, parsed back on click to index the note
            // list.
            edgeViewHolder.test_list_item_layout.setTag( String.valueOf(position));
            edgeViewHolder.test_list_item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    try {
                        // A bad tag or an index no longer in the list throws, and the error is
                        // only logged, so the editor does not open.
                        final int currentPos = Integer.parseInt(v.getTag().toString());
                        Intent intent = new Intent(ctx, AddPatientProcedureMedicalNotesActivity.class);
                        intent.putExtra("notesID", patientMedicalProcedureNotesListGetterSetterArrayList.get(currentPos).getNotesID());
                        intent.putExtra("notes", patientMedicalProcedureNotesListGetterSetterArrayList.get(currentPos).getNotes());
                        intent.putExtra("status", patientMedicalProcedureNotesListGetterSetterArrayList.get(currentPos).getStatus());
                        intent.putExtra("date", patientMedicalProcedureNotesListGetterSetterArrayList.get(currentPos).getDate());

                        // These four extras come from the list activity's static fields when the
                        // row is clicked, not from the note record, so they reflect whatever that
                        // activity holds at that moment.
                        intent.putExtra("description", PatientMedicalProcedureNotesListActivity.description);
                        intent.putExtra("procedure", PatientMedicalProcedureNotesListActivity.procedure);
                        intent.putExtra("pID", PatientMedicalProcedureNotesListActivity.pID);
                        intent.putExtra("pmppid", PatientMedicalProcedureNotesListActivity.pmppid);
                        ctx.startActivity(intent);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return patientMedicalProcedureNotesListGetterSetterArrayList.size();
    }
    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder and its attachment views are only reused
        // for the same position.
        return position;
    }

    /**
     * Caches the row's child views, including the attachment container that each bind refills.
     */
    private static class EdgeViewHolder extends RecyclerView.ViewHolder{
        LinearLayout test_list_item_layout,attachment_layout;
        TextView status_txt,date_txt,notes_name_txt;
        HorizontalScrollView attachment_scroll_view;

        public EdgeViewHolder(final View itemView) {
            super(itemView);
            this.test_list_item_layout = (LinearLayout) itemView.findViewById(R.id.test_list_item_layout);
            this.attachment_layout = (LinearLayout) itemView.findViewById(R.id.attachment_layout);
            this.status_txt = (TextView) itemView.findViewById(R.id.status_txt);
            this.date_txt = (TextView) itemView.findViewById(R.id.date_txt);
            this.notes_name_txt = (TextView) itemView.findViewById(R.id.notes_name_txt);
            this.attachment_scroll_view = (HorizontalScrollView) itemView.findViewById(R.id.attachment_scroll_view);

        }
    }
}
