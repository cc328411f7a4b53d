/*
 * Models the appliance type list response. getDataTypeList converts every row into a DataType
 * whose type byte is parsed from hex. The row's single name is passed as both names.
 */
package com.branoro.msmartsdk.common.net.http.models;

import com.branoro.msmartsdk.common.datas.DataType;
import com.branoro.msmartsdk.common.utils.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ApplianceTypeListGetResult implements Serializable {

    private List<Container> list;

    public List<DataType> getDataTypeList() {
        List<DataType> dataTypeList = new ArrayList<>();
        // A null list throws. Rows keep their order and are not deduplicated.
        for (Container container : list) {
            dataTypeList.add(container.getDataType());
        }
        return dataTypeList;
    }

    public class Container {
        private String id;
        private String type;
        private String name;
        private String des;

        // 设备NameZh、NameEn相同
        public DataType getDataType() {
            return new DataType(getDeviceType(),name,name);
        }

        public byte getDeviceType() {
            // The type string is parsed as hex for every DataType built.
            return Util.hexStringToByte(type);
        }
    }

}
