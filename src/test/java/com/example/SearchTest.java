/*
 * Drives the list screens opened from the tree menu, as a user would, and checks what they show.
 * Each test seeds rows with BusinessDBLogic, logs in, clicks a menu entry, and then reads the
 * SearchForm's private table and detail fields by reflection. twoRowsInEachList seeds two rows for
 * every list and returns the expectations that the first and last tests loop over. The contact,
 * code and column helpers work over the same database and the db field.
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.businesslogic.BillQuery;
import com.example.businesslogic.BusinessDBLogic;
import com.example.businesslogic.ContactsQuery;
import com.example.businesslogic.WaybillQuery;
import com.example.components.BillTable;
import com.example.components.CompanyTable;
import com.example.components.ContactsTable;
import com.example.components.OrdersTable;
import com.example.components.ProductTable;
import com.example.components.SearchForm;
import com.example.components.TaxTable;
import com.example.components.VarietyTable;
import com.example.components.WaybillTable;
import com.example.model.Item;
import com.vaadin.ui.AbstractField;
import com.vaadin.ui.Component;
import com.vaadin.ui.Label;
import com.vaadin.ui.TextField;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.tepi.filtertable.FilterTable;

/** The lists opened from the tree menu, their detail panel, filter bar and sorting. */
public class SearchTest extends UiTestSupport {

    /**
     * Each test sets this, directly or through twoRowsInEachList, before calling contact().
     * contact() dereferences it, so calling contact() first would throw NullPointerException.
     */
    private BusinessDBLogic db;

    @Test
    public void eachMenuEntryOpensItsListWithTheFirstRowShownAndAnotherRowOnSelection() throws Exception {
        // Each entry holds the menu caption, the expected table class, the name of a detail field,
        // and the text that field shows for the first row and for the second row.
        Object[][] lists = twoRowsInEachList();
        login();
        for (Object[] list : lists) {
            // The assertions rely on first(SearchForm.class) returning the form of the list just
            // opened, not one left over from the previous iteration.
            openFromMenu((String) list[0]);
            SearchForm form = first(SearchForm.class);
            // Component 0 of the form is a Label. Its title must name both the maintenance section
            // and this menu entry.
            assertTrue(((Label) form.getComponent(0)).getValue().contains("Manteniment"));
            assertTrue(((Label) form.getComponent(0)).getValue().contains((String) list[0]));
            FilterTable table = field(form, "table");
            assertEquals(list[1], table.getClass());
            assertEquals(2, table.size());
            // A FilterTable's value is its selected item id. The form must select the first row on
            // opening, so the two have to match.
            assertEquals("first row selected in " + list[0], table.firstItemId(), table.getValue());
            Component detail = field(form, "detail");
            // For Comandes, Albarans and Factures the detail field shows the document code stored
            // in the database. For the other lists it shows the numeric id.
            TextField shown = field(detail, (String) list[2]);
            assertTrue(detail.isVisible());
            assertEquals(list[0] + " first row", list[3], shown.getValue());

            // The assertion reads the same TextField instance fetched before the selection
            // changed. It passes only if selecting a row updates the existing detail panel.
            table.setValue(table.nextItemId(table.firstItemId()));
            assertEquals(list[0] + " second row", list[4], shown.getValue());
        }
    }

    @Test
    public void typingInTheFilterBarNarrowsTheRowsAndAHeaderSortsThem() throws Exception {
        // None of the three contacts is linked to a company (0L). "puig" must match Puig and
        // Puigvert but not Soler, so the surname filter has to ignore case and match inside longer
        // surnames.
        db = new BusinessDBLogic();
        contact("11111111A", "Anna", "Puig", "Girona", 0L);
        contact("22222222B", "Bernat", "Soler", "Reus", 0L);
        contact("33333333C", "Carla", "Puigvert", "Vic", 0L);
        login();
        openFromMenu("Contactes");
        FilterTable table = field(first(SearchForm.class), "table");
        // With no filter or sort applied, the rows are expected in this order.
        assertEquals(Arrays.asList("Anna", "Bernat", "Carla"), column(table, ContactsQuery.Column.c_name));

        // This is the FilterTable's own filter-bar input for the column. Setting its value applies
        // the filter without any key event.
        AbstractField<?> surname = table.getFilterField(ContactsQuery.Column.c_fst_surnm);
        ((TextField) surname).setValue("puig");
        assertEquals(Arrays.asList("Anna", "Carla"), column(table, ContactsQuery.Column.c_name));

        ((TextField) surname).setValue("");
        // Clearing the text removes the filter, so all three rows come back.
        assertEquals(3, table.size());

        // A false flag sorts descending, so the cities run Vic, Reus, Girona. Sorting ascending by
        // name then restores the original order.
        table.sort(new Object[] { ContactsQuery.Column.c_city }, new boolean[] { false });
        assertEquals(Arrays.asList("Vic", "Reus", "Girona"), column(table, ContactsQuery.Column.c_city));
        table.sort(new Object[] { ContactsQuery.Column.c_name }, new boolean[] { true });
        assertEquals(Arrays.asList("Anna", "Bernat", "Carla"), column(table, ContactsQuery.Column.c_name));
    }

