/*
 * Family API: creating, joining, leaving and deleting families, inviting and removing members, and
 * listing families, members and their devices. Every call returns nothing and answers through a
 * listener: MSmartListener for plain success, MSmartMapListener for a single map,
 * MSmartListListener for lists.
 */
package com.branoro.msmartsdk.openapi.family;

import com.branoro.msmartsdk.openapi.MSmartListListener;
import com.branoro.msmartsdk.openapi.MSmartListener;
import com.branoro.msmartsdk.openapi.MSmartMapListener;

/**
 * Methods of MSmartFamilyManager, as its implementations declare them.
 */
public interface MSmartFamilyManager {

    void joinFamily(String familyId, MSmartListener callBack);

    /**
     * Takes isAccept first, while inviteFamilyMemberResponse takes it after familyId; this one
     * also names the member's account.
     */
    void joinFamilyResponse(boolean isAccept, String familyId, String memberAccount, MSmartListener callBack);

    void quitFamily(String familyId, MSmartListener callBack);

    void deleteFamily(String familyId, MSmartListener callBack);

    void inviteFamilyMember(String familyId, String account, MSmartListener callBack);

    void inviteFamilyMemberResponse(String familyId, boolean isAccept, MSmartListener callBack);

    /**
     * userId comes before familyId, the reverse of inviteFamilyMember; both are strings, so a swap
     * compiles.
     */
    void deleteFamilyMember(String userId, String familyId, MSmartListener callBack);

    void createFamily(String familyName, String description, String address, String coordinate, MSmartMapListener callBack);

    void switchCurrentFamily(String familyId, MSmartMapListener callBack);

    void getFamilyByFamilyIdFromCurrentUser(String familyId, MSmartMapListener callBack);

    void modifyFamilyInfo(String familyId, String familyName, String description, MSmartMapListener callBack);

    void setDefaultFamily(String familyId, MSmartMapListener callBack);

    void getFamilyList(MSmartListListener callBack);

    void getFamilyListFromLocal(MSmartListListener callBack);

    void getFamilyMemberList(String familyId, MSmartListListener callBack);

    void searchFamilyByFamilyId(String familyId, MSmartMapListener callBack);

    void searchFamilyByFamilyNumber(String familyNumber, MSmartMapListener callBack);

    void getDeviceListByFamilyId(String familyId, MSmartListListener callBack);

    void getDeviceListByFamilyIdFromLocal(String familyId, MSmartListListener callBack);
}
