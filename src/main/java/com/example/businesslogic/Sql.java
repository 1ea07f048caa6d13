/*
 * Loads and stores contacts, companies, products, varieties, taxes, and linked orders, waybills
 * and bills with their items, through JDBC on a Connection the caller supplies. Each method
 * prepares its own statement, binds values by position and maps alias-qualified columns into model
 * objects, ids or flags. When a SQLException is caught it is logged and printed, and the method
 * returns what it holds at that point: null, a partial or empty list, zero or false. Document
 * loaders read the header row, then call the matching item loader on the same connection. No
 * method commits, rolls back or closes the connection. The statistics methods at the end reduce
 * aggregate queries to lists of doubles placed by b_type.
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
import com.vaadin.ui.Notification;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Has no fields, so every result depends only on the arguments passed in and the rows in the
 * database.
 */
public class Sql {

    /**
     * Returns the password column of the user_t row whose username equals user, or null when no
     * row matches or the query throws. Nothing is compared here; the caller checks the value it
     * gets back. Because of LIMIT 1 the loop body runs at most once.
     */
    public String getUserCredentials(Connection conn, String user) {
        String password = null;
        try {
            PreparedStatement stmt = conn.prepareStatement(" SELECT u.password FROM user_t u where u.username = ? LIMIT 1");
            stmt.setString(1, user);
            stmt.executeQuery();
            ResultSet rs = stmt.getResultSet();
            while (rs.next()) {
                // Columns are read by alias-qualified labels such as u.password throughout this
                // class, so renaming a table alias in any SQL string means renaming every getter
                // label that uses it.
                password = rs.getString("u.password");
            }

            rs.close();
            stmt.close();

            return password;

        } catch (SQLException ex) {
            // The same catch pattern is used throughout: the exception is logged at SEVERE and
            // printed, and the method falls through to return the value it still holds, here null.
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("getUserCredentials(): " + ex.getMessage());
        }

        return password;
    }
    //End getUserCredentials__________________________________________________________________________________________________________

    public Long selectKeyValueFromLastUsedKey(Connection conn, String tableName) {
        // Returns the key value recorded for tableName in last_used_key_t, falling back to max(id)
        // of tableName itself when nothing is recorded there. The result is null when the first
        // query finds no row and the fallback does not run, or when the first query throws.
        // updateLastUsedPrimaryKeyValue writes the value this method later reads.
        Long keyValue = null;
        try {

            PreparedStatement stmt = conn.prepareStatement("select key_value from last_used_key_t where table_name = ?  ");

            stmt.setString(1, tableName);
            stmt.executeQuery();

            ResultSet rs = stmt.getResultSet();
            while (rs.next()) {
                // getLong returns 0 for a SQL NULL, so a recorded row with an empty key_value
                // yields 0 here, which is not null and therefore skips the fallback below.
                keyValue = rs.getLong("key_value");
            }

            //Si no troba el valor de la key a lkut ho busca a la propia taula
            //Nomes s'accepten noms de taula simples per evitar injeccio SQL
            if (keyValue == null && tableName != null && tableName.matches("[\\w.]+")) {
                String statement;
                // The name is concatenated because a table name cannot be a bound parameter. The
                // pattern above admits names such as bill_t or schema.bill_t; a name with a space,
                // quote or semicolon skips this block and the method returns null.
                statement = "select max(id) from " + tableName + " Limit 1";

                stmt = conn.prepareStatement(statement);
                stmt.executeQuery();

                rs = stmt.getResultSet();
                while (rs.next()) {
                    // max(id) over an empty table is NULL, which getLong turns into 0, so a table
                    // with no rows gives 0 rather than null.
                    keyValue = rs.getLong("max(id)");
                }
            }

            rs.close();
            stmt.close();

            return keyValue;
        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("selectKeyValueFromLastUsedKey(): " + ex.getMessage());
        }

        return keyValue;
    }
    //End selectKeyValueFromLastUsedKey__________________________________________________________________________________________________________

    public boolean updateLastUsedPrimaryKeyValue(Connection conn, String tableName, Long keyValue) {
        // Stores keyValue for tableName: it tries an update first and inserts a new
        // last_used_key_t row only when the update changed no row. It returns true after either
        // write succeeds, and false when the insert also reports no row or a SQLException occurs.
        // keyValue is unboxed by setLong, so it must not be null; the resulting
        // NullPointerException is not caught here.
        boolean success = false;
        try {
            PreparedStatement stmt = conn.prepareStatement("update last_used_key_t set key_value = ? where table_name = ? ");
            stmt.setLong(1, keyValue);
            stmt.setString(2, tableName);

            //Si no s'actualitza l'entry s'insereix
            if (stmt.executeUpdate() == 0) {
                stmt = conn.prepareStatement(" insert into last_used_key_t (table_name, key_value) values(?,?) ");
                // The insert binds tableName first and keyValue second, the reverse of the update,
                // to match its own column list.
                stmt.setString(1, tableName);
                stmt.setLong(2, keyValue);

                if (stmt.executeUpdate() == 0) {
                    stmt.close();
                    return false;
                }

            }
            success = true;
            stmt.close();
        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("updateLastUsedPrimaryKeyValue: " + ex.getMessage());
        }
        return success;
    }
    //End updateLastUsedPrimaryKeyValue__________________________________________________________________________________________________________

    public Bill selectBill(Connection conn, Long id, String statementInit) {
        // Loads one bill by id with its contact, the contact's company and any linked order and
        // waybill, then attaches its items from selectBillItems. A non-null statementInit replaces
        // the default SQL; it must take the bill id as its only parameter and return every column
        // read below under the aliases b, c, co, o and w. Returns null when no row matches or the
        // query throws.
        Bill bill = null;
        String statement = null;
        try {

            if (statementInit == null) {
                // Order and waybill are left-joined, so a bill without them still returns a row,
                // with their strings null and their ids read as 0. The contact is matched through
                // b.id_contact = c.id, so a bill whose contact row is missing returns null.
                statement = " select b.*, c.*,  co.*,o.*, w.* from bill_t b LEFT JOIN order_t o ON o.id=b.id_order LEFT JOIN waybill_t w ON b.id_waybill=w.id, contact_t c LEFT JOIN company_t co ON co.id = c.id_company where b.id = ? and b.id_contact = c.id  LIMIT 1";
            } else {
                statement = statementInit;
            }

            PreparedStatement stmt = conn.prepareStatement(statement);
            stmt.setLong(1, id);
            stmt.executeQuery();

            ResultSet rs = stmt.getResultSet();
            // At most one row arrives because of LIMIT 1. The items query is issued inside the
            // loop on the same connection while this result set is still open.
            while (rs.next()) {
                bill = new Bill(rs.getLong("b.id"));
                // The Bill's paid field is filled from b_closed, which both closeDoc and payBill
                // set to 1.
                bill.setPaid(rs.getInt("b.b_closed"));
                bill.setWay(rs.getString("b.b_way"));
                bill.setBillId(rs.getString("b.b_id_bill"));
                bill.setDate(rs.getDate("b.b_date"));
                bill.setBtype(rs.getInt("b.b_type"));
                bill.setCompanyNm(rs.getString("co.co_name"));
                bill.setCif(rs.getString("co.co_cif"));
                bill.setCompanyPhone(rs.getString("co.co_phone"));
                bill.setCompanyAddress(rs.getString("co.co_address"));
                bill.setCompanyCity(rs.getString("co.co_city"));
                bill.setCompanyCountry(rs.getString("co.co_country"));
                bill.setCompanyFax(rs.getString("co.co_fax"));
                bill.setCompanyWeb(rs.getString("co.co_web"));
                bill.setCompanyEmail(rs.getString("co.co_email"));
                // co.id reads as 0 when the contact has no company, because the company is
                // left-joined.
                bill.setCompanyId(rs.getLong("co.id"));
                bill.setContactId(rs.getLong("c.id"));
                bill.setNif(rs.getString("c.c_nif"));
                bill.setContactNm(rs.getString("c.c_name"));
                bill.setContactFstSurnm(rs.getString("c.c_fst_surnm"));
                bill.setContactScdSurnm(rs.getString("c.c_scd_surnm"));
                bill.setContactAddress(rs.getString("c.c_address"));
                bill.setContactPhone(rs.getString("c.c_phone"));
                bill.setContactEmail(rs.getString("c.c_email"));
                bill.setContactCity(rs.getString("c.c_city"));
                bill.setContactCountry(rs.getString("c.c_country"));
                bill.setOrderIdName(rs.getString("o.o_id_order"));
                bill.setOrderId(rs.getLong("o.id"));
                bill.setWaybillId(rs.getString("w.w_id_waybill"));
                bill.setIdWaybill(rs.getLong("w.id"));

                // bill.getId() is the b.id read above; selectBillItems matches items on
                // bill_item_t.id_bill.
                bill.setItems(selectBillItems(conn, bill.getId()));

            }

            rs.close();
            stmt.close();

            return bill;

        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("selectBill(): " + ex.getMessage());
        }

        return bill;
    }
    //End selectBill__________________________________________________________________________________________________

    public Order selectOrder(Connection conn, Long id) {
        // Loads one order by id with its contact and company, plus the id and number of a bill and
        // a waybill that point back to it through their own id_order columns, then attaches its
        // items from selectOrderItems. Returns null when no row matches or the query throws.
        Order order = null;
        try {

            // Bill and waybill are left-joined on their id_order, so an order with neither still
            // returns, with idBill and idWaybill read as 0. If several bills or waybills point at
            // the order, LIMIT 1 keeps one combination.
            String statement = " select o.*, c.*, co.*, b.*, w.* from order_t o LEFT JOIN bill_t b ON o.id=b.id_order LEFT JOIN waybill_t w ON o.id=w.id_order, contact_t c LEFT JOIN company_t co ON co.id = c.id_company where o.id = ? and o.id_contact = c.id  LIMIT 1";

            PreparedStatement stmt = conn.prepareStatement(statement);
            stmt.setLong(1, id);
            stmt.executeQuery();

            ResultSet rs = stmt.getResultSet();
            while (rs.next()) {
                order = new Order(rs.getLong("o.id"));
                order.setIdWaybill(rs.getLong("w.id"));
                order.setIdBill(rs.getLong("b.id"));
                order.setWay(rs.getString("o.o_way"));
                order.setOrderId(rs.getString("o.o_id_order"));
                order.setDate(rs.getDate("o.o_date"));
                order.setOtype(rs.getInt("o.o_type"));
                order.setCompanyNm(rs.getString("co.co_name"));
                order.setCif(rs.getString("co.co_cif"));
                // The order's paid field is filled from o_closed, which closeDoc sets to 1 for an
                // ORDER.
                order.setPaid(rs.getInt("o.o_closed"));
                order.setCompanyPhone(rs.getString("co.co_phone"));
                order.setCompanyAddress(rs.getString("co.co_address"));
                order.setCompanyCity(rs.getString("co.co_city"));
                order.setCompanyCountry(rs.getString("co.co_country"));
                order.setCompanyFax(rs.getString("co.co_fax"));
                order.setCompanyWeb(rs.getString("co.co_web"));
                order.setCompanyEmail(rs.getString("co.co_email"));
                order.setCompanyNm(rs.getString("co.co_name"));
                order.setCompanyId(rs.getLong("co.id"));
                order.setContactId(rs.getLong("c.id"));
                order.setNif(rs.getString("c.c_nif"));
                order.setContactNm(rs.getString("c.c_name"));
                order.setContactFstSurnm(rs.getString("c.c_fst_surnm"));
                order.setContactScdSurnm(rs.getString("c.c_scd_surnm"));
                order.setContactAddress(rs.getString("c.c_address"));
                order.setContactPhone(rs.getString("c.c_phone"));
                order.setContactEmail(rs.getString("c.c_email"));
                order.setContactCity(rs.getString("c.c_city"));
                order.setContactCountry(rs.getString("c.c_country"));
                order.setBillId(rs.getString("b.b_id_bill"));
                order.setWaybillId(rs.getString("w.w_id_waybill"));

                // Order items come from selectOrderItems, which reads no price or tax.
                order.setItems(selectOrderItems(conn, order.getId()));

            }

            rs.close();
            stmt.close();

            return order;

        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("selectorder(): " + ex.getMessage());
        }

        return order;
    }
    //End selectOrder__________________________________________________________________________________________________

    public Company selectCompany(Connection conn, Long id) {
        // Loads one company by id; returns null when no company has that id or the query throws.
        Company company = null;
        try {

            PreparedStatement stmt = conn.prepareStatement(" select co.* from company_t co where co.id = ? LIMIT 1");
            stmt.setLong(1, id);
            stmt.executeQuery();

            ResultSet rs = stmt.getResultSet();
            while (rs.next()) {
                company = new Company(rs.getLong("co.id"));

                company.setName(rs.getString("co.co_name"));
                company.setCif(rs.getString("co.co_cif"));
                company.setPhone(rs.getString("co.co_phone"));
                company.setAddress(rs.getString("co.co_address"));
                company.setCity(rs.getString("co.co_city"));
                company.setCountry(rs.getString("co.co_country"));
                company.setFax(rs.getString("co.co_fax"));
                company.setEmail(rs.getString("co.co_email"));
                company.setWeb(rs.getString("co.co_web"));

            }

            rs.close();
            stmt.close();

            return company;

        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("selectCompany(): " + ex.getMessage());
        }

        return company;
    }
    //End selectCompany__________________________________________________________________________________________________

    public Contact selectContact(Connection conn, Long id) {
        // Loads one contact by id with the name and id of its company, if any. The company is
        // left-joined, so a contact without one gets a null company name and a company id of 0.
        // Returns null when no contact matches or the query throws.
        Contact contact = null;
        try {

            PreparedStatement stmt = conn.prepareStatement(" select c.*, co.* from contact_t c left join company_t co on c.id_company = co.id where c.id = ?   LIMIT 1");
            stmt.setLong(1, id);
            stmt.executeQuery();

            ResultSet rs = stmt.getResultSet();
            while (rs.next()) {
                contact = new Contact(rs.getLong("c.id"));

                contact.setCompanyName(rs.getString("co.co_name"));
                contact.setCompanyId(rs.getLong("co.id"));
                contact.setNif(rs.getString("c.c_nif"));
                contact.setName(rs.getString("c.c_name"));
                contact.setFirst_surnm(rs.getString("c.c_fst_surnm"));
                contact.setSecond_surnm(rs.getString("c.c_scd_surnm"));
                contact.setAddress(rs.getString("c.c_address"));
                contact.setPhone(rs.getString("c.c_phone"));
                contact.setEmail(rs.getString("c.c_email"));
                contact.setCity(rs.getString("c.c_city"));
                contact.setCountry(rs.getString("c.c_country"));
                contact.setFax(rs.getString("c.c_fax"));

                // fullNameId joins NIF, name and both surnames with single spaces. Java string
                // concatenation writes a null part as the text null, so a contact with NIF 123,
                // name Ann and no surnames gets "123 Ann null null".
                contact.setFullNameId(contact.getNif() + " " + contact.getName() + " " + contact.getFirst_surnm() + " " + contact.getSecond_surnm());
            }

            rs.close();
            stmt.close();

            return contact;

        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("selectContact(): " + ex.getMessage());
        }

        return contact;
    }
    //End selectContact__________________________________________________________________________________________________

