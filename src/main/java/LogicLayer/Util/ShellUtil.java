/*
 * Runs external commands for the app and parses their text output. execRootCmdSilent feeds one
 * command to a su shell and returns its exit code, while command runs a program directly and
 * returns its standard output. getMacAddress and getMacTables build on command and pull MAC
 * addresses out of arp output with regular expressions. ping counts TTL replies from the ping
 * tool. Failures are printed and turned into -1, false, an empty string or an empty map rather
 * than thrown, except in command.
 */
package LogicLayer.Util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShellUtil {
    /**
     * 静默执行命令
     *
     * @param command
     * @return 命令的退出码，执行失败返回-1
     */
    public static int execRootCmdSilent(String command) {
        int result = -1;
        DataOutputStream dos = null;
        try {
            // The command goes to su's standard input rather than being passed as an argument,
            // followed by exit so the shell ends and waitFor can return.
            Process p = Runtime.getRuntime().exec("su");
            dos = new DataOutputStream(p.getOutputStream());
            dos.writeBytes(command + "\n");
            dos.flush();
            dos.writeBytes("exit\n");
            dos.flush();
            p.waitFor();
            // This is su's exit code, which follows the last command run before exit.
            result = p.exitValue();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    //执行shell指令
    public static String command(String command) throws Exception {
        // exec splits the string on whitespace and runs it without a shell, so pipes, redirection
        // and quoting are not interpreted. Each output line is followed by a newline, and the call
        // blocks until stdout closes.
        Process process = Runtime.getRuntime().exec(command);
        BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
        try {
            String line;
            StringBuilder result = new StringBuilder();
            while ((line = br.readLine()) != null) {
                result.append(line).append('\n');
            }
            return result.toString();
        } finally {
            // Streams are closed and the process destroyed even when reading fails.
            try {
                br.close();
                process.getOutputStream().close();
                process.getErrorStream().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            process.destroy();
        }
    }

    //ping第一个参数为ip地址，第二个参数为ping的次数，最后一个为ping的超时时间,返回为true表示已经连接上
    public static boolean ping(String strIpAddress, int pingTimes, int timeOut) {
        BufferedReader in = null;
        Runtime r = Runtime.getRuntime();
        String pingCommand = "ping -c " + pingTimes + " -w " + timeOut + " " + strIpAddress;
        boolean isConnected = false;
        Process p = null;
        try {
            p = r.exec(pingCommand);
            if (p == null) {
                return false;
            }
            in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            int connectedCount = 0;
            String line = null;
            while ((line = in.readLine()) != null) {
                //TTL:time to live 数据报生存时间
                Pattern pattern = Pattern.compile("(TTL=\\d+)", Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(line);
                // A line counts as a reply when it contains TTL= followed by digits, in either
                // case.
                connectedCount += matcher.find() ? 1 : 0;
            }
            // Connected only if every ping got a reply: 2 replies out of 3 gives false.
            isConnected = connectedCount == pingTimes;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null)
                    in.close();
                if (p != null)
                    p.getErrorStream().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (p != null)
                p.destroy();
        }
        return isConnected;
    }

    //获取mac地址
    public static String getMacAddress(String ip) {
        String strMacAddress = "";
        try {
            // If command throws, the string stays empty and the method returns "".
            strMacAddress = command("arp -a " + ip);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String regExp = "([0-9A-Fa-f]{2})([-:][0-9A-Fa-f]{2}){5}";
        Pattern pattern = Pattern.compile(regExp);
        Matcher matcher = pattern.matcher(strMacAddress);
        StringBuilder macBuffer = new StringBuilder();
        // Every MAC-shaped match is appended with no separator, so two matches give one
        // 34-character string.
        while (matcher.find()) {
            String temp = matcher.group();
            macBuffer.append(temp);
        }

        return macBuffer.toString();
    }

    //获取ip-mac hash表
    public static Map<String, String> getMacTables() {
        Map<String, String> tables = new HashMap<>();
        String s = "";
        try {
            s = command("cat /proc/net/arp");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Group 1 is the IP and group 3 the first MAC after it; because . does not cross line
        // breaks, the pair must sit on one line of /proc/net/arp.
        String regExp = "(\\d{1,3}(\\.\\d{1,3}){3}).*?([0-9A-Fa-f]{2}([-:][0-9A-Fa-f]{2}){5})";
        Pattern pattern = Pattern.compile(regExp);
        Matcher matcher = pattern.matcher(s);
        while (matcher.find()) {
            String ip = matcher.group(1);
            String mac = matcher.group(3);
            // All-zero and broadcast entries are dropped; a repeated IP keeps its last MAC.
            if (!TextUtils.isEmpty(mac) && !"00:00:00:00:00:00".equals(mac) && !"FF:FF:FF:FF:FF:FF".equalsIgnoreCase(mac)) {
                tables.put(ip, mac);
            }
        }
        return tables;
    }
}
