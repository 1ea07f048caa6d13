/*
 * Shows one company's details in a fixed 1000 by 250 pixel panel of ten captioned text fields
 * placed at absolute pixel positions. The constructor only builds and places the fields.
 * fillCompany then hides the panel for a null id, or shows it and calls load. load fetches the
 * Company through BusinessDBLogic, copies its values into the fields and locks them. Every path
 * through load leaves the fields read-only, and every failure path also hides the panel.
 */
package com.example.components;

import com.example.businesslogic.BusinessDBLogic;
import com.example.model.Company;
import com.vaadin.ui.AbsoluteLayout;
import com.vaadin.ui.Notification;
import com.vaadin.ui.TextField;

/**
 * Fields are laid out in three rows at top offsets of 40, 110 and 182 pixels, with each field's
 * left offset giving its column.
 */
public class CompanyDetails extends AbsoluteLayout 	{
    private TextField fax_tf;
    private TextField email_tf;
    private TextField phone_tf;
    private TextField address_tf;
    private TextField city_tf;
    private TextField country_tf;
    private TextField web_tf;
    private TextField name_tf;
    private TextField cif_tf;
    private TextField id_tf;

    public CompanyDetails() {
        buildMainLayout();
    }

    /**
     * Fields are added in one order but placed by pixel offset. In the third row fax is added
     * after email, yet at left 213 it sits between phone at 55 and email at 381, so the row reads
     * phone, fax, email, web.
     */
    private void buildMainLayout() {
        setHeight("250px");
        setWidth("1000px");

        id_tf = new TextField();
        id_tf.setCaption("Id :");
        id_tf.setImmediate(false);
        id_tf.setWidth("83px");
        // A height of "-1px" leaves the height undefined, so the field takes its natural height.
        // The same applies to every field below.
        id_tf.setHeight("-1px");
        id_tf.addStyleName("detailField");
        // The position string puts the field's top-left corner at these pixel offsets from the
        // layout's own top-left corner.
        addComponent(id_tf, "top:40.0px;left:55.0px;");

        cif_tf = new TextField();
        cif_tf.setCaption("Cif :");
        cif_tf.setImmediate(false);
        cif_tf.setWidth("160px");
        cif_tf.setHeight("-1px");
        cif_tf.addStyleName("detailField");
        addComponent(cif_tf, "top:40.0px;left:455.0px;");

        name_tf = new TextField();
        name_tf.setCaption("Nom :");
        name_tf.setImmediate(false);
        name_tf.setWidth("300px");
        name_tf.setHeight("-1px");
        name_tf.addStyleName("detailField");
        addComponent(name_tf, "top:40.0px;left:640.0px;");

        country_tf = new TextField();
        country_tf.setCaption("País :");
        country_tf.setImmediate(false);
        country_tf.setWidth("160px");
        country_tf.setHeight("-1px");
        country_tf.addStyleName("detailField");
        addComponent(country_tf, "top:110.0px;left:55.0px;");

        city_tf = new TextField();
        city_tf.setCaption("Ciutat :");
        city_tf.setImmediate(false);
        city_tf.setWidth("160px");
        city_tf.setHeight("-1px");
        city_tf.addStyleName("detailField");
        addComponent(city_tf, "top:110.0px;left:293.0px;");

        address_tf = new TextField();
        address_tf.setCaption("Adreça :");
        address_tf.setImmediate(false);
        address_tf.setWidth("417px");
        address_tf.setHeight("-1px");
        address_tf.addStyleName("detailField");
        addComponent(address_tf, "top:110.0px;left:523.0px;");

        phone_tf = new TextField();
        phone_tf.setCaption("Telèfon :");
        phone_tf.setImmediate(false);
        phone_tf.setWidth("141px");
        phone_tf.setHeight("-1px");
        phone_tf.addStyleName("detailField");
        addComponent(phone_tf, "top:182.0px;left:55.0px;");

        email_tf = new TextField();
        email_tf.setCaption("Correu electrònic :");
        email_tf.setImmediate(false);
        email_tf.setWidth("273px");
        email_tf.setHeight("-1px");
        email_tf.addStyleName("detailField");
        addComponent(email_tf, "top:182.0px;left:381.0px;");

        fax_tf = new TextField();
        fax_tf.setCaption("Fax :");
        fax_tf.setImmediate(false);
        fax_tf.setWidth("141px");
        fax_tf.setHeight("-1px");
        fax_tf.addStyleName("detailField");
        addComponent(fax_tf, "top:182.0px;left:213.0px;");

        web_tf = new TextField();
        web_tf.setCaption("Pàgina Web :");
        web_tf.setImmediate(false);
        web_tf.setWidth("273px");
        web_tf.setHeight("-1px");
        web_tf.addStyleName("detailField");
        addComponent(web_tf, "top:182.0px;left:667.0px;");
    }

