/*
 * Five constants naming kinds of value, with no behaviour of their own.
 */
package com.example.model;

public enum TypeValue {
	STRING,
	DOUBLE,
	LONG,
	FLOAT,
	DATE
}
