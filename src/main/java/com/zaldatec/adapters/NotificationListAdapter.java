/*
 * Shows notifications as RecyclerView rows, each with a title, a description, an initials badge
 * and a background shade taken from the item's other field. Tapping a row sets that notification's
 * status to "1" through NotificationController. It then opens a screen chosen by the notification
 * type and, for bookings, by the stored role. The adapter keeps the caller's list by reference and
 * reads it by index on every bind and click.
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
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.AppPreference;
import com.zaldatec.controllers.NotificationController;
import com.zaldatec.gettersetter.NotificationGetterSetter;
import com.zaldatec.views.DoctorAppointmentListActivity;
import com.zaldatec.views.DoctorDetailsActivity;
import com.zaldatec.views.NotificationListActivity;
import com.zaldatec.views.PatientConsultancyFeesListActivity;
import com.zaldatec.views.ReceptionistActivity;

import java.util.ArrayList;

public class NotificationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context ctx;
    /**
     * Not copied, so the caller's changes reach the rows only after the adapter is notified of
     * them.
     */
    ArrayList<NotificationGetterSetter> notificationGetterSetterArrayList;
    private LayoutInflater mLayoutInflater;
    NotificationController notificationController;

    public NotificationListAdapter(Context context, ArrayList<NotificationGetterSetter> notificationGetterSetterArrayList) {
        this.ctx = context;
        this.notificationGetterSetterArrayList = notificationGetterSetterArrayList;
        mLayoutInflater = LayoutInflater.from(context);
        // Obtained once here and reused by every row click to record the status change.
        notificationController = NotificationController.getInstance(ctx);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // attachToRoot is false so the RecyclerView adds the row itself, while the parent still
        // sets up the layout params.
        View view = mLayoutInflater.inflate(R.layout.notification_list_item_layout, viewGroup, false);
        return new EdgeViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            final EdgeViewHolder mholder = (EdgeViewHolder) holder;

            // The tag stores the position at bind time, and the listener reads it back rather than
            // capturing the outer parameter, so a click opens the item the row was last bound to.
            mholder.list_item_layout.setTag(position);
            mholder.list_item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        int position = Integer.parseInt(view.getTag().toString());

                        // Fallback target: any type other than the three matched below opens the
                        // notification list screen with no extras.
                        Intent newAct = new Intent(ctx, NotificationListActivity.class);

                        if (notificationGetterSetterArrayList.get(position).getType().equalsIgnoreCase("BookAppointment")) {
                            // A stored role ID of "3" sends booking notifications to the doctor's
                            // appointment list, and every other role goes to the receptionist
                            // screen.
                            if (AppPreference.LoadHospitalPreferences(AppPreference.roleID).equalsIgnoreCase("3")) {
                                newAct = new Intent(AppController.getContext(), DoctorAppointmentListActivity.class);
                            } else {
                                newAct = new Intent(AppController.getContext(), ReceptionistActivity.class);
                            }

                        } else if (notificationGetterSetterArrayList.get(position).getType().equalsIgnoreCase("ApproveAppointment")) {
                            newAct = new Intent(AppController.getContext(), DoctorDetailsActivity.class);
                        } else if (notificationGetterSetterArrayList.get(position).getType().equalsIgnoreCase("ConsultancyFee")) {
                            newAct = new Intent(AppController.getContext(), PatientConsultancyFeesListActivity.class);
                            // Only fee notifications carry the pID extra for the fee list screen.
                            newAct.putExtra("pID", notificationGetterSetterArrayList.get(position).getpID());
                        }
                        // The status update runs before the new screen starts, and if the item
                        // lookup throws, neither step happens.
                        notificationController.updateAppNotificationStatus("1", notificationGetterSetterArrayList.get(position).getId());
                        ctx.startActivity(newAct);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            mholder.title_txt.setText(notificationGetterSetterArrayList.get(position).getTitle());
            mholder.description_txt.setText(notificationGetterSetterArrayList.get(position).getDescription());

            // Booking and fee notifications take the badge from the patient name, and approvals
            // take it from the doctor name; any other type leaves the badge as the holder last
            // showed it.
            if (notificationGetterSetterArrayList.get(position).getType().equalsIgnoreCase("BookAppointment")) {
                if (notificationGetterSetterArrayList.get(position).getPatientName().trim().contains(" ")) {
                    String[] values = notificationGetterSetterArrayList.get(position).getPatientName().trim().split("\\s+");
                    // With two or more words, the first letters of the first two are uppercased,
                    // e.g. "asha rao devi" gives "AR".
                    String letters = String.valueOf(values[0].toUpperCase().charAt(0)) + String.valueOf(values[1].toUpperCase().charAt(0));
                    mholder.name_text_img.setText(letters);
                } else {
                    // A one-word name shows its first character as stored, without uppercasing. An
                    // empty name throws here, the catch skips the shade step, and the badge keeps
                    // its old text.
                    mholder.name_text_img.setText(String.valueOf(notificationGetterSetterArrayList.get(position).getPatientName().charAt(0)));
                }
            } else if (notificationGetterSetterArrayList.get(position).getType().equalsIgnoreCase("ApproveAppointment")) {
                if (notificationGetterSetterArrayList.get(position).getDoctorName().trim().contains(" ")) {
                    String[] values = notificationGetterSetterArrayList.get(position).getDoctorName().trim().split("\\s+");
                    String letters = String.valueOf(values[0].toUpperCase().charAt(0)) + String.valueOf(values[1].toUpperCase().charAt(0));
                    mholder.name_text_img.setText(letters);
                } else {
                    mholder.name_text_img.setText(String.valueOf(notificationGetterSetterArrayList.get(position).getDoctorName().charAt(0)));
                }
            } else if (notificationGetterSetterArrayList.get(position).getType().equalsIgnoreCase("ConsultancyFee")) {
                if (notificationGetterSetterArrayList.get(position).getPatientName().trim().contains(" ")) {
                    String[] values = notificationGetterSetterArrayList.get(position).getPatientName().trim().split("\\s+");
                    String letters = String.valueOf(values[0].toUpperCase().charAt(0)) + String.valueOf(values[1].toUpperCase().charAt(0));
                    mholder.name_text_img.setText(letters);
                } else {
                    mholder.name_text_img.setText(String.valueOf(notificationGetterSetterArrayList.get(position).getPatientName().charAt(0)));
                }
            }
            // A value of "1" gives a white row, and any other value gives light grey.
            if (notificationGetterSetterArrayList.get(position).getOther().equalsIgnoreCase("1")) {
                mholder.list_item_layout.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                mholder.list_item_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
            }

        } catch (Exception e) {
            // Exceptions are only printed, so a row can stay partly bound from this or an earlier
            // item.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return notificationGetterSetterArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position reports its own view type, so RecyclerView reuses a holder only for that
        // same position; onCreateViewHolder ignores the type and always inflates one layout.
        return position;
    }

    /**
     * Looks up the row's child views once per created row so each bind avoids repeated
     * findViewById calls.
     */
    private static class EdgeViewHolder extends RecyclerView.ViewHolder {

        LinearLayout list_item_layout;
        TextView title_txt;
        TextView description_txt;
        ImageView img;
        TextView name_text_img;

        public EdgeViewHolder(View itemView) {
            super(itemView);
            list_item_layout = (LinearLayout) itemView.findViewById(R.id.list_item_layout);
            title_txt = (TextView) itemView.findViewById(R.id.title_txt);
            description_txt = (TextView) itemView.findViewById(R.id.description_txt);
            name_text_img = (TextView) itemView.findViewById(R.id.name_text_img);
            img = (ImageView) itemView.findViewById(R.id.img);
        }
    }

}
