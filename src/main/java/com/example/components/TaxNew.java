/*
 * Form for registering a new tax: a name, a percentage value and an optional description inside a
 * bordered area, with Cancel, Clean and Create buttons below. Create validates the fields and
 * calls addTax. addTax passes the raw field text to BusinessDBLogic.saveNewTax, then registers a
 * fresh tax MainView under "Main" and navigates to it. Cancel asks for confirmation before
 * leaving, and Clean empties the fields without saving.
 */
package com.example.components;

import com.example.businesslogic.BusinessDBLogic;
import com.example.businesslogic.DoubleValidator;
import com.example.model.TypeContent;
import com.example.views.MainView;
import com.vaadin.data.Validator;
import com.vaadin.data.validator.StringLengthValidator;
import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.AbsoluteLayout;
import com.vaadin.ui.Button;
import com.vaadin.ui.Label;
import com.vaadin.ui.Notification;
import com.vaadin.ui.TextArea;
import com.vaadin.ui.TextField;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;

import org.vaadin.dialogs.ConfirmDialog;

@SuppressWarnings("serial")
public class TaxNew extends VerticalLayout {

	// Entry
	private TextField value_tf;
	private TextField name_tf;
	private TextArea description_tf;

	// Footer
	private Button add_bt;
	private Button cancel_bt;
	private Button clean_bt;

	private AbsoluteLayout form;
	private AbsoluteLayout buttonHandler;

	public TaxNew() {
		setWidth("1000px");
		setHeight("700px");

		form = new AbsoluteLayout();

		setMargin(true);
		form.addStyleName("formBorder");
		buttonHandler = new AbsoluteLayout();
		form.setHeight("284px");
		form.setWidth("892px");
		buttonHandler.setHeight("300px");
		buttonHandler.setWidth("892px");

		Label header = new Label(
				"<div align=\"center\" "
						+ "style=\"font-size:15pt; margin-left: 42px; text-align: left;\">"
						+ "Registre de nova Taxa" + "</div>");
		header.setContentMode(ContentMode.HTML);
		addComponent(header);

		addComponent(form);
		addComponent(buttonHandler);
		
		
		// The form takes the vertical space left in the 700px layout after the header and the
		// button area.
		setExpandRatio(form, 1);
		
		
		buildContent();
	}

