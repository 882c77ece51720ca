package com.syrefen.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormat {

    private static DateFormat dateFormat;

    public static DateFormat getInstance() {
        if (dateFormat == null) {
            dateFormat = new DateFormat();
        }

        return dateFormat;
    }

    /**
     * Re-renders serverDate from serverFormat into myFormat and appends a space plus suffix. On
     * ParseException it returns null instead of throwing.
     */
    public String format(String serverDate, String serverFormat, String myFormat, String suffix) {
        SimpleDateFormat sdf = new SimpleDateFormat(serverFormat);
        try {
            Date date = sdf.parse(serverDate);
            SimpleDateFormat sdf2 = new SimpleDateFormat(myFormat);

            return sdf2.format(date) + " " + suffix;
        } catch (ParseException e) {
            return null;
        }
    }
}
