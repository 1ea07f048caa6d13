/*
 * Builds a Vaadin form for registering a new bill, waybill or order, with company, contact, way,
 * type and date fields above a growing list of item rows. The constructor lays out the header and
 * three areas, then buildContent creates the fields and buttons and fills the selects through
 * loadSelects. Choosing a company reloads the contact list through loadCompanyContacts, and each
 * selection records companyId or contactId, which are later used to preselect entries and to save.
 * Rows are RowForm components kept in the rows list, in step with tableHandler. Crear validates
 * the inputs and calls addDoc, which saves according to typeContent, may chain
 * createBillFromWaybill, and then navigates to Main.
 */
package com.example.components;

import com.example.businesslogic.BusinessDBLogic;
import com.example.model.Company;
import com.example.model.Contact;
import com.example.model.Item;
import com.example.model.Order;
import com.example.model.TypeContent;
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
 * A UI class representing several object needed to interact with the user to add 
 * a Doc into the system
 */
public class DocNew  extends VerticalLayout {
	/**
	 * Footer total fields, created only when typeContent is not ORDER; computeValue is the only
	 * method that writes them.
	 */
	private TextField subtotal_tf;
	private TextField subtotalTax_tf;
    private ComboBox contactName_cb;
    private ComboBox companyName_cb;
    private ComboBox docWay_cb;
    private ComboBox docType_cb;
    
    /**
     * Holds the RowForm components in the same order as the rows list.
     */
    private VerticalLayout tableHandler;
    private VerticalLayout tableHandler2;
    /**
     * Must mirror tableHandler's children: addNewRow and deleteLastRow always change both
     * together.
     */
    private List<RowForm> rows;
    /**
     * Set by the combo listeners or copied from the source order in loadSelects; loadSelects and
     * loadCompanyContacts read these to preselect entries, and contactId is what gets saved.
     */
    private Long contactId;
    private Long companyId;
    
    
    private Button cancel_bt;
    private Button add_bt;
    /**
     * Only the value "BILL" has an effect, and only after a waybill has been saved in addDoc.
     */
    private String additional;
    Table billTable;
    private DateField docDate;
    
    TypeContent typeContent;
	/**
	 * Source order id; null or 0 means no order data is loaded, and it is passed on to the bill
	 * and waybill save calls.
	 */
	private Long id;
	private Button clean_bt;
	private AbsoluteLayout form;
	private AbsoluteLayout buttonHandler;
	private AbsoluteLayout rowHandler;
    private BeanItemContainer<Contact> containerContact = new BeanItemContainer<Contact>(Contact.class);
    private BeanItemContainer<Company> containerCompany = new BeanItemContainer<Company>(Company.class);
    private String title_st;
    /**
     * Placeholder contact with id 0 shown as the first contact entry; loadCompanyContacts replaces
     * it on each call, and Crear rejects it by reference comparison.
     */
    private Contact contactDummy = new Contact(0l);
    
    /**
     * Constructor
     * @param typeContent type of doc selected
     * @param id id of the order a bill or waybill is made from; null for a blank doc
     * @param additional info to be able to create a bill from a waybill
     */
    public DocNew(TypeContent typeContent, Long id, String additional)  {
         // Stores the arguments, sizes the four stacked areas and builds the fields last, because
         // buildContent places components into form, buttonHandler and rowHandler.
         super();
         this.additional = additional;
         this.id = id;
         this.typeContent = typeContent;
         rows = new ArrayList<RowForm>();
         setImmediate(false);
         this.setWidth("1000px");
         this.setHeight("3000px");
         
         this.form = new AbsoluteLayout();
         this.setMargin(true);
         this.form.addStyleName("formBorder");
         this.buttonHandler = new AbsoluteLayout();
         this.rowHandler= new AbsoluteLayout();
                  
         this.form.setHeight("223px");
         this.form.setWidth("892px");
         this.buttonHandler.setHeight("140px");
         this.buttonHandler.setWidth("892px");
         this.rowHandler.setHeight("100%");
         this.rowHandler.setWidth("100%");
         

         // Picks the title suffix for the header from the document kind.
         switch(this.typeContent) {
         case BILL:
         	title_st = " nova Factura";
         	break;
         case WAYBILL:
         	title_st = " nou Albarà";
         	break;
         case ORDER:
         	title_st = " nova Comanda";
         	break;      	
         }
         
         Label header = new Label( "<div align=\"center\" style=\"font-size:15pt; margin-left: 42px; text-align: left;\">Registre de"+
                 title_st + "</div>");
         // HTML mode is needed so the styled div is rendered instead of shown as text.
         header.setContentMode(ContentMode.HTML);         
         
         
         this.addComponent(header);
         this.addComponent(this.form);
         this.addComponent(this.buttonHandler);       
         this.addComponent(this.rowHandler);
         // Gives the row area all remaining height of the fixed 3000px layout.
         this.setExpandRatio(this.rowHandler, 1.0f);
         
         buildContent();
         
    }      
    
