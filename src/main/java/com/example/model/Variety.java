package com.example.model;

import java.io.Serializable;

/**
 * A variety record, as read from variety_t, with the id and name of its product.
 */
public class Variety implements Serializable {

    private static final long serialVersionUID = 1L;
    private final Long id;
    private String vCode;
    private String name;
    private String origin;
    private String description;
    private String productNm;
    private Long productId;

    /**
     * String fields start empty and productId starts at 0, so those getters return no null until
     * a setter passes one.
     */
    public Variety( Long id ) {
        this.id = id;
        vCode = "";
        name = "";
        origin = "";
        description = "";
        productNm = "";
        productId = 0L;
    }

    /**
     * Unboxes the Long id, so a null id throws NullPointerException here.
     */
    public long getId( ) {
        return id;
    }

    public String getvCode( ) {
        return vCode;
    }

    public void setvCode( String vCode ) {
        this.vCode = vCode;
    }

    public String getName( ) {
        return name;
    }

    public void setName( String name ) {
        this.name = name;
    }

    public String getOrigin( ) {
        return origin;
    }

    public void setOrigin( String origin ) {
        this.origin = origin;
    }

    public String getDescription( ) {
        return description;
    }

    public void setDescription( String description ) {
        this.description = description;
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
}
