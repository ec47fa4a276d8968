/*
 * Shows AlertDialogs and passes taps back to the caller: DialogClickListener receives true for the
 * positive button and false for the negative one, and the item listeners receive the chosen index.
 * A handful of builders do the real work (confirm, titled confirm, alert, styled one- and
 * two-button, list, options and the campaign banner). The many showDialog, showAlert,
 * showMessageDialog, showConfirmationDialog and announcement overloads only choose one of them by
 * argument count and order. Most builders use the dark style on API 21 and above and the default
 * theme below that. The banner path also decides, for each string, whether to show it as text,
 * load it as a URL or render it as HTML, and it logs shown and closed analytics events.
 */
package com.cytevik.customer.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.cytevik.myhavensalon.R;

import java.util.HashMap;

/**
 * Utility class that contains methods dealing with displaying and handling generic dialogs.
 */
public class DialogUtils {

    /**
     * A generic interface to denote a dialog click listener.
     */
    public interface DialogClickListener {

        /**
         * Notify the listener on dialog click event.
         *
         * @param positiveButtonClicked <code>true</code> if positive button was clicked, <code>false</code> if negative button was clicked.
         */
        void onClickDialog(boolean positiveButtonClicked);
    }

    /**
     * A generic interface to denote a list item selection listener.
     */
    public interface ItemSelectionListener {

        /**
         * Notify the listener on item selection event.
         *
         * @param index The selected item index.
         */
        void onItemSelected(int index);
    }

    /**
     * Show confirmation dialog.
     *
     * @param context             The application context.
     * @param title               The dialog message.
     * @param message             The label for positive button.
     * @param okLabel             The label for negative button.
     * @param dialogClickListener The listener to notify the result.
     */
    public static void showConfirmDialog(Context context, String title, String message, String okLabel,
                                         final DialogClickListener dialogClickListener) {

        // The dark style is applied only on API 21 and above, and older devices get the default
        // theme. The other builders below repeat this choice.
        AlertDialog.Builder builder = Build.VERSION.SDK_INT >= 21 ? new AlertDialog.Builder(context, R.style.AlertDialogDarkStyle) : new AlertDialog.Builder(context);
        // The parameters are used positionally: title becomes the message text, message labels the
        // positive button, and okLabel labels the negative button. No title is set. Because the
        // dialog is not cancelable, only the two buttons can close it.
        AlertDialog dialog = builder.setMessage(title)
                .setCancelable(false)
                .setPositiveButton(message, (dialog1, which) -> {
                    // The listener is called before cancel and without a null check, so callers
                    // must pass one.
                    dialogClickListener.onClickDialog(true);
                    dialog1.cancel();
                })
                .setNegativeButton(okLabel, (dialog12, which) -> {
                    dialogClickListener.onClickDialog(false);
                    dialog12.cancel();
                }).create();
        // The builder has already used context by this point, so this check only decides whether
        // show is called.
        if (context != null) {
            dialog.show();
        }
    }



