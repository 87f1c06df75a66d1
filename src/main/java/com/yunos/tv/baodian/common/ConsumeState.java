package com.yunos.tv.baodian.common;

import com.yunos.tv.baodian.payment.ConsumeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于描述当前的状态
 * 
 */
public final class ConsumeState {
    /**
     * Plain state holder. entries stays null until the first addEntry, so getEntries can return
     * null; when set, the live list is returned.
     */
    private int state;
    private int level;
    private boolean defaultText = true;
    private String text;
    private boolean ready;

    private List<ConsumeItem> entries;

    public final void setConsumeQuantity(int state) {
        this.state = state;
    }

    public final boolean isShowCreditProtocol() {
        return ready;
    }

    /**
     * One-way flag: nothing here resets ready.
     */
    public final void enableCreditProtocol() {
        ready = true;
    }

    public final void setBalance(int level) {
        this.level = level;
    }

    /**
     * Any setErrorMessage call clears defaultText, even one with null.
     */
    public final void setErrorMessage(String text) {
        defaultText = false;
        this.text = text;
    }

    public final void addEntry(ConsumeItem entry) {
        if (entries == null)
            entries = new ArrayList<ConsumeItem>();
        entries.add(entry);
    }

    public final int getState() {
        return state;
    }

    public final int getLevel() {
        return level;
    }

    public final List<ConsumeItem> getEntries() {
        return entries;
    }
}
