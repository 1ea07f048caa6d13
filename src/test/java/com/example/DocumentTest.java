/*
 * Drives the screens through the life of orders, waybills and bills and checks each step both in
 * the notifications and in order_t, waybill_t, bill_t and bill_item_t. Each test first calls
 * masterData, since line, order, bill, waybill, header and fillRow read the ids it stores. Then it
 * opens a menu, selects rows in the SearchForm table, picks an action in the details combo and
 * clicks buttons by caption. Private components are reached by field name through field, set and
 * choose, so renaming a component field breaks these tests.
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.businesslogic.BusinessDBLogic;
import com.example.components.DocNew;
import com.example.components.DocUpdate;
import com.example.components.RowForm;
import com.example.components.SearchForm;
import com.example.model.Item;
import com.example.model.TypeContent;
import com.example.views.MainView;
import com.example.views.UpdateView;
import com.vaadin.data.Container;
import com.vaadin.server.ThemeResource;
import com.vaadin.ui.AbsoluteLayout;
import com.vaadin.ui.Button;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.DateField;
import com.vaadin.ui.Label;
import com.vaadin.ui.Table;
import com.vaadin.ui.TextField;
import com.vaadin.ui.Window;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/** Orders, waybills and bills raised, turned, paid, updated, deleted and viewed. */
public class DocumentTest extends UiTestSupport {

    /**
     * Set by masterData; null before it runs.
     */
    private BusinessDBLogic db;
    /**
     * Ids of the records masterData saves, shared by every helper that builds lines or fills
     * forms.
     */
    private long contact, product, variety, tax;

    // ---- setup: master data through the program's own save methods ----

    private void masterData() throws Exception {
        db = new BusinessDBLogic();
        // Assigning the Long result to a long unboxes it, so a save that fails and returns null
        // stops the test here with NullPointerException. The company is saved first because the
        // contact takes its id.
        long company = db.saveNewCompany("Verd SL", "B111", "972000000", "Carrer Major 1", "Girona", "Espanya", "", "", "");
        contact = db.saveNewContact("111A", "Anna", "Puig", "Roca", "Pl. Nova 2", "600", "a@x.cat", "Girona", "Espanya", "", company);
        product = db.saveNewProduct("Pomera", "Arbre");
        variety = db.saveNewVariety("Golden", "G1", "Lleida", "Groga", product);
        tax = db.saveNewTax("IVA", "General", "21");
    }

    /**
     * The shared line helper takes no product, so the product id is added here to match the
     * variety's product.
     */
    private Item line(int quantity, double price) {
        Item i = line(variety, tax, quantity, price);
        i.setProductId(product);
        return i;
    }

    private List<Item> lines(Item... items) {
        // Copied into an ArrayList so the list can grow or shrink; Arrays.asList alone has a fixed
        // size.
        return new ArrayList<>(Arrays.asList(items));
    }

    private long order(Item... items) {
        // Type 1, way "Email" and today's date, the same header for every order built this way.
        return db.saveNewOrder(contact, 1, "Email", new Date(), lines(items));
    }

    private long bill(Long idOrder, Item... items) {
        // idOrder null gives a bill tied to no order; the last argument is always null here.
        return db.saveNewBill(contact, 1, "Email", new Date(), lines(items), idOrder, null);
    }

    private long waybill(Long idOrder, Item... items) {
        return db.saveNewWaybill(contact, 1, "Email", new Date(), lines(items), idOrder, null);
    }

    // ---- screen helpers ----

    private static Object rowId(Table table, int index) {
        // Turns a display position into the container's row id, which is what select and itemClick
        // expect; position 0 is the top row.
        return ((Container.Indexed) table.getContainerDataSource()).getIdByIndex(index);
    }

    private AbsoluteLayout details() {
        return field(first(SearchForm.class), "detail");
    }

