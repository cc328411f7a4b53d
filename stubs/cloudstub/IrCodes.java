/*
 * Plain stand-in for the cloud's IR code library, for a run on this machine; it is not the cloud's.
 * It reads the tree's own library (system property cloudstub.irdSql, default src/main/sql/ird.sql, the
 * source of the app's asset ird.db), answers the code file's address (5723: applianceType, fileID)
 * for a model's format id it holds, and serves the file over HTTP at /irlib/<type>/<fileID>.txt
 * (through HttpStub) in the form the controller reads (IRUtil): one "index:bytes" line a signal, the
 * bytes filling the variable part of the model's format (c3rv lengths; "0-0": the whole template),
 * each signal's number written into them. Keys are the type's keys (UploadStudyResult.getKeys, index
 * by IRUtil.getSignalIndex); an air conditioner's are its states by the model's key sequence (1 mode,
 * 2 temperature, 4 wind speed, 8 wind direction), beside 1 and 2 (off).
 */
package cloudstub;

import LogicLayer.DeviceManager.UploadStudyResult;
import LogicLayer.SignalManager.IRUtil;
import LogicLayer.SignalManager.IrDB.AirKeysInfo;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IrCodes {

    private static final Pattern INSERT = Pattern.compile("INSERT INTO (\\w+) VALUES \\((.*?)\\);", Pattern.DOTALL);
    private static final Pattern VALUE = Pattern.compile("'([^']*)'|([^,\\s]+)");

    /** The rows of one table of the library, each value as text. */
    static List<String[]> rows(String table) throws IOException {
        String sql = new String(Files.readAllBytes(new File(
                System.getProperty("cloudstub.irdSql", "src/main/sql/ird.sql")).toPath()), StandardCharsets.UTF_8);
        List<String[]> rows = new ArrayList<>();
        for (Matcher m = INSERT.matcher(sql); m.find(); ) {
            if (m.group(1).equals(table)) {
                List<String> row = new ArrayList<>();
                for (Matcher v = VALUE.matcher(m.group(2)); v.find(); ) {
                    row.add(v.group(1) != null ? v.group(1) : v.group(2));
                }
                rows.add(row.toArray(new String[0]));
            }
        }
        return rows;
    }

    /** models: id, device_id, m_key_squency, m_label, m_format_id, … */
    private static String[] model(String fileID) throws IOException {
        for (String[] row : rows("models")) {
            if (row[4].equals(fileID)) {
                return row;
            }
        }
        return null;
    }

    /** 5723: the code file's address, or an error for a model the library lacks. */
    static JSONObject answer(JSONObject json, String httpBase) throws JSONException, IOException {
        String fileID = json.optString("fileID");
        if (model(fileID) == null) {
            return MainServer.error(Accounts.ERR_FAILED);
        }
        return MainServer.ok().put("url", httpBase + "/irlib/" + json.optInt("applianceType") + "/" + fileID + ".txt");
    }

    /** The code file of a model's format id for an appliance type, or null. */
    static String codeFile(int type, String fileID) throws IOException {
        String[] model = model(fileID);
        String[] format = null;
        for (String[] row : rows("formats")) {
            format = row[2].equals(fileID) ? row : format;
        }
        if (model == null || format == null) {
            return null;
        }
        int length = 0;
        for (String part : format[7].split("\\|")) {
            length += Integer.parseInt(part.substring(part.indexOf('-') + 1));
        }
        byte[] fill = length == 0 ? IRUtil.stringToBytes(format[4]) : new byte[length];
        List<String> indexes = new ArrayList<>();
        int keySequence = Integer.parseInt(model[2]);
        if (keySequence == 0) {
            for (int key : UploadStudyResult.getKeys(type)) {
                indexes.add(String.valueOf(IRUtil.getSignalIndex(type, key)));
            }
        } else {
            indexes.add("1");
            indexes.add("2");
            for (int mode = 0; mode <= ((keySequence & 1) != 0 ? 4 : 0); mode++) {
                for (int t = AirKeysInfo.MIN_TEMPERATURE; t <= ((keySequence & 2) != 0 ? AirKeysInfo.MAX_TEMPERATURE
                        : AirKeysInfo.MIN_TEMPERATURE); t++) {
                    for (int speed = 0; speed <= ((keySequence & 4) != 0 ? 3 : 0); speed++) {
                        for (int direct = 0; direct <= ((keySequence & 8) != 0 ? 4 : 0); direct += 4) {
                            indexes.add(((keySequence & 1) != 0 ? "m" + mode : "") + ((keySequence & 2) != 0 ? "t" + t : "")
                                    + ((keySequence & 4) != 0 ? "s" + speed : "") + ((keySequence & 8) != 0 ? "d" + direct : ""));
                        }
                    }
                }
            }
        }
        StringBuilder file = new StringBuilder();
        for (int i = 0; i < indexes.size(); i++) {
            fill[fill.length - 2] = (byte) ((i + 1) >> 8);
            fill[fill.length - 1] = (byte) (i + 1);
            file.append(indexes.get(i)).append(':').append(IRUtil.bytesToString(fill)).append('\n');
        }
        return file.toString();
    }

    /** GET /irlib/<type>/<fileID>.txt */
    static void serve(HttpExchange ex) throws IOException {
        String[] path = ex.getRequestURI().getPath().split("/");
        String file = path.length == 4 && path[2].matches("\\d+") && path[3].endsWith(".txt")
                ? codeFile(Integer.parseInt(path[2]), path[3].substring(0, path[3].length() - 4)) : null;
        byte[] body = file == null ? new byte[0] : file.getBytes(StandardCharsets.UTF_8);
        CloudStub.log("GET " + ex.getRequestURI().getPath() + ": " + body.length + " bytes");
        ex.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
