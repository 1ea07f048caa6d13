/*
 * Builds an accounting screen as a horizontal layout: a left column holding a navigation tree and,
 * only in search mode, a column of action buttons, followed by a form chosen from the menu type
 * and content type of the copied parameters. The constructor copies the parameters, then builds
 * the tree, the optional buttons and the form in that order. Tree clicks and buttons move between
 * screens by registering a new view under a fixed name on the current UI's navigator and then
 * navigating to that name. The update and delete handlers cast the shared content field to
 * SearchForm, which is what buildForm creates when the menu type is SEARCH, the only case that
 * builds the buttons.
 */
package com.example.components;

import com.example.model.ContentElement;
import com.example.model.TypeContent;
import com.example.model.TypeMenu;
import com.example.views.AddView;
import com.example.views.MainView;
import com.example.views.StatisticView;
import com.example.views.UpdateView;
import com.vaadin.event.ItemClickEvent;
import com.vaadin.server.ThemeResource;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.Button.ClickEvent;
import com.vaadin.ui.Button.ClickListener;
import com.vaadin.ui.Component;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Notification;
import com.vaadin.ui.Notification.Type;
import com.vaadin.ui.Tree;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;

import org.vaadin.dialogs.ConfirmDialog;

public class AccountingBoard extends HorizontalLayout {
	private VerticalLayout mainLayout;

	// Components
	private Tree tree_menu;
	/**
	 * Holds the form created by buildForm; it is typed as Object, so it is cast to Component when
	 * added and to SearchForm in the button handlers.
	 */
	private Object content;
	private VerticalLayout menu;

	// DATA
	ContentElement params = new ContentElement();

	/**
	 * Copies the incoming values field by field into this object's own params; the id is copied
	 * only when it is non-null, so otherwise params keeps whatever id a new ContentElement has.
	 */
	public AccountingBoard(ContentElement params) {
		// Params
		this.params.setAdditional(params.getAdditional());
		this.params.setTypeContent(params.getTypeContent());
		this.params.setTypeMenu(params.getTypeMenu());
		if (params.getId() != null) {
			this.params.setId(params.getId());
		}

		// Must run after the copy above, since every build step reads params.getTypeMenu() or
		// params.getTypeContent().
		buildContent();
	}

	private void buildContent() {
		// Main Layout
		mainLayout = new VerticalLayout();
		this.addComponent(mainLayout);

		buildTreeMenu();

		/* Button Handler */
		if (params.getTypeMenu().equals(TypeMenu.SEARCH)) {
			buildButtons();
		}

		// Built last, so the form is added to this layout after mainLayout and appears to its
		// right; the button handlers only read content when clicked, which is after it is set.
		buildForm();

	}

	private void buildTreeMenu() {
		menu = new VerticalLayout();
		mainLayout.addComponent(menu);
		menu.setSizeFull();

		tree_menu = new Tree();
		tree_menu.addStyleName("TreeMenu");
		menu.addComponent(tree_menu);

		tree_menu.setCaption("Menú d'elements");
		tree_menu.setWidth("250px");
		tree_menu.setHeight("100.0%");
		tree_menu.setSizeUndefined();

		// Creates the menu
		Object[][] figures = {
				{ "Contactes" },
				{ "Empreses" },
				{ "Productes", "Varietats" },
				{ "Documents", "Comandes", "Albarans", "Factures" },
				{ "Taxes" } };

		for (int i = 0; i < figures.length; i++) {
			String root = (String) figures[i][0];
			tree_menu.addItem(root);
			// Roots and leaves are both compared with the caption of the current content type, so
			// the entry for the section being shown is selected.
			if (figures[i][0].equals(TypeContent.toString(params
					.getTypeContent()))) {
				tree_menu.select(figures[i][0]);
			}
			if (figures[i].length != 1) {

				for (int j = 1; j < figures[i].length; j++) {
					String leaf = (String) figures[i][j];
					tree_menu.addItem(leaf);
					tree_menu.setParent(leaf, root);
					tree_menu.setChildrenAllowed(leaf, false);

					if (figures[i][j].equals(TypeContent.toString(params
							.getTypeContent()))) {
						tree_menu.select(figures[i][j]);
					}
				}
				// Roots that have children start expanded.
				tree_menu.expandItemsRecursively(root);
			} else {
				// Single-entry roots are marked as having no children, so no expand control is
				// shown for them.
				tree_menu.setChildrenAllowed(root, false);
			}
		}

		tree_menu
				.addItemClickListener(new ItemClickEvent.ItemClickListener() {
					private static final long serialVersionUID = -6287768389172009900L;

					@Override
					public void itemClick(ItemClickEvent event) {
						// Only left clicks act; other mouse buttons are ignored.
						if (event.getButton() == ItemClickEvent.BUTTON_LEFT) {
							Object itemId = event.getItemId();

							// The Documents group maps to DOCUMENT and only expands in place; any
							// other item registers a new MainView for its content type under the
							// name "Main" and then navigates there.
							if (TypeContent.getValueFrom(itemId.toString()) == TypeContent.DOCUMENT) {
								if (!tree_menu.isExpanded(itemId)) {
									tree_menu.expandItem(itemId);
								}

							} else {
								UI.getCurrent()
										.getNavigator()
										.addView(
												"Main",
												new MainView(
														TypeContent
																.getValueFrom(itemId
																		.toString())));
								UI.getCurrent().getNavigator().navigateTo("Main");
							}
						}
					}
				});
	}

