/*
 * Robolectric tests that drive AccountActivity through its pages: the brief block opening the
 * detail page whose log-out starts LoginActivity, the card list's swipe menu, swipe-deleting a
 * saved account, the avatar page's camera button, and unbinding the controller through the
 * CloudAccount rule. Most tests enter a page with open(), which hands the activity a page constant
 * and drains the main looper, then read the current page from account_container through shown().
 * Swipe lists go through swipeList so that their rows exist before a test reaches into them. Cards
 * and saved accounts are written through DatabaseOperate and the preference helpers before the
 * page is opened.
 */
package com.android.turingcat.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.turingcat.R;
import Communication.JsonProtocol.CmdDef;
import LogicLayer.Util.SPConst;
import LogicLayer.Util.SPUtils;
import LogicLayer.Util.SyncSPUtils;
import LogicLayer.services.MessageDef;

import com.android.turingcat.account.fragment.AccountDetailFragment;
import com.android.turingcat.account.fragment.AccountEditAvatarFragment;
import com.android.turingcat.account.fragment.AccountManageFragment;
import com.android.turingcat.account.fragment.CardFragment;
import com.android.turingcat.customview.swipemenulistview.SwipeMenuLayout;
import com.android.turingcat.devlogin.DevLoginMainActivity;
import com.android.turingcat.dialogfragment.EditDialogFragment;
import com.android.turingcat.smartlink.CloudAccount;
import com.android.turingcatlogic.database.CardContent;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.util.StringUtil;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * 账户页面：简要信息进入详细信息并登出、智能卡侧滑菜单、账号管理的侧滑删除、编辑头像、经云端解绑控制器
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AccountScreensTest {

    /**
     * The CloudAccount rule; only the unbind test uses it, to log in with a controller and to read
     * the command the controller then receives.
     */
    @Rule
    public final CloudAccount account = new CloudAccount();

    /** The account screen, moved on to the page of the given callback. */
    private AccountActivity open(int callback) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the callback switches the page.
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // The page constant alone picks the page; no extra data is passed.
        activity.onFragmentCallback(callback, null);
        // The page switch is a fragment transaction that runs on the main looper, so until the
        // looper is idle, account_container still holds the old page.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The page's swipe list, laid out so that its rows exist. */
    private ListView swipeList(AccountActivity activity) {
        ListView list = activity.findViewById(R.id.swipe_list);
        // The raw ints are read as measure specs whose top two mode bits are zero, so both are
        // UNSPECIFIED. The layout call then fixes the bounds at 480 by 800, which lets the list
        // create its visible rows as children.
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        return list;
    }

    private Fragment shown(AccountActivity activity) {
        // This is whichever fragment occupies account_container right now, so it has to be read
        // again after each transaction.
        return activity.getSupportFragmentManager().findFragmentById(R.id.account_container);
    }

    @Test
    public void theBriefOpensTheDetailsWhoseLogOutReturnsToTheLoginScreen() {
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // Tapping the brief block must replace it with the detail page once the looper has run.
        activity.findViewById(R.id.fragment_account_brief).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(activity) instanceof AccountDetailFragment);

        // 详细信息列表的尾部是登出和解绑按钮；滚到尾部时头部（头像）已移出列表
        RecyclerView details = activity.findViewById(R.id.lsv_account_detail);
        // scrollToPosition only records the target, and the rows near the end are bound by the
        // measure and layout that follow. That is what makes btn_exit findable.
        details.scrollToPosition(details.getAdapter().getItemCount() - 1);
        // EXACTLY specs pin the list at 480 by 200, so only a few rows fit and those near the last
        // item are the ones created.
        details.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        details.layout(0, 0, 480, 200);
        activity.findViewById(R.id.btn_exit).performClick();

        // The intent recorded after log-out is read from the application's shadow and must name
        // LoginActivity.
        Intent login = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void cardMenuActsOnTheCardOfItsRowBelowTheHeader() {
        // Two cards are stored before the page opens. The second one, named Garage, is the card
        // whose row the test opens.
        DatabaseOperate.instance().insertAndUpdateCard(new CardContent(1, "", "Front door", "04A1B2", ""));
        DatabaseOperate.instance().insertAndUpdateCard(new CardContent(2, "", "Garage", "04C3D4", ""));
        AccountActivity activity = open(AccountActivity.CALLBACK_CARD);
        assertTrue(shown(activity) instanceof CardFragment);

        ListView list = swipeList(activity);
        // 第 0 行是头部，第 2 行是第二张卡
        SwipeMenuLayout row = (SwipeMenuLayout) list.getChildAt(2);
        // Child 1 of the swipe row is taken as the menu container, and its first child is the edit
        // button.
        ViewGroup menu = (ViewGroup) row.getChildAt(1);
        menu.getChildAt(0).performClick(); // 编辑（改名）
        // Drains the looper so the rename dialog is added before it is looked up.
        ShadowLooper.idleMainLooper();

        // The dialog is found under the tag "rename" in the card page's fragment manager. A
        // prefilled "Garage" shows the header offset was applied: list row 2, minus 1 for the
        // header, gives card index 1.
        EditDialogFragment rename = (EditDialogFragment) shown(activity).getFragmentManager().findFragmentByTag("rename");
        assertEquals("Garage", rename.getInputText());
    }

    @Test
    public void editAvatarTakesAPhotoWithTheCamera() {
        AccountActivity activity = open(AccountActivity.CALLBACK_EDIT_AVATAR);
        assertTrue(shown(activity) instanceof AccountEditAvatarFragment);

        // The photo button starts the camera from the activity itself, so the intent is read from
        // the activity's shadow, not the application's.
        activity.findViewById(R.id.btn_take_photo).performClick();

        Intent camera = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
    }

    @Test
    public void swipeDeleteRemovesASavedAccountThatIsNotLoggedIn() {
        // The logged-in name goes through SPUtils, while the saved-name set, the password and the
        // login times go through SyncSPUtils.
        SPUtils.setPrefString("username", "13800000011");
        SyncSPUtils.setPrefStringSet(SPConst.KEY_USERNAME_SET,
                new HashSet<>(Arrays.asList("13800000011", "13800000012")));
        SyncSPUtils.setPrefString("13800000012_login_password", "saved");
        // The login times set the order of the rows. The logged-in account has the newer time and
        // is expected first, so row 1 is the other account.
        SyncSPUtils.setPrefString("13800000011_login_time", "2026-12-15 10:00:00");
        SyncSPUtils.setPrefString("13800000012_login_time", "2026-12-14 10:00:00");
        AccountActivity activity = open(AccountActivity.CALLBACK_ACCOUNT_MANAGE);
        assertTrue(shown(activity) instanceof AccountManageFragment);

        ListView list = swipeList(activity);
        assertEquals(3, list.getCount()); // 两个账号 + “添加账号”
        // Row 1 is the saved account that is not logged in. Its menu's first button is the delete
        // action.
        SwipeMenuLayout older = (SwipeMenuLayout) list.getChildAt(1);
        ((ViewGroup) older.getChildAt(1)).getChildAt(0).performClick(); // 删除
        ShadowLooper.idleMainLooper();

        // Only the logged-in name may remain in the saved set. The list goes from 3 rows to 2: one
        // account plus the add-account row.
        assertEquals(new HashSet<>(Arrays.asList("13800000011")),
                SyncSPUtils.getPrefStringSet(SPConst.KEY_USERNAME_SET, new HashSet<String>()));
        assertEquals(2, list.getCount());
    }

    @Test
    public void unbindWithTheRightPasswordEndsTheBindingAndOpensTheBindingWizard() throws Exception {
        // Logs in through the rule with a bound controller, so that the unbind has a binding to
        // end.
        account.logInWithController(RuntimeEnvironment.getApplication());
        // 登录页保存的账号和密码(MD5)
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("username", "13800000010").putString("password", StringUtil.encodeMD5("secret10")).commit();
        // This page opens straight into a dialog tagged "unbind" rather than into a fragment in
        // account_container.
        AccountActivity activity = open(AccountActivity.CALLBACK_CTRL_UNBIND);
        EditDialogFragment dialog = (EditDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("unbind");
        ((TextView) dialog.getView().findViewById(R.id.editText)).setText("secret10");
        // The typed text is the plain password whose MD5 was stored above. The positive button
        // submits it.
        dialog.getView().findViewById(R.id.positive).performClick();

        // 控制器的 MessageService 把 4008 当作手机解绑
        assertEquals(MessageDef.MSG_PHONE_DIS_BIND, account.awaitControllerCommand(
                CmdDef.CMD_MAIN_DELIVER_ONLINEMSG_DOWN_REQ).getJson().getInt("sBusinessType"));
        // Waits until the activity is finishing, and only then expects the next started activity
        // to be the binding wizard, DevLoginMainActivity.
        CloudAccount.waitFor(activity::isFinishing);
        Intent wizard = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DevLoginMainActivity.class.getName(), wizard.getComponent().getClassName());
    }
}
