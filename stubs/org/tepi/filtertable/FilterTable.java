// Stand-in for the FilteringTable add-on's FilterTable: a Vaadin Table whose filter fields (server-side only)
// sit in a row placed just above the table in its parent layout.
package org.tepi.filtertable;

import java.time.Instant;
import java.time.ZoneId;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import com.vaadin.data.Container;
import com.vaadin.data.util.filter.Compare;
import com.vaadin.data.util.filter.SimpleStringFilter;
import com.vaadin.shared.ui.datefield.Resolution;
import com.vaadin.ui.AbstractField;
import com.vaadin.ui.AbstractOrderedLayout;
import com.vaadin.ui.AbstractTextField.TextChangeEventMode;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.ComponentContainer;
import com.vaadin.ui.DateField;
import com.vaadin.ui.HasComponents;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Table;
import com.vaadin.ui.TextField;

@SuppressWarnings("serial")
public class FilterTable extends Table {

    private final HorizontalLayout filterBar = new HorizontalLayout();
    private final Map<Object, AbstractField<?>> filterFields = new HashMap<>();
    private final Map<Object, Container.Filter> filters = new HashMap<>();
    private final Map<Object, Object> filterValues = new HashMap<>();
    private final Set<Object> hiddenFilterFields = new HashSet<>();
    private FilterGenerator filterGenerator;
    private boolean filterBarVisible;

    public FilterTable() {
        filterBar.setWidth("100%");
        filterBar.setSpacing(true);
        addColumnReorderListener(event -> refreshFilterBar());
    }

    public void setFilterGenerator(FilterGenerator generator) {
        filterGenerator = generator;
    }

    public void setFilterBarVisible(boolean visible) {
        filterBarVisible = visible;
        placeFilterBar();
    }

    public void setFilterFieldVisible(Object propertyId, boolean visible) {
        if (visible) {
            hiddenFilterFields.remove(propertyId);
        } else {
            hiddenFilterFields.add(propertyId);
        }
        refreshFilterBar();
    }

    /** The filter field of a container property (made on first use), or null for an unknown property. */
    public AbstractField<?> getFilterField(Object propertyId) {
        if (!filterFields.containsKey(propertyId) && getContainerPropertyIds().contains(propertyId)) {
            filterFields.put(propertyId, createFilterField(propertyId));
        }
        return filterFields.get(propertyId);
    }

    @Override
    public void setContainerDataSource(Container newDataSource, Collection<?> visibleIds) {
        super.setContainerDataSource(newDataSource, visibleIds);
        if (filterBar == null) {
            return; // called from Table's constructor, before this class's fields are set
        }
        filterFields.clear();
        filters.clear();
        filterValues.clear();
        refreshFilterBar();
    }

    @Override
    public void setVisibleColumns(Object... visibleColumns) {
        super.setVisibleColumns(visibleColumns);
        refreshFilterBar();
    }

    @Override
    public void setColumnCollapsed(Object propertyId, boolean collapsed) throws IllegalStateException {
        super.setColumnCollapsed(propertyId, collapsed);
        refreshFilterBar();
    }

    @Override
    public void setColumnHeader(Object propertyId, String header) {
        super.setColumnHeader(propertyId, header);
        refreshFilterBar();
    }

    @Override
    public void setColumnHeaders(String... columnHeaders) {
        super.setColumnHeaders(columnHeaders);
        refreshFilterBar();
    }

    /** The bar goes in when the table gets its parent (not on attach: that would change the parent's list while it is being walked). */
    @Override
    public void setParent(HasComponents parent) {
        super.setParent(parent);
        placeFilterBar();
    }

    private void placeFilterBar() {
        HasComponents parent = getParent();
        boolean show = filterBarVisible && parent instanceof AbstractOrderedLayout;
        if (filterBar.getParent() != null && (!show || filterBar.getParent() != parent)) {
            ((ComponentContainer) filterBar.getParent()).removeComponent(filterBar);
        }
        if (show && filterBar.getParent() == null) {
            AbstractOrderedLayout layout = (AbstractOrderedLayout) parent;
            layout.addComponent(filterBar, layout.getComponentIndex(this));
        }
    }

    /** One field per visible, not collapsed column whose filter field is not hidden, in column order. */
    private void refreshFilterBar() {
        if (filterBar == null) {
            return; // called from Table's constructor
        }
        filterBar.removeAllComponents();
        for (Object propertyId : getVisibleColumns()) {
            AbstractField<?> field = getFilterField(propertyId);
            if (field != null && !isColumnCollapsed(propertyId) && !hiddenFilterFields.contains(propertyId)) {
                // The add-on shows its filter fields in the table's own header, under each column.
                // This bar stands apart from the table, so each field takes its column's header as
                // its caption.
                field.setCaption(getColumnHeader(propertyId));
                filterBar.addComponent(field);
            }
        }
    }