    /**
     * builds the content on his structures
     */
	private void buildContent()  {
		this.docDate = new DateField("Data:");
        this.docDate.setDateFormat("dd-MM-yyy");
	    // Defaults to today; Netejar resets it to the current date again.
	    this.docDate.setValue(new Date());
	    this.docDate.setRequired(true);
	    
        form.addComponent(docDate, "top:50.0px;left:630.0px;");
        
		companyName_cb = new ComboBox();
		companyName_cb.setImmediate(true);
		companyName_cb.setCaption("Empresa");
		companyName_cb.setContainerDataSource(containerCompany);
		companyName_cb.setItemCaptionPropertyId("name");
		companyName_cb.setWidth("300px");
		companyName_cb.setHeight("-1px");	
		companyName_cb.setNullSelectionAllowed(false);
		form.addComponent(companyName_cb, "top:128.0px;left:71.0px;");
		// Selecting a company stores its id and reloads that company's contacts, which clears the
		// contact choice unless contactId matches a contact of that company.
		this.companyName_cb.addValueChangeListener(new Property.ValueChangeListener()
		{
		private static final long serialVersionUID = -5188369735622627751L;

		@Override
		public void valueChange(Property.ValueChangeEvent event) {
		//Selected company
			if (companyName_cb.getValue()!= null) {
				// With a BeanItemContainer the item id is the bean itself, so the value can be
				// looked up directly as its BeanItem.
				Object itemId = event.getProperty().getValue();
				BeanItem<?> item = (BeanItem<?>) companyName_cb.getItem(itemId);
				Company company = (Company) item.getBean();
				DocNew.this.companyId = company.getId();
				loadCompanyContacts(company.getId());
			}
		}});
				
		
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
		this.form.addComponent(contactName_cb, "top:128.0px;left:425.0px;");
		
		// Records the chosen contact's id; a null value, such as during loadCompanyContacts,
		// leaves contactId unchanged.
		this.contactName_cb.addValueChangeListener(new Property.ValueChangeListener()
		{
		private static final long serialVersionUID = -5188369735622627751L;

		@Override
		public void valueChange(Property.ValueChangeEvent event) {
		//Selected contact
			if (contactName_cb.getValue()!= null) {
				Object itemId = event.getProperty().getValue();
				BeanItem<?> item = (BeanItem<?>) contactName_cb.getItem(itemId);
				Contact contact = (Contact) item.getBean();
				DocNew.this.contactId = contact.getId();

			}
		}});				
		
		
		this.docWay_cb = new ComboBox();
		this.docWay_cb.setCaption("Via");
		this.docWay_cb.setImmediate(true);
		// The empty string is the blank entry that Netejar selects to clear this field.
		this.docWay_cb.setNullSelectionItemId("");
		this.docWay_cb.setWidth("-1px");
		this.docWay_cb.setHeight("-1px");
		this.docWay_cb.setNullSelectionAllowed(true);
		this.docWay_cb.addItem("Email");
	    this.docWay_cb.addItem("Telefon");
	    this.docWay_cb.addItem("Oficina");
	    this.docWay_cb.setRequired(true);
	    this.form.addComponent(docWay_cb, "top:50.0px;left:71.0px;");
		
		this.docType_cb = new ComboBox();
		this.docType_cb.setCaption("Tipus");
		this.docType_cb.setImmediate(true);
        this.docType_cb.setNullSelectionAllowed(true);
        this.docType_cb.setNullSelectionItemId("");
		this.docType_cb.setWidth("-1px");
		this.docType_cb.setHeight("-1px");
		this.docType_cb.addItem("Entrada");
	    this.docType_cb.addItem("Sortida");
	    this.docType_cb.setRequired(true);
	    this.form.addComponent(docType_cb, "top:50.0px;left:350.0px;");
		
		
		Button addRow = new Button();
        addRow.addStyleName("Add");
        addRow.setHeight("44px");
        addRow.setWidth("-1px");
        addRow.setIcon(new ThemeResource("icons/plus.png"));
        buttonHandler.addComponent(addRow, "top:90.0px;left:15.0px;");
        addRow.addClickListener(new Button.ClickListener() {

            @Override
            public void buttonClick(Button.ClickEvent event) {
            	// Appends a blank row below the existing ones.
            	addNewRow(null);
            }});  
        
        Button delRow = new Button();
        delRow.setCaption("Esborrar últim");
        delRow.setHeight("44px");
        delRow.setWidth("-1px");
        buttonHandler.addComponent(delRow, "top:90.0px;left:90.0px;");
        delRow.addClickListener(new Button.ClickListener() {

            @Override
            public void buttonClick(Button.ClickEvent event) {
            	// At least one row always remains; with a single row the click does nothing.
            	if (rows.size()>1)
            	deleteLastRow();
            }});
        
        this.tableHandler2 = new VerticalLayout();
        this.rowHandler.addComponent(tableHandler2, "top:4.0px;left:15.0px;");
        
        this.tableHandler = new VerticalLayout();
        this.tableHandler2.addComponent(tableHandler);
        // Order rows are shown in a narrower table.
        if (typeContent.equals(TypeContent.ORDER)) {
        	this.tableHandler.setWidth("401px");
        }
        
        this.rows= new ArrayList<RowForm>();
        
        // Only bills and waybills get the Calcular button and totals, so computeValue is never
        // reached for an order.
        if (!typeContent.equals(TypeContent.ORDER)) {
	        HorizontalLayout footerHandler = new HorizontalLayout();
	        this.tableHandler2.addComponent(footerHandler);
	        
	        Button compute_bt = new Button();
	        compute_bt.setCaption("Calcular");
	        compute_bt.setHeight("37px");
	        compute_bt.setWidth("-1px");
	        
	        footerHandler.addComponent(compute_bt);
	        compute_bt.addClickListener(new Button.ClickListener() {
	
	            @Override
	            public void buttonClick(Button.ClickEvent event) {
	            	computeValue();
	            }});  
	        
	    	subtotal_tf = new TextField();
	    	this.subtotal_tf.addStyleName("TableFooterDoc");
	    	subtotal_tf.setImmediate(true);
	    	subtotal_tf.setValue("0.0");
	    	subtotal_tf.setReadOnly(true);
	    	subtotal_tf.setWidth("100px");
	    	subtotal_tf.setHeight("-1px");
	    	
	    	footerHandler.addComponent(subtotal_tf);
	    	
	    	subtotalTax_tf = new TextField();
	    	subtotalTax_tf.setImmediate(true);
	    	subtotalTax_tf.setValue("0.0");
	    	subtotalTax_tf.setReadOnly(true);
	    	subtotalTax_tf.setWidth("100px");
	    	subtotalTax_tf.setHeight("-1px");
	    	
	    	footerHandler.addComponent(subtotalTax_tf);
        }
		
    	cancel_bt=new Button();
        cancel_bt.setCaption("Cancelar");
        cancel_bt.setImmediate(false);
        cancel_bt.setWidth("-1px");
        cancel_bt.setHeight("-1px");
        buttonHandler.addComponent(cancel_bt, "top:40.0px;left:499.0px;");
        cancel_bt.addClickListener(new Button.ClickListener() {

            @Override
            public void buttonClick(Button.ClickEvent event) {
            	
            	// Leaves for Main only when the dialog is confirmed; otherwise the form stays as
            	// it is.
            	ConfirmDialog.show(UI.getCurrent(), "Vols sortir sense guardar el contacte?", 
            			 new ConfirmDialog.Listener() {
						public void onClose(ConfirmDialog dialog) {
            			if (dialog.isConfirmed()) {
            				UI.getCurrent().getNavigator().navigateTo("Main");
            			   } else {
            				   // User did not confirm
            			   }
            			}  
            			}); 
            }
        }); 
        
    	add_bt=new Button();
        add_bt.setCaption("Crear");
        add_bt.setImmediate(false);
        add_bt.setWidth("-1px");
        add_bt.setHeight("-1px");
        buttonHandler.addComponent(add_bt, "top:40.0px;left:733.0px;");
        
        add_bt.addClickListener(new Button.ClickListener() {
            
            @Override
            public void buttonClick(Button.ClickEvent event) {
            	// Checks run in order and the first failure is thrown and shown in one error
            	// notification; addDoc runs only when every check passes.
            	try {
                // validate explicitely
                	if (docWay_cb.getValue() == null)
            			throw new Validator.InvalidValueException("Selecciona la Via");
                	if (docType_cb.getValue() == null)
            			throw new Validator.InvalidValueException("Selecciona el Tipus");
                	// The placeholder counts as no selection, compared against the current
                	// contactDummy object.
                	if (contactName_cb.getValue() == null || contactName_cb.getValue() == contactDummy)
            			throw new Validator.InvalidValueException("Selecciona un Contacte");
                	// Any InvalidValueException from a row's validate is reported through the same
                	// notification.
                	for (RowForm r : rows) {
                		r.validate();
                	}
                	addDoc();
            	} catch (Validator.InvalidValueException ive) {
            		Notification.show("Atencio","Hi ha errors en la Ordre:" + ive.getMessage(), Notification.Type.ERROR_MESSAGE);
            	}
            }
        });
        
    	clean_bt=new Button();
        clean_bt.setCaption("Netejar");
        clean_bt.setImmediate(false);
        clean_bt.setWidth("-1px");
        clean_bt.setHeight("-1px");
        buttonHandler.addComponent(clean_bt, "top:40.0px;left:621.0px;");
        
        clean_bt.addClickListener(new Button.ClickListener() {
            
            @Override
            public void buttonClick(Button.ClickEvent event) {
            	// companyName_cb and companyId are cleared before loadSelects so the company list
            	// is rebuilt with no company selected, unless the form came from an order, which
            	// loadSelects reads again.
            	docWay_cb.setValue("");
            	docType_cb.setValue("");
            	companyName_cb.setValue(null);
            	companyId = null;
            	contactName_cb.setValue(contactDummy);
            	docDate.setValue(new Date());
            	loadSelects();
            	// Removes every row, including any that loadSelects just re-added from the order,
            	// so the form always ends with exactly one blank row, which counts as first
            	// because rows is empty.
            	while (rows.size()>0) {
            		deleteLastRow();
            	}
            	addNewRow(null);
            }});
        
        
        // Fills the selects and, for a bill or waybill built from an order, also adds that order's
        // rows.
        loadSelects();
        // A doc made from an order gets that order's rows from loadSelects, so only a doc with no
        // order id starts with one blank row.
        if (this.id == null)
        	addNewRow(null);
	}


