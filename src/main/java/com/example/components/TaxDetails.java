/*
 * Shows one tax record (id, name, percentage value and description) in fields at fixed positions,
 * with all fields read-only once loaded. fillTax either hides the panel or makes it visible and
 * calls load. load fetches the tax through BusinessDBLogic, unlocks the fields so they accept
 * values, fills them and locks them again. A missing tax or a failure hides the panel and shows an
 * error notification.
 */
package com.example.components;

import com.example.businesslogic.BusinessDBLogic;
import com.example.model.Tax;
import com.vaadin.ui.AbsoluteLayout;
import com.vaadin.ui.Notification;
import com.vaadin.ui.TextArea;
import com.vaadin.ui.TextField;

public class TaxDetails extends AbsoluteLayout {
	

	
	private TextField value_tf;
	private TextField name_tf;
	private TextArea description_tf;
	private TextField id_tf;
	
	public TaxDetails(){
		buildMainLayout();
		setHeight("250px");
		setWidth("1000px");
	}
	
	private void buildMainLayout() {
		
		id_tf = new TextField();
	        id_tf.setCaption("Id :");
	        id_tf.setImmediate(false);
	        id_tf.setWidth("83px");
	        id_tf.setHeight("-1px");
	        id_tf.addStyleName("detailField");
	        addComponent(id_tf, "top:40.0px;left:43.0px;");
	        
	        name_tf = new TextField();
	        name_tf.setCaption("Nom :");
	        name_tf.setImmediate(false);
	        name_tf.setWidth("200px");
	        name_tf.setHeight("-1px");
	        name_tf.addStyleName("detailField");
	        addComponent(name_tf, "top:40.0px;left:165.0px;");

	        value_tf = new TextField();
	        value_tf.setCaption("Percentantge :");
	        value_tf.setImmediate(false);
	        value_tf.setWidth("80px");
	        value_tf.setHeight("-1px");
	        value_tf.addStyleName("detailField");
	        addComponent(value_tf, "top:40.0px;left:404.0px;");
	        
	        description_tf = new TextArea();
	        description_tf.setCaption("Descripció :");
	        description_tf.setImmediate(false);
	        description_tf.setWidth("659px");
	        description_tf.setHeight("-1px");
	        description_tf.setRows(2);
	        description_tf.addStyleName("detailFieldDescript");
	        addComponent(description_tf, "top:130.0px;left:43.0px;");
		
	}
	
	public void fillTax(Long taxId){
		// A null id hides the panel without querying the database.
		if(taxId==null)
			setVisible(false);
		else{
			setVisible(true);
			load(taxId);
		}
	}
	
	
	
	

	public void setFieldsReadOnly(boolean readOnly){
		
		id_tf.setReadOnly(readOnly);
		description_tf.setReadOnly(readOnly);
		name_tf.setReadOnly(readOnly);
		value_tf.setReadOnly(readOnly);

	}

	
	
	private void load(Long taxId) {
		// Read-only Vaadin fields throw on setValue, so the lock is lifted first; without this,
		// every load after the first would end in the catch block.
		setFieldsReadOnly(false);

		try{
			BusinessDBLogic bDBLogic;
			bDBLogic = new BusinessDBLogic();
			
	
			
			Tax tax = bDBLogic.getTax(taxId);

			if(tax!=null){
				id_tf.setValue(String.valueOf(tax.getId()));
				description_tf.setValue(tax.getDescription());
				name_tf.setValue(tax.getName());
				// The value is shown as text followed by " %", so a value of 21 reads "21 %".
				value_tf.setValue(String.valueOf(tax.getValue())+" %");
					
					setFieldsReadOnly(true);

				} else {
					// When no tax is found for the id, the panel is locked and hidden and an error
					// is shown.
					setFieldsReadOnly(true);
					setVisible(false);
					Notification.show("Error",
							"\nNo s'ha pogut carregar la taxa",
							Notification.Type.ERROR_MESSAGE);
					}

				} catch (Exception e) {
					// After an exception the panel is hidden and an error is shown, as when no tax
					// is found.
					setFieldsReadOnly(true);
					setVisible(false);
					e.printStackTrace();
					Notification.show("Error",
							"\nNo s'ha pogut carregar la taxa",
							Notification.Type.ERROR_MESSAGE);
				}
		
	}
	
	
}
