/*
 * A filterable Vaadin table that lists waybills from a lazy query container. configure registers
 * nine typed properties on the container, attaches it, sets headers in the same order, selects the
 * first row and remembers its ID for getFirstItem, then collapses some columns. The inner filter
 * generator refreshes the container whenever a filter is added or removed, and formatPropertyValue
 * shows dates as text and the boolean type column as words.
 */
package com.example.components;

import com.example.businesslogic.WaybillQuery;
import com.vaadin.data.Container;
import com.vaadin.data.Property;
import com.vaadin.ui.AbstractField;
import com.vaadin.ui.Field;

import java.sql.Date;
import java.text.SimpleDateFormat;

import org.tepi.filtertable.FilterGenerator;
import org.tepi.filtertable.FilterTable;
import org.vaadin.addons.lazyquerycontainer.LazyQueryContainer;

@SuppressWarnings("serial")
public class WaybillTable extends FilterTable {
    /*
    * Attributes
    * */

    private final String[] columnHeaders = {"ID", "ID Albaran", "Venta", "ID Factura", "ID Ordre", "Nom", "Cognom", "Empresa", "Data"};


    /**
     * ID of the first row when configure ran; it stays null if the container was empty or
     * configure was never called.
     */
    private Long firstId;

    /*
     * Configures the table and its data source
     * */
    public void configure(LazyQueryContainer dataSource) {
        setStyleName("ReportTable");
        // The generator holds the same container that is attached below, so its refresh calls
        // re-query the rows this table shows.
        super.setFilterGenerator(new LQCFilterGenerator(dataSource));
        super.setFilterBarVisible(true);
        super.setSelectable(true);
        super.setImmediate(true);
        super.setColumnReorderingAllowed(true);
        super.setColumnCollapsingAllowed(true);
        super.setSortEnabled(true);

        // The LazyQueryContainer arguments are property id, type, default value, read-only and
        // sortable; every column is read-only, and all except ID are sortable.
        dataSource.addContainerProperty(WaybillQuery.Column.ID, Long.class, null, true, false);
        dataSource.addContainerProperty(WaybillQuery.Column.w_id_waybill, String.class, null, true, true);
        // Stored as Boolean and turned into words by formatPropertyValue.
        dataSource.addContainerProperty(WaybillQuery.Column.w_type, Boolean.class, null, true, true);
        dataSource.addContainerProperty(WaybillQuery.Column.b_id_bill, String.class, null, true, true);
        dataSource.addContainerProperty(WaybillQuery.Column.o_id_order, String.class, null, true, true);
        dataSource.addContainerProperty(WaybillQuery.Column.c_name, String.class, null, true, true);
        dataSource.addContainerProperty(WaybillQuery.Column.c_fst_surnm, String.class, null, true, true);
        dataSource.addContainerProperty(WaybillQuery.Column.co_name, String.class, null, true, true);
        dataSource.addContainerProperty(WaybillQuery.Column.w_date, Date.class, null, true, true);
        super.setContainerDataSource(dataSource);
        // The headers go to properties by position, so the nine labels must keep the order in
        // which the nine properties were registered.
        super.setColumnHeaders(columnHeaders);


        // The first row is selected only when rows exist; then firstId comes from that row's ID
        // property.
        if (super.size() > 0) {
            firstId = (Long) dataSource.getContainerProperty(super.getIdByIndex(0), WaybillQuery.Column.ID).getValue();
            super.select(super.getIdByIndex(0));
        }

        super.getFilterField(WaybillQuery.Column.w_type).addStyleName("ReportDropDown");
        // ID, bill and order columns start collapsed, but users can expand them because column
        // collapsing is allowed; the ID column also gets no filter field.
        super.setColumnCollapsed(WaybillQuery.Column.ID, true);
        super.setColumnCollapsed(WaybillQuery.Column.b_id_bill, true);
        super.setColumnCollapsed(WaybillQuery.Column.o_id_order, true);
        super.setFilterFieldVisible(WaybillQuery.Column.ID, false);

    }

    public Long getFirstItem() {
        return firstId;
    }

    /*
    * Class for Filter Generator
    * */
    public class LQCFilterGenerator implements FilterGenerator {

        private final LazyQueryContainer lqc;

        public LQCFilterGenerator(LazyQueryContainer lqc) {
            this.lqc = lqc;
        }

        @Override
        public Container.Filter generateFilter(Object propertyId, Object value) {
            return null;
        }

        @Override
        public Container.Filter generateFilter(Object propertyId, Field<?> originatingField) {
            return null;
        }

        @Override
        public AbstractField<?> getCustomFilterComponent(Object propertyId) {
            return null;
        }

        @Override
        public void filterRemoved(Object propertyId) {
            // Adding or removing a filter both refresh the lazy container, so its rows are loaded
            // again.
            lqc.refresh();
        }

        @Override
        public void filterAdded(Object propertyId, Class<? extends Container.Filter> filterType, Object value) {
            lqc.refresh();
        }

        @Override
        public Container.Filter filterGeneratorFailed(Exception reason, Object propertyId, Object value) {
            return null;
        }

    }

    /*
    * Overrides format for column values
    * */
    @Override
    protected String formatPropertyValue(Object rowId, Object colId,
                                         Property<?> property) {
        // Both branches cast the raw value, so a null date or type value in these columns would
        // fail. A date is shown as day-month-year, and true shows "Entrada" while false shows
        // "Sortida".
        if (WaybillQuery.Column.w_date.is(colId)) {
            return new SimpleDateFormat("dd-MM-yyyy").format((Date) property.getValue());
        }

        if (WaybillQuery.Column.w_type.is(colId)) {
            return (boolean) property.getValue() ? "Entrada" : "Sortida";
        }
        return super.formatPropertyValue(rowId, colId, property);
    }

}
