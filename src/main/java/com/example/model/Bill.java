package com.example.model;

/**
 * A bill with its contact, company, linked order and waybill, and its item lines.
 * Types and paid state are stored as the ints of the database and read back as labels.
 */
public class Bill extends Document {

    private static final long serialVersionUID = 1L;
    private Long orderId;
    private String orderIdName;
    private Long idWaybill;
    private Integer quantity;

    /**
     * String fields start empty, ids at 0 and items as an empty list; date stays null until set.
     */
    public Bill( Long id ) {
        super(id);
        orderId = 0L;
        orderIdName = "";
        idWaybill = 0L;
        quantity = 0;
    }

    public String getCompanyAddress( ) {
        return companyAddress;
    }

    public String getContactFstSurnm( ) {
        return contactFstSurnm;
    }

    public String getContactAddress( ) {
        return contactAddress;
    }

    public Long getOrderId( ) {
        return orderId;
    }

    public void setOrderId( Long orderId ) {
        this.orderId = orderId;
    }

    public String getOrderIdName( ) {
        return orderIdName;
    }

    public void setOrderIdName( String orderIdName ) {
        this.orderIdName = orderIdName;
    }

    public Long getIdWaybill( ) {
        return idWaybill;
    }

    public void setIdWaybill( Long idWaybill ) {
        this.idWaybill = idWaybill;
    }

    public Integer getQuantity( ) {
        return quantity;
    }

    public void setQuantity( Integer quantity ) {
        this.quantity = quantity;
    }

    public String getBtype( ) {
        return typeLabel();
    }

    public void setBtype( int type ) {
        this.type = type;
    }
}
