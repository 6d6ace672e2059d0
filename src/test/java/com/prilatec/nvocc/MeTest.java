/*
 * Drives the me tab and the screens its action list opens: owner profile certification, face
 * check, ships and payees. meTab clears Cache.phone, logs in, and waits until the tab has loaded
 * that owner's phone into Cache, which signals that the owner details have arrived. entry then
 * taps a row of the action list and returns the intent it started. Forms are checked by pressing
 * submit and matching the toast each check brings, in the order the screen tests its fields.
 * Photos go through pickPhoto, which answers the gallery request with a JPEG written to the cache
 * dir. Server changes show up by waiting for a list adapter to reach an expected row count.
 */
package com.prilatec.nvocc;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.prilatec.nvocc.fp.IdCardActivity;
import com.prilatec.nvocc.storage.Cache;
import com.prilatec.nvocc.storage.Prefs;
import com.prilatec.nvocc.view.AddPayeeActivity;
import com.prilatec.nvocc.view.MainActivity;
import com.prilatec.nvocc.view.PayeeActivity;
import com.prilatec.nvocc.view.SettingActivity;
import com.prilatec.nvocc.view.ShipAuthActivity;
import com.prilatec.nvocc.view.ShipDetailActivity;
import com.prilatec.nvocc.view.UserAuthActivity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Me tab, profile certification, face check, ships, payees.
 */
public class MeTest extends AppCase {

