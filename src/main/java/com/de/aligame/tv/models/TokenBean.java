/*
 * Parses a consume token string into payment state. The constructor checks a CRC32 of the token's
 * prefix against the hex value in its last segment, and only on a match decodes the Base64 middle
 * segment as GBK JSON. parseAccessory settles the error code first and stops if one is set;
 * otherwise it copies the amounts, limits and flags, turns the option bits into per-key support
 * flags, and marks the bean available. The isSupport family answers from those flags, so all of
 * them report false for a token that failed the checksum or carried an error.
 */
package com.de.aligame.tv.models;

import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseBooleanArray;

import com.de.aligame.tv.utils.LogUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.zip.CRC32;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenBean
  implements Serializable
{
  /**
   * The five keys are the indices parseSupportFlags fills, 1 to 5, and each isSupport helper
   * passes one of them.
   */
  public static final int CONSUME_TOKEN_UI_SWITCH_KEY_ALIPAY = 5;
  public static final int CONSUME_TOKEN_UI_SWITCH_KEY_BAODIAN = 4;
  public static final int CONSUME_TOKEN_UI_SWITCH_KEY_CREDIT = 1;
  public static final int CONSUME_TOKEN_UI_SWITCH_KEY_SNS = 2;
  public static final int CONSUME_TOKEN_UI_SWITCH_KEY_TMALL = 3;
  public static final String CTEK_USER_NOT_BOUND_PAY_ACCOUNT = "USER_NOT_BOUND_PAY_ACCOUNT";
  private static final long serialVersionUID = 1L;
  private boolean appCredit;
  /**
   * available becomes true only after an error-free parse; boundAliPay starts true, matching the
   * default used when "enable_pay" is absent.
   */
  private boolean available = false;
  private boolean boundAliPay = true;
  private String token;
  private boolean userCredit;
  private boolean signed;
  private boolean needRecommend;
  private SparseBooleanArray supportFlags;
  private int tmallConsume;
  private int tmallLimit;
  private int snsLimit;
  /**
   * Checksum read from the last segment as hex, so a segment "1a" gives 26.
   */
  private long crc;
  private boolean loanExpired;
  private String errCode;
  private boolean firstDebtNotPay;
  private int deposit;
  private int loan;
  private int loanBalance;
  private String deadline;
  private int snsConsume;
  private int consumeQuantity;
  private int det;
  private long option;

  public TokenBean(String token)
  {
    // An empty token leaves every field at its default, with token null and available false.
    if (TextUtils.isEmpty(token))
      return;
    this.token = token;
    // Layout: <head>-<Base64 accessory>-<hex CRC32 of everything before the last '-'>
    String[] parts = (TextUtils.isEmpty(token) ? null : token.replace(".", "+").replace("_", "/")).split("-");
    if ((parts == null) || (parts.length == 0))
      return;
    String head = parts[0];

    String accessory = parts[1];
    this.crc = Long.valueOf(parts[2], 16).longValue();
    if (TextUtils.isEmpty(head) || TextUtils.isEmpty(accessory))
      return;
    // The checksum covers the unmodified token up to its last '-', so for "H-A-C" it is computed
    // over "H-A" and parseAccessory runs only when that equals C.
    if (calCrc(this.token.substring(0, this.token.lastIndexOf("-"))) == this.crc)
      parseAccessory(accessory);
  }

  private long calCrc(String text)
  {
    // Null or empty text gives 0; otherwise getBytes() encodes with the platform default charset
    // before the CRC32 is taken.
    if (TextUtils.isEmpty(text))
    {
      return 0L;
    }
    else
    {
      CRC32 checksum = new CRC32();
      byte[] bytes = text.getBytes();
      checksum.update(bytes);
      return checksum.getValue();
    }
  }

  // Bit (key - 1) of the option value marks support for the given switch key.
  private void parseSupportFlags(long option)
  {
    // Created once and reused; each call overwrites keys 1 to 5.
    if (this.supportFlags == null)
      this.supportFlags = new SparseBooleanArray();
    for (int i = 1; i <= 5; ++i)
    {
      boolean supported = false;
      // Example: option 6 (binary 110) sets keys 2 and 3 and clears keys 1, 4 and 5.
      if ((1 << i - 1 & option) > 0L)
        supported = true;
      this.supportFlags.put(i, supported);
    }
  }

  private boolean parseAccessory(String accessory)
  {
    boolean parsed = false;
    try
    {
      // Flag 0 is Base64.DEFAULT; if GBK is unsupported the trace is printed and the still-encoded
      // text goes on to the JSON parse.
      accessory = new String(Base64.decode(accessory, 0), "GBK");
    }
    catch (UnsupportedEncodingException e)
    {
      e.printStackTrace();
    }
    JSONObject json;
    boolean valid;
    try
    {
      // A parse failure leaves json null, so the method returns false with nothing set.
      json = new JSONObject(accessory);
      valid = true;
    }
    catch (JSONException e)
    {
      LogUtils.v(e.toString());
      json = null;
      valid = false;
    }
    String jsonText = null;
    if (json != null)
      jsonText = json.toString();
    LogUtils.d("parseTokenAccessory json = " + jsonText);
    if (json == null)
      return parsed;
    // The error code comes from one of three sources: an unbound account takes the fixed constant,
    // a non-positive option takes "pay_error_msg", and a positive option takes "errcode".
    this.boundAliPay = json.optBoolean("enable_pay", true);
    this.option = json.optLong("option");
    if (!this.boundAliPay)
    {
      this.errCode = "USER_NOT_BOUND_PAY_ACCOUNT";
    }
    else if (this.option <= 0L)
    {
      this.errCode = json.optString("pay_error_msg");
      if (!TextUtils.isEmpty(this.errCode))
      {
        try
        {
          this.errCode = new String(this.errCode.getBytes("UTF-8"), "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
          e.printStackTrace();
        }
      }
    }
    else
      this.errCode = json.optString("errcode");
    // Returning here leaves available false and supportFlags unset, so every isSupport call
    // answers false.
    if (!TextUtils.isEmpty(this.errCode))
    {
      LogUtils.v("消费token错误 mErrCode = " + this.errCode);
      return parsed;
    }

    // optInt, optBoolean and optString give 0, false and an empty string for missing keys, so
    // absent fields read as zero instead of failing.
    this.deposit = json.optInt("deposit");

    this.consumeQuantity = json.optInt("amount");

    this.loan = json.optInt("shortage");

    this.loanBalance = json.optInt("credit_limit");

    this.det = json.optInt("credit");

    parseSupportFlags(this.option);

    this.snsLimit = json.optInt("sns_limit");

    this.tmallLimit = json.optInt("tmall_limit");

    this.snsConsume = json.optInt("sns_consume");

    this.tmallConsume = json.optInt("tmall_consume");

    this.signed = json.optBoolean("is_signed");

    this.userCredit = json.optBoolean("is_user_credit");

    this.appCredit = json.optBoolean("is_app_credit");

    this.loanExpired = json.optBoolean("is_out_date");

    this.firstDebtNotPay = json.optBoolean("is_first_lend");

    this.needRecommend = json.optBoolean("public_is_recommend");

    this.deadline = json.optString("credit_period");

    // Set last, so available is true only when every field above has been read.
    this.available = true;
    parsed = valid;
    return parsed;
  }

  public static TokenBean buildFromObj(Object source)
  {
    // Only a ConsumeTokenRsp is accepted; null or any other object gives null.
    if ((source != null) && ((source instanceof ConsumeTokenRsp)))
      return buildFromStr(((ConsumeTokenRsp)source).obtainToken());
    return null;
  }

  public static TokenBean buildFromStr(String token)
  {
    // A null or empty string gives null instead of an empty bean.
    if (!TextUtils.isEmpty(token))
      return new TokenBean(token);
    return null;
  }

  public int getConsumeQuantity()
  {
    return this.consumeQuantity;
  }

  public String getDeadline()
  {
    return this.deadline;
  }

  public int getDeposit()
  {
    return this.deposit;
  }

  public int getDet()
  {
    return this.det;
  }

  public String getErrCode()
  {
    return this.errCode;
  }

  public int getLoan()
  {
    return this.loan;
  }

  public int getLoanBalance()
  {
    return this.loanBalance;
  }

  public long getOption()
  {
    return this.option;
  }

  public int getSnsConsume()
  {
    return this.snsConsume;
  }

  public int getSnsLimit()
  {
    return this.snsLimit;
  }

  public int getTmallConsume()
  {
    return this.tmallConsume;
  }

  public int getTmallLimit()
  {
    return this.tmallLimit;
  }

  public String getToken()
  {
    return this.token;
  }

  public boolean isAvailable()
  {
    return this.available;
  }

  public boolean isBoundAliPay()
  {
    return this.boundAliPay;
  }

  public boolean isFirstDebtNotPay()
  {
    return this.firstDebtNotPay;
  }

  public boolean isIsLoanExpaired()
  {
    return this.loanExpired;
  }

  public boolean isIsSupportLoan()
  {
    return this.appCredit;
  }

  public boolean isIsUserCredit()
  {
    return this.userCredit;
  }

  public boolean isNeedRecommod()
  {
    return this.needRecommend;
  }

  public boolean isOnlySupport(int key)
  {
    // Example: with option 4 only key 3 is set, so isOnlySupport(3) is true; option 6 makes it
    // false because key 2 is also set.
    if ((this.supportFlags == null) || (!this.supportFlags.get(key)))
      return false;
    // Every key is stored, so count the supported ones.
    int supportedCount = 0;
    for (int index = 0; index < this.supportFlags.size(); ++index)
      if (this.supportFlags.valueAt(index))
        ++supportedCount;
    return supportedCount == 1;
  }

  public boolean isOnlySupportTCoin()
  {
    return isOnlySupport(CONSUME_TOKEN_UI_SWITCH_KEY_SNS);
  }

  public boolean isOnlySupportTmallPoint()
  {
    return isOnlySupport(CONSUME_TOKEN_UI_SWITCH_KEY_TMALL);
  }

  public boolean isSigned()
  {
    return this.signed;
  }

  public boolean isSupport(int key)
  {
    // Keys outside 1 to 5 fall to SparseBooleanArray's false default.
    if (this.supportFlags != null)
      return this.supportFlags.get(key);
    return false;
  }

  public boolean isSupportBaodian()
  {
    return isSupport(CONSUME_TOKEN_UI_SWITCH_KEY_BAODIAN);
  }

  public boolean isSupportTCoin()
  {
    return isSupport(CONSUME_TOKEN_UI_SWITCH_KEY_SNS);
  }

  public boolean isSupportTmallPoint()
  {
    return isSupport(CONSUME_TOKEN_UI_SWITCH_KEY_TMALL);
  }
}
