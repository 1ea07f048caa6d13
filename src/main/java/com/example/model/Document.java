package com.example.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * What a bill, an order and a waybill share: contact, company, way, date, paid state, the bill and
 * waybill numbers, and the item lines. On a Bill billId is its own number and on a Waybill
 * waybillId is; on the other documents they name the linked bill or waybill.
 * The type and paid state are stored as the ints of the database and read back as labels.
 */
public abstract class Document implements Serializable {

    private static final long serialVersionUID = 1L;
    private final Long id;
    /** Read and written by each document's own type label getter and setter. */
    protected int type;
    private int paid;
    private String way;
    private String billId;
    private String waybillId;
    private Date date;
    private String companyNm;
    private String cif;
    private String companyPhone;
    protected String companyAddress;
    private String companyCity;
    private String companyCountry;
    private String companyFax;
    private String companyWeb;
    private String companyEmail;
    private String nif;
    private String contactNm;
    protected String contactFstSurnm;
    private String contactScdSurnm;
    protected String contactAddress;
    private String contactPhone;
    private String contactEmail;
    private String contactCity;
    private String contactCountry;
    private Long companyId;
    private Long contactId;
    protected List<Item> items;

    /**
     * String fields start empty, ids at 0 and items as an empty list; date stays null until set.
     */
    protected Document( Long id ) {
        this.id = id;
        way = "";
        billId = "";
        waybillId = "";
        companyNm = "";
        cif = "";
        companyPhone = "";
        companyAddress = "";
        companyCity = "";
        companyCountry = "";
        companyFax = "";
        companyWeb = "";
        companyEmail = "";
        nif = "";
        contactNm = "";
        contactFstSurnm = "";
        contactScdSurnm = "";
        contactAddress = "";
        contactPhone = "";
        contactEmail = "";
        contactCity = "";
        contactCountry = "";
        companyId = 0L;
        contactId = 0L;
        items = new ArrayList<>();
    }

    /**
     * Unboxes the Long id, so a null id throws NullPointerException here.
     */
    public long getId( ) {
        return id;
    }

    public String getWay( ) {
        return way;
    }

    public void setWay( String way ) {
        this.way = way;
    }

    public String getBillId( ) {
        return billId;
    }

    public void setBillId( String billId ) {
        this.billId = billId;
    }

    public String getWaybillId( ) {
        return waybillId;
    }

    public void setWaybillId( String waybillId ) {
        this.waybillId = waybillId;
    }

    public Date getDate( ) {
        return date;
    }

    public void setDate( Date date ) {
        this.date = date;
    }

    public String getCompanyNm( ) {
        return companyNm;
    }

    public void setCompanyNm( String companyNm ) {
        this.companyNm = companyNm;
    }

    public String getCif( ) {
        return cif;
    }

    public void setCif( String cif ) {
        this.cif = cif;
    }

    public void setCompanyPhone( String companyPhone ) {
        this.companyPhone = companyPhone;
    }

    public void setCompanyAddress( String companyAddress ) {
        this.companyAddress = companyAddress;
    }

    public void setCompanyCity( String companyCity ) {
        this.companyCity = companyCity;
    }

    public void setCompanyCountry( String companyCountry ) {
        this.companyCountry = companyCountry;
    }

    public void setCompanyFax( String companyFax ) {
        this.companyFax = companyFax;
    }

    public void setCompanyWeb( String companyWeb ) {
        this.companyWeb = companyWeb;
    }

    public void setCompanyEmail( String companyEmail ) {
        this.companyEmail = companyEmail;
    }

    public String getNif( ) {
        return nif;
    }

    public void setNif( String nif ) {
        this.nif = nif;
    }

    public void setContactNm( String contactNm ) {
        this.contactNm = contactNm;
    }

    public void setContactFstSurnm( String contactFstSurnm ) {
        this.contactFstSurnm = contactFstSurnm;
    }

    public void setContactScdSurnm( String contactScdSurnm ) {
        this.contactScdSurnm = contactScdSurnm;
    }

    public void setContactAddress( String contactAddress ) {
        this.contactAddress = contactAddress;
    }

    public void setContactPhone( String contactPhone ) {
        this.contactPhone = contactPhone;
    }

    public void setContactEmail( String contactEmail ) {
        this.contactEmail = contactEmail;
    }

    public void setContactCity( String contactCity ) {
        this.contactCity = contactCity;
    }

    public void setContactCountry( String contactCountry ) {
        this.contactCountry = contactCountry;
    }

    public Long getCompanyId( ) {
        return companyId;
    }

    public void setCompanyId( Long companyId ) {
        this.companyId = companyId;
    }

    public Long getContactId( ) {
        return contactId;
    }

    public void setContactId( Long contactId ) {
        this.contactId = contactId;
    }

    public List<Item> getItems( ) {
        return items;
    }

    public void setItems( List<Item> items ) {
        this.items = items;
    }

    /**
     * Returns "Pagat" for 1 and "No pagat" otherwise. The details forms compare the shown text
     * with "Pagat".
     */
    public String getPaid( ) {
        return paid == 1 ? "Pagat" : "No pagat";
    }

    /**
     * The raw type: 1 for "Entrada", 0 for "Sortida".
     */
    public int getType( ) {
        return type;
    }

    /**
     * The type's label: 1 is shown as "Entrada", any other value as "Sortida", the labels of the
     * document type combo in DocNew and DocUpdate, which save "Entrada" as 1 and anything else as 0.
     */
    protected String typeLabel( ) {
        return type == 1 ? "Entrada" : "Sortida";
    }

    /**
     * Sum of the items' quantities, worked out on each call. A null quantity throws
     * NullPointerException on unboxing.
     */
    public Integer getAllQuantity( ) {
        int allQuantity = 0;
        for (Item item : items) {
            allQuantity += item.getQuantity();
        }
        return allQuantity;
    }

    public void setPaid( int paid ) {
        this.paid = paid;
    }

    /**
     * The contact's name and surnames separated by single spaces; null or empty parts are left
     * out.
     */
    public String getFullName( ) {
        StringBuilder fullName = new StringBuilder();
        for (String part : new String[] { contactNm, contactFstSurnm, contactScdSurnm }) {
            if (part != null && !part.isEmpty()) {
                if (fullName.length() > 0) {
                    fullName.append(" ");
                }
                fullName.append(part);
            }
        }
        return fullName.toString();
    }
}
