// Stand-in for the Lazy Query Container add-on's QueryFactory (the add-on is not available here).
package org.vaadin.addons.lazyquerycontainer;

import java.io.Serializable;

/** Builds a new Query for the current filters and sort of a QueryDefinition. */
public interface QueryFactory extends Serializable {

    Query constructQuery(QueryDefinition queryDefinition);
}
