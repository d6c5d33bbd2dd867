// Stand-in for the app server's data and logic: users, tokens, SMS codes, friends, requests, remarks, call logs, device links, feedback, app config (in memory).
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Answers every form "method" the app sends, inside the envelope {"error_no","error_msg","data"}.
 * Passwords arrive in plain text and are compared with the stored ones; the original server's RSA
 * key is not used (no private key exists). SMS codes are printed and kept for the caller.
 */
final class Store {

    static final int OK = 0;
    static final int ERROR = 1;
    static final int TOKEN_INVALID = 2;
    static final int UNKNOWN_METHOD = 3;

    private static final long SMS_TTL_MILLIS = 5 * 60 * 1000L;

    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class UserRec {
        String uid, mobile, password, nickname, avatar, sex, birthday, sign;
    }

    static final class Sms {
        String code, msgid, type;
        long expires;
    }

    static final class Request {
        String id, from, to, status;
        long time;
    }

    static final class LogRec {
        String num, time, type, status;
    }

    static final class Device {
        String id, deviceId, friendlyName, host, manufacturer, udn, uuid;
    }

    static final class Upload {
        final String name, contentType;
        final byte[] bytes;

        Upload(String name, String contentType, byte[] bytes) {
            this.name = name;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final Random random = new Random();
    private int nextUid = 10000001;
    private int nextId = 1;

    private final Map<String, UserRec> users = new LinkedHashMap<>();          // uid -> user
    private final Map<String, String> tokens = new HashMap<>();                // token -> uid
    private final Map<String, Sms> sms = new HashMap<>();                      // mobile -> last code
    private final Map<String, Set<String>> friends = new HashMap<>();          // uid -> friend uids
    private final Map<String, Map<String, String>> friendRemarks = new HashMap<>(); // uid -> (fid -> remark)
    private final List<Request> requests = new ArrayList<>();
    private final Map<String, List<String>> invitations = new HashMap<>();     // mobile with no account -> inviters' mobiles
    private final Map<String, List<LogRec>> callLogs = new HashMap<>();        // owner -> logs
    private final Map<String, Map<String, Map<String, Object>>> numberRemarks = new HashMap<>(); // owner -> (toUser -> remark)
    private final Map<String, Device> devices = new HashMap<>();               // device_id -> linked TV
    private final Map<String, String> deviceCodes = new HashMap<>();           // tv uuid -> device number
    private final Map<String, Map<String, String>> calls = new HashMap<>();    // authorize -> call
    final List<Map<String, String>> feedback = new ArrayList<>();
    final List<Map<String, String>> reports = new ArrayList<>();
    final List<Map<String, String>> messages = new ArrayList<>();
    final Map<String, Upload> files = new HashMap<>();                         // path -> uploaded file
    private final List<String> demands = new ArrayList<>();
    private final List<String> tips = new ArrayList<>();

    Store() {
        Collections.addAll(demands, "打电话给妈妈", "播放新闻联播", "今天天气怎么样", "打开客厅电视");
        Collections.addAll(tips, "对着电视说“打电话给”加联系人名字即可发起视频通话");
    }

    /** The last SMS code sent to a mobile number (no phone receives it). */
    synchronized String lastSmsCode(String mobile) {
        Sms s = sms.get(mobile);
        return s == null ? null : s.code;
    }

    /** Who invited this number (it has no account), in order. */
    synchronized List<String> invitations(String mobile) {
        return new ArrayList<>(invitations.getOrDefault(mobile, Collections.emptyList()));
    }

    synchronized Map<String, Object> handle(String method, Map<String, String> p, Map<String, Upload> uploads, String baseUrl) {
        try {
            return envelope(OK, "", dispatch(method == null ? "" : method, p, uploads, baseUrl), p);
        } catch (Fail f) {
            return envelope(f.code, f.getMessage(), null, p);
        }
    }

    private Map<String, Object> envelope(int code, String msg, Object data, Map<String, String> p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error_no", code);
        m.put("error_msg", msg);
        m.put("data", data);
        if (data instanceof Map && ((Map<?, ?>) data).containsKey("msgid")) {
            m.put("msgid", ((Map<?, ?>) data).get("msgid"));
        }
        return m;
    }

    private Object dispatch(String method, Map<String, String> p, Map<String, Upload> uploads, String baseUrl) {
        switch (method) {
            // ---- account
            case "acct.sms.send": return sendSms(p);
            case "acct.login.password": return loginPassword(p);
            case "acct.login.sms": return loginSms(p);
            case "acct.password.reset": return resetPassword(p);
            case "acct.password.change": return changePassword(p);
            case "acct.token.check": me(p); return "ok";
            case "acct.user.info": return userJson(me(p), null);
            case "acct.logout": tokens.remove(p.get("token")); return "已退出登录";
            // ---- app config and feedback
            case "xy.xyhelper.config": return config(baseUrl);
            case "xy.xyhelper.feedback": return feedback(p);
            case "xy.oppose.reported": reports.add(record(method, p)); return "感谢您的反馈";
            case "bigear.negative.push": reports.add(record(method, p)); return "ok";
            case "bigear.demands.pulldemands": return demands();
            // ---- user info
            case "fm.user.updateinfo": return updateInfo(p, uploads, baseUrl);
            // ---- friends
            case "xy.friends.lists":
            case "fm.user.mytvfriends": return page(friendList(me(p)));
            case "fm.user.remark": return setFriendRemark(p);
            case "xy.friends.remove": return removeFriend(p);
            case "xy.friends.search": return search(p);
            case "xy.friends.contactlist": return contactList(p);
            case "xy.friends.apply": return apply(p);
            case "xy.friends.applylist": return page(applyList(me(p)));
            case "xy.friends.handle": return handleApply(p);
            // ---- messages
            case "bftv.message.template": me(p); return new ArrayList<>();
            case "bftv.message.send": return sendMessage(p);
            // ---- video calls
            case "xy.videocall.start": return startCall(p);
            case "xy.videocall.stop":
            case "xy.videocall.newStop": return stopCall(method, p);
            case "bigear.video_call.uuidToDeviceCode": return deviceCode(p);
            case "bigear.video_call.numtouuid": return numToUuid(p);
            case "bigear.video_call.saveDeviceRelationship": return saveDevice(p);
            case "bigear.video_call.getDeviceRelationship": return getDevice(p);
            case "bigear.video_call.saveCallLog": return saveCallLog(p);
            case "bigear.video_call.getUserCallLog": return getCallLogs(p);
            case "bigear.video_call.deleteUserCallLog": return deleteCallLog(p);
            case "bigear.video_call.changeRemark": return changeRemark(p);
            case "bigear.video_call.getUserRemarks": return getRemarks(p);
            default: throw new Fail(UNKNOWN_METHOD, "未知接口: " + method);
        }
    }

    // ================================================================ account

    private Object sendSms(Map<String, String> p) {
        String mobile = mobile(p.get("mobile"));
        String type = p.get("type") == null ? "login" : p.get("type");
        Sms s = new Sms();
        s.code = String.format("%06d", random.nextInt(1000000));
        s.msgid = UUID.randomUUID().toString().replace("-", "");
        s.type = type;
        s.expires = System.currentTimeMillis() + SMS_TTL_MILLIS;
        sms.put(mobile, s);
        System.out.println("[standin] SMS code for " + mobile + " (" + type + "): " + s.code);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errorno", 0);
        m.put("msg", "短信验证码已发送");
        m.put("msgid", s.msgid);
        return m;
    }

    private void checkCode(String mobile, Map<String, String> p) {
        Sms s = sms.get(mobile);
        String code = p.get("code");
        if (s == null || code == null || !s.code.equals(code.trim())
                || (p.get("msgid") != null && !p.get("msgid").isEmpty() && !s.msgid.equals(p.get("msgid")))) {
            throw new Fail(ERROR, "验证码错误");
        }
        if (System.currentTimeMillis() > s.expires) {
            sms.remove(mobile);
            throw new Fail(ERROR, "验证码已过期，请重新获取");
        }
        sms.remove(mobile);
    }

    private Object loginPassword(Map<String, String> p) {
        String mobile = mobile(p.get("mobile"));
        String password = p.get("password");
        if (password == null || password.isEmpty()) throw new Fail(ERROR, "请输入密码");
        UserRec u = byMobile(mobile);
        if (u == null) throw new Fail(ERROR, "该手机号未注册");
        if (u.password == null) throw new Fail(ERROR, "尚未设置密码，请使用验证码登录");
        if (!u.password.equals(password)) throw new Fail(ERROR, "密码错误");
        return issueToken(u);
    }

    private Object loginSms(Map<String, String> p) {
        String mobile = mobile(p.get("mobile"));
        checkCode(mobile, p);
        UserRec u = byMobile(mobile);
        if (u == null) u = register(mobile);
        return issueToken(u);
    }

    private Object resetPassword(Map<String, String> p) {
        String mobile = mobile(p.get("mobile"));
        String password = p.get("password");
        if (password == null || password.length() < 6) throw new Fail(ERROR, "密码至少6位");
        checkCode(mobile, p);
        UserRec u = byMobile(mobile);
        if (u == null) u = register(mobile);
        u.password = password;
        return "重置密码成功";
    }

    private Object changePassword(Map<String, String> p) {
        UserRec u = me(p);
        String old = p.get("old"), fresh = p.get("new");
        if (u.password != null && !u.password.equals(old)) throw new Fail(ERROR, "原密码错误");
        if (fresh == null || fresh.length() < 6) throw new Fail(ERROR, "新密码至少6位");
        u.password = fresh;
        // 其它设备上的登录失效
        String current = p.get("token");
        tokens.entrySet().removeIf(e -> e.getValue().equals(u.uid) && !e.getKey().equals(current));
        return "修改密码成功";
    }

    private UserRec register(String mobile) {
        UserRec u = new UserRec();
        u.uid = String.valueOf(nextUid++);
        u.mobile = mobile;
        u.nickname = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
        u.avatar = "";
        u.sex = "";
        u.birthday = "";
        u.sign = "";
        users.put(u.uid, u);
        return u;
    }

    private Map<String, Object> issueToken(UserRec u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.uid);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("token", token);
        m.put("userid", u.uid);
        m.put("username", u.nickname);
        m.put("st", UUID.randomUUID().toString().replace("-", ""));
        m.put("uuid", u.uid);
        m.put("st_expire", String.valueOf(System.currentTimeMillis() / 1000 + 30L * 24 * 3600));
        return m;
    }

