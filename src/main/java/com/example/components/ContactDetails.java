/*
 * Shows one contact's details in a panel of fields that end up read-only, loaded from the database
 * by id. Callers pass an id to fillContact, which hides the panel for null and otherwise shows it
 * and calls load. load unlocks the twelve fields so their values can be written, fills them, then
 * locks them again. When the contact is missing or loading throws, the panel ends locked and
 * hidden, and an error notification is shown.
 */
package com.example.components;

import com.example.businesslogic.BusinessDBLogic;
import com.example.model.Contact;
import com.vaadin.ui.AbsoluteLayout;
import com.vaadin.ui.Notification;
import com.vaadin.ui.TextField;

public class ContactDetails extends AbsoluteLayout {

	private AbsoluteLayout mainLayout;
	private TextField fax_tf;
	private TextField email_tf;
	private TextField phone_tf;
	private TextField address_tf;
	private TextField city_tf;
	private TextField country_tf;
	private TextField scd_surnm;
	private TextField fst_surnm;
	private TextField name_tf;
	private TextField nif_tf;
	private TextField id_tf;
	private TextField companyName_tf;

	public ContactDetails() {

		// buildMainLayout calls setSizeFull first, and these fixed sizes are set afterwards and
		// replace it, so the panel ends 1000px wide and 250px high.
		buildMainLayout();
		setHeight("250px");
		setWidth("1000px");
	}

	private void buildMainLayout() {

		this.setSizeFull();

		id_tf = new TextField();
		id_tf.setCaption("Id :");
		id_tf.setImmediate(false);
		id_tf.setWidth("83px");
		id_tf.setHeight("-1px");
		id_tf.addStyleName("detailField");
		addComponent(id_tf, "top:40.0px;left:43.0px;");

		nif_tf = new TextField();
		nif_tf.setCaption("Nif :");
		nif_tf.setImmediate(false);
		nif_tf.setWidth("150px");
		nif_tf.setHeight("-1px");
		nif_tf.addStyleName("detailField");
		addComponent(nif_tf, "top:40.0px;left:144.0px;");

		name_tf = new TextField();
		name_tf.setCaption("Nom :");
		name_tf.setImmediate(false);
		name_tf.setWidth("134px");
		name_tf.setHeight("-1px");
		name_tf.addStyleName("detailField");
		addComponent(name_tf, "top:40.0px;left:423.0px;");

		fst_surnm = new TextField();
		fst_surnm.setCaption("1r Cognom :");
		fst_surnm.setImmediate(false);
		fst_surnm.setWidth("177px");
		fst_surnm.setHeight("-1px");
		fst_surnm.addStyleName("detailField");
		addComponent(fst_surnm, "top:40.0px;left:573.0px;");

		scd_surnm = new TextField();
		scd_surnm.setCaption("2n Cognom :");
		scd_surnm.setImmediate(false);
		scd_surnm.setWidth("177px");
		scd_surnm.setHeight("-1px");
		scd_surnm.addStyleName("detailField");
		addComponent(scd_surnm, "top:40.0px;left:767.0px;");

		country_tf = new TextField();
		country_tf.setCaption("País :");
		country_tf.setImmediate(false);
		country_tf.setWidth("160px");
		country_tf.setHeight("-1px");
		country_tf.addStyleName("detailField");
		addComponent(country_tf, "top:110.0px;left:43.0px;");

		city_tf = new TextField();
		city_tf.setCaption("Ciutat :");
		city_tf.setImmediate(false);
		city_tf.setWidth("160px");
		city_tf.setHeight("-1px");
		city_tf.addStyleName("detailField");
		addComponent(city_tf, "top:110.0px;left:281.0px;");

		address_tf = new TextField();
		address_tf.setCaption("Adreça :");
		address_tf.setImmediate(false);
		address_tf.setWidth("417px");
		address_tf.setHeight("-1px");
		address_tf.addStyleName("detailField");
		addComponent(address_tf, "top:110.0px;left:527.0px;");

		phone_tf = new TextField();
		phone_tf.setCaption("Telèfon :");
		phone_tf.setImmediate(false);
		phone_tf.setWidth("141px");
		phone_tf.setHeight("-1px");
		phone_tf.addStyleName("detailField");
		addComponent(phone_tf, "top:182.0px;left:44.0px;");

		email_tf = new TextField();
		email_tf.setCaption("Correu electrònic :");
		email_tf.setImmediate(false);
		email_tf.setWidth("273px");
		email_tf.setHeight("-1px");
		email_tf.addStyleName("detailField");
		addComponent(email_tf, "top:182.0px;left:356.0px;");

		fax_tf = new TextField();
		fax_tf.setCaption("Fax :");
		fax_tf.setImmediate(false);
		fax_tf.setWidth("141px");
		fax_tf.setHeight("-1px");
		// A null fax shows as an empty field instead of the default text "null"; companyName gets
		// the same setting, while the other fields keep the default.
		fax_tf.setNullRepresentation("");
		fax_tf.addStyleName("detailField");
		addComponent(fax_tf, "top:182.0px;left:200.0px;");

		companyName_tf = new TextField();
		companyName_tf.setCaption("Empresa :");
		companyName_tf.setImmediate(false);
		companyName_tf.setWidth("300px");
		companyName_tf.setHeight("-1px");
		companyName_tf.setNullRepresentation("");
		companyName_tf.addStyleName("detailField");
		addComponent(companyName_tf, "top:182.0px;left:644.0px;");

	}

