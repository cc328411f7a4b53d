/*
 * Contract for a unit of work run through a single execute call.
 */
package LogicLayer;

public interface ITask {
    void execute();
}