	private void buildButtons() {
		// Creación del layout que contendrá los botones
		VerticalLayout buttonHandlerLayout = new VerticalLayout();
		buttonHandlerLayout.addStyleName("buttonHolder");
		mainLayout.addComponent(buttonHandlerLayout);
		buttonHandlerLayout.setHeight("400px");

		// Botones
		Button add = new Button();
		add.addStyleName("Add");
		add.setHeight("100px");
		// A width of -1px leaves the width undefined, so the button is sized to its content.
		add.setWidth("-1px");
		add.setDescription("Crear un nou registre");
		add.setIcon(new ThemeResource("icons/add.jpg"));
		buttonHandlerLayout.addComponent(add);
		buttonHandlerLayout.setComponentAlignment(add,
				Alignment.MIDDLE_CENTER);
		add.addClickListener(new ClickListener() {
			@Override
			public void buttonClick(ClickEvent event) {
				// The add screen gets only the current content type; its other two arguments are
				// passed as null.
				UI.getCurrent()
						.getNavigator()
						.addView(
								"Add",
								new AddView(params.getTypeContent(), null, null));
				UI.getCurrent().getNavigator().navigateTo("Add");
			}
		});

		Button update = new Button();
		update.addStyleName("Update");
		update.setHeight("100px");
		update.setWidth("-1px");
		update.setDescription("Modificar el registre seleccionat");
		update.setIcon(new ThemeResource("icons/update.jpg"));
		buttonHandlerLayout.addComponent(update);
		buttonHandlerLayout.setComponentAlignment(update,
				Alignment.BOTTOM_CENTER);
		update.addClickListener(new ClickListener() {
			@Override
			public void buttonClick(ClickEvent event) {
				// The handler requires a selected row in the search form; rows for which
				// hasNestedDoc() is true are refused with a message instead of opening the editor.
				if (((SearchForm) content).getSelectedId() == null) {
					Notification.show("Atenció!",
							"Si us plau selecciona el registre a modificar",
							Type.ERROR_MESSAGE);
				} else if (((SearchForm) content).hasNestedDoc()) {
					Notification
							.show("Atenció!",
									"El document ja disposa d'un Albarà/Factura, si us plau modifica'l des d'allí",
									Type.ERROR_MESSAGE);
				} else {
					UI.getCurrent()
							.getNavigator()
							.addView(
									"Update",
									new UpdateView(params.getTypeContent(),
											((SearchForm) content)
													.getSelectedId()));
					// The selected id is appended after the view name, so the navigator passes it
					// to the update view as its parameter string.
					UI.getCurrent()
							.getNavigator()
							.navigateTo(
									"Update/"
											+ ((SearchForm) content)
													.getSelectedId());
				}

			}
		});

		Button delete = new Button();
		delete.addStyleName("delete");
		delete.setHeight("100px");
		delete.setWidth("-1px");
		delete.setDescription("Esborrar el registre seleccionat");
		delete.setIcon(new ThemeResource("icons/delete.jpg"));
		buttonHandlerLayout.addComponent(delete);
		buttonHandlerLayout.setComponentAlignment(delete,
				Alignment.BOTTOM_CENTER);
		delete.addClickListener(new ClickListener() {
			@Override
			public void buttonClick(ClickEvent event) {
				if (((SearchForm) content).getSelectedId() == null) {
					Notification.show("Atenció!",
							"Si us plau selecciona el registre a esborrar",
							Type.ERROR_MESSAGE);
				} else {
					// deleteItem runs only when the dialog closes confirmed; any other close does
					// nothing.
					ConfirmDialog.show(UI.getCurrent(),
							"Atenció! Vols esborrar el registre?",
							new ConfirmDialog.Listener() {
								@Override
								public void onClose(ConfirmDialog dialog) {
									if (dialog.isConfirmed()) {
										((SearchForm) content).deleteItem();
									}
								}
							});
				}

			}
		});

		Button statistics = new Button();
		statistics.addStyleName("Statistics");
		statistics.setHeight("100px");
		statistics.setWidth("-1px");
		statistics.setDescription("Veure Estadístiques");
		statistics.setIcon(new ThemeResource("icons/statistics.jpg"));
		buttonHandlerLayout.addComponent(statistics);
		buttonHandlerLayout.setComponentAlignment(statistics, Alignment.BOTTOM_CENTER);
		statistics.addClickListener(new ClickListener() {
			@Override
			public void buttonClick(ClickEvent event) {
				// The statistics view is registered under the same "Main" name the tree uses, so
				// it takes that name's place before navigating.
				UI.getCurrent()
						.getNavigator()
						.addView(
								"Main",
								new StatisticView(params.getTypeContent()));
				UI.getCurrent().getNavigator().navigateTo("Main");
			}
		});

		// For tax, waybill and order content the statistics button is still created but hidden.
		if (params.getTypeContent().equals(TypeContent.TAX)
				|| params.getTypeContent().equals(TypeContent.WAYBILL)
				|| params.getTypeContent().equals(TypeContent.ORDER)) {
			statistics.setVisible(false);
		}
	}

