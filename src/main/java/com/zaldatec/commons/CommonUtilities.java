/*
 * Collects static helpers shared by the screens: cached screen size, date and time formatting and
 * comparison, the FCM registration token store, and rendering views to bitmaps, PDFs and gallery
 * images. Size and token values live in private SharedPreferences files. setScreenSize measures
 * the display and stores portrait-oriented width and height for LoadMobileDimentionPreferences to
 * read back. Several helpers depend on AppController: its application context for preferences,
 * toasts and system services, and its current activity for the PDF paths, so those calls need the
 * Application created and an activity registered first.
 */
package com.zaldatec.commons;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfDocument;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Toast;

import com.zaldatec.views.FeesAmountPrescriptionActivity;
import com.gkemon.XMLtoPDF.PdfGenerator;
import com.gkemon.XMLtoPDF.PdfGeneratorListener;
import com.gkemon.XMLtoPDF.model.FailureResponse;
import com.gkemon.XMLtoPDF.model.SuccessResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CommonUtilities {

    /**
     * These key names are also the strings callers pass to LoadMobileDimentionPreferences.
     */
    public static String mobileWidth = "mobileWidth", mobileHeight = "mobileHeight";

    /**
     * Values are stored as strings through the application context. setScreenSize is the caller
     * that fills them.
     */
    public static void SaveMobileDimentionPreferences(String width, String height) {
        try {
            Context mContext = AppController.getContext();
            SharedPreferences pref = mContext.getSharedPreferences("MobileDimention", mContext.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(mobileWidth, width);
            editor.putString(mobileHeight, height);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A known but unsaved key returns "0", and any other s returns "". A null s throws
     * NullPointerException.
     */
    public static String LoadMobileDimentionPreferences(Context mContext, String s) {
        SharedPreferences pref = mContext.getSharedPreferences("MobileDimention", mContext.MODE_PRIVATE);
        if (s.equalsIgnoreCase(mobileWidth)) {
            s = pref.getString(mobileWidth, "0");
        } else if (s.equalsIgnoreCase(mobileHeight)) {
            s = pref.getString(mobileHeight, "0");
        } else {
            s = "";
        }

        return s;
    }

    /**
     * Uses the most complete measurement the API level offers. On API 17 and later, getRealSize
     * includes the system bars. On API 13–16, getSize leaves out window decorations. Older devices
     * fall back to getWidth/getHeight. If any step throws, the exception is printed and nothing is
     * saved.
     */
    public static void setScreenSize(Context mContext) {
        try {
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            int screenWidth, screenHeight;
            int orientation = mContext.getResources().getConfiguration().orientation;
            Display display = wm.getDefaultDisplay();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                Point size = new Point();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    display.getRealSize(size);
                    screenWidth = size.x;
                    screenHeight = size.y;
                } else {
                    display.getSize(size);
                    screenWidth = size.x;
                    screenHeight = size.y;
                }
            } else {
                screenWidth = display.getWidth();
                screenHeight = display.getHeight();
            }
            // Sizes are normalized to portrait, so the stored values do not depend on how the
            // device was held when it was measured.
            SaveMobileDimentionPreferences(String.valueOf(getWidth(screenWidth, screenHeight, orientation)), String.valueOf(getHeight(screenWidth, screenHeight, orientation)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any orientation other than portrait swaps the sides. For example, a 1080x2340 panel measured
     * in landscape reports 2340x1080, and this returns 1080.
     */
    private static int getWidth(int screenWidth, int screenHeight, int orientation) {
        int currentWidth;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            currentWidth = screenWidth;
        } else {
            currentWidth = screenHeight;
        }
        return currentWidth;
    }

    /**
     * Mirrors getWidth: in the same landscape case, 2340x1080 gives 2340.
     */
    private static int getHeight(int screenWidth, int screenHeight, int orientation) {
        int currentHeight;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            currentHeight = screenHeight;
        } else {
            currentHeight = screenWidth;
        }
        return currentHeight;
    }

    /**
     * Year-month-day with Locale.US digits, so results sort correctly as plain text.
     */
    public static String getCurrentDateYearFormat() {
        //to get current date
        String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        return currentDate;
    }


    /**
     * Returns inputString unchanged when parsing or formatting throws, including for an invalid
     * pattern. A null inputString is caught the same way, so null is returned.
     */
    public static String formateDateFromstring(String inputPattern, String outputPattern, String inputString) {

        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.US);

        Date date = null;
        String str = inputString;

        try {
            date = inputFormat.parse(inputString);
            str = outputFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Takes the first entry from getRunningTasks as the top task and compares its top activity's
     * package with this app's package. An empty list counts as not in the foreground.
     */
    public static boolean isAppForeground() {
        ActivityManager am = (ActivityManager) AppController.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(Integer.MAX_VALUE);
        if (runningTaskInfo.isEmpty()) return false;
        ComponentName componentInfo = runningTaskInfo.get(0).topActivity;
        if (componentInfo.getPackageName().equalsIgnoreCase(AppController.getContext().getPackageName())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * This dd-MM-yyyy form is the one checkFirstDateIsSmall parses and createPDFFile puts into
     * file names.
     */
    public static String getCurrentDate() {
        String currentDate = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
        return currentDate;
    }

    public static String getCurrentDateTime() {
        //to get current date
        String currentDate = new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date());
        return currentDate;
    }

    public static String getCurrentYear() {
        //to get current year
        String currentDate = new SimpleDateFormat("yyyy", Locale.US).format(new Date());
        return currentDate;
    }

    /**
     * Twelve-hour time with a marker in the default time zone. With Locale.US the marker is
     * already AM or PM, so the replacements only change output that contains "a.m." or "p.m.";
     * replaceAll treats each '.' in them as any character.
     */
    public static String getCurrentTime() {
        TimeZone tz = TimeZone.getDefault();
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.US);
        sdf.setTimeZone(tz);
        return sdf.format(new Date()).replaceAll("a.m.", "AM").replaceAll("p.m.", "PM");
    }

    /**
     * All three strings are parsed with "hh:mm a", so they land on the same base day. The method
     * then moves values forward by a day so that windows crossing midnight compare correctly.
     * Malformed input throws ParseException to the caller.
     */
    public static boolean isTimeBetweenTwoTime(String argStartTime, String argEndTime, String argCurrentTime) throws ParseException {
        Date inTime = new SimpleDateFormat("hh:mm a", Locale.US).parse(argStartTime);
        Calendar calendarStart = Calendar.getInstance();
        calendarStart.setTime(inTime);

        Date checkTime = new SimpleDateFormat("hh:mm a", Locale.US).parse(argCurrentTime);
        Calendar calendarCurrent = Calendar.getInstance();
        calendarCurrent.setTime(checkTime);

        Date finTime = new SimpleDateFormat("hh:mm a", Locale.US).parse(argEndTime);
        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.setTime(finTime);

        // If current and start both precede end, both are moved a day forward. Example: start
        // 09:00 AM, end 05:00 PM, current 10:00 AM. Current and start move to the next day, end
        // then moves too, and 10:00 AM falls before 05:00 PM, so the result is true.
        if (checkTime.compareTo(finTime) < 0) {
            calendarCurrent.add(Calendar.DATE, 1);
            checkTime = calendarCurrent.getTime();
        }
        if (inTime.compareTo(finTime) < 0) {
            calendarStart.add(Calendar.DATE, 1);
            inTime = calendarStart.getTime();
        }
        // A current time earlier than start returns false. Example: 08:00 AM against 09:00 AM. A
        // current time equal to start is not earlier, so it counts as inside.
        if (checkTime.before(inTime)) {
            System.out.println(" Time is Lesser ");
        } else {
            // This handles overnight windows. Example: start 10:00 PM, end 06:00 AM, current 11:00
            // PM. Nothing moved earlier, end moves to the next day, and the result is true. A
            // current time equal to end returns false.
            if (checkTime.after(finTime)) {
                calendarEnd.add(Calendar.DATE, 1);
                finTime = calendarEnd.getTime();
            }

            System.out.println("Comparing , Start Time /n " + inTime);
            System.out.println("Comparing , End Time /n " + finTime);
            System.out.println("Comparing , Current Time /n " + checkTime);
            if (checkTime.before(finTime)) {
                System.out.println("RESULT, Time lies b/w");
                return true;
            } else {
                System.out.println("RESULT, Time does not lies b/w");
                return false;
            }
        }
        return false;
    }

    /**
     * Both strings must be dd-MM-yyyy. The result is true only when the first date is strictly
     * earlier, so equal dates give false. If either string fails to parse, its date stays null and
     * compareTo throws NullPointerException, which is not caught.
     */
    public static boolean checkFirstDateIsSmall(String s1, String s2) {
        SimpleDateFormat sdfo = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        Date date1 = null, date2 = null;
        try {
            date1 = sdfo.parse(s1);
            date2 = sdfo.parse(s2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (date1.compareTo(date2) < 0)
            return true;
        else
            return false;
    }

    /**
     * The preferences file and the key share one name. A load made before any save returns "0".
     */
    public static void SaveFCMRegistrationIDPreferences(String s, Context mContext) {
        try {
            SharedPreferences pref = mContext.getSharedPreferences("FCMRegistrationIDPreferences", mContext.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("FCMRegistrationIDPreferences", s);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String LoadFCMRegistrationIDPreferences(Context mContext) {
        SharedPreferences pref = mContext.getSharedPreferences("FCMRegistrationIDPreferences", mContext.MODE_PRIVATE);
        String s = pref.getString("FCMRegistrationIDPreferences", "0");
        return s;
    }

    /**
     * Draws v at its current state onto a new ARGB_8888 bitmap of the size given, and anything
     * outside is clipped. A width or height of 0 makes createBitmap throw
     * IllegalArgumentException.
     */
    public static Bitmap loadBitmapFromView(View v, int width, int height) {

        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }

    /**
     * Generation runs once, from the next layout callback, so that view.getHeight() is measured. The page is 1080 wide and as
     * tall as the view. The file name is patientName, "_", dd-MM-yyyy, then "Prescription-PDF". It
     * needs a current activity to have been set.
     */
    public static void createPDFFile(View view, String patientName) {
        try {

            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        // Removal happens before generation, so later layout passes cannot start a
                        // second PDF for the same call.
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        String TAG = "Log";
                        Log.d(TAG, "Height: " + view.getHeight());
                        PdfGenerator.getBuilder()
                                .setContext(AppController.getCurrentActivity())
                                .fromViewSource()
                                .fromView(view)
                                .setCustomPageSize(1080, view.getHeight())
                                .setFileName(patientName + "_" + CommonUtilities.getCurrentDate() + "Prescription-PDF")
                                .setFolderName("Prescription-PDF-folder")
                                .openPDFafterGeneration(false)
                                .build(new PdfGeneratorListener() {
                                    @Override
                                    public void onFailure(FailureResponse failureResponse) {
                                        super.onFailure(failureResponse);
                                    }

                                    @Override
                                    public void showLog(String log) {
                                        super.showLog(log);
                                    }

                                    @Override
                                    public void onSuccess(SuccessResponse response) {
                                        try {
                                            super.onSuccess(response);
                                            Log.d("path", response.getPath());
                                            // The path reaches the activity only through this
                                            // static field, and only after generation succeeds
                                            // asynchronously. Until then, readers see the field's
                                            // previous value.
                                            FeesAmountPrescriptionActivity.pdfURL = response.getPath();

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

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a one-page PDF sized to the current activity's display metrics, stretches the bitmap
     * to fill the page, and writes it to a fixed path, replacing any earlier file there. With no
     * current activity set, the NullPointerException is caught and printed, and no file is
     * written.
     */
    public static void createPdf(Bitmap bitmap) {
        try {
            //get the width and height of the screen
            WindowManager wm = (WindowManager) AppController.getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            AppController.getCurrentActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            float height1 = displaymetrics.heightPixels;
            float width1 = displaymetrics.widthPixels;

            int convertHeight = (int) height1, convertWidth = (int) width1;

            PdfDocument document = new PdfDocument();
            // The third argument is the page number recorded in the page info.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(convertWidth, convertHeight, 2).create();
            PdfDocument.Page page = document.startPage(pageInfo);
            Canvas canvas = page.getCanvas();

            Paint paint = new Paint();
            // A default Paint fills the whole page. The full-page bitmap drawn next covers it, so
            // the fill shows only through transparent pixels.
            canvas.drawPaint(paint);

            // Scaling to the page size ignores the aspect ratio, so a bitmap with different
            // proportions is stretched.
            bitmap = Bitmap.createScaledBitmap(bitmap, convertWidth, convertHeight, true);

            paint.setColor(Color.BLUE);
            canvas.drawBitmap(bitmap, 0, 0, null);
            document.finishPage(page);

            // write the document content
            String targetPdf = "/sdcard/pdffromlayout.pdf";
            File filePath = new File(targetPdf);

            // try-with-resources closes the stream even when the write fails. After a failed
            // write, execution still reaches close() and the "PDF is created" toast.
            try (FileOutputStream out = new FileOutputStream(filePath)) {
                document.writeTo(out);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(AppController.getContext(), "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
            }

            // close the document
            document.close();
            Toast.makeText(AppController.getContext(), "PDF is created!!!", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves a snapshot of drawView in the public Pictures/Handcare directory under a
     * millisecond-timestamp name and returns its absolute path. If the directory is missing and
     * cannot be created, it returns null. After an IOException while writing, it still scans and
     * returns the path.
     */
    public static String saveBitMap(Context context, View drawView) {
        File pictureFileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Handcare");
        if (!pictureFileDir.exists()) {
            boolean isDirectoryCreated = pictureFileDir.mkdirs();
            if (!isDirectoryCreated) {
                Log.i("ATG", "Can't create directory to save the image");
                return null;
            }
        }
        String filename = pictureFileDir.getPath() + File.separator + System.currentTimeMillis() + ".jpg";
        File pictureFile = new File(filename);
        Bitmap bitmap = getBitmapFromView(drawView);
        try {
            pictureFile.createNewFile();
            FileOutputStream oStream = new FileOutputStream(pictureFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, oStream);
            oStream.flush();
            oStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("TAG", "There was an issue saving the image.");
        }
        // Asks the media scanner to index the new file so gallery apps can list it.
        CommonUtilities.scanGallery(context, pictureFile.getAbsolutePath());
        return pictureFile.getAbsolutePath();
    }

    /**
     * The bitmap takes the view's current laid-out size, so a view that has not been measured
     * (0x0) makes createBitmap throw.
     */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        // The background is painted first; when there is none, the canvas is filled with white, so
        // transparent areas come out white rather than see-through.
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * scanFile runs asynchronously and the completion callback does nothing. Errors raised while
     * starting the scan are printed and ignored.
     */
    private static void scanGallery(Context cntx, String path) {
        try {
            MediaScannerConnection.scanFile(cntx, new String[]{path}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
