/*
 * Wraps a MySQL data source behind business operations for contacts, companies, taxes, products,
 * varieties, orders, waybills and bills. Most public methods open their own connection with
 * getConnection, hand the SQL work to the sql helper on that connection, and release it with
 * closeConnection; together these two methods keep the static connCount tally. Writes run in a
 * manual transaction: beginTransaction turns off auto-commit, and a success flag carried through
 * every step decides between commitTransaction and rollbackTransaction. New rows get ids from
 * generatePrimaryKey, which reads and bumps a per-table last-used key, and document saves add one
 * item row per Item, each with a freshly generated key. Failures come back as null, false or an
 * empty list, with details printed to the console rather than thrown.
 */
package com.example.businesslogic;

import com.example.model.Bill;
import com.example.model.Company;
import com.example.model.Contact;
import com.example.model.Item;
import com.example.model.Order;
import com.example.model.Product;
import com.example.model.Tax;
import com.example.model.TypeContent;
import com.example.model.Variety;
import com.example.model.Waybill;
import com.mysql.jdbc.jdbc2.optional.MysqlDataSource;
import org.mindrot.jbcrypt.BCrypt;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Every instance configures its own data source, but connCount is static and shared, so the
 * printed count covers connections opened through any instance.
 */
public class BusinessDBLogic {
    
    //data members
    private final MysqlDataSource dataSource;
    /**
     * Statement helper that receives the current operation's connection on every call; that is how
     * the several statements of one save or update share a single transaction.
     */
    private final Sql sql;
    /**
     * Rises only when getConnection obtains a connection and falls only when closeConnection
     * closes one that was still open, so closing the same connection twice lowers it once.
     * Example: two opens and one close print 1.
     */
    private static int connCount=0;  //changed in get and close Connection functions
    
    /*
     * constructor
     * initializes DataSource
     */
    public BusinessDBLogic() throws Exception {                
        // The connection settings are fixed here and nothing else in the class changes them; each
        // later getConnection call asks this data source for a new connection.
        dataSource = new MysqlDataSource();
        dataSource.setServerName("localhost");
        dataSource.setPortNumber(3306);
        dataSource.setDatabaseName("AM01");
        dataSource.setUser("root");
        dataSource.setPassword("<db-password>");
        
        // Opening a connection here makes construction throw SQLException when the database cannot
        // be reached. It is closed at once and never counted in connCount.
        dataSource.getConnection().close(); //test the connection
        if (dataSource == null) {
            throw new Exception("Unknown DataSource 'jdbc/jdbc2'");
        }
        // Reached only after the test connection opened and closed without an SQLException.
        sql = new Sql();
    }
    
    /*
     * get connection
     * opens a new connection from the DataSource
     */
    public Connection getConnection() {
        Connection conn = null;

        try {
            // conn was set to null just above, so this test always passes and every call opens a
            // new connection; each one must be handed back through closeConnection to keep
            // connCount balanced.
            if ((conn == null) || conn.isClosed()) {
                conn = dataSource.getConnection();
                // Counted only after the open succeeded; when getConnection on the data source
                // throws, the increment is skipped and null is returned.
                connCount++;
            }
        } catch (SQLException ex) {
            // The error is printed, not thrown. Every caller in this class checks the returned
            // connection for null before using it.
            System.out.println("DB: getConnection(): " + ex.getMessage());
        }

        return conn;
    }
    
    /*
     * close connection
     * closes and takes control of connection count
     */
    public boolean closeConnection(Connection conn) {
        // Returns true when the connection ends up closed, including one that was already closed,
        // and false for null or when close throws; the callers in this class do not read the
        // result.
        boolean success = false;

        if (conn != null) {
            try {
                if (!conn.isClosed()) {
                    conn.close();
                    // Decremented only inside the isClosed check, so a second close of the same
                    // connection leaves the counter unchanged.
                    connCount--;
                    System.out.println("Connection count: " + connCount);
                }
                success = true;
            } catch (SQLException ex) {
                System.out.println("DB: closeConnection(): " + ex.getMessage());
            }
        }

        return success;
    }
 
    /*
     * begin transaction
     * this method initializes a transaction for [conn]
     */
    boolean beginTransaction(Connection conn, String callingMethod) {
        // callingMethod is used only in the log line, so callers pass their own method name to
        // tell transactions apart in the output.
        boolean success = false; //Assuming this will fail...

        try {
            //Instead of auto-commting our successsful changes, we
            //require an explicit commit on the connection.
            conn.setAutoCommit(false);
            // Becomes true only when setAutoCommit did not throw; callers skip their statements
            // when this returns false.
            success = true;
            System.out.println("INFO: Transaction started by: " + callingMethod);
        } catch (SQLException ex) {
            System.out.println("ERROR: beginTransaction(): " + ex.getMessage());
        }
        return success;
    }
    
    /*
     * commit transaction
     * this method ends the transaction and commits changes to DB
     */
    boolean commitTransaction(Connection conn, String callingMethod) {
        // Callers in this class do not read this result; an operation's return value comes from
        // the steps before the commit.
        boolean success = false; //Guilty until proven inocent...

        try {
            conn.commit();
            // Auto-commit is switched back on after the commit, leaving the connection in the mode
            // it had before beginTransaction.
            conn.setAutoCommit(true);
            success = true;
            System.out.println("INFO: Transaction committed by: " + callingMethod);
        } catch (SQLException ex) {
            System.out.println("ERROR: commitTransaction(): " + ex.getMessage());
        }

        return success;
    }
    
    /*
     * rollback transaction
     * this method ends the transaction and undoes all changes to DB
     */
    boolean rollbackTransaction(Connection conn, String callingMethod) {
        boolean success = false; //Guilty until proven... well you know.

        try {
            // Undoes every statement run on this connection since beginTransaction, including
            // last-used key bumps that generatePrimaryKey made inside the transaction. Keys
            // generated before beginTransaction were already stored by auto-commit and stay
            // consumed.
            conn.rollback();
            // Auto-commit is restored just as in commitTransaction, so the connection leaves
            // transaction mode on either ending.
            conn.setAutoCommit(true);
            success = true;
            System.out.println("INFO: Transaction rolled back by: " + callingMethod);
        } catch (SQLException ex) {
            System.out.println("ERROR: rollbackTransaction(): " + ex.getMessage());
        }

        return success;
    }
    
