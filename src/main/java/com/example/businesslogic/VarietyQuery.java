/*
 * Serves variety rows, each joined with its product, to a lazy-loading Vaadin container in
 * read-only form. The container's factory builds one instance for each query definition. The
 * constructor turns that definition's filters and sort order into a count statement and a fetch
 * statement, and the shared StatementHelper collects the filter parameter values as it does so.
 * size() then runs the count and loadItems() runs the fetch one page at a time, and each opens its
 * own connection and binds the same parameters. Every fetched row becomes an item keyed by Column
 * constants.
 */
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

public class VarietyQuery implements Query{
	
	/**
	 * Property ids of each loaded item; is() matches either the constant itself or a string equal
	 * to its name, so both "v_name" and Column.v_name match Column.v_name.
	 */
	public enum Column {
		ID, v_name ,v_vcode, v_origin, p_name;
        public boolean is(Object other) {
            if (other instanceof String)
                return toString().equals(other);
            return this == other;
        }
    }

    
	private static final Logger log = LoggerFactory.getLogger(VarietyQuery.class);

	private BusinessDBLogic database;
	private String countQuery;
    private String fetchQuery;
    
    /**
     * Gives the container a new VarietyQuery for each query definition it asks for, passing along
     * the int given to this factory.
     */
    public static class Factory implements QueryFactory {

    	private int varietyId = 0;
    	public Factory(int vid){
    		varietyId = vid;
        }
		@Override
		public Query constructQuery(QueryDefinition def) {
			return new VarietyQuery(def, varietyId);
		}
    	
    }
    
    /**
     * Holds the filter parameter values that QueryBuilder records while the constructor builds the
     * filter string; size() and loadItems() read it back to bind the ? placeholders, so the
     * constructor must run first, which the field initializer allows.
     */
    private StatementHelper stmtHelper = new StatementHelper();
    
	private VarietyQuery(QueryDefinition def, int varietyId) {
		
        List<Container.Filter> filters = def.getFilters();
        String filterStr = null;
        // With no filters the WHERE clause keeps only the join condition and no parameters are
        // recorded.
        if (filters != null && !filters.isEmpty()) {
            filterStr = QueryBuilder.getJoinedFilterString(filters, "AND",
                    stmtHelper);}
      
        StringBuilder query = new StringBuilder(
                "SELECT COUNT(*) FROM variety_t v, product_t p");
        
        // The join keeps only varieties whose id_product matches a product, so a variety without
        // one is neither counted nor fetched.
        query.append(" WHERE v.id_product=p.id");
        
        // Count and fetch share the same filter text, so size() and loadItems() see the same rows
        // and bind their parameters in the same order.
        if (filterStr != null)  query.append(" AND ").append(filterStr);
        
        countQuery = query.toString();
        
        query = new StringBuilder(
                "SELECT v.id, v.v_name, v.v_vcode, p.p_name, v.v_origin FROM variety_t v, product_t p");
        
        query.append(" WHERE v.id_product=p.id");
                           
        if (filterStr != null)  query.append(" AND ").append(filterStr);        
        
        Object[] sortIds = def.getSortPropertyIds();
        // Each sort id is written as its string form followed by its direction; sorting by v_name
        // ascending and then p_name descending yields " ORDER BY v_name ASC,p_name DESC".
        if (sortIds != null && sortIds.length > 0) {
            query.append(" ORDER BY ");
            boolean[] sortAsc = def.getSortPropertyAscendingStates();
            // Checked only when assertions are enabled; the loop reads sortAsc at every index of
            // sortIds.
            assert (sortIds.length == sortAsc.length);
            for (int si = 0; si < sortIds.length; si++) {
                if (si > 0) query.append(',');
                query.append(sortIds[si]);
                if (sortAsc[si])  query.append(" ASC");
                 else  query.append(" DESC");
            }
        } else {
            // Without a requested sort, rows are ordered by id, so the pages still follow a
            // defined order.
            query.append(" ORDER BY id");
        }
        fetchQuery = query.toString();

        log.trace("Variety count: {}", countQuery);
        log.trace("Variety fetch: {}", fetchQuery);
		
	}

