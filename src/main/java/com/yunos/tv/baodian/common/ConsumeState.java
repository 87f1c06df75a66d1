/*
 * Mutable state of the pay screen: amount to consume, balance, error text, credit-protocol flag
 * and the pay entries offered. Nothing here validates the numbers or checks them against each
 * other.
 */
package com.yunos.tv.baodian.common;

import com.yunos.tv.baodian.payment.ConsumeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于描述当前的状态
 * 
 */
public final class ConsumeState {
    private int consumeQuantity;
    private int balance;
    /**
     * Starts true and only setErrorMessage changes it. No getter for it or for errorMessage is
     * declared here.
     */
    private boolean defaultText = true;
    private String errorMessage;
    private boolean showCreditProtocol;

    /**
     * Stays null until the first addEntry. getEntries therefore returns null, not an empty list,
     * when no entry was added.
     */
    private List<ConsumeItem> entries;

    public final void setConsumeQuantity(int consumeQuantity) {
        this.consumeQuantity = consumeQuantity;
    }

    public final boolean isShowCreditProtocol() {
        return showCreditProtocol;
    }

    /**
     * One-way flag: nothing here resets showCreditProtocol.
     */
    public final void enableCreditProtocol() {
        showCreditProtocol = true;
    }

    public final void setBalance(int balance) {
        this.balance = balance;
    }

    /**
     * Any setErrorMessage call clears defaultText, even one with null.
     */
    public final void setErrorMessage(String errorMessage) {
        defaultText = false;
        this.errorMessage = errorMessage;
    }

    public final void addEntry(ConsumeItem entry) {
        if (entries == null)
            entries = new ArrayList<ConsumeItem>();
        // Duplicates are kept, and entries stay in insertion order.
        entries.add(entry);
    }

    public final int getConsumeQuantity() {
        return consumeQuantity;
    }

    public final int getBalance() {
        return balance;
    }

    public final List<ConsumeItem> getEntries() {
        // Returns the live list, so changes made by a caller show up in this state.
        return entries;
    }
}
