/*
 * Lists the menu actions used by the views, with a lookup from a text label to its constant.
 */
package com.example.model;

public enum TypeMenu {
	SEARCH,
	NEW,
	UPDATE,
	STATISTICS,
	PREVIOUS,
	VIEW;

	/**
	 * Compares exactly and case-sensitively. Unknown text or null gives null, and there is no
	 * reverse mapping.
	 */
	public static TypeMenu getValueFrom(String content){
		if("Search".equals(content)){
			return TypeMenu.SEARCH;
		}else if("New".equals(content)){
                    return TypeMenu.NEW;
		}else if("Update".equals(content)){
                    return TypeMenu.UPDATE;
		}else if("Statistics".equals(content)){
                    return TypeMenu.STATISTICS;
		}else if("Previous".equals(content)){
			return TypeMenu.PREVIOUS;
		} else if("View".equals(content)){
                        return TypeMenu.VIEW;
                }else{
			return null;
		}
	}
}
