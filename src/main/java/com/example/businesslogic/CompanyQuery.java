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
 * Read-only query over company_t.
 */
public class CompanyQuery implements Query {

    /**
     * Defines the columns available in the Query. Convenience class to avoid hard-coding the table data all over the
     * place.
     */
    public static enum Column {

        /**
         * Only six of the ten selected columns become properties. The constant names match SQL
         * column names so is() can compare them with string property ids.
         */
        ID, co_cif, co_name, co_phone, co_city, co_email;

        /**
         * True for the same constant or a String equal to its name; false otherwise, including
         * null.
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

    private static final Logger log = LoggerFactory.getLogger(CompanyQuery.class);

    private BusinessDBLogic database;

    /* Store SQL query strings */
    private String countQuery;
    private String fetchQuery;

    /*
     * Factory that constructs the query from a query definition, passing along the given id.
     */
    public static class Factory implements QueryFactory {

    	private int companyId;
        public Factory(int companyId) {
            this.companyId = companyId;
        }

        @Override
        public Query constructQuery(QueryDefinition queryDefinition) {
            return new CompanyQuery(queryDefinition, companyId);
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
    private CompanyQuery(QueryDefinition queryDefinition, int companyId) {

        List<Container.Filter> filters = queryDefinition.getFilters();
        String where = null;

        // With no filters, where stays null and every company row is counted and fetched.
        if (filters != null && !filters.isEmpty()) {
            where = QueryBuilder.getJoinedFilterString(filters, "AND", stmtHelper);
        }

        // Set up SQL queries
        StringBuilder sb = new StringBuilder();
        // Counts from the same table with the same filter as the fetch query, so size() agrees
        // with the rows paged by loadItems.
        sb.append("SELECT COUNT(*) FROM company_t");
        if (where != null) {
            // There is no fixed condition, so the filter string starts the WHERE clause itself.
            // Its placeholders are bound by stmtHelper.
            sb.append(" WHERE ").append(where);
        }
        countQuery = sb.toString();

        sb = new StringBuilder();
        // Select order fixes the indices: 1 id, 2 co_cif, 3 co_name, 4 co_phone, 5 co_address, 6
        // co_city, 7 co_country, 8 co_fax, 9 co_web, 10 co_email. Only 1, 2, 3, 4, 6 and 10 are
        // read.
        sb.append("SELECT id, co_cif, co_name, co_phone, co_address, co_city, co_country, co_fax, co_web, co_email FROM company_t");
        if (where != null) {
            sb.append(" WHERE ").append(where);
        }

        Object[] sortPropertyIds = queryDefinition.getSortPropertyIds();
        // Sort ids are written into the SQL verbatim and must be column names of company_t.
        if ((sortPropertyIds != null) && (sortPropertyIds.length > 0)) {
            sb.append(" ORDER BY ");
            boolean[] sortPropertyAscendingStates = queryDefinition.getSortPropertyAscendingStates();

            // Checked only when assertions are enabled.
            assert sortPropertyIds.length == sortPropertyAscendingStates.length;

            // For example, {co_name, co_city} with {true, false} give "ORDER BY co_name
            // ASC,co_city DESC".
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

        // Paging is appended per call in loadItems.
        fetchQuery = sb.toString();

        log.trace("Company count: {}", countQuery);
        log.trace("Company fetch: {}", fetchQuery);
    }

    /**
     * Returns the number of items matching this query.
     * 
     * @return total size of rows in the database query
     */
    @Override
    public int size() {
        // Remains 0 on any failure or when no row is returned, so errors read as an empty table.
        int size = 0;
        Connection connection = null;
        try {
            database = new BusinessDBLogic();
            connection = database.getConnection();
            PreparedStatement ps = connection.prepareStatement(countQuery);
            // Filter values must be bound before execution.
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
            // For example, startIndex 0 and count 50 give "LIMIT 50 OFFSET 0", the first 50 rows
            // in sort order.
            String sql = this.fetchQuery + " LIMIT " + count + " OFFSET " + startIndex;
            PreparedStatement ps = connection.prepareStatement(sql);
            this.stmtHelper.setParameterValuesToStatement(ps);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {

                PropertysetItem item = new PropertysetItem();

                item.addItemProperty(Column.ID, new ObjectProperty<Long>(rs.getLong(1), Long.class));
                item.addItemProperty(Column.co_cif, new ObjectProperty<String>(rs.getString(2), String.class));
                item.addItemProperty(Column.co_name, new ObjectProperty<String>(rs.getString(3), String.class));
                item.addItemProperty(Column.co_phone, new ObjectProperty<String>(rs.getString(4), String.class));
                // Index 6, not 5, because co_address sits at position 5 in the select.
                item.addItemProperty(Column.co_city, new ObjectProperty<String>(rs.getString(6), String.class));
                // Index 10 is co_email, the last selected column.
                item.addItemProperty(Column.co_email, new ObjectProperty<String>(rs.getString(10), String.class));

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
        // Rows built before an exception are still returned.
        log.trace("CompanyQuery load {} items from {}={} found",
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
        // These defaults match the property set loadItems builds.
        item.addItemProperty(Column.co_cif, new ObjectProperty<String>(""));
        item.addItemProperty(Column.co_name, new ObjectProperty<String>(""));
        item.addItemProperty(Column.co_phone, new ObjectProperty<String>(""));
        item.addItemProperty(Column.co_city, new ObjectProperty<String>(""));
        item.addItemProperty(Column.co_email, new ObjectProperty<String>(""));
        log.warn("Shouldn't be calling CompanyQuery.constructItem()");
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
