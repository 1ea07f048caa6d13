/*
 * Shows one order read-only in a fixed-position panel and offers the follow-up actions its linked
 * documents allow. fillOrder hides the panel for a null id; otherwise it stores the id and load
 * fetches the order through BusinessDBLogic, fills the fields and keeps idWaybill and idBill.
 * fillActionDropdown builds the action list from those two ids, so it must run after they are set.
 * The button's listener calls proceedAction. That routes the chosen text either to the "Add" view,
 * to a direct database conversion followed by the "Main" view, or to a DocDisplay window.
 */
package com.example.components;

import com.example.businesslogic.BusinessDBLogic;
import com.example.model.Order;
import com.example.model.TypeContent;
import com.example.views.AddView;
import com.example.views.MainView;
import com.vaadin.ui.AbsoluteLayout;
import com.vaadin.ui.Button;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Notification;
import com.vaadin.ui.TextField;
import com.vaadin.ui.UI;

import java.text.SimpleDateFormat;

/**
 * Fields are placed by absolute pixel coordinates, so the panel keeps the fixed size set in
 * buildMainLayout.
 */
public class OrderDetails extends AbsoluteLayout {

	/**
	 * Id of the shown order, set by fillOrder and used for navigation paths and for viewing the
	 * order.
	 */
	private Long orderId;
	/**
	 * Linked waybill and bill ids copied from the loaded order; null or 0 both mean that document
	 * does not exist yet.
	 */
	private Long idWaybill;
	private Long idBill;
	private TextField otype_tf;
    private TextField way_tf;
    private TextField date_tf;
    private TextField cif_tf;
    private TextField paid_tf;
    private TextField companyNm_tf;
    private TextField contactFullNm_tf;
    private TextField orderId_tf;
    private TextField price_tf;
    private TextField billId_tf;
    private TextField waybillId_tf;
    private TextField nif_tf;
    private Button action_bt;
    private ComboBox action_cb;
    
	public OrderDetails() {
		buildMainLayout();
	}

