/*
 * Forwards each family request to a delegate MSmartFamilyManager that initialize binds through
 * ProxyHandler, picking one of two reflected class names by BuildConfig.isFamilyType. Every
 * request method follows the same steps. It first checks the callback. If the delegate is null
 * because initialize has not run or release has cleared it, the method reports code 1001 through
 * that callback instead of forwarding. Otherwise it passes its arguments on unchanged. No method
 * returns a value, so results reach callers only through the listener they supply.
 */
package com.branoro.msmartsdk.middleware.proxy;

import com.branoro.msmartsdk.BuildConfig;
import com.branoro.msmartsdk.common.exception.Code;
import com.branoro.msmartsdk.common.utils.HelperReflect;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.ProxyHandler;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.openapi.MSmartListListener;
import com.branoro.msmartsdk.openapi.MSmartListener;
import com.branoro.msmartsdk.openapi.MSmartMapListener;
import com.branoro.msmartsdk.openapi.family.MSmartFamilyManager;

public class MSmartFamilyManagerProxy implements MSmartFamilyManager {

    /**
     * Log tag for the error written when a request arrives with no delegate bound.
     */
    private static final String TAG = "MSmartFamilyManagerProxy";

    /**
     * Delegate set by initialize and cleared by release; it is null both before the first
     * initialize and after release, which is why every request method tests it before use.
     */
    private MSmartFamilyManager mFamilyManager;

    /**
     * Builds a new ProxyHandler on each call, so calling initialize again replaces the delegate
     * with a newly bound object rather than keeping the old one.
     */
    public void initialize() {
        ProxyHandler proxyHandler = new ProxyHandler();
        // The ternary only chooses which class name goes to HelperReflect.getObject; the cast
        // throws ClassCastException if bind returns an object that does not implement
        // MSmartFamilyManager.
        mFamilyManager = (MSmartFamilyManager) proxyHandler.bind(BuildConfig.isFamilyType
                ? HelperReflect.getObject("com.branoro.msmartsdk.middleware.family.MSmartFamilyManagerImpl")
                : HelperReflect.getObject("com.branoro.msmartsdk.middleware.family.MSmartFamilyManagerFakeImpl"));

        // A null result becomes a NullPointerException here, so a successful initialize leaves the
        // field non-null until release.
        if (mFamilyManager == null) {
            throw new NullPointerException("reflect MSmartFamilyManager failed !");
        }
    }

