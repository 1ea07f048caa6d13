/*
 * A fixed-size Vaadin panel that shows one waybill in read-only text fields and offers a dropdown
 * of actions on it. fillWaybill either hides the panel or stores the waybill id and calls load,
 * which fetches the record through BusinessDBLogic, fills and locks the fields, and rebuilds the
 * dropdown from the loaded order id, bill id and payment state. The Procedir button sends the
 * chosen action to bill generation, bill payment or a DocDisplay window, and the payment date
 * field is shown only for the two paying actions. The cached ids idWaybill, orderId and idBill are
 * shared by every action, so a waybill must be loaded before any action can work on it.
 */
package com.example.components;

import com.example.businesslogic.BusinessDBLogic;
import com.example.model.TypeContent;
import com.example.model.Waybill;
import com.example.views.MainView;
import com.vaadin.data.Property;
import com.vaadin.ui.AbsoluteLayout;
import com.vaadin.ui.Button;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.DateField;
import com.vaadin.ui.Notification;
import com.vaadin.ui.TextField;
import com.vaadin.ui.UI;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings("serial")
public class WaybillDetails extends AbsoluteLayout {

    /*
     * UI
     * */
    private TextField wtype_tf;
    private TextField way_tf;
    private TextField date_tf;
    private TextField cif_tf;
    private TextField companyNm_tf;
    private TextField contactFullNm_tf;
    private TextField orderId_tf;
    private TextField price_tf;
    private TextField billId_tf;
    private TextField waybillId_tf;
    private TextField nif_tf;
    private Button action_bt;
    private ComboBox action_cb;
    /**
     * Payment date passed to payBillFrom; it starts at today's date and stays hidden unless a
     * paying action is selected.
     */
    private DateField docDate;
    private TextField paid_tf;

    /*
    * Attributes
    * */
    private Long orderId;
    /**
     * idWaybill is set by fillWaybill, while orderId and idBill are set by load; a null or 0 in
     * orderId or idBill means no linked order or bill.
     */
    private Long idWaybill;
    private Long idBill;

    /*
     * Constructor
     * */
    public WaybillDetails() {
        // Only the layout is built here; the panel shows no data until fillWaybill is called.
        buildMainLayout();


    }

