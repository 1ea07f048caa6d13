package com.example.components;

import com.example.businesslogic.BusinessDBLogic;
import com.example.model.Bill;
import com.example.model.Company;
import com.example.model.Contact;
import com.example.model.Item;
import com.example.model.Order;
import com.example.model.TypeContent;
import com.example.model.Waybill;
import com.example.views.MainView;
import com.vaadin.data.Property;
import com.vaadin.data.Validator;
import com.vaadin.data.util.BeanItem;
import com.vaadin.data.util.BeanItemContainer;
import com.vaadin.server.ThemeResource;
import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.AbsoluteLayout;
import com.vaadin.ui.Button;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.DateField;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.Notification;
import com.vaadin.ui.Table;
import com.vaadin.ui.TextField;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.vaadin.dialogs.ConfirmDialog;

/**
 * Class that will update a bill, a waybill or an order
 */
public class DocUpdate extends VerticalLayout{
	
	private TextField subtotal_tf;
	private TextField subtotalTax_tf;
	private ComboBox contactName_cb;
	private ComboBox companyName_cb;
	private ComboBox docWay_cb;
	private ComboBox docType_cb;
	private VerticalLayout tableHandler;
	private VerticalLayout tableHandler2;
	private List<RowForm> rows;
	private Long contactId;
	private Long companyId;
	private Button cancel_bt;
	private Button add_bt;
	private TypeContent typeContent;	
	
	Table billTable;
	Long idOrder;
	Long idWaybill;
	Long idBill;
	DateField docDate;
	private BeanItemContainer<Contact> containerContact = new BeanItemContainer<Contact>(Contact.class);
	private BeanItemContainer<Company> containerCompany = new BeanItemContainer<Company>(Company.class);
	private Button clean_bt;
	private AbsoluteLayout form;
	private AbsoluteLayout buttonHandler;
	private AbsoluteLayout rowHandler;
	private String title_st;
	/**
	 * This placeholder is selected by Clean and refused by the save check.
	 */
	private Contact contactDummy = new Contact(0L);
	
	/**
	 * Constructor that creates a DocUpdate that will update a specific bill, waybill or order.
	 * 
	 * @param id  Id of the document
	 * @param typeContent  Kind of the document TypeContent
	 */
	public DocUpdate(Long id, TypeContent typeContent){
		
		// Only the id field matching the document type is set here; loadSelects fills the other
		// two links of a bill or waybill from the stored document. For an unlisted type all three
		// ids stay null.
		this.typeContent = typeContent;
		rows = new ArrayList<RowForm>();
		switch(this.typeContent){
			case BILL:
				idBill = id;
				title_st = " Factura";
				break;
			case WAYBILL:
				idWaybill = id;
				title_st = " Albarà";
				break;
			case ORDER:
				idOrder = id;
				title_st = " Comanda";
				break;
			default:
				break;
		}
		//Important layouts
		form = new AbsoluteLayout();
        this.setMargin(true);
        form.addStyleName("formBorder");
        buttonHandler = new AbsoluteLayout();
        rowHandler = new AbsoluteLayout();
        
        form.setHeight("223px");
        form.setWidth("892px");        
        buttonHandler.setHeight("140px");
        buttonHandler.setWidth("892px");
        rowHandler.setHeight("100%");
        rowHandler.setWidth("100%");
        
        this.setImmediate(false);
        this.setWidth("1000px");
        this.setHeight("3000px");
        
        //Information in the header.
        Label header = new Label(
                "<div align=\"center\" style=\"font-size:15pt; "
                        + "margin-left: 42px; text-align: left;\">"
                        + "Modificació de" + title_st + " amb ID: " + id + "</div>");
        header.setContentMode(ContentMode.HTML);
        
        //Adding the information in the header, first the title, then the form and the call the function to
        //create the content of that form, the buttons and the rows
        this.addComponent(header);
        this.addComponent(form);
        this.addComponent(buttonHandler);
        this.addComponent(rowHandler);
        // The row area takes the remaining height of the layout.
        this.setExpandRatio(rowHandler, 1);
        // This must run last, because buildContent places fields into form, buttonHandler and
        // rowHandler, and its closing loadSelects call reads typeContent and the id set above.
        buildContent();
	}
	