    /*
     * automatically generates a primary key for given table
     * -reads the last used key of the table and stores 
     * the incremented one as the new last used key
     * @param
     * -string, table name
     * @returns
     * -Long, a key or null if fail
     */
    private Long generatePrimaryKey(Connection conn, String tableName) {
        //variables
        Long returnValue = null;
        // Runs on the caller's connection, so inside a transaction the key bump commits or rolls
        // back with the rest of the work, while outside one auto-commit stores it at once.
        Long existingPkValue = null;
        Long nextPkValue = null;
        boolean success = false;
        
        try {
            existingPkValue = sql.selectKeyValueFromLastUsedKey(conn, tableName); // lastUsed key is fetched
            // A null last-used key makes the method return null without writing anything; every
            // caller treats null as failure.
            if(existingPkValue==null) {
                System.out.println("Last used key value is NULL");
                return null;
            }
            // Example: a stored last-used key of 41 gives 42, which is written back and returned;
            // the next call on the same table then yields 43.
            nextPkValue = existingPkValue + 1L; // nextKey = lastUsedKey + 1
            success = sql.updateLastUsedPrimaryKeyValue(conn, tableName, nextPkValue); // updates !
            // If writing the new value back fails, null is returned even though nextPkValue was
            // computed, so a key is only handed out once it has been recorded.
            if (success) {
                returnValue = nextPkValue;
            } 
        } catch (NumberFormatException ex) {
            System.out.println("generatePrimaryKey: " + ex.getMessage());
        }
        //return
        return returnValue;
    }
    
    /**
     * Returns true only when a connection opens, the transaction begins, a stored hash exists for
     * user and BCrypt accepts pass against it; false in every other case.
     */
    public boolean userLogin(String user, String pass) {
        boolean success = false;
        Connection conn = getConnection();
        if (conn != null) {
            success = beginTransaction(conn, "getUserCredentials");
            if (success) {
                // The stored value goes straight to BCrypt.checkpw as the hash, so the plain
                // password is never compared directly with it.
                String password = sql.getUserCredentials(conn, user);
                // An unknown user gives a null hash; success is set false here so BCrypt.checkpw
                // is never reached with null.
                if (password == null) {
                    success = false;
                }
                if (success) {
                    // checkpw hashes pass again with the salt and cost stored inside the hash and
                    // compares the two results.
                    if (isUser(pass,password)) {
                        success = true;
                    } else {
                        success = false;
                    }
                }
            }
        // Closed on every path once the connection opened, whether or not the login matched.
        closeConnection(conn);
        }
        return success;
    }
    
    /**
     * Argument order matters: BCrypt.checkpw takes the plain text first and the stored hash
     * second.
     */
    private boolean isUser(String password, String dbPassword) {
        return BCrypt.checkpw(password, dbPassword);
    }
    /*
     * SELECT OPERATION AREA
     * following this comment one will find
     * methods that are used to retrieve information 
     * from the database, neither updating nor adding
     */
    /*
     * get the bill
     */
    public Bill getBill(Long billId) {
        // Returns null when no connection could be opened, otherwise whatever selectBill gives for
        // billId.
        Bill bill = null;
        //connect
        Connection conn = getConnection();
        if (conn != null) {
            
            // The null third argument supplies no custom query text; payBillFrom uses this same
            // slot to pass its own statement with a ? standing for the id.
            bill = sql.selectBill(conn, billId, null);
            
            closeConnection(conn);
        }
        return bill;
    }
    
    /*
     * get the order
     */
    public Order getOrder(Long orderId) {
        // Reads run without beginTransaction, under the connection's default auto-commit; null
        // comes back when no connection opened or when selectOrder returns null.
        Order order = null;
        //connect
        Connection conn = getConnection();
        if (conn != null) {
            
            order = sql.selectOrder(conn, orderId);
            
            closeConnection(conn);
        }
        //return
        return order;
    }
    
    /*
     * get the company
     */
    public Company getCompany(Long companyId) {
        // Follows the same open, select, close pattern as the other single-record getters,
        // returning null when no connection is available.
        Company company = null;
        //connect
        Connection conn = getConnection();
        if (conn != null) {
            
            company = sql.selectCompany(conn, companyId);
            
            closeConnection(conn);
        }
        //return
        return company;
    }
    
    /*
     * get the contact
     */
    public Contact getContact(Long contactId) {
        // One connection per call: opened, used for the single select, then closed before the
        // contact is returned.
        Contact contact = null;
        //connect
        Connection conn = getConnection();
        if (conn != null) {
            
            contact = sql.selectContact(conn, contactId);
            
            closeConnection(conn);
        }
        //return
        return contact;
    }
    
    /*
     * get the variety
     */
    public Variety getVariety(Long varietyId) {
        // Returns null when no connection opened; otherwise the result of selectVariety for
        // varietyId.
        Variety variety = null;
        //connect
        Connection conn = getConnection();
        if (conn != null) {
            
            variety = sql.selectVariety(conn, varietyId);
            
            closeConnection(conn);
        }
        //return
        return variety;
    }
    
    /*
     * get the product
     */
    public Product getProduct(Long productId) {
        // Same single-select pattern; no transaction is started because nothing is written.
        Product product = null;
        //connect
        Connection conn = getConnection();
        if (conn != null) {
            
            product = sql.selectProduct(conn, productId);
            
            closeConnection(conn);
        }
        //return
        return product;
    }
    
    /*
     * get the tax
     */
    public Tax getTax(Long taxId) {
        // Returns null when no connection opened; otherwise the result of selectTax for taxId.
        Tax tax = null;
        //connect
        Connection conn = getConnection();
        if (conn != null) {
            
            tax = sql.selectTax(conn, taxId);
            
            closeConnection(conn);
        }
        //return
        return tax;
    }
    
    /*
     * get the waybill
     */
    public Waybill getWaybill(Long wayBillId) {
        // The select method is named selectWayBill with a capital B, unlike the Waybill type it
        // returns.
        Waybill wayBill = null;
        //connect
        Connection conn = getConnection();
        if (conn != null) {
            
            wayBill = sql.selectWayBill(conn, wayBillId);
            
            closeConnection(conn);
        }
        //return
        return wayBill;
    }
    
    /*
     * get all contacts
     */
    public List<Contact> getAllContacts(Long idCompany) {
        // The null statement argument and idCompany go straight to selectAllContacts; the list is
        // null, not empty, when no connection opened.
        List<Contact> contacts = null;
        Connection conn = getConnection();
        if (conn != null) {
            
            contacts = sql.selectAllContacts(conn, null, idCompany);
            
            closeConnection(conn);
        }
        return contacts;
    }
    