    /*
     * Layout for class
     * */
    private void buildMainLayout() {
        // top-level component properties
        setHeight("256px");
        setWidth("1070px");

        // Components are placed by absolute CSS offsets in rows at top 25, 83 and 145 px, with the
        // action controls at 210 px; a "-1px" size leaves that dimension undefined so it follows
        // the content.
        wtype_tf = new TextField();
        wtype_tf.setCaption("Tipus :");
        wtype_tf.setImmediate(false);
        wtype_tf.setWidth("122px");
        wtype_tf.setHeight("-1px");
        wtype_tf.addStyleName("detailField");
        addComponent(wtype_tf, "top:83.0px;left:897.0px;");

        orderId_tf = new TextField();
        orderId_tf.setCaption("Id Ordre :");
        // A null order id is shown as "-" instead of an empty box.
        orderId_tf.setNullRepresentation("-");
        orderId_tf.setImmediate(false);
        orderId_tf.setWidth("171px");
        orderId_tf.setHeight("-1px");
        orderId_tf.addStyleName("detailField");
        addComponent(orderId_tf, "top:25.0px;left:50.0px;");

        waybillId_tf = new TextField();
        waybillId_tf.setCaption("Id Albarà:");
        waybillId_tf.setImmediate(false);
        waybillId_tf.setWidth("171px");
        waybillId_tf.setHeight("-1px");
        waybillId_tf.addStyleName("detailField");
        addComponent(waybillId_tf, "top:25.0px;left:251.0px;");

        billId_tf = new TextField();
        billId_tf.setCaption("Id Factura:");
        billId_tf.setNullRepresentation("-");
        billId_tf.setImmediate(false);
        billId_tf.setWidth("171px");
        billId_tf.setHeight("-1px");
        billId_tf.addStyleName("detailField");
        addComponent(billId_tf, "top:25.0px;left:452.0px;");

        nif_tf = new TextField();
        nif_tf.setCaption("DNI :");
        nif_tf.setImmediate(false);
        nif_tf.setWidth("150px");
        nif_tf.setHeight("-1px");
        nif_tf.addStyleName("detailField");
        addComponent(nif_tf, "top:83.0px;left:50.0px;");

        contactFullNm_tf = new TextField();
        contactFullNm_tf.setCaption("Contacte :");
        contactFullNm_tf.setImmediate(false);
        contactFullNm_tf.setWidth("372px");
        contactFullNm_tf.setHeight("-1px");
        contactFullNm_tf.addStyleName("detailField");
        addComponent(contactFullNm_tf, "top:83.0px;left:251.0px;");

        cif_tf = new TextField();
        cif_tf.setCaption("CIF :");
        cif_tf.setImmediate(false);
        cif_tf.setWidth("150px");
        cif_tf.setHeight("-1px");
        cif_tf.addStyleName("detailField");
        addComponent(cif_tf, "top:145.0px;left:50.0px;");

        companyNm_tf = new TextField();
        companyNm_tf.setCaption("Empresa :");
        companyNm_tf.setImmediate(false);
        companyNm_tf.setWidth("372px");
        companyNm_tf.setHeight("-1px");
        companyNm_tf.addStyleName("detailField");
        addComponent(companyNm_tf, "top:145.0px;left:251.0px;");

        date_tf = new TextField();
        date_tf.setCaption("Data :");
        date_tf.setImmediate(false);
        date_tf.setWidth("150px");
        date_tf.setHeight("-1px");
        date_tf.addStyleName("detailField");
        addComponent(date_tf, "top:25.0px;left:725.0px;");

        way_tf = new TextField();
        way_tf.setCaption("Via :");
        way_tf.setImmediate(false);
        way_tf.setWidth("150px");
        way_tf.setHeight("-1px");
        way_tf.addStyleName("detailField");
        addComponent(way_tf, "top:83.0px;left:725.0px;");

        price_tf = new TextField();
        price_tf.setCaption("Quantia :");
        price_tf.setImmediate(false);
        price_tf.setWidth("150px");
        price_tf.setHeight("-1px");
        price_tf.addStyleName("detailField");
        addComponent(price_tf, "top:145.0px;left:725.0px;");


        paid_tf = new TextField();
        paid_tf.setCaption("Estat :");
        paid_tf.setImmediate(false);
        paid_tf.setWidth("122px");
        paid_tf.setHeight("-1px");
        paid_tf.addStyleName("detailField");
        addComponent(paid_tf, "top:145.0px;left:897.0px;");

        action_cb = new ComboBox("Acció");
        // Immediate mode sends each selection to the server at once, so the listener below can
        // show or hide the payment date before the button is pressed.
        action_cb.setImmediate(true);
        action_cb.setNullSelectionItemId("");
        action_cb.setWidth("270px");
        action_cb.setHeight("-1px");
        action_cb.setNullSelectionAllowed(false);
        addComponent(action_cb, "top:210.0px;left:639.0px;");

        action_cb.addValueChangeListener(new Property.ValueChangeListener() {
            private static final long serialVersionUID = -5188369735622627751L;

            @Override
            public void valueChange(Property.ValueChangeEvent event) {
                // Visibility changes only when price_tf holds a non-null value; otherwise the date
                // field keeps its previous state.
                if (!(price_tf.getValue() == null)) {
                    // Only the two actions that pay a bill need a payment date, so every other
                    // choice hides the field.
                    if ("Pagar Factura".equals(action_cb.getValue()) || "Generar Factura + Pagar".equals(action_cb.getValue())) {
                        docDate.setVisible(true);
                    } else {
                        docDate.setVisible(false);
                    }
                }
            }
        });

        action_bt = new Button();
        action_bt.setCaption("Procedir");
        action_bt.setImmediate(false);
        action_bt.setWidth("-1px");
        action_bt.setHeight("-1px");
        addComponent(action_bt, "top:210.0px;left:924.0px;");
        action_bt.addClickListener(new Button.ClickListener() {

            @Override
            public void buttonClick(Button.ClickEvent event) {
                // A null or empty selection makes the button do nothing.
                if (action_cb.getValue() != null && !"".equals(action_cb.getValue())) {
                    // An empty order id field is taken to mean no waybill is loaded, so the user
                    // is told to pick a table row first.
                    if ("".equals(orderId_tf.getValue())) {
                        Notification.show("Atenció!", "Si us plau selecciona primer registre de la taula", Notification.Type.ERROR_MESSAGE);
                    } else {
                        proceedAction();
                    }
                }
            }
        });

        // Data pagament
        docDate = new DateField("Data pagament:");
        docDate.setDateFormat("dd-MM-yyy");
        // Defaults to the current date, so a paying action works without the user touching the
        // field.
        docDate.setValue(new Date());
        docDate.setVisible(false);
        docDate.setRequired(true);
        addComponent(docDate, "top:210.0px;left:438.0px;");
    }

