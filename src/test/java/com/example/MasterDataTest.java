/*
 * Exercises the add, update and delete flows of the five master-data lists: each test logs in,
 * opens a list from the menu, drives a form by its field names and then reads the database
 * directly to check what was stored. add and update press the list's toolbar buttons and return
 * the form the new view shows, deleteSelected answers the confirmation dialog, and
 * assertBackOnList checks that the list came back with the expected record selected. Rows saved
 * through BusinessDBLogic before or during a test give it data to choose, link or protect. row
 * reads a record's columns in SELECT order so whole records compare as lists.
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.businesslogic.BusinessDBLogic;
import com.example.components.CompanyNew;
import com.example.components.CompanyUpdate;
import com.example.components.ContactNew;
import com.example.components.ContactUpdate;
import com.example.components.ProductNew;
import com.example.components.ProductUpdate;
import com.example.components.SearchForm;
import com.example.components.TaxNew;
import com.example.components.TaxUpdate;
import com.example.components.VarietyNew;
import com.example.components.VarietyUpdate;
import com.example.model.Company;
import com.example.views.AddView;
import com.example.views.MainView;
import com.example.views.UpdateView;
import com.vaadin.ui.AbstractField;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Label;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.vaadin.dialogs.ConfirmDialog;

/** Keeping contacts, companies, products, varieties and taxes from their lists. */
public class MasterDataTest extends UiTestSupport {

    /**
     * The columns follow the contact form's field order and end with the linked company id, so the
     * expected lists read like the fill calls; row binds the id to the single placeholder.
     */
    private static final String CONTACT_COLUMNS = "SELECT c_nif, c_name, c_fst_surnm, c_scd_surnm, c_address, c_phone,"
            + " c_email, c_city, c_country, c_fax, id_company FROM contact_t WHERE id = ?";
    private static final String COMPANY_COLUMNS = "SELECT co_cif, co_name, co_phone, co_address, co_city, co_country,"
            + " co_fax, co_email, co_web FROM company_t WHERE id = ?";

    @Test
    public void contactsAreAddedWithACompanyUpdatedWithoutItAndDeleted() throws Exception {
        // Saved before the contact form is opened, so it can be chosen in companyName_cb by its
        // id.
        Long company = new BusinessDBLogic().saveNewCompany("Agro Nord", "B11111111", "931111111", "C/ Nord 1",
                "Lleida", "Espanya", "", "", "");
        login();
        openFromMenu("Contactes");
        ContactNew add = add(ContactNew.class);
        fill(add, "nif_tf", "12345678Z", "name_tf", "Anna", "fst_surnm", "Puig", "scd_surnm", "Roca",
                "address_tf", "C/ Major 1", "phone_tf", "972111111", "email_tf", "anna@puig.cat", "city_tf", "Girona",
                "country_tf", "Espanya", "fax_tf", "972111112");
        choose(add, "companyName_cb", company);
        click(field(add, "add_bt"));
        // The id is read without a filter, which finds the new row only while it is the table's
        // sole contact.
        Long id = (Long) queryValue("SELECT id FROM contact_t");
        // The last element is the company id as a Long, so id_company must come back from
        // getObject as a Long for List.equals to hold.
        assertEquals(Arrays.asList("12345678Z", "Anna", "Puig", "Roca", "C/ Major 1", "972111111", "anna@puig.cat",
                "Girona", "Espanya", "972111112", company), row(CONTACT_COLUMNS, id));
        assertBackOnList("Contactes", id);

        ContactUpdate update = update(ContactUpdate.class);
        assertEquals("Anna", ((AbstractField<?>) field(update, "name_tf")).getValue());
        // The update form preselects the linked company: the combo's value is a Company whose id
        // equals the one saved above.
        assertEquals(company, (Long) ((Company) ((ComboBox) field(update, "companyName_cb")).getValue()).getId());
        fill(update, "name_tf", "Anna Maria", "city_tf", "Figueres");
        // Choosing id 0 is expected to store 0 in id_company, as the next assertion shows; a box
        // cleared to null instead leaves NULL, as aClearedCompanyIsNotLinkedToTheNewContact
        // checks.
        choose(update, "companyName_cb", 0L);
        click(field(update, "update_bt"));
        assertEquals(Arrays.asList("12345678Z", "Anna Maria", "Puig", "Roca", "C/ Major 1", "972111111",
                "anna@puig.cat", "Figueres", "Espanya", "972111112", 0L), row(CONTACT_COLUMNS, id));
        assertBackOnList("Contactes", id);

        // After each save the list holds just this record, already selected, so Delete acts on it
        // without picking a row.
        deleteSelected("OK");
        assertEquals(0L, queryValue("SELECT COUNT(*) FROM contact_t"));
        // After deletion the list is expected empty: no selection and a table of size zero.
        assertBackOnList("Contactes", null);
    }

