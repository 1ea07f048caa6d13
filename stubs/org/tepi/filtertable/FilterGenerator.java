// Stand-in for the FilteringTable add-on's FilterGenerator: the hooks a FilterTable asks while filtering.
package org.tepi.filtertable;

import java.io.Serializable;

import com.vaadin.data.Container;
import com.vaadin.ui.AbstractField;
import com.vaadin.ui.Field;

public interface FilterGenerator extends Serializable {

    /** Filter for the value typed or chosen; null means the table's default filter. */
    Container.Filter generateFilter(Object propertyId, Object value);

    /** Filter built from the field itself; null means the table's default filter. */
    Container.Filter generateFilter(Object propertyId, Field<?> originatingField);

    /** Field to use instead of the default one; null means the default field. */
    AbstractField<?> getCustomFilterComponent(Object propertyId);

    /** Called when the column's filter has been removed from the container. */
    void filterRemoved(Object propertyId);

    /** Called when a filter has been added to the container for the column. */
    void filterAdded(Object propertyId, Class<? extends Container.Filter> filterType, Object value);

    /** Called when the default filter cannot be built (e.g. text that is no number); may return a filter or null. */
    Container.Filter filterGeneratorFailed(Exception reason, Object propertyId, Object value);
}
