/*
 * Parses the family list reply and turns each raw entry into a DataFamily. getDataFamilyList walks
 * the list and calls Container.getDataFamily on each entry. That method converts the string id and
 * creator id to longs and derives two flags: parent when the role equals the parent role constant,
 * and default when the flag equals DataFamily's default marker.
 */
package com.branoro.msmartsdk.common.net.http.models;

import com.branoro.msmartsdk.common.datas.DataFamily;
import java.util.ArrayList;

import java.io.Serializable;
import java.util.List;

/**
 * {"list":[…]}: families of the user with the role and default flag of the user in each.
 */
public class HomeListGetResult implements Serializable {

    /** Role of the creator (parent) of a family. */
    public static final String ROLE_PARENT = "1001";

    /**
     * Null when the reply carries no list.
     */
    private List<Container> list;

    public List<Container> getList() {
        return list;
    }

    /**
     * Returns an empty list, never null, when the reply has no list; an entry whose id cannot be
     * converted aborts the whole call with an exception.
     */
    public List<DataFamily> getDataFamilyList() {
        List<DataFamily> families = new ArrayList<>();
        if (list != null) {
            for (Container container : list) {
                families.add(container.getDataFamily());
            }
        }
        return families;
    }

    public class Container implements Serializable {

        private String id;
        private String number;
        private String name;
        private String des;
        private String address;
        private String coordinate;
        private String createTime;
        private String creatorId;
        private String roleId;
        private String isDefault;

        public String getId() {
            return id;
        }

        public String getRoleId() {
            return roleId;
        }

        public String getIsDefault() {
            return isDefault;
        }

        public DataFamily getDataFamily() {
            DataFamily dataFamily = new DataFamily();
            // Long.valueOf throws NumberFormatException on a null or non-numeric id, unlike
            // creatorId below, which is simply skipped when it is absent.
            dataFamily.setFamilyId(Long.valueOf(id));
            dataFamily.setFamilyNumber(number);
            dataFamily.setFamilyName(name);
            dataFamily.setDescription(des);
            dataFamily.setAddress(address);
            dataFamily.setCoordinate(coordinate);
            dataFamily.setCreateTime(createTime);
            if (creatorId != null) {
                dataFamily.setCreatorUserId(Long.valueOf(creatorId));
            }
            // String equality, so role "1001" makes the user a parent, and any other role or a
            // null role does not.
            dataFamily.setIsParent(ROLE_PARENT.equals(roleId));
            // Compared from the constant side, so a null flag simply means not default.
            dataFamily.setIsDefaultFamily(DataFamily.DEFAULT_FAMILY.equals(isDefault));
            return dataFamily;
        }
    }
}
