/*
 * Appends timestamped log lines to a text file, but only when CheckInManager reports a test
 * package; otherwise writeLog does nothing. The logger is a lazily created singleton with no state
 * of its own.
 */
package com.cytevik.customer.utils;

import android.os.Environment;

import com.cytevik.myhavensalon.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class FileLogger {
    private static FileLogger instance;

    private FileLogger() {

    }

    /**
     * Returns the singleton without creating it, so it is null until getInstance has been called.
     */
    public static FileLogger peekInstance() {
        return instance;
    }

    public static FileLogger getInstance() {
        if (instance == null) {
            synchronized (FileLogger.class) {
                if (instance == null) {
                    instance = new FileLogger();
                }
            }
        }
        return instance;
    }
    public void writeLog(String tag, String message) {
        if (CheckInManager.getInstance().isTestPackage()) {
            String timestamp = DateUtils2.format(DateUtils2.now().getTime(),"yyyy-MM-dd HH:mm:ss");

            // Each entry is one line, "[Time: <timestamp>]tag: message", followed by a space and a
            // newline.
            message = "[Time: "+timestamp+"]"+tag + ": " + message + " \n";

            final String filename = "cma_log_" + CmaApplication.getInstance().getString(R.string.client_id) + ".txt";

            // The file is named after the client id. It goes to the public Downloads folder when
            // external storage is mounted and to the app's private files directory otherwise, so
            // entries can end up split across two files.
            String externalStorageState = Environment.getExternalStorageState();
            String fileDirectory;
            if(externalStorageState.equals(Environment.MEDIA_MOUNTED)){
                fileDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            }else{
                fileDirectory = CmaApplication.getInstance().getFilesDir().getAbsolutePath();
            }

            File file = new File(fileDirectory + File.separator + filename);
            try {
                // The file is opened in append mode and closed after each write. A failure while
                // writing is printed and not rethrown.
                FileOutputStream outputStream = new FileOutputStream(file, true);
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
                outputStreamWriter.append(message);
                outputStreamWriter.close();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
