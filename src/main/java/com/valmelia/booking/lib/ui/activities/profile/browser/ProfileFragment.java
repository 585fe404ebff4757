/*
 * Shows the signed-in user's profile screen: personal details, the method-of-payment rows with
 * saved credit cards, a loyalty card block and a list of favourite addresses. Views are looked up
 * once in onCreateView through injectViews. onViewCreated then gives each presenter its
 * dependencies and starts loading, and the presenters push results back through the view interface
 * methods implemented below. Child screens are started with request codes 0 to 3, and
 * onActivityResult turns each OK result into a presenter refresh. The swipe state held in
 * swipeLayout and swipeDeleteButton lets a back press or an outside touch close a revealed delete
 * button before anything else happens.
 */
package com.valmelia.booking.lib.ui.activities.profile.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.inject.Inject;
import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.log.EventLog;
import com.valmelia.booking.lib.model.CreditCard;
import com.valmelia.booking.lib.model.LoyaltyCard;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.model.SpecialAddress;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.CreditCardManager;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.services.MoneyBackService;
import com.valmelia.booking.lib.services.SpecialAddressProvider;
import com.valmelia.booking.lib.services.sync.SyncProcessor;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.ui.activities.account.addcreditcard.AddCreditCardActivity;
import com.valmelia.booking.lib.ui.activities.account.addcreditcard.AddCreditCardPresenter2;
import com.valmelia.booking.lib.ui.activities.account.addcreditcard.AddCreditCardResultView;
import com.valmelia.booking.lib.ui.activities.booking.address.favorite.FavoriteEditorActivity;
import com.valmelia.booking.lib.ui.activities.booking.loyaltycard.LoyaltyCardInfoActivity;
import com.valmelia.booking.lib.ui.activities.booking.loyaltycard.LoyaltyCardPresenter;
import com.valmelia.booking.lib.ui.activities.booking.loyaltycard.LoyaltyCardView;
import com.valmelia.booking.lib.ui.activities.main.ProfileDetailsView;
import com.valmelia.booking.lib.ui.activities.main.UserDetailsPresenter;
import com.valmelia.booking.lib.ui.activities.profile.editor.ProfileEditorActivity;
import com.valmelia.booking.lib.ui.activities.profile.passwordconfirmation.PasswordConfirmationActivity;
import com.valmelia.booking.lib.ui.adapters.HeaderSectionAdapter;
import com.valmelia.booking.lib.ui.adapters.PlaceListAdapter;
import com.valmelia.booking.lib.ui.dialogs.ActionDialogFragment;
import com.valmelia.booking.lib.ui.view.CreditCardView;
import com.valmelia.booking.lib.ui.view.DividerGridLayoutManager;
import com.valmelia.booking.lib.ui.view.OutsideTouchFrame;
import com.valmelia.booking.lib.utils.BundleBuilder;
import com.valmelia.booking.lib.utils.TextViewHelper;
import com.valmelia.booking.lib.utils.ViewUtils;
import com.valmelia.booking.lib.utils.annotation.Tags;
import com.valmelia.booking.lib.utils.errors.RxTransformers;
import com.valmelia.booking.lib.utils.format.BookingFormatterHolder;
import com.valmelia.booking.payment.PaymentService;
import com.valmelia.booking.payment.model.PaymentSuccess;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.resources.DrawableIds;
import com.valmelia.booking.resources.MenuResourceIds;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.StringResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.ui.addcard.AddCardFragment;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;

import ru.rambler.libs.swipe_layout.SwipeLayout;