    /*
     * get all companies
     */
    public List<Company> getAllCompanies() {
        // Returns null when no connection opened; otherwise every company returned by
        // selectAllCompanies with no custom statement.
        List<Company> companies = null;
        Connection conn = getConnection();
        if (conn != null) {
            
            companies = sql.selectAllCompanies(conn, null);
            
            closeConnection(conn);
        }
        return companies;
    }
    
    /*
     * get all taxes
     */
    public List<Tax> getAllTax() {
        // Returns null when no connection opened; the helper is called selectAllTaxs.
        List<Tax> tax = null;
        Connection conn = getConnection();
        if (conn != null) {
            
            tax = sql.selectAllTaxs(conn, null);
            
            closeConnection(conn);
        }
        return tax;
    }
    
    /*
     * get all varieties
     */
    public List<Variety> getAllVarieties(Long idProduct) {
        // idProduct is passed through with a null statement; the result is null when no connection
        // opened.
        List<Variety> varieties = null;
        Connection conn = getConnection();
        if (conn != null) {
            
            varieties = sql.selectAllVarieties(conn, null, idProduct);
            
            closeConnection(conn);
        }
        return varieties;
    }
    
    /*
     * get all bills
     * -for a contact or company only its unpaid bills
     */
    public List<Bill> getAllBills(TypeContent content, Long id) {
        // For CONTACT or COMPANY builds a query limited to unpaid bills; for any other content, or
        // null, selectAllBills gets a null statement just like the other list getters.
        List<Bill> bills = null;
        Connection conn = getConnection();
        String statement = null;
        if (conn != null) {
            if (content != null) {
                switch (content) {
                    case CONTACT:
                        // Only unpaid bills, those with b_paid_date null, of one contact; the LEFT
                        // JOIN keeps bills whose contact has no company. With id 7 the text ends
                        // in c.id = 7; a null id gives c.id = null, which matches no row in SQL.
                        statement = " select b.*, c.*, co.* from bill_t b "
                                + "JOIN contact_t c ON b.id_contact = c.id "
                                + " LEFT JOIN company_t co ON c.id_company = co.id"
                                + " where b.b_paid_date is null and  "
                                + " c.id = "
                                + id;
                        break;
                    case COMPANY:
                        // Same query filtered on the contact's company, so the unpaid bills of
                        // every contact in that company come back; with id 3 the text ends in
                        // c.id_company = 3.
                        statement = " select b.*, c.*, co.* from bill_t b "
                                + "JOIN contact_t c ON b.id_contact = c.id "
                                + " LEFT JOIN company_t co ON c.id_company = co.id"
                                + " where b.b_paid_date is null and  "
                                + " c.id_company = "
                                + id;
                        break;
                    default:
                        break;
                }
            } 
            // Reached for any content once a connection exists; a null statement is passed on
            // unchanged.
            bills = sql.selectAllBills(conn, statement);
            closeConnection(conn);
        }
        return bills;
    }
    
    /*
     * get all products
     */
    public List<Product> getAllProducts() {
        // Returns null when no connection opened; otherwise every product returned by
        // selectAllProducts with no custom statement.
        List<Product> products = null;
        Connection conn = getConnection();
        if (conn != null) {
            
            products = sql.selectAllProducts(conn, null);
            
            closeConnection(conn);
        }
        return products;
    }
    
    /*
     * UPDATE OPERATION AREA
     * following this comment are all the methods that
     * are used to update values or references from the 
     * database
     */
    
    public boolean updateContact(Long id, String nif, String name, String first_surnm, String second_surnm, 
                            String address, String phone, String email,String city, String country, 
                            String fax, Long idCompany) {
        // Runs updateContactById in its own transaction, committing when it returns true and
        // rolling back otherwise; the result is false if the connection, the transaction start or
        // the update fails.
        boolean success = false;
        Connection conn = getConnection();
        if (conn != null) {
            success = beginTransaction(conn, "updateContact");
            if (success) {
                success = sql.updateContactById(conn, id, nif, name, first_surnm, second_surnm, 
                            address, phone, email, city, country, fax, idCompany);
                if (success) {
                    commitTransaction(conn, "updateContact");
                } else {
                    rollbackTransaction(conn, "updateContact");
                }
            }
        // Closing comes after commit or rollback has already restored auto-commit.
        closeConnection(conn);
        }
        return success;
    }
    
    public boolean updateVariety(Long id, String name, String vCode, String origin, String description, Long id_product) {
        // Same single-update transaction as updateContact; the update's own result is returned.
        boolean success = false;
        Connection conn = getConnection();
        if (conn != null) {
            success = beginTransaction(conn, "updateVariety");
            if (success) {
                success = sql.updateVarietyById(conn, id, name, vCode, origin, description, id_product);
                if (success) {
                    commitTransaction(conn, "updateVariety");
                } else {
                    rollbackTransaction(conn, "updateVariety");
                }
            }
        closeConnection(conn);
        }
        return success;
    }
    
    public boolean updateProduct(Long id, String name, String description) {
        // Opens, begins, updates, then commits or rolls back depending on updateProductById, and
        // closes; false whenever any of those steps fails.
        boolean success = false;
        Connection conn = getConnection();
        if (conn != null) {
            success = beginTransaction(conn, "updateProduct");
            if (success) {
                success = sql.updateProductById(conn, id, name, description);
                if (success) {
                    commitTransaction(conn, "updateProduct");
                } else {
                    rollbackTransaction(conn, "updateProduct");
                }
            }
        closeConnection(conn);
        }
        return success;
    }
    
    public boolean updateCompany(Long id, String name, String cif, String phone, String address, 
                                String city, String country, String fax, String web, String email) {
        // Single update in its own transaction; a false result from updateCompanyById is rolled
        // back and returned.
        boolean success = false;
        Connection conn = getConnection();
        if (conn != null) {
            success = beginTransaction(conn, "updateCompany");
            if (success) {
                success = sql.updateCompanyById(conn, id, cif, name, phone, address, city, country, fax, web, email);
                if (success) {
                    commitTransaction(conn, "updateCompany");
                } else {
                    rollbackTransaction(conn, "updateCompany");
                }
            }
        closeConnection(conn);
        }
        return success;
    }
    
    public boolean updateTax(Long id, String name, String description, Double value) {
        // value arrives as a Double here, whereas saveNewTax takes it as a String; both are passed
        // to sql unchanged.
        boolean success = false;
        Connection conn = getConnection();
        if (conn != null) {
            success = beginTransaction(conn, "updateTax");
            if (success) {
                success = sql.updateTaxById(conn, id, name, description, value);
                if (success) {
                    commitTransaction(conn, "updateTax");
                } else {
                    rollbackTransaction(conn, "updateTax");
                }
            }
        closeConnection(conn);
        }
        return success;
    }
    
