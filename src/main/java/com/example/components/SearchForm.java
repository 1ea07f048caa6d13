/*
 * Builds a maintenance screen for one kind of record, chosen by the TypeContent passed in: a
 * heading, then a detail panel above a filterable table, with the table fed by a lazy query
 * container. buildContent pairs each content kind with its own detail panel, table and query
 * factory. It then wires the table so that selecting a row reads that row's ID column and refills
 * the detail panel through showDetail. selectedId is the state the methods share: deleteItem
 * deletes it, getSelectedId exposes it, and a double click on a bill, waybill or order opens a
 * DocDisplay window for it.
 */
package com.example.components;

import com.example.businesslogic.BillQuery;
import com.example.businesslogic.BusinessDBLogic;
import com.example.businesslogic.CompanyQuery;
import com.example.businesslogic.ContactsQuery;
import com.example.businesslogic.OrdersQuery;
import com.example.businesslogic.ProductQuery;
import com.example.businesslogic.TaxQuery;
import com.example.businesslogic.VarietyQuery;
import com.example.businesslogic.WaybillQuery;
import com.example.model.TypeContent;
import com.example.views.MainView;
import com.vaadin.data.Property;
import com.vaadin.data.util.sqlcontainer.query.generator.filter.QueryBuilder;
import com.vaadin.data.util.sqlcontainer.query.generator.filter.StringDecorator;
import com.vaadin.event.ItemClickEvent;
import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.AbsoluteLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.Notification;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;

import org.tepi.filtertable.FilterTable;
import org.vaadin.addons.lazyquerycontainer.LazyQueryContainer;
import org.vaadin.addons.lazyquerycontainer.QueryFactory;

public class SearchForm extends VerticalLayout {
	private AbsoluteLayout detail;
	private TypeContent content;
	private QueryFactory factory;
	private LazyQueryContainer statusDataContainer;
	private FilterTable table;
	/**
	 * Set first from the table's first item, then from each non-null selection; null or 0 means no
	 * record is shown in the detail panel.
	 */
	private Long selectedId;
	
	
	
