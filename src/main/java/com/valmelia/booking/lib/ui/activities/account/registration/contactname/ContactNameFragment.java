/*
 * Shows the contact-name registration step. It inflates the layout, wires the name input so that
 * the keyboard's NEXT action submits, and sends the entered text to ContactNamePresenter.saveName.
 * presenter is assigned from outside by the bind method of ContactNamePresenterProvider. showInfo,
 * besides the parent's handling, copies the message into the name field.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.contactname;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationFragment;

/**
 * nameField is null until onViewCreated runs. submit and showInfo dereference it, so they must
 * not be called before that.
 */
public class ContactNameFragment extends RegistrationFragment implements ContactNameView {

    /**
     * Package-private so that ContactNamePresenterProvider's bind, in the same package, can assign
     * it. It stays null until then, so submit needs bind to have run first.
     */
    ContactNamePresenter presenter;

    private EditText nameField;

    public static ContactNameFragment newInstance() {
        ContactNameFragment fragment = new ContactNameFragment();
        return fragment;
    }

    /**
     * Returns true for every action, so the event is consumed even when it does not submit. For
     * example, IME_ACTION_DONE is swallowed and nothing is sent.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            submit();
        }

        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ViewResourceIds.fragmentContactName, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        nameField = (EditText) view.findViewById(ResourceIds.contactNameInput);
        nameField.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        // Makes the keyboard offer NEXT, which is the one action that triggers submit.
        nameField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
    }

    @Override
    public void showInfo(String imageUrl, String title, String message, String actionLabel, String welcomeBonus) {
        super.showInfo(imageUrl, title, message, actionLabel, welcomeBonus);

        nameField.setText(message);
    }

    @Override
    public void submit() {
        // An empty field gives "" rather than null; the presenter, not this method, rejects it.
        presenter.saveName(nameField.getText().toString());
    }

    @Override
    public void onNameChecked(String name) {
    }
}
