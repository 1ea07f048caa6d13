/*
 * A Vaadin form that collects a variety's code, name, origin, description and product, where the
 * product is picked from a combo box filled from BusinessDBLogic. The constructor sets up the
 * layouts and then calls buildContent, which creates the fields, loads the products and only then
 * attaches the combo's selection listener. That listener stores the chosen product's id in
 * idProduct; loadProductDetails copies it into a read-only field, and addVariety passes it to
 * saveNewVariety. The Clean button resets every field and reselects the placeholder product.
 */
package com.example.components;

import com.example.businesslogic.BusinessDBLogic;
import com.example.businesslogic.IDIntegerValidator;
import com.example.model.Product;
import com.example.model.TypeContent;
import com.example.views.MainView;
import com.vaadin.data.Property;
import com.vaadin.data.Validator;
import com.vaadin.data.util.BeanItem;
import com.vaadin.data.util.BeanItemContainer;
import com.vaadin.data.validator.StringLengthValidator;
import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.AbsoluteLayout;
import com.vaadin.ui.Button;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Label;
import com.vaadin.ui.Notification;
import com.vaadin.ui.TextArea;
import com.vaadin.ui.TextField;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;

import java.util.ArrayList;
import java.util.List;

import org.vaadin.dialogs.ConfirmDialog;

/**
 * Form for registering a new variety. On Create it checks name, code, a typed description and
 * product id, saves through BusinessDBLogic, and returns to the Main view once the save has run,
 * whether or not it stored the variety.
 */
public class VarietyNew extends VerticalLayout {

	private TextField productId_tf;
	private Button add_bt, cancel_bt, clean_bt;
	/**
	 * Placeholder product with id 0, created in loadProducts and reselected by the Clean button so
	 * the combo never shows an empty value.
	 */
	private Product dummy;

	private TextField name_tf, vCode_tf, origin_tf;
	private TextArea description_tf;
	/**
	 * BeanItemContainer uses each Product bean itself as its item id, so the combo's value is a
	 * Product and getItem(value) returns that bean's BeanItem.
	 */
	private BeanItemContainer<Product> container = new BeanItemContainer<>(Product.class);
	private ComboBox productNm_cb;
	private List<Product> products = new ArrayList<>();
	private AbsoluteLayout form, buttonHandler;
	/**
	 * Stays null until the user picks a product, because loadProducts selects the placeholder
	 * before the listener is attached. An empty product id field then fails validation, so
	 * addVariety never runs with this still null.
	 */
	private Long idProduct;

	public VarietyNew() {
		this.setWidth("1000px");
		this.setHeight("700px");

		form = new AbsoluteLayout();
		this.setMargin(true);
		form.addStyleName("formBorder");
		buttonHandler = new AbsoluteLayout();
		form.setHeight("329px");
		form.setWidth("874px");
		buttonHandler.setHeight("300px");
		buttonHandler.setWidth("874px");

		Label header = new Label("<div align=\"center\" style=\"font-size:15pt; margin-left: 42px; text-align: left;\">Registre de nova Varietat</div>");
		header.setContentMode(ContentMode.HTML);
		
		addComponent(header);
		addComponent(form);
		addComponent(buttonHandler);
		// Gives the form all spare vertical space, so the header and button area keep their own
		// heights.
		setExpandRatio(form, 1f);
		
		this.buildContent();

	}

