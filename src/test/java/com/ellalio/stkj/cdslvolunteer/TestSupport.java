package com.ellalio.stkj.cdslvolunteer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ellalio.stkj.slApp.CallServer;
import com.ellalio.stkj.slApp.UrlData;
import com.yolanda.nohttp.rest.RequestQueue;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Calendar;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import stubserver.BackendStub;
import stubserver.CheckinStub;
import stubserver.Store;

import static org.robolectric.Shadows.shadowOf;

/** Starts the server replacements once and waits for answers that arrive on the main looper. */
public class TestSupport {
    static Store store;

    static void startServers() throws Exception {
        if (store == null) {
            store = new Store();
            UrlData.cd_url = BackendStub.start(store, 0).getUrl();
            UrlData.checkin_host = "127.0.0.1";
            UrlData.checkin_port = CheckinStub.start(store, 0).getPort();
        }
    }

    /**
     * Runs the main looper until no request or image load is in flight and nothing is left to
     * run, so that an answer that should not come would have come.
     */
    static void settle() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        while (quiet < 2) { // twice: a worker may have taken a request but not yet marked it running
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (System.currentTimeMillis() > end) throw new AssertionError("requests still running");
            quiet = busy() || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
            Thread.sleep(10);
        }
    }

    /** Drops the answers still to come, so that no background work runs into the next test. */
    static void drain() throws Exception {
        CallServer.getInstance().cancelAll();
        settle();
    }

    private static boolean busy() throws Exception {
        Field queue = CallServer.class.getDeclaredField("requestQueue");
        Field executor = RequestQueue.class.getDeclaredField("executor");
        queue.setAccessible(true);
        executor.setAccessible(true);
        ThreadPoolExecutor requests = (ThreadPoolExecutor) executor.get(queue.get(CallServer.getInstance()));
        if (requests.getTaskCount() > requests.getCompletedTaskCount()) return true;
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            if (!e.getKey().getName().startsWith("uil-pool")) continue;
            boolean idle = false;
            for (StackTraceElement frame : e.getValue()) idle |= frame.getMethodName().equals("getTask");
            if (!idle) return true;
        }
        return false;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    static final String OFFLINE = "抱歉,服务离线了,我们正在努力修复,过会再来吧!";

    /** Runs a step that sends a request while nothing listens at the backend's address, as with no network. */
    static void offline(Runnable step) throws Exception {
        String url = UrlData.cd_url;
        try (ServerSocket closed = new ServerSocket(0)) {
            UrlData.cd_url = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        try {
            step.run();
        } finally {
            UrlData.cd_url = url;
        }
    }

    /** Calls a web method of the backend replacement directly, for a test's own setup. */
    static String call(String method, String... params) throws Exception {
        StringBuilder url = new StringBuilder(UrlData.cd_url + method + "?");
        for (int i = 0; i < params.length; i += 2) {
            url.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8")).append('&');
        }
        try (InputStream in = new URL(url.toString()).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    static int serial = (int) (System.currentTimeMillis() % 100000);

    /** Registers a volunteer through the backend and returns its id card; the password is "123456". */
    static String newVolunteer(String name) throws Exception {
        String idcard = "5101221990" + String.format("%08d", ++serial);
        call("webapi/userreg.asmx/NewRegUser", "Uname", name, "nick", name, "Upassword", "123456",
                "Uarea", "双流区", "Ustreet", "东升街道", "Ucommunity", "棠湖社区", "Uidcard", idcard, "Usex", "男",
                "Umobile", "13912345678", "UNation", "汉族", "Ulangue", "普通话", "Userviceintent", "社区服务",
                "Ukills", "驾驶", "Ueducation", "本科");
        return idcard;
    }

    /** Registers a team under 双流区志愿者协会 and returns its username; the password is "abc123". */
    static String newTeam(String teamname) throws Exception {
        String user = "team" + (++serial);
        call("webapi/team.asmx/RegTeam", "username", user, "password", "abc123", "unitname", teamname,
                "area", "双流区", "street", "东升街道", "community", "棠湖社区", "adminunit", "双流区志愿者协会",
                "admin", "张三", "telphone", "13912345678");
        return user;
    }

    /** Logs in through the backend and stores the answer in Userconfig as UserloginActivity does. */
    static JSONObject login(String user, String pass) throws Exception {
        JSONObject ul = JSON.parseObject(call("slapi/user.asmx/UserLogin", "user", user, "pass", pass));
        RuntimeEnvironment.getApplication().getSharedPreferences("Userconfig", Context.MODE_PRIVATE).edit()
                .putString("username", ul.getString("user")).putString("password", ul.getString("pass"))
                .putString("usertype", ul.getString("usertype")).commit();
        return ul;
    }

    /** The screen an activity started last, built and resumed like the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName()))
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Every text the latest dialog shows (title, message, buttons), joined by "|". */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? "" : texts(d.getWindow().getDecorView());
    }

    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** Checks the given rows of the latest multi-choice dialog and presses its 确定. */
    static void choose(int... positions) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView lv = d.getListView();
        for (int pos : positions) lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
        press(d, AlertDialog.BUTTON_POSITIVE);
    }

    /** Presses a dialog button (framework or support AlertDialog); the dialog hands the click on through the main looper. */
    static void press(Dialog d, int button) {
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(button)
                : ((android.support.v7.app.AlertDialog) d).getButton(button)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String prefs(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Userconfig", Context.MODE_PRIVATE).getString(key, null);
    }

    /** A session token from UserLogin, not stored in Userconfig. */
    static String token(String user, String pass) throws Exception {
        return JSON.parseObject(call("slapi/user.asmx/UserLogin", "user", user, "pass", pass)).getString("pass");
    }

    /** Publishes a project of the team; it waits for review. */
    static void release(String team, String token, String name, String area, String classfile) throws Exception {
        call("webapi/manage.asmx/Projectrelease", "user", team, "pass", token, "projectname", name, "contact", "张三",
                "tel", "13912345678", "activitytype", "1", "endtime", "2030-1-1 9:0:00", "begintime", "2030-1-3 9:0:00",
                "area", area, "address", "棠湖社区", "whenlong", "2", "num", "5", "classfile", classfile,
                "requirement", "", "tcontent", "清扫街道", "mappoint", "30.5703,103.9234");
    }

    /** The team's projects of this month, newest first. */
    static JSONArray mine(String team, String token) throws Exception {
        Calendar c = Calendar.getInstance();
        return JSON.parseObject(call("webapi/manage.asmx/MyProjectList", "user", team, "pass", token, "year",
                String.valueOf(c.get(Calendar.YEAR)), "month", String.valueOf(c.get(Calendar.MONTH) + 1))).getJSONArray("list");
    }

    /** 双流区志愿者协会's review account approves (code "0") or rejects ("1") a project. */
    static void decide(String projectid, String code) throws Exception {
        call("webapi/manage.asmx/ProjectManage", "user", "slzyzxh", "pass", token("slzyzxh", "slzy2024"), "code", code,
                "projectid", projectid);
    }

    static EditText field(Activity a, int id) {
        return (EditText) a.findViewById(id);
    }
}
