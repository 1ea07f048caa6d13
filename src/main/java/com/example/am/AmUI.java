package com.example.am;

import com.example.model.TypeContent;
import com.example.views.LoginView;
import com.example.views.MainView;
import com.vaadin.annotations.Theme;
import com.vaadin.annotations.VaadinServletConfiguration;
import com.vaadin.navigator.Navigator;
import com.vaadin.navigator.View;
import com.vaadin.navigator.ViewChangeListener;
import com.vaadin.server.VaadinRequest;
import com.vaadin.server.VaadinServlet;
import com.vaadin.ui.Notification;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;

import javax.servlet.annotation.WebServlet;

/**
 * The theme name is the folder Vaadin loads styles from, so renaming it means renaming that folder
 * as well.
 */
@Theme("am")
public class AmUI extends UI {

    @WebServlet(value = "/*", asyncSupported = true)
    @VaadinServletConfiguration(productionMode = false, ui = AmUI.class,
            widgetset = "com.vaadin.DefaultWidgetSet")
    public static class Servlet extends VaadinServlet {
    }

    private View currentView; // stores current view
    private View previousView; // stores view from which current one started navigation
	/**
	 * Holds the last numeric navigation parameter and keeps that value when a later navigation has
	 * no parameter.
	 */
	private Long id;

    @Override
    protected void init(VaadinRequest request) {
        // Main Layout used to switch display of UI
        VerticalLayout layout = new VerticalLayout(); // creates layout for entire UI
        layout.setMargin(true); // set margin for UI
        setContent(layout); // make layout parent for controlling rest of UI
        buildViews(layout);
    }

    private void buildViews(VerticalLayout layout) { // method which handles changing views
        Navigator navigator = new Navigator(this, this); // navigator is subview manager
        // parameter 1: attach it to instance of AmUI (current instance)
        // parameter 2: AmUI itself is the container that displays the views
        currentView = new LoginView();
        // The empty view name is the default route, so a bare URL and every redirect below land on
        // the login view.
        navigator.addView("", currentView);
        navigator.addView("Main", new MainView(TypeContent.CONTACT));

        // This first navigation runs before the listener is registered, so the login check is
        // skipped and previousView stays null for it.
        navigator.navigateTo(""); // initial view is login

        navigator.addViewChangeListener(new ViewChangeListener() { // guards navigation and tracks view history
            @Override
            public boolean beforeViewChange(ViewChangeEvent event) {
            	// Hack per obtenir el paràmetre
            	if ( (event.getParameters() != null ) && !event.getParameters().isEmpty() ){
            		// Any non-empty parameter must parse as a long; otherwise
            		// NumberFormatException is thrown out of beforeViewChange before the login
            		// checks run.
            		id = Long.parseLong(event.getParameters());
            		
            	}
            	
                // Check if a user has logged in
                boolean isLoggedIn = getSession().getAttribute("user") != null;
                // The check uses the view's type, not its name, so any LoginView instance counts
                // as the login screen.
                boolean isLoginView = event.getNewView() instanceof LoginView;

                // The redirect re-enters this listener with a LoginView target, which passes
                // because the user is not logged in, so it cannot loop.
                if (!isLoggedIn && !isLoginView) {
                    // Redirect to login view always if a user has not yet
                    // logged in
                    getNavigator().navigateTo("");
                    return false;

                } else if (isLoggedIn && isLoginView) {
                    // If someone tries to access to login view while logged in,
                    // then cancel
                    Notification.show("Atenció", 
                    		"El usuari ja s'ha identificat previament", 
                    		Notification.Type.WARNING_MESSAGE);
                    // Returning false keeps the logged-in user on the current view.
                    return false;
                }

                return true;
            }

            @Override
            public void afterViewChange(ViewChangeEvent event) {

                // Runs only for changes that beforeViewChange allowed.
                currentView = event.getNewView(); // holds current view

                // Implementation of "Go Back" functionality: remember the
                // last screen, or the current one if there was none
                if (event.getOldView() != null) {
                	
                    previousView = event.getOldView();
                } else {
                    // With no old view, going back stays on the current view instead of returning
                    // null.
                    previousView = currentView;
                }

            }
        });

    }

    /**
     * Null until the first view change after the listener was registered.
     */
    public View getPreviousView() {
        return previousView;
    }

    public View getCurrentView() {
        return currentView;
    }

}
