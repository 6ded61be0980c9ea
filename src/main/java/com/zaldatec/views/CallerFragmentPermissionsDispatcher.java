/*
 * Lets several screens run a photo or document pick only once both storage read and write
 * permissions are held, and otherwise asks the system for them under a request code. For
 * CreatePrescriptionActivity, AddTestActivity and AddPatientProcedureMedicalNotesActivity, the
 * pick method is called at once when permission is already granted. The
 * ChoosePrescriptionTempleteActivity overloads only request missing permissions.
 * onRequestPermissionsResult maps a request code back to the pick action, and only for
 * CreatePrescriptionActivity.
 */
package com.zaldatec.views;

import android.os.Handler;
import android.view.animation.AnimationSet;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * Helper class to call methods from AppCompatActivity requesting permissions
 * The Helper class will call the target method if all permissions have been granted,
 * otherwise it will request the missing permissions.
 */
public class CallerFragmentPermissionsDispatcher{

    public static Handler handler;
    /**
     * Only static methods are used; the private constructor keeps the class from being
     * instantiated.
     */
    private CallerFragmentPermissionsDispatcher() {

    }
    static AlertDialog builder;
    private static AnimationSet mModalInAnim;
    private static final int REQUEST_ONPICKPERMISSION = 5;
    /**
     * Tags photo requests so onRequestPermissionsResult can route the answer back to onPickPhoto.
     */
    private static final int REQUEST_ONPICKPHOTO = 2;
    /**
     * Calls onPickPhoto at once if both permissions are held. Otherwise it shows the system
     * prompt, and the pick then depends on the result reaching onRequestPermissionsResult.
     */
    static void onPickPhotoWithCheck(CreatePrescriptionActivity activity) {
        try{
            if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_ONPICKPHOTO)) {
                activity.onPickPhoto();
            } else {
                ActivityCompat.requestPermissions(activity, PERMISSION_ONPICKPHOTO, REQUEST_ONPICKPHOTO);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Tags document requests, which are routed to onPickDoc.
     */
    private static final int REQUEST_ONPICKDOC = 3;
    static void onPickDocWithCheck(CreatePrescriptionActivity activity) {
        try{
            if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_ONPICKDOC)) {
                activity.onPickDoc();
            } else {
                ActivityCompat.requestPermissions(activity, PERMISSION_ONPICKDOC, REQUEST_ONPICKDOC);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void onPickPhotoWithAddTest(AddTestActivity activity){
        try{
            if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_ONPICKPHOTO)) {
                activity.onPickPhoto();
            } else {
                ActivityCompat.requestPermissions(activity, PERMISSION_ONPICKPHOTO, REQUEST_ONPICKPHOTO);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void onPickDocWithAddTest(AddTestActivity activity) {
        try{
            if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_ONPICKDOC)) {
                activity.onPickDoc();
            } else {
                ActivityCompat.requestPermissions(activity, PERMISSION_ONPICKDOC, REQUEST_ONPICKDOC);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An overload chosen by parameter type. It runs the same check and prompt for the procedure
     * medical notes screen.
     */
    static void onPickPhotoWithAddTest(AddPatientProcedureMedicalNotesActivity activity){
        try{
            if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_ONPICKPHOTO)) {
                activity.onPickPhoto();
            } else {
                ActivityCompat.requestPermissions(activity, PERMISSION_ONPICKPHOTO, REQUEST_ONPICKPHOTO);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void onPickDocWithAddTest(AddPatientProcedureMedicalNotesActivity activity) {
        try{
            if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_ONPICKDOC)) {
                activity.onPickDoc();
            } else {
                ActivityCompat.requestPermissions(activity, PERMISSION_ONPICKDOC, REQUEST_ONPICKDOC);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Requests missing permissions but never calls a pick method, even when permission is already
     * granted.
     */
    static void onPickPhotoWithCheck(final ChoosePrescriptionTempleteActivity activity) {
        try{
            if (!PermissionUtils.hasSelfPermissions(activity, PERMISSION_ONPICKPHOTO)) {
                ActivityCompat.requestPermissions(activity, PERMISSION_ONPICKPHOTO, REQUEST_ONPICKPHOTO);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void onPickDocWithCheck(final ChoosePrescriptionTempleteActivity activity) {
        try
        {
            if (!PermissionUtils.hasSelfPermissions(activity, PERMISSION_ONPICKDOC)) {
                ActivityCompat.requestPermissions(activity, PERMISSION_ONPICKDOC, REQUEST_ONPICKDOC);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both arrays hold the same two permissions, so a grant for one action also covers the other.
     */
    private static String[] PERMISSION_ONPICKPHOTO = new String[] {"android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE"};

    private static String[] PERMISSION_ONPICKDOC = new String[] {"android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE"};

    static void onRequestPermissionsResult(CreatePrescriptionActivity activity, int requestCode, int[] grantResults) {


        try {
            switch (requestCode) {
                case REQUEST_ONPICKPHOTO:    {
                    // When the target SDK is below 23, the current permission state is checked
                    // instead of relying on the result array. If permission is missing, the method
                    // returns without picking.
                    if (PermissionUtils.getTargetSdkVersion(activity) < 23 && !PermissionUtils.hasSelfPermissions(activity, PERMISSION_ONPICKPHOTO)) {
                        return;
                    }
                    // True only when every entry is granted; an empty array, as delivered for an
                    // interrupted request, counts as denied.
                    if (PermissionUtils.verifyPermissions(grantResults)) {
                        activity.onPickPhoto();
                    }
                    break;
                }
                case REQUEST_ONPICKDOC:    {
                    if (PermissionUtils.getTargetSdkVersion(activity) < 23 && !PermissionUtils.hasSelfPermissions(activity, PERMISSION_ONPICKDOC)) {
                        return;
                    }
                    if (PermissionUtils.verifyPermissions(grantResults)) {
                        activity.onPickDoc();
                    }
                    break;
                }

                // Unknown request codes are ignored.
                default:
                    break;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

}
