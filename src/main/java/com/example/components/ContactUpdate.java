/*
 * Builds a Vaadin form for editing one stored contact, chosen by the id passed to the constructor.
 * The constructor lays out a header, an absolutely positioned field area and a button area, then
 * calls buildContent, loadContact and loadCompanies in that order: the fields and combo box must
 * exist before data is written into them, and the second company load needs idCompany as read from
 * the stored contact. The combo box listener keeps idCompany in step with the user's choice. The
 * Modificar button validates the required fields before updateContact passes every field plus
 * idCompany to BusinessDBLogic and returns to the Main view.
 */
package com.example.components;

import com.example.businesslogic.BusinessDBLogic;
import com.example.model.Company;
import com.example.model.Contact;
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

@SuppressWarnings("serial")
public class ContactUpdate extends VerticalLayout {

	// création atributs
	private AbsoluteLayout form;
	/**
	 * Holds the three buttons at fixed coordinates, separate from form, so the bordered field area
	 * ends above them.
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

	private Button update_bt;
	private Button cancel_bt;
	private Button clean_bt;

	// elements per formulari del combo box empresa
	private Long idCompany = 0L;
	/**
	 * Id of the contact being edited, set once in the constructor and used by the header,
	 * loadContact and updateContact.
	 */
	private Long idContact;
	/**
	 * Company beans listed by companyName_cb; a BeanItemContainer uses each bean as its own item
	 * id, so loadCompanies can select a Company object directly.
	 */
	private BeanItemContainer<Company> container = new BeanItemContainer<>(
			Company.class);
	/**
	 * Its selection drives idCompany, where 0 stands for no company or the placeholder entry.
	 */
	private ComboBox companyName_cb;

	// constructor del formulari de modificació
	public ContactUpdate(Long idContact) {
		this.idContact = idContact;

		// Fixed 1000 by 700 pixel size; with the expand ratio set below, form takes the height
		// left after the header and the 300px button area.
		setWidth("1000px");
		setHeight("700px");

		form = new AbsoluteLayout();
		setMargin(true);
		form.addStyleName("formBorder");

		buttonHandler = new AbsoluteLayout();
		form.setHeight("329px");
		form.setWidth("930px");
		buttonHandler.setHeight("300px");
		buttonHandler.setWidth("930px");

		// Rendered as HTML (set on the next line), so idContact is placed inside the div markup;
		// idContact must already be assigned here.
		Label header = new Label(
				"<div align=\"center\" style=\"font-size:15pt; margin-left: 42px; text-align: left;\">Modificació de Contacte amb ID: "
						+ this.idContact + "</div>");
		header.setContentMode(ContentMode.HTML);

		addComponent(header);
		addComponent(form);
		addComponent(buttonHandler);
		setExpandRatio(form, 1);
		// buildContent creates every field, so it must run before loadContact, whose setValue
		// calls would otherwise reach null fields.
		buildContent();
		loadContact();
		loadCompanies();
	}

