/*
 * Collects the app's fixed values in one place: storage paths, string keys and tags, and integer
 * codes. They sit either as static fields on the class or inside nested interfaces that serve only
 * as namespaces. There are no methods; callers read the fields directly. Most fields are static
 * final with literal values, so they are compile-time constants that Java copies into every class
 * that reads them, and changing one means rebuilding those classes. CAMERA_PATH and SOUND_PATH are
 * instead computed once at class initialization, and numberchars, wxpay_appid and SERVICE_PHONE
 * are not final.
 */
package com.meldarix.wlhy.vhc.constant;

import android.os.Environment;

/**
 * desc:常量值
 *
 */

public class Constant {

    public static final int INTERNET_PRODUCT_ID = 1;
    /**
     * Relative path with a trailing slash, so a file name can be appended directly:
     * "cache/images/" + "a.png" gives "cache/images/a.png".
     */
    public static final String BASE_IMAGE_CACHE = "cache/images/";


    /**
     * These two call Environment when the class is first initialized and keep that result for the
     * life of the process. CAMERA_PATH uses getPath() and SOUND_PATH uses getAbsolutePath(), with
     * SOUND_PATH one level inside the same wl01car folder. For a storage root /X they give
     * /X/wl01car and /X/wl01car/sound.
     */
    public static final String CAMERA_PATH = Environment.getExternalStorageDirectory().getPath() + "/wl01car";
    public static final String SOUND_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/wl01car/sound";
    /**
     * Written out as a literal rather than read from the running app; the BroadcastAction strings
     * below repeat this prefix by hand.
     */
    public static final String PACKAGE_NAME = "com.meldarix.wlhy.vhc";

    /**
     * Four distinct save-type tags, so a String equals check tells the cases apart.
     */
    public static final String SAVE_TYPE_REGIGST = "regist";
    public static final String SAVE_TYPE_REGIGST_DRIVER = "regist_driver";
    public static final String SAVE_TYPE_REGIGST_SUBMIT = "regist_submit";
    public static final String SAVE_TYPE_UPACCOUNT_SUBMIT = "upaccount_submit";
    public static final String IS_SHOW_BACK = "is_show_back";

