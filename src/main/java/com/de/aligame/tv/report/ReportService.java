/*
 * Contract for sending one report record, answered through a plain ResponseListener instead of a
 * BaseCallback.
 */
package com.de.aligame.tv.report;

import com.taobao.de.aligame.http.response.ResponseListener;

public interface ReportService
{
  void sendReport(String category, String action, Object data, long time, ResponseListener listener);
}
