// Stand-in for the Lazy Query Container add-on's Query (the add-on is not available here).
package org.vaadin.addons.lazyquerycontainer;

import java.io.Serializable;
import java.util.List;

import com.vaadin.data.Item;

/** One query over the data, built for a fixed QueryDefinition. */
public interface Query extends Serializable {

    int size();

    List<Item> loadItems(int startIndex, int count);

    Item constructItem();

    void saveItems(List<Item> addedItems, List<Item> modifiedItems, List<Item> removedItems);

    boolean deleteAllItems();
}
