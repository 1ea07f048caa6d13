package com.example.model;

/**
 * An order with its contact, company, linked bill and waybill, and its item lines.
 * The type and closed state are stored as the ints of the database and read back as labels.
 */
public class Order extends Document {

    private static final long serialVersionUID = 1L;
    private String orderId;
    private Long idBill;
    private Long idWaybill;

    /**
     * String fields start empty, ids at 0 and items as an empty list; date stays null until set.
     */
    public Order( Long id ) {
        super(id);
        orderId = "";
        idBill = 0L;
        idWaybill = 0L;
    }

    public String getOrderId( ) {
        return orderId;
    }

    public void setOrderId( String orderId ) {
        this.orderId = orderId;
    }

    public Long getIdBill( ) {
        return idBill;
    }

    public void setIdBill( Long idBill ) {
        this.idBill = idBill;
    }

    public Long getIdWaybill( ) {
        return idWaybill;
    }

    public void setIdWaybill( Long idWaybill ) {
        this.idWaybill = idWaybill;
    }

    public String getOtype( ) {
        return typeLabel();
    }

    public void setOtype( int type ) {
        this.type = type;
    }

    /**
     * Sum of the items' subtotals (price × quantity), rounded half up to two decimals.
     */
    public Double getPrice( ) {
        double price = 0D;
        for (Item item : items) {
            price += item.getSubtotal();
        }
        return Math.round(price * 100) / 100D;
    }
}
