/*
 * Parcelable description of one payment transaction: its type, source, application source and
 * protocol; the user, guest name, center, processor, card reader, payment account and invoice it
 * refers to; and its card-saving and recurring-charge flags. Setters fill every field, and only
 * saveCard can also be read back. writeToParcel and the Parcel constructor flatten and rebuild all
 * fifteen fields in one fixed order.
 */
package com.cytevik.customer.models.payment;

import android.os.Parcel;
import android.os.Parcelable;

public class TransactionDetails implements Parcelable {

    private Integer transactionType;
    private String applicationSource;
    /**
     * This is a primitive int, so an unset card reader id travels as 0 rather than null.
     */
    private int cardreaderId;
    private String guestName;
    private String invoiceId;
    private String processorId;
    private String protocol;
    private boolean shareCardsToWeb;
    private Integer source;
    private String userId;
    private String paymentaccountID;
    private String centerId;
    private boolean firstRecurringCharge;
    private boolean savingCardMandatory;
    /**
     * Unlike the other flags, this one is a boxed Boolean, so it can be true, false or null, and
     * readValue and writeValue keep all three states.
     */
    private Boolean saveCard;

    public TransactionDetails() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them, and each method must match too:
     * readValue for boxed values, readInt for cardreaderId, readByte for primitive booleans.
     * Adding a field to only one side shifts every later read; for example, userId would then
     * receive the payment account id.
     */
    protected TransactionDetails(Parcel in) {
        transactionType = (Integer) in.readValue(Integer.class.getClassLoader());
        applicationSource = in.readString();
        cardreaderId = in.readInt();
        guestName = in.readString();
        invoiceId = in.readString();
        processorId = in.readString();
        protocol = in.readString();
        // A nonzero byte becomes true.
        shareCardsToWeb = in.readByte() != 0;
        source = (Integer) in.readValue(Integer.class.getClassLoader());
        userId = in.readString();
        paymentaccountID = in.readString();
        centerId = in.readString();
        firstRecurringCharge = in.readByte() != 0;
        savingCardMandatory = in.readByte() != 0;
        saveCard = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue also writes a type tag, so readValue can restore either null or the number.
        dest.writeValue(transactionType);
        dest.writeString(applicationSource);
        dest.writeInt(cardreaderId);
        dest.writeString(guestName);
        dest.writeString(invoiceId);
        dest.writeString(processorId);
        dest.writeString(protocol);
        dest.writeByte((byte) (shareCardsToWeb ? 1 : 0));
        dest.writeValue(source);
        dest.writeString(userId);
        dest.writeString(paymentaccountID);
        dest.writeString(centerId);
        // Primitive booleans are written as a single byte, either 1 or 0.
        dest.writeByte((byte) (firstRecurringCharge ? 1 : 0));
        dest.writeByte((byte) (savingCardMandatory ? 1 : 0));
        dest.writeValue(saveCard);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this field to rebuild TransactionDetails from a Parcel and to allocate arrays
     * of them.
     */
    public static final Creator<TransactionDetails> CREATOR = new Creator<TransactionDetails>() {
        @Override
        public TransactionDetails createFromParcel(Parcel in) {
            return new TransactionDetails(in);
        }

        @Override
        public TransactionDetails[] newArray(int size) {
            return new TransactionDetails[size];
        }
    };

    public void setTransactionType(Integer transactionType) {
        this.transactionType = transactionType;
    }

    public void setApplicationSource(String applicationSource) {
        this.applicationSource = applicationSource;
    }

    public void setCardreaderId(int cardreaderId) {
        this.cardreaderId = cardreaderId;
    }

    public void setGuestName(String guestName) {
        this.guestName = guestName;
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public void setProcessorId(String processorId) {
        this.processorId = processorId;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setShareCardsToWeb(boolean shareCardsToWeb) {
        this.shareCardsToWeb = shareCardsToWeb;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPaymentaccountID(String paymentaccountID) {
        this.paymentaccountID = paymentaccountID;
    }

    public void setCenterId(String centerId) {
        this.centerId = centerId;
    }

    public void setFirstRecurringCharge(boolean firstRecurringCharge) {
        this.firstRecurringCharge = firstRecurringCharge;
    }

    public void setSavingCardMandatory(boolean savingCardMandatory) {
        this.savingCardMandatory = savingCardMandatory;
    }

    public Boolean getSaveCard() {
        return saveCard;
    }

    public void setSaveCard(Boolean saveCard) {
        this.saveCard = saveCard;
    }
}