	/**
	 * Method that creates the content of the form, the buttons and also the rows.
	 */
	private void buildContent(){
		
		//DATE FIELD
		docDate = new DateField("Data:");
        docDate.setDateFormat("dd-MM-yyy");
        docDate.setValue(new Date());
        docDate.setRequired(true);
        form.addComponent(docDate, "top:50.0px;left:630.0px;");
        
        //COMPANY_CB
      	companyName_cb = new ComboBox();
      	companyName_cb.setImmediate(true);
      	companyName_cb.setCaption("Empresa");
      	companyName_cb.setContainerDataSource(containerCompany);
      	companyName_cb.setItemCaptionPropertyId("name");
      	companyName_cb.setWidth("300px");
      	companyName_cb.setHeight("-1px");
      	companyName_cb.setNullSelectionAllowed(false);
      	form.addComponent(companyName_cb, "top:128.0px;left:71.0px;");
      	companyName_cb.addValueChangeListener(new Property.ValueChangeListener() {

  			private static final long serialVersionUID = -5188369735622627751L;

  			@Override
          	public void valueChange(Property.ValueChangeEvent event) {
  				// The listener also fires when the value is set to null, for example by Clean, so
  				// that case is skipped. Picking the placeholder company (id 0) reloads every
  				// contact.
  				if(companyName_cb.getValue() != null){
  					Object itemId = event.getProperty().getValue();
	              	BeanItem<?> item = (BeanItem<?>)companyName_cb.getItem(itemId);
	              	Company company = (Company)item.getBean();
	              	companyId = company.getId();	
	              	loadCompanyContacts(company.getId());
	          	}	
  			}
        });
		
		//CONTACT_CB
		contactName_cb = new ComboBox();
		contactName_cb.setCaption("Contacte");
		contactName_cb.setImmediate(true);	
		contactName_cb.setContainerDataSource(containerContact);
		contactName_cb.setItemCaptionPropertyId("fullNameId");
		contactName_cb.setWidth("390px");
		contactName_cb.setHeight("-1px");
		contactName_cb.setRequired(true);
		contactName_cb.setRequiredError("Selecciona un Contacte");
		contactName_cb.setNullSelectionAllowed(false);
		form.addComponent(contactName_cb, "top:128.0px;left:425.0px;");		
		contactName_cb.addValueChangeListener(new Property.ValueChangeListener() {
			
			private static final long serialVersionUID = -5188369735622627751L;

			@Override
        	public void valueChange(Property.ValueChangeEvent event) {
 				// Only a real selection updates contactId; setting null leaves the previous id in
 				// place.
 				if(contactName_cb.getValue() != null){				
 					Object itemId = event.getProperty().getValue();
		          	BeanItem<?> item = (BeanItem<?>)contactName_cb.getItem(itemId);
		          	Contact contact = (Contact)item.getBean();
		          	contactId = contact.getId();						
         		}	
 			}
	});	
		
		//DOC_WAY_CB
		docWay_cb = new ComboBox();
		docWay_cb.setCaption("Via");
		docWay_cb.setImmediate(true);
		// The empty string is the no-selection entry, and Clean sets it to clear the field.
		docWay_cb.setNullSelectionItemId("");
		docWay_cb.setWidth("-1px");
		docWay_cb.setHeight("-1px");
		docWay_cb.setNullSelectionAllowed(true);
		docWay_cb.addItem("Email");
		docWay_cb.addItem("Telefon");
		docWay_cb.addItem("Oficina");
		docWay_cb.setRequired(true);
		form.addComponent(docWay_cb, "top:50.0px;left:71.0px;");
		
		//DOC_TYPE_CB
		docType_cb = new ComboBox();
		docType_cb.setCaption("Tipus");
		docType_cb.setImmediate(true);
		docType_cb.setNullSelectionAllowed(true);
		docType_cb.setNullSelectionItemId("");
		docType_cb.setWidth("-1px");
		docType_cb.setHeight("-1px");
		docType_cb.addItem("Entrada");
		docType_cb.addItem("Sortida");
		docType_cb.setRequired(true);
		form.addComponent(docType_cb, "top:50.0px;left:350.0px;");
		
		//ADD ROW BUTTON
        Button addRow = new Button();
        addRow.addStyleName("Add");
        addRow.setHeight("44px");
        addRow.setWidth("-1px");
        addRow.setIcon(new ThemeResource("icons/plus.png"));
        buttonHandler.addComponent(addRow, "top:90.0px;left:15.0px;");
        addRow.addClickListener(new Button.ClickListener() {

			@Override
			public void buttonClick(Button.ClickEvent event) {
				// A null item produces an empty row.
				addNewRow(null);				
			}
		});
		
		//DELETE ROW BUTTON
		Button delRow = new Button();
		delRow.setCaption("Esborrar último");
		delRow.setHeight("44px");
		delRow.setWidth("-1px");
		buttonHandler.addComponent(delRow, "top:90.0px;left:90.0px;");
		delRow.addClickListener(new Button.ClickListener() {
			
			@Override
			public void buttonClick(Button.ClickEvent event) {
				// The delete button always leaves at least one row. Clean empties the list through
				// deleteLastRow directly and then adds one row back.
				if(rows.size() > 1){
					deleteLastRow();
				}				
			}
		});
		
		//ROW TABLE AND CALCULATE BUTTON
		tableHandler2 = new  VerticalLayout();
		rowHandler.addComponent(tableHandler2, "top:4.0px;left:15.0px;");				
		tableHandler = new VerticalLayout();
		tableHandler2.addComponent(tableHandler);

		//Orders have no amounts, so their table is narrower
		if(typeContent.equals(TypeContent.ORDER)){
			tableHandler.setWidth("401px");
		}
		
		//Container where rows will be saved.
		rows = new ArrayList<RowForm>();		
		// The footer exists only for bills and waybills, so subtotal_tf and subtotalTax_tf stay
		// null for orders. computeValue is reachable only through the button created here.
		if(!typeContent.equals(TypeContent.ORDER)){
			//Button will also only be visible on bills and waybills
			HorizontalLayout footerHandler = new HorizontalLayout();
			tableHandler2.addComponent(footerHandler);
			Button compute_bt = new Button();
			compute_bt.setCaption("Calcular");
			compute_bt.setHeight("37px");
			compute_bt.setWidth("-1px");
			footerHandler.addComponent(compute_bt);
			compute_bt.addClickListener(new Button.ClickListener() {
				
				@Override
				public void buttonClick(Button.ClickEvent event) {
					computeValue();
				}
			});		
	        
	        //SUBTOTAL TF
			subtotal_tf = new TextField();
			subtotal_tf.addStyleName("TableFooterDoc");
			subtotal_tf.setImmediate(true);
			subtotal_tf.setValue("0.0");
			// The field is shown only as output; it is written solely by computeValue.
			subtotal_tf.setReadOnly(true);
			subtotal_tf.setWidth("100px");
			subtotal_tf.setHeight("-1px");
			footerHandler.addComponent(subtotal_tf);
			
			//SUBTOTALTAX TF
			subtotalTax_tf = new TextField();
			subtotalTax_tf.setImmediate(true);
			subtotalTax_tf.setValue("0.0");
			subtotalTax_tf.setReadOnly(true);
			subtotalTax_tf.setWidth("100px");
			subtotalTax_tf.setHeight("-1px");
			footerHandler.addComponent(subtotalTax_tf);
			
			
		}
		
		//CANCEL BUTTON
		cancel_bt = new Button();
        cancel_bt.setCaption("Cancelar");
        cancel_bt.setImmediate(false);
        cancel_bt.setWidth("-1px");
        cancel_bt.setHeight("-1px");
        buttonHandler.addComponent(cancel_bt,"top:40.0px;left:499.0px;");
        cancel_bt.addClickListener(new Button.ClickListener() {
			
			@Override
			public void buttonClick(Button.ClickEvent event) {
				ConfirmDialog.show(UI.getCurrent(), "Vols sortir sense guardar el contacte?" ,new ConfirmDialog.Listener() {
					
					@Override
					public void onClose(ConfirmDialog dialog) {
						if(dialog.isConfirmed()){
							// This leaves without saving and without registering Main again.
							UI.getCurrent().getNavigator().navigateTo("Main");
						}
						
					}
				});
			}
		});
        
        //SAVE BUTTON
        add_bt = new Button();
        add_bt.setCaption("Modificar");
        add_bt.setImmediate(false);
        add_bt.setWidth("-1px");
        add_bt.setHeight("-1px");
        buttonHandler.addComponent(add_bt, "top:40.0px;left:733.0px;");
        add_bt.addClickListener(new Button.ClickListener() {
			
			@Override
			public void buttonClick(Button.ClickEvent event) {
				try{
					if(docWay_cb.getValue() == null){
						throw new Validator.InvalidValueException("Selecciona la Via");
					}
					if(docType_cb.getValue() == null){
						throw new Validator.InvalidValueException("Selecciona el Tipus");
					}
					// This rejects the contact combo's placeholder, the instance kept in
					// contactDummy, compared by reference.
					if(contactName_cb.getValue() == null || contactName_cb.getValue() == contactDummy){
						throw new Validator.InvalidValueException("Selecciona un Contacte");
					}
					// A row whose validate throws InvalidValueException stops the save before
					// updateDoc runs, and the catch below shows the message.
					for(RowForm r : rows){
						r.validate();
					}
					updateDoc();
				}catch(Validator.InvalidValueException ive){
					Notification.show("Atencio", "Hi ha errors en la Ordre:" + ive.getMessage(), Notification.Type.ERROR_MESSAGE);
				}
			}
		});
        
        //CLEAN BUTTON
        clean_bt = new Button();
        clean_bt.setCaption("Netejar");
        clean_bt.setImmediate(false);
        clean_bt.setWidth("-1px");
        clean_bt.setHeight("-1px");
        buttonHandler.addComponent(clean_bt, "top:40.0px;left:621.0px;");
        clean_bt.addClickListener(new Button.ClickListener() {
			
			@Override
			public void buttonClick(Button.ClickEvent event) {
				docWay_cb.setValue("");
				docType_cb.setValue("");
				companyName_cb.setValue(null);				
				contactName_cb.setValue(contactDummy);
				docDate.setValue(new Date());
				// The order matters: loadSelects reloads date, type, way, company and contact from
				// the database and also appends the stored rows, so the loop below has to run
				// after it to leave a single empty row.
				loadSelects();
				while(rows.size() > 0){
					deleteLastRow();
				}
				addNewRow(null);
			}
		});
		
		//Once everything is created we load all possible selections.
		loadSelects();
	}
	
