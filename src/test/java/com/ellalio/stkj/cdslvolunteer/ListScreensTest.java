/*
 * Robolectric tests that drive the project list, team list, news, gallery, web page and QR
 * check-in screens against servers that TestSupport starts before each test and drains after it.
 * Server data is seeded directly through TestSupport calls such as newTeam, release and decide,
 * and the screens then load that data. The private helpers read and scroll RecyclerViews through
 * their own adapters, build WapbrowseActivity with chosen intent extras, and make NV21 camera
 * frames for the scanner. Each test builds its names from an incremented TestSupport.serial, so
 * keyword searches match only the rows created by that test.
 */
package com.ellalio.stkj.cdslvolunteer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ellalio.stkj.Adapter.ImagesAdapter;
import com.ellalio.stkj.slApp.UrlData;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.ellalio.stkj.cdslvolunteer.TestSupport.await;
import static com.ellalio.stkj.cdslvolunteer.TestSupport.call;
import static com.ellalio.stkj.cdslvolunteer.TestSupport.dialogText;
import static com.ellalio.stkj.cdslvolunteer.TestSupport.next;
import static com.ellalio.stkj.cdslvolunteer.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Project and team lists with joining, news, the gallery, web pages and QR check-in. */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    /**
     * Runs before every test, ahead of any screen or TestSupport call that needs the servers.
     */
    @Before
    public void servers() throws Exception {
        TestSupport.startServers();
    }

    /**
     * JUnit runs this after every test, including one that fails, so TestSupport.drain always gets
     * its turn.
     */
    @After
    public void drain() throws Exception {
        TestSupport.drain();
    }

    /** Publishes a project of the team and has 双流区志愿者协会 approve it; returns the project id. */
    private static String approvedProject(String team, String name, String area, String classfile) throws Exception {
        // The team logs in with its password to obtain the pass token that release and mine both
        // need.
        String pass = TestSupport.token(team, "abc123");
        TestSupport.release(team, pass, name, area, classfile);
        // Index 0 is taken to be the project just released, so this relies on mine listing the
        // team's newest project first.
        String id = TestSupport.mine(team, pass).getJSONObject(0).getString("id");
        // Decision "0" approves the project, and approval is what lets it appear in the public
        // project list searched by the tests.
        TestSupport.decide(id, "0");
        return id;
    }

    /** The text row position of a list shows in view id, bound by the list's own adapter. */
    private static String row(RecyclerView list, int position, int id) {
        // Binds a fresh holder from the list's own adapter instead of reading an on-screen child,
        // so rows that are scrolled away or not yet laid out can be read too.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    private static int count(RecyclerView list) {
        // Returns -1 when the list has no adapter at all, so a list that has never been filled can
        // be told apart from one with zero rows.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Waits for a list screen's first page, and for a second answer if both spinners asked for one. */
    private static void firstPage(RecyclerView list) throws Exception {
        await(() -> list.getAdapter() != null);
        settle();
    }

    /** Scrolls the list to its last row, which asks for the next page. */
    private static void toEnd(RecyclerView list) {
        // Callers use this only once rows exist, because with a count of -1 or 0 the position
        // would be negative.
        list.scrollToPosition(count(list) - 1);
    }

    private static void click(RecyclerView list, int position) throws Exception {
        // Scrolling first gives the row a view holder, and the wait covers the time until that
        // holder exists, since performClick needs its item view.
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Types the keyword and presses the search button. */
    /** Searches and waits for that search's answer, as the list had 15 rows before it too. */
    private static void search(Activity a, int field, int button, String keyword) throws Exception {
        ((EditText) a.findViewById(field)).setText(keyword);
        a.findViewById(button).performClick();
        settle();
    }

    /**
     * Builds the web page screen directly with the extras that the list screens put on their
     * intents; setup() carries it through creation and resume, so its views and web view are ready
     * to check.
     */
    private static WapbrowseActivity page(String title, String url, int backcode, String other) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WapbrowseActivity.class)
                .putExtra("PageTile", title).putExtra("UrlLink", url).putExtra("Backcode", backcode).putExtra("Other", other);
        return Robolectric.buildActivity(WapbrowseActivity.class, intent).setup().get();
    }

    private static String share(WapbrowseActivity a) {
        // The share button's text shows which action a page offers, and an empty string means the
        // page offers none.
        return ((TextView) a.findViewById(R.id.wap_share)).getText().toString();
    }

    @Test
    public void findAProjectAndJoinIt() throws Exception {
        // The serial keeps the key unique, so the keyword search below can match only the project
        // created here.
        String key = "寻" + (++TestSupport.serial);
        String id = approvedProject(TestSupport.newTeam("队" + key), key + "敬老活动", "双流区", "助老助残");
        // The volunteer is logged in before the screen opens, because joining from the page needs
        // a login, as joiningLoggedOutAsksToLogInFirst shows.
        TestSupport.login(TestSupport.newVolunteer("钱一"), "123456");
        ProjectlistActivity a = Robolectric.buildActivity(ProjectlistActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) a.findViewById(R.id.projectlist_recycler_list);
        firstPage(list);
        search(a, R.id.projectlist_keyword, R.id.projectlist_search, key);
        await(() -> count(list) == 1);
        assertEquals(key + "敬老活动", row(list, 0, R.id.Project_List_name));
        // The test never passes a duration, so the 2 shown here comes from what
        // TestSupport.release sends for every project.
        assertEquals("服务时长:2", row(list, 0, R.id.Project_List_whenlong));
        click(list, 0);
        final WapbrowseActivity page = next(a, WapbrowseActivity.class);
        assertEquals("项目招募", ((TextView) page.findViewById(R.id.wap_title)).getText().toString());
        // The project page URL is the portal's project path plus "d", the project id and ".html".
        assertEquals("http://wap.volunteer-portal.example/Project/d" + id + ".html",
                shadowOf((WebView) page.findViewById(R.id.wap_webview)).getLastLoadedUrl());
        assertEquals("我要参加", share(page));
        page.findViewById(R.id.wap_share).performClick();
        // Pressing the share button as a logged-in volunteer ends in a success dialog that names
        // the project.
        await(() -> dialogText().contains("报名成功!您已报名参加“" + key + "敬老活动”"));
    }

    @Test
    public void projectFiltersSendAllForTheLabelEntriesAndPagesOnce() throws Exception {
        String key = "筛" + (++TestSupport.serial);
        String team = TestSupport.newTeam("队" + key);
        // The fifteen projects fill exactly one page of 15 rows, and a sixteenth project in
        // another area and type forces a second page; that sixteenth project is also the one the
        // filters single out later.
        for (int i = 0; i < 15; i++) approvedProject(team, key + "社区" + i, "双流区", "社区服务");
        approvedProject(team, key + "河道清理", "锦江区", "环境保护");
        ProjectlistActivity a = Robolectric.buildActivity(ProjectlistActivity.class).setup().get();
        final Spinner area = (Spinner) a.findViewById(R.id.Projectlist_areaselect);
        final Spinner intention = (Spinner) a.findViewById(R.id.Projectlist_Intentionselect);
        final RecyclerView list = (RecyclerView) a.findViewById(R.id.projectlist_recycler_list);
        firstPage(list);
        // With both spinners on their label entries, the search covers every area and type, which
        // is why all 16 projects come back.
        assertEquals("全部区域", area.getSelectedItem().toString());
        assertEquals("服务意向", intention.getSelectedItem().toString());
        search(a, R.id.projectlist_keyword, R.id.projectlist_search, key);
        await(() -> count(list) == 15);
        // Scrolling to the last of the 15 rows loads the second page, which holds only the
        // sixteenth project.
        toEnd(list);
        await(() -> count(list) == 16);
        // Reaching the end again after a short page shows the no-more toast instead of adding a
        // row.
        toEnd(list);
        await(() -> "没有更多信息啦！".equals(ShadowToast.getTextOfLatestToast()));
        // The toast count is saved before scrolling away and back to the end, so an unchanged
        // count and 16 rows show that the end is reported once and no further page is requested.
        int toasts = ShadowToast.shownToastCount();
        list.scrollBy(0, -50);
        toEnd(list);
        settle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(16, count(list));

        // Area position 1 is 锦江区, where only the 河道清理 project lies, so the list drops to one row.
        area.setSelection(1);
        await(() -> count(list) == 1);
        settle(); // the one row asks for a next page; its answer must not reach the next filter's list
        assertEquals("锦江区", area.getSelectedItem().toString());
        assertEquals(key + "河道清理", row(list, 0, R.id.Project_List_name));
        // Setting the area back to its label entry restores all areas, and since the keyword
        // stays, the first page of 15 rows returns.
        area.setSelection(0);
        await(() -> count(list) == 15);
        // Intention position 4 is 环境保护, which again leaves only the 河道清理 project.
        intention.setSelection(4);
        await(() -> count(list) == 1);
        assertEquals("环境保护", intention.getSelectedItem().toString());
        assertEquals(key + "河道清理", row(list, 0, R.id.Project_List_name));
    }

    @Test
    public void findATeamAndJoinIt() throws Exception {
        String key = "援" + (++TestSupport.serial);
        // newTeam alone is enough for the team to be listed; no project is needed.
        TestSupport.newTeam(key + "服务队");
        TestSupport.login(TestSupport.newVolunteer("孙二"), "123456");
        TeamlistActivity a = Robolectric.buildActivity(TeamlistActivity.class).setup().get();
        final Spinner area = (Spinner) a.findViewById(R.id.Team_areaselect);
        final RecyclerView list = (RecyclerView) a.findViewById(R.id.teamlist_recycler_list);
        firstPage(list);
        // The team screen's area is pinned to 双流区, unlike the project screen, whose area spinner
        // starts on 全部区域.
        assertEquals("双流区", area.getSelectedItem().toString());
        assertFalse(area.isClickable());
        search(a, R.id.teamlist_keyword, R.id.teamlist_search, key);
        await(() -> count(list) == 1);
        assertEquals(key + "服务队", row(list, 0, R.id.Team_List_teamname));
        click(list, 0);
        final WapbrowseActivity page = next(a, WapbrowseActivity.class);
        assertEquals("志愿服务队伍", ((TextView) page.findViewById(R.id.wap_title)).getText().toString());
        assertEquals("我要加入", share(page));
        page.findViewById(R.id.wap_share).performClick();
        await(() -> dialogText().contains("加入成功!欢迎您加入“" + key + "服务队”"));
        // A keyword that matches no team leaves the list with no adapter at all (count -1) rather
        // than an empty one; search already waits, so no await follows.
        search(a, R.id.teamlist_keyword, R.id.teamlist_search, key + "无此队");
        assertEquals(-1, count(list));
    }

    @Test
    public void teamListFiltersByAreaAndIntentionAndPagesOnce() throws Exception {
        String key = "队" + (++TestSupport.serial);
        // The fifteen teams fill one page, and together with the 法援队 below, the key matches 16
        // teams in 双流区.
        for (int i = 0; i < 15; i++) TestSupport.newTeam(key + "分队" + i);
        // Only this team has a 法律援助 project, and it is the one row the 法律援助 intention filter
        // leaves.
        approvedProject(TestSupport.newTeam(key + "法援队"), key + "法律咨询", "双流区", "法律援助");
        // This team is registered in 锦江区 with the key in its name, but the team screen shows only
        // 双流区, so the count stops at 16 rather than 17.
        call("webapi/team.asmx/RegTeam", "username", "jj" + key, "password", "abc123", "unitname", key + "锦江队",
                "area", "锦江区", "street", "春熙路街道", "community", "和平社区", "adminunit", "双流区志愿者协会",
                "admin", "李四", "telphone", "13912345678");
        TeamlistActivity a = Robolectric.buildActivity(TeamlistActivity.class).setup().get();
        final Spinner intention = (Spinner) a.findViewById(R.id.Team_Intentionselect);
        final RecyclerView list = (RecyclerView) a.findViewById(R.id.teamlist_recycler_list);
        firstPage(list);
        search(a, R.id.teamlist_keyword, R.id.teamlist_search, key);
        await(() -> count(list) == 15);
        toEnd(list);
        await(() -> count(list) == 16);
        toEnd(list);
        await(() -> "没有更多队伍信息啦!".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertEquals(16, count(list));
        // Intention position 10 is 法律援助.
        intention.setSelection(10);
        await(() -> count(list) == 1);
        assertEquals("法律援助", intention.getSelectedItem().toString());
        assertEquals(key + "法援队", row(list, 0, R.id.Team_List_teamname));
    }

    @Test
    public void joiningLoggedOutAsksToLogInFirst() throws Exception {
        // Backcodes 1 and 4 are the project and team pages, whose buttons offer joining; without a
        // login, both answer with the log-in-first dialog.
        for (int backcode : new int[]{1, 4}) {
            WapbrowseActivity page = page("页面", "http://wap.volunteer-portal.example/x.html", backcode, "1");
            page.findViewById(R.id.wap_share).performClick();
            await(() -> dialogText().contains("抱歉，请先登陆系统！"));
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    /**
     * Calls the server method directly and collects each item's title in server order, which is
     * the order the screen is expected to show.
     */
    private static List<String> titles(String method, String... params) throws Exception {
        List<String> titles = new ArrayList<String>();
        for (Object o : JSON.parseArray(call(method, params))) titles.add(((JSONObject) o).getString("title"));
        return titles;
    }

    /**
     * Reads every row through row(), in order; a list without an adapter gives an empty list
     * because count returns -1.
     */
    private static List<String> shown(RecyclerView list, int id) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < count(list); i++) texts.add(row(list, i, id));
        return texts;
    }

    /**
     * Returns the resource the view's background was created from, which is how the tests tell the
     * selected column button from the others.
     */
    private static int background(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void newsColumnsEachLoadTheirOwnAndPageInPlace() throws Exception {
        NewslistActivity a = Robolectric.buildActivity(NewslistActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) a.findViewById(R.id.newslist_recycler_list);
        String news = "slapi/news.asmx/GetNewsList";
        // The left column loads by default as ClassId 24, and its first page is items 1 to 15.
        await(() -> count(list) == 15);
        assertEquals(titles(news, "ClassId", "24", "beginid", "1", "endid", "15"), shown(list, R.id.Actioning_listview_title));
        // The selected column's button carries its _shap background.
        assertEquals(R.anim.news_leftbutton_shap, background(a.findViewById(R.id.News_leftcolumnbutton)));
        a.findViewById(R.id.News_midcolumnbutton).performClick();
        // The wait compares whole title lists because the row count stays at 15 while the rows are
        // replaced with ClassId 46.
        await(() -> shown(list, R.id.Actioning_listview_title).equals(titles(news, "ClassId", "46", "beginid", "1", "endid", "15")));
        assertEquals(R.anim.news_midbutton_shap, background(a.findViewById(R.id.News_midcolumnbutton)));
        // The left button returns to its plain background once another column is chosen.
        assertEquals(R.anim.news_leftbutton, background(a.findViewById(R.id.News_leftcolumnbutton)));
        a.findViewById(R.id.News_rightcolumnbutton).performClick();
        // Items 1 to 30 of ClassId 47 are fetched at once, so the screen's first page should equal
        // the first 15 of them and the paged list should equal all of them.
        final List<String> right = titles(news, "ClassId", "47", "beginid", "1", "endid", "30");
        await(() -> shown(list, R.id.Actioning_listview_title).equals(right.subList(0, 15)));
        assertEquals(R.anim.news_rightbutton_shap, background(a.findViewById(R.id.News_rightcolumnbutton)));
        assertEquals(R.anim.news_midbutton, background(a.findViewById(R.id.News_midcolumnbutton)));
        // The second page is appended to the same list, and settle then checks that nothing more
        // arrives.
        toEnd(list);
        await(() -> count(list) == right.size());
        settle();
        assertEquals(right, shown(list, R.id.Actioning_listview_title));
        click(list, 1);
        Intent page = shadowOf(a).getNextStartedActivity();
        // Row 1 is the second item, so its id is fetched with beginid and endid both set to 2.
        String id = JSON.parseArray(call(news, "ClassId", "47", "beginid", "2", "endid", "2")).getJSONObject(0).getString("id");
        assertEquals("http://wap.newsportal.example/news/info" + id + ".html", page.getStringExtra("UrlLink"));
        // Backcode 7 leads back to NewslistActivity, as the table in
        // backGoesToTheScreenItsBackcodeNames shows.
        assertEquals(7, page.getIntExtra("Backcode", 0));
    }

    @Test
    public void galleryShowsPicturesAndOpensTheirPage() throws Exception {
        ImageslistActivity a = Robolectric.buildActivity(ImageslistActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) a.findViewById(R.id.imageslist_recycler_list);
        await(() -> count(list) == 15);
        // The first 30 pictures are fetched directly, to compare against the rows and the paged
        // total.
        JSONArray pictures = JSON.parseArray(call("slapi/news.asmx/GetImagesList", "beginid", "1", "endid", "30"));
        assertEquals(pictures.getJSONObject(0).getString("title"), row(list, 0, R.id.Senne_listview_title));
        assertEquals(pictures.getJSONObject(0).getString("context"), row(list, 0, R.id.Senne_listview_context));
        // Picture 2 has an empty context, and its row shows the title in the context view instead.
        assertEquals("", pictures.getJSONObject(2).getString("context"));
        assertEquals(pictures.getJSONObject(2).getString("title"), row(list, 2, R.id.Senne_listview_context));
        await(() -> list.findViewHolderForAdapterPosition(0) != null);
        final ImageView image = (ImageView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.Senne_listview_image);
        String url = pictures.getJSONObject(0).getString("image");
        // The first pixel is decoded straight from the picture URL, so the image view can be
        // matched once the image loader has filled it asynchronously.
        final int colour = BitmapFactory.decodeStream(new URL(url).openStream()).getPixel(0, 0);
        await(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0) == colour);
        // Paging loads the rest of the fetched pictures, and scrolling past the end again brings
        // the no-more toast.
        toEnd(list);
        await(() -> count(list) == pictures.size());
        toEnd(list);
        await(() -> "没有更多信息啦！".equals(ShadowToast.getTextOfLatestToast()));
        click(list, 0);
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(pictures.getJSONObject(0).getString("title"), page.getStringExtra("PageTile"));
        assertEquals("http://wap.newsportal.example/news/info" + pictures.getJSONObject(0).getString("id") + ".html", page.getStringExtra("UrlLink"));
        // Backcode 6 leads back to ImageslistActivity.
        assertEquals(6, page.getIntExtra("Backcode", 0));

        // An item with an empty image URL is bound through an adapter built by hand, and its image
        // view gets news_noimg as its background.
        Map<String, Object> blank = new HashMap<String, Object>();
        blank.put("title", "无图");
        blank.put("context", "");
        blank.put("image", "");
        ImagesAdapter adapter = new ImagesAdapter(new ArrayList<Map<String, Object>>(Arrays.asList(blank)));
        ImagesAdapter.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 0);
        assertEquals(R.mipmap.news_noimg, background(holder.T_img));
    }

    @Test
    public void pageShowsTitleUrlAndTheButtonItsBackcodeNames() throws Exception {
        // The array index is the Backcode; only codes 1, 3 and 4 have button text, and every other
        // code shows an empty button.
        String[] buttons = {"", "我要参加", "", "我有心愿", "我要加入", "", "", "", "", "", "", ""};
        for (int code = 0; code < buttons.length; code++) {
            WapbrowseActivity a = page("标题" + code, "http://wap.volunteer-portal.example/p" + code + ".html", code, "1");
            assertEquals("标题" + code, ((TextView) a.findViewById(R.id.wap_title)).getText().toString());
            WebView web = (WebView) a.findViewById(R.id.wap_webview);
            assertEquals("http://wap.volunteer-portal.example/p" + code + ".html", shadowOf(web).getLastLoadedUrl());
            assertEquals(buttons[code], share(a));
            // For code 3, the button opens no dialog but loads the wish-list page into the same
            // web view.
            if (code == 3) {
                a.findViewById(R.id.wap_share).performClick();
                assertEquals("http://www.volunteer-site.example/wap/wishlist/mywish", shadowOf(web).getLastLoadedUrl());
            }
        }
    }

    @Test
    public void backGoesToTheScreenItsBackcodeNames() {
        // The array index is the Backcode, and each entry is the screen that both the back button
        // and the back key start; for example, 7 leads to NewslistActivity, and 9 and 10 lead to
        // MmyProjectlistActivity.
        Class<?>[] screens = {MainActivity.class, ProjectlistActivity.class, UserCenterActivity.class, MainActivity.class,
                TeamlistActivity.class, MainActivity.class, ImageslistActivity.class, NewslistActivity.class,
                MReviewlistActivity.class, MmyProjectlistActivity.class, MmyProjectlistActivity.class, UserCenterActivity.class};
        for (int code = 0; code < screens.length; code++) {
            WapbrowseActivity a = page("页面", "http://wap.volunteer-portal.example/x.html", code, null);
            a.findViewById(R.id.wap_Backmain).performClick();
            assertTrue(a.isFinishing());
            assertEquals(screens[code].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            // A fresh page is built for the back key, because the first page is already finishing.
            a = page("页面", "http://wap.volunteer-portal.example/x.html", code, null);
            a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(a.isFinishing());
            assertEquals(screens[code].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** An NV21 camera frame of the preview size showing the QR code of text. */
    private static byte[] frame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 stores a full-size luma plane followed by interleaved chroma at a quarter of the
        // pixel count, so it needs width*height*3/2 bytes; a 640x480 preview, for example, needs
        // 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Chroma bytes of 128 carry no colour, so only the luma plane written below forms the
        // picture.
        Arrays.fill(frame, (byte) 128);
        // A null text gives a frame with no code at all, which is used to check that a blank frame
        // starts nothing.
        BitMatrix code = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        for (int y = 0; y < size.height; y++)
            for (int x = 0; x < size.width; x++)
                frame[y * size.width + x] = code != null && x < 300 && y < 300 && code.get(x, y) ? 0 : (byte) 255;
        return frame;
    }

    private static String message(CaptureMessageActivity a) throws Exception {
        // Waits until the text no longer starts with the loading message 正在玩命, and then returns
        // the check-in answer.
        final TextView text = (TextView) a.findViewById(R.id.capturemsg);
        await(() -> !text.getText().toString().startsWith("正在玩命"));
        return text.getText().toString();
    }

    @Test
    public void scanningAProjectCodeChecksInAVolunteerWhoJoined() throws Exception {
        String key = "签" + (++TestSupport.serial);
        String id = approvedProject(TestSupport.newTeam("队" + key), key + "义诊", "双流区", "医疗卫生");
        String idcard = TestSupport.newVolunteer("周三");
        // The volunteer joins through the web API with its login pass, so the check-in below finds
        // a registration.
        call("webapi/project.asmx/JoinRecruitPublicity", "idcard", idcard, "pass", TestSupport.login(idcard, "123456").getString("pass"), "projectId", id);
        Capture capture = Robolectric.buildActivity(Capture.class).setup().get();
        // The camera sits in Capture's private field camera, and it is read by reflection so its
        // shadow can be fed preview frames.
        Field field = Capture.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(capture);
        // A frame without a code starts no activity.
        shadowOf(camera).invokePreviewCallback(frame(camera, null));
        assertNull(shadowOf(capture).getNextStartedActivity());
        // A frame showing the project id finishes the scanner and opens CaptureMessageActivity
        // with the decoded id as the extra code.
        shadowOf(camera).invokePreviewCallback(frame(camera, id));
        assertTrue(capture.isFinishing());
        CaptureMessageActivity a = next(capture, CaptureMessageActivity.class);
        assertEquals(id, a.getIntent().getStringExtra("code"));
        String message = message(a);
        assertTrue(message, message.startsWith("周三,签到成功!项目“" + key + "义诊”"));
        // The back key on the message screen returns to the scanner.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Capture.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checkInRefusesAStrangerAndShowsTheOfflineText() throws Exception {
        String key = "拒" + (++TestSupport.serial);
        String id = approvedProject(TestSupport.newTeam("队" + key), key + "植树", "双流区", "环境保护");
        // This volunteer is logged in but never joins the project, so the check-in is refused.
        TestSupport.login(TestSupport.newVolunteer("吴四"), "123456");
        Intent scanned = new Intent(RuntimeEnvironment.getApplication(), CaptureMessageActivity.class).putExtra("code", id);
        CaptureMessageActivity a = Robolectric.buildActivity(CaptureMessageActivity.class, scanned).setup().get();
        assertEquals("签到失败,您没有报名参加项目“" + key + "植树”", message(a));
        // Port 0 gets a free port from the system, and closing it at once means connections there
        // are refused; finally restores the saved port, so later screens reach the check-in server
        // again.
        int port = UrlData.checkin_port;
        ServerSocket closed = new ServerSocket(0);
        UrlData.checkin_port = closed.getLocalPort();
        closed.close();
        try {
            a = Robolectric.buildActivity(CaptureMessageActivity.class, scanned).setup().get();
            assertEquals("亲爱的,暂时联系不上我们,过会再来吧！", message(a));
        } finally {
            UrlData.checkin_port = port;
        }
        // a server that takes the connection but never answers: the screen opens at once, then gives up
        try (ServerSocket silent = new ServerSocket(0)) {
            UrlData.checkin_port = silent.getLocalPort();
            // Building the screen must take under 4000 ms even though the server never answers,
            // and message() then waits for the give-up text.
            long start = System.currentTimeMillis();
            a = Robolectric.buildActivity(CaptureMessageActivity.class, scanned).setup().get();
            assertTrue(System.currentTimeMillis() - start < 4000);
            assertEquals("亲爱的,暂时联系不上我们,过会再来吧！", message(a));
        } finally {
            UrlData.checkin_port = port;
        }
    }
}
