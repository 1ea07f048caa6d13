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

    /**
     * 1 is shown as "Entrada", any other value as "Sortida", the labels of the document type combo
     * in DocNew and DocUpdate, which save "Entrada" as 1 and anything else as 0.
     */
    public String getWtype( ) {
        return type == 1 ? "Entrada" : "Sortida";
    }

    public void setWtype( int type ) {
        this.type = type;
    }

    /**
     * The raw type: 1 for "Entrada", 0 for "Sortida".
     */
    public int getType( ) {
        return type;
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
}
