/*
 * A character span that sets both the text colour and the background colour of the paint for the
 * text it covers.
 */
package app.text;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

public class TextColorSpan extends CharacterStyle {

    public int bgColor;
    public int textColor;

    public TextColorSpan(int textColor, int bgColor) {
        this.textColor = textColor;
        this.bgColor = bgColor;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.bgColor = bgColor;// 设置背景色
        tp.setColor(textColor);// 设置字体颜色
    }
}