    public Variety selectVariety(Connection conn, Long id) {
        // Loads one variety with its product's id and name. The product is matched on
        // v.id_product, so a variety whose product row is missing returns null, as do an unknown
        // id and a failed query.
        Variety variety = null;
        try {

            String statement = " select  v.*, p.* from variety_t v, product_t p where v.id = ? and v.id_product = p.id LIMIT 1";

            PreparedStatement stmt = conn.prepareStatement(statement);
            stmt.setLong(1, id);
            stmt.executeQuery();

            ResultSet rs = stmt.getResultSet();
            while (rs.next()) {
                variety = new Variety(rs.getLong("v.id"));

                variety.setvCode(rs.getString("v.v_vcode"));
                variety.setName(rs.getString("v.v_name"));
                variety.setOrigin(rs.getString("v.v_origin"));
                variety.setDescription(rs.getString("v.v_description"));
                variety.setProductId(rs.getLong("p.id"));
                variety.setProductNm(rs.getString("p.p_name"));

            }

            rs.close();
            stmt.close();

            return variety;

        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("selectVariety(): " + ex.getMessage());
        }

        return variety;
    }
    //End selectVariety__________________________________________________________________________________________________

    public Product selectProduct(Connection conn, Long id) {
        // Loads one product's name and description; returns null when the id is unknown or the
        // query throws.
        Product product = null;
        try {

            PreparedStatement stmt = conn.prepareStatement(" select p.* from product_t p where p.id = ? LIMIT 1");
            stmt.setLong(1, id);
            stmt.executeQuery();

            ResultSet rs = stmt.getResultSet();
            while (rs.next()) {
                product = new Product(rs.getLong("p.id"));

                product.setName(rs.getString("p.p_name"));
                product.setDescription(rs.getString("p.p_description"));

            }

            rs.close();
            stmt.close();

            return product;

        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("selectProduct(): " + ex.getMessage());
        }

        return product;
    }
    //End selectProduct__________________________________________________________________________________________________

    public Tax selectTax(Connection conn, Long id) {
        // Loads one tax by id. t_value is read with getDouble, so a NULL rate becomes 0.0, which
        // the item loaders below treat as not taxable.
        Tax tax = null;
        try {

            PreparedStatement stmt = conn.prepareStatement(" select t.* from tax_t t where t.id = ? LIMIT 1");
            stmt.setLong(1, id);
            stmt.executeQuery();

            ResultSet rs = stmt.getResultSet();
            while (rs.next()) {
                tax = new Tax(rs.getLong("t.id"));

                tax.setName(rs.getString("t.t_name"));
                tax.setDescription(rs.getString("t.t_description"));
                tax.setValue(rs.getDouble("t.t_value"));

            }

            rs.close();
            stmt.close();

            return tax;

        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("selectTax(): " + ex.getMessage());
        }

        return tax;
    }
    //End selectTax__________________________________________________________________________________________________

    public Waybill selectWayBillFromOrder(Connection conn, Long id) {
        // Loads the waybill whose id_order equals the given id, so id is an order id, not a
        // waybill id. The bill is left-joined on its id_waybill and the order is reached through
        // that bill's id_order, so the order fields are filled only when such a bill exists.
        // Company id and bill number are not set here. Returns null when nothing matches or the
        // query throws.
        Waybill waybill = null;
        try {

            String statement = " select w.*, c.*, co.*, b.*, o.* from waybill_t w LEFT JOIN bill_t b ON w.id=b.id_waybill LEFT JOIN order_t o ON b.id_order=o.id, contact_t c LEFT JOIN company_t co ON co.id = c.id_company where w.id_order = ? and w.id_contact = c.id  LIMIT 1";

            PreparedStatement stmt = conn.prepareStatement(statement);
            stmt.setLong(1, id);
            stmt.executeQuery();

            ResultSet rs = stmt.getResultSet();
            while (rs.next()) {
                waybill = new Waybill(rs.getLong("w.id"));
                waybill.setWay(rs.getString("w.w_way"));
                waybill.setPaid(rs.getInt("w.w_closed"));
                waybill.setWaybillId(rs.getString("w.w_id_waybill"));
                waybill.setDate(rs.getDate("w.w_date"));
                waybill.setWtype(rs.getInt("w.w_type"));
                waybill.setCompanyNm(rs.getString("co.co_name"));
                waybill.setCif(rs.getString("co.co_cif"));
                waybill.setCompanyPhone(rs.getString("co.co_phone"));
                waybill.setCompanyAddress(rs.getString("co.co_address"));
                waybill.setCompanyCity(rs.getString("co.co_city"));
                waybill.setCompanyCountry(rs.getString("co.co_country"));
                waybill.setCompanyFax(rs.getString("co.co_fax"));
                waybill.setCompanyWeb(rs.getString("co.co_web"));
                waybill.setCompanyEmail(rs.getString("co.co_email"));
                waybill.setContactId(rs.getLong("c.id"));
                waybill.setNif(rs.getString("c.c_nif"));
                waybill.setContactNm(rs.getString("c.c_name"));
                waybill.setContactFstSurnm(rs.getString("c.c_fst_surnm"));
                waybill.setContactScdSurnm(rs.getString("c.c_scd_surnm"));
                waybill.setContactAddress(rs.getString("c.c_address"));
                waybill.setContactPhone(rs.getString("c.c_phone"));
                waybill.setContactEmail(rs.getString("c.c_email"));
                waybill.setContactCity(rs.getString("c.c_city"));
                waybill.setContactCountry(rs.getString("c.c_country"));
                waybill.setOrderIdName(rs.getString("o.o_id_order"));
                waybill.setOrderId(rs.getLong("o.id"));
                waybill.setIdBill(rs.getLong("b.id"));

                // waybill.getId() is the w.id read above, not the order id passed in, so the items
                // are those of the waybill.
                waybill.setItems(selectWaybillItems(conn, waybill.getId()));

            }

            rs.close();
            stmt.close();

            return waybill;

        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("selectWayBill(): " + ex.getMessage());
        }

        return waybill;
    }
    //End selectWayBillFromOrder__________________________________________________________________________________________________

    public Waybill selectWayBill(Connection conn, Long id) {
        // Loads one waybill by its own id with contact, company, the bill that points to it
        // through id_waybill and the order named by the waybill's id_order, then its priced items
        // from selectWaybillItems. Returns null when nothing matches or the query throws.
        Waybill waybill = null;
        try {

            // Bill and order are left-joined, so their ids read as 0 and their numbers as null
            // when absent; if several bills point at this waybill, LIMIT 1 keeps one.
            String statement = " select w.*, c.*, co.*, b.*, o.* from waybill_t w LEFT JOIN bill_t b ON w.id=b.id_waybill LEFT JOIN order_t o ON w.id_order=o.id, contact_t c LEFT JOIN company_t co ON co.id = c.id_company where w.id = ? and w.id_contact = c.id  LIMIT 1";

            PreparedStatement stmt = conn.prepareStatement(statement);
            stmt.setLong(1, id);
            stmt.executeQuery();

            ResultSet rs = stmt.getResultSet();
            while (rs.next()) {
                waybill = new Waybill(rs.getLong("w.id"));
                waybill.setPaid(rs.getInt("w.w_closed"));
                waybill.setWay(rs.getString("w.w_way"));
                waybill.setWaybillId(rs.getString("w.w_id_waybill"));
                waybill.setDate(rs.getDate("w.w_date"));
                waybill.setWtype(rs.getInt("w.w_type"));
                waybill.setCompanyNm(rs.getString("co.co_name"));
                waybill.setCif(rs.getString("co.co_cif"));
                waybill.setCompanyPhone(rs.getString("co.co_phone"));
                waybill.setCompanyAddress(rs.getString("co.co_address"));
                waybill.setCompanyCity(rs.getString("co.co_city"));
                waybill.setCompanyCountry(rs.getString("co.co_country"));
                waybill.setCompanyFax(rs.getString("co.co_fax"));
                waybill.setCompanyWeb(rs.getString("co.co_web"));
                waybill.setCompanyEmail(rs.getString("co.co_email"));
                waybill.setCompanyId(rs.getLong("co.id"));
                waybill.setContactId(rs.getLong("c.id"));
                waybill.setNif(rs.getString("c.c_nif"));
                waybill.setContactNm(rs.getString("c.c_name"));
                waybill.setContactFstSurnm(rs.getString("c.c_fst_surnm"));
                waybill.setContactScdSurnm(rs.getString("c.c_scd_surnm"));
                waybill.setContactAddress(rs.getString("c.c_address"));
                waybill.setContactPhone(rs.getString("c.c_phone"));
                waybill.setContactEmail(rs.getString("c.c_email"));
                waybill.setContactCity(rs.getString("c.c_city"));
                waybill.setContactCountry(rs.getString("c.c_country"));
                waybill.setOrderIdName(rs.getString("o.o_id_order"));
                waybill.setOrderId(rs.getLong("o.id"));
                waybill.setBillId(rs.getString("b.b_id_bill"));
                waybill.setIdBill(rs.getLong("b.id"));

                waybill.setItems(selectWaybillItems(conn, waybill.getId()));

            }

            rs.close();
            stmt.close();

            return waybill;

        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("selectWayBill(): " + ex.getMessage());
        }

        return waybill;
    }
    //End selectWayBill__________________________________________________________________________________________________

    public List<Item> selectOrderItems(Connection conn, Long idOrder) {

        // Returns the items of an order: bill_item_t rows whose id_order matches, each joined to
        // its variety and that variety's product. Price, tax and variety name are not read;
        // insertIntoBillItem writes no tax or price for an item linked only to an order. Rows
        // whose variety or product is missing are left out by the joins, and an empty list means
        // no items or a failed query.
        List<Item> items = new ArrayList<>();
        PreparedStatement stmt = null;
        try {
            String statement = "select * from bill_item_t bi, variety_t v, product_t p where bi.id_order = ?  and bi.id_variety = v.id and v.id_product = p.id ";

            stmt = conn.prepareStatement(statement);
            stmt.setLong(1, idOrder);
            stmt.executeQuery();

            ResultSet rs = stmt.getResultSet();
            while (rs.next()) {
                Item item = new Item(rs.getLong("bi.id"));
                items.add(item);
                item.setQuantity(rs.getInt("bi.bi_quantity"));
                item.setProductNm(rs.getString("p.p_name"));
                item.setProductId(rs.getLong("p.id"));
                item.setVarietyId(rs.getLong("v.id"));

            }

            rs.close();
            stmt.close();
            return items;

        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("selectOrderItems(): " + ex.getMessage());
        }

        return items;

    }
    //End selectOrderItems__________________________________________________________________________________________________

    public List<Item> selectWaybillItems(Connection conn, Long idWaybill) {

        // Returns the priced items of a waybill: bill_item_t rows whose id_waybill matches, joined
        // to variety, product and tax. Because tax_t is matched on bi.id_tax, a row without a tax
        // id is left out. An empty list means no items or a failed query.
        List<Item> items = new ArrayList<>();
        PreparedStatement stmt = null;
        try {
            String statement = "select * from bill_item_t bi, variety_t v, product_t p, tax_t t where bi.id_waybill = ?  and bi.id_variety = v.id and v.id_product = p.id and t.id = bi.id_tax ";

            stmt = conn.prepareStatement(statement);
            stmt.setLong(1, idWaybill);
            stmt.executeQuery();

            ResultSet rs = stmt.getResultSet();
            while (rs.next()) {
                Item item = new Item(rs.getLong("bi.id"));
                items.add(item);
                item.setPrice(rs.getDouble("bi.bi_price"));
                item.setQuantity(rs.getInt("bi.bi_quantity"));
                item.setProductNm(rs.getString("p.p_name"));
                item.setProductId(rs.getLong("p.id"));
                item.setVarietyId(rs.getLong("v.id"));
                item.setTaxId(rs.getLong("bi.id_tax"));
                item.setTaxValue(rs.getDouble("t.t_value"));

                // Taxable follows the rate: 21.0 gives true, while 0.0, a negative rate or a NULL
                // rate read as 0.0 gives false.
                if (item.getTaxValue() > 0) {
                    item.setTaxable(true);
                } else {
                    item.setTaxable(false);
                }

            }

            rs.close();
            stmt.close();
            return items;

        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("selectWaybillItems(): " + ex.getMessage());
        }

        return items;

    }
    //End selectWaybillItems__________________________________________________________________________________________________

    public List<Item> selectBillItems(Connection conn, Long idBill) {

        // Returns the priced items of a bill, matched on bill_item_t.id_bill and joined to
        // variety, product and tax; the same as selectWaybillItems plus the variety name. An item
        // without a tax row is left out. selectBill and selectAllBills both call it once per bill.
        List<Item> items = new ArrayList<>();
        PreparedStatement stmt = null;
        try {
            String statement = "select * from bill_item_t bi, variety_t v, product_t p, tax_t t where bi.id_bill = ?  and bi.id_variety = v.id and v.id_product = p.id and t.id = bi.id_tax ";

            stmt = conn.prepareStatement(statement);
            stmt.setLong(1, idBill);
            stmt.executeQuery();

            ResultSet rs = stmt.getResultSet();
            while (rs.next()) {
                Item item = new Item(rs.getLong("bi.id"));
                items.add(item);
                item.setPrice(rs.getDouble("bi.bi_price"));
                item.setQuantity(rs.getInt("bi.bi_quantity"));
                item.setProductNm(rs.getString("p.p_name"));
                item.setProductId(rs.getLong("p.id"));
                item.setVarietyId(rs.getLong("v.id"));
                item.setVarietyNm(rs.getString("v.v_name"));
                item.setTaxId(rs.getLong("bi.id_tax"));
                item.setTaxValue(rs.getDouble("t.t_value"));

                // Same rule as for waybill items: only a rate above 0 marks the item taxable.
                if (item.getTaxValue() > 0) {
                    item.setTaxable(true);
                } else {
                    item.setTaxable(false);
                }

            }

            rs.close();
            stmt.close();
            return items;

        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("selectBillItems(): " + ex.getMessage());
        }

        return items;

    }
    //End selectBillItems__________________________________________________________________________________________________

    public List<Contact> selectAllContacts(Connection conn, PreparedStatement stmt, Long idCompany) {

        // Lists contacts. A caller-supplied stmt is run as it is, with its parameters already
        // bound, and idCompany is then ignored; it must select c.* columns under alias c. Without
        // one, a null idCompany lists every contact and a value lists that company's contacts. The
        // statement is closed at the end either way, so a passed statement cannot be executed
        // again afterwards.
        List<Contact> contacts = new ArrayList<>();
        try {

            String statement;

            // The two branches differ only in the company filter and its single bound parameter.
            if (stmt == null) {

                if (idCompany == null) {

                    statement = " select c.* from contact_t c";
                    stmt = conn.prepareStatement(statement);
                } else {

                    statement = " select c.* from contact_t c where c.id_company = ? ";
                    stmt = conn.prepareStatement(statement);
                    stmt.setLong(1, idCompany);
                }
            }

            // The statement runs here whether it came from the caller or was prepared above.
            stmt.executeQuery();

            ResultSet rs = stmt.getResultSet();
            while (rs.next()) {
                Contact contact = new Contact(rs.getLong("c.id"));
                contacts.add(contact);

                contact.setNif(rs.getString("c.c_nif"));
                contact.setName(rs.getString("c.c_name"));
                contact.setFirst_surnm(rs.getString("c.c_fst_surnm"));
                contact.setSecond_surnm(rs.getString("c.c_scd_surnm"));
                contact.setAddress(rs.getString("c.c_address"));
                contact.setPhone(rs.getString("c.c_phone"));
                contact.setEmail(rs.getString("c.c_email"));
                contact.setCity(rs.getString("c.c_city"));
                contact.setCountry(rs.getString("c.c_country"));
                contact.setFax(rs.getString("c.c_fax"));
                // Company name and id are not set here because company_t is not joined; fullNameId
                // is built as in selectContact, with the same null text for missing parts.
                contact.setFullNameId(contact.getNif() + " " + contact.getName() + " " + contact.getFirst_surnm() + " " + contact.getSecond_surnm());
            }

            rs.close();
            stmt.close();

            return contacts;

        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("selectAllContacts(): " + ex.getMessage());
        }

        return contacts;
    }
    //End selectAllContacts__________________________________________________________________________________________________

