/*
 * Describes one payment option for a consume screen: a type label, title, amount text, button
 * text, hint, a listener, and an index used for sorting. The static factories fill these fields
 * for the balance, "Alipay" and loan options, and append 宝点 to point amounts. The constructor
 * derives the index from the ConsumeType constant for the type label, so compareTo orders options
 * by that enum's order. buildSpannable separately formats a two-line label with a large first line
 * and a smaller second line.
 */
package com.yunos.tv.baodian.payment;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import com.de.aligame.tv.tvservice.ConsumeType;
import com.de.aligame.tv.utils.LogUtils;

import java.util.HashSet;

public final class ConsumeItem implements Comparable {

    public String type, title, amountText, buttonText, hint;
    public ItemListener listener;
    public int index;

    public interface ItemListener {
        void onSelected(String value);
    }

    @Override
    public final int compareTo(Object obj) {
        ConsumeItem other = (ConsumeItem) obj;
        LogUtils.d("Consume", "this.mIndex=" + this.index + " another.mIndex=" + other.index);
        // Sorts by descending index. With this.index 1 and other.index 3 the result is 2, so an
        // option whose ConsumeType comes later in the enum sorts first.
        return other.index - this.index;
    }

    private ConsumeItem(String type, String title, String amountText, String hint, String buttonText,
            ItemListener listener) {
        this.type = type;
        this.title = title;
        this.amountText = amountText;
        this.hint = hint;
        this.buttonText = buttonText;
        this.listener = listener;
        // Sort order depends on the declaration order of ConsumeType constants, so reordering that
        // enum changes how options are sorted.
        this.index = ConsumeType.fromLabel(type).ordinal();
    }

    public ConsumeItem(String type, String title, String amountText, ItemListener listener) {
        // Hint and button text start as empty strings.
        this(type, title, amountText, "", "", listener);
    }

    /**
     * Holds five type labels. The set is public and not wrapped, so other code can change its
     * contents.
     */
    public static HashSet<String> SUPPORTED_PAY_TYPES = new HashSet<String>();
    static {
        SUPPORTED_PAY_TYPES.add("Alipay");
        SUPPORTED_PAY_TYPES.add("Balance");
        SUPPORTED_PAY_TYPES.add("Loan");
        SUPPORTED_PAY_TYPES.add("SnSCoin");
        SUPPORTED_PAY_TYPES.add("TmallPoint");
    }

    public static ConsumeItem createBaodianItem(int amount, ItemListener listener) {
        String text = String.valueOf(amount) + "宝点";
        return new ConsumeItem("Balance", "账号余额支付", text, listener);
    }

    public static ConsumeItem createAlipayItem(Context context, float cashRmb, int cashPoint, int det,
            ItemListener listener, String buttonText) {
        LogUtils.d("clickListener:" + listener);
        String cashRmbText = String.valueOf(cashRmb) + "元";
        String cashPointText = String.valueOf(cashPoint) + "宝点";
        // "%s" with one argument returns that argument unchanged, so the amount text is only the
        // point amount: cashPoint 30 gives "30宝点".
        String amountText = String.format("%s", cashPointText);
        // A caller-supplied button text is kept. Otherwise it is filled only when det is
        // positive, and is left as given if not.
        if (TextUtils.isEmpty(buttonText) && det > 0) {
            String btnFmt = ResourceUtils.getString(context,
                    "ali_de_bd_string_consume_pay_btn_main_text_det_pay");
            // The resource string is expected to carry one %s slot for det, so det 5 fills in "5".
            buttonText = String.format(btnFmt, String.valueOf(det));
        }
        return new ConsumeItem("Alipay", "支付宝支付", amountText, "", buttonText,
                listener);
    }

    public static ConsumeItem createLoanItem(Context context, int loanAmount, int loanBalance,
            boolean signed, ItemListener listener) {
        String amountText = String.valueOf(loanAmount) + "宝点";
        String hint;
        // Unsigned users get a fixed repayment reminder. Signed users get a resource format filled
        // with loanBalance.
        if (!signed) {
            hint = "*7天内还款即可";
        } else {
            String hintFmt = ResourceUtils.getString(context,
                    "ali_de_bd_string_consume_pay_btn_main_text_loan_amount");
            hint = String.format(hintFmt, String.valueOf(loanBalance));
        }
        // The computed text is passed in the buttonText position, so it becomes the item's
        // buttonText and the hint stays empty.
        return new ConsumeItem("Loan", "赊账", amountText, "", hint, listener);
    }

    public static SpannableString buildSpannable(String main, String sub) {

        String mainText = main + "\n" + sub;
        SpannableString str = new SpannableString(mainText);

        // AbsoluteSizeSpan values are in pixels: 42 for the main line and 24 for the sub line. The
        // sub span starts at main.length() + 1 to skip the newline. With main "10宝点" (length 4),
        // the main span covers 0–4 and the sub span starts at 5.
        str.setSpan(new AbsoluteSizeSpan(42), 0, main.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new AbsoluteSizeSpan(24), main.length() + 1, mainText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return str;
    }
}
