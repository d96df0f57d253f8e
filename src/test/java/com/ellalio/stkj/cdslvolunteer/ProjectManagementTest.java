/*
 * Robolectric tests for the team and admin side: filling and sending the publish form, taking the
 * site from the map screen, the team's own project list, the review list, and the two list
 * adapters on their own. Servers start before each test and drain after it, and project data is
 * seeded through TestSupport newTeam, login, release, mine and decide before the screens read it.
 * The map tests choose the location fix through the baidu.location system property and clear it in
 * finally, so later tests get the default fix again.
 */
package com.ellalio.stkj.cdslvolunteer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;
import com.ellalio.stkj.Adapter.MmyProjectlistAdapter;
import com.ellalio.stkj.Adapter.MreviewlistAdapter;
import com.ellalio.stkj.javabean.GetAdminProjectlist;
import com.ellalio.stkj.javabean.GetAdminReviewlist;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

import static com.ellalio.stkj.cdslvolunteer.TestSupport.await;
import static com.ellalio.stkj.cdslvolunteer.TestSupport.field;
import static com.ellalio.stkj.cdslvolunteer.TestSupport.call;
import static com.ellalio.stkj.cdslvolunteer.TestSupport.decide;
import static com.ellalio.stkj.cdslvolunteer.TestSupport.dialogText;
import static com.ellalio.stkj.cdslvolunteer.TestSupport.mine;
import static com.ellalio.stkj.cdslvolunteer.TestSupport.next;
import static com.ellalio.stkj.cdslvolunteer.TestSupport.release;
import static com.ellalio.stkj.cdslvolunteer.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publish a project, pick its site on the map, my published projects, review. */
@RunWith(RobolectricTestRunner.class)
public class ProjectManagementTest {
    /**
     * Using next year keeps every picked date in the future whenever the tests run.
     */
    private static final String NEXT_YEAR = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1);

    @Before
    public void servers() throws Exception {
        TestSupport.startServers();
    }

    @After
    public void drain() throws Exception {
        TestSupport.drain();
    }

    /** A publish form with every text field filled and its area list loaded. */
    private static MpushProejct form(String name) throws Exception {
        // The area spinner gets its adapter only once its area list has loaded, so the form waits
        // for that before its fields are filled.
        MpushProejct a = Robolectric.buildActivity(MpushProejct.class).setup().get();
        final Spinner area = (Spinner) a.findViewById(R.id.mpush_areaselect);
        await(() -> area.getAdapter() != null);
        field(a, R.id.mpush_projectname).setText(name);
        field(a, R.id.mpush_contact).setText("张三");
        field(a, R.id.mpush_mobile).setText("13912345678");
        field(a, R.id.mpush_num).setText("5");
        field(a, R.id.mpush_whenlong).setText("3");
        field(a, R.id.mpush_tcontent).setText("陪伴老人");
        field(a, R.id.mpush_address).setText("棠湖社区");
        return a;
    }

    /** Focuses a date field, sets its picker dialog (checking its title) and presses OK. */
    private static void pick(EditText field, String title, int year, int month, int day, int hour, int minute) {
        // Focusing the field opens the date-time dialog; DatePicker months are zero-based, so
        // month 0 is January.
        field.requestFocus();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(dialogText().startsWith(title));
        ((DatePicker) d.findViewById(R.id.new_act_date_picker)).updateDate(year, month, day);
        TimePicker time = (TimePicker) d.findViewById(R.id.new_act_time_picker);
        time.setHour(hour);
        time.setMinute(minute);
        // Pressing the positive button writes the chosen date and time into the field.
        TestSupport.press(d, Dialog.BUTTON_POSITIVE);
    }

    /** Focuses the form's location field and builds the map screen it starts for a result. */
    private static ShadowActivity.IntentForResult openMap(MpushProejct a) {
        // Focusing the location field starts ProjectMaplocation for a result, and the recorded
        // intent is returned so the test can build that screen and feed its result back.
        field(a, R.id.mpush_mappoint).requestFocus();
        return shadowOf(a).getNextStartedActivityForResult();
    }

    private static void touch(View v, int action, float x, float y) {
        // Both event times are now, with a single pointer at (x, y) and no meta state.
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private static View row(RecyclerView list, int position) {
        // This works only for a laid-out position; a position without a view holder gives null and
        // so a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int shown(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    @Test
    public void publishSendsTheFormAndTheProjectWaitsForReview() throws Exception {
        // The team's pass token is needed later to read its own projects with mine.
        String team = TestSupport.newTeam("敬老志愿队" + TestSupport.serial);
        String token = TestSupport.login(team, "abc123").getString("pass");
        String name = "重阳敬老" + TestSupport.serial;
        final MpushProejct a = form(name);
        ((Spinner) a.findViewById(R.id.mpush_typespinner)).setSelection(0);
        // Type position 0 is what the public listing later reports as vstate 长期.
        Spinner area = (Spinner) a.findViewById(R.id.mpush_areaselect);
        area.setSelection(0);
        final EditText service = field(a, R.id.mpush_classfile);
        // Focusing the service field opens the service dialog, and TestSupport.choose picks
        // entries 0 and 2, which the field joins with a "|".
        service.requestFocus();
        await(() -> dialogText().contains(a.getString(R.string.Reg_Service_note)));
        TestSupport.choose(0, 2);
        assertEquals("社区服务|助老助残", service.getText().toString());

        // the site from the map's first fix (the stand-in's default, in 双流区)
        ShadowActivity.IntentForResult forMap = openMap(a);
        assertEquals(ProjectMaplocation.class.getName(), forMap.intent.getComponent().getClassName());
        final ProjectMaplocation map = Robolectric.buildActivity(ProjectMaplocation.class, forMap.intent).setup().get();
        final MapView mapView = (MapView) map.findViewById(R.id.projectlocation_mapView);
        // Zoom 15 is reached once the map handles its first fix, so waiting for it means the site
        // is known; the back-key test shows the zoom staying elsewhere when no fix is handled.
        await(() -> mapView.getMap().getMapStatus().zoom == 15);
        map.findViewById(R.id.maplocation_backmain).performClick();
        assertTrue(map.isFinishing());
        // The point comes back as latitude,longitude.
        assertEquals("30.5703,103.9234", shadowOf(map).getResultIntent().getStringExtra("pmappoint"));
        // The map's result is passed back to the form by hand, since the two screens were built
        // separately.
        shadowOf(a).receiveResult(forMap.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        // The location field then shows a fixed notice rather than the coordinates, the address
        // takes the geocoded text, and the area spinner moves to the fix's district.
        assertEquals("已获取位置信息", field(a, R.id.mpush_mappoint).getText().toString());
        String address = field(a, R.id.mpush_address).getText().toString();
        assertTrue(address, address.startsWith("四川省成都市双流区"));
        assertEquals("双流区", area.getSelectedItem().toString());

        int year = Integer.parseInt(NEXT_YEAR);
        // Month 0 shows as 1 and single digits are not padded, so 9:05 on the 5th of January reads
        // "-1-5 9:5".
        pick(field(a, R.id.mpush_endtime), "请选择招募截止日期", year, 0, 5, 9, 5);
        assertEquals(NEXT_YEAR + "-1-5 9:5", field(a, R.id.mpush_endtime).getText().toString());
        pick(field(a, R.id.mpush_begintime), "请选择项目开展时间", year, 0, 7, 14, 30);
        assertEquals(NEXT_YEAR + "-1-7 14:30", field(a, R.id.mpush_begintime).getText().toString());
        a.findViewById(R.id.mpush_regbutton).performClick();
        await(() -> dialogText().contains("温馨提示|项目“" + name + "”发布成功,请等待双流区志愿者协会审核"));

        // A new project is stored with state 1, which means pending; decision "0" approves it, so
        // the search below can find it.
        JSONObject stored = mine(team, token).getJSONObject(0);
        assertEquals(name, stored.getString("projectname"));
        assertEquals("1", stored.getString("state"));
        decide(stored.getString("id"), "0");
        // Searching by the unique name with both indexes at 1 returns just this project.
        JSONObject listed = JSON.parseArray(call("SlApi/project.asmx/GetProjectListBycondition", "startIndex", "1",
                "endIndex", "1", "key", name, "area", "", "type", "")).getJSONObject(0);
        assertEquals("长期", listed.getString("vstate"));
        assertEquals("双流区", listed.getString("area"));
        assertEquals(address, listed.getString("address"));
        assertEquals("社区服务|助老助残", listed.getString("classfile"));
        // The server adds seconds, so "9:5" comes back as "9:5:00".
        assertEquals(NEXT_YEAR + "-1-5 9:5:00", listed.getString("endtime"));
        assertEquals(NEXT_YEAR + "-1-7 14:30:00", listed.getString("begintime"));
    }

    @Test
    public void publishRefusesEachEmptyFieldAndEachDateRule() throws Exception {
        TestSupport.login(TestSupport.newTeam("助残志愿队" + TestSupport.serial), "abc123");
        String name = "助残服务" + TestSupport.serial;
        final MpushProejct a = form(name);
        // form() leaves the service field empty, so it is filled by hand here to avoid the dialog.
        field(a, R.id.mpush_classfile).setText("助老助残");
        View push = a.findViewById(R.id.mpush_regbutton);
        // Each pair is a required field and the toast its emptiness gives; each field is restored
        // before the next one is tried, so only one field is ever empty.
        int[][] cases = {
                {R.id.mpush_projectname, R.string.m_push_projectname_prompt},
                {R.id.mpush_contact, R.string.m_push_contact_prompt},
                {R.id.mpush_mobile, R.string.m_push_tel_prompt},
                {R.id.mpush_num, R.string.m_push_num_prompt},
                {R.id.mpush_classfile, R.string.m_push_classfile_prompt},
                {R.id.mpush_address, R.string.m_push_address_prompt},
                {R.id.mpush_tcontent, R.string.m_push_tcontent_prompt}};
        for (int[] c : cases) {
            EditText f = field(a, c[0]);
            String kept = f.getText().toString();
            f.setText("");
            push.performClick();
            assertEquals(a.getString(c[1]), ShadowToast.getTextOfLatestToast());
            f.setText(kept);
        }
        // With every text field filled, the missing map point is the next refusal.
        push.performClick();
        assertEquals(a.getString(R.string.m_push_mappoint_prompt), ShadowToast.getTextOfLatestToast());
        // a map answer without a point is refused, one with a point accepted
        Intent request = openMap(a).intent;
        // A result with an empty point brings a failure toast and leaves the point unset, as the
        // next push still asks for it.
        shadowOf(a).receiveResult(request, 2, new Intent().putExtra("paddress", "").putExtra("pdistrict", "").putExtra("pmappoint", ""));
        assertEquals("抱歉,未成功定位项目开展地点，请重试！", ShadowToast.getTextOfLatestToast());
        push.performClick();
        assertEquals(a.getString(R.string.m_push_mappoint_prompt), ShadowToast.getTextOfLatestToast());
        // A result with a point is accepted even with an empty district, so the following push
        // passes the map check.
        shadowOf(a).receiveResult(request, 2, new Intent().putExtra("paddress", "东升街道棠湖社区")
                .putExtra("pdistrict", "").putExtra("pmappoint", "30.5703,103.9234"));
        // The duration is cleared only after the point is set, so its own prompt is the first
        // refusal.
        field(a, R.id.mpush_whenlong).setText("");
        push.performClick();
        assertEquals(a.getString(R.string.m_push_whenlong_prompt), ShadowToast.getTextOfLatestToast());
        field(a, R.id.mpush_whenlong).setText("3");

        EditText end = field(a, R.id.mpush_endtime);
        EditText begin = field(a, R.id.mpush_begintime);
        // Each row gives the end, the begin and the expected toast: an empty end, an end in the
        // year before the current one, an end without a begin, and a begin at 23h59m after the
        // end.
        String[][] dates = {
                {"", "", "请选择报名截止时间"},
                {(Integer.parseInt(NEXT_YEAR) - 2) + "-12-31 23:59", "", "抱歉,招募截止日期应晚于当前时间!"},
                {NEXT_YEAR + "-3-1 8:0", "", a.getString(R.string.m_push_begintime_prompt)},
                {NEXT_YEAR + "-3-1 8:0", NEXT_YEAR + "-3-2 7:59", "抱歉,项目开展时间应晚于招募截止时间至少一天"}};
        for (String[] d : dates) {
            end.setText(d[0]);
            begin.setText(d[1]);
            push.performClick();
            assertEquals(d[0] + " / " + d[1], d[2], ShadowToast.getTextOfLatestToast());
        }
        // A begin exactly one day after the end passes, so the rule is a gap of at least 24 hours.
        begin.setText(NEXT_YEAR + "-3-2 8:0");
        push.performClick();
        await(() -> dialogText().contains("项目“" + name + "”发布成功"));
    }

    @Test
    public void mapTapAndDragMoveTheSiteAndTheFormTakesItsDistrict() throws Exception {
        // a fix between 锦江区 and 成华区, nearer to 锦江区
        System.setProperty("baidu.location", "30.6585,104.0915");
        // finally clears the property even if an assertion fails, so later tests get the default
        // fix.
        try {
            MpushProejct a = form("社区巡河" + TestSupport.serial);
            Spinner area = (Spinner) a.findViewById(R.id.mpush_areaselect);
            area.setSelection(area.getCount() - 1);
            ShadowActivity.IntentForResult forMap = openMap(a);
            final ProjectMaplocation map = Robolectric.buildActivity(ProjectMaplocation.class, forMap.intent).setup().get();
            final MapView mapView = (MapView) map.findViewById(R.id.projectlocation_mapView);
            await(() -> mapView.getMap().getMapStatus().zoom == 15);
            // The centre of the map view is where the fix shows once the map has zoomed to 15.
            float cx = mapView.getWidth() / 2f;
            float cy = mapView.getHeight() / 2f;
            // a tap 100 px east of the fix lands in 成华区
            touch(mapView, MotionEvent.ACTION_DOWN, cx + 100, cy);
            touch(mapView, MotionEvent.ACTION_UP, cx + 100, cy);
            await(() -> ShadowToast.getTextOfLatestToast().startsWith("项目开展地址:四川省成都市成华区"));
            // dragging the tap's marker 100 px west of the fix and 50 px south brings it back to 锦江区
            touch(mapView, MotionEvent.ACTION_DOWN, cx + 100, cy);
            touch(mapView, MotionEvent.ACTION_MOVE, cx, cy + 25);
            touch(mapView, MotionEvent.ACTION_UP, cx - 100, cy + 50);
            await(() -> ShadowToast.getTextOfLatestToast().startsWith("项目开展地址:四川省成都市锦江区"));
            String address = ShadowToast.getTextOfLatestToast().substring("项目开展地址:".length());
            map.findViewById(R.id.maplocation_backmain).performClick();

            Intent result = shadowOf(map).getResultIntent();
            // At zoom 15 the world is 256*2^15 = 8388608 px wide, so one pixel is 360/8388608,
            // about 0.0000429 degrees; the test uses this for both axes.
            double degreesPerPixel = 360 / (256 * Math.pow(2, 15));
            String[] point = result.getStringExtra("pmappoint").split(",");
            // The marker ended 50 px below and 100 px left of the centre, so latitude falls by
            // about 0.00215 to about 30.65635 and longitude by about 0.00429 to about 104.08721.
            assertEquals(30.6585 - 50 * degreesPerPixel, Double.parseDouble(point[0]), 1e-9);
            assertEquals(104.0915 - 100 * degreesPerPixel, Double.parseDouble(point[1]), 1e-9);
            assertEquals("锦江区", result.getStringExtra("pdistrict"));
            assertEquals(address, result.getStringExtra("paddress"));
            shadowOf(a).receiveResult(forMap.intent, shadowOf(map).getResultCode(), result);
            assertEquals(address, field(a, R.id.mpush_address).getText().toString());
            assertEquals("已获取位置信息", field(a, R.id.mpush_mappoint).getText().toString());
            assertEquals("锦江区", area.getSelectedItem().toString());
        } finally {
            System.clearProperty("baidu.location");
        }
    }

    @Test
    public void mapLeftByBackOrWithoutAnAddressKeepsTheForm() throws Exception {
        // a fix at sea, where the geocoder finds no address
        System.setProperty("baidu.location", "20.0,120.0");
        try {
            MpushProejct a = form("海上巡逻" + TestSupport.serial);
            // the back key before the first fix: the fix is not handled and no result comes back
            ShadowActivity.IntentForResult forMap = openMap(a);
            // Only create() runs, so the screen never resumes and the back press comes before any
            // fix.
            ActivityController<ProjectMaplocation> left = Robolectric.buildActivity(ProjectMaplocation.class, forMap.intent).create();
            MapView mapView = (MapView) left.get().findViewById(R.id.projectlocation_mapView);
            left.get().onBackPressed();
            // After the rest of the lifecycle has run and pending work has settled, a zoom other
            // than 15 shows that the fix was never handled.
            left.pause().stop().destroy();
            TestSupport.settle();
            assertTrue(mapView.getMap().getMapStatus().zoom != 15);
            // A cancelled result with no intent leaves the address that form() typed.
            shadowOf(a).receiveResult(forMap.intent, Activity.RESULT_CANCELED, null);
            assertEquals("棠湖社区", field(a, R.id.mpush_address).getText().toString());

            // A click on the location field also opens the map, not only focusing it.
            field(a, R.id.mpush_mappoint).performClick();
            forMap = shadowOf(a).getNextStartedActivityForResult();
            final ProjectMaplocation map = Robolectric.buildActivity(ProjectMaplocation.class, forMap.intent).setup().get();
            final MapView shown = (MapView) map.findViewById(R.id.projectlocation_mapView);
            await(() -> shown.getMap().getMapStatus().zoom == 15);
            TestSupport.settle();
            map.findViewById(R.id.maplocation_backmain).performClick();
            // With no address found, the point still comes back but the district is empty.
            assertEquals("20.0,120.0", shadowOf(map).getResultIntent().getStringExtra("pmappoint"));
            assertEquals("", shadowOf(map).getResultIntent().getStringExtra("pdistrict"));
        } finally {
            System.clearProperty("baidu.location");
        }
    }

    @Test
    public void myProjectsShowEachStateAndOpenTheirPages() throws Exception {
        String team = TestSupport.newTeam("环保志愿队" + TestSupport.serial);
        String token = TestSupport.login(team, "abc123").getString("pass");
        // Among the three projects in mine's order, the second is approved with "0", the first is
        // rejected with "1", and the third is left pending.
        for (int i = 0; i < 3; i++) release(team, token, "河道清理" + TestSupport.serial + "-" + i, "双流区", "社区服务");
        JSONArray ids = mine(team, token);
        decide(ids.getJSONObject(1).getString("id"), "0");
        decide(ids.getJSONObject(0).getString("id"), "1");
        MmyProjectlistActivity a = Robolectric.buildActivity(MmyProjectlistActivity.class).setup().get();
        final TextView count = (TextView) a.findViewById(R.id.mmprojectlist_count);
        final RecyclerView list = (RecyclerView) a.findViewById(R.id.mmyprojectlist_recycler_list);
        // The count text covers the current month, and waiting for 3 children as well means the
        // rows are laid out for row().
        await(() -> count.getText().toString().equals("当月共发布3条信息") && list.getChildCount() == 3);
        String[] states = {"未通过", "招募中", "待审核"};
        for (int i = 0; i < 3; i++) {
            assertEquals(ids.getJSONObject(i).getString("projectname"), text(row(list, i), R.id.mMyprojectlist_name));
            assertEquals(states[i], text(row(list, i), R.id.mMyprojectlist_state));
            // Only the recruiting row shows the QR icon.
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, shown(row(list, i), R.id.mMyprojectlist_qcode));
        }
        String approved = ids.getJSONObject(1).getString("id");
        row(list, 1).performClick();
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(WapbrowseActivity.class.getName(), page.getComponent().getClassName());
        // Backcode 9 leads back to MmyProjectlistActivity, and Other carries the project id.
        assertEquals(9, page.getIntExtra("Backcode", 0));
        assertEquals(approved, page.getStringExtra("Other"));
        assertTrue(page.getStringExtra("UrlLink").endsWith("/d" + approved + ".html"));
        // The QR icon opens the code page with Backcode 10, which also leads back to this list,
        // and its URL ends with ?d= and the id.
        row(list, 1).findViewById(R.id.mMyprojectlist_qcode).performClick();
        page = shadowOf(a).getNextStartedActivity();
        assertEquals(10, page.getIntExtra("Backcode", 0));
        assertEquals("项目二维码", page.getStringExtra("PageTile"));
        assertTrue(page.getStringExtra("UrlLink").endsWith("?d=" + approved));
    }

    @Test
    public void myProjectsLoadTheNextPageOnceAndFilterByMonth() throws Exception {
        String team = TestSupport.newTeam("文明交通队" + TestSupport.serial);
        String token = TestSupport.login(team, "abc123").getString("pass");
        // Seventeen projects make a first page of 15 and a second page of 2.
        for (int i = 0; i < 17; i++) release(team, token, "交通劝导" + i, "双流区", "社区服务");
        MmyProjectlistActivity a = Robolectric.buildActivity(MmyProjectlistActivity.class).setup().get();
        final TextView count = (TextView) a.findViewById(R.id.mmprojectlist_count);
        final RecyclerView list = (RecyclerView) a.findViewById(R.id.mmyprojectlist_recycler_list);
        Spinner month = (Spinner) a.findViewById(R.id.mmprojectlist_month);
        Spinner year = (Spinner) a.findViewById(R.id.mmprojectlist_year);
        Calendar now = Calendar.getInstance();
        assertEquals(12, month.getCount());
        // The month spinner's text is 1-based, so the current zero-based Calendar month is shifted
        // by one.
        assertEquals(String.valueOf(now.get(Calendar.MONTH) + 1), month.getSelectedItem().toString());
        assertEquals(String.valueOf(now.get(Calendar.YEAR)), year.getSelectedItem().toString());
        await(() -> count.getText().toString().equals("当月共发布17条信息") && list.getAdapter().getItemCount() == 15);
        TestSupport.settle(); // the spinners' first selections load the page twice more
        // Row 14 is the last of the first page, and scrolling to it asks for the next page.
        list.scrollToPosition(14);
        await(() -> list.getAdapter().getItemCount() > 15);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        await(() -> "没有更多信息咯哟!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(17, list.getAdapter().getItemCount());
        // Row 16 holds the first project released, 交通劝导0, so the list runs newest first.
        assertEquals("交通劝导0", text(row(list, 16), R.id.mMyprojectlist_name));

        // Picks another month, February if it is now January and January otherwise; no projects
        // fall there, so the count reads 0 and the list loses its adapter.
        month.setSelection(now.get(Calendar.MONTH) == 0 ? 1 : 0);
        await(() -> count.getText().toString().equals("当月共发布0条信息"));
        assertNull(list.getAdapter());
    }

    @Test
    public void reviewApprovesAndRejectsOnTheServer() throws Exception {
        String unit = "助学志愿队" + TestSupport.serial;
        String team = TestSupport.newTeam(unit);
        String token = TestSupport.login(team, "abc123").getString("pass");
        String first = "课业辅导" + TestSupport.serial;
        String second = "图书整理" + TestSupport.serial;
        release(team, token, first, "双流区", "社区服务");
        release(team, token, second, "双流区", "社区服务");
        // The review list is opened under the reviewing association's account.
        TestSupport.login("slzyzxh", "slzy2024");
        MReviewlistActivity a = Robolectric.buildActivity(MReviewlistActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) a.findViewById(R.id.mreviewlist_recycler_list);
        // More than one child means both pending projects are laid out, with the newer, second, as
        // row 0.
        await(() -> list.getChildCount() > 1);
        assertEquals(second, text(row(list, 0), R.id.mreview_list_name));
        assertEquals("待审核", text(row(list, 0), R.id.mreview_list_state));
        // Row 0 is approved and row 1 rejected, and each answer is a toast naming the project.
        row(list, 0).findViewById(R.id.mreview_list_reviewbutton).performClick();
        await(() -> ("审核通过,项目“" + second + "”开始招募").equals(ShadowToast.getTextOfLatestToast()));
        row(list, 1).findViewById(R.id.mreview_list_noreviewbutton).performClick();
        await(() -> ("项目“" + first + "”审核未通过").equals(ShadowToast.getTextOfLatestToast()));

        // A new review screen reloads from the server, which shows the decisions were stored.
        final MReviewlistActivity again = Robolectric.buildActivity(MReviewlistActivity.class).setup().get();
        final RecyclerView reopened = (RecyclerView) again.findViewById(R.id.mreviewlist_recycler_list);
        await(() -> reopened.getChildCount() > 1);
        assertEquals("招募中", text(row(reopened, 0), R.id.mreview_list_state));
        // Once approved, the row shows the team's name and hides the approve button.
        assertEquals(unit, text(row(reopened, 0), R.id.mreview_list_reviewunitname));
        assertEquals(View.GONE, shown(row(reopened, 0), R.id.mreview_list_reviewbutton));
        assertEquals("未通过", text(row(reopened, 1), R.id.mreview_list_state));

        ProjectlistActivity projects = Robolectric.buildActivity(ProjectlistActivity.class).setup().get();
        ((EditText) projects.findViewById(R.id.projectlist_keyword)).setText(TestSupport.serial + "");
        final RecyclerView found = (RecyclerView) projects.findViewById(R.id.projectlist_recycler_list);
        // The approved project reaches the public list, and the rejected one does not.
        await(() -> texts(found).contains(second));
        assertTrue(!texts(found).contains(first));

        row(reopened, 0).performClick();
        WapbrowseActivity page = next(again, WapbrowseActivity.class);
        // Backcode 8 leads back to MReviewlistActivity, as the back button then shows.
        assertEquals(8, page.getIntent().getIntExtra("Backcode", 0));
        assertEquals(second, ((TextView) page.findViewById(R.id.wap_title)).getText().toString());
        page.findViewById(R.id.wap_Backmain).performClick();
        assertEquals(MReviewlistActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adaptersShowStateTextAndButtonsByState() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Following the expected texts below, state code 2 reads recruiting, 1 pending, 4 ended, 3
        // rejected and 9 unknown.
        String[] states = {"2", "1", "4", "3", "9"};
        GetAdminProjectlist[] mine = new GetAdminProjectlist[states.length];
        GetAdminReviewlist[] review = new GetAdminReviewlist[states.length];
        for (int i = 0; i < states.length; i++) {
            mine[i] = new GetAdminProjectlist();
            mine[i].setId(String.valueOf(i));
            mine[i].setProjectname("项目" + i);
            mine[i].setState(states[i]);
            review[i] = new GetAdminReviewlist();
            review[i].setId(String.valueOf(i));
            review[i].setProjectname("项目" + i);
            review[i].setState(states[i]);
            review[i].setUnitname("队伍" + i);
        }
        // one holder for every row, as a scrolled list reuses them
        MmyProjectlistAdapter my = new MmyProjectlistAdapter(Arrays.asList(mine), "u", "p", RuntimeEnvironment.getApplication());
        MmyProjectlistAdapter.ViewHolder h = my.createViewHolder(parent, 0);
        String[] myTexts = {"招募中", "待审核", "已结束", "未通过", "未知"};
        // Each pair gives the visibility of the QR icon and of the user-list icon: both show for
        // recruiting, only the user list for ended, and neither otherwise.
        int[][] myButtons = {{View.VISIBLE, View.VISIBLE}, {View.GONE, View.GONE}, {View.GONE, View.VISIBLE},
                {View.GONE, View.GONE}, {View.GONE, View.GONE}};
        for (int i = 0; i < states.length; i++) {
            my.bindViewHolder(h, i);
            assertEquals(myTexts[i], h.T_mMyprojectlist_state.getText().toString());
            assertEquals(myButtons[i][0], h.I_mMyprojectlist_qcode.getVisibility());
            assertEquals(myButtons[i][1], h.I_mMyprojectlist_userlist.getVisibility());
        }

        MreviewlistAdapter rv = new MreviewlistAdapter(Arrays.asList(review), "u", "p", RuntimeEnvironment.getApplication());
        MreviewlistAdapter.ViewHolder r = rv.createViewHolder(parent, 0);
        String[] reviewTexts = {"招募中", "待审核", "已结束", "未通过"};
        // The review adapter is checked only for the four known states.
        for (int i = 0; i < 4; i++) {
            rv.bindViewHolder(r, i);
            // Only pending rows, state 1, get the approve and reject buttons.
            boolean pending = states[i].equals("1");
            assertEquals(reviewTexts[i], r.T_mreview_list_state.getText().toString());
            assertEquals(pending ? View.VISIBLE : View.GONE, r.I_mreview_list_reviewbutton.getVisibility());
            assertEquals(pending ? View.VISIBLE : View.GONE, r.I_mreview_list_noreviewbutton.getVisibility());
            // the unit name shows only for approved projects (recruiting or ended)
            boolean approved = states[i].equals("2") || states[i].equals("4");
            // The unit name shows only for states 2 and 4.
            assertEquals(approved ? View.VISIBLE : View.GONE, r.T_mreview_list_reviewunitname.getVisibility());
            if (approved) assertEquals("队伍" + i, r.T_mreview_list_reviewunitname.getText().toString());
        }
    }
}
