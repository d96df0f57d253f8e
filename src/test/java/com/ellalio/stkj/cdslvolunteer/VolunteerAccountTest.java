/*
 * Drives the volunteer account screens under Robolectric against the local backend and check-in
 * replacements, typing into forms, clicking buttons and then running the main looper until the
 * expected dialog, toast or started activity appears. Most tests register a fresh volunteer
 * through TestSupport so that no two tests share an account, and some check the result by calling
 * the backend directly rather than trusting what the screen shows. Login state lives in the
 * Userconfig shared preferences: the app's own screens or TestSupport.login write it, and prefs
 * reads it back. The servers start once per JVM, and every test ends by cancelling and settling
 * outstanding requests.
 */
package com.ellalio.stkj.cdslvolunteer;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.ellalio.stkj.cdslvolunteer.TestSupport.await;
import static com.ellalio.stkj.cdslvolunteer.TestSupport.field;
import static com.ellalio.stkj.cdslvolunteer.TestSupport.call;
import static com.ellalio.stkj.cdslvolunteer.TestSupport.choose;
import static com.ellalio.stkj.cdslvolunteer.TestSupport.dialogText;
import static com.ellalio.stkj.cdslvolunteer.TestSupport.next;
import static com.ellalio.stkj.cdslvolunteer.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Volunteer sign-up, log in, the volunteer centre, profile and password. */
@RunWith(RobolectricTestRunner.class)
public class VolunteerAccountTest {

    /**
     * startServers only starts the replacements while the static store is still null, so every
     * test after the first reuses the same ports and data.
     */
    @Before
    public void servers() throws Exception {
        TestSupport.startServers();
    }

    @After
    public void drain() throws Exception {
        // Cancels requests still in flight and runs the looper until nothing is busy, so a late
        // answer cannot raise a toast or dialog in the next test.
        TestSupport.drain();
    }

    /** Fills every field of the sign-up form that Reg() checks, through the lists the server sends. */
    private UserRegActivity filledForm(String name, String idcard) throws Exception {
        // setup() creates, starts and resumes the screen, which then fetches the community, nation
        // and education lists from the backend; the spinners only get adapters when those answers
        // arrive, hence the await.
        final UserRegActivity a = Robolectric.buildActivity(UserRegActivity.class).setup().get();
        final Spinner community = (Spinner) a.findViewById(R.id.Reg_communityselect);
        final Spinner nation = (Spinner) a.findViewById(R.id.Reg_nationselect);
        final Spinner education = (Spinner) a.findViewById(R.id.Reg_Regeducationselect);
        await(() -> community.getAdapter() != null && nation.getAdapter() != null && education.getAdapter() != null);
        assertEquals("双流区", ((Spinner) a.findViewById(R.id.Reg_areaselect)).getSelectedItem().toString());
        nation.setSelection(1);
        education.setSelection(5);
        field(a, R.id.Reg_name).setText(name);
        field(a, R.id.Reg_nickname).setText(name);
        field(a, R.id.Reg_password).setText("123456");
        field(a, R.id.Reg_repassword).setText("123456");
        field(a, R.id.Reg_idcard).setText(idcard);
        field(a, R.id.Reg_contact).setText("13912345678");
        final EditText language = (EditText) a.findViewById(R.id.Reg_Language);
        // The language field opens a multi-choice dialog; choose(0, 2) ticks rows 0 and 2 and
        // presses 确定, and the field then holds the picked names joined by "|".
        language.performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        choose(0, 2);
        assertEquals("普通话|英语", language.getText().toString());
        ((EditText) a.findViewById(R.id.Reg_Service)).performClick();
        // Waiting only for a non-null dialog would pass at once, because the language dialog is
        // still the latest one; the note text identifies the new dialog.
        await(() -> dialogText().contains(a.getString(R.string.Reg_Service_note)));
        choose(0);
        ((EditText) a.findViewById(R.id.Reg_kills)).performClick();
        await(() -> dialogText().contains(a.getString(R.string.Reg_kills_note)));
        choose(7);
        ((CheckBox) a.findViewById(R.id.Reg_agreexieyi)).setChecked(true);
        return a;
    }

    private UserloginActivity logIn(String user, String pass) {
        UserloginActivity a = Robolectric.buildActivity(UserloginActivity.class).setup().get();
        field(a, R.id.Login_username).setText(user);
        field(a, R.id.Login_password).setText(pass);
        a.findViewById(R.id.Login_button).performClick();
        return a;
    }

