/*
 * Checks how ResponseHandler sorts a raw body into a parsed JSONObject model, a TopErrorRsp or a
 * failure. Every listener callback is recorded in order in heard, and the test reads the newest
 * entries. Callbacks arrive through the main looper, so each step idles it before reading. Entries
 * pile up across the calls within one test, so reads are always taken from the tail.
 */
package com.taobao.de.aligame.http.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.taobao.de.aligame.http.model.TopErrorRsp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * ResponseHandler is the one place that turns an answer into a model or an error.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseHandlerTest
{
  /**
   * Every callback appends here in arrival order; onFailure adds two entries, the throwable then
   * the content, so tests read the tail by offset.
   */
  private final List<Object> heard = new ArrayList<Object>();

  /**
   * The config asks for JSONObject models, which is why a success body comes back castable to
   * JSONObject.
   */
  private final ResponseHandler handler = new ResponseHandler(new ResponseConfig(JSONObject.class), new ResponseListener() {
    public void onStart() { heard.add("start"); }
    public void onSuccess(Object model) { heard.add(model); }
    public void onErrorResponse(TopErrorRsp error) { heard.add(error); }
    public void onFailure(Throwable error, String content) { heard.add(error); heard.add(content); }
  });

  /**
   * Sends the body as UTF-8 bytes and drains the main looper so the posted callback runs, then
   * returns the last entry; for a failure that is the content string, not the throwable.
   */
  private Object success(String body)
  {
    handler.onSuccess(body.getBytes(StandardCharsets.UTF_8));
    shadowOf(Looper.getMainLooper()).idle();
    return heard.get(heard.size() - 1);
  }

  @Test
  public void errorBodyBecomesTopErrorRsp()
  {
    // A leading byte-order mark and spaces still let the error key be found; code 401 counts as
    // session invalid, and its number is read back as the string "401".
    TopErrorRsp error = (TopErrorRsp) success("\uFEFF  {\"error_response\":{\"code\":401,\"msg\":\"会话无效\"}}");
    assertTrue(error.isSessionInvalid());
    assertEquals("401", error.getErrorCode());
    assertEquals("会话无效", error.getErrorMsg());

    // A code other than 401, here 404, is not treated as session invalid.
    TopErrorRsp other = (TopErrorRsp) success("{\"error_response\":{\"code\":404,\"msg\":\"订单不存在\"}}");
    assertEquals(false, other.isSessionInvalid());
    assertEquals("404", other.getErrorCode());
  }

  @Test
  public void errorKeyPastTheScannedStartIsSuccess()
  {
    // Ninety filler characters push the error_response key far from the start, so the body is
    // parsed as an ordinary model and the key reads back as a field holding 1.
    StringBuilder pad = new StringBuilder();
    for (int i = 0; i < 90; i++)
      pad.append('x');
    JSONObject model = (JSONObject) success("{\"a\":\"" + pad + "\",\"error_response\":1}");
    assertEquals(1, model.getIntValue("error_response"));
  }

  @Test
  public void unreadableBodyAndTransportFailureReachOnFailure()
  {
    // A body that is not JSON goes to onFailure: the last entry is the raw text and the one before
    // it is the exception.
    assertEquals("not json", success("not json"));
    assertTrue(heard.get(heard.size() - 2) instanceof Exception);

    IOException io = new IOException("refused");
    // A transport failure passes the IOException and the null content straight through after the
    // start callback, so the last three entries are start, the exception and null.
    handler.onStart();
    handler.onFailure(io, null);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("start", heard.get(heard.size() - 3));
    assertEquals(io, heard.get(heard.size() - 2));
    assertNull(heard.get(heard.size() - 1));
  }
}
