/*
 * These are the calls ReferencesPresenter makes on the references screen, on top of the progress
 * and error calls inherited from BaseView.
 */
package com.valmelia.booking.lib.ui.activities.booking.references;

import com.valmelia.booking.resources.view.BaseView;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Reference;

import java.util.List;

public interface ReferencesView extends BaseView {
    void showReferences(List<Reference> references, Reference selected);

    void showMessage(String text);

    void showContent();

    void setSearchText(String text);

    void setSearchVisible(boolean visible);

    /**
     * The fragment implements this by handing the reference to its host activity as the result.
     */
    void onReferenceChosen(Reference reference);

    void setListVisible(boolean visible);

    void selectReference(Reference reference);

    void showFailure(BookingException exception);
}
