/*
 * Shows the images attached to one task in a three-column grid and lets the user add one from the
 * gallery or camera, view one, or delete one with a long press. Each network call through
 * OrderUtils posts its outcome to mHandler. A success carries the file list parsed from the reply,
 * which replaces the grid contents, and a failure carries a message shown as a toast. Adding goes
 * through the crop library: the dialog starts a pick or camera intent, onActivityResult hands the
 * result to CropHelper, and the image comes back through onPhotoCropped or onCompressed to be
 * uploaded as Base64. The task id read in onCreate is passed to every call.
 */
package com.prilatec.nvocc.view;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilatec.nvocc.R;
import com.prilatec.nvocc.base.BaseActivity;
import com.prilatec.nvocc.model.ImageModel;
import com.prilatec.nvocc.session.SessionListener;
import com.prilatec.nvocc.utils.OrderUtils;
import com.prilatec.nvocc.utils.SysUtils;
import com.prilatec.nvocc.utils.UploadPhotoUtil;
import com.prilatec.nvocc.view.ui.ImageActivity;
import com.prilatec.nvocc.view.ui.adapter.GridImageAdapter;

import java.util.ArrayList;
import java.util.List;

import org.hybridsquad.android.library.BitmapUtil;
import org.hybridsquad.android.library.CropHandler;
import org.hybridsquad.android.library.CropHelper;
import org.hybridsquad.android.library.CropParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CropHandler, so the crop library reads its parameters from getCropParams and reports
 * through the callbacks below.
 */
public class UpdateTaskPhotoActivity extends BaseActivity implements CropHandler {

