/*
 * Builds a payment request from the fragment arguments and session data, sends it through the
 * presenter, and then shows the hosted payment page in a WebView. The presenter reports back
 * through the PaymentView callbacks with a response whose hosted URL is loaded. When a response
 * URL arrives in the arguments, the presenter is skipped and that URL loads directly. The page
 * talks back through a JavaScript bridge named "Android", whose messages end the host activity
 * with a result or trigger a back press. The WebView client and the fragment share the pageLoaded,
 * redirectPending, urlOverridden and redirectHandled flags, which decide when the host's loading
 * indicator is hidden.
 */
package com.cytevik.customer.screen.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.models.enums.TransactionSource;
import com.cytevik.customer.models.enums.TransactionType;
import com.cytevik.customer.models.payment.InitializePaymentRequest;
import com.cytevik.customer.models.payment.InitializePaymentResponse;
import com.cytevik.customer.models.payment.TransactionDetails;
import com.cytevik.customer.screen.webview.digitalforms.HtmlFormsWebView;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.DialogUtils;
import com.cytevik.myhavensalon.R;

import timber.log.Timber;

import org.json.JSONException;
import org.json.JSONObject;

public class WebFragment extends BaseFragment implements PaymentContract.PaymentView {

    @BindView(R.id.webViewPayment)
    WebView webViewPayment;
    @BindView(R.id.fragment_full_lyt)
    RelativeLayout fragmentFullLyt;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    /**
     * Filled from the arguments in onCreateView. The invoice and center ids go into the
     * transaction details, and a non-empty paymentResponseUrl bypasses the presenter in
     * routePayment.
     */
    String invoiceId, centerId, paymentResponseUrl;
    private PaymentContract.PaymentPresenter presenter;
    private boolean urlOverridden;
    /**
     * Starts true, so a navigation requested before any page has started is not counted as a
     * pending redirect.
     */
    boolean pageLoaded = true;
    /**
     * Set when a new same-origin URL is requested while the current page is still loading. The
     * next onPageFinished then keeps the progress shown and clears this flag.
     */
    boolean redirectPending = false;
    private LoadingListener2 loadingListener;
    /**
     * Set at most once, on the first page that finishes after a same-origin link followed from a
     * fully loaded page. Nothing here resets it, so every later finish takes the else branch.
     */
    private boolean redirectHandled = false;
    /**
     * Created with no Looper argument, so it binds to the thread that constructs the fragment.
     * JavaScript interface calls arrive on a WebView background thread, so activity work is posted
     * here.
     */
    private Handler handler = new Handler();

