/*
 * Two constants, RELOAD and NORELOAD, with no behaviour of their own.
 */
package com.example.model;

public enum TypeAction {
	RELOAD,
	NORELOAD
}
