/*
 * Holds ad items in two lists, one to show and one to hide; hasData is true when either list is
 * non-empty.
 */
package com.android.turingcat.discover.data.model;

import com.android.turingcatlogic.ad.DeviceAdItem;

import java.util.ArrayList;
import java.util.List;

public class AdData {

    public List<DeviceAdItem> showList = new ArrayList<>();
    public List<DeviceAdItem> hideList = new ArrayList<>();

    public boolean hasData(){
        return showList.size() > 0 || hideList.size() > 0;
    }
}
