/*
 * A plain holder with a getter and a setter per field and no checks, so values are kept exactly as
 * given.
 */
package com.telvonix.sdk.framework.model;

/**
 * One payment as the game asks for it; the pay flow adds the order id and the two pay-status flags
 * that the channel server returns.
 */
public class AcePayParam {
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Kept as a float, so a price like 0.1 holds the nearest float value rather than exactly 0.1.
     * An unset price is 0.0.
     */
    private float price;
    private String roleId;
    private String roleName;
    /**
     * Set by the game and kept separate from orderID, which the pay flow fills in later.
     */
    private String cpBill;
    private String extension;
    private String serverId;
    private String serverName;
    /**
     * Null until the pay flow sets it.
     */
    private String orderID;
    /**
     * Both flags are ints that stay 0 when never set, so here a 0 cannot be told apart from a flag
     * that was never written.
     */
    private int is_ace_pay;
    private int partner_out;

    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getProductDesc() { return productDesc; }
    public void setProductDesc(String productDesc) { this.productDesc = productDesc; }
    public float getPrice() { return price; }
    public void setPrice(float price) { this.price = price; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getCpBill() { return cpBill; }
    public void setCpBill(String cpBill) { this.cpBill = cpBill; }
    public String getExtension() { return extension; }
    public void setExtension(String extension) { this.extension = extension; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getOrderID() { return orderID; }
    public void setOrderID(String orderID) { this.orderID = orderID; }
    public int getIs_ace_pay() { return is_ace_pay; }
    public void setIs_ace_pay(int is_ace_pay) { this.is_ace_pay = is_ace_pay; }
    public int getPartner_out() { return partner_out; }
    public void setPartner_out(int partner_out) { this.partner_out = partner_out; }
}
