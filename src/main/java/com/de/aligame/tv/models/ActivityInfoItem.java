/*
 * fastjson model of one lottery activity, filled from the snake_case keys named in the JSONField
 * annotations. The awards sit one level down, in the award_v_o list of Awards, following the
 * nested shape of the answer. The getters return the public fields unchanged.
 */
package com.de.aligame.tv.models;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * One lottery activity (an activity_v_o) with its awards.
 */
public class ActivityInfoItem
{
  @JSONField(name = "access_amount")
  public int accessAmount;
  @JSONField(name = "activity_id")
  public long activityId;
  /**
   * Null when the answer has no awards key; the list inside may also be null.
   */
  @JSONField(name = "awards")
  public Awards awards;
  /**
   * Kept exactly as the answer gives it, with no unit conversion here.
   */
  @JSONField(name = "end_time")
  public long endTime;
  @JSONField(name = "event_key")
  public String eventKey;
  @JSONField(name = "lucky_channel")
  public int luckyChannel;
  @JSONField(name = "lucky_type")
  public int luckyType;
  @JSONField(name = "name")
  public String name;
  @JSONField(name = "start_time")
  public long startTime;

  public long getActivityId()
  {
    return this.activityId;
  }

  public String getName()
  {
    return this.name;
  }

  /**
   * Named after the answer key, but it reads the startTime field.
   */
  public long getStart_time()
  {
    return this.startTime;
  }

  public Awards getAwards()
  {
    return this.awards;
  }

  /**
   * Wrapper matching the extra nesting level in the answer: awards holds an object whose award_v_o
   * key holds the list.
   */
  public static class Awards
  {
    @JSONField(name = "award_v_o")
    public ArrayList<AwardInfoItem> awardList;

    public ArrayList<AwardInfoItem> getAwardInfoItemList()
    {
      return this.awardList;
    }
  }

  /**
   * One award (an award_v_o); amount counts units of type_name.
   */
  public static class AwardInfoItem
  {
    @JSONField(name = "activity_id")
    public long activityId;
    @JSONField(name = "amount")
    public int amount;
    @JSONField(name = "award_id")
    public long awardId;
    @JSONField(name = "name")
    public String name;
    /**
     * Numbers without a matching key stay 0, so a missing priority cannot be told apart from
     * priority 0.
     */
    @JSONField(name = "priority")
    public int priority;
    @JSONField(name = "priority_name")
    public String priorityName;
    @JSONField(name = "type")
    public int type;
    @JSONField(name = "type_name")
    public String typeName;
    @JSONField(name = "unit")
    public String unit;
  }
}
