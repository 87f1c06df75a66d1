/*
 * Stand-in for the baodian gateway server that the SDK's server-API client
 * (com.de.aligame.**, com.taobao.de.aligame.**) calls over HTTP: user info, consume tokens,
 * consume, Alipay charge orders, lottery activities and awards, scores and reports.
 * A small HTTP server on 127.0.0.1 (free port) that answers from its own state and the request.
 * Billing answers "not paid" until a test's own call marks the order paid (markPaid).
 */

package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.CRC32;

public final class GatewayServer
{
  /** The setting the client reads its gateway URL from. */
  public static final String URL_PROPERTY = "tv.gateway.url";
  /** The activities data file; relative paths are taken from the working directory. */
  public static final String ACTIVITIES_PROPERTY = "stubs.server.activities";

  private static final int CODE_BAD_REQUEST = 400;
  private static final int CODE_INVALID_SESSION = 401;
  private static final int CODE_NOT_FOUND = 404;
  private static final int OPTION_LOAN = 1;
  private static final int OPTION_BAODIAN = 8;
  private static final int OPTION_ALIPAY = 16;

  private final HttpServer http;
  private final JSONArray activities;
  private final AtomicLong sequence = new AtomicLong(1);
  private final Map<String, User> users = new HashMap<String, User>();
  private final Map<String, Order> orders = new HashMap<String, Order>();
  private final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();

  private static final class User
  {
    String id;
    String nick;
    int balance;
    int credit;
    int creditLimit;
    boolean signed;
    final List<Map<String, String>> scores = new ArrayList<Map<String, String>>();
    final List<Map<String, String>> awards = new ArrayList<Map<String, String>>();
    final Set<Long> awardedActivities = new HashSet<Long>();
  }

  /** A consume order (made with its token) or an Alipay charge order. */
  private static final class Order
  {
    User user;
    long amount;
    boolean paid;
    boolean consumed;
    String creditPeriod = "";
    String alipayOrderId;
    String payInfo;
    Order linked;
    Order lastCharge;
  }

  private static volatile GatewayServer running;

