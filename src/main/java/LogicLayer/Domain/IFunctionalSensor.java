/*
 * Declares one check that decides, for a given Calendar time, whether a sensor should trigger an
 * update.
 */
package LogicLayer.Domain;

import java.util.Calendar;

public interface IFunctionalSensor {

    boolean shouldTriggerUpdate(Calendar c);

}
