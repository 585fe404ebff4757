/*
 * Gathers view and layout ids in one final class: a long run of hard-coded literal ints, then
 * aliases that read R.id and R.layout. Nothing is computed. Each field is a static final int fixed
 * when the class is initialized. The literal-valued fields are constant variables, so Java inlines
 * them into every class that reads them, and changing one means recompiling those callers. The
 * literal fields and the R aliases are independent of each other, so renaming a resource only
 * affects the alias that reads it.
 */
package com.valmelia.booking.resources;

import com.valmelia.booking.R;

/**
 * Resource IDs.
 */
@SuppressWarnings("unused")
public final class ViewResourceIds {
	/**
	 * The upper-case letter fields come in pairs, a bare name and a 0 variant. Each literal is
	 * written out on its own, and nothing in the class checks that a value doesn't collide with
	 * another field or with an R entry.
	 */
	public static final int viewResA = 2131492891;
	public static final int viewResA0 = 2131493156;
	public static final int viewResB = 2131492893;
	public static final int viewResB0 = 2131493160;
	public static final int viewResC = 2131492894;
	public static final int viewResC0 = 2131493164;
	public static final int viewResD = 2131492895;
	public static final int viewResD0 = 2131493165;
	public static final int viewResE = 2131492896;
	public static final int viewResE0 = 2131493171;
	public static final int viewResF = 2131492897;
	public static final int viewResF0 = 2131493176;
	public static final int viewResG = 2131492898;
	public static final int viewResG0 = 2131493177;
	public static final int viewResH = 2131492899;
	public static final int viewResH0 = 2131493178;
	/**
	 * The bare upper-case values are not contiguous. viewResH is 2131492899 and viewResI is
	 * 2131492929. A new name can't be given a value just by adding one to its neighbour without
	 * first checking the gap.
	 */
	public static final int viewResI = 2131492929;
	public static final int viewResI0 = 2131493179;
	public static final int viewResJ = 2131492930;
	public static final int viewResJ0 = 2131493181;
	public static final int viewResK = 2131492931;
	public static final int viewResK0 = 2131493182;
	public static final int viewResL = 2131492932;
	public static final int viewResL0 = 2131493183;
	public static final int viewResM = 2131492933;
	public static final int viewResM0 = 2131493184;
	public static final int viewResN = 2131492936;
	public static final int viewResN0 = 2131493185;
	public static final int viewResO = 2131492957;
	public static final int viewResO0 = 2131493186;
	public static final int viewResP = 2131492959;
	public static final int viewResP0 = 2131493189;
	public static final int viewResQ = 2131492960;
	public static final int viewResQ0 = 2131493190;
	public static final int viewResR = 2131492961;
	public static final int viewResR0 = 2131493191;
	public static final int viewResS = 2131492962;
	public static final int viewResS0 = 2131493192;
	public static final int viewResT = 2131492963;
	public static final int viewResT0 = 2131493193;
	public static final int viewResU = 2131492964;
	public static final int viewResU0 = 2131493198;
	public static final int viewResV = 2131492965;
	public static final int viewResV0 = 2131493199;
	public static final int viewResW = 2131492966;
	public static final int viewResW0 = 2131493200;
	public static final int viewResX = 2131492969;
	public static final int viewResX0 = 2131493201;
	public static final int viewResY = 2131492970;
	public static final int viewResY0 = 2131493202;
	public static final int viewResZ = 2131492972;
	public static final int viewResZ0 = 2131493206;
	/**
	 * The Lc group runs through the alphabet again with up to three variants per letter: bare, 0
	 * and 1. The bare fields from viewResLcA to viewResLcN step by exactly one, from 2131492864 up
	 * to 2131492877.
	 */
	public static final int viewResLcA = 2131492864;
	public static final int viewResLcA0 = 2131492973;
	public static final int viewResLcA1 = 2131493207;
	public static final int viewResLcB = 2131492865;
	public static final int viewResLcB0 = 2131492974;
	public static final int viewResLcB1 = 2131493208;
	public static final int viewResLcC = 2131492866;
	public static final int viewResLcC0 = 2131492975;
	public static final int viewResLcC1 = 2131493210;
	public static final int viewResLcD = 2131492867;
	public static final int viewResLcD0 = 2131492976;
	public static final int viewResLcD1 = 2131493215;
	public static final int viewResLcE = 2131492868;
	public static final int viewResLcE0 = 2131492977;
	public static final int viewResLcE1 = 2131493216;
	public static final int viewResLcF = 2131492869;
	public static final int viewResLcF0 = 2131492978;
	public static final int viewResLcF1 = 2131493217;
	public static final int viewResLcG = 2131492870;
	public static final int viewResLcG0 = 2131492979;
	public static final int viewResLcG1 = 2131493219;
	public static final int viewResLcH = 2131492871;
	public static final int viewResLcH0 = 2131492980;
	public static final int viewResLcH1 = 2131493221;
	public static final int viewResLcI = 2131492872;
	public static final int viewResLcI0 = 2131492981;
	public static final int viewResLcI1 = 2131493223;
	public static final int viewResLcJ = 2131492873;
	public static final int viewResLcJ0 = 2131492982;
	public static final int viewResLcJ1 = 2131493224;
	public static final int viewResLcK = 2131492874;
	public static final int viewResLcK0 = 2131492983;
	public static final int viewResLcK1 = 2131493227;
	public static final int viewResLcL = 2131492875;
	public static final int viewResLcL0 = 2131492984;
	public static final int viewResLcL1 = 2131493229;
	public static final int viewResLcM = 2131492876;
	public static final int viewResLcM0 = 2131492985;
	public static final int viewResLcM1 = 2131493231;
	public static final int viewResLcN = 2131492877;
	public static final int viewResLcN0 = 2131492986;
	public static final int viewResLcN1 = 2131493232;
	/**
	 * viewResLcO breaks that step. It is 2131492879, not 2131492878, so the one-step pattern
	 * doesn't carry past viewResLcN. From here it steps by one again through viewResLcZ at
	 * 2131492890.
	 */
	public static final int viewResLcO = 2131492879;
	public static final int viewResLcO0 = 2131492987;
	public static final int viewResLcO1 = 2131493233;
	/**
	 * From viewResLcP onward each letter has only the bare field and the 0 field, with no 1
	 * variant.
	 */
	public static final int viewResLcP = 2131492880;
	public static final int viewResLcP0 = 2131492988;
	public static final int viewResLcQ = 2131492881;
	/**
	 * The 0 variants step by one from viewResLcA0 (2131492973) to viewResLcP0 (2131492988).
	 * viewResLcQ0 then skips to 2131492990, and stepping by one resumes up to viewResLcW0 at
	 * 2131492996.
	 */
	public static final int viewResLcQ0 = 2131492990;
	public static final int viewResLcR = 2131492882;
	public static final int viewResLcR0 = 2131492991;
	public static final int viewResLcS = 2131492883;
	public static final int viewResLcS0 = 2131492992;
	public static final int viewResLcT = 2131492884;
	public static final int viewResLcT0 = 2131492993;
	public static final int viewResLcU = 2131492885;
	public static final int viewResLcU0 = 2131492994;
	public static final int viewResLcV = 2131492886;
	public static final int viewResLcV0 = 2131492995;
	public static final int viewResLcW = 2131492887;
	public static final int viewResLcW0 = 2131492996;
	public static final int viewResLcX = 2131492888;
	/**
	 * viewResLcX0, viewResLcY0 and viewResLcZ0 leave the sequence entirely: 2131493009, 2131493130
	 * and 2131493155 are far apart. No Lc 0 value can be predicted from the letter before it.
	 */
	public static final int viewResLcX0 = 2131493009;
	public static final int viewResLcY = 2131492889;
	public static final int viewResLcY0 = 2131493130;
	public static final int viewResLcZ = 2131492890;
	public static final int viewResLcZ0 = 2131493155;
	/**
	 * The R.id aliases start here. Unlike the literals above, these read the generated R class, so
	 * their values follow whatever ids the resource build assigns to the named views.
	 */
	public static final int accountNumber = R.id.accountNumber;
	public static final int button_done = R.id.button_done;
	public static final int confirmationCode = R.id.confirmationCode;
	public static final int count_picker = R.id.count_picker;
	public static final int fragment_container = R.id.fragment_container;
	public static final int passwordToggle = R.id.passwordToggle;
	public static final int title = R.id.title;
	public static final int toolbar = R.id.toolbar;
	/**
	 * The R.layout aliases start here. Each one names a single layout by its resource name, so
	 * deleting or renaming that layout breaks compilation of this class until the field is
	 * updated.
	 */
	public static final int actionItemView = R.layout.action_item_view;
	public static final int activityAbout = R.layout.activity_about;
	public static final int echoToolbarLayout = R.layout.echo_toolbar_layout;
	public static final int messageDialog = R.layout.message_dialog;
	/**
	 * activity_welcome keeps the snake_case resource name, while most neighbours are camel-cased.
	 * Both forms occur throughout the rest of the class, so search for either spelling when
	 * tracing where a layout id is used.
	 */
	public static final int activity_welcome = R.layout.activity_welcome;
	public static final int actionDialog = R.layout.action_dialog;
	public static final int countPicker = R.layout.count_picker;
	public static final int creditCardView = R.layout.credit_card_view;
	public static final int dayItem = R.layout.day_item;
	public static final int extraTimePicker = R.layout.extra_time_picker;
	public static final int placeItem = R.layout.place_item;
	public static final int timeItem = R.layout.time_item;
	public static final int timePicker = R.layout.time_picker;
	public static final int wheelItem = R.layout.wheel_item;
	/**
	 * defaultFontId holds the same id as wheelItem because both read R.layout.wheel_item, so
	 * comparing the two with == is always true.
	 */
	public static final int defaultFontId = R.layout.wheel_item;
	public static final int alternateDrawerItem = R.layout.alternate_drawer_item;
	public static final int navigationDrawerItem = R.layout.navigation_drawer_item;
	public static final int serviceSelectionLayout = R.layout.service_selection_layout;
	public static final int timePickerLayout = R.layout.time_picker_layout;
	/**
	 * These two entries pair an activity layout with a fragment layout that shares the same stem.
	 * Later groups repeat this pairing, for example booking extras, extra time picker, favorite
	 * editor and profile editor.
	 */
	public static final int activity_booking_list = R.layout.activity_booking_list;
	public static final int fragment_booking_list = R.layout.fragment_booking_list;
	public static final int activityRegistration = R.layout.activity_registration;
	public static final int activitySuggestCreditCard = R.layout.activity_suggest_credit_card;
	public static final int activityTermsAndPrivacy = R.layout.activity_terms_and_privacy;
	public static final int fragmentContactName = R.layout.fragment_contact_name;
	public static final int fragmentEmail = R.layout.fragment_email;
	public static final int fragmentPassword = R.layout.fragment_password;
	public static final int fragmentPhone = R.layout.fragment_phone;
	/**
	 * This account group mixes activity, fragment and standalone layouts, with no fixed naming
	 * style for field names. emailFragment reads email_fragment, while fragmentCountryCode reads
	 * fragment_country_code.
	 */
	public static final int activityAddAccount = R.layout.activity_add_account;
	public static final int activityCountryCodeSelector = R.layout.activity_country_code_selector;
	public static final int activitySelectAccountType = R.layout.activity_select_account_type;
	public static final int emailFragment = R.layout.email_fragment;
	public static final int fragmentCountryCode = R.layout.fragment_country_code;
	public static final int passwordResetLayout = R.layout.password_reset_layout;
	public static final int privatePasswordResetActivity = R.layout.private_password_reset_activity;
	public static final int smsCodeFragment = R.layout.sms_code_fragment;
	/**
	 * These three read layouts whose resource names begin with view_res, so each field name maps
	 * directly onto its layout name with the separators removed.
	 */
	public static final int viewResAuth = R.layout.view_res_auth;
	public static final int viewResChooseAccount = R.layout.view_res_choose_account;
	public static final int viewResCredentials = R.layout.view_res_credentials;
	public static final int activityDeepLinkRouter = R.layout.activity_deep_link_router;
	public static final int activity_push_switch_account = R.layout.activity_push_switch_account;
	/**
	 * In this run the activity and fragment halves of a pair don't always share a naming style.
	 * activity_pickup_screen matches fragmentPickupScreen and activityBookingExtras matches
	 * fragmentBookingExtras, so when renaming a layout, check both spellings.
	 */
	public static final int activityBookingExtras = R.layout.activity_booking_extras;
	public static final int activityExtraTimePicker = R.layout.activity_extra_time_picker;
	public static final int activityFavoriteEditor = R.layout.activity_favorite_editor;
	public static final int activityFlightDetails = R.layout.activity_flight_details;
	public static final int activityPickupTime = R.layout.activity_pickup_time;
	public static final int activity_booker_editor = R.layout.activity_booker_editor;
	public static final int activity_pickup_screen = R.layout.activity_pickup_screen;
	public static final int fragmentBookingExtras = R.layout.fragment_booking_extras;
	public static final int fragmentContainerLayout = R.layout.fragment_container_layout;
	public static final int fragmentExtraTimePicker = R.layout.fragment_extra_time_picker;
	public static final int fragmentFavoriteEditor = R.layout.fragment_favorite_editor;
	public static final int fragmentPickupScreen = R.layout.fragment_pickup_screen;
	/**
	 * fragment_booker_editor and activity_booker_editor are the pair in this run that both keep
	 * the snake_case resource name in the field.
	 */
	public static final int fragment_booker_editor = R.layout.fragment_booker_editor;
	public static final int itemBookingExtra = R.layout.item_booking_extra;
	public static final int notesFragmentLayout = R.layout.notes_fragment_layout;
	public static final int passengerItemLayout = R.layout.passenger_item_layout;
	public static final int passengersFragmentLayout = R.layout.passengers_fragment_layout;
	public static final int viewResServiceParameter = R.layout.view_res_service_parameter;
	/**
	 * The password and profile layouts again come as activity and fragment pairs: new password,
	 * password confirmation and profile editor. activityProfile is matched by profileFragment,
	 * whose word order is reversed.
	 */
	public static final int activityNewPassword = R.layout.activity_new_password;
	public static final int activityPasswordConfirmation = R.layout.activity_password_confirmation;
	public static final int activityProfile = R.layout.activity_profile;
	public static final int activityProfileEditor = R.layout.activity_profile_editor;
	public static final int drawerHeader = R.layout.drawer_header;
	public static final int fragmentNewPassword = R.layout.fragment_new_password;
	public static final int fragmentPasswordConfirmation = R.layout.fragment_password_confirmation;
	public static final int fragmentProfileEditor = R.layout.fragment_profile_editor;
	public static final int placeAddItem = R.layout.place_add_item;
	public static final int profileFragment = R.layout.profile_fragment;
	public static final int sectionHeader = R.layout.section_header;
	/**
	 * The booking-details group is mostly single layouts. The activity fields here keep snake_case
	 * names, while the fragment and item fields vary in style.
	 */
	public static final int activity_booking_details = R.layout.activity_booking_details;
	public static final int activity_full_screen_text = R.layout.activity_full_screen_text;
	public static final int activity_loyalty_card_info = R.layout.activity_loyalty_card_info;
	public static final int activity_pay_by_loyalty_card = R.layout.activity_pay_by_loyalty_card;
	public static final int fragmentConfirmBooking = R.layout.fragment_confirm_booking;
	public static final int fragmentPhoto = R.layout.fragment_photo;
	public static final int item_reference = R.layout.item_reference;
	public static final int stopItem = R.layout.stop_item;
	/**
	 * The payment-method entries are the only activity and fragment pair whose field names end in
	 * Activity and Fragment. Both read layouts with the view_res prefix, like the three view_res
	 * fields earlier.
	 */
	public static final int viewResMethodOfPaymentActivity = R.layout.view_res_method_of_payment_activity;
	public static final int viewResMethodOfPaymentFragment = R.layout.view_res_method_of_payment_fragment;
}