    private UserRec me(Map<String, String> p) {
        String token = p.get("token");
        String uid = token == null ? null : tokens.get(token);
        UserRec u = uid == null ? null : users.get(uid);
        if (u == null) throw new Fail(TOKEN_INVALID, "登录已失效，请重新登录");
        return u;
    }

    private UserRec meOrNull(Map<String, String> p) {
        String token = p.get("token");
        String uid = token == null ? null : tokens.get(token);
        return uid == null ? null : users.get(uid);
    }

    private UserRec byMobile(String mobile) {
        for (UserRec u : users.values()) {
            if (mobile.equals(u.mobile)) return u;
        }
        return null;
    }

    private static String mobile(String m) {
        String s = m == null ? "" : m.replace(" ", "").replace("-", "");
        if (s.startsWith("+86")) s = s.substring(3);
        if (s.isEmpty() || !s.matches("\\d{5,15}")) throw new Fail(ERROR, "请输入正确的手机号");
        return s;
    }

    // ================================================================ users and friends

    private Map<String, Object> userJson(UserRec u, UserRec viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", u.uid);
        m.put("id", u.uid);
        m.put("nickname", u.nickname);
        m.put("name", u.nickname);
        m.put("avatar", u.avatar);
        m.put("mobile", u.mobile);
        m.put("remark", viewer == null ? "" : remarkOf(viewer.uid, u.uid));
        m.put("sex", u.sex);
        m.put("birthday", u.birthday);
        m.put("sign", u.sign);
        if (viewer != null) m.put("relationship", relationship(viewer, u));
        return m;
    }

