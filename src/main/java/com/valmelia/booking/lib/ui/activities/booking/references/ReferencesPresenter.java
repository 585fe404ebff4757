/*
 * Drives a screen where the user picks or types a value for one Reference. init stores the
 * reference and its type's flags, shows the current value and starts an asynchronous fetch of the
 * allowed values, and the result or failure is pushed to the view state. Clicks on list items
 * toggle the selected value. confirm checks that value against the mandatory and must-be-in-list
 * flags before handing the same reference object back through onReferenceChosen. init must run
 * before any other public method, since each of them reads reference.
 */
package com.valmelia.booking.lib.ui.activities.booking.references;

import com.arellomobile.mvp.MvpPresenter;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Reference;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.network.http.response.ReferenceResponseResult;
import com.valmelia.booking.lib.utils.format.BookingFormatter;
import com.valmelia.booking.resources.StringResourceIds;

import org.apache.commons.lang3.StringUtils;

import java.util.LinkedList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReferencesPresenter extends MvpPresenter<ReferencesView> {
    private Reference reference;
    /**
     * Last typed or clicked value; confirm copies it into reference when the value need not come
     * from the list.
     */
    private String initialValue;
    /**
     * Set when the fetch finishes, whether it succeeded or failed; checkMandatory reads it.
     */
    private boolean referencesLoaded;
    /**
     * Set by showInput so that onFirstShow no longer hides the list.
     */
    private boolean inputShown;
    private boolean mustBeInList;
    private boolean mandatory;
    private WsClient wsClient;

    private void onReferencesLoaded(List<Reference> references) {
        referencesLoaded = true;
        getViewState().showReferences(references, reference);
        getViewState().hideProgress();
    }

    private void onLoadError(Throwable throwable) {
        referencesLoaded = true;
        getViewState().hideProgress();
        getViewState().showFailure((BookingException) throwable);
    }

    private void loadReferences() {
        getViewState().showProgress();

        // The request runs on the io scheduler and results come back on the main thread, so the
        // map to Reference objects and both callbacks run there. Both callbacks set
        // referencesLoaded and hide the progress shown above.
        wsClient.findReferences(reference.getReferenceTypeId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::toReferences)
                .subscribe(this::onReferencesLoaded, this::onLoadError);
    }

    /**
     * Builds one Reference per result, copying the edited reference's type and taking refname as
     * value and id as remote id; an empty result gives an empty list.
     */
    private List<Reference> toReferences(List<ReferenceResponseResult> results) {
        List<Reference> references = new LinkedList<>();
        for (ReferenceResponseResult result : results) {
            Reference reference = new Reference();
            reference.setReferenceType(this.reference.getReferenceType());
            reference.setValue(result.getRefname());
            reference.setRemoteId(result.getId());
            references.add(reference);
        }
        return references;
    }

    /**
     * There are three cases. A mandatory list field needs a non-empty reference value. A mandatory
     * free field needs a non-empty initialValue, which is copied in. An optional free field copies
     * initialValue when it is not null. A failed check shows a message and returns without calling
     * onReferenceChosen.
     */
    public void confirm() {
        if (mandatory) {
            if (mustBeInList) {
                if (StringUtils.isEmpty(reference.getValue())) {
                    getViewState().showMessage(BookingFormatter.string(StringResourceIds.fieldRequired));
                    return;
                }
            } else {
                if (StringUtils.isEmpty(initialValue)) {
                    getViewState().showMessage(BookingFormatter.string(StringResourceIds.fieldRequired));
                    return;
                } else {
                    reference.setValue(initialValue);
                }
            }
        } else {
            if (!mustBeInList & initialValue != null) {
                reference.setValue(initialValue);
            }
        }

        getViewState().onReferenceChosen(reference);
    }

    public void checkMandatory() {
        // Only reports once the fetch has finished and only for fields whose value must come from
        // the list.
        if (mustBeInList && referencesLoaded) {
            getViewState().showError(new BookingException.Builder().code(1056).build());
        }
    }

    public void onFirstShow() {
        getViewState().showContent();

        // A free-text field that already has a value starts with the list hidden, unless showInput
        // was called first.
        if (!inputShown && !mustBeInList && StringUtils.isNotBlank(reference.getValue())) {
            getViewState().setListVisible(false);
        }
    }

    public void showInput() {
        inputShown = true;
        getViewState().setListVisible(true);
    }

    public void setInitialValue(String initialValue) {
        this.initialValue = initialValue;
    }

    /**
     * Clicking the value already selected clears it and leaves initialValue as it was; clicking
     * another value sets both. Example: with value "A", clicking "A" gives null, then clicking "B"
     * sets both fields to "B".
     */
    public void onReferenceClicked(Reference reference) {
        if (this.reference.getValue() != null && this.reference.getValue().equals(reference.getValue())) {
            this.reference.setValue(null);
        } else {
            this.reference.setValue(reference.getValue());
            this.initialValue = reference.getValue();
        }

        // The view gets the presenter's own reference object, not the clicked one, so selection
        // and search text follow the toggle result.
        getViewState().selectReference(this.reference);
        getViewState().setSearchText(this.reference.getValue());
    }

    public void init(WsClient wsClient, Reference reference) {
        this.reference = reference;
        this.wsClient = wsClient;
        mustBeInList = reference.getReferenceType().isMustBeInList();
        mandatory = this.reference.getReferenceType().isMandatory();
        initialValue = this.reference.getValue();

        // The search input is visible only when the value must come from the list.
        getViewState().setSearchVisible(mustBeInList);
        getViewState().setSearchText(this.reference.getValue());

        loadReferences();
    }
}
