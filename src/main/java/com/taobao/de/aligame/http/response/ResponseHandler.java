/*
 * Turns the outcome of an HTTP call into tasks posted to the Dispatcher for the listener, and
 * posts nothing at all while listener is null. onStart posts a StartTask. onSuccess decodes the
 * bytes as UTF-8 with a leading byte-order mark removed, records the trimmed text, then looks for
 * "error_response" near the start. Normal bodies go to the configured parser and a SuccessTask,
 * marked bodies are read into TopErrorRsp and an ErrorResponseTask. Parse failures and transport
 * failures both become a ReportErrorTask.
 */
package com.taobao.de.aligame.http.response;

import com.alibaba.fastjson.JSON;
import com.taobao.de.aligame.http.Dispatcher;
import com.taobao.de.aligame.http.client.ResponseCallback;
import com.taobao.de.aligame.http.model.TopErrorRsp;
import com.taobao.de.aligame.http.util.Logger;
import com.taobao.de.aligame.http.util.Recorder;

import java.io.UnsupportedEncodingException;

/**
 * 处理异步响应的回调类。
 */
public final class ResponseHandler extends ResponseCallback {
    /**
     * Supplies the parser used both for recording the text and for parsing normal bodies.
     */
    final ResponseConfig   config;
    final ResponseListener listener;

    /**
     * @param config    响应配置
     * @param listener  回调监听器
     */
    public ResponseHandler(final ResponseConfig config, final ResponseListener listener) {
        super((byte) 0);
        this.config = config;
        this.listener = listener;
    }

    /** 请求已开始。 */
    @Override
    public final void onStart() {
        if (this.listener != null) {
            Dispatcher.getInstance().post(new StartTask(this));
        }
    }

    /**
     * 请求成功并返回解析之后的对象。
     * @param data  Http返回的原始字节数组
     */
    @Override
    public final void onSuccess(final byte[] data) {
        // Null data ends the call with no task posted, not even an error report.
        if (this.listener != null && data != null) {
            String content = decodeUtf8(data); // Java字符串为UTF16编码
            String trimmed = content.trim();

            Recorder.record(this.config.getParser(), trimmed);

            // Only the first 94 characters of the trimmed body are searched, so the marker counts
            // only if it lies wholly inside them; a 200-character body whose marker starts at
            // index 100 is treated as normal.
            boolean isNormal = trimmed != null
                    && ((trimmed.length() > ERROR_SCAN_LENGTH) ?
                         trimmed.substring(0, ERROR_SCAN_LENGTH).indexOf("error_response")
                       : trimmed.indexOf("error_response")) < 0;

            if (isNormal) {
                try {
                    final Object model = this.config.getParser().parse(trimmed);
                    // A parser that returns null yields no callback at all.
                    if (model != null) {
                        Dispatcher.getInstance().post(new SuccessTask(this, model));
                    }
                } catch (Exception ex) {
                    Logger.error(ex.toString());
                    reportError(ex, content);
                }
            } else {
                final TopErrorRsp model;
                try {
                    // The error body is read from the untrimmed text, after the byte-order mark
                    // was removed.
                    model = JSON.parseObject(content, TopErrorRsp.class);
                } catch (Exception ex) {
                    Logger.error(ex.toString());
                    reportError(ex, content);
                    return;
                }
                Dispatcher.getInstance().post(new ErrorResponseTask(this, model));
            }
        }
    }

    private static final int ERROR_SCAN_LENGTH = 94;

    /**
     * 请求失败并返回原始响应内容。
     * @param err   异常
     * @param data  原始内容
     */
    @Override
    public final void onFailure(final Throwable err, final byte[] data) {
        if (this.listener != null) {
            reportError(err, decodeUtf8(data));
        }
    }

    // Helpers

    /**
     * 加载TOP返回的JSON（UTF8）
     */
    private static String decodeUtf8(final byte[] data) {
        String src;
        try {
            src = (data == null) ? null : new String(
                    data, "UTF-8"); // Java内部编码为UTF16
            if (src != null && src.startsWith("\uFEFF")) {
                src = src.substring(1);
            }
        } catch (UnsupportedEncodingException e) {
            src = "";
        }
        return src;
    }

    private void reportError(final Throwable err, final String src) {
        Dispatcher.getInstance().post(new ReportErrorTask(this, err, src));
    }
}
