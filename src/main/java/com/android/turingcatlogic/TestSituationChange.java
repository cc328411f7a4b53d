/*
 * Forwards only the next action id to the database's family situation change; the title is
 * ignored.
 */
package com.android.turingcatlogic;

import com.android.turingcatlogic.database.DatabaseOperate;

public class TestSituationChange implements ISituationChange {

    private DatabaseOperate operate= DatabaseOperate.instance();
    @Override
    public void situationChange(int nextActionId, String nextActionTitle) {
        operate.familySituationChange(nextActionId);
    }
}
