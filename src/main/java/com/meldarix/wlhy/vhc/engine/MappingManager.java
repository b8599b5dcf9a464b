/*
 * Turns numeric status codes into display text. Certification codes, shared by vehicles and
 * drivers, map to literal strings through one private switch, and order codes from
 * Constant.OrderState map to string resource ids. Each mapping has a fallback for codes it does
 * not list.
 */
package com.meldarix.wlhy.vhc.engine;

import com.meldarix.wlhy.vhc.R;
import com.meldarix.wlhy.vhc.constant.Constant.OrderState;

/**
 * 状态码到显示文字的映射
 */
public class MappingManager {

    // 认证状态：0 未认证，1 审核中，2 审核未通过，3 已认证
    private static CharSequence certStatus(int status) {
        // Codes outside the four listed fall to the empty string, so getVhcStatus(7) shows nothing
        // rather than null.
        switch (status) {
            case 0:
                return "未认证";
            case 1:
                return "审核中";
            case 2:
                return "审核未通过";
            case 3:
                return "已认证";
            default:
                return "";
        }
    }

    /**
     * Uses the same table as getDriverStatus, so a change in certStatus changes both labels.
     */
    public static CharSequence getVhcStatus(int status) {
        return certStatus(status);
    }

    public static CharSequence getDriverStatus(int status) {
        return certStatus(status);
    }

    /**
     * @return [0] 状态文字的字符串资源id
     */
    public static int[] getOrderState(int status) {
        int text;
        // Switching on OrderState fields requires them to be compile-time constants with distinct
        // values, or the class does not compile.
        switch (status) {
            case OrderState.ORDER_DRAFT:
                text = R.string.order_st_draft;
                break;
            case OrderState.ORDER_MATCHING:
                text = R.string.order_st_matching;
                break;
            case OrderState.ORDER_WAIT_TAKE:
                text = R.string.order_st_wait_take;
                break;
            case OrderState.ORDER_TAKEING:
                text = R.string.order_st_taking;
                break;
            case OrderState.ORDER_ONWAY:
                text = R.string.order_st_onway;
                break;
            case OrderState.ORDER_ARRAY:
                text = R.string.order_st_array;
                break;
            case OrderState.ORDER_ARRI_COMPLATE:
                text = R.string.order_st_arri_complete;
                break;
            case OrderState.ORDER_BACK_UP:
                text = R.string.order_st_back_up;
                break;
            case OrderState.ORDER_BACK_REFUSE:
                text = R.string.order_st_back_refuse;
                break;
            case OrderState.ORDER_BACK_CONFIRM:
                text = R.string.order_st_back_confirm;
                break;
            case OrderState.ORDER_SYSTEM_CANCEL:
                text = R.string.order_st_system_cancel;
                break;
            // Two cancel codes fall through to the same shipper-cancel text.
            case OrderState.ORDER_GOODER_CANCEL:
            case OrderState.ORDER_SHIPPER_CANCEL:
                text = R.string.order_st_shipper_cancel;
                break;
            case OrderState.ORDER_EXCEPTION_CANCEL:
                text = R.string.order_st_exception_cancel;
                break;
            default:
                // Any unlisted code gets the unknown label, so the result is always a real
                // resource id.
                text = R.string.order_st_unknown;
                break;
        }
        return new int[]{text};
    }
}
