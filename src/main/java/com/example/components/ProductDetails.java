/*
 * Shows one product's id, name and description as a read-only form. fillProduct hides the panel
 * for a null id and otherwise calls load, which fetches the product through BusinessDBLogic.
 * Fields are unlocked, filled and locked again, and a missing product or any exception hides the
 * panel and shows an error notification.
 */
package com.example.components;

import com.example.businesslogic.BusinessDBLogic;
import com.example.model.Product;
import com.vaadin.ui.AbsoluteLayout;
import com.vaadin.ui.Notification;
import com.vaadin.ui.TextArea;
import com.vaadin.ui.TextField;

public class ProductDetails extends AbsoluteLayout {
	
	private AbsoluteLayout mainLayout;
	private TextField name_tf;
    private TextField id_tf;
    private TextArea description_tf;
    
	public ProductDetails() {
		buildMainLayout();
	}

	/**
	 * Places three fields at fixed pixel coordinates; the panel size is fixed to match.
	 */
	private AbsoluteLayout buildMainLayout() {
		
		this.setHeight("216px");
		this.setWidth("1000px");
		
		/** id_tf */
        id_tf = new TextField();
        id_tf.setCaption("Id :");
        id_tf.setImmediate(false);
        id_tf.setWidth("83px");
        id_tf.setHeight("-1px");
        id_tf.addStyleName("detailField");
        this.addComponent(id_tf, "top:40.0px;left:55.0px;");

        /** name_tf */
        name_tf = new TextField();
        name_tf.setCaption("Nom :");
        name_tf.setImmediate(false);
        name_tf.setWidth("200px");
        name_tf.setHeight("-1px");
        name_tf.addStyleName("detailField");
        this.addComponent(name_tf, "top:40.0px;left:186.0px;");

        /** description_tf */
        description_tf = new TextArea();
        description_tf.setCaption("Descripció :");
        description_tf.setImmediate(false);
        description_tf.setWidth("659px");
        description_tf.setHeight("-1px");
        // The description area shows two text rows.
        description_tf.setRows(2);
        description_tf.addStyleName("detailFieldDescript");
        this.addComponent(description_tf, "top:110.0px;left:55.0px;");
		
		return mainLayout;
	}

	public void fillProduct(Long productId) {
		
		// A null id only hides the panel and leaves the previous values in the fields.
		if(productId==null){
			setVisible(false);
		}else{
			setVisible(true);
			load(productId);
		}
	}

	/**
	 * Locks or unlocks all three fields together.
	 */
	public void setFieldsReadOnly(boolean readOnly) {
		id_tf.setReadOnly(readOnly);
		description_tf.setReadOnly(readOnly);
		name_tf.setReadOnly(readOnly);
	}
	
	private void load(Long productId) {
		/** Make the detail form editable */
		setFieldsReadOnly(false);
		
		// Fields were unlocked just before because setValue on a read-only field is rejected.
		try {
			BusinessDBLogic bDBLogic = new BusinessDBLogic();
			Product product = bDBLogic.getProduct(productId);

			if (product != null) {
				
				// The numeric id is converted to text for display.
				id_tf.setValue(String.valueOf(product.getId()));
				description_tf.setValue(String.valueOf(product.getDescription()));
				name_tf.setValue(product.getName());

				/** Make the detail form non editable */
				setFieldsReadOnly(true);

			} else {
				/** Make the detail form non editable */
				setFieldsReadOnly(true);
				/** Make the detail form disapear */
				setVisible(false);
				// A null product hides the panel, so no stale values stay on screen.
				Notification
						.show("Error",
								"\nNo s'ha pogut carregar el Producte",
								Notification.Type.ERROR_MESSAGE);

			}
		} catch (Exception e) {
			/** Make the detail form non editable */
			setFieldsReadOnly(true);
			// Failures hide the panel and are shown to the user, as when no product is found.
			setVisible(false);
			e.printStackTrace();
			Notification
					.show("Error",
							"\nNo s'ha pogut carregar el Producte",
							Notification.Type.ERROR_MESSAGE);
		}
	}

}
