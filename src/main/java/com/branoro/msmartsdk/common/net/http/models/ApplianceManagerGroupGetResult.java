/*
 * Models a response whose rows each pair a device type with a manager code and the Chinese and
 * English names of both. The three list getters project the same rows three ways: device types,
 * distinct managers, and manager-to-type links. All hex strings are parsed through Util on every
 * call.
 */
package com.branoro.msmartsdk.common.net.http.models;

import com.branoro.msmartsdk.common.datas.DataManager;
import com.branoro.msmartsdk.common.datas.DataManagerDevice;
import com.branoro.msmartsdk.common.datas.DataType;
import com.branoro.msmartsdk.common.utils.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ApplianceManagerGroupGetResult implements Serializable {

    private List<Container> list;

    /**
     * Types are not deduplicated, so a type that appears under two managers shows up twice.
     */
    public List<DataType> getDataTypeList() {
        List<DataType> dataTypeList = new ArrayList<>();
        for (Container container : list) {
            dataTypeList.add(container.getDataType());
        }
        return dataTypeList;
    }

    /**
     * A null list throws in all three getters.
     */
    public List<DataManager> getDataManagerList() {
        List<DataManager> dataManagerList = new ArrayList<>();
        for (Container container : list) {

            DataManager dataManager = container.getDataManager();
            // Duplicates are found with DataManager.equals through contains, and the first
            // occurrence in row order is kept. The scan is linear for each row.
            if (!dataManagerList.contains(dataManager)) {
                dataManagerList.add(dataManager);
            }
        }
        return dataManagerList;
    }

    /**
     * One link per row, in row order, with duplicates kept.
     */
    public List<DataManagerDevice> getDataManagerDeviceList() {
        List<DataManagerDevice> dataManagerDeviceList = new ArrayList<>();
        for (Container container : list) {
            DataManagerDevice dataManagerDevice = container.getDataManagerDevice();
            dataManagerDeviceList.add(dataManagerDevice);
        }

        return dataManagerDeviceList;
    }

    public class Container {
        private String type;
        private String typeNameZh;
        private String typeNameEn;
        private String mngCode;
        private String mngNameZh;
        private String mngNameEn;

        public DataType getDataType() {
            return new DataType(getDeviceType(), typeNameZh, typeNameEn);
        }

        public byte getDeviceType() {
            return Util.hexStringToByte(type);
        }

        public Long getManagerCode() {
            // The manager code is read as hex into a Long.
            return Util.hexStringToLong(mngCode);
        }

        public String getManagerNameEn() {
            return mngNameEn;
        }

        public String getManagerNameZh() {
            return mngNameZh;
        }

        public DataManager getDataManager() {
            return new DataManager(getManagerCode(), getManagerNameZh(), getManagerNameEn());
        }

        public DataManagerDevice getDataManagerDevice() {
            // The link holds only the manager code and the type byte, not the names.
            return new DataManagerDevice(getManagerCode(), getDeviceType());
        }
    }
}