    /*
     * INSERT OPERATION AREA
     * following this comment are all the methods that
     * are used to store new information from the 
     * database
     */
    
    /*
     * saveNew
     * returns the id(generated) or null (fail)
     */
    
    public Long saveNewContact(String nif, String name, String fst_surnm, String scd_surnm, 
                        String address, String phone, String email, String city, String country, 
                        String fax, Long idCompany) {
        // Returns null when no connection is available, no key could be generated or the insert
        // failed.
        Long newContactId = null;
        // success is the gate for each later step, carrying the state from key to transaction to
        // insert.
        boolean success = false;
        Connection conn = getConnection();
        if (conn != null) {
            // The key is taken before beginTransaction, so under auto-commit its bump is stored at
            // once and is not given back if the insert later rolls back.
            newContactId = generatePrimaryKey(conn, "contact_t");
            if (newContactId != null) {
                success = true;
            }
            if (success) {
                success = beginTransaction(conn, "saveNewContact");
            }
            if (success) {
                success = sql.insertIntoContact(conn, newContactId, nif, name, fst_surnm, scd_surnm, 
                            address, phone, email, city, country, fax, idCompany);
                if (success) {
                    commitTransaction(conn, "saveNewContact");
                } else {
                   rollbackTransaction(conn, "saveNewContact");
                }
            }
            closeConnection(conn);
        }
        // The generated id is returned only when the insert went through; a key that was generated
        // but not used yields null here.
        return success ? newContactId : null;
    }
    
    public Long saveNewCompany(String name, String cif, String phone, String address, 
                        String city, String country, String fax, String email, String web) {
        Long newCompanyId = null;
        boolean success = false;
        Connection conn = getConnection();
        if (conn != null) {
            // Key generation, transaction and insert follow the same gated order as
            // saveNewContact, with company_t as the key table.
            newCompanyId = generatePrimaryKey(conn, "company_t");
            if (newCompanyId != null) {
                success = true;
            }
            if (success) {
                success = beginTransaction(conn, "saveNewCompany");
            }
            if (success) {
                success = sql.insertIntoCompany(conn, newCompanyId, name, cif, phone, address, 
                        city, country, fax, email, web);
                if (success) {
                    commitTransaction(conn, "saveNewCompany");
                } else {
                   rollbackTransaction(conn, "saveNewCompany");
                }
            }
            closeConnection(conn);
        }
        // Null when no connection, no key, no transaction or a failed insert.
        return success ? newCompanyId : null;
    }
    
    public Long saveNewTax(String name, String description, String value) {
        Long newTaxId = null;
        boolean success = false;
        Connection conn = getConnection();
        if (conn != null) {
            newTaxId = generatePrimaryKey(conn, "tax_t");
            if (newTaxId != null) {
                success = true;
            }
            if (success) {
                success = beginTransaction(conn, "saveNewTax");
            }
            if (success) {
                // value is passed on as the String received, unchanged.
                success = sql.insertIntoTax(conn, newTaxId, name, description, value);
                if (success) {
                    commitTransaction(conn, "saveNewTax");
                } else {
                   rollbackTransaction(conn, "saveNewTax");
                }
            }
            closeConnection(conn);
        }
        return success ? newTaxId : null;
    }
    
    public Long saveNewProduct(String name, String description) {
        Long newProductId = null;
        boolean success = false;
        Connection conn = getConnection();
        if (conn != null) {
            // The key comes from the product_t last-used key, bumped outside the transaction.
            newProductId = generatePrimaryKey(conn, "product_t");
            if (newProductId != null) {
                success = true;
            }
            if (success) {
                success = beginTransaction(conn, "saveNewProduct");
            }
            if (success) {
                if (success) {
                    success = sql.insertIntoProduct(conn, newProductId, name, description);
                } 
                if (success) {
                    commitTransaction(conn, "saveNewProduct");
                } else {
                   rollbackTransaction(conn, "saveNewProduct");
                }
            }
            closeConnection(conn);
        }
        return success ? newProductId : null;
    }
    
    public Long saveNewVariety(String name, String vCode, String origin, String description, Long id_product) {
        Long newVarietyId = null;
        boolean success = false;
        Connection conn = getConnection();
        if (conn != null) {
            // The key comes from the variety_t last-used key, bumped outside the transaction.
            newVarietyId = generatePrimaryKey(conn, "variety_t");
            if (newVarietyId != null) {
                success = true;
            }
            if (success) {
                success = beginTransaction(conn, "saveNewVariety");
            }
            if (success) {
                if (success) {
                    success = sql.insertIntoVariety(conn, newVarietyId, name, vCode, id_product, origin, description);
                } 
                if (success) {
                    commitTransaction(conn, "saveNewVariety");
                } else {
                   rollbackTransaction(conn, "saveNewVariety");
                }
            }
            closeConnection(conn);
        }
        return success ? newVarietyId : null;
    }
    
    /**
     * Saves an order header and its item rows in one transaction; on any failure after the
     * transaction has begun, all of it is rolled back and null returned.
     */
    public Long saveNewOrder(Long idContact, int oType, String way, Date date, List<Item> items) {
        Long newOrderId = null;
        boolean success = false;
        Connection conn = getConnection();
        if (conn != null) {
            newOrderId = generatePrimaryKey(conn, "order_t");
            if (newOrderId != null) {
                success = true;
            }
            if (success) {
                success = beginTransaction(conn, "saveNewOrder");
            }
            if (success) {
                // order code: "ORD" followed by the zero-padded id
                String orderId = "ORD" + String.format("%013d", newOrderId);
                if (success) {
                    // Example: id 42 formats as ORD0000000000042, thirteen digits with leading
                    // zeros; an id with more than thirteen digits is printed in full without
                    // padding.
                    success = sql.insertIntoOrder(conn, newOrderId, orderId, idContact, oType, way, date);
                }
                if (success) {
                    // start saving items
                    for (Item i:items) {
                        // Item keys are taken inside the transaction, so a rollback also undoes
                        // these bumps of the bill_item_t key.
                        Long billItemId = generatePrimaryKey(conn, "bill_item_t");
                        if (billItemId == null) {
                            success = false;
                        }
                        if (success) {
                            // Item rows are linked only to the order: bill and waybill ids are
                            // null, price is 0.0 and tax id 0. In every insertIntoBillItem call in
                            // this class the id arguments run bill, waybill, order.
                            success = sql.insertIntoBillItem(conn, billItemId, null, null, 
                                newOrderId, i.getVarietyId(), i.getQuantity(), 0.0, 0L);
                        } else {
                            // A failed earlier step leads here on the next item: rollback, close
                            // and null, leaving the loop at once.
                            rollbackTransaction(conn, "saveNewOrder");
                            closeConnection(conn);
                            return null;
                        }
                    }
                }
                // A failure on the last item is caught here, since no further iteration runs. An
                // empty items list commits an order with no item rows.
                if (!success) {
                    rollbackTransaction(conn, "saveNewOrder");
                    closeConnection(conn);
                    return null;
                } else {
                    commitTransaction(conn, "saveNewOrder");
                }
            }
            closeConnection(conn);
        }
        return newOrderId;
    }
    
