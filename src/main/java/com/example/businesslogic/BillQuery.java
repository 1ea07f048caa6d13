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
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.vaadin.addons.lazyquerycontainer.Query;
import org.vaadin.addons.lazyquerycontainer.QueryDefinition;
import org.vaadin.addons.lazyquerycontainer.QueryFactory;

/**
 * Read-only query over bill_t, joined with orders, waybills, contacts and companies.
 */
public class BillQuery implements Query {

    /**
     * Defines the columns available in the Query. Convenience class to avoid hard-coding the table data all over the
     * place.
     */
    public static enum Column {

        /**
         * The constant names match the selected SQL column names, so is() can compare against
         * property ids passed as strings.
         */
        ID, b_id_bill, b_type, b_paid, w_id_waybill, o_id_order, c_name, c_fst_surnm, co_name, b_date;

        /**
         * True for the same constant or a String equal to its name; false for anything else,
         * including null.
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
    	
    	private int billId;

        public Factory(int billId) {
        	this.billId = billId;
        }
        
		@Override
        public Query constructQuery(QueryDefinition queryDefinition) {
            return new BillQuery(queryDefinition, billId);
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
    private BillQuery(QueryDefinition queryDefinition, int billId) {

        List<Container.Filter> filters = queryDefinition.getFilters();
        String where = null;

        // With no filters, where stays null and only the bill-to-contact join condition limits the
        // rows.
        if (filters != null && !filters.isEmpty()) {
            where = QueryBuilder.getJoinedFilterString(filters, "AND", stmtHelper);
        }

        // Set up SQL queries
        StringBuilder sb = new StringBuilder();
        // The comma joins contact_t to the bill joins, and the WHERE below links them, so only
        // bills with a matching contact are counted. The count and fetch queries share the same
        // FROM and WHERE so size() matches what loadItems can page through.
        sb.append("SELECT COUNT(*) FROM bill_t b LEFT JOIN order_t o ON o.id=b.id_order LEFT JOIN waybill_t w ON b.id_waybill=w.id, contact_t c LEFT JOIN company_t co ON c.id_company=co.id ");
        sb.append(" WHERE b.id_contact=c.id ");
        if (where != null) {
            // The filter string holds placeholders that stmtHelper binds in the same order when
            // the statement runs.
            sb.append(" AND ").append(where);
        }
        countQuery = sb.toString();

        sb = new StringBuilder();
        // The select order fixes the indices loadItems reads: 1 b.id, 2 b_id_bill, 3 w_id_waybill,
        // 4 o_id_order, 5 c_nif, 6 c_name, 7 c_fst_surnm, 8 co_name, 9 b_date, 10 b_paid, 11
        // b_type. Reordering columns means updating those indices.
        sb.append("SELECT b.id, b_id_bill, w_id_waybill, o_id_order, c_nif, c_name, c_fst_surnm, co_name, b_date, b_paid, b_type FROM bill_t b LEFT JOIN order_t o ON o.id=b.id_order LEFT JOIN waybill_t w ON b.id_waybill=w.id, contact_t c LEFT JOIN company_t co ON c.id_company=co.id");
        sb.append(" WHERE b.id_contact=c.id ");
        if (where != null) {
            sb.append(" AND ").append(where);
        }

        // Sort ids are written into the SQL as-is, so each must be a column name valid in this
        // select.
        Object[] sortPropertyIds = queryDefinition.getSortPropertyIds();
        if ((sortPropertyIds != null) && (sortPropertyIds.length > 0)) {
            sb.append(" ORDER BY ");
            boolean[] sortPropertyAscendingStates = queryDefinition.getSortPropertyAscendingStates();

            // Checked only when assertions are enabled with -ea.
            assert sortPropertyIds.length == sortPropertyAscendingStates.length;

            // For example, ids {c_name, b_date} with states {true, false} give "ORDER BY c_name
            // ASC,b_date DESC".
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

        // Left without LIMIT or OFFSET; loadItems appends them per page.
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
        // Stays 0 when the count fails or returns no row, so a failure looks like an empty result.
        int size = 0;
        Connection connection = null;
        try {
            database = new BusinessDBLogic();
            connection = database.getConnection();
            PreparedStatement ps = connection.prepareStatement(countQuery);
            // The filter parameters must be bound before executing, or the placeholders stay
            // unset.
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
            // For example, startIndex 40 and count 20 give "LIMIT 20 OFFSET 40", which is rows 41
            // to 60 of the ordered result.
            String sql = this.fetchQuery + " LIMIT " + count + " OFFSET " + startIndex;
            PreparedStatement ps = connection.prepareStatement(sql);
            this.stmtHelper.setParameterValuesToStatement(ps);
            ResultSet rs = ps.executeQuery();
            
            while (rs.next()) {

                PropertysetItem item = new PropertysetItem();

                item.addItemProperty(Column.ID, new ObjectProperty<Long>(rs.getLong(1), Long.class));
                item.addItemProperty(Column.b_id_bill, new ObjectProperty<String>(rs.getString(2), String.class));
                // b_type comes from column 11 and b_paid from column 10. getBoolean returns false
                // for SQL NULL.
                item.addItemProperty(Column.b_type, new ObjectProperty<Boolean>(rs.getBoolean(11), Boolean.class));
                item.addItemProperty(Column.b_paid, new ObjectProperty<Boolean>(rs.getBoolean(10), Boolean.class));
                item.addItemProperty(Column.w_id_waybill, new ObjectProperty<String>(rs.getString(3), String.class));
                item.addItemProperty(Column.o_id_order, new ObjectProperty<String>(rs.getString(4), String.class));
                item.addItemProperty(Column.c_name, new ObjectProperty<String>(rs.getString(6), String.class));
                item.addItemProperty(Column.c_fst_surnm, new ObjectProperty<String>(rs.getString(7), String.class));
                item.addItemProperty(Column.co_name, new ObjectProperty<String>(rs.getString(8), String.class));
                // getDate returns null when b_date is NULL.
                item.addItemProperty(Column.b_date, new ObjectProperty<java.sql.Date>(rs.getDate(9), java.sql.Date.class));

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
        // If an exception occurs partway through, the rows built before it are still returned.
        log.trace("BillQuery load {} items from {}={} found",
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
        // Defaults cover the same properties loadItems sets, so items from either source have one
        // shape.
        item.addItemProperty(Column.b_id_bill, new ObjectProperty<String>(""));
        item.addItemProperty(Column.b_type, new ObjectProperty<Boolean>(true));
        item.addItemProperty(Column.b_paid, new ObjectProperty<Boolean>(true));
        item.addItemProperty(Column.w_id_waybill, new ObjectProperty<String>(""));
        item.addItemProperty(Column.o_id_order, new ObjectProperty<String>(""));
        item.addItemProperty(Column.c_name, new ObjectProperty<String>(""));
        item.addItemProperty(Column.c_fst_surnm, new ObjectProperty<String>(""));
        item.addItemProperty(Column.co_name, new ObjectProperty<String>(""));
        item.addItemProperty(Column.b_date, new ObjectProperty<Date>(new Date(System.currentTimeMillis())));
        log.warn("Shouldn't be calling BillQuery.constructItem()");
        return item;
    }

    /**
     * Because this is a read-only query, deleting the data in the container is not supported!
     */
    @Override
    public boolean deleteAllItems() {
        // Read-only, so any attempt to clear the container fails here.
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