    @Test
    public void companiesAreAddedUpdatedAndDeleted() throws Exception {
        login();
        openFromMenu("Empreses");
        CompanyNew add = add(CompanyNew.class);
        fill(add, "cif_tf", "B12345678", "name_tf", "Agro Nord", "phone_tf", "931111111", "address_tf", "C/ Nord 1",
                "city_tf", "Lleida", "country_tf", "Espanya", "fax_tf", "931111112", "email_tf", "info@nord.cat",
                "web_tf", "www.nord.cat");
        click(field(add, "add_bt"));
        Long id = (Long) queryValue("SELECT id FROM company_t");
        assertEquals(Arrays.asList("B12345678", "Agro Nord", "931111111", "C/ Nord 1", "Lleida", "Espanya",
                "931111112", "info@nord.cat", "www.nord.cat"), row(COMPANY_COLUMNS, id));
        assertBackOnList("Empreses", id);

        CompanyUpdate update = update(CompanyUpdate.class);
        // The update form is filled from the selected record; one field is checked to confirm it
        // loaded before every field is overwritten.
        assertEquals("B12345678", ((AbstractField<?>) field(update, "cif_tf")).getValue());
        fill(update, "cif_tf", "B87654321", "name_tf", "Agro Sud", "phone_tf", "932222222", "address_tf", "C/ Sud 2",
                "city_tf", "Reus", "country_tf", "Catalunya", "fax_tf", "932222223", "email_tf", "info@sud.cat",
                "web_tf", "www.sud.cat");
        click(field(update, "update_bt"));
        assertEquals(Arrays.asList("B87654321", "Agro Sud", "932222222", "C/ Sud 2", "Reus", "Catalunya", "932222223",
                "info@sud.cat", "www.sud.cat"), row(COMPANY_COLUMNS, id));
        assertBackOnList("Empreses", id);

        deleteSelected("OK");
        assertEquals(0L, queryValue("SELECT COUNT(*) FROM company_t"));
        assertBackOnList("Empreses", null);
    }

    @Test
    public void productsAreAddedUpdatedAndDeleted() throws Exception {
        login();
        openFromMenu("Productes");
        ProductNew add = add(ProductNew.class);
        fill(add, "name_tf", "Pomera", "description_tf", "Arbres de poma");
        click(field(add, "add_bt"));
        Long id = (Long) queryValue("SELECT id FROM product_t");
        // Local column strings must list columns in the same order as the expected lists below
        // them.
        String columns = "SELECT p_name, p_description FROM product_t WHERE id = ?";
        assertEquals(Arrays.asList("Pomera", "Arbres de poma"), row(columns, id));
        assertBackOnList("Productes", id);

        ProductUpdate update = update(ProductUpdate.class);
        assertEquals("Pomera", ((AbstractField<?>) field(update, "name_tf")).getValue());
        fill(update, "name_tf", "Perera", "description_tf", "Arbres de pera");
        click(field(update, "update_bt"));
        assertEquals(Arrays.asList("Perera", "Arbres de pera"), row(columns, id));
        assertBackOnList("Productes", id);

        deleteSelected("OK");
        assertEquals(0L, queryValue("SELECT COUNT(*) FROM product_t"));
        assertBackOnList("Productes", null);
    }

    @Test
    public void varietiesAreAddedUpdatedAndDeleted() throws Exception {
        BusinessDBLogic db = new BusinessDBLogic();
        // Two products are saved so the update can move the variety from one to the other.
        Long apple = db.saveNewProduct("Pomera", "Arbres de poma");
        Long pear = db.saveNewProduct("Perera", "Arbres de pera");
        login();
        openFromMenu("Varietats");
        VarietyNew add = add(VarietyNew.class);
        fill(add, "name_tf", "Golden", "vCode_tf", "GOL", "origin_tf", "Franca", "description_tf", "Poma groga");
        choose(add, "productNm_cb", apple);
        // Choosing a product also writes its id as text into productId_tf; "" + apple turns the
        // Long into that text, e.g. 7L becomes "7".
        assertEquals("" + apple, ((AbstractField<?>) field(add, "productId_tf")).getValue());
        click(field(add, "add_bt"));
        Long id = (Long) queryValue("SELECT id FROM variety_t");
        String columns = "SELECT v_name, v_vcode, v_origin, v_description, id_product FROM variety_t WHERE id = ?";
        assertEquals(Arrays.asList("Golden", "GOL", "Franca", "Poma groga", apple), row(columns, id));
        assertBackOnList("Varietats", id);

        VarietyUpdate update = update(VarietyUpdate.class);
        // The update form shows the stored product id in the same text field, confirming the link
        // was loaded.
        assertEquals("" + apple, ((AbstractField<?>) field(update, "productId_tf")).getValue());
        fill(update, "name_tf", "Conference", "vCode_tf", "CON", "origin_tf", "Belgica", "description_tf", "Pera");
        choose(update, "productNm_cb", pear);
        click(field(update, "update_bt"));
        assertEquals(Arrays.asList("Conference", "CON", "Belgica", "Pera", pear), row(columns, id));
        assertBackOnList("Varietats", id);

        deleteSelected("OK");
        assertEquals(0L, queryValue("SELECT COUNT(*) FROM variety_t"));
        assertBackOnList("Varietats", null);
    }