	private void buildContent() {
		setImmediate(false);

		/* BOTO DE CANCELAR MODIFICACIÓ: */
		cancel_bt = new Button();
		cancel_bt.setCaption("Cancelar");
		cancel_bt.setImmediate(false);
		cancel_bt.setWidth("-1px");
		cancel_bt.setHeight("-1px");
		// Absolute coordinates: all three buttons sit at top 100px, ordered left to right as
		// Cancelar at 555, Netejar at 677 and Modificar at 785; -1px leaves each at its natural
		// size.
		buttonHandler.addComponent(cancel_bt, "top:100.0px;left:555.0px;");
		cancel_bt.addClickListener(new Button.ClickListener() {
			@Override
			public void buttonClick(Button.ClickEvent event) {
				// Asks first because leaving drops unsaved edits; only a confirmed dialog
				// navigates to Main, and a rejected one leaves the form untouched.
				ConfirmDialog.show(UI.getCurrent(),
						"Vols sortir sense guardar el contacte?",
						new ConfirmDialog.Listener() {
							@Override
							public void onClose(ConfirmDialog dialog) {
								if (dialog.isConfirmed()) {
									UI.getCurrent().getNavigator()
											.navigateTo("Main");
								}
							}
						});
			}
		});

		/* BOTO DE ACCEPTAR I FER LA MODIFICACIÓ SI ÉS CORRECTE: */
		update_bt = new Button();
		update_bt.setCaption("Modificar");
		update_bt.setImmediate(false);
		update_bt.setWidth("-1px");
		update_bt.setHeight("-1px");
		buttonHandler.addComponent(update_bt, "top:100.0px;left:785.0px;");
		update_bt.addClickListener(new Button.ClickListener() {
			@Override
			public void buttonClick(Button.ClickEvent event) {
				// Each validate() throws on the first invalid value, so updateContact runs only
				// when all seven fields pass. The message of the first failure is the one shown.
				try {
					nif_tf.validate();
					name_tf.validate();
					fst_surnm.validate();
					country_tf.validate();
					city_tf.validate();
					address_tf.validate();
					phone_tf.validate();
					updateContact();
				} catch (Validator.InvalidValueException ive) {
					// The message is the failing field's required or length text; for example, an
					// 8-character NIF shows "El NIF ha de tenir 9 caràcters".
					Notification.show(
							"Atenció",
							"Hi ha errors en el contacte:" + ive.getMessage(),
							Notification.Type.ERROR_MESSAGE);
				}
			}
		});

		/* BOTO DE NETEJA DEL FORMULARI: */
		clean_bt = new Button();
		clean_bt.setCaption("Netejar");
		clean_bt.setImmediate(false);
		clean_bt.setWidth("-1px");
		clean_bt.setHeight("-1px");
		buttonHandler.addComponent(clean_bt, "top:100.0px;left:677.0px;");
		clean_bt.addClickListener(new Button.ClickListener() {
			@Override
			public void buttonClick(Button.ClickEvent event) {
				// Blanks all ten text fields but keeps companyName_cb and idCompany as they are;
				// the blanked required fields then fail validation until they are refilled.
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
			}
		});

		/* CAMP NIF CONDUCTOR / CONTACTE: */
		nif_tf = new TextField();
		nif_tf.setCaption("Nif :");
		nif_tf.setImmediate(false);
		nif_tf.setWidth("160px");
		nif_tf.setHeight("-1px");
		nif_tf.setRequired(true);
		nif_tf.setRequiredError("Entra el Nif ex: 12345678X");
		// Exact-length rule: min and max are both 9, so 8 or 10 characters fail; false as the last
		// argument makes a null value fail too.
		nif_tf.addValidator(new StringLengthValidator(
				"El NIF ha de tenir 9 caràcters", 9, 9, false));
		form.addComponent(nif_tf, "top:60.0px;left:65.0px;");

		/* NOM CONDUCTOR / CONTACTE: */
		name_tf = new TextField();
		name_tf.setCaption("Nom :");
		name_tf.setImmediate(false);
		name_tf.setWidth("134px");
		name_tf.setHeight("-1px");
		name_tf.setRequired(true);
		name_tf.setRequiredError("Entra el Nom");
		// Bounds are inclusive, so "Al" (2) fails and "Ana" (3) passes; the same 3 to 25 range
		// applies to the other validated fields below.
		name_tf.addValidator(new StringLengthValidator(
				"El Nom ha de tenir entre 3 i 25 caràcters", 3, 25, false));
		form.addComponent(name_tf, "top:60.0px;left:280.0px;");

		/* PRIMER COGNOM CONDUCTOR / CONTACTE: */
		fst_surnm = new TextField();
		fst_surnm.setCaption("1r Cognom :");
		fst_surnm.setImmediate(false);
		fst_surnm.setWidth("177px");
		fst_surnm.setHeight("-1px");
		fst_surnm.setRequired(true);
		fst_surnm.setRequiredError("Entra el Cognom");
		fst_surnm.addValidator(new StringLengthValidator(
				"El Cognom ha de tenir entre 3 i 25 caràcters", 3, 25, false));
		form.addComponent(fst_surnm, "top:60.0px;left:474.0px;");

		/* SEGON COGNOM CONDUCTOR / CONTACTE: */
		scd_surnm = new TextField();
		// No required flag or validator, and it is not checked by Modificar, so any text,
		// including empty, is saved as is.
		scd_surnm.setCaption("2n Cognom :");
		scd_surnm.setImmediate(false);
		scd_surnm.setWidth("177px");
		scd_surnm.setHeight("-1px");
		form.addComponent(scd_surnm, "top:60.0px;left:682.0px;");

		/* CAMP PAÍS CONDUCTOR / CONTACTE: */
		country_tf = new TextField();
		country_tf.setCaption("País :");
		country_tf.setImmediate(false);
		country_tf.setWidth("160px");
		country_tf.setHeight("-1px");
		country_tf.setRequired(true);
		country_tf.setRequiredError("Entra el Pais");
		country_tf.addValidator(new StringLengthValidator(
				"El País ha de tenir entre 3 i 25 caràcters", 3, 25, false));
		form.addComponent(country_tf, "top:150.0px;left:65.0px;");

		/* CAMP CIUTAT CONDUCTOR / CONTACTE: */
		city_tf = new TextField();
		city_tf.setCaption("Ciutat :");
		city_tf.setImmediate(false);
		city_tf.setWidth("160px");
		city_tf.setHeight("-1px");
		city_tf.setRequired(true);
		city_tf.setRequiredError("Entra la Ciutat");
		city_tf.addValidator(new StringLengthValidator(
				"La Ciutat ha de tenir entre 3 i 25 caràcters", 3, 25, false));
		form.addComponent(city_tf, "top:150.0px;left:254.0px;");

		/* CAMP ADREÇA CONDUCTOR / CONTACTE: */
		address_tf = new TextField();
		address_tf.setCaption("Adreça :");
		address_tf.setImmediate(false);
		address_tf.setWidth("417px");
		address_tf.setHeight("-1px");
		address_tf.setRequired(true);
		address_tf.setRequiredError("Entra l'Adreça ex: carrer, pis, CP");
		address_tf.addValidator(new StringLengthValidator(
				"L'Adreça ha de tenir entre 3 i 25 caràcters", 3, 25, false));
		form.addComponent(address_tf, "top:150.0px;left:442.0px;");

		/* CAMP TELÉFON CONDUCTOR / CONTACTE: */
		phone_tf = new TextField();
		phone_tf.setCaption("Telèfon :");
		phone_tf.setImmediate(false);
		phone_tf.setWidth("117px");
		phone_tf.setHeight("-1px");
		phone_tf.setRequired(true);
		phone_tf.setRequiredError("Entra el Telèfon");
		phone_tf.addValidator(new StringLengthValidator(
				"El Telèfon ha de tenir entre 3 i 25 caràcters", 3, 25, false));
		form.addComponent(phone_tf, "top:245.0px;left:377.0px;");

		/* CAMP CORREU ELECTRÒNIC CONDUCTOR / CONTACTE: */
		email_tf = new TextField();
		// Optional like fax: no validator, and whatever is typed is passed straight to
		// updateContact.
		email_tf.setCaption("Correu electrònic :");
		email_tf.setImmediate(false);
		email_tf.setWidth("200px");
		email_tf.setHeight("-1px");
		form.addComponent(email_tf, "top:245.0px;left:506.0px;");

		/* CAMP FAX CONDUCTOR / CONTACTE: */
		fax_tf = new TextField();
		fax_tf.setCaption("Fax :");
		fax_tf.setImmediate(false);
		fax_tf.setWidth("141px");
		fax_tf.setHeight("-1px");
		form.addComponent(fax_tf, "top:245.0px;left:718.0px;");

		// Select empresa
		companyName_cb = new ComboBox();
		companyName_cb.setCaption("Empresa :");
		// Immediate, so each selection reaches the server at once and the listener updates
		// idCompany before Modificar is pressed.
		companyName_cb.setImmediate(true);
		// The empty string is the null-selection id, so the blank choice reaches the listener below
		// as a null value.
		companyName_cb.setNullSelectionItemId("");
		companyName_cb.setContainerDataSource(container);
		// Captions come from each bean's name property, which is how the placeholder shows
		// "Selecciona una empresa".
		companyName_cb.setItemCaptionPropertyId("name");
		companyName_cb.setWidth("300px");
		companyName_cb.setHeight("-1px");
		form.addComponent(companyName_cb, "top:245.0px;left:65.0px;");
		companyName_cb.addValueChangeListener(new Property.ValueChangeListener() {
			private static final long serialVersionUID = -5188369735622627751L;

			@Override
			public void valueChange(final Property.ValueChangeEvent event) {
				// Without this check, a value change to no selection would call getItem on a null
				// id, and getBean would fail on a missing item. idCompany goes back to 0 instead.
				if (companyName_cb.getValue() != null) {
					// The value is the selected Company bean itself, because the bean is also its
					// item id.
					Object itemId = event.getProperty().getValue();
					BeanItem<?> item = (BeanItem<?>) companyName_cb
							.getItem(itemId);

					Company company = (Company) item.getBean();
					// Picking the placeholder built with 0L in loadCompanies also lands here and
					// takes its id.
					idCompany = company.getId();
				} else {
					idCompany = 0L;
				}
			}
		});
		// First load, made while idCompany is still its initial 0L; the constructor loads again
		// after loadContact sets the stored value.
		loadCompanies();
	}