    @Test
    public void meTabShowsOwnerStatusAndOpensEntries() {
        // The certified seed owner has id "1", and both auth fields are 1. That is the same auth
        // value the profile test sees after certifying.
        MainActivity main = meTab(CERTIFIED);
        assertEquals("张海", text(main, R.id.tv_name));
        assertEquals(CERTIFIED, text(main, R.id.tv_phone));
        assertEquals("1", Cache.shippownerId);
        assertEquals(1, Cache.shippownerAuth);
        assertEquals(1, Cache.faceauthStatus);
        final View row = row(main, 0);
        // The first row's status text is filled in after the row binds, so it is polled.
        waitFor("status name", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已认证".equals(text(row, R.id.tv_status));
            }
        });
        // The four rows, in order, must open profile, ships, payees and settings.
        Class<?>[] screens = {UserAuthActivity.class, ShipAuthActivity.class, PayeeActivity.class, SettingActivity.class};
        for (int i = 0; i < 4; i++) {
            assertEquals(screens[i].getName(), entry(main, i).getComponent().getClassName());
        }
    }

    @Test
    public void profileFormChecksInOrderThenShowsCertifiedDetails() throws Exception {
        MainActivity main = meTab(UNCERTIFIED);
        UserAuthActivity auth = launch(UserAuthActivity.class, entry(main, 0));
        // An uncertified owner sees the input form, and its phone field is filled in with the
        // login number.
        assertEquals(View.VISIBLE, auth.findViewById(R.id.start).getVisibility());
        assertEquals(UNCERTIFIED, text(auth, R.id.et_phone));
        // Checks run in a fixed order: name, phone, ID number, the two ID photos, address. Each
        // field is fixed just enough to reach the next check.
        submitExpect(auth, R.id.btn_sub, "姓名不能为空！");
        type(auth, R.id.et_name, "李江");
        type(auth, R.id.et_phone, "1380000000");
        submitExpect(auth, R.id.btn_sub, "请填写正确的手机号！");
        type(auth, R.id.et_phone, UNCERTIFIED);
        // Seventeen characters are refused. The eighteen-character number ending in X, typed next,
        // passes.
        type(auth, R.id.et_idcard, "42010219900307123");
        submitExpect(auth, R.id.btn_sub, "请填写正确的身份证号！");
        type(auth, R.id.et_idcard, "42010219900307123X");
        // With only one photo slot filled, the ID photo check still fails.
        pickPhoto(auth, R.id.iv_idp);
        submitExpect(auth, R.id.btn_sub, "请选择身份证照片！");
        pickPhoto(auth, R.id.iv_idf);
        submitExpect(auth, R.id.btn_sub, "请选择地址！");
        click(auth, R.id.tv_province);
        // Confirming the address dialog with its default choice fills the field. The regex below
        // requires three non-empty parts separated by slashes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final String area = text(auth, R.id.tv_province);
        assertTrue(area, area.matches("[^/]+/[^/]+/[^/]+"));
        submitExpect(auth, R.id.btn_sub, "上传船东信息成功！");
        waitForFinish(auth);

        // After logging in again, the owner counts as certified and shows the submitted name.
        main = meTab(UNCERTIFIED);
        assertTrue(Prefs.isAuth());
        assertEquals("李江", text(main, R.id.tv_name));
        assertEquals(1, Cache.shippownerAuth);
        final UserAuthActivity done = launch(UserAuthActivity.class, entry(main, 0));
        // Details load after the screen opens, so the name is polled. The finish view is shown in
        // place of the form.
        waitFor("details", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "李江".equals(text(done, R.id.tvName));
            }
        });
        assertEquals(View.VISIBLE, done.findViewById(R.id.finish).getVisibility());
        assertEquals("42010219900307123X", text(done, R.id.tvIDCard));
        assertEquals(area, text(done, R.id.tvArea));
        // two photos and the "n/2" label
        assertEquals(3, ((Banner) done.findViewById(R.id.banner)).getChildCount());
    }

    @Test
    public void passedFaceCheckShowsCertified() {
        MainActivity main = meTab(UNCERTIFIED);
        // Kept as a controller so the test can pause it while the face screen runs and resume it
        // afterwards, as the system would. The label is checked only after the resume.
        ActivityController<UserAuthActivity> auth =
                Robolectric.buildActivity(UserAuthActivity.class, entry(main, 0)).setup();
        assertEquals("点击认证", text(auth.get(), R.id.tv_faceStatus));
        click(auth.get(), R.id.llFaceAuth);
        Intent started = waitForStarted(auth.get());
        auth.pause();
        IdCardActivity face = launch(IdCardActivity.class, started);
        click(face, R.id.btnStart);
        waitForFinish(face);
        auth.resume();
        assertEquals("已认证", text(auth.get(), R.id.tv_faceStatus));
        // Clearing the cached status and opening the tab again proves that the value 1 comes back
        // from the server, not from this run's earlier state.
        Cache.faceauthStatus = 0;
        meTab(UNCERTIFIED);
        assertEquals(1, Cache.faceauthStatus);
    }

    @Test
    public void shipsListDetailAndNewShip() throws Exception {
        MainActivity main = meTab(CERTIFIED);
        final ShipAuthActivity ships = launch(ShipAuthActivity.class, entry(main, 1));
        final ListView list = ships.findViewById(R.id.lvShips);
        // The certified owner has two seeded ships. waitForRows polls until the adapter count
        // matches.
        waitForRows(list, 2);
        // Rows come straight from the adapter rather than from laid-out children, so no measure
        // pass is needed.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("已认证", text(first, R.id.tvStatus));
        list.performItemClick(first, 0, 0);
        ShipDetailActivity detail = launch(ShipDetailActivity.class, waitForStarted(ships));
        assertEquals("长江之星(CHANGJIANG STAR)", text(detail, R.id.tvShipName));
        assertEquals("5.6(米)", text(detail, R.id.tvAttr12));
        assertEquals(3, ((RecyclerView) detail.findViewById(R.id.rvShips)).getAdapter().getItemCount());

        // The add link shows the add form. After a successful submit, the list is visible again.
        click(ships, R.id.tvAdd);
        assertEquals(View.VISIBLE, ships.findViewById(R.id.svAdd).getVisibility());
        // Fields and values are paired by index.
        int[] fields = {R.id.etNameCn, R.id.etNameEn, R.id.etMmsi, R.id.etDwt, R.id.etLength, R.id.etWidth,
                R.id.etQualificationNo, R.id.etOperationNo};
        String[] values = {"黄河号", "HUANGHE", "413000003", "4000", "80", "14", "Q-1", "O-1"};
        for (int i = 0; i < fields.length; i++) {
            type(ships, fields[i], values[i]);
        }
        pickPhoto(ships, R.id.ivSyq);
        pickPhoto(ships, R.id.ivYyz);
        // With two of the three photos given, the ship photo check still fails.
        submitExpect(ships, R.id.btnSub, "船舶照片不能为空");
        pickPhoto(ships, R.id.ivShip);
        submitExpect(ships, R.id.btnSub, "提交成功");
        waitForRows(list, 3);
        View added = list.getAdapter().getView(2, null, list);
        assertEquals("黄河号", text(added, R.id.tvShipName));
        assertEquals("已认证", text(added, R.id.tvStatus));
        assertEquals(View.VISIBLE, ships.findViewById(R.id.llList).getVisibility());
        // The ship list is also kept in Prefs, which now holds three entries.
        assertEquals(3, Prefs.getShips().size());
    }

    @Test
    public void payeeListAndAdd() throws Exception {
        MainActivity main = meTab(CERTIFIED);
        // Kept as a controller to pause the list while the add screen is in front and resume it
        // afterwards. waitForRows after the resume expects the list to have reloaded by then.
        ActivityController<PayeeActivity> payees =
                Robolectric.buildActivity(PayeeActivity.class, entry(main, 2)).setup();
        ListView list = payees.get().findViewById(R.id.lvPayee);
        waitForRows(list, 1);
        click(payees.get(), R.id.tvAdd);
        AddPayeeActivity add = launch(AddPayeeActivity.class, waitForStarted(payees.get()));
        payees.pause();
        submitExpect(add, R.id.btnSub, "持卡人不能为空");
        type(add, R.id.etCardholder, "张海");
        type(add, R.id.etBankName, "中国银行武汉分行");
        type(add, R.id.etBankCard, "6216600000000000002");
        type(add, R.id.etPhoneNumber, CERTIFIED);
        type(add, R.id.etIdCard, "420102198001011234");
        pickPhoto(add, R.id.ivOne);
        pickPhoto(add, R.id.ivTwo);
        submitExpect(add, R.id.btnSub, "添加成功");
        waitForFinish(add);
        payees.resume();
        waitForRows(list, 2);
        assertEquals("中国银行武汉分行", text(list.getAdapter().getView(1, null, list), R.id.tvBankName));
        // back on the list as an owner with no payees: no rows stay shown
        payees.pause();
        // Logging in as the uncertified owner while the list is paused changes the session, so the
        // resume fetches that owner's empty list.
        login(UNCERTIFIED, PASSWORD);
        payees.resume();
        waitForRows(list, 0);
        // Once the empty adapter is set, a looper pass must leave no row views on screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getChildCount());
    }

    /** Logs in, opens the me tab and waits for its owner details. */
    private MainActivity meTab(String phone) {
        // Emptying Cache.phone first makes the wait below see only the value loaded for this
        // login.
        Cache.phone = "";
        MainActivity main = login(phone, PASSWORD);
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_me);
        final String expected = phone;
        waitFor("owner details", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(Cache.phone);
            }
        });
        return main;
    }

    private static View row(MainActivity main, int position) {
        RecyclerView rv = main.findViewById(R.id.rl_actions);
        // Measuring and laying out the list at 480 by 800 gives the requested position a view
        // holder. Without a layout, findViewHolderForAdapterPosition can return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a me entry and returns the screen it starts. */
    private static Intent entry(MainActivity main, int position) {
        row(main, position).performClick();
        return waitForStarted(main);
    }

    private static void submitExpect(Activity activity, int button, String toast) {
        // Resetting first means an earlier toast cannot satisfy the wait.
        ShadowToast.reset();
        click(activity, button);
        assertEquals(toast, waitForToast());
    }

    private static void waitForFinish(final Activity activity) {
        waitFor("finish", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    private static void waitForRows(final ListView list, final int rows) {
        waitFor(rows + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == rows;
            }
        });
    }

    /** Taps the photo slot, picks from the gallery and answers with a JPEG file made here. */
    private static void pickPhoto(Activity activity, int slot) throws Exception {
        // The permissions are granted before the tap, so the slot's permission checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(activity, slot);
        // Item 0 of the chooser dialog is the gallery. The activity must then start an
        // ACTION_GET_CONTENT intent.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The same cache file is rewritten on each pick. It holds an 80 by 60 blue image saved as
        // JPEG at quality 90.
        File file = new File(activity.getCacheDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // The result is delivered as if the gallery returned the file's URI. Idling lets the
        // activity handle it before the next step.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