    @Test
    public void taxesAreAddedUpdatedAndDeleted() throws Exception {
        login();
        openFromMenu("Taxes");
        TaxNew add = add(TaxNew.class);
        fill(add, "name_tf", "IVA general", "value_tf", "21", "description_tf", "Tipus general");
        click(field(add, "add_bt"));
        Long id = (Long) queryValue("SELECT id FROM tax_t");
        String columns = "SELECT t_name, t_value, t_description FROM tax_t WHERE id = ?";
        // The typed "21" is stored as the double 21.0, so the expected list holds a Double rather
        // than an Integer or a String.
        assertEquals(Arrays.asList("IVA general", 21.0, "Tipus general"), row(columns, id));
        assertBackOnList("Taxes", id);

        TaxUpdate update = update(TaxUpdate.class);
        // Read back, the value field shows the double's text form, hence "21.0" and not "21".
        assertEquals("21.0", ((AbstractField<?>) field(update, "value_tf")).getValue());
        fill(update, "name_tf", "IVA reduit", "value_tf", "10.5", "description_tf", "Tipus reduit");
        click(field(update, "update_bt"));
        assertEquals(Arrays.asList("IVA reduit", 10.5, "Tipus reduit"), row(columns, id));
        assertBackOnList("Taxes", id);

        deleteSelected("OK");
        assertEquals(0L, queryValue("SELECT COUNT(*) FROM tax_t"));
        assertBackOnList("Taxes", null);
    }

    /** Bad input stays on the form with its message and saves nothing. */
    @Test
    public void badInputIsRefusedWithItsMessage() throws Exception {
        new BusinessDBLogic().saveNewProduct("Pomera", "Arbres de poma");
        login();
        openFromMenu("Contactes");
        ContactNew contact = add(ContactNew.class);
        // A four-character NIF is refused for its length while the other fields are filled.
        fill(contact, "nif_tf", "1234", "name_tf", "Anna", "fst_surnm", "Puig", "address_tf", "C/ Major 1",
                "phone_tf", "972111111", "city_tf", "Girona", "country_tf", "Espanya");
        click(field(contact, "add_bt"));
        // Each refusal is checked three ways: the message is shown, the add view stays open and no
        // row is saved.
        assertTrue(notified("El NIF ha de tenir 9 caràcters"));
        assertTrue(ui.getCurrentView() instanceof AddView);
        assertEquals(0L, queryValue("SELECT COUNT(*) FROM contact_t"));

        // Opening another menu entry leaves the unsaved contact form.
        openFromMenu("Varietats");
        VarietyNew variety = add(VarietyNew.class);
        fill(variety, "name_tf", "Golden", "vCode_tf", "GOL");
        click(field(variety, "add_bt"));
        assertTrue(notified("Si us plau selecciona un Producte"));
        assertTrue(ui.getCurrentView() instanceof AddView);
        assertEquals(0L, queryValue("SELECT COUNT(*) FROM variety_t"));

        openFromMenu("Taxes");
        TaxNew tax = add(TaxNew.class);
        // The percent sign makes the value non-numeric.
        fill(tax, "name_tf", "IVA general", "value_tf", "21%");
        click(field(tax, "add_bt"));
        assertTrue(notified("El valor ha de ser un Enter/Decimal"));
        assertTrue(ui.getCurrentView() instanceof AddView);
        assertEquals(0L, queryValue("SELECT COUNT(*) FROM tax_t"));
        // name_tf is not refilled, so it keeps the text typed before; only the one-letter
        // description now fails, on its length.
        fill(tax, "value_tf", "21", "description_tf", "a");
        click(field(tax, "add_bt"));
        assertTrue(notified("La Descripció ha de tenir entre 3 i 200 caràcters"));
        assertEquals(0L, queryValue("SELECT COUNT(*) FROM tax_t"));

        // Saved after the refused adds, so reopening Taxes shows this tax for the update form to
        // open.
        Long id = new BusinessDBLogic().saveNewTax("IVA general", "", "21");
        openFromMenu("Taxes");
        TaxUpdate taxUpdate = update(TaxUpdate.class);
        fill(taxUpdate, "value_tf", "deu");
        click(field(taxUpdate, "update_bt"));
        assertTrue(notified("El valor ha de ser un Enter/Decimal"));
        assertTrue(ui.getCurrentView() instanceof UpdateView);
        // The stored value is still 21.0 after the refused update.
        assertEquals(21.0, queryValue("SELECT t_value FROM tax_t WHERE id = ?", id));

        // 0L is passed as the company id, the same value the contact test stores for no company.
        Long contactId = new BusinessDBLogic().saveNewContact("12345678Z", "Anna", "Puig", "", "C/ Major 1",
                "972111111", "", "Girona", "Espanya", "", 0L);
        openFromMenu("Contactes");
        ContactUpdate contactUpdate = update(ContactUpdate.class);
        // Emptying the phone must make the update fail before anything is written, as the
        // unchanged c_phone below shows.
        fill(contactUpdate, "phone_tf", "");
        click(field(contactUpdate, "update_bt"));
        assertTrue(notified("Entra el Telèfon"));
        assertTrue(ui.getCurrentView() instanceof UpdateView);
        assertEquals("972111111", queryValue("SELECT c_phone FROM contact_t WHERE id = ?", contactId));
    }

