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

public class ProductQuery implements Query{
public static enum Column
	{
	ID,
	p_name,
	p_description;
    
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
    
    private static final Logger log = LoggerFactory.getLogger(ProductQuery.class);
	private BusinessDBLogic database;
    private String countQuery;
    private String fetchQuery;
	
    /**
     * Query Factory
     * 
     */
    
    public static class Factory implements QueryFactory {
    	
    	private int productId;
    	
    	public Factory(int productId) {
			this.productId = productId;
		}

        @Override
        public Query constructQuery(QueryDefinition qd) {
        	
        	return new ProductQuery(qd, productId);
        	        	
        }
    }
    
    private ProductQuery(QueryDefinition qd, int productId) {
   
        // Construct filtering clause
        List<Container.Filter> filters = qd.getFilters();

        String filterStr = null;
        if (filters != null && !filters.isEmpty()) {
            // Registers the filter values as parameters in stmtHelper. Both queries embed this one
            // string, so the bound values fit each.
            filterStr = QueryBuilder.getJoinedFilterString(filters, "AND", stmtHelper);
        }
        
        // The count query aliases the table as p and the fetch query does not. A filter must use
        // bare column names that resolve in both.
        StringBuilder query = new StringBuilder("SELECT COUNT(*) FROM product_t p");
                
        if (filterStr != null) {
            query.append(" WHERE ").append(filterStr);
        }
        countQuery = query.toString();
        
         query = new StringBuilder("SELECT id, p_name, p_description FROM product_t ");
                      
        if (filterStr != null) {
            query.append(" WHERE ").append(filterStr);
        }
        
        // Construct sorting clause
        Object[] sortIds = qd.getSortPropertyIds();
        if (sortIds != null && sortIds.length > 0) {
            query.append(" ORDER BY ");
            boolean[] sortAsc = qd.getSortPropertyAscendingStates();
            // Checked only when assertions are enabled.
            assert sortIds.length == sortAsc.length;
            for (int si=0; si<sortIds.length; ++si) {
                if (si > 0) {
                    query.append(',');
                }
                // Sort ids go into the SQL text unchanged, so each one must be a column name of
                // product_t.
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
        log.trace("Product count: {}", countQuery);
        log.trace("Product fetch: {}", fetchQuery);
    }
    
    /**
     * Returns the number of products for the query
     *
     * @return Number of products matching the query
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
             // For example, count 20 and startIndex 40 append " LIMIT 20 OFFSET 40" after the
             // ORDER BY.
             String q = this.fetchQuery + " LIMIT "+count+" OFFSET "+startIndex;
             PreparedStatement stmt = conn.prepareStatement(q);
             stmtHelper.setParameterValuesToStatement(stmt);
             ResultSet rs = stmt.executeQuery();
             while(rs.next()) {
             	PropertysetItem item = new PropertysetItem();
             	// getLong returns 0 when the column is SQL NULL. Indexes follow the SELECT list:
             	// id, p_name, p_description.
             	item.addItemProperty(Column.ID, new ObjectProperty(rs.getLong(1), Long.class));
             	item.addItemProperty(Column.p_name, new ObjectProperty(rs.getString(2), String.class));
             	item.addItemProperty(Column.p_description, new ObjectProperty(rs.getString(3), String.class));
             	            	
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
         
         log.trace("ProductQuery load {} items from {}={} found", new String[]{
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
    	// Holds placeholder values only: ID 1 and empty name and description.
    	PropertysetItem item = new PropertysetItem();
    	item.addItemProperty(Column.ID, new ObjectProperty(Long.valueOf(1), Long.class));
    	item.addItemProperty(Column.p_name, new ObjectProperty(""));
    	item.addItemProperty(Column.p_description, new ObjectProperty(""));
    	
        log.warn("Shouldn't be calling ProductQuery.constructItem()");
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
