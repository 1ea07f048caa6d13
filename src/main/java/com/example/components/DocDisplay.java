/*
 * Shows one stored bill, order or waybill, picked by its type and id, in a popup window whose
 * contents are placed at absolute positions. The constructor loads the document through
 * BusinessDBLogic into fields, and then the header, the item table and the footer are built from
 * those fields in that order. While building the table, the code sums the item subtotals and taxes
 * into fields that the footer reads for the grand total. If the document cannot be loaded, an
 * error notification is shown and the UI moves to the "Main" view instead of building the window.
 */
package com.example.components;

import com.example.businesslogic.BusinessDBLogic;
import com.example.model.Bill;
import com.example.model.Item;
import com.example.model.Order;
import com.example.model.TypeContent;
import com.example.model.Waybill;
import com.vaadin.server.FileResource;
import com.vaadin.server.VaadinService;
import com.vaadin.ui.AbsoluteLayout;
import com.vaadin.ui.Image;
import com.vaadin.ui.Label;
import com.vaadin.ui.Notification;
import com.vaadin.ui.Table;
import com.vaadin.ui.TextField;
import com.vaadin.ui.UI;
import com.vaadin.ui.Window;

import java.io.File;
import java.util.List;

@SuppressWarnings({ "serial", "deprecation" })
class DocDisplay extends Window
{
	private TypeContent content;
	private Long id;
	private String imagePath;
	private String customer;
	private String company;
	private String customerAddress;
	private String docTitle;
	private Table table_data;
	private AbsoluteLayout form;
	private String title;
	private String docNum;
	private String docDate;
	// Set to 1 here and not changed in the shown code, so the header always places the seller and
	// customer blocks.
	private int dType = 1;
	// Filled by buildTable and read by buildFooter, so both stay null until the table has been
	// built.
	private Double subtotal;
	private Double subtotalTax;
	private List<Item> items;
	private TextField total;
	
	public DocDisplay(TypeContent content, Long id)
	{
		this.content = content;
		this.id = id;
		center();
		setHeight("800px");
        setWidth("725px");
        setClosable(true);
        setResizable(true);
		
        form = new AbsoluteLayout();
        setContent(form);
        
        // Order matters: loadData fills title, docNum, docDate, items and the customer fields that
        // the three build methods below read, so it must run first. When it could not load the
        // document it has shown the error, and nothing is built.
        loadData();
        if (items == null)
        	return;
        buildHeader();
        buildTable();
        buildFooter();
	}
	
	private void loadData()
	{
		try
		{
			BusinessDBLogic database = new BusinessDBLogic();
			
			// For a type with no case here, no field is set and items stays null, so the
			// constructor builds nothing and no notification is shown.
			switch(content)
			{
				case BILL:			
					title = "Factura";
					Bill bill = database.getBill(id);
					if(bill == null)
					{
						errorCannotLoadDoc();
						return;
					}
					docDate = bill.getDate().toString();
					docNum = bill.getBillId();
					items = bill.getItems();
					customer = bill.getFullName();
					company = bill.getCompanyNm();
					// The company name decides the address: if it is non-null, the company address
					// is used; if it is null, the contact address is used.
					customerAddress = (company != null)?bill.getCompanyAddress():bill.getContactAddress();
					break;
				case ORDER:
					title = "Comanda";
					Order order = database.getOrder(id);
					if(order == null)
					{
						errorCannotLoadDoc();
						break;
					}
					docDate = order.getDate().toString();
					docNum = order.getOrderId();
					items = order.getItems();
					break;
				case WAYBILL:
					title = "Albarà";
					Waybill waybill = database.getWaybill(id);
					if(waybill == null)
					{
						errorCannotLoadDoc();
						return;
					}
					docDate = waybill.getDate().toString();
					docNum = waybill.getWaybillId();
					items = waybill.getItems();
					break;
				default:
					break;
			}
		}
		catch (Exception e)
		{
			// A failure while loading is printed and shown, and fields set before it keep their values.
			e.printStackTrace();
			errorCannotLoadDoc();
			return;
		}
	}
	
	private void errorCannotLoadDoc()
	{
		Notification.show("Atenció","No s'ha pogut visualitzar el Document",Notification.Type.ERROR_MESSAGE);
		UI.getCurrent().getNavigator().navigateTo("Main");
	}
	
