/*
 * Singleton that sends the three lottery calls through TopCall: the activity listing for an event
 * key, the allow check for an activity, and award claims. Each success is unpacked in onModel, and
 * the listener receives plain values. The small response classes at the end map each method's
 * answer key for fastjson. Errors and expired sessions reach the same listener through
 * BaseCallback.
 */
package com.de.aligame.tv.bz.lottery;

import com.alibaba.fastjson.annotation.JSONField;
import com.de.aligame.topsdk.models.BaodianRspBase;
import com.de.aligame.tv.bz.TopCall;
import com.de.aligame.tv.models.ActivityInfoModel;
import com.de.aligame.tv.tvservice.TvServiceListeners;
import com.taobao.de.aligame.http.core.api.TopRequest;

/**
 * Lottery calls: the activities of an event key, whether the user may draw, and award claims.
 */
public final class LotteryGateway
{
  private static LotteryGateway instance;

  public static synchronized LotteryGateway getInstance()
  {
    if (instance == null)
      instance = new LotteryGateway();
    return instance;
  }

  public void requestActivities(String eventKey, final TvServiceListeners.ActivityInfoListener listener)
  {
    // The whole ActivityInfoModel is passed on. The list inside may be null or empty, which
    // isActivitisAvailable tells apart from a filled list.
    TopCall.post(new TopRequest("de.activity.info.get").putParam("event_key", eventKey), ActivityInfoModel.class,
        new TopCall.CallbackListener<ActivityInfoModel>(listener) {
          @Override
          protected void onModel(ActivityInfoModel model)
          {
            listener.onActivityInfo(model);
          }
        });
  }

  public void requestAllowLottery(String activityId, final TvServiceListeners.AllowLotteryListener listener)
  {
    TopCall.post(new TopRequest("de.lottery.allow.get").putParam("activity_id", activityId), AllowRsp.class,
        new TopCall.CallbackListener<AllowRsp>(listener) {
          @Override
          protected void onModel(AllowRsp model)
          {
            // allow reads false when the body lacks it, because the field is a primitive.
            listener.onAllowLottery(model.response.allow, model.response.reason);
          }
        });
  }

  /**
   * receiveParam is passed on unread; null leaves it out.
   */
  public void receiveAward(String activityId, String awardId, String source, String channel, String receiveParam,
      final TvServiceListeners.AwardResultListener listener)
  {
    // source, channel and receive_param are dropped from the form when null.
    TopRequest request = new TopRequest("de.award.receive").putParam("activity_id", activityId).putParam("award_id", awardId)
        .putParam("source", source).putParam("channel", channel).putParam("receive_param", receiveParam);
    TopCall.post(request, AwardRsp.class, new TopCall.CallbackListener<AwardRsp>(listener) {
      @Override
      protected void onModel(AwardRsp model)
      {
        // success reads false when the key is absent; msg is then whatever the answer held,
        // possibly null.
        listener.onAwardResult(model.response.success, model.response.msg);
      }
    });
  }

  public static class AllowRsp extends BaodianRspBase
  {
    @JSONField(name = "de_lottery_allow_get_response")
    public AllowBody response;
  }

  /**
   * These fields have no JSONField names, so fastjson matches them by field name: the answer keys
   * must be exactly allow and reason.
   */
  public static class AllowBody
  {
    public boolean allow;
    public String reason;
  }

  public static class AwardRsp extends BaodianRspBase
  {
    @JSONField(name = "de_award_receive_response")
    public AwardBody response;
  }

  /**
   * These are matched by field name as well: the keys must be success and msg.
   */
  public static class AwardBody
  {
    public boolean success;
    public String msg;
  }
}
