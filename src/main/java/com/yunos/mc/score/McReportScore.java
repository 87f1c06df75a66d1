/*
 * One leaderboard score entry that serves both as the value sent to the server and as the row
 * cached in ReportScoreCache. The overload with arguments fills the fields, looks up the user id,
 * then calls the one-argument form. That form records the score in the local cache, checks
 * authorization, uploads, and marks the cached row as submitted on success. Cached scores being
 * resent already carry a positive scoreId and skip the cache step. Results reach an optional
 * ISubmitScoreListener.
 */
package com.yunos.mc.score;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.de.aligame.tv.models.BaodianUserInfo;
import com.taobao.de.aligame.http.core.api.TopRequest;
import com.taobao.de.aligame.http.core.api.TopResponseListener;
import com.taobao.de.aligame.http.model.TopErrorRsp;
import com.yunos.mc.BaodianApi;
import com.yunos.mc.define.McConstants;
import com.yunos.mc.user.AuthManager;
import com.yunos.mc.user.McUser;
import com.yunos.mc.utils.AliBaseError;
import com.yunos.mc.utils.McLog;

public class McReportScore {
	
    static final String TAG = McReportScore.class.getSimpleName();
    
	/**
	 * Row id in the cache table; -1 means the score has not been stored there yet.
	 */
	private int scoreId = -1;
	private boolean submitted = false;
	
	private double amount = 0;
	/**
	 * Stays as the default when user info cannot be fetched, so such scores are cached and looked
	 * up under this value.
	 */
	String userId = "000000";
	// 必须参数	键值	值
	private McConstants.LeaderboardScoreType scoreType = McConstants.LeaderboardScoreType.METHOD_CUSTOMS_PASS;
	// 必须参数	categoryName	分类名称
	private String categoryName = null;
	
	private String dateStr = null;
	
	public interface ISubmitScoreListener {
	    public void onSuccess();
	    public void onError(int errorCode, String errorMsg);
	}
	
	public static McReportScore newScore() {
		return new McReportScore();
	}
	
