/*
 * Runs the screen where a driver applies online for an electronic bank account: it confirms name
 * and ID number by SMS code, collects ID card photos and shows the bound bank card and review
 * status. On start it loads saved pictures and signing status from the server. Pressing submit
 * sends the verified SMS code; on the server's answer, check() counts unuploaded pictures, uploads
 * them, and then modDriverHttp either posts the new picture ids or goes straight to the completion
 * screen. Every request goes through RequestCallBack, which routes by an int type to doSucess or
 * doFail. A front-side photo is also read by OCR to fill in the name and ID fields.
 */
package com.meldarix.wlhy.vhc.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.bumptech.glide.Glide;
import com.github.gzuliyujiang.wheelpicker.AddressPicker;
import com.github.gzuliyujiang.wheelpicker.contract.OnAddressPickedListener;
import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.CountyEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;
import com.github.gzuliyujiang.wheelpicker.utility.AddressJsonParser;
import com.meldarix.wlhy.vhc.R;
import com.meldarix.wlhy.vhc.base.BaseActivity;
import com.meldarix.wlhy.vhc.common.http.ClientAPI;
import com.meldarix.wlhy.vhc.common.http.CommCallBack;
import com.meldarix.wlhy.vhc.common.http.HttpClient;
import com.meldarix.wlhy.vhc.common.http.HttpServices;
import com.meldarix.wlhy.vhc.common.http.service.ApiService;
import com.meldarix.wlhy.vhc.common.util.ActivitysUtil;
import com.meldarix.wlhy.vhc.common.util.ClickUtils;
import com.meldarix.wlhy.vhc.common.util.StringUtils;
import com.meldarix.wlhy.vhc.common.util.TimerUtil;
import com.meldarix.wlhy.vhc.common.widget.ClearEditText;
import com.meldarix.wlhy.vhc.common.widget.GalleryDialog;
import com.meldarix.wlhy.vhc.common.widget.PictureButton;
import com.meldarix.wlhy.vhc.constant.DriverPicConfig;
import com.meldarix.wlhy.vhc.engine.BaseInfoManager;
import com.meldarix.wlhy.vhc.engine.FileUploadManager;
import com.meldarix.wlhy.vhc.engine.impl.SmsCodeCheck;
import com.meldarix.wlhy.vhc.entity.BankItemInfo;
import com.meldarix.wlhy.vhc.entity.BaseResponse;
import com.meldarix.wlhy.vhc.entity.BasicConfig;
import com.meldarix.wlhy.vhc.entity.DriveCardPics;
import com.meldarix.wlhy.vhc.entity.Driver;
import com.meldarix.wlhy.vhc.entity.PictureItem;
import com.meldarix.wlhy.vhc.entity.SysFile;
import com.meldarix.wlhy.vhc.module.person.CertifyCompleteActivity;
import com.meldarix.wlhy.vhc.module.photo.PickPhotoActivity;
import com.meldarix.wlhy.vhc.module.photo.PickPhotoUtil;
import com.meldarix.wlhy.vhc.module.setting.ProtocolActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在线开通电子银行账户申请
 */
public class ECardCertifyEditActivity extends BaseActivity implements OnAddressPickedListener {
  private ClearEditText txt_smscode;
  private TextView tv_mobile;
  private TextView btn_get_smscode;
  private Button btn_mod;
  private TextView tv_status;
  private EditText et_name;
  private EditText et_idcard;
  private ImageView bn_back;
  private ImageView iv_bank_icons;
  private TextView tv_bank_name;
  private TextView tv_card_no;
  private TextView tv_card_user;
  private TextView tv_address_pick;

  private CheckBox mAgreementCB;

  private LinearLayout tv_explain;
  private LinearLayout iv_tip_delete;
  private GridLayout gridlayout;
  private PictureButton iv_drivercard;
  private PictureButton iv_drivercardRe;
  private BasicConfig.CertConfig certConfig;
  private GalleryDialog dialog;
  /**
   * Request type codes passed to RequestCallBack; doSucess and doFail switch on them to decide
   * what a server reply means.
   */
  private final int CALLBACK_GET_PICID = 0;
  private final int CALLBACK_MOD_DRIVER = 1;
  private final int SENDDRIREGEDITCODE = 2;

  private final int VERIFYDRIREGEDITCODE = 3;
  private final int GETESIGNDRIVERINFO = 4;