	private void buildContent() {

		name_tf = new TextField();
        name_tf.setCaption("Nom :");
        name_tf.setImmediate(false);
        name_tf.setWidth("200px");
        name_tf.setHeight("-1px");
        name_tf.setRequired(true);
        name_tf.setRequiredError("Si us plau entra el Nom");
        // The name must be 3 to 25 characters, and a null value fails. For example, "IV" fails
        // while "IVA" passes.
        name_tf.addValidator(new StringLengthValidator("El Nom ha de tenir entre 3 i 25 caràcters", 3, 25, false));
        form.addComponent(name_tf, "top:60.0px;left:112.0px;");

        value_tf = new TextField();
        value_tf.setCaption("Valor (%):");
        value_tf.setImmediate(false);
        value_tf.setWidth("80px");
        value_tf.setHeight("-1px");
        value_tf.setRequired(true);
        value_tf.setRequiredError("Si us plau entra el Valor");
        // The value stays a string. Only the validator checks it as a number before it is passed
        // on to saveNewTax.
        value_tf.addValidator(new DoubleValidator("El valor ha de ser un Enter/Decimal"));
        form.addComponent(value_tf, "top:60.0px;left:361.0px;");
        
        description_tf = new TextArea();
        description_tf.setCaption("Descripció :");
        description_tf.setImmediate(false);
        description_tf.setWidth("659px");
        description_tf.setHeight("-1px");
        description_tf.setRows(2);
        // Null is allowed, and the Create handler skips this check when the text is empty, so the
        // description is optional. If text is typed it must be 3 to 200 characters, so "ab" fails.
        description_tf.addValidator(new StringLengthValidator("La Descripció ha de tenir entre 3 i 200 caràcters", 3, 200, true));
        form.addComponent(description_tf, "top:143.0px;left:112.0px;");
	
        
        cancel_bt = new Button();
        cancel_bt.setCaption("Cancelar");
        cancel_bt.setImmediate(false);
        cancel_bt.setWidth("-1px");
        cancel_bt.setHeight("-1px");
        buttonHandler.addComponent(cancel_bt, "top:70.0px;left:499.0px;");
        cancel_bt.addClickListener(new Button.ClickListener() {
			@Override
			public void buttonClick(Button.ClickEvent event) {
				
			
				ConfirmDialog.show(UI.getCurrent(), "Vols sortir sense guardar la Taxa?", new ConfirmDialog.Listener() {	
					@Override
					public void onClose(ConfirmDialog dialog) {
						// A confirmed exit opens whatever view is already registered as "Main"; no
						// new list is built, unlike after a save.
						if (dialog.isConfirmed()) 
							UI.getCurrent().getNavigator().navigateTo("Main");
					}
				});
				
				}

		});
        add_bt = new Button();
        add_bt.setCaption("Crear");
        add_bt.setImmediate(false);
        add_bt.setWidth("-1px");
        add_bt.setHeight("-1px");
        buttonHandler.addComponent(add_bt, "top:70.0px;left:729.0px;");
        add_bt.addClickListener(new Button.ClickListener() {
			@Override
			public void buttonClick(Button.ClickEvent event) {
				try{
					// Name, value and a typed description are validated before saving. The first
					// failure throws, its message is shown and addTax is skipped. An empty required
					// field fails with its required-error text.
					name_tf.validate();
					value_tf.validate();
					if (!description_tf.getValue().equals(""))
						description_tf.validate();
					addTax();
				}catch(Validator.InvalidValueException ive){
					Notification.show("Atenció",
							"Hi ha errors en la Taxa:"+ive.getMessage(),
							Notification.Type.ERROR_MESSAGE);
				}
			}
				

		});
        clean_bt = new Button();
        clean_bt.setCaption("Netejar");
        clean_bt.setImmediate(false);
        clean_bt.setWidth("-1px");
        clean_bt.setHeight("-1px");
        buttonHandler.addComponent(clean_bt, "top:70.0px;left:621.0px;");
        clean_bt.addClickListener(new Button.ClickListener() {
			@Override
			public void buttonClick(Button.ClickEvent event) {
				// Only the three fields are reset. Nothing is saved, and the user stays on the
				// form.
				name_tf.setValue("");
				description_tf.setValue("");
				value_tf.setValue("");
				
			}

		});
	}



	private void addTax() {
		try {
			BusinessDBLogic database = new BusinessDBLogic();
			// The fields are passed as typed, for example the value "21.5", so converting the
			// value is left to saveNewTax. A null id means the save was rejected.
			Long idTax = database.saveNewTax(name_tf.getValue(), description_tf
					.getValue(),value_tf.getValue());
			if (idTax != null) {
				
				Notification.show("Petició realitzada", "La Taxa s'ha enregistrat correctament",
						Notification.Type.TRAY_NOTIFICATION);
				
			} else
				Notification.show("Atenció", "No s'ha pogut enregistrar la Taxa",
						Notification.Type.ERROR_MESSAGE);
			
		
			// Returns to a new tax list whether or not the save succeeded. Only an exception keeps
			// the user on this form, with an error shown.
			UI.getCurrent().getNavigator().addView("Main", new MainView(TypeContent.TAX));
			UI.getCurrent().getNavigator().navigateTo("Main");
			

		} catch (Exception e) {
			// Only an exception reaches here. The user stays on the form with the entered data
			// still in place.
			e.printStackTrace();
			Notification.show("Atenció", "No s'ha pogut enregistrar la Taxa",
					Notification.Type.ERROR_MESSAGE);
		}
	}

	
	
}