    /**
     * Creates a waybill from the given items after clearing item rows tied to idOrder and idBill,
     * then records the new waybill on the bill, all in one transaction.
     */
    public Long saveNewWaybill(Long idContact, int wType, String way, Date date, List<Item> items, 
            Long idOrder, Long idBill) {
        Long newWaybillId = null;
        boolean success = false;
        
        Connection conn = getConnection();
        if (conn != null) {
            newWaybillId = generatePrimaryKey(conn, "waybill_t");
            if (newWaybillId != null) {
                success = true;
            }
            if (success) {
                success = beginTransaction(conn, "saveNewWaybill"); // -- | Start transaction
            }
            if (success) {
                //delete all items from the order if an order is set
                if (idOrder != null && idOrder != 0) {
                    success = sql.removeOrderItems(conn, idOrder);
                }
                //delete all items from bill if a bill is set
                if (idBill != null && idBill != 0) {
                    success = sql.removeBillItems(conn, idBill);
                }
                // save the waybill
                String waybillId = "ALB" + String.format("%013d", newWaybillId);
                if (success) {  
                    success = sql.insertIntoWaybill(conn, newWaybillId, waybillId, idContact, wType, way, date, idOrder);
                }
                if (success) {
                    for (Item i:items) {
                        Long newWaybillItemId = generatePrimaryKey(conn, "bill_item_t"); // always new items
                        if (newWaybillItemId == null) {
                            success = false;
                        }
                        if (success) {
                            // Each row references the bill, the new waybill and the order, and
                            // carries the Item's price and tax id.
                            success = sql.insertIntoBillItem(conn, newWaybillItemId, idBill, newWaybillId, 
                                   idOrder, i.getVarietyId(), i.getQuantity(), i.getPrice(), i.getTaxId());
                        } else {
                            rollbackTransaction(conn, "saveNewWaybill");
                            closeConnection(conn);
                            return null;
                        }
                    }
                }
                // Runs only when a bill is set and every item was saved; it stores the new waybill
                // id on that bill.
                if (idBill != null && idBill != 0 && success) {
                    success = sql.updateIdWaybillInBill(conn, newWaybillId, idBill);
                }
                // Rolling back here undoes the removals, the header, the items and the bill link
                // together before null is returned.
                if (!success) {
                    rollbackTransaction(conn, "saveNewWaybill");
                    closeConnection(conn);
                    return null;
                } else {
                    commitTransaction(conn, "saveNewWaybill"); // -- | complete transaction here
                }
            }
            closeConnection(conn);
        }
        return newWaybillId;
    }
    
    /**
     * Mirror of saveNewWaybill for bills: clears item rows tied to idOrder and idWaybill, inserts
     * the bill header with both links, then one item row per Item.
     */
    public Long saveNewBill(Long idContact, int bType, String way, Date date, List<Item> items, Long idOrder, Long idWaybill ) {
        Long newBillId = null;
        boolean success = false;
        Connection conn = getConnection();
        if (conn != null) {
            newBillId = generatePrimaryKey(conn, "bill_t");
            if (newBillId != null) {
                success = true;
            }
            if (success) {
                success = beginTransaction(conn, "saveNewBill");
            }
            if (success) {
                //delete all items from the order (if there is an order) 
                if (idOrder != null && idOrder != 0) {
                    success = sql.removeOrderItems(conn, idOrder);
                }
                //delete all items from the waybill (if there is an waybill)
                if (idWaybill != null && idWaybill != 0) {
                    success = sql.removeWaybillItems(conn, idWaybill);
                }
                // Example: id 42 gives FAC0000000000042.
                String billId = "FAC" + String.format("%013d", newBillId);
                if (success) {  
                    success = sql.insertIntoBill(conn, newBillId, billId, idContact, 
                            bType, way, date, idOrder, idWaybill); 
                }
                //add items
                if (success) {
                    for (Item i:items) {
                        Long newBillItemId = generatePrimaryKey(conn, "bill_item_t"); // always new
                        if (newBillItemId == null) {
                            success = false;
                        }
                        if (success) {
                            // Each row links to the new bill and to the given waybill and order,
                            // either of which may be null.
                            success = sql.insertIntoBillItem(conn, newBillItemId, newBillId, idWaybill, 
                                    idOrder, i.getVarietyId(), i.getQuantity(), i.getPrice(), i.getTaxId());
                        } else {
                            // Failure messages here go to standard error, unlike the transaction
                            // logs, which go to standard output.
                            System.err.println("rolling back because item");
                            rollbackTransaction(conn, "saveNewBill");
                            closeConnection(conn);
                            return null;
                        }
                    }
                }
                if (!success) {
                     System.err.println("rolling because last item or bill "+newBillId);
                    rollbackTransaction(conn, "saveNewBill");
                    closeConnection(conn);
                    return null;
                } else {
                    // Commit happens only after the header and every item row were inserted.
                    commitTransaction(conn, "saveNewBill");
                }
            }
            closeConnection(conn);
        }
        return newBillId;
    }
    
    /*
     * supporting functions for combining bills and waybills
     */
    
    public Long saveNewBillFromWaybill(Long idWaybill) {
        // Reads the waybill on a short-lived connection, closes it, then hands its fields to
        // saveNewBill, which opens its own; the read and the save are not in one transaction.
        Long billId = null;
        Waybill waybill = null;
        boolean success = false;
        Connection conn = getConnection();
        if (conn != null) {
            waybill = sql.selectWayBill(conn, idWaybill);
            closeConnection(conn);
            if (waybill != null) {
                // Passing the waybill's own id makes saveNewBill remove that waybill's item rows
                // and insert them again linked to both the new bill and the waybill; the order id
                // is carried over too.
                billId = saveNewBill(waybill.getContactId(),
                        waybill.getType(), waybill.getWay(), waybill.getDate(),
                        waybill.getItems(), waybill.getOrderId(),waybill.getId());
            }
        } else {
            // conn is null on this branch; closeConnection returns false for null and does nothing
            // else.
            closeConnection(conn);
        }
        return billId;
    }
    