  /**
   * Request code for the agreement screen; its RESULT_OK reply is what sets isReadPrivacyPolicy.
   */
  private final int REQUEST_CODE_PROTOCOL = 5;
  private String strMissMsg = "";
  private MyTimerUtil timer;
  private String mobile;
  private String realName;
  private String no;
  /**
   * Set true in submitAdminRealName when the entered name or ID number differs from the stored
   * user info; only ever set to true here, so it stays set for the life of the screen.
   */
  private boolean textChanged;
  /**
   * Set true once a set of freshly uploaded abnormal pictures has been sent to updateDriverLic;
   * with textChanged it picks the branch in modDriverHttp.
   */
  private boolean picChanged;
  private int[] drawables;
  private int[] drawableTips;
  private int[] picType;
  /**
   * Slot index of the picture button last tapped; onActivityResult reads it to run OCR only for
   * slot 3, the front side.
   */
  private int position;
  /**
   * Becomes true only in the OCR token success callback; checkTokenStatus gates every recognition
   * on it.
   */
  private boolean hasGotToken = false;

  private AddressPicker picker;
  /**
   * Gates both the agreement checkbox and the get-code button; only a RESULT_OK from the agreement
   * screen sets it.
   */
  boolean isReadPrivacyPolicy = false;

  @Override
  public void onAddressPicked(ProvinceEntity province, CityEntity city, CountyEntity county) {
    // Shows province, city and county joined by single spaces and stores them as the picker
    // default, so reopening the picker starts on this choice.
    tv_address_pick.setText(province.getName() + " " + city.getName() + " " + county.getName());
    picker.setDefaultValue(province.getName(), city.getName(), county.getName());
  }

  @Override
  public void createActivity(Bundle savedInstanceState) {
    setContentView(R.layout.act_certify_ecard);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void initUI() {
    bn_back = findViewById(R.id.iv_title_bar_cancel);
    btn_mod = findViewById(R.id.btn_mod);
    ((TextView) findViewById(R.id.tv_title_bar_title)).setText("在线开通电子银行账户");
    btn_mod.setOnClickListener(this);
    bn_back.setOnClickListener(this);
    tv_explain = findViewById(R.id.tv_explain);
    iv_tip_delete = findViewById(R.id.iv_tip_delete);
    iv_tip_delete.setOnClickListener(this);
    gridlayout = findViewById(R.id.gridlayout);
    certConfig = BaseInfoManager.getBasicConfig(this).getCertConfig();
    // The front-side button is always added at index 3 (ID card front); the reverse side is added
    // at index 2 (ID card back) only when the config enables it, so iv_drivercardRe can stay null.
    addView(3, true);
    if (certConfig.isDrivercardRe()) {
      addView(2, certConfig.isDrivercardReReq());
    }

    et_name = findViewById(R.id.et_name);
    et_idcard = findViewById(R.id.et_idcard);
    tv_mobile = findViewById(R.id.tv_mobile);
    txt_smscode = findViewById(R.id.txt_smscode);
    btn_get_smscode = findViewById(R.id.btn_get_smscode);
    btn_get_smscode.setOnClickListener(this);

    tv_status = findViewById(R.id.tv_status);

    iv_bank_icons = findViewById(R.id.iv_bank_icons);
    tv_bank_name = findViewById(R.id.tv_bank_name);
    tv_card_no = findViewById(R.id.tv_card_no);
    tv_card_user = findViewById(R.id.tv_card_user);
    tv_address_pick = findViewById(R.id.tv_address_pick);
    tv_address_pick.setOnClickListener(this);

    mAgreementCB = findViewById(R.id.check_box_agreement);
    // A user who has not read the agreement cannot tick the box: ticking opens the agreement
    // screen and the box is unticked again at once.
    mAgreementCB.setOnCheckedChangeListener((button, isChecked) -> {
      if (!isReadPrivacyPolicy && isChecked) {
        showToastLong("请阅读合作方开户需知");
        Bundle bundle = new Bundle();
        bundle.putString("protocol_type", "app_ecard");
        bundle.putBoolean("SHOW_AUTH", true);
        startActivityForResult(ProtocolActivity.class, REQUEST_CODE_PROTOCOL, bundle);
        mAgreementCB.setChecked(false);
      }
    });

  }

  @Override
  public void initData() {
    // A 60000 ms countdown with 1000 ms ticks drives the resend label on the get-code button after
    // a code is sent.
    timer = new MyTimerUtil(60000, 1000);
    dialog = new GalleryDialog(this);
    // Token fetching starts here, before any photo can be taken, so OCR is usually ready by the
    // time a picture comes back.
    initAccessTokenWithAkSk();
    mobile = kvUser.getMobile();
    tv_mobile.setText(StringUtils.replaceString(mobile, "****", 3, 7));
    // Name and ID number are prefilled only when the stored user info says details were submitted
    // before.
    if (myuser.getUserInfo().isMsgTj()) {
      et_name.setText(myuser.getUserInfo().getRealName());
      et_idcard.setText(myuser.getUserInfo().getIdcardNo());
    }

    final Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      // The bank card shown is read from the "bank_info" extra; without extras the bank area keeps
      // its layout defaults.
      setBankView((BankItemInfo) bundle.getSerializable("bank_info"));
    }
    // 获取图片列表
    getHttp();
    getEsignDriverInfo();

    picker = new AddressPicker(this);
    // Reads the bundled "city.json" and maps its "code", "name" and child keys ("city", then
    // "area") onto the three picker levels.
    picker.setAddressMode("city.json", 0, new AddressJsonParser.Builder()
            .provinceCodeField("code").provinceNameField("name").provinceChildField("city")
            .cityCodeField("code").cityNameField("name").cityChildField("area")
            .countyCodeField("code").countyNameField("name").build());
    picker.setOnAddressPickedListener(this);
  }

