/*
 * Reports the payment flow to the TBS analytics library: page starts and ends, button clicks and
 * failure details. Each enter method reads the package name and app label and computes the account
 * amount as balance minus credit. It bundles these with the total, user nick and SDK version into
 * Properties, then starts the page and attaches them. The leave methods end whichever page name is
 * stored in the static fields payPage and resultPage. Each leave call must therefore follow its
 * matching enter call to end the page that was started.
 */
package com.yunos.tv.baodian.payment;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.de.aligame.tv.models.BaodianUserInfo;
import com.de.aligame.tv.utils.LogUtils;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.yunos.tv.baodian.common.ConsumeState;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Properties;

public final class PayStatistics {

    // Reads the SDK version from MagicCenter by reflection, falling back to "1.0.0.0".
    static final class SdkVersionReader {

        private static Class<?> magicCenterClass = null;
        private static Method sdkVersionMethod = null;

        public static String getSdkVersion() {
            try {
                // The lookup is retried only while magicCenterClass is null. If the class loads
                // but getDeclaredMethod throws, the class stays cached with a null method, and
                // later calls fall to the default version.
                if (magicCenterClass == null) {
                    magicCenterClass = Class.forName("com.yunos.mc.MagicCenter");
                    sdkVersionMethod = magicCenterClass.getDeclaredMethod("getSdkVersion");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String version = "1.0.0.0";
            try {
                version = (String) sdkVersionMethod.invoke(magicCenterClass);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return version;
        }

    }

    static String payPage = "PayOther";
    static String borrowPage = "PayBorrow";
    static String successPage = "PayResult_suc";
    static String failPage = "PayResult_fal";
    /**
     * Starts as the success page, so calling leaveResultPage before any result page is entered
     * ends the success page name.
     */
    static String resultPage = successPage;

    /**
     * Returns the label of the given installed package. It returns "UnknowAppname" when the name
     * is empty, the package is not found, or no package info comes back.
     */
    private static String getAppName(Context context, String packageName) {
        String appName;

        if (!TextUtils.isEmpty(packageName)) {
            PackageInfo packageInfo;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                if (packageInfo != null) {
                    appName = context
                            .getPackageManager()
                            .getApplicationLabel(packageInfo.applicationInfo).toString();
                    return appName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        appName = "UnknowAppname";
        return appName;
    }

    /**
     * Properties is a Hashtable, so a null package name, app name or user id makes put throw
     * NullPointerException. The two amounts are stored boxed as Integer.
     */
    private static Properties buildProperties(String packageName, String appName,
            int totalAmount, int accountAmount, String userId) {

        Properties properties = new Properties();
        properties.put("from_apk_name", packageName);
        properties.put("from_app_name", appName);
        properties.put("total_amount", totalAmount);
        properties.put("account_amount", accountAmount);
        properties.put("user_id", userId);
        properties.put("sdkver", SdkVersionReader.getSdkVersion());
        return properties;
    }

    public static void leavePayPage() {

        LogUtils.d("payut", "leave " + payPage);

        TBS.pageEnd(payPage);
    }

    public static void enterPayPage(Context context, ConsumeState state, BaodianUserInfo userInfo) {

        String packageName = context.getPackageName();
        String appName = getAppName(context, packageName);

        // The account amount is balance minus credit: a balance of 100 with credit 30 reports 70.
        Properties properties = buildProperties(packageName, appName, state.getConsumeQuantity(),
                userInfo.getBaodianBalance() - userInfo.getCredit(),
                userInfo.getUserNick());
        List<ConsumeItem> list = state.getEntries();
        // The page name follows the entry count: 1, 2 or 3 entries pick PayOne, PayTwo or
        // PayThree. Any other count keeps the previous value, so a 3-entry visit followed by a
        // 5-entry visit tracks PayThree twice. PayOther appears only before any such visit.
        if (list.size() == 1)
            payPage = "PayOne";
        else if (list.size() == 2)
            payPage = "PayTwo";
        else if (list.size() == 3)
            payPage = "PayThree";

        String pageName = payPage;

        LogUtils.d("payut", "enter " + pageName);

        trackPage(pageName, properties);

    }

    public static void enterBorrowPage(Context context, int totalAmount, BaodianUserInfo userInfo) {

        String packageName = context.getPackageName();
        String appName = getAppName(context, packageName);

        Properties properties = buildProperties(packageName, appName, totalAmount,
                userInfo.getBaodianBalance() - userInfo.getCredit(),
                userInfo.getUserNick());

        LogUtils.d("payut", "enter " + borrowPage);

        trackPage(borrowPage, properties);
    }

    public static void trackClick(Context context, int totalAmount, BaodianUserInfo userInfo, String itemType) {
        String controlName;
        // Alipay and Balance share one label, and RejectProtocol and RejectPay share another. Any
        // unlisted type reports "Other". itemType must not be null, since equals is called on it.
        if (itemType.equals("Alipay") || itemType.equals("Balance")) {
            controlName = "支付";
        } else if (itemType.equals("Loan")) {
            controlName = "借宝点";
        } else if (itemType.equals("SnSCoin")) {
            controlName = "淘金币";
        } else if (itemType.equals("AgreeProtocol")) {
            controlName = "同意协议";
        } else if (itemType.equals("RejectProtocol")) {
            controlName = "返回";
        } else if (itemType.equals("RejectPay")) {
            controlName = "返回";
        } else {
            controlName = "Other";
        }

        String packageName = context.getPackageName();

        String appName = getAppName(context, packageName);

        LogUtils.d("payut", "click " + controlName);

        // Click details are sent as key=value strings rather than Properties, using the same keys
        // as buildProperties.
        TBS.Adv.sendEvent(
                CT.Button,
                controlName,

                "from_apk_name=" + packageName,
                "from_app_name=" + appName,
                "total_amount=" + totalAmount,
                "account_amount=" + (userInfo.getBaodianBalance() - userInfo.getCredit()),
                "user_id=" + userInfo.getUserNick(),
                "sdkver=" + SdkVersionReader.getSdkVersion());

    }

    public static void trackPayFailure(String errorInfo) {
        // A null errorInfo sends nothing. Otherwise the error and SDK version go to the failure
        // page name without starting or ending that page.
        if (errorInfo != null) {
            Properties properties = new Properties();
            properties.put("error_info", errorInfo);
            properties.put("sdkver", SdkVersionReader.getSdkVersion());
            TBS.Ext.sendExtProperties("PayResult_fal", properties);
        }
    }

    private static void trackPage(String pageName, Properties properties) {

        // The page is started before its properties are attached.
        TBS.pageStart(pageName);

        TBS.Page.updatePageProperties(pageName, properties);
    }

    public static void leaveBorrowPage() {
        LogUtils.d("payut", "leave " + borrowPage);

        TBS.pageEnd(borrowPage);
    }

    public static void enterSuccessPage(Context context, int totalAmount, BaodianUserInfo userInfo) {

        String packageName = context.getPackageName();

        String appName = getAppName(context, packageName);

        Properties properties = buildProperties(packageName, appName, totalAmount,
                userInfo.getBaodianBalance() - userInfo.getCredit(),
                userInfo.getUserNick());

        // Recording the page here lets leaveResultPage end the success page.
        resultPage = successPage;
        String pageName = successPage;

        LogUtils.d("payut", "enter " + pageName);

        trackPage(pageName, properties);

    }

    public static void leaveResultPage() {
        LogUtils.d("payut", "leave " + resultPage);

        TBS.pageEnd(resultPage);
    }

    public static void enterFailPage(Context context, int totalAmount, BaodianUserInfo userInfo) {

        String packageName = context.getPackageName();

        String appName = getAppName(context, packageName);

        Properties properties = buildProperties(packageName, appName, totalAmount,
                userInfo.getBaodianBalance() - userInfo.getCredit(),
                userInfo.getUserNick());

        // Recording the page here lets leaveResultPage end the failure page rather than the
        // success page.
        resultPage = failPage;
        String pageName = failPage;

        LogUtils.d("payut", "enter " + pageName);

        trackPage(pageName, properties);
    }

}
