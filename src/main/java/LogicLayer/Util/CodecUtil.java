/*
 * Turns text into the lowercase hex form of its MD5 digest.
 */
package LogicLayer.Util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 编码工具
 */
public class CodecUtil {

    /**
     * MD5摘要，返回32位小写十六进制串（HTTP摘要认证所用的形式）
     */
    public static String MD5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The text is hashed as UTF-8 bytes; a null text throws NullPointerException.
            byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking with 0xff keeps negative bytes from sign-extending, and %02x keeps
                // leading zeros, so 16 bytes always give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a standard JDK algorithm; if it were missing, the checked exception is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
