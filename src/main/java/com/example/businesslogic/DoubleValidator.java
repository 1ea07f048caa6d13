package com.example.businesslogic;

import com.vaadin.data.Validator;

/**
 * Accepts only Strings holding a whole or decimal number, such as "21", "-3" or "10.5". The
 * message given at construction is reused for every failure.
 */
public class DoubleValidator implements Validator{
	
	private String message;
	

	/**
	 * Initializes the validator with the error message that will be used if validation fails.
	   @param message The error message that will be used if the validation fails
	 */
	public DoubleValidator(String message) {
		this.message = message;
	}
	
	/**
	   Validation rule implementation. 

	   @param value
       	     The value to validate
	   @return true if the value is a whole or decimal number, false otherwise
	 */
	public boolean isValid(Object value) {
		// Only Strings are checked, so a numeric Double value is rejected too.
		if (!(value instanceof String)) {
            return false;
        }
		// An optional sign, digits, and optionally a point followed by digits. Surrounding spaces,
		// a decimal comma, exponents, "NaN" and "Infinity" are rejected, so every accepted text
		// parses with Double.valueOf.
		return ((String) value).matches("[+-]?\\d+(\\.\\d+)?");
	}

	
	/**
	   Tests if the given value is valid and throws an exception if it is invalid.
	   Simply calls the isValid method and throws an InvalidValueException with the
	   validators error message if the value is invalid.

	   @param value
       	   The value to validate
	   @throws InvalidValueException
       	   If the value is invalid (does not pass validation)
	 */
	@Override
	public void validate(Object value) throws InvalidValueException {
		if (!isValid(value)) {
			throw new InvalidValueException(message);
		}
	}
}
