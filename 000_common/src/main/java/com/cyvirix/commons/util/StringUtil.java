/*
 * Tests strings for blankness and converts between Date and text in two fixed patterns. Each
 * conversion builds its own SimpleDateFormat, because that class keeps mutable parsing state and
 * is not meant to be shared between threads.
 */
package com.cyvirix.commons.util;

import com.cyvirix.commons.util.exception.RunException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串工具类
 */
public class StringUtil {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private static final String DATE = "yyyy-MM-dd";

    /**
     * null、空串或只含空白时为空
     */
    public static boolean isBlank(String str) {
        return null == str || str.trim().isEmpty();
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * 日期转成 yyyy-MM-dd HH:mm:ss 格式的字符串
     */
    public static String parseToString(Date date) {
        return new SimpleDateFormat(DATE_TIME).format(date);
    }

    /**
     * yyyy-MM-dd HH:mm:ss 或 yyyy-MM-dd 格式的字符串转成日期，不是日期时抛出 RunException
     */
    public static Date parseToDate(String str) {
        // The full date-time pattern is tried first. SimpleDateFormat.parse may stop before the
        // end of the text, so text with a time part would match the date-only pattern and lose its
        // time. Date-only text fails the first pattern and falls through to the second.
        for (String pattern : new String[] {DATE_TIME, DATE}) {
            try {
                return new SimpleDateFormat(pattern).parse(str);
            } catch (ParseException e) {
                // 尝试下一个格式
            }
        }
        // This is reached only when both patterns raise ParseException.
        throw new RunException("“" + str + "”不是日期时间格式！");
    }
}
