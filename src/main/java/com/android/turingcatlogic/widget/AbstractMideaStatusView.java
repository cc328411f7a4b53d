/*
 * Base for appliance status views: each subclass inflates its layout in init, and while the view
 * is attached it is registered as an observer on ThirdManager's getCooperative(1), which delivers
 * notifyUpdate calls that are passed on to notify. Subclasses compare the type argument with
 * getType to pick out their own appliance's state.
 */
package com.android.turingcatlogic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.android.turingcatlogic.third.IThirdObserver;
import com.android.turingcatlogic.third.ThirdManager;

public abstract class AbstractMideaStatusView extends LinearLayout implements IThirdObserver {

    public AbstractMideaStatusView(Context context) {
        this(context, null);
    }

    public AbstractMideaStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractMideaStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        baseInit(context);
    }

    /**
     * 基础初始化
     *
     * @param context 上下文
     */
    private void baseInit(Context context) {
        // init runs from the superclass constructor, before the subclass's own field initializers;
        // a subclass field with an initializer would overwrite whatever init assigned to it.
        init(context);
    }

    /**
     * 初始化
     *
     * @param context 上下文
     */
    abstract void init(Context context);


    abstract void notify(int mideaApplianceType,Object control);

    abstract byte getType();

    @Override
    protected void onAttachedToWindow() {
        ThirdManager.getInstance().getCooperative(1).addObserver(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        ThirdManager.getInstance().getCooperative(1).removeObserver(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void notifyUpdate(int mideaApplianceType, Object control) {
        notify(mideaApplianceType, control);
    }
}
