/*
 * Limits an EditText by weighted length: ASCII characters count 1 and every other char counts 2.
 * For each edit it weighs the text that stays, then keeps as much of the inserted text as fits in
 * the remaining room.
 */
package com.android.turingcatlogic.widget;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 输入长度限制:ASCII 字符计 1,其它字符(如汉字)计 2,总数不超过 maxLength
 */
public class CustomLengthFilter implements InputFilter {

    private final int maxLength;

    public CustomLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Weight of the text outside the range being replaced (dstart to dend), i.e. what will
        // remain after the edit.
        int kept = length(dest, 0, dstart) + length(dest, dend, dest.length());
        int room = maxLength - kept;
        int i = start;
        while (i < end) {
            int w = width(source.charAt(i));
            // Stops at the first char that does not fit. With maxLength 10, kept "abcdef" (6) and
            // inserted "中文字", 2+2 fits and the third char does not, so "中文" is returned.
            if (w > room) {
                break;
            }
            room -= w;
            i++;
        }
        if (i == end) {
            // Null tells the framework to accept the source unchanged.
            return null;
        }
        return source.subSequence(start, i);
    }

    private static int length(CharSequence s, int from, int to) {
        int n = 0;
        for (int i = from; i < to; i++) {
            n += width(s.charAt(i));
        }
        return n;
    }

    private static int width(char c) {
        // Each half of a surrogate pair is ≥ 0x80, so one emoji counts 4.
        return c < 0x80 ? 1 : 2;
    }
}
