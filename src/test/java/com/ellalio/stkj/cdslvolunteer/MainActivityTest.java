/*
 * Robolectric tests of the home screen: each test taps one control and checks which activity
 * starts or which dialog or toast appears. A login is faked by writing username, password and
 * usertype into the Userconfig shared preferences before the screen is started, with usertype 1
 * leading to the user center and 2 to the admin center. This class starts no test servers.
 */
package com.ellalio.stkj.cdslvolunteer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's controls, the register choice and the account / scan icons. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Short class names drop the package, which is why every expected value starts with a dot.
     */
    private String opened(MainActivity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity().getComponent().getShortClassName();
    }

    /**
     * commit() writes synchronously, so a screen started right after this sees the stored login.
     */
    private void storeLogin(String usertype) {
        RuntimeEnvironment.getApplication().getSharedPreferences("Userconfig", Context.MODE_PRIVATE).edit()
                .putString("username", "u").putString("password", "p").putString("usertype", usertype).commit();
    }

    @Test
    public void buttonsOpenTheirScreens() {
        assertEquals(".ProjectlistActivity", opened(start(), R.id.main_ibutton_projectlist));
        assertEquals(".TeamlistActivity", opened(start(), R.id.main_ibutton_teamlist));
        assertEquals(".NewslistActivity", opened(start(), R.id.main_ibutton_newslist));
        assertEquals(".ImageslistActivity", opened(start(), R.id.main_ibutton_images));
        assertEquals(".ProjectlistActivity", opened(start(), R.id.main_foot_projectlist));
        MainActivity a = start();
        a.findViewById(R.id.main_ibutton_wish).performClick();
        Intent wish = shadowOf(a).getNextStartedActivity();
        assertEquals(".WapbrowseActivity", wish.getComponent().getShortClassName());
        // Backcode 3 is the wish page, whose button loads the wish list.
        assertEquals(3, wish.getIntExtra("Backcode", 0));
    }

    @Test
    public void registerDialogOffersBothChoices() {
        String[] expected = {".UserRegActivity", ".TeamregActivity"};
        // Each pass starts a new home screen, opens the register dialog and picks item i: 0 leads
        // to volunteer registration and 1 to team registration.
        for (int i = 0; i < 2; i++) {
            MainActivity a = start();
            a.findViewById(R.id.main_ibutton_reg).performClick();
            ShadowAlertDialog dialog = shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
            assertEquals("我要注册成为志愿者", dialog.getItems()[0].toString());
            assertEquals("我要成立志愿服务队伍", dialog.getItems()[1].toString());
            dialog.clickOnItem(i);
            assertEquals(expected[i], shadowOf(a).getNextStartedActivity().getComponent().getShortClassName());
        }
    }

    @Test
    public void accountIconFollowsTheStoredLogin() {
        // With nothing stored, the account icon leads to the login screen.
        assertEquals(".UserloginActivity", opened(start(), R.id.main_foot_account));
        storeLogin("1");
        assertEquals(".UserCenterActivity", opened(start(), R.id.main_foot_account));
        storeLogin("2");
        assertEquals(".AdminCenterActivity", opened(start(), R.id.main_foot_account));
    }

    @Test
    public void scanIconNeedsAVolunteerLogin() {
        // Without a login, the scan icon shows a notice dialog, and an admin login (usertype 2)
        // gets a refusal; only a volunteer login opens the scanner.
        MainActivity a = start();
        a.findViewById(R.id.main_foot_capture).performClick();
        assertTrue(TestSupport.dialogText().contains("温馨提示"));
        ShadowDialog.getLatestDialog().dismiss();
        storeLogin("2");
        a.findViewById(R.id.main_foot_capture).performClick();
        assertTrue(TestSupport.dialogText().contains("抱歉，请使用志愿者个人账户登陆！"));
        storeLogin("1");
        assertEquals(".Capture", opened(start(), R.id.main_foot_capture));
    }

    @Test
    public void firstBackAsksForASecond() {
        MainActivity a = start();
        // A single back press shows the press-again toast instead of leaving.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
    }
}
