package com.evrorex.smarespartner.webserviceHelper.smaresApi.submittable;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.PaymentMethod;

import java.math.BigDecimal;

/**
 * Payment for an order: an amount and a method. There is no equals or hashCode override, so
 * instances compare by identity.
 */
public class SubmittablePayment implements Parcelable{

    // region Parcelable
    protected SubmittablePayment(Parcel in){
        setAmount((BigDecimal) in.readSerializable());
        // The method travels as its enum ordinal, and -1 stands for no method.
        int paymentMethodIndex = in.readInt();

        // The ordinal is looked up in PaymentMethod.values(). Reordering the enum constants
        // changes which method an index maps to.
        PaymentMethod paymentMethod = (paymentMethodIndex == -1) ? null : PaymentMethod.values()[paymentMethodIndex];
        setPaymentMethod(paymentMethod);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags){
        dest.writeSerializable(getAmount());

        // A null method is written as -1 so the reader can restore null.
        int index = getPaymentMethod() != null ? getPaymentMethod().ordinal() : -1;
        dest.writeInt(index);
    }

    @Override
    public int describeContents(){
        return 0;
    }

    public static final Creator<SubmittablePayment> CREATOR = new Creator<SubmittablePayment>(){
        @Override
        public SubmittablePayment createFromParcel(Parcel in){
            return new SubmittablePayment(in);
        }

        @Override
        public SubmittablePayment[] newArray(int size){
            return new SubmittablePayment[size];
        }
    };

    // endregion

    // region Fields

    /** The payment amount for the specified order. */
    @SerializedName(value = "PaymentAmount", alternate = "amount")
    private BigDecimal amount;

    /** The payment method. */
    @SerializedName(value = "PaymentMethod", alternate = "paymentMethod")
    private PaymentMethod paymentMethod;

    // endregion: Fields

    // region Constructors

    public SubmittablePayment(){
    }

    // endregion: Constructors

    // region Getter/Setter

    /** The payment amount for the specified order. */
    public BigDecimal getAmount(){
        return amount;
    }

    /** The payment method. */
    public PaymentMethod getPaymentMethod(){
        return paymentMethod;
    }

    /** The payment amount for the specified order. */
    public void setAmount(BigDecimal amount){
        this.amount = amount;
    }

    /** The payment method. */
    public void setPaymentMethod(PaymentMethod paymentMethod){
        this.paymentMethod = paymentMethod;
    }

    // endregion: Getter/Setter
}