  private GatewayServer() throws IOException
  {
    String path = System.getProperty(ACTIVITIES_PROPERTY, "stubs/server/activities.json");
    this.activities = JSON.parseArray(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
    this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    this.http.createContext("/", this::handle);
  }

  /** Starts on a free 127.0.0.1 port and points the client's gateway setting at it. */
  public static GatewayServer start() throws IOException
  {
    GatewayServer server = new GatewayServer();
    server.http.start();
    System.setProperty(URL_PROPERTY, server.url());
    running = server;
    return server;
  }

  /** The server started last, or null: the sign-in stand-in registers its auth codes here. */
  public static GatewayServer running()
  {
    return running;
  }

  public String url()
  {
    return "http://127.0.0.1:" + this.http.getAddress().getPort() + "/router/rest";
  }

  public void stop()
  {
    this.http.stop(0);
    if (running == this)
      running = null;
  }

  /** A new user with a session token of its own. */
  public String newSession()
  {
    String session = UUID.randomUUID().toString().replace("-", "");
    addSession(session);
    return session;
  }

  /** Accepts the given token (e.g. a sign-in auth code) as the session of a user derived from it. */
  public synchronized void addSession(String session)
  {
    CRC32 crc = new CRC32();
    crc.update(session.getBytes(StandardCharsets.UTF_8));
    User user = new User();
    user.id = String.valueOf(crc.getValue());
    user.nick = "tv用户" + user.id.substring(Math.max(0, user.id.length() - 4));
    user.balance = (int) (crc.getValue() % 20) * 100;
    this.users.put(session, user);
  }

  /** Accepts the given token as a session of the account with this id and nick (one account, many sign-ins). */
  public synchronized void addSession(String session, String userId, String nick)
  {
    for (User user : this.users.values())
      if (user.id.equals(userId))
      {
        this.users.put(session, user);
        return;
      }
    addSession(session);
    this.users.get(session).id = userId;
    this.users.get(session).nick = nick;
  }

  /** The Alipay order id of the last charge order made for this consume order or token, or null. */
  public synchronized String alipayOrderId(String id)
  {
    Order order = findOrder(id);
    return order == null || order.lastCharge == null ? null : order.lastCharge.alipayOrderId;
  }

  public synchronized void removeSession(String session)
  {
    this.users.remove(session);
  }

  /** Marks paid the order known by this id: its order id, consume token or Alipay order id. */
  public synchronized void markPaid(String id)
  {
    Order order = findOrder(id);
    if (order == null)
      throw new IllegalArgumentException("unknown order " + id);
    order.paid = true;
    if (order.linked != null)
      order.linked.paid = true;
  }

  public synchronized int balance(String session)
  {
    return this.users.get(session).balance;
  }

  public synchronized void setBalance(String session, int balance)
  {
    this.users.get(session).balance = balance;
  }

  /** The user's credit line; 0, the default, means no loan. */
  public synchronized void setCreditLimit(String session, int limit)
  {
    this.users.get(session).creditLimit = limit;
  }

  public synchronized int credit(String session)
  {
    return this.users.get(session).credit;
  }

  public synchronized List<Map<String, String>> scores(String session)
  {
    return new ArrayList<Map<String, String>>(this.users.get(session).scores);
  }

  public synchronized List<Map<String, String>> awards(String session)
  {
    return new ArrayList<Map<String, String>>(this.users.get(session).awards);
  }

  public synchronized List<Map<String, String>> reports()
  {
    return new ArrayList<Map<String, String>>(this.reports);
  }

  private void handle(HttpExchange exchange) throws IOException
  {
    String answer;
    try
    {
      Map<String, String> params = readForm(exchange.getRequestBody());
      synchronized (this)
      {
        answer = answer(params).toJSONString();
      }
    }
    catch (ApiError e)
    {
      answer = error(e.code, e.getMessage());
    }
    byte[] body = answer.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
    exchange.sendResponseHeaders(200, body.length);
    OutputStream out = exchange.getResponseBody();
    out.write(body);
    out.close();
  }

  private static String error(int code, String msg)
  {
    JSONObject body = new JSONObject();
    body.put("code", code);
    body.put("msg", msg);
    return "{\"error_response\":" + body.toJSONString() + "}";
  }

  private static final class ApiError extends RuntimeException
  {
    final int code;

    ApiError(int code, String msg)
    {
      super(msg);
      this.code = code;
    }
  }

  private JSONObject answer(Map<String, String> params)
  {
    String method = require(params, "method");
    User user = this.users.get(params.get("session"));
    if (user == null)
      throw new ApiError(CODE_INVALID_SESSION, "会话无效或已过期");
    JSONObject body = new JSONObject();
    switch (method)
    {
      case "baodian.user.info.get":
        body.put("user_info", userInfo(user, params.get("session")));
        break;
      case "baodian.consume.token.get":
        body.put("token", consumeToken(user, params));
        break;
      case "baodian.consume":
        body.put("coin_consume_order", consume(user, params));
        break;
      case "baodian.consume.get":
        body.put("coin_consume_order", consumeOrder(ownOrder(user, require(params, "order_id"))));
        break;
      case "baodian.charge.chargetoconsume":
        body.put("coin_charge_order", chargeOrder(newChargeOrder(user, params)));
        break;
      case "baodian.charge.order.get":
        body.put("coin_charge_order", chargeOrder(ownOrder(user, require(params, "order_id"))));
        break;
      case "de.activity.info.get":
        body.put("activities", activitiesOf(require(params, "event_key")));
        break;
      case "de.lottery.allow.get":
        allowLottery(user, require(params, "activity_id"), body);
        break;
      case "de.award.receive":
        receiveAward(user, params, body);
        break;
      case "de.score.submit":
        require(params, "score_type");
        require(params, "score");
        user.scores.add(pick(params, "score_type", "category_name", "score", "time"));
        body.put("result", true);
        body.put("score_count", user.scores.size());
        break;
      case "de.report.send":
        Map<String, String> report = pick(params, "report", "app_info");
        report.put("user_id", user.id);
        this.reports.add(report);
        body.put("result", true);
        break;
      default:
        throw new ApiError(CODE_NOT_FOUND, "未知接口: " + method);
    }
    JSONObject answer = new JSONObject();
    answer.put(method.replace('.', '_') + "_response", body);
    return answer;
  }

  private static JSONObject userInfo(User user, String session)
  {
    JSONObject info = new JSONObject();
    info.put("user_id", user.id);
    info.put("user_nick", user.nick);
    info.put("user_auth_code", session);
    info.put("baodian_balance", user.balance);
    info.put("credit", user.credit);
    return info;
  }

  /** head-base64(GBK JSON accessory)-hex CRC32, with '+' and '/' sent as '.' and '_'. */
  private String consumeToken(User user, Map<String, String> params)
  {
    int amount = parseInt(require(params, "amount"));
    String orderId = require(params, "order_id");
    JSONObject accessory = new JSONObject();
    accessory.put("enable_pay", true);
    accessory.put("option", OPTION_ALIPAY | (user.balance > 0 ? OPTION_BAODIAN : 0) | (user.creditLimit > 0 ? OPTION_LOAN : 0));
    accessory.put("amount", amount);
    accessory.put("deposit", user.balance);
    accessory.put("shortage", Math.max(0, amount - user.balance));
    accessory.put("credit", user.credit);
    if (user.creditLimit > 0)
    {
      accessory.put("is_app_credit", true);
      accessory.put("is_user_credit", true);
      accessory.put("credit_limit", user.creditLimit - user.credit);
      accessory.put("is_signed", user.signed);
    }
    String b64 = Base64.getEncoder().encodeToString(accessory.toJSONString().getBytes(Charset.forName("GBK")))
        .replace('+', '.').replace('/', '_');
    String head = "C" + user.id + "x" + this.sequence.getAndIncrement();
    String signed = head + "-" + b64;
    CRC32 crc = new CRC32();
    crc.update(signed.getBytes(StandardCharsets.UTF_8));
    String token = signed + "-" + Long.toHexString(crc.getValue());
    Order order = new Order();
    order.user = user;
    order.amount = amount;
    this.orders.put(head, order);
    this.orders.put(orderId, order);
    return token;
  }

  private JSONObject consume(User user, Map<String, String> params)
  {
    String token = require(params, "token");
    Order order = ownOrder(user, token);
    String type = require(params, "consume_type");
    int fromBalance = (int) Math.min(user.balance, order.amount);
    if (order.paid && !order.consumed && !("Loan".equals(type) && order.amount - fromBalance > user.creditLimit - user.credit))
    {
      order.consumed = true;
      user.balance -= fromBalance;
      if ("Loan".equals(type))
      {
        user.credit += order.amount - fromBalance;
        user.signed = true;
        order.creditPeriod = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
      }
    }
    JSONObject result = consumeOrder(order);
    if (!order.consumed)
      result.put("result", "fail");
    return result;
  }

  private static JSONObject consumeOrder(Order order)
  {
    JSONObject result = new JSONObject();
    result.put("result", order.consumed ? "success" : "unknown");
    result.put("credit_period", order.creditPeriod);
    return result;
  }

  private Order newChargeOrder(User user, Map<String, String> params)
  {
    Order order = new Order();
    order.user = user;
    order.amount = parseInt(require(params, "amount"));
    order.alipayOrderId = "AP" + System.currentTimeMillis() + this.sequence.getAndIncrement();
    String orderId = require(params, "order_id");
    order.linked = findOrder(orderId);
    order.payInfo = "out_trade_no=\"" + order.alipayOrderId + "\"&subject=\"" + params.getOrDefault("description", "")
        + "\"&total_fee=\"" + String.format("%.2f", order.amount / 100.0) + "\"";
    this.orders.put(order.alipayOrderId, order);
    if (order.linked == null)
      this.orders.put(orderId, order);
    else
      order.linked.lastCharge = order;
    return order;
  }

  private static JSONObject chargeOrder(Order order)
  {
    if (order.alipayOrderId == null)
      throw new ApiError(CODE_NOT_FOUND, "充值订单不存在");
    JSONObject result = new JSONObject();
    result.put("pay_info", order.payInfo);
    result.put("alipay_order_id", order.alipayOrderId);
    result.put("trade_status", order.paid ? "paid" : "unpaid");
    return result;
  }

  private JSONObject activitiesOf(String eventKey)
  {
    JSONArray list = new JSONArray();
    for (Object item : this.activities)
      if (eventKey.equals(((JSONObject) item).getString("event_key")))
        list.add(item);
    JSONObject result = new JSONObject();
    result.put("activity_v_o", list);
    return result;
  }

  private JSONObject activity(String activityId)
  {
    for (Object item : this.activities)
      if (String.valueOf(((JSONObject) item).getLongValue("activity_id")).equals(activityId))
        return (JSONObject) item;
    return null;
  }

  private void allowLottery(User user, String activityId, JSONObject body)
  {
    JSONObject activity = activity(activityId);
    String reason = "";
    long now = System.currentTimeMillis();
    if (activity == null)
      reason = "活动不存在";
    else if (now < activity.getLongValue("start_time") || now > activity.getLongValue("end_time"))
      reason = "活动未在进行中";
    else if (user.awardedActivities.contains(activity.getLongValue("activity_id")))
      reason = "已参加过该活动";
    body.put("allow", reason.isEmpty());
    body.put("reason", reason);
  }

  private void receiveAward(User user, Map<String, String> params, JSONObject body)
  {
    JSONObject activity = activity(require(params, "activity_id"));
    String awardId = require(params, "award_id");
    String msg = null;
    if (activity == null)
      msg = "活动不存在";
    else if (user.awardedActivities.contains(activity.getLongValue("activity_id")))
      msg = "已领取过奖品";
    else
    {
      msg = "奖品不存在";
      for (Object award : activity.getJSONObject("awards").getJSONArray("award_v_o"))
        if (String.valueOf(((JSONObject) award).getLongValue("award_id")).equals(awardId))
          msg = null;
    }
    if (msg == null)
    {
      user.awardedActivities.add(activity.getLongValue("activity_id"));
      user.awards.add(pick(params, "activity_id", "award_id", "source", "channel", "receive_param"));
      msg = "领取成功";
    }
    body.put("success", "领取成功".equals(msg));
    body.put("msg", msg);
  }

  private Order findOrder(String id)
  {
    Order order = this.orders.get(id);
    if (order == null && id != null && id.indexOf('-') > 0)
      order = this.orders.get(id.substring(0, id.indexOf('-')));
    return order;
  }

  private Order ownOrder(User user, String id)
  {
    Order order = findOrder(id);
    if (order == null || order.user != user)
      throw new ApiError(CODE_NOT_FOUND, "订单不存在");
    return order;
  }

  private static Map<String, String> pick(Map<String, String> params, String... keys)
  {
    Map<String, String> picked = new HashMap<String, String>();
    for (String key : keys)
      if (params.containsKey(key))
        picked.put(key, params.get(key));
    return picked;
  }

  private static String require(Map<String, String> params, String key)
  {
    String value = params.get(key);
    if (value == null || value.isEmpty())
      throw new ApiError(CODE_BAD_REQUEST, "缺少参数: " + key);
    return value;
  }

  private static int parseInt(String value)
  {
    try
    {
      return Integer.parseInt(value);
    }
    catch (NumberFormatException e)
    {
      throw new ApiError(CODE_BAD_REQUEST, "参数格式错误: " + value);
    }
  }

  private static Map<String, String> readForm(InputStream in) throws IOException
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    byte[] buf = new byte[4096];
    int n;
    while ((n = in.read(buf)) > 0)
      bytes.write(buf, 0, n);
    Map<String, String> params = new HashMap<String, String>();
    for (String pair : bytes.toString("UTF-8").split("&"))
    {
      int eq = pair.indexOf('=');
      if (eq > 0)
        params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
    }
    return params;
  }
}
