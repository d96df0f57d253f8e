/*
 * Replacement for the unavailable backend's data (used by BackendStub and CheckinStub): accounts,
 * teams, projects, joins, check-ins, news and gallery pictures kept in memory. Only reference data
 * is seeded; callers lock on the store while they read or change it.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadFactory;

public final class Store {
    // 区县(编号为行号, 从1起)|街道:社区,社区|...
    static final String[] STREETS = {
            "锦江区|春熙路街道:和平社区,春熙社区,新华社区|书院街街道:东糠市街社区,镋钯街社区|牛市口街道:东光社区,大观社区",
            "青羊区|少城街道:宽巷子社区,东马棚社区|草堂街道:浣花社区,青华社区|光华街道:光华社区,光大社区",
            "金牛区|驷马桥街道:驷马桥社区,北站东一路社区|营门口街道:营门口社区,金泉社区|荷花池街道:荷花池社区,大安社区",
            "武侯区|浆洗街街道:洗面桥社区,锦里社区|玉林街道:玉林社区,黉门街社区|火车南站街道:桐梓林社区,新北社区",
            "成华区|猛追湾街道:望平社区,猛追湾社区|双桥子街道:双桥子社区,万科路社区|府青路街道:府青路社区,和美社区",
            "龙泉驿区|龙泉街道:龙泉社区,北泉社区|大面街道:大面社区,洪河社区|十陵街道:十陵社区,青龙社区",
            "双流区|东升街道:三里坝社区,藏卫路社区,棠湖社区|西航港街道:空港社区,长顺社区,白家社区|九江街道:九江社区,泊江社区|黄水镇:黄水社区,板桥社区",
            "郫都区|郫筒街道:郫筒社区,南大街社区|犀浦街道:犀浦社区,国宁社区|红光街道:红光社区,白云社区"};
    static final String[] NATIONS = {"汉族", "回族", "藏族", "彝族", "羌族", "满族", "蒙古族", "土家族", "苗族", "其他"};
    static final String[] EDUCATIONS = {"小学", "初中", "高中", "中专", "大专", "本科", "硕士研究生", "博士研究生"};
    static final String[] LANGUAGES = {"普通话", "四川话", "英语", "日语", "韩语", "法语", "手语"};
    static final String[] SKILLS = {"医疗护理", "法律咨询", "心理辅导", "计算机", "教育培训", "文艺表演", "摄影摄像", "驾驶", "翻译"};
    // 服务意向(编号为序号, 从1起)
    static final String[] INTENTIONS = {"社区服务", "扶贫济困", "助老助残", "环境保护", "文明交通", "大型活动", "应急救援", "文化教育", "医疗卫生", "法律援助"};
    // 管理单位及其项目审核账号: 单位名称, 登录账号, 密码, 联系人, 手机
    static final String[][] UNITS = {
            {"双流区志愿者协会", "slzyzxh", "slzy2024", "张明", "13800138001"},
            {"双流区民政局", "slmzj", "slmz2024", "李红", "13800138002"},
            {"东升街道办事处", "dsjdb", "dsjd2024", "王强", "13800138003"},
            {"西航港街道办事处", "xhgjdb", "xhg2024", "赵丽", "13800138004"},
            {"双流区团委", "sltw", "sltw2024", "陈刚", "13800138005"}};
    // 新闻栏目 24、46、47 和图集的标题由地点和活动组合而成
    static final String[] PLACES = {"东升街道", "西航港街道", "九江街道", "黄水镇", "棠湖社区", "空港社区"};
    static final String[] ACTS = {"关爱空巢老人", "文明交通劝导", "环境卫生整治", "义务诊疗", "法律咨询进社区", "留守儿童课业辅导"};
    static final int[] COLOURS = {0xE53935, 0x43A047, 0x1E88E5, 0xFDD835, 0x8E24AA, 0xFB8C00};

    static final ThreadFactory DAEMON = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "stubserver");
            thread.setDaemon(true);
            return thread;
        }
    };

    final Map<String, Map<String, List<String>>> areas = new LinkedHashMap<String, Map<String, List<String>>>();
    // 登录名(志愿者为身份证号, 队伍和管理单位为用户名) -> 账号, kind: v 志愿者, t 队伍, u 管理单位
    final Map<String, JSONObject> accounts = new HashMap<String, JSONObject>();
    final List<JSONObject> teams = new ArrayList<JSONObject>();
    final List<JSONObject> projects = new ArrayList<JSONObject>();
    final List<JSONObject> news = new ArrayList<JSONObject>();
    final List<JSONObject> pictures = new ArrayList<JSONObject>();
    private int lastId;

    public Store() {
        for (String line : STREETS) {
            String[] parts = line.split("\\|");
            Map<String, List<String>> streets = new LinkedHashMap<String, List<String>>();
            for (int i = 1; i < parts.length; i++) {
                String[] sc = parts[i].split(":");
                streets.put(sc[0], Arrays.asList(sc[1].split(",")));
            }
            areas.put(parts[0], streets);
        }
        for (String[] u : UNITS) {
            accounts.put(u[1], row("kind", "u", "id", nextId(), "unitname", u[0], "username", u[1], "password", u[2],
                    "admin", u[3], "mobile", u[4], "token", ""));
        }
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < 18; i++) {
            String place = PLACES[i % 6];
            String act = ACTS[(i / 6 + i) % 6];
            String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
            day.add(Calendar.DATE, -2);
            news.add(row("classid", "24", "id", news.size() + 1, "title", place + "开展" + act + "志愿服务活动",
                    "context", place + "组织志愿者开展" + act + "活动, 受到居民好评。", "sorce", place, "releasetime", date));
            news.add(row("classid", "46", "id", news.size() + 1, "title", "关于" + place + "招募" + act + "志愿者的通知",
                    "context", "现招募" + act + "志愿者, 欢迎广大市民踊跃报名。", "sorce", "双流区志愿者协会", "releasetime", date));
            news.add(row("classid", "47", "id", news.size() + 1, "title", place + "志愿者" + act + "纪实",
                    "context", "记录" + place + "志愿者参与" + act + "的点滴。", "sorce", place, "releasetime", date));
            pictures.add(row("id", i + 1, "title", place + act + "剪影",
                    "context", i % 3 == 2 ? "" : "志愿者在" + place + "参加" + act + "活动"));
        }
    }

    int nextId() {
        return ++lastId;
    }

    /** user 的账号, 当 token 是它当前的登录凭据且类型相符(kind 为 null 时不限)时, 否则 null */
    JSONObject session(String user, String token, String kind) {
        JSONObject a = accounts.get(user);
        if (a == null || token.isEmpty() || !token.equals(a.getString("token"))
                || kind != null && !kind.equals(a.getString("kind"))) {
            return null;
        }
        return a;
    }

    static JSONObject find(List<JSONObject> list, String id) {
        for (JSONObject o : list) {
            if (o.getString("id").equals(id.trim())) {
                return o;
            }
        }
        return null;
    }

    static JSONObject row(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static JSONObject pick(JSONObject from, String... keys) {
        JSONObject o = new JSONObject(true);
        for (String k : keys) {
            o.put(k, from.get(k));
        }
        return o;
    }

    /** rows 中第 begin 到 end 项(含两端, 从1起) */
    static JSONArray page(List<JSONObject> rows, String begin, String end) {
        int b = Math.max(number(begin, 1), 1);
        int e = Math.min(number(end, b + 14), rows.size());
        JSONArray a = new JSONArray();
        for (int i = b; i <= e; i++) {
            a.add(rows.get(i - 1));
        }
        return a;
    }

    static int number(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
