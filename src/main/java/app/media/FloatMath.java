/*
 * Performs float arithmetic through BigDecimal with a fixed rounding mode, and also formats
 * counts, makes a random id, and parses strings to numbers while tolerating null. Each BigDecimal
 * is built from the float widened to double, so it holds the float's exact binary value rather
 * than its decimal text, and rounding acts on that value.
 */
package app.media;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class FloatMath {

    /**
     * 加法
     */
    public static float add2(float value, float value1) {
        BigDecimal bd = new BigDecimal(Float.valueOf(value)).add(new BigDecimal(Float.valueOf(value1)));
        // Example: 0.1f plus 0.2f is exactly about 0.3000000045. Half-even rounding at two places
        // gives 0.30, and 0.3f is returned.
        return bd.setScale(2, BigDecimal.ROUND_HALF_EVEN).floatValue();
    }

    /**
     * 保留一位小数
     */
    public static float roundOneDecimal(float value) {
        BigDecimal bd = new BigDecimal(value);
        // ROUND_DOWN truncates toward zero: 1.25f becomes 1.2 and -1.25f becomes -1.2.
        bd = bd.setScale(1, BigDecimal.ROUND_DOWN);
        return bd.floatValue();
    }

    /**
     * 保留两位小数
     */
    public static float roundTwoDecimals(float value) {
        BigDecimal bd = new BigDecimal(value);
        // 1.125f is exact in binary and rounds to 1.12, because half-even keeps the even digit 2.
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_EVEN);
        return bd.floatValue();
    }

    /**
     * 保留两位小数
     */
    public static float roundDownTwoDecimals(float value) {
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(2, BigDecimal.ROUND_DOWN);
        return bd.floatValue();
    }


    /**
     * 银行家舍入
     * 除法
     *
     * @param scale 精确的小数位
     */
    public static float divideRoundHalfEven(float value1, float value2, int scale) {
        try {
            // The exception is caught at once, so a negative scale is only printed and the
            // division still runs with it. A zero divisor makes divide throw ArithmeticException.
            if (scale < 0) {
                throw new IllegalAccessException("精确度不能小于0");
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        //BigDecimal 简单的说就是大数字类型，  用于高精度计算。
        //构造BigDecimal对象
        BigDecimal bd1 = new BigDecimal(Float.valueOf(value1));
        // Example: 1f divided by 8f at scale 2 is 0.125, which half-even rounds to 0.12.
        BigDecimal bd2 = new BigDecimal(Float.valueOf(value2));
        //divide(被除数, 除数, 几位小数, 舍入规则)
        return bd1.divide(bd2, scale, BigDecimal.ROUND_HALF_EVEN).floatValue();
    }


    /**
     * 这是  直接舍去 的除法
     * 除法
     *
     * @param value1 被除数
     * @param value2 除数
     * @param scale  精确的小数位
     * @return 两个参数的商
     */
    public static float divideRoundDown(float value1, float value2, int scale) {
        try {
            if (scale < 0) {
                throw new IllegalAccessException("精确度不能小于0");
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        //BigDecimal 简单的说就是大数字类型，  用于高精度计算。
        //构造BigDecimal对象
        BigDecimal b1 = new BigDecimal(Float.valueOf(value1));
        // Extra digits are dropped, not rounded: 2f divided by 3f at scale 2 gives 0.66.
        BigDecimal b2 = new BigDecimal(Float.valueOf(value2));
        //divide(被除数, 除数, 几位小数, 舍入规则)
        return b1.divide(b2, scale, BigDecimal.ROUND_DOWN).floatValue();
    }


    /**
     * 将数字转成 万  或者亿  的格式
     */
    public static String formatCount(int count) {
        DecimalFormat df = new DecimalFormat("###.0");
        // Counts below 10000 print as is. The second test works in thousands, so from 99999500 up,
        // values that would print as 10000.0万 go to the 亿 branch instead. For example, 12345 gives
        // 1.2万 and 150000000 gives 1.5亿.
        if (count < 10000) {
            return count + "";
        } else if (Math.round(count / 1000.0) < 100000) {
            float b = (float) count / 10000f;
            return df.format(b) + "万";
        } else {
            double b = (double) ((float) count / 10000f / 10000f);
            return df.format(b) + "亿";
        }
    }


    /**
     * 返回随机的id
     */
    public static int randomId() {
        // Math.random lies in [0, 1), so the result ranges from 1 to 100000 inclusive.
        return (int) ((Math.random() * 100000) + 1);
    }


    /**
     * 乘法
     */
    public static float multiply2(float value1, Float value2) {

        //乘法
        BigDecimal bd = new BigDecimal(Float.valueOf(value1));
        BigDecimal bd1 = new BigDecimal(Float.valueOf(value2));
        // Example: 1.5f times 2.25f is exactly 3.375, which half-even rounds to 3.38 because 7 is
        // odd.
        BigDecimal bd2 = bd.multiply(bd1);
        //保留2位小数
        return bd2.setScale(2, BigDecimal.ROUND_HALF_EVEN).floatValue();

    }

    //将字符串转为float
    public static float parseFloat(String floatString) {
        float aFloat;
        // Null or empty text gives 0. Any other unparsable text lets NumberFormatException
        // propagate, unlike parseFloatOrOne.
        if (floatString != null && !floatString.equals("")) {
            aFloat = Float.parseFloat(floatString);
        } else {
            return 0f;
        }
        return aFloat;
    }


    //将字符串转为float，为空或解析失败时返回1
    public static float parseFloatOrOne(String floatString) {
        try {
            float aFloat;
            if (floatString != null && !floatString.equals("")) {
                aFloat = Float.parseFloat(floatString);
            } else {
                return 1f;
            }
            return aFloat;
        } catch (Exception e) {
            return 1f;
        }
    }

    public static int parseInt(String s) {
        // Same contract as parseFloat: 0 for null or empty, and NumberFormatException for other
        // bad text. parseLong follows it too.
        if (s != null && !s.equals("")) {
            return Integer.parseInt(s);
        } else {
            return 0;
        }
    }

    public static long parseLong(String s) {
        if (s != null && !s.equals("")) {
            return Long.parseLong(s);
        } else {
            return 0L;
        }
    }

    /**
     * 减法
     * subtract 减去
     *
     * @param value1 被减数
     * @param value2 减数
     * @return 两个参数的差
     */
    public static float subtract2(float value1, float value2) {
        BigDecimal bd1 = new BigDecimal(Float.valueOf(value1));
        BigDecimal bd2 = new BigDecimal(Float.valueOf(value2));
        // Example: 0.3f minus 0.1f is exactly about 0.2000000104, so two-place half-even rounding
        // returns 0.2f.
        return bd1.subtract(bd2).setScale(2, BigDecimal.ROUND_HALF_EVEN).floatValue();
    }

}