	public double getAmount() {
		return amount;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public int getScoreId() {
		return scoreId;
	}

	public McConstants.LeaderboardScoreType getScoreType() {
		return scoreType;
	}

	public String getUserId() {
		return userId;
	}

	public boolean isSubmitted() {
		return submitted;
	}
	
	public void setAmount(double amount) {
		this.amount = amount;
	}
	
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	
	public void setScoreId(int id) {
		this.scoreId = id;
	}
	
	public void setScoreType(McConstants.LeaderboardScoreType scoreType) {
		this.scoreType = scoreType;
	}
	public void setSubmitted(boolean submitted) {
		this.submitted = submitted;
	}
	public void setUserId(String userid) {
		this.userId = userid;
	}
	
	
	public void submitLeaderboardScore(McConstants.LeaderboardScoreType scoreType, String categoryName, double score,
            final ISubmitScoreListener listener) {
		
		// Both values are required; when either check fails, nothing is stored or sent.
		if (scoreType == null || TextUtils.isEmpty(categoryName)) {
			if (listener != null)
				listener.onError(AliBaseError.INT_ERROR_INVALID_PARAM, AliBaseError.getErrMsg(AliBaseError.INT_ERROR_INVALID_PARAM));
			return;
		}
		
		this.scoreType = scoreType;
		this.amount = score;
		this.categoryName = categoryName;
		
		// Both outcomes go on to submit. An error just leaves userId unchanged, so the score is
		// attributed to whatever id it already had.
		McUser.getUserInfo(new AuthManager.IGetUserinfoListener() {

            @Override
            public void onError(int errorCode) {
                submitLeaderboardScore(listener);
            }

            @Override
            public void onSuccess(BaodianUserInfo info) {
                userId = info.getUserId();
                submitLeaderboardScore(listener);
            }
            
        });
		
	}

	// 用于游戏上传积分
    public void submitLeaderboardScore(final ISubmitScoreListener listener) {

        // 先更新本地缓存
        boolean bvalid = scoreId > 0 || ReportScoreCache.getInstance().saveScore(this);

        // bvalid is true either because the score already has a cache row (scoreId > 0
        // short-circuits saveScore) or because saveScore accepted it. Caching happens before this
        // auth check, so a score from an unauthorized user is still stored for a later flush.
        if (!McUser.checkAuthWithoutLogin()) {
            if (listener != null)
                listener.onError(AliBaseError.INT_ERROR_UNAUTHORIZED, AliBaseError.getErrMsg(AliBaseError.INT_ERROR_UNAUTHORIZED));
            return;
        }

        if (bvalid) {
            // The server receives the type's getName(), while the cache stores toString(). The
            // timestamp is the time of sending, not the time the score was earned.
            BaodianApi.getTvService().submitScore(this.scoreType.getName(), this.categoryName, this.amount, System.currentTimeMillis(),
                    new TopResponseListener() {

                        @Override
                        public void onHttpRecvCancelled(TopRequest request) {
                            McLog.d(TAG, "onHttpRecvCancelled");
                            // The failure paths only clear the in-memory flag. The cached row is
                            // left as it was, so it stays eligible for resending.
                            setSubmitted(false);
                            if (listener != null) {
                                listener.onError(AliBaseError.INT_ERROR_HTTP_RECEIVE_DATA_CANCELED, AliBaseError.getErrMsg(AliBaseError.INT_ERROR_HTTP_RECEIVE_DATA_CANCELED));
                            }
                        }

                        @Override
                        public void onHttpRecvError(TopRequest request, Throwable error, String errorMsg) {
                            McLog.d(TAG, "onHttpRecvError");
                            setSubmitted(false);
                            if (listener != null) {
                                listener.onError(AliBaseError.INT_ERROR_HTTP_RECEIVE_DATA, AliBaseError.getErrMsg(AliBaseError.INT_ERROR_HTTP_RECEIVE_DATA));
                            }
                        }

                        @Override
                        public void onBusinessOK(TopRequest request, Object result) {
                            McLog.d(TAG, "onBusinessOK");
                            // This must come before markSubmitted, which writes this object's
                            // submitted flag to the row. In the reverse order the row would keep
                            // false and be resent.
                            setSubmitted(true);
                            ReportScoreCache.getInstance().markSubmitted(McReportScore.this);
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        }

                        @Override
                        public void onBusinessError(TopRequest request, TopErrorRsp error) {
                            McLog.d(TAG, "onBusinessError. " + error.getErrorMsg());
                            setSubmitted(false);
                            if (listener != null) {
                                listener.onError(AliBaseError.INT_ERROR_BAODIAN_BUSINESS, AliBaseError.getErrMsg(AliBaseError.INT_ERROR_BAODIAN_BUSINESS));
                            }
                        }
                    });
        } else if (listener != null) {
            // Reached when saveScore rejected the score. For example, if sorting leaves cached
            // amounts 10 first and 50 last, a new 30 is neither below 10 nor above 50, so nothing
            // is stored or sent.
            listener.onError(AliBaseError.INT_ERROR_NOT_BETTER_THAN_PREVIOUS, AliBaseError.getErrMsg(AliBaseError.INT_ERROR_NOT_BETTER_THAN_PREVIOUS));
        }
    }
	
	@Override
	public String toString() {
		
		// Serializes the fields as JSON; this is what appears when the cache logs an inserted row.
		JSONObject obj = new JSONObject();
		obj.put("scoreId", scoreId);
		obj.put("userId", userId);
		obj.put("scoreType", scoreType);
		obj.put("categoryName", categoryName);
		obj.put("amount", amount);
		obj.put("submitted", submitted);
		obj.put("dateStr", dateStr);
		
		return obj.toJSONString();
	}
}
