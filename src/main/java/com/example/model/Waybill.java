package com.example.model;

/**
 * A waybill with its contact, company, linked order and bill, and its item lines.
 * The type and closed state are stored as the ints of the database and read back as labels.
 */
public class Waybill extends Document {

    private static final long serialVersionUID = 1L;
    private Long orderId;
    private String orderIdName;
    private Long idBill;

    /**
     * String fields start empty, ids at 0 and items as an empty list; date stays null until set.
     */
    public Waybill( Long id ) {
        super(id);
        orderId = 0L;
        orderIdName = "";
        idBill = 0L;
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

    public Long getIdBill( ) {
        return idBill;
    }

    public void setIdBill( Long idBill ) {
        this.idBill = idBill;
    }

    public String getWtype( ) {
        return typeLabel();
    }

    public void setWtype( int type ) {
        this.type = type;
    }
}
