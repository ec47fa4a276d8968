/*
 * Runs a gift card selection screen. The user picks an amount from a horizontal list and an
 * occasion from a spinner. They then choose an image for that occasion, fill in recipient,
 * message, quantity and delivery time, and each entry is kept as a cart item in the app-wide
 * session. A view model supplies occasions and custom-amount results through live data; the
 * observers are registered in onViewCreated and removed in onDestroyView. Switching to another
 * amount first saves the form into the session cart through saveCartItem, then
 * refreshSelectedAmount refills the form from any cart entry that shares the new amount's unique
 * id. Recipient emails are checked remotely before the user may add another card or open the
 * preview screen.
 */
package com.cytevik.customer.screen.giftcard;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;
import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.models.appointment.IsValidEmailResponse;
import com.cytevik.customer.models.giftcard.Amount;
import com.cytevik.customer.models.giftcard.GetGiftCardOccasions;
import com.cytevik.customer.models.giftcard.GiftCardCartModel;
import com.cytevik.customer.models.giftcard.GiftCardCustomAmountResponse;
import com.cytevik.customer.models.giftcard.GiftCardRecipient;
import com.cytevik.customer.models.giftcard.Image;
import com.cytevik.customer.models.giftcard.Occasion;
import com.cytevik.customer.screen.common.DatePickerFragment;
import com.cytevik.customer.screen.common.TimePickerFragment;
import com.cytevik.customer.screen.giftcard.adapter.GiftCardAmountSelectionAdapter;
import com.cytevik.customer.screen.giftcard.adapter.GiftCardOccasionImageAdapter;
import com.cytevik.customer.screen.login.SocialLoginActivity;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppConstants;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.CmaApplication;
import com.cytevik.customer.utils.DateUtils2;
import com.cytevik.customer.utils.DialogUtils;
import com.cytevik.customer.utils.EmailValidator;
import com.cytevik.customer.utils.ErrorParser;
import com.cytevik.customer.utils.ImageLoader;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.customer.utils.adapters.GenderSpinnerAdapter;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Receives callbacks from the date and time pickers, the occasion spinner, the amount list adapter
 * and the occasion image adapter, so every user choice on the screen lands in this one class and
 * its fields.
 */
