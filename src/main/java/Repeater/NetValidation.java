package Repeater;

/**
 * Checks of the static addresses the repeater's web page sends (dotted IPv4 text).
 */
public class NetValidation {

    /**
     * Four decimal numbers 0..255 joined by dots, not 0.0.0.0 nor 255.255.255.255.
     */
    public static boolean validateIP(String ip) {
        long value = toLong(ip);
        return value > 0 && value < 0xFFFFFFFFL;
    }

    /**
     * A valid address that differs from the device's own.
     */
    public static boolean validateGateway(String ip, String gateway) {
        return validateIP(gateway) && !gateway.trim().equals(ip == null ? null : ip.trim());
    }

    /**
     * A netmask: ones from the left, then only zeros, at least one of each.
     */
    public static boolean validateMask(String mask) {
        long value = toLong(mask);
        if (value <= 0 || value >= 0xFFFFFFFFL) {
            return false;
        }
        long inverted = ~value & 0xFFFFFFFFL;
        return (inverted & (inverted + 1)) == 0;
    }

    /**
     * A valid address, or, where allowEmpty, nothing at all.
     */
    public static boolean validateDns(String dns, boolean allowEmpty) {
        if (dns == null || dns.trim().isEmpty()) {
            return allowEmpty;
        }
        return validateIP(dns);
    }

    /**
     * The address as an unsigned number, or -1 when it is no dotted IPv4 text.
     */
    static long toLong(String ip) {
        if (ip == null) {
            return -1;
        }
        String[] parts = ip.trim().split("\\.", -1);
        if (parts.length != 4) {
            return -1;
        }
        long value = 0;
        for (String part : parts) {
            if (!part.matches("\\d{1,3}")) {
                return -1;
            }
            int octet = Integer.parseInt(part);
            if (octet > 255) {
                return -1;
            }
            value = (value << 8) | octet;
        }
        return value;
    }
}
