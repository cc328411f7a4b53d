/*
 * Offers data for an NFC push. onCreate registers this object with the default adapter as both the
 * message-creating callback and the push-complete callback. The adapter then calls
 * createNdefMessage to fetch the payload from the INFCHandle, and calls onNdefPushComplete once
 * sending ends. The lifecycle and enable/disable overrides do nothing here.
 */
package LogicLayer.Domain;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;

public class NFCWriteHandle extends AbstractNFCHandle implements
        NfcAdapter.CreateNdefMessageCallback, NfcAdapter.OnNdefPushCompleteCallback {
    private Activity mAct;
    private INFCHandle mINFCHandle;

    private NfcAdapter mNfcAdapter;

    public NFCWriteHandle(Activity act, INFCHandle iNFCHandle) {
        this.mAct = act;
        mINFCHandle = iNFCHandle;
    }

    @Override
    public void onCreate() {
        // The device must have NFC, because the adapter is used on the next lines without a null
        // check.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(mAct);

        mNfcAdapter.setNdefPushMessageCallback(this, mAct);
        mNfcAdapter.setOnNdefPushCompleteCallback(this, mAct);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void enableNFC() {

    }

    @Override
    public void disableNFC() {

    }

    @Override
    public void disableReadMode() {

    }

    /**
     * 获取数据
     */
    @Override
    public NdefMessage createNdefMessage(NfcEvent nfcEvent) {
        // The callback is given null and must return an NdefMessage or null; any other type throws
        // ClassCastException.
        return (NdefMessage) mINFCHandle.recvNFCData(null);
    }

    /**
     * 写入完毕回调
     */
    @Override
    public void onNdefPushComplete(NfcEvent nfcEvent) {
        mINFCHandle.recvNFCDataSuccess();
    }

}
