package com.example;

import com.example.am.AmUI;
import com.example.model.Item;
import com.example.views.LoginView;
import com.vaadin.event.ItemClickEvent;
import com.vaadin.server.DefaultDeploymentConfiguration;
import com.vaadin.server.Page;
import com.vaadin.server.VaadinRequest;
import com.vaadin.server.VaadinService;
import com.vaadin.server.VaadinSession;
import com.vaadin.shared.MouseEventDetails;
import com.vaadin.ui.AbstractField;
import com.vaadin.ui.AbstractSelect;
import com.vaadin.ui.Button;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.HasComponents;
import com.vaadin.ui.Notification;
import com.vaadin.ui.Tree;
import com.vaadin.ui.UI;

import java.io.File;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.junit.After;
import org.junit.Before;
import org.mockito.Mockito;

/**
 * Runs AmUI server-side, as a browser's requests would drive it: a session whose lock this thread
 * holds, the UI initialised with its Navigator, and the AM01 database emptied but for its users.
 */
public abstract class UiTestSupport {

    protected AmUI ui;

    @Before
    public void startUi() throws Exception {
        resetDatabase();
        VaadinService service = Mockito.mock(VaadinService.class);
        Mockito.when(service.getBaseDirectory()).thenReturn(new File("src/main/webapp"));
        Mockito.when(service.getDeploymentConfiguration())
                .thenReturn(new DefaultDeploymentConfiguration(AmUI.class, productionMode()));
        VaadinSession session = new VaadinSession(service) {
            private final ReentrantLock lock = new ReentrantLock();

            @Override
            public Lock getLockInstance() {
                return lock;
            }
        };
        session.getLockInstance().lock();
        VaadinService.setCurrent(service);
        VaadinSession.setCurrent(session);
        ui = new AmUI();
        ui.setSession(session);
        UI.setCurrent(ui);
        VaadinRequest request = Mockito.mock(VaadinRequest.class);
        Mockito.when(request.getParameter("v-loc")).thenReturn("http://localhost:8080/");
        ui.doInit(request, 1, null);
    }

    @After
    public void stopUi() {
        UI.setCurrent(null);
        VaadinSession.setCurrent(null);
        VaadinService.setCurrent(null);
    }

    private static Properties productionMode() {
        Properties props = new Properties();
        props.setProperty("productionMode", "true");
        return props;
    }

    public static void resetDatabase() throws Exception {
        String[] tables = { "bill_item_t", "bill_t", "waybill_t", "order_t", "variety_t", "tax_t",
                "product_t", "contact_t", "company_t", "last_used_key_t" };
        try (Connection conn = connect(); Statement st = conn.createStatement()) {
            for (String table : tables) {
                st.executeUpdate("DELETE FROM " + table);
            }
        }
    }

    public static Connection connect() throws Exception {
        return DriverManager.getConnection("jdbc:mysql://localhost:3306/AM01?useSSL=false", "root", "<db-password>");
    }

    /** The first column of the first row of a query, or null. */
    public static Object queryValue(String sql, Object... params) throws Exception {
        try (Connection conn = connect(); java.sql.PreparedStatement st = conn.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                st.setObject(i + 1, params[i]);
            }
            ResultSet rs = st.executeQuery();
            return rs.next() ? rs.getObject(1) : null;
        }
    }

    /** Logs in through the login form with its pre-filled credentials. */
    protected void login() {
        click(button("Connectar"));
    }

    /** Logs in if needed, then left-clicks an entry of the tree menu "Menú d'elements", e.g. "Taxes". */
    protected void openFromMenu(String entry) {
        if (ui.getCurrentView() instanceof LoginView) {
            login();
        }
        itemClick(first(Tree.class), entry, false);
    }

    /** Delivers a left click (or double click) on an item to the component's item-click listeners. */
    protected static void itemClick(AbstractSelect source, Object itemId, boolean twice) {
        MouseEventDetails details = new MouseEventDetails();
        details.setButton(MouseEventDetails.MouseButton.LEFT);
        if (twice) {
            details.setType(0x00002); // the browser's dblclick
        }
        ItemClickEvent click = new ItemClickEvent(source, source.getItem(itemId), itemId, null, details);
        for (Object listener : source.getListeners(ItemClickEvent.class)) {
            ((ItemClickEvent.ItemClickListener) listener).itemClick(click);
        }
    }

    /** An item line of a document. */
    public static Item line(Long variety, Long tax, int quantity, double price) {
        Item item = new Item(0L);
        item.setVarietyId(variety);
        item.setTaxId(tax);
        item.setQuantity(quantity);
        item.setPrice(price);
        return item;
    }

    /** Every component under the UI, its windows included (the UI iterates them), in tree order. */
    protected List<Component> components() {
        List<Component> all = new ArrayList<>();
        collect(ui, all);
        return all;
    }

    private static void collect(Component c, List<Component> all) {
        all.add(c);
        if (c instanceof HasComponents) {
            for (Component child : (HasComponents) c) {
                collect(child, all);
            }
        }
    }

    protected <T> List<T> all(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : components()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
        }
        return found;
    }

    protected <T> T first(Class<T> type) {
        List<T> found = all(type);
        if (found.isEmpty()) {
            throw new AssertionError("no " + type.getSimpleName() + " on screen");
        }
        return found.get(0);
    }

    /** The visible button with this caption or, for icon buttons, this description. */
    protected Button button(String captionOrDescription) {
        for (Button b : all(Button.class)) {
            if (b.isVisible() && (captionOrDescription.equals(b.getCaption())
                    || captionOrDescription.equals(b.getDescription()))) {
                return b;
            }
        }
        throw new AssertionError("no button " + captionOrDescription);
    }

    protected static void click(Button b) {
        b.click();
    }

    /** A private field of a screen component, read by its name. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name + " in " + owner.getClass());
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected static void set(Object owner, String fieldName, Object value) {
        ((AbstractField) field(owner, fieldName)).setValue(value);
    }

    /** Selects the bean whose getId() is this id in a combo box of a form or row. */
    protected static void choose(Object owner, String comboName, long id) {
        ComboBox box = field(owner, comboName);
        for (Object bean : box.getItemIds()) {
            try {
                if (((Number) bean.getClass().getMethod("getId").invoke(bean)).longValue() == id) {
                    box.setValue(bean);
                    return;
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no " + id + " in " + comboName);
    }

    /** Captions and descriptions of the notifications shown since the last call, then forgets them. */
    protected List<String> notifications() {
        Page page = ui.getPage();
        List<String> texts = new ArrayList<>();
        Collection<Notification> shown = field(page, "notifications");
        if (shown != null) {
            for (Notification n : shown) {
                texts.add(n.getCaption() + ": " + n.getDescription());
            }
            shown.clear();
        }
        return texts;
    }

    protected boolean notified(String part) {
        for (String n : notifications()) {
            if (n.contains(part)) {
                return true;
            }
        }
        return false;
    }
}
