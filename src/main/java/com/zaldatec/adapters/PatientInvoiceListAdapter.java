/*
 * Binds invoice records to RecyclerView rows showing the invoice number, date, total, discount,
 * paid, due and waive-off amounts. A hint bar is tinted by checking the total against its parts.
 * Tapping a row opens PatientInvoiceWebViewActivity with that item's web URL in the "blogURL"
 * extra.
 */
package com.zaldatec.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldatec.R;
import com.zaldatec.gettersetter.InvoiceListGetterSetter;
import com.zaldatec.views.PatientInvoiceWebViewActivity;

import java.util.ArrayList;

public class PatientInvoiceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context ctx;
    /**
     * Held by reference and indexed both at bind time and on click, so it must stay in step with
     * the adapter's reported count.
     */
    ArrayList<InvoiceListGetterSetter> invoiceListGetterSetterArrayList;
    private LayoutInflater mLayoutInflater;

    public PatientInvoiceListAdapter(Context context, ArrayList<InvoiceListGetterSetter> invoiceListGetterSetterArrayList) {
        this.ctx = context;
        this.invoiceListGetterSetterArrayList = invoiceListGetterSetterArrayList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = mLayoutInflater.inflate(R.layout.patient_invoice_list_item_layout, viewGroup, false);
        return new EdgeViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            final EdgeViewHolder mholder = (EdgeViewHolder) holder;


            // The tag stores the bind-time position for the click listener to read back.
            mholder.test_list_item_layout.setTag(position);
            mholder.test_list_item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Reading the tag instead of the outer parameter makes a click open the
                        // item the row was last bound to. A failed parse or lookup is printed, and
                        // nothing opens.
                        int position = Integer.parseInt(view.getTag().toString());
                        Intent newAct = new Intent(ctx, PatientInvoiceWebViewActivity.class);
                        newAct.putExtra("blogURL", invoiceListGetterSetterArrayList.get(position).getWebURL());
                        // Started from the context given to the constructor.
                        ctx.startActivity(newAct);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // All text is set before the numeric check, so the fields show even when that check
            // throws.
            mholder.disc_txt.setText(invoiceListGetterSetterArrayList.get(position).getTotalDiscount());
            mholder.paid_txt.setText(invoiceListGetterSetterArrayList.get(position).getTotalPaid());
            mholder.due_txt.setText(invoiceListGetterSetterArrayList.get(position).getDue());
            // The total amount fills the cost view.
            mholder.cost_txt.setText(invoiceListGetterSetterArrayList.get(position).getTotalAmount());
            mholder.wave_off_txt.setText(invoiceListGetterSetterArrayList.get(position).getTotalWaveOff());
            mholder.invoice_number_txt.setText(invoiceListGetterSetterArrayList.get(position).getInvoiceNumber());
            mholder.invoice_date_txt.setText(invoiceListGetterSetterArrayList.get(position).getInvoiceDate());

            // The tint is green only when the total equals waive-off + paid + discount to within
            // half a paisa, e.g. 1200 = 200 + 900 + 100. Otherwise it is red. The due value is ignored.
            // A blank or non-numeric total throws, the catch below swallows it, and the tint stays
            // as before.
            if (Math.abs(Double.parseDouble(invoiceListGetterSetterArrayList.get(position).getTotalAmount()) - (Double.parseDouble(invoiceListGetterSetterArrayList.get(position).getTotalWaveOff()) + Double.parseDouble(invoiceListGetterSetterArrayList.get(position).getTotalPaid()) + Double.parseDouble(invoiceListGetterSetterArrayList.get(position).getTotalDiscount()))) < 0.005) {
                ViewCompat.setBackgroundTintList(mholder.appointment_hint_layout, ColorStateList.valueOf(Color.parseColor("#90ee90")));
            } else {
                ViewCompat.setBackgroundTintList(mholder.appointment_hint_layout, ColorStateList.valueOf(Color.parseColor("#FF0000")));
            }
        } catch (Exception e) {
            // Exceptions are only printed, and the row keeps what was set before the failure.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return invoiceListGetterSetterArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position reports its own view type, so holders are reused only for that position,
        // and every row still inflates the same layout.
        return position;
    }


    /**
     * Caches the row's child views once per created row for reuse on each bind.
     */
    private static class EdgeViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout appointment_hint_layout;
        LinearLayout test_list_item_layout;
        TextView invoice_date_txt;
        TextView invoice_number_txt;
        TextView wave_off_txt;
        TextView cost_txt;
        TextView disc_txt;
        TextView paid_txt;
        TextView due_txt;

        public EdgeViewHolder(View itemView) {
            super(itemView);

            appointment_hint_layout = (RelativeLayout) itemView.findViewById(R.id.appointment_hint_layout);
            test_list_item_layout = (LinearLayout) itemView.findViewById(R.id.test_list_item_layout);
            invoice_date_txt = (TextView) itemView.findViewById(R.id.invoice_date_txt);
            invoice_number_txt = (TextView) itemView.findViewById(R.id.invoice_number_txt);
            wave_off_txt = (TextView) itemView.findViewById(R.id.wave_off_txt);
            cost_txt = (TextView) itemView.findViewById(R.id.cost_txt);
            disc_txt = (TextView) itemView.findViewById(R.id.disc_txt);
            paid_txt = (TextView) itemView.findViewById(R.id.paid_txt);
            due_txt = (TextView) itemView.findViewById(R.id.due_txt);

        }
    }

}
