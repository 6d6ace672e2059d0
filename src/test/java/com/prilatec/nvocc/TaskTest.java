/*
 * Robolectric tests for the tasks tab's accepted and finished lists, for stamping the six progress
 * nodes of OrderingDetailActivity, and for the task photo screen, all built on OrderTest's static
 * list helpers. open() stores the intent it used to launch the detail screen in started.
 * lastNodesFinishTask hands the detail's result back to MainActivity with that intent, and
 * nodesInOrderWithWeight relaunches the detail from it, so both tests call open before using it.
 */
package com.prilatec.nvocc;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilatec.nvocc.model.ImageModel;
import com.prilatec.nvocc.view.MainActivity;
import com.prilatec.nvocc.view.OrderingDetailActivity;
import com.prilatec.nvocc.view.UpdateTaskPhotoActivity;
import com.prilatec.nvocc.view.ui.ImageActivity;
import com.prilatec.nvocc.view.ui.adapter.GridImageAdapter;
import com.prilatec.nvocc.view.ui.task.TaskFragment;
import com.weigan.loopview.LoopView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import static com.prilatec.nvocc.OrderTest.codes;
import static com.prilatec.nvocc.OrderTest.data;
import static com.prilatec.nvocc.OrderTest.page;
import static com.prilatec.nvocc.OrderTest.row;
import static com.prilatec.nvocc.OrderTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Task lists, task progress, task photos; node order and weights.
 */
public class TaskTest extends AppCase {

    /**
     * Set only by open, and null until then.
     */
    private Intent started;

    /**
     * Both task pages hold 2 rows with their status texts, and the detail opened from the second
     * accepted row shows that row's code.
     */
    @Test
    public void taskListsOpenDetail() {
        MainActivity main = login(CERTIFIED, PASSWORD);
        click(main, R.id.navigation_task);
        RecyclerView accepted = rows(page(main, TaskFragment.class, 0), 2);
        RecyclerView finished = rows(page(main, TaskFragment.class, 1), 2);
        assertEquals("已接单", text(row(accepted, 1), R.id.tv_status));
        assertEquals("运输完成", text(row(finished, 0), R.id.tv_status));
        OrderingDetailActivity detail = open(main, 1);
        assertEquals(data(accepted).get(1).code, text(detail, R.id.tv_orderNo));
    }

    /**
     * Stamping node 4 with a weight and node 5 with a time completes the task. Result code 36
     * delivered back to MainActivity must drop it from the accepted list (2 rows to 1), and a
     * refresh must show it among 3 finished rows.
     */
    @Test
    public void lastNodesFinishTask() {
        MainActivity main = login(CERTIFIED, PASSWORD);
        OrderingDetailActivity detail = open(main, 1);
        String code = text(detail, R.id.tv_orderNo);
        stamp(detail, 4, "950");
        assertEquals("实际卸货量(吨): 950", text(node(detail, 4), R.id.tv_weight));
        // the last hour and minute on the wheels are 23 and 59
        node(detail, 5).findViewById(R.id.iv_edit).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((LoopView) picker.findViewById(R.id.lv_hour)).setInitPosition(99);
        ((LoopView) picker.findViewById(R.id.lv_minute)).setInitPosition(99);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("node saved", () -> text(node(detail, 5), R.id.tv_time).endsWith(" 23:59"));
        assertEquals(36, shadowOf(detail).getResultCode());
        // Delivers the detail's result to MainActivity as if that screen had returned.
        shadowOf(main).receiveResult(started, 36, shadowOf(detail).getResultIntent());
        assertFalse(codes(rows(page(main, TaskFragment.class, 0), 1)).contains(code));
        page(main, TaskFragment.class, 1).onRefresh();
        assertTrue(codes(rows(page(main, TaskFragment.class, 1), 3)).contains(code));
    }