	/**
	 * loads the values into the form  from a list or items
	 * @param rowItems rows whith data, to load from
	 */
	private void loadRowsForm(List<Item> rowItems) {
		// A null list adds nothing; each item is appended in list order, so the first item becomes
		// the first row when the form is empty.
		if (rowItems != null) {
			for (Item i : rowItems) {
				addNewRow(i);
			}
		}
		
	}  


	/**
	 * loads all combo box values from db
	 */
	private void loadSelects() {
		try {
        	BusinessDBLogic database = new BusinessDBLogic();
        	List<Item> rowItems = null;
        	// Order data is loaded only for bills and waybills with a non-zero id; it sets
        	// companyId and contactId before the lists below are built, so they can be
        	// preselected.
        	if (this.id != null && id.longValue() !=0 && (typeContent.equals(TypeContent.WAYBILL)|| typeContent.equals(TypeContent.BILL))) {
        		Order o = database.getOrder(this.id);
        		contactId = o.getContactId();
        		companyId = o.getCompanyId();
        		rowItems = o.getItems();
    			docType_cb.setValue(o.getOtype());
    			docWay_cb.setValue(o.getWay());
    			
    			// The rows are added here, before the selects are filled, and are kept even if a
    			// later step throws.
    			loadRowsForm(rowItems);
    			
    		}
        	
        	// Rebuilds the list from scratch: a placeholder company with id 0 first, then every
        	// company from the database.
        	containerCompany.removeAllItems();
        	List<Company> companies = database.getAllCompanies();
        	Company dummy = new Company(0l);
            dummy.setName("Selecciona una Empresa");
            containerCompany.addBean(dummy);
        	for (Company c : companies) {
        		containerCompany.addBean(c);
        		if (companyId != null && companyId.longValue() == c.getId()) {
        			// Selecting a company fires its listener, which already loads that company's
        			// contacts before the call below loads them again.
        			companyName_cb.setValue(c);
        		}
        	}
        	
        	// A null or 0 companyId becomes null, so every contact is listed; for example, a blank
        	// form starts with all contacts shown.
        	Long idaux = null;
        	if (companyId != null && companyId.longValue() != 0)
        		idaux = companyId;
        	loadCompanyContacts(idaux);
        	
   		} catch(Exception e) {
   			// Failures are only printed, which can leave the selects partly filled.
   			e.printStackTrace();
   		}
	}
	
