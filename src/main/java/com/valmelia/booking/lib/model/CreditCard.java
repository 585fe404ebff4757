/*
 * Holds one payment card both as a database row, through the column annotations, and as a
 * Parcelable passed between screens. The parcel form carries every field after the base entity's
 * own fields, including the security code, which has no column. CREATOR reads in exactly the order
 * writeToParcel writes. The brand comes from card.io's CardType, found either from a number or
 * from a detected type, and is mapped to the app's CreditCardType. isSameCreditCards compares by
 * remote id when both cards have one, otherwise by number and brand.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valmelia.booking.lib.store.database.CreditCardDao;

import java.util.Date;
import java.util.Objects;

import io.card.payment.CardType;

/**
 * A payment card of the account: what the user entered (the security code is never stored) and
 * the token the payment gateway gave for it. A default-account card is the business account's
 * own card; "use as default" marks the user's preferred card.
 */
@DatabaseTable(daoClass = CreditCardDao.class, tableName = "credit_card")
public class CreditCard extends AbstractStorableEntity implements Parcelable {

	@DatabaseField(columnName = "card_number")
	private String number;

	@DatabaseField(columnName = "card_type", dataType = DataType.ENUM_STRING)
	private CreditCardType type;

	@DatabaseField(columnName = "card_holder")
	private String holderName;

	@DatabaseField(columnName = "card_expiration", dataType = DataType.DATE_LONG)
	private Date expirationDate;

	/**
	 * Carried in parcels, so it survives passing the card between screens, but a card read back
	 * from the database has it null.
	 */
	private String secureCode;

	@DatabaseField(columnName = "card_postcode")
	private String postcode;

	@DatabaseField(columnName = "card_billing_address")
	private String billingAddress;

	@DatabaseField(columnName = "card_token")
	private String cardToken;

	@DatabaseField(columnName = "card_consumer_reference")
	private String consumerReference;

	@DatabaseField(columnName = "card_use_as_default")
	private boolean useAsDefault;

	@DatabaseField(columnName = "card_default_account_card")
	private boolean defaultAccountCreditCard;

	@DatabaseField(columnName = "card_save")
	private boolean save;

	public static final Creator<CreditCard> CREATOR = new Creator<CreditCard>() {
		@Override
		public CreditCard createFromParcel(Parcel in) {
			CreditCard card = new CreditCard();
			// The base entity's fields come first, matching super.writeToParcel at the start of
			// writeToParcel. Changing the order on either side misaligns every later read.
			card.readFromParcel(in);
			card.number = in.readString();
			String type = in.readString();
			// The brand travels as its enum name. valueOf throws IllegalArgumentException for a
			// name that is not in CreditCardType.
			card.type = type == null ? null : CreditCardType.valueOf(type);
			card.holderName = in.readString();
			long expiration = in.readLong();
			// -1 is the marker writeToParcel uses for a missing expiry date, and it turns back
			// into null here.
			card.expirationDate = expiration == -1 ? null : new Date(expiration);
			card.secureCode = in.readString();
			card.postcode = in.readString();
			card.billingAddress = in.readString();
			card.cardToken = in.readString();
			card.consumerReference = in.readString();
			// Booleans travel as ints, 1 for true and anything else for false.
			card.useAsDefault = in.readInt() == 1;
			card.defaultAccountCreditCard = in.readInt() == 1;
			card.save = in.readInt() == 1;
			return card;
		}

		@Override
		public CreditCard[] newArray(int size) {
			return new CreditCard[size];
		}
	};

	public CreditCard() {
	}

	/**
	 * The brand of a card number, UNKNOWN when none fits.
	 */
	public static CreditCardType fromCardNumber(String number) {
		// A null number becomes card.io's UNKNOWN and is not passed to CardType.fromCardNumber, so
		// the result is CreditCardType.UNKNOWN.
		return fromCardIOType(number == null ? CardType.UNKNOWN : CardType.fromCardNumber(number));
	}

	/**
	 * The brand of a card.io card type, UNKNOWN when none fits.
	 */
	public static CreditCardType fromCardIOType(CardType cardType) {
		if (cardType == null) {
			return CreditCardType.UNKNOWN;
		}
		// card.io's VISA maps to VISA_DELTA and MAESTRO maps to SWITCH_SOLO. The other listed
		// brands keep their names, and any other card.io type gives UNKNOWN.
		switch (cardType) {
			case AMEX:
				return CreditCardType.AMEX;
			case VISA:
				return CreditCardType.VISA_DELTA;
			case MASTERCARD:
				return CreditCardType.MASTERCARD;
			case MAESTRO:
				return CreditCardType.SWITCH_SOLO;
			case DISCOVER:
				return CreditCardType.DISCOVER;
			case DINERSCLUB:
				return CreditCardType.DINERS_CLUB;
			case JCB:
				return CreditCardType.JCB;
			default:
				return CreditCardType.UNKNOWN;
		}
	}

	/**
	 * The same card: the same remote id when both have one, else the same number and brand. Two
	 * nulls are the same.
	 */
	public static boolean isSameCreditCards(CreditCard card, CreditCard other) {
		if (card == other) {
			return true;
		}
		if (card == null || other == null) {
			return false;
		}
		// Remote ids decide only when both cards have one. With ids 5 and 7 the cards differ even
		// if their numbers match. With ids 5 and null, the fallback compares number and brand.
		if (card.getRemoteId() != null && other.getRemoteId() != null) {
			return card.getRemoteId().equals(other.getRemoteId());
		}
		// Number and brand must both match, so two cards with null numbers and the same brand
		// count as the same card.
		return Objects.equals(card.number, other.number) && card.type == other.type;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public CreditCardType getType() {
		return type;
	}

	public void setType(CreditCardType type) {
		this.type = type;
	}

	/**
	 * Overload for card.io types. A null or unmapped type is stored as UNKNOWN.
	 */
	public void setType(CardType cardType) {
		this.type = fromCardIOType(cardType);
	}

	public String getHolderName() {
		return holderName;
	}

	public void setHolderName(String holderName) {
		this.holderName = holderName;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}

	public String getSecureCode() {
		return secureCode;
	}

	public void setSecureCode(String secureCode) {
		this.secureCode = secureCode;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getBillingAddress() {
		return billingAddress;
	}

	public void setBillingAddress(String billingAddress) {
		this.billingAddress = billingAddress;
	}

	/**
	 * The token and consumer reference have no setters, so they are only filled by whatever loads
	 * the row or by a parcel.
	 */
	public String getCardToken() {
		return cardToken;
	}

	public String getConsumerReference() {
		return consumerReference;
	}

	public boolean isUseAsDefault() {
		return useAsDefault;
	}

	public void setUseAsDefault(boolean useAsDefault) {
		this.useAsDefault = useAsDefault;
	}

	public boolean isDefaultAccountCreditCard() {
		return defaultAccountCreditCard;
	}

	public boolean isSave() {
		return save;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must stay first, mirroring readFromParcel in CREATOR.
		super.writeToParcel(dest, flags);
		dest.writeString(number);
		dest.writeString(type == null ? null : type.name());
		dest.writeString(holderName);
		// A missing date is written as -1, which CREATOR reads back as null.
		dest.writeLong(expirationDate == null ? -1 : expirationDate.getTime());
		dest.writeString(secureCode);
		dest.writeString(postcode);
		dest.writeString(billingAddress);
		dest.writeString(cardToken);
		dest.writeString(consumerReference);
		dest.writeInt(useAsDefault ? 1 : 0);
		dest.writeInt(defaultAccountCreditCard ? 1 : 0);
		dest.writeInt(save ? 1 : 0);
	}
}
