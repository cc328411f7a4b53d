package LogicLayer.services;

/**
 *
 * 项目名：  	MyApplication
 *
 * 类描述：   提供同步请求的接口类
 */
public interface ISyncTask {
    int getCmd(); // 获取同步任务的命令ID
    boolean request();//发送同步请求
    boolean response();//对同步返回的响应操作
    /**
     * Progress updates carry the task key returned by getTaskMac.
     */
    void updateState(byte[] taskMac, int state);//更新同步进度
    byte[] getTaskMac();//获取同步请求key 唯一标识
}