	public SearchForm(TypeContent content){
		this.content = content;
		
		buildContent();
	}
	
	
	private void buildContent() {
		addStyleName("ReportHandler");
		// The Catalan heading puts "d'" before the company and waybill names and "de " before
		// every other kind, then appends TypeContent.toString(content).
		String title = "Manteniment ";
		if(content.equals(TypeContent.COMPANY)||content.equals(TypeContent.WAYBILL))
			title += "d'";
		else
			title +="de ";
		title += TypeContent.toString(content);
		
		Label header = new Label("<div align=\"center\" "+
                "style=\"font-size:15pt; margin-left: 42px;\">"+
                title+"</div>" );  
		header.setContentMode(ContentMode.HTML);
        addComponent(header);
       
		
        // A content value with no case here leaves detail and table null, so the style calls that
        // follow would throw a NullPointerException.
        switch (content) {
		case COMPANY:
			detail = new CompanyDetails();
			table = new CompanyTable();
			
			factory = new CompanyQuery.Factory(2);
			
			break;
		case CONTACT:
			detail = new ContactDetails();
			table = new ContactsTable();
			factory = new ContactsQuery.Factory(2);
			
			break;
		case PRODUCT:
			detail = new ProductDetails();
			table = new ProductTable();
			factory = new ProductQuery.Factory(2);
			
			break;
		case BILL:
			detail = new BillDetails();
			table = new BillTable();
			factory = new BillQuery.Factory(2);
			
			break;
		case WAYBILL:
			detail = new WaybillDetails();
			table = new WaybillTable();
			factory = new WaybillQuery.Factory(2);
			
			break;
		case ORDER:
			detail = new OrderDetails();
			table = new OrdersTable();
			factory = new OrdersQuery.Factory(2);
			
			break;
		case TAX:
			detail = new TaxDetails();
			table = new TaxTable();
			factory = new TaxQuery.Factory(2);
			
			break;
		case VARIETY:
			detail = new VarietyDetails();
			table = new VarietyTable();
			factory = new VarietyQuery.Factory(2);
			
			break;
		}
       

        detail.addStyleName("ReportDetail");
        table.addStyleName("ReportTable");
		addComponent(detail);
		
		detail.addStyleName("detailForm");
		setSizeFull();
        addComponent(table);
        setExpandRatio(table, 1);
        
        // Rows are fetched from the factory's query in batches of 50. No item id property is
        // given. Up to 300 rows are kept in the cache.
        statusDataContainer = new LazyQueryContainer(factory, null, 50, false);
        statusDataContainer.getQueryView().setMaxCacheSize(300);
        
        // This second switch can only run once the container exists. Each table's configure binds
        // the container, and getFirstItem supplies the initial selectedId, which the panel shows
        // at the end of buildContent.
        switch (content) {
		case CONTACT:
			((ContactsTable) table).configure(statusDataContainer);
			selectedId = ((ContactsTable) table).getFirstItem();
			break;
			
		case COMPANY:
			((CompanyTable) table).configure(statusDataContainer);
			selectedId = ((CompanyTable) table).getFirstItem();
			break;
			
		case PRODUCT:
			((ProductTable) table).configure(statusDataContainer);
			selectedId = ((ProductTable) table).getFirstItem();
			break;
			
		case BILL:
			((BillTable) table).configure(statusDataContainer);
			selectedId = ((BillTable) table).getFirstItem();
			break;
			
		case WAYBILL:
			((WaybillTable) table).configure(statusDataContainer);
			selectedId = ((WaybillTable) table).getFirstItem();
			break;
			
		case ORDER:
			((OrdersTable) table).configure(statusDataContainer);
			selectedId = ((OrdersTable) table).getFirstItem();
			break;
			
		case TAX:
			((TaxTable) table).configure(statusDataContainer);
			selectedId = ((TaxTable) table).getFirstItem();
			break;
			
		case VARIETY:
			((VarietyTable) table).configure(statusDataContainer);
			selectedId = ((VarietyTable) table).getFirstItem();
			break;
		}
        
        // Bill, waybill and order tables are 70px wider than the other kinds.
        if(content.equals(TypeContent.BILL)||content.equals(TypeContent.WAYBILL)||content.equals(TypeContent.ORDER)){
        	table.setWidth("1070px");
        }else
        	table.setWidth("1000px");
        
        
        
        
        // The event value is the container item id of the new selection, and the record id is read
        // back from that item's ID column. A null value, as on deselection, leaves selectedId
        // unchanged. The Long casts require every ID column to hold Long values.
        table.addValueChangeListener(new Property.ValueChangeListener() {
			
			@Override
			public void valueChange(Property.ValueChangeEvent event) {
				Object value = event.getProperty().getValue();
				if (value != null) {		
						
						
            			switch (content) {
	            		case COMPANY:
	            			selectedId = (Long) statusDataContainer.getItem(value).getItemProperty(CompanyQuery.Column.ID).getValue();
	            			break;
            			case CONTACT:
            				selectedId = (Long) statusDataContainer.getItem(value).getItemProperty(ContactsQuery.Column.ID).getValue();
            				break;
            			case PRODUCT:
            				selectedId = (Long) statusDataContainer.getItem(value).getItemProperty(ProductQuery.Column.ID).getValue();
            				break;
            			case BILL:
            				selectedId = (Long) statusDataContainer.getItem(value).getItemProperty(BillQuery.Column.ID).getValue();
            				break;
            			case WAYBILL:
            				selectedId = (Long) statusDataContainer.getItem(value).getItemProperty(WaybillQuery.Column.ID).getValue();
            				break;
            			case ORDER:
            				selectedId = (Long) statusDataContainer.getItem(value).getItemProperty(OrdersQuery.Column.ID).getValue();
            				break;
            			case TAX:
            				selectedId = (Long) statusDataContainer.getItem(value).getItemProperty(TaxQuery.Column.ID).getValue();
            				break;
            			case VARIETY:
            				selectedId = (Long) statusDataContainer.getItem(value).getItemProperty(VarietyQuery.Column.ID).getValue();
            				break;
            			}
            			
            			// Comparing with 0l unboxes selectedId, so the null check must come first.
            			// An id of 0 is treated like no record and leaves the detail panel as it
            			// was.
            			if(selectedId!=null&&selectedId!=0l){
                			showDetail(selectedId);
                		}
             	
     		}
			}
		});
        
        // Only bills, waybills and orders react to a double click. DocDisplay receives selectedId
        // as it stands when the click is handled, not an id taken from the clicked item.
        table.addListener(new ItemClickEvent.ItemClickListener() {

			private static final long serialVersionUID = 2068314108919135281L;

			@Override
            public void itemClick(ItemClickEvent event) {
                if (event.isDoubleClick() ) {
                	if(content.equals(TypeContent.BILL)||content.equals(TypeContent.WAYBILL)||content.equals(TypeContent.ORDER)){
                		DocDisplay sub = new DocDisplay(content,selectedId);
                		UI.getCurrent().addWindow(sub);
                	}
                }
            }
        });
        
        // Static setting: identifiers in SQL filter clauses generated by QueryBuilder are quoted
        // with backticks, and this applies to every use of QueryBuilder, not only this form.
        QueryBuilder.setStringDecorator
		(new StringDecorator("`", "`"));
        
        if(selectedId!=null&&selectedId!=0l){
			showDetail(selectedId);
			
		}
	}
	