    @Override
    public void joinFamily(String familyId, MSmartListener callBack) {
        // The callback check comes first because the null-delegate branch below calls
        // callBack.onError, so callBack must be non-null on every path.
        checkManagerValid(callBack);

        // Taken before initialize or after release: the error is logged under TAG and reported
        // with code 1001 and the text Code.getCodeMessage gives for it, and the return keeps the
        // call from reaching a null delegate.
        if (mFamilyManager == null) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callBack.onError(1001, Code.getCodeMessage(1001));
            return;
        }
        // familyId is not checked here, so a null or empty id reaches the delegate as given.
        mFamilyManager.joinFamily(familyId, callBack);
    }

    @Override
    public void joinFamilyResponse(boolean isAccept, String familyId, String memberAccount, MSmartListener callBack) {
        checkManagerValid(callBack);

        if (mFamilyManager == null) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callBack.onError(1001, Code.getCodeMessage(1001));
            return;
        }
        // isAccept, familyId and memberAccount are passed in the order the interface declares;
        // note that inviteFamilyMemberResponse takes familyId before isAccept instead.
        mFamilyManager.joinFamilyResponse(isAccept, familyId, memberAccount, callBack);
    }

    @Override
    public void quitFamily(String familyId, MSmartListener callBack) {
        checkManagerValid(callBack);

        if (mFamilyManager == null) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callBack.onError(1001, Code.getCodeMessage(1001));
            return;
        }
        mFamilyManager.quitFamily(familyId, callBack);
    }

    @Override
    public void deleteFamily(String familyId, MSmartListener callBack) {
        checkManagerValid(callBack);

        if (mFamilyManager == null) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callBack.onError(1001, Code.getCodeMessage(1001));
            return;
        }
        mFamilyManager.deleteFamily(familyId, callBack);
    }

    @Override
    public void inviteFamilyMember(String familyId, String account, MSmartListener callBack) {
        checkManagerValid(callBack);

        if (mFamilyManager == null) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callBack.onError(1001, Code.getCodeMessage(1001));
            return;
        }
        mFamilyManager.inviteFamilyMember(familyId, account, callBack);
    }

    @Override
    public void inviteFamilyMemberResponse(String familyId, boolean isAccept, MSmartListener callBack) {
        checkManagerValid(callBack);

        if (mFamilyManager == null) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callBack.onError(1001, Code.getCodeMessage(1001));
            return;
        }
        mFamilyManager.inviteFamilyMemberResponse(familyId, isAccept, callBack);
    }

    @Override
    public void deleteFamilyMember(String userId, String familyId, MSmartListener callBack) {
        checkManagerValid(callBack);

        if (mFamilyManager == null) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callBack.onError(1001, Code.getCodeMessage(1001));
            return;
        }
        // userId comes before familyId here, the reverse of most family methods, so keep the
        // argument order matched to the interface when editing.
        mFamilyManager.deleteFamilyMember(userId, familyId, callBack);
    }

    @Override
    public void createFamily(String familyName, String description, String address, String coordinate,
                             MSmartMapListener callBack) {
        // Methods taking an MSmartMapListener resolve to the MSmartMapListener overload of
        // checkManagerValid at compile time.
        checkManagerValid(callBack);

        if (mFamilyManager == null) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callBack.onError(1001, Code.getCodeMessage(1001));
            return;
        }
        // description, address and coordinate are passed as plain strings and are not parsed or
        // validated in this proxy.
        mFamilyManager.createFamily(familyName, description, address, coordinate, callBack);
    }

    @Override
    public void switchCurrentFamily(String familyId, MSmartMapListener callBack) {
        checkManagerValid(callBack);

        if (mFamilyManager == null) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callBack.onError(1001, Code.getCodeMessage(1001));
            return;
        }
        mFamilyManager.switchCurrentFamily(familyId, callBack);
    }

    @Override
    public void getFamilyByFamilyIdFromCurrentUser(String familyId, MSmartMapListener callBack) {
        checkManagerValid(callBack);

        if (mFamilyManager == null) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callBack.onError(1001, Code.getCodeMessage(1001));
            return;
        }
        mFamilyManager.getFamilyByFamilyIdFromCurrentUser(familyId, callBack);
    }

    @Override
    public void modifyFamilyInfo(String familyId, String familyName, String description,
                                 MSmartMapListener callBack) {
        checkManagerValid(callBack);

        if (mFamilyManager == null) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callBack.onError(1001, Code.getCodeMessage(1001));
            return;
        }
        mFamilyManager.modifyFamilyInfo(familyId, familyName, description, callBack);
    }

    @Override
    public void setDefaultFamily(String familyId, MSmartMapListener callBack) {
        checkManagerValid(callBack);

        if (mFamilyManager == null) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callBack.onError(1001, Code.getCodeMessage(1001));
            return;
        }
        mFamilyManager.setDefaultFamily(familyId, callBack);
    }

    @Override
    public void getFamilyList(MSmartListListener callBack) {
        // List queries use the MSmartListListener overload; their error path reports the same code
        // as the map and plain listener methods.
        checkManagerValid(callBack);

        if (mFamilyManager == null) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callBack.onError(1001, Code.getCodeMessage(1001));
            return;
        }
        mFamilyManager.getFamilyList(callBack);
    }

    @Override
    public void getFamilyListFromLocal(MSmartListListener callBack) {
        checkManagerValid(callBack);

        if (mFamilyManager == null) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callBack.onError(1001, Code.getCodeMessage(1001));
            return;
        }
        // The local variant gets the same guard and forwarding as getFamilyList; the proxy adds
        // nothing that tells the two apart.
        mFamilyManager.getFamilyListFromLocal(callBack);
    }

    @Override
    public void getFamilyMemberList(String familyId, MSmartListListener callBack) {
        checkManagerValid(callBack);

        if (mFamilyManager == null) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callBack.onError(1001, Code.getCodeMessage(1001));
            return;
        }
        mFamilyManager.getFamilyMemberList(familyId, callBack);
    }

    @Override
    public void searchFamilyByFamilyId(String familyId, MSmartMapListener callBack) {
        checkManagerValid(callBack);

        if (mFamilyManager == null) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callBack.onError(1001, Code.getCodeMessage(1001));
            return;
        }
        mFamilyManager.searchFamilyByFamilyId(familyId, callBack);
    }

    @Override
    public void searchFamilyByFamilyNumber(String familyNumber, MSmartMapListener callBack) {
        checkManagerValid(callBack);

        if (mFamilyManager == null) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callBack.onError(1001, Code.getCodeMessage(1001));
            return;
        }
        mFamilyManager.searchFamilyByFamilyNumber(familyNumber, callBack);
    }

    @Override
    public void getDeviceListByFamilyId(String familyId, MSmartListListener callBack) {
        checkManagerValid(callBack);

        if (mFamilyManager == null) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callBack.onError(1001, Code.getCodeMessage(1001));
            return;
        }
        mFamilyManager.getDeviceListByFamilyId(familyId, callBack);
    }

    @Override
    public void getDeviceListByFamilyIdFromLocal(String familyId,
                                                 MSmartListListener callBack) {
        checkManagerValid(callBack);

        if (mFamilyManager == null) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callBack.onError(1001, Code.getCodeMessage(1001));
            return;
        }
        // Like every request method here, nothing is returned; the delegate's result can only come
        // back through callBack.
        mFamilyManager.getDeviceListByFamilyIdFromLocal(familyId, callBack);
    }

    /**
     * There is one overload per listener type so each request method can call checkManagerValid
     * with its own callback type; all three bodies pass the same message to Util.notNull, the
     * first two naming Util by its full package.
     */
    private void checkManagerValid(MSmartListener callBack) {
        com.branoro.msmartsdk.common.utils.Util.notNull(callBack, "callBack should not be null!");
    }

    private void checkManagerValid(MSmartMapListener callBack) {
        com.branoro.msmartsdk.common.utils.Util.notNull(callBack, "callBack should not be null!");
    }

    private void checkManagerValid(MSmartListListener callBack) {
        Util.notNull(callBack, "callBack should not be null!");
    }

    /**
     * Clears only this proxy's reference without calling into the delegate; later requests take
     * the error branch until initialize runs again.
     */
    public void release() {
        mFamilyManager = null;
    }

}