	/**
	 * A null id only hides the panel and leaves the field values alone, so the previous contact's
	 * data is still held while hidden.
	 */
	public void fillContact(Long contactId) {

		if (contactId == null) {
			setVisible(false);
		} else {
			setVisible(true);
			load(contactId);
		}
	}

	/**
	 * Applies one lock state to all twelve fields. load calls it with false before writing,
	 * because a read-only field rejects setValue.
	 */
	public void setFieldsReadOnly(boolean readOnly) {
		fax_tf.setReadOnly(readOnly);
		email_tf.setReadOnly(readOnly);
		phone_tf.setReadOnly(readOnly);
		address_tf.setReadOnly(readOnly);
		city_tf.setReadOnly(readOnly);
		country_tf.setReadOnly(readOnly);
		scd_surnm.setReadOnly(readOnly);
		fst_surnm.setReadOnly(readOnly);
		name_tf.setReadOnly(readOnly);
		nif_tf.setReadOnly(readOnly);
		id_tf.setReadOnly(readOnly);
		companyName_tf.setReadOnly(readOnly);
	}

	private void load(Long contactId) {
		// Every path through this method locks the fields again before it returns, so callers
		// always get a read-only panel.
		setFieldsReadOnly(false);
		try {
			BusinessDBLogic bDBLogic = new BusinessDBLogic();

			Contact contact = bDBLogic.getContact(contactId);

			if (contact != null) {
				id_tf.setValue(String.valueOf(contact.getId()));
				fax_tf.setValue(contact.getFax());
				email_tf.setValue(contact.getEmail());
				phone_tf.setValue(contact.getPhone());
				address_tf.setValue(contact.getAddress());
				city_tf.setValue(contact.getCity());
				country_tf.setValue(contact.getCountry());
				scd_surnm.setValue(contact.getSecond_surnm());
				fst_surnm.setValue(contact.getFirst_surnm());
				name_tf.setValue(contact.getName());
				nif_tf.setValue(contact.getNif());
				companyName_tf.setValue(contact.getCompanyName());
				// The lock is restored only after all twelve values are written.
				setFieldsReadOnly(true);
			} else {
				// A null contact is handled like a failure: the panel is locked, hidden and
				// reported, and the previous values stay in the fields.
				setFieldsReadOnly(true);
				setVisible(false);
				Notification.show("Error", "\nNo s'ha pogut carregar el contacte", Notification.Type.ERROR_MESSAGE);
			}

		} catch (Exception e) {
			// On an exception the fields are locked, the panel is hidden and the user is told.
			setFieldsReadOnly(true);
			setVisible(false);
			e.printStackTrace();
			Notification.show("Error", "\nNo s'ha pogut carregar el contacte", Notification.Type.ERROR_MESSAGE);
		}
	}
}