    private void selectRow(int index) {
        Table table = field(first(SearchForm.class), "table");
        // Selecting a row is what reloads the details panel, as the test on selecting another bill
        // checks.
        table.select(rowId(table, index));
    }

    /** Chooses an action the details' combo offers. */
    private void pick(String action) {
        ComboBox actions = field(details(), "action_cb");
        // Fails with the action's name in the message when the combo does not list it, instead of
        // setting a value the combo lacks.
        assertTrue(action + " not offered", actions.containsId(action));
        actions.setValue(action);
    }

    /** Chooses an action and clicks "Procedir". */
    private void act(String action) {
        pick(action);
        click(button("Procedir"));
    }

    private void header(Object form) throws Exception {
        set(form, "docWay_cb", "Email");
        set(form, "docType_cb", "Entrada");
        // The contact is chosen by its saved id, not by the text shown in the combo.
        choose(form, "contactName_cb", contact);
    }

    /** Fills a RowForm; price null for order rows (no tax or price there). */
    private void fillRow(RowForm row, String quantity, String price) throws Exception {
        choose(row, "productName_cb", product);
        choose(row, "varietyName_cb", variety);
        // Order rows have no tax or price, so those are only filled for waybill and bill rows.
        if (price != null) {
            choose(row, "taxName_cb", tax);
            set(row, "price_tf", price);
        }
        set(row, "quantity_tf", quantity);
    }

    private List<RowForm> rows(Object form) {
        return field(form, "rows");
    }

    private void addRow() {
        // The add-row button has no caption to search by, so it is found by its theme icon; the
        // first match is clicked.
        for (Button b : all(Button.class)) {
            if (b.getIcon() instanceof ThemeResource
                    && "icons/plus.png".equals(((ThemeResource) b.getIcon()).getResourceId())) {
                click(b);
                return;
            }
        }
        // No button with that icon is on screen.
        throw new AssertionError("no add-row button");
    }

    private static long num(String sql, Object... params) throws Exception {
        Object v = queryValue(sql, params);
        // Brings every query result to a long: a Boolean becomes 1 or 0, a null (such as sum over
        // no rows) becomes 0, and any other Number is widened, so counts, sums and ids compare
        // with plain numbers.
        return v instanceof Boolean ? ((Boolean) v ? 1 : 0) : v == null ? 0 : ((Number) v).longValue();
    }

    private static Date day(int y, int m, int d) {
        Calendar c = Calendar.getInstance();
        // clear drops the current time so only the given fields count; the month is shifted by one
        // because Calendar months start at 0, and the time is set to 12:00, away from midnight.
        c.clear();
        c.set(y, m - 1, d, 12, 0);
        return c.getTime();
    }

    /** Components of a type inside a window. */
    private <T> List<T> in(Window root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (T c : all(type)) {
            // Climbs the parent chain from each component; the break stops once the window is
            // found, so a component is listed once.
            for (Component p = (Component) c; p != null; p = p.getParent()) {
                if (p == root) {
                    found.add(c);
                    break;
                }
            }
        }
        return found;
    }

    private List<String> labels(Window root) {
        List<String> texts = new ArrayList<>();
        for (Label l : in(root, Label.class)) {
            texts.add(l.getValue());
        }
        return texts;
    }

    private Window docWindow() {
        for (Window w : ui.getWindows()) {
            // Matched by simple class name; the first such window open is returned.
            if (w.getClass().getSimpleName().equals("DocDisplay")) {
                return w;
            }
        }
        // No document window is open.
        throw new AssertionError("no DocDisplay window");
    }

    // ---- raising an order ----