    /**
     * Packs the flow settings into an argument Bundle under the keys that onCreateView reads back,
     * so both sides must use the same keys. Arguments survive fragment recreation.
     */
    public static WebFragment newInstance(String invoiceId, String centerId, boolean fragmentPayment, boolean savedCardsOnly, InitializePaymentRequest paymentRequest, String paymentResponseUrl) {
        Bundle args = new Bundle();
        WebFragment allServicesFragment = new WebFragment();
        args.putString("invoice_id", invoiceId);
        args.putString("center_id", centerId);
        args.putBoolean("fragment_payment", fragmentPayment);
        args.putBoolean("saved_card_only", savedCardsOnly);
        args.putParcelable("payment_data", paymentRequest);
        args.putString("payment_response_url", paymentResponseUrl);
        allServicesFragment.setArguments(args);
        return allServicesFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement LoadingListener2; any other host fails this cast when
        // the fragment attaches.
        loadingListener = (LoadingListener2) context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_view, container, false);
        ButterKnife.bind(this, view);
        setHasOptionsMenu(true);
        // These defaults apply when there is no argument bundle, and they lead to the SALE path
        // through makePayment.
        boolean savedCard = false, fragmentPayment = false;
        InitializePaymentRequest paymentRequest = null;
        if (getArguments() != null) {
            invoiceId = getArguments().getString("invoice_id", null);
            centerId = getArguments().getString("center_id", null);
            fragmentPayment = getArguments().getBoolean("fragment_payment", false);
            savedCard = getArguments().getBoolean("saved_card_only", false);
            paymentRequest = getArguments().getParcelable("payment_data");
            paymentResponseUrl = getArguments().getString("payment_response_url", null);
        }
        // A new presenter is made for each view and released in onDestroyView.
        presenter = new PaymentPresenterImpl(this);
        progressbar.setVisibility(View.VISIBLE);
        // The request is sent every time the view is created, not only the first time.
        initiatePayment(paymentRequest, savedCard, fragmentPayment);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.onDestroy();
    }

    /**
     * Copies transaction details, billing info and AVS source from the passed request into a fresh
     * one, then fills in session and app fields. The createAccount flag receives the
     * saved_card_only argument. When true, the type is CREATE_ACCOUNT; when false, it is a SALE
     * carrying the invoice id and the passed payment details.
     */
    private void initiatePayment(InitializePaymentRequest paymentRequest1, boolean createAccount, boolean fragmentPayment) {
        InitializePaymentRequest paymentRequest = new InitializePaymentRequest();
        TransactionDetails transactionDetails = new TransactionDetails();
        if (paymentRequest1 != null && paymentRequest1.getTransactionDetails() != null) {
            paymentRequest.setTransactionDetails(paymentRequest1.getTransactionDetails());
            transactionDetails = paymentRequest.getTransactionDetails();
        }
        if (paymentRequest1 != null && paymentRequest1.getBillingInfo() != null) {
            paymentRequest.setBillingInfo(paymentRequest1.getBillingInfo());
        }
        // These fields are set in every flow, whether or not details were passed in.
        transactionDetails.setCenterId(centerId);
        transactionDetails.setUserId(AppSession.getInstance().getUserId());
        if (createAccount) {
            transactionDetails.setTransactionType(TransactionType.CREATE_ACCOUNT.getValue());
        } else {
            transactionDetails.setTransactionType(TransactionType.SALE.getValue());
            transactionDetails.setInvoiceId(invoiceId);
            paymentRequest.setPaymentDetails(paymentRequest1.getPaymentDetails());

        }
        if (paymentRequest1 != null && paymentRequest1.getAvsSource() != null) {
            paymentRequest.setAvsSource(paymentRequest1.getAvsSource());
        }
        transactionDetails.setSource(TransactionSource.MOBILE.getValue());
        transactionDetails.setCardreaderId(-1);
        // Formats the application_source string resource with the app's version name.
        transactionDetails.setApplicationSource(String.format(getString(R.string.application_source), AppUtils.getVersionName(getActivity())));
        transactionDetails.setGuestName(AppSession.getInstance().getGuest() != null ? AppSession.getInstance().getGuest().getGuestFName() : null);
        // Takes the processor id of the first card reader in the session. Falls back to an empty
        // string when the reader info or its list is null or empty.
        transactionDetails.setProcessorId(AppSession.getInstance().getCardReaderInfo() != null && AppSession.getInstance().getCardReaderInfo().getCardReaders() != null && !AppSession.getInstance().getCardReaderInfo().getCardReaders().isEmpty() ? AppSession.getInstance().getCardReaderInfo().getCardReaders().get(0).getProcessorId() : "");
        transactionDetails.setProtocol("https");
        transactionDetails.setShareCardsToWeb(true);
        paymentRequest.setTransactionDetails(transactionDetails);


        routePayment(createAccount, fragmentPayment, paymentRequest);

    }

    /**
     * fragmentPayment wins over createAccount. For example, fragmentPayment=true with an empty
     * response URL calls submitFragmentPayment. fragmentPayment=false with createAccount=true
     * calls createAccount. Both false calls makePayment.
     */
    private void routePayment(boolean createAccount, boolean fragmentPayment, InitializePaymentRequest paymentRequest) {
        if (fragmentPayment) {
            if (!TextUtils.isEmpty(paymentResponseUrl)) {
                loadPaymentUrl(paymentResponseUrl);
            } else {
                presenter.submitFragmentPayment(paymentRequest);
            }
        } else if (createAccount) {
            presenter.createAccount(paymentRequest);
        } else {
            presenter.makePayment(paymentRequest);
        }
    }

    /**
     * Turns on JavaScript, registers the bridge as window.Android, and installs clients. The
     * WebView client keeps this URL as the reference origin for deciding which links stay inside
     * the WebView.
     */
    private void loadPaymentUrl(String url) {
        Timber.d("url hosted    " + url);
        webViewPayment.loadUrl(url);
        webViewPayment.getSettings().setJavaScriptEnabled(true);
        webViewPayment.addJavascriptInterface(new PaymentJsInterface(getContext()), "Android");
        webViewPayment.setWebViewClient(new PaymentWebViewClient(url));
        webViewPayment.setWebChromeClient(new PaymentChromeClient());
        webViewPayment.loadUrl(url);
    }

    @Override
    public void setPresenter(PaymentContract.PaymentPresenter presenter) {

    }

    /**
     * Forwards presenter loading state to the host activity's progress display.
     */
    @Override
    public void setLoading(boolean isLoading) {
        loadingListener.showProgress(isLoading);

    }

    /**
     * A null response is ignored and nothing loads.
     */
    @Override
    public void onPaymentInitialized(InitializePaymentResponse mInitializePaymentResponse) {
        if (mInitializePaymentResponse != null) {
            loadPaymentUrl(mInitializePaymentResponse.getHostedPaymentURL());
        }
    }

    /**
     * Loads the hosted page in the same way as loadPaymentUrl. When the response also carries an
     * error, its message is shown in a snackbar, so both can happen for one response.
     */
    @Override
    public void onPaymentResponse(InitializePaymentResponse mInitializePaymentResponse) {
        if (mInitializePaymentResponse != null) {
            String url = mInitializePaymentResponse.getHostedPaymentURL();
            Timber.d("url hosted    " + url);
            webViewPayment.loadUrl(url);

            webViewPayment.getSettings().setJavaScriptEnabled(true);
            webViewPayment.addJavascriptInterface(new PaymentJsInterface(getContext()), "Android");
            webViewPayment.setWebViewClient(new PaymentWebViewClient(url));
            webViewPayment.setWebChromeClient(new PaymentChromeClient());
            webViewPayment.loadUrl(mInitializePaymentResponse.getHostedPaymentURL());
        }
        if (mInitializePaymentResponse != null && mInitializePaymentResponse.getError() != null) {
            AppUtils.showSnackBar(fragmentFullLyt, mInitializePaymentResponse.getError().getMessage());
        }
    }

    /**
     * Same loading as onPaymentResponse, but with no error snackbar.
     */
    @Override
    public void onSavedCardResponse(InitializePaymentResponse mInitializePaymentResponse) {

        if (mInitializePaymentResponse != null) {
            String url = mInitializePaymentResponse.getHostedPaymentURL();
            Timber.d("url hosted    " + url);
            webViewPayment.loadUrl(url);

            webViewPayment.getSettings().setJavaScriptEnabled(true);
            webViewPayment.addJavascriptInterface(new PaymentJsInterface(getContext()), "Android");
            webViewPayment.setWebViewClient(new PaymentWebViewClient(url));
            webViewPayment.setWebChromeClient(new PaymentChromeClient());
            webViewPayment.loadUrl(mInitializePaymentResponse.getHostedPaymentURL());
        }
    }

    /**
     * Shows page alert() calls as an app dialog. Confirming the JsResult on click lets the page
     * script continue. Returning true tells the WebView the alert is handled, so it shows no
     * dialog of its own.
     */
    public class PaymentChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

            DialogUtils.showDialog(getActivity(), message, getString(R.string.ok_lable), false, new DialogUtils.DialogClickListener() {
                @Override
                public void onClickDialog(boolean isButtonClicked) {
                    result.confirm();
                }
            });
            return true;
        }
    }

    private static String origin(String url) {
        Uri uri = Uri.parse(String.valueOf(url));
        return uri.getScheme() + "://" + uri.getHost() + ":" + uri.getPort();
    }

    // Tracks redirects so the loading indicator is hidden only once the final page has loaded.
    // Only pages of the payment page's origin load here, where the bridge is; others open outside.
    public class PaymentWebViewClient extends WebViewClient {
        /**
         * Origin reference for shouldOverrideUrlLoading, fixed when the client is created.
         */
        private final String paymentUrl;

        PaymentWebViewClient(String paymentUrl) {
            this.paymentUrl = paymentUrl;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Marking the page unloaded makes any navigation requested before it finishes count as
            // a redirect.
            loadingListener.showProgress(true);
            pageLoaded = false;
            Timber.d("onPageStarted " + url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A URL from another origin is handed to the system with ACTION_VIEW. If no app
            // handles it, the exception is logged, and true is still returned so the WebView does
            // not load it.
            if (!origin(url).equalsIgnoreCase(origin(paymentUrl))) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }

            // A request arriving mid-load is a redirect, so the indicator must stay up past the
            // current page's finish.
            if (!pageLoaded) {
                redirectPending = true;
            }
            Timber.d("shouldOverrideUrlLoading " + url);
            pageLoaded = false;
            // Same-origin URLs are loaded by this WebView itself, keeping them where the bridge is
            // registered.
            view.loadUrl(url);
            urlOverridden = true;
            return true;
        }

        /**
         * Example: A starts (pageLoaded=false) and redirects to B (redirectPending=true). A's
         * finish leaves pageLoaded false, keeps progress shown, and clears both flags. B's finish
         * sets pageLoaded and hides progress. Following a link after a full load leaves
         * redirectPending false, so that finish sets redirectHandled.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            Timber.d("onPageFinished " + url);
            // The fragment's own bar is hidden on the first finish of any page. The host's
            // indicator follows the redirect logic below.
            progressbar.setVisibility(View.GONE);
            if (!redirectPending) {
                pageLoaded = true;
            }
            if (!redirectPending && pageLoaded) {

                loadingListener.showProgress(false);
            }
            if (pageLoaded && !redirectPending && urlOverridden && !redirectHandled) {
                redirectHandled = true;

            } else {
                redirectPending = false;
                urlOverridden = false;
            }

        }
    }

    /**
     * Exposed to page scripts as window.Android. Each message is read twice: once as a payment
     * result with org.json, then as a form action with Gson.
     */
    public class PaymentJsInterface {
        Context context;
        /**
         * Runs later on the handler, so it first checks that the fragment is still attached to an
         * activity.
         */
        private final Runnable backRunnable = new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && isAdded()) {
                    getActivity().onBackPressed();
                }
            }
        };

        PaymentJsInterface(Context c) {
            context = c;
        }

        /**
         * Called from page JavaScript on a WebView background thread, never the UI thread.
         */
        @JavascriptInterface
        public void postMessage(String msg) {
            Timber.i("javascriptInterface postMessage" + msg);

            try {
                // Expects a boolean "success" and a string "Message". A non-object message or a
                // missing key throws JSONException, which is logged, and then the Gson parse below
                // still runs.
                JSONObject jsonObject = new JSONObject(msg);
                boolean state = (boolean) jsonObject.get("success");
                String message = (String) jsonObject.get("Message");
                Timber.i("state payment" + state);
                if (state) {
                    Runnable finishRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null && isAdded()) {
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();
                            }
                        }
                    };
                    // On success the activity finishes with RESULT_OK after a 1000 ms delay.
                    // Example: {"success":true,"Message":"ok"}.
                    handler.postDelayed(finishRunnable, 1000);

                } else {
                    // On failure the activity finishes at once with RESULT_CANCELED, carrying the
                    // page's message under "error_messages".
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null && isAdded()) {
                                Intent intent = new Intent();
                                intent.putExtra("error_messages", message);
                                getActivity().setResult(Activity.RESULT_CANCELED, intent);
                                getActivity().finish();
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // This runs whatever the first parse did, so one message can both finish the activity
            // and show snackbars or a back press.
            try {


                Gson gson = new Gson();
                HtmlFormsWebView.JsCallResponse jsCallResponse = gson.fromJson(msg, HtmlFormsWebView.JsCallResponse.class);
                Timber.i(jsCallResponse.toString());

                if (jsCallResponse != null) {

                    HtmlFormsWebView.ErrorResponse errorResponse = jsCallResponse.getError();
                    if (errorResponse != null) {
                        String error = errorResponse.getMessage();
                        if (!TextUtils.isEmpty(error)) {
                            AppUtils.showSnackBar(fragmentFullLyt, error);
                        }
                    }

                    HtmlFormsWebView.DataResponse data = jsCallResponse.getData();
                    if (data != null) {
                        String dataMessage = data.getMessage();
                        if (!TextUtils.isEmpty(dataMessage)) {
                            AppUtils.showSnackBar(fragmentFullLyt, dataMessage);
                        }
                    }
                    // String.valueOf turns a null type into "null", which matches no case, so
                    // nothing happens.
                    String actionType = String.valueOf(jsCallResponse.getType());
                    // Submit and Save close the form; other actions are ignored.
                    switch (actionType) {
                        case "DataLoad":
                            break;

                        case "Submit":
                            // The host's onBackPressed sees a single back stack entry and finishes
                            // the activity, with "Terminated by User" as the result message in
                            // fragment-payment flows.
                            handler.post(backRunnable);
                            break;

                        case "Save":
                            handler.post(backRunnable);

                            break;

                        case "ImageUpload":
                            break;
                    }

                }
            } catch (JsonSyntaxException e) {
                // Malformed JSON is only logged; nothing changes on screen.
                e.printStackTrace();
            }

        }

    }

}