    /**
     * Picks a view for the string. Any '<' means it is rendered as HTML, a trimmed value of http
     * or https with no whitespace is loaded as a URL, and anything else is shown as plain text.
     * After the call, exactly one of the two views is visible.
     */
    public static void loadContent(String url, WebView webView, TextView textView){
        // StringBuilder.append(null) adds the four letters null, so a null url ends up on the text
        // path and is shown as null.
        final StringBuilder builder = new StringBuilder();
        builder.append(url);

        // The '<' test wins over the URL test: an http address that contains '<' anywhere is
        // rendered as HTML markup and is not fetched.
        if (builder.toString().trim().matches("https?://\\S+") || builder.toString().contains("</") ||  builder.toString().contains("<")) {

            if( builder.toString().contains("</") ||  builder.toString().contains("<") ){
                // With a null base URL, relative links and resources in the HTML have nothing to
                // resolve against.
                webView.loadDataWithBaseURL(null, builder.toString(), "text/html", "UTF-8", null);
            }else {
                webView.loadUrl(builder.toString());
            }

            webView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
        } else {
            // Plain text reaches here unchanged. A string such as Hello becomes the TextView's
            // content, and the web view is hidden.
            textView.setText(builder);
            webView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Utility method to display Campaign Banner Dialog
     *
     * @param title   The banner title, shown as text, URL or HTML.
     * @param body    The banner body, shown as text, URL or HTML.
     * @param context The context to show the dialog in.
     * @param from    The source reported with the analytics event.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void showCampaignBannerDialog(String title, String body, Context context, final String from) {
        // Builds the banner dialog: both title and body can be text, a URL or HTML, and only a
        // Close button is offered.
        AlertDialog.Builder builder = Build.VERSION.SDK_INT >= 21 ? new AlertDialog.Builder(context, R.style.AlertDialogDarkStyle) : new AlertDialog.Builder(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // The layout is inflated with no parent because setView below gives it its place in the
        // dialog.
        View dialogView = layoutInflater.inflate(R.layout.custom_alert_dialog, null);
        WebView alertTitle = (WebView) dialogView.findViewById(R.id.alert_title);
        WebView alertMsg = (WebView) dialogView.findViewById(R.id.alert_msg);

        TextView alertTitleTxt = (TextView) dialogView.findViewById(R.id.alert_title_text);
        TextView alertMsgTxt = (TextView) dialogView.findViewById(R.id.alert_msg_text);


        RelativeLayout alertTitleWebView = (RelativeLayout) dialogView.findViewById(R.id.webview_title_lyt);
        RelativeLayout alertTitleTxtView = (RelativeLayout) dialogView.findViewById(R.id.text_title_lyt);

        WebSettings webSettings = alertTitle.getSettings();
        WebSettings webSettingsMsg = alertMsg.getSettings();
        // JavaScript is enabled on both web views, so scripts in the banner HTML or in loaded
        // pages run.
        webSettings.setJavaScriptEnabled(true);
        webSettingsMsg.setJavaScriptEnabled(true);

        final StringBuilder builder1 = new StringBuilder();
        builder1.append(title);
        // The body goes through loadContent, which switches the two body views directly. The title
        // repeats the same test inline because it switches the wrapping layouts instead and also
        // sets a grey background.
        loadContent(body, alertMsg, alertMsgTxt);
        if (builder1.toString().trim().matches("https?://\\S+") || builder1.toString().contains("</") ||  builder1.toString().contains("<")) {
            if(builder1.toString().contains("</") ||  builder1.toString().contains("<") ){
                alertTitle.loadDataWithBaseURL(null, builder1.toString(), "text/html", "UTF-8", null);
            }else {
                alertTitle.loadUrl(builder1.toString());
            }

            // Only the web-view title gets the grey background. The text title keeps the layout's
            // styling.
            alertTitle.setBackgroundColor(Color.parseColor("#DBDBDB"));
            alertTitleWebView.setVisibility(View.VISIBLE);
            alertTitleTxtView.setVisibility(View.GONE);
        } else {
            alertTitleTxt.setText(builder1);
            alertTitleWebView.setVisibility(View.GONE);
            alertTitleTxtView.setVisibility(View.VISIBLE);
        }

        builder.setView(dialogView);
        // Close dismisses the dialog and then logs the closed event with the fixed From value
        // campaignbannerdialog, not the caller's from argument.
        builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                HashMap<String, String> properties = new HashMap<>();
                properties.put("From", "campaignbannerdialog");
                AnalyticsHelper.logEvent(AnalyticsEvents.EventName.CAMPAIGN_BANNER_CLOSED, properties);
            }
        });
        // Scrolling lets a long plain-text body move inside its TextView instead of being cut off.
        alertMsgTxt.setMovementMethod(new ScrollingMovementMethod());
        AlertDialog dialog = builder.create();
        if (context != null) {
            dialog.show();
        }

        // This runs after show because AlertDialog creates its buttons only when it is first
        // shown.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);

        // The shown event is logged as soon as the dialog opens, tagged with the caller's from
        // value.
        HashMap<String, String> properties = new HashMap<>();
        properties.put("From", from);
        AnalyticsHelper.logEvent(AnalyticsEvents.EventName.CAMPAIGN_BANNER_SHOWN, properties);
    }

