// Stand-in for the Lazy Query Container add-on's QueryDefinition (the add-on is not available here).
package org.vaadin.addons.lazyquerycontainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.vaadin.data.Container;

/** The filters and sort order a Query is built for. Changed by LazyQueryContainer. */
public class QueryDefinition implements Serializable {

    private final List<Container.Filter> filters = new ArrayList<Container.Filter>();
    private Object[] sortPropertyIds = new Object[0];
    private boolean[] sortPropertyAscendingStates = new boolean[0];

    public List<Container.Filter> getFilters() {
        return Collections.unmodifiableList(new ArrayList<Container.Filter>(filters));
    }

    public Object[] getSortPropertyIds() {
        return sortPropertyIds.clone();
    }

    public boolean[] getSortPropertyAscendingStates() {
        return sortPropertyAscendingStates.clone();
    }

    List<Container.Filter> filters() {
        return filters;
    }

    void setSort(Object[] propertyIds, boolean[] ascendingStates) {
        sortPropertyIds = propertyIds;
        sortPropertyAscendingStates = ascendingStates;
    }
}
