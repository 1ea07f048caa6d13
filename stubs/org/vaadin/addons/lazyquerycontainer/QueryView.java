// Stand-in for the Lazy Query Container add-on's QueryView (the add-on is not available here).
package org.vaadin.addons.lazyquerycontainer;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.vaadin.data.Item;

/**
 * Reads rows through the current Query in batches and keeps the most recently loaded ones
 * (at most maxCacheSize) by row index. refresh() drops the Query and the cache.
 */
public class QueryView implements Serializable {

    private final QueryFactory factory;
    private final QueryDefinition definition;
    private final int batchSize;
    private int maxCacheSize = 1000;
    private Query query;
    private int size = -1;
    private final Map<Integer, Item> cache = new LinkedHashMap<Integer, Item>();

    QueryView(QueryFactory factory, QueryDefinition definition, int batchSize) {
        this.factory = factory;
        this.definition = definition;
        this.batchSize = batchSize > 0 ? batchSize : 1;
    }

    public void setMaxCacheSize(int maxCacheSize) {
        this.maxCacheSize = maxCacheSize;
        trimCache();
    }

    int size() {
        if (size < 0) {
            size = query().size();
        }
        return size;
    }

    /** The item at the row index, or null when the Query returns no row there. */
    Item getItem(int index) {
        Item item = cache.get(index);
        if (item != null) {
            return item;
        }
        int start = index - index % batchSize;
        int count = Math.min(batchSize, size() - start);
        if (count <= 0) {
            return null;
        }
        List<Item> rows = query().loadItems(start, count);
        for (int i = 0; i < rows.size(); i++) {
            cache.remove(start + i);
            cache.put(start + i, rows.get(i));
        }
        trimCache();
        return index - start < rows.size() ? rows.get(index - start) : null;
    }

    void refresh() {
        query = null;
        size = -1;
        cache.clear();
    }

    private Query query() {
        if (query == null) {
            query = factory.constructQuery(definition);
        }
        return query;
    }

    private void trimCache() {
        Iterator<Integer> it = cache.keySet().iterator();
        while (cache.size() > Math.max(maxCacheSize, 0) && it.hasNext()) {
            it.next();
            it.remove();
        }
    }
}
