/*
 * Builds a fixed-size edit form for one existing company, fills it from the database when it is
 * constructed, and writes the edited values back on request. The constructor lays out a header, a
 * field area and a button area, then calls buildContent to create the fields and buttons before
 * loadCompany fills them. The update button validates six fields before updateCompany sends all
 * nine values with the stored id. The clear button empties every field, and cancel asks for
 * confirmation before navigating to the "Main" view.
 */
package com.example.components;

import com.example.businesslogic.BusinessDBLogic;
import com.example.model.Company;
import com.example.model.TypeContent;
import com.example.views.MainView;
import com.vaadin.data.Validator;
import com.vaadin.data.validator.StringLengthValidator;
import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.AbsoluteLayout;
import com.vaadin.ui.Button;
import com.vaadin.ui.Label;
import com.vaadin.ui.Notification;
import com.vaadin.ui.TextField;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;

import org.vaadin.dialogs.ConfirmDialog;

public class CompanyUpdate extends VerticalLayout {

	private TextField fax_tf;
	private TextField email_tf;
	private TextField phone_tf;
	private TextField address_tf;
	private TextField city_tf;
	private TextField country_tf;
	private TextField web_tf;
	private TextField name_tf;
	private TextField cif_tf;
	/**
	 * Id of the company being edited, set once in the constructor and used both to load the record
	 * and as the key of the update.
	 */
	private Long idCompany;

	private Button update_bt;
	private Button clean_bt;
	private Button cancel_bt;

	private AbsoluteLayout form;
	private AbsoluteLayout buttonHandler;

	public CompanyUpdate(Long idCompany) {
		this.idCompany = idCompany;
		setWidth("1000px");
		setHeight("700px");

		form = new AbsoluteLayout();
		setMargin(true);
		form.addStyleName("formBorder");

		buttonHandler = new AbsoluteLayout();

		form.setHeight("329px");
		form.setWidth("962px");

		buttonHandler.setHeight("300px");
		buttonHandler.setWidth("930px");

		// The id is concatenated into HTML shown with ContentMode.HTML, so a null id appears as
		// the text "null" in the header.
		Label header = new Label("<div align=\"center\" style=\"font-size:15pt; margin-left: 42px; text-align: left;\">Modificació de l'Empresa amb ID: " + this.idCompany + "</div>");
		header.setContentMode(ContentMode.HTML);
		addComponent(header);
		addComponent(form);
		addComponent(buttonHandler);

		// An expand ratio of 1 gives the form's slot any spare vertical space left by the header
		// and the button area within the 700px height.
		setExpandRatio(form, 1);

		// buildContent must run before loadCompany, because loadCompany writes into the fields
		// that buildContent creates; in the other order every setValue would be called on a null
		// field.
		buildContent();
		loadCompany();

	}