	@Override
	public int size() {
		
		int result = 0;
    	Connection conn = null;
    	try{
    		// A new BusinessDBLogic and connection are taken on every call and released in the
    		// finally block.
    		database = new BusinessDBLogic();
    		conn = database.getConnection();
    		
    		PreparedStatement stmt = conn.prepareStatement(countQuery);
    		// Binds the values gathered by the constructor, in the order the filter string placed
    		// its placeholders.
    		stmtHelper.setParameterValuesToStatement(stmt);
    		ResultSet rs = stmt.executeQuery();
     	
    		if(rs.next()){
    			// COUNT(*) yields one row; if any step fails, the exception is logged and 0 is
    			// returned.
    			result = rs.getInt(1);
    		}
    		rs.close();
    		stmt.close();
    	   }catch(SQLException ex){
           log.error("DB access failure", ex);
    		}catch(Exception e){
    			log.error("DB error connection", e);
    			e.printStackTrace();
    	}finally{
    			// Closing the connection also closes a statement and result set an error left open.
    			if (conn != null) {
    				database.closeConnection(conn);
    			}
    	}
    	
    	log.trace("Tax size={}", result);
    	return result;
	}

	@Override
	public List<Item> loadItems(int startIndex, int count) {
		List<Item> items = new ArrayList<Item>();
		Connection conn = null;
		try{
	   		database = new BusinessDBLogic();
	   		conn = database.getConnection();
	   		
	   		// Paging is appended here; startIndex 40 with count 20 gives " LIMIT 20 OFFSET 40",
	   		// which is the rows at positions 41 to 60 of the sort order.
	   		String q = fetchQuery + " LIMIT " + count + " OFFSET " + startIndex;
	   		PreparedStatement stmt = conn.prepareStatement(q);
            stmtHelper.setParameterValuesToStatement(stmt);
	   		
	   		ResultSet rs = stmt.executeQuery();
	   		while(rs.next()){
                PropertysetItem item = new PropertysetItem();
                // Columns are read by position in the SELECT order id, v_name, v_vcode, p_name,
                // v_origin, so p_name is column 4 and v_origin is column 5; a NULL id reads as 0.
                item.addItemProperty(Column.ID, new ObjectProperty<Long>(rs.getLong(1), Long.class));
                item.addItemProperty(Column.v_name , new ObjectProperty<String>(rs.getString(2), String.class));
                item.addItemProperty(Column.v_vcode, new ObjectProperty<String>(rs.getString(3), String.class));
                item.addItemProperty(Column.p_name, new ObjectProperty<String>(rs.getString(4), String.class));
                item.addItemProperty(Column.v_origin, new ObjectProperty<String>(rs.getString(5), String.class));
                items.add(item);
            }
            rs.close();
            stmt.close();
		   	       
		}catch(SQLException ex){
           // If reading fails partway, the items built so far are still returned; a failure before
           // the first row returns an empty list.
           log.error("DB access failure", ex);
    	}catch(Exception e){
        	log.error("DB error connection", e);
        	e.printStackTrace();
    	}finally{
        	// Closing the connection also closes a statement and result set an error left open.
        	if (conn != null) {
        		database.closeConnection(conn);
        	}
    	}
    	
    	log.trace("VarietyQuery load {} items from {}={} found", new String[]{String.valueOf(count), String.valueOf(startIndex), String.valueOf(items.size())});
    	return items;
		
	}

    @Override
    public Item constructItem() {
            // Builds a placeholder with the same property ids and default values, id 1 and empty
            // strings, and logs a warning each time it is used.
            PropertysetItem item = new PropertysetItem();
            item.addItemProperty(Column.ID, new ObjectProperty<Long>(1L));
            item.addItemProperty(Column.v_name, new ObjectProperty<String>(""));
            item.addItemProperty(Column.v_vcode, new ObjectProperty<String>(""));
            item.addItemProperty(Column.p_name, new ObjectProperty<String>(""));
            item.addItemProperty(Column.v_origin, new ObjectProperty<String>(""));
            log.warn("Shouldn't be calling VarietyQuery.constructItem()");
            return item;
    }
    
	@Override
	public boolean deleteAllItems() {
		// We won't mutate, so this won't be called
        throw new UnsupportedOperationException();
	}

	@Override
	public void saveItems(List<Item> addedItems, List<Item> modifiedItems, List<Item> removedItems) {
		// We won't mutate, so this won't be called
        throw new UnsupportedOperationException();
	}

}
