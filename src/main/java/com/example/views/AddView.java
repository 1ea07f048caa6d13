/*
 * Builds the page for creating a record: a header with a logout button above an AccountingBoard
 * opened in NEW mode for the given content type, id and extra text. Logout clears the session's
 * user attribute, registers a fresh login view under the empty route and navigates there. The View
 * callbacks are empty, so all setup happens once in the constructor.
 */
package com.example.views;

import com.example.components.AccountingBoard;
import com.example.model.ContentElement;
import com.example.model.TypeAction;
import com.example.model.TypeContent;
import com.example.model.TypeMenu;
import com.vaadin.navigator.View;
import com.vaadin.navigator.ViewChangeListener;
import com.vaadin.server.ThemeResource;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.Panel;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;

public class AddView extends Panel implements View {

    public static final String NAME = "Add";
    
    private final AccountingBoard appBoard;
    
    public AddView( TypeContent content, Long id, String additional ) {
        // The board gets its whole context through this one ContentElement, and content, id and
        // additional pass through unchanged.
        this.appBoard = new AccountingBoard( new ContentElement( content, TypeMenu.NEW, id, additional ) );
        
        VerticalLayout mainVLayout = new VerticalLayout();
        mainVLayout.setMargin( true );
        mainVLayout.setSpacing( true );
        this.setContent( mainVLayout );
        this.setStyleName( "AppBackground" );
        
        VerticalLayout header = new VerticalLayout();
        header.addStyleName( "HeaderAM" );
        header.setWidth( "100%" );
        header.setHeight( "100px" );
        // Sizes the panel itself, not the header, to fill its container.
        setSizeFull();
        mainVLayout.addComponent( header );
        
        Button logout = new Button( );
        logout.setCaption( "Sortir" );
        logout.addStyleName( "Logout" );
        logout.setHeight( "29px" );
        logout.setIcon( new ThemeResource( "icons/logout.jpg" ) );
        header.addComponent( logout );
        header.setComponentAlignment( logout, Alignment.BOTTOM_RIGHT );
        logout.addClickListener( new Button.ClickListener( ) {
                @Override
                public void buttonClick( Button.ClickEvent event ) {
                        getSession().setAttribute( "user", null );
                        // Registering first makes the empty route resolve to a new login view when
                        // navigateTo runs on the next line.
                        UI.getCurrent( ).getNavigator( ).addView( "", new LoginView( ) );
                        UI.getCurrent( ).getNavigator( ).navigateTo( "" );
                }
        } );
        
        // Added after the header, so the board sits below it.
        mainVLayout.addComponent(appBoard);
    }

	/**
	 * Does nothing on entry, and the page shows whatever the constructor built.
	 */
	@Override
	public void enter( ViewChangeListener.ViewChangeEvent event ) {
		
	}
	
	public void loadContent( TypeContent content, TypeMenu menu, String id, TypeAction action ) {
		
	}
	
}