	private void loadContact() {
		try {
			BusinessDBLogic database = new BusinessDBLogic();

			// Any failure here, getContact included, leaves the fields as they are and shows one
			// error notice instead of stopping construction.
			Contact contact = database.getContact(this.idContact);

			// Stored before the fields are filled so the constructor's next loadCompanies call can
			// select this company.
			idCompany = contact.getCompanyId();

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
		} catch (Exception e) {
			e.printStackTrace();
			Notification.show("Atenció",
					"No s'ha pogut carregar el Contacte",
					Notification.Type.ERROR_MESSAGE);
		}
	}

	private void loadCompanies() {
		try {
			// Clearing first stops the second call from adding the placeholder and every company a
			// second time.
			this.container.removeAllItems();
			BusinessDBLogic database = new BusinessDBLogic();
			/**
			 * Carregar items empreses
			 */
			List<Company> companies = database.getAllCompanies();

			// Placeholder added ahead of the real companies, so it is listed first.
			Company dummy = new Company(0L);
			dummy.setName("Selecciona una empresa");
			container.addBean(dummy);

			for (Company c : companies) {
				container.addBean(c);
				// Only real companies are compared; a match becomes the selection, which fires the
				// listener and writes the same id back. With no match nothing is selected.
				if (this.idCompany.longValue() == c.getId()) {
					companyName_cb.setValue(c);
				}
			}
		} catch (Exception e) {
			// Errors are only printed; the combo box keeps whatever was added before the failure.
			e.printStackTrace();
		}
	}