    /**
     * Returns null when no connection opened, the bill was not found or saveNewWaybill failed.
     */
    public Long saveNewWaybillFromBill(Long idBill) {
        Long waybillId = null;
        Bill bill = null;
        boolean success = false;
        Connection conn = getConnection();
        if (conn != null) {
            bill = sql.selectBill(conn, idBill, null);
            closeConnection(conn);
            if (bill != null) {
                // Passing idBill makes saveNewWaybill clear the bill's item rows, insert them
                // again linked to the bill and the new waybill, and store the new waybill id on
                // the bill.
                waybillId = saveNewWaybill(bill.getContactId(), bill.getType(), 
                        bill.getWay(),bill.getDate(), bill.getItems(), bill.getOrderId(), idBill);
            }
        } else {
            closeConnection(conn);
        }
        return waybillId;
    }
    
    /*
     * update methods
     * to update the changes made to the original waybills and bills
     */
    
    public boolean updateBillItems(Connection conn, Long idBill, Long idWaybill, Long idOrder, List<Item> items) {
        // Works on a connection the caller owns: it neither opens, closes, begins nor ends a
        // transaction, so the caller must commit or roll back. It removes every item of idBill and
        // inserts one row per Item.
        boolean success = false;
        if (conn != null) {
            success = sql.removeBillItems(conn, idBill);
            if (success) {
                //add items
                    for (Item i:items) {
                        // After a failed key or insert, success stays false and later items are
                        // skipped; rows already inserted remain until the caller rolls back. An
                        // empty list returns true once the removal succeeded.
                        Long newBillItemId = generatePrimaryKey(conn, "bill_item_t"); // always new
                        if (newBillItemId == null) {
                            success = false;
                        }
                        if (success) {
                            success = sql.insertIntoBillItem(conn, newBillItemId, idBill,idWaybill,
                                idOrder, i.getVarietyId(), i.getQuantity(), i.getPrice(), i.getTaxId());
                        }
                    }
            } else {
                return success;
            }
        }
        return success;
    }
    
    public boolean updateOrder(Long idBill, Long idWaybill, Long idOrder, 
                                Long idContact, int wType, String way, Date date, List<Item> items) {
        // Rewrites the order header, deletes its item rows and inserts new ones with fresh keys,
        // all in one transaction; items are linked to idBill and idWaybill as well as idOrder.
        boolean success = false;
        Connection conn = getConnection();
        if (conn != null) {
            success = beginTransaction(conn, "updateOrder");
            if (success) {
                // update order
                if (success) {
                    success = sql.updateOrderById(conn, idOrder, idContact, wType, way, date);
                }
                // remove items and add them new
                if (success) {
                    // Rows are replaced rather than edited, so item ids change on every update.
                    success = sql.removeOrderItems(conn, idOrder);
                    if (success) { // if removed...
                        for (Item i:items) {
                            Long newBillItemId = generatePrimaryKey(conn, "bill_item_t"); // always new
                            if (newBillItemId == null) {
                                success = false;
                            }
                            if (success) {
                                success = sql.insertIntoBillItem(conn, newBillItemId, idBill, 
                                       idWaybill, idOrder, i.getVarietyId(), i.getQuantity(), 
                                        i.getPrice(), i.getTaxId());
                            } else {
                                // A missing key returns false at once after rollback; an insert
                                // failure on the last item falls through to the rollback below.
                                rollbackTransaction(conn, "updateOrder");
                                closeConnection(conn);
                                return false;
                            }
                        } 
                    }
                }
                if (success) {
                    commitTransaction(conn, "updateOrder");
                } else {
                    rollbackTransaction(conn, "updateOrder");
                }
            }
        closeConnection(conn);
        }
        return success;
    }
    
    public boolean updateWaybill(Long idBill, Long idWaybill, Long idOrder, 
                                Long idContact, int wType, String way, Date date, List<Item> items) {
        // Same replace-all pattern as updateOrder, applied to the waybill header and the items
        // found through idWaybill.
        boolean success = false;
        Connection conn = getConnection();
        if (conn != null) {
            success = beginTransaction(conn, "updateWaybill");
            if (success) {
                // update waybill
                if (success) {
                    success = sql.updateWaybillById(conn, idWaybill, idContact, wType, way, date);
                }
                // remove items and add them new
                if (success) {
                    // Deletion goes by waybill id, so the items inserted below must carry
                    // idWaybill to be found by the next update.
                    success = sql.removeWaybillItems(conn, idWaybill);
                    if (success) { // if removed...
                        for (Item i:items) {
                            Long newBillItemId = generatePrimaryKey(conn, "bill_item_t"); // always new
                            if (newBillItemId == null) {
                                success = false;
                            }
                            if (success) {
                                success = sql.insertIntoBillItem(conn, newBillItemId, idBill, 
                                       idWaybill, idOrder, i.getVarietyId(), i.getQuantity(), 
                                        i.getPrice(), i.getTaxId());
                            } else {
                                rollbackTransaction(conn, "updateWaybill");
                                closeConnection(conn);
                                return false;
                            }
                        } 
                    }
                }
                if (success) {
                    commitTransaction(conn, "updateWaybill");
                } else {
                    rollbackTransaction(conn, "updateWaybill");
                }
            }
        closeConnection(conn);
        }
        return success;
    }
    
    public boolean updateBill(Long idBill, Long idWaybill, Long idOrder, 
                                Long idContact, int bType, String way, Date date, List<Item> items) {
        // Same replace-all pattern, applied to the bill header and the item rows found through
        // idBill.
        boolean success = false;
        Connection conn = getConnection();
        if (conn != null) {
            success = beginTransaction(conn, "updateBill");
            if (success) {
                // update bill
                if (success) {
                    success = sql.updateBillById(conn, idBill, idContact, bType, way, date);
                }
                // remove items and add them new
                if (success) {
                    // Removal happens inside the transaction, so a later rollback restores the old
                    // items.
                    success = sql.removeBillItems(conn, idBill);
                    if (success) {
                        for (Item i:items) {
                            Long newBillItemId = generatePrimaryKey(conn, "bill_item_t"); // always new
                            if (newBillItemId == null) {
                                success = false;
                            }
                            if (success) {
                                success = sql.insertIntoBillItem(conn, newBillItemId, idBill, 
                                       idWaybill, idOrder, i.getVarietyId(), i.getQuantity(), 
                                        i.getPrice(), i.getTaxId());
                            } else {
                                rollbackTransaction(conn, "updateBill");
                                closeConnection(conn);
                                return false;
                            }
                        } 
                    } 
                }
                if (success) {
                    commitTransaction(conn, "updateBill");
                } else {
                    rollbackTransaction(conn, "updateBill");
                }
            }
        closeConnection(conn);
        }
        return success;
    }
    
    
    