    /**
     * Shared by both dialog choices, so each choice resets enable and compress before building its
     * intent.
     */
    private CropParams mCropParams;
    private String taskId;
    /**
     * Holds the last list delivered to the handler and is replaced as a whole on every success
     * message.
     */
    public List<ImageModel> rows;
    RecyclerView recycler;
    GridImageAdapter adapter;
    /**
     * Created while the activity is constructed on the main thread, so messages are handled there
     * and may touch views.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Success from upload, list or delete. The adapter is built on the first list
                // only, and later lists are swapped in with setData so the click listener is set
                // once.
                case 1:
                    rows = (List<ImageModel>) msg.obj;
                    if (adapter == null) {
                        adapter = new GridImageAdapter(UpdateTaskPhotoActivity.this, rows);
                        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, ImageModel row, int position) {
                                // An item whose fileId is "-1" opens the add-photo dialog instead
                                // of the full-size viewer.
                                if (row.fileId.equals("-1")) {
                                    showPhotoDialog();
                                } else {
                                    Intent i = new Intent(UpdateTaskPhotoActivity.this, ImageActivity.class);
                                    i.putExtra("image", row.fileUrl);
                                    startActivity(i);
                                }
                            }

                            @Override
                            public void onItemLongClick(View view, ImageModel row, int position) {
                                showDeleteDialog(row);
                            }
                        });
                        recycler.setAdapter(adapter);
                    } else {
                        adapter.setData(rows);
                    }
                    break;
                // A message with what 3 is accepted and does nothing.
                case 3:
                    break;
                default:
                    Toast.makeText(UpdateTaskPhotoActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_data_task_photo);
        // Stays null if the extra is absent and is passed on unchanged to every request.
        taskId = getIntent().getStringExtra("taskId");
        setToolbar();
        mToolbar.setTitle("上传附件");
        // The recycler must be assigned before getFileList runs, because a success message calls
        // recycler.setAdapter on it.
        recycler = findViewById(R.id.recycler);
        mCropParams = new CropParams(this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recycler.setLayoutManager(layoutManager);
        recycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
        getFileList(taskId);

    }


    @Override
    public CropParams getCropParams() {
        return mCropParams;
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        // The size sent is the byte count divided by 1024 and then by 8 with integer division:
        // 1,048,576 bytes give 128, and anything under 8,192 bytes gives 0.
        Bitmap bitmap = BitmapUtil.decodeUriAsBitmap(this, uri);
        String base64 = UploadPhotoUtil.bitmapToBase64(bitmap);
        // Every upload uses the fixed name "1.png", whatever the source image.
        uploadFile(taskId, base64, "1.png", bitmap.getByteCount() / 1024 / 8);
    }

    @Override
    public void onCompressed(Uri uri) {
        // Same upload as onPhotoCropped, reached when the library hands back a compressed image.
        Bitmap bitmap = BitmapUtil.decodeUriAsBitmap(this, uri);
        String base64 = UploadPhotoUtil.bitmapToBase64(bitmap);
        uploadFile(taskId, base64, "1.png", bitmap.getByteCount() / 1024 / 8);
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onFailed(String message) {

    }

    @Override
    public void handleIntent(Intent intent, int requestCode) {
        // Starts the intent for a result, so its outcome also comes back through onActivityResult.
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to CropHelper, which checks the request code and reports through this
        // CropHandler's callbacks.
        CropHelper.handleResult(this, requestCode, resultCode, data);
    }

    private void showPhotoDialog() {
        // If either check returns false the dialog is not shown, and the user must tap the item
        // again after granting.
        if (!SysUtils.checkPermission(UpdateTaskPhotoActivity.this, "相机", Manifest.permission.CAMERA)) {
            return;
        }
        if (!SysUtils.checkPermission(UpdateTaskPhotoActivity.this, "存储", Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }
        String[] strings = new String[]{"从相册选取", "拍照", "取消"};
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext)
                .setTitle("上传图片")
                .setItems(strings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 2 has no case, so choosing it only closes the dialog.
                        switch (which) {
                            case 0:
                                try {
                                    // Set on each choice because the shared params are read when
                                    // the intent is built.
                                    mCropParams.enable = true;
                                    mCropParams.compress = false;
                                    Intent photoIntent = CropHelper.buildGalleryIntent(mCropParams);
                                    startActivityForResult(photoIntent, CropHelper.REQUEST_PICK);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                break;
                            case 1:
                                try {
                                    mCropParams.enable = true;
                                    mCropParams.compress = false;
                                    Intent intent = CropHelper.buildCameraIntent(mCropParams);
                                    startActivityForResult(intent, CropHelper.REQUEST_CAMERA);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                break;
                        }
                    }
                });
        builder.show();
    }


    public void showDeleteDialog(final ImageModel row) {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("是否删除图片！")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The grid is refreshed from the server's reply, so the item disappears
                        // only after the removal succeeds.
                        removeFileById(taskId, row.fileId);
                        dialog.cancel();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();

    }

    /**
     * Turns a JSON array reply into ImageModel items in array order.
     */
    public List<ImageModel> parse(String result) {
        List<ImageModel> mData = new ArrayList<ImageModel>();
        try {
            JSONArray array = new JSONArray(result);
            // An empty array, like an unparsable reply, yields an empty list and so an empty grid.
            if (array.length() > 0) {
                JSONObject object;
                for (int i = 0; i < array.length(); i++) {
                    object = array.getJSONObject(i);
                    mData.add(new ImageModel(object.getString("fileId"), object.getString("fileName"), object.getString("fileUrl"), object.getInt("fileSize"), object.getInt("type")));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mData;
    }

    /**
     * 上传图片
     *
     * @param taskId
     * @param photoBase64
     * @param fileName
     * @param fileSize
     */
    public void uploadFile(String taskId, String photoBase64, String fileName, int fileSize) {
        // Passes the fixed value 2. The success reply is parsed as a full file list and replaces
        // the grid, the same as a list request.
        OrderUtils.uploadFile(taskId, photoBase64, fileName, fileSize, 2, new SessionListener() {
            @Override
            public void onSuccess(int code, String message, String result) {
                //  Success
                Log.e("echo getFileList", result);
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = parse(result);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int code, String message) {
                Message msg = mHandler.obtainMessage();
                // Failures use what 4, which falls into the Handler's default branch, so the
                // message is shown as a toast.
                msg.what = 4;
                msg.obj = message;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 获得图片列表
     *
     * @param taskId
     */
    public void getFileList(String taskId) {
        // Passes the fixed value "8", the same value removeFileById uses.
        OrderUtils.getFileList(taskId, "8", new SessionListener() {
            @Override
            public void onSuccess(int code, String message, String result) {
                //  Success
                Log.e("echo getFileList", result);
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = parse(result);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int code, String message) {
                Message msg = mHandler.obtainMessage();
                // Same failure route as uploadFile: what 4 ends in the handler's toast branch.
                msg.what = 4;
                msg.obj = message;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 删除图片
     *
     * @param taskId
     * @param fileId
     */
    public void removeFileById(String taskId, String fileId) {
        // On success the reply is treated as the updated file list and redrawn.
        OrderUtils.removeFileById(taskId, fileId, "8", new SessionListener() {
            @Override
            public void onSuccess(int code, String message, String result) {
                //  Success
                Log.e("echo getFileList", result);
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = parse(result);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int code, String message) {
                Message msg = mHandler.obtainMessage();
                msg.what = 4;
                msg.obj = message;
                mHandler.sendMessage(msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Empties the crop library's cache directory before the activity is torn down.
        CropHelper.clearCacheDir();
        super.onDestroy();
    }
}
