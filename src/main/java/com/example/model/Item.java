/*
 * Holds one order or bill line: a product and variety with their ids and names, a quantity, a unit
 * price and the tax that applies to it. The id is fixed at construction and every other field has
 * a setter. The two subtotal getters work out their amounts on each call from price, quantity and
 * tax value, rounded to two decimals.
 */
package com.example.model;

import java.io.Serializable;

public class Item implements Serializable {

    private static final long serialVersionUID = 19981017L;
    private final Long id;
    private Integer quantity;
    private String vCode;
    private String origin;
    private String description;
    private Double price;
    private String productNm;
    private Long productId;
    private Long taxId;
    private String taxNm;
    private Double taxValue;
    private boolean taxable;
    private Long varietyId;
    private String varietyNm;
    private Double subtotal;
    private Double subtotalTax;

    /**
     * Starts the numeric fields at zero and the text fields at empty strings, so the subtotal
     * getters can run on a fresh item without unboxing a null; varietyNm is not set here and stays
     * null.
     */
    public Item( Long id ) {
        this.id = id;
        quantity = 0;
        vCode = "";
        origin = "";
        description = "";
        price = 0D;
        productNm = "";
        productId = 0L;
        taxId = 0L;
        taxNm = "";
        taxValue = 0D;
        taxable = false;
        varietyId = 0L;
        subtotal = 0D;
        subtotalTax = 0D;
    }

    public Integer getQuantity( ) {
        return quantity;
    }

    public void setQuantity( Integer quantity ) {
        this.quantity = quantity;
    }

    public String getVarietyNm( ) {
        return varietyNm;
    }

    public void setVarietyNm( String varietyNm ) {
        this.varietyNm = varietyNm;
    }

    public Long getVarietyId( ) {
        return varietyId;
    }

    public void setVarietyId( Long varietyId ) {
        this.varietyId = varietyId;
    }

    public Double getPrice( ) {
        return price;
    }

    public String getvCode( ) {
        return vCode;
    }

    public void setvCode( String vCode ) {
        this.vCode = vCode;
    }

    public String getDescription( ) {
        return description;
    }

    public void setDescription( String description ) {
        this.description = description;
    }

    public Double getSubtotal( ) {
        // Scales price times quantity by 100, rounds to a long and divides back: price 0.125 and
        // quantity 3 give 0.375, then 37.5, rounded to 38, so 0.38. A null price or quantity
        // throws NullPointerException on unboxing.
        return Math.round(this.getPrice() * this.getQuantity() * 100)/100D;
    }

    public void setSubtotal( Double subtotal ) {
        this.subtotal = subtotal;
    }

    public Double getSubtotalTax( ) {
        // Reads taxValue as a percentage and rounds the same way: price 10, quantity 3 and
        // taxValue 21 give 630 over 100, 6.3, scaled to 630 and back to 6.3.
        return Math.round(this.getPrice()*this.getQuantity()*this.getTaxValue()/100*100)/100D;
    }

    public void setSubtotalTax( Double subtotalTax ) {
        this.subtotalTax = subtotalTax;
    }

    public String getOrigin( ) {
        return origin;
    }

    public void setOrigin( String origin ) {
        this.origin = origin;
    }

    public long getId( ) {
        // Unboxes the Long id, so an item built with a null id throws NullPointerException here.
        return id;
    }

    public String getProductNm( ) {
        return productNm;
    }

    public void setProductNm( String productNm ) {
        this.productNm = productNm;
    }

    public Long getProductId( ) {
        return productId;
    }

    public void setProductId( Long productId ) {
        this.productId = productId;
    }

    public Long getTaxId( ) {
        return taxId;
    }

    public void setTaxId( Long taxId ) {
        this.taxId = taxId;
    }

    public String getTaxNm( ) {
        return taxNm;
    }

    public void setTaxNm( String taxNm ) {
        this.taxNm = taxNm;
    }

    public Double getTaxValue( ) {
        return taxValue;
    }

    public void setTaxValue( Double taxValue ) {
        this.taxValue = taxValue;
    }

    public static long getSerialversionuid( ) {
        return serialVersionUID;
    }

    public void setPrice( Double price ) {
        this.price = price;
    }

    public boolean isTaxable( ) {
        return taxable;
    }

    public boolean setTaxable( boolean taxable ) {
        // Returns the value just assigned, so the call can be used as an expression.
        return this.taxable = taxable;
    }
}
