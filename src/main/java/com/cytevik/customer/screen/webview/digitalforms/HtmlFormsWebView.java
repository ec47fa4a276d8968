/*
 * Displays a server-supplied HTML form (service, guest or tag form) in a WebView and passes its
 * save and submit results back to the host activity. onCreateView picks a loader by form type.
 * Each loader fetches the HTML on an OkHttp thread, then requests macro values that replace [key]
 * placeholders, and posts the result into the WebView. When a form page finishes loading,
 * PageWebViewClient hands the page base64-encoded setup parameters and enables the Save menu item,
 * whose action calls the page's save function; the page answers through JsInterface, which closes
 * the activity on Save or Submit. ChromeClient and onActivityResult let the page pick an image,
 * which goes back to it as a base64 data URI. The isNewForm and saveRequested flags, set by
 * reloadForm, steer the URLs, setup parameters, banner and read-only state.
 */
package com.cytevik.customer.screen.webview.digitalforms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.models.appointment.DigitalFormModel;
import com.cytevik.customer.models.appointment.FormDetail;
import com.cytevik.customer.models.enums.FormFilledStatus;
import com.cytevik.customer.models.enums.FormType;
import com.cytevik.customer.screen.home.HomeFragment;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppConfig;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.DialogUtils;
import com.cytevik.myhavensalon.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import timber.log.Timber;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network callbacks arrive on OkHttp worker threads and JavaScript interface calls on a WebView
 * thread, so every view change here is posted to the WebView or to the handler instead of being
 * made directly.
 */
public class HtmlFormsWebView extends BaseFragment {
    @BindView(R.id.webViewHtmlForm)
    WebView webViewHtmlForm;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    @BindView(R.id.fragment_full_lyt)
    RelativeLayout fragmentFullLyt;
    /**
     * Assigned in onAttach by casting the host context, so the hosting activity must implement
     * MessageListener or attaching fails with a ClassCastException; it is used to set the toolbar
     * title for the chosen form type.
     */
    private HomeFragment.HomeContract.MessageListener callbacks;
    /**
     * Together with redirected, tracks in-WebView navigation: shouldOverrideUrlLoading clears this
     * on the first navigation and marks redirected on any later one, and onPageFinished restores
     * it only while no redirect has happened.
     */
    boolean firstPageLoad = true;
    boolean redirected = false;
    private String centerId, appointmentId;
    /**
     * Holds the raw HTML from whichever loader ran last, before any macro placeholders are
     * substituted.
     */
    private String htmlContent;
    private WebSettings webSettings;
    /**
     * Request code for the image chooser; onActivityResult ignores results carrying any other code
     * and hands them to the superclass.
     */
    private static final int IMAGE_REQUEST_CODE = 1;
    /**
     * Pending WebView callback for the current file chooser on Lollipop and later;
     * onShowFileChooser cancels an older one before storing a new one, and onActivityResult
     * answers it and clears it.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Read by onActivityResult as the picked image's location when the returned intent carries no
     * data string.
     */
    private String imageUriString;
    /**
     * Single-Uri chooser callback used only by the KitKat-and-older branch of onActivityResult,
     * which answers it and then clears it.
     */
    private ValueCallback<Uri> uploadCallback;
    /**
     * Created with the fragment, so it posts to the looper of the thread that constructed the
     * fragment; JsInterface uses it to get back from the WebView's JavaScript thread to that
     * thread.
     */
    Handler handler = new Handler();
    private boolean isServiceForm = false;
    /**
     * Fallback result on the KitKat-and-older path when the chooser returns no intent.
     */
    private Uri cameraUri = null;
    private DigitalFormModel formModel;
    /**
     * Raw body of the last non-empty macro response, stored before parsing so it reaches the page
     * as HtmlMacros even when it is not valid JSON; it stays null until such a response arrives.
     */
    private String macrosJson;
    /**
     * Set in onPageFinished once a non-view-only form has loaded; nothing here sets it back to
     * false, and onCreateOptionsMenu shows Save only while it is true.
     */
    private boolean canSave = false;
    /**
     * Starts true so the Save item stays hidden until the first onPageFinished recomputes it from
     * isPageReadOnly.
     */
    private boolean readOnly = true;
    /**
     * Set only by reloadForm; when true the loaders ask the server for the new form version,
     * getNewFormId returns the new id and buildSetupParams sends the new form id.
     */
    private boolean isNewForm = false;
    /**
     * Also set only by reloadForm; it hides the new-version banner for the rest of the fragment's
     * life and makes a form with changed HTML submittable in isFormSubmittable.
     */
    private boolean saveRequested = false;
    private String ownerId;
    /**
     * Looked up by hand rather than bound by ButterKnife; it carries the clickable new-version
     * banner text.
     */
    private TextView headerText;

