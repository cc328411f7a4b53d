/*
 * Contract for the object that handles the value saved from an edit page.
 */
package com.android.turingcat;

/**
 * 编辑页面（CommonEditFragment）保存输入值的处理器，按类名创建
 */
public interface IEditProcessor {
    void editProcess(String value);
}
