#!/usr/bin/env bash
# (Re)creates the AM01 database from schema.sql and seed.sql, and gives root@localhost the password
# that BusinessDBLogic connects with, keeping socket login for the system's root.
# Run as root on the database's machine; it can be run again at any time (it wipes AM01).
set -euo pipefail
cd "$(dirname "$0")"
mariadb -uroot <<'SQL'
ALTER USER 'root'@'localhost' IDENTIFIED VIA unix_socket OR mysql_native_password USING PASSWORD('<db-password>');
-- Where root also has an entry for 127.0.0.1 with an empty password, TCP logins match it first:
-- let it take the code's password too, and keep the empty one.
ALTER USER IF EXISTS 'root'@'127.0.0.1' IDENTIFIED VIA mysql_native_password USING PASSWORD('')
  OR mysql_native_password USING PASSWORD('<db-password>');
DROP DATABASE IF EXISTS AM01;
CREATE DATABASE AM01 CHARACTER SET utf8mb4;
SQL
mariadb -uroot AM01 < schema.sql
mariadb -uroot AM01 < seed.sql
