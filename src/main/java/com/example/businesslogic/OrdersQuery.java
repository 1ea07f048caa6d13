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
import java.util.Date;
import java.util.List;

import org.vaadin.addons.lazyquerycontainer.Query;
import org.vaadin.addons.lazyquerycontainer.QueryDefinition;
import org.vaadin.addons.lazyquerycontainer.QueryFactory;

/**
 * 
 *Data model for query
 *
 */
public class OrdersQuery implements Query{
	
	
	/**
	 * The constants are used as item property ids. Their order has no link to the SELECT column
	 * order.
	 */
	public static enum Column
	{
	ID,
	o_id_order,
	o_type,
	b_id_bill,
	w_id_waybill,
	c_name,
	c_fst_surnm,
	co_name,
	o_date;
    
    /**
     * Check if given object equals with this constant
     * 
     * Object itself is Column, then this method is identical to ==.
     * If object is String, then this method compares with toString()
     * representation. 
     * 
     * @param o
     * @return
     */
    public boolean is(Object o) {
        // A String matches by name, such as "c_name", and anything else only by identity. null is
        // never a match.
        if (o instanceof String) {
            return toString().equals(o);
        } else if (this == o) {
            return true;
        }
        return false;
    }
}
    
    private static final Logger log = LoggerFactory.getLogger(ContactsQuery.class);
	private BusinessDBLogic database;
    private String countQuery;
    private String fetchQuery;
	
    /**
     * Query Factory
     * 
     */
    public static class Factory implements QueryFactory {
    	
    	private int orderId;
    	
    	public Factory(int orderId) {
			this.orderId = orderId;
		}

        @Override
        public Query constructQuery(QueryDefinition qd) {
        	
        	return new OrdersQuery(qd, orderId);
        }
    }
    
    /**
     * Both SQL strings are built once here. The filter values collected in stmtHelper are bound
     * again on every size and loadItems call.
     */
    private OrdersQuery(QueryDefinition qd, int orderId) {
        // Construct filtering clause
        List<Container.Filter> filters = qd.getFilters();

        String filterStr = null;
        if (filters != null && !filters.isEmpty()) {
            // Builds the filter SQL and registers each filter value as a parameter in
            // stmtHelper. The count and fetch queries both embed this one string, so one set of
            // bound values fits both.
            filterStr = QueryBuilder.getJoinedFilterString(filters, "AND", stmtHelper);
        }
        
        StringBuilder query = new StringBuilder("SELECT COUNT(*) FROM order_t o LEFT JOIN bill_t b ON o.id=b.id_order LEFT JOIN waybill_t w ON o.id=w.id_order, contact_t c LEFT JOIN company_t co ON c.id_company=co.id ");
        // Contacts are joined by this WHERE condition rather than an ON clause, so filters are
        // added with AND, never a second WHERE.
        query.append(" WHERE o.id_contact=c.id ");
        
        if (filterStr != null) {
            query.append(" AND ").append(filterStr);
        }
        countQuery = query.toString();
        
         query = new StringBuilder("SELECT o.id, o_id_order, b_id_bill, w_id_waybill, c_name, c_fst_surnm, co_name, o_date, o_type FROM order_t o LEFT JOIN bill_t b ON o.id=b.id_order LEFT JOIN waybill_t w ON o.id=w.id_order, contact_t c LEFT JOIN company_t co ON c.id_company=co.id");
        query.append(" WHERE o.id_contact=c.id");        
        if (filterStr != null) {
            query.append(" AND ").append(filterStr);
        }
        
        // Construct sorting clause
        Object[] sortIds = qd.getSortPropertyIds();
        if (sortIds != null && sortIds.length > 0) {
            query.append(" ORDER BY ");
            boolean[] sortAsc = qd.getSortPropertyAscendingStates();
            // Checked only when assertions are enabled. Otherwise a shorter sortAsc array would
            // throw ArrayIndexOutOfBoundsException.
            assert sortIds.length == sortAsc.length;
            for (int si=0; si<sortIds.length; ++si) {
                if (si > 0) {
                    query.append(',');
                }
                // Sort ids go into the SQL text unchanged, so each one must be a column name the
                // fetch query can resolve.
                query.append(sortIds[si]);
                if (sortAsc[si]) {
                    query.append(" ASC");
                } else {
                    query.append(" DESC");
                }
            }
        } else {
            // With no sort requested, a fixed order on id keeps LIMIT/OFFSET pages consistent
            // between calls.
            query.append(" ORDER BY id");
        }
        
        fetchQuery = query.toString();
        log.trace("Contact count: {}", countQuery);
        log.trace("Contact fetch: {}", fetchQuery);
    }
    
    /**
     * Returns the number of orders for the query
     *
     * @return Number of orders matching the query
     */
    @Override
    public int size() {
    	// Stays 0 when the count cannot be read or an error is caught, so the container sees an
    	// empty result.
    	int result = 0;
        
        Connection conn = null;
        try {
        	database = new BusinessDBLogic();
        	conn = database.getConnection();
            PreparedStatement stmt = conn.prepareStatement(countQuery);
            stmtHelper.setParameterValuesToStatement(stmt);
            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
                result = rs.getInt(1);
            }
            rs.close();
            stmt.close();
        } catch (SQLException ex) {
            log.error("DB access failure", ex);
        } catch (Exception e) {
        	log.error("DB error connection", e);
        	e.printStackTrace();
        } finally {
        	// Closing the connection also closes a statement and result set an error left open.
        	if (conn != null) {
        		database.closeConnection(conn);
        	}
        }
        
