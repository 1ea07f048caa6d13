/*
 * Fills the available area with a panel holding a single UserLogin component, centred at the top
 * of a margined, spaced layout with the background style.
 */
package com.example.views;

import com.example.components.UserLogin;
import com.vaadin.navigator.View;
import com.vaadin.navigator.ViewChangeListener;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Panel;
import com.vaadin.ui.VerticalLayout;

public class LoginView extends Panel implements View {
    /**
     * The empty name is the default route, the one the other views' logout buttons register and
     * navigate to.
     */
    public static final String NAME = "";
    
    private final UserLogin userLogin;
    
    public LoginView( ) {
        userLogin = new UserLogin( );
        VerticalLayout mainVLayout = new VerticalLayout();
        mainVLayout.setMargin( true );
        mainVLayout.setSpacing( true );
        
        this.setContent( mainVLayout );
        this.setWidth( "100%" );
        this.setHeight( "100%" ); 
        
        mainVLayout.setSizeFull( );
        mainVLayout.addComponent( userLogin );
        mainVLayout.setComponentAlignment( userLogin, Alignment.TOP_CENTER );
        mainVLayout.addStyleName( "background" );
    }

	@Override
	public void enter( ViewChangeListener.ViewChangeEvent event ) {
		
	}
}
