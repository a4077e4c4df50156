/* Stand-in for the aggregator SDK (the host that loads the channel container); not the real SDK. */
package com.gartavia.utils;

public class JuHePayInfo {
    private String juHeOrderId;
    private String productPrice;

    public String getJuHeOrderId() {
        return juHeOrderId;
    }

    public void setJuHeOrderId(String juHeOrderId) {
        this.juHeOrderId = juHeOrderId;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }
}
