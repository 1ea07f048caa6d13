package com.example.model;

import java.io.Serializable;

/**
 * What a view hands to AccountingBoard: the type of content, the menu, the id of the record and
 * an additional text.
 */
public class ContentElement implements Serializable {

    private static final long serialVersionUID = 1L;
    private TypeContent typeContent;
    private TypeMenu typeMenu;
    private Long id;
    private String additional;

    /**
     * Every field stays null until a setter passes a value.
     */
    public ContentElement( ) {
    }

    /**
     * id and additional may be null when there is no record or no additional text.
     */
    public ContentElement( TypeContent typeContent, TypeMenu typeMenu, Long id, String additional ) {
        this.typeContent = typeContent;
        this.typeMenu = typeMenu;
        this.id = id;
        this.additional = additional;
    }

    public TypeContent getTypeContent( ) {
        return typeContent;
    }

    public void setTypeContent( TypeContent typeContent ) {
        this.typeContent = typeContent;
    }

    public TypeMenu getTypeMenu( ) {
        return typeMenu;
    }

    public void setTypeMenu( TypeMenu typeMenu ) {
        this.typeMenu = typeMenu;
    }

    /**
     * Null when no id was given.
     */
    public Long getId( ) {
        return id;
    }

    public void setId( Long id ) {
        this.id = id;
    }

    public String getAdditional( ) {
        return additional;
    }

    public void setAdditional( String additional ) {
        this.additional = additional;
    }
}
