/*
 * Binds a membership details screen to a MembershipViewModel, showing or hiding the class and
 * workshop sections by how many items the view model's MembershipClassData holds. Setting the view
 * model sets bit 2, a change of the observed LiveData sets bit 1, and invalidateAll sets bit 4.
 * executeBindings treats all three the same way and recomputes every visibility. A list with at
 * least one item makes its count text and RecyclerView VISIBLE (0), and an empty or missing list
 * makes them GONE (8). The details layout is shown when either list has items.
 */
package com.cytevik.customer.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.cytevik.customer.fitnessmodule.data.model.ClassItem;
import com.cytevik.customer.fitnessmodule.data.model.MembershipClassData;
import com.cytevik.customer.fitnessmodule.data.model.MembershipDto;
import com.cytevik.customer.fitnessmodule.ui.scheduleclass.membership.MembershipViewModel;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;

public class MembershipDetailsBinding extends FragmentMembershipSelectionBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts fully set; the constructor's invalidateAll overwrites it with 4.
     */
    private long mDirtyFlags = -1L;
    private final ConstraintLayout layoutDetails;
    private final TextView tvClassCount;
    private final TextView tvWorkshopCount;
    private final CoordinatorLayout rootCoordinator;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 7–12 are located by id only; slots 0–6 are the views this binding writes to or
        // whose tags it clears.
        sViewsWithIds.put(R.id.layoutClasses, 7);
        sViewsWithIds.put(R.id.layoutWorkshop, 8);
        sViewsWithIds.put(R.id.calender_layout, 9);
        sViewsWithIds.put(R.id.card_more_details, 10);
        sViewsWithIds.put(R.id.btnBack, 11);
        sViewsWithIds.put(R.id.btnContinue, 12);
    }

    public MembershipDetailsBinding(DataBindingComponent bindingComponent, View root) {
        // 13 slots: bound views 0–6 plus id-only views 7–12.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 falls inside mask 7, so the next rebind recomputes every visibility.
            this.mDirtyFlags = 4L;
        }
        this.requestRebind();
    }

    // Reports whether any binding is still waiting to be executed.
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public void setViewModel(MembershipViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // Bits 1, 2 and 4 all trigger the same full recomputation, since executeBindings tests
            // only mask 7.
            this.mDirtyFlags |= 2L;
        }
        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is used, holding the membership LiveData observed in executeBindings; other
        // slots return false.
        switch (localFieldId) {
            case 0:
                return onChangeMembershipData((MutableLiveData<MembershipClassData>) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeMembershipData(MutableLiveData<MembershipClassData> membershipClassLiveData, int fieldId) {
        switch (fieldId) {
            // fieldId 0 sets bit 1 and returns true so a rebind follows; other ids are left
            // unhandled.
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 1L;
                }
                return true;
            default:
                return false;
        }
    }

    // Applies the pending bindings; only reading and clearing the dirty flags is locked.
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        int workshopCount;
        ArrayList<ClassItem> classList;
        int classCount;
        ArrayList<MembershipDto> workshopList;
        boolean workshopVisible;
        boolean classVisible;
        MembershipViewModel viewModel = this.mViewModel;
        int wkShopCount = 0;
        int claCount = 0;
        int clCount = 0;
        // All three input bits share mask 7, so there is no partial update: any change rereads the
        // LiveData and resets all five views.
        long flag = dirtyFlags & 7L;
        if (flag != 0L) {
            MutableLiveData<MembershipClassData> membershipClassLiveData = viewModel != null ? viewModel.getMembershipClassData() : null;
            // Observing the LiveData in slot 0 makes later value changes call
            // onChangeMembershipData.
            this.updateLiveDataRegistration(0, membershipClassLiveData);
            // A null view model, LiveData or value leaves both lists null, so both counts become 0
            // and every section is hidden.
            MembershipClassData membershipClassData = membershipClassLiveData != null ? membershipClassLiveData.getValue() : null;
            if (membershipClassData != null) {
                classList = membershipClassData.getClasses();
                workshopList = membershipClassData.getWorkshops();
            } else {
                classList = null;
                workshopList = null;
            }
            if (classList != null) {
                classCount = classList.size();
            } else {
                classCount = 0;
            }
            if (workshopList != null) {
                workshopCount = workshopList.size();
            } else {
                workshopCount = 0;
            }
            // Example: 3 classes and 0 workshops give classVisible true and workshopVisible false.
            if (classCount > 0) {
                classVisible = true;
            } else {
                classVisible = false;
            }
            if (workshopCount > 0) {
                workshopVisible = true;
            } else {
                workshopVisible = false;
            }
            if (flag != 0L) {
                if (classVisible) {
                    dirtyFlags |= 16L;
                } else {
                    dirtyFlags |= 8L;
                }
            }
            if ((dirtyFlags & 7L) != 0L) {
                if (workshopVisible) {
                    dirtyFlags |= 256L;
                    dirtyFlags |= 1024L;
                } else {
                    dirtyFlags |= 128L;
                    dirtyFlags |= 512L;
                }
            }
            // 0 is View.VISIBLE and 8 is View.GONE; continuing the example, wkShopCount becomes 8.
            wkShopCount = workshopVisible ? 0 : 8;
            // claCount starts at 0 (visible), so only the empty case needs assigning; in the
            // example it stays 0.
            if (!classVisible) {
                claCount = 8;
            }
        } else {
            workshopVisible = false;
            classVisible = false;
        }
        long flag1 = dirtyFlags & 7L;
        if (flag1 != 0L) {
            boolean visible = false;
            // The details layout is shown if either list has items; in the example classVisible
            // alone makes clCount 0.
            if (workshopVisible) {
                visible = true;
            } else if (classVisible) {
                visible = true;
            }
            if ((dirtyFlags & 7L) != 0L) {
                if (visible) {
                    dirtyFlags |= 64L;
                } else {
                    dirtyFlags |= 32L;
                }
            }
            clCount = visible ? 0 : 8;
        }
        if ((dirtyFlags & 7L) != 0L) {
            // The class count text and class list share claCount, and the workshop text and list
            // share wkShopCount, so each count hides together with its list.
            tvClassCount.setVisibility(claCount);
            tvWorkshopCount.setVisibility(wkShopCount);
            layoutDetails.setVisibility(clCount);
            rvClasses.setVisibility(claCount);
            rvWorkshops.setVisibility(wkShopCount);
        }
    }

    private MembershipDetailsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the observable slot count, matching slot 0 used for the membership LiveData.
        super(bindingComponent, root, 1, (AppCompatTextView) bindings[11], (AppCompatTextView) bindings[12], (AppBarLayout) bindings[9], (CardView) bindings[10], (View) bindings[7], (View) bindings[8], (RecyclerView) bindings[3], (RecyclerView) bindings[5], (LinearLayout) bindings[1]);
        // The root, the two count texts and the details layout are kept as this class's own final
        // fields and written to directly.
        this.rootCoordinator = (CoordinatorLayout) bindings[0];
        this.rootCoordinator.setTag(null);
        this.tvClassCount = (TextView) bindings[2];
        this.tvClassCount.setTag(null);
        this.tvWorkshopCount = (TextView) bindings[4];
        this.tvWorkshopCount.setTag(null);
        this.layoutDetails = (ConstraintLayout) bindings[6];
        this.layoutDetails.setTag(null);
        this.rvClasses.setTag(null);
        this.rvWorkshops.setTag(null);
        this.layoutContainer.setTag(null);
        this.setRootTag(root);
        // Queues the first full bind with bit 4.
        this.invalidateAll();
    }
}
