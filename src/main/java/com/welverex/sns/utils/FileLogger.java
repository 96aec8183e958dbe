/*
 * Mirrors debug, info and error messages to logcat and appends them to a text file on external
 * storage, one file per day. Each public call does nothing while the static enabled flag is false
 * or the message is empty. Otherwise writeLog builds a timestamped line and asks getLogDirectory
 * where to put it. Files are named from the date plus log.txt, inside a PA-VTM folder at the
 * storage root.
 */
package com.welverex.sns.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLogger {

    /**
     * Starts as false, and nothing in this class sets it, so logcat and file output stay off
     * unless this value is changed.
     */
    private static boolean enabled = false;

    /**
     * Only this date-only format goes into the file name, so a new file starts at each local
     * midnight.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private static String fileNameSuffix = "log.txt";
    private static String logDir = "PA-VTM";

    public static void debug(String tag, String message) {
        if (enabled) {
            if (!TextUtils.isEmpty(message)) {
                Log.d(tag, message);
                writeLog("debug", tag, message);
            }
        }
    }

    public static void info(String tag, String message) {
        if (enabled) {
            if (!TextUtils.isEmpty(message)) {
                Log.i(tag, message);
                writeLog("info", tag, message);
            }
        }
    }

    public static void error(String tag, String message) {
        if (enabled) {
            if (!TextUtils.isEmpty(message)) {
                Log.e(tag, message);
                writeLog("error", tag, message);
            }
        }
    }

    private static void writeLog(String level, String tag, String message) {
        Date now = new Date();
        String date = dateFormat.format(now);
        String dateTime = dateTimeFormat.format(now);

        String fileName = date + fileNameSuffix;

        // Fields are separated by four spaces in this order: time, level, tag, message.
        message = dateTime + "    " + level + "    " + tag + "    " + message;

        String dirPath = getLogDirectory();

        // Without mounted external storage the directory path is empty, and the line is dropped
        // silently.
        if (dirPath != null && !"".equals(dirPath)) {
            try {
                File dir = new File(dirPath);
                if (!dir.exists()) {
                    // mkdir creates only the last folder, and its result is ignored. If the folder
                    // cannot be created, the FileWriter below throws an IOException, which is
                    // printed and swallowed.
                    dir.mkdir();
                }
                File file = new File(dirPath + File.separator + fileName);

                // Opens in append mode so earlier lines of the day are kept. The file is opened
                // and closed again for every line.
                FileWriter writer = new FileWriter(file, true);
                BufferedWriter bufferedWriter = new BufferedWriter(writer);

                bufferedWriter.write(message);
                bufferedWriter.newLine();
                bufferedWriter.close();
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static String getLogDirectory() {
        String dirPath = "";
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File sdCard = Environment.getExternalStorageDirectory();
            dirPath = sdCard.getAbsolutePath() + File.separator + logDir;
        }
        return dirPath;
    }

}
