/*
 * Lists companies in a filterable, sortable, selectable table backed by a LazyQueryContainer.
 * configure must be called with the container before use. It sets table options, registers six
 * typed read-only properties, binds the container, sets headers and preselects the first row,
 * storing its ID for getFirstItem. setCollumnsCollapsed is meant for use after configure.
 * LQCFilterGenerator shares the same container and refreshes it whenever a filter is added or
 * removed.
 */
package com.example.components;

import com.example.businesslogic.CompanyQuery;
import com.vaadin.data.Container;
import com.vaadin.data.Property;
import com.vaadin.ui.AbstractField;
import com.vaadin.ui.Field;

import org.tepi.filtertable.FilterGenerator;
import org.tepi.filtertable.FilterTable;
import org.vaadin.addons.lazyquerycontainer.LazyQueryContainer;

public class CompanyTable extends FilterTable {
    /**
     * Headers are matched to columns by position, so their order must follow the order in which
     * configure registers the properties: ID, CIF, name, phone, city, email.
     */
    private final String[] columnHeaders = {"ID", "CIF", "Nom", "Telèfon", "Ciutat",
            "Email"};
    /**
     * Stays null until configure finds at least one row.
     */
    private Long firstId;

    public void configure(LazyQueryContainer dataSource) {
        setStyleName("ReportTable");
        super.setFilterGenerator(new LQCFilterGenerator(dataSource));
        super.setFilterBarVisible(true);
        super.setSelectable(true);
        super.setImmediate(true);
        super.setColumnReorderingAllowed(true);
        super.setColumnCollapsingAllowed(true);
        super.setSortEnabled(true);

        // The arguments are property id, type, default value, read-only and sortable. ID is
        // read-only and not sortable, while the five text columns are read-only and sortable.
        dataSource.addContainerProperty(CompanyQuery.Column.ID, Long.class, null, true, false);
        dataSource.addContainerProperty(CompanyQuery.Column.co_cif, String.class, null, true, true);
        dataSource.addContainerProperty(CompanyQuery.Column.co_name, String.class, null, true, true);
        dataSource.addContainerProperty(CompanyQuery.Column.co_phone, String.class, null, true, true);
        dataSource.addContainerProperty(CompanyQuery.Column.co_city, String.class, null, true, true);
        dataSource.addContainerProperty(CompanyQuery.Column.co_email, String.class, null, true, true);

        // Properties are registered before binding so the table picks up all six columns, and
        // headers are set after binding so they apply to those columns.
        super.setContainerDataSource(dataSource);
        super.setColumnHeaders(columnHeaders);

        // The size check keeps getIdByIndex(0) from running on an empty container, which leaves
        // firstId null.
        if (super.size() > 0) {
            // Reads the value of the ID property of the first row, not the container's item id,
            // and casts it to Long to match the registered type.
            firstId = (Long) dataSource.getContainerProperty(super.getIdByIndex(0), CompanyQuery.Column.ID).getValue();
            super.select(super.getIdByIndex(0));
        }
        // The ID column keeps no filter field in the filter bar, while the other five columns keep
        // theirs.
        super.setFilterFieldVisible(CompanyQuery.Column.ID, false);
    }

    public Long getFirstItem() {
        return firstId;
    }

    /**
     * Hides phone, city and email, leaving ID, CIF and name visible. Users can bring them back
     * because configure allows column collapsing.
     */
    public void setCollumnsCollapsed() {
        super.setColumnCollapsed(CompanyQuery.Column.co_phone, true);
        super.setColumnCollapsed(CompanyQuery.Column.co_city, true);
        super.setColumnCollapsed(CompanyQuery.Column.co_email, true);
    }

    @Override
    protected String formatPropertyValue(Object rowId, Object colId, Property<?> property) {
        return super.formatPropertyValue(rowId, colId, property);
    }

    /**
     * An inner, non-static class, so it is created through a CompanyTable instance, as configure
     * does.
     */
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
            return null; // no additional filtering
        }

        @Override
        public AbstractField<?> getCustomFilterComponent(Object propertyId) {
            return null; // no 'special' filter fields
        }

        @Override
        public void filterRemoved(Object propertyId) {
            // simply refresh the container
            lqc.refresh();
        }

        @Override
        public void filterAdded(Object propertyId, Class<? extends Container.Filter> filterType, Object value) {
            // simply refresh the container
            lqc.refresh();
        }

        @Override
        public Container.Filter filterGeneratorFailed(Exception reason, Object propertyId, Object value) {
            // On a failed filter build, no filter is returned for that property.
            return null; // do nothing
        }
    }
}
