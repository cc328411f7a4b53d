/*
 * Implements MSmartFamilyManager with every method body left empty, so no family request is made
 * and no listener is ever called back.
 */
package com.branoro.msmartsdk.middleware.family;

import com.branoro.msmartsdk.openapi.MSmartListListener;
import com.branoro.msmartsdk.openapi.MSmartListener;
import com.branoro.msmartsdk.openapi.MSmartMapListener;
import com.branoro.msmartsdk.openapi.family.MSmartFamilyManager;

/**
 * A caller waiting on a listener from any method here gets no reply, so any wait for a response
 * has to be bounded by the caller.
 */
public class MSmartFamilyManagerFakeImpl implements MSmartFamilyManager{
    /**
     * Ignores both the family id and the callback; each method below behaves the same way.
     */
    @Override
    public void joinFamily(String familyId, MSmartListener callback) {

    }

    @Override
    public void joinFamilyResponse(boolean isAccept, String familyId, String memberAccount, MSmartListener callback) {

    }

    @Override
    public void quitFamily(String familyId, MSmartListener callback) {

    }

    @Override
    public void deleteFamily(String familyId, MSmartListener callback) {

    }

    @Override
    public void inviteFamilyMember(String familyId, String account, MSmartListener callback) {

    }

    @Override
    public void inviteFamilyMemberResponse(String familyId, boolean isAccept, MSmartListener callback) {

    }

    @Override
    public void deleteFamilyMember(String userId, String familyId, MSmartListener callback) {

    }

    /**
     * Nothing is created or stored, and all five arguments are discarded.
     */
    @Override
    public void createFamily(String familyName, String description, String address, String coordinate, MSmartMapListener callback) {

    }

    @Override
    public void switchCurrentFamily(String familyId, MSmartMapListener callback) {

    }

    @Override
    public void getFamilyByFamilyIdFromCurrentUser(String familyId, MSmartMapListener callback) {

    }

    @Override
    public void modifyFamilyInfo(String familyId, String familyName, String description, MSmartMapListener callback) {

    }

    @Override
    public void setDefaultFamily(String familyId, MSmartMapListener callback) {

    }

    /**
     * The list listener is never called, not even with an empty list.
     */
    @Override
    public void getFamilyList(MSmartListListener callback) {

    }

    /**
     * No local store is read either, so this behaves exactly like getFamilyList.
     */
    @Override
    public void getFamilyListFromLocal(MSmartListListener callback) {

    }

    @Override
    public void getFamilyMemberList(String familyId, MSmartListListener callback) {

    }

    @Override
    public void searchFamilyByFamilyId(String familyId, MSmartMapListener callback) {

    }

    @Override
    public void searchFamilyByFamilyNumber(String familyNumber, MSmartMapListener callback) {

    }

    @Override
    public void getDeviceListByFamilyId(String familyId, MSmartListListener callback) {

    }

    @Override
    public void getDeviceListByFamilyIdFromLocal(String familyId, MSmartListListener callback) {

    }
}