    private AbstractField<?> createFilterField(Object propertyId) {
        AbstractField<?> field = filterGenerator == null ? null : filterGenerator.getCustomFilterComponent(propertyId);
        if (field == null) {
            field = defaultFilterField(propertyId);
        }
        field.setWidth("100%");
        field.setImmediate(true);
        field.addValueChangeListener(event -> applyFilter(propertyId, event.getProperty().getValue()));
        return field;
    }

    /** A Yes/No choice for Boolean, a day picker for dates, a text field for text and numbers. */
    private AbstractField<?> defaultFilterField(Object propertyId) {
        Class<?> type = getType(propertyId);
        if (type == Boolean.class) {
            ComboBox choice = new ComboBox();
            choice.addItem(Boolean.TRUE);
            choice.setItemCaption(Boolean.TRUE, "Sí");
            choice.addItem(Boolean.FALSE);
            choice.setItemCaption(Boolean.FALSE, "No");
            return choice;
        }
        // The add-on's default date filter is a popup with a from and a to date. Here the user
        // picks one day, and only rows on that day match.
        if (type != null && Date.class.isAssignableFrom(type)) {
            DateField day = new DateField();
            day.setResolution(Resolution.DAY);
            day.setDateFormat("dd-MM-yyyy");
            return day;
        }
        TextField text = new TextField();
        text.setNullRepresentation("");
        text.setTextChangeEventMode(TextChangeEventMode.LAZY);
        text.addTextChangeListener(event -> applyFilter(propertyId, event.getText()));
        return text;
    }

    /** Replaces the column's filter on the container by one for the value; an empty value removes it. */
    private void applyFilter(Object propertyId, Object value) {
        if (value instanceof String && ((String) value).trim().isEmpty()) {
            value = null;
        }
        if (!(getContainerDataSource() instanceof Container.Filterable)
                || Objects.equals(value, filterValues.get(propertyId))) {
            return;
        }
        filterValues.put(propertyId, value);
        Container.Filterable container = (Container.Filterable) getContainerDataSource();
        Container.Filter old = filters.remove(propertyId);
        if (old != null) {
            container.removeContainerFilter(old);
        }
        Container.Filter filter = value == null ? null : createFilter(propertyId, value);
        if (filter != null) {
            filters.put(propertyId, filter);
            container.addContainerFilter(filter);
            if (filterGenerator != null) {
                filterGenerator.filterAdded(propertyId, filter.getClass(), value);
            }
        } else if (old != null && filterGenerator != null) {
            filterGenerator.filterRemoved(propertyId);
        }
    }

    private Container.Filter createFilter(Object propertyId, Object value) {
        Container.Filter filter = null;
        if (filterGenerator != null) {
            filter = filterGenerator.generateFilter(propertyId, value);
            if (filter == null) {
                filter = filterGenerator.generateFilter(propertyId, filterFields.get(propertyId));
            }
        }
        if (filter != null) {
            return filter;
        }
        try {
            return defaultFilter(propertyId, value);
        } catch (RuntimeException e) {
            return filterGenerator == null ? null : filterGenerator.filterGeneratorFailed(e, propertyId, value);
        }
    }

    /**
     * Text: case-insensitive "contains"; Boolean: equal; numbers: equal to the parsed value; dates: equal to
     * the chosen day as a java.sql.Date (the queried columns are SQL DATE columns).
     */
    private Container.Filter defaultFilter(Object propertyId, Object value) {
        if (value instanceof Boolean) {
            return new Compare.Equal(propertyId, value);
        }
        if (value instanceof Date) {
            Instant instant = Instant.ofEpochMilli(((Date) value).getTime());
            return new Compare.Equal(propertyId,
                    java.sql.Date.valueOf(instant.atZone(ZoneId.systemDefault()).toLocalDate()));
        }
        String text = value.toString().trim();
        Class<?> type = getType(propertyId);
        if (type != null && Number.class.isAssignableFrom(type)) {
            String number = text.replace(',', '.');
            if (type == Long.class) {
                return new Compare.Equal(propertyId, Long.valueOf(number));
            }
            return new Compare.Equal(propertyId, Double.valueOf(number));
        }
        return new SimpleStringFilter(propertyId, text, true, false);
    }
}
