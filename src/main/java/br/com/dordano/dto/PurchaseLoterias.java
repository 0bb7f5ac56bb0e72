package br.com.dordano.dto;

/**
 * Read with Gson from the Play purchase JSON kept in the "sku_assinante" setting. The other fields
 * of that JSON are ignored.
 */
public class PurchaseLoterias {

    private String orderId;
    private String productId;
    private String purchaseToken;

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
