/*
 * Drives the login screen through the shared UI support: each test starts on the login view, then
 * checks that login() with unchanged fields reaches the contacts list and that Sortir returns,
 * that a changed password is refused with a notification, and that asking for a view while logged
 * out lands on login.
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.components.SearchForm;
import com.example.views.LoginView;
import com.example.views.MainView;
import com.vaadin.ui.Label;
import com.vaadin.ui.PasswordField;
import com.vaadin.ui.TextField;

import org.junit.Test;

public class LoginTest extends UiTestSupport {

    @Test
    public void startShowsTheLoginScreen() {
        assertTrue(ui.getCurrentView() instanceof LoginView);
        assertEquals("Hortus Demo", first(Label.class).getValue());
    }

    @Test
    public void defaultCredentialsOpenTheContactsListAndLogoutReturns() {
        login();
        assertTrue(ui.getCurrentView() instanceof MainView);
        assertTrue(((Label) first(SearchForm.class).getComponent(0)).getValue().contains("Manteniment de Contactes"));
        click(button("Sortir"));
        assertTrue(ui.getCurrentView() instanceof LoginView);
        // Logging out must also drop the session's user attribute, not only switch the view.
        assertNull(ui.getSession().getAttribute("user"));
    }

    @Test
    public void wrongPasswordIsRefusedAndClearsTheFields() {
        first(PasswordField.class).setValue("wrong");
        login();
        assertTrue(ui.getCurrentView() instanceof LoginView);
        assertTrue(notified("Incorrect User/Password"));
        // A refused attempt empties both fields, the user name as well as the password.
        assertEquals("", first(TextField.class).getValue());
        assertEquals("", first(PasswordField.class).getValue());
    }

    @Test
    public void aViewAskedForWhileLoggedOutGoesToLogin() {
        // Main is requested directly without logging in, and the navigator must still show the
        // login view.
        ui.getNavigator().navigateTo("Main");
        assertTrue(ui.getCurrentView() instanceof LoginView);
    }
}
