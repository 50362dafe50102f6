/*
 * Renders a view into a bitmap, writes bitmaps as PNG files on external storage, and hands a file
 * or a bitmap to the Android print framework. The methods share no state and can be called in any
 * order; the save methods return the written path or null, and printFile does nothing for a null
 * path.
 */
package com.ralsavik.precisionlabs.mixtank.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.print.PrintManager;
import android.util.Log;
import android.view.View;

import androidx.print.PrintHelper;

import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.PdfPrintDocumentAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class GenerateBitmapFromView {

    /**
     * The view must already be laid out, since its current width and height size the bitmap and a
     * zero size makes Bitmap.createBitmap throw. The background is painted first, or white when
     * there is none, and the view is drawn over it, so transparent areas come out opaque.
     */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return returnedBitmap;
    }


    /**
     * Writes the image to a MixSheet folder at the external storage root as <millis>mix_sheet.png
     * and returns that path, or null when opening, writing or closing the stream fails.
     */
    public static String saveBitmap(Bitmap image){
        FileOutputStream fOut = null;
        try {
            String filePath = "";
            String strDirectory = Environment.getExternalStorageDirectory().toString();
            File myDir = new File(strDirectory + "/MixSheet/");
            myDir.mkdirs();
            filePath = "" + myDir + "/" + new Date().getTime() + "mix_sheet.png";
            myDir.createNewFile();
            try {

                fOut = new FileOutputStream(filePath);

                // PNG is lossless, so the quality value of 100 has no effect.
                image.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            } catch (IOException e) {
                Log.e("EXCEPTION: ",e.getMessage());
                // No file was written, so there is no path to return.
                return null;
            } finally {
                if (fOut != null) {
                    fOut.close();
                }
            }
            return filePath;
        } catch (IOException e) {
            // Null when the file could not be written or closed.
            return null;
        }
    }


    /**
     * Same as saveBitmap(Bitmap) but writes MIXSHEET<millis>.png under Android/data/<package name>
     * on external storage.
     */
    public static String saveBitmap(Bitmap image, Context context){
        FileOutputStream fOut = null;
        try {
            String filePath = "";
            String strDirectory = Environment.getExternalStorageDirectory().toString();
            File myDir = new File(strDirectory + "/Android/data/" + context.getPackageName());
            myDir.mkdirs();
            long timestamp = new Date().getTime();
            filePath = "" + myDir + "/MIXSHEET" + timestamp + ".png";
            myDir.createNewFile();
            try {

                fOut = new FileOutputStream(filePath);

                image.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            } catch (IOException e) {
                Log.e("EXCEPTION: ",e.getMessage());
                return null;
            } finally {
                if (fOut != null) {
                    fOut.close();
                }
            }
            return filePath;
        } catch (IOException e) {
            return null;
        }

    }

    /**
     * Prints the file at path through PrintManager with the app name put before the job name, so
     * job "Sheet" becomes "<app name> Sheet"; any failure is only logged.
     */
    public static void printFile(final String path, final String jobName, final Activity activity) {

        if (path == null)
            return;
        try {
            PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
            String fullJobName = activity.getString(R.string.app_name) +" "+jobName;
            File file = new File(path);
            PdfPrintDocumentAdapter adapter = new PdfPrintDocumentAdapter(activity, path, file, 1);
            printManager.print(fullJobName, adapter, null);

        }catch (Exception e){
            Log.e("pdf_Exception",e.getMessage());
        }
    }

    /**
     * Prints the bitmap scaled to fit the page with its aspect ratio kept; the finish callback
     * only logs the job name, which shows up only when LHTLogger is enabled.
     */
    public static void doPhotoPrint(Bitmap bitmap, final String jobName, Activity activity) {
        PrintHelper photoPrinter = new PrintHelper(activity);
        photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
        photoPrinter.printBitmap(jobName, bitmap, new PrintHelper.OnPrintFinishCallback() {
            @Override
            public void onFinish() {
                LHTLogger.instance().debug("Alex","GenerateBitmapFromView", "doPhotoPrint/onFinish", jobName, null, false);
            }
        });
    }
}
