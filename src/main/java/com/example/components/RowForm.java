/*
 * Shows one editable line item as a horizontal row: combo boxes for product, variety and tax, a
 * quantity field, a price field, and two read-only subtotal fields. Each edit is written straight
 * into the held Item. Picking a product reloads the varieties for it, and changes to tax, quantity
 * or price recompute the subtotals. When typeContent is ORDER, the tax, price and subtotal widgets
 * are never built. Callers are expected to run validate() before reading the result through
 * getItem() or the subtotal getters.
 */
package com.example.components;

import com.example.businesslogic.BusinessDBLogic;
import com.example.model.Item;
import com.example.model.Product;
import com.example.model.Tax;
import com.example.model.TypeContent;
import com.example.model.Variety;
import com.vaadin.data.Property;
import com.vaadin.data.Validator;
import com.vaadin.data.util.BeanItem;
import com.vaadin.data.util.BeanItemContainer;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Notification;
import com.vaadin.ui.TextField;

import java.util.List;

/**
 * Column captions are set only on the row built with first true, so that rows stacked beneath it
 * share one header.
 */
public class RowForm extends HorizontalLayout {

	// Components
	private TextField price_tf;
	/**
	 * These two totals fields, like price_tf and taxName_cb, are created only when typeContent is
	 * not ORDER, and they stay null otherwise.
	 */
	private TextField subtotal_tf;
	private TextField subtotalTax_tf;
	private TextField quantity_tf;
	private ComboBox productName_cb;
	private ComboBox varietyName_cb;
	private ComboBox taxName_cb;

	// Containers
	private BeanItemContainer<Product> containerProduct = new BeanItemContainer<Product>(Product.class);
	/**
	 * The containers back the combo boxes, with the bean itself as item id, so setValue(bean)
	 * selects an entry; each load method clears and refills its container.
	 */
	private BeanItemContainer<Variety> containerVariety = new BeanItemContainer<Variety>(Variety.class);
	private BeanItemContainer<Tax> containerTax = new BeanItemContainer<Tax>(Tax.class);

	// Objects
	private Item content;
	/**
	 * Decides which widgets exist; every method checks it before touching the tax, price or
	 * subtotal fields.
	 */
	TypeContent typeContent;