    /*
     * REMOVE/DELETE OPERATION AREA
     * following this comment are all the methods that
     * are used to RESTRICTEDLY delete information
     * from the database
     */
    
    public boolean removeContact(Long idContact) {
        // Runs sql.removeContact in its own transaction, committing on true and rolling back on
        // false; the result is returned unchanged, or false when no connection or transaction was
        // available.
        boolean success = false;
        Connection conn = getConnection();
        if (conn != null) {
            success = beginTransaction(conn, "removeContact");
            if (success) {
                if (success) {
                    success = sql.removeContact(conn, idContact);
                }
                if (success) {
                    commitTransaction(conn, "removeContact");
                } else {
                    rollbackTransaction(conn, "removeContact");
                }
            }
        closeConnection(conn);
        }
        return success;
    }
    
    public boolean removeTax(Long idTax) {
        // Single delete in a transaction, with the same commit-or-rollback rule as removeContact.
        boolean success = false;
        Connection conn = getConnection();
        if (conn != null) {
            success = beginTransaction(conn, "removeTax");
            if (success) {
                if (success) {
                    success = sql.removeTax(conn, idTax);
                }
                if (success) {
                    commitTransaction(conn, "removeTax");
                } else {
                    rollbackTransaction(conn, "removeTax");
                }
            }
        closeConnection(conn);
        }
        return success;
    }
    
    public boolean removeCompany(Long idCompany) {
        // The company is deleted only if removeCompany returns true; otherwise the transaction is
        // rolled back and false returned.
        boolean success = false;
        Connection conn = getConnection();
        if (conn != null) {
            success = beginTransaction(conn, "removeCompany");
            if (success) {
                if (success) {
                    success = sql.removeCompany(conn, idCompany);
                }
                if (success) {
                    commitTransaction(conn, "removeCompany");
                } else {
                    rollbackTransaction(conn, "removeCompany");
                }
            }
        closeConnection(conn);
        }
        return success;
    }
    
    public boolean removeProduct(Long idProduct) {
        // Single delete in a transaction; false from removeProduct rolls back and is returned.
        boolean success = false;
        Connection conn = getConnection();
        if (conn != null) {
            success = beginTransaction(conn, "removeProduct");
            if (success) {
                if (success) {
                    success = sql.removeProduct(conn, idProduct);
                }
                if (success) {
                    commitTransaction(conn, "removeProduct");
                } else {
                    rollbackTransaction(conn, "removeProduct");
                }
            }
        closeConnection(conn);
        }
        return success;
    }
    
    public boolean removeVariety(Long idVariety) {
        // Single delete in a transaction; false from removeVariety rolls back and is returned.
        boolean success = false;
        Connection conn = getConnection();
        if (conn != null) {
            success = beginTransaction(conn, "removeVariety");
            if (success) {
                if (success) {
                    success = sql.removeVariety(conn, idVariety);
                }
                if (success) {
                    commitTransaction(conn, "removeVariety");
                } else {
                    rollbackTransaction(conn, "removeVariety");
                }
            }
        closeConnection(conn);
        }
        return success;
    }
    
    public boolean removeDoc(Long id, TypeContent content) {
        // content is passed with id to sql.removeDoc, so one method serves every document type of
        // TypeContent that removeDoc accepts.
        boolean success = false;
        Connection conn = getConnection();
        if (conn != null) {
            success = beginTransaction(conn, "removeDoc");
            if (success) {
                if (success) {
                    success = sql.removeDoc(conn, id, content);
                }
                if (success) {
                    commitTransaction(conn, "removeDoc");
                } else {
                    rollbackTransaction(conn, "removeDoc");
                }
            }
        closeConnection(conn);
        }
        return success;
    }
    
    /*
     * SPECIAL OPERATION AREA
     * following this comment are all the methods that
     * perform specific operations with the database
     * these group various operations into 
     * one singular call
     */
    
    /*
     * used to pay a bill from an order/waybill/bill
     */
    public boolean payBillFrom(Long id, TypeContent content, Date datePaid) {
        // Finds one bill through an order id, a waybill id or its own id depending on content,
        // records datePaid on it and closes the order and waybill it references, all in one
        // transaction.
        boolean success = false;
        Connection conn = getConnection();
        Bill bill = null;
        if (conn != null) {
            success = beginTransaction(conn, "payBillFrom");
            if (success) {
                // content must not be null, since equals is called on it.
                if (content.equals(TypeContent.ORDER)) {
                    // The ? stands for id; the comma join pairs each bill with its contact, and
                    // the LEFT JOINs keep bills that have no order, waybill or company.
                    String statement = " select b.*, c.*,  co.*, o.*, w.* from bill_t b "
                        + "LEFT JOIN order_t o ON o.id=b.id_order "
                        + "LEFT JOIN waybill_t w ON b.id_waybill=w.id, "
                        +"contact_t c LEFT JOIN company_t co ON co.id = c.id_company"
                        + " where b.id_order = ? and b.id_contact = c.id "
                        + " LIMIT 1"; // should be only 1, but limit is just in case.
                    bill = sql.selectBill(conn, id, statement);
                } else if (content.equals(TypeContent.WAYBILL)) {
                    // Same query keyed on the waybill id instead of the order id.
                    String statement = " select b.*, c.*,  co.*, o.id, o.*, w.* from bill_t b "
                        + "LEFT JOIN order_t o ON o.id=b.id_order "
                        + "LEFT JOIN waybill_t w ON b.id_waybill=w.id, "
                        +"contact_t c LEFT JOIN company_t co ON co.id = c.id_company"
                        + " where b.id_waybill = ? and b.id_contact = c.id "
                        + " LIMIT 1"; // should be only 1, but limit is just in case.
                    bill = sql.selectBill(conn, id, statement);
                } else {
                    // Any other content treats id as the bill's own id and uses the default
                    // lookup.
                    bill = sql.selectBill(conn, id, null);
                }
                // see if a bill was found - else return true and nothing changes
                if (bill != null) {
                //update bill
                    success = sql.payBill(conn, bill.getId(), datePaid);
                }
                if (success && bill != null) {
                    success = sql.payBill(conn, bill.getId(), datePaid);
                }
                // Uses the order and waybill ids stored on the bill, which may be null when the
                // bill has none; closeDoc receives them as they are.
                if (success && bill != null) {
                    //update order
                    success = sql.closeDoc(conn, bill.getOrderId(), TypeContent.ORDER);

                }
                if (success && bill != null) {
                    // update waybill
                    success = sql.closeDoc(conn, bill.getIdWaybill(), TypeContent.WAYBILL);
                }
            }
            if (success) {
                commitTransaction(conn, "payBillFrom");
            } else {
                rollbackTransaction(conn, "payBillFrom");
            }
        }
        // Called on every path; with a null conn closeConnection just returns false.
        closeConnection(conn);
        return success;
    }
    
