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

public class TaxQuery implements Query{
	public static enum Column
	{
	ID,
	t_name,
	t_value,
	t_description;
    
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
        // A String matches by name and anything else only by identity. null is never a match.
        if (o instanceof String) {
            return toString().equals(o);
        } else if (this == o) {
            return true;
        }
        return false;
    }
}
    
    private static final Logger log = LoggerFactory.getLogger(TaxQuery.class);
	private BusinessDBLogic database;
    private String countQuery;
    private String fetchQuery;
	
    /**
     * Query Factory
     * 
     */
    
    public static class Factory implements QueryFactory {
    	
    	private int taxId;
    	
    	public Factory(int taxId) {
			this.taxId = taxId;
		}

        @Override
        public Query constructQuery(QueryDefinition qd) {
        	
        	return new TaxQuery(qd, taxId);
        	        	
        }
    }
    
    private TaxQuery(QueryDefinition qd, int taxId) {
   
        // Construct filtering clause
        List<Container.Filter> filters = qd.getFilters();

        String filterStr = null;
        if (filters != null && !filters.isEmpty()) {
            // Registers the filter values as parameters in stmtHelper. The count and fetch queries
            // embed the same string, so one set of bound values fits both.
            filterStr = QueryBuilder.getJoinedFilterString(filters, "AND", stmtHelper);
        }
        
        StringBuilder query = new StringBuilder("SELECT COUNT(*) FROM tax_t");
                
        if (filterStr != null) {
            query.append(" WHERE ").append(filterStr);
        }
        countQuery = query.toString();
        
         query = new StringBuilder("SELECT id, t_name, t_value, t_description FROM tax_t");
                      
        if (filterStr != null) {
            query.append(" WHERE ").append(filterStr);
        }
        
        // Construct sorting clause
        Object[] sortIds = qd.getSortPropertyIds();
        if (sortIds != null && sortIds.length > 0) {
            query.append(" ORDER BY ");
            boolean[] sortAsc = qd.getSortPropertyAscendingStates();
            // Checked only when assertions are enabled. Otherwise a shorter array fails with an
            // index exception.
            assert sortIds.length == sortAsc.length;
            for (int si=0; si<sortIds.length; ++si) {
                if (si > 0) {
                    query.append(',');
                }
                // Sort ids go into the SQL text unchanged, so each one must be a column name of
                // tax_t.
                query.append(sortIds[si]);
                if (sortAsc[si]) {
                    query.append(" ASC");
                } else {
                    query.append(" DESC");
                }
            }
        } else {
            // With no sort requested, ordering by id keeps LIMIT/OFFSET pages consistent between
            // calls.
            query.append(" ORDER BY id");
        }
        
        fetchQuery = query.toString();
        log.trace("Tax count: {}", countQuery);
        log.trace("Tax fetch: {}", fetchQuery);
    }
    
    /**
     * Returns the number of taxes for the query
     *
     * @return Number of taxes matching the query
     */
    @Override
    public int size() {
    	// Stays 0 when no row comes back or an exception is caught.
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
        
        log.trace("Tax size={}", result);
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
             // For example, count 30 and startIndex 60 append " LIMIT 30 OFFSET 60" after the
             // ORDER BY.
             String q = this.fetchQuery + " LIMIT "+count+" OFFSET "+startIndex;
             PreparedStatement stmt = conn.prepareStatement(q);
             stmtHelper.setParameterValuesToStatement(stmt);
             ResultSet rs = stmt.executeQuery();
             while(rs.next()) {
             	PropertysetItem item = new PropertysetItem();
             	// Indexes follow the SELECT list: id, t_name, t_value, t_description. getLong
             	// returns 0 for a NULL id.
             	item.addItemProperty(Column.ID, new ObjectProperty(rs.getLong(1), Long.class));
             	item.addItemProperty(Column.t_name, new ObjectProperty(rs.getString(2), String.class));
             	// getDouble returns 0.0 for SQL NULL, so a missing tax value cannot be told apart
             	// from a real zero.
             	item.addItemProperty(Column.t_value, new ObjectProperty(rs.getDouble(3), Double.class));
             	item.addItemProperty(Column.t_description, new ObjectProperty(rs.getString(4), String.class));
             	            	
             	items.add(item);
         }
         
             rs.close();
             stmt.close();      
             } catch (SQLException ex) {
             log.error("DB access failure", ex);
                  } catch (Exception e) {
                   // Rows read before a failure are still returned, so a page can come back short.
                   log.error("DB error connection", e);
                   e.printStackTrace();
                  } finally {
                   // Closing the connection also closes a statement and result set an error left open.
                   if (conn != null) {
                       database.closeConnection(conn);
                   }
                  }
         
         log.trace("TaxQuery load {} items from {}={} found", new String[]{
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
    	// Holds placeholder values only: ID 1, t_value 1.0 and empty strings.
    	PropertysetItem item = new PropertysetItem();
    	item.addItemProperty(Column.ID, new ObjectProperty(Long.valueOf(1), Long.class));
    	item.addItemProperty(Column.t_name, new ObjectProperty(""));
    	item.addItemProperty(Column.t_value, new ObjectProperty(Double.valueOf(1), Double.class));
    	item.addItemProperty(Column.t_description, new ObjectProperty(""));
    	
        log.warn("Shouldn't be calling TaxQuery.constructItem()");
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