    @Test
    public void signUpThenLogInShowsTheVolunteer() throws Exception {
        // With serial at 12345 the post-increment uses 345, giving "510122199101019345".
        String idcard = "510122199101019" + (TestSupport.serial++ % 1000);
        final UserRegActivity reg = filledForm("李雷", idcard);
        reg.findViewById(R.id.Reg_regbutton).performClick();
        // After the success dialog the account is checked on the backend itself; a form sign-up
        // logs in with usertype "1".
        await(() -> dialogText().contains("注册成功"));
        JSONObject info = JSON.parseObject(call("slapi/user.asmx/UserLogin", "user", idcard, "pass", "123456"));
        assertEquals("1", info.getString("usertype"));

        final UserloginActivity login = logIn(idcard, "123456");
        // On a good login the screen finishes itself and starts UserCenterActivity; next() checks
        // that it is that class and builds it from the same intent.
        await(login::isFinishing);
        final UserCenterActivity centre = next(login, UserCenterActivity.class);
        assertEquals(idcard, prefs("username"));
        final TextView name = (TextView) centre.findViewById(R.id.Usercenter_name);
        // The centre fills the name from its own request after it starts, so the text is empty
        // until that answer is processed.
        await(() -> name.getText().toString().equals("李雷"));
        assertEquals("手机:13912345678", ((TextView) centre.findViewById(R.id.Usercenter_mobile)).getText().toString());
    }