    /*
    * Load Waybill details
    * */
    public void fillWaybill(Long waybillId) {
        // A null id hides the panel but leaves the fields, dropdown and cached ids as they were.
        if (waybillId == null) {
            setVisible(false);
        } else {
            setVisible(true);
            idWaybill = waybillId;
            load(waybillId);
        }
    }

    /*
    * Fill action dropdown
    * */
    private void fillActionDropdown() {
        // Options are built from the cached ids. With no bill (null or 0) both generate options
        // appear; with an unpaid bill only "Pagar Factura" does. "Veure Comanda" needs an order
        // id, "Veure Albarà" always appears, and "Veure Factura" needs a bill. Example: idBill 0
        // and orderId 5 give Generar Factura, Generar Factura + Pagar, Veure Comanda and Veure
        // Albarà.
        boolean hasBill = false;
        if (idBill == null || idBill == 0L) {
            action_cb.addItem("Generar Factura");
            action_cb.addItem("Generar Factura + Pagar");
            hasBill = false;
        } else {
            // Payment state is read from the field text, so paid_tf must already be filled; load
            // calls this only after setting it.
            if (!"Pagat".equals(paid_tf.getValue())) {
                action_cb.addItem("Pagar Factura");
            }
            hasBill = true;
        }

        if (orderId != null && orderId != 0L) {
            action_cb.addItem("Veure Comanda");
        }

        action_cb.addItem("Veure Albarà");
        if (hasBill) {
            action_cb.addItem("Veure Factura");
        }


    }

    /*
    * Load Waybill Fields
    * */
    private void load(Long waybillId) {

        // Fields are unlocked first because Vaadin rejects setValue on a read-only field.
        setFieldsReadOnly(false);
        // Items are cleared because fillActionDropdown only adds; without this, options from the
        // previous waybill would pile up.
        action_cb.removeAllItems();

        Waybill waybill = null;
        BusinessDBLogic bDBLogic;

        try {
            bDBLogic = new BusinessDBLogic();
            waybill = bDBLogic.getWaybill(waybillId);
            if (waybill != null) {
                // orderId and idBill must be cached before fillActionDropdown runs, because its
                // choices depend on them.
                orderId = waybill.getOrderId();
                idBill = waybill.getIdBill();
                wtype_tf.setValue(waybill.getWtype());
                way_tf.setValue(waybill.getWay());

                date_tf.setValue(new SimpleDateFormat("dd/MM/yyyy").format(waybill.getDate()));
                price_tf.setValue(String.valueOf(waybill.getAllQuantity()));
                cif_tf.setValue(String.valueOf(waybill.getCif()));
                companyNm_tf.setValue(waybill.getCompanyNm());
                nif_tf.setValue(String.valueOf(waybill.getNif()));
                contactFullNm_tf.setValue(waybill.getFullName());

                orderId_tf.setValue(waybill.getOrderIdName());
                billId_tf.setValue(waybill.getBillId());
                waybillId_tf.setValue(waybill.getWaybillId());
                paid_tf.setValue(waybill.getPaid());
                // Fields are locked before the dropdown is built; fillActionDropdown reads paid_tf
                // but does not change it.
                setFieldsReadOnly(true);
                fillActionDropdown();
            } else {
                // When no record is found, the fields stay locked with their old values and the
                // dropdown stays empty, since it was cleared above.
                setFieldsReadOnly(true);
                Notification.show("Error", "\nNo s'ha pogut carregar la Comanda", Notification.Type.ERROR_MESSAGE);
            }


        } catch (Exception e) {
            // Errors lock the fields, print the trace and tell the user. Fields keep whatever
            // values were set before the failure, and the dropdown stays empty.
            setFieldsReadOnly(true);
            e.printStackTrace();
            Notification.show("Error", "\nNo s'ha pogut carregar l'Albarà", Notification.Type.ERROR_MESSAGE);
        }
    }

    /*
    * Blocks Edition for fields
    * */
    public void setFieldsReadOnly(boolean readOnly) {
        // Only the text fields are locked; the action dropdown, button and payment date stay
        // usable.
        wtype_tf.setReadOnly(readOnly);
        way_tf.setReadOnly(readOnly);
        date_tf.setReadOnly(readOnly);
        price_tf.setReadOnly(readOnly);
        cif_tf.setReadOnly(readOnly);
        companyNm_tf.setReadOnly(readOnly);
        nif_tf.setReadOnly(readOnly);
        contactFullNm_tf.setReadOnly(readOnly);
        orderId_tf.setReadOnly(readOnly);
        billId_tf.setReadOnly(readOnly);
        waybillId_tf.setReadOnly(readOnly);
        paid_tf.setReadOnly(readOnly);
    }

