/*
 * Callback with any number of arguments; IceClient passes it the ICE processing state FAILED or
 * COMPLETED.
 */
package LogicLayer.ThirdProtocol;

public interface ICallBack {

    void doCallback(Object... objects);
}
