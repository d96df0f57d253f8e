/*
 * Replacement for the unavailable QR check-in server that ClientSocketAsyncTask talks to: reads one
 * line "MobileProjectTiming {Qrcode, Idcard, Pass, Coordinate, Type}" and answers one line (UTF-8,
 * CRLF) computed from the Store. The QR code holds the project id; the volunteer must be logged in
 * and have joined that project. The first scan signs in, the next one signs out, and so on; Type 3
 * (sent with a location) also records the Coordinate. Listens on 127.0.0.1 only.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public final class CheckinStub {
    private final Store store;
    private final ServerSocket server;
    private Thread acceptor;

    private CheckinStub(Store store, ServerSocket server) {
        this.store = store;
        this.server = server;
    }

    public static CheckinStub start(Store store, int port) throws IOException {
        final CheckinStub stub = new CheckinStub(store, new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")));
        stub.acceptor = Store.DAEMON.newThread(new Runnable() {
            @Override
            public void run() {
                stub.accept();
            }
        });
        stub.acceptor.start();
        return stub;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException e) {
            // 已关闭
        }
        try {
            // 接收线程退出后端口才真正释放
            acceptor.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                Store.DAEMON.newThread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }).start();
            } catch (IOException e) {
                // 服务器已关闭时结束
            }
        }
    }

    private void serve(Socket socket) {
        try {
            socket.setSoTimeout(10000);
            String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")).readLine();
            OutputStream out = socket.getOutputStream();
            out.write((answer(line) + "\r\n").getBytes("UTF-8"));
            out.flush();
            socket.close();
        } catch (IOException e) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // 已关闭
            }
        }
    }

    private String answer(String line) {
        JSONObject q = null;
        if (line != null && line.startsWith("MobileProjectTiming ")) {
            try {
                q = JSON.parseObject(line.substring("MobileProjectTiming ".length()));
            } catch (RuntimeException e) {
                q = null;
            }
        }
        if (q == null) {
            return "签到失败,无法识别的请求";
        }
        synchronized (store) {
            JSONObject v = store.session(String.valueOf(q.getString("Idcard")), String.valueOf(q.getString("Pass")), "v");
            if (v == null) {
                return "签到失败,您的登陆信息已失效,请重新登陆";
            }
            JSONObject p = Store.find(store.projects, String.valueOf(q.getString("Qrcode")));
            if (p == null) {
                return "签到失败,无法识别的项目二维码";
            }
            String idcard = v.getString("idcard");
            String name = "项目“" + p.getString("projectname") + "”";
            if (!p.getJSONArray("joins").contains(idcard)) {
                return "签到失败,您没有报名参加" + name;
            }
            JSONObject checkins = p.getJSONObject("checkins");
            String where = "3".equals(q.getString("Type")) ? ",位置:" + q.getString("Coordinate") : "";
            if (!checkins.containsKey(idcard)) {
                checkins.put(idcard, System.currentTimeMillis());
                return v.getString("name") + ",签到成功!" + name + ",签到时间:" + Store.now() + where;
            }
            long minutes = (System.currentTimeMillis() - checkins.getLongValue(idcard)) / 60000;
            checkins.remove(idcard);
            return v.getString("name") + ",签退成功!" + name + ",签退时间:" + Store.now() + where
                    + ",本次服务" + minutes + "分钟";
        }
    }
}
