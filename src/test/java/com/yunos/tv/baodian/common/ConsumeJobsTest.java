package com.yunos.tv.baodian.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.KeyEvent;

import com.tv.demo.testsdk.R;
import com.yunos.tv.paysdk.AliTVPayClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

/**
 * The six jobs of the cashier screen, each started as the SDK starts it.
 */
public class ConsumeJobsTest extends CashierTestBase {
    @Test
    public void payPageShowsTheOptionsTheTokenAllows() {
        // The accessory JSON decides the page here: with amount 500 and deposit 300 the credit and
        // Alipay buttons offer the difference, 500 - 300 = 200, and the last button offers 50 from
        // sns_consume.
        open(tokenWith(500, "{\"option\":27,\"amount\":500,\"deposit\":300,\"credit_limit\":1000,\"is_app_credit\":true,"
                + "\"is_user_credit\":true,\"sns_consume\":50,\"sns_limit\":100}"));
        assertEquals(Arrays.asList("赊账200宝点\n*7天内还款即可", "支付宝支付200宝点", "使用50淘金币支付"), buttons());
        assertEquals("本次消费：500宝点", text(R.id.ali_de_bd_consume_account_title));
        assertEquals("账户余额：300宝点", text(R.id.ali_de_bd_consume_account_balance));
        // Opening the page reports no end yet.
        assertTrue(ends.isEmpty());
    }

    @Test
    public void balanceNotPaidEndsOnTheFailurePage() {
        // Balance 1000, amount 100 and no paid mark: balance payment is the only option, it ends
        // in failure with code 0, and the server still holds 1000.
        open(serverToken(1000, 100));
        assertEquals(Collections.singletonList("账号余额支付100宝点"), buttons());
        click(R.id.ali_de_bd_baodian_consume_1);
        assertEquals("支付失败", awaitResult());
        assertEquals("请返回后重新购买", text(R.id.ali_de_bd_consume_result_message));
        assertEquals(Collections.singletonList("false|true|0|支付失败"), ends);
        assertEquals(1000, server.balance(session));
    }

    @Test
    public void balancePaidEndsOnTheSuccessPage() {
        String token = serverToken(1000, 100);
        // Marked paid before opening, the same purchase succeeds, and the result shows 1000 - 100
        // = 900.
        server.markPaid(token);
        open(token);
        click(R.id.ali_de_bd_baodian_consume_1);
        assertEquals("成功支付100宝点", awaitResult());
        assertEquals("账户余额：900宝点", text(R.id.ali_de_bd_consume_result_message).trim());
        assertEquals(Collections.singletonList("true|true|null|null"), ends);
    }

    @Test
    public void alipayPaysTheChargeOrderOnThePayClient() {
        String token = serverToken(0, 500);
        open(token);
        assertEquals(Collections.singletonList("支付宝支付500宝点"), buttons());
        click(R.id.ali_de_bd_baodian_consume_1);
        // The charge order is answered on the main looper, which is not idled until it is paid.
        for (int i = 0; i < 1500 && server.alipayOrderId(token) == null; i++) {
            sleep();
        }
        assertNotNull(server.alipayOrderId(token));
        // Once the pay client reports the order paid, awaitResult idles the looper and the success
        // page appears.
        AliTVPayClient.markPaid(server.alipayOrderId(token));
        assertEquals("成功支付500宝点", awaitResult());
        assertEquals(Collections.singletonList("true|true|null|null"), ends);
    }

    @Test
    public void alipayNotPaidEndsOnTheFailurePage() {
        open(serverToken(0, 500));
        click(R.id.ali_de_bd_baodian_consume_1);
        // The pay client's own screen covers the cashier while it pays.
        controller.pause();
        // After the pause with no pay result, the cashier is expected to show the failure page and
        // end with code 0, and its latest dialog must be closed.
        assertEquals("支付失败", awaitResult());
        assertEquals(Collections.singletonList("false|true|0|支付失败"), ends);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loanProtocolAgreePaysAndBackRejects() {
        // Credit limit 1000 at zero balance for 500, so the loan button comes first and Alipay
        // second.
        server.setCreditLimit(session, 1000);
        open(serverToken(0, 500));
        assertEquals(Arrays.asList("赊账500宝点\n*7天内还款即可", "支付宝支付500宝点"), buttons());
        click(R.id.ali_de_bd_baodian_consume_1);
        // Back on the loan dialog closes it, and that payment ends on the failure page.
        Dialog back = ShadowDialog.getLatestDialog();
        back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(back.isShowing());
        assertEquals("支付失败", awaitResult());

        // Second round with a paid token: confirming in LoanProtocolDialog pays, the server
        // records 500 of credit, and a later token's loan button shows 1000 - 500 = 500 still
        // available.
        String token = serverToken(0, 500);
        server.markPaid(token);
        open(token);
        click(R.id.ali_de_bd_baodian_consume_1);
        Dialog protocol = ShadowDialog.getLatestDialog();
        assertTrue(protocol instanceof LoanProtocolDialog);
        protocol.findViewById(R.id.ali_de_bd_consume_loan_confirm).performClick();
        assertEquals("成功支付500宝点", awaitResult());
        assertTrue(text(R.id.ali_de_bd_consume_result_message).contains("前还款"));
        assertEquals(500, server.credit(session));
        open(serverToken(0, 500));
        assertEquals("赊账500宝点\n可赊账额度500宝点", buttons().get(0));
    }

    /** The child-lock app's provider: one row whose islock says whether the lock is on. */
    public static final class ChildLock extends ContentProvider {
        /**
         * Static and never reset by the provider itself, so the test sets it before every query
         * that matters.
         */
        static boolean locked = true;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the uri, projection and selection and always returns one islock row, 1 when
            // locked and 0 otherwise.
            MatrixCursor cursor = new MatrixCursor(new String[] {"islock"});
            cursor.addRow(new Object[] {locked ? 1 : 0});
            return cursor;
        }
    }

