/*
 * Builds styled text by attaching foreground colour spans, and optional absolute text size spans,
 * to ranges of a string. Callers give either a substring to find or explicit start and end
 * offsets. The single-range overloads wrap their values in one-element arrays and delegate to the
 * array version. Empty input, a missing substring or mismatched arrays return the plain string
 * unchanged.
 */
package com.android.turingcat.util;

import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

public class SpannableUtils {

    /**改变部分颜色
     * @param allText 全部内容
     * @param partText 改变的内容
     * @param colorID 想要改变的颜色，context.getResources().getColor(R.color.txt_unimportant_color)
     * @return
     */
    public static CharSequence ChangePartColor(String allText, String partText, int colorID) {

        //修改颜色
        if (!TextUtils.isEmpty(allText) &&  !TextUtils.isEmpty(partText)) {

            // Only the first occurrence is coloured: for allText abcabc and partText bc, start is
            // 1 and end is 3.
            int start = allText.indexOf(partText), end = start + partText.length();
            if (start < 0) {
                return allText;
            }
            CharSequence s1 = SpannableStringBuilder.valueOf(allText);
            ((SpannableStringBuilder) s1).setSpan(new ForegroundColorSpan(colorID), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            return s1;
        }
        return allText;
    }

    public static CharSequence ChangePartColor(String allText, int start, int end , int colorID) {
        // A size of 0 means no size span is added.
        return ChangePartColor(allText,start,end,0,colorID);
    }

    public static CharSequence ChangePartColor(String allText, int start, int end ,int txtSize, int colorID) {
        return ChangePartColor(allText, new int[]{start}, new int[]{end},new int[]{txtSize}, new int[]{colorID});
    }

    /**多个字符串修改颜色
     * @param str       原字符串
     * @param start     开始位置，int数组
     * @param end       结束位置，int数组
     * @param txtSize   改动后的字体大小，int数组
     * @param colorID   改动后颜色ID，int数组
     */
    public static CharSequence ChangePartColor(String str, int[] start, int[] end,int[] txtSize, int[] colorID) {

        if(!TextUtils.isEmpty(str)) {
            // All four arrays must have the same non-zero length, with index i describing one
            // range.
            if(start.length==0||start.length!=end.length||start.length!=txtSize.length||start.length!=colorID.length){
                return str;
            }else{
                CharSequence s1 =  SpannableStringBuilder.valueOf(str);
                for(int i=0;i<start.length;i++) {

                    int start0=start[i],end0=end[i];

                    // Only end is clamped to the string length: an end of 20 on a 10-character
                    // string becomes 10.
                    if(end0>str.length()){
                        end0=str.length();
                    }

                    ((SpannableStringBuilder)s1).setSpan(new ForegroundColorSpan(colorID[i]), start0, end0, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                    // AbsoluteSizeSpan with an int size is in pixels. Sizes of 0 or less keep the
                    // surrounding size.
                    if(txtSize[i] > 0 ){
                        AbsoluteSizeSpan spanSize = new AbsoluteSizeSpan(txtSize[i]);
                        ((SpannableStringBuilder)s1).setSpan(spanSize, start0, end0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                }
                return s1;
            }
        }
        return str;
    }

}
