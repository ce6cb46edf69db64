package app.media;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.text.DecimalFormat;

/**
 * 常用字符串处理类
 * Description:String工具类
 */
public class StringUtils {

    /**
     * 正则表达式中的特殊字符
     */
    public static final String[] regexSpecialChars = {"$", "(", ")", "*", "+", ".",
            "[", "]", "?", "/", "^", "{", "}", "\\"};

    /**
     * Compares two CharSequences character by character. Answers true if
     * they are the same reference or hold the same characters. Answers the
     * result of String#equals(Object) if both are strings
     *
     * @param cs    CharSequence
     * @param other CharSequence
     * @return boolean
     */
    public static boolean contentEquals(CharSequence cs, CharSequence other) {
        if (cs == other) {
            return true;
        }

        // Only one side can be null here, since the reference check above already returned true
        // for two nulls.
        if (cs == null || other == null) {
            return false;
        }

        int length = cs.length();
        if (length != other.length()) {
            return false;
        }

        // Two Strings defer to String.equals; any other CharSequence is compared character by
        // character, because types such as StringBuilder do not compare content in equals.
        if (cs instanceof String && other instanceof String) {
            return cs.equals(other);
        }

        for (int i = 0; i < length; i++) {
            if (cs.charAt(i) != other.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares two strings for equality, ignoring case. Two string references
     * are equal if they are the same reference or hold the same sequence of
     * characters regardless of case.
     *
     * @param str1 the first string for comparison
     * @param str2 the second string for comparison
     * @return true if both strings are equal; false otherwise, including when str2 is null
     */
    public static boolean equalsIgnoreCase(String str1, String str2) {
        // str1 may be null only when str2 is null too; two nulls are equal through the reference
        // check.
        return str1 == str2 || (str2 != null && str1.length() == str2.length()
                && str1.regionMatches(true, 0, str2, 0, str2.length()));
    }

    /**
     * 获取xxx/xxx格式的名字
     */
    public static String getFileName(String filePath) {
        if (isEmpty(filePath)) {
            return "";
        }
        // Without a '/' the index is -1 + 1 = 0, so the whole string is returned: "a/b.mp3" gives
        // "b.mp3" and "b.mp3" stays "b.mp3".
        return filePath.substring(filePath.lastIndexOf("/") + 1);
    }

    public static String removeExtension(String value) {
        if (value != null && value.length() > 0) {
            int sep = value.lastIndexOf('.'); //last '.' is what we want

            // Cuts at the last dot: "a.b.mp3" gives "a.b", ".mp3" gives "", and a name without a
            // dot comes back unchanged. Null and "" are returned as given.
            if (sep > -1 && sep < value.length()) {
                value = value.substring(0, sep);
            }
        }

        return value;
    }

    /**
     * 去掉文件的扩展名
     */
    public static String stripFileSuffix(String filePath) {
        if (isEmpty(filePath)) {
            return "";
        }
        // filePath must contain a '.'; otherwise lastIndexOf gives -1 and substring throws.
        return filePath.substring(0, filePath.lastIndexOf("."));
    }

    /**
     * 格式化文件大小显示{@code size / 1024 + "KB"}
     */
    public static String formatFileSize(int size) {
        // "#.00" always prints two decimals; 1536 gives "1.50KB" and 3145728 (3 * 1048576) gives
        // "3.00MB". Below 1024 the raw byte count is shown.
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (size < 1024) {
            fileSizeString = size + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "KB";
        } else {
            fileSizeString = df.format((double) size / 1048576) + "MB";
        }
        return fileSizeString;
    }


    /**
     * 获取扩展名（最后一个点在末尾6个字符之内），否则默认为aac
     */
    public static String extractAudioExtension(String name) {
        if (isEmpty(name)) {
            return "";
        }
        // The last dot must fall within the final 5 characters, so extensions of up to 5 letters
        // pass: "song.mp3" (dot 4 > 8 - 6) gives "mp3". A dot only in a folder name gives "aac".
        if(name.contains(".") && name.lastIndexOf(".")>name.length()-6){
            return name.substring(name.lastIndexOf(".") + 1);
        }
        return "aac";
    }
    /**
     * 获取扩展名（最后一个点在末尾5个字符之内），否则默认为aac
     */
    public static String extractExtension(String name) {
        if (isEmpty(name)) {
            return "";
        }
        // Allows at most 4 letters after the dot: "a.flac" has its dot at 1, which is not > 6 - 5,
        // so it yields "aac".
        if(name.contains(".") && name.lastIndexOf(".")>name.length()-5){
            return name.substring(name.lastIndexOf(".") + 1);
        }
        return "aac";
    }

    public static String normalizeTime(String time){
        if(TextUtils.isEmpty(time)){
            return "00:00:00";
        }
        // Three parts are read as h:m:s with hours unbounded; any other count is read as m:s,
        // which needs at least one ':'. Only minutes wrap at 60, so parts parsing as 75 and 8 give
        // "00:15:08".
        String[] split = time.split(":");
        String h = "00";
        String m = "00";
        String s = "00";
        if(split.length==3){
            int h_i = FloatMath.parseInt(split[0]);
            h = h_i>9?h_i+"":"0"+h_i;
            int m_i = FloatMath.parseInt(split[1])%60;
            m = m_i>9?m_i+"":"0"+m_i;

            int s_i = FloatMath.parseInt(split[2]);
            s = s_i>9?s_i+"":"0"+s_i;
        }else{
            int m_i = FloatMath.parseInt(split[0])%60;
            m = m_i>9?m_i+"":"0"+m_i;

            int s_i = FloatMath.parseInt(split[1]);
            s = s_i>9?s_i+"":"0"+s_i;
        }
        return h+":"+m+":"+s;
    }

    /**
     * Returns if the given <code>s</code> is null or zero-length
     *
     * @param s the string to be examined
     * @return true if <code>s</code> is null or zero-length
     */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }


    /**
     * Returns if the given <code>s</code> is null or contains only whitespace.
     *
     * @return true if <code>s</code> is null or blank.
     */
    public static boolean isBlank(String s) {
        // String.trim strips every char up to U+0020, so control characters also count as blank.
        return s == null || s.trim().length() == 0;
    }


    /**
     * 判断字符串是否为正则表达式的特殊字符
     *
     * @param str 字符
     * @return 返回true，说明该字符是正则表达式的特殊字符，否则不是
     */
    public static boolean isSpecialChar(String str) {
        boolean b = false;
        for (int i = 0; i < regexSpecialChars.length; i++) {
            // Matches whole strings only; str must be non-null and exactly one of the listed
            // characters.
            if (str.equals(regexSpecialChars[i])) {
                b = true;
                break;
            }
        }
        return b;
    }

    /**
     * Get a String's length handling null
     */
    public static int safeLength(CharSequence s) {
        return s == null ? 0 : s.length();
    }

    /**
     * set the first letter of string to lowercase
     *
     * @param str the input string
     */
    public static String decapitalize(String str) {
        if (isEmpty(str)) {
            return str;
        }
        if (Character.isUpperCase(str.charAt(0))) {
            // 32 is the ASCII gap between 'A' and 'a'.
            return String.valueOf((char) (str.charAt(0) + 32)) + str.substring(1);
        }
        return str;
    }

    public static boolean checkPasswordLength(String pw, Context context) {
        // Accepts 6 to 30 characters inclusive and shows a toast on rejection; pw must be
        // non-null.
        if (pw.length() < 6 || pw.length() > 30) {
            Toast.makeText(context, "密码长度只能是" + "6-" + 30 + "位", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public static String reverse(String s) {
        int length = safeLength(s);
        if (length <= 1) {
            return s;
        }
        // Swaps pairs from both ends up to the middle; with an odd length the centre char stays,
        // so "abc" swaps only index 0 and 2.
        int mid = length >> 1;
        char[] chars = s.toCharArray();
        char c;
        for (int i = 0; i < mid; ++i) {
            c = chars[i];
            chars[i] = chars[length - i - 1];
            chars[length - i - 1] = c;
        }
        return new String(chars);
    }

    /**
     * full width to half width
     */
    public static String toHalfWidth(String src) {
        if (isEmpty(src)) {
            return src;
        }

        char[] c = src.toCharArray();
        for (int i = 0, len = c.length; i < len; i++) {
            // The full-width space U+3000 does not follow the 0xFEE0 offset, so it is mapped
            // separately.
            if (c[i] == '\u3000') { // 全角空格
                c[i] = ' ';
            } else if ('\uFF01' <= c[i] && c[i] <= '\uFF5E') { // 其他全角字符
                // U+FF01..U+FF5E map onto ASCII '!'..'~': 'Ａ' U+FF21 minus 0xFEE0 gives 'A'
                // U+0041.
                c[i] -= 0xfee0;
            } else {
                c[i] = c[i];
            }
        }
        return new String(c);
    }

    /**
     * half width to full width
     */
    public static String toFullWidth(String src) {
        if (isEmpty(src)) {
            return src;
        }

        char[] c = src.toCharArray();
        for (int i = 0, len = c.length; i < len; i++) {
            if (c[i] == ' ') {
                c[i] = '\u3000';
            } else if ('!' <= c[i] && c[i] <= '~') {
                // Inverse of toHalfWidth: '!' U+0021 plus 0xFEE0 gives U+FF01.
                c[i] += 0xfee0;
            } else {
                c[i] = c[i];
            }
        }
        return new String(c);
    }

    public static String capitalize(String str) {
        if (isEmpty(str)) {
            return str;
        }
        if (Character.isLowerCase(str.charAt(0))) {
            // Subtracting 32 maps ASCII 'a'..'z' to 'A'..'Z'.
            return String.valueOf((char) (str.charAt(0) - 32)) + str.substring(1);
        }
        return str;
    }

    /**
     * @return {@code "¥"}
     */
    public static String getCurrencySymbol() {
        return "¥";
    }

    /**
     * 替换为空字符串,避免NPE异常.
     */
    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

}