    @Test
    public void childLockAnswer100ResumesAnd101Cancels() {
        // Registered under the child-lock authority so the cashier's lookup reaches this provider.
        Robolectric.setupContentProvider(ChildLock.class, "com.yunos.tv.childlock.ChildlockProvider");
        ChildLock.locked = true;
        server.setCreditLimit(session, 1000);
        String token = serverToken(0, 500);
        server.markPaid(token);
        open(token);
        agreeToLoan();
        assertEquals(new ComponentName("com.yunos.tv.childlock", "com.yunos.tv.childlock.activity.ValidateLockActivity"),
                shadowOf(activity).getNextStartedActivity().getComponent());
        // With the lock on, agreeing to the loan starts the lock screen and leaves the cashier in
        // the paying state.
        assertTrue(activity.paying);
        // Paused and stopped, as when the lock screen covers the cashier.
        controller.pause().stop();

        // Answer 101 clears paying without showing a result page, so the cashier stays on its pay
        // page.
        lockAnswer(101);
        assertFalse(activity.paying);
        assertFalse(shown(R.id.ali_de_bd_consume_result_title));
        controller.restart().resume();

        agreeToLoan();
        // With the lock now off, answer 100 resumes the held payment through to the success page.
        ChildLock.locked = false;
        lockAnswer(100);
        assertEquals("成功支付500宝点", awaitResult());
    }

    private void agreeToLoan() {
        click(R.id.ali_de_bd_baodian_consume_1);
        ShadowDialog.getLatestDialog().findViewById(R.id.ali_de_bd_consume_loan_confirm).performClick();
    }

    private void lockAnswer(int resultType) {
        // The idle delivers the broadcast to the cashier's receiver before the caller checks its
        // state.
        app.sendBroadcast(new Intent("com.yunos.tv.childlock.broadcast.CHILDLOCK_ACTION").putExtra("resultType", resultType));
        idle();
    }

    @Test
    public void backOnThePayPageOffersGiveUp() {
        open(serverToken(1000, 100));
        // Back on the pay page is consumed and opens ExitConfirmDialog; giving up ends with code
        // -1 and finishes the activity.
        assertTrue(press(KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitConfirmDialog);
        dialog.findViewById(R.id.ali_de_bd_consume_exit_giveup).performClick();
        assertEquals(Collections.singletonList("false|true|-1|放弃支付"), ends);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noNetworkPageOpensTheNetworkSettings() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, open returns on the result page at once; its confirm button
        // opens the wireless settings, finishes the cashier and ends with 2006.
        shadowOf(manager).setActiveNetworkInfo(null);
        open(serverToken(1000, 100));
        assertEquals("网络未连接", text(R.id.ali_de_bd_consume_result_title));
        assertEquals("请检查网络设置后重试", text(R.id.ali_de_bd_consume_result_message));
        assertEquals("设置网络", text(R.id.ali_de_bd_consume_result_confirm));
        click(R.id.ali_de_bd_consume_result_confirm);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
        assertEquals(Collections.singletonList("false|true|2006|网络未连接"), ends);
    }

    @Test
    public void tokenWithAnErrorCodeShowsItsErrorPage() {
        // An accessory with enable_pay false leads to an error page with code 32, a title and no
        // message view.
        open(tokenWith(100, "{\"enable_pay\":false}"));
        assertEquals("当前用户的淘宝账号未绑定支付宝", text(R.id.ali_de_bd_consume_result_title));
        assertFalse(shown(R.id.ali_de_bd_consume_result_message));
        assertEquals(Collections.singletonList("false|true|32|当前用户的淘宝账号未绑定支付宝"), ends);
    }

    /**
     * Sleeps without idling the main looper.
     */
    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
