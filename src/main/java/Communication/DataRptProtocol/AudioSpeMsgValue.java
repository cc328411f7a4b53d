/*
 * Encodes one spectrum point as a fixed 10-byte block: frequency at bytes 0–3, amplitude at 4–7
 * and phase at 8–9.
 */
package Communication.DataRptProtocol;

import Communication.Util.BytesUtil;

/**
 * 频谱数据
 * 
 *
 */
public class AudioSpeMsgValue {

    AudioSpeMsgValue(int frequency, int amplitude, short phase) {
        m_frequency = frequency;
        m_amplitude = amplitude;
        m_phase = phase;
    }
    int m_frequency;
    int m_amplitude;
    short m_phase;
    /**
     * Must match the 4 + 4 + 2 bytes written by getBytes, because AudioSpeMsg sizes its buffer
     * from getSize.
     */
    final static int m_nSize = 10;
    public int getSize() {
        return m_nSize;
    }

    public byte[] getBytes() {
        byte[] result = new byte[m_nSize];
        System.arraycopy(BytesUtil.getBytes(m_frequency), 0, result, 0, 4);
        System.arraycopy(BytesUtil.getBytes(m_amplitude), 0, result, 4, 4);
        System.arraycopy(BytesUtil.getBytes(m_phase), 0, result, 8, 2);
        return result;
    }
}
