/*
 * Builds a Vaadin form for registering a new contact, with a company picker filled from the
 * database and Cancelar, Netejar and Crear buttons. The constructor lays out a header and two
 * absolute layouts, then buildContent creates and places every field and button and finally calls
 * loadCompanies to fill the picker. The picker's listener keeps idCompany current, and addContact
 * reads it when Crear passes validation. The contact is saved through BusinessDBLogic, and the
 * user is then sent to the "Main" view. The placeholder company in dummy is shared by
 * loadCompanies and the Netejar button.
 */
package com.example.components;

import com.example.businesslogic.BusinessDBLogic;
import com.example.model.Company;
import com.example.model.TypeContent;
import com.example.views.MainView;
import com.vaadin.data.Property;
import com.vaadin.data.Validator;
import com.vaadin.data.util.BeanItem;
import com.vaadin.data.util.BeanItemContainer;
import com.vaadin.data.validator.StringLengthValidator;
import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.AbsoluteLayout;
import com.vaadin.ui.Button;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Label;
import com.vaadin.ui.Notification;
import com.vaadin.ui.TextField;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;

import java.util.List;

import org.vaadin.dialogs.ConfirmDialog;

/**
 * 
 * Window for registering a new contact.
 * 
 */
public class ContactNew extends VerticalLayout {

	/**
	 * Holds the input fields, each placed at a fixed pixel position given as a CSS-like string.
	 */
	private AbsoluteLayout form;
	/**
	 * Holds the three buttons, also placed at fixed positions.
	 */
	private AbsoluteLayout buttonHandler;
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
	private Button add_bt;
	private Button cancel_bt;
	private Button clean_bt;
	/**
	 * Company id sent with the new contact; 0 means no company has been picked, or the box was
	 * cleared or reset to the placeholder.
	 */
	private Long idCompany = 0L;
	/**
	 * Placeholder entry with id 0 that heads the picker list; it stays null if the first company
	 * load fails.
	 */
	private Company dummy;

	/**
	 * Backs the picker; a BeanItemContainer uses each Company bean as its own item id, so the
	 * picker's value is a Company object.
	 */
	private BeanItemContainer<Company> container = new BeanItemContainer<Company>(
			Company.class);
	private ComboBox companyName_cb;

	/**
	 * Constructor of ContactNew.
	 */
	public ContactNew() {
		setWidth("1000px");
		setHeight("700px");

		// form
		form = new AbsoluteLayout();
		setMargin(true);
		form.addStyleName("formBorder");
		// buttonHandler
		buttonHandler = new AbsoluteLayout();
		// form
		form.setHeight("329px");
		form.setWidth("994px");
		// buttonHandler
		buttonHandler.setHeight("300px");
		buttonHandler.setWidth("930px");

		// Create a label
		Label header = new Label(
				"<div align=\"center\" style=\"font-size:15pt; margin-left: 42px; text-align: left;\">Registre de nou Contacte</div>");
		header.setContentMode(ContentMode.HTML);
		// Add the header and the layouts
		addComponent(header);
		addComponent(this.form);
		addComponent(this.buttonHandler);
		// Gives the form's slot any vertical space left in the 700px layout after the header and
		// the button area.
		this.setExpandRatio(form, 1);

		// Must run after form and buttonHandler are created, because it adds components to both.
		buildContent();
	}