    /** The joined document queries append filters with AND to their join condition; chosen values, not text. */
    @Test
    public void choosingAValueOrADayFiltersTheBills() throws Exception {
        db = new BusinessDBLogic();
        Long c1 = contact("11111111A", "Anna", "Puig", "Girona", 0L);
        Long c2 = contact("22222222B", "Bernat", "Soler", "Reus", 0L);
        // Both bills have one line of 4 units at 2.5 with variety v and tax t. Only the contact,
        // the type (1 for c1, 0 for c2) and the date differ, so each filter can pick out exactly
        // one bill.
        Long t = db.saveNewTax("IVA general", "Tipus general", "21");
        Long v = db.saveNewVariety("Golden", "GOL", "Franca", "Poma", db.saveNewProduct("Pomera", "Arbres"));
        // java.sql.Date.valueOf gives midnight of the named day, so the day filter below compares
        // against a known whole day.
        Date january = java.sql.Date.valueOf("2024-01-10");
        Date february = java.sql.Date.valueOf("2024-02-20");
        db.saveNewBill(c1, 1, "Telefon", january, Arrays.asList(line(v, t, 4, 2.5)), null, null);
        db.saveNewBill(c2, 0, "Telefon", february, Arrays.asList(line(v, t, 4, 2.5)), null, null);
        login();
        openFromMenu("Factures");
        FilterTable table = field(first(SearchForm.class), "table");
        assertEquals(2, table.size());

        @SuppressWarnings("unchecked")
        AbstractField<Object> type = (AbstractField<Object>) table.getFilterField(BillQuery.Column.b_type);
        // The type filter takes a chosen value rather than text. TRUE keeps the bills of type 1,
        // which here means Anna's.
        type.setValue(Boolean.TRUE);
        assertEquals(Arrays.asList("Anna"), column(table, BillQuery.Column.c_name));
        // Setting null clears the type filter, so the date filter below is the only one active.
        type.setValue(null);
        assertEquals(2, table.size());

        @SuppressWarnings("unchecked")
        AbstractField<Object> day = (AbstractField<Object>) table.getFilterField(BillQuery.Column.b_date);
        // This is a plain java.util.Date with the same millisecond value, so the match does not
        // depend on the java.sql.Date subclass.
        day.setValue(new Date(february.getTime()));
        assertEquals(Arrays.asList("Bernat"), column(table, BillQuery.Column.c_name));
    }

    /** The count joins the waybills as the rows do: an order with two waybills, each linked to it alone. */
    @Test
    public void anOrderWithTwoWaybillsCountsAsTheRowsItShows() throws Exception {
        db = new BusinessDBLogic();
        Long c = contact("11111111A", "Anna", "Puig", "Girona", 0L);
        Long v = db.saveNewVariety("Golden", "GOL", "Franca", "Poma", db.saveNewProduct("Pomera", "Arbres"));
        List<Item> lines = Arrays.asList(line(v, db.saveNewTax("IVA general", "Tipus general", "21"), 4, 2.5));
        // The one order o gets two waybills, both passing o as their order. The orders list joins
        // waybills, so 1 order × 2 waybills gives the 2 rows that size() must report.
        Long o = db.saveNewOrder(c, 1, "Telefon", new Date(), lines);
        db.saveNewWaybill(c, 1, "Telefon", new Date(), lines, o, null);
        db.saveNewWaybill(c, 1, "Telefon", new Date(), lines, o, null);
        login();
        openFromMenu("Comandes");
        assertEquals(2, ((FilterTable) field(first(SearchForm.class), "table")).size());

        openFromMenu("Albarans");
        FilterTable waybills = field(first(SearchForm.class), "table");
        ((TextField) waybills.getFilterField(WaybillQuery.Column.o_id_order)).setValue(code("o_id_order", "order_t", o));
        assertEquals(2, waybills.size());
    }

    /** Opening every list over and over must hand each connection back: MariaDB allows 151. */
    @Test
    public void openingTheListsAgainAndAgainLeavesNoConnectionOpen() throws Exception {
        Object[][] lists = twoRowsInEachList();
        login();
        // The test's own connection is counted in Threads_connected both before and after the
        // loop, so it cancels out.
        try (Connection conn = connect()) {
            int before = threadsConnected(conn);
            // 25 rounds over 8 lists make 200 list openings. Any connection not handed back would
            // show up in the final count.
            for (int i = 0; i < 25; i++) {
                for (Object[] list : lists) {
                    openFromMenu((String) list[0]);
                }
            }
            // The last list opened is Taxes, which must still show its two seeded rows.
            assertEquals(2, ((FilterTable) field(first(SearchForm.class), "table")).size());
            // At most two connections more than before the loop are allowed, far fewer than the
            // 200 openings.
            assertTrue("connections left open", threadsConnected(conn) <= before + 2);
        }
    }