    @Test
    public void raiseAnOrderWithRowFormLines() throws Exception {
        masterData();
        openFromMenu("Comandes");
        click(button("Crear un nou registre"));
        DocNew form = first(DocNew.class);
        header(form);
        addRow();
        // The first row's quantity of 0 must be rejected on "Crear".
        fillRow(rows(form).get(0), "0", null);
        fillRow(rows(form).get(1), "2", null);
        click(button("Crear"));
        assertTrue(notified("La quantitat ha de ser Enter > 0"));
        // The rejected form saved no order at all.
        assertEquals(0, num("select count(*) from order_t"));

        set(rows(form).get(0), "quantity_tf", "5");
        click(button("Crear"));
        assertTrue(notified("L'Ordre s'ha creat correctament"));
        long id = num("select id from order_t");
        // The number is "ORD" and the id padded to 13 digits: id 7 gives ORD0000000000007.
        assertEquals("ORD" + String.format("%013d", id), queryValue("select o_id_order from order_t"));
        assertEquals(contact, num("select id_contact from order_t"));
        assertEquals("Email", queryValue("select o_way from order_t"));
        // Order lines carry only the order id; the bill and waybill columns stay null.
        assertEquals(2, num("select count(*) from bill_item_t where id_order = ? and id_bill is null and id_waybill is null", id));
        // 5 from the corrected first row plus 2 from the second.
        assertEquals(7, num("select sum(bi_quantity) from bill_item_t where id_order = ?", id));
        assertTrue(ui.getCurrentView() instanceof MainView);
    }

    // ---- raising a waybill or a bill ----

    @Test
    public void raiseABillWithPricedTaxedLines() throws Exception {
        masterData();
        openFromMenu("Factures");
        click(button("Crear un nou registre"));
        DocNew form = first(DocNew.class);
        header(form);
        fillRow(rows(form).get(0), "3", "10.0");
        // "Calcular" fills the totals: 3 × 10.0 = 30.0, and 21% of that is 6.3.
        click(button("Calcular"));
        assertEquals("30.0", ((TextField) field(form, "subtotal_tf")).getValue());
        assertEquals("6.3", ((TextField) field(form, "subtotalTax_tf")).getValue());
        click(button("Crear"));
        assertTrue(notified("La Factura s'ha creat correctament"));
        long id = num("select id from bill_t");
        assertEquals("FAC" + String.format("%013d", id), queryValue("select b_id_bill from bill_t"));
        // The expiry date is one month after the bill date, and a bill raised from the menu links
        // no order and no waybill.
        assertEquals(1, num("select count(*) from bill_t where b_exp_Date = b_date + interval 1 month and id_order is null and id_waybill is null"));
        assertEquals(1, num("select count(*) from bill_item_t where id_bill = ? and bi_quantity = 3 and bi_price = 10 and id_tax = ?", id, tax));
    }

    @Test
    public void orderActionsStartWaybillAndBillFromTheOrderLines() throws Exception {
        masterData();
        long a = order(line(5, 0), line(2, 0));
        long b = order(line(4, 0));
        openFromMenu("Comandes");
        // No row is selected first, so the action runs on the row selected when the list opens,
        // which the next checks show is order a.
        act("Generar Factura");
        DocNew form = first(DocNew.class);
        // The new form is filled with one row per line of the order, quantities included.
        assertEquals(2, rows(form).size());
        assertEquals("5", ((TextField) field(rows(form).get(0), "quantity_tf")).getValue());
        fillRow(rows(form).get(0), "5", "10");
        fillRow(rows(form).get(1), "2", "10");
        click(button("Crear"));
        assertTrue(notified("La Factura s'ha creat correctament"));
        long billA = num("select id from bill_t where id_order = ?", a);
        assertEquals(2, num("select count(*) from bill_item_t where id_order = ? and id_bill = ? and bi_price = 10", a, billA));
        // The order still has 2 lines: the bill took over the order's lines instead of adding new
        // ones.
        assertEquals(2, num("select count(*) from bill_item_t where id_order = ?", a));

        openFromMenu("Comandes");
        selectRow(1);
        // One action raises both a waybill and a bill for order b, selected at position 1.
        act("Generar Albarà+Factura");
        form = first(DocNew.class);
        assertEquals(1, rows(form).size());
        fillRow(rows(form).get(0), "4", "3");
        click(button("Crear"));
        assertTrue(notified("L'Albarà s'ha creat correctament"));
        long waybillB = num("select id from waybill_t where id_order = ?", b);
        long billB = num("select id from bill_t where id_order = ? and id_waybill = ?", b, waybillB);
        assertEquals(1, num("select count(*) from bill_item_t where id_order = ?", b));
        // The single line now carries the order, the new waybill and the new bill together.
        assertEquals(1, num("select count(*) from bill_item_t where id_order = ? and id_waybill = ? and id_bill = ? and bi_quantity = 4", b, waybillB, billB));
    }

