/*
 * Builds a filterable, sortable table of bills over a LazyQueryContainer. configure declares the
 * container's columns, binds it and selects the first row, recording that row's id. It then
 * collapses and styles some columns. LQCFilterGenerator supplies no custom filters and refreshes
 * the container whenever a filter is added or removed. formatPropertyValue turns dates and
 * booleans into display text.
 */
package com.example.components;

import com.example.businesslogic.BillQuery.Column;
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
public class BillTable extends FilterTable {

    /**
     * Headers are matched by position to the ten properties added in configure, so both lists must
     * stay in the same order.
     */
    private final String[] columnHeaders = { "ID", "ID Factura", "Venta", "Pagat", "ID Albaran", "ID Ordre", "Nom",
            "Cognom", "Empresa", "Data" };

    /**
     * Id of the row selected during configure; it stays null when the table is empty and is not
     * updated by later selections.
     */
    private Long firstId;

    public void configure(LazyQueryContainer dataSource) {

        this.setStyleName("ReportTable");
        super.setFilterGenerator(new LQCFilterGenerator(dataSource));
        super.setFilterBarVisible(true);
        super.setSelectable(true);
        super.setImmediate(true);
        super.setColumnReorderingAllowed(true);
        super.setColumnCollapsingAllowed(true);
        super.setSortEnabled(true);

        // Arguments are id, type, default, read-only and sortable, so the internal ID is the only
        // column that cannot be sorted.
        dataSource.addContainerProperty(Column.ID, Long.class, null, true, false);

        dataSource.addContainerProperty(Column.b_id_bill, String.class, null, true, true);

        // Stored as a Boolean; formatPropertyValue shows true as Entrada and false as Sortida.
        dataSource.addContainerProperty(Column.b_type, Boolean.class, null, true, true);

        dataSource.addContainerProperty(Column.b_paid, Boolean.class, null, true, true);

        dataSource.addContainerProperty(Column.w_id_waybill, String.class, null, true, true);

        dataSource.addContainerProperty(Column.o_id_order, String.class, null, true, true);

        dataSource.addContainerProperty(Column.c_name, String.class, null, true, true);

        dataSource.addContainerProperty(Column.c_fst_surnm, String.class, null, true, true);

        dataSource.addContainerProperty(Column.co_name, String.class, null, true, true);
        // Typed as java.sql.Date, which the cast in formatPropertyValue relies on.
        dataSource.addContainerProperty(Column.b_date, Date.class, null, true, true);

        super.setContainerDataSource(dataSource);
        super.setColumnHeaders(columnHeaders);

        // The size is checked only after the container is bound, so it reflects the query's row
        // count.
        if (super.size() > 0) {
            // The ID column value is read rather than the item id, because the container's item
            // ids are separate from the bill ID.
            firstId = (Long) dataSource.getContainerProperty(super.getIdByIndex(0), Column.ID).getValue();
            super.select(super.getIdByIndex(0));
        }

        super.setColumnCollapsed(Column.w_id_waybill, true);
        super.setColumnCollapsed(Column.o_id_order, true);
        super.setColumnCollapsed(Column.ID, true);
        // The ID column gets no filter box even when it is expanded.
        super.setFilterFieldVisible(Column.ID, false);
        super.getFilterField(Column.b_paid).addStyleName("ReportDropDown");
        super.getFilterField(Column.b_type).addStyleName("ReportDropDown");

    }

    /**
     * Alternative layout that hides names and the bill code but shows the internal ID.
     */
    public void setCollumnsCollapsed() {
        super.setColumnCollapsed(Column.c_name, true);
        super.setColumnCollapsed(Column.co_name, true);
        super.setColumnCollapsed(Column.ID, false);
        super.setColumnCollapsed(Column.b_id_bill, true);
    }

    public Long getFirstItem() {
        return firstId;
    }

    /**
     * Holds the container so that filter changes can trigger a reload of the lazy query.
     */
    public class LQCFilterGenerator implements FilterGenerator {
        private final LazyQueryContainer lqc;

        public LQCFilterGenerator(LazyQueryContainer lqc) {
            this.lqc = lqc;
        }

        @Override
        public Container.Filter generateFilter(Object propertyId, Object value) {
            // Returns null, so no custom filter is supplied here.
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
            // Refreshing makes the lazy container rerun its query after a filter is removed.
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

    @Override
    protected String formatPropertyValue(Object rowId, Object colId, Property<?> property) {
        // Dates are shown as day-month-year with dashes.
        if (Column.b_date.is(colId))
            return new SimpleDateFormat("dd-MM-yyyy").format((Date) property.getValue());

        // For example, true shows "Pagat" and false shows "No pagat".
        if (Column.b_paid.is(colId))
            return (boolean) property.getValue() ? "Pagat" : "No pagat";

        if (Column.b_type.is(colId))
            return (boolean) property.getValue() ? "Entrada" : "Sortida";

        // All other columns use the table's default text.
        return super.formatPropertyValue(rowId, colId, property);

    }

}
