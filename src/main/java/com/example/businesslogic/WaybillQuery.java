/*
 * Serves waybill rows to a lazy-loading Vaadin container in read-only form, together with the
 * waybill's optional bill and order, its contact and that contact's optional company. The factory
 * builds one instance for each query definition. The constructor turns the definition's filters
 * and sort into a count statement and a fetch statement, and a shared StatementHelper collects the
 * parameter values. size() runs the count and loadItems() fetches one page, and each opens its own
 * connection and binds those parameters. Rows become items keyed by Column constants.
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
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.vaadin.addons.lazyquerycontainer.Query;
import org.vaadin.addons.lazyquerycontainer.QueryDefinition;
import org.vaadin.addons.lazyquerycontainer.QueryFactory;

public class WaybillQuery implements Query{
	
	/**
	 * Property ids of each loaded waybill item; is() matches the constant itself or a string equal
	 * to its name.
	 */
	public enum Column {
		ID, w_id_waybill ,w_type, b_id_bill, o_id_order, c_name, c_fst_surnm, co_name, w_date;
        public boolean is(Object other) {
            if (other instanceof String)
                return toString().equals(other);
            return this == other;
        }
    }

    
	private static final Logger log = LoggerFactory.getLogger(ContactsQuery.class);

	private BusinessDBLogic database;
	private String countQuery;
    private String fetchQuery;
    
    /**
     * Gives the container a new WaybillQuery for each query definition, passing along the int
     * given to this factory.
     */
    public static class Factory implements QueryFactory {

    	private int waybillId = 0;
    	public Factory(int wid){
    		waybillId = wid;
        }
		@Override
		public Query constructQuery(QueryDefinition def) {
			return new WaybillQuery(def, waybillId);
		}
    	
    }
    
    /**
     * Filled with filter parameter values while the constructor builds the filter string, then
     * used by size() and loadItems() to bind the ? placeholders in the same order.
     */
    private StatementHelper stmtHelper = new StatementHelper();
    
	private WaybillQuery(QueryDefinition def, int waybillId) {
		
        List<Container.Filter> filters = def.getFilters();
        String filterStr = null;
        if (filters != null && !filters.isEmpty()) {
            filterStr = QueryBuilder.getJoinedFilterString(filters, "AND",
                    stmtHelper);}
      
        // The LEFT JOINs keep waybills that have no bill or no order, with those columns NULL, and
        // keep contacts without a company with a NULL co_name. The comma join plus the WHERE
        // condition keeps only waybills whose id_contact matches a contact. A waybill matched by
        // several bills gives one row per bill in both the count and the fetch.
        StringBuilder query = new StringBuilder(
                "SELECT COUNT(*) FROM waybill_t w LEFT JOIN bill_t b ON w.id=b.id_waybill LEFT JOIN order_t o ON w.id_order=o.id, contact_t c LEFT JOIN company_t co ON c.id_company=co.id");
        query.append(" WHERE w.id_contact=c.id ");
        // The count uses the same filter text as the fetch, so the size agrees with the rows that
        // can be loaded.
        if (filterStr != null)  query.append(" AND ").append(filterStr);
        
        countQuery = query.toString();
        
        // Ten columns are selected, and loadItems() reads them by position, so changing their
        // order means changing those indexes as well.
        query = new StringBuilder(
                "SELECT w.id, w_id_waybill, b_id_bill, o_id_order, c_nif, c_name, c_fst_surnm, co_name, w_date, w_type FROM waybill_t w LEFT JOIN bill_t b ON w.id=b.id_waybill LEFT JOIN order_t o ON w.id_order=o.id, contact_t c LEFT JOIN company_t co ON c.id_company=co.id");
        query.append(" WHERE w.id_contact=c.id ");
                           
        if (filterStr != null)  query.append(" AND ").append(filterStr);        
        
        Object[] sortIds = def.getSortPropertyIds();
        // Each sort id is written as its string form followed by its direction; w_date descending
        // then c_name ascending yields " ORDER BY w_date DESC,c_name ASC".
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
            // Without a requested sort, rows are ordered by id so that paging follows a defined
            // order.
            query.append(" ORDER BY id");
        }
        fetchQuery = query.toString();

        log.trace("Contact count: {}", countQuery);
        log.trace("Contact fetch: {}", fetchQuery);
		
	}

	@Override
	public int size() {
		
		int result = 0;
    	Connection conn = null;
    	try{
    		// Each call takes a new BusinessDBLogic and connection, which the finally block
    		// releases.
    		database = new BusinessDBLogic();
    		conn = database.getConnection();
    		
    		PreparedStatement stmt = conn.prepareStatement(countQuery);
    		stmtHelper.setParameterValuesToStatement(stmt);
    		ResultSet rs = stmt.executeQuery();
     	
    		if(rs.next()){
    			// COUNT(*) yields one row; any failure is logged and leaves the result at 0.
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
    	
    	log.trace("Contact size={}", result);
    	return result;
	}

	@Override
	public List<Item> loadItems(int startIndex, int count) {
		List<Item> items = new ArrayList<Item>();
		Connection conn = null;
		try{
	   		database = new BusinessDBLogic();
	   		conn = database.getConnection();
	   		
	   		// startIndex 0 with count 50 appends " LIMIT 50 OFFSET 0", which is the first 50 rows
	   		// in sort order.
	   		String q = fetchQuery + " LIMIT " + count + " OFFSET " + startIndex;
	   		PreparedStatement stmt = conn.prepareStatement(q);
            stmtHelper.setParameterValuesToStatement(stmt);
	   		
	   		ResultSet rs = stmt.executeQuery();
	   		while(rs.next()){
                PropertysetItem item = new PropertysetItem();
                // Positions follow the SELECT list: 1 id, 2 w_id_waybill, 3 b_id_bill, 4
                // o_id_order, 5 c_nif, 6 c_name, 7 c_fst_surnm, 8 co_name, 9 w_date, 10 w_type;
                // column 5 gets no property.
                item.addItemProperty(Column.ID, new ObjectProperty<Long>(rs.getLong(1), Long.class));
                item.addItemProperty(Column.w_id_waybill , new ObjectProperty<String>(rs.getString(2), String.class));
                // w_type comes from the last column, 10, and JDBC reads a NULL as false.
                item.addItemProperty(Column.w_type , new ObjectProperty<Boolean>(rs.getBoolean(10), Boolean.class));
                item.addItemProperty(Column.b_id_bill, new ObjectProperty<String>(rs.getString(3), String.class));
                item.addItemProperty(Column.o_id_order, new ObjectProperty<String>(rs.getString(4), String.class));
                item.addItemProperty(Column.c_name, new ObjectProperty<String>(rs.getString(6), String.class));
                item.addItemProperty(Column.c_fst_surnm, new ObjectProperty<String>(rs.getString(7), String.class));
                item.addItemProperty(Column.co_name, new ObjectProperty<String>(rs.getString(8), String.class));
                // w_date stays a java.sql.Date and is null when the column is NULL.
                item.addItemProperty(Column.w_date, new ObjectProperty<Date>(rs.getDate(9), Date.class));
                items.add(item);
            }
            rs.close();
            stmt.close();
		   	       
		}catch(SQLException ex){
           // On a failure partway through, the items already built are returned, and an early
           // failure returns an empty list.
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
    	
    	log.trace("WaybillQuery load {} items from {}={} found", new String[]{String.valueOf(count), String.valueOf(startIndex), String.valueOf(items.size())});
    	return items;
		
	}

    @Override
    public Item constructItem() {
            // The placeholder uses id 1, empty strings, w_type true and the current time as
            // w_date, and it logs a warning whenever it is built.
            PropertysetItem item = new PropertysetItem();
            item.addItemProperty(Column.ID, new ObjectProperty<Long>(1L));
            item.addItemProperty(Column.w_id_waybill , new ObjectProperty<String>(""));
            item.addItemProperty(Column.w_type , new ObjectProperty<Boolean>(true));
            item.addItemProperty(Column.b_id_bill, new ObjectProperty<String>(""));
            item.addItemProperty(Column.o_id_order, new ObjectProperty<String>(""));
            item.addItemProperty(Column.c_name, new ObjectProperty<String>(""));
            item.addItemProperty(Column.c_fst_surnm, new ObjectProperty<String>(""));
            item.addItemProperty(Column.co_name, new ObjectProperty<String>(""));
            item.addItemProperty(Column.w_date, new ObjectProperty<Date>(new Date(System.currentTimeMillis())));
            log.warn("Shouldn't be calling WaybillQuery.constructItem()");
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
