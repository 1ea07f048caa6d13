/*
 * Holds one company's details as mutable strings under an id fixed at construction. The
 * constructor sets every string to empty, and each setter replaces its one field without checks,
 * so fields can be written in any order and read back unchanged. The id has no setter, and
 * serialVersionUID is fixed at 1 for Java serialization.
 */
package com.example.model;

import java.io.Serializable;

/**
 * A company record, as read from company_t.
 */
public class Company implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Final with no setter: the only way to give a company another id is to build a new instance.
     */
    private final Long id;
    private String name;
    private String cif;
    private String phone;
    private String address;
    private String city;
    private String country;
    private String fax;
    private String email;
    private String web;

    /**
     * String fields start empty, so their getters return no null until a setter passes one.
     */
    public Company( Long id ) {
        // The id is stored as given, even null; nothing checks it until getId unboxes it.
        this.id = id;
        name = "";
        cif = "";
        phone = "";
        address = "";
        city = "";
        country = "";
        fax = "";
        email = "";
        web = "";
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
        // Setters store exactly what they receive, so a null passed here is what getName returns
        // afterwards, and the empty default is lost.
        this.name = name;
    }

    public String getCif( ) {
        return cif;
    }

    public void setCif( String cif ) {
        this.cif = cif;
    }

    public String getPhone( ) {
        return phone;
    }

    public void setPhone( String phone ) {
        this.phone = phone;
    }

    public String getAddress( ) {
        return address;
    }

    public void setAddress( String address ) {
        this.address = address;
    }

    public String getCity( ) {
        return city;
    }

    public void setCity( String city ) {
        this.city = city;
    }

    public String getCountry( ) {
        return country;
    }

    public void setCountry( String country ) {
        this.country = country;
    }

    public String getFax( ) {
        return fax;
    }

    public void setFax( String fax ) {
        this.fax = fax;
    }

    public String getEmail( ) {
        return email;
    }

    public void setEmail( String email ) {
        this.email = email;
    }

    public String getWeb( ) {
        return web;
    }

    public void setWeb( String web ) {
        this.web = web;
    }
}
