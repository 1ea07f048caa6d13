// Stand-in for the ConfirmDialog add-on (the add-on is not available here); server side only.
package org.vaadin.dialogs;

import java.io.Serializable;

import com.vaadin.ui.Button;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

/**
 * Modal window with a message and the buttons "OK" and "Cancel". Either button closes the
 * window and calls the listener; isConfirmed() is true only after "OK".
 */
@SuppressWarnings("serial")
public class ConfirmDialog extends Window {

    /** Called once, after the dialog was closed by one of its buttons. */
    public interface Listener extends Serializable {
        void onClose(ConfirmDialog dialog);
    }

    private final Listener listener;
    private boolean confirmed;

    private ConfirmDialog(String message, Listener listener) {
        this.listener = listener;
        setModal(true);
        setClosable(false);
        setResizable(false);

        Button ok = new Button("OK", new Button.ClickListener() {
            @Override
            public void buttonClick(Button.ClickEvent event) {
                answer(true);
            }
        });
        Button cancel = new Button("Cancel", new Button.ClickListener() {
            @Override
            public void buttonClick(Button.ClickEvent event) {
                answer(false);
            }
        });
        HorizontalLayout buttons = new HorizontalLayout(ok, cancel);
        buttons.setSpacing(true);
        VerticalLayout content = new VerticalLayout(new Label(message), buttons);
        content.setMargin(true);
        content.setSpacing(true);
        setContent(content);
    }

    /** Opens the dialog on the UI and returns it. */
    public static ConfirmDialog show(UI ui, String message, Listener listener) {
        ConfirmDialog dialog = new ConfirmDialog(message, listener);
        ui.addWindow(dialog);
        dialog.center();
        return dialog;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    private void answer(boolean ok) {
        confirmed = ok;
        close();
        if (listener != null) {
            listener.onClose(this);
        }
    }
}