	private void buildContent() {
		cif_tf = new TextField();
		cif_tf.setCaption("Cif :");
		cif_tf.setImmediate(false);
		cif_tf.setWidth("150px");
		cif_tf.setHeight("-1px");
		cif_tf.setRequired(true);
		cif_tf.setRequiredError("Entra el CIF ex: X1234567Y");
		// Minimum and maximum are both 9, so only a value of exactly 9 characters passes, and the
		// last argument rejects null; an 8-character CIF fails with this message.
		cif_tf.addValidator(new StringLengthValidator("El CIF ha de tenir 9 caràcters", 9, 9, false));
		form.addComponent(cif_tf, "top:60.0px;left:45.0px;");

		name_tf = new TextField();
		name_tf.setCaption("Nom :");
		name_tf.setImmediate(false);
		name_tf.setWidth("300px");
		name_tf.setHeight("-1px");
		name_tf.setRequired(true);
		name_tf.setRequiredError("Si us plau entra el Nom");
		// The other required fields use the same 3 to 25 rule, so a two-letter name or a
		// 26-character address fails when the update button validates.
		name_tf.addValidator(new StringLengthValidator("El Nom ha de tenir entre 3 i 25 caràcters", 3, 25, false));
		form.addComponent(name_tf, "top:60.0px;left:271.0px;");

		country_tf = new TextField();
		country_tf.setCaption("País :");
		country_tf.setImmediate(false);
		country_tf.setWidth("160px");
		country_tf.setHeight("-1px");
		country_tf.setRequired(true);
		country_tf.setRequiredError("Si us plau entra el Pais");
		country_tf.addValidator(new StringLengthValidator("El País ha de tenir entre 3 i 25 caràcters", 3, 25, false));
		form.addComponent(country_tf, "top:150.0px;left:45.0px;");

		city_tf = new TextField();
		city_tf.setCaption("Ciutat :");
		city_tf.setImmediate(false);
		city_tf.setWidth("160px");
		city_tf.setHeight("-1px");
		city_tf.setRequired(true);
		city_tf.setRequiredError("Si us plau entra la ciutat");
		city_tf.addValidator(new StringLengthValidator("La Ciutat ha de tenir entre 3 i 25 caràcters", 3, 25, false));
		form.addComponent(city_tf, "top:150.0px;left:272.0px;");

		address_tf = new TextField();
		address_tf.setCaption("Adreça :");
		address_tf.setImmediate(false);
		address_tf.setWidth("417px");
		address_tf.setHeight("-1px");
		address_tf.setRequired(true);
		address_tf.setRequiredError("Si us plau entra l'adresa");
		address_tf.addValidator(new StringLengthValidator("L'Adreça ha de tenir entre 3 i 25 caràcters", 3, 25, false));
		form.addComponent(address_tf, "top:150.0px;left:502.0px;");

		phone_tf = new TextField();
		phone_tf.setCaption("Telèfon :");
		phone_tf.setImmediate(false);
		phone_tf.setWidth("141px");
		phone_tf.setHeight("-1px");
		phone_tf.setRequired(true);
		phone_tf.setRequiredError("Si us plau entra el Telèfon");
		phone_tf.addValidator(new StringLengthValidator("El Telèfon ha de tenir entre 3 i 25 caràcters", 3, 25, false));
		form.addComponent(phone_tf, "top:245.0px;left:45.0px;");

		fax_tf = new TextField();
		fax_tf.setCaption("Fax :");
		fax_tf.setImmediate(false);
		fax_tf.setWidth("141px");
		fax_tf.setHeight("-1px");
		// Fax, email and web have no required flag and no validator, so the update sends whatever
		// they hold, empty included.
		form.addComponent(fax_tf, "top:245.0px;left:202.0px;");

		email_tf = new TextField();
		email_tf.setCaption("Correu electrònic :");
		email_tf.setImmediate(false);
		email_tf.setWidth("273px");
		email_tf.setHeight("-1px");
		form.addComponent(email_tf, "top:245.0px;left:359.0px;");

		web_tf = new TextField();
		web_tf.setCaption("Pàgina Web :");
		web_tf.setImmediate(false);
		web_tf.setWidth("273px");
		web_tf.setHeight("-1px");
		form.addComponent(web_tf, "top:245.0px;left:648.0px;");

		cancel_bt = new Button();
		cancel_bt.setCaption("Cancelar");
		cancel_bt.setImmediate(false);
		cancel_bt.setWidth("-1px");
		cancel_bt.setHeight("-1px");
		buttonHandler.addComponent(cancel_bt, "top:100.0px;left:555.0px;");
		cancel_bt.addClickListener(new Button.ClickListener() {

			@Override
			public void buttonClick(Button.ClickEvent event) {
				// Navigation happens only on confirmation; any other close leaves the form and its
				// unsaved values in place.
				ConfirmDialog.show(UI.getCurrent(), "Vols sortir sense guardar l'Empresa?", new ConfirmDialog.Listener() {

					@Override
					public void onClose(ConfirmDialog dialog) {
						if (dialog.isConfirmed())
							UI.getCurrent().getNavigator().navigateTo("Main");
					}
				});
			}
		});

		update_bt = new Button();
		update_bt.setCaption("Modificar");
		update_bt.setImmediate(false);
		update_bt.setWidth("-1px");
		update_bt.setHeight("-1px");
		buttonHandler.addComponent(update_bt, "top:100.0px;left:785.0px;");
		update_bt.addClickListener(new Button.ClickListener() {

			@Override
			public void buttonClick(Button.ClickEvent event) {
				// Validation runs in this order and stops at the first field that throws, so the
				// notification reports only that field's message; updateCompany is reached only
				// when all six pass. For example, a 7-character CIF with an empty name reports
				// only the CIF length message.
				try {
					cif_tf.validate();
					name_tf.validate();
					country_tf.validate();
					city_tf.validate();
					address_tf.validate();
					phone_tf.validate();
					updateCompany();
				} catch (Validator.InvalidValueException ive) {

					Notification.show("Atenció", "Hi ha errors en l'Empresa:" + ive.getMessage(), Notification.Type.ERROR_MESSAGE);
				}

			}
		});

		clean_bt = new Button();
		clean_bt.setCaption("Netejar");
		clean_bt.setImmediate(false);
		clean_bt.setWidth("-1px");
		clean_bt.setHeight("-1px");
		buttonHandler.addComponent(clean_bt, "top:100.0px;left:677.0px;");
		clean_bt.addClickListener(new Button.ClickListener() {

			@Override
			public void buttonClick(Button.ClickEvent event) {

				// Clearing leaves idCompany untouched, so a later update still targets the same
				// company; the required fields then fail validation until they are refilled.
				fax_tf.setValue("");
				email_tf.setValue("");
				phone_tf.setValue("");
				address_tf.setValue("");
				city_tf.setValue("");
				country_tf.setValue("");
				name_tf.setValue("");
				cif_tf.setValue("");
				web_tf.setValue("");

			}
		});
	}

