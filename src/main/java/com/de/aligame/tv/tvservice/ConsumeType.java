/*
 * Names the payment methods a consume can use, each with a fixed text label, and maps a label back
 * to its constant.
 */
package com.de.aligame.tv.tvservice;

import android.text.TextUtils;

public enum ConsumeType
{
  PAY_BTN_TYPE_TAMLL_POINT("TmallPoint"), PAY_BTN_TYPE_SNSCOIN("SnSCoin"), PAY_BTN_TYPE_ALIPAY("Alipay"), PAY_BTN_TYPE_LOAN("Loan"), PAY_BTN_TYPE_DEPOSIT("Balance") ;

  private String label;

  private ConsumeType(String label)
  {
    this.label = label;
  }

  public static ConsumeType fromLabel(String label)
  {
    ConsumeType[] types = values();
    int length = types.length;
    for (int i = 0; i < length; ++i)
    {
      ConsumeType type = types[i];
      // Matching is exact and case-sensitive; a null, empty or unknown label gives null, so
      // callers must check the result.
      if ((!TextUtils.isEmpty(type.label)) && (!TextUtils.isEmpty(label)) && (type.label.equals(label)))
        return type;
    }
    return null;
  }

  public final String getLabel()
  {
    return this.label;
  }
}
