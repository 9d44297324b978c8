/*
 * Stand-in for the game platform's SDK (not served): an order to pay.
 */
package com.lanrenia.sdk.data.model;

/**
 * Order record whose product and item type are readable only through toString.
 */
public class OrderInfo {
    private String orderIDFromCP;
    private String productID;
    private String itemTypes;
    private String extraData;

    public String getOrderIDFromCP() {
        return orderIDFromCP;
    }

    public void setOrderIDFromCP(String orderIDFromCP) {
        this.orderIDFromCP = orderIDFromCP;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setItemTypes(String itemTypes) {
        this.itemTypes = itemTypes;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    @Override
    public String toString() {
        return "OrderInfo{cpOrder=" + orderIDFromCP + ", product=" + productID + ", type=" + itemTypes
                + ", extra=" + extraData + "}";
    }
}
