/*
 * Opens the statistics screen for bills, companies, contacts, products and varieties over one
 * fixed data set and checks the charts and detail table against numbers worked out by hand.
 * createBills runs before every test, after UiTestSupport's own @Before has emptied the database.
 * It saves four bills, dated this month or two months back, and pays two of them. series parses
 * one named series out of the column chart's text, and months builds the matching expected
 * six-month list. rows flattens the detail table into one line per row. Two tests also call
 * BusinessDBLogic directly to check the numbers behind the bars.
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.businesslogic.BillQuery;
import com.example.businesslogic.BusinessDBLogic;
import com.example.components.BillTable;
import com.example.components.CompanyTable;
import com.example.components.ContactsTable;
import com.example.components.StatisticForm;
import com.example.components.VarietyTable;
import com.example.model.TypeContent;
import com.example.views.StatisticView;
import com.vaadin.addon.charts.Chart;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** The "Veure Estadístiques" screens, their charts and detail tables. */
public class StatisticsTest extends UiTestSupport {

    /**
     * Six zeros, one for each month on the column chart: a series with nothing in any month.
     */
    private static final List<Double> NONE = Collections.nCopies(6, 0.0);

    /**
     * Company A's contact: a sale of this month paid on time (2 x 50 + 10% = 110), a sale of two
     * months ago paid late (1 x 20 + 10% = 22) and an unpaid purchase (3 x 10 + 10% = 33); company
     * B's contact: an unpaid purchase of another variety of the same product (33).
     */
    @Before
    public void createBills() throws Exception {
        BusinessDBLogic db = new BusinessDBLogic();
        Long companyA = db.saveNewCompany("Hortus SL", "B1", "", "", "", "", "", "", "");
        Long companyB = db.saveNewCompany("Altres SA", "B2", "", "", "", "", "", "", "");
        Long anna = db.saveNewContact("1A", "Anna", "Puig", "", "", "", "", "", "", "", companyA);
        Long pere = db.saveNewContact("2B", "Pere", "Roca", "", "", "", "", "", "", "", companyB);
        Long product = db.saveNewProduct("Tomàquet", "");
        Long pera = db.saveNewVariety("Pera", "V1", "", "", product);
        Long cor = db.saveNewVariety("Cor", "V2", "", "", product);
        Long tax = db.saveNewTax("IVA", "", "10");
        Long sale = db.saveNewBill(anna, 1, "Efectiu", dated(0), Arrays.asList(line(pera, tax, 2, 50.0)), null, null);
        // This bill is dated the first of the month two months back and paid today, so the
        // expectations treat it as delayed. The sale of this month, also paid today, counts as on
        // time.
        Long late = db.saveNewBill(anna, 1, "Efectiu", dated(2), Arrays.asList(line(pera, tax, 1, 20.0)), null, null);
        db.saveNewBill(anna, 0, "Efectiu", dated(0), Arrays.asList(line(pera, tax, 3, 10.0)), null, null);
        db.saveNewBill(pere, 0, "Efectiu", dated(0), Arrays.asList(line(cor, tax, 3, 10.0)), null, null);
        // payBillFrom must return true, meaning the payment was recorded. Both sales are paid with
        // today's date.
        assertTrue(db.payBillFrom(sale, TypeContent.BILL, new Date()));
        assertTrue(db.payBillFrom(late, TypeContent.BILL, new Date()));
    }