    /**
     * fillCompany: Carrega el contingut del formulari, o l'amaga si no hi ha empresa.
     *
     * @param companyId
     */
    public void fillCompany(Long companyId) {
        // A null id only hides the panel and leaves the fields alone, so values from an earlier
        // company stay in them while hidden.
        if (companyId == null)
            setVisible(false);
        else {
            setVisible(true);
            // Showing the panel before loading means a failed load can hide it again.
            load(companyId);
        }
    }

    /**
     * Fa que els camps siguin editables o només de lectura<br>
     * true: només de lectura<br>
     * false: editable
     *
     * @param readOnly
     */
    public void setFieldsReadOnly(boolean readOnly) {
        // Applies the same flag to all ten fields, the id field included, so the whole panel is
        // either editable or display-only.
        fax_tf.setReadOnly(readOnly);

        email_tf.setReadOnly(readOnly);
        phone_tf.setReadOnly(readOnly);
        address_tf.setReadOnly(readOnly);

        city_tf.setReadOnly(readOnly);
        country_tf.setReadOnly(readOnly);

        name_tf.setReadOnly(readOnly);
        cif_tf.setReadOnly(readOnly);
        web_tf.setReadOnly(readOnly);

        id_tf.setReadOnly(readOnly);
    }

    /**
     * Carrega les dades amb tots els camps a dins.
     */
    private void load(Long companyId) {
        // A read-only Vaadin field throws when setValue is called, so the fields are unlocked
        // first or a second load over a locked panel would fail.
        this.setFieldsReadOnly(false);
        try {
            // A new BusinessDBLogic is made for each load and not kept, so the panel holds no
            // database state between calls.
            BusinessDBLogic bDBLogic = new BusinessDBLogic();
            Company company = bDBLogic.getCompany(companyId);

            if (company != null) {
                // The id is turned into text with String.valueOf because the text field holds
                // strings.
                id_tf.setValue(String.valueOf(company.getId()));
                fax_tf.setValue(company.getFax());

                email_tf.setValue(company.getEmail());
                phone_tf.setValue(company.getPhone());
                address_tf.setValue(company.getAddress());

                city_tf.setValue(company.getCity());
                country_tf.setValue(company.getCountry());

                web_tf.setValue(company.getWeb());
                name_tf.setValue(company.getName());
                cif_tf.setValue(company.getCif());

                // Locking after the copy makes the panel display-only once it is filled.
                setFieldsReadOnly(true);
            } else {
                // A null company is treated as a failed load: fields locked, panel hidden, error
                // shown.
                setFieldsReadOnly(true);
                this.setVisible(false);
                Notification.show("Error", "\nNo s'ha pogut carregar l'empresa", Notification.Type.ERROR_MESSAGE);
            }
        } catch (Exception e) {
            // On any exception the fields are locked, the panel is hidden and the user sees the
            // same error notification.
            this.setFieldsReadOnly(true);
            this.setVisible(false);
            // The stack trace goes to standard error only, and the user sees just the generic
            // message.
            e.printStackTrace();
            Notification.show("Error", "\nNo s'ha pogut carregar l'empresa", Notification.Type.ERROR_MESSAGE);
        }
    }
}
