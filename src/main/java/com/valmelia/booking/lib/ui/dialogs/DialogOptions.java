/*
 * A dialog is described by chaining setters from create(), and its fields are read back through
 * the getters. Because the class is Serializable, any non-null BookingException or ButtonItem it
 * holds must serialize too when the options are written into arguments.
 */
package com.valmelia.booking.lib.ui.dialogs;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.ui.view.ButtonItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What MessageDialogFragment shows; it travels in the fragment's arguments. The setters return
 * the options, so a dialog is described in one chain starting at create(). The close button is
 * shown unless switched off.
 */
public class DialogOptions implements Serializable {

    private String title;
    private String message;
    private BookingException exception;
    /**
     * Stays false unless setCallButtonVisible(true) is called.
     */
    private boolean callButtonVisible;
    private boolean closeButtonVisible = true;
    /**
     * Buttons keep the order in which addButton received them.
     */
    private final ArrayList<ButtonItem> buttons = new ArrayList<>();

    public static DialogOptions create() {
        return new DialogOptions();
    }

    public DialogOptions setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogOptions setMessage(String message) {
        this.message = message;
        return this;
    }

    public DialogOptions setException(BookingException exception) {
        this.exception = exception;
        return this;
    }

    public DialogOptions setCallButtonVisible(boolean callButtonVisible) {
        this.callButtonVisible = callButtonVisible;
        return this;
    }

    public DialogOptions setCloseButtonVisible(boolean closeButtonVisible) {
        this.closeButtonVisible = closeButtonVisible;
        return this;
    }

    /**
     * Appends without checking for null or duplicates, so a button added twice appears twice.
     */
    public DialogOptions addButton(ButtonItem button) {
        buttons.add(button);
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public BookingException getException() {
        return exception;
    }

    public boolean isCallButtonVisible() {
        return callButtonVisible;
    }

    public boolean getCloseButtonVisible() {
        return closeButtonVisible;
    }

    public List<ButtonItem> getButtons() {
        // Returns the live list, not a copy, so changes made by the caller alter these options.
        return buttons;
    }
}
