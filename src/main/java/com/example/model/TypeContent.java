/*
 * Lists the kinds of content the application handles and converts between each constant and its
 * display label in both directions.
 */
package com.example.model;

public enum TypeContent {
	CONTACT,
	COMPANY,
	PRODUCT,
	BILL,
	WAYBILL,
	ORDER,
	TAX,
	VARIETY,
        DOCUMENT,
	LOGIN,
        INVOICE;

	/**
	 * Matches labels exactly and case-sensitively. Any other string, null included, returns null,
	 * and no label leads to LOGIN.
	 */
	public static TypeContent getValueFrom(String content){
		if("Contactes".equals(content)){
			return TypeContent.CONTACT;
		}else if("Empreses".equals(content)){
			return TypeContent.COMPANY;
		}else if("Productes".equals(content)){
			return TypeContent.PRODUCT;
		}else if("Factures".equals(content)){
			return TypeContent.BILL;
		}else if("Albarans".equals(content)){
			return TypeContent.WAYBILL;
		}else if("Taxes".equals(content)){
			return TypeContent.TAX;
		}else if("Varietats".equals(content)){
			return TypeContent.VARIETY;
		}else if("Documents".equals(content)){
			return TypeContent.DOCUMENT;
		} else if("Comandes".equals(content)){
                        return TypeContent.ORDER;
                }else if("Contrafactures".equals(content)){
                        return TypeContent.INVOICE;
                }else{
			return null;
		}
	}
	
	/**
	 * DOCUMENT and LOGIN have no case and fall to the default, returning null. A null argument
	 * throws NullPointerException at the switch.
	 */
	public static String toString( TypeContent content ) {
		switch ( content ) {
		case CONTACT:
			return "Contactes";
		case COMPANY:
			return "Empreses";
		case PRODUCT:
			return "Productes";
		case BILL:
			return "Factures";
		case WAYBILL:
			return "Albarans";
		case ORDER:
			return "Comandes";
		case TAX:
			return "Taxes";
		case VARIETY:
			return "Varietats";
                case INVOICE:
                        return "Contrafactures";
		default:
			return null;
		}
	} 
        
 
}
