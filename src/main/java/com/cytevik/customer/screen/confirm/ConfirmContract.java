package com.cytevik.customer.screen.confirm;

import com.cytevik.customer.models.appointment.InvoiceResponse;
import com.cytevik.customer.models.setting.GetCenterSettingResponse;

/**
 * Booking confirmation: {@link ConfirmAppointmentFragment} and the older
 * {@link ConfirmAppointmentFragmentOld} are views. The two name their methods differently; the
 * pairs below are synonyms, the first of each hands the call on to the second, so a presenter
 * calls the first and each view overrides the one it names.
 */
public interface ConfirmContract {

    interface ConfirmContractView {

        void setPresenter(ConfirmContractPresenter presenter);

        default void setProgressVisible(boolean visible) {
            setLoading(visible);
        }

        default void setLoading(boolean loading) {
        }

        default void hideProgress() {
            reset();
        }

        default void reset() {
        }

        default void onInvoiceLoaded(InvoiceResponse invoiceResponse) {
            showInvoice(invoiceResponse);
        }

        default void showInvoice(InvoiceResponse invoiceResponse) {
        }

        default void onCenterSettings(GetCenterSettingResponse centerSettingResponse) {
            onCenterSettingsLoaded(centerSettingResponse);
        }

        default void onCenterSettingsLoaded(GetCenterSettingResponse centerSettingResponse) {
        }
    }

    interface ConfirmContractPresenter {

        void start(String authorization);

        void loadCenterSettings(String centerId);

        /**
         * Loads the booked invoice (with its custom forms) again.
         */
        void loadInvoice(String invoiceId);

        default void loadCustomForms(String invoiceId) {
            loadInvoice(invoiceId);
        }

        void detach();

        default void unsubscribe() {
            detach();
        }
    }
}