@Tags("com.magenta.booking.android.extra.address_updated")
public class ProfileFragment extends AddCardFragment implements ProfileDetailsView, CreditCardBrowserView,
        LoyaltyCardView, ProfileBrowserView, FavoritesView, AddCreditCardResultView, ActionDialogFragment.ChoiceListener, OutsideTouchFrame.OutsideTouchListener {

    private static final String TAG = ProfileFragment.class.getSimpleName();
    @Inject
    PaymentService bookingContext;
    @Inject
    private AppConfig profileConfig;
    /**
     * Bundle key under which onSaveInstanceState records whether the options dialog was showing;
     * onViewStateRestored reads it back to reopen the dialog.
     */
    private static String optionsOpenedKey = "options_opened";
    @Inject
    private MoneyBackService moneyBackService;
    /**
     * Not injected like the fields around it, yet onViewCreated calls init on it and on the other
     * presenter fields without a null check, so all of them must be assigned before the view is
     * created.
     */
    AddCreditCardPresenter2 contentPresenter;
    @Inject
    SyncProcessor syncProcessor;
    @Inject
    LoginManager loginManager;
    @Inject
    SyncProcessor.SyncNotificator syncNotificator;
    @Inject
    CreditCardManager creditCardManager;
    @Inject
    BookingDatabaseHelper database;
    @Inject
    BookingPropertiesProvider bookingProperties;
    @Inject
    WsClient wsClient;

    private TextView lastNameView;
    private TextView phoneView;
    private TextView emailView;
    /**
     * Receives the login manager in onViewCreated, then loads the user details that come back
     * through showFirstName, showLastName, showPhone, showEmail and showAccountName.
     */
    UserDetailsPresenter accountHelper;
    private TextView firstNameView;
    private TextView accountNameView;
    /**
     * Drives the payment rows: account, cash or default card selection, card deletion, and the
     * add-card button.
     */
    PaymentMethodsPresenter profilePresenter;
    private ViewGroup accountRow;
    private View emptyCardsView;
    /**
     * Handles the options menu, editing and logout; its results come back through finish,
     * onLogout, openOptionsMenu and the two editor openers.
     */
    ProfilePresenter menuPresenter;
    private ViewGroup cashRow;
    /**
     * Loads and removes favourite addresses and reloads them after an editor returns OK (request
     * code 3) or an update event arrives.
     */
    FavoritesPresenter addressPresenter;
    private View cardsView;
    private ViewGroup cardsContainer;
    private View loadingView;
    LoyaltyCardPresenter loyaltyCardPresenter;
    private ViewGroup cardsEmptyView;
    private ViewGroup cardsListContainer;
    /**
     * Non-null only while a row's delete button is revealed by a swipe; onBackPressed,
     * getTargetView and onOutsideTouch all depend on this.
     */
    private View swipeDeleteButton;
    /**
     * The layout of the last swiped row; onOutsideTouch animates it back.
     */
    private SwipeLayout swipeLayout;

    /**
     * Each payment-row handler forwards to the presenter first, then logs the change of method
     * with the chosen value under the key "mop".
     */
    private void onAccountPaymentClicked(Void x) {
        profilePresenter.selectAccountPayment();
        EventLog.logEvent("ChangeMOPinProfile", new BundleBuilder().putString("mop", "Account").getParams());
    }

    private void onCashPaymentClicked(Void x) {
        profilePresenter.selectCashPayment();
        EventLog.logEvent("ChangeMOPinProfile", new BundleBuilder().putString("mop", "Cash").getParams());
    }

    private void onPaymentMethodClicked(Void x) {
        profilePresenter.checkRegistration();
    }

    private void onAddCardClicked(Void x) {
        loyaltyCardPresenter.showLoyaltyCard();
    }

    /**
     * A secondary click on a place row removes that place from the favourites instead of opening
     * it.
     */
    private void onPlaceSelected(Place p) {
        addressPresenter.removeFavorite(p);
    }

    private void onAddFavouriteClicked(Void x) {
        // All three favourite editor launches share request code 3, so onActivityResult reloads
        // the favourites after any of them returns OK.
        startActivityForResult(FavoriteEditorActivity.createIntentWithFlag(getActivity(), 3, true), 3);
        EventLog.logEvent("OpenNewFavourite", new BundleBuilder().putString("parent", "Profile").getParams());
    }

    private void onAddHomeClicked(Void x) {
        startActivityForResult(FavoriteEditorActivity.createIntentWithFlag(getActivity(), 1, true), 3);
        EventLog.logEvent("OpenAddHome", new BundleBuilder().putString("parent", "Profile").getParams());
    }

    private void onAddWorkClicked(Void x) {
        startActivityForResult(FavoriteEditorActivity.createIntentWithFlag(getActivity(), 2, true), 3);
        EventLog.logEvent("OpenAddWork", new BundleBuilder().putString("parent", "Profile").getParams());
    }

    /**
     * Records the swiped row and its delete button, so a later back press or outside touch can
     * close it.
     */
    private void onSwipeItemSet(Pair<SwipeLayout, View> pair) {
        swipeLayout = pair.first;
        swipeDeleteButton = pair.second;
    }

    /**
     * A tap on a card makes it the default; the presenter then reports the selection through
     * setCreditCardSelected.
     */
    private void onCardClicked(CreditCard card, Void x) {
        profilePresenter.setDefaultCard(card);
    }

    private void onCardDeleteClicked(CreditCard card, Void x) {
        profilePresenter.deleteCard(card);
    }

    /**
     * Sets the same swipe state as onSwipeItemSet, but for a credit card row, from the card view's
     * own listener.
     */
    private void bindSwipeItem(CreditCardView cardView) {
        swipeDeleteButton = cardView.getDeleteButton();
        swipeLayout = cardView.getSwipeLayout();
    }

    /**
     * Passes favoritesList and favoritesContainer to ViewUtils.matchSize after each change of the
     * list content, so that the container shown by showFavoriteProgress stays in step with the
     * list's size.
     */
    private void refreshListVisibility() {
        ViewUtils.matchSize(favoritesList, favoritesContainer);
    }

    /**
     * Does the same as refreshListVisibility for the payment methods block and its progress view;
     * it runs after injectViews and after every card rebuild.
     */
    private void refreshCardsVisibility() {
        ViewUtils.matchSize(cardsListContainer, cardsEmptyView);
    }

    /**
     * Both arguments are read in onViewCreated. The card string may be null and is passed as is to
     * the presenter's openCreditCard.
     */
    public static ProfileFragment newInstance(boolean openPasswordConfirmation, String card) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putBoolean("openPasswordConfirm", openPasswordConfirmation);
        args.putString("invalidCreditCard", card);

        fragment.setArguments(args);

        return fragment;
    }

    private HeaderSectionAdapter profileAdapter;
    private RecyclerView favoritesList;
    private ViewGroup favoritesContainer;
    private View headerView;
    private PlaceListAdapter placesAdapter;
    private ViewGroup extraContainer;
    private TextView infoText;
    private TextView hintText;

    /**
     * Builds the favourites list. placesAdapter is wrapped in a HeaderSectionAdapter whose section
     * titles and positions are set later in showFavorites. getCurrentUser() must return a user
     * here, because its profile decides one adapter flag.
     */
    private void setupPlacesList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        favoritesList.setLayoutManager(layoutManager);
        favoritesList.setHasFixedSize(true);
        favoritesList.addItemDecoration(new DividerGridLayoutManager(getActivity(), layoutManager.getOrientation(), DrawableIds.listDivider));

        // The first flag is true only for a private profile when the config does not restrict
        // favourites to the home address. The second flag depends only on that restriction, and
        // the third on whether deleting favourites is enabled.
        placesAdapter = new PlaceListAdapter(
                getActivity(), ViewResourceIds.placeItem, ViewResourceIds.placeAddItem, true,
                loginManager.getCurrentUser().getProfile().isPrivate()
                        && !profileConfig.isOnlyHomeAddress(),
                !profileConfig.isOnlyHomeAddress(),
                profileConfig.isDeleteFavoritesEnabled()
        );
        profileAdapter = new HeaderSectionAdapter(getActivity(),
                ViewResourceIds.sectionHeader,
                ResourceIds.sectionTitle,
                placesAdapter,
                false);
        favoritesList.setAdapter(profileAdapter);
        // Routes each adapter event: a primary click edits the place, a secondary click removes
        // it, the three add buttons open empty editors, and a swipe stores the revealed row.
        placesAdapter.primaryClicks().subscribe(this::openFavoriteEditor);
        placesAdapter.secondaryClicks().subscribe(place -> onPlaceSelected(place));
        placesAdapter.otherAddClicks().subscribe(x -> onAddFavouriteClicked(x));
        placesAdapter.homeAddClicks().subscribe(x -> onAddHomeClicked(x));
        placesAdapter.workAddClicks().subscribe(x -> onAddWorkClicked(x));
        placesAdapter
                .swipeEvents()
                .subscribe(swipe -> {
                    onSwipeItemSet(swipe);
                });

        refreshListVisibility();
    }

    /**
     * The cast requires this fragment to be hosted by ProfileActivity, which displays the dialog;
     * the dialog reports back through onChoice.
     */
    @SuppressWarnings("ConstantConditions")
    private void showOptionsMenu() {
        ActionDialogFragment fragment = ActionDialogFragment.newInstance(this);
        ((ProfileActivity) getBaseActivity()).showFragment(fragment);
    }

    /**
     * Must run before any view callback, since every one of them dereferences these fields.
     * favoritesList is assigned before setupPlacesList because that method configures it.
     */
    private void injectViews(View view) {
        headerView = view.findViewById(ResourceIds.profileHeader);
        lastNameView = view.findViewById(ResourceIds.lastName);
        firstNameView = view.findViewById(ResourceIds.firstName);
        phoneView = view.findViewById(ResourceIds.phone);
        emailView = view.findViewById(ResourceIds.email);
        accountNameView = view.findViewById(ResourceIds.accountName);
        accountRow = view.findViewById(ResourceIds.accountPayment);
        emptyCardsView = view.findViewById(ResourceIds.accountPaymentCheck);
        cashRow = view.findViewById(ResourceIds.cashPayment);
        cardsView = view.findViewById(ResourceIds.cashPaymentCheck);
        cardsListContainer = view.findViewById(ResourceIds.paymentMethods);
        cardsEmptyView = view.findViewById(ResourceIds.paymentMethodsProgress);
        favoritesContainer = view.findViewById(ResourceIds.favoritesProgress);
        cardsContainer = view.findViewById(ResourceIds.creditCards);
        extraContainer = view.findViewById(ResourceIds.loyaltyCard);
        infoText = view.findViewById(ResourceIds.loyaltyProgramName);
        hintText = view.findViewById(ResourceIds.loyaltyBalance);
        loadingView = view.findViewById(ResourceIds.addCardButton);
        favoritesList = view.findViewById(ResourceIds.favoritesList);
        // Disabling nested scrolling lets the favourites list scroll together with the enclosing
        // layout instead of on its own.
        favoritesList.setNestedScrollingEnabled(false);
        setupPlacesList();
        refreshCardsVisibility();

        // Every row click goes through RxTransformers.clickTransformer before it reaches its
        // handler. The view found at addCardButton triggers the presenter's registration check,
        // and the loyalty card block opens the loyalty card.
        RxView.clicks(accountRow).compose(RxTransformers.clickTransformer()).subscribe(x -> onAccountPaymentClicked(x));
        RxView.clicks(cashRow).compose(RxTransformers.clickTransformer()).subscribe(x -> onCashPaymentClicked(x));
        RxView.clicks(loadingView).compose(RxTransformers.clickTransformer()).subscribe(x -> onPaymentMethodClicked(x));
        RxView.clicks(extraContainer).compose(RxTransformers.clickTransformer()).subscribe(x -> onAddCardClicked(x));
    }

    //======================
    //Add credit card section
    //======================
    @Override
    public void onCardDeclined(String declinedMessage) {
        // Each card-result callback runs the superclass handling first, then passes the same
        // outcome to contentPresenter.
        super.onCardDeclined(declinedMessage);
        contentPresenter.onCardDeclined(declinedMessage);
    }

    @Override
    public void showProgramName(String programName) {
        infoText.setText(programName);
    }

    @Override
    public void onCardError() {
        super.onCardError();
        contentPresenter.onCardError();
    }

    @Override
    public PaymentService getResultHandler() {
        return bookingContext;
    }

    @Override
    public void onCardRegistered(PaymentSuccess result) {
        super.onCardRegistered(result);
        contentPresenter.onCardRegistered(result);
    }


    @Override
    public void editCreditCard(CreditCard card) {
        // Marks the given card as invalid among the card views in cardsContainer; this is the
        // outcome of openCreditCard with the card name passed to newInstance.
        CreditCardView.markInvalidCards(cardsContainer, card);
    }

    @Override
    public void showCard(LoyaltyCard card) {
        startActivity(LoyaltyCardInfoActivity.createIntent(getBaseActivity(), card));
    }


    /**
     * Request code 0 makes onActivityResult refresh the default payment once a card is added.
     */
    @Override
    public void openNewCreditCardEditor() {
        startActivityForResult(AddCreditCardActivity.newIntent(getContext(), false, false), 0);
        EventLog.logEvent("openAddNewCardScreen", new BundleBuilder().putString("parent", "Profile").getParams());
    }

    @Override
    public void setCashPaymentTypeVisible(boolean visible) {
        cashRow.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    @Override
    public void setAccountPaymentTypeVisible(boolean visible) {
        accountRow.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * While a payment change is pending, the progress view is shown and every child of the payment
     * block is disabled so no second selection can start; hideMopProgress undoes both.
     */
    @Override
    public void showMopProgress() {
        cardsEmptyView.setVisibility(View.VISIBLE);
        ViewUtils.setChildrenEnabled(cardsListContainer, false);
    }

    @Override
    public void hideMopProgress() {
        cardsEmptyView.setVisibility(View.GONE);
        ViewUtils.setChildrenEnabled(cardsListContainer, true);
    }

    @Override
    public void openProfileEditor() {
        startActivityForResult(ProfileEditorActivity.intent(getContext()), 2);
    }

    @Override
    public void openPasswordConfirmation() {
        startActivityForResult(PasswordConfirmationActivity.intent(getContext()), 1);
    }

    /**
     * Reached through the presenter's onAccountUpdated after the profile editor returns OK. It
     * reloads the user details and reapplies the default payment, since editing may change either.
     */
    @Override
    public void refreshInfo() {
        accountHelper.loadUserDetails();
        profilePresenter.applyDefaultPayment();
    }

    @Override
    public void setMopVisible(boolean visible) {
        cardsListContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * INVISIBLE rather than GONE keeps the check mark's space in the row, so the layout does not
     * shift when the selection moves. Passing null to markSelectedCards leaves no card marked.
     */
    @Override
    public void setAccountSelected() {
        emptyCardsView.setVisibility(View.VISIBLE);
        cardsView.setVisibility(View.INVISIBLE);
        CreditCardView.markSelectedCards(cardsContainer, null);
    }

    @Override
    public void setCardPaymentTypeVisible(boolean visible) {
        cardsContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showBalance(String balance) {
        hintText.setText(balance);
    }

    /**
     * Uses the superclass's secure registration flow; its outcome comes back through
     * onCardRegistered, onCardDeclined or onCardError.
     */
    @Override
    public void openSecureNewCreditCardEditor() {
        openThreeDsRegistration();
        EventLog.logEvent("openAddNewCardScreen", new BundleBuilder().putString("parent", "Profile").getParams());
    }

    @Override
    public MoneyBackService getMoneyBackService() {
        return moneyBackService;
    }


    /**
     * Returns the revealed delete button, or null when no row is swiped open.
     */
    @Override
    public android.view.View getTargetView() {
        return swipeDeleteButton;
    }

    @Override
    public void setAddCardVisible(boolean visible) {
        loadingView.setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    /**
     * Opens the editor on an existing place with request code 3, so a saved change reloads the
     * favourites.
     */
    public void openFavoriteEditor(Place place) {
        EventLog.logEvent("OpenNewFavourite", new BundleBuilder().putString("parent", "Profile").getParams());
        startActivityForResult(FavoriteEditorActivity.createIntentWithPlace(getActivity(), 3, place), 3);
    }

    //======================
    //Profile menu presenter section
    //======================
    @Override
    public void finish() {
        // The following methods assume the host activity is a ProfileActivity; with any other host
        // the casts throw.
        getBaseActivity().finish();
    }


    @Override
    public void showMopError(BookingException e) {
        ((ProfileActivity) getActivity()).showError(e);
    }

    @Override
    public void onLogout() {
        ((ProfileActivity) getActivity()).finishWithWelcome();
    }

    /**
     * The message is first passed through getDeclinedMessage, which comes from the superclass,
     * before it is shown as a BookingException.
     */
    @Override
    public void showError2(String message) {
        ((ProfileActivity) getActivity()).showError(new BookingException(getDeclinedMessage(message)));
    }


    //======================
    //Credit card browser view methods
    //======================
    @Override
    public void showCreditCards(List<CreditCard> cards) {
        // Clearing first keeps repeated calls from stacking duplicate card views. Each lambda
        // captures its own card, so clicks act on the card of that row.
        cardsContainer.removeAllViews();
        for (CreditCard card : cards) {
            final CreditCardView cardView = new CreditCardView(getContext()).bind(card);
            cardsContainer.addView(cardView);
            cardView.addListener(() -> bindSwipeItem(cardView));

            RxView.clicks(cardView.getClickableView()).compose(RxTransformers.clickTransformer()).subscribe(x -> onCardClicked(card, x));
            RxView.clicks(cardView.getDeleteButton()).compose(RxTransformers.clickTransformer()).subscribe(x -> onCardDeleteClicked(card, x));
        }
        // Runs after the rebuild because the number of cards changes the block's size.
        refreshCardsVisibility();
    }

    //======================
    //options menu methods
    //======================
    @Override
    public void onChoice(int choice) {
        // 0 and 1 are the two dialog choices; any other value is ignored.
        switch (choice) {
            case 0:
                menuPresenter.onEditProfileClicked();
                break;
            case 1:
                menuPresenter.onLogoutClicked();
                break;
        }
    }

    //======================
    //clicks methods
    //======================
    @Override
    public void onOutsideTouch() {
        // Expects swipeLayout to have been set by an earlier swipe. Clearing swipeDeleteButton
        // ends the revealed state that onBackPressed checks.
        swipeLayout.animateReset();
        swipeDeleteButton = null;
    }

    //======================
    //Favourites View methods
    //======================
    @Override
    public void showFavorites(List<SpecialAddress> favorites, List<SpecialAddress> unknownAddresses) {
        // Null lists are replaced with empty ones before they reach the adapter. setPlaces returns
        // an offset that is used below to position the second header.
        int headerOffset = placesAdapter.setPlaces(
                ObjectUtils.defaultIfNull(favorites, Collections.emptyList()),
                ObjectUtils.defaultIfNull(unknownAddresses, Collections.emptyList()));

        // the second header is shown only when there are other addresses
        boolean hasUnknownAddresses = CollectionUtils.isNotEmpty(unknownAddresses);
        HeaderSectionAdapter.Section[] sections = new HeaderSectionAdapter.Section[hasUnknownAddresses ? 2 : 1];
        sections[0] = new HeaderSectionAdapter.Section(0, getString(StringResourceIds.favorites));
        if (hasUnknownAddresses) {
            // CollectionUtils.size treats a null list as 0. For example, 3 favourites and an
            // offset of 2 put the second header at position 3 + 2 + 1 = 6.
            sections[1] = new HeaderSectionAdapter.Section(CollectionUtils.size(favorites) + headerOffset + 1, getString(StringResourceIds.otherAddresses));
        }
        profileAdapter.setSections(sections);
        refreshListVisibility();
    }

    //======================
    //Fragment methods
    //======================
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Request codes: 0 adds a card, 1 confirms the password, 2 edits the profile, 3 edits a
        // favourite. A cancelled result does nothing, and unknown codes go to the superclass,
        // which handles its own card flows.
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    profilePresenter.refreshDefaultPayment();
                }
                break;
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // A confirmed password leads on to the profile editor, started with code 2.
                    menuPresenter.onEditProfileRequested();
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    menuPresenter.onAccountUpdated();
                }
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    addressPresenter.onRetry();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, intent);
                break;
        }
    }

    /**
     * Returns true when the back press was used to close a revealed delete button, so the caller
     * should not act on it further.
     */
    public boolean onBackPressed() {
        if (swipeDeleteButton != null) {
            onOutsideTouch();
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's profile menu would never be inflated or receive item
        // selections.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuResourceIds.profileMenu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View content = inflater.inflate(ViewResourceIds.profileFragment, container, false);

        injectViews(content);

        // The content is wrapped in a frame that reports touches outside it to onOutsideTouch.
        return OutsideTouchFrame.wrap(content, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The options item does not open the dialog directly; the presenter calls back through
        // openOptionsMenu.
        if (item.getItemId() == ResourceIds.actionOptions) {
            menuPresenter.onMenuClicked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onReceiveUpdate(String event) {
        // Any update event received by the superclass also refreshes the favourites.
        super.onReceiveUpdate(event);
        addressPresenter.onRefresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FragmentManager manager = getFragmentManager();
        // Stores false when there is no fragment manager; otherwise stores whether an
        // ActionDialogFragment with its tag is currently attached.
        outState.putBoolean(optionsOpenedKey,
                manager != null
                        && manager.findFragmentByTag(ActionDialogFragment.TAG) != null);
    }

    @Override
    public void onSuccess() {
        profilePresenter.refreshDefaultPayment();
    }

    /**
     * The order matters: every presenter gets its dependencies before any load starts, because
     * loading uses them. getArguments() must be non-null, which newInstance guarantees.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        accountHelper.setLoginManager(loginManager);

        addressPresenter.attachDependencies(new SpecialAddressProvider(database), wsClient);
        menuPresenter.init(loginManager, syncProcessor, syncNotificator);
        loyaltyCardPresenter.setDependencies(database, BookingFormatterHolder.getInstance().getFormatter());

        contentPresenter.init(wsClient, creditCardManager, bookingProperties, loginManager);
        profilePresenter.init(creditCardManager, wsClient, bookingProperties, profileConfig);

        accountHelper.loadUserDetails();
        addressPresenter.loadFavorites();
        loyaltyCardPresenter.loadLoyaltyCard();
        profilePresenter.applyDefaultPayment();
        profilePresenter.openCreditCard(getArguments().getString("invalidCreditCard"));

        // The password confirmation can be requested at creation time, and then its result follows
        // the same request code 1 path as a menu edit.
        if (getArguments().getBoolean("openPasswordConfirm")) {
            openPasswordConfirmation();
        }
        EventLog.logEvent("booking_screen_view", new BundleBuilder().putString("screen_name", "openProfileScreen").getParams());
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Reopens the options dialog when it was showing at the time the state was saved.
        if (savedInstanceState != null && savedInstanceState.getBoolean(optionsOpenedKey)) {
            showOptionsMenu();
        }
    }

    @Override
    public void openOptionsMenu() {
        showOptionsMenu();
    }

    @Override
    public void setCashSelected() {
        cardsView.setVisibility(View.VISIBLE);
        emptyCardsView.setVisibility(View.INVISIBLE);
        CreditCardView.markSelectedCards(cardsContainer, null);
    }

    /**
     * Marks only the default card, and hides both the account and the cash check marks.
     */
    @Override
    public void setCreditCardSelected(CreditCard defaultCard) {
        CreditCardView.markSelectedCards(cardsContainer, defaultCard);
        cardsView.setVisibility(View.INVISIBLE);
        emptyCardsView.setVisibility(View.INVISIBLE);
    }

    /**
     * colorRes is a resource id resolved here. The host activity must implement IndexListener,
     * which receives the resolved colour value.
     */
    @Override
    public void setBackgroundColor(int colorRes) {
        int color = getResources().getColor(colorRes);
        headerView.setBackgroundColor(color);
        ((IndexListener) getActivity()).onItemSelected(color);
    }

    @Override
    public void showAccountName(String accountName) {
        accountNameView.setText(accountName);
    }

    @Override
    public void showEmail(String email) {
        emailView.setText(email);
    }

    @Override
    public void showFirstName(String firstName) {
        firstNameView.setText(firstName);
    }

    @Override
    public void setFeeInformationText(String feeHint) {
        //noop
    }

    @Override
    public void showLastName(String lastName) {
        // Hides the last-name view instead of showing empty text when there is no last name.
        TextViewHelper.setTextOrHide(lastNameView, lastName);
    }

    @Override
    public void showPhone(String phone) {
        phoneView.setText(phone);
    }

    @Override
    public void setHasCard(boolean hasCard) {
        // The loyalty block is only shown when the user has a card.
        extraContainer.setVisibility(hasCard ? View.VISIBLE : View.GONE);
    }

    /**
     * While favourites load, the progress container is shown and the list's children are disabled
     * so rows can't be tapped mid-load; hideFavoriteProgress reverses both.
     */
    @Override
    public void showFavoriteProgress() {
        favoritesContainer.setVisibility(View.VISIBLE);
        ViewUtils.setChildrenEnabled(favoritesList, false);
    }

    @Override
    public void showCancelled() {
        ((ProfileActivity) getActivity()).showError(new BookingException(getString(StringResourceIds.cancelledMessage)));
    }

    @Override
    public void hideFavoriteProgress() {
        favoritesContainer.setVisibility(View.GONE);
        ViewUtils.setChildrenEnabled(favoritesList, true);
    }

    @Override
    public void setFeeInformationVisible(boolean visible) {

    }

    @Override
    public void hideProgress() {
        //noop
    }

    @Override
    public void showError(BookingException e) {
        //noop
    }

    @Override
    public void showProgress() {
        //noop
    }

    @Override
    public void onAccountSelected(CreditCard card) {
        //noop
    }

    @Override
    public void onCreditCardSelected(CreditCard card) {
        //noop
    }

    @Override
    public void onCashSelected() {
        //noop
    }
}