	/**
	 * Building legauge where are the fields and buttons and actions as on
	 * click,...
	 */
	private void buildContent() {

		setImmediate(false);

		// nif_tf
		this.nif_tf = new TextField();
		this.nif_tf.setCaption("Nif :");
		this.nif_tf.setImmediate(false);
		this.nif_tf.setWidth("160px");
		this.nif_tf.setHeight("-1px");
		this.nif_tf.setRequired(true);
		this.nif_tf.setRequiredError("Entra el NIF ex: 999999999X");
		// Minimum and maximum are both 9, so only exactly 9 characters pass, and null is rejected:
		// "12345678Z" passes, while "1234567Z" (8 characters) fails.
		this.nif_tf.addValidator(new StringLengthValidator(
				"El NIF ha de tenir 9 caràcters", 9, 9, false));

		form.addComponent(this.nif_tf, "top:60.0px;left:45.0px;");

		// name_tf
		this.name_tf = new TextField();
		this.name_tf.setCaption("Nom :");
		this.name_tf.setImmediate(false);
		this.name_tf.setWidth("134px");
		this.name_tf.setHeight("-1px");
		this.name_tf.setRequired(true);
		this.name_tf.setRequiredError("Entra el Nom");
		// Accepts 3 to 25 characters, so a 2-letter name such as "Jo" fails.
		this.name_tf.addValidator(new StringLengthValidator(
				"El Nom ha de tenir entre 3 i 25 caràcters", 3, 25, false));

		form.addComponent(this.name_tf, "top:60.0px;left:399.0px;");

		// fst_surnm
		this.fst_surnm = new TextField();
		this.fst_surnm.setCaption("1r Cognom :");
		this.fst_surnm.setImmediate(false);
		this.fst_surnm.setWidth("177px");
		this.fst_surnm.setHeight("-1px");
		this.fst_surnm.setRequired(true);
		this.fst_surnm.setRequiredError("Entra el Cognom");
		this.fst_surnm.addValidator(new StringLengthValidator(
				"El Cognom ha de tenir entre 3 i 25 caràcters", 3, 25, false));

		form.addComponent(this.fst_surnm, "top:60.0px;left:565.0px;");

		// scd_surnm
		this.scd_surnm = new TextField();
		this.scd_surnm.setCaption("2n Cognom :");
		this.scd_surnm.setImmediate(false);
		this.scd_surnm.setWidth("177px");
		this.scd_surnm.setHeight("-1px");

		// Not required and has no validator, so any value, including empty, is saved as typed.
		form.addComponent(this.scd_surnm, "top:60.0px;left:773.0px;");

		// country_tf
		this.country_tf = new TextField();
		this.country_tf.setCaption("País :");
		this.country_tf.setImmediate(false);
		this.country_tf.setWidth("160px");
		this.country_tf.setHeight("-1px");
		this.country_tf.setRequired(true);
		this.country_tf.setRequiredError("Entra el Pais");
		this.country_tf.addValidator(new StringLengthValidator(
				"El País ha de tenir entre 3 i 25 caràcters", 3, 25, false));

		form.addComponent(this.country_tf, "top:150.0px;left:45.0px;");

		// city_tf
		this.city_tf = new TextField();
		this.city_tf.setCaption("Ciutat :");
		this.city_tf.setImmediate(false);
		this.city_tf.setWidth("160px");
		this.city_tf.setHeight("-1px");
		this.city_tf.setRequired(true);
		this.city_tf.setRequiredError("Entra la Ciutat");
		this.city_tf.addValidator(new StringLengthValidator(
				"La Ciutat ha de tenir entre 3 i 25 caràcters", 3, 25, false));

		form.addComponent(this.city_tf, "top:150.0px;left:284.0px;");

		// address_tf
		this.address_tf = new TextField();
		this.address_tf.setCaption("Adreça :");
		this.address_tf.setImmediate(false);
		this.address_tf.setWidth("417px");
		this.address_tf.setHeight("-1px");
		this.address_tf.setRequired(true);
		this.address_tf.setRequiredError("Entra l'Adreça ex: carrer, pis, CP");
		// The same 3 to 25 limit applies, so a full street, floor and postal code must fit in 25
		// characters.
		this.address_tf.addValidator(new StringLengthValidator(
				"L'Adreça ha de tenir entre 3 i 25 caràcters", 3, 25, false));

		form.addComponent(this.address_tf, "top:150.0px;left:533.0px;");

		// phone_tf
		this.phone_tf = new TextField();
		this.phone_tf.setCaption("Telèfon :");
		this.phone_tf.setImmediate(false);
		this.phone_tf.setWidth("141px");
		this.phone_tf.setHeight("-1px");
		this.phone_tf.setRequired(true);
		this.phone_tf.setRequiredError("Entra el Telèfon");
		this.phone_tf.addValidator(new StringLengthValidator(
				"El Telèfon ha de tenir entre 3 i 25 caràcters", 3, 25, false));

		form.addComponent(this.phone_tf, "top:245.0px;left:370.0px;");

		// email_tf
		this.email_tf = new TextField();
		this.email_tf.setCaption("Correu electrònic :");
		this.email_tf.setImmediate(false);
		this.email_tf.setWidth("273px");
		this.email_tf.setHeight("-1px");

		// Like the fax field, email has no required flag or validator.
		form.addComponent(this.email_tf, "top:245.0px;left:677.0px;");

		// fax_tf
		this.fax_tf = new TextField();
		this.fax_tf.setCaption("Fax :");
		this.fax_tf.setImmediate(false);
		this.fax_tf.setWidth("141px");
		this.fax_tf.setHeight("-1px");

		form.addComponent(this.fax_tf, "top:245.0px;left:524.0px;");

		// companyName_cb
		companyName_cb = new ComboBox();
		companyName_cb.setCaption("Empresa :");
		// Immediate mode sends each selection to the server right away, so idCompany is already
		// set when Crear is clicked.
		companyName_cb.setImmediate(true);
		companyName_cb.setNullSelectionItemId("");
		companyName_cb.setContainerDataSource(container);
		// Shows each bean's name property, which is how the placeholder displays its prompt text.
		companyName_cb.setItemCaptionPropertyId("name");
		companyName_cb.setWidth("300px");
		companyName_cb.setHeight("-1px");
		form.addComponent(companyName_cb, "top:245.0px;left:45.0px;");
		companyName_cb.addValueChangeListener(new Property.ValueChangeListener() {

			private static final long serialVersionUID = -5188369735622627751L;

			@Override
			public void valueChange(Property.ValueChangeEvent event) {

				// The value is null when the box is cleared, and then idCompany goes back to 0.
				if (companyName_cb.getValue() != null) {
					// if this combobox has selected a value
					Object itemId = event.getProperty().getValue();
				
					// itemId is the selected Company bean itself, because the container uses beans
					// as ids.
					BeanItem<?> item = (BeanItem<?>) companyName_cb
							.getItem(itemId);

					Company company = (Company) item.getBean();

					// Picking the placeholder sends 0, as clearing the box does.
					idCompany = company.getId();

				} else {
					idCompany = 0L;
				}

			}
		});

		// cancel_bt
		this.cancel_bt = new Button();
		this.cancel_bt.setCaption("Cancelar");
		this.cancel_bt.setImmediate(false);
		this.cancel_bt.setWidth("-1px");
		this.cancel_bt.setHeight("-1px");
		buttonHandler.addComponent(this.cancel_bt, "top:100.0px;left:555.0px;");
		this.cancel_bt.addClickListener(new Button.ClickListener() {

			/**
			 * Cancel button which, if confirmed, navigate throught main view of
			 * page.
			 */

			@Override
			public void buttonClick(Button.ClickEvent event) {
				// The dialog returns at once; the decision is handled later in onClose.
				ConfirmDialog
						.show(UI.getCurrent(),
								"Vols sortir sense guardar el contacte?",
								new ConfirmDialog.Listener() {
									@Override
									public void onClose(ConfirmDialog dialog) {
										// If the user declines, nothing happens and the form keeps
										// what was typed.
										if (dialog.isConfirmed()) {
											// Confirmed to continue
											UI.getCurrent().getNavigator()
													.navigateTo("Main");
										}
									}
								});
			}
		});

		// add_bt
		this.add_bt = new Button();
		this.add_bt.setCaption("Crear");
		this.add_bt.setImmediate(false);
		this.add_bt.setWidth("-1px");
		this.add_bt.setHeight("-1px");
		buttonHandler.addComponent(this.add_bt, "top:100.0px;left:785.0px;");
		this.add_bt.addClickListener(new Button.ClickListener() {

			@Override
			public void buttonClick(Button.ClickEvent event) {
				try {
					// Fields are checked in this order and the first failure stops the save, so
					// the notice shows only that field's message. Second surname, email and fax are
					// not checked here.
					nif_tf.validate();
					name_tf.validate();
					fst_surnm.validate();
					country_tf.validate();
					city_tf.validate();
					address_tf.validate();
					phone_tf.validate();

					// Reached only when all seven validate calls return without throwing.
					addContact();

				} catch (Validator.InvalidValueException ive) {

					// The exception message is the failing field's required error or validator
					// text, appended to the heading.
					Notification.show("Atenció", "Hi ha errors en el contacte:"
							+ ive.getMessage(), Notification.Type.ERROR_MESSAGE);
				}

			}
		});

		// clean_bt
		this.clean_bt = new Button();
		this.clean_bt.setCaption("Netejar");
		this.clean_bt.setImmediate(false);
		this.clean_bt.setWidth("-1px");
		this.clean_bt.setHeight("-1px");
		buttonHandler.addComponent(this.clean_bt, "top:100.0px;left:677.0px;");
		this.clean_bt.addClickListener(new Button.ClickListener() {

			@Override
			public void buttonClick(Button.ClickEvent event) {

				// Clears every text field, including the optional ones.
				fax_tf.setValue("");
				email_tf.setValue("");
				phone_tf.setValue("");
				address_tf.setValue("");
				city_tf.setValue("");
				country_tf.setValue("");
				scd_surnm.setValue("");
				fst_surnm.setValue("");
				name_tf.setValue("");
				nif_tf.setValue("");
				// Selecting dummy fires the listener and sets idCompany to 0. If the first load
				// failed, dummy is null, so the box is cleared and the listener's else branch also
				// sets 0.
				companyName_cb.setValue(dummy);

			}
		});

		// Runs last so the picker is already bound to the container it fills.
		loadCompanies();
	}