    public List<Company> selectAllCompanies(Connection conn, PreparedStatement stmt) {

        // Lists companies from the caller's stmt when one is given, otherwise from every company_t
        // row. A passed statement must return co.* columns and is closed at the end. Returns an
        // empty list when there are none or the query throws.
        List<Company> companies = new ArrayList<>();
        try {

            String statement;

            if (stmt == null) {
                statement = " select co.* from company_t co";
                stmt = conn.prepareStatement(statement);
            }

            stmt.executeQuery();

            ResultSet rs = stmt.getResultSet();
            while (rs.next()) {
                Company company = new Company(rs.getLong("co.id"));
                companies.add(company);

                company.setName(rs.getString("co.co_name"));
                company.setCif(rs.getString("co.co_cif"));
                company.setPhone(rs.getString("co.co_phone"));
                company.setAddress(rs.getString("co.co_address"));
                company.setCity(rs.getString("co.co_city"));
                company.setCountry(rs.getString("co.co_country"));
                company.setFax(rs.getString("co.co_fax"));
                company.setEmail(rs.getString("co.co_email"));
                company.setWeb(rs.getString("co.co_web"));

            }

            rs.close();
            stmt.close();

            return companies;

        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("selectAllCompanies(): " + ex.getMessage());
        }

        return companies;
    }
    //End selectAllCompanies__________________________________________________________________________________________________

    public List<Product> selectAllProducts(Connection conn, PreparedStatement stmt) {

        // Lists products from the caller's stmt or from all of product_t; a passed statement must
        // return columns under alias p and is closed here.
        List<Product> products = new ArrayList<>();
        try {

            String statement;
            if (stmt == null) {
                statement = " select p.* from product_t p  ";

                stmt = conn.prepareStatement(statement);
            }

            stmt.executeQuery();

            ResultSet rs = stmt.getResultSet();
            while (rs.next()) {
                Product product = new Product(rs.getLong("p.id"));
                products.add(product);

                product.setName(rs.getString("p.p_name"));
                product.setDescription(rs.getString("p.p_description"));

            }

            rs.close();
            stmt.close();

            return products;

        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("selectAllProducts(): " + ex.getMessage());
        }

        return products;
    }
    //End selectAllProducts__________________________________________________________________________________________________

    public List<Variety> selectAllVarieties(Connection conn, PreparedStatement stmt, Long idProduct) {

        // Lists varieties with their product names. A caller's stmt takes priority and idProduct
        // is then ignored; otherwise a null idProduct lists all varieties and a value restricts
        // the list to that product. Only the product name is copied from p; productId is not set
        // on these objects, unlike in selectVariety.
        List<Variety> varieties = new ArrayList<>();
        try {

            String statement;

            if (stmt == null) {

                if (idProduct == null) {
                    statement = " select v.*, p.* from variety_t v, product_t p where v.id_product = p.id ";
                    stmt = conn.prepareStatement(statement);

                } else {
                    statement = " select v.*, p.* from variety_t v, product_t p where v.id_product = p.id and p.id = ? ";
                    stmt = conn.prepareStatement(statement);
                    stmt.setLong(1, idProduct);
                }

            }

            stmt.executeQuery();

            ResultSet rs = stmt.getResultSet();
            while (rs.next()) {
                Variety variety = new Variety(rs.getLong("v.id"));
                varieties.add(variety);

                variety.setName(rs.getString("v.v_name"));
                variety.setDescription(rs.getString("v.v_description"));
                variety.setOrigin(rs.getString("v.v_origin"));
                variety.setvCode(rs.getString("v.v_vcode"));
                variety.setProductNm(rs.getString("p.p_name"));

            }

            rs.close();
            stmt.close();

            return varieties;

        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("selectAllProducts(): " + ex.getMessage());
        }

        return varieties;
    }
    //End selectAllVarieties__________________________________________________________________________________________________

    public List<Bill> selectAllBills(Connection conn, String statement) {
        // Lists bills with contact and company fields, then loads each bill's items and quantity.
        // A caller's statement replaces the default; it is prepared without binding anything, so
        // it must contain no ? and must return b, c and co columns. The contact is an inner join
        // and the company a left join, so bills without a contact row are left out. Each returned
        // row costs one more query for its items.
        List<Bill> bills = new ArrayList<>();
        try {

            // The default lists every bill; b_closed is not read here, so the paid field is left
            // as the Bill constructor sets it.
            if (statement == null) {
                statement = " select b.*, c.*, co.* from bill_t b JOIN contact_t c ON b.id_contact = c.id  LEFT JOIN company_t co ON c.id_company = co.id  ";
            }
            PreparedStatement stmt = conn.prepareStatement(statement);
            stmt.executeQuery();

            ResultSet rs = stmt.getResultSet();
            while (rs.next()) {
                Bill bill = new Bill(rs.getLong("b.id"));
                bills.add(bill);

                bill.setWay(rs.getString("b.b_way"));
                bill.setBillId(rs.getString("b.b_id_bill"));
                bill.setDate(rs.getDate("b.b_date"));
                bill.setBtype(rs.getInt("b.b_type"));
                bill.setCompanyNm(rs.getString("co.co_name"));
                bill.setCif(rs.getString("co.co_cif"));
                bill.setCompanyPhone(rs.getString("co.co_phone"));
                bill.setCompanyAddress(rs.getString("co.co_address"));
                bill.setCompanyCity(rs.getString("co.co_city"));
                bill.setCompanyCountry(rs.getString("co.co_country"));
                bill.setCompanyFax(rs.getString("co.co_fax"));
                bill.setCompanyWeb(rs.getString("co.co_web"));
                bill.setCompanyEmail(rs.getString("co.co_email"));
                bill.setContactId(rs.getLong("c.id"));
                bill.setNif(rs.getString("c.c_nif"));
                bill.setContactNm(rs.getString("c.c_name"));
                bill.setContactFstSurnm(rs.getString("c.c_fst_surnm"));
                bill.setContactScdSurnm(rs.getString("c.c_scd_surnm"));
                bill.setContactAddress(rs.getString("c.c_address"));
                bill.setContactPhone(rs.getString("c.c_phone"));
                bill.setContactEmail(rs.getString("c.c_email"));
                bill.setContactCity(rs.getString("c.c_city"));
                bill.setContactCountry(rs.getString("c.c_country"));

                bill.setItems(selectBillItems(conn, bill.getId()));

                // The quantity is taken from the bill after the line above has attached its items.
                bill.setQuantity(bill.getAllQuantity());
            }

            rs.close();
            stmt.close();

            return bills;

        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("selectAllBills(): " + ex.getMessage());
        }

        return bills;

    }
    //End selectAllBills__________________________________________________________________________________________________

    public List<Tax> selectAllTaxs(Connection conn, PreparedStatement stmt) {

        // Lists taxes from the caller's stmt or from all of tax_t; a NULL t_value is read as 0.0.
        // A passed statement is closed at the end.
        List<Tax> taxs = new ArrayList<>();
        try {

            String statement;

            if (stmt == null) {
                statement = " select t.* from tax_t t";
                stmt = conn.prepareStatement(statement);
            }

            stmt.executeQuery();

            ResultSet rs = stmt.getResultSet();
            while (rs.next()) {
                Tax tax = new Tax(rs.getLong("t.id"));
                taxs.add(tax);

                tax.setName(rs.getString("t.t_name"));
                tax.setDescription(rs.getString("t.t_description"));
                tax.setValue(rs.getDouble("t.t_value"));

            }

            rs.close();
            stmt.close();

            return taxs;

        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("selectAllTaxs(): " + ex.getMessage());
        }

        return taxs;
    }
    //End selectAllTaxs__________________________________________________________________________________________________

    public boolean updateContactById(Connection conn, Long id, String nif, String name, String first_surnm, String second_surnm,
            String address, String phone, String email, String city, String country, String fax, Long idCompany) {
        // Rewrites every text column of one contact. A null idCompany leaves id_company out of the
        // SQL, so the existing company link stays as it was and cannot be cleared through this
        // method. Returns true whenever executeUpdate does not throw, even if no contact has that
        // id. id must not be null, since setLong unboxes it.
        boolean success = false;
        String statement = null;

        try {

            statement = " update contact_t  set c_name = ?, c_fst_surnm = ?, c_scd_surnm = ?, c_address = ?, c_phone = ?, c_email = ?, c_fax = ?, c_city = ?, c_country = ?, c_nif = ? ";

            if (idCompany != null) {
                statement += ", id_company = ? ";
            }

            statement += " where id = ? ";

            PreparedStatement stmt = conn.prepareStatement(statement);

            // Values are bound in the order their columns appear in the SQL, not in argument
            // order: nif, the second argument, is placeholder 10.
            stmt.setString(1, name);
            stmt.setString(2, first_surnm);
            stmt.setString(3, second_surnm);
            stmt.setString(4, address);
            stmt.setString(5, phone);
            stmt.setString(6, email);
            stmt.setString(7, fax);
            stmt.setString(8, city);
            stmt.setString(9, country);
            stmt.setString(10, nif);

            // With idCompany 7 the SQL has 12 placeholders, id_company at 11 and id at 12; without
            // it, id moves to 11. count tracks the last bound index so the where id always comes
            // last.
            int count = 10;

            if (idCompany != null) {
                stmt.setLong(count + 1, idCompany);
                count++;
            }

            stmt.setLong(count + 1, id);

            stmt.executeUpdate();
            success = true;
            stmt.close();
        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("updateContactById(): " + ex.getMessage());
        }
        return success;
    }
    //End updateContactById__________________________________________________________________________________________________

    public boolean updateCompanyById(Connection conn, Long id, String cif, String name, String phone, String address, String city, String country, String fax, String web, String email) {
        // Rewrites every column of one company. Placeholders follow the SQL column order, which
        // differs from the argument order: name is 1, cif 2, address 3, phone 4. Returns true
        // whenever no SQLException occurs, whether or not a row matched.
        boolean success = false;
        try {
            PreparedStatement stmt = conn.prepareStatement(" update company_t  set co_name = ?, co_cif = ?, co_address = ?, co_phone = ?, co_email = ?, co_fax = ?, co_web = ?, co_city = ?, co_country = ? where id = ? ");
            stmt.setString(1, name);
            stmt.setString(2, cif);
            stmt.setString(3, address);
            stmt.setString(4, phone);
            stmt.setString(5, email);
            stmt.setString(6, fax);
            stmt.setString(7, web);
            stmt.setString(8, city);
            stmt.setString(9, country);
            stmt.setLong(10, id);

            stmt.executeUpdate();
            success = true;
            stmt.close();
        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("updateCompanyById(): " + ex.getMessage());

        }
        return success;
    }
    //End updateCompanyById__________________________________________________________________________________________________

    public boolean updateVarietyById(Connection conn, Long id, String name, String vCode, String origin, String description, Long id_product) {
        // Rewrites one variety, including its product link; id_product and id are unboxed by
        // setLong, so neither may be null. Returns true unless a SQLException occurs.
        boolean success = false;
        try {
            PreparedStatement stmt = conn.prepareStatement(" update variety_t  set v_name = ?, v_vcode = ?, id_product = ?, v_origin = ?, v_description = ?  where id = ? ");
            stmt.setString(1, name);
            stmt.setString(2, vCode);
            stmt.setLong(3, id_product);
            stmt.setString(4, origin);
            stmt.setString(5, description);
            stmt.setLong(6, id);
            stmt.executeUpdate();
            success = true;
            stmt.close();
        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("updateVarietyById(): " + ex.getMessage());
        }
        return success;
    }
    //End updateVarietyById__________________________________________________________________________________________________

    public boolean updateProductById(Connection conn, Long id, String name, String description) {
        // Rewrites one product's name and description; true means no SQLException occurred, not
        // that a row changed.
        boolean success = false;
        try {
            PreparedStatement stmt = conn.prepareStatement(" update product_t  set p_name = ?, p_description = ?  where id = ? ");
            stmt.setString(1, name);
            stmt.setString(2, description);
            stmt.setLong(3, id);
            stmt.executeUpdate();
            success = true;
            stmt.close();
        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("updateFamilyById(): " + ex.getMessage());
        }
        return success;
    }
    //End updateProductById__________________________________________________________________________________________________

    public boolean updateTaxById(Connection conn, Long id, String name, String description, Double value) {
        // Rewrites one tax. value is unboxed by setDouble, so a null value throws
        // NullPointerException before the update runs, and that exception is not caught here.
        boolean success = false;
        try {
            PreparedStatement stmt = conn.prepareStatement(" update tax_t  set t_name = ?, t_description = ?, t_value = ?  where id = ? ");
            stmt.setString(1, name);
            stmt.setString(2, description);
            stmt.setDouble(3, value);
            stmt.setLong(4, id);
            stmt.executeUpdate();
            success = true;
            stmt.close();
        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("updateTaxById(): " + ex.getMessage());
        }
        return success;
    }
    //End updateTaxById__________________________________________________________________________________________________

    public boolean insertIntoContact(Connection conn, Long idContact, String nif, String name, String fst_surnm, String scd_surnm, String address, String phone, String email, String city, String country, String fax, Long idCompany) {
        // Inserts a contact under the caller's id. A null or 0 idCompany both mean no company: the
        // id_company column and its placeholder are then left out, giving 11 placeholders instead
        // of 12. Returns true unless a SQLException occurs.
        boolean success = false;
        try {
            String statement = " insert into contact_t  (id, c_nif, c_name, c_fst_surnm, c_scd_surnm, c_address, c_phone, c_email, c_city, c_country, c_fax";

            // The same null-or-0 test is repeated for the column, the placeholder and the binding;
            // the three must stay in step or the placeholder count and the bound values will not
            // match.
            if (idCompany != null && idCompany != 0) {
                statement += ",id_company";
            }
            statement += ") values(?,?,?,?,?,?,?,?,?,?,?";

            if (idCompany != null && idCompany != 0) {
                statement += ",?";
            }
            statement += ");";

            PreparedStatement stmt = conn.prepareStatement(statement);
            stmt.setLong(1, idContact);
            stmt.setString(2, nif);
            stmt.setString(3, name);
            stmt.setString(4, fst_surnm);
            stmt.setString(5, scd_surnm);
            stmt.setString(6, address);
            stmt.setString(7, phone);
            stmt.setString(8, email);
            stmt.setString(9, city);
            stmt.setString(10, country);
            stmt.setString(11, fax);

            if (idCompany != null && idCompany != 0) {
                stmt.setLong(12, idCompany);
            }

            stmt.executeUpdate();
            success = true;
            stmt.close();
        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("insertIntoContact(): " + ex.getMessage());
        }
        return success;
    }
    //End insertIntoContact__________________________________________________________________________________________________

