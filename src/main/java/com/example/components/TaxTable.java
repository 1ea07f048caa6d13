/*
 * Shows tax records from a lazily loaded query container in a table that can be filtered, sorted,
 * reordered and selected. configure must run first: it registers four typed properties on the
 * container, binds the container, applies the headers in the same order, and selects the first
 * row, keeping its ID for getFirstItem. The inner filter generator returns null from each of its
 * filter hooks and refreshes the shared container whenever a filter is added or removed.
 */
package com.example.components;

import com.example.businesslogic.TaxQuery;
import com.vaadin.data.Container;
import com.vaadin.data.Property;
import com.vaadin.ui.AbstractField;
import com.vaadin.ui.Field;

import org.tepi.filtertable.FilterGenerator;
import org.tepi.filtertable.FilterTable;
import org.vaadin.addons.lazyquerycontainer.LazyQueryContainer;

public class TaxTable extends FilterTable {
	
	/**
	 * These headers match the four properties added in configure by position, so both lists must
	 * keep the same order.
	 */
	private final String[] columnHeaders = { "ID", "Nom", "Valor (%)", "Descripció" };
		
	/**
	 * Stays null when the container is empty at configure time.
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
        
        // The arguments are id, type, default, read-only and sortable, so ID is read-only and not
        // sortable, while the other three are read-only and sortable.
        dataSource.addContainerProperty(TaxQuery.Column.ID, Long.class, null, true, false);
        dataSource.addContainerProperty(TaxQuery.Column.t_name, String.class, null, true, true);
        dataSource.addContainerProperty(TaxQuery.Column.t_value, Double.class, null, true, true);
        dataSource.addContainerProperty(TaxQuery.Column.t_description, String.class, null, true, true);     
        
        setContainerDataSource(dataSource);
        // Must follow setContainerDataSource, because headers are applied to the columns of the
        // bound container.
        setColumnHeaders(this.columnHeaders);
        
        if (super.size()>0) {
			// The row's item id is the container's own key, so the record ID is read from the ID
			// property of that item.
			firstId = (Long) dataSource.getContainerProperty(super.getIdByIndex(0), TaxQuery.Column.ID).getValue();
			super.select(super.getIdByIndex(0));
		}
        // The ID column gets no field in the filter bar.
        super.setFilterFieldVisible(TaxQuery.Column.ID, false);
    }
   
    // Obtenim el primer registre de la taula
    public Long getFirstItem() {
    	// Returns null if configure has not run or the table was empty.
    	return firstId;
    }
    
    // Configurem les columnes que es colapsen inicialment
    public void setCollumnsCollapsed() {
    	// Call after configure; because column collapsing is allowed, the user can show the
    	// description column again.
    	super.setColumnCollapsed(TaxQuery.Column.t_description, true);    	
    }
    
    // Sobreescribim el mètode 
    @Override
    protected String formatPropertyValue(Object rowId, Object colId, Property<?> property) {
       return super.formatPropertyValue(rowId, colId, property);
    }
    
    // Control de filtres
    public class LQCFilterGenerator implements FilterGenerator {
        private final LazyQueryContainer lqc;
        
        public LQCFilterGenerator(LazyQueryContainer lqc){         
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
           // refresh makes the container run its query again, so the rows follow the current
           // filter set.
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
}
