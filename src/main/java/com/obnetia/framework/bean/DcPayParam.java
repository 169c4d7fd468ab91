/*
 * Carries one order from the game to a pay plug-in as mutable fields with getters and setters.
 */
package com.obnetia.framework.bean;

/**
 * The game's order. The price is in yuan; text fields start empty.
 */
public class DcPayParam {

    private String productId = "";
    private String productName = "";
    private String productDesc = "";
    /**
     * Stored as given, in yuan; ExampleGame's setPrice(6) means six yuan. It defaults to 0.0 if
     * never set.
     */
    private double price;
    private String roleId = "";
    private String roleName = "";
    /**
     * Defaults to 0 if never set.
     */
    private int roleLevel;
    private String serverName = "";
    private String extension = "";
    /**
     * The game's own bill id; PartnerController.SdkParentOrderId sends it to the server as
     * "cpBill".
     */
    private String cpBill = "";
    /**
     * Starts empty; nothing in DcPayParam fills it by itself.
     */
    private String orderID = "";
    private String payNotifyUrl = "";

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getCpBill() {
        return cpBill;
    }

    public void setCpBill(String cpBill) {
        this.cpBill = cpBill;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    /**
     * Prints every field, so an order can be logged in full; a null passed to a setter prints as
     * "null".
     */
    @Override
    public String toString() {
        return "DcPayParam{productId=" + productId + ", productName=" + productName
                + ", productDesc=" + productDesc + ", price=" + price + ", roleId=" + roleId
                + ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", serverName=" + serverName
                + ", extension=" + extension + ", cpBill=" + cpBill
                + ", orderID=" + orderID + ", payNotifyUrl=" + payNotifyUrl + "}";
    }
}
