/*
 * Appends lines to crash.log inside log/crash/ under external storage, and each call does its file
 * work on a new thread so the caller does not wait. Both methods create the two directories first
 * if they are missing, then open the file in append mode. Any exception is caught and only its
 * stack trace printed. Because each call runs on its own thread, lines from quick successive calls
 * may land in any order.
 */
package com.DrasaVik.AllVideoDownloader.insta_video_img_downloader.anemone_base;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class LogWriter {
    private static String crashDirName="/crash/";
    private static String crashFileName="crash.log";
    private static String logDirName="/log/";

    public static void writeLog(final String log){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    File file = new File(Environment.getExternalStorageDirectory() + logDirName);
                    if (!file.exists()){
                        // mkdir creates one level only, so the log directory has to exist before
                        // the crash directory inside it can be made.
                        file.mkdir();
                    }
                    file = new File(Environment.getExternalStorageDirectory() + logDirName+crashDirName);
                    if (!file.exists()){
                        file.mkdir();
                    }
                    // The true flag opens the file for appending, so earlier entries are kept and
                    // each entry starts on a new line.
                    FileWriter crashLogFileWriter = new FileWriter(Environment.getExternalStorageDirectory() + logDirName+crashDirName+crashFileName, true);
                    crashLogFileWriter.write("\r\n");
                    // Each entry is the current time as yyyy-MM-dd HH:mm:ss, then -->, then the
                    // message; it is also echoed to standard output.
                    String line = "" +
                            ""+  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())+"-->"+
                            log;
                    System.out.println(line);
                    crashLogFileWriter.write(line);
                    crashLogFileWriter.close();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Despite its name, this opens the log in append mode and writes only a line break, so
     * existing content is kept.
     */
    public static void resetLogFile() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    File file = new File(Environment.getExternalStorageDirectory() + logDirName);
                    if (!file.exists()){
                        file.mkdir();
                    }
                    file = new File(Environment.getExternalStorageDirectory() + logDirName+crashDirName);
                    if (!file.exists()){
                        file.mkdir();
                    }
                    FileWriter crashLogFileWriter = new FileWriter(Environment.getExternalStorageDirectory() + logDirName+crashDirName+crashFileName, true);
                    crashLogFileWriter.write("\r\n");
                    crashLogFileWriter.close();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }).start();
    }
}
