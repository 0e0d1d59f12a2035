/*
 * Formats a double as text, dropping the decimal part when the value is whole.
 */
package com.caltetro.healthsport.common.util;

/**
 * 数字工具类
 */
public class MathUtils {
    /**
     * 整数后隐藏点
     */
    public static String parseScore(double score) {
        String result;
        double scoreT = Math.floor(score);
        // For example, 3.0 gives "3", while 3.5 stays "3.5".
        if (score - scoreT == 0) {
            result = (int) score + "";
        } else {
            result = score + "";
        }
        return result;

    }
}