        log.trace("Contact size={}", result);
        return result;
    }

private StatementHelper stmtHelper = new StatementHelper();

    /**
     * Loads the query results using the given offset and count parameters
     *
     * @param startIndex Start of the range to load
     * @param count Number of items to load
     * @return List of entities for the given range
     */
    @Override
    public List<Item> loadItems(int startIndex, int count){
        List<Item> items = new ArrayList<Item>();
        
        Connection conn = null;
        try {
        	database = new BusinessDBLogic();
        	conn = database.getConnection();
            // LIMIT and OFFSET are appended as plain numbers. For example, count 50 and startIndex
            // 100 give " LIMIT 50 OFFSET 100" after the ORDER BY.
            String q = this.fetchQuery + " LIMIT "+count+" OFFSET "+startIndex;
            PreparedStatement stmt = conn.prepareStatement(q);
            stmtHelper.setParameterValuesToStatement(stmt);
            ResultSet rs = stmt.executeQuery();
            while(rs.next()) {
            	PropertysetItem item = new PropertysetItem();
            	// Indexes follow the SELECT list, not the enum order. o_type is the ninth selected
            	// column, so it is read from index 9.
            	item.addItemProperty(Column.ID, new ObjectProperty(rs.getLong(1), Long.class));
            	item.addItemProperty(Column.o_id_order, new ObjectProperty(rs.getString(2), String.class));
            	item.addItemProperty(Column.o_type, new ObjectProperty(rs.getBoolean(9), Boolean.class));
            	item.addItemProperty(Column.b_id_bill, new ObjectProperty(rs.getString(3), String.class));
            	item.addItemProperty(Column.w_id_waybill, new ObjectProperty(rs.getString(4), String.class));
            	item.addItemProperty(Column.c_name, new ObjectProperty(rs.getString(5), String.class));
            	item.addItemProperty(Column.c_fst_surnm, new ObjectProperty(rs.getString(6), String.class));
            	item.addItemProperty(Column.co_name, new ObjectProperty(rs.getString(7), String.class));
            	// getDate returns java.sql.Date, a subclass of java.util.Date, so it fits the
            	// Date.class property.
            	item.addItemProperty(Column.o_date, new ObjectProperty(rs.getDate(8), Date.class));
            	
            	items.add(item);
        }
        
            rs.close();
            stmt.close();      
            } catch (SQLException ex) {
            log.error("DB access failure", ex);
                 } catch (Exception e) {
                  log.error("DB error connection", e);
                  e.printStackTrace();
                 } finally {
                  // Closing the connection also closes a statement and result set an error left open.
                  if (conn != null) {
                      database.closeConnection(conn);
                  }
                 }
        
        log.trace("OrdersQuery load {} items from {}={} found", new String[]{
            String.valueOf(count), String.valueOf(startIndex), String.valueOf(items.size())});
        return items;
    }

    /**
     * Constructs new Item instance
     *
     * @return Constructed item
     */
    @Override
    public Item constructItem() {
    	// Holds placeholder values only: ID 1, o_type true, and the current time as the date.
    	PropertysetItem item = new PropertysetItem();
    	item.addItemProperty(Column.ID, new ObjectProperty(Long.valueOf(1), Long.class));
    	// ObjectProperty("") takes its type from the value, so these properties are String-typed.
    	item.addItemProperty(Column.o_id_order, new ObjectProperty(""));
    	item.addItemProperty(Column.o_type, new ObjectProperty(true, Boolean.class));
    	item.addItemProperty(Column.b_id_bill, new ObjectProperty(""));
    	item.addItemProperty(Column.w_id_waybill, new ObjectProperty(""));
    	item.addItemProperty(Column.c_name, new ObjectProperty(""));
    	item.addItemProperty(Column.c_fst_surnm, new ObjectProperty(""));
    	item.addItemProperty(Column.co_name, new ObjectProperty(""));
    	item.addItemProperty(Column.o_date, new ObjectProperty(new Date(System.currentTimeMillis()), Date.class));
    	
        log.warn("Shouldn't be calling OrdersQuery.constructItem()");
        return item;   
        }

    /**
     * Saving is not supported by this read-only query.
     *
     * @param addedItems
     * @param modifiedItems
     * @param removedItems
     * @throws UnsupportedOperationException always
     */
    @Override
    public void saveItems(List<Item> addedItems, List<Item> modifiedItems, List<Item> removedItems) {
        throw new UnsupportedOperationException();
    }

    /**
     * Deleting is not supported by this read-only query.
     *
     * @throws UnsupportedOperationException always
     */
    @Override
    public boolean deleteAllItems() {
        throw new UnsupportedOperationException();
    }
	}
