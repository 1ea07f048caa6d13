/*
 * Registers a new company through a form of nine fields and three buttons. The constructor stacks
 * a header, an absolute-positioned form and an absolute-positioned button bar, then buildContent
 * fills both. Crear validates the six required fields in turn and, only if all pass, addCompany
 * sends the nine values to BusinessDBLogic.saveNewCompany, shows the outcome, registers a fresh
 * company MainView under "Main" and navigates there. Cancelar navigates to "Main" only after the
 * user confirms. Netejar blanks every field.
 */
package com.example.components;

import com.example.businesslogic.BusinessDBLogic;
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

public class CompanyNew extends VerticalLayout {
    private TextField fax_tf;
    private TextField email_tf;
    private TextField phone_tf;
    private TextField address_tf;
    private TextField city_tf;
    private TextField country_tf;
    private TextField web_tf;
    private TextField name_tf;
    private TextField cif_tf;

    private Button add_bt;
    private Button cancel_bt;
    private Button clean_bt;

    /**
     * form holds the input fields and buttonHandler holds the three buttons. Both are created in
     * the constructor before buildContent adds to them.
     */
    private AbsoluteLayout form;
    private AbsoluteLayout buttonHandler;

    public CompanyNew() {
        setWidth("1000px");
        setHeight("700px");

        form = new AbsoluteLayout();
        // The margin belongs to this vertical layout and pads all three stacked children, not the
        // form's inside.
        setMargin(true);
        form.addStyleName("formBorder");

        buttonHandler = new AbsoluteLayout();

        form.setHeight("329px");
        form.setWidth("962px");
        buttonHandler.setHeight("300px");
        buttonHandler.setWidth("930px");
        // The header is HTML markup and renders as a styled div only because the content mode is
        // switched to HTML.
        Label header = new Label("<div align=\"center\" style=\"font-size:15pt; margin-left: 42px; text-align: left;\">Registre de nova Empresa</div>");
        header.setContentMode(ContentMode.HTML);

        addComponent(header);

        addComponent(form);

        addComponent(buttonHandler);
        // An expand ratio of 1 on the form alone gives its slot all the leftover height of the 700
        // pixel layout. The header and button bar slots keep their own sizes.
        setExpandRatio(form, 1.0f);

        // buildContent must run after form and buttonHandler are assigned, because it adds
        // components to both.
        buildContent();
    }

