package com.zaldatec.commons;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes one value for a query string (UTF-8, form encoding: space becomes "+"). A null value
 * becomes "".
 */
public class EncodeURL {

    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this is not reached.
            e.printStackTrace();
            return value;
        }
    }
}