    /**
     * Node 1 is refused before node 0 is done. Node 0 is then stamped without a weight and refused
     * a second time. Finally node 1 is stamped with 30, which a fresh detail screen must show.
     */
    @Test
    public void nodesInOrderWithWeight() {
        MainActivity main = login(CERTIFIED, PASSWORD);
        OrderingDetailActivity detail = open(main, 0);
        node(detail, 1).findViewById(R.id.iv_edit).performClick();
        assertEquals("请先完成之前的节点！", ShadowToast.getTextOfLatestToast());
        stamp(detail, 0, null);
        node(detail, 0).findViewById(R.id.iv_edit).performClick();
        assertEquals("请勿重复操作！", ShadowToast.getTextOfLatestToast());
        stamp(detail, 1, "30");
        // the saved node comes back from the server with its time and weight
        OrderingDetailActivity again = launch(OrderingDetailActivity.class, started);
        waitFor("nodes", () -> ((RecyclerView) again.findViewById(R.id.recycler)).getAdapter() != null);
        assertTrue(text(node(again, 1), R.id.tv_time).matches("到港时间: \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals("实际装货量(吨): 30", text(node(again, 1), R.id.tv_weight));
    }

    /**
     * Adding a photo grows the grid from 1 cell to 2, tapping the photo opens it full screen, and
     * a confirmed long press removes it again.
     */
    @Test
    public void photoUploadShowDelete() throws Exception {
        OrderingDetailActivity detail = open(login(CERTIFIED, PASSWORD), 0);
        click(detail, R.id.sub_order_info);
        UpdateTaskPhotoActivity photos = launch(UpdateTaskPhotoActivity.class, waitForStarted(detail));
        RecyclerView grid = rows((RecyclerView) photos.findViewById(R.id.recycler), 1);
        // Camera and storage permissions are granted first; item 0 of the dialog then starts an
        // activity for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(grid, 0).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The picked image is faked: an 80x60 blue bitmap is written as a JPEG to the cache and
        // returned as the RESULT_OK data of the activity the dialog started.
        File jpeg = new File(photos.getCacheDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(photos).receiveResult(shadowOf(photos).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
        rows(grid, 2);
        ImageModel photo = ((GridImageAdapter) grid.getAdapter()).data.get(0);
        // A JPEG begins with the marker bytes 0xFF 0xD8, so reading fileUrl must give back the
        // uploaded picture's bytes.
        try (InputStream in = new URL(photo.fileUrl).openStream()) {
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        row(grid, 0).performClick();
        Intent show = waitForStarted(photos);
        assertEquals(photo.fileUrl, show.getStringExtra("image"));
        launch(ImageActivity.class, show);
        row(grid, 0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rows(grid, 1);
    }

    /** Opens the accepted task in this row from the tasks tab and waits for its nodes. */
    private OrderingDetailActivity open(MainActivity main, int position) {
        // Needs the 2 accepted rows. The row tap starts OrderingDetailActivity, which is launched
        // from the stored intent, and before returning the method waits for all 6 nodes so that
        // positions 0 to 5 can be used.
        click(main, R.id.navigation_task);
        row(rows(page(main, TaskFragment.class, 0), 2), position).findViewById(R.id.ll_order_previcw).performClick();
        started = waitForStarted(main);
        OrderingDetailActivity detail = launch(OrderingDetailActivity.class, started);
        rows((RecyclerView) detail.findViewById(R.id.recycler), 6);
        return detail;
    }

    private static View node(OrderingDetailActivity detail, int position) {
        // Goes through row so the node is scrolled into view and bound before it is used.
        return row((RecyclerView) detail.findViewById(R.id.recycler), position);
    }

    /** Stamps a node with the time the dialog offers, and the weight when one is asked for. */
    private static void stamp(OrderingDetailActivity detail, int position, String weight) {
        // A null weight leaves the dialog's field alone, for nodes that ask none. The wait ends
        // when the node's time line shows a label followed by a four-digit year, that is, a saved
        // date.
        node(detail, position).findViewById(R.id.iv_edit).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (weight != null) {
            ((EditText) dialog.findViewById(R.id.et)).setText(weight);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("node saved", () -> text(node(detail, position), R.id.tv_time).matches(".*: \\d{4}-.*"));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
