/*
 * Sends a router's SSID and password to a device being set up by encoding them into the
 * destination addresses of small multicast packets. startSendMulticast checks its input, cancels
 * earlier requests on the shared InternalClient and queues a SendMSCTask. That task's constructor
 * prepares the password bytes (AES-encrypted when a key is given), both CRCs and the connected
 * access point's BSSID. runRequest then calls stateMachine over and over until the request is
 * cancelled. Each step sends packets to 226.id.b.a, so the data travels in the address octets
 * rather than the packet body.
 */
package com.branoro.msmartsdk.middleware.device.family.configure.msc;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.branoro.msmartsdk.common.configure.InternalAsyncHandle;
import com.branoro.msmartsdk.common.configure.InternalClient;
import com.branoro.msmartsdk.common.configure.InternalHandleInterface;
import com.branoro.msmartsdk.common.configure.InternalRequest;
import com.branoro.msmartsdk.common.configure.WifiConnectivityManager;
import com.branoro.msmartsdk.common.exception.Code;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.openapi.MSmartSDK;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class MSCManager implements IMSCManager{

	private static final String TAG = "MSCManager";
	/**
	 * Destination port of every packet; the socket itself is bound locally to
	 * MULTICAST_SOCKET_PORT.
	 */
	private static final int SOCKET_PORT = 5500;
	private static final int MULTICAST_SOCKET_PORT = 1234;
	/**
	 * Read once from the SDK singleton when the manager is constructed and passed to every execute
	 * call.
	 */
	private Context mContext = MSmartSDK.getInstance().getAppContext();
	private InternalClient mInternalClient;

	public MSCManager() {
		initialize();
	}
	
	/**
	 * 初始化请求客户端
	 */
	private void initialize() {
		
		this.mInternalClient = new InternalClient(true);
		
	}

	@Override
	public void startSendMulticast(String routerSSID, String password,String encryptKey, final RequestCallback<Void> callBack) {

		Util.notNull(callBack, "startSendMulticast callBack");

		// An empty password is accepted but a null one is not; any rejection reports code 4068
		// through onError before any network work starts.
		if (TextUtils.isEmpty(routerSSID) || password == null || !isEncryptKeyValid(encryptKey)) {
			LogUtils.e(TAG, "start send msc failed : " + Code.getCodeMessage(4068));
			callBack.onError(new MSmartError(4068));
			return;
		}
		
        // Cancels whatever the client is running before the new task is queued.
        stopSendMulticast();
		
		mInternalClient.execute(mContext, new SendMSCTask(routerSSID, password,encryptKey, new InternalAsyncHandle() {
			
			@Override
			public void onStart() {
				super.onStart();
				
				// 申请多播锁
				WifiConnectivityManager.getInstance().requestMulticastLock();
				
				LogUtils.i(TAG, "send multicast started!");
				
			}
			
			@Override
			public void onCancel() {
				super.onCancel();

                // Releases the multicast lock taken in onStart.
                WifiConnectivityManager.getInstance().releaseMulticastLock();
				LogUtils.i(TAG, "send multicast has been cancelled!");
			}
			
			// Only logs: the multicast lock is not released here and the caller's callback is not
			// told of success.
			@Override
			public void onSuccess(Bundle result) {
				LogUtils.i(TAG, "send multicast Success!");
			}
			
			@Override
			public void onFailure(Bundle errorResult) {
				
				// The error travels in the bundle under Code.BUNDLE_KEY_ERROR; the lock is
				// released before the caller is told.
				MSmartError error = (MSmartError) errorResult.getSerializable(Code.BUNDLE_KEY_ERROR);
				WifiConnectivityManager.getInstance().releaseMulticastLock();
				Util.callOnFailure(callBack, error);
				LogUtils.e(TAG, "send multicast failed : " + error.toString());
				
			}
		}));

        LogUtils.d(TAG, "start send msc : ssid = "+routerSSID);
	}

	@Override
	public void stopSendMulticast() {
		mInternalClient.cancelAllRequests();
		LogUtils.i(TAG, "stop send multicast");
	}

	/**
	 * 加密WIFI密码
	 */
	private byte[] getEncryptKey(byte[] encryptkey, byte[] routerPassword) {
		// AES in ECB mode with PKCS5 padding on the raw key bytes; a 16-byte key gives AES-128,
		// and the output is padded to the next multiple of 16, e.g. a 5-byte password gives 16
		// bytes and a 16-byte password gives 32.
		Cipher cipher;
		byte[] enc = null;
		try {
			cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			Key aesKey = new SecretKeySpec(encryptkey, "AES");
			cipher.init(Cipher.ENCRYPT_MODE, aesKey);
			enc = cipher.doFinal(routerPassword);

		} catch (NoSuchAlgorithmException e) {
			LogUtils.e(TAG, e.toString());
		} catch (NoSuchPaddingException e) {
			LogUtils.e(TAG, e.toString());
		} catch (InvalidKeyException e) {
			LogUtils.e(TAG, e.toString());
		} catch (IllegalBlockSizeException e) {
			LogUtils.e(TAG, e.toString());
		} catch (IllegalStateException e) {
			LogUtils.e(TAG, e.toString());
		} catch (BadPaddingException e) {
			LogUtils.e(TAG, e.toString());
		}
		// Stays null when any of the caught exceptions was raised and logged.
		return enc;
	}


	/**
	 * 密钥强度校验，长度只允许16位，或者 长度为0
     */
	private boolean isEncryptKeyValid(String encryptKey) {
		// Null is rejected. A 16-character key makes the task encrypt the password, and an empty
		// key sends it as plain bytes; the length counts chars, not bytes.
		return encryptKey != null && (encryptKey.length() == 16 || encryptKey.length() == 0);
	}

	/**
	 * CRC-16 with polynomial 0x1021, initial value 0, most significant bit first, over the first
	 * len bytes; e.g. the single byte 0x01 gives 0x0100, which after seven plain shifts reaches
	 * 0x8000, and the eighth step yields 0x1021.
	 */
	private int crc16_ccitt(byte[] buf, int len) {
		int i, j, crc = 0;
		for (i = 0; i < len; i++) {
			// A negative byte sign-extends above bit 15, but those extra bits only move further
			// left and never reach the low 16 bits.
			crc ^= buf[i] << 8;
			for (j = 0; j < 8; j++) {
				if ((crc & 0x8000) != 0)
					crc = (crc << 1) ^ 0x1021;
				else
					crc <<= 1;
			}
		}
		// Drops everything above bit 15 that the shifts and sign extension left behind.
		return crc & 0xFFFF;
	}

	@Override
	public void reset(RequestCallback<Void> callBack) {
	    
	    // Cancels every client request and reports success at once, without waiting for a running
	    // task to stop.
	    mInternalClient.cancelAllRequests();
	    Util.callOnSuccess(callBack, null);
	    LogUtils.i(TAG, "reset success");
	    
	}

	/**
	 * 多播发送服务
	 */
	private class SendMSCTask extends InternalRequest {

        private InetAddress mInetAddress;
        private MulticastSocket mMulticastSocket = null;
        private AtomicBoolean isCancelled = new AtomicBoolean();

        /**
         * state picks the phase 0 to 7 and substate counts steps inside it; both start at 0.
         */
        private int state, substate;
        private char[] mac;
        /**
         * passLen and SSIDlen are byte lengths of passphrase and mSSIDArray; both CRCs are 16-bit
         * values.
         */
        private int SSIDlen, passLen, SSIDCRC, passCRC;
        private byte[] mSSIDArray;
        private byte[] passphrase;


        public SendMSCTask(String routerSSID, String routerPassword,final String encryptKey, InternalHandleInterface internalHandle) {
            super(internalHandle);

            // The CRC covers the plain password bytes even when the encrypted form is what gets
            // sent.
            passCRC = crc16_ccitt(routerPassword.getBytes(), routerPassword.getBytes().length);
            
            try {
                SSIDCRC = crc16_ccitt(routerSSID.getBytes("UTF-8"), routerSSID.getBytes().length);
            } catch (UnsupportedEncodingException e) {
                LogUtils.e(TAG, "create SendMSCTask failed : " + e.toString());
            }

            // With a key, passLen is the ciphertext length, always a multiple of 16 after padding.
            if (encryptKey.length() != 0) {
                passphrase = getEncryptKey(encryptKey.getBytes(),routerPassword.getBytes());
                passLen = passphrase.length;
            } else {
                passphrase = routerPassword.getBytes();
                passLen = passphrase.length;
            }

            if (routerSSID.length() != 0) {
                try {
                    mSSIDArray = routerSSID.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                	LogUtils.e(TAG, "create SendMSCTask failed : " + e.toString());
                }
                SSIDlen = mSSIDArray.length;
            } else {
                SSIDlen = 0;
            }

            mac = new char[6];
            // The BSSID must have six colon-separated hex parts; e.g. "a0:..." sets mac[0] to 160.
            String[] macStrSplit = WifiConnectivityManager.getInstance().getConnectWifiInfo().getBSSID().split(":");

            for (int i = 0; i < 6; i++)
                mac[i] = (char) (Integer.parseInt(macStrSplit[i], 16));

            
        }


        /**
         * Nulling the field makes the next sendMulticast open a fresh socket.
         */
        private void closeSocket() {

            if (mMulticastSocket != null) {
                mMulticastSocket.close();
                mMulticastSocket = null;
            }

            LogUtils.d(TAG, "close multicast socket");
        }

        /**
         * 此处发送多播。
         */
        private void sendMulticast(int id, int a, int b) {

            // The one-byte body is constant; only the destination address changes from packet to
            // packet.
            byte[] data = "a".getBytes();

            // Keeps the second octet within 0 to 127; e.g. 0x60 stays 96.
            id &= 0x7f;
            try {
                mInetAddress = InetAddress.getByName("226." + id + "." + a + "." + b);
                
                // Created on first use and reused for every later packet.
                if (mMulticastSocket == null){
                    mMulticastSocket = new MulticastSocket(MULTICAST_SOCKET_PORT);
                }

                DatagramPacket dp = new DatagramPacket(data, data.length, mInetAddress, SOCKET_PORT);
                mMulticastSocket.send(dp);

            } catch (UnknownHostException e) {
            	// Address and socket errors close the socket so the next step reopens it; other
            	// I/O errors leave it open.
            	closeSocket();
                LogUtils.e(TAG, "send multicast failed : " + e.toString());
            } catch (SocketException e) {
            	closeSocket();
                LogUtils.e(TAG, "send multicast failed : " + e.toString());
            } catch (IOException e) {
                e.printStackTrace();
                LogUtils.e(TAG, "send multicast failed : " + e.toString());
            }
        }

        /**
         * substate 0 to 2 sends MAC bytes in pairs; e.g. substate 1 gives id 9 and address
         * 226.9.mac[3].mac[2].
         */
        private void xmitState0(int substate) {
            int a = mac[(substate * 2)];
            int b = mac[(substate * 2) + 1];

            int id = substate | 0x08;
            sendMulticast(id, b, a);
        }

        private void xmitState1() {
            sendMulticast(0, passLen, passLen);
        }

        /**
         * Byte 2s goes in the last octet and byte 2s+1 in the third; when len is 1 the third octet
         * stays 0.
         */
        private void xmitState2(int substate, int len) {
            int id = (substate | 0x20);
            int a = 00, b = 00;
            a = passphrase[substate * 2] & 0xff;

            if (len == 2)
                b = passphrase[(substate * 2) + 1] & 0xff;

            sendMulticast(id, b, a);
        }

        /**
         * Only called with substate 0; e.g. passCRC 0x1234 gives a=52, b=18 and address
         * 226.96.18.52.
         */
        private void xmitState3(int substate) {
            int a, b, id;

            a = ((passCRC >> (((0 + (2 * substate)) * 8)) & 0xff));
            b = ((passCRC >> (((1 + (2 * substate)) * 8)) & 0xff));

            id = (substate | 0x60);

            sendMulticast(id, b, a);
        }

        private void xmitState4() {
            int id = 0x10;

            sendMulticast(id, SSIDlen, SSIDlen);
        }

        /**
         * Follows the SSID length packet in the same step, with both data octets fixed at 0.
         */
        private void xmitState4_1() {
            int id = 0x11;

            sendMulticast(id, 0, 0);
        }

        /**
         * Same packing as xmitState2, applied to SSID bytes with id 0x40 plus substate.
         */
        private void xmitState5(int substate, int len) {

            int id = (substate | 0x40);
            int a = 00, b = 00;
            a = mSSIDArray[substate * 2] & 0xff;

            if (len == 2)
                b = mSSIDArray[(substate * 2) + 1] & 0xff;

            sendMulticast(id, b, a);
        }

        /**
         * Reads the substate field, which is 0 whenever state 7 begins, so the low CRC byte lands
         * in the last octet.
         */
        private void xmitState6() {

            int a, b, id;

            a = ((SSIDCRC >> (((0 + (2 * substate)) * 8)) & 0xff));
            b = ((SSIDCRC >> (((1 + (2 * substate)) * 8)) & 0xff));

            id = (substate | 0x70);

            sendMulticast(id, b, a);
        }

        /**
         * One step per call: MAC (state 0), password length (1), password bytes (2), password CRC
         * (3), MAC again (4), SSID length (5), SSID bytes (6), SSID CRC (7), then back to 0.
         */
        private void stateMachine() {
            switch (state) {
                case 0:
                    // The fourth step of the MAC phase sends nothing; it only switches to the next
                    // phase.
                    if (substate == 3) {
                        substate = 0;
                        state = 1;
                    } else {
                        xmitState0(substate);
                        substate = substate + 1;
                    }

                    break;

                case 1:
                    xmitState1();

                    // An empty password skips straight to its CRC.
                    if (passLen != 0)
                        state = 2;
                    else
                        state = 3;

                    substate = 0;

                    break;

                case 2:

                    xmitState2(substate, 2);

                    substate = substate + 1;

                    // Two bytes go out per step; e.g. passLen 5 sends bytes 0 and 1, then bytes 2,
                    // 3 and 4 in the next step, since 2*2 equals 5-1.
                    if (passLen % 2 == 1) {
                        if ((substate * 2) == (passLen - 1)) {
                            xmitState2(substate, 1);

                            state = 3;
                            substate = 0;
                        }
                    } else {
                        if ((substate * 2) == (passLen)) {
                            state = 3;
                            substate = 0;
                        }
                    }
                    break;

                case 3:

                    xmitState3(substate);

                    substate = substate + 1;

                    // The CRC phase always takes exactly one step.
                    if (substate == 1) {
                        substate = 0;
                        state = 4;
                    }

                    break;

                case 4:
                    if (substate == 3) {
                        substate = 0;
                        state = 5;
                    } else {
                        xmitState0(substate);
                        substate = substate + 1;
                    }
                    break;

                case 5:

                    xmitState4();
                    xmitState4_1();

                    if (SSIDlen != 0)
                        state = 6;
                    else
                        state = 7;

                    substate = 0;

                    break;

                case 6:
                    // A one-byte SSID goes out in a single step with a zero third octet.
                    if (SSIDlen == 1) {
                        xmitState5(substate, 1);
                        state = 7;
                        substate = 0;
                        break;
                    }

                    xmitState5(substate, 2);

                    substate = substate + 1;

                    if (SSIDlen % 2 == 1) {
                        if ((substate * 2) == (SSIDlen - 1)) {
                            xmitState5(substate, 1);

                            state = 7;
                            substate = 0;
                        }
                    } else {
                        if ((substate * 2) == (SSIDlen)) {
                            state = 7;
                            substate = 0;
                        }
                    }
                    break;

                case 7:
                    xmitState6();

                    substate = substate + 1;

                    // Wraps back to state 0, so the whole sequence repeats until the request is
                    // cancelled.
                    if (substate == 1) {
                        substate = 0;
                        state = 0;
                    }
                    break;
            }
        }

        @Override
        protected void runRequest() throws Throwable {

            // Runs one stateMachine step, then pauses through waitForNextMove with 10 before the
            // next.
            while (!isCancelled()) {
            	
                stateMachine();

                waitForNextMove(isCancelled, 10);

            }
            // The socket is closed only after the loop ends.
            closeSocket();
        }

    }
}
