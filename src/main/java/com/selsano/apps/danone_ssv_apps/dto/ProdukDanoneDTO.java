package com.selsano.apps.danone_ssv_apps.dto;

/**
 * One product row of the outlet survey. An empty field is left null.
 */
public class ProdukDanoneDTO {
    private boolean available;
    private Integer stock;
    private Integer buyPrice;
    private Integer sellPrice;

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setStock(Integer stock) {
        this.stock = stock;
    }

    public void setBuyPrice(Integer buyPrice) {
        this.buyPrice = buyPrice;
    }

    public void setSellPrice(Integer sellPrice) {
        this.sellPrice = sellPrice;
    }
}