    // ---- turning one document into another; a bill from a waybill with no order keeps others' lines ----

    @Test
    public void billAndWaybillTurnIntoEachOtherKeepingOtherLines() throws Exception {
        masterData();
        long plainWaybill = waybill(null, line(4, 2));
        long plainBill = bill(null, line(3, 10), line(1, 5));
        openFromMenu("Factures");
        // Acts on the bill on the top row, which has no order.
        act("Generar Albarà");
        assertTrue(notified("L'Albarà s'ha creat correctament"));
        long fromBill = num("select id_waybill from bill_t where id = ?", plainBill);
        assertEquals(1, num("select count(*) from waybill_t where id = ?", fromBill));
        // Both of the bill's lines now also name the new waybill.
        assertEquals(2, num("select count(*) from bill_item_t where id_bill = ? and id_waybill = ?", plainBill, fromBill));

        // now on Albarans, the first row is the waybill with no order
        assertEquals(plainWaybill, (long) first(SearchForm.class).getSelectedId());
        act("Generar Factura");
        assertTrue(notified("La Factura s'ha creat correctament"));
        long fromWaybill = num("select id from bill_t where id_waybill = ?", plainWaybill);
        assertEquals(1, num("select count(*) from bill_item_t where id_bill = ? and id_waybill = ? and bi_quantity = 4", fromWaybill, plainWaybill));
        // The bill raised from the orderless waybill took only that waybill's line; the other
        // bill's 2 lines kept their bill id.
        assertEquals(2, num("select count(*) from bill_item_t where id_bill = ?", plainBill));
    }

    // ---- paying a bill ----

    @Test
    public void payingABillClosesItsOrderAndWaybill() throws Exception {
        masterData();
        long o = order(line(2, 0));
        long w = waybill(o, line(2, 7));
        long b = db.saveNewBillFromWaybill(w);
        long unlinked = bill(null, line(1, 9));
        openFromMenu("Factures");
        // Choosing the pay action shows the payment date field, checked next.
        pick("Pagar Factura");
        DateField payDate = field(details(), "docDate");
        assertTrue(payDate.isVisible());
        payDate.setValue(day(2026, 3, 15));
        click(button("Procedir"));
        assertTrue(notified("La Factura s'ha pagat correctament"));
        // Paying sets paid, closed and the payment date on the bill, and closes the order and
        // waybill linked to it.
        assertEquals(1, num("select count(*) from bill_t where id = ? and b_paid = 1 and b_closed = 1 and b_paid_date = '2026-03-15'", b));
        assertEquals(1, num("select o_closed from order_t where id = ?", o));
        assertEquals(1, num("select w_closed from waybill_t where id = ?", w));

        // Position 1 is the bill with no order or waybill.
        selectRow(1);
        pick("Generar Albarà + Pagar");
        ((DateField) field(details(), "docDate")).setValue(day(2026, 4, 1));
        click(button("Procedir"));
        long newWaybill = num("select id_waybill from bill_t where id = ?", unlinked);
        // The waybill raised by the combined action is created already closed, and the bill is
        // paid with the date chosen.
        assertEquals(1, num("select w_closed from waybill_t where id = ?", newWaybill));
        assertEquals(1, num("select count(*) from bill_t where id = ? and b_paid = 1 and b_paid_date = '2026-04-01'", unlinked));
    }