    public boolean insertIntoCompany(Connection conn, Long idCompany, String name, String cif, String phone, String address, String city, String country, String fax, String email, String web) {
        // Inserts a company under the caller's id; values are bound in the column order of the
        // insert, which here matches the argument order.
        boolean success = false;
        try {
            PreparedStatement stmt = conn.prepareStatement(" insert into company_t  (id, co_name, co_cif, co_phone, co_address, co_city, co_country, co_fax, co_email, co_web)  values(?,?,?,?,?,?,?,?,?,?) ");
            stmt.setLong(1, idCompany);
            stmt.setString(2, name);
            stmt.setString(3, cif);
            stmt.setString(4, phone);
            stmt.setString(5, address);
            stmt.setString(6, city);
            stmt.setString(7, country);
            stmt.setString(8, fax);
            stmt.setString(9, email);
            stmt.setString(10, web);
            stmt.executeUpdate();
            success = true;
            stmt.close();
        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("insertIntoCompany(): " + ex.getMessage());

        }
        return success;
    }
    //End insertIntoCompany__________________________________________________________________________________________________

    public boolean insertIntoTax(Connection conn, Long idTax, String name, String description, String value) {
        // Inserts a tax whose rate arrives as text. Double.parseDouble accepts "21" or "21.5" but
        // throws NumberFormatException for "21,5" and NullPointerException for null; neither is a
        // SQLException, so both reach the caller.
        boolean success = false;
        try {
            PreparedStatement stmt = conn.prepareStatement(" insert into tax_t  (id, t_name, t_description, t_value)  values(?,?,?,?) ");
            stmt.setLong(1, idTax);
            stmt.setString(2, name);
            stmt.setString(3, description);
            stmt.setDouble(4, Double.parseDouble(value));

            stmt.executeUpdate();
            success = true;
            stmt.close();
        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("insertIntoTax(): " + ex.getMessage());

        }
        return success;
    }
    //End insertIntoTax__________________________________________________________________________________________________

    public boolean insertIntoProduct(Connection conn, Long idProduct, String name, String description) {
        // Inserts a product under the caller's id; true unless a SQLException occurs.
        boolean success = false;
        try {
            PreparedStatement stmt = conn.prepareStatement(" insert into product_t  (id, p_name, p_description)  values(?,?,?) ");
            stmt.setLong(1, idProduct);
            stmt.setString(2, name);
            stmt.setString(3, description);
            stmt.executeUpdate();
            success = true;
            stmt.close();
        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("insertIntoProduct(): " + ex.getMessage());
        }
        return success;
    }
    //End insertIntoProduct__________________________________________________________________________________________________

    public boolean insertIntoVariety(Connection conn, Long idVariety, String name, String vCode, Long idProduct, String origin, String description) {
        // Inserts a variety under idProduct; both ids are unboxed by setLong and must not be null.
        boolean success = false;
        try {
            PreparedStatement stmt = conn.prepareStatement(" insert into variety_t  (id, v_name, v_vcode, id_product, v_origin, v_description)  values(?,?,?,?,?,?) ");
            stmt.setLong(1, idVariety);
            stmt.setString(2, name);
            stmt.setString(3, vCode);
            stmt.setLong(4, idProduct);
            stmt.setString(5, origin);
            stmt.setString(6, description);
            stmt.executeUpdate();
            success = true;
            stmt.close();
        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("insertIntoVariety(): " + ex.getMessage());
        }
        return success;
    }
    //End insertIntoVariety__________________________________________________________________________________________________

    public boolean insertIntoOrder(Connection conn, Long id, String orderId, Long idContact, int oType, String way, Date odate) {
        // Inserts an order dated odate and stamps o_entry_Date with the current time as a
        // java.sql.Date. odate and idContact must not be null. Returns true unless a SQLException
        // occurs.
        boolean success = false;
        try {
            PreparedStatement stmt = conn.prepareStatement(" insert into order_t  (id, o_id_order, id_contact, o_type, o_way, o_date,o_entry_Date)  values (?,?,?,?,?,?,?) ");
            stmt.setLong(1, id);
            stmt.setString(2, orderId);
            stmt.setLong(3, idContact);
            stmt.setInt(4, oType);
            stmt.setString(5, way);
            stmt.setDate(6, new java.sql.Date(odate.getTime()));
            stmt.setDate(7, new java.sql.Date(System.currentTimeMillis()));
            stmt.setDate(7, new java.sql.Date(System.currentTimeMillis()));
            stmt.executeUpdate();
            success = true;
            stmt.close();
        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("insertIntoOrder(): " + ex.getMessage());
        }
        return success;
    }
    //End insertIntoOrder__________________________________________________________________________________________________

    public boolean insertIntoWaybill(Connection conn, Long id, String waybillId, Long idContact, int wType, String way, Date wdate, Long idOrder) {
        // Inserts a waybill, adding id_order only when idOrder is given: 7 placeholders without
        // it, 8 with it, the order id bound last.
        boolean success = false;
        try {
            // Columns and placeholders are appended in the same order, so the optional id_order
            // column lines up with the optional eighth value.
            String statement = " insert into waybill_t (id, w_id_waybill, id_contact, w_type, w_way, w_date,w_entry_Date";

            if (idOrder != null) {
                statement += ", id_order";
            }

            statement += ") values (?,?,?,?,?,?,?";

            if (idOrder != null) {
                statement += ",?";
            }

            statement += ")";

            PreparedStatement stmt = conn.prepareStatement(statement);
            stmt.setLong(1, id);
            stmt.setString(2, waybillId);
            stmt.setLong(3, idContact);
            stmt.setInt(4, wType);
            stmt.setString(5, way);
            stmt.setDate(6, new java.sql.Date(wdate.getTime()));
            stmt.setDate(7, new java.sql.Date(System.currentTimeMillis()));

            if (idOrder != null) {
                stmt.setLong(8, idOrder);
            }

            stmt.executeUpdate();
            success = true;
            stmt.close();
        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("insertIntoWaybill(): " + ex.getMessage());
        }
        return success;
    }
    //End insertIntoWaybill__________________________________________________________________________________________________

    public boolean insertIntoBill(Connection conn, Long id, String billId, Long idContact, int bType, String way, Date bdate, Long idOrder, Long IdWaybill) {
        // Inserts a bill dated bdate with an expiry date one month later and optional links to an
        // order and a waybill. b_exp_Date is what the Delayed statistics compare b_paid_date
        // against. id, idContact and bdate must not be null.
        boolean success = false;
        try {
            // b_exp_Date is always written, computed from bdate; only id_order and id_waybill are
            // optional, appended in that order.
            String statement = " insert into bill_t  (id, b_id_bill, id_contact, b_type, b_way, b_date,b_entry_Date, b_exp_Date ";

            if (idOrder != null) {
                statement += ", id_order";
            }

            if (IdWaybill != null) {
                statement += ", id_waybill";
            }

            statement += ") values (?,?,?,?,?,?,?,?";

            if (idOrder != null) {
                statement += ",?";
            }

            if (IdWaybill != null) {
                statement += ",?";
            }

            statement += ")";

            PreparedStatement stmt = conn.prepareStatement(statement);
            stmt.setLong(1, id);
            stmt.setString(2, billId);
            stmt.setLong(3, idContact);
            stmt.setInt(4, bType);
            stmt.setString(5, way);
            stmt.setDate(6, new java.sql.Date(bdate.getTime()));
            // b_entry_Date records when the row was written, independent of bdate.
            stmt.setDate(7, new java.sql.Date(System.currentTimeMillis()));

            // Calendar.add keeps the day of the month and clamps to the last day of the next
            // month: the 15th gives the 15th, and the 31st before a 30-day month gives the 30th.
            Calendar cal = Calendar.getInstance();
            cal.setTime(bdate);
            cal.add(Calendar.MONTH, 1);

            stmt.setDate(8, new java.sql.Date(cal.getTime().getTime()));

            // Optional ids follow the eight fixed placeholders in the order their columns were
            // appended: with both, the order is 9 and the waybill 10; with only a waybill, it is
            // 9.
            int count = 8;

            if (idOrder != null) {
                stmt.setLong(count + 1, idOrder);
                count++;
            }

            if (IdWaybill != null) {
                stmt.setLong(count + 1, IdWaybill);
            }

            stmt.executeUpdate();
            success = true;
            stmt.close();
        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("insertIntoBill(): " + ex.getMessage());
        }
        return success;
    }
    //End insertIntoBill__________________________________________________________________________________________________

    public boolean insertIntoBillItem(Connection conn, Long id, Long idBill, Long idWaybill, Long idOrder, Long idVariety, Integer quantity, Double price, Long idTax) {
        // Inserts one item row linked to any mix of bill, waybill and order. The SQL depends on
        // which ids are non-null: an order-only item gets id, id_order, id_variety and
        // bi_quantity, 4 placeholders, while an item linked to a bill or waybill also gets id_tax
        // and bi_price. An item for bill 5 alone has 6: id, id_bill, id_variety, bi_quantity,
        // id_tax, bi_price.
        boolean success = false;

        String statement = " insert into bill_item_t (id,";

        if (idBill != null) {
            statement += "id_bill,";
        }

        if (idWaybill != null) {
            statement += "id_waybill,";
        }

        if (idOrder != null) {
            statement += "id_order,";
        }

        statement += "id_variety, bi_quantity";

        // Tax and price are written only for bill or waybill items; order-only items therefore
        // have neither, matching selectOrderItems, which reads neither.
        if (idWaybill != null || idBill != null) {
            statement += ", id_tax, bi_price";
        }

        // The values list is built in the same order as the columns: id, each present link id,
        // variety and quantity, then tax and price when priced.
        statement += ") values(?,";

        if (idBill != null) {
            statement += "?,";
        }

        if (idWaybill != null) {
            statement += "?,";
        }

        if (idOrder != null) {
            statement += "?,";
        }

        statement += " ?,?";

        if (idWaybill != null || idBill != null) {
            statement += ", ?,?";
        }

        statement += " )";

        try {
            // count is the next free placeholder, starting at 2 after id, and advances in the same
            // order the optional columns were appended above.
            int count = 2;
            PreparedStatement stmt = conn.prepareStatement(statement);
            stmt.setLong(1, id);
            if (idBill != null) {
                stmt.setLong(count, idBill);
                count++;
            }

            if (idWaybill != null) {
                stmt.setLong(count, idWaybill);
                count++;
            }

            if (idOrder != null) {
                stmt.setLong(count, idOrder);
                count++;
            }

            stmt.setLong(count, idVariety);
            count++;
            // quantity is unboxed and widened to long; idVariety, quantity and, for priced items,
            // idTax and price must not be null.
            stmt.setLong(count, quantity);
            count++;

            if (idWaybill != null || idBill != null) {
                stmt.setLong(count, idTax);
                count++;
                stmt.setDouble(count, price);
            }

            stmt.executeUpdate();
            success = true;
            stmt.close();
        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("insertIntoBillItem(): " + ex.getMessage());

        }
        return success;

    }
    //End insertIntoBillItem__________________________________________________________________________________________________

    public boolean updateOrderById(Connection conn, Long id, Long idContact, int oType, String way, Date odate) {
        // Updates an order's contact, type, way and date and resets o_entry_Date to the current
        // time; the order number o_id_order is left unchanged. Returns true unless a SQLException
        // occurs.
        boolean success = false;
        try {
            PreparedStatement stmt = conn.prepareStatement(" update order_t  set id_contact = ?, o_type = ?, o_way = ?, o_date = ?, o_entry_Date = ?  where id = ? ");
            stmt.setLong(1, idContact);
            stmt.setInt(2, oType);
            stmt.setString(3, way);
            stmt.setDate(4, new java.sql.Date(odate.getTime()));
            // The entry date is rewritten on every update, so after an edit it holds the edit
            // time, not the insert time.
            stmt.setDate(5, new java.sql.Date(System.currentTimeMillis()));
            stmt.setLong(6, id);

            stmt.executeUpdate();
            success = true;
            stmt.close();
        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("updateOrderById(): " + ex.getMessage());
        }
        return success;
    }
    //End updateOrderById__________________________________________________________________________________________________

    public boolean updateWaybillById(Connection conn, Long id, Long idContact, int wType, String way, Date wdate) {
        // Same as updateOrderById for a waybill: w_id_waybill is kept and w_entry_Date is reset to
        // the current time.
        boolean success = false;
        try {
            PreparedStatement stmt = conn.prepareStatement(" update waybill_t  set id_contact = ?, w_type = ?, w_way = ?, w_date = ?, w_entry_Date = ?  where id = ? ");
            stmt.setLong(1, idContact);
            stmt.setInt(2, wType);
            stmt.setString(3, way);
            stmt.setDate(4, new java.sql.Date(wdate.getTime()));
            stmt.setDate(5, new java.sql.Date(System.currentTimeMillis()));
            stmt.setLong(6, id);

            stmt.executeUpdate();
            success = true;
            stmt.close();
        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("updateWaybillById(): " + ex.getMessage());
        }
        return success;
    }
    //End updateWaybillById__________________________________________________________________________________________________

    public boolean updateBillById(Connection conn, Long id, Long idContact, int bType, String way, Date bdate) {
        // Same for a bill: b_id_bill and b_exp_Date are kept, so changing bdate here does not move
        // the expiry date set by insertIntoBill.
        boolean success = false;
        try {
            PreparedStatement stmt = conn.prepareStatement(" update bill_t  set id_contact = ?, b_type = ?, b_way = ?, b_date = ?, b_entry_Date = ?  where id = ? ");
            stmt.setLong(1, idContact);
            stmt.setInt(2, bType);
            stmt.setString(3, way);
            stmt.setDate(4, new java.sql.Date(bdate.getTime()));
            stmt.setDate(5, new java.sql.Date(System.currentTimeMillis()));
            stmt.setLong(6, id);

            stmt.executeUpdate();
            success = true;
            stmt.close();
        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("updateBillById(): " + ex.getMessage());
        }
        return success;
    }
    //End updateBillById__________________________________________________________________________________________________

    public boolean removeBillItems(Connection conn, Long idBill) {
        // Deletes every item row whose id_bill matches; true when no SQLException occurs,
        // including when there were no rows.
        boolean success = false;
        try {
            PreparedStatement stmt = conn.prepareStatement(" delete from bill_item_t where id_bill = ?");

            stmt.setLong(1, idBill);

            stmt.executeUpdate();
            success = true;
            stmt.close();
        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("removeBillItems(): " + ex.getMessage());
        }
        return success;
    }
    //End removeBillItems__________________________________________________________________________________________________

    public boolean removeWaybillItems(Connection conn, Long idWaybill) {
        // Deletes every item row whose id_waybill matches; rows that also carry an id_bill or
        // id_order are deleted with them.
        boolean success = false;
        try {
            PreparedStatement stmt = conn.prepareStatement(" delete from bill_item_t where id_waybill = ?");

            stmt.setLong(1, idWaybill);

            stmt.executeUpdate();
            success = true;
            stmt.close();
        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("removeWaybillItems(): " + ex.getMessage());
        }
        return success;
    }
    //End removeWaybillItems__________________________________________________________________________________________________