	/**
	 * Deletes the record in selectedId. Bills, waybills and orders share removeDoc and are told
	 * apart by content. A failed delete shows nothing here, and an exception is printed and shown.
	 */
	public void deleteItem(){
		// On success, a new MainView for the same content is registered under "Main", replacing
		// the registered one, and opened, so the list is rebuilt without the deleted row.
		boolean success = false;
		try {
			BusinessDBLogic database;
				database = new BusinessDBLogic();
		
		switch (content) {
		case CONTACT:
			success =  database.removeContact(selectedId);
			break;
		case COMPANY:
			success =  database.removeCompany(selectedId);
			break;
		case PRODUCT:
			success =  database.removeProduct(selectedId);
			break;
		case BILL:
		case WAYBILL:
		case ORDER:
			success =  database.removeDoc(selectedId, content);
			break;
		case TAX:
			success =  database.removeTax(selectedId);
			break;
		case VARIETY:
			success =  database.removeVariety(selectedId);
			break;
		}
		
		if(success){
			Notification.show("Petició realitzada", "El registre s'ha esborrat correctament",
					Notification.Type.TRAY_NOTIFICATION);

			UI.getCurrent().getNavigator().addView("Main", new MainView(content));
			UI.getCurrent().getNavigator().navigateTo("Main");
		}

		} catch (Exception e) {
			e.printStackTrace();
			Notification.show("Atenció", "No s'ha pogut esborrar el registre",
					Notification.Type.ERROR_MESSAGE);
		}
	}

	/**
	 * Casts detail to the panel class that buildContent created for the same content, so each case
	 * matches the object actually held. The panel decides what a null id does; TaxDetails hides
	 * itself.
	 */
	public void showDetail(Long id) {
		
		switch (content) {
		case COMPANY:
			((CompanyDetails)detail).fillCompany(id);
			break;
		case CONTACT:
			((ContactDetails)detail).fillContact(id);
			break;
		case PRODUCT:
			((ProductDetails)detail).fillProduct(id);
			break;
		case BILL:
			((BillDetails)detail).fillBill(id);
			break;
		case WAYBILL:
			((WaybillDetails)detail).fillWaybill(id);
			break;
		case ORDER:
			((OrderDetails)detail).fillOrder(id);
			break;
		case TAX:
			((TaxDetails)detail).fillTax(id);
			break;
		case VARIETY:
			((VarietyDetails)detail).fillVariety(id);
			break;
		}
		
	}
	
	public boolean hasNestedDoc(){
		// The content check runs first, so the cast to OrderDetails only happens for orders; any
		// other kind returns false.
		if(content.equals(TypeContent.ORDER)&&((OrderDetails) detail).hasNestedDoc())
			return true;
		return false;
	}
	
	public Long getSelectedId() {
		return selectedId;
	}
	
	
}
