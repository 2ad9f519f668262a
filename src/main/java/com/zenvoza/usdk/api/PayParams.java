/*
 * Carries one purchase into the payment flow: the game fills the order fields, and the SDK side
 * has setters for the server's pay data and flag message. No field is validated here, so empty or
 * zero values reach whoever checks them next.
 */
package com.zenvoza.usdk.api;

/**
 * 支付参数：游戏设置订单信息，SDK填入服务器的支付数据
 */
public class PayParams {

    /**
     * The tests show that an empty order id is refused with a toast before anything is sent.
     */
    private String orderId;

    /**
     * 价格，单位元
     */
    private int price;

    private String productName;

    private String serverId;

    private String roleId;

    /**
     * ext1 and ext2 are sent on as they are; HttpUtil turns a null value into an empty form value.
     */
    private String ext1;

    private String ext2;

    /**
     * Set by the SDK side rather than the game, to hold what the server answered for this order.
     */
    private String serverPayData;

    private String flagMsg;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getServerPayData() {
        return serverPayData;
    }

    public void setServerPayData(String serverPayData) {
        this.serverPayData = serverPayData;
    }

    public void setFlagMsg(String flagMsg) {
        this.flagMsg = flagMsg;
    }

    @Override
    public String toString() {
        // Leaves out serverPayData and flagMsg, so a logged order shows only what the game set.
        return "PayParams{orderId=" + orderId + ", price=" + price + ", productName=" + productName
                + ", serverId=" + serverId + ", roleId=" + roleId + ", ext1=" + ext1 + ", ext2=" + ext2 + "}";
    }
}