    /**
     * Fields in a nested interface are implicitly public static final, so the modifiers written
     * here add nothing; the three codes 11002, 11003 and 11004 are distinct from each other.
     */
    public interface Qrcode{
        public static final String INTENT_EXTRA_KEY_QR_SCAN = "qr_scan_result";
        public static final int REQ_QR_CODE = 11002;
        public static final int REQ_PERM_CAMERA = 11003;
        public static final int REQ_PERM_EXTERNAL_STORAGE =11004;
    }
    /**
     * Several values here also appear in other groups, so the same string names the field in each:
     * insuranceImgId and roadTransportImgId in UpAccountInfo, and mobile, smsCode, password and
     * carNo in Parameter.
     */
    public interface RegigstInfo{
        public static final String SUBMIT_DRIVERIMGID="driverImgId";
        public static final String SUBMIT_DRIVERHEADER="driverHeaderId";
        public static final String SUBMIT_DRIVERIDCARD_FT="driverIdcardFt";
        public static final String SUBMIT_DRIVERIDCARD_RE="driverIdcardRe";
        public static final String SUBMIT_MANCARID="manCarId";
        public static final String SUBMIT_DRIVERLICIDREID="driverLicIdReId";
        public static final String SUBMIT_DRIVINGLICENSEIMGID="drivingLicenseImgId";
        public static final String SUBMIT_CARNO="carNo";
        public static final String SUBMIT_VHCLICSIDEID="vhcLicSideId";
        public static final String SUBMIT_VHCLICSIDEREID="vhcLicSideReId";
        public static final String SUBMIT_PLATECOLOR="plateColorId";
        public static final String SUBMIT_VHCPURCHASETAXID="vhcPurchaseTaxId";
        public static final String SUBMIT_INSURANCEIMGID="insuranceImgId";
        public static final String SUBMIT_ROADTRANSPORTIMGID="roadTransportImgId";
        public static final String SUBMIT_SWEEPIMGID="sweepImgId";
        public static final String SUBMIT_MOBILE="mobile";
        public static final String SUBMIT_SMSCODE="smsCode";
        public static final String SUBMIT_PASSWORD="password";
        public static final String SUBMIT_MAXLOADWEIGHT="maxLoadWeight";
        public static final String SUBMIT_MAXLOADVOLUME="maxLoadVolume";
        public static final String SUBMIT_VHCENERGYTYPE="vhcEnergyType";
        public static final String SUBMIT_CARBOARDTYPE="carBoardType";
        public static final String SUBMIT_CARBOXHEIGHT="carBoxHeight";
        public static final String SUBMIT_CARBOARDWIDTH="carBoardWidth";
        public static final String SUBMIT_CARBOARDLENTH="carBoardLenth";
        public static final String SUBMIT_CHECKWEIGHT="checkWeight";
        public static final String SUBMIT_CERTCARDID="certCardId";

    }
    /**
     * UP_USERID holds "userId", the same string as Parameter.USERID, and two image keys repeat
     * RegigstInfo values.
     */
    public interface  UpAccountInfo{
        public static final String UP_IDCARDIMG="idcardImg";
        public static final String UP_CARTAXIMG="carTaxImg";
        public static final String UP_CARBOARDIMG="carBoardImg";
        public static final String UP_INSURANCEIMGID="insuranceImgId";
        public static final String UP_ROADTRANSPORTIMGID="roadTransportImgId";
        public static final String UP_MANCARIMG="mancarImgId";
        public static final String UP_USERID="userId";

    }
    //提交验证选择
    public interface RegistSubmitShowType{
        /**
         * Three consecutive codes starting at 0, one for each case, so a switch over them covers
         * every case with three branches.
         */
        public static final int SHOW_REGIST=0;
        public static final int SHOW_UP_ACCOUNT=1;
        public static final int SHOW_PROGRESS=2;

    }
    /**
     * Keys mix upper-case and lower-case spellings, and String equals is case-sensitive, so each
     * value must keep its case exactly as written.
     */
    public interface BaseInfo{
        public static final String PROVINCEANDCITY="ProvinceAndCity";
        public static final String VHC_COLOR="VHC_COLOR";
        public static final String VHC_BOARD="VHC_BOARD";
        public static final String VHC_WIDTH="VHC_WIDTH";
        public static final String VHC_HEIGHT="VHC_HEIGHT";
        public static final String VHC_LENGTH="VHC_LENGTH";//车长
        public static final String VHC_CATEGORY="VHC_CATEGORY";//车类型
        public static final String BANKLIST="banklist";
        public static final String COMMENTCFG ="commentcfg";
        public static final String BASIC_CONFIG = "basic_config";
        public static final String SPECIAL_CONFIG = "special_config";
        public static final String REGCARTYPE = "regcartype";//车类型和车牌颜色
        public static final String GET_SUGGESTKPI = "GET_SUGGESTKPI";
        public static final String SEND_FAILED_REASON = "sendFailedReason"; //发送失败的原因
        public static final String ORDER_SIGN_STATUS="order_sign_status"; //订单状态
        public static final String GET_TEMPERATURE_RULE="get_temperature_rule";
    }
    /**
     * STATUS and ORDERSTATUS both hold "status", so either name reads and writes the same entry.
     * MOBILE, SMSCODE, USERID, PASSWORD and CARNO repeat values from the registration groups.
     */
    public interface Parameter {
        public static final String SHOW_AUTH = "SHOW_AUTH";
        public static final String FROM_SHARE = "from_share";
        public static final String STATUS = "status";
        public static final String CUST = "cust";
        public static final String IS_OPT_PRICE = "is_opt_price";
        public static final String FROM_ACTIVITY="from_activity";
        /**
         * 车主电话号码
         */
        public static  final  String MOBILE = "mobile";
        public static final String ISLOGIN = "islogin";
        public static final String APPOINTMENT = "appointment";
        public static final String RUNORDER = "runorder";
        public static final String SUGGESTID = "suggest_id";
        public static final String TYPE = "type";
        public static final String ORDERFROM = "orderfrom";
        public static final String ORDERID = "orderid";
        public static final String COMEFROM = "comefrom";
        public static final String AUTOLOGIN = "autologin";
        public static final String DRIVEROBJECT = "driverobject";
        public static final String DRIVERID = "driverId";
        public static final String GOOSTYPE = "goostype";
        public static final String SMSCODE = "smsCode";
        public static final String USERID = "userId";
        public static final String PASSWORD = "password";
        public static final String NEWPASSWORD = "newPassword";
        public static final String BANKINPUT = "bankinput";
        public static final String ORDERSTATUS = "status";
        public static final String ORDEROBJECT = "order";
        public static final String IS_VERIFY="is_verify";
        public static final String OILCARDTYPE="oilCardType";
        public static final String BULKTYPE="bulkType";
        public static final String LOC_MILEAGE = "Loc_mileage";
        public static final String UNENABLE = "unenable";
        public static final String ORDER_NO = "order_no";
        public static final String ORDER_NOS ="order_nos";
        public static final String ORDER_AMT ="order_amt";
        public static final String REPORT_TYPE = "report_type";
        public static final String ORDER_REMARK = "order_remark";
        public static final String ORDER_UNUSUAL_ID = "order_unusual_id";
        public static final String AGENT_ID = "agent_id";
        public static final String AGENT_AUTH = "agent_auth";
        public static final String VHCID= "vhcid";
        public static final String CARNO="carNo";
        public static final String PROTOCOL_FILE = "protocol_file";
        public static final String PROTOCOL_TYPE = "protocol_type";
        public static final String PROTOCOL_ID = "protocol_id";
        public static final String PROTOCOL_URL="protocol_url";
        public static final String PLATE="plate";
        public static final String BANK_INFO="bank_info";
        public static final String CAR_INFO="car_info";
        public static final String JUMP_TO_CERT="jump_to_cert";
        public static final String IS_OVERDUE="is_overdue";
        public static final String ORDER_NOTICE="order_notice";
        public static final String IS_OWNER="is_owner";
        public static final String OMS_ORDER= "omsOrder";
        public static final String SEARCH_KEY= "search_key";
        public static final String TIHUOLATLNGS="tihuoLatLngs";
        public static final String SHOUHUOLATLNGS="shouHuoLatLngs";
        public static final String SHIPPER_ID="shipper_id";
    }
    /**
     * Status codes are sparse and not declared in numeric order; sorted, they run -4, -3, -2, -1,
     * 0, 1, 5, 10, 15, 20, 22, 25, 26, 30. Per the comments, the four negative codes are
     * cancellations. ORDER_GOODER_CANCEL (-2) and ORDER_SHIPPER_CANCEL (-4) carry the same comment
     * but have different values, so an equality check on one does not match the other.
     */
    public interface OrderState{
        public static final int ORDER_DRAFT = 0;         //草稿
        public static final int ORDER_MATCHING = 1;      //发布（匹配中）
        public static final int ORDER_TAKEING = 10;      //有人应标
        public static final int ORDER_ONWAY = 15;        //运输中
        public static final int ORDER_ARRI_COMPLATE = 22;  //送达待结算
        public static final int ORDER_ARRAY = 20;         //待运输
        public static final int ORDER_WAIT_TAKE = 5;
        public static final int ORDER_BACK_UP = 25;     //回单申请（计算回单费用）
        public static final int ORDER_BACK_REFUSE = 26;  //回单凭证被拒绝
        public static final int ORDER_SYSTEM_CANCEL = -1;   //司机未按时出发系统取消
        public static final int ORDER_GOODER_CANCEL = -2;  //货主人工取消
        public static final int ORDER_EXCEPTION_CANCEL = -3;  //承运商运输异常取消
        public static final int ORDER_SHIPPER_CANCEL = -4;  //货主人工取消
        public static final int ORDER_BACK_CONFIRM =30;  //已回单待确认

    }

