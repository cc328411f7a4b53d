/*
 * Mutable serializable record whose type code is fixed by the constructor, while every other
 * public field keeps its default until a caller assigns it directly.
 */
package com.android.turingcat.situation.bean;

import java.io.Serializable;

public class SituationConst implements Serializable {

    /**
     * 快捷类型
     */
    public static final int TYPE_SHORTCUT_DEFAULT = 1;

    /**
     * The four type codes 1 to 4 are distinct, and the constructor stores any int it is given
     * without checking it against them.
     */
    public static final int TYPE_SHORTCUT_SMARTLINK = 2;

    public static final int TYPE_SHORTCUT_ADD = 3;

    public static final int TYPE_ROOM_SITUATION = 4;

    public SituationConst(int type) {
        this.type = type;
    }

    public int type;


    public int smartLinkId;

    public int resId;

    public int sId;

    public int tId;

    public String name;

    public int roomId;

    public String roomName;

    public int index;

    public boolean hasAddedShortcut;
}
