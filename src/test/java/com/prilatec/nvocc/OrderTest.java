/*
 * Robolectric tests for the order tab, whose page 0 lists entrusted orders and page 1 lists orders
 * open for grabbing, and for the accept, refuse, grab and detail flows reached from their rows.
 * Each test logs in and finds a page with page(). It then waits for an exact row count with
 * rows(), clicks views of a row bound by row(), and compares order codes read from the adapter
 * through data() and codes(). TaskTest imports these same helpers.
 */
package com.prilatec.nvocc;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prilatec.nvocc.model.OrderEntrustModel;
import com.prilatec.nvocc.storage.Prefs;
import com.prilatec.nvocc.stub.Accounts;
import com.prilatec.nvocc.view.MainActivity;
import com.prilatec.nvocc.view.OrderDetailActivity;
import com.prilatec.nvocc.view.RefuseOrderActivity;
import com.prilatec.nvocc.view.ui.main.PlaceholderFragment;
import com.prilatec.nvocc.view.ui.order.OrderAdapter;
import com.prilatec.nvocc.view.ui.order.OrderFragment;
import com.prilatec.nvocc.view.ui.task.TaskFragment;
import com.weigan.loopview.LoopView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Entrusted orders, refuse, grab, order detail; paging and grabbing without ships.
 */
public class OrderTest extends AppCase {

    /**
     * Accepting the first entrusted order must shrink the list from 10 rows to 9 without its code,
     * and must put that code among the 3 rows of the tasks tab.
     */
    @Test
    public void acceptEntrustedOrder() {
        MainActivity main = login(CERTIFIED, PASSWORD);
        RecyclerView list = rows(page(main, OrderFragment.class, 0), 10);
        String code = data(list).get(0).code;
        row(list, 0).findViewById(R.id.btn_accept).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("接单成功！", waitForToast());
        assertFalse(codes(rows(list, 9)).contains(code));
        click(main, R.id.navigation_task);
        assertTrue(codes(rows(page(main, TaskFragment.class, 0), 3)).contains(code));
    }

    /**
     * There are 12 entrusted orders, 10 to a page, so page 2 is short: after it loads, further
     * scrolls must send no getOrder request, while a refresh or a rebuilt view starts again from
     * page 1.
     */
    @Test
    public void pagingStopsAtShortPageAndRefreshRestarts() {
        MainActivity main = login(CERTIFIED, PASSWORD);
        PlaceholderFragment entrusted = page(main, OrderFragment.class, 0);
        RecyclerView list = rows(entrusted, 10);
        // a failed page ends its load, and the next scroll asks for that page again
        String token = Prefs.getToken();
        // A bogus token makes the page-2 request fail; the real token is kept and put back right
        // after, so the retry succeeds.
        Prefs.setToken("expired");
        list.scrollBy(0, 100000);
        assertEquals("登录已失效，请重新登录", waitForToast());
        Prefs.setToken(token);
        // Moving up a little lets the next large scroll actually move the list to its end again,
        // which retries the failed page.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        List<String> all = codes(rows(list, 12));
        int asked = requests();
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        assertEquals(asked, requests());
        // Calling onRefresh, as the swipe gesture would, must restart from 10 rows and page again
        // to the same 12 codes in the same order.
        entrusted.onRefresh();
        rows(list, 10);
        list.scrollBy(0, 100000);
        assertEquals(all, codes(rows(list, 12)));
        // the page's view made again reads page 1 afresh
        FragmentManager fragments = entrusted.requireFragmentManager();
        // commitNow runs each transaction at once, so the page's view is torn down and rebuilt
        // before the check below.
        fragments.beginTransaction().detach(entrusted).commitNow();
        fragments.beginTransaction().attach(entrusted).commitNow();
        assertEquals(all.subList(0, 10), codes(rows(list, 10)));
    }

