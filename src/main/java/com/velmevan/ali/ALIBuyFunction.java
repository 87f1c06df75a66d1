/*
 * Runs a purchase requested from the AIR side in two asynchronous stages. After the login check
 * passes, call reads five arguments and asks the payment SDK for a consume token, then spends that
 * token. Each stage reports through ALIExtension.notifyResult status events, and call itself
 * always returns null before any result arrives.
 */
package com.velmevan.ali;

import android.app.Activity;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.de.aligame.tv.models.TokenBean;
import com.yunos.mc.pay.GetTokenParams;
import com.yunos.mc.pay.McBaodianPay;
import com.yunos.mc.user.McUser;

//购买
public class ALIBuyFunction extends Activity implements FREFunction{
	final static String TAG = "myinfo";
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		// When the check returns false, the purchase is dropped with only a log line and no status
		// event, so the AIR side hears nothing back.
		if (!McUser.checkAuthWithLogin()) {
			Log.i(TAG,"checkAuthWithLogin failed!");
		}  else  {
			Log.i(TAG,"checkAuthWithLogin succeed!");
			try {
				// Argument order is amount (int), title, notifyUrl, orderId, option (int). A
				// missing entry or a wrong type throws and is caught below, where it is only
				// logged and no event is sent.
				int amount = args[0].getAsInt();
				String title = args[1].getAsString();
				String notifyUrl = args[2].getAsString();
				String orderId = args[3].getAsString();
				int option = args[4].getAsInt();
				Log.i(TAG,amount+" "+notifyUrl+" "+orderId+" "+option);
				getConsumeTokenAndConsume(amount,title,notifyUrl,orderId,option);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				Log.i(TAG,e.toString());
			} catch (FRETypeMismatchException e) {
				e.printStackTrace();
				Log.i(TAG,e.toString());
			} catch (FREInvalidObjectException e) {
				e.printStackTrace();
				Log.i(TAG,e.toString());
			} catch (FREWrongThreadException e) {
				e.printStackTrace();
				Log.i(TAG,e.toString());
			} catch (Error e) {
				e.getMessage();
				Log.i(TAG,e.toString());
			} catch (NullPointerException e) {
				e.getMessage();
				Log.i(TAG,e.toString());
			} catch (RuntimeException e) {
				e.getMessage();
				Log.i(TAG,e.toString());
			}
		}
		return null;
	}

	/**
	 * The token request only starts the exchange; the listener fires later. title is final because
	 * the anonymous listener passes it on to consumeBaodian.
	 */
	public static void getConsumeTokenAndConsume(int amount, final String title, String notifyUrl, String orderId, int option) {
		Log.i(TAG,"getConsumeTokenAndConsume!");
		McBaodianPay pay = McBaodianPay.init();
		GetTokenParams params = new GetTokenParams();
		params.setAmount(amount);
		params.setOption(option);
		params.setOrderId(orderId);
		params.setTitle(title);
		params.setNotifyUrl(notifyUrl);
		pay.getCousumeToken(params, new McBaodianPay.IGetConsumeTokenListener() {
			
			@Override
			public void onSuccess(TokenBean tokenBean) {
				Log.i(TAG,"onSucess. ConsumeToken:"+tokenBean);
				Log.i(TAG,"consumeBaodian!");
				// The token-success event is sent before consuming starts, so AIR sees
				// EVENT_CONSUME_TOKEN_SUCCEED and later either EVENT_BUY_SUCCEED or
				// EVENT_BUY_ERROR.
				ALIExtension.notifyResult("EVENT_CONSUME_TOKEN_SUCCEED", tokenBean.toString());
				consumeBaodian(tokenBean,title);
			}
			
			@Override
			public void onError(int errCode, String errMsg) {
				// process error, errCode is error code and errMsg is error message
				Log.i(TAG,"onError. errCode:"+errCode + " errMsg:" + errMsg);
				ALIExtension.notifyResult("EVENT_CONSUME_TOKEN_ERROR", errMsg);
			}
		});
	}
	
	/**
	 * Spends the token from the first stage; title is used in the SDK call and in both result
	 * messages.
	 */
	public static void consumeBaodian(TokenBean bean,final String title){
		McBaodianPay pay = McBaodianPay.init();
		pay.consumeBaodian(bean,title, new McBaodianPay.IConsumeListener() {
			@Override
			public void onSuccess() {
				Log.i(TAG,"consume "+ title +" success!");
				ALIExtension.notifyResult("EVENT_BUY_SUCCEED", "consume "+ title +" success!");
			}
			
			@Override
			public void onError(int errCode, String errmsg) {
				Log.i(TAG,"consume "+ title + " error : "+errmsg + " errCode:"+errCode);
				// For title "Gem", errmsg "x" and code 3, the message reads "consume Gem error : x
				// errCode:3".
				ALIExtension.notifyResult("EVENT_BUY_ERROR", "consume "+ title + " error : "+errmsg + " errCode:"+errCode);
			}
		});
	}

}
