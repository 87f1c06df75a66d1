/*
 * Listener types of the lottery calls. LotteryGateway unpacks each answer into these plain
 * arguments, and errors come through the BaseCallback half.
 */
package com.de.aligame.tv.tvservice;

import com.de.aligame.tv.models.ActivityInfoModel;
import com.de.aligame.tv.models.BaseCallback;

public final class TvServiceListeners
{
  public static interface ActivityInfoListener extends BaseCallback
  {
    void onActivityInfo(ActivityInfoModel info);
  }

  /**
   * reason is the server's text when the lottery is not allowed, empty otherwise.
   */
  public static interface AllowLotteryListener extends BaseCallback
  {
    void onAllowLottery(boolean allowed, String reason);
  }

  public static interface AwardResultListener extends BaseCallback
  {
    /**
     * msg is passed on from the answer as it is and may be null when absent.
     */
    void onAwardResult(boolean success, String msg);
  }
}