	// Constructor
	public RowForm(Item i, Boolean first, TypeContent typeContent) {
		this.typeContent = typeContent;
		this.content = i;
		// A missing item becomes new Item(0L); id 0 later means a new row, so the quantity and
		// price prefill near the end of the constructor is skipped.
		if (content == null) {
			content = new Item(0L);
		}
		/*********************************************************************************************/
		/*******************************************************************
		 * Producte
		 *******************************************************************/
		/*********************************************************************************************/
		// Combobox
		productName_cb = new ComboBox();
		productName_cb.addStyleName("TableHeader");
		if (first) {
			productName_cb.setCaption("Producte");
		}
		productName_cb.setImmediate(true);
		productName_cb.setNullSelectionAllowed(false);

		// The visible text of each entry is the product's name property.
		productName_cb.setContainerDataSource(containerProduct);
		productName_cb.setItemCaptionPropertyId("name");

		// Layout
		productName_cb.setWidth("150px");
		productName_cb.setHeight("-1px");
		productName_cb.setNullSelectionAllowed(false);
		addComponent(productName_cb);
		// LISTENER
		productName_cb.addValueChangeListener(new Property.ValueChangeListener() {
			private static final long serialVersionUID = -5188369735622627751L;

			@Override
			public void valueChange(Property.ValueChangeEvent event) {
				if (productName_cb.getValue() != null) {
					Object itemId = event.getProperty().getValue();
					BeanItem<?> item = (BeanItem<?>) productName_cb.getItem(itemId);
					Product p = (Product) item.getBean();
					// The product id is stored first, then the variety list is rebuilt for that
					// product.
					content.setProductId(p.getId());
					loadVarieties(p);
				}
			}
		});
		/*********************************************************************************************/
		/*******************************************************************
		 * Varietat
		 *******************************************************************/
		/*********************************************************************************************/
		// Combobox
		varietyName_cb = new ComboBox();
		varietyName_cb.addStyleName("TableHeader");
		if (first) {
			varietyName_cb.setCaption("Varietat");
		}
		varietyName_cb.setImmediate(true);
		varietyName_cb.setNullSelectionAllowed(false);

		varietyName_cb.setContainerDataSource(containerVariety);
		varietyName_cb.setItemCaptionPropertyId("name");

		// Layout
		varietyName_cb.setWidth("150px");
		varietyName_cb.setHeight("-1px");
		
		
		addComponent(varietyName_cb);
		// LISTENER
		varietyName_cb.addValueChangeListener(new Property.ValueChangeListener() {
			private static final long serialVersionUID = -5188369735622627751L;

			@Override
			public void valueChange(Property.ValueChangeEvent event) {
				// loadVarieties sets this box to null before refilling it, which fires this
				// listener; the null check keeps that from changing content, so the previous
				// varietyId survives and can reselect its match.
				if (varietyName_cb.getValue() != null) {
					Object itemId = event.getProperty().getValue();
					BeanItem<?> item = (BeanItem<?>) varietyName_cb.getItem(itemId);
					Variety v = (Variety) item.getBean();
					content.setVarietyId(v.getId());
				}
			}
		});
		/*********************************************************************************************/
		/*******************************************************************
		 * Taxa
		 *******************************************************************/
		/*********************************************************************************************/
		if (!typeContent.equals(TypeContent.ORDER)) {
			// Combobox
			taxName_cb = new ComboBox();
			// Only rows other than ORDER get a tax selector.
			taxName_cb.addStyleName("TableHeader");
			if (first) {
				taxName_cb.setCaption("Taxa");
			}
			taxName_cb.setImmediate(true);
			taxName_cb.setNullSelectionAllowed(false);

			taxName_cb.setContainerDataSource(containerTax);
			// Tax entries are captioned by their value property, so rates are listed as numbers.
			taxName_cb.setItemCaptionPropertyId("value");

			// Layout
			taxName_cb.setWidth("90px");
			taxName_cb.setHeight("-1px");
			taxName_cb.setNullSelectionAllowed(false);
			addComponent(taxName_cb);
			// LISTENER
			taxName_cb.addValueChangeListener(new Property.ValueChangeListener() {
				private static final long serialVersionUID = -5188369735622627751L;

				@Override
				public void valueChange(Property.ValueChangeEvent event) {
					if (taxName_cb.getValue() != null) {
						Object itemId = event.getProperty().getValue();
						BeanItem<?> item = (BeanItem<?>) taxName_cb.getItem(itemId);
						Tax t = (Tax) item.getBean();
						content.setTaxId(t.getId());
						// The tax value is copied into content because updateValues reads the rate
						// from content, not from the combo box.
						content.setTaxValue(t.getValue());
						updateValues();
					}
				}
			});
		}
		/*********************************************************************************************/
		/*******************************************************************
		 * Quantitat
		 *******************************************************************/
		/*********************************************************************************************/
		// Textfield
		quantity_tf = new TextField();
		quantity_tf.addStyleName("TableHeader");
		if (first) {
			quantity_tf.setCaption("Quantitat");
		}
		quantity_tf.setImmediate(true);

		// Layout
		quantity_tf.setWidth("100px");
		quantity_tf.setHeight("-1px");
		// Starting at "0" lets updateValues parse the quantity before the user has typed anything.
		quantity_tf.setValue("0");
		addComponent(quantity_tf);
		// LISTENER
		quantity_tf.addValueChangeListener(new Property.ValueChangeListener() {
			private static final long serialVersionUID = -5188369735622627751L;

			@Override
			public void valueChange(Property.ValueChangeEvent event) {
				if (quantity_tf.getValue() != null) {
					content.setQuantity(Integer.valueOf(quantity_tf.getValue()));
					// ORDER rows have no price or subtotal fields, so there is nothing to
					// recompute.
					if (!typeContent.equals(TypeContent.ORDER)) {
						updateValues();
					}
				}
			}
		});
		if (!typeContent.equals(TypeContent.ORDER)) {
			/*********************************************************************************************/
			/*******************************************************************
			 * Preu
			 *******************************************************************/
			/*********************************************************************************************/
			// Textfield
			price_tf = new TextField();
			price_tf.addStyleName("TableHeader");
			if (first) {
				price_tf.setCaption("Preu");
			}
			price_tf.setImmediate(true);

			// Layout
			price_tf.setWidth("100px");
			price_tf.setHeight("-1px");
			// Starts at "0.0" so a subtotal computed before any price entry comes out as 0.0.
			price_tf.setValue("0.0");
			addComponent(price_tf);
			// LISTENER
			price_tf.addValueChangeListener(new Property.ValueChangeListener() {
				private static final long serialVersionUID = -5188369735622627751L;

				@Override
				public void valueChange(Property.ValueChangeEvent event) {
					if (price_tf.getValue() != null) {
						content.setPrice(Double.valueOf(price_tf.getValue()));
						updateValues();
					}
				}
			});
			/*********************************************************************************************/
			/*******************************************************************
			 * Subtotal
			 *******************************************************************/
			/*********************************************************************************************/
			// Textfield
			subtotal_tf = new TextField();
			subtotal_tf.addStyleName("TableHeader");
			if (first) {
				subtotal_tf.setCaption("Subtotal");
			}
			// The subtotal fields are display-only; updateValues is the sole writer and briefly
			// lifts read-only to set them.
			subtotal_tf.setImmediate(false);

			// Layout
			subtotal_tf.setWidth("100px");
			subtotal_tf.setHeight("-1px");
			subtotal_tf.setValue("0.0");
			subtotal_tf.setReadOnly(true);
			addComponent(subtotal_tf);
			/*********************************************************************************************/
			/*******************************************************************
			 * SubtotalTax
			 *******************************************************************/
			/*********************************************************************************************/
			// Textfield
			subtotalTax_tf = new TextField();
			subtotalTax_tf.addStyleName("TableHeader");
			if (first) {
				subtotalTax_tf.setCaption("SubtotalTaxa");
			}
			subtotalTax_tf.setImmediate(false);

			// Layout
			subtotalTax_tf.setWidth("100px");
			subtotalTax_tf.setHeight("-1px");
			subtotalTax_tf.setValue("0.0");
			subtotalTax_tf.setReadOnly(true);
			addComponent(subtotalTax_tf);
		}
		// Loading runs after every widget exists, because selecting a preset product or tax fires
		// listeners: the product listener calls loadVarieties and the tax listener calls
		// updateValues, which reads price_tf and quantity_tf.
		loadProducts();
		if (!typeContent.equals(TypeContent.ORDER)) {
			loadTax();
		}

		// For a stored item, the saved quantity and price are restored; these setValue calls fire
		// the field listeners, which write the same values back into content and refresh the
		// subtotals.
		if (content.getId() != 0L) {
			quantity_tf.setValue(String.valueOf(content.getQuantity()));
			if (!typeContent.equals(TypeContent.ORDER)) {
				price_tf.setValue(String.valueOf(content.getPrice()));
			}
		}

	}

