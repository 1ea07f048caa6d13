package com.example.components;

import com.example.businesslogic.OrdersQuery;
import com.vaadin.data.Container;
import com.vaadin.data.Property;
import com.vaadin.ui.AbstractField;
import com.vaadin.ui.Field;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

import org.tepi.filtertable.FilterGenerator;
import org.tepi.filtertable.FilterTable;
import org.vaadin.addons.lazyquerycontainer.LazyQueryContainer;

/**
 * Filter Table class, extends FilterTable
 */
public class OrdersTable extends FilterTable {
    /**
     * Headers apply by position, so they must keep the same order and count as the nine
     * addContainerProperty calls.
     */
    private final String[] columnHeaders = {"ID", "ID Ordre", "Venta", "ID Factura", "ID Albarà", "Nom", "Cognom", "Empresa", "Data"};
    private Long firstId;
    
    /**
     * Configure the DataTable
     * @param dataSource
     */
    public void configure(LazyQueryContainer dataSource) {
    	
    	// Set the table style
        super.setStyleName("ReportTable");

        // Set the filter generator
        super.setFilterGenerator(new LQCFilterGenerator(dataSource));

        // Show the filter row
        super.setFilterBarVisible(true);

        // Make the rows selectable
        super.setSelectable(true);
        super.setImmediate(true);

        // Allow to reorder columns
        super.setColumnReorderingAllowed(true);

        // Show collapsing on the table
        super.setColumnCollapsingAllowed(true);

        // Sorting allowed
        super.setSortEnabled(true);

        // Add all the columns
        dataSource.addContainerProperty(OrdersQuery.Column.ID, Long.class, null, true, false);
        dataSource.addContainerProperty(OrdersQuery.Column.o_id_order, String.class, null, true, true);
        // This column must hold Booleans, because formatPropertyValue casts it for the
        // Entrada/Sortida text.
        dataSource.addContainerProperty(OrdersQuery.Column.o_type, Boolean.class, null, true, true);
        dataSource.addContainerProperty(OrdersQuery.Column.b_id_bill, String.class, null, true, true);
        dataSource.addContainerProperty(OrdersQuery.Column.w_id_waybill, String.class, null, true, true);
        dataSource.addContainerProperty(OrdersQuery.Column.c_name, String.class, null, true, true);
        dataSource.addContainerProperty(OrdersQuery.Column.c_fst_surnm, String.class, null, true, true);
        dataSource.addContainerProperty(OrdersQuery.Column.co_name, String.class, null, true, true);
        dataSource.addContainerProperty(OrdersQuery.Column.o_date, Timestamp.class, null, true, true);

        super.setContainerDataSource(dataSource);

        //Change column headers
        super.setColumnHeaders (columnHeaders);

        // firstId is only set when rows exist. With an empty table it keeps its previous value,
        // which starts as null.
        if(super.size()>0){
        	// Selecting the first row up front lets the detail panel show a record right away.
        	firstId=(Long)dataSource.getContainerProperty(super.getIdByIndex(0),OrdersQuery.Column.ID).getValue();
        	super.select(super.getIdByIndex(0));        	
        }

        // Style the filter field of the type column
        super.getFilterField(OrdersQuery.Column.o_type).addStyleName("ReportDropDown");
        
        //Hide some fields
        super.setColumnCollapsed(OrdersQuery.Column.ID, true);

        // These columns start hidden, but users can show them again because column collapsing is
        // allowed.
        super.setColumnCollapsed(OrdersQuery.Column.b_id_bill, true);
        
        super.setColumnCollapsed(OrdersQuery.Column.w_id_waybill, true);
        
        // Hide the ID filter field
        super.setFilterFieldVisible(OrdersQuery.Column.ID, false);

    }
    
    /**
     * Returns the ID of the first row as of configure, or null if no rows existed then.
     */
    public Long getFirstItem(){
    	return firstId;
    }

    @Override
    protected String formatPropertyValue(Object rowId, Object colId, Property<?> property) {
        // Show dates as day-month-year
        if (OrdersQuery.Column.o_date.is(colId)) {
            return new SimpleDateFormat("dd-MM-yyyy").format((Date) property.getValue());
        }
        // Show the order type as incoming or outgoing
        if (OrdersQuery.Column.o_type.is(colId)) {
            // Expects a non-null Boolean: true shows Entrada, false shows Sortida.
            return ((Boolean) property.getValue()) ? "Entrada" : "Sortida";
        }
        return super.formatPropertyValue(rowId, colId, property);
    }

    /**
     * Returns no filters of its own, so filter creation stays with FilterTable. It only refreshes
     * the lazy container when filters change.
     */
    public class LQCFilterGenerator implements FilterGenerator {

        private final LazyQueryContainer lqc;

        public LQCFilterGenerator(LazyQueryContainer lqc) {
            this.lqc = lqc;
        }

        @Override
        public Container.Filter generateFilter(Object propertyId, Object value) {
            // We do not use this at the moment
            return null;
        }

        @Override
        public Container.Filter generateFilter(Object propertyId, Field<?> originatingField) {
            // We do not use this at the moment
            return null;
        }

        @Override
        public AbstractField<?> getCustomFilterComponent(Object propertyId) {
            // We do not use this at the moment
            return null;
        }

        /**
         * Refreshing makes the lazy container query the data again without the removed filter.
         */
        @Override
        public void filterRemoved(Object propertyId) {
            // Just refresh the container
            lqc.refresh();
        }

        /**
         * Refreshing makes the lazy container query the data again with the new filter.
         */
        @Override
        public void filterAdded(Object propertyId, Class<? extends Container.Filter> filterType, Object value) {
            // Just refresh the container
            lqc.refresh();
        }

        /**
         * Returning null means a value that cannot be converted adds no filter.
         */
        @Override
        public Container.Filter filterGeneratorFailed(Exception reason, Object propertyId, Object value) {
            // Could not convert the value to column type
            return null;
        }
    }

}