    @Test
    public void billStatisticsShowWhatTheBillsImply() throws Exception {
        StatisticForm form = openStatistics("Factures");
        // Percentages are taken over all four bills. The two sales are both paid (2/4 = 50) and
        // one of them late (1/4 = 25). The two purchases are both unpaid (2/4 = 50).
        assertEquals("Total Paid/Unpaid/Delayed bills\nVentes 50.0, Compres 50.0\n"
                + "Pagat 50.0, NoPagat 0.0, Retras 25.0, Pagat 0.0, NoPagat 50.0, Retras 0.0\n",
                chart(form, "chart2").getValue());
        // way_cb shows "Entrada": the sales, each under its own month.
        assertEquals("Entrada", ((ComboBox) field(form, "way_cb")).getValue());
        // Paid holds 110 this month and the late 22 in its billing month, two months back. Delayed
        // repeats that 22, so a late bill counts in both series.
        assertEquals(months(22.0, 0.0, 110.0), series(form, "Paid"));
        assertEquals(NONE, series(form, "Unpaid"));
        assertEquals(months(22.0, 0.0, 0.0), series(form, "Delayed"));
        // Each row gives a label, then the sales figure, then the purchase figure. Here Pagats
        // counts only the sale paid on time, 1, while the late one appears under Retras.
        assertEquals("Quantitat (U) 2.0 2.0\nRetras (U) 1.0 0.0\nPagats (U) 1.0 0.0\nImpagats (U) 0.0 2.0\n",
                rows(form));

        BillTable bills = first(BillTable.class);
        // The third row is opened with a double click. The window that opens must carry that row's
        // bill code in its docNum field.
        Object third = bills.nextItemId(bills.nextItemId(bills.firstItemId()));
        bills.select(third);
        itemClick(bills, third, true);
        assertEquals(bills.getContainerProperty(third, BillQuery.Column.b_id_bill).getValue(),
                field(ui.getWindows().iterator().next(), "docNum"));

        // paid on its due date is paid on time
        Long purchase = ((Number) queryValue("select min(id) from bill_t where b_type = 0")).longValue();
        Date due = (Date) queryValue("select b_exp_date from bill_t where id = ?", purchase);
        assertTrue(new BusinessDBLogic().payBillFrom(purchase, TypeContent.BILL, due));
        // Reopening the screen reloads it from the database. Paying the purchase moves it from
        // Impagats (2 to 1) to Pagats (0 to 1).
        assertEquals("Quantitat (U) 2.0 2.0\nRetras (U) 1.0 0.0\nPagats (U) 1.0 1.0\nImpagats (U) 0.0 1.0\n",
                rows(openStatistics("Factures")));
    }

    @Test
    public void directionComboSwitchesTheColumnChart() {
        StatisticForm form = openStatistics("Factures");
        set(form, "way_cb", "Sortida");
        // Sortida shows the purchases: none paid, and the two unpaid ones of this month, 33 + 33 =
        // 66.
        assertEquals(NONE, series(form, "Paid"));
        assertEquals(months(0.0, 0.0, 66.0), series(form, "Unpaid"));
        set(form, "way_cb", "Entrada");
        assertEquals(months(22.0, 0.0, 110.0), series(form, "Paid"));
        assertEquals(NONE, series(form, "Unpaid"));
    }

    @Test
    public void compteShowsAmountsAndSeguimentBringsBackTheFollowUp() {
        StatisticForm form = openStatistics("Factures");
        ComboBox way = field(form, "way_cb");
        set(form, "billType_cb", "Compte");
        // In Compte mode the direction combo is hidden, and the chart shows sales and purchase
        // amounts side by side as Ventes and Compres.
        assertFalse(way.isVisible());
        assertEquals(months(22.0, 0.0, 110.0), series(form, "Ventes"));
        assertEquals(months(0.0, 0.0, 66.0), series(form, "Compres"));
        // Sales come to 110 + 22 = 132, with tax 10 + 2 = 12. Purchases come to 33 + 33 = 66, with
        // tax 6. The mean paid is (110 + 22) / 2 = 66, and only the 22 bill is delayed.
        assertEquals("Quantitat (€) 132.0 66.0\nQuantitat Tax (€) 12.0 6.0\n"
                + "Pagat max (€) 110.0 0.0\nPagat mitja (€/Fact) 66.0 0.0\n"
                + "Retras max (€) 22.0 0.0\nRetras mitja (€/Fact) 22.0 0.0\n"
                + "Impagat max (€) 0.0 33.0\nImpagat mitja (€/Fact) 0.0 33.0\n", rows(form));
        set(form, "billType_cb", "Seguiment");
        // Seguiment brings the combo back, along with the follow-up series, still on Entrada.
        assertTrue(way.isVisible());
        assertEquals(months(22.0, 0.0, 110.0), series(form, "Paid"));
        assertTrue(rows(form).startsWith("Quantitat (U) 2.0 2.0\n"));
    }

    /** The percentages count the selected company's bills only, however many companies there are. */
    @Test
    public void companyStatisticsFollowTheSelectedCompany() {
        StatisticForm form = openStatistics("Empreses");
        // Anna, company A's contact, has three bills: two sales (2/3 = 66.67), one of them late
        // (33.33), and one unpaid purchase (33.33). Company B's bill is left out.
        assertEquals("Total Paid/Unpaid/Delayed bills\nVentes 66.67, Compres 33.33\n"
                + "Pagat 66.67, NoPagat 0.0, Retras 33.33, Pagat 0.0, NoPagat 33.33, Retras 0.0\n",
                chart(form, "chart2").getValue());
        assertEquals(months(22.0, 0.0, 110.0), series(form, "Paid"));
        assertEquals(months(22.0, 0.0, 0.0), series(form, "Delayed"));
        assertEquals("3 FAC0000000000003 Hortus SL 3\n", rows(form));

        CompanyTable companies = first(CompanyTable.class);
        // The second company row is Altres SA. Its single bill is an unpaid purchase, so Compres
        // and NoPagat take all 100.
        companies.select(companies.nextItemId(companies.firstItemId()));
        assertEquals("Total Paid/Unpaid/Delayed bills\nVentes 0.0, Compres 100.0\n"
                + "Pagat 0.0, NoPagat 0.0, Retras 0.0, Pagat 0.0, NoPagat 100.0, Retras 0.0\n",
                chart(form, "chart2").getValue());
        assertEquals(NONE, series(form, "Paid"));
        assertEquals("4 FAC0000000000004 Altres SA 3\n", rows(form));
    }