	private void buildMainLayout() {
		
		// Fixed size needed because every child below is positioned with absolute top/left pixel
		// offsets inside this area.
		this.setHeight("256px");
		this.setWidth("1070px");
		
		/** otype_tf */
        otype_tf = new TextField();
        otype_tf.setCaption("Tipus :");
        otype_tf.setImmediate(false);
        otype_tf.setWidth("122px");
        // A size of -1px leaves the height undefined, so the field takes its natural height.
        otype_tf.setHeight("-1px");
        otype_tf.addStyleName("detailField");
        this.addComponent(otype_tf, "top:83.0px;left:897.0px;");
        
        /** orderId_tf */
        orderId_tf = new TextField();
        orderId_tf.setCaption("Id Ordre :");
        orderId_tf.setImmediate(false);
        orderId_tf.setWidth("171px");
        orderId_tf.setHeight("-1px");
        orderId_tf.addStyleName("detailField");
        this.addComponent(orderId_tf, "top:25.0px;left:50.0px;");
        
        /** waybillId_tf */
        waybillId_tf = new TextField();
        waybillId_tf.setCaption("Id Albarà:");
        // A missing waybill id is displayed as "-" instead of an empty box.
        waybillId_tf.setNullRepresentation("-");
        waybillId_tf.setImmediate(false);
        waybillId_tf.setWidth("171px");
        waybillId_tf.setHeight("-1px");
        waybillId_tf.addStyleName("detailField");
        this.addComponent(waybillId_tf, "top:25.0px;left:251.0px;");

        /** billId_tf */
        billId_tf = new TextField();
        billId_tf.setCaption("Id Factura:");
        billId_tf.setNullRepresentation("-");
        billId_tf.setImmediate(false);
        billId_tf.setWidth("171px");
        billId_tf.setHeight("-1px");
        billId_tf.addStyleName("detailField");
        this.addComponent(billId_tf, "top:25.0px;left:452.0px;");
        
        nif_tf = new TextField();
        nif_tf.setCaption("DNI :");
        nif_tf.setImmediate(false);
        nif_tf.setWidth("150px");
        nif_tf.setHeight("-1px");
        nif_tf.addStyleName("detailField");
        this.addComponent(nif_tf, "top:106.0px;left:50.0px;");
        
        /** contactFullNm_tf */
        contactFullNm_tf = new TextField();
        contactFullNm_tf.setCaption("Contacte :");
        contactFullNm_tf.setImmediate(false);
        contactFullNm_tf.setWidth("370px");
        contactFullNm_tf.setHeight("-1px");
        contactFullNm_tf.addStyleName("detailField");
        this.addComponent(contactFullNm_tf, "top:106.0px;left:221.0px;");

        /** Cif */
        cif_tf = new TextField();
        cif_tf.setCaption("CIF :");
        cif_tf.setImmediate(false);
        cif_tf.setWidth("150px");
        cif_tf.setHeight("-1px");
        cif_tf.addStyleName("detailField");
        this.addComponent(cif_tf, "top:185.0px;left:50.0px;");
        
        /** companyNm_tf */
        companyNm_tf = new TextField();
        companyNm_tf.setCaption("Empresa :");
        companyNm_tf.setImmediate(false);
        companyNm_tf.setWidth("370px");
        companyNm_tf.setHeight("-1px");
        companyNm_tf.addStyleName("detailField");
        this.addComponent(companyNm_tf, "top:185.0px;left:221.0px;");
        
        /** date_tf */
        date_tf = new TextField();
        date_tf.setCaption("Data :");
        date_tf.setImmediate(false);
        date_tf.setWidth("150px");
        date_tf.setHeight("-1px");
        date_tf.addStyleName("detailField");
        this.addComponent(date_tf, "top:25.0px;left:725.0px;");

        /** way_tf */
        way_tf = new TextField();
        way_tf.setCaption("Via :");
        way_tf.setImmediate(false);
        way_tf.setWidth("150px");
        way_tf.setHeight("-1px");
        way_tf.addStyleName("detailField");
        this.addComponent(way_tf, "top:83.0px;left:725.0px;");
        
        price_tf = new TextField();
        price_tf.setCaption("Quantia :");
        price_tf.setImmediate(false);
        price_tf.setWidth("150px");
        price_tf.setHeight("-1px");
        price_tf.addStyleName("detailField");
        this.addComponent(price_tf, "top:145.0px;left:725.0px;");
        
        /** paid_tf */
        paid_tf = new TextField();
        paid_tf.setCaption("Estat :");
        paid_tf.setImmediate(false);
        paid_tf.setWidth("122px");
        paid_tf.setHeight("-1px");
        paid_tf.addStyleName("detailField");
        this.addComponent(paid_tf, "top:145.0px;left:897.0px;");

        // The dropdown is immediate so its selection reaches the server as soon as it changes,
        // before the button is pressed.
        action_cb = new ComboBox("Acció");
        action_cb.setImmediate(true);

        // The empty string serves as the null-selection item, and null selection is then
        // disallowed, so the user cannot pick an empty entry.
        action_cb.setNullSelectionItemId("");
        action_cb.setWidth("270px");
        action_cb.setHeight("-1px");
        action_cb.setNullSelectionAllowed(false);
        this.addComponent(action_cb, "top:210.0px;left:639.0px;");
        
        action_bt = new Button();
        action_bt.setCaption("Procedir");
        action_bt.setImmediate(false);
        action_bt.setWidth("-1px");
        action_bt.setHeight("-1px");
        this.addComponent(action_bt, "top:210.0px;left:924.0px;");
		
        //Add the click listener for the Action button
        action_bt.addClickListener(new Button.ClickListener() {
            public void buttonClick(Button.ClickEvent event) {
            	// Ignores clicks while no action is chosen, whether the value is null or the empty
            	// null-selection id.
            	if(action_cb.getValue() != null && !"".equals(action_cb.getValue())){
            		// An empty order id field means no row has been loaded yet, so the user is
            		// asked to select one first.
            		if("".equals(orderId_tf.getValue())){
            			Notification.show("Atenció!",
    	                        "Si us plau selecciona primer registre de la taula", Notification.Type.ERROR_MESSAGE);
            		}else{
                		proceedAction();
            		}
            	}
            }
        });
        
	}
	
	/**
	 * Given an orderID, load the fields and set them to the detail fields
	 * @param orderId
	 */
	public void fillOrder(Long orderId) {
		
		// A null id hides the whole panel; the stored ids are left unchanged.
		if(orderId==null){
			setVisible(false);
		}else{
			setVisible(true);
			// The id is stored before loading so navigation and viewDoc use it afterwards.
			this.orderId = orderId;
			load(orderId);
		}
	}

