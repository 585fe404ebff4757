/*
 * Pairs a PaymentType with an optional CreditCard, compares pairs by value and passes them between
 * Android components as a Parcelable.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valmelia.booking.lib.utils.ViewUtils;

public class PaymentMethod implements Parcelable {
    PaymentType paymentType;
    CreditCard creditCard;

    public PaymentMethod(PaymentType paymentType, CreditCard creditCard) {
        this.paymentType = paymentType;
        this.creditCard = creditCard;
    }

    public CreditCard getCreditCard() {
        return creditCard;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    /**
     * Payment types are compared with ViewUtils.isEqual and cards with
     * CreditCard.isSameCreditCards; when this card is null, the other card must be null too.
     * Because the exact class is checked, a subclass instance never equals a PaymentMethod.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || PaymentMethod.class != o.getClass()) return false;

        PaymentMethod that = (PaymentMethod) o;

        if (!ViewUtils.isEqual(that.paymentType, paymentType)) return false;

        if (creditCard != null ? !CreditCard.isSameCreditCards(creditCard, that.creditCard) : that.creditCard != null)
            return false;


        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null payment type is written as -1 and any other as its ordinal, so reordering or
     * inserting PaymentType constants changes what parceled values mean when they are read back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.paymentType == null ? -1 : this.paymentType.ordinal());
        dest.writeParcelable(this.creditCard, flags);
    }

    /**
     * Reads in the same order as writeToParcel; for example, -1 gives a null type and 2 gives
     * PaymentType.values()[2]. The card is read with CreditCard's class loader.
     */
    protected PaymentMethod(Parcel in) {
        int tmpPaymentType = in.readInt();
        this.paymentType = tmpPaymentType == -1 ? null : PaymentType.values()[tmpPaymentType];
        this.creditCard = in.readParcelable(CreditCard.class.getClassLoader());
    }

    public static final Creator<PaymentMethod> CREATOR = new Creator<PaymentMethod>() {
        @Override
        public PaymentMethod createFromParcel(Parcel source) {
            return new PaymentMethod(source);
        }

        @Override
        public PaymentMethod[] newArray(int size) {
            return new PaymentMethod[size];
        }
    };
}
