/*
 * Builds a fixed-size login panel with prefilled username and password fields and a connect
 * button. On click, the credentials are checked through a new BusinessDBLogic. On success a
 * session attribute is set and the UI navigates to the "Main" view. A rejected login clears both
 * fields and shows an error, and any exception shows a generic error while the panel stays in
 * place.
 */
package com.example.components;

import com.example.businesslogic.BusinessDBLogic;
import com.vaadin.ui.Button;
import com.vaadin.ui.Label;
import com.vaadin.ui.Notification;
import com.vaadin.ui.PasswordField;
import com.vaadin.ui.TextField;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;

import java.util.Date;

@SuppressWarnings("serial")
public class UserLogin extends VerticalLayout {

	private final TextField username_tf = new TextField("Usuari:");
	private final PasswordField password_pf = new PasswordField("Contrasenya:");

	public UserLogin() {

		addStyleName("loginLayout");

		VerticalLayout mainVLayout = new VerticalLayout();
		mainVLayout.setMargin(true);
		mainVLayout.setSpacing(true);
		setWidth("400px");
		setHeight("350px");
		addComponent(mainVLayout);		
		
		mainVLayout.setWidth("400px");
		mainVLayout.setHeight("350px");
		
		Label title = new Label("Hortus Demo");
		title.setStyleName("loginTitle");
		mainVLayout.addComponent(title);
					
		// username_tf
		username_tf.setWidth("100%");		
		username_tf.setRequired(true);
		username_tf.setInputPrompt("Your username");
		username_tf.setInvalidAllowed(false);
		username_tf.addStyleName("loginField");

		// password_pf
		password_pf.setWidth("100%");
		password_pf.setRequired(true);
		password_pf.setInputPrompt("Your password");
		// A null password value is shown as an empty field.
		password_pf.setNullRepresentation("");		
		password_pf.addStyleName("loginField");
		
		// Default credentials
		username_tf.setValue("demo_user");
		password_pf.setValue("PASSWORD_PLACEHOLDER");
		
		mainVLayout.addComponent(username_tf);
		mainVLayout.addComponent(password_pf);

		Button btnConnect = new Button("Connectar");
		btnConnect.addStyleName("big default");
		mainVLayout.addComponent(btnConnect);
		btnConnect.addClickListener(new Button.ClickListener() {

			@Override
			public void buttonClick(Button.ClickEvent event) {
				try {
					// A fresh logic object is created for each click.
					BusinessDBLogic bDBLogic = new BusinessDBLogic();					
					String user = username_tf.getValue();
					String pass = password_pf.getValue();
					boolean success = bDBLogic.userLogin(user, pass);
					
					if (success) {
						Date date = new Date();
						// The attribute value is the username with the epoch milliseconds appended
						// and no separator, e.g. "demo_user" at 1000 ms gives "demo_user1000".
						getSession().setAttribute("user", username_tf.getValue()+date.getTime());
						// Needs a Navigator on the current UI with a view registered under "Main".
						UI.getCurrent().getNavigator().navigateTo("Main");				
					} else {
						// Both fields are emptied so the user has to type both values again.
						username_tf.setValue("");
						password_pf.setValue("");
						Notification.show("Error","\nIncorrect User/Password", Notification.Type.ERROR_MESSAGE);
					}	
				
				} catch (Exception e) {
					// Exceptions are printed and shown; the user stays on the login panel.
					e.printStackTrace();
					Notification.show("Error","\nNo s'ha pogut iniciar la sessió", Notification.Type.ERROR_MESSAGE);
				}				
			}
		});		
	}
}