	/**
	 * Clears the current contact, then lists the company's contacts for a positive id, or all
	 * contacts for null or non-positive ids, after a fresh placeholder, reselecting the contact
	 * whose id equals contactId.
	 */
	private void loadCompanyContacts(Long idCompany) {
		// Cleared before the items are removed; the contact listener ignores the null value.
		contactName_cb.setValue(null);
		try {
			containerContact.removeAllItems();
        	BusinessDBLogic database = new BusinessDBLogic();
        	List<Contact> contacts = new ArrayList<Contact>();
        	if (idCompany != null && idCompany > 0l) {
	        	contacts = database.getAllContacts(idCompany);
        	} else {
        		contacts = database.getAllContacts(null);
        	}
    		contactDummy = new Contact(0l);
    		contactDummy.setFullNameId("Selecciona un Contacte");
    		containerContact.addBean(contactDummy);
        	 
        	for (Contact c : contacts) {
        		containerContact.addBean(c);
        		if (contactId != null && contactId.longValue() == c.getId()) {
        			contactName_cb.setValue(c);
        		}
        	}
            
       		} catch(Exception e) {
       			e.printStackTrace();
       		}
	}

	/**
	 * adds a row to the form
	 * @param i valued to fill the row, or blank if null
	 */
	private void addNewRow(Item i) {
		// Only the row added to an empty list gets first set to true; every later row gets false.
		boolean first = false;
		if (rows.size()<1) //first row is special
			first = true;
		RowForm aux = new RowForm(i,first,typeContent);
        rows.add(aux);
        tableHandler.addComponent(aux);
	}



