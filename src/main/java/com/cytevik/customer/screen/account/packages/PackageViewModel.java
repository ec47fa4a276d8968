/*
 * Loads the guest's packages page by page, and the details of one package, publishing each result
 * to its own LiveData. Both loads write the same loading and error LiveData: each raises loading
 * on start, lowers it when it ends, and sets error on failure. An observer therefore cannot tell
 * from these two which request they belong to. Requests run on an io thread, deliver on the main
 * thread, and are cancelled together in onCleared.
 */
package com.cytevik.customer.screen.account.packages;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cytevik.customer.models.packages.GuestPackageDetailsViewModel;
import com.cytevik.customer.models.packages.GuestPackageSummaryViewModel;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.utils.ErrorReporter;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import java.util.List;

/**
 * The guest's packages ({@link PackageFragment}) and one package's remaining sessions
 * ({@link PackageDetailsFragment}).
 */
public class PackageViewModel extends ViewModel {

    private final MutableLiveData<List<GuestPackageSummaryViewModel>> packages = new MutableLiveData<>();
    private final MutableLiveData<GuestPackageDetailsViewModel> packageDetails = new MutableLiveData<>();
    private final MutableLiveData<Boolean> error = new MutableLiveData<>();
    /**
     * Shared by both loads; with two requests in flight it turns false when the first one ends.
     */
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public MutableLiveData<List<GuestPackageSummaryViewModel>> getPackages() {
        return packages;
    }

    public MutableLiveData<GuestPackageDetailsViewModel> getPackageDetails() {
        return packageDetails;
    }

    public MutableLiveData<Boolean> getError() {
        return error;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public void loadPackages(String guestId, int page, int size) {
        // Must be called on the main thread because setValue is used here directly.
        loading.setValue(true);
        // page and size go to the API unchanged; no paging state is kept here.
        subscriptions.add(ApiClient.getApiService().getGuestPackages(guestId, page, size)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<List<GuestPackageSummaryViewModel>>() {
                    @Override
                    protected void onSuccess(List<GuestPackageSummaryViewModel> response) {
                        loading.setValue(false);
                        // Each success replaces the list, so loading page 2 after page 1 leaves
                        // only page 2's items in packages.
                        packages.setValue(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        ErrorReporter.getInstance().logError(String.format("Api Failure, Api : %1$s, Error : %2$s", "Guest Packages Api", e.getLocalizedMessage()), "Packages");
                        loading.setValue(false);
                        // A failure leaves packages at its last value and only raises error.
                        error.setValue(true);
                    }
                }));
    }

    public void fetchPackageDetails(String guestId, String userPackageId) {
        loading.setValue(true);
        subscriptions.add(ApiClient.getApiService().getGuestPackageDetails(guestId, userPackageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<GuestPackageDetailsViewModel>() {
                    @Override
                    protected void onSuccess(GuestPackageDetailsViewModel response) {
                        loading.setValue(false);
                        // The latest details replace any earlier package's, so only one package's
                        // details are held at a time.
                        packageDetails.setValue(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        ErrorReporter.getInstance().logError(String.format("Api Failure, Api : %1$s, Error : %2$s", "Package Details Api", e.getLocalizedMessage()), "Packages");
                        loading.setValue(false);
                        error.setValue(true);
                    }
                }));
    }

    @Override
    protected void onCleared() {
        // Cancels both kinds of request when the ViewModel is cleared, so no LiveData is written
        // afterwards.
        subscriptions.clear();
    }
}
