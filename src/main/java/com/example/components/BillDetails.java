/*
 * Shows one bill's details in a fixed-position form and lets the user run actions on it. fillBill
 * hides the panel for a null id; otherwise it stores the id and calls load. load fetches the bill
 * through BusinessDBLogic, fills the text fields while they are briefly writable, locks them again
 * and rebuilds the action dropdown from the bill's waybill, payment and order state. The Procedir
 * button sends the chosen entry through proceedAction, which can generate a waybill, pay the bill
 * or open a document window. The ids orderId, idWaybill and idBill are shared state: fillBill and
 * load set them, and the action methods read them.
 */
package com.example.components;

import com.example.businesslogic.BusinessDBLogic;
import com.example.model.Bill;
import com.example.model.TypeContent;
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
public class BillDetails extends AbsoluteLayout {

    private TextField btype_tf;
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
    private TextField paid_tf;
    /**
     * Order id of the loaded bill; null or 0 means no order, so Veure Comanda is not offered and
     * viewDoc opens nothing.
     */
    private Long orderId;
    /**
     * Waybill id of the loaded bill; fillActionDropdown and viewDoc both treat null or 0 as no
     * waybill.
     */
    private Long idWaybill;
    /**
     * Set only by fillBill with a non-null id; payBill, generateWaybill and viewDoc send it
     * onward.
     */
    private Long idBill;
    /**
     * Payment date passed to payBillFrom; it is visible only while a paying action is selected.
     */
    private DateField docDate;


    public BillDetails() {

        buildMainLayout();

    }

