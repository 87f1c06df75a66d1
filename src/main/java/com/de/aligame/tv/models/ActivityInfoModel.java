/*
 * Answer model of the activity listing. The helpers walk from response to activities to
 * activity_v_o and return null at the first missing level instead of throwing.
 */
package com.de.aligame.tv.models;

import com.alibaba.fastjson.annotation.JSONField;
import com.de.aligame.topsdk.models.BaodianRspBase;

import java.util.ArrayList;

/**
 * Lottery activities of an event key:
 * {"de_activity_info_get_response":{"activities":{"activity_v_o":[item, ...]}}}.
 */
public class ActivityInfoModel extends BaodianRspBase
{
  @JSONField(name = "de_activity_info_get_response")
  public RespBody response;

  /**
   * Null when the body or its list is absent.
   */
  public ArrayList<ActivityInfoItem> obtainActivities()
  {
    if ((this.response == null) || (this.response.activities == null))
      return null;
    return this.response.activities.activityList;
  }

  public boolean isActivitisAvailable()
  {
    // False for both a missing and an empty list; for example, "activity_v_o": [] gives false.
    ArrayList<ActivityInfoItem> activities = obtainActivities();
    return (activities != null) && (!activities.isEmpty());
  }

  @Override
  public boolean isDataValid()
  {
    // Stricter than the base check: a success without a response body is not valid data, while an
    // empty activity list still is.
    return isTopSuccess() && (this.response != null);
  }

  public static class RespBody
  {
    @JSONField(name = "activities")
    public Activities activities;
  }

  public static class Activities
  {
    @JSONField(name = "activity_v_o")
    public ArrayList<ActivityInfoItem> activityList;
  }
}