	private void buildContent() {
		
		vCode_tf = new TextField();
		vCode_tf.setCaption("Codi varietat :");
		vCode_tf.setImmediate(false);
		vCode_tf.setWidth("160px");
		vCode_tf.setHeight("-1px");
		vCode_tf.setRequired(true);
		vCode_tf.setRequiredError("Si us plau entra el Codi de varietat");
		// With allowNull false, an empty or null code fails, as does any length outside 3 to 25
		// characters.
		vCode_tf.addValidator(new StringLengthValidator("El Codi de varietat ha de tenir entre 3 i 25 caràcters", 3, 25, false));
		
		form.addComponent(vCode_tf, "top:40.0px;left:100.0px;");
		
		name_tf = new TextField();
		name_tf.setCaption("Nom :");
		name_tf.setImmediate(false);
		name_tf.setWidth("200px");
		name_tf.setHeight("-1px");
		name_tf.setRequired(true);
		name_tf.setRequiredError("Si us plau entra el Nom");
		name_tf.addValidator(new StringLengthValidator("El Nom ha de tenir entre 3 i 25 caràcters", 3, 25, false));
		
		form.addComponent(name_tf, "top:40.0px;left:298.0px;");
		
		origin_tf = new TextField();
		origin_tf.setCaption("Origen :");
		origin_tf.setImmediate(false);
		origin_tf.setWidth("160px");
		origin_tf.setHeight("-1px");
		
		form.addComponent(origin_tf, "top:40.0px;left:539.0px;");
		
		productId_tf = new TextField();
		productId_tf.setCaption("Id producte :");
		productId_tf.setImmediate(false);
		productId_tf.setWidth("83px");
		productId_tf.setHeight("-1px");
		productId_tf.setRequired(true);
		productId_tf.setRequiredError("Si us plau selecciona un Producte");
		productId_tf.addValidator(new IDIntegerValidator("Si us plau selecciona un Producte"));
		// Users cannot type an id here; only loadProductDetails writes to it, briefly lifting
		// read-only around its setValue.
		productId_tf.setReadOnly(true);
		
		form.addComponent(productId_tf, "top:115.0px;left:100.0px;");
		
		productNm_cb = new ComboBox();
		productNm_cb.setCaption("Producte :");
		productNm_cb.setImmediate(true);
		productNm_cb.setNullSelectionAllowed(false);
		productNm_cb.setNullSelectionItemId(0);
		productNm_cb.setContainerDataSource(container);
		productNm_cb.setItemCaptionPropertyId("name");
		productNm_cb.setWidth("230px");
		productNm_cb.setHeight("-1px");
		productNm_cb.setRequired(true);
		productNm_cb.setRequiredError("Si us plau selecciona un Producte");
		
		form.addComponent(productNm_cb, "top:115.0px;left:223.0px;");
		// Runs before the listener below is added, so selecting the placeholder inside
		// loadProducts fires no change handler.
		this.loadProducts();
		
		productNm_cb.addValueChangeListener(new Property.ValueChangeListener() {
			private static final long serialVersionUID = -5188369735622627751L;
			
			@Override
			public void valueChange(Property.ValueChangeEvent event) {
				// Guards against a null value, for which there would be no bean to read an id
				// from.
				if (productNm_cb.getValue() != null) {
					Object itemId = event.getProperty().getValue();
					BeanItem<?> item = (BeanItem<?>) productNm_cb.getItem(itemId);
					Product product = (Product) item.getBean();
					idProduct = product.getId();
					loadProductDetails();
				}
			}
		});
		
		description_tf = new TextArea();
		description_tf.setImmediate(false);
		description_tf.setCaption("Descripció :");
		description_tf.setWidth("659px");
		description_tf.setHeight("-1px");
		description_tf.setRows(2);
		// Allows null, but an empty string still has length 0 and fails the 3-character minimum.
		description_tf.addValidator(new StringLengthValidator("La Descripció ha de tenir entre 3 i 200 caràcters", 3, 200, true));
		
		form.addComponent(description_tf, "top:194.0px;left:100.0px;");
		
		cancel_bt = new Button();
		cancel_bt.setCaption("Cancelar");
		cancel_bt.setImmediate(false);
		cancel_bt.setWidth("-1px");
		cancel_bt.setHeight("-1px");
		
		buttonHandler.addComponent(cancel_bt, "top:100.0px;left:499.0px;");
		cancel_bt.addClickListener(new Button.ClickListener() {
			
			@Override
			public void buttonClick(Button.ClickEvent event) {
				// Leaves the form only if the user confirms; a cancelled dialog leaves all entered
				// values in place.
				ConfirmDialog.show(UI.getCurrent(),"Vols sortir sense guardar la Varietat?", new ConfirmDialog.Listener() {
					
					@Override
					public void onClose(ConfirmDialog dialog) {
						if (dialog.isConfirmed()) {
							UI.getCurrent().getNavigator().navigateTo("Main");
				        } 	
					}
				});
			}
		});
		
		add_bt = new Button();
		add_bt.setCaption("Crear");
		add_bt.setImmediate(false);
		add_bt.setWidth("-1px");
		add_bt.setHeight("-1px");
		
		buttonHandler.addComponent(add_bt, "top:100.0px;left:729.0px;");
		add_bt.addClickListener(new Button.ClickListener() {
			
			@Override
			public void buttonClick(Button.ClickEvent event) {
				try {
					// Each validate() throws on the first failing field, so only that field's
					// message is shown and addVariety runs only when all pass. Origin is not checked
					// here, and the description only when something was typed.
					name_tf.validate();
					vCode_tf.validate();
					if (!"".equals(description_tf.getValue()))
						description_tf.validate();
					productId_tf.validate();
					addVariety();
				}catch(Validator.InvalidValueException ive) {
					Notification.show("Atenció", "Hi ha errors en la Varietat:" + ive.getMessage() , Notification.Type.ERROR_MESSAGE);
				}
			}
		});
		
		clean_bt = new Button();
		clean_bt.setCaption("Netejar");
		clean_bt.setImmediate(false);
		clean_bt.setWidth("-1px");
		clean_bt.setHeight("-1px");
		
		buttonHandler.addComponent(clean_bt, "top:100.0px;left:621.0px;");
		clean_bt.addClickListener(new Button.ClickListener() {
			
			@Override
			public void buttonClick(Button.ClickEvent event) {
				// Reselecting the placeholder fires the combo listener, so idProduct becomes 0 and
				// loadProductDetails clears the id field.
				productNm_cb.setValue(dummy);
				productId_tf.setValue("");
				name_tf.setValue("");
				vCode_tf.setValue("");
				origin_tf.setValue("");
				description_tf.setValue("");
				productId_tf.setReadOnly(false);
				productId_tf.setValue("");
				productId_tf.setReadOnly(true);
			}
		});

	}
	
