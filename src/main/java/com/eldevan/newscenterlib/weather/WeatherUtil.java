/*
 * Formats and parses date text with fixed patterns, and stores or loads a single JSON string in
 * the app's private file weather.json. saveFile and readFile use that same file name, so each save
 * replaces what readFile returns.
 */
package com.eldevan.newscenterlib.weather;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WeatherUtil {
    public static String switchDate2(Date date) {
        // Month/day followed by 24-hour time, in the default locale and time zone.
        return new SimpleDateFormat("MM/dd HH:mm").format(date);
    }

    public static String switchDate3(String dateText) {
        SimpleDateFormat dateFormat
                = new SimpleDateFormat("yyyy年MM月dd日");
        try {
            Date date = dateFormat.parse(dateText);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateText;
    }

    public static String switchDate4(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }

    /**
     * Parses the same pattern that switchDate4 writes; text that does not match gives null, so
     * callers must check for it.
     */
    public static Date switchDate5(String dateText) {
        SimpleDateFormat dateFormat
                = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = dateFormat.parse(dateText);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static void saveFile(Context context
            , String content, String clean) {
        FileOutputStream os = null;
        try {
            // MODE_PRIVATE truncates the file, so each call replaces the previous content instead
            // of appending to it.
            os = context.openFileOutput("weather.json", Context.MODE_PRIVATE);
            // getBytes here and toString in readFile both use the platform default charset, so
            // content round-trips on the same device.
            os.write(content.getBytes());
            os.flush();
        } catch (FileNotFoundException e) {

            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        }finally {
            try {
                if(os != null)
                    os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //读文成（字节流）
    public static String readFile(Context context, String clean){
        // Returns an empty string when the file does not exist yet or a read fails, because those
        // exceptions are swallowed.
        FileInputStream is = null;
        String content = "";
        byte[] buf = new byte[3096];
        try {
            is = context.openFileInput("weather.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int n;
            // Copies in 3096-byte chunks until read reports the end of the stream with -1.
            while ((n = is.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            content = out.toString();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            try {
                if(is != null)
                    is.close();
            } catch (IOException e) {
            }
        }
        return content;
    }

    public static Date plugOneDay(Date date) {
        return date;
    }
}
