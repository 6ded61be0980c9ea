/*
 * Builds and posts the app's status-bar notifications from push data and registers the
 * notification channel they use. The caller passes a title, a message, a type and an "other"
 * string of pipe-separated fields. showAppNotification picks the activity to open from the type
 * and a saved role, and takes a display name from those fields. It then fills a custom collapsed
 * layout with the title, the message and the name's initials. Android O and later go through
 * createChannels and a channel-bound builder; older versions set the content view directly on the
 * built notification.
 */
package com.zaldatec.commons;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.zaldatec.R;
import com.zaldatec.views.DoctorAppointmentListActivity;
import com.zaldatec.views.DoctorDetailsActivity;
import com.zaldatec.views.LoginActivity;
import com.zaldatec.views.NotificationListActivity;
import com.zaldatec.views.PatientConsultancyFeesListActivity;
import com.zaldatec.views.ReceptionistActivity;

/**
 * Has only static members and no state, so it can be called from anywhere that AppController can
 * supply a Context.
 */
public class Notification {

    /**
     * The same id is used to create the channel and to post through the O+ builder, so both must
     * stay equal or O+ notifications have no channel to appear in.
     */
    public static final String ANDROID_CHANNEL_ID = "com.zaldatec";
    public static final String ANDROID_CHANNEL_NAME = "BLACKBOARD";

