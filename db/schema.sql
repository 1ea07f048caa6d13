-- Schema of AM01. Keys come from last_used_key_t (no AUTO_INCREMENT). Links between documents
-- (id_order, id_waybill, id_bill) hold 0 or NULL for "none" and have no foreign keys; the foreign
-- keys are the references that the delete rules of Sql.removeContact & co. rely on.
CREATE TABLE user_t (
  username VARCHAR(100) NOT NULL,
  password VARCHAR(60) NOT NULL,
  PRIMARY KEY (username)
);

CREATE TABLE last_used_key_t (
  table_name VARCHAR(64) NOT NULL,
  key_value BIGINT NOT NULL,
  PRIMARY KEY (table_name)
);

CREATE TABLE company_t (
  id BIGINT NOT NULL,
  co_name VARCHAR(255),
  co_cif VARCHAR(255),
  co_phone VARCHAR(255),
  co_address VARCHAR(255),
  co_city VARCHAR(255),
  co_country VARCHAR(255),
  co_fax VARCHAR(255),
  co_email VARCHAR(255),
  co_web VARCHAR(255),
  PRIMARY KEY (id)
);

CREATE TABLE contact_t (
  id BIGINT NOT NULL,
  c_nif VARCHAR(255),
  c_name VARCHAR(255),
  c_fst_surnm VARCHAR(255),
  c_scd_surnm VARCHAR(255),
  c_address VARCHAR(255),
  c_phone VARCHAR(255),
  c_email VARCHAR(255),
  c_city VARCHAR(255),
  c_country VARCHAR(255),
  c_fax VARCHAR(255),
  id_company BIGINT NULL,
  PRIMARY KEY (id)
);

CREATE TABLE product_t (
  id BIGINT NOT NULL,
  p_name VARCHAR(255),
  p_description VARCHAR(255),
  PRIMARY KEY (id)
);

CREATE TABLE variety_t (
  id BIGINT NOT NULL,
  v_name VARCHAR(255),
  v_vcode VARCHAR(255),
  id_product BIGINT NOT NULL,
  v_origin VARCHAR(255),
  v_description VARCHAR(255),
  PRIMARY KEY (id),
  FOREIGN KEY (id_product) REFERENCES product_t (id)
);

CREATE TABLE tax_t (
  id BIGINT NOT NULL,
  t_name VARCHAR(255),
  t_description VARCHAR(255),
  t_value DOUBLE NOT NULL,
  PRIMARY KEY (id)
);

CREATE TABLE order_t (
  id BIGINT NOT NULL,
  o_id_order VARCHAR(20) NOT NULL,
  id_contact BIGINT NOT NULL,
  o_type TINYINT NOT NULL,
  o_way VARCHAR(50),
  o_date DATE NOT NULL,
  o_entry_Date DATE NOT NULL,
  o_closed TINYINT(1) NOT NULL DEFAULT 0,
  PRIMARY KEY (id),
  FOREIGN KEY (id_contact) REFERENCES contact_t (id)
);

CREATE TABLE waybill_t (
  id BIGINT NOT NULL,
  w_id_waybill VARCHAR(20) NOT NULL,
  id_contact BIGINT NOT NULL,
  w_type TINYINT NOT NULL,
  w_way VARCHAR(50),
  w_date DATE NOT NULL,
  w_entry_Date DATE NOT NULL,
  id_order BIGINT NULL,
  w_closed TINYINT(1) NOT NULL DEFAULT 0,
  PRIMARY KEY (id),
  FOREIGN KEY (id_contact) REFERENCES contact_t (id)
);

CREATE TABLE bill_t (
  id BIGINT NOT NULL,
  b_id_bill VARCHAR(20) NOT NULL,
  id_contact BIGINT NOT NULL,
  b_type TINYINT NOT NULL,
  b_way VARCHAR(50),
  b_date DATE NOT NULL,
  b_entry_Date DATE NOT NULL,
  b_exp_Date DATE NOT NULL,
  id_order BIGINT NULL,
  id_waybill BIGINT NULL,
  b_closed TINYINT(1) NOT NULL DEFAULT 0,
  b_paid TINYINT(1) NOT NULL DEFAULT 0,
  b_paid_date DATE NULL,
  PRIMARY KEY (id),
  FOREIGN KEY (id_contact) REFERENCES contact_t (id)
);

CREATE TABLE bill_item_t (
  id BIGINT NOT NULL,
  id_bill BIGINT NULL,
  id_waybill BIGINT NULL,
  id_order BIGINT NULL,
  id_variety BIGINT NOT NULL,
  bi_quantity INT NOT NULL,
  id_tax BIGINT NULL,
  bi_price DOUBLE NULL,
  PRIMARY KEY (id),
  FOREIGN KEY (id_variety) REFERENCES variety_t (id),
  FOREIGN KEY (id_tax) REFERENCES tax_t (id)
);
