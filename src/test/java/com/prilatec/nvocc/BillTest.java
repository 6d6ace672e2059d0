/*
 * Checks the bills tab's income statement and settlement screens against their own list rows. Each
 * test logs in, opens the bills tab and taps an entry. It then waits until the screen's
 * RecyclerView has an adapter, and lays it out at a fixed size so rows can be read by position.
 * Months are chosen in a dialog of two LoopView wheels that are set by index and confirmed with
 * the positive button. Each pick must bring a new adapter, which waitForRows detects by comparing
 * with the previous one. Header totals are rebuilt by summing every row's money text and
 * formatting it with the same pattern.
 */
package com.prilatec.nvocc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilatec.nvocc.view.FinalStatementActivity;
import com.prilatec.nvocc.view.FinalStatementDetailsActivity;
import com.prilatec.nvocc.view.MainActivity;
import com.prilatec.nvocc.view.StatementOfAccountActivity;
import com.weigan.loopview.LoopView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.DecimalFormat;
import java.time.LocalDate;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Income statement and settlements, from the bills tab.
 */
public class BillTest extends AppCase {

    /**
     * Grouped thousands with exactly two decimals, so 1234.5 formats as "1,234.50". It rebuilds
     * the totals the screens show.
     */
    private final DecimalFormat format = new DecimalFormat("#,###.00");