    // ---- an action chosen on one bill, then another bill selected ----

    @Test
    public void selectingAnotherBillAfterChoosingAnActionReloadsTheDetails() throws Exception {
        masterData();
        bill(null, line(1, 9));
        long second = bill(null, line(2, 9));
        openFromMenu("Factures");
        pick("Pagar Factura");
        // Selecting another bill after choosing an action must show that bill and reset the panel.
        selectRow(1);
        assertEquals(queryValue("select b_id_bill from bill_t where id = ?", second),
                ((TextField) field(details(), "billId_tf")).getValue());
        // The payment date field is hidden again, and the combo still offers the pay action.
        assertFalse(((DateField) field(details(), "docDate")).isVisible());
        assertTrue(((ComboBox) field(details(), "action_cb")).getItemIds().contains("Pagar Factura"));
    }

    // ---- a payment that throws is reported ----

    @Test
    public void aWaybillPaymentThatFailsIsReported() throws Exception {
        masterData();
        long w = waybill(null, line(2, 7));
        db.saveNewBillFromWaybill(w);
        openFromMenu("Albarans");
        pick("Pagar Factura");
        ((DateField) field(details(), "docDate")).setValue(null); // the user clears the payment date
        click(button("Procedir"));
        // Paying with no date fails, the failure is shown, and no bill is marked paid.
        assertTrue(notified("No s'ha pogut pagar la Factura"));
        assertEquals(0, num("select count(*) from bill_t where b_paid = 1"));
    }

    // ---- updating a document; an order with a waybill OR a bill is not updated ----

    @Test
    public void updateRewritesAnOrderAndIsRefusedOnceItHasAWaybillOrBill() throws Exception {
        masterData();
        long o = order(line(5, 0));
        // Two more orders, one with a bill and one with a waybill; they fill list positions 1 and
        // 2.
        bill(order(line(1, 0)), line(1, 4));
        waybill(order(line(1, 0)), line(1, 4));
        openFromMenu("Comandes");
        click(button("Modificar el registre seleccionat"));
        DocUpdate form = first(DocUpdate.class);
        // The update form opens with the order's single line.
        assertEquals(1, rows(form).size());
        // Id 0 is the combo's placeholder; updating with it is refused with a notification.
        choose(form, "contactName_cb", 0); // the placeholder
        click(button("Modificar"));
        assertTrue(notified("Selecciona un Contacte"));
        choose(form, "contactName_cb", contact);
        set(form, "docWay_cb", "Oficina");
        set(rows(form).get(0), "quantity_tf", "8");
        addRow();
        fillRow(rows(form).get(1), "1", null);
        click(button("Modificar"));
        assertTrue(notified("L'Ordre s'ha modificat correctament"));
        assertEquals("Oficina", queryValue("select o_way from order_t where id = ?", o));
        assertEquals(2, num("select count(*) from bill_item_t where id_order = ?", o));
        // 8 from the changed line plus 1 from the added one.
        assertEquals(9, num("select sum(bi_quantity) from bill_item_t where id_order = ?", o));

        // Both the order with a bill and the order with a waybill are refused, and the update view
        // does not open.
        for (int row = 1; row <= 2; row++) {
            selectRow(row);
            click(button("Modificar el registre seleccionat"));
            assertTrue(notified("El document ja disposa d'un Albarà/Factura"));
            assertFalse(ui.getCurrentView() instanceof UpdateView);
        }
    }

    // ---- deleting a document; deleting a document with no order keeps others' lines ----

