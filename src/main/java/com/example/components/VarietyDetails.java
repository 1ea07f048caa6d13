/*
 * Displays the fields of one variety in text fields placed by absolute pixel offsets. fillVariety
 * is the entry point: null hides the panel, and any other id shows the panel and loads the record
 * through a new BusinessDBLogic. The record's id, name, description, origin, product id and
 * product name are copied into the fields. A lookup that returns null or throws hides the panel
 * and shows the same error notification.
 */
package com.example.components;

import com.example.businesslogic.BusinessDBLogic;
import com.example.model.Variety;
import com.vaadin.ui.AbsoluteLayout;
import com.vaadin.ui.Notification;
import com.vaadin.ui.TextArea;
import com.vaadin.ui.TextField;

@SuppressWarnings("serial")
public class VarietyDetails extends AbsoluteLayout {

	private TextField name_tf;
	private TextField vCode_tf;
	private TextField id_tf;
	private TextField origin_tf;
	private TextArea description_tf;
	private TextField prodName_tf;
	private TextField prodId_tf;

	public VarietyDetails() {
		buildMainLayout();
		// The size is fixed because children sit at pixel offsets, and the right-most field ends
		// at 700 + 200 = 900px, inside the 1000px width.
		this.setHeight("250px");
		this.setWidth("1000px");
	}

	private void buildMainLayout() {

		id_tf = new TextField();
		id_tf.setCaption("Id :");
		id_tf.setImmediate(false);
		id_tf.setWidth("83px");
		// In Vaadin, a height of -1px means undefined, so the field takes the height of its
		// content.
		id_tf.setHeight("-1px");
		id_tf.addStyleName("detailField");
		// All first-row fields share top 40px and differ only in their left offsets.
		addComponent(id_tf, "top:40.0px;left:55.0px;");

		name_tf = new TextField();
		name_tf.setCaption("Nom :");
		name_tf.setImmediate(false);
		name_tf.setWidth("200px");
		name_tf.setHeight("-1px");
		name_tf.addStyleName("detailField");
		addComponent(name_tf, "top:40.0px;left:150.0px;");

		origin_tf = new TextField();
		origin_tf.setCaption("Origen :");
		origin_tf.setImmediate(false);
		origin_tf.setWidth("160px");
		origin_tf.setHeight("-1px");
		origin_tf.addStyleName("detailField");
		addComponent(origin_tf, "top:40.0px;left:366.0px;");
				
		prodId_tf = new TextField();
		prodId_tf.setCaption("Id Producte :");
		prodId_tf.setImmediate(false);
		prodId_tf.setWidth("83px");
		prodId_tf.setHeight("-1px");
		prodId_tf.addStyleName("detailField");
		// This field spans 600 to 683px, which leaves a gap before the product name field at
		// 700px.
		addComponent(prodId_tf, "top:40.0px;left:600.0px;");
		
		prodName_tf = new TextField();
		prodName_tf.setCaption("Producte :");
		prodName_tf.setImmediate(false);
		prodName_tf.setWidth("200px");
		prodName_tf.setHeight("-1px");
		prodName_tf.addStyleName("detailField");
		addComponent(prodName_tf, "top:40.0px;left:700.0px;");

		description_tf = new TextArea();
		description_tf.setCaption("Descripció :");
		description_tf.setImmediate(false);
		// The text area spans 55 to 714px below the first row.
		description_tf.setWidth("659px");
		description_tf.setHeight("-1px");
		description_tf.setRows(2);
		description_tf.addStyleName("detailFieldDescript");
		addComponent(description_tf, "top:110.0px;left:55.0px;");
	}

	public void fillVariety(Long varietyId) {
		if (varietyId == null) {
			// Hiding does not clear the fields, so values from an earlier load stay in them.
			setVisible(false);
		} else {
			setVisible(true);
			load(varietyId);
		}
	}

	private void load(Long varietyId) {
		try {
			BusinessDBLogic bDBLogic = new BusinessDBLogic();
			Variety variety = bDBLogic.getVariety(varietyId);
			if (variety != null) {
				// Numeric values are converted with String.valueOf because the fields hold text.
				id_tf.setValue(String.valueOf(variety.getId()));
				name_tf.setValue(variety.getName());			
				description_tf.setValue(variety.getDescription());
				
				origin_tf.setValue(variety.getOrigin());				
				prodId_tf.setValue(String.valueOf(variety.getProductId()));
				prodName_tf.setValue(variety.getProductNm());
				
			} else {
				// The fields still hold any earlier variety's values, so hiding the panel keeps
				// those out of view.
				setVisible(false);
				Notification.show("Error", "\nNo s'ha pogut carregar la Varietat", Notification.Type.ERROR_MESSAGE);
			}

		} catch (Exception e) {
			// Exceptions hide the panel and show the same error as an unknown id.
			setVisible(false);
			e.printStackTrace();
			Notification.show("Error", "\nNo s'ha pogut carregar la Varietat", Notification.Type.ERROR_MESSAGE);
		}
	}
}
