package com.example.businesslogic;

import com.vaadin.data.Container;
import com.vaadin.data.Item;
import com.vaadin.data.util.ObjectProperty;
import com.vaadin.data.util.PropertysetItem;
import com.vaadin.data.util.sqlcontainer.query.generator.StatementHelper;
import com.vaadin.data.util.sqlcontainer.query.generator.filter.QueryBuilder;
import com.vaadin.external.org.slf4j.Logger;
import com.vaadin.external.org.slf4j.LoggerFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.vaadin.addons.lazyquerycontainer.Query;
import org.vaadin.addons.lazyquerycontainer.QueryDefinition;
import org.vaadin.addons.lazyquerycontainer.QueryFactory;

/**
 * Read-only query over contact_t, joined with company_t.
 */
public class ContactsQuery implements Query {

    /**
     * Defines the columns available in the Query. Convenience class to avoid hard-coding the table data all over the
     * place.
     */
    public static enum Column {

        /**
         * Constant names match the selected column names without table prefix. ID stands for c.id
         * and co_name comes from the joined company.
         */
        ID, c_nif, c_name, c_fst_surnm, c_scd_surnm, c_phone, c_city, co_name;

        /**
         * Matches the same constant or a String equal to its name; any other value, including
         * null, gives false.
         */
        public boolean is(Object other) {
            if (other instanceof String) {
                return toString().equals(other);
            } else if (this == other) {
                return true;
            } else {
                return false;
            }
        }
    }
    private static final Logger log = LoggerFactory.getLogger(ContactsQuery.class);

    private BusinessDBLogic database;

    /* Store SQL query strings */
    private String countQuery;
    private String fetchQuery;



    /*
     * Factory that constructs the query from a query definition, passing along the given id.
     */
    public static class Factory implements QueryFactory {

    	private int contactId;

        public Factory(int contactId) {
        	this.contactId = contactId;
        }

        @Override
        public Query constructQuery(QueryDefinition queryDefinition) {
            return new ContactsQuery(queryDefinition, contactId);
        }
    }

    // Helper to create a Query using WHERE.
    private StatementHelper stmtHelper = new StatementHelper();

    /**
     * Constructs the Query which handles fetching a List of Item instances for the data being viewed.
     * 
     * @param queryDefinition
     *            the query definition
     */
    private ContactsQuery(QueryDefinition queryDefinition, int contactId) {

        List<Container.Filter> filters = queryDefinition.getFilters();
        String where = null;

        // With no filters, where stays null and all contacts are counted and fetched.
        if (filters != null && !filters.isEmpty()) {
            where = QueryBuilder.getJoinedFilterString(filters, "AND", stmtHelper);
        }

        // Set up SQL queries
        StringBuilder sb = new StringBuilder();
        // The left join keeps contacts with no company. Count and fetch use the same FROM and
        // WHERE so size() agrees with loadItems.
        sb.append("SELECT COUNT(*) FROM contact_t c left join company_t co on co.id = c.id_company");
        if (where != null) {
            sb.append(" WHERE ").append(where);
        }
        countQuery = sb.toString();

        sb = new StringBuilder();
        // Select order matches the Column order after ID, giving indices 1 c.id through 8
        // co.co_name. Changing either order means updating the getString indices.
        sb.append("SELECT c.id, c.c_nif, c.c_name, c.c_fst_surnm, c.c_scd_surnm, c.c_phone, c.c_city, co.co_name  FROM contact_t c left join company_t co on co.id = c.id_company");
        if (where != null) {
            // The filter string begins the WHERE clause; its placeholders are bound later by
            // stmtHelper.
            sb.append(" WHERE ").append(where);
        }

        Object[] sortPropertyIds = queryDefinition.getSortPropertyIds();
        // Sort ids are inserted verbatim and must name columns available in this join.
        if ((sortPropertyIds != null) && (sortPropertyIds.length > 0)) {
            sb.append(" ORDER BY ");
            boolean[] sortPropertyAscendingStates = queryDefinition.getSortPropertyAscendingStates();

            // Checked only when assertions are enabled.
            assert sortPropertyIds.length == sortPropertyAscendingStates.length;

            // For example, {c_name, c_city} with {false, true} give "ORDER BY c_name DESC,c_city
            // ASC".
            for (int i = 0; i < sortPropertyIds.length; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(sortPropertyIds[i]);
                if (sortPropertyAscendingStates[i]) {
                    sb.append(" ASC");
                } else {
                    sb.append(" DESC");
                }
            }
        } else {
            // Default ordering by id
            sb.append(" ORDER BY id");
        }

        // Paging is added per request in loadItems.
        fetchQuery = sb.toString();

        log.trace("Contact count: {}", countQuery);
        log.trace("Contact fetch: {}", fetchQuery);
    }

