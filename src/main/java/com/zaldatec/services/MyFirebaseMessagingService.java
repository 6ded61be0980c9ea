/*
 * Turns push data messages into stored app notifications and on-screen alerts, and keeps the
 * device's messaging token. onMessageReceived reads the "title" key as a message type and the
 * "body" key as a pipe-separated field list. For the three appointment and fee types it builds a
 * readable title and subtitle, stores a record through NotificationController and shows a system
 * notification. The "inactive" type instead wipes the saved hospital preferences and stored
 * notifications, then shows a blocking dialog or opens ExitActivity. Each message handled without
 * an exception ends by scheduling a MyJobService job, and onNewToken saves a refreshed token in
 * two places.
 */
package com.zaldatec.services;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.AppPreference;
import com.zaldatec.commons.CommonUtilities;
import com.zaldatec.commons.Notification;
import com.zaldatec.commons.OptAnimationLoader;
import com.zaldatec.controllers.NotificationController;
import com.zaldatec.views.ExitActivity;
import com.zaldatec.views.LoginActivity;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Shared across calls and created lazily on the main looper, so the popup's UI work always
     * runs on the main thread.
     */
    public static Handler handler;
    private AnimationSet mModalInAnim;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {

            super.onMessageReceived(remoteMessage);

            // A message lacking either key gives null here; the first call on it then throws, and
            // the outer catch prints the error, so nothing is stored, shown or scheduled.
            String messageType = remoteMessage.getData().get("title");
            String dataValue = remoteMessage.getData().get("body");
            String title = "";
            String subtitle = "";
            // Passed through to showAppNotification as extra data; it stays the raw body except in
            // the inactive branch.
            String other = dataValue;
            Log.d("push", "foo msg:" + messageType);
            Log.d("push", "data msg:" + dataValue);

            // Milliseconds since 1970, used as the notification ID
            String notificationID = String.valueOf(System.currentTimeMillis());

            NotificationController notificationController = NotificationController.getInstance(AppController.getContext());

            // Quotes and braces are removed before splitting, so a body of {"A|B|C|D"} becomes
            // A|B|C|D and then the four fields A, B, C and D.
            String strippedBody = dataValue.replaceAll("\"", "");
            strippedBody = strippedBody.replaceAll("\\{", "");
            strippedBody = strippedBody.replaceAll("\\}", "");
            String[] fields = strippedBody.split("\\|");

            // Types match ignoring case. With fields A, B, C, D the subtitle reads "A has booked
            // appointment with B on C", and D is stored as the fourth argument of the record.
            if (messageType.equalsIgnoreCase("BookAppointment")) {
                title = "Book Appointment";
                subtitle = fields[0] + " has booked appointment with " + fields[1] + " on " + fields[2];
                notificationController.insertAppNotificationData(notificationID, CommonUtilities.getCurrentDateTime(), messageType, fields[3], "", "", fields[0], "", "", fields[1]
                        , fields[2], "", "Book Appointment", fields[0] + " has booked appointment with " + fields[1] + " on " + fields[2], AppPreference.LoadHospitalPreferences(AppPreference.roleID), "");
            } else if (messageType.equalsIgnoreCase("ApproveAppointment")) {
                title = "Approve Appointment";
                subtitle = fields[1] + " has approved the appointment of " + fields[0] + " with Appointment no. " + fields[3] + " on " + fields[2];
                notificationController.insertAppNotificationData(notificationID, CommonUtilities.getCurrentDateTime(), messageType, "", "", "", fields[0], "", "", fields[1]
                        , fields[2], "", "Approve Appointment", fields[1] + " has approved the appointment of " + fields[0] + " with  Appointment no. " + fields[3] + " on " + fields[2], AppPreference.LoadHospitalPreferences(AppPreference.roleID), fields[3]);
            } else if (messageType.equalsIgnoreCase("ConsultancyFee")) {
                title = "Consultancy Fee";
                subtitle = fields[0] + " has paid rupees " + fields[1] + " for ConsultancyFee on " + fields[2];
                notificationController.insertAppNotificationData(notificationID, CommonUtilities.getCurrentDateTime(), messageType, "", fields[5], "", fields[0], "", "", "", fields[2]
                        , "", "Consultancy Fee", fields[0] + " has paid rupees " + fields[1] + " for ConsultancyFee on " + fields[2], AppPreference.LoadHospitalPreferences(AppPreference.roleID), "");
            } else if (messageType.equalsIgnoreCase("inactive")) {
                title = "In active";
                subtitle = dataValue;
                // The saved name is read before the preferences are blanked on the next line;
                // reversing the two would lose it.
                other = AppPreference.LoadHospitalPreferences(AppPreference.name);
                AppPreference.SaveHospitalPreferences("", "", "", "", "", "", "", "", "");
                notificationController.deleteAppNotification();
                // In the foreground the dialog replaces the system notification: title and
                // subtitle are cleared so the check below shows nothing. In the background,
                // ExitActivity is started as a new task that clears the existing one; a service
                // context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
                if (CommonUtilities.isAppForeground()) {
                    showInActiveAlertPopup(dataValue);
                    title = "";
                    subtitle = "";
                } else {

                    Intent intent = new Intent(AppController.getContext(), ExitActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    startActivity(intent);
                }

            } else {
                // Unknown types produce no notification and no stored record, but the job below is
                // still scheduled.
                title = "";
                subtitle = "";
            }

            // An empty title is the signal to skip the system notification.
            if (!title.equalsIgnoreCase("")) {
                Notification.showAppNotification(title, subtitle, other, messageType, notificationID);
            }

            scheduleJob();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewToken(String token) {
        try {
            // commit writes the token synchronously before it is also handed to CommonUtilities,
            // so both stores hold it when this returns.
            Log.d(TAG, "Refreshed token: " + token);

            // Saving reg id to shared preferences
            SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("regId", token);
            editor.commit();
            sendRegistrationToServer(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedule a job using FirebaseJobDispatcher.
     */
    private void scheduleJob() {

        try {
            // A new dispatcher and job are built for every message, always with the same tag and
            // MyJobService as the target.
            FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
            Job myJob = dispatcher.newJobBuilder()
                    .setService(MyJobService.class)
                    .setTag("my-job-tag")
                    .build();
            dispatcher.schedule(myJob);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs that a short lived task is done.
     */
    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Stores the FCM token in the app preferences.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        CommonUtilities.SaveFCMRegistrationIDPreferences(token, AppController.getContext());
    }

    /**
     * Message callbacks arrive off the main thread, so the dialog is built inside a runnable
     * posted to the main-looper handler. It is attached to whichever activity AppController
     * reports as current.
     */
    public void showInActiveAlertPopup(final String dataValue) {
        try {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        LayoutInflater inflater = LayoutInflater.from(AppController.getCurrentActivity());
                        View alertView = inflater.inflate(R.layout.alert_popup_layout_single_button, null);

                        LinearLayout yes_layout = (LinearLayout) alertView.findViewById(R.id.yes_layout);
                        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(AppController.getCurrentActivity(), R.anim.modal_in);
                        TextView message_txt = (TextView) alertView.findViewById(R.id.message_txt);
                        TextView schedule_time = (TextView) alertView.findViewById(R.id.schedule_time);
                        message_txt.setText(dataValue);
                        schedule_time.setText("In active");


                        // Weight 1 with MATCH_PARENT lets the one button area fill the row of the
                        // single-button layout.
                        yes_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
                        final AlertDialog alertDialog = new AlertDialog.Builder(AppController.getCurrentActivity()).create();
                        alertDialog.setView(alertView);
                        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // The dialog cannot be cancelled by back or outside taps, so tapping
                        // yes_layout is the only way out.
                        alertDialog.setCancelable(false);
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                        alertDialog.show();

                        yes_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                try {
                                    // Login is started as a fresh task that clears the old one,
                                    // and the current activity is finished before the dialog is
                                    // dismissed.
                                    Intent intent = new Intent(AppController.getCurrentActivity(), LoginActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    startActivity(intent);
                                    AppController.getCurrentActivity().finish();
                                    alertDialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
