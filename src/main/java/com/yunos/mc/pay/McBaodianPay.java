/*
 * Public payment facade over BaodianPayManager. A caller first obtains a consume token with
 * getCousumeToken, then spends it with consumeBaodian, and each step reports back through its own
 * listener interface with integer error codes. String codes from the service are parsed into
 * integers, while auth expiry and failed consumption become fixed negative codes. A null listener
 * means results are silently dropped. The singleton's manager is created once, from the
 * application context.
 */
package com.yunos.mc.pay;

import com.alibaba.fastjson.JSON;
import com.de.aligame.tv.models.ActivityInfoItem;
import com.de.aligame.tv.models.ActivityInfoModel;
import com.de.aligame.tv.models.TokenBean;
import com.de.aligame.tv.tvservice.Callbacks;
import com.yunos.mc.app.AppContext;
import com.yunos.mc.define.McConstants;
import com.yunos.mc.utils.AliBaseError;
import com.yunos.tv.baodian.common.ConsumeActivity;

import java.util.ArrayList;

public class McBaodianPay {

    /**
     * Sample activity-info response, read only by main below.
     */
    static String ACTIVITY_INFO_JSON = "{\"de_activity_info_get_response\":{\"activities\":{\"activity_v_o\":[{\"access_amount\":500,\"activity_id\":535,\"awards\":{\"award_v_o\":[{\"activity_id\":535,\"amount\":1000,\"award_id\":600,\"name\":\"积分一等奖\",\"priority\":1,\"priority_name\":\"一等奖\",\"type\":10,\"type_name\":\"数娱积分\",\"unit\":\"个\"},{\"activity_id\":535,\"amount\":2000,\"award_id\":601,\"name\":\"积分二等奖\",\"priority\":2,\"priority_name\":\"二等奖\",\"type\":10,\"type_name\":\"数娱积分\",\"unit\":\"个\"},{\"activity_id\":535,\"amount\":3000,\"award_id\":602,\"name\":\"积分三等奖\",\"priority\":3,\"priority_name\":\"三等奖\",\"type\":10,\"type_name\":\"数娱积分\",\"unit\":\"个\"},{\"activity_id\":535,\"amount\":5000,\"award_id\":603,\"name\":\"积分四等奖\",\"priority\":4,\"priority_name\":\"四等奖\",\"type\":10,\"type_name\":\"数娱积分\",\"unit\":\"个\"}]},\"end_time\":1423190397000,\"event_key\":\"all4tv\",\"lucky_channel\":7,\"lucky_type\":1,\"name\":\"all4tv\",\"start_time\":1415241593000}]}}}";

    static final String TAG = McBaodianPay.class.getSimpleName();

    private static McBaodianPay sInstance = null;

    private BaodianPayManager payManager = null;

    public static interface IGetConsumeTokenListener {
        void onError(int errorCode, String errorMsg);

        void onSuccess(TokenBean token);
    }

    public static interface IConsumeListener {
        void onError(int errorCode, String errorMsg);

        void onSuccess();
    }

    /**
     * Double-checked locking; the first call builds the manager, so the context AppContext holds
     * at that moment is kept for all later consumption.
     */
    public static McBaodianPay init() {
        if (sInstance == null) {
            synchronized (McBaodianPay.class) {
                if (sInstance == null)
                    sInstance = new McBaodianPay();
            }
        }
        return sInstance;
    }

    /**
     * Parses the sample with fastjson into an ActivityInfoModel and prints its status checks and
     * activity count. It then reads the first activity and its award list, and throws if the
     * sample holds no activity.
     */
    public static void main(String[] args) {
        System.out.println("hello world.");

        ActivityInfoModel info = JSON.parseObject(ACTIVITY_INFO_JSON, ActivityInfoModel.class);
        ArrayList activities = info.obtainActivities();

        System.out.println("isActivitisAvailable:" + info.isActivitisAvailable());
        System.out.println("isAuthInvalide:" + info.isAuthInvalide());
        System.out.println("isDataValid:" + info.isDataValid());
        System.out.println("isTopSuccess:" + info.isTopSuccess());
        System.out.println("size=" + activities.size());

        ActivityInfoItem activityInfoItem = (ActivityInfoItem) activities.get(0);
        System.out.println("id=" + activityInfoItem.getActivityId() + " name=" + activityInfoItem.getName() + " "
                + activityInfoItem.getStart_time());

        ArrayList awardInfoItems = activityInfoItem.getAwards().getAwardInfoItemList();

        System.out.println("size=" + awardInfoItems.size());
    }

    private McBaodianPay() {
        if (payManager == null)
            payManager = BaodianPayManager.getInstance(AppContext.getContext());
    }

    /**
     * Takes the token string out of the TokenBean and then follows the same path as the String
     * overload below.
     */
    public void consumeBaodian(TokenBean token, String title, final IConsumeListener listener) {
        payManager.consume(token.getToken(), title, new ConsumeActivity.ConsumeEndListener() {
            public void afterConsume(boolean consumeSuccess, String consumeToken, String errorCode,
                    String errorMsg) {
                if (consumeSuccess) {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else if (listener != null) {
                    // Every failure maps to -2400, whatever the service reported. The service's
                    // errorCode is appended to the message so it stays visible, while errorMsg is
                    // dropped.
                    listener.onError(-2400, AliBaseError.getErrMsg(-2400) + "错误码：" + errorCode);
                }
            }
        });
    }

    public void consumeBaodian(String token, String title, final IConsumeListener listener) {
        payManager.consume(token, title, new ConsumeActivity.ConsumeEndListener() {
            public void afterConsume(boolean consumeSuccess, String consumeToken, String errorCode,
                    String errorMsg) {
                if (consumeSuccess) {
                    if (listener != null)
                        listener.onSuccess();
                } else if (listener != null)
                    listener.onError(-2400, AliBaseError.getErrMsg(-2400) + "错误码：" + errorCode);
            }
        });
    }

    /**
     * Copies amount, title, orderId and notifyUrl out of the params. The manager's boolean return
     * is ignored, so every result arrives through the callback.
     */
    public void getCousumeToken(GetTokenParams getTokenParams, final IGetConsumeTokenListener listener) {

        payManager.requestConsumeToken(getTokenParams.getAmount(), getTokenParams.getTitle(),
                getTokenParams.getOrderId(), getTokenParams.getNotifyUrl(), new Callbacks.ConsumeTokenCallback() {
                    public void onReceiveConsumeToken(TokenBean token) {
                        if (listener != null)
                            listener.onSuccess(token);
                    }

                    // errorCode arrives as a string and is parsed into the integer form that
                    // listeners use.
                    public void onError(String errorCode, String msg) {
                        if (listener != null)
                            listener.onError(McConstants.ErrorCodes.parse(errorCode), msg);
                    }

                    // Auth expiry is reported as an ordinary error with the fixed code -2001.
                    public void onAuthExpire() {
                        if (listener != null)
                            listener.onError(-2001, AliBaseError.getErrMsg(-2001));
                    }
                });
    }

    /**
     * Returns null only when no manager exists; otherwise the manager may still return null when
     * it has no service.
     */
    public String getCurrentChanelId() {
        return this.payManager != null ? this.payManager.getChannelId() : null;
    }
}
