/*
 * Builds debug strings such as "Name{ | x = '1'}", printing null values as "null".
 */
package com.branoro.msmartsdk.common.utils;

public class ObjectToString {
    private StringBuffer mStringBuffer;

    public ObjectToString(String className) {
        mStringBuffer = new StringBuffer(className);
        mStringBuffer.append("{");
    }

    public ObjectToString append(String tag, Object obj) {
        mStringBuffer.append(" | ").append(tag).append(" = '").append(obj == null ? "null" : obj).append("'");
        return this;
    }

    /**
     * Appends '}' on every call, so calling build twice adds a second brace.
     */
    public String build() {
        return mStringBuffer.append('}').toString();
    }
}
