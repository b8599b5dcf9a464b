/*
 * Declares the Retrofit endpoints. Each returns a cold rx Observable: nothing is sent until
 * something such as HttpServices.execute subscribes, and each subscription sends the request
 * again. Paths are relative to the base URL of the Retrofit instance that created the service;
 * mobile-query has no api/ prefix and reaches PHONE_URL only through HttpClient.getService2. In
 * the response Maps, Gson turns every JSON number into a Double, so a count of 5 reads as 5.0 and
 * must be converted before use as an int.
 */
package com.meldarix.wlhy.vhc.common.http.service;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/**
 * 业务接口：每个方法 POST 一个 JSON 参数表到 api/<方法名>，返回统一的结果 Map
 */
public interface ApiService {

    /**
     * The only result wrapped in retrofit2.Response. It emits for any HTTP status, so the caller
     * gets the status code and headers and must check success itself; the body-only methods report
     * a non-2xx status as an error.
     */
    @POST("api/login")
    Observable<Response<Map<String, Object>>> login(@Body Map<String, Object> map);

    // 一键登录取号（getService2）
    @POST("mobile-query")
    Observable<Map<String, Object>> getShanyanPhone(@Body Map<String, String> map);

    /**
     * With the default Gson settings used here, entries whose value is null are dropped from the
     * request JSON, so the server sees the key as absent rather than null.
     */
    @POST("api/getVersion")
    Observable<Map<String, Object>> getVersion(@Body Map<String, Object> map);

    @POST("api/getZjLocToken")
    Observable<Map<String, Object>> getZjLocToken(@Body Map<String, Object> map);

    @POST("api/zjRealNameInfoSave")
    Observable<Map<String, Object>> zjRealNameInfoSave(@Body Map<String, Object> map);

    @POST("api/getVhcStatus")
    Observable<Map<String, Object>> getVhcStatus(@Body Map<String, Object> map);

    @POST("api/getShareOrderDetail")
    Observable<Map<String, Object>> getShareOrderDetail(@Body Map<String, Object> map);

    @POST("api/pendingTip")
    Observable<Map<String, Object>> pendingTip(@Body Map<String, Object> map);

    @POST("api/getPushOrderDetail")
    Observable<Map<String, Object>> getPushOrderDetail(@Body Map<String, Object> map);

    @POST("api/getFailOrderDetail")
    Observable<Map<String, Object>> getFailOrderDetail(@Body Map<String, Object> map);

    @POST("api/getSignflows")
    Observable<Map<String, Object>> getSignflows(@Body Map<String, Object> map);

    @POST("api/getOrderQuoteRanking")
    Observable<Map<String, Object>> getOrderQuoteRanking(@Body Map<String, Object> map);

    @POST("api/denyPushOrder")
    Observable<Map<String, Object>> denyPushOrder(@Body Map<String, Object> map);

    @POST("api/cancelOrderQuote")
    Observable<Map<String, Object>> cancelOrderQuote(@Body Map<String, Object> map);

    @POST("api/quotePushOrder")
    Observable<Map<String, Object>> quotePushOrder(@Body Map<String, Object> map);

    @POST("api/getVhcAccountInfo")
    Observable<Map<String, Object>> getVhcAccountInfo(@Body Map<String, Object> map);

    @POST("api/getEsignTransContarct")
    Observable<Map<String, Object>> getEsignTransContarct(@Body Map<String, Object> map);

    @POST("api/onePriceQuote")
    Observable<Map<String, Object>> onePriceQuote(@Body Map<String, Object> map);

    @POST("api/getOrderIsMaxQuote")
    Observable<Map<String, Object>> getOrderIsMaxQuote(@Body Map<String, Object> map);

    @POST("api/getPoundPic")
    Observable<Map<String, Object>> getPoundPic(@Body Map<String, Object> map);

    @POST("api/upLoadPoundPic")
    Observable<Map<String, Object>> upLoadPoundPic(@Body Map<String, Object> map);

    @POST("api/omsOrderDetailForDz")
    Observable<Map<String, Object>> omsOrderDetailForDz(@Body Map<String, Object> map);

    @POST("api/acceptDzOrderForApp")
    Observable<Map<String, Object>> acceptDzOrderForApp(@Body Map<String, Object> map);

    @POST("api/makeDealDzOrder")
    Observable<Map<String, Object>> makeDealDzOrder(@Body Map<String, Object> map);

    @POST("api/lstMyVhclist")
    Observable<Map<String, Object>> lstMyVhclist(@Body Map<String, Object> map);

    @POST("api/checkVhcChoiceDriver")
    Observable<Map<String, Object>> checkVhcChoiceDriver(@Body Map<String, Object> map);

    @POST("api/vhcChoiceDriver")
    Observable<Map<String, Object>> vhcChoiceDriver(@Body Map<String, Object> map);

    @POST("api/getSmsCode")
    Observable<Map<String, Object>> getSmsCode(@Body Map<String, Object> map);

    @POST("api/fetchloginUserByMobile")
    Observable<Map<String, Object>> fetchloginUserByMobile(@Body Map<String, Object> map);

    @POST("api/getRealDriverLics")
    Observable<Map<String, Object>> getRealDriverLics(@Body Map<String, Object> map);

    @POST("api/getEsignDriverInfo")
    Observable<Map<String, Object>> getEsignDriverInfo(@Body Map<String, Object> map);

    @POST("api/adminRealNameVerify")
    Observable<Map<String, Object>> adminRealNameVerify(@Body Map<String, Object> map);

    @POST("api/submitAdminRealName")
    Observable<Map<String, Object>> submitAdminRealName(@Body Map<String, Object> map);

    @POST("api/realAddDriver")
    Observable<Map<String, Object>> realAddDriver(@Body Map<String, Object> map);

    @POST("api/getPayInfoData")
    Observable<Map<String, Object>> getPayInfoData(@Body Map<String, Object> map);

    @POST("api/getWxPayStatus")
    Observable<Map<String, Object>> getWxPayStatus(@Body Map<String, Object> map);

    @POST("api/getBasicConfig")
    Observable<Map<String, Object>> getBasicConfig(@Body Map<String, Object> map);

    @POST("api/getSpecialConfig")
    Observable<Map<String, Object>> getSpecialConfig(@Body Map<String, Object> map);

    @POST("api/lstPushOrder")
    Observable<Map<String, Object>> lstPushOrder(@Body Map<String, Object> map);

    @POST("api/lstMyOrder")
    Observable<Map<String, Object>> lstMyOrder(@Body Map<String, Object> map);

    @POST("api/getProtocol")
    Observable<Map<String, Object>> getProtocol(@Body Map<String, Object> map);

    @POST("api/getRunOrderDetail")
    Observable<Map<String, Object>> getRunOrderDetail(@Body Map<String, Object> map);

    @POST("api/lstBankCard")
    Observable<Map<String, Object>> lstBankCard(@Body Map<String, Object> map);
}