	private void updateContact() {
		BusinessDBLogic database;
		try {
			database = new BusinessDBLogic();
			// Arguments go in this order: nif, name, both surnames, address, phone, email, city,
			// country, fax, then the company id; the boolean result picks which notice appears.
			if (database.updateContact(this.idContact, nif_tf.getValue(),
					name_tf.getValue(), fst_surnm.getValue(),
					scd_surnm.getValue(),
					address_tf.getValue(),
					phone_tf.getValue(), email_tf.getValue(),
					city_tf.getValue(),
					country_tf.getValue(),
					fax_tf.getValue(), this.idCompany)) {

				Notification.show("Petició realitzada",
						"El Contacte s'ha modificat correctament",
						Notification.Type.TRAY_NOTIFICATION);
			} else {
				Notification.show("Atenció",
						"No s'ha pogut modificar el Contacte",
						Notification.Type.ERROR_MESSAGE);
			}
			// Reached on both true and false results: a new contacts MainView is registered under
			// Main and shown. Only an exception keeps the user on this form.
			UI.getCurrent().getNavigator().addView("Main", new MainView(TypeContent.CONTACT));
			UI.getCurrent().getNavigator().navigateTo("Main");
		} catch (Exception e) {
			e.printStackTrace();
			Notification.show("Atenció",
					"No s'ha pogut modificar el Contacte",
					Notification.Type.ERROR_MESSAGE);
		}
	}

}
