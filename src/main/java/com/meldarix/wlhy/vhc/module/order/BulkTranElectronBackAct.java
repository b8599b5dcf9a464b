/*
 * Lets a driver view and submit the loading and unloading weighbridge-slip photos for one bulk
 * order, together with the two weight or volume values. initData reads the order, bulkType and
 * read-only flag from the intent extras, and iniGallery then fetches the saved slips.
 * successCallBack turns those slips into deliPoundsList and arriPoundsList, each ending with an
 * "add" cell unless read-only, and the two grid adapters show them. Tapping a cell records
 * sposition and CURRENT_TYPE, and onActivityResult writes the chosen photo back into that slot. On
 * submit, uploadPic validates the input; the two handlers then walk the loading list and then the
 * unloading list one item at a time, uploading photos that have no file id and gathering ids
 * before upLoadPoundPic sends everything.
 */
package com.meldarix.wlhy.vhc.module.order;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldarix.wlhy.vhc.R;
import com.meldarix.wlhy.vhc.base.BaseActivity;
import com.meldarix.wlhy.vhc.common.http.ClientAPI;
import com.meldarix.wlhy.vhc.common.http.CommCallBack;
import com.meldarix.wlhy.vhc.common.http.HttpClient;
import com.meldarix.wlhy.vhc.common.http.HttpServices;
import com.meldarix.wlhy.vhc.common.http.service.ApiService;
import com.meldarix.wlhy.vhc.common.util.ActivitysUtil;
import com.meldarix.wlhy.vhc.common.util.ClickUtils;
import com.meldarix.wlhy.vhc.common.util.IActivityManager;
import com.meldarix.wlhy.vhc.common.util.L;
import com.meldarix.wlhy.vhc.common.widget.GalleryDialog;
import com.meldarix.wlhy.vhc.common.widget.PictureButton;
import com.meldarix.wlhy.vhc.common.widget.dialog.ProgressBarDialog;
import com.meldarix.wlhy.vhc.constant.ProductConfig;
import com.meldarix.wlhy.vhc.engine.FileUploadManager;
import com.meldarix.wlhy.vhc.engine.MyUserManager;
import com.meldarix.wlhy.vhc.entity.BaseResponse;
import com.meldarix.wlhy.vhc.entity.MyUser;
import com.meldarix.wlhy.vhc.entity.PictureButtonItem;
import com.meldarix.wlhy.vhc.entity.PoundPic;
import com.meldarix.wlhy.vhc.entity.RunOrderDetail;
import com.meldarix.wlhy.vhc.entity.SysFile;
import com.meldarix.wlhy.vhc.module.photo.PickPhotoActivity;
import com.meldarix.wlhy.vhc.module.photo.PickPhotoUtil;
import com.meldarix.wlhy.vhc.utils.NetWorkSpeedUtils;
import com.hdgq.locationlib.LocationOpenApi;
import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BulkTranElectronBackAct extends BaseActivity {

    /**
     * Index of the cell last tapped or deleted. setItemData and onActivityResult use it to find
     * the slot to fill, so it must be set before the picture dialog opens.
     */
    private int sposition = 0;
    private String up_tishi = "";
    /**
     * In either grid, a cell at this position is set to GONE, so at most five cells are visible.
     */
    private final int maxIndex = 5;
    /**
     * Besides selecting the loading list, this 0 is the "nothing left" value the two handlers test
     * in msg.what.
     */
    private final int DELI_TYPE = 0;
    private final int ARRI_TYPE = 1;
    /**
     * Type codes passed to ConnectServer and MyFileUpload so the shared callbacks know which
     * request finished.
     */
    private final int CALLBACK_DEL_FILE = 1;
    public final int CALLBACK_GET_PIC = 0;
    public final int CALLBACK_UPLOADPIC = 2;
    public final int CALL_BACK_UPLOAD_NEW = 3;
    private Button btn_send;
    private GridView load_pic, unload_pic;
    private TextView load_weight, unload_weight, tv_load_weight, tv_unload_weight, tv_load_weight_unit, tv_unload_weight_unit;
    private ProgressBarDialog progressBarDialog;
    private SharedPreferences sp;
    private ArrayList<PictureButtonItem> deliPoundsList = new ArrayList<>();
    private ArrayList<PictureButtonItem> arriPoundsList = new ArrayList<>();
    private GalleryDialog dialog;
    private DeliGalleryAdapter deliAdapter = new DeliGalleryAdapter();
    private ArriGalleryAdapter arriAdapter = new ArriGalleryAdapter();
    private HashMap<Integer, PictureButtonItem> uploadList;
    private RunOrderDetail order;
    private MyUser myUser;
    private ImageView iv_title_bar_cancel;
    private TextView tv_title_bar_title;
    /**
     * Number of photos needing upload in the current submit, fixed when the submit starts and used
     * as the progress denominator.
     */
    private int totalSize = 0;
    /**
     * Items of deliPoundsList still to walk during a submit. The next index is always size minus
     * this count, so it counts down from the list size to 0.
     */
    private int uploadDeliCount = 0;
    private int uploadArriCount = 0;
    /**
     * Comma-terminated file ids of the loading slips gathered during a submit; uploadPic resets it
     * to empty.
     */
    private String deliFileIds = "";
    private String arriFileIds = "";
    /**
     * Read-only flag from the "unenable" extra: hides submit, disables the weight fields, and
     * suppresses the add cell and the delete buttons.
     */
    private boolean unable;
    private int bulkType;//0：吨位 1：体积
    /**
     * msg.what is the remaining count at send time and is only tested for zero. The index itself
     * is read from uploadDeliCount when the message is handled, after the caller has decremented
     * it. Example with size 3: the count 3 gives index 0, count 2 gives index 1, count 1 gives
     * index 2, and count 0 passes control to linkhttphandler2.
     */
    private Handler linkhttphandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == DELI_TYPE) {
                //提货磅单处理完后处理卸货磅单
                linkhttphandler2.sendEmptyMessage(uploadArriCount);
            } else {
                uploadNewDeliPic(deliPoundsList.size() - uploadDeliCount);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Same walk for arriPoundsList; once what is 0, both lists are done and the final record is
     * submitted.
     */
    private Handler linkhttphandler2 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == DELI_TYPE) {
                //全部磅单处理完后提交
                upLoadPoundPic();
            } else {
                uploadNewArriPic(arriPoundsList.size() - uploadArriCount);
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Feeds the progress dialog. Code 100 carries a speed string in obj from the NetWorkSpeedUtils
     * given this handler, 101 a percentage in arg1, and 102 the total in arg1 with the remaining
     * count in arg2.
     */
    private Handler mHnadler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    progressBarDialog.showNetSpeed("当前网速： " + msg.obj.toString());
                    break;
                case 101:
                    progressBarDialog.setProgress(msg.arg1);
                    break;
                case 102:
                    // Shows done over total: arg1 4 and arg2 1 display "3" of "4".
                    progressBarDialog.setCurrentNum("" + (msg.arg1 - msg.arg2), "" + msg.arg1);
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Uploads still outstanding. Each success or failure subtracts one, and the callback that
     * brings it to 0 closes the progress.
     */
    private int uploadCount = 0;
    /**
     * Set false by any failed upload; when the last upload succeeds it is recomputed from whether
     * the failure text in up_tishi is empty.
     */
    private boolean isSuccess = true;
    //0提货 1卸货

    private int CURRENT_TYPE;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bulk_elec_back);
    }

    @Override
    public void initUI() {
        tv_load_weight = findViewById(R.id.tv_load_weight);
        tv_unload_weight = findViewById(R.id.tv_unload_weight);
        tv_load_weight_unit = findViewById(R.id.tv_load_weight_unit);
        tv_unload_weight_unit = findViewById(R.id.tv_unload_weight_unit);
        load_weight = findViewById(R.id.load_weight);
        unload_weight = findViewById(R.id.unload_weight);

        progressBarDialog = new ProgressBarDialog(this);
        load_pic = findViewById(R.id.load_pic);
        unload_pic = findViewById(R.id.unload_pic);
        btn_send = findViewById(R.id.btn_send);

        iv_title_bar_cancel = findViewById(R.id.iv_title_bar_cancel);
        tv_title_bar_title = findViewById(R.id.tv_title_bar_title);

        tv_title_bar_title.setText(getString(R.string.bulk_elec_back_title));
        iv_title_bar_cancel.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        // Per-activity preferences, where onFailure stores a failed photo's local path under its
        // uuid.
        sp = getPreferences(MODE_PRIVATE);
        uploadList = new HashMap<Integer, PictureButtonItem>();
        // The speed monitor posts its readings to mHnadler as code 100.
        NetWorkSpeedUtils netWorkSpeedUtils = new NetWorkSpeedUtils(this, mHnadler);
        netWorkSpeedUtils.startShowNetSpeed();
    }

    @Override
    public void initData() {
        myUser = MyUserManager.getInstance(this).getUser();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // iniGallery reads order.getId() straight after this, so the "order" extra is
            // required.
            order = (RunOrderDetail) bundle.getSerializable("order");
            bulkType = bundle.getInt("bulkType", 0);
            unable = bundle.getBoolean("unenable", false);
        }
        if (unable) {
            btn_send.setVisibility(View.GONE);
            load_weight.setEnabled(false);
            unload_weight.setEnabled(false);
            tv_title_bar_title.setText(getString(R.string.bulk_elec_look));
        }
        iniGallery();
    }

    /**
     * Attaches the adapters to the still-empty lists, then requests the saved slips; the reply
     * arrives in successCallBack as CALLBACK_GET_PIC.
     */
    private void iniGallery() {
        dialog = new GalleryDialog(this);
        load_pic.setAdapter(deliAdapter);
        unload_pic.setAdapter(arriAdapter);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("orderId", order.getId());
        HttpServices.execute(BulkTranElectronBackAct.this, new ConnectServer(CALLBACK_GET_PIC), HttpClient.getService(ApiService.class).getPoundPic(params));
    }

    @Override
    public void onClick(View view) {
        // 防连点
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_title_bar_cancel://返回
                iActManage.finishActivity(this);
                break;
            case R.id.btn_send://提交数据
                uploadPic();
                break;
        }
    }

    /**
     * Numbers items from 1 and skips the last item, which is the add cell. For [photo, empty, add]
     * it builds "磅单2," and the toast drops the trailing comma.
     */
    private boolean checkData(ArrayList<PictureButtonItem> list) {
        StringBuilder missing = new StringBuilder();
        int count = 0;
        for (PictureButtonItem item : list) {
            count += 1;
            if (count == list.size()) {
                continue;
            }
            if (TextUtils.isEmpty(item.getStr_value())) {
                missing.append("磅单" + count + ",");
            }
        }
        if (!TextUtils.isEmpty(missing.toString())) {
            showToastLong(missing.toString().substring(0, missing.length() - 1) + ":" + getString(R.string.wrong_not_select_pic));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Validates, counts pending uploads, primes the walk counters and starts the handler chain;
     * each early return leaves the id strings already reset.
     */
    private void uploadPic() {
        uploadList.clear();
        deliFileIds = "";
        arriFileIds = "";
        // 判空
        if (load_weight.getText().toString().length() == 0) {
            showToastShort("请输入" + tv_load_weight.getText().toString());
            return;
        }

        // A size of 1 or less means the list holds only the add cell and no photo.
        if (deliPoundsList.size() <= 1) {
            showToastShort("请上传提货磅单图片");
            return;
        }

        // Unloading weight and unloading photos must be given together or not at all; this check
        // and the next cover each missing half.
        if (unload_weight.getText().toString().length() != 0 && arriPoundsList.size() <= 1) {
            showToastShort("请上传卸货磅单图片");
            return;
        }

        if (unload_weight.getText().toString().length() == 0 && arriPoundsList.size() > 1) {
            showToastShort("请输入" + tv_unload_weight.getText().toString());
            return;
        }

        // Only items with a local path and no server id count as uploads. Slips loaded from the
        // server already carry their file id.
        uploadCount = 0;
        for (PictureButtonItem item : deliPoundsList) {
            if (!TextUtils.isEmpty(item.getStr_value()) && TextUtils.isEmpty(item.getStr_id())) {
                uploadCount += 1;
                uploadList.put(DELI_TYPE, item);
            }
        }
        for (PictureButtonItem item : arriPoundsList) {
            if (!TextUtils.isEmpty(item.getStr_value()) && TextUtils.isEmpty(item.getStr_id())) {
                uploadCount += 1;
                uploadList.put(DELI_TYPE, item);
            }
        }
        totalSize = uploadCount;

        // The dialog opens only when something must be uploaded; otherwise the walk just collects
        // ids and submits.
        if (totalSize > 0) {
            progressBarDialog.show();
            progressBarDialog.setProgress(0);
            progressBarDialog.setCurrentNum("0", "" + totalSize);
        }

        // Starting the counters at the full sizes makes the first index size minus size, which is
        // 0.
        uploadDeliCount = deliPoundsList.size();
        uploadArriCount = arriPoundsList.size();
        uploadfiles();
    }

    /**
     * Either starts an upload, whose callback continues the walk, or handles the item at once. An
     * item that already has an id adds that id, an empty cell such as the add cell adds nothing,
     * and both then decrement the count and continue. The position is the upload key, so the
     * callback can find the item.
     */
    private void uploadNewDeliPic(int position) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        if (TextUtils.isEmpty(deliPoundsList.get(position).getStr_id()) && !TextUtils.isEmpty(deliPoundsList.get(position).getStr_value())) {
            FileUploadManager.upload(BulkTranElectronBackAct.this, position, deliPoundsList.get(position).getStr_value(), params, new MyFileUpload(position, DELI_TYPE, CALL_BACK_UPLOAD_NEW));
        } else {
            if (!TextUtils.isEmpty(deliPoundsList.get(position).getStr_id()) && !TextUtils.isEmpty(deliPoundsList.get(position).getStr_value())) {
                deliFileIds += deliPoundsList.get(position).getStr_id() + ",";
            }
            uploadDeliCount--;
            uploadfiles();
        }
    }

    /**
     * Counterpart of uploadNewDeliPic for arriPoundsList, adding ids to arriFileIds and counting
     * down uploadArriCount.
     */
    private void uploadNewArriPic(int position) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        if (TextUtils.isEmpty(arriPoundsList.get(position).getStr_id()) && !TextUtils.isEmpty(arriPoundsList.get(position).getStr_value())) {
            FileUploadManager.upload(BulkTranElectronBackAct.this, position, arriPoundsList.get(position).getStr_value(), params, new MyFileUpload(position, ARRI_TYPE, CALL_BACK_UPLOAD_NEW));
        } else {
            if (!TextUtils.isEmpty(arriPoundsList.get(position).getStr_id()) && !TextUtils.isEmpty(arriPoundsList.get(position).getStr_value())) {
                arriFileIds += arriPoundsList.get(position).getStr_id() + ",";
            }
            uploadArriCount--;
            uploadfiles();
        }
    }

    /**
     * Removes the item, then relabels every item except the last (the add cell) with its 1-based
     * position. Removing index 0 of [a, b, add] relabels b with the number 1. The list is refilled
     * in place, so the adapter keeps the same list object.
     */
    private void delItem(int index, int type) {
        ArrayList<PictureButtonItem> newgridItem = null;
        ArrayList<PictureButtonItem> mDatas = null;
        BaseAdapter adapter = null;
        if (type == DELI_TYPE) {
            mDatas = deliPoundsList;
            adapter = deliAdapter;
        } else if (type == ARRI_TYPE) {
            mDatas = arriPoundsList;
            adapter = arriAdapter;
        }
        if (mDatas != null && index < mDatas.size()) {
            mDatas.remove(index);
            newgridItem = new ArrayList<>();
            int i = 0;
            for (PictureButtonItem item : mDatas) {
                i += 1;
                if (i != mDatas.size()) {
                    item.setStr_tv_text(getResources().getString(R.string.order_pound_photo) + i);
                }
                newgridItem.add(item);
            }
            mDatas.clear();
            mDatas.addAll(newgridItem);
            adapter.notifyDataSetChanged();
        }
    }



    private void successCallBack(int type, BaseResponse response) {
        switch (type) {
            case CALLBACK_GET_PIC:
                List<PoundPic.Pounds> newDeliPounds = new ArrayList<PoundPic.Pounds>();
                List<PoundPic.Pounds> newArriPounds = new ArrayList<PoundPic.Pounds>();
                PoundPic poundPic = response.getObj(PoundPic.class);
                if (bulkType == 0) {
                    // A zero value is not written, so the field keeps its hint instead of showing
                    // 0.
                    if (poundPic.getDeliWeight() != 0) {
                        load_weight.setText("" + poundPic.getDeliWeight());
                    }
                    if (poundPic.getArriWeight() != 0) {
                        unload_weight.setText("" + poundPic.getArriWeight());
                    }
                } else {
                    if (poundPic.getDeliVolume() != 0) {
                        load_weight.setText("" + poundPic.getDeliVolume());
                    }
                    if (poundPic.getArriVolume() != 0) {
                        unload_weight.setText("" + poundPic.getArriVolume());
                    }
                }

                // Index 0 holds the loading slips and index 1 the unloading slips, matching
                // DELI_TYPE and ARRI_TYPE, so the loop index picks the target list.
                List<List<PoundPic.Pounds>> list = new ArrayList<>();
                list.add(poundPic.getDeli_pounds());
                list.add(poundPic.getArri_pounds());

                if (deliPoundsList != null) {
                    deliPoundsList.clear();
                }
                if (arriPoundsList != null) {
                    arriPoundsList.clear();
                }
                for (int i = 0; i < list.size(); i++) {
                    int j = 0;
                    ArrayList<PictureButtonItem> poundsList = null;
                    if (i == DELI_TYPE) {
                        poundsList = deliPoundsList;
                    } else if (i == ARRI_TYPE) {
                        poundsList = arriPoundsList;
                    }

                    // Labels are numbered from 1 per list. str_id is set to the server file id, so
                    // uploadPic does not count the item as pending and the walk reuses its id.
                    for (PoundPic.Pounds pounds : list.get(i)) {
                        j += 1;
                        PictureButtonItem temp = new PictureButtonItem(
                                pounds.getStatus(), pounds.getUuid(), pounds.getFilePath(), getResources()
                                .getString(R.string.order_pound_photo)
                                + j);
                        temp.setLast_id(pounds.getFileId());
                        temp.setStr_id(pounds.getFileId());
                        poundsList.add(temp);
                    }
                    // Appends the add cell after the saved slips unless the screen is read-only.
                    addMore(false, i);
                }
                paresBulkType();
                break;
            case CALLBACK_UPLOADPIC:
                showToastShort("磅单上传成功");
                //上传成功后通知定位SDK运单结束
                if (arriFileIds.length() > 0 && ProductConfig.NEED_SDK()) {
                    LocationApiEnd();
                }
                break;
        }
    }

    /**
     * Switches the labels, hints and units between tonnage (bulkType 0) and volume (any other
     * value).
     */
    private void paresBulkType() {
        //0：吨位 1：体积
        tv_load_weight.setText(bulkType == 0 ? "提货吨位" : "提货方数");
        load_weight.setHint(bulkType != 0 ? "提货方数" : "提货吨位");
        tv_unload_weight.setText(bulkType == 0 ? "卸货吨位" : "卸货方数");
        unload_weight.setHint(bulkType != 0 ? "卸货方数" : "卸货吨位");
        tv_load_weight_unit.setText(bulkType == 0 ? "吨" : "方");
        tv_unload_weight_unit.setText(bulkType != 0 ? "方" : "吨");

    }

    /**
     * Shows the progress popup on the current activity, stops location tracking for this order's
     * shipping note, and hides the popup on success or failure.
     */
    private void LocationApiEnd() {
        popDialog.show(IActivityManager.getCurrentAct());
        LocationOpenApi.stop(this, getShippingNoteInfo(), new OnResultListener() {
            @Override
            public void onSuccess() {
                popDialog.hide();
                showToastShort("货物到达上传成功");
            }

            @Override
            public void onFailure(String code, String msg) {
                popDialog.hide();
                showToastShort(msg);
            }
        });
    }

    /**
     * Builds a one-element array from the order number, a fixed serial and the origin and
     * destination region codes.
     */
    private ShippingNoteInfo[] getShippingNoteInfo() {
        ShippingNoteInfo shippingNoteInfo = new ShippingNoteInfo();
        shippingNoteInfo.setShippingNoteNumber(order.getNo());
        shippingNoteInfo.setSerialNumber("0000");
        shippingNoteInfo.setStartCountrySubdivisionCode(order.getFromcode());
        shippingNoteInfo.setEndCountrySubdivisionCode(order.getTocode());
        ShippingNoteInfo[] arrs = new ShippingNoteInfo[]{shippingNoteInfo};
        return arrs;
    }

    /**
     * Every step of the walk goes through linkhttphandler, so loading slips always finish before
     * unloading slips. The message is handled on a later loop turn, which lets callers decrement a
     * counter after calling this.
     */
    private void uploadfiles() {
        linkhttphandler.sendEmptyMessage(uploadDeliCount);
    }

    /**
     * The slip fetch has type 0 and is handled by the else branch with the timeout message.
     */
    private void failCallBack(int type, BaseResponse response, int key) {
        if (type != 0) {
            switch (type) {
                case CALLBACK_GET_PIC:
                    showToastLong(getString(R.string.net_timeout_error));
                    break;
                case CALLBACK_DEL_FILE:
                    // Code 1001 shows the server's own message; any other code shows the generic
                    // retry text.
                    if (response.getCode() == 1001) {
                        showToastShort(response.msg);
                    } else {
                        showToastShort(getString(R.string.order_elec_back_del_again));
                    }
                    break;
                case CALLBACK_UPLOADPIC:
                    showToastShort(response.msg);
                    // If recording the slips fails, the progress dialog is dismissed, since no
                    // later step would close it.
                    progressBarDialog.dismiss();
                    break;
            }
        } else {
            showToastLong(getString(R.string.net_timeout_error));
        }
    }

    /**
     * With isupdata true, the filled add cell becomes a numbered photo and a new add cell follows.
     * For [p1, add], the old add cell is labelled 2 and a new add cell makes the size 3. With
     * false, an add cell is appended only when editable.
     */
    private void addMore(boolean isupdata, int type) {
        ArrayList<PictureButtonItem> mDatas = null;
        BaseAdapter adapter = null;
        if (type == DELI_TYPE) {
            mDatas = deliPoundsList;
            adapter = deliAdapter;
        } else if (type == ARRI_TYPE) {
            mDatas = arriPoundsList;
            adapter = arriAdapter;
        }
        if (isupdata) {
            PictureButtonItem item = mDatas.get(mDatas.size() - 1);
            item.setStr_tv_text(getResources().getString(R.string.order_pound_photo) + mDatas.size());
            mDatas.add(new PictureButtonItem(-2, "", "", getString(R.string.order_elec_back_more)));
        } else {
            //只读模式下不可以再添加图片
            if (!unable) {
                mDatas.add(new PictureButtonItem(-2, "", "", getString(R.string.order_elec_back_more)));
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * A negative progress asks for the percentage done: total 4 with 1 remaining gives (3 / 4) *
     * 100 = 75.
     */
    private void setProgressBar(int progress, int totalSize, int count) {
        if (progress < 0) {
            progress = (int) (((float) (totalSize - count) / totalSize) * 100);
        }
        Message msg = Message.obtain();
        msg.what = 101;
        msg.arg1 = progress;
        mHnadler.sendMessage(msg);
    }

    /**
     * Passes the total and remaining counts; mHnadler turns them into done over total.
     */
    private void setProgressText(int totalSize, int count) {
        Message msg = Message.obtain();
        msg.what = 102;
        msg.arg1 = totalSize;
        msg.arg2 = count;
        mHnadler.sendMessage(msg);
    }

    /**
     * commit writes the value synchronously before returning.
     */
    private void saveData(SharedPreferences mySharedPreferences, String key, String value) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Runs when uploadCount reaches 0; type only selects which grid is refreshed.
     */
    private void finishFileUpload(int type) {
        BaseAdapter adapter = null;
        if (type == DELI_TYPE) {
            adapter = deliAdapter;
        } else if (type == ARRI_TYPE) {
            adapter = arriAdapter;
        }
        if (progressBarDialog.isShowing()) {
            // Passing 100 skips the division in setProgressBar, so the zero total does no harm.
            setProgressBar(100, 0, 0);
            progressBarDialog.dismiss();
        }
        popDialog.hide();
        if (isSuccess) {
            adapter.notifyDataSetChanged();
        } else {
            if (up_tishi.length() > 0) {
                // Drops the trailing ";" that onFailure appends after each message before the
                // messages are shown together.
                up_tishi = up_tishi.substring(0, up_tishi.length() - 1);
            }
            showToastLong(up_tishi);
            up_tishi = "";
            adapter.notifyDataSetChanged();
            // Re-enables submit after failures so the user can try again.
            btn_send.setEnabled(true);
        }

    }

    /**
     * 201 is the camera result and 202 the local picker. A photo put in the add cell (the last
     * one) makes it a photo and appends a new add cell; a replaced photo adds none.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // CURRENT_TYPE and sposition come from the tap that opened the dialog, so the result goes
        // back to that cell.
        switch (requestCode) {
            // 拍照
            case GalleryDialog.REQUEST_CAMERA:
                String currentPhotoPath = dialog.getCurrentPhotoPath();
                if (resultCode == RESULT_OK) {
                    PickPhotoUtil.galleryAddPic(this, currentPhotoPath);
                    dialog.setImageView(currentPhotoPath);
                    setItemData(false, currentPhotoPath, CURRENT_TYPE);
                    if (sposition == (CURRENT_TYPE == DELI_TYPE ? deliPoundsList : arriPoundsList).size() - 1) {
                        addMore(true, CURRENT_TYPE);
                    }
                } else {
                    // A cancelled camera shot deletes the temporary file created for it.
                    PickPhotoUtil.deleteTempFile(currentPhotoPath);
                }
                break;

            // 从本地选取
            case GalleryDialog.REQUEST_ALBUM:
                // RESULT_CLEAR empties the slot through setItemData, which may remove the cell
                // altogether.
                if (resultCode == PickPhotoActivity.RESULT_CLEAR) {
                    setItemData(true, "", CURRENT_TYPE);
                    dialog.setImageView("");

                } else if (resultCode == PickPhotoActivity.RESULT_PICKED && data != null) {
                    setItemData(false, data.getStringExtra("pickphoto_local_tag"),
                            CURRENT_TYPE);
                    dialog.setImageView(data.getStringExtra("pickphoto_local_tag"));
                    if (sposition == (CURRENT_TYPE == DELI_TYPE ? deliPoundsList : arriPoundsList).size() - 1) {
                        addMore(true, CURRENT_TYPE);
                    }
                }
                break;
        }
    }

    /**
     * Applies a pick or a clear to the cell at sposition in the list chosen by type. A pick stores
     * the local path and marks the cell STATE_NONE; a clear resets path, id and state.
     */
    private void setItemData(boolean cancel, String path, int type) {
        ArrayList<PictureButtonItem> mDatas = null;
        BaseAdapter adapter = null;
        if (type == DELI_TYPE) {
            mDatas = deliPoundsList;
            adapter = deliAdapter;
        } else if (type == ARRI_TYPE) {
            mDatas = arriPoundsList;
            adapter = arriAdapter;
        }

        // Guards against a stale sposition, for instance after cells were deleted.
        if (sposition >= mDatas.size()) {
            return;
        }
        if (cancel) {
            mDatas.get(sposition).setIntState(PictureButtonItem.STATE_NEW);
            mDatas.get(sposition).setStr_value("");
            mDatas.get(sposition).setStr_id("");
            //审核未通过的图片保留位置，其余直接移除
            if (mDatas.get(sposition).getStatus() != PictureButtonItem.PSTATE_NOT_PASS) {
                delItem(sposition, type);
            }
        } else {
            mDatas.get(sposition).setIntState(PictureButtonItem.STATE_NONE);
            mDatas.get(sposition).setStr_value(path);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Weights go as typed text and the id lists stay comma-terminated. Here the whole walk has
     * finished, so both id strings are complete.
     */
    private void upLoadPoundPic() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("orderId", order.getId());
        params.put("userId", myUser.getUserInfo().getUserId());
        params.put("deliWeight", load_weight.getText().toString());
        params.put("deliPicIds", deliFileIds);
        params.put("arriWeight", unload_weight.getText().toString());
        params.put("arriPicIds", arriFileIds);
        HttpServices.execute(BulkTranElectronBackAct.this, new ConnectServer(CALLBACK_UPLOADPIC), HttpClient.getService(ApiService.class).upLoadPoundPic(params));
    }

    /**
     * Wraps each API request. The response map becomes a BaseResponse, and success or failure is
     * routed by type; key stays -1.
     */
    private class ConnectServer implements CommCallBack<Map<String, Object>> {
        int type;
        int key = -1;

        public ConnectServer(int type) {
            super();
            this.type = type;
        }

        @Override
        public void onStart() {
            // The submit button stays disabled from the start of any request until onCompleted.
            btn_send.setEnabled(false);
            popDialog.show(BulkTranElectronBackAct.this, 1);
        }

        @Override
        public void onNext(Map<String, Object> data) {
            BaseResponse response = new BaseResponse(data);
            if (response.success) {
                successCallBack(type, response);
            } else {
                failCallBack(type, response, key);
            }

        }

        @Override
        public void onCompleted() {
            popDialog.hide();
            btn_send.setEnabled(true);
        }
    }

    /**
     * Upload callback; key is the list position and type selects the loading or unloading list.
     */
    private class MyFileUpload implements FileUploadManager.FileUploadProgressCB {
        int key;
        int type;
        int loadtype;

        public MyFileUpload(int key, int type, int loadtype) {
            super();
            this.key = key;
            this.type = type;
            this.loadtype = loadtype;
        }

        /**
         * Per-byte progress is used only when a single file is uploading, and it is capped at 99
         * so 100 shows only when finishFileUpload runs. With more files, progress moves once per
         * finished file.
         */
        @Override
        public void onProgress(int progress) {
            //进度响应
            if (totalSize == 1) {
                if (progress >= 99) {
                    setProgressBar(99, 0, 0);
                } else {
                    setProgressBar(progress, 0, 0);
                }
            }

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(Object key, SysFile file) {
            //文件上传成功
            if (key != null) {
                int position = (Integer) key;
                // A negative position is ignored before any counter changes.
                if (position < 0) {
                    return;
                }
                uploadCount -= 1;
                // uploadfiles is called before the count drops. The message carries the old,
                // non-zero count, while the handler later reads the lowered count. Size 3 with
                // count 3 at index 0: the message has what 3, the count becomes 2, and the handler
                // picks index 1.
                uploadfiles();
                if (type == DELI_TYPE) {
                    deliPoundsList.get(position).setStr_id(file.getId());
                    deliPoundsList.get(position).setIntState(PictureButtonItem.STATE_SUCEED);
                    deliFileIds += file.getId() + ",";
                    uploadDeliCount -= 1;
                }
                if (type == ARRI_TYPE) {
                    arriPoundsList.get(position).setStr_id(file.getId());
                    arriPoundsList.get(position).setIntState(PictureButtonItem.STATE_SUCEED);
                    arriFileIds += file.getId() + ",";
                    uploadArriCount -= 1;
                }

                if (progressBarDialog.isShowing()) {
                    setProgressText(totalSize, uploadCount);
                    setProgressBar(-1, totalSize, uploadCount);
                }
                // The last outstanding upload closes the dialog; isSuccess is then true only if no
                // failure text built up.
                if (uploadCount == 0) {
                    isSuccess = up_tishi.isEmpty();
                    finishFileUpload(type);
                }

            }
        }

        @Override
        public void onFailure(Object key, String msg) {
            //文件上传失败
            if (key != null) {
                int position = (Integer) key;
                uploadCount -= 1;
                uploadfiles();
                isSuccess = false;
                if (type == DELI_TYPE) {
                    deliPoundsList.get(position).setIntState(PictureButtonItem.STATE_FAIL);
                    // The label is replaced with a failure note holding the 1-based position and
                    // the error, and the same text is added to up_tishi.
                    deliPoundsList.get(position).setStr_tv_text("提货磅单" + (position + 1) + "上传失败," + msg);
                    // Keeps the failed photo's local path under its uuid in the activity
                    // preferences.
                    saveData(sp, deliPoundsList.get(position).getStr_uuid(), deliPoundsList.get(position).getStr_value());
                    up_tishi += deliPoundsList.get(position).getStr_tv_text() + ";";
                    uploadDeliCount -= 1;
                }
                if (type == ARRI_TYPE) {
                    arriPoundsList.get(position).setIntState(PictureButtonItem.STATE_FAIL);
                    arriPoundsList.get(position).setStr_tv_text("卸货磅单" + (position + 1) + "上传失败," + msg);
                    saveData(sp, arriPoundsList.get(position).getStr_uuid(), arriPoundsList.get(position).getStr_value());
                    up_tishi += arriPoundsList.get(position).getStr_tv_text() + ";";
                    uploadArriCount -= 1;
                }

                if (progressBarDialog.isShowing()) {
                    setProgressText(totalSize, uploadCount);
                    setProgressBar(-1, totalSize, uploadCount);
                }
                if (uploadCount == 0) {
                    finishFileUpload(type);
                }
            }
        }
    }

    /**
     * Backs the loading grid directly over deliPoundsList and inflates a fresh cell on every
     * getView call.
     */
    public class DeliGalleryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return deliPoundsList.size();
        }

        @Override
        public Object getItem(int position) {
            return deliPoundsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final PictureButtonItem item = deliPoundsList.get(position);
            L.d(position + "");
            ViewHolder holder = new ViewHolder();
            View view = View.inflate(BulkTranElectronBackAct.this, R.layout.item_bulk_elec_back, null);
            holder.imageView = view.findViewById(R.id.pbut_elec_back);
            view.setTag(holder);

            ViewHolder viewHolder = (ViewHolder) view.getTag();
            if (!TextUtils.isEmpty(item.getStr_tv_text())) {
                viewHolder.imageView.setText(item.getStr_tv_text());
                viewHolder.imageView.setTishi(item.getStr_tv_text());
            }
            viewHolder.imageView.setPicture(item.getStr_value());
            if (position == maxIndex) {
                viewHolder.imageView.setVisibility(View.GONE);
            }
            //显示或者触发删除 按钮
            if (position != (deliPoundsList.size() - 1) && !unable) {
                viewHolder.imageView.setOndelect(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 防连点
                        if (ClickUtils.isFastClick()) {
                            return;
                        }
                        sposition = position;
                        delItem(position, DELI_TYPE);
                    }
                });
            } else {
                viewHolder.imageView.setDelBtnHide();
            }
            view.setOnClickListener(new SelfClick(item, viewHolder, position));
            // The cell's look follows its state: a new cell shows its label, a picked or uploaded
            // cell the success look, and any other state the miss look.
            if (item.getIntState() == PictureButtonItem.STATE_NEW) {
                setIniPicture(viewHolder, item);
            } else if (item.getIntState() == PictureButtonItem.STATE_NONE || item.getIntState() == PictureButtonItem.STATE_SUCEED) {
                setSucessPicture(viewHolder, item);
            } else {
                setMissPicture(viewHolder, item);
            }

            return view;
        }

        public void setIniPicture(ViewHolder holder, PictureButtonItem item) {

            holder.imageView.setText(item.getStr_tv_text());
            holder.imageView.setTishi(item.getStr_tv_text());
        }

        public void setSucessPicture(ViewHolder holder, PictureButtonItem item) {

            holder.imageView.setSucessPicture();
        }

        public void setMissPicture(ViewHolder holder, PictureButtonItem item) {

            holder.imageView.setMissPicture();
        }

        private class ViewHolder {
            private PictureButton imageView;
        }

        /**
         * Records CURRENT_TYPE and sposition for onActivityResult, then opens the picture dialog
         * through ActivitysUtil.setPicture. The add cell is recognised by its label text, and both
         * the add cell and an empty cell use the call with the false argument.
         */
        public class SelfClick implements View.OnClickListener {
            private ViewHolder holder;
            private PictureButtonItem item;
            private int position;

            public SelfClick(PictureButtonItem item, ViewHolder holder, int position) {
                super();
                this.holder = holder;
                this.position = position;
                this.item = item;
            }

            @Override
            public void onClick(View v) {
                // 防连点
                if (ClickUtils.isFastClick()) {
                    return;
                }
                CURRENT_TYPE = DELI_TYPE;
                sposition = position;
                if (getString(R.string.order_elec_back_more).equals(item.getStr_tv_text())) {
                    ActivitysUtil.setPicture(dialog, holder.imageView, R.drawable.elec_back,
                            R.string.bulk_elec_back_upload, false);
                } else if (item.getStatus() == PictureButtonItem.PSTATE_UPLOAD_FAIL) {
                    // If the value is this slip's server download address, it is cleared before
                    // the dialog opens.
                    if (item.getStr_value().equals(ClientAPI.URL_IMG_DOWN + item.getStr_uuid())) {
                        holder.imageView.setValue("");
                    }
                    ActivitysUtil.setPicture(dialog, holder.imageView, R.drawable.pound_pic,
                            R.string.bulk_elec_back_upload);
                } else {
                    if (TextUtils.isEmpty(item.getStr_value())) {
                        ActivitysUtil.setPicture(dialog, holder.imageView, R.drawable.pound_pic,
                                R.string.bulk_elec_back_upload, false);

                    } else {
                        ActivitysUtil.setPicture(dialog, holder.imageView, R.drawable.pound_pic,
                                R.string.bulk_elec_back_upload);
                    }
                }

            }
        }
    }

    /**
     * Mirrors the loading adapter over arriPoundsList and sets CURRENT_TYPE to ARRI_TYPE on tap.
     */
    public class ArriGalleryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return arriPoundsList.size();
        }

        @Override
        public Object getItem(int position) {
            return arriPoundsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final PictureButtonItem item = arriPoundsList.get(position);
            L.d(position + "");
            ViewHolder holder = new ViewHolder();
            View view = View.inflate(BulkTranElectronBackAct.this, R.layout.item_bulk_elec_back, null);
            holder.imageView = view.findViewById(R.id.pbut_elec_back);
            view.setTag(holder);

            ViewHolder viewHolder = (ViewHolder) view.getTag();
            if (!TextUtils.isEmpty(item.getStr_tv_text())) {
                viewHolder.imageView.setText(item.getStr_tv_text());
                viewHolder.imageView.setTishi(item.getStr_tv_text());
            }
            viewHolder.imageView.setPicture(item.getStr_value());
            if (position == maxIndex) {
                viewHolder.imageView.setVisibility(View.GONE);
            }
            //显示或者触发删除 按钮
            if (position != (arriPoundsList.size() - 1) && !unable) {
                viewHolder.imageView.setOndelect(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 防连点
                        if (ClickUtils.isFastClick()) {
                            return;
                        }
                        sposition = position;
                        delItem(position, ARRI_TYPE);
                    }
                });
            } else {
                viewHolder.imageView.setDelBtnHide();
            }
            view.setOnClickListener(new SelfClick(item, viewHolder, position));
            if (item.getIntState() == PictureButtonItem.STATE_NEW) {
                setIniPicture(viewHolder, item);
            } else if (item.getIntState() == PictureButtonItem.STATE_NONE || item.getIntState() == PictureButtonItem.STATE_SUCEED) {
                setSucessPicture(viewHolder, item);
            } else {
                setMissPicture(viewHolder, item);
            }

            return view;
        }

        public void setIniPicture(ViewHolder holder, PictureButtonItem item) {

            holder.imageView.setText(item.getStr_tv_text());
            holder.imageView.setTishi(item.getStr_tv_text());
        }

        public void setSucessPicture(ViewHolder holder, PictureButtonItem item) {

            holder.imageView.setSucessPicture();
        }

        public void setMissPicture(ViewHolder holder, PictureButtonItem item) {

            holder.imageView.setMissPicture();
        }

        private class ViewHolder {
            private PictureButton imageView;
        }

        public class SelfClick implements View.OnClickListener {
            private ViewHolder holder;
            private PictureButtonItem item;
            private int position;

            public SelfClick(PictureButtonItem item, ViewHolder holder, int position) {
                super();
                this.holder = holder;
                this.position = position;
                this.item = item;
            }

            @Override
            public void onClick(View v) {
                // 防连点
                if (ClickUtils.isFastClick()) {
                    return;
                }
                sposition = position;
                CURRENT_TYPE = ARRI_TYPE;
                // Every branch here uses the pound_pic drawable and the order_elec_back_beizhu
                // text, while the loading grid uses elec_back for its add cell.
                if (getString(R.string.order_elec_back_more).equals(item.getStr_tv_text())) {
                    ActivitysUtil.setPicture(dialog, holder.imageView, R.drawable.pound_pic,
                            R.string.order_elec_back_beizhu, false);
                } else if (item.getStatus() == PictureButtonItem.PSTATE_UPLOAD_FAIL) {
                    if (item.getStr_value().equals(ClientAPI.URL_IMG_DOWN + item.getStr_uuid())) {
                        holder.imageView.setValue("");
                    }
                    ActivitysUtil.setPicture(dialog, holder.imageView, R.drawable.pound_pic,
                            R.string.order_elec_back_beizhu);
                } else {
                    if (TextUtils.isEmpty(item.getStr_value())) {
                        ActivitysUtil.setPicture(dialog, holder.imageView, R.drawable.pound_pic,
                                R.string.order_elec_back_beizhu, false);
                    } else {
                        ActivitysUtil.setPicture(dialog, holder.imageView, R.drawable.pound_pic,
                                R.string.order_elec_back_beizhu);
                    }
                }
            }
        }
    }
}