  private void setBankView(BankItemInfo bankInfo) {
    // The icon URL is the base URL plus "_" and the icon name, for example base + "_xyz" for icon
    // "xyz".
    String suffix = "_" + bankInfo.getBank_icon();
    Glide.with(this).load(ClientAPI.URL_BANK_ICON_DOWN + suffix).into(iv_bank_icons);
    tv_bank_name.setText(bankInfo.getBank());
    tv_card_no.setText(bankInfo.getCard_no());
    String card_user = bankInfo.getCard_user();
    // Only the last character of the holder's name stays visible, so a three-letter name "ABC"
    // shows as "**C".
    card_user = "用户：" + getCardName(card_user);
    tv_card_user.setText(card_user);
  }

  private void getHttp() {
    HashMap<String, Object> map = new HashMap<>();
    map.put("mobile", mobile);
    HttpServices.execute(this, new RequestCallBack(CALLBACK_GET_PICID),
            HttpClient.getService(ApiService.class).getRealDriverLics(map));
  }

  /**
   * 加载司机的电子签约信息
   */
  private void getEsignDriverInfo() {
    HashMap<String, Object> map = new HashMap<>();
    map.put("mobile", kvUser.getMobile());
    HttpServices.execute(this, new RequestCallBack(GETESIGNDRIVERINFO), HttpClient.getService(ApiService.class).getEsignDriverInfo(map));
  }

  private void modDriverHttp() {
    // A non-null result means at least one abnormal picture has a fresh upload (int state 1) that
    // must be sent to the server.
    DriveCardPics pics = checkDriverdPic();
    if (pics != null) {
      // Required pictures must still be present before either submit path; otherwise a warning is
      // shown and nothing is sent.
      if (checkPic()) {
        showToastLong(getString(R.string.pic_exist_empty_dlg_msg));
        return;
      }
      picChanged = true;
      updateDriverLic(pics);
    } else if (textChanged && !picChanged) {
      if (checkPic()) {
        showToastLong(getString(R.string.pic_exist_empty_dlg_msg));
        return;
      }
      jumpToCertifyComplete();
    } else if (!textChanged && !picChanged) {
      showToastLong("您还没有修改");
    }
  }


  private DriveCardPics checkDriverdPic() {
    // 是否有要认证的图片
    boolean flag = false;
    // 图片组（司机证件）
    DriveCardPics pics = new DriveCardPics();
    // Only pictures in an abnormal state are collected; abnormalStatus returns false for null, so
    // a missing reverse-side button is skipped.
    if (abnormalStatus(iv_drivercard)) {
      if (iv_drivercard.getIntState() == 1) {
        pics.setDriverIdcardId(iv_drivercard.getPicId());
        flag = true;
      }
    }
    if (abnormalStatus(iv_drivercardRe)) {
      if (iv_drivercardRe.getIntState() == 1) {
        pics.setDriverIdcardReId(iv_drivercardRe.getPicId());
        flag = true;
      }
    }
    if (flag) {
      return pics;
    } else {
      return null;
    }
  }