	/**
	 * Load all products.
	 */
	private void loadProducts() {
		try {
			// Clearing first keeps repeated loads from duplicating entries.
			containerProduct.removeAllItems();
			BusinessDBLogic database = new BusinessDBLogic();
			List<Product> products = database.getAllProducts();
			for (Product p : products) {
				containerProduct.addBean(p);
				// The product matching content's productId is preselected, which in turn loads its
				// varieties.
				if (content.getProductId().longValue() == p.getId()) {
					productName_cb.setValue(p);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Load failures are reported to the user, and the combo box is left with whatever
			// beans were added before the error.
			Notification.show("Atenció", "No s'han pogut carregar els Productes", Notification.Type.ERROR_MESSAGE);
		}
	}

	/**
	 * Load all varieties.
	 */
	private void loadVarieties(Product p) {
		// Clearing the selection before swapping the list keeps a variety of the old product from
		// staying selected.
		varietyName_cb.setValue(null);
		try {
			containerVariety.removeAllItems();
			BusinessDBLogic database = new BusinessDBLogic();
			List<Variety> varieties = database.getAllVarieties(p.getId());
			for (Variety v : varieties) {
				containerVariety.addBean(v);
				// Reselects the stored variety if it belongs to the newly chosen product.
				if (content.getVarietyId().longValue() == v.getId()) {
					varietyName_cb.setValue(v);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Notification.show("Atenció", "No s'han pogut carregar les Varietats", Notification.Type.ERROR_MESSAGE);
		}
	}

	/**
	 * Validate.
	 */
	public void validate() throws NumberFormatException {
		// Checks run in a fixed order and stop at the first failure, whose message goes to the
		// caller in an InvalidValueException.
		if (productName_cb.getValue() == null) {
			throw new Validator.InvalidValueException("Hi ha una Producte sense seleccionar");
		}
		if (varietyName_cb.getValue() == null) {
			throw new Validator.InvalidValueException("Hi ha una Varietat sense seleccionar");
		}
		if (!typeContent.equals(TypeContent.ORDER) && taxName_cb.getValue() == null) {
			throw new Validator.InvalidValueException("Hi ha una Taxa sense seleccionar");
		}
		// Parse errors are mapped to the same message as non-positive values, so "abc", "2.5", "0"
		// and "-1" all give "La quantitat ha de ser Enter > 0".
		try {
			if (!(Integer.valueOf(quantity_tf.getValue()) instanceof Integer)
					|| Integer.valueOf(quantity_tf.getValue()) <= 0) {
				throw new Validator.InvalidValueException("La quantitat ha de ser Enter > 0");
			}
		} catch (NumberFormatException e) {
			throw new Validator.InvalidValueException("La quantitat ha de ser Enter > 0");
		}
		try {
			// The ORDER test comes first so that, for orders, the short-circuit skips price_tf,
			// which was never created.
			if (!typeContent.equals(TypeContent.ORDER) && (!(Double.valueOf(price_tf.getValue()) instanceof Double)
					|| Double.valueOf(price_tf.getValue()) <= 0)) {
				throw new Validator.InvalidValueException("El Preu ha de ser Enter/Decimal > 0");
			}
		} catch (NumberFormatException e) {
			throw new Validator.InvalidValueException("El Preu ha de ser Enter/Decimal > 0");
		}
	}

	/**
	 * Load all taxes.
	 */
	private void loadTax() {
		try {
			containerTax.removeAllItems();
			BusinessDBLogic database = new BusinessDBLogic();
			List<Tax> taxes = database.getAllTax();
			for (Tax t : taxes) {
				containerTax.addBean(t);
				// Preselects the stored tax, which fires the tax listener and recomputes subtotals
				// with that rate.
				if (content.getTaxId().longValue() == t.getId()) {
					taxName_cb.setValue(t);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Notification.show("Atenció", "No s'han pogut carregar les Taxes", Notification.Type.ERROR_MESSAGE);
		}
	}

	/**
	 * Update subtotal values.
	 */
	private void updateValues() {
		// Read-only is lifted because a read-only field refuses programmatic setValue; it is
		// restored at the end.
		subtotal_tf.setReadOnly(false);
		subtotalTax_tf.setReadOnly(false);
		// Example: price 12.5 and quantity 3 give 37.5, and at a tax value of 21 the tax is 37.5 *
		// 21 / 100 = 7.875.
		Double auxSubtotal = Double.parseDouble(price_tf.getValue()) * Double.parseDouble(quantity_tf.getValue());
		Double auxSubtotalTax = auxSubtotal * content.getTaxValue() / 100;
		// Rounds to two decimals: Math.round(787.5) gives 788, so 7.875 is shown as 7.88.
		subtotal_tf.setValue(String.valueOf(Math.round(auxSubtotal * 100) / 100.0));
		subtotalTax_tf.setValue(String.valueOf(Math.round(auxSubtotalTax * 100) / 100.0));
		subtotal_tf.setReadOnly(true);
		subtotalTax_tf.setReadOnly(true);
	}

	/**
	 * Get subtotal value.
	 */
	public Double getSubtotal() {
		// Returns the shown, already rounded text, so the value depends on updateValues having run
		// at least once to hold more than the initial 0.0.
		return Double.parseDouble(subtotal_tf.getValue());
	}

	/**
	 * Get subtotalTax value.
	 */
	public Double getSubtotalTax() {
		return Double.parseDouble(subtotalTax_tf.getValue());
	}

	/** Get actual item of form. */
	public Item getItem() {
		// The displayed, rounded subtotals are copied into the item; ORDER items carry only their
		// ids and quantity.
		if (!typeContent.equals(TypeContent.ORDER)) {
			content.setSubtotal(Double.valueOf(subtotal_tf.getValue()));
			content.setSubtotalTax(Double.valueOf(subtotalTax_tf.getValue()));
		}
		return content;
	}
}