	private void buildHeader()
	{
		// The logo is read from WEB-INF under the web application's base directory on disk, so the
		// file must exist there for the image to show.
		String basepath = VaadinService.getCurrent().getBaseDirectory().getAbsolutePath();
    	FileResource resource = new FileResource(new File(basepath + "/WEB-INF/example-logo.png"));
    	
    	Image logo = new Image("",resource);
    	logo.setHeight("50px");
		form.addComponent(logo,"top:40.0px;left:15.0px;");
		if (dType == 1)
		{
			Label owner = new Label("Example Nursery Ltd.");
			Label owner1 = new Label("Sample Growers Ltd. and Demo Plants");
			Label address = new Label("1 Example Street\n00000 Sampletown");
			
			form.addComponent(owner, "top:117.0px;left:15.0px;");
			form.addComponent(owner1, "top:138px;left:15.0px;");
			form.addComponent(address, "top:157px;left:15.0px;");
	        
			// For orders and waybills, loadData leaves customer, company and customerAddress
			// unset, so these labels get null text.
			Label customer_t = new Label(customer);
			Label company_t = new Label(company);
			Label address_t = new Label(customerAddress);
			
			form.addComponent(company_t, "top:117.0px;left:510.0px;");
			form.addComponent(customer_t, "top:138px;left:510.0px;");
			form.addComponent(address_t, "top:157px;left:510.0px;");
		}
		
		Label title_l = new Label(title);
		form.addComponent(title_l,"top:40.0px;left:550.0px;");
		
		Label docNum_l = new Label(docNum);
		form.addComponent(docNum_l,"top:60.0px;left:550.0px;");
		
		Label date_t = new Label(docDate);
		form.addComponent(date_t,"top:80.0px;left:550.0px;");
	}
	
	private void buildTable()
	{
		 table_data = new Table();
		 table_data.setImmediate(true);
		 table_data.setWidth("700px");
		 // A height of -1 leaves the height undefined, so the table grows to fit every item row.
		 table_data.setHeight("-1px");
		 table_data.setNullSelectionAllowed(false);
		 form.addComponent(table_data,"top:200.0px;left:15.0px;");
		 table_data.setSelectable(false);
		 table_data.setColumnCollapsingAllowed(false);
		 table_data.setColumnReorderingAllowed(false);

		// Define the names and data types of columns.
		// The "default value" parameter is meaningless here.
		table_data.addContainerProperty("product", String.class,  null);
		table_data.addContainerProperty("variety", String.class,  null);
		table_data.addContainerProperty("tax", Double.class, null);
		table_data.addContainerProperty("quantity", Integer.class, null);
		table_data.addContainerProperty("price", Double.class, null);
		table_data.addContainerProperty("subtotal", Double.class, null);
		table_data.addContainerProperty("subtotalTax", Double.class, null);
		
		//Column Headers
		table_data.setColumnHeader("product", "Producte");
		table_data.setColumnHeader("variety", "Varietat");
		table_data.setColumnHeader("tax", "Taxa");
		table_data.setColumnHeader("quantity", "Quantitat");
		table_data.setColumnHeader("price", "Preu");
		table_data.setColumnHeader("subtotal", "Subtotal");
		table_data.setColumnHeader("subtotalTax", "SubtotalTax");
		
		table_data.setColumnWidth("product", 150);
		table_data.setColumnWidth("variety", 150);
		
		// Reset before the loop so the sums start from zero. With an empty item list, the table
		// has no rows and both footers show 0.0.
		subtotal = 0.0;
		subtotalTax = 0.0;
		
		// Row ids start at 1 and rise by one for each item, so every row gets a distinct id in the
		// container.
		int row = 1;
		for(Item i : items)
		{
			// The values follow the order of the container properties defined above: product,
			// variety, tax, quantity, price, subtotal, subtotalTax.
			table_data.addItem(new Object[]{
						i.getProductNm(),
						i.getVarietyNm(),
						i.getTaxValue(),
						i.getQuantity(),
						i.getPrice(),
						i.getSubtotal(),
						i.getSubtotalTax()
					}
					, row);
			subtotal += i.getSubtotal();
			subtotalTax += i.getSubtotalTax();
			row++;
		}
		table_data.setFooterVisible(true);
		table_data.setColumnFooter("product", "Subtotals");
		// Rounded to two decimals by scaling: a subtotal of 12.3456 becomes 1234.56, rounds to
		// 1235 and shows as 12.35.
		table_data.setColumnFooter("subtotal", String.valueOf(Math.round(subtotal * 100.0) / 100.0));
		table_data.setColumnFooter("subtotalTax", String.valueOf(Math.round(subtotalTax * 100.0) / 100.0));
	}
	
	private void buildFooter()
	{
		total = new TextField();
		total.setWidth("106px");
        total.setHeight("25px");
        // The total adds the unrounded sums, so it can show more decimals than the column footers.
        // For example, 0.1 + 0.2 shows "0.30000000000000004".
        total.setValue(String.valueOf(subtotal + subtotalTax));
		form.addComponent(total,"top:93%;left:609.0px;");
		Label totalLabel = new Label("Total:");
		form.addComponent(totalLabel,"top:93%;left:565.0px;");
        
        // Set only after setValue, because a read-only Vaadin field rejects changes to its value.
        total.setReadOnly(true);
	}
}
