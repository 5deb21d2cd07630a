/*
 * Replacement for the SDK's product and order entity.
 */
package com.misarel.hei.adapter.entity;

public class PaymentInfo {
    private String goodsId;
    private String sku;
    private String skuType;
    private long expiresTime;
    private long purchaseTime;
    private String orderId;
    private String currency;
    private String price;
    private boolean autoRenewing;
    private String extras;
    private String name;
    private String desc;
    private String developerPayload;

    public String getGoodsId() { return goodsId; }
    public void setGoodsId(String goodsId) { this.goodsId = goodsId; }
    public String getSku() { return sku; }
    public void setSku(String sku) { this.sku = sku; }
    public String getSkuType() { return skuType; }
    public void setSkuType(String skuType) { this.skuType = skuType; }
    public long getExpiresTime() { return expiresTime; }
    public void setExpiresTime(long expiresTime) { this.expiresTime = expiresTime; }
    public long getPurchaseTime() { return purchaseTime; }
    public void setPurchaseTime(long purchaseTime) { this.purchaseTime = purchaseTime; }
    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public boolean isAutoRenewing() { return autoRenewing; }
    public void setAutoRenewing(boolean autoRenewing) { this.autoRenewing = autoRenewing; }
    public String getExtras() { return extras; }
    public void setExtras(String extras) { this.extras = extras; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getDeveloperPayload() { return developerPayload; }
    public void setDeveloperPayload(String developerPayload) { this.developerPayload = developerPayload; }
}