    @Test
    public void signUpChecksEachField() throws Exception {
        String taken = TestSupport.newVolunteer("韩梅梅");
        UserRegActivity a = filledForm("王五", taken);
        Button reg = (Button) a.findViewById(R.id.Reg_regbutton);
        // Each row gives a field id as a string, the text to put in it and the toast Reg() must
        // show; the passwords show that 5 and 13 characters are refused.
        String[][] cases = {
                {String.valueOf(R.id.Reg_name), "", a.getString(R.string.Reg_name_note)},
                {String.valueOf(R.id.Reg_nickname), "", a.getString(R.string.Reg_nickname_note)},
                {String.valueOf(R.id.Reg_password), "12345", a.getString(R.string.Reg_password_note)},
                {String.valueOf(R.id.Reg_password), "1234567890123", a.getString(R.string.Reg_password_note)},
                {String.valueOf(R.id.Reg_repassword), "12345", a.getString(R.string.Reg_repassword_note)},
                {String.valueOf(R.id.Reg_repassword), "654321", a.getString(R.string.Reg_pass_note)},
                {String.valueOf(R.id.Reg_contact), "", a.getString(R.string.Reg_contact_note)},
                {String.valueOf(R.id.Reg_Service), "", a.getString(R.string.Reg_Service_note)},
                {String.valueOf(R.id.Reg_Language), "", a.getString(R.string.Reg_Language_note)},
                {String.valueOf(R.id.Reg_kills), "", a.getString(R.string.Reg_kills_note)}};
        // All other fields stay valid, and the kept text is restored after each click, so each
        // case fails only on its own field.
        for (String[] c : cases) {
            EditText field = (EditText) a.findViewById(Integer.parseInt(c[0]));
            String kept = field.getText().toString();
            field.setText(c[1]);
            reg.performClick();
            // No await is needed because these checks raise the toast before any request is sent.
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            field.setText(kept);
        }
        ((CheckBox) a.findViewById(R.id.Reg_agreexieyi)).setChecked(false);
        reg.performClick();
        assertEquals(a.getString(R.string.Reg_regagree_note), ShadowToast.getTextOfLatestToast());
        ((CheckBox) a.findViewById(R.id.Reg_agreexieyi)).setChecked(true);
        // Twelve characters pass the length check, so this click reaches the backend, which
        // refuses the id card already registered above.
        field(a, R.id.Reg_password).setText("123456789012");
        field(a, R.id.Reg_repassword).setText("123456789012");
        reg.performClick();
        await(() -> dialogText().contains("该身份证号码已注册"));

        // with no network the waiting dialog closes and the failure is told
        TestSupport.offline(reg::performClick);
        // offline() points the backend address at a port that was just closed, so the connection
        // fails.
        await(() -> TestSupport.OFFLINE.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void logInRefusesEmptyAndWrongInput() throws Exception {
        String idcard = TestSupport.newVolunteer("赵六");
        // An empty name or password is refused by a toast at once; only the wrong password at 387
        // reaches the backend.
        UserloginActivity a = logIn("", "x");
        assertEquals(a.getString(R.string.Login_nouser), ShadowToast.getTextOfLatestToast());
        a = logIn(idcard, "");
        assertEquals(a.getString(R.string.Login_nopass), ShadowToast.getTextOfLatestToast());
        final UserloginActivity wrong = logIn(idcard, "999999");
        await(() -> "抱歉,密码错误,请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the login screen stays open and nothing is written to Userconfig.
        assertTrue(!wrong.isFinishing());
        assertNull(prefs("username"));
    }

    @Test
    public void centreWithAStaleLoginAsksToLogInAgain() throws Exception {
        // Stores the backend's answer for an unknown account in Userconfig, so the centre's
        // request with those values is refused.
        TestSupport.login("nobody", "nothing");
        final UserCenterActivity a = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        await(() -> dialogText().contains("抱歉您的登陆信息已失效，请重新登陆"));
        // The positive button of the expired-login dialog sends the user to UserloginActivity.
        TestSupport.press(ShadowDialog.getLatestDialog(), Dialog.BUTTON_POSITIVE);
        assertEquals(UserloginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void centreLinksCarryTheLoginAndLogOutClearsIt() throws Exception {
        String idcard = TestSupport.newVolunteer("孙七");
        // The "pass" field of the login answer is the session token that Userconfig keeps, and it
        // is what the centre's links carry, not the typed password.
        String token = TestSupport.login(idcard, "123456").getString("pass");
        final UserCenterActivity a = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        final TextView name = (TextView) a.findViewById(R.id.Usercenter_name);
        await(() -> name.getText().toString().equals("孙七"));
        int[] links = {R.id.userCenter_mypj_button, R.id.userCenter_myprojectlist_button, R.id.userCenter_myteamlist_button};
        // Each of the three buttons starts a page whose UrlLink ends with the id card and the
        // token as u and p, and whose Backcode is 2.
        for (int id : links) {
            a.findViewById(id).performClick();
            Intent page = shadowOf(a).getNextStartedActivity();
            assertTrue(page.getStringExtra("UrlLink").endsWith("?u=" + idcard + "&p=" + token));
            assertEquals(2, page.getIntExtra("Backcode", 0));
        }
        // Logging out is local: it removes all three Userconfig keys at once and shows a toast.
        a.findViewById(R.id.Usercenter_logoutbutton).performClick();
        assertEquals(a.getString(R.string.msg_saveloginout), ShadowToast.getTextOfLatestToast());
        assertNull(prefs("username"));
        assertNull(prefs("password"));
        assertNull(prefs("usertype"));
    }

    @Test
    public void profileEditIsKeptByTheServer() throws Exception {
        String idcard = TestSupport.newVolunteer("周八");
        TestSupport.login(idcard, "123456");
        final UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        final TextView name = (TextView) centre.findViewById(R.id.Usercenter_name);
        await(() -> name.getText().toString().equals("周八"));
        centre.findViewById(R.id.Usercenter_Touserinfo).performClick();
        final UserinfoActivity a = next(centre, UserinfoActivity.class);
        final Spinner nation = (Spinner) a.findViewById(R.id.Userinfo_nation);
        final Spinner education = (Spinner) a.findViewById(R.id.Userinfo_education);
        await(() -> nation.getAdapter() != null && education.getAdapter() != null);
        // The profile spinners and fields start at the values newVolunteer registered: 汉族, 本科 and
        // 驾驶.
        assertEquals("汉族", nation.getSelectedItem().toString());
        assertEquals("本科", education.getSelectedItem().toString());
        assertEquals(idcard, ((TextView) a.findViewById(R.id.Userinfo_idcard)).getText().toString());
        assertEquals("驾驶", ((EditText) a.findViewById(R.id.Userinfo_skills)).getText().toString());
        // Position 6 of the education list is saved as 硕士研究生, as the read-back at 445 shows.
        education.setSelection(6);
        field(a, R.id.Userinfo_email).setText("zhou@example.com");
        a.findViewById(R.id.Userinfo_save_button).performClick();
        await(() -> "个人信息保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // Reads the profile straight from the backend with the stored token, so the check covers
        // what the server kept and not only the screen.
        JSONObject info = JSON.parseObject(call("webapi/user.asmx/UserInfo", "username", idcard, "password", prefs("password")));
        assertEquals("zhou@example.com", info.getString("email"));
        assertEquals("硕士研究生", info.getString("education"));
    }

    @Test
    public void passwordChangeChecksThenSwapsThePassword() throws Exception {
        String idcard = TestSupport.newVolunteer("吴九");
        TestSupport.login(idcard, "123456");
        final ChangepassActivity a = Robolectric.buildActivity(ChangepassActivity.class).setup().get();
        Button change = (Button) a.findViewById(R.id.changepass_button);
        // The checks run in order: an empty new password, then an empty repeat, then a mismatch
        // (654320); only matching passwords send a request.
        change.performClick();
        assertEquals(a.getString(R.string.Reg_password_note), ShadowToast.getTextOfLatestToast());
        field(a, R.id.Changepass_password).setText("654321");
        change.performClick();
        assertEquals(a.getString(R.string.Reg_repassword_note), ShadowToast.getTextOfLatestToast());
        field(a, R.id.Changepass_repassword).setText("654320");
        change.performClick();
        assertEquals(a.getString(R.string.Reg_pass_note), ShadowToast.getTextOfLatestToast());
        field(a, R.id.Changepass_repassword).setText("654321");
        change.performClick();
        // A successful change finishes the screen and clears Userconfig; after that the old
        // password gets request "false" and only the new one reaches the centre.
        await(a::isFinishing);
        assertNull(prefs("username"));
        assertEquals("false", JSON.parseObject(call("slapi/user.asmx/UserLogin", "user", idcard, "pass", "123456")).getString("request"));
        final UserloginActivity login = logIn(idcard, "654321");
        await(login::isFinishing);
        next(login, UserCenterActivity.class);
    }
}