    public boolean removeOrderItems(Connection conn, Long idOrder) {
        // Deletes every item row whose id_order matches, with the same true-unless-exception
        // result.
        boolean success = false;
        try {
            PreparedStatement stmt = conn.prepareStatement(" delete from bill_item_t where id_order = ?");

            stmt.setLong(1, idOrder);

            stmt.executeUpdate();
            success = true;
            stmt.close();
        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("removeOrderItems(): " + ex.getMessage());
        }
        return success;
    }
    //End removeOrderItems__________________________________________________________________________________________________

    public boolean removeContact(Connection conn, Long idContact) {
        // Deletes one contact. On any SQLException the user also sees a Vaadin error notification
        // about related records, besides the log entry, and false is returned.
        boolean success = false;
        try {
            PreparedStatement stmt = conn.prepareStatement(" delete from contact_t where id = ?");

            stmt.setLong(1, idContact);

            stmt.executeUpdate();
            success = true;
            stmt.close();
        } catch (SQLException ex) {
            Notification.show("Atenció", "No s'ha pogut esborrar el registre\nCausa:\nAquest registre està relacionat amb altra informació p.e Documents, Productes, Taxes, etc...\nNormes per esborrar registres: \n1.-Per esborrar un Contacte s'ha de esborrar els documents relacionats a ell.\n2.-Per esborrar un Producte/Varietat/Taxa s'ha de esborrar els documents relacionats a ell.", Notification.Type.ERROR_MESSAGE);
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("removeContact(): " + ex.getMessage());
        }
        return success;
    }
    //End removeContact__________________________________________________________________________________________________

    public boolean removeTax(Connection conn, Long idTax) {
        // Deletes one tax, with the same notification on failure as removeContact.
        boolean success = false;
        try {
            PreparedStatement stmt = conn.prepareStatement(" delete from tax_t where id = ?");

            stmt.setLong(1, idTax);

            stmt.executeUpdate();
            success = true;
            stmt.close();
        } catch (SQLException ex) {
            Notification.show("Atenció", "No s'ha pogut esborrar el registre\nCausa:\nAquest registre està relacionat amb altra informació p.e Documents, Productes, Taxes, etc...\nNormes per esborrar registres: \n1.-Per esborrar un Contacte s'ha de esborrar els documents relacionats a ell.\n2.-Per esborrar un Producte/Varietat/Taxa s'ha de esborrar els documents relacionats a ell.", Notification.Type.ERROR_MESSAGE);
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("removeTax(): " + ex.getMessage());
        }
        return success;
    }
    //End removeTax__________________________________________________________________________________________________

    public boolean removeCompany(Connection conn, Long idCompany) {
        // Deletes one company, with the same notification on failure as removeContact.
        boolean success = false;
        try {
            PreparedStatement stmt = conn.prepareStatement(" delete from company_t where id = ?");

            stmt.setLong(1, idCompany);

            stmt.executeUpdate();
            success = true;
            stmt.close();
        } catch (SQLException ex) {
            Notification.show("Atenció", "No s'ha pogut esborrar el registre\nCausa:\nAquest registre està relacionat amb altra informació p.e Documents, Productes, Taxes, etc...\nNormes per esborrar registres: \n1.-Per esborrar un Contacte s'ha de esborrar els documents relacionats a ell.\n2.-Per esborrar un Producte/Varietat/Taxa s'ha de esborrar els documents relacionats a ell.", Notification.Type.ERROR_MESSAGE);
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("removeCompany(): " + ex.getMessage());
        }
        return success;
    }
    //End removeCompany__________________________________________________________________________________________________

    public boolean removeProduct(Connection conn, Long idProduct) {
        // Deletes one product, with the same notification on failure as removeContact.
        boolean success = false;
        try {
            PreparedStatement stmt = conn.prepareStatement(" delete from product_t where id = ?");

            stmt.setLong(1, idProduct);

            stmt.executeUpdate();
            success = true;
            stmt.close();
        } catch (SQLException ex) {
            Notification.show("Atenció", "No s'ha pogut esborrar el registre\nCausa:\nAquest registre està relacionat amb altra informació p.e Documents, Productes, Taxes, etc...\nNormes per esborrar registres: \n1.-Per esborrar un Contacte s'ha de esborrar els documents relacionats a ell.\n2.-Per esborrar un Producte/Varietat/Taxa s'ha de esborrar els documents relacionats a ell.", Notification.Type.ERROR_MESSAGE);
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("removeProduct(): " + ex.getMessage());
        }
        return success;
    }
    //End removeProduct__________________________________________________________________________________________________

    public boolean removeVariety(Connection conn, Long idVariety) {
        // Deletes one variety, with the same notification on failure as removeContact.
        boolean success = false;
        try {
            PreparedStatement stmt = conn.prepareStatement(" delete from variety_t where id = ?");

            stmt.setLong(1, idVariety);

            stmt.executeUpdate();
            success = true;
            stmt.close();
        } catch (SQLException ex) {
            Notification.show("Atenció", "No s'ha pogut esborrar el registre\nCausa:\nAquest registre està relacionat amb altra informació p.e Documents, Productes, Taxes, etc...\nNormes per esborrar registres: \n1.-Per esborrar un Contacte s'ha de esborrar els documents relacionats a ell.\n2.-Per esborrar un Producte/Varietat/Taxa s'ha de esborrar els documents relacionats a ell.", Notification.Type.ERROR_MESSAGE);
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("removeVariety(): " + ex.getMessage());
        }
        return success;
    }
    //End removeVariety__________________________________________________________________________________________________

    public boolean removeDoc(Connection conn, Long id, TypeContent content) {
        // Deletes a document with the documents linked to it. The switch finds the other two ids:
        // from a bill, its own id_waybill and id_order columns; from a waybill, a bill pointing to
        // it and its own id_order; from an order, a bill and a waybill pointing to it. Each lookup
        // can give null, when no row exists, or 0, when the link column is empty, and both are
        // skipped below.
        boolean success = true;
        Long idOrder = null;
        Long idWaybill = null;
        Long idBill = null;
        boolean itemsDeleted = false;

        // content must not be null, since switching on a null enum throws. Values other than BILL,
        // WAYBILL and ORDER leave all three ids null, so nothing is deleted and true is returned.
        switch (content) {
            case BILL:
                idBill = id;
                idWaybill = this.selectIDWaybillFromBill(conn, id);
                idOrder = this.selectIDOrderFromBill(conn, id);
                break;
            case WAYBILL:
                idWaybill = id;
                idBill = this.selectIDBillFromWaybill(conn, id);
                idOrder = this.selectIDOrderFromWaybill(conn, id);
                break;
            case ORDER:
                idOrder = id;
                idBill = this.selectIDBillFromOrder(conn, id);
                idWaybill = this.selectIDWaybillFromOrder(conn, id);
                break;
        }

        // Documents are deleted in the order order, waybill, bill, each header before its items,
        // stopping at the first failure; a link of 0 means no linked document. Items are deleted
        // only through the first document present; once itemsDeleted is set, later documents skip
        // the item delete. This method does not commit or roll back, so earlier deletes are left
        // to the caller's transaction handling.
        if (idOrder != null && idOrder != 0) {
            success = this.removeOrder(conn, idOrder);
            if (success && !itemsDeleted) {
                success = this.removeOrderItems(conn, idOrder);
            }
            itemsDeleted = true;
        }

        // Worked case: bill 9 links waybill 4 and no order, so idOrder is 0. The order block is
        // skipped, waybill 4 is removed and then item rows with id_waybill 4, and bill 9 is
        // removed without its own item delete because itemsDeleted is already true.
        if (success && idWaybill != null && idWaybill != 0) {
            success = this.removeWaybill(conn, idWaybill);
            if (success && !itemsDeleted) {
                success = this.removeWaybillItems(conn, idWaybill);
            }
            itemsDeleted = true;
        }

        if (success && idBill != null && idBill != 0) {
            success = this.removeBill(conn, idBill);
            if (success && !itemsDeleted) {
                success = this.removeBillItems(conn, idBill);
            }
            itemsDeleted = true;
        }

        return success;
    }
    //End removeDoc__________________________________________________________________________________________________

    public boolean removeOrder(Connection conn, Long id) {
        // Deletes one order header; unlike the waybill and bill deletes it shows no notification
        // on failure.
        boolean success = false;
        try {
            PreparedStatement stmt = conn.prepareStatement(" delete from order_t where id = ?");

            stmt.setLong(1, id);

            stmt.executeUpdate();
            success = true;
            stmt.close();
        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("removeOrder(): " + ex.getMessage());
        }
        return success;
    }
    //End removeOrder__________________________________________________________________________________________________

    public boolean removeWaybill(Connection conn, Long id) {
        // Deletes one waybill header; its items are removed separately by removeWaybillItems, as
        // removeDoc does.
        boolean success = false;
        try {
            PreparedStatement stmt = conn.prepareStatement(" delete from waybill_t where id = ?");

            stmt.setLong(1, id);

            stmt.executeUpdate();
            success = true;
            stmt.close();
        } catch (SQLException ex) {
            Notification.show("Atenció", "No s'ha pogut esborrar el registre\nCausa:\nAquest registre està relacionat amb altra informació p.e Documents, Productes, Taxes, etc...\nNormes per esborrar registres: \n1.-Per esborrar un Contacte s'ha de esborrar els documents relacionats a ell.\n2.-Per esborrar un Producte/Varietat/Taxa s'ha de esborrar els documents relacionats a ell.", Notification.Type.ERROR_MESSAGE);
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("removeWaybill(): " + ex.getMessage());
        }
        return success;
    }
    //End removeWaybill__________________________________________________________________________________________________

    public boolean removeBill(Connection conn, Long id) {
        // Deletes one bill header; on failure the same notification as removeContact is shown.
        boolean success = false;
        try {
            PreparedStatement stmt = conn.prepareStatement(" delete from bill_t where id = ?");

            stmt.setLong(1, id);

            stmt.executeUpdate();
            success = true;
            stmt.close();
        } catch (SQLException ex) {
            Notification.show("Atenció", "No s'ha pogut esborrar el registre\nCausa:\nAquest registre està relacionat amb altra informació p.e Documents, Productes, Taxes, etc...\nNormes per esborrar registres: \n1.-Per esborrar un Contacte s'ha de esborrar els documents relacionats a ell.\n2.-Per esborrar un Producte/Varietat/Taxa s'ha de esborrar els documents relacionats a ell.", Notification.Type.ERROR_MESSAGE);
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("removeBill(): " + ex.getMessage());
        }
        return success;
    }
    //End removeBill__________________________________________________________________________________________________

    public boolean payBill(Connection conn, Long billId, Date datePaid) {
        // Marks the bill closed and paid and records the payment date. b_paid_date is what
        // getPercent, getAmountBar and getDetailValues test for paid, unpaid and delayed;
        // getDetailValuesBillCount tests b_paid for paid and unpaid.
        boolean success = false;
        try {
            PreparedStatement stmt = conn.prepareStatement(" update bill_t set b_closed = 1, b_paid = ?, b_paid_date = ? where id = ?");
            stmt.setLong(1, 1);
            // datePaid must not be null. The row is matched by the numeric id column, not by the
            // b_id_bill number.
            stmt.setDate(2, new java.sql.Date(datePaid.getTime()));
            stmt.setLong(3, billId);
            stmt.executeUpdate();

            success = true;
            stmt.close();
        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("removeVariety(): " + ex.getMessage());
        }
        return success;
    }
    //End payBill__________________________________________________________________________________________________

    public Long waybillHasOrder(Connection conn, Long waybillid) {
        // Returns the id of the order a waybill points to, but only while that order row still
        // exists, because order_t is inner-joined; otherwise null. selectIDOrderFromWaybill
        // instead returns the raw id_order column, 0 when it is empty.
        Long orderId = null;
        try {
            String statement = " SELECT o.id FROM waybill_t w, order_t o WHERE  w.id = ? and w.id_order = o.id LIMIT 1";

            PreparedStatement stmt = conn.prepareStatement(statement);
            stmt.setLong(1, waybillid);
            stmt.executeQuery();
            ResultSet rs = stmt.getResultSet();
            while (rs.next()) {
                orderId = rs.getLong("o.id");
            }

            rs.close();
            stmt.close();
            return orderId;
        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("waybillHasOrder(): " + ex.getMessage());
        }
        return orderId;
    }
    //End waybillHasOrder__________________________________________________________________________________________________

    public Long waybillHasBill(Connection conn, Long waybillid) {
        // Returns the id of a bill whose id_waybill is this waybill, or null when none points to
        // it.
        Long billId = null;
        try {
            String statement = " SELECT b.id FROM bill_t b WHERE  b.id_waybill = ? LIMIT 1";

            PreparedStatement stmt = conn.prepareStatement(statement);
            stmt.setLong(1, waybillid);
            stmt.executeQuery();
            ResultSet rs = stmt.getResultSet();
            while (rs.next()) {
                billId = rs.getLong("b.id");
            }

            rs.close();
            stmt.close();
            return billId;
        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("waybillHasBill(): " + ex.getMessage());
        }
        return billId;
    }
    //End waybillHasBill__________________________________________________________________________________________________

    public Long billHasOrder(Connection conn, Long billid) {
        // Returns the bill's id_order column: null only when the bill is not found, and 0 when the
        // bill has no order, since getLong reads NULL as 0.
        Long orderId = null;
        try {
            String statement = " SELECT b.id_order FROM bill_t b WHERE  b.id = ? LIMIT 1";

            PreparedStatement stmt = conn.prepareStatement(statement);
            stmt.setLong(1, billid);
            stmt.executeQuery();
            ResultSet rs = stmt.getResultSet();
            while (rs.next()) {
                orderId = rs.getLong("b.id_order");
            }

            rs.close();
            stmt.close();
            return orderId;
        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("billHasOrder(): " + ex.getMessage());
        }
        return orderId;
    }
    //End billHasOrder__________________________________________________________________________________________________

    public Long billHasWaybill(Connection conn, Long billid) {
        // Returns the bill's id_waybill column, with the same null and 0 results as billHasOrder.
        Long waybillId = null;
        try {
            String statement = " SELECT b.id_waybill FROM bill_t b WHERE  b.id = ? LIMIT 1";

            PreparedStatement stmt = conn.prepareStatement(statement);
            stmt.setLong(1, billid);
            stmt.executeQuery();
            ResultSet rs = stmt.getResultSet();
            while (rs.next()) {
                waybillId = rs.getLong("b.id_waybill");
            }

            rs.close();
            stmt.close();
            return waybillId;
        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("billHasWaybill(): " + ex.getMessage());
        }
        return waybillId;
    }
    //End billHasWaybill__________________________________________________________________________________________________

