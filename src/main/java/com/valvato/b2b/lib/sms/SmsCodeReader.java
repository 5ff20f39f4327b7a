/*
 * Reads the body of the newest inbox SMS that is newer than a timestamp, using the content
 * resolver. It then extracts a digit code whose length comes from the phone_code_length integer
 * resource.
 */
package com.valvato.b2b.lib.sms;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.valvato.b2b.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a verification code from the SMS inbox.
 */
public class SmsCodeReader {
    private static final Uri INBOX = Uri.parse("content://sms/inbox");

    /**
     * Looks only at the newest message received after sentAfterMillis and returns the first run
     * of exactly phone_code_length digits in it. Null when there is none, or when the inbox cannot
     * be read (no permission).
     */
    public static String readCode(Context context, long sentAfterMillis) {
        Cursor cursor = null;
        try {
            // Sorting by date descending puts the newest match first, and moveToFirst below reads
            // only that row, so any older messages after the timestamp are ignored.
            cursor = context.getContentResolver().query(INBOX, new String[]{"body"},
                    "date > ?", new String[]{String.valueOf(sentAfterMillis)}, "date desc");
            if (cursor != null && cursor.moveToFirst()) {
                String body = cursor.getString(0);
                if (body != null) {
                    int length = context.getResources().getInteger(R.integer.phone_code_length);
                    // The lookarounds reject runs inside longer digit strings: with a length of 6,
                    // "1234567" yields nothing, while "code 123456." yields 123456.
                    Matcher matcher = Pattern.compile("(?<!\\d)\\d{" + length + "}(?!\\d)").matcher(body);
                    if (matcher.find()) {
                        return matcher.group();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
