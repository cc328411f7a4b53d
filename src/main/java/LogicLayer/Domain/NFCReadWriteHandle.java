/*
 * Ties NFC tag reading to an Activity's lifecycle. onCreate makes a pending intent that brings the
 * same activity back to the top and gets the default adapter. onStart then turns on foreground
 * dispatch for tag-discovered intents, and both onPause and onStop turn it off. A discovered tag
 * arrives through onNewIntent and is passed to the INFCHandle callback. onCreate has to run first,
 * because enableNFC uses the pending intent it creates.
 */
package LogicLayer.Domain;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;

public class NFCReadWriteHandle extends AbstractNFCHandle {
    private Activity mAct;
    private INFCHandle mINFCHandle;

    private NfcAdapter nfcAdapter;
    private PendingIntent nfcPendingIntent;		//pending intent


    public NFCReadWriteHandle(Activity act, INFCHandle iNFCHandle) {
        this.mAct = act;
        mINFCHandle = iNFCHandle;
    }

    /* ------------------------------ NFC -------------------------------------------- */

    @Override
    public void onCreate(){
        // NFC ，创建 pending intent
        nfcPendingIntent = PendingIntent.getActivity(mAct, 0,
                new Intent(mAct, mAct.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

        // nfc 初始化
        nfcAdapter = NfcAdapter.getDefaultAdapter(mAct);
    }

    @Override
    public void onStart(){
        enableNFC();
    }

    @Override
    public void onPause(){
        disableNFC();
    }

    @Override
    public void onStop(){
        disableNFC();
    }

    @Override
    public void onNewIntent(Intent intent){
        // Intents with any other action are ignored.
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
            Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            mINFCHandle.recvNFCData(tagFromIntent);
        }
    }

    /**
     * 关闭NFC
     */
    @Override
    public void disableNFC() {

        try {
            // The adapter is null on devices without NFC, and any exception from the adapter is
            // only logged.
            if (mAct != null && nfcAdapter != null)
                nfcAdapter.disableForegroundDispatch(mAct);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void disableReadMode(){
        // Unlike disableNFC, this method has no null check, so onCreate must already have found an
        // adapter.
        nfcAdapter.disableReaderMode(mAct);
    }

    @Override
    public void enableNFC() {

        try {
            // Without an adapter (no NFC) dispatch stays off.
            if (mAct != null && nfcAdapter != null) {
                IntentFilter discovery = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
                IntentFilter[] mWriteTagFilters = new IntentFilter[] {discovery};

                // With one tag-discovered filter and a null tech list, every such intent goes to
                // this activity while it is in the foreground.
                nfcAdapter.enableForegroundDispatch(mAct, nfcPendingIntent, mWriteTagFilters, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