  @Override
  public void onClick(View view) {
    // Rapid repeated taps are dropped before any branch runs, which keeps submit and send-code
    // from firing twice.
    if (ClickUtils.isFastClick()) {
      return;
    }
    switch (view.getId()) {
      case R.id.iv_title_bar_cancel: // 返回按钮
        iActManage.finishActivity(this);
        break;
      case R.id.tv_address_pick:
        picker.show();
        break;
      case R.id.btn_get_smscode:
        // The code cannot be requested until the agreement has been read and confirmed through
        // REQUEST_CODE_PROTOCOL.
        if (!isReadPrivacyPolicy) {
          showToastLong("请阅读隐私政策");
          return;
        }
        sendSMSCode();
        break;
      case R.id.iv_tip_delete:
        tv_explain.setVisibility(View.GONE);
        break;
      case R.id.btn_mod:
        String smsCode = txt_smscode.getText().toString();
        // An invalid code stops here with a toast; a valid one starts the chain that ends in
        // check().
        if (checkCode(smsCode)) {
          submitAdminRealName(smsCode);
        }
        break;
      default:
        break;
    }
  }

  private void sendSMSCode() {
    // Name and ID number are stored in fields so jumpToCertifyComplete can later write them back
    // into the user info.
    realName = et_name.getText().toString();
    no = et_idcard.getText().toString();
    if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(no)) {
      showToastLong("请填入实名认证信息");
      return;
    }
    Map<String, Object> map = new HashMap<>();
    map.put("mobile", mobile);
    map.put("realName", realName);
    map.put("no", no);
    HttpServices.execute(this, new RequestCallBack(SENDDRIREGEDITCODE), HttpClient.getService(ApiService.class).adminRealNameVerify(map));
  }

  private void submitAdminRealName(String smsCode) {
    Map<String, Object> map = new HashMap<>();
    realName = et_name.getText().toString();
    no = et_idcard.getText().toString();
    if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(no)) {
      showToastLong("请填入实名认证信息");
      return;
    }
    // Comparing against stored user info marks whether the details changed; modDriverHttp uses
    // this to decide if a text-only submit is allowed.
    if (!realName.equals(myuser.getUserInfo().getRealName())
            || !no.equals(myuser.getUserInfo().getIdcardNo())) {
      textChanged = true;
    }
    map.put("mobile", mobile);
    map.put("realName", realName);
    map.put("no", no);
    map.put("smsCode", smsCode);
    HttpServices.execute(this, new RequestCallBack(VERIFYDRIREGEDITCODE), HttpClient.getService(ApiService.class).submitAdminRealName(map));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case GalleryDialog.REQUEST_CAMERA:
        String picPath = dialog.getCurrentPhotoPath();
        if (resultCode == RESULT_OK) {
          PickPhotoUtil.galleryAddPic(this, picPath);// 加入系统图库
          dialog.setImageView(picPath);
          // OCR runs only for the front-side slot and only once the token is ready; the reverse
          // side is just shown.
          if (position == 3) {
            if (checkTokenStatus()) {
              recIDCard(IDCardParams.ID_CARD_SIDE_FRONT, picPath);
            }
          }
        } else {
          // A cancelled capture still leaves the temporary file that was prepared for it, so it is
          // removed here.
          PickPhotoUtil.deleteTempFile(picPath);// 删除图库产生的文件
        }
        break;
      case GalleryDialog.REQUEST_ALBUM:
        // The picker can return a clear result, which empties the preview and resets its label
        // instead of picking a file.
        if (resultCode == PickPhotoActivity.RESULT_CLEAR) {
          dialog.setImageView("");
          dialog.resetText();
        } else if (resultCode == PickPhotoActivity.RESULT_PICKED && null != data) {
          String pickpath = data.getStringExtra("pickphoto_local_tag");
          dialog.setImageView(pickpath);
          if (position == 3) {
            if (checkTokenStatus()) {
              recIDCard(IDCardParams.ID_CARD_SIDE_FRONT, pickpath);
            }
          }
        }
        break;
      case REQUEST_CODE_PROTOCOL: {
        if (resultCode == RESULT_OK) {
          // The flag is set before the box is ticked so the checkbox listener sees it as read and
          // does not reopen the agreement screen.
          isReadPrivacyPolicy = true;
          mAgreementCB.setChecked(true);
        }
        break;
      }
      default:
        break;
    }
  }

  /**
   * 判断必需的图片是否缺失
   */
  private boolean checkPic() {
    boolean missing = false;
    // The front picture is always required when its button exists; the reverse one only when the
    // config both shows it and marks it required.
    if (iv_drivercard != null) {
      if (StringUtils.isEmpty(iv_drivercard.getValue())) {
        missing = true;
      }
    }
    if (iv_drivercardRe != null) {
      if (StringUtils.isEmpty(iv_drivercardRe.getValue()) && certConfig.isDrivercardRe() && certConfig.isDrivercardReReq()) {
        missing = true;
      }
    }

    return missing;
  }

  /**
   * Shared callback for all server calls: onStart disables submit and shows the progress dialog,
   * onNext turns submit back on and dispatches by type.
   */
  class RequestCallBack implements CommCallBack<Map<String, Object>> {
    private int type;

    public RequestCallBack(int type) {
      this.type = type;
    }

    @Override
    public void onStart() {
      btn_mod.setEnabled(false);
      popDialog.show(ECardCertifyEditActivity.this);
    }

    @Override
    public void onCompleted() {
      popDialog.hide();
    }

    @Override
    public void onNext(Map<String, Object> map) {
      // Submit is re-enabled before dispatch, so doFail can switch it off again for a failed
      // picture load.
      btn_mod.setEnabled(true);
      BaseResponse response = new BaseResponse(map);
      if (response.success) {
        doSucess(type, response);
      } else {
        doFail(type, response);
      }
    }
  }

  /**
   * Runs in two passes: first counts pending pictures into currentSize, then, if any exist, starts
   * their uploads; with none pending it submits at once.
   */
  private void check() {
    checkPicId(false);
    if (0 == currentSize) {
      modDriverHttp();
    } else {
      checkPicId(true);
    }
  }

  // 待上传的图片数量
  private int currentSize = 0;
  /**
   * Pictures whose upload failed in the current round; cleared by the counting pass and read by
   * finishUp.
   */
  private List<PictureButton> missFiles = new ArrayList<>();

  /**
   * 图片上传准备回调方法
   *
   * @param start
   */
  private void checkPicId(boolean start) {
    // The counting pass resets the counter and failure list; the upload pass only shows the upload
    // progress dialog and relies on the count from the first pass.
    if (!start) {
      missFiles.clear();
      currentSize = 0;
    } else {
      popDialog.show(this, 1, getString(R.string.waiting_up));
    }
    int count = gridlayout.getChildCount();
    for (int i = 0; i < count; i++) {
      // Each grid child is assumed to be the RelativeLayout from item_cert_pic with the picture
      // button as its first child; another layout would cause a cast failure here.
      RelativeLayout layout = (RelativeLayout) gridlayout.getChildAt(i);// 每个view(相对布局)
      PictureButton v = (PictureButton) layout.getChildAt(0);// 相对布局中的view
      checkSinglePic(v, start);
    }
  }

  private void doSucess(int type, BaseResponse response) {
    switch (type) {
      case CALLBACK_GET_PICID:
        ArrayList<PictureItem> lics = response.getObjList(PictureItem.class);
        setPics(lics);
        btn_mod.setEnabled(true);
        break;
      case CALLBACK_MOD_DRIVER:
        setSucessPics();
        jumpToCertifyComplete();
        break;
      case SENDDRIREGEDITCODE:
        showToastShort(getString(R.string.register_sms_sucess));
        timer.start();
        break;
      case GETESIGNDRIVERINFO:
        Driver investDriver = response.getObj(Driver.class);
        // The review status text is the status name from the returned driver record prefixed with
        // a label.
        String verifyStatus = "审核状态：" + investDriver.getStatus().getName();
        tv_status.setText(verifyStatus);
        break;
      case VERIFYDRIREGEDITCODE://认证
        // A verified SMS code moves on to the picture upload and submit chain.
        check();
        break;
    }
  }

  /**
   * 提交图片后，成功后重新设置状态
   */
  private void setSucessPics() {
    // Only pictures submitted in this round (int state 1) are switched to the pending-review look.
    if (iv_drivercard != null) {
      if (iv_drivercard.getIntState() == 1) {
        initImgStatus(iv_drivercard);
      }
    }
    if (iv_drivercardRe != null) {
      if (iv_drivercardRe.getIntState() == 1) {
        initImgStatus(iv_drivercardRe);
      }
    }
  }

  private void initImgStatus(PictureButton v) {
    v.setStatus(0);
    // The "not passed" suffix is swapped for "checking"; if neither was present, "checking" is
    // appended so the label always ends in that state.
    v.setText(v.getText().replace(getString(R.string.check_not_pass), getString(R.string.check_ing)));
    if (!v.getText().contains(getString(R.string.check_ing))) {
      v.setText(v.getText() + getString(R.string.check_ing));
    }
    v.setTishi(v.getText().replace(getString(R.string.check_not_pass), getString(R.string.check_ing)));
  }

  private void doFail(int type, BaseResponse response) {
    switch (type) {
      case CALLBACK_GET_PICID:
        // 图片拉取失败就不允许提交
        btn_mod.setEnabled(false);
        showToastLong(response.msg);
        break;
      case CALLBACK_MOD_DRIVER:
        showToastLong(getString(R.string.net_timeout_error));
        break;
      case VERIFYDRIREGEDITCODE:
        // Reply code 1001 saves the e-sign flag and closes the screen; any other failure still
        // runs check() before showing the server message.
        if (response.getCode() == 1001) {
          kvUser.saveEnableEsign(true);
          iActManage.finishActivity(this);
        } else {
          check();
        }
        showToastShort(response.msg);
        break;
      default:
        showToastShort(response.msg);
        break;
    }
  }

  /**
   * 设置图片
   */
  private void setPics(ArrayList<PictureItem> lics) {
    if (lics != null) {
      for (PictureItem pic : lics) {
        // 司机证件图片
        if (pic.getCode().equals("DRIVER_IDCARD") && !StringUtils.isEmpty(pic.getGuid()) && certConfig.isDrivercard()) {
          setPic(iv_drivercard, pic, getString(R.string.register_driver_idcard_ft));
        } else if (pic.getCode().equals("DRIVER_IDCARD_RE") && !StringUtils.isEmpty(pic.getGuid()) && certConfig.isDrivercardRe()) {
          setPic(iv_drivercardRe, pic, getString(R.string.register_driver_idcard_re));
        }
      }
    }
  }

  public void setPic(PictureButton v, PictureItem pic, String tishi) {
    v.setPicId(String.valueOf(pic.getFileId()));
    v.setStatus(pic.getStatus());
    v.setLevel(pic.getLevel());
    v.setTishi(tishi);
    // Label choice: file status true with status 1 shows a plain passed label; true otherwise
    // shows "overdue" for level 2 or "checking"; false shows "overdue" for level 2 or "not
    // passed".
    if (pic.getFileStatus()) {
      if (pic.getStatus() == 1) {
        v.setText(tishi + "");
        v.setPass();
      } else {
        if (pic.getLevel() == 2) {
          v.setText(tishi + getString(R.string.overdue));
        } else {
          v.setText(tishi + getString(R.string.check_ing));
        }
      }
    } else {
      if (pic.getLevel() == 2) {
        v.setText(tishi + getString(R.string.overdue));
      } else {
        v.setText(tishi + getString(R.string.check_not_pass));
      }
    }
    v.setPicture(pic.getFilePath());
  }

  /**
   * 文件上传回调处理
   */
  private class MyFileUpload implements FileUploadManager.FileUploadCallBack {

    @Override
    public void onSuccess(Object tag, SysFile file) {
      // Every callback decrements the pending count, so the last one to arrive, success or
      // failure, triggers finishUp exactly when the count reaches zero.
      currentSize--;
      PictureButton pv = (PictureButton) tag;
      if (pv != null) {
        pv.setSucessPicture();
        pv.setPicId(file.getId());
        // Int state 1 marks a fresh upload; checkDriverdPic and setSucessPics look for this value.
        pv.setIntState(1);
      }
      if (0 == currentSize) {
        finishUp();
      }
    }

    @Override
    public void onFailure(Object tag, String msg) {
      currentSize--;
      if (tag != null) {
        PictureButton pv = (PictureButton) tag;
        missFiles.add(pv);
        // Int state 2 marks a failed upload, which checkDriverdPic will not collect.
        pv.setIntState(2);
      }
      if (0 == currentSize) {
        finishUp();
      }
    }
  }

  /**
   * 显示哪些图片异常
   */
  private void finishUp() {
    popDialog.hide();
    // With no failures the submit decision continues; otherwise each failed picture is marked and
    // named in one toast.
    if (0 == missFiles.size()) {
      modDriverHttp();
    } else {
      StringBuilder builder = new StringBuilder();
      for (PictureButton p : missFiles) {
        p.setMissPicture();
        builder.append(p.getText()).append("、");
      }
      // The names are joined with "、" and the trailing separator removed, so labels "A" and "B"
      // give "A、B"; with no text the earlier message is reused.
      if (builder.length() > 1) {
        strMissMsg = builder.substring(0, builder.length() - 1);
      }
      showToastLong(strMissMsg + getString(R.string.register_upaccount_up_again));
    }
  }

  /**
   * 修改信息
   */
  private void updateDriverLic(DriveCardPics pics) {
    HashMap<String, Object> map = new HashMap<>();
    // The ID number is sent only when entered; each picture id that is empty is sent as 0.
    map.put("mobile", kvUser.getMobile());
    String strIdcard = et_idcard.getText().toString();
    if (!StringUtils.isEmpty(strIdcard)) {
      map.put("cardNo", strIdcard);
    }
    if (StringUtils.isEmpty(pics.getDriverLicenceId())) {
      map.put("driverImgId", 0);
    } else {
      map.put("driverImgId", pics.getDriverLicenceId());
    }
    if (StringUtils.isEmpty(pics.getDriverLicIdReId())) {
      map.put("driverLicReId", 0);
    } else {
      map.put("driverLicReId", pics.getDriverLicIdReId());
    }
    if (StringUtils.isEmpty(pics.getDriverHeaderId())) {
      map.put("headImgId", 0);
    } else {
      map.put("headImgId", pics.getDriverHeaderId());
    }
    if (StringUtils.isEmpty(pics.getDriverIdcardId())) {
      map.put("idCardImgId", 0);
    } else {
      map.put("idCardImgId", pics.getDriverIdcardId());
    }
    if (StringUtils.isEmpty(pics.getDriverIdcardReId())) {
      map.put("driverIdcardReId", 0);
    } else {
      map.put("driverIdcardReId", pics.getDriverIdcardReId());
    }
    if (StringUtils.isEmpty(pics.getCertCardId())) {
      map.put("certCardId", 0);
    } else {
      map.put("certCardId", pics.getCertCardId());
    }
    HttpServices.execute(this, new RequestCallBack(CALLBACK_MOD_DRIVER), HttpClient.getService(ApiService.class).realAddDriver(map));
  }

  private void addView(final int i, boolean isReq) {
    // The config arrays are indexed by slot, so slot 3 takes its label, sample drawable and tip
    // from index 3 of each.
    picType = DriverPicConfig.picType;
    drawableTips = DriverPicConfig.drawableTips;
    drawables = DriverPicConfig.drawables;
    View view = View.inflate(this, R.layout.item_cert_pic, null);
    final PictureButton mButton = view.findViewById(R.id.vhc_licence);
    if (i == 3) {
      iv_drivercard = mButton;
    } else if (i == 2) {
      iv_drivercardRe = mButton;
    }
    mButton.setText(getString(picType[i]));
    if (isReq) {
      mButton.setBtnNeed();
    }
    // The tapped slot is saved first so the photo result can be matched to it; abnormal pictures
    // open the editable picker, status 0 opens it with the extra false flag, other states do
    // nothing.
    mButton.setOnClickListener(view1 -> {
      position = i;
      if (abnormalStatus(mButton)) {
        ActivitysUtil.setPicture(dialog, mButton, drawables[i], drawableTips[i]);
      } else if (mButton.getStatus() == 0) {
        ActivitysUtil.setPicture(dialog, mButton, drawables[i], drawableTips[i], false);
      }
    });
    gridlayout.addView(view);
  }

  private void recIDCard(String idCardSide, String filePath) {
    IDCardParams param = new IDCardParams();
    param.setImageFile(new File(filePath));
    // 设置身份证正反面
    param.setIdCardSide(idCardSide);
    // 设置方向检测
    param.setDetectDirection(true);

    OCR.getInstance().recognizeIDCard(param, new OnResultListener<IDCardResult>() {
      @Override
      public void onResult(IDCardResult result) {
        if (result != null) {
          if (idCardSide.equals(IDCardParams.ID_CARD_SIDE_FRONT)) {

            // 照片验证看是否有以下内容
            if (("" + result.getWordsResultNumber()).equals("6") && !"".equals(result.getAddress()) && !"".equals(result.getBirthday()) && !"".equals(result.getName()) && !"".equals(result.getGender()) && !"".equals(result.getEthnic())) {
              et_idcard.setText("" + result.getIdNumber());
              et_name.setText("" + result.getName());
            } else {
              // A failed check only logs and leaves the fields as they were.
              Log.e("TAG", "图片扫描失败，请重新上传");
            }
          }
        }
      }

      @Override
      public void onError(OCRError error) {
        showToastLong(error.getMessage());
      }
    });
  }

  private void initAccessTokenWithAkSk() {
    OCR.getInstance().initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
      @Override
      public void onResult(AccessToken result) {
        String token = result.getAccessToken();
        // Success only flips the flag; on error the flag stays false and every later OCR attempt
        // shows the token toast instead.
        hasGotToken = true;
      }

      @Override
      public void onError(OCRError error) {
        error.printStackTrace();
      }
    }, getApplicationContext(), ClientAPI.OCR_AK, ClientAPI.OCR_SK);
  }

  private boolean checkTokenStatus() {
    if (!hasGotToken) {
      Toast.makeText(getApplicationContext(), "token还未成功获取", Toast.LENGTH_LONG).show();
    }
    return hasGotToken;
  }

  /**
   * 判断是否异常状态
   */
  private boolean abnormalStatus(PictureButton v) {
    // Status -1 or -2, or level 2 (shown as overdue in setPic), counts as abnormal, meaning the
    // user must replace the picture.
    return (v != null) &&
            (v.getStatus() == -1
                    || v.getStatus() == -2
                    || v.getLevel() == 2);
  }

  /**
   * 处理每一个要上传的图片
   *
   * @param v
   * @param start
   */
  private void checkSinglePic(PictureButton v, boolean start) {
    // 图片不为空(不为默认空)
    if (v != null && !"".equals(v.getValue())) {
      // PicId为空表示还未上传过；pic_id被修改过
      if ("".equals(v.getPicId()) || "0".equals(v.getPicId())) {
        if (start) {
          FileUploadManager.upload(this, v, v.getValue(), new MyFileUpload());
        } else {
          currentSize++;
        }
      }
    }
  }


  /**
   * 验证验证码是否正确
   */
  private boolean checkCode(String code) {
    // SmsCodeCheck returns 0 for an acceptable code; any other value rejects it.
    if (0 != SmsCodeCheck.checkCertCode(code)) {
      showToastShort(getString(R.string.register_valphone_smscode_error));
      return false;
    }
    return true;
  }


  private void jumpToCertifyComplete() {
    Bundle bundle = new Bundle();
    // The user info is updated before leaving, so a later visit sees the details as submitted and
    // prefills them.
    myuser.getUserInfo().setMsgTj(true);
    myuser.getUserInfo().setRealName(realName);
    myuser.getUserInfo().setIdcardNo(no);
    startActivity(CertifyCompleteActivity.class, bundle);
    iActManage.finishActivity(this);
  }


  private class MyTimerUtil extends TimerUtil {

    public MyTimerUtil(long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
      // The label shows whole seconds left, for example 59000 ms gives 59.
      btn_get_smscode.setEnabled(false);
      btn_get_smscode.setText(getString(R.string.register_get_smcode_again)
              .replace("{count}", (millisUntilFinished / 1000) + ""));
    }

    @Override
    public void onFinish() {
      // When the countdown ends the button returns to its original text and can send again.
      btn_get_smscode.setText(R.string.register_get_smscode);
      btn_get_smscode.setEnabled(true);
      timer.cancel();
    }
  }

  /***
   * 银行卡户名脱敏，只保留最后一个字，其余用 * 代替
   */
  private static String getCardName(String cardUser) {
    // The name must be non-empty: for an empty string substring(-1, 0) throws. One character gives
    // no stars, so "A" stays "A".
    int length = cardUser.length();
    String content = "";
    for (int i = 0; i < length - 1; i++) {
      content += "*";
    }
    content += cardUser.substring(length - 1, length);

    return content;
  }
}