    /*
    * Runs the action selected in the dropdown
    * */
    private void proceedAction() {
        // A null selection would become the string "null" and fall through to the default case,
        // but the click handler already blocks null.
        String action = String.valueOf(action_cb.getValue());
        switch (action) {
            case "Generar Factura":
                generateBill();
                break;
            case "Veure Factura":
                viewDoc(TypeContent.BILL);
                break;
            case "Generar Factura + Pagar":
                // Payment runs only when generation reports a new bill id, so a failed generation
                // never triggers a payment.
                if (generateBill()) {
                    payBill();
                }
                break;

            case "Veure Albarà":
                viewDoc(TypeContent.WAYBILL);
                break;
            case "Pagar Factura":
                payBill();
                break;
            case "Veure Comanda":
                viewDoc(TypeContent.ORDER);
                break;
            default:
                break;
        }
    }

    /*
    * Bill Payment
    * */
    private void payBill() {
        try {
            BusinessDBLogic database = new BusinessDBLogic();
            // Payment is requested by waybill id, tagged as WAYBILL, with the date chosen in
            // docDate.
            if (database.payBillFrom(idWaybill, TypeContent.WAYBILL, docDate.getValue())) {
                Notification.show("Petició realitzada", "La Factura s'ha pagat correctament", Notification.Type.TRAY_NOTIFICATION);
            } else {
                Notification.show("Atenció", "No s'ha pogut pagar la Factura", Notification.Type.ERROR_MESSAGE);
            }

            // A bill-list MainView is registered under "Main" and opened, which replaces the
            // current view.
            UI.getCurrent().getNavigator().addView("Main", new MainView(TypeContent.BILL));
            UI.getCurrent().getNavigator().navigateTo("Main");
        } catch (Exception e) {
            e.printStackTrace();
            Notification.show("Atenció", "No s'ha pogut pagar la Factura", Notification.Type.ERROR_MESSAGE);
        }

        // This navigation also runs after the try/catch, so the user ends on the bill list whether
        // payment succeeded, failed or threw.
        UI.getCurrent().getNavigator().addView("Main", new MainView(TypeContent.BILL));
        UI.getCurrent().getNavigator().navigateTo("Main");
    }

    /*
    * Bill Generation
    * */
    private boolean generateBill() {
        // This local variable shadows the idBill field, so generating a bill leaves the cached
        // bill id as it was loaded.
        Long idBill;
        try {
            BusinessDBLogic database = new BusinessDBLogic();
            idBill = database.saveNewBillFromWaybill(idWaybill);
            if (idBill != null) {
                Notification.show("Petició realitzada", "La Factura s'ha creat correctament", Notification.Type.TRAY_NOTIFICATION);
            } else {
                Notification.show("Atenció", "No s'ha pogut crear la Factura", Notification.Type.ERROR_MESSAGE);
            }
            // Navigation happens before returning, so in the combined action payBill runs after
            // the bill list is already showing.
            UI.getCurrent().getNavigator().addView("Main", new MainView(TypeContent.BILL));
            UI.getCurrent().getNavigator().navigateTo("Main");
            // A null id returns false, which stops the combined action from paying.
            if (idBill == null) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Notification.show("Atenció", "No s'ha pogut crear la Factura", Notification.Type.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /*
    * Open Doc Subwindow
    * */
    private void viewDoc(TypeContent typeDoc) {
        // Each case opens a DocDisplay window only if its id is non-null and non-zero; otherwise
        // the choice does nothing and shows no message.
        switch (typeDoc) {
            case BILL:
                if (idBill != null && idBill != 0L) {
                    DocDisplay sub = new DocDisplay(TypeContent.BILL, idBill);
                    UI.getCurrent().addWindow(sub);
                }
                break;
            case WAYBILL:
                if (idWaybill != null && idWaybill != 0L) {
                    DocDisplay sub = new DocDisplay(TypeContent.WAYBILL, idWaybill);
                    UI.getCurrent().addWindow(sub);
                }
                break;
            case ORDER:
                if (orderId != null && orderId != 0L) {
                    DocDisplay sub = new DocDisplay(TypeContent.ORDER, orderId);
                    UI.getCurrent().addWindow(sub);
                }
                break;
            default:
                break;
        }
    }
}
