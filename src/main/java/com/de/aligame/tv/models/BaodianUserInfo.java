/*
 * fastjson model of the user-info answer. The JSONField names sit on the setters, so fastjson
 * fills the private fields through them from the snake_case keys. Missing numeric keys leave 0.
 */
package com.de.aligame.tv.models;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The signed-in user as the server holds it; balance and credit (debt) in baodian, 100 = 1 yuan.
 */
public class BaodianUserInfo
{
  private String userId;
  /**
   * Starts as "", and setUserNick turns null into "", so getUserNick never returns null.
   */
  private String userNick = "";
  private String userAuthCode;
  /**
   * By the class's 100-to-1 rule, baodian_balance 250 is 2.5 yuan.
   */
  private int baodianBalance;
  private int credit;

  public String getUserId()
  {
    return this.userId;
  }

  @JSONField(name = "user_id")
  public void setUserId(String userId)
  {
    this.userId = userId;
  }

  public String getUserNick()
  {
    return this.userNick;
  }

  @JSONField(name = "user_nick")
  public void setUserNick(String userNick)
  {
    this.userNick = userNick == null ? "" : userNick;
  }

  public String getUserAuthCode()
  {
    return this.userAuthCode;
  }

  @JSONField(name = "user_auth_code")
  public void setUserAuthCode(String userAuthCode)
  {
    this.userAuthCode = userAuthCode;
  }

  public int getBaodianBalance()
  {
    return this.baodianBalance;
  }

  @JSONField(name = "baodian_balance")
  public void setBaodianBalance(int baodianBalance)
  {
    this.baodianBalance = baodianBalance;
  }

  public int getCredit()
  {
    return this.credit;
  }

  @JSONField(name = "credit")
  public void setCredit(int credit)
  {
    this.credit = credit;
  }
}
