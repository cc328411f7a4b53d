/*
 * Base for the camera steps: subclasses implement execCameraTask, and onFail forwards to the
 * ICameraMgr given at construction.
 */
package com.android.turingcat.remote.camerautil;

/**
 * ice：Task基类
 */

public abstract class CameraTask {
    protected CameraMgr.ICameraMgr mICameraMgr;

    public CameraTask(CameraMgr.ICameraMgr iCameraMgr) {
        this.mICameraMgr = iCameraMgr;
    }
    /**
     * Does nothing unless overridden, as ICETask does.
     */
    public void onSuccess(Object... objs){
        
    }
    public void onFail(){
        mICameraMgr.onFail();
    }
    public abstract Object execCameraTask(Object... obj);

}