	/**
	 * Loads the stored document into the form, records its linked ids, refills the company and
	 * contact lists with a placeholder first and appends the stored rows. Any exception is printed
	 * and the form is left as far as it got.
	 */
	private void loadSelects(){
		try{
			BusinessDBLogic database = new BusinessDBLogic();
			List<Item> rowItems = null;
			switch(typeContent){
				case BILL:
					Bill b = database.getBill(idBill);
					// The links read here are passed back unchanged by updateDoc.
					idOrder = b.getOrderId();
					idWaybill = b.getIdWaybill();
					contactId = b.getContactId();
					companyId = b.getCompanyId();
					rowItems = b.getItems();
					docDate.setValue(b.getDate());
					docType_cb.setValue(b.getBtype());
					docWay_cb.setValue(b.getWay());
					break;
				case WAYBILL:
					Waybill w = database.getWaybill(idWaybill);
					idOrder = w.getOrderId();
					idBill = w.getIdBill();
					contactId = w.getContactId();
					companyId = w.getCompanyId();
					rowItems = w.getItems();
					docDate.setValue(w.getDate());
					docType_cb.setValue(w.getWtype());
					docWay_cb.setValue(w.getWay());
					break;
				case ORDER:
					Order o = database.getOrder(idOrder);
					contactId = o.getContactId();
					companyId = o.getCompanyId();
					rowItems = o.getItems();
					docDate.setValue(o.getDate());
					docType_cb.setValue(o.getOtype());
					docWay_cb.setValue(o.getWay());
					break;
				default:
					break;
			}	
			//COMPANY SELECTION LOAD
			containerCompany.removeAllItems();
			List<Company> companies = database.getAllCompanies();
			Company dummy = new Company(0L);
			dummy.setName("Selecciona una Empresa");
			containerCompany.addBean(dummy);
			for(Company c : companies){
				containerCompany.addBean(c);
				System.err.println("ep aquest es el valor " + companyId + " --> " + c.getName());
				if(companyId != null){
					if(companyId == c.getId()){
						companyName_cb.setValue(c);
					}
				}
			}
			// Contacts are loaded after the company loop, so the contact matching contactId can be
			// selected once its list exists.
			loadCompanyContacts(companyId);
			//ROWFORM LOAD
			loadRowsForm(rowItems);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void loadCompanyContacts(Long idCompany){
		try{
			containerContact.removeAllItems();
			BusinessDBLogic database = new BusinessDBLogic();
			List<Contact> contacts = new ArrayList<Contact>();
			// A null id or the placeholder id 0 loads the contacts of all companies.
			if(idCompany != null && idCompany > 0){
				contacts = database.getAllContacts(idCompany);
			}else{
				contacts = database.getAllContacts(null);
			}
			//CONTACT SELECTION LOAD
			contactDummy = new Contact(0L);
			contactDummy.setFullNameId("Selecciona un Contacte");
			containerContact.addBean(contactDummy);
			for(Contact c : contacts){
				containerContact.addBean(c);
				if(contactId != null){
					if(contactId == c.getId()){
						contactName_cb.setValue(c);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void loadRowsForm(List<Item> items){
		if(items != null){
			for(Item i : items){
				addNewRow(i);
			}
		}
	}
	
	/**
	 * Method that will add a new row to the form, the method simply adds a row to the rows container and another
	 * object to the table handler with the new row added.
	 * 
	 * @param i  Item that we'll fill the row with
	 */
	private void addNewRow(Item i){
		// Only the row created while the list is empty is marked as the first one.
		boolean first = false;
		if(rows.size() < 1){
			first = true;
		}
		RowForm aux = new RowForm(i, first, typeContent);
		rows.add(aux);
		tableHandler.addComponent(aux);
	}
	
	/**
	 * Method that will delete a row from our form, to delete a row we delete a row object from rows container
	 * and after that we delete that row object from the table handler as well
	 */
	private void deleteLastRow(){
		// The row is removed from the list and the same component from the layout. On an empty
		// list this throws IndexOutOfBoundsException, so callers check the size first.
		tableHandler.removeComponent(rows.remove(rows.size()-1));
	}
	
	/**
	 * Method that will update the document wether if it's a bill, an order or a waybill,  if there is any
	 * problem updating it the method will inform user of this error.
	 */
	private void updateDoc(){
		List<Item> rowItems = new ArrayList<Item>();
		for(RowForm r : rows){
			rowItems.add(r.getItem());
		}
		// "Entrada" is stored as 1, and every other value, including "Sortida", as 0.
		int dType = "Entrada".equals(docType_cb.getValue()) ? 1 : 0;
		// The accented spelling is mapped to the unaccented item name. String.valueOf turns a null
		// value into "null".
		String dWay = "Telèfon".equals(docWay_cb.getValue()) ? "Telefon" : String.valueOf(docWay_cb.getValue());
		try{
			BusinessDBLogic database = new BusinessDBLogic();
			switch(typeContent){
				case BILL:
					if(database.updateBill(idBill, idWaybill, idOrder, contactId, dType, dWay, docDate.getValue(), rowItems)){
		                Notification.show("Petició realitzada", "La Factura s'ha modificat correctament", Notification.Type.TRAY_NOTIFICATION);
					}else{
						Notification.show("Atenció", "No s'ha pogut modificar la Factura", Notification.Type.ERROR_MESSAGE);
					}
					break;
				case WAYBILL:
					if(database.updateWaybill(idBill, idWaybill, idOrder, contactId, dType, dWay, docDate.getValue(), rowItems)){
		                Notification.show("Petició realitzada", "L'Albarà s'ha modificat correctament", Notification.Type.TRAY_NOTIFICATION);
					}else{
						Notification.show("Atenció", "No s'ha pogut modificar l'Albarà", Notification.Type.ERROR_MESSAGE);
					}
					break;
				case ORDER:
					// Orders carry no bill or waybill link, so both are passed as null.
					if(database.updateOrder(null, null, idOrder, contactId, dType, dWay, docDate.getValue(), rowItems)){
		                Notification.show("Petició realitzada", "L'Ordre s'ha modificat correctament", Notification.Type.TRAY_NOTIFICATION);
					}else{
						Notification.show("Atenció", "No s'ha pogut modificar l'Ordre", Notification.Type.ERROR_MESSAGE);
					}
					break;
				default:
					break;
			}
			// Main is registered again with a view for this document type before navigating. This
			// happens whether the update returned true or false, but not after an exception.
			UI.getCurrent().getNavigator().addView("Main", new MainView(typeContent));
			UI.getCurrent().getNavigator().navigateTo("Main");
		}catch(Exception e){
			e.printStackTrace();
			Notification.show("Atenció", "No s'ha pogut modificar el Document", Notification.Type.ERROR_MESSAGE);
		}
	}
	
	
	/**
	 * When we press calculate we compute each SubTotal + SubTaxAmount of each row and we update the
	 * subtotal_tf and subtotalTax_tf, rounded to two decimals.
	 */
	private void computeValue(){
		Double val = 0.0;
		Double valTax = 0.0;
		// Read-only fields reject setValue, so the lock is lifted for the update and restored
		// afterwards.
		subtotal_tf.setReadOnly(false);
		subtotalTax_tf.setReadOnly(false);
		for(RowForm r : rows){
			val = val + r.getSubtotal();
			valTax = valTax + r.getSubtotalTax();
		}
		// The sum is rounded to two decimals, for example 10.456 becomes 1045.6, rounds to 1046
		// and gives 10.46.
		subtotal_tf.setValue(String.valueOf(Math.round(val * 100.0) / 100.0));
		subtotalTax_tf.setValue(String.valueOf(Math.round(valTax * 100.0) / 100.0));
		subtotal_tf.setReadOnly(true);
		subtotalTax_tf.setReadOnly(true);
	}
}