    @Test
    public void deleteRemovesTheDocumentItsLinksAndTheirLinesOnly() throws Exception {
        masterData();
        long o = order(line(2, 0));
        long w = waybill(o, line(2, 7));
        long b = db.saveNewBillFromWaybill(w);
        long pairBill = bill(null, line(1, 3), line(1, 4));
        long pairWaybill = db.saveNewWaybillFromBill(pairBill); // lines stored with id_order 0
        long plain = bill(null, line(6, 1));

        openFromMenu("Comandes");
        click(button("Esborrar el registre seleccionat"));
        // Confirms the delete dialog.
        click(button("OK"));
        assertTrue(notified("El registre s'ha esborrat correctament"));
        assertEquals(0, num("select count(*) from order_t"));
        assertEquals(0, num("select count(*) from waybill_t where id = ?", w));
        assertEquals(0, num("select count(*) from bill_t where id = ?", b));
        // Deleting the order also removed its waybill, its bill and every line naming any of the
        // three.
        assertEquals(0, num("select count(*) from bill_item_t where id_order = ? or id_waybill = ? or id_bill = ?", o, w, b));
        // Left over: pairBill's 2 lines and plain's 1.
        assertEquals(3, num("select count(*) from bill_item_t"));

        openFromMenu("Factures");
        selectRow(1);
        assertEquals(plain, (long) first(SearchForm.class).getSelectedId());
        click(button("Esborrar el registre seleccionat"));
        click(button("OK"));
        assertEquals(0, num("select count(*) from bill_t where id = ?", plain));
        assertEquals(0, num("select count(*) from bill_item_t where id_bill = ?", plain));
        // Deleting the orderless bill at position 1 left the other orderless bill's lines, shared
        // with its waybill, untouched.
        assertEquals(2, num("select count(*) from bill_item_t where id_bill = ? and id_waybill = ?", pairBill, pairWaybill));
    }

    // ---- viewing a document ----

    @Test
    public void viewingADocumentShowsHeaderCustomerAndLinesWithTotals() throws Exception {
        masterData();
        long o = order(line(3, 0), line(1, 0));
        long b = bill(o, line(3, 10), line(1, 20));
        openFromMenu("Factures");
        Table table = field(first(SearchForm.class), "table");
        Object row = rowId(table, 0);
        // Opens the document window for the top row, the only bill.
        itemClick(table, row, true);

        Window doc = docWindow();
        List<String> texts = labels(doc);
        assertTrue(texts.contains("Factura"));
        assertTrue(texts.contains(queryValue("select b_id_bill from bill_t where id = ?", b)));
        // The customer's name is shown as name and both surnames, as Document.getFullName builds
        // it.
        assertTrue(texts.contains("Anna Puig Roca"));
        assertTrue(texts.contains("Verd SL"));
        assertTrue(texts.contains("Carrer Major 1"));
        Table data = in(doc, Table.class).get(0);
        assertEquals(2, data.size());
        // Subtotals 3 × 10 + 1 × 20 = 50.0, tax 21% of 50 = 10.5, and the total field shows 60.5.
        assertEquals("50.0", data.getColumnFooter("subtotal"));
        assertEquals("10.5", data.getColumnFooter("subtotalTax"));
        assertEquals(60.5, Double.parseDouble(in(doc, TextField.class).get(0).getValue()), 0.001);

        doc.close();
        // From the same bill, this action opens its linked order in a new document window.
        act("Veure Comanda");
        doc = docWindow();
        texts = labels(doc);
        assertTrue(texts.contains("Comanda"));
        assertTrue(texts.contains(queryValue("select o_id_order from order_t where id = ?", o)));
        assertEquals(2, in(doc, Table.class).get(0).size());
    }

    // ---- a document that is gone shows the error instead of crashing ----

    @Test
    public void viewingADocumentDeletedMeanwhileShowsTheError() throws Exception {
        masterData();
        long b = bill(null, line(1, 9));
        openFromMenu("Factures");
        // Removed after the list loaded, so the row is still shown and clicking it finds no
        // document.
        assertTrue(db.removeDoc(b, TypeContent.BILL)); // deleted by someone else
        Table table = field(first(SearchForm.class), "table");
        itemClick(table, rowId(table, 0), true);
        assertTrue(notified("No s'ha pogut visualitzar el Document"));
    }
}
