/*
 * Holds one contact's identity, address and reach details as mutable strings under an id fixed at
 * construction, plus a copy of its company's name and id. The constructor fills every string with
 * empty text and companyId with 0, and each setter replaces its one field without checks, so
 * fields can be set in any order. The company is held as two plain values, not as a Company
 * object, so the two records are linked only by whatever the caller copies in. serialVersionUID is
 * fixed at 1 for Java serialization.
 */
package com.example.model;

import java.io.Serializable;

/**
 * A contact record, as read from contact_t, with the name and id of its company.
 */
public class Contact implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Final with no setter: the id can only be chosen when the instance is built.
     */
    private final Long id;
    private String nif;
    private String name;
    private String first_surnm;
    private String second_surnm;
    private String address;
    private String phone;
    private String email;
    private String city;
    private String country;
    private String fax;
    /**
     * Set only through its setter; nothing here builds it from the name, surnames or id, so it can
     * disagree with them.
     */
    private String fullNameId;
    /**
     * Copied values, not a reference: changing a Company afterwards leaves a Contact already built
     * showing the old name and id.
     */
    private String companyName;
    private Long companyId;

    /**
     * String fields start empty and companyId starts at 0, so those getters return no null until
     * a setter passes one.
     */
    public Contact( Long id ) {
        // Stored as given, even null; the failure only shows when getId unboxes it.
        this.id = id;
        nif = "";
        name = "";
        first_surnm = "";
        second_surnm = "";
        address = "";
        phone = "";
        email = "";
        city = "";
        country = "";
        fax = "";
        fullNameId = "";
        companyName = "";
        companyId = 0L;
    }

    /**
     * Unboxes the Long id, so a null id throws NullPointerException here.
     */
    public long getId( ) {
        return id;
    }

    public String getNif( ) {
        return nif;
    }

    public void setNif( String nif ) {
        this.nif = nif;
    }

    public String getName( ) {
        return name;
    }

    public void setName( String name ) {
        this.name = name;
    }

    public String getFirst_surnm( ) {
        return first_surnm;
    }

    public void setFirst_surnm( String first_surnm ) {
        this.first_surnm = first_surnm;
    }

    public String getSecond_surnm( ) {
        return second_surnm;
    }

    public void setSecond_surnm( String second_surnm ) {
        this.second_surnm = second_surnm;
    }

    public String getAddress( ) {
        return address;
    }

    public void setAddress( String address ) {
        this.address = address;
    }

    public String getPhone( ) {
        return phone;
    }

    public void setPhone( String phone ) {
        this.phone = phone;
    }

    public String getEmail( ) {
        return email;
    }

    public void setEmail( String email ) {
        this.email = email;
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

    public String getFullNameId( ) {
        return fullNameId;
    }

    public void setFullNameId( String fullNameId ) {
        this.fullNameId = fullNameId;
    }

    public String getCompanyName( ) {
        return companyName;
    }

    public void setCompanyName( String companyName ) {
        // Nothing ties this name to companyId; setting one without the other leaves the pair
        // inconsistent.
        this.companyName = companyName;
    }

    public Long getCompanyId( ) {
        return companyId;
    }

    public void setCompanyId( Long companyId ) {
        // A null stored here is returned as null by getCompanyId, replacing the 0 default.
        this.companyId = companyId;
    }
}
