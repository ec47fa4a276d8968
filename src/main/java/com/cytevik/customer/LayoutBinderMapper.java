/*
 * Resolves which generated binding class to build for an inflated layout. A static table turns
 * each handled layout resource id into a case number. getDataBinder checks the root view's tag
 * against the expected "layout/<name>_0" string for that case and constructs the matching binding.
 * getLayoutId does the reverse lookup, from a tag to a resource id, through the application's
 * resources. Layouts outside the table yield null or 0, and collectDependencies gives the data
 * binding framework the library's base-adapters mapper as a further source.
 */
package com.cytevik.customer;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cytevik.customer.binding.ActivityCenterSelectionV2Binding;
import com.cytevik.customer.binding.ActivityClassMembershipBindingImpl;
import com.cytevik.customer.binding.ActivityFitnessHomeBinding;
import com.cytevik.customer.binding.ActivityScheduleClassBinding;
import com.cytevik.customer.binding.FragmentBookedClassesBindingImpl;
import com.cytevik.customer.binding.FragmentCenterPickupV2Binding;
import com.cytevik.customer.binding.FragmentCenterSelectionV2BindingImpl;
import com.cytevik.customer.binding.MembershipDetailsBinding;
import com.cytevik.customer.binding.FitnessHomeBindingImpl;
import com.cytevik.customer.binding.ScheduleClassFullBinding;
import com.cytevik.customer.binding.ScheduleClassSearchBinding;
import com.cytevik.customer.utils.CmaApplication;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.List;

public class LayoutBinderMapper extends DataBinderMapper {
    // Maps layout resource ids to the binding cases handled in getDataBinder
    private static final SparseIntArray layoutIdLookup;

    static {
        // Capacity 11 equals the number of entries put below, so the array never has to grow.
        layoutIdLookup = new SparseIntArray(11);
        // Case numbers run from 1 to 11. SparseIntArray.get returns 0 for any id not put here,
        // which is why getDataBinder treats values of 0 or less as unhandled.
        layoutIdLookup.put(R.layout.activity_center_selectionv2, 1);
        layoutIdLookup.put(R.layout.activity_class_membership, 2);
        layoutIdLookup.put(R.layout.activity_fitness_home, 3);
        layoutIdLookup.put(R.layout.activity_schedule_class, 4);
        layoutIdLookup.put(R.layout.fragment_booked_classes, 5);
        layoutIdLookup.put(R.layout.fragment_center_pickupv2, 6);
        layoutIdLookup.put(R.layout.fragment_center_selectionv2, 7);
        layoutIdLookup.put(R.layout.fragment_class_membership_selection, 8);
        layoutIdLookup.put(R.layout.fragment_fitness_home, 9);
        layoutIdLookup.put(R.layout.fragment_schedule_class, 10);
        layoutIdLookup.put(R.layout.fragment_schedule_workshop, 11);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        Object tag;
        int localizedLayoutId = layoutIdLookup.get(layoutId);
        // An unhandled layout returns null before the tag is read, so views of other layouts need
        // no tag here.
        if (localizedLayoutId <= 0) {
            return null;
        }
        tag = view.getTag();
        // A handled layout whose root view has no tag cannot be matched to a binding, so it fails
        // at once.
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // Each case accepts only the exact tag of its layout with the suffix _0 and otherwise
        // throws, quoting the received tag. For example, fragment_fitness_home maps to 9, so a
        // root tagged "layout/fragment_fitness_home_0" yields a FitnessHomeBindingImpl.
        switch (localizedLayoutId) {
            case 1:
                if ("layout/activity_center_selectionv2_0".equals(tag)) {
                    return new ActivityCenterSelectionV2Binding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_center_selectionv2 is invalid. Received: " + tag);
            case 2:
                if ("layout/activity_class_membership_0".equals(tag)) {
                    return new ActivityClassMembershipBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_class_membership is invalid. Received: " + tag);
            case 3:
                if ("layout/activity_fitness_home_0".equals(tag)) {
                    return new ActivityFitnessHomeBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_fitness_home is invalid. Received: " + tag);
            case 4:
                if ("layout/activity_schedule_class_0".equals(tag)) {
                    return new ActivityScheduleClassBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_schedule_class is invalid. Received: " + tag);
            case 5:
                if ("layout/fragment_booked_classes_0".equals(tag)) {
                    return new FragmentBookedClassesBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for fragment_booked_classes is invalid. Received: " + tag);
            case 6:
                if ("layout/fragment_center_pickupv2_0".equals(tag)) {
                    return new FragmentCenterPickupV2Binding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for fragment_center_pickupv2 is invalid. Received: " + tag);
            case 7:
                if ("layout/fragment_center_selectionv2_0".equals(tag)) {
                    return new FragmentCenterSelectionV2BindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for fragment_center_selectionv2 is invalid. Received: " + tag);
            case 8:
                // Case 8 pairs fragment_class_membership_selection with MembershipDetailsBinding,
                // so here the binding class name does not follow the layout name.
                if ("layout/fragment_class_membership_selection_0".equals(tag)) {
                    return new MembershipDetailsBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for fragment_class_membership_selection is invalid. Received: " + tag);
            case 9:
                if ("layout/fragment_fitness_home_0".equals(tag)) {
                    return new FitnessHomeBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for fragment_fitness_home is invalid. Received: " + tag);
            case 10:
                if ("layout/fragment_schedule_class_0".equals(tag)) {
                    return new ScheduleClassFullBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for fragment_schedule_class is invalid. Received: " + tag);
            case 11:
                if ("layout/fragment_schedule_workshop_0".equals(tag)) {
                    return new ScheduleClassSearchBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for fragment_schedule_workshop is invalid. Received: " + tag);
            default:
                break;
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // This overload never builds a binding. It returns null for a null or empty array, an
        // unhandled layout, or a first view that has a tag, and it throws only when a handled
        // layout's first view has no tag.
        if (views == null || views.length == 0 || layoutIdLookup.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> arrayList = new ArrayList<>(1);
        // The library's base-adapters mapper is the single dependency, so the framework can look
        // there for layouts this table does not hold.
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return arrayList;
    }

    /** The layout id for a root tag such as "layout/fragment_fitness_home_0", 0 when not handled. */
    @Override
    public int getLayoutId(String tag) {
        // A null tag, or one without the "layout/" prefix, yields 0 before any string slicing.
        if (tag == null || !tag.startsWith("layout/")) {
            return 0;
        }
        // The name lies between the prefix and the last underscore, so
        // "layout/fragment_fitness_home_0" gives "fragment_fitness_home". The tag is expected to
        // end in such an underscore suffix.
        String name = tag.substring("layout/".length(), tag.lastIndexOf('_'));
        // A linear scan over the 11 keys resolves each id to its entry name through the
        // application's resources and returns the first id whose name matches. No match gives 0.
        for (int i = 0; i < layoutIdLookup.size(); i++) {
            int layoutId = layoutIdLookup.keyAt(i);
            if (CmaApplication.getInstance().getResources().getResourceEntryName(layoutId).equals(name)) {
                return layoutId;
            }
        }
        return 0;
    }

    /** The app's layouts bind no variables through BR ids, so there is no name to give. */
    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }
}