    /**
     * Places every component at absolute pixel offsets inside a 1070x256 panel and wires both
     * listeners. docDate is created after the listeners that use it, which works because they only
     * run on later user events.
     */
    private void buildMainLayout() {
        // common part: create layout
        setHeight("256px");
        setWidth("1070px");

        // Inicialitzacio atributs
        btype_tf = new TextField();
        btype_tf.setCaption("Tipus :");
        btype_tf.setImmediate(false);
        btype_tf.setWidth("122px");
        btype_tf.setHeight("-1px");
        btype_tf.addStyleName("detailField");
        addComponent(btype_tf, "top:83.0px;left:897.0px;");

        orderId_tf = new TextField();
        orderId_tf.setCaption("Id Ordre :");
        // A null value is displayed as "-" rather than as an empty box.
        orderId_tf.setNullRepresentation("-");
        orderId_tf.setImmediate(false);
        orderId_tf.setWidth("171px");
        orderId_tf.setHeight("-1px");
        orderId_tf.addStyleName("detailField");
        addComponent(orderId_tf, "top:25.0px;left:50.0px;");

        waybillId_tf = new TextField();
        waybillId_tf.setCaption("Id Albarà:");
        waybillId_tf.setNullRepresentation("-");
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
        action_cb.setImmediate(true);
        // The empty string acts as the null item, and null selection is then disallowed, so the
        // user cannot clear the choice from the list.
        action_cb.setNullSelectionItemId("");
        action_cb.setWidth("270px");
        action_cb.setHeight("-1px");
        action_cb.setNullSelectionAllowed(false);
        addComponent(action_cb, "top:210.0px;left:639.0px;");

        // Listeners
        action_cb.addValueChangeListener(new Property.ValueChangeListener() {

            private static final long serialVersionUID = -5188369735622627751L;

            @Override
            public void valueChange(Property.ValueChangeEvent event) {

                // Only the two actions that record a payment show the date picker, because payBill
                // reads its value.
                if (price_tf.getValue() != null) {
                    if ("Pagar Factura".equals(action_cb.getValue()) || "Generar Albarà + Pagar".equals(action_cb.getValue())) {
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
                // Nothing happens when no action or the empty null item is selected. An empty
                // order id field is taken to mean no record was loaded, so the user is told to
                // pick a row first.
                if (action_cb.getValue() != null && !"".equals(action_cb.getValue())) {
                    if (!"".equals(orderId_tf.getValue())) {
                        proceedAction();

                    } else {
                        Notification.show("Atenció!", "Si us plau selecciona primer registre de la taula",
                                Notification.Type.ERROR_MESSAGE);
                    }

                }

            }
        });

        docDate = new DateField("Data pagament:");
        docDate.setDateFormat("dd-MM-yyy");
        // Defaults to today, so a payment can proceed without the user touching the picker.
        docDate.setValue(new Date());
        docDate.setVisible(false);
        // Marks the field as required for the user; the value sent to payBillFrom is still
        // whatever getValue returns.
        docDate.setRequired(true);
        addComponent(docDate, "top:210.0px;left:438.0px;");

    }
    
    /**
     * A null id hides the whole panel instead of clearing its fields. Any other id is kept in
     * idBill for the actions, and then load fills the form.
     */
    public void fillBill(Long billId)
    {
    	if(billId==null)
    	{
    		setVisible(false);
    		
    	}
    	else
    	{
    		setVisible(true);
    		this.idBill=billId;
    		load(billId);
    	}
    }

    /**
     * 
     * The available actions depending on the state of the bill
     */
    private void fillActionDropdown() {
        // Entries are added as plain strings that must match the case labels in proceedAction
        // exactly. For example, idWaybill 0, a paid field of "No pagat" and orderId 5 give Generar
        // Albarà, Pagar Factura, Generar Albarà + Pagar, Veure Comanda and Veure Factura, in that
        // order.
        boolean hasWaybill = true;
        if (idWaybill == null || idWaybill == 0) {
            action_cb.addItem("Generar Albarà");
            hasWaybill = false;
        }
        // Any paid text other than exactly "Pagat", including an empty one, offers payment.
        if (!"Pagat".equals(paid_tf.getValue())) {
            action_cb.addItem("Pagar Factura");
            
            	// The combined action appears only when the bill is unpaid and has no waybill yet.
            	if(!hasWaybill)
            	action_cb.addItem("Generar Albarà + Pagar");

        }

        if (orderId != null && orderId != 0) {
            action_cb.addItem("Veure Comanda");
        }
        
        if (hasWaybill) {
            action_cb.addItem("Veure Albarà");
        }
        // Viewing the bill itself is always offered.
        action_cb.addItem("Veure Factura");
    }

    /**
     * Vaadin refuses setValue on a read-only field, so load unlocks the fields before filling them
     * and locks them again afterwards.
     */
    public void setFieldsReadOnly(boolean readOnly) {
        btype_tf.setReadOnly(readOnly);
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

    private void load(Long billId) {
        setFieldsReadOnly(false);
        // Clears the previous bill's actions so repeated loads do not pile up duplicate entries.
        action_cb.removeAllItems();

        try {
            BusinessDBLogic bDBLogic = new BusinessDBLogic();
            Bill bill = bDBLogic.getBill(billId);

            if (bill != null) {
                // Fields
            	orderId = bill.getOrderId();
                idWaybill =  bill.getIdWaybill();
                btype_tf.setValue(bill.getBtype());
                way_tf.setValue(bill.getWay());
                // The bill date is shown as day/month/four-digit year with slashes.
                date_tf.setValue(new SimpleDateFormat("dd/MM/yyyy").format(bill.getDate()));
                // String.valueOf turns the numeric total into text; a null total would show as
                // "null".
                price_tf.setValue(String.valueOf(bill.getAllQuantity()));
                cif_tf.setValue(String.valueOf(bill.getCif()));
                companyNm_tf.setValue(bill.getCompanyNm());
                nif_tf.setValue(String.valueOf(bill.getNif()));
                contactFullNm_tf.setValue(bill.getFullName());
                orderId_tf.setValue(bill.getOrderIdName());
                billId_tf.setValue(bill.getBillId());
                waybillId_tf.setValue(bill.getWaybillId());
                paid_tf.setValue(bill.getPaid());
                
                
                // Locking comes before fillActionDropdown, which reads paid_tf as just set above.
                setFieldsReadOnly(true);
                fillActionDropdown();
            } else {
                // With no bill found, the fields keep their previous values but are locked again.
                setFieldsReadOnly(true);
                Notification.show("Error", "\nNo s'ha pogut carregar la Comanda", Notification.Type.ERROR_MESSAGE);
            }

        } catch (Exception e) {
            // On any failure the fields are relocked and the user is told the bill was not loaded.
            setFieldsReadOnly(true);
            e.printStackTrace();
            Notification.show("Error", "\nNo s'ha pogut carregar la Factura", Notification.Type.ERROR_MESSAGE);

        }

    }

    /**
     * Gets the action selected on ComboBox and proceeds to the function associated with that selection
     */
    private void proceedAction() {
        // String.valueOf turns a null selection into "null", which reaches the default branch
        // instead of making the switch throw.
        switch (String.valueOf(action_cb.getValue())) {
        case "Generar Albarà":
            generateWaybill();
            break;
        case "Pagar Factura":
        	payBill();
            break;
        case "Generar Albarà + Pagar":
            // Payment runs only when waybill creation returned true. Both steps navigate, so the
            // bills view is shown last.
            if (generateWaybill()) 
            	payBill();
            break;
           
        case "Veure Comanda":
            viewDoc(TypeContent.ORDER);
            break;
        case "Veure Albarà":
            viewDoc(TypeContent.WAYBILL);
            break;
        case "Veure Factura":
            viewDoc(TypeContent.BILL);
            break;
        default:
            break;
        }
    }

    /**
     * Sends idBill, TypeContent.BILL and the picked date to payBillFrom; a true result means
     * success. A fresh bills MainView is then registered as "Main" and shown.
     */
    private void payBill() {
        try {
        	
            BusinessDBLogic database = new BusinessDBLogic();
            
            if (database.payBillFrom(idBill,TypeContent.BILL,docDate.getValue()))
                Notification.show("Petició realitzada", "La Factura s'ha pagat correctament",
                        Notification.Type.TRAY_NOTIFICATION);
            else
                Notification.show("Atenció", "No s'ha pogut pagar la Factura", Notification.Type.ERROR_MESSAGE);
            UI.getCurrent().getNavigator().addView("Main", new MainView(TypeContent.BILL));
            UI.getCurrent().getNavigator().navigateTo("Main");
        } catch (Exception e) {

            // Stack trace goes to standard error while the user gets a notification.
            e.printStackTrace();
            Notification.show("Atenció", "No s'ha pogut pagar la Factura", Notification.Type.ERROR_MESSAGE);
        }
        // Go to bills
        MainView billTab = new MainView(TypeContent.BILL);
        UI.getCurrent().getNavigator().addView("Main", billTab);
        UI.getCurrent().getNavigator().navigateTo("Main");
    }

    /**
     * Returns true only when saveNewWaybillFromBill yields a non-null id. The local idWaybill
     * shadows the field, so the field keeps its previous value.
     */
    private boolean generateWaybill() {
        try {
            BusinessDBLogic database = new BusinessDBLogic();
            Long idWaybill = database.saveNewWaybillFromBill(idBill);
            if (idWaybill != null)
                Notification.show("Petició realitzada", "L'Albarà s'ha creat correctament",
                        Notification.Type.TRAY_NOTIFICATION);
            else
                Notification.show("Atenció", "No s'ha pogut crear l'Albarà", Notification.Type.ERROR_MESSAGE);
            // Navigates to a fresh waybills view whether or not creation succeeded.
            UI.getCurrent().getNavigator().addView("Main", new MainView(TypeContent.WAYBILL));
            UI.getCurrent().getNavigator().navigateTo("Main");

            if (idWaybill == null)
                return false;
            else
                return true;

        } catch (Exception e) {

            e.printStackTrace();
            Notification.show("Atenció", "No s'ha pogut crear l'Albarà", Notification.Type.ERROR_MESSAGE);
            return false;
        }

    }

    /**
     * Opens a DocDisplay window for the matching id only when it is non-null and non-zero;
     * otherwise nothing is shown and no message appears.
     */
    private void viewDoc(TypeContent typeDoc) {
        DocDisplay sub;

        switch (typeDoc) {

        case BILL:
            if (idBill != null && idBill != 0) {
                sub = new DocDisplay(TypeContent.BILL, idBill);
                UI.getCurrent().addWindow(sub);
            }
            break;

        case WAYBILL:

            if (idWaybill != null && idWaybill != 0) {
                sub = new DocDisplay(TypeContent.WAYBILL, idWaybill);
                UI.getCurrent().addWindow(sub);
            }
            break;
        case ORDER:

            if (orderId != null && orderId != 0) {
                sub = new DocDisplay(TypeContent.ORDER, orderId);
                UI.getCurrent().addWindow(sub);
            }
            break;
        default:
            break;
        }

    }

}
