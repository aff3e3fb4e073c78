package com.af.jnotes;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyHelper {

    /**
     * Today's date in the given SimpleDateFormat pattern, e.g. "dd/MMM/yyyy".
     */
    public static String getDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }
}
