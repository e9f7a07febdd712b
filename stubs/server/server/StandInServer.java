/*
 * Server stand-in: the app's backend and the routers it commands cannot be had here, so this small
 * HTTP server follows the protocol of ../shared/API.md in their place. It keeps its state in memory and
 * computes every answer from the requests it got. It starts with the account admin / 123456, which
 * holds two routers, one unused device and two phone-box numbers. Each router's ip is this server's
 * own host:port followed by /router/<uid>, so that the device requests (/reboot, /ycdbug, /upimg)
 * reach the router that they name.
 * Run alone: mvn -B -q test-compile exec:java -Dexec.mainClass=server.StandInServer -Dexec.classpathScope=test
 */
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Requests arrive at handle, which holds the instance lock while it runs, so the shared maps and
 * counters change one request at a time. A path under /router/<uid>/ skips the form and session
 * check: the device is searched across all users, and a path that router does not know, or an
 * unknown uid, gives an empty 404. Any other path has its url-encoded body parsed and is answered
 * as code/msg/data JSON. Only /exception and /login work without a session. Every other call needs
 * a token from /login whose stored user id equals the form's user_id, and otherwise gets code 400.
 */
public class StandInServer {
    private static final int PAGE_SIZE = 10;
    /** A rebooting router stays 激活中 this long, and refuses another reboot meanwhile. */
    private static final long BOOT_MILLIS = 20000;

    private final HttpServer http;
    private final String host;
    private final Gson gson = new Gson();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final List<String> exceptions = new ArrayList<>();
    private int lastId;

    static class User {
        String id, login, pass, nickname, parentId, style, status, mobile, note, address;
        int authNum, coin;
        long created = System.currentTimeMillis() / 1000;
        Map<String, Integer> menu = new LinkedHashMap<>();
        List<Device> devices = new ArrayList<>();
        List<Map<String, String>> phones = new ArrayList<>();
        Map<String, Map<String, String>> phoneNotes = new HashMap<>();
        Map<String, List<String>> phoneLogs = new HashMap<>();
    }

    static class Device {
        String uid, name, status, mach, ver, cpu, ckimg;
        int type;
        long boot = System.currentTimeMillis();
        long bootUntil;
        int debugRuns;

        String status() {
            return System.currentTimeMillis() < bootUntil ? "激活中" : status;
        }
    }

