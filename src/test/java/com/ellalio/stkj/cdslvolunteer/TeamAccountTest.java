/*
 * Robolectric tests that cover team registration, a team's login, the admin centre and its
 * password change. Servers are started before each test and drained after it. Each test drives a
 * real activity through its views, waits with await for answers that surface as toasts or dialogs,
 * and then checks the result in the UI, in stored preferences or by calling a server endpoint
 * directly. TestSupport.serial keeps the team and user names unique between tests.
 */
package com.ellalio.stkj.cdslvolunteer;

import android.app.Dialog;
import android.content.Context;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ellalio.stkj.javabean.GetUserLogin;
import com.ellalio.stkj.slApp.Charactercheck;
import com.ellalio.stkj.slApp.FastJsonTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static com.ellalio.stkj.cdslvolunteer.TestSupport.await;
import static com.ellalio.stkj.cdslvolunteer.TestSupport.field;
import static com.ellalio.stkj.cdslvolunteer.TestSupport.call;
import static com.ellalio.stkj.cdslvolunteer.TestSupport.dialogText;
import static com.ellalio.stkj.cdslvolunteer.TestSupport.next;
import static com.ellalio.stkj.cdslvolunteer.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Team sign-up, a team's log in, the admin centre and its password change. */
@RunWith(RobolectricTestRunner.class)
public class TeamAccountTest {

    @Before
    public void servers() throws Exception {
        TestSupport.startServers();
    }

    @After
    public void drain() throws Exception {
        TestSupport.drain();
    }

    /** Types into a field and moves the focus away from it, as a user going to the next field. */
    private static void enter(android.app.Activity a, int id, String text) {
        EditText f = field(a, id);
        f.requestFocus();
        f.setText(text);
        // Moving focus to Teamreg_admin is what makes the field lose focus and run its check.
        // Calling enter on Teamreg_admin itself would therefore not leave the field, which is why
        // that field is filled with setText instead.
        a.findViewById(R.id.Teamreg_admin).requestFocus();
    }