    /*
     * fetches a bill, waybill or order by its type
     */
    public Object getDocInfo(TypeContent content, Long id) {
        // Each branch goes through the public getter, so it opens and closes its own connection;
        // BILL, WAYBILL and ORDER are handled and any other type gives null.
        Object object = null;
        // A null content makes the switch throw NullPointerException.
        switch (content) {
            case BILL:
                object = getBill(id);
                break;
            case WAYBILL:
                object = getWaybill(id);
                break;
            case ORDER:
                object = getOrder(id);
                break;
            default:
                break;
        }
        return object;
    }
    
    /*
     * used to fetch info for statistics
     * percent
     */
    public List<Double> getBillPercentInOut(boolean includeDetails) {
        // Values come back in fixed positions: with details, way 1 Paid, Unpaid, Delayed then way
        // 0 Paid, Unpaid, Delayed; without, way 1 then way 0 totals. An empty list means no
        // connection opened.
        List<Double> values = new ArrayList<>();
        Connection conn = getConnection();
        if (conn != null) {
            if (includeDetails) {
                values.add(sql.getPercent(conn, 1, "Paid", TypeContent.BILL, null));
                values.add(sql.getPercent(conn, 1, "Unpaid", TypeContent.BILL, null));
                values.add(sql.getPercent(conn, 1, "Delayed", TypeContent.BILL, null));
                values.add(sql.getPercent(conn, 0, "Paid", TypeContent.BILL, null));
                values.add(sql.getPercent(conn, 0, "Unpaid", TypeContent.BILL, null));
                values.add(sql.getPercent(conn, 0, "Delayed", TypeContent.BILL, null));    
            } else {
                // A null status asks getPercent for the whole of each way rather than one status.
                values.add(sql.getPercent(conn, 1, null, TypeContent.BILL, null));
                values.add(sql.getPercent(conn, 0, null, TypeContent.BILL, null));
            }
            closeConnection(conn);
        }
        return values;
    }
    
    public List<Double> getContactPercentInOut(boolean includeDetails, Long id) {
        // Same six or two positions as getBillPercentInOut, with the contact id passed along.
        List<Double> values = new ArrayList<>();
        Connection conn = getConnection();
        if (conn != null) {
            if (includeDetails) {
                values.add(sql.getPercent(conn, 1, "Paid", TypeContent.CONTACT, id));
                values.add(sql.getPercent(conn, 1, "Unpaid", TypeContent.CONTACT, id));
                values.add(sql.getPercent(conn, 1, "Delayed", TypeContent.CONTACT, id));
                values.add(sql.getPercent(conn, 0, "Paid", TypeContent.CONTACT, id));
                values.add(sql.getPercent(conn, 0, "Unpaid", TypeContent.CONTACT, id));
                values.add(sql.getPercent(conn, 0, "Delayed", TypeContent.CONTACT, id));
            } else {
                values.add(sql.getPercent(conn, 1, null, TypeContent.CONTACT, id));
                values.add(sql.getPercent(conn, 0, null, TypeContent.CONTACT, id));
            }
            closeConnection(conn);
        }
        return values;
    }
    
    public List<Double> getCompanyPercentInOut(boolean includeDetails, Long id) {
        // Same positions as getBillPercentInOut, with the company id passed along.
        List<Double> values = new ArrayList<>();
        Connection conn = getConnection();
        if (conn != null) {
            if (includeDetails) {                
                values.add(sql.getPercent(conn, 1, "Paid", TypeContent.COMPANY, id));
                values.add(sql.getPercent(conn, 1, "Unpaid", TypeContent.COMPANY, id));
                values.add(sql.getPercent(conn, 1, "Delayed", TypeContent.COMPANY, id));
                values.add(sql.getPercent(conn, 0, "Paid", TypeContent.COMPANY, id));
                values.add(sql.getPercent(conn, 0, "Unpaid", TypeContent.COMPANY, id));
                values.add(sql.getPercent(conn, 0, "Delayed", TypeContent.COMPANY, id));
            } else {
                values.add(sql.getPercent(conn, 1, null, TypeContent.COMPANY, id));
                values.add(sql.getPercent(conn, 0, null, TypeContent.COMPANY, id));
            }
        closeConnection(conn);
        }
        return values;
    }
    
    public List<Double> getProductVarietyPercentInOut(boolean includeDetails, Long id, boolean isProduct) {
        // Gives two values, way 1 then way 0, with isProduct passed through unchanged; a null id
        // or no connection gives an empty list.
        List<Double> values = new ArrayList<>();
        Connection conn = getConnection();
        if (conn != null) {
                if (id != null) {
                    values.add(sql.getProductVarietyPercent(conn, 1, id, isProduct));
                    values.add(sql.getProductVarietyPercent(conn, 0, id, isProduct));
                }
            
        closeConnection(conn);
        }
        return values;
    }
    
    /*
     * amount bar
     * fetches the bill amounts tied to the requested parameters
     */
    public List<Double> getPreviousMonths(String mode, int way, 
            TypeContent content, Long id) {
        // Starts as an empty list, so callers get an empty list rather than null when no
        // connection opens; otherwise the list from getAmountBar replaces it. way goes before mode
        // in that call.
        List<Double> values = new ArrayList<>();
        Connection conn = getConnection();
        if (conn != null) {
            values = sql.getAmountBar(conn, way, mode, content, id);
        closeConnection(conn);
        }
        return values;
    }
    
    public List<Double> getDetailValues(TypeContent content, Long id, boolean count) {
        // Empty when no connection opened; otherwise the list from getDetailValues replaces it,
        // with count passed through.
        List<Double> values = new ArrayList<>();
        Connection conn = getConnection();
        if (conn != null) {
            values = sql.getDetailValues(conn, content, id, count);
        closeConnection(conn);
        }
        return values;
    }

}
