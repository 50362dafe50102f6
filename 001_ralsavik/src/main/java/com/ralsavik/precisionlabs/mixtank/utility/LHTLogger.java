/*
 * Writes tagged log lines to logcat and, on request, appends them to a text file in the public
 * Downloads folder. A single instance is created lazily, while the app name and the on/off switch
 * are static fields set by init, so nothing is logged until init is called with enable true. debug
 * and error build the same message and differ only in logcat level and tag.
 */
package com.ralsavik.precisionlabs.mixtank.utility;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public final class LHTLogger {
    private static LHTLogger instance = null;
    public static LHTLogger instance() {
        if (instance == null) {
            instance = new LHTLogger();
        }
        return instance;
    }

    private static String applicationName = "PrecisionLab";
    /**
     * Changes apply to every later debug and error call, since both fields are static.
     */
    public static void init(String appName, boolean enable) {
        applicationName = appName;
        mEnableLog = enable;
    }

    private LHTLogger() {}

    private static boolean mEnableLog = false;


    public void debug(String tag, String className, String methodName, String custom, Object data, boolean toFile) {
        if(mEnableLog) {
            String msg = getMessage(tag, className, methodName, custom, data);
            Log.d("LHT_LOG", msg);
            if(toFile)
                writeLogToFile(msg);

        }
    }

    public void error(String tag, String className, String methodName, String custom, Object data, boolean toFile) {
        if(mEnableLog) {
            String msg = getMessage(tag, className, methodName, custom, data);
            Log.e("LHT_EXCEPTION_LOG", msg);
            if(toFile)
                writeLogToFile(msg);
        }
    }

    /**
     * Joins the parts with underscores and appends data's toString with no separator; tag A, class
     * C, method m, custom x and data 5 with the default name give A_PrecisionLab_C_m_x5.
     */
    private String getMessage(String tag, String className, String methodName, String custom, Object data) {
        String msg = tag + "_" + applicationName + "_" + className + "_" + methodName + "_" + custom;
        if (data != null) {
            msg += data.toString();
        }
        return msg;
    }

    private void writeLogToFile(String msg) {
        if (isExternalStorageWritable()) {
            Date now = new Date();
            msg = now.toString() + ": " + msg;
            // Appends the message to <applicationName>LOG.txt in the public Downloads directory.
            appendToLogFile(applicationName + "LOG", msg);
        }
    }

    /* Checks if external storage is available for read and write */
    private boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // A read-only mount reports a different state, so it counts as not writable.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    // Appends the message to a log file in the public Downloads directory.
    private File appendToLogFile(String logFileName, String logMsg) {
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS), logFileName + ".txt");
        FileWriter fw = null;
        BufferedWriter bw = null;
        try {
            // The writer opens in append mode, so earlier messages stay, and each message is
            // followed by a blank line; write errors are printed and the file is still returned.
            if (file.exists() || file.createNewFile()) {
                fw = new FileWriter(file.getAbsoluteFile(), true);
                bw = new BufferedWriter(fw);
            }

            if (bw != null) {
                bw.write(logMsg + "\n\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bw != null) {
                    bw.close();
                }
                if (fw != null)
                    fw.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return file;
    }
}
