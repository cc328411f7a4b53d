/*
 * Part of the plain stand-in for the cloud (see CloudStub): the copy of each controller's home data
 * (rooms, devices, situations, smart-link rules, cards, active room situations) that the cloud keeps
 * for the phones. The controller uploads it (its own set, delete and set-all commands); a phone's
 * sync reads it back with the list and get-one commands, as the phone's sync handlers read them.
 * Held in memory only.
 */
package cloudstub;

import Communication.ConstDef.ErrorDef;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class HomeData {

    /** 列表条目的形式 */
    enum ListForm {
        /** {id, modifyTime(秒)}, 如 RoomSimpleInfo */
        SECONDS,
        /** {id, modifyTime(原文)}, 如 AtomIDBean */
        TEXT,
        /** 整个条目 */
        FULL
    }

    /** 一类数据: 上传时的键, 单条应答的键, ID键, 列表键, 列表形式, 查无此条的错误码 */
    static final class Kind {
        final String itemKey;
        final String replyKey;
        final String idKey;
        final String listKey;
        final ListForm form;
        final int notFound;

        Kind(String itemKey, String replyKey, String idKey, String listKey, ListForm form, int notFound) {
            this.itemKey = itemKey;
            this.replyKey = replyKey;
            this.idKey = idKey;
            this.listKey = listKey;
            this.form = form;
            this.notFound = notFound;
        }
    }

    static final Kind ROOMS = new Kind("room", "room", "roomID", "roomArray", ListForm.SECONDS,
            ErrorDef.ERR_ROOM_NOT_EXIST);
    static final Kind DEVICES = new Kind("device", "device", "deviceID", "deviceArray", ListForm.SECONDS,
            ErrorDef.ERR_DEVICE_NOT_EXIST);
    static final Kind PROFILES = new Kind("profile", "profile", "profileID", "profileArray", ListForm.SECONDS,
            ErrorDef.ERR_SITUATION_NOT_EXIST);
    static final Kind SMART_LINKS = new Kind("smartLink", "trigger", "triggerID", "smartLinkArray", ListForm.TEXT,
            Accounts.ERR_FAILED);
    static final Kind CARDS = new Kind("cardPackage", "cardPackage", "cardId", "cardPackage", ListForm.FULL,
            Accounts.ERR_FAILED);
    /** 房间当前情景(5844 上报, 5664 读取), 按房间ID */
    static final Kind ROOM_SETS = new Kind(null, null, "roomID", "activeProfile", ListForm.FULL, Accounts.ERR_FAILED);

    /** 控制器ID -> 类 -> 条目ID -> 条目 */
    private final Map<Integer, Map<Kind, TreeMap<Integer, JSONObject>>> homes = new HashMap<>();

    private TreeMap<Integer, JSONObject> items(int ctrlId, Kind kind) {
        return homes.computeIfAbsent(ctrlId, k -> new HashMap<>()).computeIfAbsent(kind, k -> new TreeMap<>());
    }

    public synchronized void put(int ctrlId, Kind kind, JSONObject item) throws JSONException {
        if (item == null || !item.has(kind.idKey)) {
            throw new JSONException("no " + kind.idKey);
        }
        items(ctrlId, kind).put(item.getInt(kind.idKey), item);
    }

    public synchronized void delete(int ctrlId, Kind kind, int id) {
        items(ctrlId, kind).remove(id);
    }

    public synchronized void clear(int ctrlId, Kind kind) {
        items(ctrlId, kind).clear();
    }

    /** set-all 的整条列表: 换掉全部条目 */
    public synchronized void replace(int ctrlId, Kind kind, JSONArray all) throws JSONException {
        TreeMap<Integer, JSONObject> items = items(ctrlId, kind);
        items.clear();
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.getJSONObject(i);
            items.put(item.getInt(kind.idKey), item);
        }
    }

    /** set-all 的ID列表: 去掉列表里没有的条目 */
    public synchronized void retain(int ctrlId, Kind kind, JSONArray ids) throws JSONException {
        Set<Integer> keep = new HashSet<>();
        for (int i = 0; i < ids.length(); i++) {
            keep.add(ids.getJSONObject(i).getInt(kind.idKey));
        }
        items(ctrlId, kind).keySet().retainAll(keep);
    }

    public synchronized JSONObject get(int ctrlId, Kind kind, int id) throws Accounts.CloudError {
        JSONObject item = items(ctrlId, kind).get(id);
        if (item == null) {
            throw new Accounts.CloudError(kind.notFound);
        }
        return item;
    }

    public synchronized JSONArray list(int ctrlId, Kind kind) throws JSONException {
        List<JSONObject> entries = entries(ctrlId, kind);
        JSONArray array = new JSONArray();
        for (JSONObject entry : entries) {
            array.put(entry);
        }
        return array;
    }

    /** 分页的列表: 应答带下一页的起点 offset, end 为 1 表示最后一页 */
    public synchronized JSONObject page(int ctrlId, Kind kind, int offset, int count) throws JSONException {
        List<JSONObject> entries = entries(ctrlId, kind);
        int from = Math.max(0, Math.min(offset, entries.size()));
        int to = count > 0 ? Math.min(entries.size(), from + count) : entries.size();
        JSONArray array = new JSONArray();
        for (JSONObject entry : entries.subList(from, to)) {
            array.put(entry);
        }
        return new JSONObject().put(kind.listKey, array).put("offset", to).put("end", to >= entries.size() ? 1 : 0);
    }

    private List<JSONObject> entries(int ctrlId, Kind kind) throws JSONException {
        List<JSONObject> entries = new ArrayList<>();
        for (Map.Entry<Integer, JSONObject> e : items(ctrlId, kind).entrySet()) {
            JSONObject item = e.getValue();
            if (kind.form == ListForm.FULL) {
                entries.add(item);
                continue;
            }
            JSONObject entry = new JSONObject().put(kind.idKey, e.getKey());
            Object modifyTime = item.opt("modifyTime");
            if (kind.form == ListForm.TEXT) {
                if (modifyTime != null) {
                    entry.put("modifyTime", modifyTime.toString());
                }
            } else {
                entry.put("modifyTime", seconds(modifyTime));
            }
            entries.add(entry);
        }
        return entries;
    }

    /** 条目里的修改时间("yyyy-MM-dd HH:mm:ss" 或秒数)转成秒, 按本机时区 */
    static long seconds(Object modifyTime) {
        if (modifyTime instanceof Number) {
            return ((Number) modifyTime).longValue();
        }
        if (modifyTime == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(modifyTime.toString()).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }
}
