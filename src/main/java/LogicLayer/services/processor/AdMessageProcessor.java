/*
 * Logs an incoming advertisement message, converts it with AdUtil and applies the ad update; when
 * conversion throws JSONException, the raw message is stored through DatabaseOperate instead.
 */
package LogicLayer.services.processor;

import Communication.log.Logger;

import com.android.turingcatlogic.ad.AdUtil;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.MessageContent;

import org.json.JSONException;

public class AdMessageProcessor implements IMessageProcessor {
    @Override
    public void messageProcess(MessageContent msg) {
        Logger.i("MessageService", "取得广告：" + msg.id + " json: + "
                + msg.content + "  title: " + msg.title + "      " + msg.getJsonObject().toString());
        try {
            AdUtil.updateAd(AdUtil.convertMessage(msg));
        } catch (JSONException e) {
            // Fallback keeps an ad message that failed conversion in the store.
            DatabaseOperate.instance().messageInsert(msg);
        }
    }
}