	/**
	 * Check if the Order is already linked to a Bill or a Waybill and show the available operations in the dropdown
	 */
	private void fillActionDropdown(){
		// Starts true and is cleared only when the waybill id is null or 0.
		boolean haveWaybill = true;

		// Example: with idWaybill null and idBill null the list becomes Generar Albarà, Generar
		// Factura, Generar Albarà+Factura, Veure Comanda.
		if (idWaybill == null || idWaybill == 0 ){
			action_cb.addItem("Generar Albarà");
			haveWaybill = false;
		}
		
		// Example: idWaybill 5 and idBill null gives Generar Factura, Veure Comanda, Veure Albarà;
		// with both set only the three Veure entries appear.
		if (idBill == null || idBill == 0){
			action_cb.addItem("Generar Factura");
			if(!haveWaybill){
				action_cb.addItem("Generar Albarà+Factura");
			}
			action_cb.addItem("Veure Comanda");
			if(haveWaybill){
				action_cb.addItem("Veure Albarà");
			}
		}else{
			action_cb.addItem("Veure Comanda");
			if(haveWaybill){
				action_cb.addItem("Veure Albarà");
			}
			action_cb.addItem("Veure Factura");
		}
		
	}
	
	/**
	 * Load the data on the fields view from a given order
	 * @param orderId
	 */
	private void load(Long orderId) {
		/** Make the detail form editable */
		setFieldsReadOnly(false);
		// fillActionDropdown only adds items, so the previous order's actions must be cleared here
		// or they would accumulate.
		action_cb.removeAllItems();
		
		try {
			BusinessDBLogic bDBLogic = new BusinessDBLogic();
			Order order = bDBLogic.getOrder(orderId);

			if (order != null) {
				
				// These ids drive both the dropdown contents and the arguments chosen in
				// proceedAction.
				this.idWaybill = order.getIdWaybill();
				this.idBill = order.getIdBill();
				// The fields were made writable before this because a read-only Vaadin field
				// rejects setValue.
				otype_tf.setValue(order.getOtype());
				way_tf.setValue(order.getWay());
				// The date is shown as two-digit day, two-digit month and four-digit year,
				// separated by slashes.
				date_tf.setValue((new SimpleDateFormat("dd/MM/yyyy")).format(order.getDate()));
				price_tf.setValue(String.valueOf(order.getPrice()));
				cif_tf.setValue(String.valueOf(order.getCif()));
				companyNm_tf.setValue(order.getCompanyNm());
				nif_tf.setValue(String.valueOf(order.getNif()));
				contactFullNm_tf.setValue(order.getFullName());
				// The id fields show the order's own identifiers, which differ from the numeric
				// ids stored in the fields above.
				orderId_tf.setValue(order.getOrderId());
				billId_tf.setValue(order.getBillId());
				waybillId_tf.setValue(order.getWaybillId());
				paid_tf.setValue(order.getPaid());
				/** Make the detail form non editable */

				setFieldsReadOnly(true);
				/** Build ddl with allowed actions*/
				fillActionDropdown();

			} else {
				/** Make the detail form non editable */
				setFieldsReadOnly(true);
				Notification
						.show("Error",
								"\nNo s'ha pogut carregar la Comanda",
								Notification.Type.ERROR_MESSAGE);

			}
		} catch (Exception e) {
			/** Make the detail form non editable */
			setFieldsReadOnly(true);
			// Failures are logged and shown to the user. Fields written before the failure keep
			// their new values.
			e.printStackTrace();
			Notification
					.show("Error",
							"\nNo s'ha pogut carregar la Comanda",
							Notification.Type.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Applies the same read-only state to all twelve text fields; the action dropdown and button
	 * are not affected.
	 */
	public void setFieldsReadOnly(boolean readOnly) {
		otype_tf.setReadOnly(readOnly);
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
	
	private void proceedAction(){
		
		// The chosen item's caption decides the action, so these strings must match those added in
		// fillActionDropdown exactly.
		switch(String.valueOf(action_cb.getValue())){
		// Offered only when the waybill is missing; if a bill already exists, hasBill is true and
		// the waybill is derived from that bill.
		case "Generar Albarà": generateWaybill((idBill==null||idBill==0)?false:true, false);break;
		// Offered only when the bill is missing; an existing waybill makes generateBill convert it
		// directly.
		case "Generar Factura": generateBill((idWaybill==null||idWaybill==0)?false:true);break;
		// Offered only when neither document exists, so the bill flag is false and the combined
		// flag is true.
		case "Generar Albarà+Factura":  generateWaybill(false, true);break;
		case "Veure Comanda": viewDoc(TypeContent.ORDER);break;
		case "Veure Albarà": viewDoc(TypeContent.WAYBILL);break;
		case "Veure Factura": viewDoc(TypeContent.BILL);break;
		}
	}

	/**
	 * Generate a waybill from an existing bill or from a order
	 * @param hasBill
	 * @param createBill
	 */
	private void generateWaybill(boolean hasBill, boolean createBill){
		// Three routes: order-only waybill via the Add view, waybill from an existing bill via the
		// database, or waybill plus bill via the Add view.
		if(!createBill){
			//Only create a Waybill
			if(!hasBill){
				//From an Order
				UI.getCurrent().getNavigator().addView("Add", new AddView(TypeContent.WAYBILL, orderId, null));
			    // A new AddView is registered under "Add" before each navigation so it carries
			    // this order's id; the "/"+orderId part reaches the view as its parameter string.
			    UI.getCurrent().getNavigator().navigateTo("Add/"+orderId);
			}else{
				//From an existing Bill
				try {
					BusinessDBLogic database = new BusinessDBLogic();
					// A null result from the conversion is reported as a failure, but the user is
					// still sent to the waybill list.
					Long idWaybill = database.saveNewWaybillFromBill(this.idBill); 
					if(idWaybill!=null){
						Notification.show("Petició realitzada",
		                        "L'Albarà s'ha creat correctament", Notification.Type.TRAY_NOTIFICATION);
					}else{
						Notification.show("Atenció",
		                        "No s'ha pogut crear l'Albarà", Notification.Type.ERROR_MESSAGE);
					}
					// The "Main" view is rebuilt for waybills, so the list shows the newly created
					// document type.
					UI.getCurrent().getNavigator().addView("Main", new MainView(TypeContent.WAYBILL));
	                UI.getCurrent().getNavigator().navigateTo("Main");
				} catch (Exception e) {
					e.printStackTrace();
					Notification.show("Atenció",
	                        "No s'ha pogut crear l'Albarà", Notification.Type.ERROR_MESSAGE);
				}
			}
		}else{
			//Create both Waybill and Bill
			UI.getCurrent().getNavigator().addView("Add", new AddView(TypeContent.WAYBILL, orderId, "BILL"));
		    // Same Add route as the order-only waybill, but AddView receives "BILL" where that
		    // route passes null.
		    UI.getCurrent().getNavigator().navigateTo("Add/"+orderId);
		}
	}

	/**
	 * Generate a Bill from an existing waybill or from a order
	 * @param hasWaybill
	 */
	private void generateBill(boolean hasWaybill){
		// With a waybill the bill is created directly in the database; otherwise the user fills it
		// in through the Add view.
		if(hasWaybill){
			//From an existing Waybill
			try {
				BusinessDBLogic database = new BusinessDBLogic();
				// A null id means the bill was not created; navigation to the bill list happens
				// either way.
				Long idBill = database.saveNewBillFromWaybill(this.idWaybill); 
				if(idBill!=null){
					Notification.show("Petició realitzada",
	                        "La Factura s'ha creat correctament", Notification.Type.TRAY_NOTIFICATION);
				}else{
					Notification.show("Atenció",
	                        "No s'ha pogut crear la Factura", Notification.Type.ERROR_MESSAGE);
				}
				// Rebuilds the "Main" view for bills before navigating, replacing whatever list it
				// showed before.
				UI.getCurrent().getNavigator().addView("Main", new MainView(TypeContent.BILL));
                UI.getCurrent().getNavigator().navigateTo("Main");
			} catch (Exception e) {
				e.printStackTrace();
				Notification.show("Atenció",
                        "No s'ha pogut crear la Factura", Notification.Type.ERROR_MESSAGE);
			}
			
		}else{
			//From an Order
			UI.getCurrent().getNavigator().addView("Add", new AddView(TypeContent.BILL, orderId, null));
		    // The order id is passed both to AddView and in the path, as in generateWaybill.
		    UI.getCurrent().getNavigator().navigateTo("Add/"+orderId);
		}
	}

	/**
	 * Check if the Order has a related Bill or Waybill 
	 * @return
	 */
	public boolean hasNestedDoc(){
		// True when a bill or a waybill exists. A missing one is null or 0.
		if((idBill!=null && idBill!=0)  ||  (idWaybill!=null && idWaybill!=0)){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Opens the requested document in a popup window, and does nothing when its id is null or 0.
	 */
	private void viewDoc(TypeContent typeDoc){
		switch(typeDoc){
			case BILL:
				// Guards against opening a window for a document the order does not have.
				if(idBill!=null && idBill!=0){
					DocDisplay sub = new DocDisplay(TypeContent.BILL, idBill);
					UI.getCurrent().addWindow(sub);
				}
				break;
			case WAYBILL:
				if(idWaybill!=null && idWaybill!=0){
					DocDisplay sub = new DocDisplay(TypeContent.WAYBILL, idWaybill);
					UI.getCurrent().addWindow(sub);
				}
				break;
			case ORDER:
				if(orderId!=null && orderId!=0){
					DocDisplay sub = new DocDisplay(TypeContent.ORDER, orderId);
					UI.getCurrent().addWindow(sub);
				}
				break;
			default:
				break;
		}	
	}
}
