/*
 * Binds a booked-classes layout to its view model. The session-cancelled LiveData decides whether
 * the RecyclerView or the message TextView is visible, and the message LiveData supplies that
 * TextView's text. setViewModel and the two LiveData callbacks each set a dirty bit.
 * executeBindings snapshots and clears the bits, then re-reads and re-registers only the LiveData
 * whose bits are set. Registering under local ids 0 and 1 is what routes later value changes back
 * through onFieldChange.
 */
package com.cytevik.customer.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.cytevik.customer.fitnessmodule.ui.booked.BookedClassViewModel;
import com.cytevik.myhavensalon.R;

public class FragmentBookedClassesBindingImpl extends FragmentBookedClassesBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    // Dirty flags: 1 = session cancelled, 2 = message, 4 = view model, 8 = invalidate all
    private long mDirtyFlags;

    static {
        sViewsWithIds.put(R.id.ll_pastBooks, 3);
        sViewsWithIds.put(R.id.tab_past_upcoming, 4);
        sViewsWithIds.put(R.id.selfCheckinView, 5);
        sViewsWithIds.put(R.id.selfCheckinText, 6);
    }

    public FragmentBookedClassesBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Seven slots: 0 is the SwipeRefreshLayout, 1 the RecyclerView, 2 the message TextView,
        // and 3 to 6 the views found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includes, sViewsWithIds));
    }

    private FragmentBookedClassesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The two observed fields match the local ids 0 and 1 that executeBindings passes to
        // updateLiveDataRegistration.
        super(bindingComponent, root, 2, (SwipeRefreshLayout) bindings[0], (ConstraintLayout) bindings[3], (RecyclerView) bindings[1], (TextView) bindings[6], (CardView) bindings[5], (TabLayout) bindings[4], (TextView) bindings[2]);
        this.mDirtyFlags = -1;
        this.swipeRefreshLayout.setTag(null);
        this.recyclerView.setTag(null);
        this.messageText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 8 is included in every mask in executeBindings, so the next bind updates both
            // visibility and text.
            this.mDirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // A true return tells the framework the binding is dirty and needs a rebind. Local
                // id 0 is the session-cancelled LiveData and 1 is the message.
                return onChangeSessionCancelled((MutableLiveData<Boolean>) object, fieldId);
            case 1:
                return onChangeMessage((MutableLiveData<String>) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeSessionCancelled(MutableLiveData<Boolean> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    private boolean onChangeMessage(MutableLiveData<String> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    @Override
    public void setViewModel(BookedClassViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        // Bit 4 is set before the property notice and the rebind request, so executeBindings
        // re-reads both LiveData of the new view model.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        int cancelledViewVisibility = 0;
        String message;
        long flags;
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are copied and cleared under the lock, so a change that arrives during the
            // bind sets fresh bits for the next pass.
            flags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        int viewCancelledViewVisibility = 0;
        int cancelledViewVisibility2 = 0;
        BookedClassViewModel viewModel = this.viewModel;
        String message2 = null;
        // Mask 15 covers all four bits. Mask 13 is cancelled, view model and invalidate-all; mask
        // 14 is message, view model and invalidate-all. So a change to the message alone leaves
        // visibility untouched.
        if ((flags & 15) != 0) {
            boolean cancelled = false;
            if ((flags & 13) != 0) {
                MutableLiveData<Boolean> sessionCancelledLiveData = null;
                if (viewModel != null) {
                    sessionCancelledLiveData = viewModel.getSessionCancelled();
                }
                // This replaces the observer kept under id 0, so after a view model swap only the
                // new LiveData triggers onChangeSessionCancelled. With no view model the argument
                // is null.
                updateLiveDataRegistration(0, sessionCancelledLiveData);
                // safeUnbox turns a missing value into false, so a null view model or an unset
                // LiveData shows the list and hides the message.
                cancelled = ViewDataBinding.safeUnbox(sessionCancelledLiveData != null ? sessionCancelledLiveData.getValue() : null);
                if ((flags & 13) != 0) {
                    if (cancelled) {
                        dirtyFlags = 32 | 128;
                    } else {
                        dirtyFlags = 16 | 64;
                    }
                    flags |= dirtyFlags;
                }
                // Visibility 0 is View.VISIBLE and 8 is View.GONE. When cancelled is true, the
                // RecyclerView is hidden and the message shown; when false, the reverse.
                cancelledViewVisibility2 = cancelled ? 0 : 8;
                if (cancelled) {
                    cancelledViewVisibility = 8;
                } else {
                    cancelledViewVisibility = 0;
                }
            }
            if ((flags & 14) != 0) {
                MutableLiveData<String> messageLiveData = null;
                if (viewModel != null) {
                    messageLiveData = viewModel.getMessage();
                }
                updateLiveDataRegistration(1, messageLiveData);
                if (messageLiveData != null) {
                    // A null LiveData leaves message2 null, which clears the text below.
                    message2 = messageLiveData.getValue();
                }
            }
            viewCancelledViewVisibility = cancelledViewVisibility;
            message = message2;
        } else {
            message = null;
        }
        // Example: setting a view model whose cancelled value is true and whose message is "x"
        // gives flags 4, so both blocks run. The RecyclerView gets 8, the message view gets 0, and
        // its text becomes "x".
        if ((flags & 13) != 0) {
            this.recyclerView.setVisibility(viewCancelledViewVisibility);
            this.messageText.setVisibility(cancelledViewVisibility2);
        }
        if ((flags & 14) != 0) {
            TextViewBindingAdapter.setText(this.messageText, message);
        }
    }
}
