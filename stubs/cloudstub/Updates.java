/*
 * Plain stand-in for the cloud's update service, for a run on this machine; it is not the cloud's.
 * It reads the versions it holds from a small data file (system property cloudstub.updates, default
 * stubs/cloudstub/update/updates.csv: uiSoftType,version,file,md5 a line; the file lies beside the data
 * file), answers the version checks 4865 (one version) and 4867 (a list) with each held version
 * newer than the caller's, and serves the files over HTTP at /update/<file> (through HttpStub).
 */
package cloudstub;

import Communication.JsonProtocol.CmdDef;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class Updates {

    static File dataFile() {
        return new File(System.getProperty("cloudstub.updates", "stubs/cloudstub/update/updates.csv"));
    }

    /** 4865: {version, uiSoftType}; 4867: {versions: [{uiSoftType, version}]}. Nothing newer: -10030 */
    static JSONObject answer(short cmd, JSONObject json, String httpBase) throws JSONException, IOException {
        JSONArray asked = cmd == CmdDef.CMD_UPGRADE_GET_SOFT_VERSION_REQ ? new JSONArray().put(json)
                : json.optJSONArray("versions");
        JSONArray newer = new JSONArray();
        for (int i = 0; asked != null && i < asked.length(); i++) {
            JSONObject have = asked.getJSONObject(i);
            for (String[] held : held()) {
                if (Integer.parseInt(held[0]) == have.optInt("uiSoftType", -1)
                        && compare(held[1], have.optString("version")) > 0) {
                    newer.put(new JSONObject().put("uiSoftType", Integer.parseInt(held[0])).put("version", held[1])
                            .put("address", httpBase + "/update/" + held[2]).put("md5", held[3]));
                }
            }
        }
        if (newer.length() == 0) {
            return MainServer.error(MainServer.ERR_LATEST_VERSION);
        }
        CloudStub.log("update for " + asked + ": " + newer);
        return cmd == CmdDef.CMD_UPGRADE_GET_SOFT_VERSION_REQ ? newer.getJSONObject(0).put("errorCode", 0)
                : MainServer.ok().put("versions", newer);
    }

    private static List<String[]> held() throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(dataFile().toPath(), StandardCharsets.UTF_8)) {
            String[] row = line.trim().split(",");
            if (row.length == 4 && !line.startsWith("#")) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Dotted numbers part by part ("2" > "1", "1.10" > "1.9"); other text by string order. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "0";
            String q = i < y.length ? y[i] : "0";
            int c = p.matches("\\d+") && q.matches("\\d+") ? Long.compare(Long.parseLong(p), Long.parseLong(q))
                    : p.compareTo(q);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /** GET /update/<file>: a file named in the data file. */
    static void serve(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/update/".length());
        File file = new File(dataFile().getAbsoluteFile().getParentFile(), name);
        boolean held = false;
        for (String[] row : held()) {
            held |= row[2].equals(name);
        }
        byte[] body = held && file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
        CloudStub.log("GET /update/" + name + ": " + body.length + " bytes");
        ex.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
