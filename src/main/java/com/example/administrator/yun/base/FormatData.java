/*
 * Formats a timestamp given in seconds using a SimpleDateFormat pattern.
 */
package com.example.administrator.yun.base;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 把秒级时间戳按 pattern 格式化。
 */
public class FormatData {
    public static String formatData(String pattern, int time) {
        // 1000L forces long arithmetic; 1,600,000,000 × 1000 would overflow an int.
        return new SimpleDateFormat(pattern).format(new Date(time * 1000L));
    }
}