	/**
	 * Picks the form from the menu type, then for NEW and UPDATE from the content type; any
	 * combination not matched leaves content unchanged, which is null on first build, and that
	 * value is still passed to addComponent below.
	 */
	private void buildForm() {
		switch (params.getTypeMenu()){
		case SEARCH:
			content = new SearchForm(params.getTypeContent());
			break;
		case NEW:
			switch (params.getTypeContent()){
			case CONTACT:
				content = new ContactNew();
				break;
			case COMPANY:
				content = new CompanyNew();
				break;
			case PRODUCT:
				content = new ProductNew();
				break;
			case BILL:
				// Bills and orders pass null as the third argument; only waybills pass
				// params.getAdditional().
				content = new DocNew(TypeContent.BILL, params.getId(), null);
				break;
			case WAYBILL:
				content = new DocNew(TypeContent.WAYBILL, params.getId(),params.getAdditional());
				break;
			case ORDER:
				content = new DocNew(TypeContent.ORDER, params.getId(),null);
				break;
			case TAX:
				content = new TaxNew();
				break;
			case VARIETY:
				content = new VarietyNew();
				break;
			default:
				break;
			}
			break;
		case UPDATE:
			switch (params.getTypeContent()){
			case CONTACT:
				content = new ContactUpdate(params.getId());
				break;
			case COMPANY:
				content = new CompanyUpdate(params.getId());
				break;
			case PRODUCT:
				content = new ProductUpdate(params.getId());
				break;
			case BILL:
				content = new DocUpdate(params.getId(), TypeContent.BILL);
				break;
			case WAYBILL:
				content = new DocUpdate(params.getId(), TypeContent.WAYBILL);
				break;
			case ORDER:
				content = new DocUpdate(params.getId(), TypeContent.ORDER);
				break;
			case TAX:
				content = new TaxUpdate(params.getId());
				break;
			case VARIETY:
				content = new VarietyUpdate(params.getId());
				break;
			default:
				break;
			}
			break;
		case STATISTICS:
			content = new StatisticForm(params.getTypeContent());
			break;
		default:
			break;
		}
		// The cast is needed because content is declared as Object.
		this.addComponent((Component) content);
	}
}
