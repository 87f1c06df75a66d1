package com.yunos.tv.baodian.common;

import android.view.View;

/**
 * 按钮信息封装
 * 
 */
public final class ConsumeButtonItem {
    /**
     * Plain holder for one button's texts and click handler. Every field starts null, and resultCode
     * starts at 0 until set.
     */
    private String title;
    private String subtitle;
    private String description;
    private View.OnClickListener clickListener;

    /**
     * resultCode is only stored here; nothing in this class compares it.
     */
    private int resultCode;

    public final void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public final int getResultCode() {
        return resultCode;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public final String getTitle() {
        return title;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final String getDescription() {
        return description;
    }

    public final View.OnClickListener getClickListener() {
        return clickListener;
    }
}