    public StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        host = "127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", this::handle);
        User admin = addUser(null, "admin", "123456", "管理员", "1", "1", "", "", "", 100, 1000);
        admin.menu.put("设备管理", 1);
        admin.menu.put("微信强推", 1);
        admin.menu.put("电话盒子", 1);
        addDevice(admin, "R1001", "仓库路由", "离线", 1, "0");
        addDevice(admin, "R1002", "前台路由", "本地在线", 1, "1");
        addDevice(admin, "D2001", "", "", 2, "0");
        addPhone(admin, "13800000001", "张三");
        addPhone(admin, "13800000002", "李四");
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** The note last saved for a phone-box number, or null. */
    public synchronized Map<String, String> phoneNote(String userId, String dataId) {
        return users.get(userId).phoneNotes.get(dataId);
    }

    /** The calls logged for a phone-box number, each as "send_time-end_time". */
    public synchronized List<String> phoneLog(String userId, String dataId) {
        return users.get(userId).phoneLogs.getOrDefault(dataId, List.of());
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        server.start();
        System.out.println("server stand-in listening on http://" + server.host);
    }

    private User addUser(User parent, String login, String pass, String nickname, String style, String status,
                         String mobile, String note, String address, int authNum, int coin) {
        User user = new User();
        user.id = String.valueOf(++lastId);
        user.parentId = parent == null ? null : parent.id;
        user.login = login;
        user.pass = pass;
        user.nickname = nickname;
        user.style = style;
        user.status = status;
        user.mobile = mobile;
        user.note = note;
        user.address = address;
        user.authNum = authNum;
        user.coin = coin;
        user.menu.put("设备管理", 1);
        user.menu.put("微信强推", 0);
        user.menu.put("电话盒子", 0);
        users.put(user.id, user);
        return user;
    }

    private void addDevice(User user, String uid, String name, String status, int type, String ckimg) {
        Device device = new Device();
        device.uid = uid;
        device.name = name;
        device.status = status;
        device.type = type;
        device.ckimg = ckimg;
        device.mach = "00:1A:2B:" + uid.substring(1, 3) + ":" + uid.substring(3, 5) + ":0" + type;
        device.ver = "V1.0." + uid.charAt(uid.length() - 1);
        device.cpu = "MT7621";
        user.devices.add(device);
    }

    private void addPhone(User user, String phone, String name) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("id", String.valueOf(user.phones.size() + 1));
        row.put("phone", phone);
        row.put("name", name);
        user.phones.add(row);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body;
        String type = "application/json; charset=utf-8";
        if (path.startsWith("/router/")) {
            String[] parts = path.split("/");
            Device device = findDevice(parts[2]);
            body = device == null ? null : router(device, "/" + parts[3]);
            if (body != null && body.startsWith("<")) {
                type = "text/html; charset=utf-8";
            }
        } else {
            Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            body = gson.toJson(answer(path, form));
        }
        byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parse(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private Device findDevice(String uid) {
        for (User user : users.values()) {
            for (Device device : user.devices) {
                if (device.uid.equals(uid)) {
                    return device;
                }
            }
        }
        return null;
    }

    /** The plain GETs that a router answers. */
    private String router(Device device, String path) {
        boolean online = device.status.equals("本地在线") || device.status.equals("在线");
        switch (path) {
            case "/reboot":
                if (!online || device.status().equals("激活中")) {
                    return "[{\"status\":\"1\"}]";
                }
                device.boot = System.currentTimeMillis();
                device.bootUntil = device.boot + BOOT_MILLIS;
                return "[{\"status\":\"0\"}]";
            case "/ycdbug":
                Map<String, String> debug = new LinkedHashMap<>();
                if (online) {
                    debug.put("DBUGID", device.uid + "-" + (++device.debugRuns));
                } else {
                    debug.put("ERROR", "设备离线");
                }
                return gson.toJson(List.of(debug));
            case "/upimg":
                return "<html><body><h3>固件升级</h3><p>" + device.uid + " 当前版本 " + device.ver
                        + "</p></body></html>";
            default:
                return null;
        }
    }

    private static Map<String, Object> reply(String code, String msg, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("data", data);
        return reply;
    }

    private Map<String, Object> answer(String path, Map<String, String> form) {
        if (path.equals("/exception")) {
            exceptions.add(form.get("exception"));
            return reply("1", "已记录", null);
        }
        if (path.equals("/login")) {
            for (User user : users.values()) {
                if (user.login.equals(form.get("user_login")) && user.pass.equals(form.get("user_pass"))) {
                    String token = UUID.randomUUID().toString();
                    sessions.put(token, user.id);
                    return reply("1", "登录成功", Map.of("token", token, "user_id", user.id));
                }
            }
            return reply("0", "账号或密码错误", null);
        }
        String userId = sessions.get(form.getOrDefault("token", ""));
        if (userId == null || !userId.equals(form.get("user_id")) || !users.containsKey(userId)) {
            return reply("400", "登录已失效，请重新登录", null);
        }
        User me = users.get(userId);
        switch (path) {
            case "/get_menu":
                return reply("1", "", List.of(me.menu));
            case "/get_user_info":
                return reply("1", "", Map.of("auth_num", String.valueOf(me.authNum),
                        "auth_num_is", String.valueOf(handedOut(me, true)),
                        "coin", String.valueOf(me.coin), "coin_used", String.valueOf(handedOut(me, false))));
            case "/get_agent":
                return getAgent(me, form);
            case "/agent_add":
                for (User user : users.values()) {
                    if (user.login.equals(form.get("user_login"))) {
                        return reply("0", "账号已存在", null);
                    }
                }
                addUser(me, form.get("user_login"), form.get("user_pass"), form.get("user_nickname"),
                        form.get("style"), form.get("user_status"), form.get("mobile"), form.get("note"),
                        form.get("userProvinceId") + "-" + form.get("userCityId") + "-" + form.get("userDistrictId"),
                        number(form.get("auth_num")), number(form.get("coin")));
                return reply("1", "添加成功", null);
            case "/agent_edit": {
                User sub = subAccount(me, form.get("id"));
                if (sub == null) {
                    return reply("0", "账户不存在", null);
                }
                sub.nickname = form.get("user_nickname");
                sub.note = form.get("note");
                sub.authNum += number(form.get("auth_num"));
                sub.coin += number(form.get("coin"));
                return reply("1", "修改成功", null);
            }
            case "/agent_delete":
                if (subAccount(me, form.get("id")) == null) {
                    return reply("0", "账户不存在", null);
                }
                users.remove(form.get("id"));
                return reply("1", "删除成功", null);
            case "/get_device":
                return reply("1", "", devices(me));
            case "/edit_device":
            case "/use_device":
            case "/del_device":
                return device(me, path, form);
            case "/get_phone":
                return reply("1", "", me.phones);
            case "/set_phone_note":
            case "/set_phone_log":
                return phone(me, path, form);
            default:
                return reply("0", "未知接口", null);
        }
    }

    private static int number(String text) {
        return text == null || text.isEmpty() ? 0 : Integer.parseInt(text.trim());
    }

    private User subAccount(User me, String id) {
        User sub = users.get(id);
        return sub != null && me.id.equals(sub.parentId) ? sub : null;
    }

    /** What a user has handed to its own sub-accounts: authorisations, or gold. */
    private int handedOut(User me, boolean auth) {
        int sum = 0;
        for (User user : users.values()) {
            if (me.id.equals(user.parentId)) {
                sum += auth ? user.authNum : user.coin;
            }
        }
        return sum;
    }

    private Map<String, Object> getAgent(User me, Map<String, String> form) {
        String search = form.getOrDefault("searchs", "");
        List<Map<String, String>> rows = new ArrayList<>();
        for (User user : users.values()) {
            if (me.id.equals(user.parentId) && (user.nickname.contains(search) || user.login.contains(search)
                    || user.mobile.contains(search))) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("id", user.id);
                row.put("user_nickname", user.nickname);
                row.put("user_login", user.login);
                row.put("style", user.style);
                row.put("parent_name", me.nickname);
                row.put("auth_num", String.valueOf(user.authNum));
                row.put("auth_num_is", String.valueOf(handedOut(user, true)));
                row.put("coin", String.valueOf(user.coin));
                row.put("coin_used", String.valueOf(handedOut(user, false)));
                row.put("create_time", String.valueOf(user.created));
                row.put("user_status", user.status);
                row.put("note", user.note);
                row.put("address", user.address);
                rows.add(row);
            }
        }
        int page = Math.max(1, number(form.get("page")));
        int last = Math.max(1, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        List<Map<String, String>> shown = rows.subList(Math.min(rows.size(), (page - 1) * PAGE_SIZE),
                Math.min(rows.size(), page * PAGE_SIZE));
        return reply("1", "", List.of(Map.of("current_page", String.valueOf(page), "last_page",
                String.valueOf(last), "data", shown)));
    }

    private List<Map<String, Object>> devices(User me) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Device device : me.devices) {
            Map<String, Object> row = new LinkedHashMap<>();
            long up = (System.currentTimeMillis() - device.boot) / 1000;
            row.put("ip", host + "/router/" + device.uid);
            row.put("roterName", device.name);
            row.put("status", device.status());
            row.put("mach", device.mach);
            row.put("ver", device.ver);
            row.put("cpu", device.cpu);
            row.put("uid", device.uid);
            row.put("uptime", device.status.equals("离线") ? "0秒" : up / 3600 + "小时" + up % 3600 / 60 + "分钟" + up % 60 + "秒");
            row.put("type", device.type);
            row.put("ckimg", device.ckimg);
            list.add(row);
        }
        return list;
    }

    private Map<String, Object> device(User me, String path, Map<String, String> form) {
        for (Device device : me.devices) {
            if (device.uid.equals(form.get("device_key"))) {
                if (path.equals("/del_device")) {
                    me.devices.remove(device);
                    return reply("1", "删除成功", null);
                }
                if (path.equals("/use_device")) {
                    if (device.type != 2) {
                        return reply("0", "设备已在使用中", null);
                    }
                    device.type = 1;
                    device.status = "在线";
                    device.boot = System.currentTimeMillis();
                }
                device.name = form.get("device_name");
                return reply("1", path.equals("/use_device") ? "启用成功" : "修改成功", null);
            }
        }
        return reply("0", "设备不存在", null);
    }

    private Map<String, Object> phone(User me, String path, Map<String, String> form) {
        String id = form.get("data_id");
        for (Map<String, String> phone : me.phones) {
            if (phone.get("id").equals(id)) {
                if (path.equals("/set_phone_note")) {
                    Map<String, String> note = new HashMap<>(form);
                    note.remove("token");
                    note.remove("user_id");
                    me.phoneNotes.put(id, note);
                } else {
                    me.phoneLogs.computeIfAbsent(id, k -> new ArrayList<>())
                            .add(form.get("send_time") + "-" + form.get("end_time"));
                }
                return reply("1", "保存成功", null);
            }
        }
        return reply("0", "号码不存在", null);
    }
}
