package com.example.model;

import java.io.Serializable;

/**
 * A tax record, as read from tax_t. The value is a percentage.
 */
public class Tax implements Serializable {

    private static final long serialVersionUID = 1L;
    private final Long id;
    private String name;
    private String description;
    private Double value;

    /**
     * String fields start empty and the value at 0.
     */
    public Tax( Long id ) {
        this.id = id;
        name = "";
        description = "";
        value = 0D;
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

    public Double getValue( ) {
        return value;
    }

    public void setValue( Double value ) {
        this.value = value;
    }
}