    /**
     * Returns the number of items matching this query.
     * 
     * @return total size of rows in the database query
     */
    @Override
    public int size() {
        // Stays 0 on failure or when no row comes back, so a failure looks like no contacts.
        int size = 0;
        Connection connection = null;
        try {
            database = new BusinessDBLogic();
            connection = database.getConnection();
            PreparedStatement ps = connection.prepareStatement(countQuery);
            // Filter parameters are bound before the count runs.
            this.stmtHelper.setParameterValuesToStatement(ps);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                size = rs.getInt(1);

            }
            rs.close();
            ps.close();
        } catch (SQLException ex) {
            log.error("DB access failure", ex);
        } catch (Exception e) {
            log.error("DB error connection", e);
            e.printStackTrace();
        } finally {
            // Closing the connection also closes a statement and result set an error left open.
            if (connection != null) {
                database.closeConnection(connection);
            }
        }
        log.trace("Contact size={}", size);
        return size;
    }

    /**
     * Returns the specified items within the query, fetched from database.
     * 
     * @param startIndex
     *            the requested first result index
     * @param count
     *            the requested number of returned items
     * @return List of the items as requested
     */
    @Override
    public List<Item> loadItems(int startIndex, int count) {
        List<Item> rows = new ArrayList<Item>();
        Connection connection = null;
        try {
            database = new BusinessDBLogic();
            connection = database.getConnection();
            // For example, startIndex 100 and count 25 give "LIMIT 25 OFFSET 100", rows 101 to 125
            // in sort order.
            String sql = this.fetchQuery + " LIMIT " + count + " OFFSET " + startIndex;
            PreparedStatement ps = connection.prepareStatement(sql);
            this.stmtHelper.setParameterValuesToStatement(ps);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {

                PropertysetItem item = new PropertysetItem();

                item.addItemProperty(Column.ID, new ObjectProperty<Long>(rs.getLong(1), Long.class));
                item.addItemProperty(Column.c_nif, new ObjectProperty<String>(rs.getString(2), String.class));
                item.addItemProperty(Column.c_name, new ObjectProperty<String>(rs.getString(3), String.class));
                item.addItemProperty(Column.c_fst_surnm, new ObjectProperty<String>(rs.getString(4), String.class));
                item.addItemProperty(Column.c_scd_surnm, new ObjectProperty<String>(rs.getString(5), String.class));
                item.addItemProperty(Column.c_phone, new ObjectProperty<String>(rs.getString(6), String.class));
                item.addItemProperty(Column.c_city, new ObjectProperty<String>(rs.getString(7), String.class));
                // Null for contacts without a company, because of the left join.
                item.addItemProperty(Column.co_name, new ObjectProperty<String>(rs.getString(8), String.class));

                // Add the item to the list
                rows.add(item);
            }
            rs.close();
            ps.close();
        } catch (SQLException ex) {
            log.error("DB access failure", ex);
        } catch (Exception e) {
            log.error("DB error connection", e);
            e.printStackTrace();
        } finally {
            // Closing the connection also closes a statement and result set an error left open.
            if (connection != null) {
                database.closeConnection(connection);
            }
        }
        // On an exception partway through, the rows built so far are still returned.
        log.trace("ContactsQuery load {} items from {}={} found",
                new String[]{String.valueOf(count), String.valueOf(startIndex), String.valueOf(rows.size())});
        return rows;
    }

    /**
     * Creates a new Item with default values. Not expected to be called on this read-only query.
     * 
     * @return Item the new, non-persisted Item with default values
     */
    @Override
    public Item constructItem() {
        // Create new item
        PropertysetItem item = new PropertysetItem();
        // Set default values
        item.addItemProperty(Column.ID, new ObjectProperty<Long>(1L));
        // Defaults mirror the properties loadItems sets, with empty strings for text.
        item.addItemProperty(Column.c_nif, new ObjectProperty<String>(""));
        item.addItemProperty(Column.c_name, new ObjectProperty<String>(""));
        item.addItemProperty(Column.c_fst_surnm, new ObjectProperty<String>(""));
        item.addItemProperty(Column.c_scd_surnm, new ObjectProperty<String>(""));
        item.addItemProperty(Column.c_phone, new ObjectProperty<String>(""));
        item.addItemProperty(Column.c_city, new ObjectProperty<String>(""));
        item.addItemProperty(Column.co_name, new ObjectProperty<String>(""));
        log.warn("Shouldn't be calling ContactsQuery.constructItem()");
        return item;
    }

    /**
     * Because this is a read-only query, deleting the data in the container is not supported!
     */
    @Override
    public boolean deleteAllItems() {
        // Read-only, so clearing the container always throws.
        throw new UnsupportedOperationException();
    }

    /**
     * Because this is a read-only query, saving the data in the container is not supported!
     * 
     * @param addedItems
     *            the set of recently added items
     * @param modifiedItems
     *            the set of recently modified items
     * @param removedItems
     *            the set of recently removed items
     */
    @Override
    public void saveItems(List<Item> addedItems, List<Item> modifiedItems, List<Item> removedItems) {

        throw new UnsupportedOperationException();

    }
}
