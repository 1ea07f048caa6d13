package com.example.model;

import java.io.Serializable;

/**
 * A product record, as read from product_t.
 */
public class Product implements Serializable {

    private static final long serialVersionUID = 1L;
    private final Long id;
    private String name;
    private String description;

    /**
     * String fields start empty, so their getters return no null until a setter passes one.
     */
    public Product( Long id ) {
        this.id = id;
        name = "";
        description = "";
    }

    /**
     * Unboxes the Long id, so a null id throws NullPointerException here.
     */
    public long getId( ) {
        return id;
    }

    public String getName( ) {
        return name;
    }

    public void setName( String name ) {
        this.name = name;
    }

    public String getDescription( ) {
        return description;
    }

    public void setDescription( String description ) {
        this.description = description;
    }
}
