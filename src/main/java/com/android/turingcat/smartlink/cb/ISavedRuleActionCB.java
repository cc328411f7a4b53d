/*
 * Callback for operations on the saved rule at a given position: setting its switch state,
 * updating, deleting and renaming it.
 */
package com.android.turingcat.smartlink.cb;

public interface ISavedRuleActionCB {
    void enableSwitch(int position, int state);

    void update(int position, boolean fromSavedRuleView);

    void delete(int position, boolean fromSavedRuleView);

    void rename(int position, String name);
}
