/*
 * Sends gateway requests with HttpURLConnection on a shared pool of daemon threads. post only
 * queues the work and returns at once. execute then reads the URL from the environment, builds a
 * form from the method, the app key and the request parameters, POSTs it, and reads the whole
 * answer into bytes. Every path first calls onStart on the worker thread and then calls onSuccess
 * or onFailure.
 */
package com.de.aligame.topsdk.service;

import com.taobao.de.aligame.http.client.ResponseCallback;
import com.taobao.de.aligame.http.core.api.TopRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * HTTP client of the gateway: each request is POSTed as UTF-8 form parameters on a worker thread,
 * and the answer goes to the callback as bytes (onStart, then onSuccess for 2xx or onFailure).
 */
public class TopService
{
  /**
   * A cached pool creates threads on demand and reuses idle ones, with no limit on their number.
   * The threads are daemons, so pending calls never keep the process alive.
   */
  private static final ExecutorService WORKERS = Executors.newCachedThreadPool(new ThreadFactory()
  {
    @Override
    public Thread newThread(Runnable r)
    {
      Thread thread = new Thread(r, "top-http");
      thread.setDaemon(true);
      return thread;
    }
  });

  private final TopEvnConfig env;
  private final String appKey;

  public TopService(TopEvnConfig env, String appKey, String appSecret)
  {
    this.env = env;
    this.appKey = appKey;
  }

  public void post(final TopRequest request, final ResponseCallback callback)
  {
    WORKERS.execute(new Runnable()
    {
      @Override
      public void run()
      {
        execute(request, callback);
      }
    });
  }

  private void execute(TopRequest request, ResponseCallback callback)
  {
    // onStart fires before the URL check, so a listener sees it even when the call fails at once.
    callback.onStart();
    String url = this.env.getApiUrl();
    // A missing system property fails the call with a null body instead of throwing. The message
    // names the property that needs to be set.
    if (url == null)
    {
      callback.onFailure(new IOException("未设置网关地址: " + this.env.getUrlProperty()), null);
      return;
    }
    HttpURLConnection conn = null;
    try
    {
      StringBuilder form = new StringBuilder();
      // The form is built in this order: method, then app_key, then the request's map in its
      // iteration order. appendParam only appends, so a map key that repeats one of the first two
      // is sent twice.
      appendParam(form, "method", request.getApiMethod());
      appendParam(form, "app_key", this.appKey);
      for (Map.Entry<String, String> param : request.getParams().entrySet())
        appendParam(form, param.getKey(), param.getValue());
      byte[] body = form.toString().getBytes("UTF-8");
      conn = (HttpURLConnection) new URL(url).openConnection();
      // Both timeouts are in milliseconds, so connecting and each read wait up to 15 s before an
      // IOException ends in onFailure.
      conn.setConnectTimeout(15000);
      conn.setReadTimeout(15000);
      conn.setRequestMethod("POST");
      conn.setDoOutput(true);
      conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
      OutputStream out = conn.getOutputStream();
      out.write(body);
      out.close();
      // getResponseCode blocks until the status line arrives or the read timeout ends.
      int status = conn.getResponseCode();
      // A non-2xx answer still passes its body from the error stream, so the gateway's error text
      // can be parsed. That body may be null.
      if (status >= 200 && status < 300)
        callback.onSuccess(readAll(conn.getInputStream()));
      else
        callback.onFailure(new IOException("HTTP " + status), readAll(conn.getErrorStream()));
    }
    catch (IOException e)
    {
      callback.onFailure(e, null);
    }
    finally
    {
      // Runs on every path, including after a failure or a thrown IOException.
      if (conn != null)
        conn.disconnect();
    }
  }

  /**
   * Null values are skipped, so a request parameter set to null never appears in the form. '&'
   * goes only between pairs, for example "method=x&app_key=k". URLEncoder turns a space into '+'.
   */
  private static void appendParam(StringBuilder form, String key, String value) throws IOException
  {
    if (value == null)
      return;
    if (form.length() > 0)
      form.append('&');
    form.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
  }

  /**
   * Returns null for a null stream, because getErrorStream may return one. Otherwise it copies
   * 4096-byte chunks until read returns no more bytes, then closes the stream.
   */
  private static byte[] readAll(InputStream in) throws IOException
  {
    if (in == null)
      return null;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[4096];
    int n;
    while ((n = in.read(buf)) > 0)
      out.write(buf, 0, n);
    in.close();
    return out.toByteArray();
  }
}