    /** Opens the bills tab and taps one of its entries. */
    private <T extends Activity> T openFromBills(Class<T> type, int entry) {
        MainActivity main = login(CERTIFIED, PASSWORD);
        click(main, R.id.navigation_bill);
        // Idling lets the tab switch settle before the entry on the bills page is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        click(main, entry);
        return launch(type, waitForStarted(main));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until the recycler has a new adapter, laid out. */
    private static RecyclerView waitForRows(final RecyclerView recycler, final RecyclerView.Adapter<?> old) {
        waitFor("rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Comparing with the old adapter means a reload counts only once a fresh adapter
                // is set. Passing null accepts the first adapter.
                return recycler.getAdapter() != null && recycler.getAdapter() != old;
            }
        });
        // A tall fixed size of 1080 by 20000 px lays out the rows the tests read.
        // findViewHolderForAdapterPosition only returns holders for rows that have been laid out.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 20000);
        return recycler;
    }

    private static View row(RecyclerView recycler, int position) {
        // Returns the bound row view. It throws a NullPointerException if that position was not
        // laid out.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens a month dialog by tapping the view, sets its wheels and presses 确定. */
    private static void pickMonth(Activity activity, int id, int yearIndex, int monthIndex) {
        // Tapping the view opens the month dialog. The year wheel and month wheel are set by
        // index, and the dialog's positive button applies them.
        click(activity, id);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((LoopView) dialog.findViewById(R.id.lv_year)).setInitPosition(yearIndex);
        ((LoopView) dialog.findViewById(R.id.lv_month)).setInitPosition(monthIndex);
        pressOk();
    }

    /** Presses the latest dialog's positive button. */
    private static void pressOk() {
        // Idling afterwards runs what the press posted, such as the reload of rows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The month shown, with count and money matching its cards. */
    private void assertMonth(StatementOfAccountActivity activity, RecyclerView recycler, LocalDate month) {
        // Sums every card's money after dropping its first character. The header must then show
        // the row count, that sum in the shared format, and the year and month with the month
        // zero-padded to two digits.
        int count = recycler.getAdapter().getItemCount();
        double money = 0;
        for (int i = 0; i < count; i++) {
            money += Double.parseDouble(text(row(recycler, i), R.id.tv_money).substring(1));
        }
        assertEquals("本月共有" + count + "条对账记录", text(activity, R.id.tv_count));
        assertEquals(format.format(money), text(activity, R.id.tv_money));
        assertEquals(String.format("%d年%02d月", month.getYear(), month.getMonthValue()),
                text(activity, R.id.tv_date));
    }

    @Test
    public void incomeStatementShowsTheChosenMonth() {
        StatementOfAccountActivity activity = openFromBills(StatementOfAccountActivity.class, R.id.tvBill);
        RecyclerView recycler = waitForRows((RecyclerView) activity.findViewById(R.id.recycler), null);
        LocalDate now = LocalDate.now();
        assertMonth(activity, recycler, now);
        // Both values are kept to prove that the previous month shows a different set of cards.
        int thisMonth = recycler.getAdapter().getItemCount();
        String firstCard = text(row(recycler, 0), R.id.tv_orderNo);

        LocalDate last = now.minusMonths(1);
        RecyclerView.Adapter<?> old = recycler.getAdapter();
        // Year index 1 is used when last month is still in this year, and 0 when it falls in the
        // year before, so on this screen index 1 is the current year. The month wheel is
        // zero-based, so March is index 2.
        pickMonth(activity, R.id.tv_date, last.getYear() == now.getYear() ? 1 : 0, last.getMonthValue() - 1);
        waitForRows(recycler, old);
        assertMonth(activity, recycler, last);
        // The two months must differ both in card count and in the first order number.
        assertNotEquals(thisMonth, recycler.getAdapter().getItemCount());
        assertNotEquals(firstCard, text(row(recycler, 0), R.id.tv_orderNo));
    }

    @Test
    public void confirmedSettlementStaysConfirmedAndDetailMatchesItsRows() {
        final FinalStatementActivity activity = openFromBills(FinalStatementActivity.class, R.id.tvFee);
        RecyclerView recycler = waitForRows((RecyclerView) activity.findViewById(R.id.rvStatements), null);
        int position = 0;
        // Finds the first card that still shows a confirm button, meaning a settlement not yet
        // confirmed.
        while (row(recycler, position).findViewById(R.id.btn_confirm).getVisibility() != View.VISIBLE) {
            position++;
        }
        final View card = row(recycler, position);
        card.findViewById(R.id.btn_confirm).performClick();
        // Confirming goes through a dialog. Its positive button sends the confirmation, after
        // which the card hides its button.
        pressOk();
        waitFor("confirm button hidden", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return card.findViewById(R.id.btn_confirm).getVisibility() == View.GONE;
            }
        });
        // The settlement number ties this card to the same row after the reload.
        String code = text(card, R.id.tv_stateNo);

        // read the list again from February a year back; the reopened picker keeps that month
        RecyclerView.Adapter<?> old = recycler.getAdapter();
        // Year index 3 and month index 1; the month wheel is zero-based, so this is February.
        pickMonth(activity, R.id.tvDataStart, 3, 1);
        waitForRows(recycler, old);
        String start = text(activity, R.id.tvDataStart);
        old = recycler.getAdapter();
        // Reopening the picker and pressing OK without moving the wheels must keep the same start
        // month and still reload the list, which is why a new adapter is awaited again.
        click(activity, R.id.tvDataStart);
        pressOk();
        assertEquals(start, text(activity, R.id.tvDataStart));
        waitForRows(recycler, old);
        // The same position must now show the same settlement, confirmed: no button, and the state
        // label visible.
        View again = row(recycler, position);
        assertEquals(code, text(again, R.id.tv_stateNo));
        assertEquals(View.GONE, again.findViewById(R.id.btn_confirm).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_state).getVisibility());

        again.performClick();
        // Tapping the card must start the details screen for that settlement.
        FinalStatementDetailsActivity detail = launch(FinalStatementDetailsActivity.class, waitForStarted(activity));
        RecyclerView rows = waitForRows((RecyclerView) detail.findViewById(R.id.recycler), null);
        int count = rows.getAdapter().getItemCount();
        double money = 0;
        for (int i = 0; i < count; i++) {
            String cost = text(row(rows, i), R.id.tv_money);
            // Each detail row's money text has four leading characters and one trailing character
            // around a grouped number. These are cut and the commas removed before parsing.
            money += Double.parseDouble(cost.substring(4, cost.length() - 1).replace(",", ""));
        }
        assertEquals("租船订单数: " + count, text(detail, R.id.tv_count));
        assertEquals("金额总计: " + format.format(money) + "元", text(detail, R.id.tv_money));
        // The card's settlement amount must equal the detail total once the label prefixes are
        // swapped.
        assertEquals(text(again, R.id.tv_money).replace("结算金额", "金额总计"), text(detail, R.id.tv_money));
    }

    @Test
    public void reversedRangeIsRefused() {
        FinalStatementActivity activity = openFromBills(FinalStatementActivity.class, R.id.tvFee);
        waitForRows((RecyclerView) activity.findViewById(R.id.rvStatements), null);
        // end four years back, before the start
        pickMonth(activity, R.id.tvDataEnd, 0, 0);
        // Indexes 0 and 0 pick the first year and first month on the end wheel, which falls before
        // the start. The screen answers with this toast, so no reload is awaited.
        assertEquals("结束时间要大于开始时间！", waitForToast());
    }
}
