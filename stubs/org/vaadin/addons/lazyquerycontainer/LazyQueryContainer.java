// Stand-in for the Lazy Query Container add-on's LazyQueryContainer (the add-on is not available here).
package org.vaadin.addons.lazyquerycontainer;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.vaadin.data.Container;
import com.vaadin.data.Item;
import com.vaadin.data.Property;
import com.vaadin.data.util.ObjectProperty;

/**
 * Read-only container over the rows of a Query. Item ids are the row indexes (Integer 0..size-1).
 * Sorting and filtering are stored in the QueryDefinition; every change, and refresh(), makes the
 * factory build a new Query and tells the listeners that the item set changed.
 */
@SuppressWarnings({ "serial", "rawtypes", "unchecked" })
public class LazyQueryContainer implements Container.Indexed, Container.Sortable,
        Container.Filterable, Container.ItemSetChangeNotifier {

    private final QueryDefinition definition = new QueryDefinition();
    private final QueryView view;
    private final Map<Object, Class<?>> types = new LinkedHashMap<Object, Class<?>>();
    private final Map<Object, Object> defaults = new HashMap<Object, Object>();
    private final Set<Object> readOnly = new HashSet<Object>();
    private final Set<Object> sortable = new HashSet<Object>();
    private final List<ItemSetChangeListener> listeners = new ArrayList<ItemSetChangeListener>();

    /**
     * idPropertyId must be null (items are numbered by row). The last argument is not used.
     */
    public LazyQueryContainer(QueryFactory queryFactory, Object idPropertyId, int batchSize,
            boolean unused) {
        // A non-null idPropertyId is rejected in this stub, while the add-on accepts one and then
        // uses that property's values as item ids instead of row indexes.
        if (idPropertyId != null) {
            throw new IllegalArgumentException("Only row index item ids are supported");
        }
        view = new QueryView(queryFactory, definition, batchSize);
    }

    public QueryView getQueryView() {
        return view;
    }

    public boolean addContainerProperty(Object propertyId, Class<?> type, Object defaultValue,
            boolean readOnlyProperty, boolean sortableProperty) {
        types.put(propertyId, type);
        defaults.put(propertyId, defaultValue);
        if (readOnlyProperty) {
            readOnly.add(propertyId);
        } else {
            readOnly.remove(propertyId);
        }
        if (sortableProperty) {
            sortable.add(propertyId);
        } else {
            sortable.remove(propertyId);
        }
        return true;
    }

    /** Builds a new Query on the next access and tells the listeners. */
    public void refresh() {
        view.refresh();
        ItemSetChangeEvent event = new ItemSetChangeEvent() {
            @Override
            public Container getContainer() {
                return LazyQueryContainer.this;
            }
        };
        for (ItemSetChangeListener listener : new ArrayList<ItemSetChangeListener>(listeners)) {
            listener.containerItemSetChange(event);
        }
    }

    // Container

    @Override
    public Item getItem(Object itemId) {
        if (!containsId(itemId)) {
            return null;
        }
        Item item = view.getItem((Integer) itemId);
        if (item != null) {
            // Properties the query did not set get the default value; read-only ones are locked.
            for (Object id : types.keySet()) {
                Property p = item.getItemProperty(id);
                if (p == null) {
                    item.addItemProperty(id, new ObjectProperty(defaults.get(id), types.get(id),
                            readOnly.contains(id)));
                } else if (readOnly.contains(id)) {
                    p.setReadOnly(true);
                }
            }
        }
        return item;
    }

    @Override
    public Collection<?> getContainerPropertyIds() {
        return Collections.unmodifiableList(new ArrayList<Object>(types.keySet()));
    }

    @Override
    public Collection<?> getItemIds() {
        return getItemIds(0, size());
    }

    @Override
    public Property getContainerProperty(Object itemId, Object propertyId) {
        Item item = getItem(itemId);
        return item == null ? null : item.getItemProperty(propertyId);
    }

    @Override
    public Class<?> getType(Object propertyId) {
        return types.get(propertyId);
    }

    @Override
    public int size() {
        return view.size();
    }

    @Override
    public boolean containsId(Object itemId) {
        return itemId instanceof Integer && (Integer) itemId >= 0 && (Integer) itemId < size();
    }

    @Override
    public boolean addContainerProperty(Object propertyId, Class<?> type, Object defaultValue) {
        return addContainerProperty(propertyId, type, defaultValue, false, false);
    }

    @Override
    public boolean removeContainerProperty(Object propertyId) {
        defaults.remove(propertyId);
        readOnly.remove(propertyId);
        sortable.remove(propertyId);
        return types.remove(propertyId) != null;
    }

    @Override
    public Item addItem(Object itemId) {
        // Adding an item always throws in this stub, unlike the add-on, whose container can add
        // items and later write them through the Query.
        throw new UnsupportedOperationException();
    }

    @Override
    public Object addItem() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeItem(Object itemId) {
        // Removing an item always throws in this stub, whereas the add-on's container supports
        // removing items.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeAllItems() {
        throw new UnsupportedOperationException();
    }

    // Container.Ordered

    @Override
    public Object nextItemId(Object itemId) {
        return containsId(itemId) && containsId((Integer) itemId + 1) ? (Integer) itemId + 1 : null;
    }

    @Override
    public Object prevItemId(Object itemId) {
        return containsId(itemId) && (Integer) itemId > 0 ? (Integer) itemId - 1 : null;
    }

    @Override
    public Object firstItemId() {
        return size() > 0 ? 0 : null;
    }

    @Override
    public Object lastItemId() {
        return size() > 0 ? size() - 1 : null;
    }

    @Override
    public boolean isFirstId(Object itemId) {
        return containsId(itemId) && (Integer) itemId == 0;
    }

    @Override
    public boolean isLastId(Object itemId) {
        return containsId(itemId) && (Integer) itemId == size() - 1;
    }

    @Override
    public Object addItemAfter(Object previousItemId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Item addItemAfter(Object previousItemId, Object newItemId) {
        throw new UnsupportedOperationException();
    }

    // Container.Indexed

    @Override
    public int indexOfId(Object itemId) {
        return containsId(itemId) ? (Integer) itemId : -1;
    }

    @Override
    public Object getIdByIndex(int index) {
        if (index < 0 || index >= size()) {
            throw new IndexOutOfBoundsException("Index " + index + ", size " + size());
        }
        return index;
    }

    @Override
    public List<?> getItemIds(final int startIndex, int numberOfItems) {
        final int count = Math.max(0, Math.min(numberOfItems, size() - startIndex));
        return new AbstractList<Integer>() {
            @Override
            public Integer get(int i) {
                if (i < 0 || i >= count) {
                    throw new IndexOutOfBoundsException();
                }
                return startIndex + i;
            }

            @Override
            public int size() {
                return count;
            }
        };
    }

    @Override
    public Object addItemAt(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Item addItemAt(int index, Object newItemId) {
        throw new UnsupportedOperationException();
    }

    // Container.Sortable

    /** Keeps only the properties added as sortable, stores them in the definition and refreshes. */
    @Override
    public void sort(Object[] propertyId, boolean[] ascending) {
        List<Object> ids = new ArrayList<Object>();
        List<Boolean> states = new ArrayList<Boolean>();
        for (int i = 0; i < propertyId.length; i++) {
            if (sortable.contains(propertyId[i])) {
                ids.add(propertyId[i]);
                states.add(i < ascending.length ? ascending[i] : true);
            }
        }
        boolean[] asc = new boolean[states.size()];
        for (int i = 0; i < asc.length; i++) {
            asc[i] = states.get(i);
        }
        definition.setSort(ids.toArray(), asc);
        refresh();
    }

    @Override
    public Collection<?> getSortableContainerPropertyIds() {
        List<Object> ids = new ArrayList<Object>();
        for (Object id : types.keySet()) {
            if (sortable.contains(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    // Container.Filterable

    @Override
    public void addContainerFilter(Filter filter) {
        definition.filters().add(filter);
        refresh();
    }

    @Override
    public void removeContainerFilter(Filter filter) {
        definition.filters().remove(filter);
        refresh();
    }

    @Override
    public void removeAllContainerFilters() {
        definition.filters().clear();
        refresh();
    }

    @Override
    public Collection<Filter> getContainerFilters() {
        return definition.getFilters();
    }

    // Container.ItemSetChangeNotifier

    @Override
    public void addItemSetChangeListener(ItemSetChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeItemSetChangeListener(ItemSetChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    @Deprecated
    public void addListener(ItemSetChangeListener listener) {
        addItemSetChangeListener(listener);
    }

    @Override
    @Deprecated
    public void removeListener(ItemSetChangeListener listener) {
        removeItemSetChangeListener(listener);
    }
}
