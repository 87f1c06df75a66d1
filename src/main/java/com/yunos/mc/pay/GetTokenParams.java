/*
 * Mutable bean holding the inputs of a consume-token request: amount, option, order id, title and
 * notify URL. Fields start at zero or null, and the setters store values without checks.
 */
package com.yunos.mc.pay;

public class GetTokenParams {
    private int amount;
    private int option;
    private String orderId;
    private String title;
    private String notifyUrl;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setOption(int option) {
        this.option = option;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }
}
