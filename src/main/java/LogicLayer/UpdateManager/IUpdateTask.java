/*
 * Abstract ITask holding a sensor parameter message, whether an update is needed, and the update
 * file path and version, all set by the constructor.
 */
package LogicLayer.UpdateManager;

import Communication.ByteProtocol.SensorParamMsg;

import LogicLayer.ITask;

public abstract class IUpdateTask implements ITask {
    boolean needUpdate ;
    String updatePath ;
    String version;
    SensorParamMsg paramMsg;
public    IUpdateTask(SensorParamMsg paramMsg,boolean needUpdate,String path,String version){
        this.paramMsg = paramMsg;
        this.needUpdate = needUpdate;
    this.version = version;
    this.updatePath = path;
}

}
