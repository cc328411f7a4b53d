/*
 * Plain holder pairing a room id with the ids of four of its sensors.
 */
package com.android.turingcatlogic;

/**
 * 存放房间id以及房间中的传感器id
 *
 */
public class RoomInfo {
    public int id;
    public int temId;
    public int humiId;
    public int pmId;
    public int decibelId;
}
