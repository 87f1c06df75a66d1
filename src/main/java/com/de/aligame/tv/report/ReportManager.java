/*
 * Singleton that posts two kinds of records through TopCall and parses each answer into a generic
 * JSONObject. sendReport packs category, action, data and time into a ReportPayload serialized to
 * JSON, adds app info built with the current user nick, and passes the caller's listener straight
 * through. submitScore instead maps ResponseListener events onto a TopResponseListener and passes
 * it the request with every event.
 */
package com.de.aligame.tv.report;

import com.alibaba.fastjson.JSONObject;
import com.de.aligame.tv.bz.TopCall;
import com.de.aligame.tv.bz.account.AccountSessionImpl;
import com.de.aligame.tv.utils.AppInfo;
import com.taobao.de.aligame.http.core.api.TopRequest;
import com.taobao.de.aligame.http.core.api.TopResponseListener;
import com.taobao.de.aligame.http.model.TopErrorRsp;
import com.taobao.de.aligame.http.response.ResponseListener;

/**
 * Sends reports (with the app's device info) and leaderboard scores.
 */
public final class ReportManager implements ReportService
{
  private static ReportManager instance;

  public static synchronized ReportManager getInstance()
  {
    if (instance == null)
      instance = new ReportManager();
    return instance;
  }

  @Override
  public void sendReport(String category, String action, Object data, long time, ResponseListener listener)
  {
    ReportPayload payload = new ReportPayload();
    payload.put("category", category);
    payload.put("action", action);
    payload.put("data", data);
    payload.put("time", time);
    TopRequest request = new TopRequest("de.report.send").putParam("report", payload.toJson())
        .putParam("app_info", AppInfo.toJsonParams(AccountSessionImpl.getInstance().getUserNick()));
    TopCall.post(request, JSONObject.class, listener);
  }

  public void submitScore(String scoreType, String categoryName, double score, long timeMillis, final TopResponseListener listener)
  {
    // request is final so the anonymous listener can hand the same object back with each event.
    final TopRequest request = new TopRequest("de.score.submit").putParam("score_type", scoreType).putParam("category_name", categoryName)
        .putParam("score", score).putParam("time", timeMillis);
    // Unlike CallbackListener, this adapter sends session errors to onBusinessError like any other
    // error. listener must not be null, since every event calls it without a check.
    TopCall.post(request, JSONObject.class, new ResponseListener() {
      @Override
      public void onStart()
      {
      }

      @Override
      public void onSuccess(Object model)
      {
        listener.onBusinessOK(request, model);
      }

      @Override
      public void onErrorResponse(TopErrorRsp error)
      {
        listener.onBusinessError(request, error);
      }

      @Override
      public void onFailure(Throwable error, String content)
      {
        listener.onHttpRecvError(request, error, content);
      }
    });
  }
}
