/*
 * Process-wide cache of pending ICE connection info, keyed by camera and then by mobile, that
 * keeps each mobile under at most one camera. addConnect removes a mobile from every camera before
 * filing its new info. getConnects hands over a camera's whole map and removes it. Both methods
 * synchronize on the single instance, so their steps never interleave.
 */
package LogicLayer.ThirdProtocol.ice;

import LogicLayer.ThirdProtocol.rtsp.CacheIceConnectInfo;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IceManager {

    //外键是camera,map的键是mobile
    private Map<Integer,Map<Integer,CacheIceConnectInfo>> iceCacheInfoMap = new ConcurrentHashMap<>();

    private IceManager(){

    }

    /**
     * Holder idiom: the instance is created once, when getInstance first loads this class.
     */
    static class SingaltenHolder{
        private static IceManager iceManager = new IceManager();
    }

    public static IceManager getInstance(){
        return SingaltenHolder.iceManager;
    }

    //新的连接开始，替换旧的连接
    public synchronized void addConnect(int cameraId,int mobileId,CacheIceConnectInfo newIceConnectInfo){

        //释放所有包含当前手机的摄像头缓存
        Iterator<Map.Entry<Integer,Map<Integer,CacheIceConnectInfo>>> iterator = iceCacheInfoMap.entrySet().iterator();
        // Earlier entries for this mobile are removed, so a mobile moving from camera 1 to camera
        // 2 is no longer in camera 1's map; emptied inner maps stay in the outer map.
        while (iterator.hasNext()){
            Map.Entry<Integer,Map<Integer,CacheIceConnectInfo>> next = iterator.next();
            Map<Integer,CacheIceConnectInfo> cacheCacheIceConnectInfoMap = next.getValue();
            if(cacheCacheIceConnectInfoMap.containsKey(mobileId)){
                cacheCacheIceConnectInfoMap.remove(mobileId);
            }
        }


        Map<Integer,CacheIceConnectInfo> cameraCacheIceConnectInfoMap = iceCacheInfoMap.get(cameraId);
        if(cameraCacheIceConnectInfoMap ==null){
            cameraCacheIceConnectInfoMap = new ConcurrentHashMap<>();

        }
        cameraCacheIceConnectInfoMap.put(mobileId,newIceConnectInfo);
        // Stored every time so a newly created inner map is kept; for an existing map this
        // replaces it with itself.
        iceCacheInfoMap.put(cameraId,cameraCacheIceConnectInfoMap);
    }

    /**
     * 取出摄像头下所有手机连接
     * 取出后线程应该在取出的基础上修改
     * 将原map内容删除
     * 保证手机不可能对应多个摄像头
     *
     * */
    public synchronized Map<Integer,CacheIceConnectInfo> getConnects(int cameraId){
        // Removing rather than reading hands the map to the caller. Later addConnect calls start a
        // fresh map for this camera. An unknown camera gets a new empty map, never null.
        Map<Integer,CacheIceConnectInfo> map =  iceCacheInfoMap.remove(cameraId);
        if(map==null){
            return new ConcurrentHashMap<>();
        }else {
            return map;
        }
    }
}
