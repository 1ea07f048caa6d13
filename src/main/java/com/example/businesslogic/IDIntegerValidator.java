package com.example.businesslogic;

import com.vaadin.data.Validator;

/**
 * Accepts only Strings that parse as an int greater than zero. The message given at construction
 * is reused for every failure.
 */
public class IDIntegerValidator implements Validator{
	
	private String message;
	

	/**
	 * Initializes the validator with the error message that will be used if validation fails.
	   @param message The error message that will be used if the validation fails
	 */
	public IDIntegerValidator(String message) {
		this.message = message;
	}
	
	/**
	   Validation rule implementation. 

	   @param value
       	     The value to validate
	   @return true if the value is a positive integer, false otherwise
	 */
	

	public boolean isValid(Object value) {
		// Only Strings are checked, so a numeric Integer value is rejected too. The null test is
		// already covered by instanceof.
		if (value == null || !(value instanceof String)) {
            return false;
        }
		try {
			// parseInt rejects surrounding spaces, decimals such as "1.5" and anything outside int
			// range such as "2147483648", so all of those return false.
			Integer.parseInt((String) value);}
		catch(Exception e) {
			return false;
		}

		// Value is parsed a second time here. Zero and negatives fail, so "0" and "-3" are
		// rejected while "+5" and "7" pass.
		if (Integer.parseInt((String) value)>0) {
			return true;
		}
		else return false;
	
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
			// The exception always carries the constructor message, whatever the reason validation
			// failed.
			throw new InvalidValueException(message);
			
		}
		
	}
}
