package com.selsano.apps.danone_ssv_apps.dto;

/**
 * One competitor product row of the outlet survey. An empty number field is left null.
 */
public class ProdukKompetitorDTO {
    private String merk;
    private Integer sku;
    private Integer stock;
    private Integer buyPrice;
    private Integer sellPrice;

    public void setMerk(String merk) {
        this.merk = merk;
    }

    public void setSku(Integer sku) {
        this.sku = sku;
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