    /** A company chosen and then cleared from the box is not linked to the new contact. */
    @Test
    public void aClearedCompanyIsNotLinkedToTheNewContact() throws Exception {
        Long company = new BusinessDBLogic().saveNewCompany("Agro Nord", "B11111111", "931111111", "C/ Nord 1",
                "Lleida", "Espanya", "", "", "");
        login();
        openFromMenu("Contactes");
        ContactNew add = add(ContactNew.class);
        fill(add, "nif_tf", "12345678Z", "name_tf", "Anna", "fst_surnm", "Puig", "address_tf", "C/ Major 1",
                "phone_tf", "972111111", "city_tf", "Girona", "country_tf", "Espanya");
        // The company is chosen and then the box is set to null before saving; the new row must
        // have a NULL id_company, neither the id chosen first nor 0.
        choose(add, "companyName_cb", company);
        set(add, "companyName_cb", null);
        click(field(add, "add_bt"));
        assertEquals(1L, queryValue("SELECT COUNT(*) FROM contact_t WHERE id_company IS NULL"));
    }

    /** Delete and a form's Cancelar ask first; Cancel leaves everything as it was; with no row there is nothing to ask. */
    @Test
    public void deleteAndCancelAskFirstAndDoNothingOnCancel() throws Exception {
        login();
        openFromMenu("Contactes");
        // With an empty list, Delete and Modify only notify, and neither opens a dialog or a view.
        click(button("Esborrar el registre seleccionat"));
        assertTrue(notified("Si us plau selecciona el registre a esborrar"));
        click(button("Modificar el registre seleccionat"));
        assertTrue(notified("Si us plau selecciona el registre a modificar"));
        // No confirmation window may be left open after the two refusals.
        assertTrue(ui.getWindows().isEmpty());

        Long id = new BusinessDBLogic().saveNewContact("12345678Z", "Anna", "Puig", "", "C/ Major 1", "972111111", "",
                "Girona", "Espanya", "", 0L);
        openFromMenu("Contactes");
        // Cancel in the dialog closes it and keeps both the row and its selection.
        deleteSelected("Cancel");
        assertTrue(ui.getWindows().isEmpty());
        assertEquals(1L, queryValue("SELECT COUNT(*) FROM contact_t"));
        assertBackOnList("Contactes", id);

        ContactNew add = add(ContactNew.class);
        fill(add, "name_tf", "Bernat");
        // The form's own cancel button asks first; answering Cancel keeps the add view with the
        // typed text.
        click(field(add, "cancel_bt"));
        click(button("Cancel"));
        assertTrue(ui.getCurrentView() instanceof AddView);
        assertEquals("Bernat", ((AbstractField<?>) field(add, "name_tf")).getValue());
        click(field(add, "cancel_bt"));
        // Answering OK leaves the form for the list and saves nothing, so the count stays at one.
        click(button("OK"));
        assertTrue(ui.getCurrentView() instanceof MainView);
        assertEquals(1L, queryValue("SELECT COUNT(*) FROM contact_t"));
    }

