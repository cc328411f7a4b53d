/*
 * Base class for network managers. It holds the Context, declares the read and write operations
 * that subclasses implement, and provides shared helpers. getMask parses the netmask from the
 * output of a root shell command run by execCmdWithResult. The static reflection helpers read and
 * write object fields by name.
 */
package Repeater;

import android.content.Context;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public abstract class NetWork {

    /**
     * Label searched for in ifconfig output; the mask is the text after it.
     */
    static String MASK_FLAG = "Mask:";
    Context context = null;


    NetWork(Context context) {
        this.context = context;
    }

    abstract NetWorkConfigurtion getNetWorkConfigurtion();

    abstract boolean updateNetWorkConfigurtion(NetWorkConfigurtion newConfig, NetWorkConfigurtion oldConfig, String ssid);

    abstract void updateNetWorkConfigurtion2DHCP();

    public abstract boolean isConnected();

    abstract String getIpAddress(Object result);

    abstract void setStaticIpAddress(Object... params);

    abstract String getGateWay(Object result);

    abstract void setGateWay(Object... params);

    String getMask(String CMD_INFONFIG) {
        String arrays[] = StringUtils.split(execCmdWithResult(CMD_INFONFIG), "\n");
        String ipMaskResult = "";
        for (String line : arrays) {
            if (line.indexOf(MASK_FLAG) != -1) {
                ipMaskResult = line.substring(line.indexOf(MASK_FLAG) + MASK_FLAG.length());
                break;
            }
        }

        if ("".equals(ipMaskResult)) {
            ipMaskResult = "255.255.255.0";
        }
        return ipMaskResult;
    }

    abstract void setMask(Object... params);

    abstract List<InetAddress> getDNS(Object... params);

    abstract void setDNS(Object... params);

    abstract boolean isStatic(Object object);

    /**
     * Runs cmd through su. The command and an exit line go to the shell's stdin so the shell ends
     * and stdout reaches end of stream, which the read loop waits for; cmd must carry its own
     * trailing newline. Output is read as UTF-8 in 2048-char chunks. Any exception gives ""
     * because sR is set only after the loop finishes. Streams are closed and the process destroyed
     * in every case.
     */
    String execCmdWithResult(String cmd) {
        String sR = "";

        DataOutputStream os = null;
        DataInputStream is = null;
        Process exec = null;
        try {
            exec = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(exec.getOutputStream());
            is = new DataInputStream(exec.getInputStream());

            os.writeBytes(cmd);
            os.writeBytes("exit\n");
            os.flush();

            InputStreamReader isr = new InputStreamReader(is, "UTF-8");
            BufferedReader br = new BufferedReader(isr);

            StringBuilder sb = new StringBuilder();
            char c[] = new char[2048];
            while (true) {
                int len = br.read(c);
                if (len == -1)
                    break;
                sb.append(new String(c, 0, len));
            }
            sR = sb.toString();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null)
                    os.close();
                if (is != null)
                    is.close();
                if (exec != null)
                    exec.getErrorStream().close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (exec != null)
                exec.destroy();

        }

        return sR;
    }

    /**
     * getField finds public fields only, including inherited ones.
     */
    static Object getField(Object obj, String name) throws SecurityException, NoSuchFieldException,
            IllegalArgumentException, IllegalAccessException {
        Field f = obj.getClass().getField(name);
        return f.get(obj);
    }

    /**
     * Finds any field declared on the object's own class, private ones included, but not inherited
     * ones; setAccessible lifts the access check.
     */
    static Object getDeclaredField(Object obj, String name) throws SecurityException, NoSuchFieldException,
            IllegalArgumentException, IllegalAccessException {
        Field f = obj.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(obj);
    }

    /**
     * Sets a public enum field from a constant name; Enum.valueOf throws IllegalArgumentException
     * when the field's enum type has no constant of that name.
     */
    static void setEnumField(Object obj, String value, String name) throws SecurityException, NoSuchFieldException,
            IllegalArgumentException, IllegalAccessException {
        Field f = obj.getClass().getField(name);
        f.set(obj, Enum.valueOf((Class<Enum>) f.getType(), value));
    }

    /**
     * Same lookup as getField; returns the enum value as an Object.
     */
    static Object getEnumField(Object obj, String name) throws SecurityException, NoSuchFieldException,
            IllegalArgumentException, IllegalAccessException {
        Field f = obj.getClass().getField(name);
        return f.get(obj);
    }
}
