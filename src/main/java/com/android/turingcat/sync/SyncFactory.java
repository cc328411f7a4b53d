/*
 * Maps a response command ID to the ISyncOperate that processes it, returning null for any ID not
 * listed. The callback handler then skips processing but still counts the response down. Every
 * case except 22023 builds a new handler per call.
 */
package com.android.turingcat.sync;

/**
 * Sync动作工厂
 */
public class SyncFactory {
    /**
     * Called once per callback, so handlers that keep no state are rebuilt for each response.
     */
    public static ISyncOperate getSyncOperate(short commandID) {
        ISyncOperate syncOperate = null;
        switch (commandID) {
            case 21005:
                syncOperate = new UserInfoSync();
                break;
            case 22047:
                syncOperate = new TemplateListSync();
                break;
            case 22048:
                syncOperate = new RoomSetListSync();
                break;
            case 22023:
                // The single shared instance is returned here because its profile ID list must
                // persist across paged responses.
                syncOperate = SituationListSync.getInstance();
                break;
            case 22072:
                syncOperate = new RoomListSync();
                break;
            case 22063:
                syncOperate = new DeviceListSync();
                break;
            case 22123:
                syncOperate = new RoomTypeListSync();
                break;
            case 22124:
                syncOperate = new DeviceTypeListSync();
                break;
            case 22067:
                syncOperate = new OneRoomSync();
                break;
            case 22057:
                syncOperate = new OneDeviceSync();
                break;
            case 22017:
                syncOperate = new OneSituationSync();
                break;
            case 22096:
                syncOperate = new SmartLinkListSync();
                break;
            case 22113:
                syncOperate = new CardListSync();
            default:
                break;
        }
        return syncOperate;
    }
}
