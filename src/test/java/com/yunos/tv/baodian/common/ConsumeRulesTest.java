/*
 * Checks the cashier's fixed rules through CashierTestBase helpers: the pay button and balance
 * built from a consume token, the result title and code each token error leads to, the action
 * behind each result code's button, and the keys the pay and result pages consume. Tests open a
 * page, read it through buttons and text, and read finished jobs from ends, whose third field
 * holds the result code.
 */
package com.yunos.tv.baodian.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.provider.Settings;
import android.view.KeyEvent;

import com.tv.demo.testsdk.R;
import com.yunos.tv.baodian.payment.PayErrorFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

/**
 * The rules the cashier's jobs rest on: which pay options a token gives, the result codes and
 * their buttons, and the keys on the pay and result pages.
 */
public class ConsumeRulesTest extends CashierTestBase {

    @Test
    public void payOptionsFollowTheTokenFlagsAndAmounts() {
        // One button each time: all 500 goes by Alipay; with 300 deducted, Alipay asks 500 − 300 =
        // 200; with 100 owed, Alipay asks 500 + 100 = 600 and the balance shows −100.
        open(serverToken(0, 500));
        assertEquals(Collections.singletonList("支付宝支付500宝点"), buttons());
        open(serverToken(300, 500));
        assertEquals(Collections.singletonList("支付宝支付200宝点\n余额抵扣300宝点"), buttons());
        open(tokenWith(500, "{\"option\":16,\"amount\":500,\"credit\":100}"));
        assertEquals(Collections.singletonList("支付宝支付600宝点\n含欠款100宝点"), buttons());
        assertEquals("账户余额：-100宝点", text(R.id.ali_de_bd_consume_account_balance));
        assertTrue(ends.isEmpty());

        // Option 4 leaves no way to pay, so the page opens on the result and ends the job with
        // code 0.
        open(tokenWith(100, "{\"option\":4,\"amount\":100}"));
        assertEquals("没有可用的支付方式", text(R.id.ali_de_bd_consume_result_title));
        assertEquals("请求参数错误", text(R.id.ali_de_bd_consume_result_message));
        assertEquals(Collections.singletonList("false|true|0|没有可用的支付方式"), ends);
    }

    @Test
    public void tokenErrorCodesGiveResultCodes2005And64() {
        // Only USER_UNENABLED_EXCESSIVE maps to 2005; USER_CANNT_LOAN and any unknown errcode both
        // end with 64.
        open(tokenWith(100, "{\"option\":16,\"errcode\":\"USER_UNENABLED_EXCESSIVE\"}"));
        assertEquals("用户未确认订单过多", text(R.id.ali_de_bd_consume_result_title));
        open(tokenWith(100, "{\"option\":16,\"errcode\":\"USER_CANNT_LOAN\"}"));
        assertEquals("用户无信用消费资格", text(R.id.ali_de_bd_consume_result_title));
        open(tokenWith(100, "{\"option\":16,\"errcode\":\"NO_SUCH_CODE\"}"));
        assertEquals("未知错误", text(R.id.ali_de_bd_consume_result_title));
        assertEquals(Arrays.asList("false|true|2005|用户未确认订单过多", "false|true|64|用户无信用消费资格",
                "false|true|64|未知错误"), ends);
    }

    @Test
    public void resultCodesPickTheirButtons() {
        // With null texts each code titles its item 未知错误 and its button finishes the host; a fresh
        // Activity per code keeps one code's finish from hiding the next.
        for (int resultCode : new int[] {0, 32, 64, 200, 2005}) {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            ConsumeButtonItem item = PayErrorFactory.createItem(host, resultCode, null, null, null);
            assertEquals("未知错误", item.getTitle());
            item.getClickListener().onClick(null);
            assertTrue("result code " + resultCode, host.isFinishing());
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // 2006 opens the wireless settings before finishing, while 201's item has no click
        // listener at all.
        PayErrorFactory.createItem(host, 2006, "t", null, null).getClickListener().onClick(null);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(host).getNextStartedActivity().getAction());
        assertTrue(host.isFinishing());
        assertNull(PayErrorFactory.createItem(host, 201, "t", null, null).getClickListener());
    }

    @Test
    public void resultPagePassesOnlyConfirmAndBack() {
        open(serverToken(1000, 100));
        click(R.id.ali_de_bd_baodian_consume_1);
        awaitResult();
        // Left and menu are swallowed: press reports them handled and the page stays open.
        assertTrue(press(KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(press(KeyEvent.KEYCODE_MENU));
        assertFalse(activity.isFinishing());
        // Back goes down through press, then up by hand; after both the page must be finishing.
        press(KeyEvent.KEYCODE_BACK);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnThePayPageWaitsWhilePayingAndContinueStays() {
        open(serverToken(1000, 100));
        // While paying, back is consumed and no exit dialog is shown.
        activity.paying = true;
        assertTrue(press(KeyEvent.KEYCODE_BACK));
        assertFalse(ShadowDialog.getLatestDialog() instanceof ExitConfirmDialog);

        activity.paying = false;
        // Once not paying, button B opens the exit dialog; continue closes it, keeps the page open
        // and ends no job.
        press(KeyEvent.KEYCODE_BUTTON_B);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ali_de_bd_consume_exit_continue).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertTrue(ends.isEmpty());
    }
}
