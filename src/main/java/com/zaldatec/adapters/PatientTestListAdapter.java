/*
 * Lists a patient's lab tests as RecyclerView rows built from TestListGetterSetter entries,
 * showing billing figures, dates, and either an icon for the attached report or a status text.
 * onBindViewHolder fills each row and sets two listeners: tapping the row opens AddTestActivity
 * with the test's details, and tapping the report icon either opens ImagePreviewActivity for an
 * image or hands the attachment to TestListController.downloadMedia. The controller is fetched
 * through TestListController.getInstance when the adapter is built. The patient ID is read from
 * TestListActivity's static pID at tap time, so that field must be set before a row is tapped.
 */
package com.zaldatec.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldatec.R;
import com.zaldatec.controllers.TestListController;
import com.zaldatec.gettersetter.TestListGetterSetter;
import com.zaldatec.views.AddTestActivity;
import com.zaldatec.views.ImagePreviewActivity;
import com.zaldatec.views.TestListActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class PatientTestListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context ctx;
    /**
     * Caller-owned list, read by position when binding and again inside the click listeners, so
     * changes to it show up at the next bind or tap.
     */
    ArrayList<TestListGetterSetter> testListGetterSetterArrayList;
    private LayoutInflater mLayoutInflater;
    /**
     * Used only by the report icon's listener, to download attachments that are not recognised as
     * images.
     */
    TestListController testListController;

    RequestOptions options = new RequestOptions();

    public PatientTestListAdapter(Context ctx,
                                  ArrayList<TestListGetterSetter> testListGetterSetterArrayList) {
        this.ctx = ctx;
        this.testListGetterSetterArrayList = testListGetterSetterArrayList;
        this.mLayoutInflater = LayoutInflater.from(ctx);
        testListController = TestListController.getInstance(ctx);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        try {
            EdgeViewHolder itemHolder = (EdgeViewHolder) holder;

            // This tag is an Integer while report_img's tag is a String; both listeners work
            // because they call toString before parseInt.
            itemHolder.test_list_item_layout.setTag(position);
            itemHolder.test_list_item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int position = Integer.parseInt(v.getTag().toString());
                        Intent intent = new Intent(ctx, AddTestActivity.class);
                        intent.putExtra("testName", testListGetterSetterArrayList.get(position).getTestName());
                        intent.putExtra("testType", testListGetterSetterArrayList.get(position).getTestType());
                        intent.putExtra("testID", testListGetterSetterArrayList.get(position).getTestID());
                        intent.putExtra("givenBy", testListGetterSetterArrayList.get(position).getGivenBy());
                        intent.putExtra("givenById", testListGetterSetterArrayList.get(position).getGivenByID());
                        // The patient ID comes from TestListActivity's static field at the moment
                        // of the tap, not from the entry.
                        intent.putExtra("pID", TestListActivity.pID);
                        intent.putExtra("givenDate", testListGetterSetterArrayList.get(position).getReportGivenDate());
                        intent.putExtra("getCreatedDate", testListGetterSetterArrayList.get(position).getCreatedDate());
                        intent.putExtra("givenTo", testListGetterSetterArrayList.get(position).getGivenTo());
                        intent.putExtra("ptpReportId", testListGetterSetterArrayList.get(position).getPtpReportId());
                        ctx.startActivity(intent);
                    }catch (Exception e){e.printStackTrace();}
                }
            });
            itemHolder.disc_txt.setText(testListGetterSetterArrayList.get(position).getDisc());
            itemHolder.paid_txt.setText(testListGetterSetterArrayList.get(position).getPaid());
            itemHolder.due_txt.setText(testListGetterSetterArrayList.get(position).getDue());
            itemHolder.cost_txt.setText(testListGetterSetterArrayList.get(position).getCost());
            itemHolder.wave_off_txt.setText(testListGetterSetterArrayList.get(position).getWaveOff());
            // Both dates are shown as the raw strings the getters return, with no formatting.
            itemHolder.given_date_txt.setText(testListGetterSetterArrayList.get(position).getReportGivenDate());
            itemHolder.test_date_txt.setText(testListGetterSetterArrayList.get(position).getCreatedDate());
            itemHolder.test_name_txt.setText(testListGetterSetterArrayList.get(position).getTestName());
            itemHolder.test_type_txt.setText(testListGetterSetterArrayList.get(position).getTestType());

            // An empty attachment string means there is no report file, so the else branch shows
            // the status text instead of the icon.
            if (!testListGetterSetterArrayList.get(position).getReportAttachment().equalsIgnoreCase("")) {
                // The extension keeps its dot and runs from the last '.' to the end; for
                // "lab/report.final.PNG" it is ".PNG".
                String fileExt = testListGetterSetterArrayList.get(position).getReportAttachment().substring(testListGetterSetterArrayList.get(position).getReportAttachment().lastIndexOf("."));
                // Image types are matched by substring on the lowercased extension, so ".JPG" and
                // ".jpeg" both count; the branches below are reached only when none of these
                // substrings appear.
                if (fileExt.toLowerCase().contains("jpeg") || fileExt.toLowerCase().contains("jfif") ||
                        fileExt.toLowerCase().contains("exif") || fileExt.toLowerCase().contains("tiff") ||
                        fileExt.toLowerCase().contains("gif") || fileExt.toLowerCase().contains("bmp") ||
                        fileExt.toLowerCase().contains("png") || fileExt.toLowerCase().contains("ppm") ||
                        fileExt.toLowerCase().contains("pgm") || fileExt.toLowerCase().contains("pbm") ||
                        fileExt.toLowerCase().contains("pnm") || fileExt.toLowerCase().contains("webp") ||
                        fileExt.toLowerCase().contains("hdr") || fileExt.toLowerCase().contains("heif") ||
                        fileExt.toLowerCase().contains("bat") || fileExt.toLowerCase().contains("bpg") ||
                        fileExt.toLowerCase().contains("cgm") || fileExt.toLowerCase().contains("svg") ||
                        fileExt.toLowerCase().contains("indd") || fileExt.toLowerCase().contains("raw") ||
                        fileExt.toLowerCase().contains("eps") || fileExt.toLowerCase().contains("jpg")) {

                    // The generic file icon is set first so the row shows something until Glide's
                    // load, which uses the attachment string as its source, replaces it.
                    itemHolder.report_img.setImageResource(R.drawable.ic_file);
                    Glide.with(ctx).load(testListGetterSetterArrayList.get(position).getReportAttachment())
                            .into(itemHolder.report_img);
                } else if (fileExt.equalsIgnoreCase(".pdf")) {
                    // The remaining branches compare the whole extension, dot included, ignoring
                    // case; an extension that matches none of them sets no drawable, so the icon
                    // keeps whatever it already showed.
                    itemHolder.report_img.setImageResource(R.drawable.ic_pdf);
                }  else if (fileExt.equalsIgnoreCase(".doc") || fileExt.equalsIgnoreCase(".docx") ||
                        fileExt.equalsIgnoreCase(".dot") ||
                        fileExt.equalsIgnoreCase(".dotx")) {
                    itemHolder.report_img.setImageResource(R.drawable.ic_word);
                } else if (fileExt.equalsIgnoreCase(".ppt") || fileExt.equalsIgnoreCase(".pptx")) {
                    itemHolder.report_img.setImageResource(R.drawable.ic_ppt);
                } else if (fileExt.equalsIgnoreCase(".xls") || fileExt.equalsIgnoreCase(".xlsx")) {
                    itemHolder.report_img.setImageResource(R.drawable.ic_excel);
                } else if (fileExt.equalsIgnoreCase(".txt")) {
                    itemHolder.report_img.setImageResource(R.drawable.ic_txt);
                }
                // Runs for every non-empty attachment whatever its type, so the icon always takes
                // the place of the status text.
                itemHolder.report_status.setVisibility(View.GONE);
                itemHolder.report_img.setVisibility(View.VISIBLE);
            } else {
                itemHolder.report_status.setVisibility(View.VISIBLE);
                itemHolder.report_img.setVisibility(View.GONE);
            }

            // The position is stored as a String so the icon's listener can find the entry again.
            itemHolder.report_img.setTag(String.valueOf(position));
            itemHolder.report_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int pos = Integer.parseInt(v.getTag().toString());

                        // This check tests the whole lowercased attachment string, not only its
                        // extension, against the same list of substrings used at bind time.
                        if (testListGetterSetterArrayList.get(pos).getReportAttachment().toLowerCase().contains("jpeg") ||
                                testListGetterSetterArrayList.get(pos).getReportAttachment().toLowerCase().contains("jfif") ||
                                testListGetterSetterArrayList.get(pos).getReportAttachment().toLowerCase().contains("exif") ||
                                testListGetterSetterArrayList.get(pos).getReportAttachment().toLowerCase().contains("tiff") ||
                                testListGetterSetterArrayList.get(pos).getReportAttachment().toLowerCase().contains("gif") ||
                                testListGetterSetterArrayList.get(pos).getReportAttachment().toLowerCase().contains("bmp") ||
                                testListGetterSetterArrayList.get(pos).getReportAttachment().toLowerCase().contains("png") ||
                                testListGetterSetterArrayList.get(pos).getReportAttachment().toLowerCase().contains("ppm") ||
                                testListGetterSetterArrayList.get(pos).getReportAttachment().toLowerCase().contains("pgm") ||
                                testListGetterSetterArrayList.get(pos).getReportAttachment().toLowerCase().contains("pbm") ||
                                testListGetterSetterArrayList.get(pos).getReportAttachment().toLowerCase().contains("pnm") ||
                                testListGetterSetterArrayList.get(pos).getReportAttachment().toLowerCase().contains("webp") ||
                                testListGetterSetterArrayList.get(pos).getReportAttachment().toLowerCase().contains("hdr") ||
                                testListGetterSetterArrayList.get(pos).getReportAttachment().toLowerCase().contains("heif") ||
                                testListGetterSetterArrayList.get(pos).getReportAttachment().toLowerCase().contains("bat") ||
                                testListGetterSetterArrayList.get(pos).getReportAttachment().toLowerCase().contains("bpg") ||
                                testListGetterSetterArrayList.get(pos).getReportAttachment().toLowerCase().contains("cgm") ||
                                testListGetterSetterArrayList.get(pos).getReportAttachment().toLowerCase().contains("svg") ||
                                testListGetterSetterArrayList.get(pos).getReportAttachment().toLowerCase().contains("indd") ||
                                testListGetterSetterArrayList.get(pos).getReportAttachment().toLowerCase().contains("raw") ||
                                testListGetterSetterArrayList.get(pos).getReportAttachment().toLowerCase().contains("eps") ||
                                testListGetterSetterArrayList.get(pos).getReportAttachment().toLowerCase().contains("jpg")) {
                            // Image attachments open in ImagePreviewActivity, with the attachment
                            // string passed as the "url" extra.
                            Intent intent = new Intent(ctx, ImagePreviewActivity.class);
                            intent.putExtra("url", testListGetterSetterArrayList.get(pos).getReportAttachment());
                            ctx.startActivity(intent);
                        } else {
                            // Any other attachment, such as a .pdf or .docx file, is handed to the
                            // controller's downloadMedia as the same string.
                            testListController.downloadMedia(testListGetterSetterArrayList.get(pos).getReportAttachment());
                        }
                    }catch (Exception e){e.printStackTrace();}
                }
            });

            // This text is visible only when the attachment is empty: an empty given date shows
            // "Not Given", and any other value shows "No Report".
            if (testListGetterSetterArrayList.get(position).getReportGivenDate().equalsIgnoreCase("")) {
                itemHolder.report_status.setText("Not Given");
            } else {
                itemHolder.report_status.setText("No Report");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Row count follows the list's current size each time RecyclerView asks.
        return testListGetterSetterArrayList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not used here; every row inflates the same layout.
        View rowview = mLayoutInflater.inflate(R.layout.patient_test_list_item_layout, parent, false);
        return new EdgeViewHolder(rowview);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so a recycled holder is only
        // reused for the same position.
        return position;
    }

    /**
     * Holds the row's views, looked up once when the row is inflated, so binding only sets values
     * and listeners.
     */
    private static class EdgeViewHolder extends RecyclerView.ViewHolder {
        LinearLayout test_list_item_layout;
        TextView given_date_txt, test_date_txt, test_name_txt, test_type_txt,
                wave_off_txt, cost_txt, disc_txt, paid_txt, due_txt, report_status;
        ImageView report_img;
        public EdgeViewHolder(View itemView) {
            super(itemView);
            test_list_item_layout = (LinearLayout) itemView.findViewById(R.id.test_list_item_layout);
            given_date_txt = (TextView) itemView.findViewById(R.id.given_date_txt);
            test_date_txt = (TextView) itemView.findViewById(R.id.test_date_txt);
            test_name_txt = (TextView) itemView.findViewById(R.id.test_name_txt);
            test_type_txt = (TextView) itemView.findViewById(R.id.test_type_txt);
            wave_off_txt = (TextView) itemView.findViewById(R.id.wave_off_txt);
            cost_txt = (TextView) itemView.findViewById(R.id.cost_txt);
            disc_txt = (TextView) itemView.findViewById(R.id.disc_txt);
            paid_txt = (TextView) itemView.findViewById(R.id.paid_txt);
            due_txt = (TextView) itemView.findViewById(R.id.due_txt);
            report_status = (TextView) itemView.findViewById(R.id.report_status);
            report_img = (ImageView) itemView.findViewById(R.id.report_img);
        }
    }
}
