/*
 * Small time helpers. getRandomTime returns a random value in a range. compareData orders two
 * timestamps at minute precision. getCurrentTime formats the current local time with seconds.
 * getHourRange first uses compareData to reject a reversed pair and then returns the whole hours
 * between two timestamps.
 */
package com.meicam.ai.sdk;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class NvsTimeUtil {

    public static int getRandomTime(int start, int end) {
        // Invalid ranges return 0: either an empty or reversed range, or any negative bound.
        if(start >= end)
        {
            return  0;
        }
        if(start < 0 || end < 0)
        {
            return 0;
        }
        Random random = new Random();
        // The upper bound is exclusive: start 10 and end 20 give a value from 10 to 19.
        return start + random.nextInt(end - start);
    }

    // Returns 1 if begin is earlier than end, -1 if later, 0 if equal or unparsable
    public static int compareData(String beginTime, String endTime) {

        // DateFormat.parse reads from the start of the string and does not require the whole text
        // to match. A string with seconds is therefore compared only down to the minute.
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date beginDate = sdf.parse(beginTime);
            Date endDate = sdf.parse(endTime);
            if(beginDate.getTime() < endDate.getTime())
            {
                return 1;
            }
            if(beginDate.getTime() > endDate.getTime())
            {
                return -1;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    public static String getCurrentTime() {

        Calendar calendar = Calendar.getInstance();
        Date curDate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentDate = sdf.format(curDate);
        return currentDate;
    }

    public static int getHourRange(String beginTime, String endTime) {

        // A begin time later than the end time gives -1 straight away. Equal times and unparsable
        // input fall through to the parse below.
        int compareState = compareData(beginTime, endTime);
        if(compareState < 0)
        {
            return -1;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date beginDate = null;
        try {
            beginDate = sdf.parse(beginTime);
            Date endDate = sdf.parse(endTime);
            long l = endDate.getTime() - beginDate.getTime();
            // Integer division rounds the result down: 2h59m between the two times gives 2.
            long hour = l / (3600 * 1000);
            return (int)hour;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return -1;
    }
}