	/**
	 * delete last row, in case many rows
	 */
	private void deleteLastRow() {
		// Removes the same last component from the list and the layout in one step; the list must
		// not be empty, so callers check its size first.
		tableHandler.removeComponent(rows.remove(rows.size() - 1));
	}
   
	/**
	 * saves the doc into db
	 * 
	 */
	private void addDoc () {
    	
		// Items are gathered in row order from each RowForm.
		List<Item> rowItems = new ArrayList<Item>();
		for (RowForm r : rows) {
			rowItems.add(r.getItem());
		}
    	

		// insert
    	int dType = "Entrada".equals(docType_cb.getValue())?1:0;
    	// A null way would become the text "null", but Crear rejects a missing way before this
    	// runs.
    	String dWay = ("Teléfon".equals(docWay_cb.getValue())?"Telefon":String.valueOf(docWay_cb.getValue()));
    	try {
        	BusinessDBLogic database = new BusinessDBLogic();
        	Long idWaybill = null;
    		// An order is saved without the source id, while a bill or waybill passes id as its
    		// source order; each case reports success when the save returns a non-null id.
    		switch (typeContent) {
    		case BILL:
    			Long idBill = database.saveNewBill(contactId, dType, dWay, docDate.getValue(), rowItems, id, null);
            	if (idBill != null) {
            		Notification.show("Petició realitzada", "La Factura s'ha creat correctament",
                            Notification.Type.TRAY_NOTIFICATION);
            	} else {
            		Notification.show("Atenció", "No s'ha pogut crear la Factura",
                            Notification.Type.ERROR_MESSAGE);
            	}
    			break;
    		case ORDER:
    			Long idOrder = database.saveNewOrder(contactId, dType, dWay,docDate.getValue(), rowItems );
            	if (idOrder != null) {
            		Notification.show("Petició realitzada", "L'Ordre s'ha creat correctament",
                            Notification.Type.TRAY_NOTIFICATION);
            	} else {
            		Notification.show("Atenció", "No s'ha pogut crear l'Ordre",
                            Notification.Type.ERROR_MESSAGE);
            	}
    			break;
    			
    		case WAYBILL:
    			idWaybill = database.saveNewWaybill(contactId, dType, dWay,docDate.getValue(), rowItems, id, null );
            	if (idWaybill != null) {
            		Notification.show("Petició realitzada", "L'Albarà s'ha creat correctament",
                            Notification.Type.TRAY_NOTIFICATION);
            	} else {
            		Notification.show("Atenció", "No s'ha pogut crear L'Albarà",
                            Notification.Type.ERROR_MESSAGE);
            	}
    			break;
    		}
    		
    		// idWaybill is set only in the WAYBILL case, so a linked bill is created only after a
    		// waybill save that returned an id and only when additional is "BILL".
    		if (additional != null && idWaybill != null && additional.equals("BILL")) {
    			createBillFromWaybill(idWaybill, rowItems, dType, dWay);
    		}
    		
    		
    		// Main is registered again with a new MainView for this document kind before
    		// navigating; this also runs after a save that returned null, and only an exception
    		// skips it.
    		UI.getCurrent().getNavigator().addView("Main", new MainView(this.typeContent)); 
            UI.getCurrent().getNavigator().navigateTo("Main");
    	} catch(Exception e) {
    		// On an exception the form stays open with its entered data.
    		e.printStackTrace();
    		Notification.show("Atenció", "No s'ha pogut crear el Document",
                    Notification.Type.ERROR_MESSAGE);
    	}
	}


