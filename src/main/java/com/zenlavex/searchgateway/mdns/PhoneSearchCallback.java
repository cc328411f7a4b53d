/*
 * Adapts PhoneSearcher events into the MDNSSearcher that created it. Found events are always
 * forwarded, while finish events are forwarded only while a search is marked running.
 */
package com.zenlavex.searchgateway.mdns;

import com.zenlavex.searchgateway.bo.GatewayInfo;
import com.zenlavex.searchgateway.mdns.phone.PhoneSearcher;
import com.zenlavex.searchgateway.util.HLogUtil;

import java.util.List;

class PhoneSearchCallback implements PhoneSearcher.Callback {

    final MDNSSearcher searcher;

    PhoneSearchCallback(MDNSSearcher searcher) {
        this.searcher = searcher;
    }

    @Override
    public void onPhoneFound(GatewayInfo gatewayInfo) {
        searcher.notifyFound(gatewayInfo);
    }

    @Override
    public void onPhoneFinish(List<GatewayInfo> gatewayInfoList) {
        HLogUtil.i(MDNSSearcher.TAG, "onMDNSFinish(phone)-gatewayInfos:"
                + gatewayInfoList + ",isMDNSSearching:" + searcher.searching);
        // After stop or an earlier finish, searching is false, so a late finish is logged and
        // dropped instead of ending a search twice.
        if (searcher.searching) {
            searcher.notifyFinish(gatewayInfoList);
        } else {
            HLogUtil.w(MDNSSearcher.TAG, "onMDNSFinish(phone)-MDNS has been finish.");
        }
    }

}