	/**
	 * Any failure, including a missing company, is printed and shown to the user. Fields filled
	 * before the failure keep their values.
	 */
	private void loadCompany() {
		try {
			BusinessDBLogic database = new BusinessDBLogic();
			Company company = database.getCompany(idCompany);
			name_tf.setValue(company.getName());
			cif_tf.setValue(company.getCif());
			country_tf.setValue(company.getCountry());
			city_tf.setValue(company.getCity());
			address_tf.setValue(company.getAddress());
			phone_tf.setValue(company.getPhone());
			web_tf.setValue(company.getWeb());
			fax_tf.setValue(company.getFax());
			email_tf.setValue(company.getEmail());
		} catch (Exception e) {
			e.printStackTrace();
			Notification.show("Atenció", "No s'ha pogut carregar l'Empresa", Notification.Type.ERROR_MESSAGE);
		}
	}

	/**
	 * Sends the current field values with the stored id. The boolean result picks a success or a
	 * failure notification, and in both cases the user is then sent to the Main view.
	 */
	private void updateCompany() {
		try {
			BusinessDBLogic database = new BusinessDBLogic();

			// The arguments go in the order id, name, CIF, phone, address, city, country, fax,
			// web, email, and the database method must take them in that order; since all the
			// values are strings, a reordering here would not be caught by the compiler.
			if (database.updateCompany(idCompany, name_tf.getValue(), cif_tf.getValue(), phone_tf.getValue(), address_tf.getValue(), city_tf.getValue(), country_tf.getValue(), fax_tf.getValue(), web_tf.getValue(), email_tf.getValue()))
				Notification.show("Petició realitzada", "L'empresa s'ha modificat correctament", Notification.Type.TRAY_NOTIFICATION);
			else
				Notification.show("Atenció", "No s'ha pogut modificar l'Empresa", Notification.Type.ERROR_MESSAGE);

			// A new MainView for companies is registered under "Main" just before navigating
			// there, so the view reached after an update is a freshly built instance.
			UI.getCurrent().getNavigator().addView("Main", new MainView(TypeContent.COMPANY));
			UI.getCurrent().getNavigator().navigateTo("Main");

		} catch (Exception e) {
			// An exception at any point skips whatever navigation has not yet happened, so the
			// user stays on the form and sees the error.
			e.printStackTrace();
			Notification.show("Atenció", "No s'ha pogut modificar l'Empresa", Notification.Type.ERROR_MESSAGE);
		}
	}
}
