/*
 * Assigns thirty-five view fields of HomeFragment from an inflated view tree and clears the same
 * fields in unbind. There are no click bindings, so unbind only nulls fields. Every lookup is
 * required: if an id is missing from source, or its view is not of the requested class, the
 * constructor throws and names the field in the message. The layout and these ids must therefore
 * change together.
 */
package com.cytevik.customer.screen.home;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null here marks the bindings as already cleared.
   */
  private HomeFragment target;

  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // Each call finds the view by id and casts it to the given class, so the field's declared type
    // in HomeFragment must accept that class.
    target.homeScreenQuickBookServiceTxt = Utils.findRequiredViewAsType(source, R.id.homescreen_quickbookservice_txt, "field 'homeScreenQuickBookServiceTxt'", TextView.class);
    // Bound as a ViewPager, so the layout id must refer to a ViewPager or a subclass, and the
    // field accepts any PagerAdapter.
    target.homeScreenViewPager = Utils.findRequiredViewAsType(source, R.id.homescreen_viewpager, "field 'homeScreenViewPager'", ViewPager.class);
    target.homeScreenQuickBookLl = Utils.findRequiredViewAsType(source, R.id.homescreen_quickbook_ll, "field 'homeScreenQuickBookLl'", LinearLayout.class);
    target.txtSelectService = Utils.findRequiredViewAsType(source, R.id.homescreen_service_txt, "field 'txtSelectService'", TextView.class);
    target.recyclerViewServices = Utils.findRequiredViewAsType(source, R.id.recyclerview_services, "field 'recyclerViewServices'", RecyclerView.class);
    target.homeScreenUpcomingAptTxt = Utils.findRequiredViewAsType(source, R.id.homescreen_upcomingappt_txt, "field 'homeScreenUpcomingAptTxt'", TextView.class);
    target.homeScreenUpcomingAptShowAll = Utils.findRequiredViewAsType(source, R.id.homescreen_upcomingappt_show_all, "field 'homeScreenUpcomingAptShowAll'", TextView.class);
    target.homeScreenViewPagerLyt = Utils.findRequiredViewAsType(source, R.id.homescreen_viewPager_lyt, "field 'homeScreenViewPagerLyt'", RelativeLayout.class);
    target.homeScreenProgress = Utils.findRequiredViewAsType(source, R.id.homescreen_progress, "field 'homeScreenProgress'", ProgressBar.class);
    // Bound as a SwipeRefreshLayout; changing the layout to another container type makes this cast
    // fail at bind time.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.homeScreenUpcomingContainer = Utils.findRequiredViewAsType(source, R.id.homescreen_upcoming_container, "field 'homeScreenUpcomingContainer'", FrameLayout.class);
    target.homeScreenUpcomingClassesContainer = Utils.findRequiredViewAsType(source, R.id.homescreen_upcoming_classes_container, "field 'homeScreenUpcomingClassesContainer'", FrameLayout.class);
    target.googlePayTest = Utils.findRequiredViewAsType(source, R.id.googlepayTest, "field 'googlePayTest'", TextView.class);
    target.homeScreenUpcomingLl = Utils.findRequiredViewAsType(source, R.id.homescreen_upcoming_ll, "field 'homeScreenUpcomingLl'", LinearLayout.class);
    target.homeScreenUpcomingClassesLl = Utils.findRequiredViewAsType(source, R.id.homescreen_upcoming_classes_ll, "field 'homeScreenUpcomingClassesLl'", LinearLayout.class);
    target.homeScreenUpcomingClassesTxt = Utils.findRequiredViewAsType(source, R.id.homescreen_upcoming_classes_txt, "field 'homeScreenUpcomingClassesTxt'", TextView.class);
    target.homeScreenUpcomingClassesShowAll = Utils.findRequiredViewAsType(source, R.id.homescreen_upcoming_classes_show_all, "field 'homeScreenUpcomingClassesShowAll'", TextView.class);
    target.homeScreenGiftCardLl = Utils.findRequiredViewAsType(source, R.id.homescreen_gc_ll, "field 'homeScreenGiftCardLl'", LinearLayout.class);
    target.ivGiftCard = Utils.findRequiredViewAsType(source, R.id.iv_home_giftcard_image, "field 'ivGiftCard'", ImageView.class);
    // sizedImage takes the scaled_gc_image id but is bound as a FrameLayout, not an ImageView, so
    // code using it must treat it as a container.
    target.sizedImage = Utils.findRequiredViewAsType(source, R.id.scaled_gc_image, "field 'sizedImage'", FrameLayout.class);
    // The membership login pair is a RelativeLayout and a Button; as with every field here, this
    // class attaches no listener to them.
    target.rlMembershipLogin = Utils.findRequiredViewAsType(source, R.id.rl_membership_login, "field 'rlMembershipLogin'", RelativeLayout.class);
    target.btnMembershipLogin = Utils.findRequiredViewAsType(source, R.id.homescreen_login_btn, "field 'btnMembershipLogin'", Button.class);
    // The four banner fields are each looked up by id from source, so binding succeeds wherever
    // they sit in the tree below it.
    target.bannerLayout = Utils.findRequiredViewAsType(source, R.id.rl_banner, "field 'bannerLayout'", RelativeLayout.class);
    target.bannerTitle = Utils.findRequiredViewAsType(source, R.id.banner_title, "field 'bannerTitle'", TextView.class);
    target.bannerMessage = Utils.findRequiredViewAsType(source, R.id.banner_msg, "field 'bannerMessage'", TextView.class);
    target.bannerInfoText = Utils.findRequiredViewAsType(source, R.id.banner_info, "field 'bannerInfoText'", TextView.class);
    target.bannerInfoIcon = Utils.findRequiredViewAsType(source, R.id.banner_img, "field 'bannerInfoIcon'", ImageView.class);
    target.quickBookTagLine = Utils.findRequiredViewAsType(source, R.id.homescreen_quickbook_message, "field 'quickBookTagLine'", TextView.class);
    // GcCardView keeps its capitalised name as declared in HomeFragment; renaming it means
    // changing the field, this line and the matching line in unbind.
    target.GcCardView = Utils.findRequiredViewAsType(source, R.id.homescreen_gc_cv, "field 'GcCardView'", CardView.class);
    // The classes and workshop sections each follow the same pattern: a LinearLayout, a CardView
    // and an ImageView.
    target.classeScreencontainer = Utils.findRequiredViewAsType(source, R.id.homescreen_classes_ll, "field 'classeScreencontainer'", LinearLayout.class);
    target.classesScreenCardview = Utils.findRequiredViewAsType(source, R.id.homescreen_classes_card, "field 'classesScreenCardview'", CardView.class);
    target.ivClasses = Utils.findRequiredViewAsType(source, R.id.iv_home_classe_image, "field 'ivClasses'", ImageView.class);
    target.workshopScreencontainer = Utils.findRequiredViewAsType(source, R.id.homescreen_workshop_ll, "field 'workshopScreencontainer'", LinearLayout.class);
    target.workshopScreenCardview = Utils.findRequiredViewAsType(source, R.id.homescreen_workshop_card, "field 'workshopScreenCardview'", CardView.class);
    target.ivWorkshop = Utils.findRequiredViewAsType(source, R.id.iv_home_workshop_image, "field 'ivWorkshop'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Reads target into a local first so the field can be cleared before the view fields are
    // nulled; a second unbind finds null and throws IllegalStateException.
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same fields the constructor set, in the same order, so the fragment stops holding
    // the views; any field added to the constructor must also be cleared here.
    target.homeScreenQuickBookServiceTxt = null;
    target.homeScreenViewPager = null;
    target.homeScreenQuickBookLl = null;
    target.txtSelectService = null;
    target.recyclerViewServices = null;
    target.homeScreenUpcomingAptTxt = null;
    target.homeScreenUpcomingAptShowAll = null;
    target.homeScreenViewPagerLyt = null;
    target.homeScreenProgress = null;
    target.refreshLayout = null;
    target.homeScreenUpcomingContainer = null;
    target.homeScreenUpcomingClassesContainer = null;
    target.googlePayTest = null;
    target.homeScreenUpcomingLl = null;
    target.homeScreenUpcomingClassesLl = null;
    target.homeScreenUpcomingClassesTxt = null;
    target.homeScreenUpcomingClassesShowAll = null;
    target.homeScreenGiftCardLl = null;
    target.ivGiftCard = null;
    target.sizedImage = null;
    target.rlMembershipLogin = null;
    target.btnMembershipLogin = null;
    target.bannerLayout = null;
    target.bannerTitle = null;
    target.bannerMessage = null;
    target.bannerInfoText = null;
    target.bannerInfoIcon = null;
    target.quickBookTagLine = null;
    target.GcCardView = null;
    target.classeScreencontainer = null;
    target.classesScreenCardview = null;
    target.ivClasses = null;
    target.workshopScreencontainer = null;
    target.workshopScreenCardview = null;
    // Last cleared field; after unbind the fragment must not touch any of these views until a new
    // binding is created.
    target.ivWorkshop = null;
  }
}