    /**
     * SHOW STATUS returns the variable name in column 1 and its value in column 2, so this returns
     * the number of open client connections.
     */
    private static int threadsConnected(Connection conn) throws Exception {
        ResultSet rs = conn.createStatement().executeQuery("SHOW STATUS LIKE 'Threads_connected'");
        rs.next();
        return rs.getInt(2);
    }

    /**
     * Replaces db, then seeds two rows for each of the eight lists. Contact c1 belongs to company
     * co1 and c2 to none (0L). Orders, waybills and bills all share one line of 4 at 2.5.
     */
    private Object[][] twoRowsInEachList() throws Exception {
        db = new BusinessDBLogic();
        Long co1 = db.saveNewCompany("Agro Nord", "B11111111", "931111111", "C/ Nord 1", "Lleida", "Espanya", "", "", "");
        Long co2 = db.saveNewCompany("Horta Sud", "B22222222", "932222222", "C/ Sud 2", "Reus", "Espanya", "", "", "");
        Long c1 = contact("11111111A", "Anna", "Puig", "Girona", co1);
        Long c2 = contact("22222222B", "Bernat", "Soler", "Reus", 0L);
        Long p1 = db.saveNewProduct("Pomera", "Arbres de poma");
        Long p2 = db.saveNewProduct("Perera", "Arbres de pera");
        Long v1 = db.saveNewVariety("Golden", "GOL", "Franca", "Poma groga", p1);
        Long v2 = db.saveNewVariety("Conference", "CON", "Belgica", "Pera", p2);
        Long t1 = db.saveNewTax("IVA general", "Tipus general", "21");
        Long t2 = db.saveNewTax("IVA reduit", "Tipus reduit", "10");
        List<Item> lines = Arrays.asList(line(v1, t1, 4, 2.5));
        Long o1 = db.saveNewOrder(c1, 1, "Telefon", new Date(), lines);
        Long o2 = db.saveNewOrder(c2, 0, "Telefon", new Date(), lines);
        // Unlike the orders test, these waybills pass null for the order, so no order picks up
        // extra joined rows and each list keeps exactly two.
        Long w1 = db.saveNewWaybill(c1, 1, "Telefon", new Date(), lines, null, null);
        Long w2 = db.saveNewWaybill(c2, 0, "Telefon", new Date(), lines, null, null);
        Long b1 = db.saveNewBill(c1, 1, "Telefon", new Date(), lines, null, null);
        Long b2 = db.saveNewBill(c2, 0, "Telefon", new Date(), lines, null, null);

        // menu entry, its table, a detail field, what it shows for the first and the second row
        return new Object[][] {
                { "Contactes", ContactsTable.class, "id_tf", "" + c1, "" + c2 },
                { "Empreses", CompanyTable.class, "id_tf", "" + co1, "" + co2 },
                { "Productes", ProductTable.class, "id_tf", "" + p1, "" + p2 },
                { "Varietats", VarietyTable.class, "id_tf", "" + v1, "" + v2 },
                { "Comandes", OrdersTable.class, "orderId_tf", code("o_id_order", "order_t", o1),
                        code("o_id_order", "order_t", o2) },
                { "Albarans", WaybillTable.class, "waybillId_tf", code("w_id_waybill", "waybill_t", w1),
                        code("w_id_waybill", "waybill_t", w2) },
                { "Factures", BillTable.class, "billId_tf", code("b_id_bill", "bill_t", b1),
                        code("b_id_bill", "bill_t", b2) },
                { "Taxes", TaxTable.class, "id_tf", "" + t1, "" + t2 } };
    }

    /**
     * Only the NIF, name, first surname, city and company vary. The other arguments get fixed or
     * empty values. Returns the new contact's id.
     */
    private Long contact(String nif, String name, String surname, String city, Long company) {
        return db.saveNewContact(nif, name, surname, "", "C/ Major 1", "600111111", "", city, "Espanya", "", company);
    }

    /**
     * Looks up a document's display code from its numeric id. The column and table names are
     * concatenated into the SQL, so only the fixed names used in this class are passed, while the
     * id is bound as a parameter.
     */
    private static String code(String column, String table, Long id) throws Exception {
        return (String) queryValue("SELECT " + column + " FROM " + table + " WHERE id = ?", id);
    }

    /**
     * Collects one column's values in the table's current item order, which reflects the active
     * filter and sort. This lets tests compare order as well as content.
     */
    private static List<Object> column(FilterTable table, Object propertyId) {
        List<Object> values = new ArrayList<>();
        for (Object row : table.getItemIds()) {
            values.add(table.getContainerProperty(row, propertyId).getValue());
        }
        return values;
    }
}
