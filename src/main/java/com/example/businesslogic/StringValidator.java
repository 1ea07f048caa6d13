/*
 * Accepts any String value, even an empty one, and rejects all other values; validate throws a
 * fixed-message exception whenever isValid returns false.
 */
package com.example.businesslogic;

import com.vaadin.data.Validator;

public class StringValidator implements Validator {
	private static final long serialVersionUID = 1L;

	public void validate(Object value) throws InvalidValueException {

		if (!isValid(value)) {
			throw new InvalidValueException("You did not greet");

		}
	}

	public boolean isValid(Object value) {
	
		// Null fails this test because instanceof is false for null.
		if (value instanceof String) {
			return true;
		}

		else
			return false;
	}
}