    private String remarkOf(String owner, String fid) {
        Map<String, String> r = friendRemarks.get(owner);
        String v = r == null ? null : r.get(fid);
        return v == null ? "" : v;
    }

    private Set<String> friendsOf(String uid) {
        return friends.computeIfAbsent(uid, k -> new HashSet<>());
    }

    private String relationship(UserRec viewer, UserRec other) {
        if (friendsOf(viewer.uid).contains(other.uid)) return "friend";
        for (Request r : requests) {
            if ("init".equals(r.status) && r.from.equals(viewer.uid) && r.to.equals(other.uid)) return "applied";
        }
        return "registered";
    }

    private static Map<String, Object> page(List<Map<String, Object>> list) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", list);
        return m;
    }

    private List<Map<String, Object>> friendList(UserRec me) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String fid : friendsOf(me.uid)) {
            UserRec f = users.get(fid);
            if (f != null) list.add(userJson(f, me));
        }
        return list;
    }

    private Object setFriendRemark(Map<String, String> p) {
        UserRec me = me(p);
        String fid = p.get("fid");
        if (fid == null || !users.containsKey(fid)) throw new Fail(ERROR, "用户不存在");
        friendRemarks.computeIfAbsent(me.uid, k -> new HashMap<>()).put(fid, p.get("uname") == null ? "" : p.get("uname"));
        return "备注修改成功";
    }

    private Object removeFriend(Map<String, String> p) {
        UserRec me = me(p);
        String tuid = p.get("tuid");
        if (tuid == null || !friendsOf(me.uid).contains(tuid)) throw new Fail(ERROR, "对方还不是您的好友");
        friendsOf(me.uid).remove(tuid);
        friendsOf(tuid).remove(me.uid);
        return "删除好友成功";
    }

    private Object search(Map<String, String> p) {
        UserRec me = me(p);
        String mobile = mobile(p.get("mobile"));
        UserRec u = byMobile(mobile);
        if (u == null) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("mobile", mobile);
            m.put("relationship", "unregistered");
            return m;
        }
        return userJson(u, me);
    }

    private Object contactList(Map<String, String> p) {
        UserRec me = me(p);
        String json = p.get("mobileList");
        Object parsed;
        try {
            parsed = json == null ? new ArrayList<>() : new Gson().fromJson(json, Object.class);
        } catch (JsonParseException e) {
            throw new Fail(ERROR, "通讯录格式错误");
        }
        if (!(parsed instanceof List)) throw new Fail(ERROR, "通讯录格式错误");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object o : (List<?>) parsed) {
            if (!(o instanceof Map)) continue;
            Object number = ((Map<?, ?>) o).get("number");
            Object name = ((Map<?, ?>) o).get("name");
            if (number == null) continue;
            String mobile = String.valueOf(number).replace(" ", "").replace("-", "");
            UserRec u = byMobile(mobile);
            Map<String, Object> m;
            if (u != null && !u.uid.equals(me.uid)) {
                m = userJson(u, me);
            } else if (u == null) {
                m = new LinkedHashMap<>();
                m.put("mobile", mobile);
                m.put("relationship", "unregistered");
            } else {
                continue;
            }
            m.put("name", name == null ? mobile : String.valueOf(name));
            list.add(m);
        }
        return list;
    }

    private Object apply(Map<String, String> p) {
        UserRec me = me(p);
        String mobile = mobile(p.get("mobile"));
        UserRec to = byMobile(mobile);
        if (to == null) {
            invitations.computeIfAbsent(mobile, k -> new ArrayList<>()).add(me.mobile);
            // The invitation text is only printed to standard output and recorded in the
            // invitations map, so no SMS reaches the invited number, unlike a server that actually
            // sends invitation messages.
            System.out.println("[standin] invitation SMS for " + mobile + ": " + me.nickname + " (" + me.mobile + ") invites you");
            return "邀请已发送";
        }
        if (to.uid.equals(me.uid)) throw new Fail(ERROR, "不能添加自己为好友");
        if (friendsOf(me.uid).contains(to.uid)) throw new Fail(ERROR, "对方已经是您的好友");
        for (Request r : requests) {
            if ("init".equals(r.status) && r.from.equals(me.uid) && r.to.equals(to.uid)) return "好友申请已发送";
        }
        Request r = new Request();
        r.id = String.valueOf(nextId++);
        r.from = me.uid;
        r.to = to.uid;
        r.status = "init";
        r.time = System.currentTimeMillis();
        requests.add(r);
        return "好友申请已发送";
    }

    private List<Map<String, Object>> applyList(UserRec me) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = requests.size() - 1; i >= 0; i--) {
            Request r = requests.get(i);
            UserRec from = users.get(r.from);
            if (!r.to.equals(me.uid) || from == null) continue;
            Map<String, Object> m = userJson(from, me);
            m.put("id", r.id);
            m.put("status", r.status);
            list.add(m);
        }
        return list;
    }

    private Object handleApply(Map<String, String> p) {
        UserRec me = me(p);
        String id = p.get("id");
        for (Request r : requests) {
            if (!r.id.equals(id) || !r.to.equals(me.uid)) continue;
            if (!"init".equals(r.status)) throw new Fail(ERROR, "该申请已处理");
            if ("pass".equals(p.get("type"))) {
                r.status = "added";
                friendsOf(r.from).add(r.to);
                friendsOf(r.to).add(r.from);
                return "已添加好友";
            }
            r.status = "rejected";
            return "已拒绝";
        }
        throw new Fail(ERROR, "好友申请不存在");
    }

    private Object updateInfo(Map<String, String> p, Map<String, Upload> uploads, String baseUrl) {
        UserRec me = me(p);
        Upload avatar = uploads.get("avatar");
        if (avatar != null) {
            String path = "avatar/" + me.uid + "_" + (nextId++) + suffix(avatar.name);
            files.put(path, avatar);
            me.avatar = baseUrl + path;
        }
        if (p.containsKey("nickname")) {
            String n = p.get("nickname").trim();
            if (n.isEmpty()) throw new Fail(ERROR, "昵称不能为空");
            me.nickname = n;
        }
        if (p.containsKey("sign")) me.sign = p.get("sign");
        if (p.containsKey("birthday")) me.birthday = p.get("birthday");
        if (p.containsKey("sex")) {
            String sex = p.get("sex");
            if (!"1".equals(sex) && !"2".equals(sex)) throw new Fail(ERROR, "性别错误");
            me.sex = sex;
        }
        return userJson(me, null);
    }

    private static String suffix(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? ".jpg" : name.substring(dot).toLowerCase();
    }

    // ================================================================ config, feedback, messages

    private Object config(String baseUrl) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("logoUrl", "");
        m.put("privacyUrl", baseUrl + "page/privacy");
        m.put("termsUrl", baseUrl + "page/terms");
        m.put("shareUrl", baseUrl + "page/share");
        m.put("helpUrl", baseUrl + "page/help");
        m.put("findUrl", baseUrl + "page/find");
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("tv", "2.1.0");
        v.put("android", "2.1.0.612");
        v.put("ios", "2.1.0");
        m.put("lastVersion", v);
        m.put("tips", new ArrayList<>(tips));
        return m;
    }

    private Object feedback(Map<String, String> p) {
        String content = p.get("content");
        if (content == null || content.trim().isEmpty()) throw new Fail(ERROR, "反馈内容不能为空");
        UserRec u = meOrNull(p);
        Map<String, String> r = record("xy.xyhelper.feedback", p);
        r.put("uid", u == null ? "" : u.uid);
        feedback.add(r);
        return "感谢您的反馈，我们会尽快处理";
    }

    private Object demands() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < demands.size(); i++) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", String.valueOf(i + 1));
            m.put("word", demands.get(i));
            m.put("isNecessary", "0");
            m.put("created_at", "");
            m.put("updated_at", "");
            m.put("deleted_at", null);
            list.add(m);
        }
        return list;
    }

    private Object sendMessage(Map<String, String> p) {
        UserRec me = me(p);
        if (p.get("touid") == null || !users.containsKey(p.get("touid"))) throw new Fail(ERROR, "用户不存在");
        Map<String, String> r = record("bftv.message.send", p);
        r.put("from", me.uid);
        messages.add(r);
        return "发送成功";
    }

    private static Map<String, String> record(String method, Map<String, String> p) {
        Map<String, String> r = new LinkedHashMap<>(p);
        r.remove("token");
        r.remove("apptoken");
        r.put("method", method);
        r.put("received", String.valueOf(System.currentTimeMillis()));
        return r;
    }

    // ================================================================ calls, devices, call logs, remarks

    private Object startCall(Map<String, String> p) {
        UserRec me = me(p);
        String authorize = p.get("authorize");
        if (authorize == null || authorize.isEmpty()) throw new Fail(ERROR, "缺少通话标识");
        Map<String, String> c = new LinkedHashMap<>();
        c.put("from", me.uid);
        c.put("to", p.get("tuid"));
        c.put("state", "started");
        calls.put(authorize, c);
        return "ok";
    }

    private Object stopCall(String method, Map<String, String> p) {
        String authorize = p.get("authorize");
        Map<String, String> c = authorize == null ? null : calls.get(authorize);
        if (c == null) {
            c = new LinkedHashMap<>();
            c.put("from", p.containsKey("fromUser") ? p.get("fromUser") : uidOrEmpty(p));
            c.put("to", p.containsKey("toUser") ? p.get("toUser") : p.get("tuid"));
            if (authorize != null) calls.put(authorize, c);
        }
        c.put("state", "stopped");
        if (p.get("action") != null) c.put("action", p.get("action"));
        return "ok";
    }

    private String uidOrEmpty(Map<String, String> p) {
        UserRec u = meOrNull(p);
        return u == null ? "" : u.uid;
    }

    private Object deviceCode(Map<String, String> p) {
        String uuid = p.get("uuid");
        if (uuid == null || uuid.isEmpty()) throw new Fail(ERROR, "缺少设备标识");
        String code = deviceCodes.get(uuid);
        if (code == null) {
            do {
                code = String.valueOf(80000000 + random.nextInt(10000000));
            } while (deviceCodes.containsValue(code));
            deviceCodes.put(uuid, code);
        }
        return code;
    }

    private Object numToUuid(Map<String, String> p) {
        String num = p.get("num") == null ? "" : p.get("num").replace(" ", "").replace("-", "");
        Map<String, Object> m = new LinkedHashMap<>();
        UserRec u = num.isEmpty() ? null : byMobile(num);
        if (u != null) {
            m.put("id", u.uid);
            m.put("avatar", u.avatar);
            return m;
        }
        for (Map.Entry<String, String> e : deviceCodes.entrySet()) {
            if (e.getValue().equals(num)) {
                m.put("id", e.getKey());
                m.put("avatar", "");
                return m;
            }
        }
        throw new Fail(ERROR, "该号码未注册");
    }

    private Object saveDevice(Map<String, String> p) {
        String deviceId = p.get("device_id");
        if (deviceId == null || deviceId.isEmpty()) throw new Fail(ERROR, "缺少设备标识");
        Device d = new Device();
        d.id = String.valueOf(nextId++);
        d.deviceId = deviceId;
        d.friendlyName = p.get("friendlyName");
        d.host = p.get("host");
        d.manufacturer = p.get("manufacturer");
        d.udn = p.get("udn");
        d.uuid = p.get("uuid");
        devices.put(deviceId, d);
        return "设备关联成功";
    }

    private Object getDevice(Map<String, String> p) {
        Device d = devices.get(p.get("device_id"));
        if (d == null) throw new Fail(ERROR, "未关联设备");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", d.id);
        m.put("device_id", d.deviceId);
        m.put("friendly_name", d.friendlyName);
        m.put("manufacturer", d.manufacturer);
        m.put("udn", d.udn);
        m.put("host", d.host);
        return m;
    }

    private Object saveCallLog(Map<String, String> p) {
        UserRec me = me(p);
        String num = p.get("num");
        if (num == null || num.isEmpty()) throw new Fail(ERROR, "缺少号码");
        LogRec r = new LogRec();
        r.num = num;
        r.time = p.get("time") == null ? String.valueOf(System.currentTimeMillis()) : p.get("time");
        r.type = p.get("type");
        r.status = p.get("status");
        callLogs.computeIfAbsent(me.uid, k -> new ArrayList<>()).add(r);
        return "ok";
    }

    private Object getCallLogs(Map<String, String> p) {
        UserRec me = me(p);
        List<LogRec> logs = new ArrayList<>(callLogs.getOrDefault(me.uid, new ArrayList<>()));
        logs.sort((a, b) -> Long.compare(parse(b.time), parse(a.time)));
        Map<String, Map<String, Object>> remarks = numberRemarks.getOrDefault(me.uid, new HashMap<>());
        List<Map<String, Object>> list = new ArrayList<>();
        for (LogRec r : logs) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("num", r.num);
            m.put("time", r.time);
            m.put("type", r.type);
            m.put("status", r.status);
            m.put("count", "1");
            Map<String, Object> remark = remarks.get(r.num);
            m.put("remark", remark == null ? "" : remark.get("remark"));
            list.add(m);
        }
        return list;
    }

    private static long parse(String s) {
        try {
            return Long.parseLong(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private Object deleteCallLog(Map<String, String> p) {
        UserRec me = me(p);
        String time = p.get("time");
        List<LogRec> logs = callLogs.getOrDefault(me.uid, new ArrayList<>());
        if (!logs.removeIf(r -> r.time.equals(time))) throw new Fail(ERROR, "通话记录不存在");
        return "删除成功";
    }

    private Object changeRemark(Map<String, String> p) {
        UserRec me = me(p);
        String toUser = p.get("toUser");
        if (toUser == null || toUser.isEmpty()) throw new Fail(ERROR, "缺少号码");
        Map<String, Map<String, Object>> mine = numberRemarks.computeIfAbsent(me.uid, k -> new LinkedHashMap<>());
        String remark = p.get("remark");
        if (remark == null || remark.isEmpty()) {
            mine.remove(toUser);
            return "备注已清除";
        }
        Map<String, Object> r = mine.get(toUser);
        if (r == null) {
            r = new LinkedHashMap<>();
            r.put("id", String.valueOf(nextId++));
            r.put("fromUser", me.uid);
            r.put("toUser", toUser);
            mine.put(toUser, r);
        }
        r.put("remark", remark);
        return "备注修改成功";
    }

    private Object getRemarks(Map<String, String> p) {
        UserRec me = me(p);
        return new ArrayList<>(numberRemarks.getOrDefault(me.uid, new HashMap<>()).values());
    }
}
