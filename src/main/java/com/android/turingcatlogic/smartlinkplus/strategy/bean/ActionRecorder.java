/*
 * Holds a record id, an action value and a counter; increaseNumber adds one to the counter,
 * resetNumber sets it back to zero, and setNumberRecord overwrites it with any value.
 */
package com.android.turingcatlogic.smartlinkplus.strategy.bean;

public class ActionRecorder {
    private int id;
    private int actionRecord;
    private int numberRecord;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getActionRecord() {
        return actionRecord;
    }

    public void setActionRecord(int actionRecord) {
        this.actionRecord = actionRecord;
    }

    public int getNumberRecord() {
        return numberRecord;
    }

    /**
     * The increment has no upper bound, so at Integer.MAX_VALUE the counter wraps to a negative
     * value.
     */
    public void increaseNumber() {
        numberRecord++;
    }

    public void resetNumber() {
        numberRecord = 0;
    }

    public void setNumberRecord(int numberRecord) {
        this.numberRecord = numberRecord;
    }

    @Override
    public String toString() {
        return "ActionRecorder{" +
                "id=" + id +
                ", actionRecord=" + actionRecord +
                ", numberRecord=" + numberRecord +
                '}';
    }
}
