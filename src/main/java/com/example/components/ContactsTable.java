/*
 * Shows contacts from a lazily loading container in a table that can be filtered, sorted and
 * selected. configure must be called once with the container: it declares eight columns on the
 * container, binds it, labels the columns, hides the ID filter and selects the first row, keeping
 * that row's ID for getFirstItem. The inner filter generator ties the table's filter bar back to
 * the same container.
 */
package com.example.components;

import com.example.businesslogic.ContactsQuery;
import com.vaadin.data.Container;
import com.vaadin.data.Property;
import com.vaadin.ui.AbstractField;
import com.vaadin.ui.Field;

import org.tepi.filtertable.FilterGenerator;
import org.tepi.filtertable.FilterTable;
import org.vaadin.addons.lazyquerycontainer.LazyQueryContainer;

public class ContactsTable extends FilterTable {

    /**
     * Labels applied by position, one for each property declared in configure, in the same order.
     */
    private final String[] columnHeaders = {"ID", "NIF", "Nom", "Cognom", "2n Cognom", "Telèfon", "Ciutat", "Empresa"};

    /**
     * ID of the first row when configure ran; stays null if the table was empty or configure was
     * never called.
     */
    private Long firstId;

    public void configure(LazyQueryContainer dataSource) {

        super.setStyleName("ReportTable");
        super.setFilterGenerator(new LQCFilterGenerator(dataSource));
        super.setFilterBarVisible(true);
        super.setSelectable(true);
        super.setImmediate(true);
        super.setColumnReorderingAllowed(true);
        super.setColumnCollapsingAllowed(true);
        super.setSortEnabled(true);

        /**
         * Set up the columns of the data source.
         */
        dataSource.addContainerProperty(ContactsQuery.Column.ID, // propertyId
                Long.class, // type
                null, // defaultValue
                true, // readOnly
                false); // sortable

        // The remaining seven columns are read-only Strings with no default value and, unlike ID,
        // can be sorted.
        dataSource.addContainerProperty(ContactsQuery.Column.c_nif, String.class, null, true, true);

        dataSource.addContainerProperty(ContactsQuery.Column.c_name, String.class, null, true, true);

        dataSource.addContainerProperty(ContactsQuery.Column.c_fst_surnm, String.class, null, true, true);

        dataSource.addContainerProperty(ContactsQuery.Column.c_scd_surnm, String.class, null, true, true);

        dataSource.addContainerProperty(ContactsQuery.Column.c_phone, String.class, null, true, true);

        dataSource.addContainerProperty(ContactsQuery.Column.c_city, String.class, null, true, true);

        dataSource.addContainerProperty(ContactsQuery.Column.co_name, String.class, null, true, true);

        // Link to data source
        super.setContainerDataSource(dataSource);
        // Runs after the container is bound, because headers are matched in order to its eight
        // properties.
        super.setColumnHeaders(columnHeaders);

        // Only the ID column gets no filter input in the filter bar.
        super.setFilterFieldVisible(ContactsQuery.Column.ID, false);


        // Select first row
        if (super.size() > 0) {
            // Reads the ID property of row index 0 rather than keeping the item id, then selects
            // that same row.
            firstId = (Long) dataSource.getContainerProperty(super.getIdByIndex(0), ContactsQuery.Column.ID).getValue();
            super.select(super.getIdByIndex(0));
        }
    }

    @Override
    protected String formatPropertyValue(Object rowId, Object colId, Property<?> property) {
        return super.formatPropertyValue(rowId, colId, property);
    }

    /**
     * Hides second surname, phone, city and company, leaving ID, NIF, name and first surname;
     * since configure allows collapsing, users can show them again.
     */
    public void setCollumnsCollapsed() {
        super.setColumnCollapsed(ContactsQuery.Column.c_scd_surnm, true);
        super.setColumnCollapsed(ContactsQuery.Column.c_phone, true);
        super.setColumnCollapsed(ContactsQuery.Column.c_city, true);
        super.setColumnCollapsed(ContactsQuery.Column.co_name, true);
    }

    public class LQCFilterGenerator implements FilterGenerator {

        /**
         * The same container the table is bound to in configure, so each refresh reloads the
         * table's rows.
         */
        private final LazyQueryContainer lqc;

        public LQCFilterGenerator(LazyQueryContainer lqc) {
            this.lqc = lqc;
        }

        @Override
        public Container.Filter generateFilter(Object propertyId, Object value) {
        	/**
        	 * No filter is generated here; the container is refreshed
        	 * when a filter is added or removed.
        	 */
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

    public Long getFirstItem() {
        return firstId;
    }
}