	private void loadProductDetails() {
		// Vaadin rejects setValue on a read-only field with a ReadOnlyException, hence the
		// unlock-write-relock sequence.
		productId_tf.setReadOnly(false);
		
		// Long is unboxed for the comparison. Example: choosing the placeholder (id 0) writes "",
		// so the required check fails; choosing a product with id 7 writes "7".
		if (idProduct == 0) {
			productId_tf.setValue("");
		} else {
			productId_tf.setValue(String.valueOf(idProduct));
		}
		
		productId_tf.setReadOnly(true);
	}
	
	private void loadProducts() {
		try {
			// Clearing first keeps repeated loads from duplicating entries, and it puts the
			// placeholder first in the list.
			container.removeAllItems();
			BusinessDBLogic database = new BusinessDBLogic();
			products = database.getAllProducts();
			
			// placeholder entry shown before a product is chosen
			dummy = new Product(0L);
			dummy.setName("Selecciona un Producte");
			container.addBean(dummy);
			
			productNm_cb.setValue(dummy);
			for (Product p :products) {
				container.addBean(p);
			}
			
		} catch (Exception e) {
			// If getAllProducts throws, the placeholder is never added and the combo stays empty.
			e.printStackTrace();
		}

	}
	
	private void addVariety() {
		try {
			BusinessDBLogic database = new BusinessDBLogic();
			Long idVariety = database.saveNewVariety(name_tf.getValue(), vCode_tf.getValue(),origin_tf.getValue(),description_tf.getValue(),idProduct);
			
			if (idVariety != null) {
				Notification.show("Petició realitzada", "La Varietat s'ha enregistrat correctament",Notification.Type.TRAY_NOTIFICATION);
			} else {
				Notification.show("Atenció", "No s'ha pogut enregistrar la Varietat", Notification.Type.ERROR_MESSAGE);
			}
			// Registers a new MainView under "Main" before navigating, so the list shown
			// afterwards is built fresh for varieties. On an exception neither step runs and the
			// form stays open.
			UI.getCurrent().getNavigator().addView("Main", new MainView(TypeContent.VARIETY));
			UI.getCurrent().getNavigator().navigateTo("Main");
		} catch (Exception e) {
			e.printStackTrace();
			Notification.show("Atenció", "No s'ha pogut enregistrar la Varietat", Notification.Type.ERROR_MESSAGE);
		}
	}

}
