/*
 * Declares handlers for incoming aerial data messages and sensor parameter messages; each returns
 * a boolean result.
 */
package LogicLayer.services;

import Communication.ByteProtocol.AerialDataMsg;
import Communication.ByteProtocol.SensorParamMsg;

/**
 *
 * 项目名：  	MyApplication
 *
 * 类描述：   传感器参数处理的接口类
 *
 */
public interface ISensorParamHandler {
    boolean handleAerialMessage(AerialDataMsg aerialDataMsg);

    boolean handleMessage(SensorParamMsg sensorParamMsg);
}