	/**
	 * Load al the companies we have in database for creating later on the
	 * ComboBox with all the values to select from.
	 */
	private void loadCompanies() {
		try {
			// Emptying first lets a repeated call rebuild the list without duplicates. If the
			// query then throws, the box stays empty, the user is told, and dummy keeps its
			// earlier value, which is null on the first call.
			container.removeAllItems();
			BusinessDBLogic database = new BusinessDBLogic();
			// Get all the companies
			List<Company> companies = database.getAllCompanies();

			// A new placeholder is made on every load and added before the real companies, so it
			// is always the first entry.
			dummy = new Company(0L);
			dummy.setName("Selecciona una empresa");
			container.addBean(dummy);

			container.addAll(companies);

		} catch (Exception e) {
			// Any load failure lands here; the box keeps whatever was added before the exception.
			e.printStackTrace();
			Notification.show("Atenció",
					"No s'han pogut carregar les Empreses",
					Notification.Type.ERROR_MESSAGE);
		}
	}

	/**
	 * Save the new contact in the dataBase through business logic.
	 */
	private void addContact() {
		try {
			// A new business-logic object is created for each save, as in loadCompanies.
			BusinessDBLogic database = new BusinessDBLogic();
			// The company id is taken from the listener, not read from the box.
			Long idContact = database
					.saveNewContact(nif_tf.getValue(),
							name_tf.getValue(),
							fst_surnm.getValue(),
							scd_surnm.getValue(),
							address_tf.getValue(),
							phone_tf.getValue(),
							email_tf.getValue(),
							city_tf.getValue(),
							country_tf.getValue(),
							fax_tf.getValue(), idCompany);

			// A returned id means the save worked; null is reported as a failure.
			if (idContact != null) {
				Notification
						.show("Petició realitzada",
								"El Contacte s'ha enregistrat correctament",
								Notification.Type.TRAY_NOTIFICATION);

			} else {
				Notification.show("Atenció",
						"No s'ha pogut enregistrar el Contacte",
						Notification.Type.ERROR_MESSAGE);

			}

			// Registers a fresh MainView for contacts under "Main" before navigating, whether the
			// save succeeded or returned null.
			UI.getCurrent()
					.getNavigator()
					.addView("Main", new MainView(TypeContent.CONTACT));
			UI.getCurrent().getNavigator().navigateTo("Main");
		} catch (Exception e) {
			// An exception skips the navigation, so the user stays on the form with the values
			// still entered.
			e.printStackTrace();
			Notification.show("Atenció",
					"No s'ha pogut enregistrar el Contacte",
					Notification.Type.ERROR_MESSAGE);
		}
	}

}