    public boolean updateIdWaybillInBill(Connection conn, Long idWaybill, Long idBill) {
        // Points a bill at a waybill by setting its id_waybill. idWaybill is unboxed by setLong,
        // so this method cannot set the link to NULL.
        boolean success = false;
        try {
            String statement = " update bill_t set id_waybill = ? where id = ? ";
            PreparedStatement stmt = conn.prepareStatement(statement);
            stmt.setLong(1, idWaybill);
            stmt.setLong(2, idBill);
            stmt.executeUpdate();

            success = true;
            stmt.close();
        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("updateIdWaybillInBill(): " + ex.getMessage());
        }
        return success;
    }
    //End updateIdWaybillInBill__________________________________________________________________________________________________

    public boolean closeDoc(Connection conn, Long id, TypeContent content) {
        // Sets the closed flag of a bill, waybill or order to 1. Unlike payBill it writes no
        // b_paid or paid date, so a closed bill still counts as unpaid in the statistics that test
        // b_paid_date.
        boolean success = false;
        String statement = "";
        try {
            switch (content) {
                case BILL:
                    statement = " update bill_t set b_closed = 1 where id = ? ";
                    break;
                case WAYBILL:
                    statement = " update waybill_t set w_closed = 1 where id = ? ";
                    break;
                case ORDER:
                    statement = " update order_t set o_closed = 1 where id = ? ";
                    break;
            }

            PreparedStatement stmt = conn.prepareStatement(statement);
            stmt.setLong(1, id);
            stmt.executeUpdate();

            success = true;
            stmt.close();
        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("closeDoc(): " + ex.getMessage());
        }
        return success;
    }
    //End closeDoc__________________________________________________________________________________________________

    public Long selectIDBillFromOrder(Connection conn, Long id) {
        // Returns the id of one bill whose id_order is the given order, or null when none does;
        // removeDoc uses it when deleting from an order.
        Long idBill = null;
        try {
            PreparedStatement stmt = conn.prepareStatement(" select b.id from bill_t b where b.id_order = ? LIMIT 1");
            stmt.setLong(1, id);
            stmt.executeQuery();
            ResultSet rs = stmt.getResultSet();

            while (rs.next()) {
                idBill = rs.getLong("b.id");
            }

            rs.close();
            stmt.close();
            return idBill;
        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("selectIDBillFromOrder(): " + ex.getMessage());
        }
        return idBill;
    }
    //End selectIDBillFromOrder__________________________________________________________________________________________________

    public Long selectIDWaybillFromOrder(Connection conn, Long id) {
        // Returns the id of one waybill whose id_order is the given order, or null when none does.
        Long idWaybill = null;
        try {
            PreparedStatement stmt = conn.prepareStatement(" select w.id from waybill_t w where w.id_order = ? LIMIT 1");
            stmt.setLong(1, id);
            stmt.executeQuery();
            ResultSet rs = stmt.getResultSet();

            while (rs.next()) {
                idWaybill = rs.getLong("w.id");
            }

            rs.close();
            stmt.close();
            return idWaybill;
        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("selectIDWaybillFromOrder(): " + ex.getMessage());
        }
        return idWaybill;
    }
    //End selectIDWaybillFromOrder__________________________________________________________________________________________________

    public Long selectIDBillFromWaybill(Connection conn, Long id) {
        // Returns the id of one bill pointing at the given waybill, or null; removeDoc uses it
        // when deleting from a waybill.
        Long idBill = null;
        try {
            PreparedStatement stmt = conn.prepareStatement(" select b.id from bill_t b where b.id_waybill = ? LIMIT 1");
            stmt.setLong(1, id);
            stmt.executeQuery();
            ResultSet rs = stmt.getResultSet();

            while (rs.next()) {
                idBill = rs.getLong("b.id");
            }

            rs.close();
            stmt.close();
            return idBill;
        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("selectIDBillFromWaybill(): " + ex.getMessage());
        }
        return idBill;
    }
    //End selectIDBillFromWaybill__________________________________________________________________________________________________

    public Long selectIDOrderFromWaybill(Connection conn, Long id) {
        // Returns the waybill's id_order column: null when the waybill is unknown, 0 when it has
        // no order.
        Long idOrder = null;
        try {
            PreparedStatement stmt = conn.prepareStatement(" select w.id_order from waybill_t w where w.id = ? LIMIT 1");
            stmt.setLong(1, id);
            stmt.executeQuery();
            ResultSet rs = stmt.getResultSet();
            stmt.setLong(1, id);

            while (rs.next()) {
                idOrder = rs.getLong("w.id_order");
            }

            rs.close();
            stmt.close();
            return idOrder;
        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("selectIDOrderFromWaybill(): " + ex.getMessage());
        }
        return idOrder;
    }
    //End selectIDOrderFromWaybill__________________________________________________________________________________________________

    public Long selectIDWaybillFromBill(Connection conn, Long id) {
        // Returns the bill's id_waybill column: null when the bill is unknown, 0 when no waybill
        // is linked.
        Long idWaybill = null;
        try {
            PreparedStatement stmt = conn.prepareStatement(" select b.id_waybill from bill_t b where b.id = ? LIMIT 1");
            stmt.setLong(1, id);
            stmt.executeQuery();
            ResultSet rs = stmt.getResultSet();
            stmt.setLong(1, id);

            while (rs.next()) {
                idWaybill = rs.getLong("b.id_waybill");
            }

            rs.close();
            stmt.close();
            return idWaybill;
        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("selectIDWaybillFromBill(): " + ex.getMessage());
        }
        return idWaybill;
    }
    //End selectIDWaybillFromBill__________________________________________________________________________________________________

    public Long selectIDOrderFromBill(Connection conn, Long id) {
        // Returns the bill's id_order column: null when the bill is unknown, 0 when no order is
        // linked.
        Long idOrder = null;
        try {
            PreparedStatement stmt = conn.prepareStatement(" select b.id_order from bill_t b where b.id = ? LIMIT 1");
            stmt.setLong(1, id);
            stmt.executeQuery();
            ResultSet rs = stmt.getResultSet();
            stmt.setLong(1, id);

            while (rs.next()) {
                idOrder = rs.getLong("b.id_order");
            }

            rs.close();
            stmt.close();
            return idOrder;
        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("selectIDOrderFromBill(): " + ex.getMessage());
        }
        return idOrder;
    }
    //End selectIDOrderFromBill__________________________________________________________________________________________________

    public Double getPercent(Connection conn, int way, String mode, TypeContent content, Long id) {
        // Returns the percentage, rounded to two places, of bills of b_type way within a scope:
        // one contact, one company's contacts, or all bills for any other content, in which case
        // id is not bound. mode Paid, Unpaid or Delayed narrows the counted bills but never the
        // total in the subquery; a null mode counts all of them, and any other mode returns 0.0
        // without a query.
        Double value = new Double(0);

        String statement = "";

        if (content.equals(TypeContent.CONTACT)) {
            // Worked case: a contact with 12 bills, 6 of them of type way, gives ROUND(6*100/12,2)
            // = 50.00; in Paid mode with 3 of those 6 paid, the numerator drops to 3 while the
            // denominator stays 12, giving 25.00.
            statement = "select b1.b_type,ROUND((count(b1.id_contact)*100)/(select count(b.id_contact) from bill_t b where b.id_contact = ?),2) value from bill_t b1 where b1.b_type = ? and b1.id_contact = ?";
        } else if (content.equals(TypeContent.COMPANY)) {
            statement = "select b1.b_type,ROUND((count(c1.id_company)*100)/(select count(c.id_company) from bill_t b, contact_t c, company_t co where co.id = ? and c.id_company = co.id and b.id_contact = c.id),2) value  from bill_t b1, contact_t c1 where b1.b_type = ? and c1.id_company = ? and b1.id_contact = c1.id";

        } else {
            statement = "select b_type,ROUND((count(*)*100)/(select count(*) from bill_t),2) value from bill_t where b_type = ? ";
        }

        // Delayed means b_paid_date is later than b_exp_date; an unpaid bill has a NULL
        // b_paid_date, so that comparison is not true for it and it is not counted.
        if (mode != null) {

            if (mode.equals("Paid")) {
                // Paid means b_paid_date is set, and in this class only payBill writes that
                // column.
                if (content.equals(TypeContent.CONTACT)) {
                    statement = "select b1.b_type,ROUND((count(b1.id_contact)*100)/(select count(b.id_contact) from bill_t b where b.id_contact = ? ),2) value from bill_t b1 where b1.b_type = ? and b1.b_paid_date is not null and b1.id_contact = ?";

                } else if (content.equals(TypeContent.COMPANY)) {
                    statement = "select b1.b_type,ROUND((count(c1.id_company)*100)/(select count(c.id_company) from bill_t b, contact_t c where c.id = b.id_contact and c.id_company = ?),2) value from bill_t b1, contact_t c1 where b1.b_type = ? and c1.id_company = ? and b1.id_contact = c1.id and b1.b_paid_date is not null";

                } else {
                    statement = "select b_type,ROUND((count(*)*100)/(select count(*) from bill_t),2) value from bill_t where b_type = ? and b_paid_date is not null ";

                }
            } else if (mode.equals("Unpaid")) {

                if (content.equals(TypeContent.CONTACT)) {
                    statement = "select b1.b_type,ROUND((count(b1.id_contact)*100)/(select count(b.id_contact) from bill_t b where b.id_contact = ? ),2) value from bill_t b1 where b1.b_type = ? and b1.b_paid_date is null and b1.id_contact = ?";

                } else if (content.equals(TypeContent.COMPANY)) {
                    statement = "select b1.b_type,ROUND((count(c1.id_company)*100)/(select count(c.id_company) from bill_t b, contact_t c where c.id = b.id_contact and c.id_company = ?),2) value from bill_t b1, contact_t c1 where b1.b_type = ? and c1.id_company = ? and b1.id_contact = c1.id and b1.b_paid_date is null";
                } else {
                    statement = "select b_type,ROUND((count(*)*100)/(select count(*) from bill_t),2) value from bill_t where b_type = ? and b_paid_date is null ";
                }

            } else if (mode.equals("Delayed")) {

                if (content.equals(TypeContent.CONTACT)) {
                    statement = "select b1.b_type,ROUND((count(b1.id_contact)*100)/(select count(b.id_contact) from bill_t b where b.id_contact = ? ),2) value from bill_t b1 where b1.b_type = ? and b1.b_paid_date > b1.b_exp_date and b1.id_contact = ?";

                } else if (content.equals(TypeContent.COMPANY)) {
                    statement = "select b1.b_type,ROUND((count(c1.id_company)*100)/(select count(c.id_company) from bill_t b, contact_t c where c.id = b.id_contact and c.id_company = ?),2) value from bill_t b1, contact_t c1 where b1.b_type = ? and c1.id_company = ? and b1.id_contact = c1.id and b1.b_paid_date > b1.b_exp_date";
                } else {
                    statement = "select b_type,ROUND((count(*)*100)/(select count(*) from bill_t),2) value from bill_t where b_type = ? and b_paid_date > b_exp_date ";
                }
            } else {
                // An unknown mode string returns before any query. equals is case-sensitive, so
                // paid does not match Paid.
                return 0.0;
            }
        }

        try {

            PreparedStatement stmt = conn.prepareStatement(statement);

            // In every scoped statement the placeholders run: id for the total subquery, then way,
            // then id again for the counted rows; the all-bills statements have way as their only
            // placeholder.
            int count = 1;
            if (content.equals(TypeContent.CONTACT) || content.equals(TypeContent.COMPANY)) {
                stmt.setLong(count, id);
                count++;
            }

            // way is compared with b_type, the same type code insertIntoBill stores from bType.
            stmt.setInt(count, way);

            if (content.equals(TypeContent.CONTACT) || content.equals(TypeContent.COMPANY)) {
                stmt.setLong((count + 1), id);
            }

            stmt.executeQuery();

            ResultSet rs = stmt.getResultSet();
            while (rs.next()) {
                // The aggregate has no GROUP BY, so exactly one row arrives; a NULL value reads as
                // 0.0. The result set is not closed separately here.
                value = rs.getDouble("value");

            }

            stmt.close();
            return value;
        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("getBillPercentInOut: " + ex.getMessage());
        }
        return value;
    }
    //End getPercent__________________________________________________________________________________________________

    public Double getProductVarietyPercent(Connection conn, int way, Long id, boolean isProduct) {
        // Returns the share, in percent to two places, of a product's or a variety's units that
        // were billed on bills of type way. Only bill items count, since both sums join
        // bill_item_t to bill_t on id_bill. Worked case: 40 units of a variety across all bills,
        // 10 of them on bills of type way, gives 25.00.
        Double value = new Double(0);

        String statement = "";

        if (isProduct) {
            statement = " select b1.b_type,ROUND((sum(bi1.bi_quantity)*100)/ (select sum(bi.bi_quantity) from bill_t b, bill_item_t bi, variety_t v where v.id_product = ? and v.id = bi.id_variety and bi.id_bill = b.id),2) value from bill_t b1, bill_item_t bi1, variety_t v1 where v1.id_product = ? and v1.id = bi1.id_variety and bi1.id_bill = b1.id and b1.b_type = ? ";

        } else {
            statement = " select b1.b_type,ROUND((sum(bi1.bi_quantity)*100)/ (select sum(bi.bi_quantity) from bill_t b, bill_item_t bi where bi.id_variety = ? and bi.id_bill = b.id),2) value from bill_t b1, bill_item_t bi1 where bi1.id_variety = ? and bi1.id_bill = b1.id and b1.b_type = ? ";

        }

        try {

            PreparedStatement stmt = conn.prepareStatement(statement);

            // Both SQL variants place the id in the subquery first, the id again in the outer
            // filter second and way third, so this one binding serves both.
            stmt.setLong(1, id);
            stmt.setLong(2, id);
            stmt.setInt(3, way);

            stmt.executeQuery();

            ResultSet rs = stmt.getResultSet();
            while (rs.next()) {
                value = rs.getDouble("value");

            }

            stmt.close();
            return value;
        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("getVarietyPercent: " + ex.getMessage());
        }
        return value;
    }
    //End getProductVarietyPercent__________________________________________________________________________________________________

