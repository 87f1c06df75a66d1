/*
 * Holds the TV service and the service locator bound to it, and passes payment calls through to
 * them. Token requests go to the TV service, and consumption goes to the locator together with the
 * stored Context. One instance serves the whole process.
 */
package com.yunos.mc.pay;

import android.content.Context;

import com.de.aligame.tv.tvservice.Callbacks;
import com.de.aligame.tv.tvservice.TvService;
import com.yunos.mc.BaodianApi;
import com.yunos.tv.baodian.client.ServiceLocator;
import com.yunos.tv.baodian.common.ConsumeActivity;

public class BaodianPayManager {

    private static BaodianPayManager sInstance = null;

    private TvService channelService = null;

    private ServiceLocator baodianClient = null;

    private Context context = null;

    /**
     * Only the context from the first call is kept; contexts passed on later calls are ignored.
     */
    public static BaodianPayManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (BaodianPayManager.class) {
                if (sInstance == null)
                    sInstance = new BaodianPayManager(context);
            }
        }
        return sInstance;
    }

    private BaodianPayManager(Context context) {
        this.context = context;
        this.channelService = BaodianApi.getTvService();

        this.baodianClient = ServiceLocator.getInstance();
        // Binding once, here, ties the locator to the same service that handles token requests.
        this.baodianClient.bindTvService(this.channelService);
    }

    public final String getChannelId() {
        return this.channelService != null ? this.channelService.getAccountId() : null;
    }

    public final void consume(String token, String title, ConsumeActivity.ConsumeEndListener listener) {
        ServiceLocator.consume(this.context, token, title, listener);
    }

    /**
     * The call passes orderId before title, which is the reverse of this method's parameter order.
     * It always returns true, and the outcome arrives only through the listener.
     */
    public final boolean requestConsumeToken(int price, final String title, final String orderId, String notifyUrl, Callbacks.ConsumeTokenCallback listener) {
    	this.channelService.requestConsumeToken(price, orderId, title, notifyUrl, listener);
    	return true;
    }
}