    /**
     * Packs every constructor value into the argument bundle under the keys onCreateView reads
     * back, so the values survive fragment re-creation; renaming a key here requires the same
     * change in onCreateView.
     */
    public static HtmlFormsWebView newInstance(String appointmentId, String centerId, boolean isServiceForm, DigitalFormModel formData, String ownerId) {
        Bundle args = new Bundle();
        HtmlFormsWebView fragment = new HtmlFormsWebView();
        args.putString("appointment_id", appointmentId);
        args.putString("center_id", centerId);
        args.putBoolean("is_service_form", isServiceForm);
        args.putParcelable("form_data", formData);
        args.putString("owner_id", ownerId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast makes the host activity's type a precondition of attaching this fragment.
        callbacks = (HomeFragment.HomeContract.MessageListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View webHtmlView = inflater.inflate(R.layout.fragment_web_htmlform, container, false);
        headerText = webHtmlView.findViewById(R.id.new_version_available_header);
        // Binding happens after the manual findViewById, and before any loader runs, so the
        // WebView and progress bar fields are set when the network callbacks post to them.
        ButterKnife.bind(this, webHtmlView);
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        if (args != null) {
            appointmentId = getArguments().getString("appointment_id");
            centerId = getArguments().getString("center_id");
            isServiceForm = getArguments().getBoolean("is_service_form");
            ownerId = getArguments().getString("owner_id");
            setHasOptionsMenu(true);
            formModel = getArguments().getParcelable("form_data");
        }
        Timber.d("appointment id" + appointmentId);
        // Chooses the loader from the form type. A service form takes its appointment id from the
        // form detail. A guest form keeps the argument values. Any other type, or a missing form
        // detail, is treated as a tag form and also takes appointment and owner ids from the form
        // detail when present. For example, a form type equal to SERVICE_HTML_FORM's value calls
        // loadCustomHtml with the detail's appointment id.
        if (formModel != null && formModel.getFormDetail() != null && formModel.getFormDetail().getFormType().intValue() == FormType.SERVICE_HTML_FORM.getValue()) {
            appointmentId = formModel.getFormDetail().getAppointmentId();
            loadCustomHtml(AppConfig.getAuthorization());
            callbacks.setTitle(getString(R.string.service_form_lable));
            showNewVersionLink();
        } else if (formModel != null && formModel.getFormDetail() != null && formModel.getFormDetail().getFormType().intValue() == FormType.GUEST_HTMLFORM.getValue()) {
            loadGuestHtml(AppConfig.getAuthorization());
            callbacks.setTitle(getString(R.string.guest_form_lable));
            showNewVersionLink();
        } else {
            if (formModel != null && formModel.getFormDetail() != null) {
                appointmentId = formModel.getFormDetail().getAppointmentId();
                ownerId = formModel.getFormDetail().getOwnerId();
            }
            loadCustomTagForm(AppConfig.getAuthorization());
            callbacks.setTitle(getString(R.string.tag_form_lable));
            showNewVersionLink();
        }
        // The spinner stays visible until onPageFinished or a JavaScript postMessage hides it; a
        // failed request leaves it showing, because the failure handlers only log.
        showProgress(true);
        return webHtmlView;
    }

    /**
     * saveRequested overrides show, so once reloadForm has run the banner stays hidden even when
     * the form still reports changed HTML.
     */
    private void showNewVersionBanner(boolean show) {
        if (show && !saveRequested) {
            headerText.setVisibility(View.VISIBLE);
        } else {
            headerText.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the banner only for forms that are not view-only or locked. Guest forms need changed
     * HTML; other types need changed HTML or a replaced form. It then makes the click-here part of
     * the banner text a link that reloads the form.
     */
    private void showNewVersionLink() {
        if (formModel != null && formModel.getFormDetail() != null && formModel.getFormDetail().getFormType().intValue() == FormType.GUEST_HTMLFORM.getValue()) {
            showNewVersionBanner(formModel.getFormDetail() != null && formModel.getFormDetail().getHtmlChanged() != null && formModel.getFormDetail().getHtmlChanged()
                    && !isFormReadOnly());
        } else
            showNewVersionBanner(
                    formModel.getFormDetail() != null && ((formModel.getFormDetail().getHtmlChanged() != null && formModel.getFormDetail().getHtmlChanged()) || (formModel.getFormDetail().getIsReplaced() != null && formModel.getFormDetail().getIsReplaced()))
                            && !isFormReadOnly());

        // The click_here string must appear inside new_version_form_available; the span covers its
        // first occurrence, from indexOf to indexOf plus its length.
        String str = getString(R.string.new_version_form_available);
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // A form that was saved but not yet submitted asks for confirmation first, because
                // loading the new version replaces what the user saved; only the positive answer
                // reloads. Any other status reloads at once.
                if (formModel.getFormDetail() != null && formModel.getFormDetail().getFormFilledStatus() != null && formModel.getFormDetail().getFormFilledStatus() == FormFilledStatus.SAVED.getValue()) {
                    DialogUtils.showDialog(getActivity(), getString(R.string.old_form_not_submitted_alert), getString(R.string.yes), getString(R.string.no), new DialogUtils.DialogClickListener() {
                        @Override
                        public void onClickDialog(boolean isClick) {
                            if (isClick) {
                                reloadForm();
                            }
                        }
                    });
                } else {
                    reloadForm();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(getResources().getColor(R.color.link_color));
            }
        }, str.indexOf(getString(R.string.click_here)), str.indexOf(getString(R.string.click_here)) + getString(R.string.click_here).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        headerText.setText(spannableString);
        headerText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Sets both flags before dispatching because the loaders read isNewForm while building their
     * URLs and getNewFormId reads it for the new form id; setting them afterwards would fetch the
     * old version again. The type checks map to the same loaders as onCreateView.
     */
    private void reloadForm() {
        isNewForm = true;
        saveRequested = true;
        if (formModel != null && formModel.getFormDetail() != null && formModel.getFormDetail().getFormType().intValue() == FormType.GUEST_HTMLFORM.getValue()) {
            loadGuestHtml(AppConfig.getAuthorization());
        } else if (formModel != null && formModel.getFormDetail() != null && formModel.getFormDetail().getFormType().intValue() == FormType.SERVICE_HTML_FORM.getValue()) {
            loadCustomHtml(AppConfig.getAuthorization());
        } else {
            loadCustomTagForm(AppConfig.getAuthorization());
        }
        // The analytics event is logged with an empty parameter map.
        HashMap event = new HashMap();
        AnalyticsHelper.logEvent(AnalyticsEvents.FormEvents.FORM_SAVE, event);

        showProgress(true);
    }


    /**
     * Null Boolean values in the form detail count as false. Unlike isPageReadOnly, this ignores
     * whether a changed form is submittable, so the banner can show on a form the page itself
     * treats as read-only.
     */
    private boolean isFormReadOnly() {
        return formModel.getFormDetail() != null && ((formModel.getFormDetail().getViewonly() != null && formModel.getFormDetail().getViewonly()) || (formModel.getFormDetail().getIsFormLocked() != null && formModel.getFormDetail().getIsFormLocked()));
    }

    /**
     * GETs the tag form HTML for the appointment, passing the owner id as TagId. For example,
     * appointment "A1", owner "T9" and no reload give a path ending in A1/CustomData/HtmlTagData
     * with query TagId=T9&isNewForm=false&versionNo=0&newFormId= (empty). Success goes on to
     * loadServiceMacros; failure is only logged.
     */
    private void loadCustomTagForm(String authorization) {
        String newFormId = getNewFormId();
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .header("Authorization", authorization)
                .url(AppConfig.baseUrl + "/api/Catalog/Appointments/" + appointmentId + "/CustomData/HtmlTagData" + "?TagId=" + ownerId + "&isNewForm=" + isNewForm + "&versionNo=" + 0 + "&newFormId=" + newFormId).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Timber.i(e.toString() + "");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // string() reads and closes the whole body on the OkHttp worker thread, so the
                // WebView is not touched here; the HTML is handed on to the macro request.
                final String message = response.body().string();
                Timber.i(message);
                htmlContent = message;
                Timber.d("getCustomTagFormDataHtml " + htmlContent);
                loadServiceMacros(htmlContent);
            }
        });
    }

    // The new form id is only sent when a newer version of the form was requested
    private String getNewFormId() {
        // Example: with isNewForm false this returns an empty string, so the URL ends in
        // "&newFormId=" with no value, even when the detail holds a new id.
        return formModel.getFormDetail() != null && formModel.getFormDetail().getNewFormId() != null && isNewForm ? formModel.getFormDetail().getNewFormId() : "";
    }


    /**
     * Service-form variant of the tag loader. It uses a different appointment path and has no
     * TagId parameter, but the same isNewForm, versionNo and newFormId query and the same macro
     * step.
     */
    private void loadCustomHtml(String authorization) {
        String newFormId = getNewFormId();
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .header("Authorization", authorization)
                .url(AppConfig.baseUrl + "/api/Appointments/" + appointmentId + "/CustomData/Html" + "?isNewForm=" + isNewForm + "&versionNo=" + 0 + "&newFormId=" + newFormId).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Timber.i(e.toString() + "");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String message = response.body().string();
                Timber.i(message);
                htmlContent = message;
                Timber.d("getCustomDataHtmlResult " + htmlContent);
                loadServiceMacros(htmlContent);
            }
        });
    }

    /**
     * Guest forms are fetched per organization, with the signed-in user's id from the session as
     * ownerId instead of the argument owner id, and with no newFormId parameter; the HTML goes on
     * to the guest macro endpoint.
     */
    private void loadGuestHtml(String authorization) {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .header("Authorization", authorization)
                .url(AppConfig.baseUrl + "/api/Catalog/Organization/" + AppConfig.organizationId +
                        "/OrgGuestForm/HtmlForm" + "?isNewForm=" + isNewForm + "&versionNo=" + 0 + "&ownerId=" + AppSession.getInstance().getUserId())
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Timber.i(e.toString() + "");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String message = response.body().string();
                Timber.i(message);
                htmlContent = message;
                Timber.d("getCustomDataHtmlResult " + htmlContent);
                loadGuestMacros(htmlContent);
            }
        });
    }

    /**
     * Fetches the appointment's macro values as a flat JSON object and replaces each [key] in the
     * HTML with its value before loading the page. For example, {"Name":"Ann","Phone":null} turns
     * "[Name]" into "Ann". getString returns the text "null" for the JSON null, so that entry is
     * filtered out and "[Phone]" stays in the page. If the request fails, the WebView never
     * receives the HTML.
     */
    private void loadServiceMacros(String html) {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .header("Authorization", AppConfig.getAuthorization())
                .url(AppConfig.baseUrl + "/api/Appointments/" + appointmentId + "/GetMacrosForHTMLForm").build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Timber.i(e.toString() + "");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The html parameter is captured by the callback; the copy is what gets rewritten,
                // so htmlContent keeps the unsubstituted form.
                String resultHtml = html;
                final String message = response.body().string();
                Timber.i(message);
                Map<String, String> macroMap = new HashMap<>();

                if (!TextUtils.isEmpty(message)) {
                    try {
                        macrosJson = message;
                        JSONObject jsonObject = new JSONObject(message);
                        // When parsing stops partway with a JSONException, the entries collected
                        // so far are still substituted below.
                        Iterator<?> keys = jsonObject.keys();
                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            String value = jsonObject.getString(key);
                            // Skips empty values, the literal text "null" and a single space, so
                            // those placeholders remain visible in the form instead of being
                            // blanked.
                            if (!TextUtils.isEmpty(value) && !value.equals("null") && !value.equals(" ")) {
                                macroMap.put(key, jsonObject.getString(key));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                Timber.i("macroMap=" + Arrays.toString(macroMap.entrySet().toArray()));
                if (macroMap.size() > 0) {

                    // Replace each [macro] placeholder in the form HTML with its value
                    for (String key : macroMap.keySet()) {
                        String replacement = macroMap.get(key);
                        // String.replace swaps every literal occurrence, so the brackets need no
                        // escaping. HashMap iteration order is unspecified, so if one value itself
                        // contains another [key], whether that key is also replaced depends on the
                        // order.
                        resultHtml = resultHtml.replace("[" + key + "]", replacement);
                    }

                }
                // Runs even with no usable macros, so the form still loads with its placeholders
                // unreplaced.
                loadHtmlIntoWebView(resultHtml);

            }
        });
    }

    /**
     * Guest counterpart of loadServiceMacros. It uses an endpoint that does not depend on the
     * appointment, with the same filtering and substitution rules.
     */
    private void loadGuestMacros(String html) {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .header("Authorization", AppConfig.getAuthorization())
                .url(AppConfig.baseUrl + "/api/Catalog/Guests/GetMacrosForGuestHTMLForm").build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Timber.i(e.toString() + "");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String resultHtml = html;
                final String message = response.body().string();
                Timber.i(message);
                Map<String, String> macroMap = new HashMap<>();

                // An empty body leaves macrosJson unchanged, so the page can receive a value from
                // an earlier load.
                if (!TextUtils.isEmpty(message)) {
                    try {
                        macrosJson = message;
                        JSONObject jsonObject = new JSONObject(message);
                        Iterator<?> keys = jsonObject.keys();
                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            String value = jsonObject.getString(key);
                            if (!TextUtils.isEmpty(value) && !value.equals("null") && !value.equals(" ")) {
                                macroMap.put(key, jsonObject.getString(key));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                Timber.i("macroMap=" + Arrays.toString(macroMap.entrySet().toArray()));
                if (macroMap.size() > 0) {

                    // Replace each [macro] placeholder in the form HTML with its value
                    for (String key : macroMap.keySet()) {
                        String replacement = macroMap.get(key);
                        resultHtml = resultHtml.replace("[" + key + "]", replacement);
                    }

                }
                loadHtmlIntoWebView(resultHtml);

            }
        });
    }

    /**
     * Changes a view, so callers off the main thread, such as JsInterface, post this through the
     * handler.
     */
    public void showProgress(boolean show) {
        progressbar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns a picked image to the page. On Lollipop and later it handles only this fragment's
     * request code with a pending callback. On success it loads the image as a bitmap, sends it to
     * the page's InitialiseImageUpload as a PNG data URI, and then answers the WebView callback
     * with the picked URI or with null when cancelled. On KitKat and older the single-Uri callback
     * gets the same treatment.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Uri result = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // Checking filePathCallback too means a result arriving after the callback was
            // answered, or with no chooser open, is passed on instead of being handled twice.
            if (requestCode != IMAGE_REQUEST_CODE || filePathCallback == null) {
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }

            // Stays null on cancel, so the callback below tells the WebView that nothing was
            // chosen, which lets the page open the chooser again.
            Uri[] results = null;

            // Check that the response is a good one
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // If there is not data, then we may have taken a photo
                    String dataString = data.getDataString();
                    // On this branch only the URI is returned to the WebView; no bitmap is decoded
                    // and InitialiseImageUpload is not called.
                    if (dataString == null && imageUriString != null) {
                        results = new Uri[]{Uri.parse(imageUriString)};
                    } else {
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }

                        Bitmap bitmap = null;
                        Uri uri = null;
                        // results is still null when neither URI was available; the catch then
                        // leaves uri null, which leads to the no-image snackbar below.
                        try {
                            uri = results[0];
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (uri != null) {
                            try {
                                bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // Without a decoded image the user sees a snackbar and nothing is sent to
                        // the page script.
                        if (bitmap == null) {
                            AppUtils.showSnackBar(fragmentFullLyt, "No image data ");
                            return;
                        }
                        StringBuilder sb = new StringBuilder();
                        // The PNG media type matches bitmapToBase64, which always compresses as
                        // PNG whatever the source format was.
                        sb.append("data:image/png;base64," + bitmapToBase64(bitmap));
                        Log.v("file upload", sb.toString());

                        // Builds the single-file payload by string concatenation, with a fixed
                        // file name and a wildcard image type; the base64 text is placed directly
                        // inside the dataURI string.
                        final String json = "{\n" +
                                "   \"files\": [\n" +
                                "      {\n" +
                                "         \"name\": \"fileTest1.png\",\n" +
                                "         \"dataURI\": \"" + sb.toString() + "\",\n" +
                                "         \"type\": \"image/*\"\n" +
                                "      }\n" +
                                "   ]\n" +
                                "}";

                        Timber.i("file upload json >>>>>>>>>>>> " + json);
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                // A javascript: URL runs the call in the page already loaded,
                                // passing the object literal and "android" as the two arguments.
                                final String javaScript = "javascript:InitialiseImageUpload( " + json + ",\"android\")";
                                webViewHtmlForm.loadUrl(javaScript);
                            }
                        };
                        // Posting queues the script on the WebView's thread after anything already
                        // pending, such as an earlier page load.
                        webViewHtmlForm.post(runnable);
                    }
                }
            }

            // Answering and then clearing the callback ends this chooser session; the WebView does
            // not open another chooser until its callback has been answered.
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        } else {
            // The KitKat-and-older branch uses the single-Uri uploadCallback; any exception in the
            // image handling is shown as a toast, and the callback is still answered afterwards.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                if (requestCode == IMAGE_REQUEST_CODE) {
                    if (resultCode != Activity.RESULT_OK) {
                        result = null;
                    } else {
                        try {
                            if (data == null) {

                                // No intent means the result came from the camera fallback, so the
                                // stored camera URI is used.
                                result = cameraUri;
                            } else {

                                result = data.getData();
                            }
                            Bitmap bitmap = null;
                            Uri uri = result;

                            if (uri != null) {
                                try {
                                    bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            StringBuilder sb = new StringBuilder();
                            sb.append("data:image/png;base64," + bitmapToBase64(bitmap));
                            Log.v("file upload", sb.toString());

                            final String json = "{\n" +
                                    "   \"files\": [\n" +
                                    "      {\n" +
                                    "         \"name\": \"fileTest1.png\",\n" +
                                    "         \"dataURI\": \"" + sb.toString() + "\",\n" +
                                    "         \"type\": \"image/*\"\n" +
                                    "      }\n" +
                                    "   ]\n" +
                                    "}";

                            Timber.i("file upload json >>>>>>>>>>>> " + json);
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    final String javaScript = "javascript:InitialiseImageUpload( " + json + ",\"android\")";
                                    webViewHtmlForm.loadUrl(javaScript);
                                }
                            };
                            webViewHtmlForm.post(runnable);

                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "activity :" + e, Toast.LENGTH_LONG).show();
                        }
                    }

                    // Answered on every outcome of this request code, including a cancel, where
                    // result is null.
                    uploadCallback.onReceiveValue(result);
                    uploadCallback = null;
                }
            }
        }
    }

    /**
     * Compresses to PNG, which is lossless, so the quality value 90 has no effect on the output;
     * Base64.DEFAULT inserts line breaks into long output.
     */
    public String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    /**
     * Called from OkHttp worker threads, so all WebView work is posted to the WebView's thread. A
     * null base URL loads the page under about:blank, which is why isFormPage accepts about: URLs.
     * Each load also installs new client objects and registers JsInterface for page scripts under
     * the name Android.
     */
    private void loadHtmlIntoWebView(final String html) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The charset is given both in the MIME type and as the encoding argument so that
                // non-ASCII macro values show correctly.
                webViewHtmlForm.loadDataWithBaseURL(null, html, "text/html; charset=utf-8", "UTF-8", null);
                webSettings = webViewHtmlForm.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webViewHtmlForm.setWebViewClient(new PageWebViewClient());
                webViewHtmlForm.setWebChromeClient(new ChromeClient());
                webViewHtmlForm.addJavascriptInterface(new JsInterface(getContext()), "Android");
            }
        };
        webViewHtmlForm.post(runnable);
    }

    public class PageWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Timber.d("onPageStarted " + url);
        }

        /**
         * Keeps every navigation inside this WebView. Example: the first navigation sees
         * firstPageLoad true, so redirected stays false and firstPageLoad becomes false; a second
         * navigation then sets redirected, and from then on onPageFinished no longer resets
         * firstPageLoad.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!firstPageLoad) {
                redirected = true;
            }
            Timber.d("shouldOverrideUrlLoading " + url);
            firstPageLoad = false;
            view.loadUrl(url);
            return true;
        }

        /**
         * After each page load it hides the spinner, builds the setup parameters, stores the
         * read-only state that onCreateOptionsMenu reads, sends the setup to form pages only, and
         * refreshes the menu. Any exception is swallowed, for example when getActivity() is null
         * because the fragment has already been detached.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            Timber.d("onPageFinished " + url);
            if (!redirected) {
                firstPageLoad = true;
            }
            showProgress(false);

            String setupParams = buildSetupParams().toString();

            // Recomputed on every finished page, so a reload that makes a changed form submittable
            // also unhides the Save item.
            readOnly = isPageReadOnly();

            try {
                // Hand the setup parameters (including the auth token) to the form's script
                if (isFormPage(url)) {
                    // Base64 output uses only letters, digits, '+', '/', '=' and line breaks, so
                    // JSON quotes cannot end the JavaScript string literal this builds.
                    final String residToChange = Base64.encodeToString(setupParams.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
                    final String javaScript = "javascript:setData(\"" + residToChange + "\")";
                    webViewHtmlForm.loadUrl(javaScript);
                }
                // A null viewonly value counts as editable here; locking and submittability are
                // applied through readOnly instead.
                if (formModel != null && formModel.getFormDetail() != null && !Boolean.TRUE.equals(formModel.getFormDetail().getViewonly())) {
                    canSave = true;
                }
                // Makes the system call onCreateOptionsMenu again so the new canSave and readOnly
                // values take effect.
                getActivity().invalidateOptionsMenu();
            } catch (Exception ignored) {
            }
        }

        /**
         * Decides whether the setup data, which includes the auth token, is sent to a page.
         * Locally loaded HTML reports about: or data: URLs, so those pass; any other URL must
         * match the host and scheme of baseUrl, ignoring case. Port and path are not compared, so
         * a same-host page over a different scheme is rejected.
         */
        private boolean isFormPage(String url) {
            if (url == null) {
                return false;
            }
            if (url.startsWith("about:") || url.startsWith("data:")) {
                return true;
            }
            Uri pageUri = Uri.parse(url);
            Uri baseUri = Uri.parse(AppConfig.baseUrl);
            return pageUri.getHost() != null && pageUri.getHost().equalsIgnoreCase(baseUri.getHost())
                    && pageUri.getScheme() != null && pageUri.getScheme().equalsIgnoreCase(baseUri.getScheme());
        }

        /**
         * Forms whose HTML has not changed are always submittable. With changed HTML a form is
         * submittable only if it was already submitted and a new form was requested, or if a
         * reload was requested. For example, a changed form in SAVED status is not submittable,
         * and so is read-only, until reloadForm sets saveRequested.
         */
        private boolean isFormSubmittable() {
            FormDetail formDetail = formModel.getFormDetail();
            boolean isSubmittable = false;
            boolean htmlChanged = formDetail != null && formModel.getFormDetail().getHtmlChanged() != null && formModel.getFormDetail().getHtmlChanged();
            if (htmlChanged) {
                isSubmittable = (formModel.getFormDetail().getFormFilledStatus() == FormFilledStatus.SUBMITTED.getValue() && isNewForm) ||
                        (formModel.getFormDetail().getHtmlChanged() && saveRequested);
                return isSubmittable;
            } else {
                return true;
            }
        }

        /**
         * A form is read-only if it is view-only, locked or not submittable, so a form with
         * changed HTML stays read-only until the user loads the new version.
         */
        private boolean isPageReadOnly() {
            return formModel.getFormDetail() != null && ((formModel.getFormDetail().getViewonly() != null && formModel.getFormDetail().getViewonly()) || (formModel.getFormDetail().getIsFormLocked() != null && formModel.getFormDetail().getIsFormLocked()) || !isFormSubmittable());
        }

        /**
         * Builds the JSON the page's setData receives. Without an appointment group id the object
         * stays empty. Otherwise it adds read-only state and ids, the common connection values and
         * type-specific keys. Example: a tag form before any reload gets formId from getFormId,
         * customFieldType 0, TagId set to ownerId and IsTagForm true.
         */
        private JsonObject buildSetupParams() {
            JsonObject setupParams = new JsonObject();
            if (formModel != null && formModel.getAppointmentGrpIdId() != null) {
                if (formModel.getFormDetail() != null) {
                    setupParams.addProperty("readonly", isPageReadOnly());
                    setupParams.addProperty("appointmentId", formModel.getFormDetail().getAppointmentId());
                    if (formModel.getFormDetail().getFormType().intValue() == FormType.GUEST_HTMLFORM.getValue()) {
                        if (formModel.getFormDetail().getFormId() != null) {
                            setupParams.addProperty("formId", formModel.getFormDetail().getFormId());
                        }
                    } else if (formModel.getFormDetail().getFormType().intValue() == FormType.SERVICE_HTML_FORM.getValue() || formModel.getFormDetail().getFormType().intValue() == FormType.TAG_HTML_FORM.getValue()) {
                        // After a reload, service and tag forms point the page at the new form id
                        // when one exists; otherwise they keep the current form id.
                        if (isNewForm && !TextUtils.isEmpty(formModel.getFormDetail().getNewFormId())) {
                            setupParams.addProperty("formId", formModel.getFormDetail().getNewFormId());
                        } else {
                            setupParams.addProperty("formId", formModel.getFormDetail().getFormId());
                        }
                    }
                }
                setupParams.addProperty("source", "android");
                // Drops the first seven characters of the authorization value, so the value must
                // be at least that long or substring throws.
                setupParams.addProperty("token", AppConfig.getAuthorization().substring(7));
                setupParams.addProperty("baseUrl", AppConfig.baseUrl + "/");
                setupParams.addProperty("ViewContext", 2);
                // Passes the raw macro response and not the filtered map, so the page sees every
                // key, including the ones skipped during substitution; it is null when no macro
                // body has arrived.
                setupParams.addProperty("HtmlMacros", macrosJson);
                setupParams.addProperty("useCatalogApi", true);
                setupParams.addProperty("FromWebstore", true);
                setupParams.addProperty("isNewForm", isNewForm);
                // isServiceForm comes from the arguments, not from the form type, so a guest or
                // tag form opened with that argument set to true gets none of these extra keys.
                if (!isServiceForm) {
                    if (formModel.getFormDetail().getFormType().intValue() == FormType.GUEST_HTMLFORM.getValue()) {

                        setupParams.addProperty("_strOrganization", AppConfig.organizationId);
                        setupParams.addProperty("_strCenterId", centerId);
                        setupParams.addProperty("customFieldType", 2);
                        setupParams.addProperty("OwnerId", AppSession.getInstance().getUserId());
                    } else if (formModel.getFormDetail().getFormType().intValue() == FormType.TAG_HTML_FORM.getValue()) {
                        setupParams.addProperty("customFieldType", 0);
                        setupParams.addProperty("TagId", ownerId);
                        setupParams.addProperty("IsTagForm", true);
                    }
                }

            }
            return setupParams;
        }

    }

    /**
     * Handles the browser-level requests the page makes: file choosing and JavaScript alerts.
     */
    public class ChromeClient extends WebChromeClient {

        /**
         * Stores the new callback after cancelling any pending one with null, because the WebView
         * expects each callback to be answered once. It always opens a chooser for openable image
         * content, whatever the page's accept types are. Returning true tells the WebView the app
         * will answer the callback.
         */
        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {

            if (HtmlFormsWebView.this.filePathCallback != null) {
                HtmlFormsWebView.this.filePathCallback.onReceiveValue(null);
            }
            HtmlFormsWebView.this.filePathCallback = filePathCallback;

            Intent takePictureIntent = new Intent(Intent.ACTION_GET_CONTENT);
            takePictureIntent.addCategory(Intent.CATEGORY_OPENABLE);
            takePictureIntent.setType("image/*");

            // No extra initial intents are offered, so the chooser lists only apps that handle the
            // image content request.
            Intent[] intentArray = new Intent[0];

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, takePictureIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

            // The result comes back to this fragment's onActivityResult under IMAGE_REQUEST_CODE.
            startActivityForResult(chooserIntent, IMAGE_REQUEST_CODE);

            return true;
        }


        /**
         * Shows the page's alert as an app dialog; the page script stays blocked until the dialog
         * is dismissed and result.confirm() runs, which returning true requires.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            DialogUtils.showDialog(getActivity(), message, getString(R.string.ok_lable), false, new DialogUtils.DialogClickListener() {
                @Override
                public void onClickDialog(boolean isClick) {
                    result.confirm();
                }
            });
            return true;
        }

    }

    /**
     * Exposed to page scripts as Android. Its methods run on a WebView background thread, not the
     * main thread, so all UI work inside is posted through the handler.
     */
    public class JsInterface {
        Context context;

        JsInterface(Context context) {
            this.context = context;
        }

        /**
         * Receives the page's JSON result with Type, Data and Error parts. It hides the spinner
         * and parses the message. An error is logged to analytics and shown, and stops processing
         * before the type is examined. A data message is shown and refreshes the banner and menu.
         * Save or Submit closes the activity; DataLoad and ImageUpload are accepted without
         * action. Malformed JSON is only printed.
         */
        @JavascriptInterface
        public void postMessage(final String msg) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showProgress(false);
                }
            });
            Timber.i("javascriptInterface postMessage" + msg);
            try {
                // The default Gson maps the wrapper's capitalized keys through SerializedName and
                // the nested objects' keys by exact field name.
                Gson gson = new Gson();
                JsCallResponse jsResponse = gson.fromJson(msg, JsCallResponse.class);
                Timber.i(jsResponse.toString());
                if (jsResponse != null) {
                    ErrorResponse error = jsResponse.getError();
                    if (error != null) {
                        HashMap event = new HashMap();
                        event.put("From", "failure");
                        AnalyticsHelper.logEvent(AnalyticsEvents.FormEvents.FORM_RESULT, event);
                        final String errorText = error.getMessage();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(errorText)) {
                                    AppUtils.showSnackBar(fragmentFullLyt, errorText);
                                }
                            }
                        });
                    }
                    // Data is handled before the type check, so its message appears even when the
                    // same message also closes the activity.
                    DataResponse data = jsResponse.getData();
                    if (data != null) {

                        final String text = data.getMessage();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(text)) {
                                    AppUtils.showSnackBar(fragmentFullLyt, text);
                                }
                                // Only changed HTML counts here, not a replaced form, and
                                // showNewVersionBanner still hides the banner once saveRequested
                                // is set.
                                boolean isReplaced = formModel.getFormDetail() != null && formModel.getFormDetail().getHtmlChanged() != null && formModel.getFormDetail().getHtmlChanged()
                                        && !isFormReadOnly();
                                showNewVersionBanner(isReplaced);
                                getActivity().invalidateOptionsMenu();
                            }
                        });
                    }
                    String type = jsResponse.getType();
                    final ErrorResponse errorResponse = jsResponse.getError();
                    // Any error part ends handling here, so a message carrying both an error and a
                    // Save or Submit type does not close the activity.
                    if (errorResponse != null) {
                        return;
                    }
                    switch (type) {
                        // Save and Submit are handled identically: both record success and finish
                        // the activity.
                        case "Save":
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Sets RESULT_OK on the activity only when the form was not
                                    // already filled, so re-saving a filled form finishes without
                                    // that result.
                                    if (!formModel.isFormFilled()) {
                                        getActivity().setResult(Activity.RESULT_OK);
                                    }
                                    HashMap event = new HashMap();
                                    event.put("From", "success");
                                    AnalyticsHelper.logEvent(AnalyticsEvents.FormEvents.FORM_RESULT, event);

                                    // Finishes the host activity, not only this fragment.
                                    getActivity().finish();
                                }
                            });
                            break;
                        case "DataLoad":

                            break;
                        case "ImageUpload":

                            break;
                        case "Submit":
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!formModel.isFormFilled()) {
                                        getActivity().setResult(Activity.RESULT_OK);
                                    }
                                    HashMap event = new HashMap();
                                    event.put("From", "success");
                                    AnalyticsHelper.logEvent(AnalyticsEvents.FormEvents.FORM_RESULT, event);

                                    getActivity().finish();
                                }
                            });
                            break;
                        default:
                            break;
                    }

                }

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Gson target for the page's message; the capitalized JSON keys are mapped through
     * SerializedName, and Data and Error stay null when absent.
     */
    public class JsCallResponse {

        @SerializedName("Type")
        private String type;
        @SerializedName("Data")
        private DataResponse data;
        @SerializedName("Error")
        private ErrorResponse error;

        @Override
        public String toString() {
            return "JSCallResponse{" +
                    "Type='" + type + '\'' +
                    ", Data=" + data +
                    ", Error=" + error +
                    '}';
        }

        public String getType() {
            return type;
        }

        public DataResponse getData() {
            return data;
        }

        public ErrorResponse getError() {
            return error;
        }

        /**
         * The getClass comparison makes subclasses unequal. DataResponse and ErrorResponse do not
         * override equals, so Objects.equals compares them by reference and two separately parsed
         * responses with equal content are not equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            JsCallResponse that = (JsCallResponse) o;

            return Objects.equals(type, that.type) &&
                    Objects.equals(data, that.data) &&
                    Objects.equals(error, that.error);
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, data, error);
        }
    }

    /**
     * Its field carries no SerializedName, so the default Gson reads it only from a key spelled
     * exactly "message".
     */
    public class DataResponse {

        private String message;

        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "Message='" + message + '\'' +
                    '}';
        }
    }

    public class ErrorResponse {

        private String message;
        /**
         * Parsed from a key spelled exactly "statusCode" but used only in toString; no handling
         * depends on it.
         */
        private int statusCode;

        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return "Error{" +
                    "StatusCode=" + statusCode +
                    ", Message='" + message + '\'' +
                    '}';
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Adds the Save item only when a loaded form allows saving and the page is not read-only. Both
     * values are set in onPageFinished, which calls invalidateOptionsMenu so this runs again;
     * before the first page finishes the item stays hidden.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        if (canSave && !readOnly) {
            inflater.inflate(R.menu.save_form_menu, menu);
        }
    }

    /**
     * Save is handled here and reports the event as consumed; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean selected;
        switch (item.getItemId()) {
            case R.id.action_save:
                saveForm();
                selected = true;
                break;
            default:
                selected = super.onOptionsItemSelected(item);
                break;
        }
        return selected;
    }

    /**
     * Starts a save in the page. The spinner shown here is hidden when the page calls postMessage;
     * if the page never calls back, the spinner stays visible.
     */
    private void saveForm() {
        showProgress(true);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Calls the page's own save handler with three string arguments; the outcome comes
                // back asynchronously through JsInterface.postMessage as a Save or Submit message.
                final String javaScript = "javascript:onSaveClicked('1','false','true')";
                webViewHtmlForm.loadUrl(javaScript);
            }
        };
        webViewHtmlForm.post(runnable);
    }

}
