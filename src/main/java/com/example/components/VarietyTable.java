/*
 * A FilterTable that lists varieties from a LazyQueryContainer. configure must be called first: it
 * registers five columns keyed by VarietyQuery.Column, binds the container, sets headers, and
 * selects the first row. getFirstItem returns that first row's ID, or null when the table is empty
 * or configure has not run. The inner filter generator supplies no filters or components of its
 * own and refreshes the lazy container whenever a filter is added or removed.
 */
package com.example.components;

import com.example.businesslogic.VarietyQuery;
import com.vaadin.data.Container;
import com.vaadin.data.Property;
import com.vaadin.ui.AbstractField;
import com.vaadin.ui.Field;

import org.tepi.filtertable.FilterGenerator;
import org.tepi.filtertable.FilterTable;
import org.vaadin.addons.lazyquerycontainer.LazyQueryContainer;

public class VarietyTable extends FilterTable {

	/**
	 * Headers are applied in the order the properties are added in configure, so both lists must
	 * keep the same order and count.
	 */
	private final String[] columnHeaders = { "ID", "Nom", "Codi Var.", "Tipus Producte", "Origen" };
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

		// The arguments are property id, type, default value, read-only and sortable. The ID
		// column is the only one that cannot be sorted.
		dataSource.addContainerProperty(VarietyQuery.Column.ID, Long.class, null, true, false);
		dataSource.addContainerProperty(VarietyQuery.Column.v_name, String.class, null, true, true);
		dataSource.addContainerProperty(VarietyQuery.Column.v_vcode, String.class, null, true, true);
		dataSource.addContainerProperty(VarietyQuery.Column.p_name, String.class, null, true, true);
		dataSource.addContainerProperty(VarietyQuery.Column.v_origin, String.class, null, true, true);

		super.setContainerDataSource(dataSource);
		super.setColumnHeaders(columnHeaders);

		// getIdByIndex(0) is valid only for a non-empty table, so firstId stays null when no rows
		// load.
		if (super.size() > 0) {
			firstId = (Long) dataSource.getContainerProperty(super.getIdByIndex(0), VarietyQuery.Column.ID)
					.getValue();
			super.select(super.getIdByIndex(0));
		}
		// Runs after the container is bound, so the ID column exists when its filter field is
		// hidden.
		super.setFilterFieldVisible(VarietyQuery.Column.ID, false);
	}
	public Long getFirstItem() {
		return firstId;
	}
	/**
	 * Relies on the column collapsing that configure enables, so call it after configure.
	 */
	public void setCollumnsCollapsed() {
		super.setColumnCollapsed(VarietyQuery.Column.v_origin, true);
		super.setColumnCollapsed(VarietyQuery.Column.p_name, true);
	}
	
	@Override
	protected String formatPropertyValue(Object rowId, Object colId, Property<?> property) {
		return super.formatPropertyValue(rowId, colId, property);
	}

	public class LQCFilterGenerator implements FilterGenerator {

		/**
		 * The same container the table is bound to, which lets filter changes trigger its reload.
		 */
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
			// Refreshing makes the lazy container reload its rows to match the remaining filters.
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
