package com.yunos.tv.baodian.common;

import android.view.View;

/**
 * 按钮信息封装
 * 
 */
public final class ConsumeButtonItem {
    /**
     * Plain holder for one button's texts and click handler. Every field starts null, and order
     * starts at 0 until set.
     */
    private String title;
    private String subtitle;
    private String description;
    private View.OnClickListener clickListener;

    /**
     * order is only stored here; nothing in this class compares it.
     */
    private int order;

    public final void setOrder(int order) {
        this.order = order;
    }

    public final int getOrder() {
        return order;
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