    /**
     * buildContent: Crea i afegeix els camps i els botons del formulari.
     */
    private void buildContent() {

        cif_tf = new TextField();
        cif_tf.setCaption("Cif :");
        // Fields are not immediate, so their values reach the server with the next request, such as
        // the Crear click.
        cif_tf.setImmediate(false);
        cif_tf.setWidth("150px");
        cif_tf.setHeight("-1px");
        // validate() checks the required flag before the validators, so an empty CIF reports this
        // required message and not the length one.
        cif_tf.setRequired(true);
        cif_tf.setRequiredError("Entra el CIF ex: X1234567Y");
        // Minimum and maximum are both 9, and nulls are not allowed. For example, "X1234567Y" has
        // nine characters and passes, while "X1234" fails with the length message.
        cif_tf.addValidator(new StringLengthValidator("El CIF ha de tenir 9 caràcters", 9, 9, false));
        form.addComponent(cif_tf, "top:60.0px;left:45.0px;");

        name_tf = new TextField();
        name_tf.setCaption("Nom :");
        name_tf.setImmediate(false);
        name_tf.setWidth("300px");
        name_tf.setHeight("-1px");
        name_tf.setRequired(true);
        name_tf.setRequiredError("Si us plau entra el Nom");
        // Length must be 3 to 25 inclusive. For example, "AB" fails and "Acme" passes. Country,
        // city, address and phone use the same bounds.
        name_tf.addValidator(new StringLengthValidator("El Nom ha de tenir entre 3 i 25 caràcters", 3, 25, false));
        form.addComponent(name_tf, "top:60.0px;left:271.0px;");

        country_tf = new TextField();
        country_tf.setCaption("País :");
        country_tf.setImmediate(false);
        country_tf.setWidth("160px");
        country_tf.setHeight("-1px");
        country_tf.setRequired(true);
        country_tf.setRequiredError("Si us plau entra el País");
        country_tf.addValidator(new StringLengthValidator("El País ha de tenir entre 3 i 25 caràcters", 3, 25, false));
        form.addComponent(country_tf, "top:150.0px;left:45.0px;");

        city_tf = new TextField();
        city_tf.setCaption("Ciutat :");
        city_tf.setImmediate(false);
        city_tf.setWidth("160px");
        city_tf.setHeight("-1px");
        city_tf.setRequired(true);
        city_tf.setRequiredError("Si us plau entra la Ciutat");
        city_tf.addValidator(new StringLengthValidator("La Ciutat ha de tenir entre 3 i 25 caràcters", 3, 25, false));
        form.addComponent(city_tf, "top:150.0px;left:272.0px;");

        address_tf = new TextField();
        address_tf.setCaption("Adreça :");
        address_tf.setImmediate(false);
        address_tf.setWidth("417px");
        address_tf.setHeight("-1px");
        address_tf.setRequired(true);
        address_tf.setRequiredError("Si us plau entra l'Adreça");
        address_tf.addValidator(new StringLengthValidator("L'Adreça ha de tenir entre 3 i 25 caràcters", 3, 25, false));
        form.addComponent(address_tf, "top:150.0px;left:502.0px;");

        phone_tf = new TextField();
        phone_tf.setCaption("Telèfon :");
        phone_tf.setImmediate(false);
        phone_tf.setWidth("141px");
        phone_tf.setHeight("-1px");
        phone_tf.setRequired(true);
        phone_tf.setRequiredError("Si us plau entra el Telèfon");
        phone_tf.addValidator(
                new StringLengthValidator("El Telèfon ha de tenir entre 3 i 25 caràcters", 3, 25, false));
        form.addComponent(phone_tf, "top:245.0px;left:45.0px;");

        // Fax, email and web get no required flag and no validator, so any value, empty included,
        // reaches the save call.
        fax_tf = new TextField();
        fax_tf.setCaption("Fax :");
        fax_tf.setImmediate(false);
        fax_tf.setWidth("141px");
        fax_tf.setHeight("-1px");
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

        // Leaving is guarded by a confirmation dialog. Closing it without confirming keeps the
        // form and its values.
        cancel_bt.addClickListener(new Button.ClickListener() {

            public void buttonClick(Button.ClickEvent event) {
                ConfirmDialog.show(UI.getCurrent(), "Vols sortir sense guardar l'Empresa?",
                        new ConfirmDialog.Listener() {
                            public void onClose(ConfirmDialog dialog) {

                                if (dialog.isConfirmed()) {
                                    // "Main" must already be a registered navigator view for this
                                    // to work.
                                    UI.getCurrent().getNavigator().navigateTo("Main");
                                }
                            }
                        });
            }
        });
        add_bt = new Button();
        add_bt.setCaption("Crear");
        add_bt.setImmediate(false);
        add_bt.setWidth("-1px");
        add_bt.setHeight("-1px");
        buttonHandler.addComponent(add_bt, "top:100.0px;left:785.0px;");

        add_bt.addClickListener(new Button.ClickListener() {

            public void buttonClick(Button.ClickEvent event) {
                try {

                    // Each validate() throws on the first error. Fields are checked in this order,
                    // so only the first invalid field's message is shown. For example, a bad CIF
                    // and an empty name report only the CIF error.
                    cif_tf.validate();
                    name_tf.validate();
                    country_tf.validate();
                    city_tf.validate();
                    address_tf.validate();
                    phone_tf.validate();

                    // Reached only after all six required fields pass, so the save call never sees
                    // an invalid required value.
                    addCompany();
                } catch (Validator.InvalidValueException ive) {
                    // The exception message is appended straight after the colon, giving a text
                    // such as "Hi ha errors en l'Empresa:El CIF ha de tenir 9 caràcters".
                    Notification.show("Atenció",
                            "Hi ha errors en l'Empresa:" + ive.getMessage(), Notification.Type.ERROR_MESSAGE);
                }
            }
        });
        clean_bt = new Button();
        clean_bt.setCaption("Netejar");
        clean_bt.setImmediate(false);
        clean_bt.setWidth("-1px");
        clean_bt.setHeight("-1px");
        buttonHandler.addComponent(clean_bt, "top:100.0px;left:677.0px;");

        // Blanks all nine fields and leaves validators, required flags and buttons untouched.
        clean_bt.addClickListener(new Button.ClickListener() {

            public void buttonClick(Button.ClickEvent event) {

                // Setting "" on a required field leaves it empty, so a later Crear fails with that
                // field's required message.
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
     * Afegeix una nova empresa
     */
    private void addCompany() {
        try {
            BusinessDBLogic database = new BusinessDBLogic();
            // The values are passed positionally as name, cif, phone, address, city, country, fax,
            // email, web, and this order must match saveNewCompany's parameter list. The CIF goes
            // second even though it is first on the form.
            Long idcompany = database.saveNewCompany(name_tf.getValue(), cif_tf.getValue(),
                    phone_tf.getValue(), address_tf.getValue(), city_tf.getValue(),
                    country_tf.getValue(), fax_tf.getValue(), email_tf.getValue(),
                    web_tf.getValue());

            // A null id means the company was not stored. The error is shown, but the code still
            // goes on to navigate away.
            if (idcompany != null) {
                Notification.show("Petició realitzada", "L'Empresa s'ha enregistrat correctament",
                        Notification.Type.TRAY_NOTIFICATION);
            } else
                Notification.show("Atenció", "No s'ha pogut enregistrar l'Empresa", Notification.Type.ERROR_MESSAGE);

            // Registering a view under an existing name replaces the old one, so "Main" is rebuilt
            // as a new MainView with company content before the navigation.
            UI.getCurrent().getNavigator().addView("Main", new MainView(TypeContent.COMPANY));
            UI.getCurrent().getNavigator().navigateTo("Main");
        } catch (Exception e) {
            // Exceptions are printed and shown to the user. No navigation happens.
            e.printStackTrace();
            Notification.show("Atenció", "No s'ha pogut enregistrar l'Empresa", Notification.Type.ERROR_MESSAGE);
        }
    }
}
