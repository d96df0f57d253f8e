/*
 * Replacement for the unavailable backend at UrlData.cd_url: the ".asmx" web methods the app
 * calls, answered in JSON from the Store, plus the gallery's PNG pictures under /images/N.png.
 * Paths match without regard to case or doubled slashes; parameters come from the query string.
 * Listens on 127.0.0.1 only.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static stubserver.Store.find;
import static stubserver.Store.page;
import static stubserver.Store.pick;
import static stubserver.Store.row;

public final class BackendStub {
    private static final String LOGIN_LOST = "抱歉,您的登陆信息已失效,请重新登陆";
    private final Store store;
    private final HttpServer server;

    private BackendStub(Store store, HttpServer server) {
        this.store = store;
        this.server = server;
    }

    public static BackendStub start(Store store, int port) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        final BackendStub stub = new BackendStub(store, server);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                stub.handle(exchange);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(Store.DAEMON));
        // 在守护线程里启动, 服务器的分发线程随之成为守护线程
        Thread starter = Store.DAEMON.newThread(new Runnable() {
            @Override
            public void run() {
                server.start();
            }
        });
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return stub;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().toLowerCase().replaceAll("/+", "/");
        Map<String, String> p = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        parse(exchange.getRequestURI().getRawQuery(), p);
        byte[] body = null;
        String type = "application/json; charset=utf-8";
        String[] parts = path.split("/");
        if (path.matches("/images/\\d+\\.png")) {
            body = png(Store.COLOURS[Store.number(parts[2].replace(".png", ""), 0) % Store.COLOURS.length]);
            type = "image/png";
        } else if (parts.length >= 2 && parts[parts.length - 2].endsWith(".asmx")) {
            String host = exchange.getRequestHeaders().getFirst("Host");
            Object answer;
            synchronized (store) {
                answer = answer(parts[parts.length - 2] + "/" + parts[parts.length - 1], p,
                        host != null ? host : "127.0.0.1:" + getPort());
            }
            if (answer != null) {
                body = JSON.toJSONString(answer).getBytes("UTF-8");
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private Object answer(String method, Map<String, String> p, String host) {
        Store s = store;
        JSONArray rows = new JSONArray();
        List<JSONObject> found = new ArrayList<JSONObject>();
        JSONObject a;
        JSONObject o;
        switch (method) {
            case "userreg.asmx/getarea":
                for (String area : s.areas.keySet()) {
                    rows.add(row("id", rows.size() + 1, "districtandcounty", area));
                }
                return rows;
            case "userreg.asmx/getuserregstreet":
                if (s.areas.containsKey(v(p, "area"))) {
                    for (String street : s.areas.get(v(p, "area")).keySet()) {
                        rows.add(row("name", street, "districtandcounty", v(p, "area")));
                    }
                }
                return rows;
            case "userreg.asmx/getusercommunity":
                if (s.areas.containsKey(v(p, "area")) && s.areas.get(v(p, "area")).containsKey(v(p, "street"))) {
                    for (String community : s.areas.get(v(p, "area")).get(v(p, "street"))) {
                        rows.add(row("name", community, "districtandcounty", v(p, "area"), "shequ", community));
                    }
                }
                return rows;
            case "userreg.asmx/getuserregnation":
                return names(Store.NATIONS, false);
            case "userreg.asmx/getuserregeducation":
                return names(Store.EDUCATIONS, false);
            case "userreg.asmx/getuserreglangue":
                return names(Store.LANGUAGES, false);
            case "userreg.asmx/getuserregkills":
                return names(Store.SKILLS, false);
            case "userreg.asmx/getuserregserviceintent":
                return names(Store.INTENTIONS, true);
            case "userreg.asmx/newreguser": {
                String missing = missing(p, "Uname", "姓名", "nick", "昵称", "Upassword", "密码", "Uidcard", "身份证号码",
                        "Umobile", "联系电话");
                if (missing != null) {
                    return row("message", "注册失败," + missing + "不能为空");
                }
                if (s.accounts.containsKey(v(p, "Uidcard"))) {
                    return row("message", "注册失败,该身份证号码已注册");
                }
                s.accounts.put(v(p, "Uidcard"), row("kind", "v", "id", s.nextId(), "password", v(p, "Upassword"),
                        "token", "", "nick", v(p, "nick"), "street", v(p, "Ustreet"), "name", v(p, "Uname"),
                        "mobile", v(p, "Umobile"), "telphone", v(p, "Umobile"), "districtandcounty", v(p, "Uarea"),
                        "community", v(p, "Ucommunity"), "education", v(p, "Ueducation"), "email", "",
                        "idcard", v(p, "Uidcard"), "knowledges", v(p, "Ukills"), "language", v(p, "Ulangue"),
                        "nation", v(p, "UNation"), "QQ", "", "serviceintent", v(p, "Userviceintent"), "sex", v(p, "Usex")));
                return row("message", "恭喜您,注册成功!请使用身份证号码和密码登陆");
            }
            case "user.asmx/userlogin":
                a = s.accounts.get(v(p, "user"));
                if (a == null) {
                    return row("request", "false", "message", "抱歉,该账号不存在");
                }
                if (!a.getString("password").equals(v(p, "pass"))) {
                    return row("request", "false", "message", "抱歉,密码错误,请重新输入");
                }
                if (a.getString("token").isEmpty()) {
                    a.put("token", Store.token());
                }
                return row("request", "true", "message", "登陆成功", "user", v(p, "user"), "pass", a.getString("token"),
                        "userid", a.getString("id"), "usertype", "v".equals(a.getString("kind")) ? "1" : "2");
            case "user.asmx/userislogin":
                return row("result", s.session(v(p, "idcard"), v(p, "Dynamicpass"), "v") != null ? "true" : "false");
            case "user.asmx/userinfo":
                a = s.session(v(p, "username"), v(p, "password"), "v");
                if (a == null) {
                    return new JSONObject();
                }
                return pick(a, "name", "mobile", "community", "districtandcounty", "education", "email", "idcard",
                        "knowledges", "language", "nation", "QQ", "serviceintent", "sex", "telphone");
            case "user.asmx/userchangepassword":
                a = s.session(v(p, "idcard"), v(p, "Dynamicpass"), "v");
                if (a == null) {
                    return row("result", "false", "message", LOGIN_LOST);
                }
                if (v(p, "newpassword").isEmpty()) {
                    return row("result", "false", "message", "新密码不能为空");
                }
                a.put("password", v(p, "newpassword"));
                a.put("token", "");
                return row("result", "true", "message", "密码修改成功,请使用新密码重新登陆");
            case "user.asmx/updateuserinfo": {
                a = s.session(v(p, "idcard"), v(p, "pass"), "v");
                if (a == null) {
                    return row("Message", LOGIN_LOST);
                }
                String[] fields = {"language", "language", "servies", "serviceintent", "skill", "knowledges",
                        "education", "education", "nation", "nation", "mobile", "mobile", "mobile", "telphone",
                        "email", "email", "qq", "QQ"};
                for (int i = 0; i < fields.length; i += 2) {
                    if (p.get(fields[i]) != null) {
                        a.put(fields[i + 1], v(p, fields[i]));
                    }
                }
                return row("Message", "个人信息保存成功");
            }
            case "team.asmx/getadminunit":
                for (String[] u : Store.UNITS) {
                    if (u[0].contains(v(p, "name"))) {
                        rows.add(row("name", u[0]));
                    }
                }
                return rows;
            case "team.asmx/adminuntiistrue":
                return row("message", unit(v(p, "name")) ? "true" : "false");
            case "team.asmx/isteamnameandusernameuse": {
                String name = v(p, "name");
                boolean used = name.isEmpty() || ("1".equals(v(p, "type")) ? team(name) != null : s.accounts.containsKey(name));
                return row("message", used ? "false" : "true");
            }
            case "team.asmx/regteam": {
                String missing = missing(p, "username", "用户名", "password", "密码", "unitname", "队伍名称",
                        "adminunit", "负责单位", "admin", "负责人", "telphone", "联系电话");
                if (missing != null) {
                    return row("message", "注册失败," + missing + "不能为空");
                }
                if (s.accounts.containsKey(v(p, "username"))) {
                    return row("message", "注册失败,该用户名已被使用");
                }
                if (team(v(p, "unitname")) != null) {
                    return row("message", "注册失败,该队伍名称已被使用");
                }
                if (!unit(v(p, "adminunit"))) {
                    return row("message", "注册失败,负责单位不存在");
                }
                a = row("kind", "t", "id", s.nextId(), "username", v(p, "username"), "password", v(p, "password"),
                        "token", "", "unitname", v(p, "unitname"), "area", v(p, "area"), "street", v(p, "street"),
                        "community", v(p, "community"), "adminunit", v(p, "adminunit"), "admin", v(p, "admin"),
                        "telphone", v(p, "telphone"), "mobile", v(p, "telphone"), "members", new JSONArray());
                s.accounts.put(v(p, "username"), a);
                s.teams.add(a);
                return row("message", "恭喜您,志愿服务队伍“" + v(p, "unitname") + "”注册成功!请使用用户名和密码登陆");
            }
            case "team.asmx/userjointeam":
                a = s.session(v(p, "idcard"), v(p, "pass"), "v");
                o = find(s.teams, v(p, "teamid"));
                if (a == null) {
                    return row("Message", "loginfail");
                }
                if (o == null) {
                    return row("Message", "抱歉,该队伍不存在");
                }
                if (o.getJSONArray("members").contains(a.getString("idcard"))) {
                    return row("Message", "您已经是“" + o.getString("unitname") + "”的成员了");
                }
                o.getJSONArray("members").add(a.getString("idcard"));
                return row("Message", "加入成功!欢迎您加入“" + o.getString("unitname") + "”");
            case "team.asmx/getteamlist":
                for (int i = s.teams.size() - 1; i >= 0; i--) {
                    o = s.teams.get(i);
                    if ((v(p, "Area").isEmpty() || o.getString("area").equals(v(p, "Area")))
                            && (v(p, "Serviceintent").isEmpty() || serves(o, v(p, "Serviceintent")))
                            && has(v(p, "key"), o, "unitname", "admin", "adminunit")) {
                        found.add(pick(o, "id", "unitname", "admin", "telphone", "mobile", "area", "adminunit"));
                    }
                }
                return page(found, v(p, "BeginId"), v(p, "EndId"));
            case "manage.asmx/getuserinfo":
                a = s.session(v(p, "user"), v(p, "pass"), null);
                if (a == null || "v".equals(a.getString("kind"))) {
                    return row("request", "false", "message", LOGIN_LOST + "！");
                }
                return row("request", "true", "message", "", "admin", a.getString("admin"), "mobile", a.getString("mobile"),
                        "unit", a.getString("unitname"));
            case "manage.asmx/userchangepass": {
                a = s.accounts.get(v(p, "user"));
                String old = v(p, "oldpass");
                if (a == null || "v".equals(a.getString("kind")) || old.isEmpty()
                        || !old.equals(a.getString("token")) && !old.equals(a.getString("password"))) {
                    return row("request", "false", "message", "抱歉,原密码错误或登陆信息已失效");
                }
                if (v(p, "newpass").isEmpty()) {
                    return row("request", "false", "message", "新密码不能为空");
                }
                a.put("password", v(p, "newpass"));
                a.put("token", Store.token());
                return row("request", "true", "message", "密码修改成功", "dynamicpass", a.getString("token"));
            }
            case "manage.asmx/projectrelease": {
                a = s.session(v(p, "user"), v(p, "pass"), null);
                if (a == null) {
                    return row("message", LOGIN_LOST);
                }
                if (!"t".equals(a.getString("kind"))) {
                    return row("message", "抱歉,只有志愿服务队伍账号可以发布项目");
                }
                String missing = missing(p, "projectname", "项目名称", "contact", "联系人", "tel", "联系电话",
                        "num", "需求人数", "classfile", "服务类别", "area", "服务区域", "address", "服务地址",
                        "tcontent", "服务内容", "mappoint", "项目坐标", "whenlong", "服务时长",
                        "endtime", "招募截止时间", "begintime", "项目开展时间");
                if (missing != null) {
                    return row("message", "发布失败," + missing + "不能为空");
                }
                s.projects.add(row("id", s.nextId(), "teamid", a.getString("id"), "unitname", a.getString("unitname"),
                        "adminunit", a.getString("adminunit"), "projectname", v(p, "projectname"),
                        "contact", v(p, "contact"), "telphone", v(p, "tel"), "activitytype", v(p, "activitytype"),
                        "vstate", "2".equals(v(p, "activitytype")) ? "长期" : "短期", "endtime", v(p, "endtime"),
                        "begintime", v(p, "begintime"), "area", v(p, "area"), "address", v(p, "address"),
                        "whenlong", v(p, "whenlong"), "num", v(p, "num"), "classfile", v(p, "classfile"),
                        "requirement", v(p, "requirement"), "tcontent", v(p, "tcontent"), "mappoint", v(p, "mappoint"),
                        "entrytime", Store.now(), "state", 1, "joins", new JSONArray(), "checkins", new JSONObject()));
                return row("message", "项目“" + v(p, "projectname") + "”发布成功,请等待" + a.getString("adminunit") + "审核");
            }
            case "manage.asmx/myprojectlist": {
                a = s.session(v(p, "user"), v(p, "pass"), "t");
                String month = v(p, "year") + "-" + String.format("%02d", Store.number(v(p, "month"), 0)) + "-";
                for (int i = s.projects.size() - 1; i >= 0 && a != null; i--) {
                    o = s.projects.get(i);
                    if (o.getString("teamid").equals(a.getString("id")) && o.getString("entrytime").startsWith(month)) {
                        found.add(pick(o, "id", "projectname", "entrytime", "state"));
                    }
                }
                return row("total", found.size(), "list", page(found, v(p, "beginid"), v(p, "endid")));
            }
            case "manage.asmx/reviewprojectlist":
                a = s.session(v(p, "user"), v(p, "pass"), "u");
                for (int i = s.projects.size() - 1; i >= 0 && a != null; i--) {
                    o = s.projects.get(i);
                    if (o.getString("adminunit").equals(a.getString("unitname"))) {
                        found.add(pick(o, "id", "projectname", "entrytime", "state", "unitname"));
                    }
                }
                return page(found, v(p, "beginid"), v(p, "endid"));
            case "manage.asmx/projectmanage":
                a = s.session(v(p, "user"), v(p, "pass"), "u");
                o = find(s.projects, v(p, "projectid"));
                if (a == null) {
                    return row("message", "抱歉,您的登陆信息已失效或没有审核权限");
                }
                if (o == null || !o.getString("adminunit").equals(a.getString("unitname"))) {
                    return row("message", "抱歉,该项目不存在或不由本单位审核");
                }
                if (o.getIntValue("state") != 1) {
                    return row("message", "项目“" + o.getString("projectname") + "”已审核,请勿重复操作");
                }
                if (v(p, "code").equals("0")) {
                    o.put("state", 2);
                    return row("message", "审核通过,项目“" + o.getString("projectname") + "”开始招募");
                }
                if (v(p, "code").equals("1")) {
                    o.put("state", 3);
                    return row("message", "项目“" + o.getString("projectname") + "”审核未通过");
                }
                return row("message", "抱歉,审核参数有误");
            case "project.asmx/getprojectlistbycondition":
                for (int i = s.projects.size() - 1; i >= 0; i--) {
                    o = s.projects.get(i);
                    if (o.getIntValue("state") == 2
                            && (v(p, "area").isEmpty() || o.getString("area").equals(v(p, "area")))
                            && (v(p, "type").isEmpty() || ("|" + o.getString("classfile") + "|").contains("|" + v(p, "type") + "|"))
                            && has(v(p, "key"), o, "projectname", "tcontent", "address", "unitname")) {
                        found.add(pick(o, "id", "projectname", "unitname", "area", "address", "classfile", "whenlong",
                                "num", "vstate", "telphone", "begintime", "endtime"));
                    }
                }
                return page(found, v(p, "startIndex"), v(p, "endIndex"));
            case "project.asmx/joinrecruitpublicity":
                a = s.session(v(p, "idcard"), v(p, "pass"), "v");
                o = find(s.projects, v(p, "projectId"));
                if (a == null) {
                    return row("Message", "loginfail");
                }
                if (o == null) {
                    return row("Message", "抱歉,该项目不存在");
                }
                if (o.getIntValue("state") != 2) {
                    return row("Message", "抱歉,项目“" + o.getString("projectname") + "”当前不在招募中");
                }
                if (o.getJSONArray("joins").contains(a.getString("idcard"))) {
                    return row("Message", "您已报名参加“" + o.getString("projectname") + "”,请勿重复报名");
                }
                o.getJSONArray("joins").add(a.getString("idcard"));
                return row("Message", "报名成功!您已报名参加“" + o.getString("projectname") + "”");
            case "news.asmx/getnewslist":
                for (JSONObject n : s.news) {
                    if (n.getString("classid").equals(v(p, "ClassId"))) {
                        found.add(pick(n, "id", "title", "context", "sorce", "releasetime"));
                    }
                }
                return page(found, v(p, "beginid"), v(p, "endid"));
            case "news.asmx/getimageslist":
                for (JSONObject n : s.pictures) {
                    o = pick(n, "id", "title", "context");
                    o.put("image", "http://" + host + "/images/" + n.getString("id") + ".png");
                    found.add(o);
                }
                return page(found, v(p, "beginid"), v(p, "endid"));
            default:
                return null;
        }
    }

    private static String v(Map<String, String> p, String key) {
        return p.containsKey(key) ? p.get(key).trim() : "";
    }

    /** 第一个为空的参数的名称(参数与名称成对给出), 都不为空时 null */
    private static String missing(Map<String, String> p, String... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            if (v(p, pairs[i]).isEmpty()) {
                return pairs[i + 1];
            }
        }
        return null;
    }

    private static JSONArray names(String[] list, boolean withId) {
        JSONArray rows = new JSONArray();
        for (int i = 0; i < list.length; i++) {
            rows.add(withId ? row("id", String.valueOf(i + 1), "name", list[i]) : row("name", list[i]));
        }
        return rows;
    }

    private static boolean has(String key, JSONObject o, String... fields) {
        for (String f : fields) {
            if (o.getString(f).contains(key)) {
                return true;
            }
        }
        return false;
    }

    private JSONObject team(String unitname) {
        for (JSONObject t : store.teams) {
            if (t.getString("unitname").equals(unitname)) {
                return t;
            }
        }
        return null;
    }

    private static boolean unit(String name) {
        for (String[] u : Store.UNITS) {
            if (u[0].equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** 队伍的服务意向: 它已通过审核的项目的服务类别 */
    private boolean serves(JSONObject team, String intention) {
        for (JSONObject o : store.projects) {
            if (o.getString("teamid").equals(team.getString("id")) && o.getIntValue("state") >= 2 && o.getIntValue("state") != 3
                    && ("|" + o.getString("classfile") + "|").contains("|" + intention + "|")) {
                return true;
            }
        }
        return false;
    }

    private static void parse(String query, Map<String, String> p) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            p.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** 48x48 的单色 PNG 图片 */
    private static byte[] png(int rgb) throws IOException {
        int size = 48;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int at = y * (1 + size * 3) + 1 + x * 3;
                raw[at] = (byte) (rgb >> 16);
                raw[at + 1] = (byte) (rgb >> 8);
                raw[at + 2] = (byte) rgb;
            }
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        DeflaterOutputStream zip = new DeflaterOutputStream(data);
        zip.write(raw);
        zip.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", data.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes("US-ASCII"));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
