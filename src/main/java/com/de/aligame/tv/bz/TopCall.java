/*
 * Every business call goes through this class. post adds the current session to the request and
 * hands it to the TopService held by AppConfig, wrapping the listener in a ResponseHandler built
 * for the model class. CallbackListener then maps the generic ResponseListener events onto a
 * BaseCallback and calls the subclass's onModel only on success.
 */
package com.de.aligame.tv.bz;

import com.de.aligame.tv.config.AppConfig;
import com.de.aligame.tv.models.BaseCallback;
import com.taobao.de.aligame.http.core.api.TopRequest;
import com.taobao.de.aligame.http.model.TopErrorRsp;
import com.taobao.de.aligame.http.response.ResponseConfig;
import com.taobao.de.aligame.http.response.ResponseHandler;
import com.taobao.de.aligame.http.response.ResponseListener;

/**
 * Sends one call with the current session through the configured TopService; its answer is
 * parsed into the model class by ResponseHandler.
 */
public final class TopCall
{
  /** Code passed to onError when the answer never arrived or could not be read. */
  public static final String ERROR_NETWORK = "net_error";

  public static void post(TopRequest request, Class<?> modelClass, ResponseListener listener)
  {
    // The session is read when the call is made, so a session set later affects only later calls.
    // AppConfig must already hold a TopService, or the next line throws a NullPointerException.
    request.putParam("session", AppConfig.getInstance().getSession());
    AppConfig.getInstance().getTopService().post(request, new ResponseHandler(new ResponseConfig(modelClass), listener));
  }

  /**
   * Hands a parsed model to onModel; an invalid session goes to onAuthExpire, every other error
   * to onError.
   */
  public static abstract class CallbackListener<T> implements ResponseListener
  {
    /**
     * This may be null; then every event is dropped without notice.
     */
    private final BaseCallback callback;

    protected CallbackListener(BaseCallback callback)
    {
      this.callback = callback;
    }

    protected abstract void onModel(T model);

    @Override
    public void onStart()
    {
    }

    /**
     * The cast is unchecked. onModel receives whatever the handler parsed for the model class
     * given to post, so T must match that class.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Object model)
    {
      if (this.callback != null)
        onModel((T) model);
    }

    @Override
    public void onErrorResponse(TopErrorRsp error)
    {
      if (this.callback == null)
        return;
      // A session error skips onError, so a caller learns of it only through onAuthExpire.
      if (error.isSessionInvalid())
        this.callback.onAuthExpire();
      else
        this.callback.onError(error.getErrorCode(), error.getErrorMsg());
    }

    @Override
    public void onFailure(Throwable error, String content)
    {
      // Transport failures always carry the fixed code ERROR_NETWORK. The message is the exception
      // text, and content is used only when no exception is given.
      if (this.callback != null)
        this.callback.onError(ERROR_NETWORK, error != null ? error.toString() : content);
    }
  }
}