    /**
     * creates a bill linked to the given waybill
     * @param idDoc id of the waybill the bill comes from
     * @param rowItems rows of the bill
     * @param dType doc type, 1 for Entrada
     * @param dWay doc way
     */
	private void createBillFromWaybill(Long idDoc, List<Item> rowItems, int dType, String dWay) {
		// Saves a bill with the same contact, type, way, date and rows, linked to both the source
		// order id and the new waybill id; failures show a notification and do not stop addDoc.
		try {
        	BusinessDBLogic database = new BusinessDBLogic();
        	Long idBill = database.saveNewBill(contactId, dType, dWay,docDate.getValue(), rowItems, id, idDoc );
        	if (idBill != null) {
        		Notification.show("Petició realitzada", "La Factura s'ha creat correctament",
                        Notification.Type.TRAY_NOTIFICATION);
        	} else {
        		Notification.show("Atenció", "No s'ha pogut crear la Factura",
                        Notification.Type.ERROR_MESSAGE);
        	}
		} catch (Exception e) {
			e.printStackTrace();
			Notification.show("Atenció", "No s'ha pogut crear la Factura",
                    Notification.Type.ERROR_MESSAGE);
		}
		
	}


	/**
	 * computes the subtotals of the doc, rounded to two decimals
	 */
	private void computeValue() {
		// Adds up every row's subtotal and taxed subtotal, then rounds each to two decimals:
		// 12.345 becomes 1234.5, Math.round gives 1235, and the field shows 12.35.
		Double val = 0.0;
		Double valTax = 0.0;
		// Vaadin rejects setValue on a read-only field, so both fields are unlocked while writing
		// and locked again afterwards.
		subtotal_tf.setReadOnly(false);
		subtotalTax_tf.setReadOnly(false);
		for (RowForm r : rows) {
			val = val + r.getSubtotal();
			valTax = valTax + r.getSubtotalTax();
		}
		
		subtotal_tf.setValue(String.valueOf(Math.round(val*100)/100.0));
		subtotalTax_tf.setValue(String.valueOf(Math.round(valTax*100)/100.0));
		subtotal_tf.setReadOnly(true);
		subtotalTax_tf.setReadOnly(true);
		
	}
    
}