    /** Lists asked for so far, from the list's own log. */
    private static int requests() {
        int n = 0;
        // ShadowLog keeps the Log calls made during the test by tag; only messages exactly equal
        // to getOrder are counted.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("echo")) {
            n += item.msg.equals("getOrder") ? 1 : 0;
        }
        return n;
    }

    /**
     * Without a remark the refuse screen only shows a toast. With one it finishes with result code
     * 11, which MainActivity must turn into removing the order.
     */
    @Test
    public void refuseNeedsRemarkAndDropsOrder() {
        MainActivity main = login(CERTIFIED, PASSWORD);
        PlaceholderFragment entrusted = page(main, OrderFragment.class, 0);
        RecyclerView list = rows(entrusted, 10);
        String code = data(list).get(1).code;
        row(list, 1).findViewById(R.id.btn_refuse).performClick();
        // Robolectric records started activities instead of running them, so the refuse screen is
        // launched here from the intent MainActivity sent.
        Intent started = waitForStarted(main);
        RefuseOrderActivity refuse = launch(RefuseOrderActivity.class, started);
        click(refuse, R.id.btnRefuse);
        assertEquals("请填写拒单原因！", waitForToast());
        type(refuse, R.id.etRemark, "船期已满");
        click(refuse, R.id.btnRefuse);
        waitFor("finish", refuse::isFinishing);
        assertEquals(11, shadowOf(refuse).getResultCode());
        shadowOf(main).receiveResult(started, 11, shadowOf(refuse).getResultIntent());
        assertFalse(codes(rows(list, 9)).contains(code));
        entrusted.onRefresh();
        // After the refresh a full page of 10 must be shown again, and the refused code must be
        // missing from that reloaded page too.
        waitFor("page 1 again", () -> !codes(list).isEmpty() && list.getAdapter().getItemCount() == 10);
        assertFalse(codes(list).contains(code));
    }

    /**
     * Waits until Prefs holds both ships before opening the grab dialog; wheel index 1 then picks
     * the second ship, whose name is checked on the task below.
     */
    @Test
    public void grabWithChosenShip() {
        MainActivity main = login(CERTIFIED, PASSWORD);
        waitFor("ships", () -> Prefs.getShips().size() == 2);
        RecyclerView list = rows(page(main, OrderFragment.class, 1), 3);
        String code = data(list).get(0).code;
        row(list, 0).findViewById(R.id.btn_rob).performClick();
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((LoopView) dialog.findViewById(R.id.lv_ships)).setInitPosition(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("抢单成功！", waitForToast());
        assertFalse(codes(rows(list, 2)).contains(code));
        click(main, R.id.navigation_task);
        // Checked both ways for every task: only the grabbed code may carry the chosen ship name
        // together with isGrab 1.
        for (OrderEntrustModel.RowsBean order : data(rows(page(main, TaskFragment.class, 0), 3))) {
            assertEquals(order.code.equals(code), "汉江号".equals(order.shipName) && order.isGrab == 1);
        }
    }

    @Test
    public void grabWithoutShips() {
        server.accounts().add("13800000003", PASSWORD, "赵江", Accounts.CERTIFIED);
        MainActivity main = login("13800000003", PASSWORD);
        RecyclerView list = rows(page(main, OrderFragment.class, 1), 3);
        row(list, 0).findViewById(R.id.btn_rob).performClick();
        assertEquals("没有可选船舶！", waitForToast());
    }

    @Test
    public void uncertifiedGrabTabRefreshEnds() {
        MainActivity main = login(UNCERTIFIED, PASSWORD);
        PlaceholderFragment grab = page(main, OrderFragment.class, 1);
        SwipeRefreshLayout swipe = grab.getView().findViewById(R.id.id_swiperefreshlayout);
        // The spinner is switched on by hand first, so the assertion proves that onRefresh turns
        // it off for an uncertified account's grab page.
        swipe.setRefreshing(true);
        grab.onRefresh();
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void orderDetailShowsFields() {
        MainActivity main = login(CERTIFIED, PASSWORD);
        RecyclerView list = rows(page(main, OrderFragment.class, 0), 10);
        OrderEntrustModel.RowsBean order = data(list).get(0);
        row(list, 0).findViewById(R.id.ll_order_previcw).performClick();
        OrderDetailActivity detail = launch(OrderDetailActivity.class, waitForStarted(main));
        String text = ((TextView) detail.findViewById(R.id.tv_detail)).getText().toString();
        for (String field : new String[]{order.code, order.goodsName, order.getMoney(), order.shipperName,
                order.consigneeTelephone, order.unloadingAddress, order.shipName}) {
            assertTrue(field, text.contains(field));
        }
    }

    /** One list page of a tab of the home screen. */
    static PlaceholderFragment page(MainActivity main, Class<? extends Fragment> tab, int page) {
        // Idling the main looper lets pending fragment transactions finish before the search. The
        // first top-level fragment of the tab's type is taken, and page indexes its child
        // fragments; a missing tab throws AssertionError naming the class.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return (PlaceholderFragment) f.getChildFragmentManager().getFragments().get(page);
            }
        }
        throw new AssertionError(tab);
    }

    static RecyclerView rows(Fragment page, int count) {
        return rows((RecyclerView) page.getView().findViewById(R.id.recycler), count);
    }

    /** Waits until the list holds this many rows. */
    static RecyclerView rows(RecyclerView list, int count) {
        // The adapter may be unset before the first load, hence the null check. The count must
        // match exactly, so waiting for 9 after a removal also waits out the old 10.
        waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    static View row(RecyclerView list, int position) {
        // Scrolling there and idling the looper lays the row out, so rows that were off screen get
        // a view holder.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static List<OrderEntrustModel.RowsBean> data(RecyclerView list) {
        // Returns the adapter's own list, not a copy, so it reflects later changes to the
        // adapter's data.
        return ((OrderAdapter<?>) list.getAdapter()).data;
    }

    static List<String> codes(RecyclerView list) {
        List<String> codes = new ArrayList<>();
        for (OrderEntrustModel.RowsBean order : data(list)) {
            codes.add(order.code);
        }
        return codes;
    }
}