    @Test
    public void contactStatisticsFollowTheSelectedContact() {
        StatisticForm form = openStatistics("Contactes");
        assertTrue(chart(form, "chart2").getValue().contains(
                "Pagat 66.67, NoPagat 0.0, Retras 33.33, Pagat 0.0, NoPagat 33.33, Retras 0.0\n"));
        assertEquals(months(22.0, 0.0, 110.0), series(form, "Paid"));
        assertEquals("3 FAC0000000000003 Puig 3\n", rows(form));

        ContactsTable contacts = first(ContactsTable.class);
        // The second contact, Pere, has only the unpaid purchase. Sales therefore drop to 0, and
        // his single bill becomes the detail row.
        contacts.select(contacts.nextItemId(contacts.firstItemId()));
        assertTrue(chart(form, "chart2").getValue().contains("Ventes 0.0, Compres 100.0\n"));
        assertEquals("4 FAC0000000000004 Roca 3\n", rows(form));
        itemClick(contacts, contacts.getValue(), true); // a contact is no bill to open
        assertTrue(ui.getWindows().isEmpty());
    }

    /** A product adds up the lines of all its varieties; a variety only its own. */
    @Test
    public void productAndVarietyStatisticsSumTheirLines() {
        StatisticForm form = openStatistics("Productes");
        // The shares are by units: 6 of the 9 units were bought (66.67) and 3 were sold (33.33),
        // although the sale amounts are larger.
        assertEquals("Compres 66.67, Ventes 33.33\n", chart(form, "chart2").getValue());
        assertEquals(months(0.0, 0.0, 66.0), series(form, "Compres"));
        assertEquals(months(22.0, 0.0, 110.0), series(form, "Ventes"));
        // Sales then purchases. 2 + 1 = 3 units sold against 3 + 3 = 6 bought. Sale prices of 50
        // and 20 average 35, while both purchase lines cost 10. Sold quantities of 2 and 1 average
        // 1.5.
        assertEquals("Quantitat (€) 132.0 66.0\nQuantitat Tax (€) 12.0 6.0\nQuantitat (U) 3.0 6.0\n"
                + "Preu max (€/U) 50.0 10.0\nPreu min (€/U) 20.0 10.0\nPreu mitja (€/U) 35.0 10.0\n"
                + "Quant max (U) 2.0 3.0\nQuant min (U) 1.0 3.0\nQuant mitja (U) 1.5 3.0\n", rows(form));

        form = openStatistics("Varietats"); // "Pera", the first variety
        assertEquals("Compres 50.0, Ventes 50.0\n", chart(form, "chart2").getValue());
        assertEquals(months(0.0, 0.0, 33.0), series(form, "Compres"));
        // Both sales are of Pera, so sales keep the full 132. The purchases drop to Anna's single
        // 33.
        assertTrue(rows(form).startsWith("Quantitat (€) 132.0 33.0\nQuantitat Tax (€) 12.0 3.0\n"));

        VarietyTable varieties = first(VarietyTable.class); // "Cor", bought only
        // Cor was only bought, so every sales figure is zero. Each purchase figure comes from its
        // single line of 3 at 10.
        varieties.select(varieties.nextItemId(varieties.firstItemId()));
        assertEquals("Quantitat (€) 0.0 33.0\nQuantitat Tax (€) 0.0 3.0\nQuantitat (U) 0.0 3.0\n"
                + "Preu max (€/U) 0.0 10.0\nPreu min (€/U) 0.0 10.0\nPreu mitja (€/U) 0.0 10.0\n"
                + "Quant max (U) 0.0 3.0\nQuant min (U) 0.0 3.0\nQuant mitja (U) 0.0 3.0\n", rows(form));
    }

