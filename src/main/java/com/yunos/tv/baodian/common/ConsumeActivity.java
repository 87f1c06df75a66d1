/*
 * This activity runs one consume payment for a token string and tells a static listener how it
 * ended. start() packs the token and title into an intent, and initData() parses them into a
 * TokenBean. initViews() checks the network and then either shows a token error or fetches user
 * info. showPayOptions() turns the token's balances into a bitmask of pay methods and builds a
 * ConsumeState whose entries become up to three buttons. selectPayType() sends the chosen entry to
 * an order request, a loan protocol dialog or startPay(), and every callback ends in showResult().
 * The paying flag blocks a second request while one runs, and resultShown switches how keys are
 * handled.
 */
package com.yunos.tv.baodian.common;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.de.aligame.tv.models.BaodianUserInfo;
import com.de.aligame.tv.models.TokenBean;
import com.de.aligame.tv.tvservice.ConsumeType;
import com.de.aligame.tv.tvservice.TvService;
import com.de.aligame.tv.utils.LogUtils;
import com.yunos.tv.baodian.payment.ConsumeItem;
import com.yunos.tv.baodian.payment.ErrorCodeHolder;
import com.yunos.tv.baodian.payment.ErrorMessages;
import com.yunos.tv.baodian.payment.PayErrorFactory;
import com.yunos.tv.baodian.payment.PayStatistics;
import com.yunos.tv.baodian.payment.ResourceUtils;
import com.yunos.tv.baodian.client.ServiceLocator;
import com.yunos.tv.baodian.view.ViewFocusFrame;
import com.yunos.tv.baodian.view.FocusHighlighter;
import com.yunos.tv.paysdk.AliTVPayClient;
import com.yunos.tv.paysdk.AliTVPayResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ConsumeActivity extends BaseActivity implements DialogInterface.OnDismissListener, AliTVPayClient.IPayCallback {

    /**
     * Inflated from its ViewStub on the first showConsume call; the account views and three
     * buttons below stay null until then.
     */
    private View consumeView;
    private Button consumeButton1;
    private Button consumeButton2;
    private Button consumeButton3;
    private TextView accountTitle;
    private TextView accountBalance;
    private LinearLayout accountLayout;
    /**
     * Taken from ServiceLocator in initViews, and only when the network check passes; every
     * request and user-info fetch goes through it.
     */
    TvService consumeService;
    /**
     * Parsed from the "tokenInfo" extra; it supplies the quantity, deposit, debt, loan and support
     * flags that decide the pay options.
     */
    TokenBean tokenBean;
    String title;
    BaodianUserInfo userInfo;
    /**
     * The state last built by showPayOptions; selectPayType reads its credit protocol flag and
     * onDismiss reports it to statistics.
     */
    ConsumeState paymentPlan;
    /**
     * Holds the three pay buttons in layout order, so entry i of the sorted plan binds to button
     * i.
     */
    private List<Button> consumeButtons = new ArrayList<Button>();
    /**
     * Views passed to animateViews; showResult clears this list and the next one, while
     * showConsume only appends to them.
     */
    private List<View> selectedViews = new ArrayList<View>();
    private List<View> focusViews = new ArrayList<View>();

    private View resultView;
    private LinearLayout resultLayout;
    private TextView resultTitle;
    private TextView resultMessage;
    private Button resultConfirmButton;
    /**
     * True while the result page is up; dispatchKeyEvent then lets only confirm and back keys
     * through.
     */
    private boolean resultShown = false;
    /**
     * Set in selectPayType before a request starts and cleared by showResult, showPayFailure and
     * onChildLockCanceled; while true, a new choice only shows loading again and back does not
     * open the exit dialog.
     */
    boolean paying = false;

    /**
     * Carries work onto the main thread: handlePayError sends message 2 and handleConsumeResult
     * posts a runnable to it.
     */
    Handler handler = new ConsumeHandler(this);

    LoanProtocolDialog.ProtocolListener protocolListener = new ProtocolCallback(this);
    ConsumeItem.ItemListener itemListener = new TextCallback(this);

    private String tokenInfo;
    String payType;
    /**
     * The charge in currency units, chargedQuantity divided by 100; startAlipay multiplies it back
     * by 100 for the order.
     */
    float alipayPrice;
    /**
     * The amount still owed after the deposit, computed in showPayOptions and used for the order
     * request and the success title.
     */
    int chargedQuantity;
    int consumeQuantity;
    /**
     * Expiry text from the consume answer; when it is not empty, showConsumeSuccess shows it as a
     * formatted date.
     */
    String loanExpireTime;
    ViewFocusFrame focusFrame;
    private ViewFocusFrame resultFocusFrame;
    /**
     * Static, so each start() call replaces the listener for every instance; showResult calls it
     * whenever it is set.
     */
    static ConsumeEndListener consumeEndListener;
    /**
     * The child lock provider queried in startPay, with "item" appended to the path.
     */
    private static Uri childLockUri = Uri.parse("content://com.yunos.tv.childlock.ChildlockProvider/applock");
    private BroadcastReceiver parentControlReceiver;

    /**
     * Checks and trims its input, stores the listener, and launches the activity from any context.
     */
    public static void start(Context context, String consumeToken, String title, ConsumeEndListener sdkConsumeEndListener) {
        // A null or empty token fails at once with a NullPointerException, before the listener is
        // replaced.
        if (TextUtils.isEmpty(consumeToken)) {
            throw new NullPointerException("consumeToken is null");
        }
        consumeEndListener = sdkConsumeEndListener;
        Intent intent = new Intent(context, ConsumeActivity.class);
        intent.putExtra("tokenInfo", consumeToken);
        if (!TextUtils.isEmpty(title)) {
            // Longer titles are cut to their first 10 characters: a 14-character title keeps
            // characters 0 to 9. An empty title is replaced by a resource string.
            if (title.length() > 10) {
                title = title.substring(0, 10);
            }
        } else {
            title = ResourceUtils.getString(context, "ali_de_bd_string_consume_item_title");
        }
        intent.putExtra("title", title);

        // Needed because the caller's context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Runs on the main thread through handleConsumeResult; status is compared ignoring case.
     */
    private void onConsumeResult(String status, String expireTime) {
        // Both "success" and "unknown" refetch user info with firstFetch false, which leads to the
        // success page. "fail" shows the failure page, and any other value is ignored here.
        if (!status.equalsIgnoreCase("success") && !status.equalsIgnoreCase("unknown")) {
            if (status.equalsIgnoreCase("fail")) {
                dismissLoading();
                showPayFailure();
            }
        } else {
            dismissLoading();
            LogUtils.d("Consume", "mPayType::" + payType);
            loanExpireTime = expireTime;
            fetchUserInfo(false);
        }
    }

    /**
     * Builds the success page with result code 200, so the end listener hears success.
     */
    private void showConsumeSuccess() {
        StringBuilder builder = new StringBuilder();
        // The balance shown is the user's balance minus their credit, e.g. 500 and 100 give 400.
        builder.append(String.format(getStringByName("ali_de_bd_string_consume_account_balance"),
                userInfo.getBaodianBalance() - userInfo.getCredit()) + "\n");
        if (!TextUtils.isEmpty(loanExpireTime)) {
            builder.append(String.format(getStringByName("ali_de_bd_string_consume_loan_expired_time"),
                    formatLoanDate(loanExpireTime)) + "\n");
        }
        // The loan tip shows only for the "Loan" type when the token carries no debt and is not
        // signed.
        if (!TextUtils.isEmpty(payType) && payType.equals("Loan") && tokenBean.getDet() == 0
                && !tokenBean.isSigned()) {
            builder.append(getStringByName("ali_de_bd_string_consume_loan_expired_tips"));
        }
        ConsumeButtonItem item = PayErrorFactory.createItem(this, 200,
                String.format(getStringByName("ali_de_bd_string_consume_result_success_title"),
                        tokenBean.getConsumeQuantity()), builder.toString(), null);
        this.showResult(item);
        PayStatistics.enterSuccessPage(this, tokenBean.getConsumeQuantity(), userInfo);
    }

    /**
     * Handles a button choice. Statistics are recorded first, even for a type that is then
     * rejected.
     */
    void selectPayType(String selectedType) {
        PayStatistics.trackClick(this, tokenBean.getConsumeQuantity(), userInfo, selectedType);
        PayStatistics.leavePayPage();
        // A type outside SUPPORTED_PAY_TYPES, or an empty one, ends on the no-pay-method page with
        // result code 0.
        if (!TextUtils.isEmpty(selectedType) && ConsumeItem.SUPPORTED_PAY_TYPES.contains(selectedType)) {
            payType = selectedType;
            // checkNetwork shows the no-network page itself when it returns false, so that branch
            // needs nothing more.
            if (checkNetwork()) {
                if (paying) {
                    showLoading(this, ResourceUtils.getString(this, "ali_de_bd_string_progress_paying"));
                } else {
                    paying = true;
                    // The focus animation stays off while paying; onDismiss turns it back on after
                    // the protocol dialog.
                    focusFrame.setAnimOn(false);
                    if ("Alipay".equals(selectedType)) {
                        tokenBean.getConsumeQuantity();
                        if (checkNetwork()) {
                            // An order is requested only for a positive charge and a token;
                            // otherwise the result page shows code 201. ChargeAndConsumeListener
                            // receives the answer.
                            if (chargedQuantity > 0 && !TextUtils.isEmpty(tokenBean.getToken())) {
                                showLoading(this, ResourceUtils.getString(this, "ali_de_bd_string_progress_paying"));
                                consumeService.requestAlipayOrder(chargedQuantity, tokenBean.getToken(),
                                        userInfo.getUserNick(), new ChargeAndConsumeListener(this));
                            } else {
                                PayStatistics.trackPayFailure("请求参数错误.");
                                this.showResult(PayErrorFactory.createItem(this, 201,
                                        getStringByName("ali_de_bd_string_consume_params_error"), null, null));
                            }
                        }
                    } else if (checkNetwork()) {
                        if (tokenBean != null && !TextUtils.isEmpty(tokenBean.getToken())) {
                            LogUtils.d("Consume", "ShowCreditProtocal:::" + paymentPlan.isShowCreditProtocol()
                                    + " patytype:" + selectedType);
                            // The loan type goes through the protocol dialog first when the plan
                            // enabled the credit protocol. Every other type pays at once.
                            if (paymentPlan != null && paymentPlan.isShowCreditProtocol()
                                    && selectedType.equals(ConsumeType.PAY_BTN_TYPE_LOAN.getLabel())) {
                                LoanProtocolDialog dialog = new LoanProtocolDialog(this, protocolListener,
                                        "http://m.loan-terms.example/terms_tv.html",
                                        ResourceUtils.getString(this, "ali_de_bd_string_consume_loan_protocol"),
                                        ResourceUtils.getString(this, "ali_de_bd_string_consume_loan_agree"));
                                dialog.setUserInfo(tokenBean.getConsumeQuantity(), userInfo);
                                // Dismissing the dialog calls onDismiss on this activity.
                                dialog.setOnDismissListener(this);
                                dialog.show();
                                PayStatistics.enterBorrowPage(this, tokenBean.getConsumeQuantity(), userInfo);
                            } else {
                                startPay(selectedType);
                            }
                        } else {
                            this.showResult(PayErrorFactory.createItem(this, 201,
                                    getStringByName("ali_de_bd_string_consume_params_error"), null, null));
                        }
                    }
                }
            }
        } else {
            PayStatistics.trackPayFailure("不支持此消费方法. type=" + selectedType);
            this.showResult(PayErrorFactory.createItem(this, 0,
                    getStringByName("ali_de_bd_string_consume_no_pay_method_error"),
                    getStringByName("ali_de_bd_string_consume_params_error"), null));
        }
    }

    /**
     * Sends a consume request for a type other than "Alipay", checking the child lock first for
     * "Loan".
     */
    final void startPay(String payType) {
        LogUtils.d("Consume", "consumeBaodian payType::" + payType);

        if ("Loan".equals(payType)) {
            // A null cursor means the provider is not there, and that case counts as unlocked.
            Cursor cursor = getContentResolver().query(Uri.withAppendedPath(childLockUri, "item"), null, null, null, null);
            LogUtils.d("Consume", "checkParentControlState: cursor=" + cursor);

            // 1: no child lock provider, 2: not locked, 3: locked and must be validated
            int parentControlState;
            if (cursor == null)
                parentControlState = 1;
            else {
                int cursorCount = cursor.getCount();
                LogUtils.d("Consume", "checkParentControlState: cursor count=" + cursorCount);
                if (cursorCount > 0) {
                    // Only the first row's "islock" column is read; a value of 1 means locked.
                    cursor.moveToNext();
                    int isLockIndex = cursor.getColumnIndex("islock");
                    int isLocked = cursor.getInt(isLockIndex);

                    LogUtils.d("Consume", "checkParentControlState: cursor index=" + isLockIndex + ", islock=" + isLocked);

                    if (isLocked == 1) {
                        cursor.close();
                        parentControlState = 3;
                    } else {
                        cursor.close();
                        parentControlState = 2;
                    }
                } else {
                    cursor.close();
                    parentControlState = 2;
                }
            }
            // When locked, the validation activity is started and the request is not sent. paying
            // stays true until onChildLockCanceled or a result page clears it.
            if (parentControlState == 3) {
                Intent intent = new Intent();
                final ComponentName cn = new ComponentName("com.yunos.tv.childlock",
                        "com.yunos.tv.childlock.activity.ValidateLockActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cn);
                intent.putExtra("type", 1);
                startActivity(intent);
                return;
            }
        }

        showLoading(this, ResourceUtils.getString(this, "ali_de_bd_string_progress_paying"));
        // The label becomes a ConsumeType through fromLabel, and ConsumeCallback receives the
        // answer.
        consumeService.requestConsume(tokenBean.getToken(), ConsumeType.fromLabel(payType), userInfo.getUserNick(), new ConsumeCallback(this));
    }

    /**
     * Chooses the pay methods and builds the plan. A main-type bitmask is picked from the token's
     * balances, masked by the token's option and extended with the T-coin bit. Bits 1, 2, 8 and 16
     * lead to loan, T-coin, balance and charge entries.
     */
    void showPayOptions() {
        String target = null;
        TokenBean token = tokenBean;
        int quantity = consumeQuantity;
        int mainType;
        // The TMALL switch wins first and gives 4. If 4 is the only bit left after masking, the
        // no-pay-method page follows.
        if (token.isSupport(TokenBean.CONSUME_TOKEN_UI_SWITCH_KEY_TMALL) && token.getTmallLimit() >= token.getTmallConsume()) {
            mainType = 4;
        } else if (token.isOnlySupportTCoin()) {
            mainType = 2;
        } else if (token.getDeposit() >= quantity) {
            if (!token.isSupportBaodian()) {
                mainType = 16;
            } else {
                mainType = 8;
            }
        } else if (token.isIsSupportLoan() && token.getDeposit() + token.getLoanBalance() >= quantity
                && token.isIsUserCredit() && !token.isIsLoanExpaired() && !token.isFirstDebtNotPay()) {
            if (token.getDeposit() > 0) {
                mainType = 25;
            } else {
                mainType = 17;
            }
        } else if (token.getDet() <= 0 && token.getDeposit() > 0) {
            mainType = 24;
        } else {
            mainType = 16;
        }
        LogUtils.d("ret:getMainConsumePayType::" + mainType);
        LogUtils.d("tokenInfo.getOption()::" + token.getOption());
        // The option is cast to int and keeps only the bits it allows, e.g. 25 & 17 gives 17.
        int currentType = mainType & (int) token.getOption();
        LogUtils.d("currentType:getMainConsumePayType:option:" + currentType);
        // Bit 2 is added only when the T-coin consume is positive and within its limit.
        if (token.isSupportTCoin() && token.getSnsConsume() > 0 && token.getSnsLimit() >= token.getSnsConsume()) {
            currentType |= 2;
        }
        LogUtils.d("currentType:getMainConsumePayType:tcoin:" + currentType);
        LogUtils.d("Consume", "currentType::" + currentType);
        // With 0 or 4 left there is no usable method and the page uses result code 0. Every other
        // value builds the plan.
        switch (currentType) {
            case 0:
            case 4:
                this.showResult(PayErrorFactory.createItem(this, 0,
                        getStringByName("ali_de_bd_string_consume_no_pay_method_error"),
                        getStringByName("ali_de_bd_string_consume_params_error"), null));
                break;
            default: {
                Resources resources = getResources();
                ConsumeState state = new ConsumeState();
                state.setConsumeQuantity(tokenBean.getConsumeQuantity());
                // The balance shown is deposit minus debt, so a debt larger than the deposit shows
                // as negative.
                state.setBalance(tokenBean.getDeposit() - tokenBean.getDet());
                int consumeCount = tokenBean.getConsumeQuantity();
                // Shortfall is quantity minus deposit plus debt, floored at 0: quantity 100,
                // deposit 30 and debt 20 give 90, so the price is 0.9.
                int shortfall = consumeCount - tokenBean.getDeposit() + tokenBean.getDet();
                chargedQuantity = shortfall < 0 ? 0 : shortfall;
                int payCount = chargedQuantity;
                alipayPrice = payCount / 100.0F;
                // The T-coin entry is added first and bit 2 cleared, so the inner switch sees only
                // the remaining bits. A plan of only bit 2 ends with this single entry.
                if ((currentType & 2) > 0) {
                    currentType &= ~2;
                    String frontTitle = String.format(getStringByName("ali_de_bd_string_consume_extra_pay_method"),
                            tokenBean.getSnsConsume()
                                    + getStringByName("ali_de_bd_string_consume_extra_pay_method_tao_coin"));
                    String overlappedTitle = tokenBean.getSnsConsume()
                            + getStringByName("ali_de_bd_string_consume_extra_pay_method_tao_coin");
                    LogUtils.d("Consume", "frontTitle::" + frontTitle + ",,overlapedTitle::" + overlappedTitle);
                    state.addEntry(new ConsumeItem("SnSCoin", frontTitle, "", itemListener));
                }
                String wholeText;
                switch (currentType) {
                    case 1:
                    case 9:
                    case 17:
                    case 25:
                        // The protocol is turned on for a credit user who may loan and has not
                        // signed; selectPayType reads it.
                        if (tokenBean.isIsSupportLoan() && tokenBean.isIsUserCredit() && !tokenBean.isSigned()) {
                            state.enableCreditProtocol();
                        }
                        switch (currentType) {
                            case 9:
                                break;
                            // 17 means no deposit: the charge is quantity plus debt, e.g. 100 and
                            // 20 give 120 and 1.2, while the loan entry covers the quantity.
                            case 17: {
                                int total = consumeCount + tokenBean.getDet();
                                chargedQuantity = total;
                                alipayPrice = total / 100.0F;
                                state.addEntry(ConsumeItem.createAlipayItem(this, alipayPrice, total,
                                        tokenBean.getDet(), itemListener, null));
                                payCount = consumeCount;
                                break;
                            }
                            // 25 keeps the shortfall, e.g. quantity 100 and deposit 30 give 70,
                            // for both the charge and the loan entry.
                            case 25:
                                state.addEntry(ConsumeItem.createAlipayItem(this, alipayPrice, payCount,
                                        tokenBean.getDet(), itemListener, null));
                                break;
                            // For types 1 and 9 the loan covers the full quantity.
                            default:
                                payCount = consumeCount;
                                break;
                        }
                        state.addEntry(ConsumeItem.createLoanItem(this, payCount, tokenBean.getLoanBalance(),
                                tokenBean.isSigned(), itemListener));
                        // A display text and a target count come only from 25 and 9; they are
                        // logged after the switch.
                        if (currentType != 25 && currentType != 9) {
                            wholeText = null;
                            break;
                        }
                        wholeText = String.format(resources.getString(ResourceUtils.getResourceId(this,
                                "ali_de_bd_string_consume_pay_btn_main_text_pay", "string"),
                                Integer.valueOf(tokenBean.getDeposit())));
                        target = String.valueOf(tokenBean.getDeposit());
                        break;
                    case 8:
                        // The deposit is checked again; if it falls short, the plan carries an
                        // error message and no entry.
                        if (tokenBean.getDeposit() >= tokenBean.getConsumeQuantity()) {
                            state.addEntry(ConsumeItem.createBaodianItem(tokenBean.getConsumeQuantity(), itemListener));
                            wholeText = null;
                            break;
                        }
                        state.setErrorMessage(getStringByName("ali_de_bd_string_consume_no_pay_method_error"));
                        wholeText = null;
                        break;
                    case 16:
                    case 24: {
                        int det = tokenBean.getDet();
                        String targetCount;
                        // 16 charges quantity plus debt. With a debt, the label says why, checked
                        // in order: expired loan, unpaid first debt, then plain debt.
                        if (currentType == 16) {
                            payCount = consumeCount + tokenBean.getDet();
                            chargedQuantity = payCount;
                            alipayPrice = payCount / 100.0F;
                            if (det > 0) {
                                if (tokenBean.isIsLoanExpaired()) {
                                    target = resources.getString(ResourceUtils.getResourceId(this,
                                            "ali_de_bd_string_consume_pay_btn_main_text_expair", "string"));
                                } else if (tokenBean.isFirstDebtNotPay()) {
                                    target = resources.getString(ResourceUtils.getResourceId(this,
                                            "ali_de_bd_string_consume_pay_btn_main_text_first_det_pay", "string"));
                                } else if (tokenBean.getDet() > 0) {
                                    target = resources.getString(ResourceUtils.getResourceId(this,
                                            "ali_de_bd_string_consume_pay_btn_main_text_det_pay", "string"));
                                }
                                // The chosen text is formatted with the debt amount.
                                target = String.format(target, Integer.valueOf(det));
                                targetCount = String.valueOf(det);
                            } else {
                                targetCount = null;
                            }
                        } else {
                            // For 24 the label shows the deposit, and payCount stays at the
                            // shortfall computed above.
                            int deposit = tokenBean.getDeposit();
                            target = String.format(resources.getString(ResourceUtils.getResourceId(this,
                                    "ali_de_bd_string_consume_pay_btn_main_text_pay", "string"),
                                    Integer.valueOf(deposit)));
                            targetCount = String.valueOf(deposit);
                        }
                        state.addEntry(ConsumeItem.createAlipayItem(this, alipayPrice, payCount, det, itemListener, target));
                        wholeText = target;
                        target = targetCount;
                        break;
                    }
                    default:
                        wholeText = null;
                        break;
                }
                LogUtils.d("Consume", "tempWholtStr::" + wholeText + ",tempTarget::" + target);
                // paymentPlan must be set before showConsume, because selectPayType and
                // onDismiss read it later.
                paymentPlan = state;
                showConsume(paymentPlan);
                break;
            }
        }
    }

    /**
     * Builds the order string and hands it to the pay client, and this activity receives the
     * answer in onPayProcessEnd.
     */
    void startAlipay(String orderNo) {
        LogUtils.d("aliPay order::" + orderNo);
        Bundle bundle = new Bundle();
        bundle.putString("provider", "alipay");
        LogUtils.d("Consume", "mTokenInfo.getDeposit()::" + tokenBean.getDeposit());
        LogUtils.d("Consume", "mAlipayPrice::" + alipayPrice);
        LogUtils.d("Consume", "mActualChargedCount:::" + chargedQuantity);
        // The price is alipayPrice times 100 as a float, so it prints with a decimal part, e.g.
        // 1.2 gives a value near 120. The title goes into the query unchanged.
        String orderInfo = "orderNo=" + orderNo + "&subject=" + title + "&price=" + String.valueOf(alipayPrice * 100.0F)
                + "&orderType=trade";
        LogUtils.d("Consume", "orderInfo:" + orderInfo);
        AliTVPayClient client = new AliTVPayClient();
        try {
            client.aliTVPay(getApplicationContext(), orderInfo, null, bundle, this);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    void handlePayError() {
        // Views may change only on the main thread, so other threads hand the failure to the
        // handler as message 2.
        if (isMainThread()) {
            showPayFailure();
        } else {
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * The child lock was not unlocked: the pay page takes choices again.
     */
    void onChildLockCanceled() {
        paying = false;
    }

    /**
     * The consume answer may come on any thread; the views are changed on the main thread.
     */
    void handleConsumeResult(final String status, final String creditPeriod) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onConsumeResult(status, creditPeriod);
            }
        });
    }

    /**
     * The user info fetched again after a consume ends on the success page.
     */
    void showLoanInfo() {
        showConsumeSuccess();
    }

    /**
     * The plan argument is not read; both this and showLoanInfo end on the same success page.
     */
    void showLoanPlan(ConsumeState plan) {
        showConsumeSuccess();
    }

    /**
     * Switches to the result page. resultShown changes how dispatchKeyEvent treats keys, paying is
     * cleared, and the end listener hears success only for result code 200.
     */
    private void showResult(ConsumeButtonItem errorItem) {
        resultShown = true;
        paying = false;
        // Lists from the pay page are cleared so animateViews sees only the result views.
        focusViews.clear();
        selectedViews.clear();

        // A ViewStub inflates only once, so the result views are found once and reused for later
        // results.
        if (resultView == null) {
            ViewStub stub = (ViewStub) findViewById(ResourceUtils.getResourceId(this, "ali_de_bd_consume_index_stub_result", "id"));
            resultView = stub.inflate();
            resultLayout = (LinearLayout) resultView.findViewById(ResourceUtils.getResourceId(this, "ali_de_bd_consume_result_ll", "id"));
            resultTitle = (TextView) resultView.findViewById(ResourceUtils.getResourceId(this, "ali_de_bd_consume_result_title", "id"));
            resultMessage = (TextView) resultView.findViewById(ResourceUtils.getResourceId(this, "ali_de_bd_consume_result_message", "id"));
            resultFocusFrame = (ViewFocusFrame) resultView.findViewById(ResourceUtils.getResourceId(this, "ali_de_bd_result_focusframe", "id"));
            resultFocusFrame.setFocusVisible(false);
            resultConfirmButton = (Button) resultView.findViewById(ResourceUtils.getResourceId(this, "ali_de_bd_consume_result_confirm", "id"));
            resultConfirmButton.setOnFocusChangeListener(new FocusHighlighter(resultConfirmButton));
            resultConfirmButton.requestFocus();
        }

        resultTitle.setText(errorItem.getTitle());
        focusViews.add(resultTitle);
        if (TextUtils.isEmpty(errorItem.getSubtitle())) {
            resultMessage.setVisibility(View.GONE);
        } else {
            resultMessage.setVisibility(View.VISIBLE);
            resultMessage.setText(errorItem.getSubtitle());
            focusViews.add(resultMessage);
        }

        // Without a description the button gets the default confirm text.
        if (!TextUtils.isEmpty(errorItem.getDescription())) {
            resultConfirmButton.setText(errorItem.getDescription());
        } else {
            resultConfirmButton.setText(this.getStringByKey("ali_de_bd_string_consume_result_confirm"));
        }
        resultConfirmButton.setOnClickListener(errorItem.getClickListener());
        selectedViews.add(resultConfirmButton);
        resultFocusFrame.setFocusVisible(true, 1000);
        animateViews(resultLayout, focusViews, selectedViews);
        LogUtils.d("Consume", "error type::" + errorItem.getResultCode());
        // The listener receives the token, and for failures the result code as a string, e.g.
        // "2006", with the page title.
        if (consumeEndListener != null) {
            if (errorItem.getResultCode() != 200) {
                consumeEndListener.afterConsume(false, tokenBean.getToken(), String.valueOf(errorItem.getResultCode()),
                        errorItem.getTitle());
            } else {
                consumeEndListener.afterConsume(true, tokenBean.getToken(), null, null);
            }
        }
    }

    private void showConsume(ConsumeState consumeState) {
        resultShown = false;

        // Runs once; the three buttons get fixed index tags 0, 1 and 2 and are kept in order.
        if (consumeView == null) {
            ViewStub stub = (ViewStub) findViewById(ResourceUtils.getResourceId(this, "ali_de_bd_consume_index_stub_consume", "id"));
            consumeView = stub.inflate();
            accountLayout = (LinearLayout) consumeView.findViewById(ResourceUtils.getResourceId(this, "ali_de_bd_consume_account_ll", "id"));
            focusFrame = (ViewFocusFrame) consumeView.findViewById(ResourceUtils.getResourceId(this, "ali_de_bd_focusframe", "id"));
            focusFrame.setFocusVisible(false);
            accountTitle = (TextView) consumeView.findViewById(ResourceUtils.getResourceId(this, "ali_de_bd_consume_account_title", "id"));
            accountBalance = (TextView) consumeView.findViewById(ResourceUtils.getResourceId(this, "ali_de_bd_consume_account_balance", "id"));
            consumeButton1 = (Button) consumeView.findViewById(ResourceUtils.getResourceId(this, "ali_de_bd_baodian_consume_1", "id"));
            consumeButton1.setTag(new ErrorCodeHolder(0));
            consumeButton1.setBackgroundColor(Color.parseColor("#d10000"));
            consumeButton2 = (Button) consumeView.findViewById(ResourceUtils.getResourceId(this, "ali_de_bd_baodian_consume_2", "id"));
            consumeButton2.setTag(new ErrorCodeHolder(1));
            consumeButton3 = (Button) consumeView.findViewById(ResourceUtils.getResourceId(this, "ali_de_bd_baodian_consume_3", "id"));
            consumeButton3.setTag(new ErrorCodeHolder(2));

            consumeButton1.setOnFocusChangeListener(new FocusHighlighter(consumeButton1));
            consumeButton2.setOnFocusChangeListener(new FocusHighlighter(consumeButton2));
            consumeButton3.setOnFocusChangeListener(new FocusHighlighter(consumeButton3));

            consumeButtons.add(consumeButton1);
            consumeButtons.add(consumeButton2);
            consumeButtons.add(consumeButton3);
        }

        focusFrame.setFocusVisible(true, 1000);

        // The account title shows the quantity to consume.
        accountTitle.setText(String.format(getStringByName("ali_de_bd_string_consume_account"), consumeState.getConsumeQuantity()));
        String balance = this.getFormattedString("ali_de_bd_string_consume_account_balance", consumeState.getBalance());
        long balanceValue = consumeState.getBalance();
        SpannableStringBuilder builder;
        // a negative balance is shown in red, starting after the full-width colon if there is one
        if (!TextUtils.isEmpty(balance) && balanceValue < 0L) {
            builder = new SpannableStringBuilder(balance);
            if (balance.contains("\uff1a")) {
                // The red span runs from just after the last full-width colon to two characters
                // before the end, so the final two characters keep the default color.
                builder.setSpan(new ForegroundColorSpan(Color.RED), balance.lastIndexOf("\uff1a") + 1,
                        balance.length() - 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } else {
                builder.setSpan(new ForegroundColorSpan(Color.RED), 0, balance.length() - 2,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        } else {
            builder = new SpannableStringBuilder(balance);
        }
        accountBalance.setText(builder);
        // Appended without clearing; showResult is what empties these lists.
        focusViews.add(accountTitle);
        focusViews.add(accountBalance);

        List<ConsumeItem> entries = consumeState.getEntries();
        // An empty plan stops here, so no button gets focus and nothing is animated.
        if (entries == null || entries.size() == 0) {
            return;
        }

        // ConsumeItem's own ordering decides which entry lands on which button.
        Collections.sort(entries);

        LogUtils.d("Consume", "designActivity size::" + entries.size());
        for (int i = 0; i < entries.size(); i++) {
            ConsumeItem entry = entries.get(i);

            // Entry i goes to button i, and each shown button is made visible and bound to its
            // entry.
            Button button = consumeButtons.get(i);
            button.setVisibility(View.VISIBLE);
            selectedViews.add(button);
            new PayButtonBinder(button, entry).bind();
        }
        // The first button takes focus after binding.
        consumeButtons.get(0).requestFocus();
        animateViews(accountLayout, focusViews, selectedViews);
        PayStatistics.enterPayPage(getApplicationContext(), consumeState, userInfo);
    }

    /**
     * Shows loading and hands the service a UserInfoCallback; the flag passed is true for fetches
     * after a consume, which then lead to the success page.
     */
    private void fetchUserInfo(boolean firstFetch) {
        showLoading(this, ResourceUtils.getString(this, "ali_de_bd_string_consume_get_userinfo"));
        consumeService.setAccountListener(new UserInfoCallback(this, !firstFetch));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (focusFrame != null) {
            focusFrame.setAnimOn(true);
        }
        PayStatistics.enterPayPage(getApplicationContext(), paymentPlan, userInfo);
    }

    /**
     * Returns true only when the active network is available and connected. Otherwise it also
     * shows the no-network result with result code 2006.
     */
    final boolean checkNetwork() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        boolean connected = false;
        // No active network gives null and counts as disconnected.
        if (info != null) {
            if (info.isAvailable()) {
                if (info.isConnected()) {
                    connected = true;
                }
            }
        }

        if (!connected) {
            String title = this.getStringByKey("ali_de_bd_string_no_network_connection_title");
            String subTitle = this.getStringByKey("ali_de_bd_string_no_network_connection_subtitle");
            String button = this.getStringByKey("ali_de_bd_string_setting_network");
            ConsumeButtonItem item = PayErrorFactory.createItem(this, 2006, title, subTitle, button);
            this.showResult(item);
        }
        return connected;
    }

    /**
     * Uses result code 0, so the end listener reports failure with code "0" and the given title.
     */
    final void showBuyAgainResult(String subTitle) {
        PayStatistics.enterFailPage(this, tokenBean.getConsumeQuantity(), userInfo);
        ConsumeButtonItem item = PayErrorFactory.createItem(this, 0, subTitle, this.getStringByKey("ali_de_bd_string_consume_result_buy_again"),
                null);
        this.showResult(item);
    }

    final void showPayFailure() {
        // Cleared before the page is shown, so the user can choose again.
        paying = false;
        showBuyAgainResult(getStringByKey("ali_de_bd_string_consume_pay_fail"));
        dismissLoading();
    }

    /**
     * Compares the current thread's id with the main looper thread's id.
     */
    static boolean isMainThread() {
        long tid = Thread.currentThread().getId();
        long mainTid = Looper.getMainLooper().getThread().getId();
        boolean onMain = tid == mainTid;

        LogUtils.d("Consume", "isMainThread::" + onMain);
        return onMain;
    }

    /**
     * Keeps the text before the first space, parses it as yyyy-MM-dd and rewrites it with year,
     * month and day markers. A parse error returns null.
     */
    static String formatLoanDate(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        Date date = null;
        try {
            String[] parts = time.split(" ");
            date = format.parse(parts[0]);

            format = new SimpleDateFormat("yyyy年MM月dd日");
            return format.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public final void initViews() {
        if (checkNetwork()) {
            ServiceLocator locator = ServiceLocator.getInstance();
            consumeService = locator.getTvService();
            // A usable token goes on to the first user-info fetch. Otherwise its error code is
            // mapped to a result page.
            if (tokenBean.isAvailable()) {
                fetchUserInfo(true);
            } else {
                TokenBean token = tokenBean;
                // With no token error code, the unknown-error key is used for both the message and
                // the result code.
                String errKey = "UNKNOWN_ERROR";
                if (token != null && !TextUtils.isEmpty(token.getErrCode())) {
                    errKey = token.getErrCode();
                    LogUtils.d("Consume", "handleTokenError errKey::" + errKey);
                }
                // A key with no message falls back to the unknown-error message.
                String title = ErrorMessages.getMessage(errKey);
                if (TextUtils.isEmpty(title)) {
                    title = ErrorMessages.getMessage("UNKNOWN_ERROR");
                }
                // Two keys get their own result codes, 32 and 2005. Every other token error uses
                // 64.
                if ("USER_NOT_BOUND_PAY_ACCOUNT".equals(errKey)) {
                    PayStatistics.trackPayFailure("用户未绑定支付宝.");
                    ConsumeButtonItem item = PayErrorFactory.createItem(this, 32, title, null, null);
                    this.showResult(item);
                } else if ("USER_UNENABLED_EXCESSIVE".equals(errKey)) {
                    PayStatistics.trackPayFailure("用户未确认订单过多.");
                    ConsumeButtonItem item = PayErrorFactory.createItem(this, 2005, title, null, null);
                    this.showResult(item);
                } else {
                    PayStatistics.trackPayFailure("消费token其他错误.");
                    ConsumeButtonItem item = PayErrorFactory.createItem(this, 64, title, null, null);
                    this.showResult(item);
                }
            }
        }
    }

    /**
     * Used by initData and onNewIntent. It reads the extras from the current intent, so setIntent
     * must come first.
     */
    private void parseIntentExtras() {
        tokenInfo = getIntent().getStringExtra("tokenInfo");
        tokenBean = TokenBean.buildFromStr(tokenInfo);
        title = getIntent().getStringExtra("title");

        LogUtils.d("Consume", "mTokenInfo=" + "isSign=" + tokenBean.isSigned());
        // Kept apart from tokenBean; showPayOptions compares the deposit against this copy.
        consumeQuantity = tokenBean.getConsumeQuantity();
    }

    @Override
    public final void initData() {
        parseIntentExtras();
    }

    /**
     * 对事件做预处理
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Starts as true, so keys this method handles are consumed and not passed on.
        boolean result = true;
        int keyCode = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            LogUtils.d("Consume", "dispatchKeyEvent..keyCode==" + keyCode);
            // On the result page only confirm, back and the A/B buttons are passed to the
            // activity, and each records leaving the page. Every other key-down is swallowed.
            if (resultShown) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_BACK:
                    case KeyEvent.KEYCODE_BUTTON_B:
                    case KeyEvent.KEYCODE_BUTTON_A:
                    {
                        PayStatistics.leaveResultPage();
                        result = super.dispatchKeyEvent(event);
                    }
                    default:
                        break;
                }

                return result;
            } else {
                // On the pay page back and B never close the activity directly. They record a
                // rejection and open the exit confirm dialog, but not while paying.
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_BUTTON_B) {
                    PayStatistics.trackClick(this, tokenBean.getConsumeQuantity(), userInfo, "RejectPay");
                    PayStatistics.leavePayPage();
                    PayStatistics.trackPayFailure("返回");
                    if (!paying) {
                        ExitConfirmDialog dialog = new ExitConfirmDialog(this);
                        dialog.setListener(new ExitDialogCallback(this));
                        dialog.show();
                    }
                    return result;
                }
            }
        }

        // Key-up events, and key-downs not handled above, go to the activity as normal.
        result = super.dispatchKeyEvent(event);
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // BaseActivity sets the named layout.
        super.onCreateWithLayout("ali_de_bd_activity_consume", savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yunos.tv.childlock.broadcast.CHILDLOCK_ACTION");
        // Registered here once and kept while the validation activity covers this one; onDestroy
        // unregisters it and clears the field.
        parentControlReceiver = new ChildLockReceiver(this);
        if (parentControlReceiver != null) {
            LogUtils.d("Consume", "registerReceiver mParentControlReceiver");
            // The child-lock app is another app: from Android 13 its broadcast needs an exported receiver.
            if (android.os.Build.VERSION.SDK_INT >= 33) {
                registerReceiver(parentControlReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(parentControlReceiver, filter);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the old one before the token is parsed again; views already
        // built are left as they are.
        this.setIntent(intent);
        parseIntentExtras();
    }

    @Override
    protected void onPause() {
        // Delegates to BaseActivity's onPaused.
        super.onPaused();
    }

    @Override
    protected void onResume() {
        // Delegates to BaseActivity's onResumed.
        super.onResumed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver from onCreate and clears the field so it is released only once.
        if (parentControlReceiver != null) {
            LogUtils.d("Consume", "unregisterReceiver mParentControlReceiver.");
            unregisterReceiver(this.parentControlReceiver);
            parentControlReceiver = null;
        }
    }

    @Override
    public void onPayProcessEnd(AliTVPayResult result) {
        LogUtils.d("Consume", "onPayProcessEnd result::" + result);
        if (result != null) {
            boolean isAlipaySuccess = result.getPayResult();
            String msg;
            if (isAlipaySuccess) {
                // The success title shows deposit plus charge when there is a deposit, e.g. 30 and
                // 90 give 120, and otherwise the charge alone.
                if (tokenBean.getDeposit() > 0) {
                    msg = String.format(getStringByKey("ali_de_bd_string_consume_result_success_title"), tokenBean.getDeposit() + chargedQuantity);
                } else {
                    msg = String.format(getStringByKey("ali_de_bd_string_consume_result_success_title"), chargedQuantity);
                }
            } else {
                msg = this.getStringByKey("ali_de_bd_string_consume_pay_fail");
            }
            dismissLoading();

            LogUtils.d("Consume", "mConsumeProgressEnd:::" + consumeEndListener + ",isAlipaySuccess::" + isAlipaySuccess + ",msg::" + msg);

            // Success shows a page with code 200, so the end listener hears success. Failure logs
            // the feedback and shows the buy-again page.
            if (isAlipaySuccess) {
                ConsumeButtonItem item = PayErrorFactory.createItem(this, 200, msg, null, null);
                this.showResult(item);

                PayStatistics.enterSuccessPage(this, tokenBean.getConsumeQuantity(), userInfo);
            } else {
                PayStatistics.trackPayFailure("alipay error. " + result.getPayFeedback());
                showPayFailure();
            }
        }
    }

    /**
     * The caller's hook passed to start(). showResult calls it with a success flag and the token,
     * and for a failure also the result code as a string and the page title; both are null on
     * success.
     */
    public interface ConsumeEndListener {
        void afterConsume(boolean consumeSuccess, String consumeToken, String errorCode, String errorMsg);
    }

}