    /**
     * notID is not read; the notification id is derived from the clock further down.
     */
    public static void showAppNotification(String displayTitle, String displayMessage, String other, String type, String notID) {
        try {
            //TODO: Current time as request code for the PendingIntent
            int ID = (int) System.currentTimeMillis();

            //TODO: To Instantiate Notification Manager
            NotificationManager notificationManager = (NotificationManager) AppController.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

            //TODO: To Create Channels for Users with OREO version and above
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Runs on every call; on Android, creating a channel whose id already exists only
                // updates its name and description.
                createChannels(notificationManager, true);
            }

            //TODO: To Segregate all the values from other String
            String notAdditionalData = other.replaceAll("\"", "")
                    .replaceAll("\\{", "")
                    .replaceAll("\\}", "");
            // After quotes and braces are removed, for example {"Ann Lee|x"} becomes Ann Lee|x and
            // splits into ["Ann Lee", "x"], so name starts as "Ann Lee".
            String[] otherData = notAdditionalData.split("\\|");
            String name = otherData[0];

            //TODO: To Return PendingIntent
            Intent notificationIntent = new Intent(AppController.getContext(), NotificationListActivity.class);
            // Type is matched without regard to case; any type not listed here keeps the
            // NotificationListActivity intent set above.
            if (type.equalsIgnoreCase("BookAppointment")) {
                name = otherData[0];
                // A saved role of "3" opens the doctor's appointment list; any other role opens
                // the receptionist screen.
                if (AppPreference.LoadHospitalPreferences(AppPreference.roleID).equalsIgnoreCase("3")) {
                    notificationIntent = new Intent(AppController.getContext(), DoctorAppointmentListActivity.class);
                } else {
                    notificationIntent = new Intent(AppController.getContext(), ReceptionistActivity.class);
                }
            } else if (type.equalsIgnoreCase("ApproveAppointment")) {
                // For approvals, the display name comes from the second field, so other must hold
                // at least two fields.
                name = otherData[1];
                notificationIntent = new Intent(AppController.getContext(), DoctorDetailsActivity.class);
            } else if (type.equalsIgnoreCase("ConsultancyFee")) {
                name = otherData[0];
                notificationIntent = new Intent(AppController.getContext(), PatientConsultancyFeesListActivity.class);
                // Needs at least six fields; with fewer, this throws and the catch below drops the
                // whole notification.
                notificationIntent.putExtra("pID", otherData[5]);
            } else if (type.toLowerCase().equalsIgnoreCase("inactive")) {
                name = otherData[0];
                notificationIntent = new Intent(AppController.getContext(), LoginActivity.class);
            }
            // The request code ID keeps this PendingIntent from being matched to an earlier one;
            // FLAG_IMMUTABLE stops receivers from changing the intent.
            PendingIntent p_IntentID = PendingIntent.getActivity(AppController.getContext(), ID, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

            //TODO: To create Channel Group
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelGroupID = "group_id_101";
                CharSequence channelGroupName = "Channel Name";
                NotificationChannelGroup channelGroup = new NotificationChannelGroup(channelGroupID, channelGroupName);
                notificationManager.createNotificationChannelGroup(channelGroup);
            }

            //TODO: To Generate Layouts
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //TODO: Last five digits of the current time as Notification ID
                String notIDRandom = String.valueOf(System.currentTimeMillis());
                // Keeps the last five digits of the clock, so ids fall between 0 and 99999; for
                // example "...00042" gives 42. Ids repeat only when two calls share those digits.
                int notificationID = Integer.parseInt(notIDRandom.substring(notIDRandom.length() - 5));

                //TODO: To set Builder for Notification
                android.app.Notification.Builder notifyBuilder = new android.app.Notification.Builder(AppController.getContext(), ANDROID_CHANNEL_ID)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setAutoCancel(true)
                        .setContentIntent(p_IntentID)
                        .setShowWhen(true)
                        .setPriority(android.app.Notification.PRIORITY_HIGH)
                        .setWhen(System.currentTimeMillis());

                @SuppressLint("RemoteViewLayout")
                RemoteViews collapsedView = new RemoteViews(AppController.getContext().getPackageName(), R.layout.notification_collapse_mode_layout);
                collapsedView.setTextViewText(R.id.title_txt, displayTitle);
                collapsedView.setTextViewText(R.id.message_txt, displayMessage);
                notifyBuilder.build();

                //TODO: To Set Text on Image
                collapsedView.setViewVisibility(R.id.user_img, View.GONE);
                collapsedView.setViewVisibility(R.id.name_text_img, View.VISIBLE);
                // Two or more words give the uppercased first letters of the first two words, so
                // "Ann Lee" becomes "AL". One word gives its first character with its case kept,
                // so "ann" becomes "a". An empty name leaves the layout's default text.
                if (name.trim().contains(" ")) {
                    String splitString[] = name.split("\\s+");
                    StringBuilder sbString = new StringBuilder();
                    sbString.append(String.valueOf(splitString[0].toUpperCase().charAt(0)));
                    sbString.append(String.valueOf(splitString[1].toUpperCase().charAt(0)));
                    collapsedView.setTextViewText(R.id.name_text_img, sbString.toString());
                } else if (!name.equalsIgnoreCase("")) {
                    collapsedView.setTextViewText(R.id.name_text_img, String.valueOf(name.charAt(0)));
                }
                notifyBuilder.setContent(collapsedView);

                // A fresh id for each post lets notifications stack rather than replace one
                // another.
                notificationManager.notify(notificationID, notifyBuilder.build());
            } else {
                android.app.Notification.Builder builder = new android.app.Notification.Builder(AppController.getContext());
                builder.setTicker(displayMessage);
                builder.setSmallIcon(R.mipmap.ic_launcher);
                builder.setAutoCancel(true).setContentIntent(p_IntentID).setWhen(System.currentTimeMillis());
                android.app.Notification notification = builder.build();

                @SuppressLint("RemoteViewLayout")
                RemoteViews collapsedView = new RemoteViews(AppController.getContext().getPackageName(), R.layout.notification_collapse_mode_layout);
                collapsedView.setTextViewText(R.id.title_txt, displayTitle);
                collapsedView.setTextViewText(R.id.message_txt, displayMessage);

                //TODO: To Set Text on Image
                collapsedView.setViewVisibility(R.id.user_img, View.GONE);
                collapsedView.setViewVisibility(R.id.name_text_img, View.VISIBLE);
                if (name.trim().contains(" ")) {
                    String splitString[] = name.split("\\s+");
                    StringBuilder sbString = new StringBuilder();
                    sbString.append(String.valueOf(splitString[0].toUpperCase().charAt(0)));
                    sbString.append(String.valueOf(splitString[1].toUpperCase().charAt(0)));
                    collapsedView.setTextViewText(R.id.name_text_img, sbString.toString());
                } else if (!name.equalsIgnoreCase("")) {
                    collapsedView.setTextViewText(R.id.name_text_img, String.valueOf(name.charAt(0)));
                }

                // On versions before O, the layout is set directly on the built notification
                // instead of through the builder.
                notification.contentView = collapsedView;
                NotificationManager notificationManagerNew = (NotificationManager) AppController.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

                // Id 0 is fixed, so each new notification on these versions replaces the previous
                // one.
                notificationManagerNew.notify(0, notification);
            }

        } catch (Exception ex) {
            // Any failure, such as a null argument or a missing field, is only printed, and
            // nothing is posted.
            ex.printStackTrace();
        }
    }

    /**
     * Will create notification channels to be used.
     *
     * @param isVibration flag to set vibrate
     */
    public static void createChannels(NotificationManager mNotificationManager, boolean isVibration) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // create android channel
                NotificationChannel mChannel = new NotificationChannel(
                        ANDROID_CHANNEL_ID, ANDROID_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                // Sets whether notifications posted to this channel should display notification lights
                mChannel.enableLights(true);
                // Sets whether notification posted to this channel should vibrate.
                mChannel.enableVibration(isVibration);
                // Sets the notification light color for notifications posted to this channel
                mChannel.setLightColor(Color.GREEN);
                // Sets whether notifications posted to this channel appear on the lockscreen or not
                mChannel.setLockscreenVisibility(android.app.Notification.VISIBILITY_PRIVATE);
                // Lights, vibration, colour and lockscreen visibility must be set before this
                // call; once the channel exists, the system keeps its settings.
                mNotificationManager.createNotificationChannel(mChannel);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