    public List<Double> getAmountBar(Connection conn, int way, String mode, TypeContent content, Long id) {

        // Returns six monthly totals, tax included, for bills of type way with a b_date within the
        // six months before now, scoped to a product, variety, contact or company by id, or to all
        // bills when content is BILL. Each item adds quantity times price plus that amount times
        // the rate over 100: 10 units at 2.5 with rate 21 give 25 + 5.25 = 30.25. mode narrows to
        // paid, unpaid or delayed bills.
        List<Double> aux = new ArrayList<>();
        String statement = "";

        // The statements differ only in their scope joins and filters; all share the per-item
        // amount expression, the six-month window on b_date and grouping by calendar month.
        if (content.equals(TypeContent.PRODUCT)) {

            statement = "select  MONTH(b.b_date) mes,  round(sum((bi.bi_QUANTITY * bi.bi_price) + ((bi.bi_QUANTITY * bi.bi_price)*(t.T_VALUE/100))),2) value from bill_t b , bill_item_t bi, tax_t t, variety_t v where v.id = bi.id_variety and b.id = bi.ID_BILL  and t.id = bi.id_tax and b.b_type = ? and v.id_product = ? and b_date > DATE_SUB(now(), INTERVAL 6 MONTH) and b.b_date < now() group by MONTH(b_date)  ";

        } else if (content.equals(TypeContent.VARIETY)) {

            statement = "select  MONTH(b.b_date) mes,  round(sum((bi.bi_QUANTITY * bi.bi_price) + ((bi.bi_QUANTITY * bi.bi_price)*(t.T_VALUE/100))),2) value from bill_t b , bill_item_t bi, tax_t t where b.id = bi.ID_BILL  and t.id = bi.id_tax and b.b_type = ? and bi.id_variety = ? and b_date > DATE_SUB(now(), INTERVAL 6 MONTH) and b.b_date < now() group by MONTH(b_date)  ";

        } else if (content.equals(TypeContent.CONTACT)) {

            statement = "select  MONTH(b.b_date) mes,  round(sum((bi.bi_QUANTITY * bi.bi_price) + ((bi.bi_QUANTITY * bi.bi_price)*(t.T_VALUE/100))),2) value from bill_t b , bill_item_t bi, tax_t t where b.id = bi.ID_BILL and t.id = bi.id_tax and b_date > DATE_SUB(now(), INTERVAL 6 MONTH) and b.b_date < now() and b.b_type = ? and b.id_contact = ? group by MONTH(b_date) ";

        } else if (content.equals(TypeContent.COMPANY)) {

            statement = "select  MONTH(b.b_date) mes,  round(sum((bi.bi_QUANTITY * bi.bi_price) + ((bi.bi_QUANTITY * bi.bi_price)*(t.T_VALUE/100))),2) value from bill_t b , bill_item_t bi, tax_t t, contact_t c where b.id = bi.ID_BILL and t.id = bi.id_tax and b_date > DATE_SUB(now(), INTERVAL 6 MONTH) and b.b_date < now() and b.b_type = ? and c.id = b.id_contact and c.id_company = ? group by MONTH(b_date) ";

        } else {
            statement = "select  MONTH(b.b_date) mes,  round(sum((bi.bi_QUANTITY * bi.bi_price) + ((bi.bi_QUANTITY * bi.bi_price)*(t.T_VALUE/100))),2) value from bill_t b , bill_item_t bi, tax_t t where b.id = bi.ID_BILL and t.id = bi.id_tax and b_date > DATE_SUB(now(), INTERVAL 6 MONTH) and b.b_date < now() and b.b_type = ? group by MONTH(b_date) ";

        }

        // Unlike getPercent, a mode other than Paid, Unpaid or Delayed falls through here and
        // keeps the unfiltered statement chosen above.
        if (mode != null) {

            if (mode.equals("Paid")) {
                if (content.equals(TypeContent.CONTACT)) {
                    statement = "select  MONTH(b.b_date) mes,  round(sum((bi.bi_QUANTITY * bi.bi_price) + ((bi.bi_QUANTITY * bi.bi_price)*(t.T_VALUE/100))),2) value from bill_t b , bill_item_t bi, tax_t t where b.id = bi.ID_BILL and t.id = bi.id_tax  and b_date > DATE_SUB(now(), INTERVAL 6 MONTH) and b.b_date < now() and b.b_type = ? and b.id_contact = ?  and b.b_paid_date is not null group by MONTH(b_date) ";

                } else if (content.equals(TypeContent.COMPANY)) {
                    statement = "select  MONTH(b.b_date) mes,  round(sum((bi.bi_QUANTITY * bi.bi_price) + ((bi.bi_QUANTITY * bi.bi_price)*(t.T_VALUE/100))),2) value from bill_t b , bill_item_t bi, tax_t t, contact_t c where b.id = bi.ID_BILL and t.id = bi.id_tax and b_date > DATE_SUB(now(), INTERVAL 6 MONTH) and b.b_date < now() and b.b_type = ? and c.id = b.id_contact and c.id_company = ? and b.b_paid_date is not null group by MONTH(b_date)";

                } else if (content.equals(TypeContent.PRODUCT)) {
                    statement = "select  MONTH(b.b_date) mes,  round(sum((bi.bi_QUANTITY * bi.bi_price) + ((bi.bi_QUANTITY * bi.bi_price)*(t.T_VALUE/100))),2) value from bill_t b , bill_item_t bi, tax_t t, variety_t v where v.id = bi.id_variety and b.id = bi.ID_BILL and t.id = bi.id_tax and b_date > DATE_SUB(now(), INTERVAL 6 MONTH) and b.b_date < now() and b.b_type = ? and v.id_product = ? and b.b_paid_date is not null group by MONTH(b_date) ";

                } else if (content.equals(TypeContent.VARIETY)) {
                    statement = "select  MONTH(b.b_date) mes,  round(sum((bi.bi_QUANTITY * bi.bi_price) + ((bi.bi_QUANTITY * bi.bi_price)*(t.T_VALUE/100))),2) value from bill_t b , bill_item_t bi, tax_t t where b.id = bi.ID_BILL and t.id = bi.id_tax and b_date > DATE_SUB(now(), INTERVAL 6 MONTH) and b.b_date < now() and b.b_type = ? and bi.id_variety = ? and b.b_paid_date is not null group by MONTH(b_date) ";

                } else {
                    statement = "select  MONTH(b.b_date) mes,  round(sum((bi.bi_QUANTITY * bi.bi_price) + ((bi.bi_QUANTITY * bi.bi_price)*(t.T_VALUE/100))),2) value from bill_t b , bill_item_t bi, tax_t t where b.id = bi.ID_BILL and t.id = bi.id_tax and b.b_type = ? and b_date > DATE_SUB(now(), INTERVAL 6 MONTH) and b.b_date < now()  and b.b_paid_date is not null group by MONTH(b_date) ";

                }
            } else if (mode.equals("Unpaid")) {

                if (content.equals(TypeContent.CONTACT)) {
                    statement = "select  MONTH(b.b_date) mes,  round(sum((bi.bi_QUANTITY * bi.bi_price) + ((bi.bi_QUANTITY * bi.bi_price)*(t.T_VALUE/100))),2) value from bill_t b , bill_item_t bi, tax_t t where b.id = bi.ID_BILL and t.id = bi.id_tax and b_date > DATE_SUB(now(), INTERVAL 6 MONTH) and b.b_date < now() and b.b_type = ? and b.id_contact = ? and b.b_paid_date is null group by MONTH(b_date) ";

                } else if (content.equals(TypeContent.COMPANY)) {
                    statement = "select  MONTH(b.b_date) mes,  round(sum((bi.bi_QUANTITY * bi.bi_price) + ((bi.bi_QUANTITY * bi.bi_price)*(t.T_VALUE/100))),2) value from bill_t b , bill_item_t bi, tax_t t, contact_t c where b.id = bi.ID_BILL and t.id = bi.id_tax and b_date > DATE_SUB(now(), INTERVAL 6 MONTH) and b.b_date < now() and b.b_type = ? and c.id = b.id_contact and c.id_company = ? and b.b_paid_date is null group by MONTH(b_date) ";

                } else if (content.equals(TypeContent.PRODUCT)) {
                    statement = "select  MONTH(b.b_date) mes,  round(sum((bi.bi_QUANTITY * bi.bi_price) + ((bi.bi_QUANTITY * bi.bi_price)*(t.T_VALUE/100))),2) value from bill_t b , bill_item_t bi, tax_t t, variety_t v where v.id = bi.id_variety and b.id = bi.ID_BILL and t.id = bi.id_tax and b_date > DATE_SUB(now(), INTERVAL 6 MONTH) and b.b_date < now() and b.b_type = ? and v.id_product = ? and b.b_paid_date is null group by MONTH(b_date) ";

                } else if (content.equals(TypeContent.VARIETY)) {
                    statement = "select  MONTH(b.b_date) mes,  round(sum((bi.bi_QUANTITY * bi.bi_price) + ((bi.bi_QUANTITY * bi.bi_price)*(t.T_VALUE/100))),2) value from bill_t b , bill_item_t bi, tax_t t where b.id = bi.ID_BILL and t.id = bi.id_tax and b_date > DATE_SUB(now(), INTERVAL 6 MONTH) and b.b_date < now() and b.b_type = ? and bi.id_variety = ? and b.b_paid_date is null group by MONTH(b_date) ";

                } else {
                    statement = "select  MONTH(b.b_date) mes,  round(sum((bi.bi_QUANTITY * bi.bi_price) + ((bi.bi_QUANTITY * bi.bi_price)*(t.T_VALUE/100))),2) value from bill_t b , bill_item_t bi, tax_t t where b.id = bi.ID_BILL  and t.id = bi.id_tax and b_date > DATE_SUB(now(), INTERVAL 6 MONTH) and b.b_date < now() and b.b_type = ? and b.b_paid_date is null group by MONTH(b_date) ";

                }
            } else if (mode.equals("Delayed")) {

                if (content.equals(TypeContent.CONTACT)) {
                    statement = "select  MONTH(b.b_date) mes,  round(sum((bi.bi_QUANTITY * bi.bi_price) + ((bi.bi_QUANTITY * bi.bi_price)*(t.T_VALUE/100))),2) value from bill_t b , bill_item_t bi, tax_t t where b.id = bi.ID_BILL and t.id = bi.id_tax and b_date > DATE_SUB(now(), INTERVAL 6 MONTH) and b.b_date < now() and b.b_type = ? and b.id_contact = ? and b.b_paid_date > b.b_exp_date group by MONTH(b_date) ";

                } else if (content.equals(TypeContent.COMPANY)) {
                    statement = "select  MONTH(b.b_date) mes,  round(sum((bi.bi_QUANTITY * bi.bi_price) + ((bi.bi_QUANTITY * bi.bi_price)*(t.T_VALUE/100))),2) value from bill_t b , bill_item_t bi, tax_t t, contact_t c where b.id = bi.ID_BILL and t.id = bi.id_tax and b_date > DATE_SUB(now(), INTERVAL 6 MONTH) and b.b_date < now() and b.b_type = ? and c.id = b.id_contact and c.id_company = ? and b.b_paid_date > b.b_exp_date group by MONTH(b_date) ";
                } else if (content.equals(TypeContent.PRODUCT)) {
                    statement = "select  MONTH(b.b_date) mes,  round(sum((bi.bi_QUANTITY * bi.bi_price) + ((bi.bi_QUANTITY * bi.bi_price)*(t.T_VALUE/100))),2) value from bill_t b , bill_item_t bi, tax_t t, variety_t v where v.id = bi.id_variety and b.id = bi.ID_BILL and t.id = bi.id_tax and b_date > DATE_SUB(now(), INTERVAL 6 MONTH) and b.b_date < now() and b.b_type = ? and v.id_product = ? and b.b_paid_date > b.b_exp_date group by MONTH(b_date) ";

                } else if (content.equals(TypeContent.VARIETY)) {
                    statement = "select  MONTH(b.b_date) mes,  round(sum((bi.bi_QUANTITY * bi.bi_price) + ((bi.bi_QUANTITY * bi.bi_price)*(t.T_VALUE/100))),2) value from bill_t b , bill_item_t bi, tax_t t where b.id = bi.ID_BILL and t.id = bi.id_tax and b_date > DATE_SUB(now(), INTERVAL 6 MONTH) and b.b_date < now() and b.b_type = ? and bi.id_variety = ? and b.b_paid_date > b.b_exp_date group by MONTH(b_date) ";

                } else {
                    statement = "select  MONTH(b.b_date) mes,  round(sum((bi.bi_QUANTITY * bi.bi_price) + ((bi.bi_QUANTITY * bi.bi_price)*(t.T_VALUE/100))),2) value from bill_t b , bill_item_t bi, tax_t t where b.id = bi.ID_BILL and t.id = bi.id_tax and b.b_type = ? and b_date > DATE_SUB(now(), INTERVAL 6 MONTH) and b.b_date < now()  and b.b_paid_date > b.b_exp_date group by MONTH(b_date) ";
                }
            }
        }

        try {
            PreparedStatement stmt = conn.prepareStatement(statement);
            // way is always placeholder 1 and the scoping id placeholder 2; the BILL statement has
            // no second placeholder, so id is not bound for it.
            stmt.setInt(1, way);

            if (!content.equals(TypeContent.BILL)) {
                stmt.setLong(2, id);
            }

            stmt.executeQuery();
            ResultSet rs = stmt.getResultSet();
            // Each month's total goes to its own place among the six months that end with the
            // current one, oldest first, as the chart's categories: a month without bills stays 0,
            // and the part of a seventh month that the window touches is left out.
            for (int count = 0; count < 6; count++) {
                aux.add(0.0);
            }
            // Calendar.MONTH counts from 0, so 1 is added to compare with the SQL MONTH() value,
            // which counts from 1.
            int thisMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
            while (rs.next()) {
                // Worked case: in March thisMonth is 3; a row for month 11 gives (3 - 11 + 12) %
                // 12 = 4 and lands at index 1, month 3 gives 0 and lands at index 5, and month 9
                // gives 6 and is dropped.
                int monthsBack = (thisMonth - rs.getInt("mes") + 12) % 12;
                if (monthsBack < 6) {
                    aux.set(5 - monthsBack, rs.getDouble("value"));
                }
            }
            stmt.close();

        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("getBillPercentInOut: " + ex.getMessage());
        }

        // This also runs after a SQLException: a failure before the query gives six zeros.
        List<Double> values = new ArrayList<>();

        for (int count = 0; count < 6 - aux.size(); count++) {
            values.add(0.0);
        }
        for (Double d : aux) {
            values.add(d);
        }

        return values;
    }
    //End getAmountBar__________________________________________________________________________________________________