    /**
     * One button only: title becomes the message, message labels the positive button, and the
     * dialog cannot be cancelled. highlightLink is a Boolean that gets unboxed in onShow.
     */
    public static void showDialogWithLinkColor(final Context context, String title, String message,final Boolean highlightLink, final DialogClickListener dialogClickListener) {

        AlertDialog.Builder builder = Build.VERSION.SDK_INT >= 21 ? new AlertDialog.Builder(context, R.style.AlertDialogDarkStyle) : new AlertDialog.Builder(context);
        AlertDialog dialog = builder.setTitle("").setMessage(title).setCancelable(false)
                .setPositiveButton(message, (dialog1, which) -> notifyDialogResult(dialogClickListener, dialog1, which))
                .create();

        // The recolouring waits for onShow because the positive button exists only once the dialog
        // is shown. With highlightLink false the theme colour stays.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                if (highlightLink && context != null){
                    int mainThemeColor = context.getResources().getColor(R.color.link_color);
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mainThemeColor);
                }


            }
        });
        dialog.show();
    }

    /**
     * This reports true every time because the dialog it serves has only a positive button.
     */
    private static void notifyDialogResult(DialogClickListener dialogClickListener, DialogInterface dialog, int which) {
        dialogClickListener.onClickDialog(true);
        dialog.cancel();
    }

    /**
     * Show two button confirmation dialog.
     *
     * @param context             The application context.
     * @param title               The dialog title.
     * @param message             The dialog message.
     * @param okLabel             The positive button label.
     * @param cancelLabel         The negative button label.
     * @param dialogClickListener The listener to notify the result.
     */
    public static void showConfirmDialogWithTitle(Context context, String title, String message, String okLabel,
                                                  String cancelLabel, final DialogClickListener dialogClickListener) {
        // The title, the message and both button labels are used as named. The dialog cannot be
        // cancelled, so the listener hears exactly one of true or false.
        AlertDialog.Builder builder = Build.VERSION.SDK_INT >= 21 ? new AlertDialog.Builder(context, R.style.AlertDialogDarkStyle) : new AlertDialog.Builder(context);
        AlertDialog dialog = builder.setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(okLabel, (dialog1, which) -> {
                    dialogClickListener.onClickDialog(true);
                    dialog1.cancel();
                })
                .setNegativeButton(cancelLabel, (dialog12, which) -> {
                    dialogClickListener.onClickDialog(false);
                    dialog12.cancel();
                }).create();

        if (context != null) {
            dialog.show();
        }
    }


    /**
     * Show dialog with list of values.
     *
     * @param context         The application context.
     * @param title           Not used.
     * @param message         Short information about the dialog.
     * @param list            The list to display.
     * @param itemSelectionListener Listener to notify the result.
     */
    public static void showListDialog(Context context, String title, String message, String[] list,
                                      final ItemSelectionListener itemSelectionListener) {
        // This builder uses the default theme on every API level, not the dark style.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The title parameter is ignored, and message is shown as a custom title instead. Padding
        // is in pixels (30 on the left, top and right, 10 on the bottom), and setTextSize(18) is
        // in scaled pixels.
        TextView messageTxtView = new TextView(context);
        messageTxtView.setText(message);
        messageTxtView.setPadding(30, 30, 30, 10);
        messageTxtView.setTextSize(18);
        builder.setCustomTitle(messageTxtView);
        // Tapping an item closes the list as AlertDialog does by default. Back or an outside tap
        // also closes it, and in that case no callback is made.
        builder.setCancelable(true)
                .setItems(list, (dialog, which) -> notifyItemSelected(itemSelectionListener, dialog, which));

        AlertDialog dialog = builder.create();
        if (context != null) {
            dialog.show();
        }
    }

    /**
     * Only the zero-based row index is passed on, so the third row gives 2. The dialog argument is
     * not used.
     */
    private static void notifyItemSelected(ItemSelectionListener itemSelectionListener, DialogInterface dialog, int which) {
        itemSelectionListener.onItemSelected(which);
    }

    /**
     * Show alert dialog.
     *
     * @param context The application context.
     * @param title   The dialog title.
     * @param message The dialog message.
     */
    public static void showAlertDialog(Context context, String title, String message) {
        // The dialog is cancelable and has a single OK button from resources that only dismisses
        // it. No listener is involved.
        AlertDialog.Builder builder = Build.VERSION.SDK_INT >= 21 ? new AlertDialog.Builder(context, R.style.AlertDialogDarkStyle) : new AlertDialog.Builder(context);
        AlertDialog dialog = builder.setTitle(title).setMessage(message).setCancelable(true)
                .setPositiveButton(R.string.ok_lable, (dialog1, which) -> dismissDialog(dialog1, which))
                .create();

        if (context != null) {
            dialog.show();
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * A one-button confirm that cannot be cancelled. After showing, it recolours the message grey
     * and the button with alert_btn_color, and the listener always hears true.
     */
    public static void showStyledConfirmDialog(final Context c, String title, String bodyText, String buttonText, final DialogClickListener clickListener) {

        AlertDialog.Builder builder = Build.VERSION.SDK_INT >= 21 ? new AlertDialog.Builder(c, R.style.AlertDialogDarkStyle) : new AlertDialog.Builder(c);
        builder.setTitle(title)
                .setMessage(bodyText)
                .setCancelable(false)
                       .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                clickListener.onClickDialog(true);
                                dialog.cancel();
                            }
                        });

        AlertDialog dialog = builder.create();

        if (c != null) {
            // The styling happens after show because the message view and buttons exist only once
            // the dialog is shown. The message view can be absent, so it is checked for null.
            dialog.show();
            dialog.getWindow().getAttributes();

            TextView messageView = (TextView)dialog.findViewById(android.R.id.message);
            if (messageView != null) {
                messageView.setTextColor(ContextCompat.getColor(c, R.color.alert_message_gray_color));
            }
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(c, R.color.alert_btn_color));
        }


    }

    /**
     * The same styling as showStyledConfirmDialog, with a negative button that reports false. Only
     * the positive button is recoloured, so the negative one keeps the theme colour.
     */
    public static void showStyledTwoButtonDialog(final Context c, String title, String bodyText, String posButtonText, String negButtonText, final DialogClickListener clickListener) {

        AlertDialog.Builder builder = Build.VERSION.SDK_INT >= 21 ? new AlertDialog.Builder(c, R.style.AlertDialogDarkStyle) : new AlertDialog.Builder(c);
        builder.setTitle(title)
                .setMessage(bodyText)
                .setCancelable(false)
                .setPositiveButton(posButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clickListener.onClickDialog(true);
                        dialog.cancel();
                    }
                }).setNegativeButton(negButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clickListener.onClickDialog(false);
                        dialog.cancel();
                    }
                });

        AlertDialog dialog = builder.create();

        if (c != null) {
            dialog.show();
            dialog.getWindow().getAttributes();

            TextView messageView = (TextView)dialog.findViewById(android.R.id.message);

            if (messageView != null) {
                messageView.setTextColor(ContextCompat.getColor(c, R.color.alert_message_gray_color));
            }

            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(c, R.color.alert_btn_color));

        }


    }

    /**
     * Listener for a choice among options (showOptionsDialog).
     */
    public interface ItemSelectedListener {
        /**
         * which is the zero-based index of the tapped option.
         */
        void onItemSelected(int which);
    }

    /** Titled message with an OK button that just closes it (callers pass title, message). */
    public static void showDialog(Context context, String title, String message) {
        // Delegates to the three-argument showAlertDialog, so the button is the resource OK label
        // and there is no callback.
        showAlertDialog(context, title, message);
    }

    /** One-button message; the listener (may be null) hears the tap. */
    public static void showDialog(Context context, String message, String buttonLabel, boolean cancelable,
                                  final DialogClickListener dialogClickListener) {
        // Returns before building anything, so a null context shows nothing and the listener is
        // never called.
        if (context == null) {
            return;
        }
        AlertDialog.Builder builder = Build.VERSION.SDK_INT >= 21 ? new AlertDialog.Builder(context, R.style.AlertDialogDarkStyle) : new AlertDialog.Builder(context);
        // cancelable controls back and outside-tap closing. A null listener is allowed, and the
        // button dismisses the dialog either way.
        builder.setMessage(message).setCancelable(cancelable)
                .setPositiveButton(buttonLabel, (dialog1, which) -> {
                    if (dialogClickListener != null) {
                        dialogClickListener.onClickDialog(true);
                    }
                    dialog1.dismiss();
                })
                .create().show();
    }

    /** Titled one-button message. */
    public static void showDialog(Context context, String title, String message, String buttonLabel,
                                  DialogClickListener dialogClickListener) {
        if (context == null) {
            return;
        }
        // The wrapper lets callers pass a null listener even though showStyledConfirmDialog calls
        // its listener without checking. With only a positive button, confirmed is always true.
        showStyledConfirmDialog(context, title, message, buttonLabel, confirmed -> {
            if (dialogClickListener != null) {
                dialogClickListener.onClickDialog(confirmed);
            }
        });
    }

    /** Titled two-button question. */
    public static void showDialog(Context context, String title, String message, String okLabel, String cancelLabel,
                                  DialogClickListener dialogClickListener) {
        // showConfirmDialogWithTitle calls the listener without a null check, so a listener is
        // required on this path.
        if (context != null) {
            showConfirmDialogWithTitle(context, title, message, okLabel, cancelLabel, dialogClickListener);
        }
    }

    /**
     * Same as the five-argument showDialog: a message, one button and an optional listener.
     */
    public static void showDialogWithCallback(Context context, String message, String buttonLabel, boolean cancelable,
                                              DialogClickListener dialogClickListener) {
        showDialog(context, message, buttonLabel, cancelable, dialogClickListener);
    }

    /**
     * Same as the five-argument showDialog: a message, one button and an optional listener.
     */
    public static void showInfoDialog(Context context, String message, String buttonLabel, boolean cancelable,
                                      DialogClickListener dialogClickListener) {
        showDialog(context, message, buttonLabel, cancelable, dialogClickListener);
    }

    /**
     * Three-argument form: a titled, cancelable alert with the resource OK button and no callback.
     */
    public static void showAlert(Context context, String title, String message) {
        if (context != null) {
            showAlertDialog(context, title, message);
        }
    }

    public static void showAlert(Context context, String title, String message, String buttonLabel,
                                 DialogClickListener dialogClickListener) {
        // Resolves to the titled one-button showDialog, which ends in showStyledConfirmDialog.
        showDialog(context, title, message, buttonLabel, dialogClickListener);
    }

    /** A message with one button; cancelable says whether a tap outside closes it. */
    public static void showAlert(Context context, String message, String buttonLabel, boolean cancelable,
                                 DialogClickListener dialogClickListener) {
        // Resolves to the untitled one-button showDialog, so cancelable and a null listener are
        // both honoured.
        showDialog(context, message, buttonLabel, cancelable, dialogClickListener);
    }

    /**
     * Unlike the three-argument showAlertDialog, this overload uses the styled dialog with a
     * caller-chosen label, cannot be cancelled and notifies the listener.
     */
    public static void showAlertDialog(Context context, String title, String message, String buttonLabel,
                                       DialogClickListener dialogClickListener) {
        showDialog(context, title, message, buttonLabel, dialogClickListener);
    }

    /**
     * Three-argument form: a titled, cancelable alert with the resource OK button and no callback.
     */
    public static void showMessageDialog(Context context, String title, String message) {
        if (context != null) {
            showAlertDialog(context, title, message);
        }
    }

    public static void showMessageDialog(Context context, String title, String message, String buttonLabel) {
        // Passes a null listener, which is allowed because the titled one-button showDialog wraps
        // the callback in a null check.
        showDialog(context, title, message, buttonLabel, null);
    }

    /**
     * The six-argument form shows a titled two-button question. The five-argument
     * showConfirmDialog above has no title.
     */
    public static void showConfirmDialog(Context context, String title, String message, String okLabel,
                                         String cancelLabel, DialogClickListener dialogClickListener) {
        showDialog(context, title, message, okLabel, cancelLabel, dialogClickListener);
    }

    public static void showConfirmationDialog(Context context, String title, String message, String okLabel,
                                              String cancelLabel, DialogClickListener dialogClickListener) {
        // Resolves to the titled two-button showDialog, so a listener is required.
        showDialog(context, title, message, okLabel, cancelLabel, dialogClickListener);
    }

    public static void showConfirmationDialog(Context context, String message, String okLabel, String cancelLabel,
                                              DialogClickListener dialogClickListener) {
        if (context != null) {
            // Resolves to the five-argument showConfirmDialog. Its positional use lines up here:
            // message becomes the dialog text, okLabel the positive button and cancelLabel the
            // negative one.
            showConfirmDialog(context, message, okLabel, cancelLabel, dialogClickListener);
        }
    }

    public static void showDialogWithButtons(Context context, String message, String okLabel, String cancelLabel,
                                             DialogClickListener dialogClickListener) {
        // Same as the untitled showConfirmationDialog, so the listener must be non-null.
        showConfirmationDialog(context, message, okLabel, cancelLabel, dialogClickListener);
    }

    public static void showPromptDialog(Context context, String message, String okLabel, String cancelLabel,
                                        DialogClickListener dialogClickListener) {
        // Same as the untitled showConfirmationDialog, so the listener must be non-null.
        showConfirmationDialog(context, message, okLabel, cancelLabel, dialogClickListener);
    }

    /** A message pushed or announced to the guest (title and body), logged with where it was opened. */
    public static void showMessageDialog(String title, String message, Context context, String from) {
        // The argument order (title, message, context, from) keeps this apart from the
        // context-first showMessageDialog overloads. It opens the campaign banner and logs it with
        // from.
        showCampaignBannerDialog(title, message, context, from);
    }

    /** A centre's announcement banner (title and HTML body). */
    public static void showAnnouncement(String title, String body, Context context, String from) {
        // Opens the campaign banner, so the title and body may each be text, a URL or HTML.
        showCampaignBannerDialog(title, body, context, from);
    }

    public static void showBannerDetails(String title, String body, Context context, String from) {
        // Opens the same campaign banner dialog and logs the shown event with from.
        showCampaignBannerDialog(title, body, context, from);
    }

    public static void showAnnouncementDialog(String title, String body, Context context, String from) {
        // Opens the same campaign banner dialog and logs the shown event with from.
        showCampaignBannerDialog(title, body, context, from);
    }

    /** A question with a list of options; the listener gets the index chosen. */
    public static void showOptionsDialog(Context context, String title, String message, String[] options,
                                         final ItemSelectedListener itemSelectedListener) {
        // A null context shows nothing, and the listener is never called.
        if (context == null) {
            return;
        }
        AlertDialog.Builder builder = Build.VERSION.SDK_INT >= 21 ? new AlertDialog.Builder(context, R.style.AlertDialogDarkStyle) : new AlertDialog.Builder(context);
        // Unlike showListDialog, this sets the title and uses the dark style, while message goes
        // unused. The listener is called without a null check and before dismiss.
        builder.setTitle(title).setCancelable(true)
                .setItems(options, (dialog, which) -> {
                    itemSelectedListener.onItemSelected(which);
                    dialog.dismiss();
                })
                .create().show();
    }
}
