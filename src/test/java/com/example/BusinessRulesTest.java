/*
 * Checks business rules directly against BusinessDBLogic and the database: how keys are drawn, how
 * document numbers are built, how line totals round, when a login is refused and that failed
 * inserts leave no rows behind and return null. Each test builds the data it needs through the
 * program's own save methods and then reads the tables back with queryValue.
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.businesslogic.BusinessDBLogic;
import com.example.model.Item;
import com.vaadin.ui.PasswordField;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/** The business rules: keys, document numbers, line totals, refused logins. */
public class BusinessRulesTest extends UiTestSupport {

    /**
     * Reads the last key handed out for product_t, to check the counter after each save.
     */
    private static final String PRODUCT_KEY = "select key_value from last_used_key_t where table_name = 'product_t'";

    /** Keys come from last_used_key_t, or from the table's highest id when it has no entry; none is reused. */
    @Test
    public void keysFollowTheLastUsedKey() throws Exception {
        BusinessDBLogic db = new BusinessDBLogic();
        // The first product on an empty table gets key 1, and the counter row then holds 1.
        assertEquals(Long.valueOf(1), db.saveNewProduct("Tomàquet", ""));
        assertEquals(1L, queryValue(PRODUCT_KEY));
        assertEquals(Long.valueOf(2), db.saveNewProduct("Enciam", ""));
        // Removing product 2 does not lower the counter, so the next product gets 3, not 2 again.
        assertTrue(db.removeProduct(2L));
        assertEquals(Long.valueOf(3), db.saveNewProduct("Pebrot", ""));

        try (Connection conn = connect(); Statement st = conn.createStatement()) {
            // With the counter row gone, the next key falls back to the table's highest id: rows 1
            // and 3 remain, so 3 + 1 = 4, and the counter is written again as 4.
            st.executeUpdate("delete from last_used_key_t where table_name = 'product_t'");
        }
        assertEquals(Long.valueOf(4), db.saveNewProduct("Ceba", ""));
        assertEquals(4L, queryValue(PRODUCT_KEY));
        assertEquals("Ceba", queryValue("select p_name from product_t where id = 4"));
    }

    @Test
    public void documentsAreNumberedByTypeAndKey() throws Exception {
        BusinessDBLogic db = new BusinessDBLogic();
        Long contact = db.saveNewContact("1A", "Anna", "Puig", "", "", "", "", "", "", "", null);
        // The helper saves a product, a variety and two taxes, so those ids are in place before
        // any document uses the lines.
        List<Item> lines = lines(db, 2, 50.0, 1, 20.0);
        Long order = db.saveNewOrder(contact, 1, "Efectiu", new Date(), lines);
        Long waybill = db.saveNewWaybill(contact, 1, "Efectiu", new Date(), lines, null, null);
        // This first bill takes key 1 and is discarded, so the next bill is number 2: "FAC" plus
        // the key zero-padded to 13 digits.
        db.saveNewBill(contact, 1, "Efectiu", new Date(), lines, null, null);
        Long bill = db.saveNewBill(contact, 1, "Efectiu", new Date(), lines, null, null);
        assertEquals("ORD0000000000001", queryValue("select o_id_order from order_t where id = ?", order));
        assertEquals("ALB0000000000001", queryValue("select w_id_waybill from waybill_t where id = ?", waybill));
        assertEquals("FAC0000000000002", queryValue("select b_id_bill from bill_t where id = ?", bill));
    }

    @Test
    public void lineTotalsAreRoundedToCents() {
        Item item = new Item(0L);
        // 1.333 × 3 = 3.999, which rounds to 4.0; 21% tax gives 0.84 whether taken from 3.999 or
        // from 4.0.
        item.setPrice(1.333);
        item.setQuantity(3);
        item.setTaxValue(21.0);
        assertEquals(4.0, item.getSubtotal(), 0);
        assertEquals(0.84, item.getSubtotalTax(), 0);
    }

    @Test
    public void loginIsRefusedForAnUnknownUserOrAWrongPassword() throws Exception {
        // Reads the password already typed into the login form and uses it as demo_user's valid
        // password.
        String password = first(PasswordField.class).getValue(); // the form's default, demo_user's
        BusinessDBLogic db = new BusinessDBLogic();
        assertTrue(db.userLogin("demo_user", password));
        assertFalse(db.userLogin("nobody", password));
        assertFalse(db.userLogin("demo_user", password + "x"));
    }

    /** A line whose variety does not exist fails its insert; the line after it must not hide that. */
    @Test
    public void aFailedLineSavesNoDocument() throws Exception {
        BusinessDBLogic db = new BusinessDBLogic();
        Long contact = db.saveNewContact("1A", "Anna", "Puig", "", "", "", "", "", "", "", null);
        List<Item> good = lines(db, 2, 50.0, 1, 20.0);
        // Variety 99 was never saved, so the first line's insert fails; a valid second line
        // follows it to check that its success does not cover up the first failure.
        List<Item> lines = Arrays.asList(line(99L, good.get(0).getTaxId(), 1, 5.0), good.get(0));
        assertNull(db.saveNewOrder(contact, 1, "Efectiu", new Date(), lines));
        assertNull(db.saveNewWaybill(contact, 1, "Efectiu", new Date(), lines, null, null));
        assertNull(db.saveNewBill(contact, 1, "Efectiu", new Date(), lines, null, null));
        // No document type left any line behind after the failed line.
        assertEquals(0L, queryValue("select count(*) from bill_item_t"));
        Long bill = db.saveNewBill(contact, 1, "Efectiu", new Date(), good, null, null);
        try (Connection conn = connect()) {
            // Rewriting the lines of a saved bill with the same bad list is refused too, on a
            // connection the test opens and closes itself.
            assertFalse(db.updateBillItems(conn, bill, null, null, lines));
        }
    }

    /** A text longer than its column fails the insert, which is rolled back: no id comes back. */
    @Test
    public void aFailedInsertReturnsNoId() throws Exception {
        BusinessDBLogic db = new BusinessDBLogic();
        // 256 characters, longer than the column each test below aims it at.
        String tooLong = "x".repeat(256);
        assertNull(db.saveNewContact("1A", "Anna", "Puig", "", tooLong, "", "", "", "", "", null));
        assertNull(db.saveNewCompany("Hortus SL", "B1", "", tooLong, "", "", "", "", ""));
        assertNull(db.saveNewTax("IVA", tooLong, "10"));
        assertNull(db.saveNewProduct("Tomàquet", tooLong));
        // The product saved inside the call succeeds; only the variety with the long text fails.
        assertNull(db.saveNewVariety("Pera", "V1", "", tooLong, db.saveNewProduct("Tomàquet", "")));
    }

    /** Two lines of a new variety: the first taxed at 10%, the second at 21%. */
    private static List<Item> lines(BusinessDBLogic db, int quantity1, double price1, int quantity2, double price2) {
        // One product and variety serve both lines; each line gets its own tax record.
        Long variety = db.saveNewVariety("Pera", "V1", "", "", db.saveNewProduct("Tomàquet", ""));
        return Arrays.asList(line(variety, db.saveNewTax("IVA", "", "10"), quantity1, price1),
                line(variety, db.saveNewTax("IVA", "", "21"), quantity2, price2));
    }
}