public class GiftCardSelectionFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener,
        AdapterView.OnItemSelectedListener, GiftCardAmountSelectionAdapter.GiftCardAmountSelectionListener,
        GiftCardOccasionImageAdapter.ImageSelectionListener {

    @BindView(R.id.rv_amount_selection)
    RecyclerView rvAmountSelection;
    @BindView(R.id.tv_add_another_gc)
    TextView tvAddAnotherGC;
    @BindView(R.id.tv_gc_quantity)
    TextView tvGCQuantity;
    @BindView(R.id.iv_gc_quantity_add)
    ImageView ivAddQuantity;
    @BindView(R.id.spinner_occasion)
    Spinner spinnerOccasion;
    @BindView(R.id.tv_gc_confirm_message)
    TextView tvGCConfirmMessage;
    @BindView(R.id.rv_occasions)
    RecyclerView rvOccasions;
    @BindView(R.id.ed_message)
    EditText edMessage;
    @BindView(R.id.btn_send_now)
    RadioButton btnSendNow;
    @BindView(R.id.btn_send_later)
    RadioButton btnSendLater;
    @BindView(R.id.btn_gc_preview)
    Button btnPreview;
    @BindView(R.id.tv_gc_send_later)
    TextView tvSendLater;
    @BindView(R.id.iv_gc)
    ImageView ivGiftCard;
    @BindView(R.id.tv_gc_date_label)
    TextView tvGCDateLabel;
    @BindView(R.id.tl_parent)
    NestedScrollView parent;
    @BindView(R.id.card_view_selection)
    CardView selectionView;
    @BindView(R.id.til_recipient_name)
    TextInputLayout tilRecipientName;
    @BindView(R.id.til_recipient_email)
    TextInputLayout tilRecipientEmail;
    @BindView(R.id.edit_recipient_name)
    EditText edRecipientName;
    @BindView(R.id.edit_recipient_email)
    EditText edRecipientEmail;

    /**
     * Occasion chosen in the spinner; null while the placeholder entry is selected, and copied
     * into each saved cart item.
     */
    private Occasion selectedOccasion;
    private Image selectedImage;
    /**
     * Amount whose details the form currently edits; its unique id links the form to at most one
     * matching cart entry.
     */
    private Amount selectedAmount;
    private List<Amount> amounts;
    private List<Occasion> occasions;
    /**
     * scheduleTime always holds the pattern yyyy-MM-dd HH:mm:ss, defaulting to the moment the view
     * or the send-now option was set up.
     */
    private String centerId, scheduleTime;
    /**
     * deliveryOption is 0 for send now and 1 for send later, matching the values stored by
     * setSelectedDeliveryOption; occasionIndex and imageIndex let a restored cart entry reselect
     * its spinner row and image.
     */
    private int quantity, occasionIndex = 0, imageIndex = 0, deliveryOption = 0;
    /**
     * Filled by onDateSet and onTimeSet and combined only when the OK button of the date-time
     * dialog is pressed.
     */
    private int selectedDay, selectedMonth, selectedYear, selectedHour, selectedMinute;
    private GiftCardAmountSelectionAdapter amountAdapter;
    private GiftCardOccasionImageAdapter occasionImageAdapter;
    private ToolbarHost toolbarHost;
    /**
     * Point at views inside the dialog last built by showDateTimeDialog; the picker callbacks
     * write into them.
     */
    private TextView tvDateInput, tvTimeInput;
    /**
     * The attached context, which shows or hides the loading indicator for this fragment.
     */
    private LoadingListener2 host;
    private GiftCardConfirmationViewModel viewModel;
    private String centerName;
    /**
     * Kept as fields so removeObservers can detach exactly the instances that observeViewModel
     * registered.
     */
    private Observer<GetGiftCardOccasions> occasionsObserver;
    private Observer<Boolean> loadingObserver, errorObserver;
    private Observer<GiftCardCustomAmountResponse> customAmountObserver;

    /**
     * Stores the center id and name under "center_id" and "center_name"; onCreateView reads both
     * back from the arguments.
     */
    public static GiftCardSelectionFragment newInstance(String centerId, Amount selectedAmount, String centerName) {
        GiftCardSelectionFragment giftCardSelectionFragment = new GiftCardSelectionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("center_id", centerId);
        bundle.putString("center_name", centerName);
        giftCardSelectionFragment.setArguments(bundle);
        return giftCardSelectionFragment;
    }

    /**
     * The host context must implement LoadingListener2, otherwise this cast throws
     * ClassCastException; setLoading forwards every loading change through it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = (LoadingListener2) context;
    }

    /**
     * The toolbar title is set only if setToolbarHost was called before the view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gc_selection, container, false);
        ButterKnife.bind(this, view);
        if (getArguments() != null) {
            centerId = getArguments().getString("center_id");
            centerName = getArguments().getString("center_name");
        }
        if (getActivity() != null) {
            if (toolbarHost != null) {
                toolbarHost.setTitle(getResources().getString(R.string.selected_gift_card));
            }
        }
        // Analytics event for the gift card selection screen
        HashMap<String, String> params = new HashMap<>();
        AnalyticsHelper.logEvent(AnalyticsEvents.GiftCardEvents.SELECTION_SCREEN, params);
        return view;
    }

    /**
     * setupViews runs first so the amount list and empty occasion list exist before any observer
     * fires. initObservers must come before observeViewModel, which registers those same observer
     * instances.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
        // ViewModelProviders.of(this) scopes the view model to the fragment, so it outlives a
        // destroyed and recreated view.
        viewModel = ViewModelProviders.of(this).get(GiftCardConfirmationViewModel.class);
        initObservers();
        viewModel.loadOccasions("");
        observeViewModel();
    }

    public void setToolbarHost(ToolbarHost toolbarHost) {
        this.toolbarHost = toolbarHost;
    }

    private void initObservers() {
        occasionsObserver = this::onOccasionsLoaded;
        customAmountObserver = this::onCustomAmountLoaded;
        errorObserver = this::onErrorFlag;
        loadingObserver = this::onLoadingChanged;
    }

    /**
     * Ignores a null or empty response, leaving the spinner as it was.
     */
    private void onOccasionsLoaded(GetGiftCardOccasions occasions) {
        if (occasions == null || occasions.getOccasions().size() <= 0) {
            return;
        }
        // The response list is copied so that inserting the placeholder does not change the list
        // held by the response. Spinner row i matches occasions.get(i) as long as no occasion name
        // repeats, since occasionNames drops duplicates.
        this.occasions = new ArrayList<>(occasions.getOccasions());
        this.occasions.add(0, createPlaceholderOccasion());
        GenderSpinnerAdapter adapter = new GenderSpinnerAdapter(getActivity(), occasionNames(this.occasions), 14, false);
        spinnerOccasion.setAdapter(adapter);
        // With the spinner filled, refreshSelectedAmount can now find a cart entry's occasion by
        // name among the spinner rows.
        spinnerOccasion.setSelection(occasionIndex);
        refreshSelectedAmount();
    }

    /**
     * The returned amount replaces the current selection and, when found, the custom slot in the
     * session amount list.
     */
    private void onCustomAmountLoaded(GiftCardCustomAmountResponse response) {
        if (response == null || response.getAmount() == null) {
            return;
        }
        selectedAmount = response.getAmount();
        Amount customAmount = new Amount();
        customAmount.setTemplateId(getString(R.string.custom));
        // The probe carries only the custom template id; indexOf compares with Amount.equals, so
        // whether it finds the custom slot depends on how that method is defined. On -1 the list
        // is left unchanged.
        int customAmntIndex = AppSession.getInstance().getGiftCardAmounts().indexOf(customAmount);
        if (customAmntIndex != -1) {
            AppSession.getInstance().getGiftCardAmounts().set(customAmntIndex, selectedAmount);
        }
        refreshSelectedAmount();
    }

    /**
     * A null or false flag is ignored; only true shows the generic error snackbar.
     */
    private void onErrorFlag(Boolean isError) {
        if (isError != null && isError) {
            showSomethingWrong();
        }
    }

    /**
     * A null value leaves the loading indicator as it is.
     */
    private void onLoadingChanged(Boolean isLoading) {
        if (isLoading != null) {
            setLoading(isLoading);
        }
    }

    private void observeViewModel() {
        // The fragment itself is the lifecycle owner, which lives longer than the view, so
        // onDestroyView must detach these observers before a new view registers fresh ones.
        viewModel.occasionsData().observe(this, occasionsObserver);
        viewModel.customAmountData().observe(this, customAmountObserver);
        viewModel.errorData().observe(this, errorObserver);
        viewModel.loadingData().observe(this, loadingObserver);
    }

    private void removeObservers() {
        viewModel.occasionsData().removeObserver(occasionsObserver);
        viewModel.customAmountData().removeObserver(customAmountObserver);
        viewModel.loadingData().removeObserver(loadingObserver);
        viewModel.errorData().removeObserver(errorObserver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        removeObservers();
        // Turns the shared amount list back to the order the amounts were picked in, so the next
        // view, which reverses it again, shows the newest amount first.
        Collections.reverse(amounts);
    }

    /**
     * Prepares the screen before data arrives: the banner, the default schedule time, the button
     * label, the hidden occasion-dependent controls, the amount list and the recipient field
     * listeners.
     */
    private void setupViews() {
        // The banner is shown only for a non-null URL that is not blank after trimming; otherwise
        // the image view takes no space.
        if (AppSession.getInstance().getAppConfig().getGiftcardPromoBannerUrl() != null
                && !TextUtils.isEmpty(AppSession.getInstance().getAppConfig().getGiftcardPromoBannerUrl().trim())) {
            ImageLoader.loadImage(getActivity(), AppSession.getInstance().getAppConfig().getGiftcardPromoBannerUrl().trim(),
                    null, ivGiftCard, 0, false, false, false);
            ivGiftCard.setVisibility(View.VISIBLE);
        } else {
            ivGiftCard.setVisibility(View.GONE);
        }
        occasions = new ArrayList<>();
        tvAddAnotherGC.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        scheduleTime = DateUtils2.formatDate(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss");
        // The preview button reads "preview and buy" when the logged-in flag is set and asks the
        // user to sign in otherwise; onActivityResult repeats this after login.
        btnPreview.setText(getString(PrefsManager.getInstance().getBoolean("is_loggedin", false) ? R.string.preview_buy : R.string.sign_in_to_complete));
        // Occasion-dependent controls stay hidden until onItemSelected sees an occasion with a
        // non-null id.
        hideViews(rvOccasions, edMessage, btnSendNow, btnSendLater, btnPreview, tvGCDateLabel, tvSendLater);
        amounts = AppSession.getInstance().getGiftCardAmounts();
        // Reverses the shared session list in place, newest amount first, so every read of
        // getGiftCardAmounts() while this view exists sees this order too; onDestroyView turns it
        // back.
        Collections.reverse(amounts);
        setupAmountList();
        spinnerOccasion.setOnItemSelectedListener(this);
        rvOccasions.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        // With the list reversed, index 0 is the newest amount, so the screen opens on it; with an
        // empty list selectedAmount stays null.
        if (amounts.size() > 0) {
            selectedAmount = amounts.get(0);
        }
        edRecipientEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Checks the email when the field loses focus; the empty callback means only the
                // field error and the loading indicator change.
                if (!hasFocus) {
                    setLoading(true);
                    validateEmail(edRecipientEmail.getText().toString(), new EmailValidationCallback() {
                        @Override
                        public void onValidated(IsValidEmailResponse response) {
                        }
                    });
                }
            }
        });
        // A tap on the trailing drawable of the name field opens the contact picker
        edRecipientName.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Index 2 of getCompoundDrawables is the right-side drawable, so a release whose x
                // lies within that drawable's width from the field's right edge counts as a tap on
                // it and is consumed by returning true.
                if (event.getRawX() >= (edRecipientName.getRight() - edRecipientName.getCompoundDrawables()[2].getBounds().width())) {
                    requestContactsPermission();
                    return true;
                }
            }
            return false;
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 118 is the request code used when starting SocialLoginActivity from the preview button.
        // After a successful login the cart is submitted with isFromLoginFlow set, so the current
        // form is saved after validation.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == 118)) {
            btnPreview.setText(getString(PrefsManager.getInstance().getBoolean("is_loggedin", false) ? R.string.preview_buy : R.string.sign_in_to_complete));
            submitCart(true);
        } else if ((resultCode == Activity.RESULT_OK) && (requestCode == 139)) {
            edRecipientName.setText(data.getStringExtra("pick_contact_name"));
            edRecipientEmail.setText(data.getStringExtra("pick_contact_email"));
            setLoading(true);
            validateEmail(edRecipientEmail.getText().toString(), new EmailValidationCallback() {
                @Override
                public void onValidated(IsValidEmailResponse response) {
                }
            });
        }
    }

    /**
     * Refills the form for selectedAmount. A unique id of 0 means the amount was never saved to
     * the cart, so the form is cleared instead.
     */
    private void refreshSelectedAmount() {
        if (selectedAmount != null) {
            // The confirmation message is visible only for amounts restricted to the sale center;
            // the text is replaced only when the amount carries a message.
            tvGCConfirmMessage.setVisibility(selectedAmount.isRestrictRedemptionToSaleCenter() ? View.VISIBLE : View.GONE);
            if (selectedAmount.getConfirmationMessage() != null) {
                tvGCConfirmMessage.setText(selectedAmount.getConfirmationMessage());
            }
            if (selectedAmount.getUniqueId() != 0) {
                tilRecipientName.setError(null);
                tilRecipientEmail.setError(null);
                // Every cart entry with the same unique id is applied in turn; an empty field in
                // the entry leaves the current text in place.
                for (GiftCardCartModel model : AppSession.getInstance().getGiftCardCart()) {
                    if (model.getAmount().getUniqueId() == selectedAmount.getUniqueId()) {
                        if (!TextUtils.isEmpty(model.getRecipient().getGuestFullname())) {
                            edRecipientName.setText(model.getRecipient().getGuestFullname());
                        }
                        if (!TextUtils.isEmpty(model.getRecipient().getGuestEmail())) {
                            edRecipientEmail.setText(model.getRecipient().getGuestEmail());
                        }
                        if (!TextUtils.isEmpty(model.getMessage())) {
                            edMessage.setText(model.getMessage());
                        }
                        if (!TextUtils.isEmpty(model.getQuantity())) {
                            tvGCQuantity.setText(model.getQuantity());
                        }
                        if (!TextUtils.isEmpty(model.getScheduleTime())) {
                            tvSendLater.setText(model.getScheduleTime());
                        }
                        // Checking exactly one radio button from the stored option keeps the
                        // buttons, deliveryOption and the send-later label in step.
                        btnSendNow.setChecked(model.getSelectedDeliveryOption() == 0);
                        btnSendLater.setChecked(model.getSelectedDeliveryOption() == 1);
                        deliveryOption = model.getSelectedDeliveryOption();

                        tvSendLater.setVisibility(btnSendLater.isChecked() ? View.VISIBLE : View.GONE);

                        // The occasion is restored only if its name matches a spinner row,
                        // compared without case; otherwise the occasion-dependent controls are
                        // hidden.
                        if (model.getOccasion() != null && findSpinnerIndex(spinnerOccasion, model.getOccasion().getName()) != -1) {
                            selectedOccasion = model.getOccasion();
                            occasionIndex = findSpinnerIndex(spinnerOccasion, model.getOccasion().getName());
                            spinnerOccasion.setSelection(occasionIndex);
                            showViews(rvOccasions, edMessage, btnSendNow, btnSendLater, btnPreview, tvGCDateLabel);
                        } else {
                            hideViews(rvOccasions, edMessage, btnSendNow, btnSendLater, btnPreview, tvGCDateLabel);
                        }
                        // The image can be marked only once onItemSelected has built an image
                        // adapter. findImageIndex gives -1 when the image's URL is not among the
                        // selected occasion's images.
                        if (model.getImage() != null && occasionImageAdapter != null) {
                            selectedImage = model.getImage();
                            imageIndex = findImageIndex(model.getImage());
                            occasionImageAdapter.setSelectedPosition(imageIndex);
                        }
                    }
                }
            } else {
                resetForm();
            }
        }
    }

    /**
     * Clears the fields and occasion choice for a new entry. deliveryOption and scheduleTime are
     * left as they are, so they carry over to the next entry.
     */
    private void resetForm() {
        edRecipientName.setText("");
        edRecipientEmail.setText("");
        edMessage.setText("");
        tvGCQuantity.setText(String.valueOf(1));
        // Row 0 is the placeholder; when this changes the selection, onItemSelected hides the
        // occasion-dependent controls.
        spinnerOccasion.setSelection(0);
        selectedOccasion = null;
        selectedImage = null;
        imageIndex = 0;
    }

    /**
     * The amount list scrolls horizontally, and its adapter receives the same layout manager as
     * the RecyclerView.
     */
    private void setupAmountList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        amountAdapter = new GiftCardAmountSelectionAdapter(getActivity(), amounts, this, 0, linearLayoutManager);
        rvAmountSelection.setLayoutManager(linearLayoutManager);
        rvAmountSelection.setAdapter(amountAdapter);
    }

    /**
     * Keeps the first of any names that repeat, in list order; for example Birthday, Thanks,
     * Birthday gives Birthday, Thanks.
     */
    private ArrayList<String> occasionNames(List<Occasion> occasions) {
        ArrayList<String> names = new ArrayList<>();
        for (Occasion occasion : occasions) {
            if (!names.contains(occasion.getName())) {
                names.add(occasion.getName());
            }
        }
        return names;
    }

    /**
     * The placeholder is recognised by its null id. A real occasion shows its controls and gets a
     * fresh image adapter that starts at imageIndex, which is 0 unless a cart entry was just
     * restored.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (occasions.get(position).getId() != null) {
            showViews(rvOccasions, edMessage, btnSendNow, btnSendLater, btnPreview, tvGCDateLabel);
            selectedOccasion = occasions.get(position);
            occasionImageAdapter = new GiftCardOccasionImageAdapter(getActivity(), occasions.get(position).getImages(), this, imageIndex);
            rvOccasions.setAdapter(occasionImageAdapter);
        } else {
            // The placeholder branch also hides the send-later label and clears the occasion,
            // image and image index.
            hideViews(rvOccasions, edMessage, btnSendNow, btnSendLater, btnPreview, tvGCDateLabel, tvSendLater);
            selectedOccasion = occasions.get(position);
            spinnerOccasion.setSelection(0);
            selectedOccasion = null;
            selectedImage = null;
            imageIndex = 0;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Builds a cart item from the form as it stands and either appends it or replaces the stored
     * entry with the same amount id. Nothing happens when no amount is selected.
     */
    private void saveCartItem() {
        if (selectedAmount != null) {
            GiftCardRecipient recipient = new GiftCardRecipient();
            recipient.setGuestFullname(edRecipientName.getText().toString());
            recipient.setGuestEmail(edRecipientEmail.getText().toString());
            GiftCardCartModel model = new GiftCardCartModel();
            model.setMessage(edMessage.getText().toString());
            model.setOccasion(selectedOccasion);
            model.setQuantity(tvGCQuantity.getText().toString());
            model.setRecipient(recipient);
            // The sender name is filled with the profile's email only when a profile with an email
            // exists.
            if (AppSession.getInstance().getUserProfile() != null && AppSession.getInstance().getUserProfile().getEmail() != null) {
                model.setSenderName(AppSession.getInstance().getUserProfile().getEmail());
            }
            model.setImage(selectedImage);
            model.setCenterId(centerId);
            model.setScheduleTime(scheduleTime);
            model.setSelectedDeliveryOption(deliveryOption);
            // An amount never saved before gets an id derived from its price. setUniqueId changes
            // the object held by selectedAmount, so later lookups by id find the new cart entry.
            if (selectedAmount.getUniqueId() == 0 && selectedAmount.getPrice() != null) {
                selectedAmount.setUniqueId(UniqueIdGenerator.generate(selectedAmount.getPrice()));
                model.setAmount(selectedAmount);
                AppSession.getInstance().getGiftCardCart().add(model);
            } else {
                model.setAmount(selectedAmount);
                int listSize = AppSession.getInstance().getGiftCardCart().size();
                List<GiftCardCartModel> giftCardCart = AppSession.getInstance().getGiftCardCart();
                for (int i = 0; i < listSize; i++) {
                    Amount amount = giftCardCart.get(i).getAmount();
                    if (selectedAmount.getUniqueId() == amount.getUniqueId()) {
                        AppSession.getInstance().getGiftCardCart().set(i, model);
                    }
                }
            }
        }
    }

    @OnClick({R.id.iv_gc_quantity_remove, R.id.iv_gc_quantity_add, R.id.radio_btn_gc_send_now, R.id.radio_btn_gc_send_later,
            R.id.tv_gc_send_later, R.id.btn_gc_preview, R.id.tv_add_another_gc})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_gc_quantity_remove:
                // The quantity is read back from the label, so the label is the single source of
                // truth; remove keeps it at 1 or more, for example 3 becomes 2 and 1 stays 1.
                quantity = Integer.parseInt(tvGCQuantity.getText().toString());
                if (quantity > 1) {
                    quantity--;
                    tvGCQuantity.setText(String.valueOf(quantity));
                }
                break;
            case R.id.iv_gc_quantity_add:
                // Add has no upper bound; 4 becomes 5.
                quantity = Integer.parseInt(tvGCQuantity.getText().toString());
                tvGCQuantity.setText(String.valueOf(++quantity));
                break;
            case R.id.radio_btn_gc_send_now:
                deliveryOption = 0;
                tvSendLater.setVisibility(View.GONE);
                // Choosing send now resets the schedule to the current time and hides the
                // send-later label.
                scheduleTime = DateUtils2.formatDate(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss");
                break;
            case R.id.radio_btn_gc_send_later:
            // A tap on the send-later label reopens the dialog just like the radio button.
            case R.id.tv_gc_send_later:
                deliveryOption = 1;
                tvSendLater.setVisibility(View.VISIBLE);
                showDateTimeDialog();
                break;
            case R.id.btn_gc_preview:
                // Without the logged-in flag, a confirmed dialog starts the login screen with
                // request code 118 and sets "independent_login_call". The cart is then submitted
                // from onActivityResult.
                if (!PrefsManager.getInstance().getBoolean("is_loggedin", false)) {
                    DialogUtils.showConfirmDialog(getActivity(),
                            getString(R.string.sign_in_to_complete), getString(R.string.ok_lable), getString(R.string.cacel),
                            confirm -> {
                                if (confirm) {
                                    PrefsManager.getInstance().putBoolean("independent_login_call", true);
                                    Intent intent = new Intent(getActivity(), SocialLoginActivity.class);
                                    startActivityForResult(intent, 118);
                                }
                            });
                } else {
                    // When logged in, the form is saved first so submitCart sees the current entry
                    // in the cart.
                    saveCartItem();
                    submitCart(false);
                }
                break;
            case R.id.tv_add_another_gc:
                // The local checks run before the remote email check, so a missing name, the
                // unfilled custom amount or a missing image never reaches the server.
                if (validateRecipient(edRecipientName.getText().toString(), selectedAmount.getTemplateId(), selectedImage)) {
                    setLoading(true);
                    validateEmail(edRecipientEmail.getText().toString(), new EmailValidationCallback() {
                        @Override
                        public void onValidated(IsValidEmailResponse response) {
                            // The fields are checked again after the response because the user may
                            // edit them while the request runs. Only a valid recipient and a
                            // successful email check save the entry and slide back to the amount
                            // screen on the back stack.
                            if (validateRecipient(edRecipientName.getText().toString(), selectedAmount.getTemplateId(), selectedImage)) {
                                if(response.isSuccess()) {
                                    // Analytics event for adding another gift card
                                    HashMap<String, String> params = new HashMap<>();
                                    AnalyticsHelper.logEvent(AnalyticsEvents.GiftCardEvents.ADD_ANOTHER_GIFT_CARD, params);
                                    saveCartItem();
                                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                    GiftCardAmountFragment giftCardAmountFragment = GiftCardAmountFragment.newInstance(centerId, centerName, false);
                                    if (toolbarHost != null) {
                                        giftCardAmountFragment.setTitleListener(toolbarHost);
                                    }
                                    transaction.setCustomAnimations(R.anim.slide_from_left, R.anim.slide_to_right,
                                            R.anim.slide_from_left, R.anim.slide_to_right);
                                    transaction.replace(R.id.gc_container, giftCardAmountFragment, "fragment_gift_card_amount");
                                    transaction.addToBackStack("fragment_gift_card_amount");
                                    transaction.commit();
                                }
                            }
                        }
                    });
                }
                break;
        }

    }

    /**
     * Hides the keyboard and replaces the container with the preview summary; the back stack entry
     * lets back return to this screen.
     */
    private void goToPreview() {
        AppUtils.hideKeyboard(getActivity());
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        GiftCardPreviewSummaryFragment giftCardPreviewSummaryFragment = GiftCardPreviewSummaryFragment.newInstance(centerId);
        giftCardPreviewSummaryFragment.setToolbarHost(toolbarHost);
        transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left,
                R.anim.slide_from_left, R.anim.slide_to_right);
        transaction.replace(R.id.gc_container, giftCardPreviewSummaryFragment, "fragment_gift_card_preview");
        transaction.addToBackStack("fragment_gift_card_preview");
        transaction.commit();
    }

    /**
     * Shows a date and time dialog whose OK button sets scheduleTime and the send-later label.
     * Cancel resets both to the current time.
     */
    private void showDateTimeDialog() {
        final Dialog dialog = new Dialog(getActivity());
        Context context = CmaApplication.getInstance().getApplicationContext();
        dialog.setContentView(R.layout.date_time_picker_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tv_dialog_ok);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_dialog_cancel);
        tvDateInput = (TextView) dialog.findViewById(R.id.tv_date_input);
        tvTimeInput = (TextView) dialog.findViewById(R.id.tv_time_input);
        tvOk.setOnClickListener(v -> {
            // OK is refused while either input still shows its placeholder text, so both pickers
            // must have been used at least once.
            if (tvDateInput.getText().toString().equalsIgnoreCase(getString(R.string.select_date))
                    || tvTimeInput.getText().toString().equalsIgnoreCase(getString(R.string.select_time))) {
                AppUtils.showSnackBar(parent, getString(R.string.please_select_date_and_time));
            } else {
                Calendar calendar = Calendar.getInstance();
                // The stored month is 0-based as Calendar.set expects. Seconds are not set here,
                // so they keep the current time's value.
                calendar.set(selectedYear, selectedMonth, selectedDay, selectedHour, selectedMinute);
                scheduleTime = DateUtils2.formatDate(calendar, "yyyy-MM-dd HH:mm:ss");
                // The label follows the device's 24-hour setting: the same time reads as 14:05
                // with HH:mm and as 2:05 PM with h:mm a.
                if (DateUtils2.is24HourFormat(context)) {
                    tvSendLater.setText(DateUtils2.convertFormat(scheduleTime, "yyyy-MM-dd HH:mm:ss", "EEEE, d MMM, yyyy HH:mm"));
                } else {
                    tvSendLater.setText(DateUtils2.convertFormat(scheduleTime, "yyyy-MM-dd HH:mm:ss", "EEEE, d MMM, yyyy h:mm a"));
                }
                parent.fullScroll(View.FOCUS_DOWN);
                dialog.dismiss();
            }
        });

        tvCancel.setOnClickListener(v -> {
            // Cancel keeps send later selected but schedules the current time, so the label always
            // shows a valid time.
            scheduleTime = DateUtils2.formatDate(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss");
            if (DateUtils2.is24HourFormat(context)) {
                tvSendLater.setText(DateUtils2.convertFormat(scheduleTime, "yyyy-MM-dd HH:mm:ss", "EEEE, d MMM, yyyy HH:mm"));
            } else {
                tvSendLater.setText(DateUtils2.convertFormat(scheduleTime, "yyyy-MM-dd HH:mm:ss", "EEEE, d MMM, yyyy h:mm a"));
            }
            dialog.dismiss();
        });


        tvDateInput.setOnClickListener(v -> showDatePicker());
        tvTimeInput.setOnClickListener(v -> showTimePicker());
        dialog.show();
        // Not cancelable, so only OK or Cancel can close the dialog and one of them has always set
        // scheduleTime.
        dialog.setCancelable(false);
    }

    /**
     * Opens the date picker at today's date and routes the choice to onDateSet.
     */
    private void showDatePicker() {
        DatePickerFragment datePicker = new DatePickerFragment();
        final Calendar calendar = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        calendar.setTime(c.getTime());
        final Bundle dateArgs = new Bundle();
        dateArgs.putInt("year", calendar.get(Calendar.YEAR));
        dateArgs.putInt("month", calendar.get(Calendar.MONTH));
        dateArgs.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));
        dateArgs.putString("DOB", "APPT");
        datePicker.setArguments(dateArgs);
        datePicker.setDateSetListener(this);
        datePicker.show(getFragmentManager(), "date_picker");
    }

    /**
     * Opens the time picker at the current time and routes the choice to onTimeSet. Calendar.HOUR
     * is the 12-hour field from 0 to 11, so at 15:30 the picker gets 3 and 30.
     */
    private void showTimePicker() {
        TimePickerFragment timePickerFragment = new TimePickerFragment();
        final Calendar calendar = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        calendar.setTime(c.getTime());
        final Bundle timeArgs = new Bundle();
        timeArgs.putInt("Hour", calendar.get(Calendar.HOUR));
        timeArgs.putInt("Minute", calendar.get(Calendar.MINUTE));
        timePickerFragment.setArguments(timeArgs);
        timePickerFragment.setTimeSetListener(this);
        timePickerFragment.show(getFragmentManager(), "date_picker");
    }

    /**
     * DatePicker months are 0-based, so 1 is added for the text: day 5 of month 0 is written as
     * 5-1 followed by the year. The raw month is stored for Calendar.set.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        String strDate = dayOfMonth + "-" + (month + 1) + "-" + year;
        tvDateInput.setText(DateUtils2.convertFormat(strDate, "d-M-yyyy", "d MMM, yyyy"));
        selectedYear = year;
        selectedMonth = month;
        selectedDay = dayOfMonth;
    }

    /**
     * The time is written as hour:minute with a two-digit minute, for example 21 and 5 give 21:05.
     * It is then shown with HH:mm or, in h:mm a, as 9:05 PM.
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Context context = CmaApplication.getInstance().getApplicationContext();
        String time = String.format("%01d:%02d", hourOfDay, minute);
        if (DateUtils2.is24HourFormat(context)) {
            tvTimeInput.setText(DateUtils2.convertFormat(time, "HH:mm", "HH:mm"));
        } else {
            tvTimeInput.setText(DateUtils2.convertFormat(time, "HH:mm", "h:mm a"));
        }
        selectedHour = hourOfDay;
        selectedMinute = minute;
    }

    /**
     * Returns false at the first failed check in this order: empty name, custom amount not yet
     * priced, no image. Only the name error is shown on the field; the other two appear as
     * snackbars. templateId must not be null.
     */
    private boolean validateRecipient(String recipientName, String templateId, Image image) {
        tilRecipientName.setError(null);
        if (TextUtils.isEmpty(recipientName)) {
            tilRecipientName.setError(String.format(getString(R.string.please_enter), getString(R.string.recipient_name)));
            return false;
        } else if (templateId.equalsIgnoreCase(getString(R.string.custom))) {
            AppUtils.showSnackBar(parent, getString(R.string.please_enter_custom_amount));
            return false;
        } else if (image == null) {
            AppUtils.showSnackBar(parent, getString(R.string.please_select_occasion));
            return false;
        }
        return true;
    }

    /**
     * Checks the email remotely and reports through the callback only when a response arrives. A
     * blank email, or a request that fails, sets a field error and clears loading without calling
     * the callback.
     */
    private void validateEmail(String email, EmailValidationCallback callback) {
        if (TextUtils.isEmpty(email.trim())) {
            setLoading(false);
            if (tilRecipientEmail != null)
                tilRecipientEmail.setError(getResources().getString(R.string.error_gc_recipient_email_empty));
        } else {
            EmailValidator.validate(email.trim(), new EmailValidator.ValidationCallback() {
                @Override
                public void onValidated(IsValidEmailResponse response) {
                    // The analytics event records the outcome. The email itself is added only when
                    // the check fails.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("From", "gcselection");
                    if (!response.isSuccess()) {
                        tilRecipientEmail.setError(String.format(getString(R.string.enter_username), getString(R.string.email_id)));
                        params.put("status", "failure");
                        params.put("email", email);
                    } else {
                        tilRecipientEmail.setError(null);
                        params.put("status", "success");
                    }
                    AnalyticsHelper.logEvent(AnalyticsEvents.EmailEvents.EMAIL_VALIDATION, params);
                    // The callback runs before loading is cleared, so a caller that starts another
                    // request can keep the indicator on.
                    callback.onValidated(response);
                    setLoading(false);
                }

                @Override
                public void onError(Throwable e) {
                    com.cytevik.customer.models.appointment.Error error = ErrorParser.parse(e);
                    // The server's own message is shown only for the invalid-email status code;
                    // any other failure shows the generic email prompt.
                    if (error != null && error.getStatusCode() != null && error.getStatusCode().equals(AppConstants.INVALID_EMAIL_CODE) && tilRecipientEmail != null) {
                        tilRecipientEmail.setError(error.getMessage());
                    } else {
                        if (tilRecipientEmail != null)
                            tilRecipientEmail.setError(String.format(getResources().getString(R.string.enter_username), getResources().getString(R.string.email_id)));
                    }
                    setLoading(false);
                }
            });
        }
    }

    /**
     * Checks the cart before moving to preview. isFromLoginFlow makes the current form be saved
     * right before navigation, since the login path never saved it.
     */
    private void submitCart(boolean isFromLoginFlow) {
        tilRecipientName.setError(null);
        tilRecipientEmail.setError(null);
        // With an empty cart only the current form is checked, and navigation waits for a
        // successful email response.
        if (AppSession.getInstance().getGiftCardCart().size() == 0) {
            setLoading(true);
            validateEmail(edRecipientEmail.getText().toString(), new EmailValidationCallback() {
                @Override
                public void onValidated(IsValidEmailResponse response) {
                    validateRecipient(edRecipientName.getText().toString(), selectedAmount.getTemplateId(), selectedImage);
                    if (response.isSuccess()) {
                        if (isFromLoginFlow) {
                            saveCartItem();
                        }
                        goToPreview();
                    }
                }
            });
        } else {
            // A one-element array serves as a counter the callbacks can change, since captured
            // locals must be effectively final. One request starts per entry, and the preview
            // opens only when the count reaches the cart size.
            int validCount[] = {0};
            for (int j = 0; j < AppSession.getInstance().getGiftCardCart().size(); j++) {
                GiftCardCartModel model = AppSession.getInstance().getGiftCardCart().get(j);
                GiftCardRecipient recipient = model.getRecipient();
                setLoading(true);
                int position = j;
                validateEmail(recipient.getGuestEmail(), new EmailValidationCallback() {
                    @Override
                    public void onValidated(IsValidEmailResponse response) {
                        boolean isCurrentValid = false;
                        Amount amount = model.getAmount();
                        boolean isCartValid = validateRecipient(recipient.getGuestFullname(), amount.getTemplateId(), model.getImage());
                        isCurrentValid = isCartValid && response.isSuccess();
                        if (isCurrentValid) {
                            // increment the count every time we get a valid entry
                            validCount[0]++;
                        }
                        // For an invalid entry, the current form is saved, cleared and refreshed,
                        // and the amount list is moved towards that entry.
                        if (!isCurrentValid) {
                            saveCartItem();
                            resetForm();
                            refreshSelectedAmount();
                            // The cart keeps insertion order while the amount list is newest
                            // first, so position is counted from the end: with 3 cart entries,
                            // position 0 maps to index 2.
                            int index = AppSession.getInstance().getGiftCardCart().size() - (position + 1);
                            if (index != -1) {
                                amountAdapter.selectPosition(index);
                            }
                        }
                        validateRecipient(recipient.getGuestFullname(), amount.getTemplateId(), model.getImage());
                        if (!response.isSuccess()) {
                            AppUtils.showSnackBar(parent, String.format(String.format(getString(R.string.enter_username), getString(R.string.email_id))));
                        }
                        // Once all are valid, move on
                        if (validCount[0] == AppSession.getInstance().getGiftCardCart().size()) {
                            // In the login flow the form is saved here; otherwise the preview
                            // button already saved it before submitting.
                            if (isFromLoginFlow) {
                                saveCartItem();
                            }
                            goToPreview();
                        }
                    }
                });
            }
        }
    }

    /**
     * The null id is the marker onItemSelected uses to hide the occasion controls; the name comes
     * from the "select" string resource.
     */
    private Occasion createPlaceholderOccasion() {
        Occasion occasion = new Occasion();
        occasion.setId(null);
        occasion.setImages(null);
        occasion.setName(getString(R.string.select));
        return occasion;
    }

    /**
     * Uses GONE, so hidden controls also give up their layout space.
     */
    private void hideViews(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    private void showViews(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onImageSelected(Image image) {
        selectedImage = image;
    }

    /**
     * The guard checks the outgoing amount, not the tapped one. The current amount must have a
     * price and must not be the unpriced custom entry, or the switch is refused with a snackbar
     * and the form keeps its data.
     */
    @Override
    public void onAmountSelected(Amount amount) {
        if (selectedAmount.getPrice() != null && !selectedAmount.getTemplateId().equalsIgnoreCase(getString(R.string.custom))) {
            // Saving before resetting keeps the entered details in the cart, and
            // refreshSelectedAmount restores them when the user comes back to that amount.
            saveCartItem();
            resetForm();
            selectedAmount = amount;
            refreshSelectedAmount();
        } else {
            AppUtils.showSnackBar(parent, getString(R.string.please_enter_custom_amount));
        }
    }

    /**
     * After the user confirms, removes the first session amount and the first cart entry whose
     * unique id matches the deleted amount.
     */
    @Override
    public void onAmountDeleted(Amount amount) {
        DialogUtils.showConfirmDialog(getActivity(),
                getResources().getString(R.string.are_you_sure_lable),
                getResources().getString(R.string.ok_lable),
                getResources().getString(R.string.cancel_lable),
                new DialogUtils.DialogClickListener() {
                    @Override
                    public void onClickDialog(boolean isConfirm) {
                        if (isConfirm) {
                            // The break matters: removing from a list inside its for-each loop and
                            // then going on would throw ConcurrentModificationException.
                            for (Amount appAmount : AppSession.getInstance().getGiftCardAmounts()) {
                                if (appAmount.getUniqueId() == amount.getUniqueId()) {
                                    AppSession.getInstance().getGiftCardAmounts().remove(appAmount);
                                    break;
                                }
                            }
                            for (GiftCardCartModel cartModel : AppSession.getInstance().getGiftCardCart()) {
                                if (cartModel.getAmount().getUniqueId() == amount.getUniqueId()) {
                                    AppSession.getInstance().getGiftCardCart().remove(cartModel);
                                    break;
                                }
                            }
                            amountAdapter.notifyDataSetChanged();
                            // After a deletion, the first cart entry becomes selected and its
                            // card highlighted. With an empty cart, the previous selection stays.
                            if (AppSession.getInstance().getGiftCardCart().size() > 0) {
                                selectedAmount = AppSession.getInstance().getGiftCardCart().get(0).getAmount();
                                amountAdapter.selectPosition(amounts.indexOf(selectedAmount));
                                refreshSelectedAmount();
                            }
                        }
                    }
                });
    }

    /**
     * Asks the view model for a custom amount only when the configured validity days are not
     * blank; otherwise the entry is ignored. The result comes back through onCustomAmountLoaded.
     */
    @Override
    public void onCustomAmountEntered(String amount) {
        if (AppSession.getInstance().getAppConfig().getCustomAmountGcValidityDays() != null
                && !TextUtils.isEmpty(AppSession.getInstance().getAppConfig().getCustomAmountGcValidityDays().trim())) {
            viewModel.loadCustomAmount(centerId, amount, AppSession.getInstance().getAppConfig().getCustomAmountGcValidityDays().trim());
        }
    }

    @Override
    public void onAmountInfoRequested(String message) {
        AppUtils.showSnackBar(parent, message);
    }

    /**
     * Returns the first row whose text matches without regard to case, or -1; with rows Select and
     * Birthday, "birthday" gives 1.
     */
    private int findSpinnerIndex(Spinner spinner, String string) {
        for (int i = 0; i < spinner.getCount(); i++) {
            Object x = spinner.getItemAtPosition(i);
            if (x.toString().equalsIgnoreCase(string)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Compares image URLs without case among the selected occasion's images and returns -1 when
     * none match. selectedOccasion and its image list must be non-null.
     */
    private int findImageIndex(Image image) {
        for (int i = 0; i < selectedOccasion.getImages().size(); i++) {
            Image img = selectedOccasion.getImages().get(i);
            if (img.getUrl().equalsIgnoreCase(image.getUrl())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Forwards to the context captured in onAttach, so it works only while the fragment is
     * attached.
     */
    public void setLoading(boolean isLoading) {
        host.showLoading(isLoading);
    }

    private void showSomethingWrong() {
        AppUtils.showSnackBar(parent, getString(R.string.something_wrong));
    }

    /**
     * Called only when the remote email check returns a response; never for a blank email or a
     * failed request.
     */
    public interface EmailValidationCallback {
        void onValidated(IsValidEmailResponse response);
    }


    /**
     * Opens the contact picker at once below API 23 or when contacts access is already granted.
     * Otherwise it only requests the permission with code 200, first through an explanation dialog
     * when the platform advises one.
     */
    public void requestContactsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.READ_CONTACTS)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Contacts access needed");
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setMessage("please confirm Contacts access");
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // This request goes through the fragment, so its result is delivered
                            // to the fragment; the request in the else branch goes through the
                            // activity.
                            requestPermissions(new String[]
                                            {android.Manifest.permission.READ_CONTACTS}
                                    , 200);
                        }
                    });
                    builder.show();
                } else {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{android.Manifest.permission.READ_CONTACTS},
                            200);
                }
            } else {
                openContactPicker();
            }

        } else {
            openContactPicker();
        }
    }

    /**
     * The picker's result returns to onActivityResult with code 139, carrying "pick_contact_name"
     * and "pick_contact_email".
     */
    private void openContactPicker() {
        Intent nameEmailIntent = new Intent(getActivity(), ContactDisplayActivity.class);
        startActivityForResult(nameEmailIntent, 139);
    }
}