    /** A contact, product, variety or tax that a bill uses stays, and the rules are shown. */
    @Test
    public void aRecordThatADocumentUsesIsNotDeleted() throws Exception {
        BusinessDBLogic db = new BusinessDBLogic();
        Long contact = db.saveNewContact("12345678Z", "Anna", "Puig", "", "C/ Major 1", "972111111", "", "Girona",
                "Espanya", "", 0L);
        Long product = db.saveNewProduct("Pomera", "Arbres de poma");
        Long variety = db.saveNewVariety("Golden", "GOL", "Franca", "Poma groga", product);
        Long tax = db.saveNewTax("IVA general", "Tipus general", "21");
        // One bill for the contact, with a single line naming the variety and the tax, makes all
        // four records used; the product is reached only through its variety.
        db.saveNewBill(contact, 0, "Telefon", new Date(), Arrays.asList(line(variety, tax, 3, 2.0)), null, null);
        login();
        // Each entry holds the menu label, the table to count in and the id that must stay; the
        // label also prefixes the assertion messages.
        Object[][] used = { { "Contactes", "contact_t", contact }, { "Productes", "product_t", product },
                { "Varietats", "variety_t", variety }, { "Taxes", "tax_t", tax } };
        for (Object[] record : used) {
            openFromMenu((String) record[0]);
            deleteSelected("OK");
            assertTrue(record[0] + " shows the rules", notified("Normes per esborrar registres"));
            // The table name is concatenated into the SQL; only the id is bound.
            assertEquals(record[0] + " stays", 1L,
                    queryValue("SELECT COUNT(*) FROM " + record[1] + " WHERE id = ?", record[2]));
            // After the refusal the same record is still selected, so the next pass starts from a
            // settled list.
            assertBackOnList((String) record[0], (Long) record[2]);
        }
    }

    /**
     * Opens the add form from the current list and returns the first component of the given form
     * class once AddView is shown.
     */
    private <T> T add(Class<T> form) {
        click(button("Crear un nou registre"));
        assertTrue(ui.getCurrentView() instanceof AddView);
        return first(form);
    }

    /**
     * Like add, but needs a selected record and returns the form shown by UpdateView.
     */
    private <T> T update(Class<T> form) {
        click(button("Modificar el registre seleccionat"));
        assertTrue(ui.getCurrentView() instanceof UpdateView);
        return first(form);
    }

    /** Clicks Delete, checks that it asks, and answers "OK" or "Cancel". */
    private void deleteSelected(String answer) {
        click(button("Esborrar el registre seleccionat"));
        // Exactly one window must be open and it must be the confirmation dialog, so the button
        // captioned with the answer is looked up while only that dialog is showing.
        assertEquals(1, ui.getWindows().size());
        assertTrue(ui.getWindows().iterator().next() instanceof ConfirmDialog);
        click(button(answer));
    }

    /** The list of that menu entry is shown with this record selected (null: an empty list). */
    private void assertBackOnList(String entry, Long selected) {
        assertTrue(ui.getCurrentView() instanceof MainView);
        SearchForm list = first(SearchForm.class);
        // The list's first component is its title label, matched by substring against the menu
        // entry.
        assertTrue(((Label) list.getComponent(0)).getValue().contains(entry));
        assertEquals(selected, list.getSelectedId());
        // The table must hold one row when a record is expected and none otherwise; null gives 0.
        assertEquals(selected == null ? 0 : 1, ((com.vaadin.ui.Table) field(list, "table")).size());
    }

    /**
     * Takes alternating field names and values; with an odd count the last name has no value and
     * reading past the array throws ArrayIndexOutOfBoundsException.
     */
    private static void fill(Object form, String... namesAndValues) {
        for (int i = 0; i < namesAndValues.length; i += 2) {
            set(form, namesAndValues[i], namesAndValues[i + 1]);
        }
    }

    /**
     * Runs a one-parameter query for the given id and returns the first row's columns in SELECT
     * order, failing the test when no row matches.
     */
    private static List<Object> row(String sql, Long id) throws Exception {
        try (Connection conn = connect(); PreparedStatement st = conn.prepareStatement(sql)) {
            st.setLong(1, id);
            ResultSet rs = st.executeQuery();
            assertTrue(rs.next());
            List<Object> values = new ArrayList<>();
            // getObject keeps the JDBC types, e.g. Long ids and Double tax values, which the
            // expected lists must match element by element.
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                values.add(rs.getObject(i));
            }
            return values;
        }
    }
}