    @Test
    public void teamSignUpChecksNamesThenRegistersTheTeam() throws Exception {
        // newTeam registers a team up front and returns its username, so the form's availability
        // check has a name it must reject.
        String takenUser = TestSupport.newTeam("已有队伍" + TestSupport.serial);
        final TeamregActivity a = Robolectric.buildActivity(TeamregActivity.class).setup().get();
        final Spinner community = (Spinner) a.findViewById(R.id.Teamreg_communityselect);
        // The community spinner gets its adapter asynchronously; waiting for it means the form has
        // finished loading before any input.
        await(() -> community.getAdapter() != null);
        Spinner area = (Spinner) a.findViewById(R.id.Teamreg_areaselect);
        assertEquals("双流区", area.getSelectedItem().toString());
        assertFalse(area.isClickable());

        enter(a, R.id.Teamreg_username, takenUser);
        // The taken-name toast comes from the asynchronous focus-loss check, so it is awaited
        // rather than asserted.
        await(() -> a.getString(R.string.Teamreg_usernameValid_note).equals(ShadowToast.getTextOfLatestToast()));
        Button reg = (Button) a.findViewById(R.id.Teamreg_regbutton);
        reg.performClick();
        // Register repeats the same note at once, because the failed check still blocks
        // submission.
        assertEquals(a.getString(R.string.Teamreg_usernameValid_note), ShadowToast.getTextOfLatestToast());

        final String user = "newteam" + (++TestSupport.serial);
        final String teamname = "东升助老队" + TestSupport.serial;
        enter(a, R.id.Teamreg_username, user);
        field(a, R.id.Teamreg_password).setText("abc12");
        field(a, R.id.Teamreg_repassword).setText("abc12");
        // A five-character password fails with the password note. The click is repeated on every
        // poll until that note appears.
        await(() -> { reg.performClick(); return a.getString(R.string.Reg_password_note).equals(ShadowToast.getTextOfLatestToast()); });
        field(a, R.id.Teamreg_password).setText("abc123");
        field(a, R.id.Teamreg_repassword).setText("abc123");
        // With a six-character password the password step passes, so the next failing check is the
        // empty team name.
        reg.performClick();
        assertEquals(a.getString(R.string.Teamreg_teamname_note), ShadowToast.getTextOfLatestToast());

        enter(a, R.id.Teamreg_teamname, teamname);
        final AutoCompleteTextView unit = (AutoCompleteTextView) a.findViewById(R.id.Teamreg_adminunit);
        unit.requestFocus();
        unit.setText("东升");
        // Typing the prefix should narrow the unit suggestions to exactly one entry.
        await(() -> unit.getAdapter() != null && unit.getAdapter().getCount() == 1);
        assertEquals("东升街道办事处", unit.getAdapter().getItem(0).toString());
        unit.setText("不存在的单位");
        a.findViewById(R.id.Teamreg_admin).requestFocus();
        await(() -> a.getString(R.string.Teamreg_adminunitValid_note).equals(ShadowToast.getTextOfLatestToast()));
        // An unknown unit is refused both on losing focus and on register.
        await(() -> { reg.performClick(); return a.getString(R.string.Teamreg_adminunitValid_note).equals(ShadowToast.getTextOfLatestToast()); });
        enter(a, R.id.Teamreg_adminunit, "东升街道办事处");

        field(a, R.id.Teamreg_telphone).setText("12345678901");
        field(a, R.id.Teamreg_admin).setText("王队长");
        // 12345678901 fails the mobile check, just as the 12-prefixed number does in
        // mobileNumbersAndJsonHelpers.
        await(() -> { reg.performClick(); return a.getString(R.string.Teamreg_telphone_note).equals(ShadowToast.getTextOfLatestToast()); });
        field(a, R.id.Teamreg_telphone).setText("13912345678");
        reg.performClick();
        // The agreement checkbox is the last check, after every field has passed.
        assertEquals(a.getString(R.string.Reg_regagree_note), ShadowToast.getTextOfLatestToast());
        ((CheckBox) a.findViewById(R.id.Teamreg_agreexieyi)).setChecked(true);
        // While offline, the click only shows the OFFLINE toast, and no dialog may be left
        // showing.
        TestSupport.offline(reg::performClick);
        await(() -> TestSupport.OFFLINE.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        reg.performClick();
        await(() -> dialogText().contains("注册成功"));
        // The team list is searched by the new team name, and the result must contain the admin
        // name entered above.
        assertTrue(call("SlApi/team.asmx/GetTeamList", "BeginId", "1", "EndId", "15", "Area", "", "Serviceintent", "",
                "key", teamname).contains("王队长"));

        final UserloginActivity login = Robolectric.buildActivity(UserloginActivity.class).setup().get();
        field(login, R.id.Login_username).setText(user);
        field(login, R.id.Login_password).setText("abc123");
        login.findViewById(R.id.Login_button).performClick();
        await(login::isFinishing);
        next(login, AdminCenterActivity.class);
        // usertype "2" is what the login stores for a team account.
        assertEquals("2", prefs("usertype"));
        assertEquals(user, prefs("username"));
    }

    @Test
    public void teamSignUpRefusesANameEditedToATakenOneAfterItPassed() throws Exception {
        String takenTeam = "已有队伍" + TestSupport.serial;
        String takenUser = TestSupport.newTeam(takenTeam);
        final TeamregActivity a = Robolectric.buildActivity(TeamregActivity.class).setup().get();
        final Spinner community = (Spinner) a.findViewById(R.id.Teamreg_communityselect);
        await(() -> community.getAdapter() != null);
        field(a, R.id.Teamreg_password).setText("abc123");
        field(a, R.id.Teamreg_repassword).setText("abc123");
        Button reg = (Button) a.findViewById(R.id.Teamreg_regbutton);
        int[] fields = {R.id.Teamreg_username, R.id.Teamreg_teamname, R.id.Teamreg_adminunit};
        String[] free = {"newteam" + (++TestSupport.serial), "新队" + TestSupport.serial, "东升街道办事处"};
        String[] taken = {takenUser, takenTeam, "不存在的单位"};
        int[] notes = {R.string.Teamreg_usernameValid_note, R.string.Teamreg_teamnameValid_note, R.string.Teamreg_adminunitValid_note};
        // For each field in turn, a free value passes, then a taken one must bring up that field's
        // note on focus loss and again on register. The free value is then restored, so the next
        // field's failure is its own.
        for (int i = 0; i < fields.length; i++) {
            enter(a, fields[i], free[i]);
            TestSupport.settle();
            final String note = a.getString(notes[i]);
            enter(a, fields[i], taken[i]);
            await(() -> note.equals(ShadowToast.getTextOfLatestToast()));
            // The toast is cleared so the assertion after the click cannot be satisfied by the
            // toast that focus loss already showed.
            ShadowToast.reset();
            reg.performClick();
            assertEquals(note, ShadowToast.getTextOfLatestToast());
            enter(a, fields[i], free[i]);
            TestSupport.settle();
        }
    }

    @Test
    public void adminCentreShowsTheTeamAndOpensItsMenu() throws Exception {
        String user = TestSupport.newTeam("棠湖环保队" + TestSupport.serial);
        TestSupport.login(user, "abc123");
        final AdminCenterActivity a = Robolectric.buildActivity(AdminCenterActivity.class).setup().get();
        final TextView info = (TextView) a.findViewById(R.id.manage_center_userinfo);
        // The name and phone shown are expected to come from the team that newTeam created.
        await(() -> info.getText().toString().equals("张三  13912345678"));
        assertTrue(((TextView) a.findViewById(R.id.manage_center_unit)).getText().toString().startsWith("棠湖环保队"));
        int[] entries = {R.id.manage_center_changepass, R.id.manage_center_pushproject, R.id.manage_center_projectexamn,
                R.id.manage_center_projectlist};
        Class<?>[] screens = {Mchangepass.class, MpushProejct.class, MReviewlistActivity.class, MmyProjectlistActivity.class};
        // Entries and screens are paired by index, and each click must start the matching
        // activity.
        for (int i = 0; i < entries.length; i++) {
            a.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        a.findViewById(R.id.manage_center_loginout).performClick();
        assertEquals("您好,您已成功退出系统！", ShadowToast.getTextOfLatestToast());
        // Logging out must remove both username and usertype from the stored preferences.
        assertNull(prefs("username"));
        assertNull(prefs("usertype"));
    }

    @Test
    public void adminCentreRefusesAMissingOrStaleLogin() throws Exception {
        AdminCenterActivity a = Robolectric.buildActivity(AdminCenterActivity.class).setup().get();
        // With no stored login, the dialog is already showing right after setup, with no wait. Its
        // text uses a full-width comma, while the stale-login text at 243 uses an ASCII one.
        assertTrue(dialogText().contains("抱歉，您的登陆信息已失效,请重新登陆！"));
        TestSupport.press(ShadowDialog.getLatestDialog(), Dialog.BUTTON_POSITIVE);
        assertEquals(UserloginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        TestSupport.login(TestSupport.newTeam("过期队" + TestSupport.serial), "abc123");
        // Overwriting the stored token makes the login look stale to the server, and that check is
        // asynchronous, hence the await below.
        RuntimeEnvironment.getApplication().getSharedPreferences("Userconfig", Context.MODE_PRIVATE).edit()
                .putString("password", "stale").commit();
        a = Robolectric.buildActivity(AdminCenterActivity.class).setup().get();
        await(() -> dialogText().contains("抱歉,您的登陆信息已失效,请重新登陆！"));
    }

    @Test
    public void adminPasswordChangeKeepsTheSession() throws Exception {
        String user = TestSupport.newTeam("九江敬老队" + TestSupport.serial);
        // The "pass" value returned by login is the token that gets stored; it is compared later
        // to show that the token changed.
        String oldToken = TestSupport.login(user, "abc123").getString("pass");
        final Mchangepass a = Robolectric.buildActivity(Mchangepass.class).setup().get();
        Button change = (Button) a.findViewById(R.id.m_changepass_button);
        // Checks run in order: empty password, then empty repeat, then the two not matching.
        change.performClick();
        assertEquals(a.getString(R.string.Reg_password_note), ShadowToast.getTextOfLatestToast());
        field(a, R.id.m_Changepass_password).setText("xyz789");
        change.performClick();
        assertEquals(a.getString(R.string.Reg_repassword_note), ShadowToast.getTextOfLatestToast());
        field(a, R.id.m_Changepass_repassword).setText("xyz780");
        change.performClick();
        assertEquals(a.getString(R.string.Reg_pass_note), ShadowToast.getTextOfLatestToast());
        field(a, R.id.m_Changepass_repassword).setText("xyz789");
        change.performClick();
        await(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful change must replace the stored token.
        assertFalse(oldToken.equals(prefs("password")));

        AdminCenterActivity centre = Robolectric.buildActivity(AdminCenterActivity.class).setup().get();
        final TextView info = (TextView) centre.findViewById(R.id.manage_center_userinfo);
        // The centre still loads the team with the new token, which shows that the session was
        // kept.
        await(() -> info.getText().toString().startsWith("张三"));
        assertEquals("true", TestSupport.login(user, "xyz789").getString("request"));
        // After the change the old password is refused by the login endpoint.
        assertEquals("false", JSON.parseObject(call("slapi/user.asmx/UserLogin", "user", user, "pass", "abc123")).getString("request"));
    }

    @Test
    public void mobileNumbersAndJsonHelpers() {
        // Only 11 digits with an accepted prefix pass: 13 and 19 are accepted, 12 is not, and 10
        // or 12 digits or a letter are rejected.
        assertTrue(Charactercheck.isMobileNO("13912345678"));
        assertTrue(Charactercheck.isMobileNO("19912345678"));
        assertFalse(Charactercheck.isMobileNO("12912345678"));
        assertFalse(Charactercheck.isMobileNO("1391234567"));
        assertFalse(Charactercheck.isMobileNO("139123456789"));
        assertFalse(Charactercheck.isMobileNO("1391234567a"));

        // getListMap returns one map per array element, in order; getPerson fills a bean from the
        // object's keys.
        List<Map<String, Object>> rows = FastJsonTools.getListMap("[{\"id\":1,\"title\":\"甲\"},{\"id\":2,\"title\":\"乙\"}]");
        assertEquals(2, rows.size());
        assertEquals("乙", rows.get(1).get("title"));
        GetUserLogin ul = FastJsonTools.getPerson("{\"request\":\"true\",\"user\":\"u1\",\"usertype\":\"2\"}", GetUserLogin.class);
        assertEquals("u1", ul.getUser());
        assertEquals("2", ul.getUsertype());
    }
}