    /** The amount bars keep the contact's or the variety's filter whatever the mode. */
    @Test
    public void amountBarsFilterTheirContentInEveryMode() throws Exception {
        BusinessDBLogic db = new BusinessDBLogic();
        // createBills keeps its ids in locals, so the ids are read back here by name.
        Long anna = (Long) queryValue("select id from contact_t where c_name = 'Anna'");
        Long pera = (Long) queryValue("select id from variety_t where v_name = 'Pera'");
        // With type 1 the bars hold Anna's sales. With type 0 and "Unpaid" below, they hold Pera's
        // single unpaid purchase of 33 this month.
        assertEquals(months(22.0, 0.0, 110.0), db.getPreviousMonths(null, 1, TypeContent.CONTACT, anna));
        assertEquals(months(0.0, 0.0, 33.0), db.getPreviousMonths("Unpaid", 0, TypeContent.VARIETY, pera));
    }

    /** A variety only sold still gives nine figures per bill type. */
    @Test
    public void detailValuesOfASoldOnlyVarietyAreEighteen() throws Exception {
        BusinessDBLogic db = new BusinessDBLogic();
        // A new product with one variety, sold once by Anna at 5, using the only tax row that
        // createBills saved.
        Long variety = db.saveNewVariety("Pebrot", "V3", "", "", db.saveNewProduct("Pebrot", ""));
        Long anna = (Long) queryValue("select id from contact_t where c_name = 'Anna'");
        Long tax = (Long) queryValue("select id from tax_t");
        db.saveNewBill(anna, 1, "Efectiu", new Date(), Arrays.asList(line(variety, tax, 1, 5.0)), null, null);
        // The purchase side has no lines for this variety, yet it must still contribute its nine
        // figures to the 18.
        assertEquals(18, db.getDetailValues(TypeContent.VARIETY, variety, false).size());
    }

    // ---------------------------------------------------------------------------------------------

    /** Logs in if needed, clicks the menu entry, then "Veure Estadístiques". */
    private StatisticForm openStatistics(String menuEntry) {
        openFromMenu(menuEntry);
        click(button("Veure Estadístiques"));
        // The button must navigate to StatisticView before the form is looked up.
        assertTrue(ui.getCurrentView() instanceof StatisticView);
        return first(StatisticForm.class);
    }

    /**
     * Charts are read by reflection. "chart" is the monthly column chart and "chart2" holds the
     * percentages, and both are compared through their text value.
     */
    private static Chart chart(StatisticForm form, String name) {
        return field(form, name);
    }

    /** The values of a column-chart series, oldest month first ("Paid: Jul 0.0, ..., Dec 110.0"). */
    private static List<Double> series(StatisticForm form, String name) {
        // Finds the line that starts with the series name and a colon. From each comma-separated
        // point it takes the last space-separated word as the number, so "Jul 0.0" gives 0.0.
        String text = chart(form, "chart").getValue();
        for (String line : text.split("\n")) {
            if (line.startsWith(name + ":")) {
                List<Double> values = new ArrayList<>();
                for (String point : line.substring(name.length() + 1).split(",")) {
                    String[] words = point.trim().split(" ");
                    values.add(Double.valueOf(words[words.length - 1]));
                }
                return values;
            }
        }
        // A missing series fails the test and shows the whole chart text.
        throw new AssertionError("no series " + name + " in " + text);
    }

    /** Six months ending with this one: zeros, then the values for two months ago, last month, this month. */
    private static List<Double> months(double twoAgo, double lastMonth, double thisMonth) {
        return Arrays.asList(0.0, 0.0, 0.0, twoAgo, lastMonth, thisMonth);
    }

    /** The detail table's visible cells, a line per row. */
    private static String rows(StatisticForm form) {
        // Each visible cell is followed by a space. The row's last space is then replaced by a
        // newline, which gives the "label sales purchases" lines the tests compare.
        Table table = field(form, "table_data");
        StringBuilder text = new StringBuilder();
        for (Object row : table.getItemIds()) {
            for (Object column : table.getVisibleColumns()) {
                text.append(table.getContainerProperty(row, column).getValue()).append(' ');
            }
            text.setCharAt(text.length() - 1, '\n');
        }
        return text.toString();
    }

    /** Today for 0, else the first day of the month that many months back. */
    private static Date dated(int monthsBack) {
        // For a month count above 0, the date moves back that many months and is set to day 1, so
        // from any day of month M, 2 gives the first of month M−2. For 0, the current time is
        // kept.
        Calendar cal = Calendar.getInstance();
        if (monthsBack > 0) {
            cal.add(Calendar.MONTH, -monthsBack);
            cal.set(Calendar.DAY_OF_MONTH, 1);
        }
        return cal.getTime();
    }

}