    public List<Double> getDetailValues(Connection conn, TypeContent content, Long id, boolean countDetails) {
        // Returns per-type figures for a product, a variety or all bills, with b_type 1 first and
        // b_type 0 second. For PRODUCT and VARIETY each type gives nine values: total with tax,
        // tax alone, units, highest, lowest and average price, then highest, lowest and average
        // quantity, 18 in all. Other content gives four counts per type, 8 in all, or with
        // countDetails the 16 values of getDetailValuesBillCount.
        List<Double> aux = new ArrayList<>();
        List<Double> result = new ArrayList<>();
        String statement = "";

        if (content.equals(TypeContent.PRODUCT)) {
            System.err.println("faig product");
            statement = "select b.b_type, round(sum((bi.bi_QUANTITY * bi.bi_price) + ((bi.bi_QUANTITY * bi.bi_price)*(t.T_VALUE/100))),2) value, round(sum(((bi.bi_QUANTITY * bi.bi_price)*(t.T_VALUE/100))),2) valueTax, sum(bi.bi_quantity) quant, max(bi.bi_price) MAXIM, min(bi.bi_price) MINIM, round(AVG(bi.bi_price),2) MITJA, max(bi.bi_quantity) MAXIM_Q, min(bi.bi_quantity) MINIM_Q, round(AVG(bi.bi_quantity),2) MITJA_Q from bill_item_t bi, tax_t t, bill_t b, variety_t v where v.id_product = ? and v.id = bi.id_variety and b.id = bi.ID_BILL and t.id = bi.id_tax group by b.b_type order by b.b_type desc";

        } else if (content.equals(TypeContent.VARIETY)) {
            // Here id is a variety id matched on v.id; variety_t is joined only to apply that
            // filter.
            statement = "select b.b_type, round(sum((bi.bi_QUANTITY * bi.bi_price) + ((bi.bi_QUANTITY * bi.bi_price)*(t.T_VALUE/100))),2) value, round(sum(((bi.bi_QUANTITY * bi.bi_price)*(t.T_VALUE/100))),2) valueTax, sum(bi.bi_quantity) quant, max(bi.bi_price) MAXIM, min(bi.bi_price) MINIM, round(AVG(bi.bi_price),2) MITJA, max(bi.bi_quantity) MAXIM_Q, min(bi.bi_quantity) MINIM_Q, round(AVG(bi.bi_quantity),2) MITJA_Q from bill_item_t bi, tax_t t, bill_t b, variety_t v where v.id = ? and v.id = bi.id_variety and b.id = bi.ID_BILL and t.id = bi.id_tax group by b.b_type order by b.b_type desc";
        } else {

            // With countDetails the bill path returns the 16 amount figures of
            // getDetailValuesBillCount instead of the 8 counts built below.
            if (countDetails) {
                return getDetailValuesBillCount(conn);
            }

            // Each self-join to the same bill puts it in one bucket: b1 when paid after
            // b_exp_date, b2 when paid on or before it, b3 when b_paid_date is null. count over
            // the joined id skips NULLs.
            statement = "select b.b_type, count(b.id) quant,IFNULL(count(b1.id),0) retras,IFNULL(count(b2.id),0) pagats,IFNULL(count(b3.id),0) impagats from  bill_t b LEFT JOIN bill_t b1 ON b1.b_paid_date > b1.b_exp_date AND b.id = b1.id LEFT JOIN bill_t b2 ON b2.b_paid_date <= b2.b_exp_date AND b.id = b2.id LEFT JOIN bill_t b3 ON b3.b_paid_date is null AND b.id = b3.id group by b_type order by b_type desc";

        }
        try {
            PreparedStatement stmt = conn.prepareStatement(statement);

            // id is the only placeholder in the product and variety statements; the bill count
            // statement has none.
            if (!content.equals(TypeContent.BILL)) {
                stmt.setLong(1, id);
            }

            stmt.executeQuery();
            ResultSet rs = stmt.getResultSet();
            // Rows come ordered by b_type descending, so a first row of type 0 means no type-1 row
            // exists. bType1 starts true and is cleared in that case; bType0 is cleared below when
            // a single type-1 row arrived or when no row arrived at all.
            boolean bType1 = true;
            boolean bType0 = true;
            int count = 0;
            while (rs.next()) {
                count++;
                if (rs.getInt("b.b_type") == 0 && count == 1) {
                    bType1 = false;
                }

                // Values are appended row by row in column order, so aux holds nine entries per
                // type for product or variety and four per type for bills: quant, then the b1, b2
                // and b3 bucket counts in query order.
                if (!content.equals(TypeContent.BILL)) {
                    aux.add(rs.getDouble("value"));
                    aux.add(rs.getDouble("valueTax"));
                    aux.add(rs.getDouble("quant"));
                    aux.add(rs.getDouble("MAXIM"));
                    aux.add(rs.getDouble("MINIM"));
                    aux.add(rs.getDouble("MITJA"));

                    aux.add(rs.getDouble("MAXIM_Q"));
                    aux.add(rs.getDouble("MINIM_Q"));
                    aux.add(rs.getDouble("MITJA_Q"));
                } else {
                    aux.add(rs.getDouble("quant"));
                    aux.add(rs.getDouble("retras"));
                    aux.add(rs.getDouble("pagats"));
                    aux.add(rs.getDouble("impagats"));

                }
            }

            // Worked cases: rows for types 1 and 0 keep both flags and aux is copied as it is; a
            // single type-1 row is followed by zeros; a single type-0 row is preceded by zeros; no
            // rows give all zeros. Each case yields 18 values for product or variety and 8
            // otherwise.
            if (count == 1 && bType1) {
                bType0 = false;
            }

            if (count == 0) {
                bType0 = false;
                bType1 = false;
            }

            if (!bType1 && !bType0) {
                System.err.println("entro aqui per que 0 no 1 no");

                // The loop bounds are inclusive, so i <= 17 adds 18 zeros and i <= 7 adds 8.
                if (!content.equals(TypeContent.BILL)) {
                    for (int i = 0; i <= 17; i++) {
                        result.add(0.0);
                    }
                } else {
                    for (int i = 0; i <= 7; i++) {
                        result.add(0.0);
                    }
                }

            } else if (!bType1 && bType0) {
                System.err.println("entro aqui per que 0 si 1 no");

                // Only type 0 exists: its nine values fill the second half after nine zeros in
                // type 1's place.
                if (!content.equals(TypeContent.BILL)) {
                    for (int i = 0; i <= 8; i++) {
                        result.add(0.0);
                    }

                    result.add(aux.get(0));
                    result.add(aux.get(1));
                    result.add(aux.get(2));
                    result.add(aux.get(3));
                    result.add(aux.get(4));
                    result.add(aux.get(5));
                    result.add(aux.get(6));
                    result.add(aux.get(7));
                    result.add(aux.get(8));
                } else {

                    for (int i = 0; i <= 3; i++) {
                        result.add(0.0);
                    }

                    result.add(aux.get(0));
                    result.add(aux.get(1));
                    result.add(aux.get(2));
                    result.add(aux.get(3));

                }
            } else if (bType1 && !bType0) {
                System.err.println("entro aqui per que 1 si 0 no");
                // Only type 1 exists: its values fill the first half and zeros follow in type 0's
                // place.
                if (!content.equals(TypeContent.BILL)) {
                    result.add(aux.get(0));
                    result.add(aux.get(1));
                    result.add(aux.get(2));
                    result.add(aux.get(3));
                    result.add(aux.get(4));
                    result.add(aux.get(5));
                    result.add(aux.get(6));
                    result.add(aux.get(7));
                    result.add(aux.get(8));

                    for (int i = 0; i <= 8; i++) {
                        result.add(0.0);
                    }

                } else {
                    result.add(aux.get(0));
                    result.add(aux.get(1));
                    result.add(aux.get(2));
                    result.add(aux.get(3));

                    for (int i = 0; i <= 3; i++) {
                        result.add(0.0);
                    }

                }

                System.err.println(result.size() + "   aixo es el size sisis");
            } else {
                // Both types present: aux already holds type 1's values followed by type 0's, the
                // same positions the padded cases produce.
                for (int i = 0; i < aux.size(); i++) {
                    result.add(aux.get(i));
                }
            }

            stmt.close();

            return result;
        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("getBillPercentInOut: " + ex.getMessage());
        }

        return result;

    }
    //End getDetailValues__________________________________________________________________________________________________

    private List<Double> getDetailValuesBillCount(Connection conn) {
        // Builds 16 values from four aggregate queries over all bills, four per query in the order
        // type-1 first value, type-0 first value, type-1 second value, type-0 second value.
        // Positions 0 to 3 hold total with tax and tax; 4 to 7 the highest and average bill total
        // among bills with b_paid = 1; 8 to 11 the same among bills paid after b_exp_date; 12 to
        // 15 the same among bills with b_paid = 0.
        List<Double> aux = new ArrayList<>();
        List<Double> result = new ArrayList<>();

        String statement1 = "select b.b_type, round(sum((bi.bi_QUANTITY * bi.bi_price) + ((bi.bi_QUANTITY * bi.bi_price)*(t.T_VALUE/100))),2) value, round(sum(((bi.bi_QUANTITY * bi.bi_price)*(t.T_VALUE/100))),2) valueTax from bill_item_t bi, bill_t b , tax_t t where bi.id_tax = t.id and bi.id_bill = b.id group by b.b_type order by b.b_type desc";
        // The inner query totals each bill on its own, grouped by type and id, so the outer max
        // and avg compare whole bills: two paid type-1 bills of 100 and 50 give a maximum of 100
        // and an average of 75.
        String statement2 = "select  c.b_type,max(c.value) valueMax,min(c.value) valueMin,round(avg(c.value),2) valueAvg from (select b.b_type, b.id, round(sum((bi.bi_QUANTITY * bi.bi_price) + ((bi.bi_QUANTITY * bi.bi_price)*(t.T_VALUE/100))),2) value from  bill_item_t bi, bill_t b , tax_t t where bi.id_tax = t.id and bi.id_bill = b.id and b.b_paid = 1 group by b.b_type, b.id order by b.b_type desc)c group by c.b_type order by c.b_type desc";
        String statement3 = "select  c.b_type,max(c.value) valueMax,min(c.value) valueMin,round(avg(c.value),2) valueAvg from (select b.b_type, b.id,round(sum((bi.bi_QUANTITY * bi.bi_price) + ((bi.bi_QUANTITY * bi.bi_price)*(t.T_VALUE/100))),2) value from  bill_item_t bi, bill_t b , tax_t t where bi.id_tax = t.id and bi.id_bill = b.id and b.b_paid_date > b.b_exp_date group by b.b_type, b.id order by b.b_type desc)c group by c.b_type order by c.b_type desc";
        String statement4 = "select  c.b_type,max(c.value) valueMax,min(c.value) valueMin,round(avg(c.value),2) valueAvg from (select b.b_type, b.id,round(sum((bi.bi_QUANTITY * bi.bi_price) + ((bi.bi_QUANTITY * bi.bi_price)*(t.T_VALUE/100))),2) value from  bill_item_t bi, bill_t b , tax_t t where bi.id_tax = t.id and bi.id_bill = b.id and b.b_paid = 0 group by b.b_type, b.id order by b.b_type desc)c group by c.b_type order by c.b_type desc";

        try {
            PreparedStatement stmt = conn.prepareStatement(statement1);

            stmt.executeQuery();
            ResultSet rs = stmt.getResultSet();
            boolean bType1 = true;
            boolean bType0 = true;
            int count = 0;
            while (rs.next()) {
                count++;
                // Type detection works as in getDetailValues: rows are ordered by b_type
                // descending, so a first row of type 0 means no type-1 row exists.
                if (rs.getInt("b.b_type") == 0 && count == 1) {
                    bType1 = false;
                }

                aux.add(rs.getDouble("value"));
                aux.add(rs.getDouble("valueTax"));

            }

            if (count == 1 && bType1) {
                bType0 = false;
            }

            if (count == 0) {
                bType0 = false;
                bType1 = false;
            }

            // No rows, for example when no bill has any items to join, give four zeros for this
            // query.
            if (!bType1 && !bType0) {
                result.add(0.0);
                result.add(0.0);
                result.add(0.0);
                result.add(0.0);
            } else if (!bType1 && bType0) {
                result.add(0.0);
                result.add(aux.get(0));
                result.add(0.0);
                result.add(aux.get(1));
            } else if (bType1 && !bType0) {
                result.add(aux.get(0));
                result.add(0.0);
                result.add(aux.get(1));
                result.add(0.0);
            } else {
                // Worked case: aux holds type-1 total, type-1 tax, type-0 total, type-0 tax;
                // indexes 0, 2, 1, 3 reorder it to both totals, then both taxes. With only type 0
                // present the four values are 0, its total, 0, its tax.
                result.add(aux.get(0));
                result.add(aux.get(2));
                result.add(aux.get(1));
                result.add(aux.get(3));
            }

            aux = new ArrayList<>();
            // The same reading and reordering is repeated for each of the next three queries, with
            // valueMax and valueAvg in place of total and tax.
            stmt = conn.prepareStatement(statement2);

            stmt.executeQuery();
            rs = stmt.getResultSet();
            bType1 = true;
            bType0 = true;
            count = 0;
            while (rs.next()) {
                count++;
                // The type column is read as c.b_type because c is the alias given to the derived
                // table.
                if (rs.getInt("c.b_type") == 0 && count == 1) {
                    bType1 = false;
                }

                aux.add(rs.getDouble("valueMax"));
                aux.add(rs.getDouble("valueAvg"));

            }

            if (count == 1 && bType1) {
                bType0 = false;
            }

            if (count == 0) {
                bType0 = false;
                bType1 = false;
            }

            if (!bType1 && !bType0) {
                result.add(0.0);
                result.add(0.0);
                result.add(0.0);
                result.add(0.0);
            } else if (!bType1 && bType0) {
                result.add(0.0);
                result.add(aux.get(0));
                result.add(0.0);
                result.add(aux.get(1));
            } else if (bType1 && !bType0) {
                result.add(aux.get(0));
                result.add(0.0);
                result.add(aux.get(1));
                result.add(0.0);
            } else {
                result.add(aux.get(0));
                result.add(aux.get(2));
                result.add(aux.get(1));
                result.add(aux.get(3));
            }

            aux = new ArrayList<>();
            // statement3 counts a bill as delayed when b_paid_date is later than b_exp_date; an
            // unpaid bill has a NULL date and falls outside it.
            stmt = conn.prepareStatement(statement3);

            stmt.executeQuery();
            rs = stmt.getResultSet();
            bType1 = true;
            bType0 = true;
            count = 0;
            while (rs.next()) {
                count++;
                if (rs.getInt("c.b_type") == 0 && count == 1) {
                    bType1 = false;
                }

                aux.add(rs.getDouble("valueMax"));
                aux.add(rs.getDouble("valueAvg"));

            }

            if (count == 1 && bType1) {
                bType0 = false;
            }

            if (count == 0) {
                bType0 = false;
                bType1 = false;
            }

            if (!bType1 && !bType0) {
                result.add(0.0);
                result.add(0.0);
                result.add(0.0);
                result.add(0.0);
            } else if (!bType1 && bType0) {
                result.add(0.0);
                result.add(aux.get(0));
                result.add(0.0);
                result.add(aux.get(1));
            } else if (bType1 && !bType0) {
                result.add(aux.get(0));
                result.add(0.0);
                result.add(aux.get(1));
                result.add(0.0);
            } else {
                result.add(aux.get(0));
                result.add(aux.get(2));
                result.add(aux.get(1));
                result.add(aux.get(3));
            }

            aux = new ArrayList<>();
            // statement4 takes bills with b_paid = 0; a bill whose b_paid is NULL matches neither
            // this query nor statement2.
            stmt = conn.prepareStatement(statement4);

            stmt.executeQuery();
            rs = stmt.getResultSet();
            bType1 = true;
            bType0 = true;
            count = 0;
            while (rs.next()) {
                count++;
                if (rs.getInt("c.b_type") == 0 && count == 1) {
                    bType1 = false;
                }

                aux.add(rs.getDouble("valueMax"));
                aux.add(rs.getDouble("valueAvg"));

            }

            if (count == 1 && bType1) {
                bType0 = false;
            }

            if (count == 0) {
                bType0 = false;
                bType1 = false;
            }

            if (!bType1 && !bType0) {
                result.add(0.0);
                result.add(0.0);
                result.add(0.0);
                result.add(0.0);
            } else if (!bType1 && bType0) {
                result.add(0.0);
                result.add(aux.get(0));
                result.add(0.0);
                result.add(aux.get(1));
            } else if (bType1 && !bType0) {
                result.add(aux.get(0));
                result.add(0.0);
                result.add(aux.get(1));
                result.add(0.0);
            } else {
                result.add(aux.get(0));
                result.add(aux.get(2));
                result.add(aux.get(1));
                result.add(aux.get(3));
            }

            aux = new ArrayList<>();

            stmt.close();

            return result;
        } catch (SQLException ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("getDetailValuesBillCount: " + ex.getMessage());
        }

        // If one of the four queries throws, the values appended before it are returned, so the
        // list can then be shorter than 16.
        return result;

    }
    //End getDetailValuesBillCount__________________________________________________________________________________________________

}