    public static final  int CLICK_TIME_SPAN =10000;
    /**
     * Each of these key strings has the same value as its own field name, spelling included.
     */
    public static final String TRANSPORT_ORDER_IDS="TRANSPORT_ORDER_IDS";
    public static final String OIL_RECORD_DETIAL_ID="OIL_RECORD_DETIAL_ID";
    public static final String MODIFYACCOUNT_EBANK_ID="MODIFYACCOUNT_EBANK_ID";
    public static final String MODIFYACCOUNT_CARD_ID="MODIFYACCOUNT_CARD_ID";
    public static final String MODIFYACCOUNT_STEP_ID="MODIFYACCOUNT_STEP_ID";
    public static final String MODIFYACCOUNT_ORD_IDS="MODIFYACCOUNT_ORD_IDS";
    public static final String MOBILE_OIL_ORDER_IDS="MOBILE_OIL_ORDER_IDS";
    public static final String MOBILE_OIL_SLAVE_IDS="MOBILE_OIL_SLAVE_IDS";
    public static final String TRANSPOTR_SLAVE_IDS="TRANSPOTR_SLAVE_IDS";

    /**
     * Holds the ten digit characters in order, so an index equals its digit: numberchars[7] is '7'
     * and numberchars[0] is '0'. It is the only array in the class, and it is not final.
     */
    public static char[] numberchars = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};



    /**
     * Lower-case channel tags, all distinct.
     */
    public interface ChannelType {
        public static final String HUAWEI = "huawei";
        public static final String MEIZU = "meizu";
        public static final String MOBILEMI = "mobilemi";
        public static final String BAIDU = "baidu";
        public static final String MOBILE360 = "mobile360";
        public static final String YIZHAN56 = "yizhan56";
        public static final String WANDOUJIA = "wandoujia";
        public static final String QQ = "qq";
    }

    /**
     * Most values start with j_, but EXCEPTIONAL_LOGIN, AGENT_AUTH_MSG and VHC_CHANGED_MSG do not,
     * so a test on that prefix alone would miss them. Field names and values also drift apart:
     * REDPACKET_GET is "j_redpacket_deal" and REDPACKET_PAID is "j_order_red_packet". Match on the
     * values, not the field names.
     */
    public interface PushType {
        /**
         * 异地登录
         */
        public static final String EXCEPTIONAL_LOGIN = "exceptional_login";
        /**
         * 推送个人待办
         */
        public static final String ORDER_DEAL = "j_order_deal";
        /**
         * 推送异常运输待办
         */
        public static final String ORDER_ABN = "j_order_abn";
        /**
         * 推送异常新订单待办
         */
        public static final String ORDER_ABN_NEW = "j_order_abn_new";
        /**
         * 推送异常变更待办
         */
        public static final String ORDER_ABN_CHANGE = "j_order_abn_change";
        /**
         * 推送即将超时异常待办
         */
        public static final String ORDER_ABN_INTER = "j_order_abn_inter";

        /**
         * 用户被认证审核成功
         */
        public static final String AGENT_AUTH_MSG = "agent_auth_msg";
        /**
         * 运力车型改变提醒
         */
        public static final String VHC_CHANGED_MSG = "vhc_changed_msg";
        /**
         * 个人发布运输单推送
         */
        public static final String ORDER_SEND = "j_order_send";

        /**
         * 个人应标推送
         */
        public static final String ORDER_CHG_CFM = "j_order_chg_cfm";
        /**
         * 个人取消应标推送
         */
        public static final String ORDER_CHG_RJCT = "j_order_chg_rjct";
        /**
         * 运输单回款
         */
        public static final String ORDER_PAID = "j_order_paid";
        /**
         * 回单申请被接受
         */
        public static final String ORDER_RCP_CFM = "j_order_rcp_cfm";
        /**
         * 回单被拒
         */
        public static final String ORDER_RCP_RJCT = "j_order_rcp_rjct";

        /**
         * 个人发送红包提醒
         */
        public static final String REDPACKET_SEND = "j_redpacket_send";
        /**
         * 个人收到红包提醒
         */
        public static final String REDPACKET_GET = "j_redpacket_deal";
        /**
         * 回款提醒
         */
        public static final String REDPACKET_PAID = "j_order_red_packet";

        /**
         * 个性化营销，需要根据不同条件跳转
         */
        public static final String CUSTOM_MARKETING = "j_custom";

        /**
         * 司机没有关联银行账户
         */
        public static final String ORDER_NO_BANK="j_order_deal_account";

    }

    /**
     * Written without modifiers, yet as interface fields they are implicitly public static final;
     * the three cargo codes run 1, 2, 3.
     */
    public interface GoodType {
        int TYPE_HEAVY = 1;  // 重类货运
        int ONCE_HBULKY = 2; // 轻类货运
        int ONCE_BULKY = 3;  // 泡类货运
    }

    /**
     * Two pricing-mode codes, 1 and 2. No code is 0, so an int field left at its default of 0
     * matches neither.
     */
    public interface OrderModel {
        int COMPETE_PRICE = 1;
        int ONCE_PRICE = 2;
    }
    /**
     * Each action is the package name plus a suffix, written as one literal, for example
     * "com.meldarix.wlhy.vhc" followed by ".refresh_push_order". Changing PACKAGE_NAME does not
     * update them.
     */
    public interface BroadcastAction {
        // 刷新运输单
        public static final String REFRESH_PUSH_ORDER = "com.meldarix.wlhy.vhc.refresh_push_order";
        // 刷新微信支付
        public static final String GET_WXPAY_RESULT = "com.meldarix.wlhy.vhc.get_wxpay_result";
        // 刷新待办通知
        public static final  String REFRESH_TRAN_PUSH = "com.meldarix.wlhy.vhc.refresh_tran_push";

        // 刷新 司机城市
        public static final String REFRESHDRIVERCITY = "com.meldarix.wlhy.vhc.refreshdrivercity";

        public static final String REFRESH_VHC_CHANGED_PUSH = "com.meldarix.wlhy.vhc.refresh_vhc_changed_push";
    }

    /**
     * Unlike the rest of the class, these two are not final, so they can be reassigned at runtime.
     * They are not compile-time constants, so readers always fetch the current field value rather
     * than an inlined copy.
     */
    public static String wxpay_appid = "";
    public static String SERVICE_PHONE = "";


}
