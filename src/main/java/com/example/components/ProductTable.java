/*
 * A Vaadin FilterTable that lists products from a LazyQueryContainer in three columns (ID, name,
 * description) and preselects the first row. configure must run first: it defines the container's
 * columns, binds the container and records the first row's ID for getFirstItem. The nested
 * generator builds no filters of its own and calls refresh on the same container whenever a filter
 * is added or removed, so it re-runs its query.
 */
package com.example.components;

import com.example.businesslogic.ProductQuery;
import com.vaadin.data.Container;
import com.vaadin.data.Property;
import com.vaadin.ui.AbstractField;
import com.vaadin.ui.Field;

import org.tepi.filtertable.FilterGenerator;
import org.tepi.filtertable.FilterTable;
import org.vaadin.addons.lazyquerycontainer.LazyQueryContainer;

public class ProductTable extends FilterTable
{

    /* ColumnHeaders is a String array that is passed to the VIEW table. */
    private final String[] columnHeaders =
    {
        "ID", "Nom", "Descripció"
    };
    /**
     * Stays null until configure runs on a container that has at least one row.
     */
    private Long firstId;

    public void configure(LazyQueryContainer dataSource)
    {
        setStyleName("ReportTable");

        /* Sets the custom filter generator for the Table */
        super.setFilterGenerator(new LQCFilterGenerator(dataSource));

        super.setFilterBarVisible(true);
        super.setSelectable(true);
        super.setImmediate(true);
        super.setColumnReorderingAllowed(true);
        super.setColumnCollapsingAllowed(true);
        super.setSortEnabled(true); // Enables the sorting of table columns (initial state)

        // Setup container properties/columns
        // addContainerProperty(Object propertyId, Class<?> type, Object defaultValue, boolean readOnly, boolean sortable)
        dataSource.addContainerProperty(ProductQuery.Column.ID,
                Long.class, null, true, false);
        dataSource.addContainerProperty(ProductQuery.Column.p_name,
                String.class, null, true, true);
        dataSource.addContainerProperty(ProductQuery.Column.p_description,
                String.class, null, true, true);

        // Properties are added before binding so the table picks up all three columns; the headers
        // set next follow that same order.
        super.setContainerDataSource(dataSource);

        super.setColumnHeaders(columnHeaders);
        // On an empty container nothing is selected and firstId keeps its previous value.
        if (super.size() > 0)
        {
            // Reads the ID property of the row at index 0 rather than using the row's item id,
            // which may differ from it.
            firstId = (Long) dataSource.getContainerProperty(super.getIdByIndex(0),
                    ProductQuery.Column.ID).getValue();
            super.select(super.getIdByIndex(0));
        }

        // The ID column gets no filter field, so only name and description can be filtered.
        super.setFilterFieldVisible(ProductQuery.Column.ID, false);
    }

    public Long getFirstItem()
    {
        return firstId;
    }

    /**
     * Hides the description column; configure enables column collapsing, so call this after it.
     */
    public void setCollumnsCollapsed()
    {
        super.setColumnCollapsed(ProductQuery.Column.p_description, true);
    }

    @Override
    protected String formatPropertyValue(Object rowId, Object colId, Property<?> property)
    {
        return super.formatPropertyValue(rowId, colId, property);
    }

    /**
     * FilterGenerator for the ProductTable display table. Generates no custom filters and refreshes the
     * container whenever a filter is added or removed.
     */
    public class LQCFilterGenerator implements FilterGenerator
    {

        private final LazyQueryContainer lqc;

        public LQCFilterGenerator(LazyQueryContainer lqc)
        {
            this.lqc = lqc;
        }

        /**
         * Builds no filter of its own for either overload.
         */
        public Container.Filter generateFilter(Object propertyId, Object value)
        {
            return null;
        }

        public Container.Filter generateFilter(Object propertyId, Field<?> originatingField)
        {
            return null;
        }

        public AbstractField<?> getCustomFilterComponent(Object propertyId)
        {
            return null;
        }

        /**
         * Refreshing makes the lazy container drop its cached rows and query again with the
         * current filters.
         */
        public void filterRemoved(Object propertyId)
        {
            lqc.refresh();
        }

        public void filterAdded(Object propertyId, Class<? extends Container.Filter> filterType, Object value)
        {
            lqc.refresh();
        }

        public Container.Filter filterGeneratorFailed(Exception reason, Object propertyId, Object value)
        {
            return null;
        }
    }
}
