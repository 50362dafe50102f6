/*
 * Writes formatted debug and error messages to Logcat, and can also append them to a text file,
 * but only once init has enabled logging. init sets a global flag and the application name that
 * both the message prefix and the file name use, so it should run before the first call; until
 * then logging is off. debug and error build the same message and differ only in Logcat tag and
 * level.
 */
package com.ralsavik.cmlibrary;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public final class LHTLogger
{
    private static LHTLogger instance = null;
    private static String applicationName = "CMLibrary";
    private static boolean mEnableLog = false;

    public static LHTLogger instance()
    {
        if(instance == null){
            instance = new LHTLogger();
        }

        return instance;
    }

    private LHTLogger(){
    }

    /**
     * For example, init("Demo", true) sets the name to 'DemoCMLibrary', so the log file becomes
     * 'DemoCMLibraryLOG.txt'.
     */
    public static void init(String appName,boolean enableLog)
    {
        applicationName = appName+"CMLibrary";
        mEnableLog = enableLog;
    }

    public void debug(String TAG, String className, String functionName, String additionalMessage, Object objectToPrint, boolean isSavedInFile)
    {
        if(mEnableLog)
        {
            String message = getMessage(TAG, className, functionName, additionalMessage, objectToPrint);
            Log.d("CM_LIB_LOG", message);

            if(isSavedInFile) {
                writeLogToFile(message);
            }
        }

    }


    public void error(String EXCEPTION_TAG, String className, String functionName, String additionalMessage, Object objectToPrint, boolean isSavedInFile)
    {
        if(mEnableLog) {
            String message = getMessage(EXCEPTION_TAG, className, functionName, additionalMessage, objectToPrint);
            Log.e("CM_LIB_EXCEPTION_LOG", message);
            if(isSavedInFile) {
                writeLogToFile(message);
            }
        }
    }

    /**
     * Joins the parts with underscores and appends the object's text with no separator. With tag
     * 'T', class 'C', function 'f', message 'm' and object 5 under the name above, the result is
     * 'T_DemoCMLibrary_C_f_m5'.
     */
    private String getMessage(String TAG, String className, String functionName, String additionalMessage, Object objectToPrint)
    {
        String message = TAG+"_"+applicationName+"_"+className+"_"+functionName+"_"+additionalMessage;
        if(objectToPrint!=null)
        {
            message = message+objectToPrint.toString();
        }
        return message;
    }

    /**
     * Skipped when external storage is not mounted; each entry is prefixed with Date.toString.
     */
    private void writeLogToFile(String message)
    {
        if(isExternalStorageWritable())
        {
            String logMessage = new Date().toString() + ": "+message;
            File file = appendToLogFile(applicationName + "LOG",logMessage);
        }
    }

    private boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }


    /**
     * Entries are separated by a blank line. If the file cannot be created nothing is written, and
     * I/O errors are printed rather than thrown. Closing the buffered writer also closes the
     * FileWriter, so the second close has nothing left to do.
     */
    private File appendToLogFile(String fileName,String logMessage)
    {
        // Log file in the public downloads directory, appended to on each call.
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS),fileName+".txt");

        FileWriter fw = null;
        BufferedWriter bw = null;
        try
        {
            if(!file.exists())
            {
                if(!file.createNewFile())
                    return file;
            }
            fw = new FileWriter(file.getAbsoluteFile(), true);
            bw = new BufferedWriter(fw);
            bw.write(logMessage+"\n\n");
        }
        catch (IOException e){e.printStackTrace();}
        finally
        {
            try { if (bw != null) bw.close();  }  catch (IOException e) { e.printStackTrace();   }
            try { if (fw != null) fw.close();  }  catch (IOException e) { e.printStackTrace();  }
        }



        return file;
    }
}
