/*
 * Builds the fitness home screen: it restores the saved login into AppSession, requests guest
 * details when a user id is known, and then picks a layout from the organization template. The
 * layout can be a banner carousel, a list or grid of services, or both. The banner holds four
 * fixed image addresses in an image slider adapter, moved forward every 4 seconds by an Rx
 * interval, with a row of dots redrawn on each page change. The service list is a fixed set of
 * four items. The host activity must implement three listener interfaces and be a BaseActivity,
 * and it receives the screen title on view creation and on resume.
 */
package com.cytevik.customer.fitnessmodule.ui.fitnesshome

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import io.reactivex.Observable

import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import com.cytevik.customer.binding.FitnessHomeBinding
import com.cytevik.customer.common.BaseActivity
import com.cytevik.customer.common.BaseFragment
import com.cytevik.customer.common.LoadingListener
import com.cytevik.customer.fitnessmodule.model.FitnessItem
import com.cytevik.customer.fitnessmodule.utils.AuthUtils
import com.cytevik.customer.fitnessmodule.utils.FitnessUserInfo
import com.cytevik.customer.fitnessmodule.utils.FitnessViewType
import com.cytevik.customer.models.appointment.GuestDetailsResponse
import com.cytevik.customer.models.login.LoginResponseModel
import com.cytevik.customer.screen.home.HomeFragment
import com.cytevik.customer.utils.AppSession
import com.cytevik.customer.utils.IntroPageTransformer
import com.cytevik.customer.utils.PrefsManager
import com.cytevik.myhavensalon.R

import java.util.concurrent.TimeUnit

class FitnessHomeFragment : BaseFragment() {
    /**
     * Cast from the host context in onAttach, these three listeners stay null until then, which is
     * why they are called with ?.
     */
    private var homeListener: HomeFragment.HomeContract.MessageListener? = null
    private var fragmentListener: HomeFragment.HomeContract.HomePresenter? = null
    private var loadingListener: LoadingListener? = null
    private val viewModel = FitnessHomeViewModel()
    private var fitnessItems: ArrayList<FitnessItem> = ArrayList()
    /**
     * Holds the banner auto-advance subscription until onDestroy disposes it.
     */
    private var disposables = io.reactivex.disposables.CompositeDisposable()

    lateinit var binding: FitnessHomeBinding
    /**
     * Read in onViewCreated but never assigned in this class, so it must be set by the injection
     * in onCreate before then.
     */
    lateinit var appGlobals: AppSession


    companion object {
        private val TAG = FitnessHomeFragment::class.java.canonicalName

        fun getTag() : String? {
            return TAG
        }
        fun newInstance() = FitnessHomeFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement all three interfaces, or a ClassCastException is thrown here.
        homeListener = context as HomeFragment.HomeContract.MessageListener
        fragmentListener = context as HomeFragment.HomeContract.HomePresenter
        loadingListener = context as LoadingListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so injected fields are ready before any later
        // lifecycle step reads them.
        dagger.android.support.AndroidSupportInjection.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater:   LayoutInflater,
        container:  ViewGroup?,
        savedInstanceState: Bundle?
    ):View {

        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_fitness_home,
            container, false
        )
        // A lifecycle owner lets the layout's LiveData bindings to the view model refresh
        // automatically.
        binding.setLifecycleOwner(this)
        binding.setViewModel(viewModel)

        observeViewModel()

        homeListener?.updateTitle(resolveCenterName())

        return binding.root
    }

    /**
     * Falls back step by step: a non-empty display name, then a non-empty center name, then the
     * organization's name, else "". For example, with displayName "" and name "Downtown", the
     * inner else branch is taken, displayName is still empty there, so "Downtown" is returned.
     */
    private fun resolveCenterName(): String {
        return when {
            AppSession.getInstance().centerNew.displayName.isNullOrEmpty() ->
                when {
                    AppSession.getInstance().centerNew.name.isNullOrEmpty() ->
                        if (AppSession.getInstance().organisationCatalogResModel != null) {
                            if (AppSession.getInstance().organisationCatalogResModel?.organization != null) {
                                AppSession.getInstance().organisationCatalogResModel?.organization!!.name
                            } else
                                ""
                        } else
                            ""
                    else -> if (!AppSession.getInstance().centerNew.displayName.isNullOrEmpty()) AppSession.getInstance().centerNew.displayName!! else AppSession.getInstance().centerNew.name!!
                }
            else -> if (!AppSession.getInstance().centerNew.displayName.isNullOrEmpty()) AppSession.getInstance().centerNew.displayName!! else AppSession.getInstance().centerNew.name!!
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs first, so the user id is in AppSession before the guest details request in
        // loadCenterData checks it.
        loadLoginState()

        // Pull-to-refresh is switched off, and any refresh spinner is cleared.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isEnabled = false

        // Must fill fitnessItems before applyViewType, because setupRecyclerView hands this list
        // to the adapter.
        loadFitnessItems()

        appGlobals.organizationTemplate?.let {
            it.fitnessHomePageTemplate?.let {

                if (!it.isBlank()) {
                    // valueOf throws IllegalArgumentException when the template string matches no
                    // FitnessViewType constant name exactly.
                    val viewMode = FitnessViewType.valueOf(it)
                    applyViewType(viewMode)

                } else {
                    val viewMode = FitnessViewType.valueOf("CarouselList")
                    applyViewType(viewMode)
                }
            }

        } ?: run{
            val viewMode = FitnessViewType.valueOf("CarouselList")
            applyViewType(viewMode)
        }
    }


    private fun setupBannerCarousel() {
        requireView().findViewById<RelativeLayout>(R.id.rl_viewPager).visibility = View.VISIBLE

        // Clearing before refilling keeps the banner at four images even if this runs again.
        viewModel.bannerImages()?.clear()

        addBannerImages()

        // Draws the dots with the first one highlighted before the adapter exists, so the row is
        // visible at once.
        updateDots(0)

        viewModel.setBannerAdapter(ImageSliderAdapter(
            requireContext(),
            viewModel.bannerImages() ?: ArrayList()
        ))

        // Moves the highlighted dot whenever the view model reports a new banner position.
        viewModel.bannerPosition().observe(viewLifecycleOwner, Observer<Int> { integer ->
            updateDots(integer)
        })

        // moves the banner pager forward every 4 seconds
        val autoAdvance = Observable.interval(4000L, TimeUnit.MILLISECONDS, io.reactivex.schedulers.Schedulers.io())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(io.reactivex.functions.Consumer<Long> { advanceIntroPager() }, io.reactivex.functions.Consumer<Throwable> { })
        disposables.add(autoAdvance)

        requireView().findViewById<ViewPager>(R.id.introd_view_pager).setPageTransformer(false, IntroPageTransformer())

    }

    private fun loadFitnessItems() {
        // Cleared first so repeated calls always leave exactly four items.
        fitnessItems.clear()

        var fitnessService1 =
            resources.getDrawable(R.drawable.fitness_service1, resources.newTheme())
        fitnessItems.add(FitnessItem("Book  a Class", fitnessService1 as Drawable))

        var fitnessService2 =
            resources.getDrawable(R.drawable.fitness_service2, resources.newTheme())
        fitnessItems.add(FitnessItem("Book  a Sauna", fitnessService2 as Drawable))

        var fitnessService3 =
            resources.getDrawable(R.drawable.fitness_service3, resources.newTheme())
        fitnessItems.add(FitnessItem("Child Care", fitnessService3 as Drawable))

        var fitnessService4 =
            resources.getDrawable(R.drawable.fitness_service4, resources.newTheme())
        fitnessItems.add(FitnessItem("More Information", fitnessService4 as Drawable))
    }

    private fun setupRecyclerView(viewType: FitnessViewType) {

        requireView().findViewById<RelativeLayout>(R.id.ll_recylerview).visibility = View.VISIBLE

        when (viewType) {
            // Both grid modes use two columns, and every other mode falls to the linear branch.
            FitnessViewType.GridType, FitnessViewType.CarouselGrid -> requireView().findViewById<RecyclerView>(R.id.rv_classes).also {
                it.layoutManager =
                    object : GridLayoutManager(requireContext(), 2) {

                        // Every child is forced to half the RecyclerView's width and height; e.g.
                        // a 1080×1600 view gives 540×800 cells, so four items fill a 2×2 block.
                        override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean {
                            lp.height = height / spanCount
                            lp.width = width / spanCount
                            return true
                        }

                    }
            }
            else ->
                requireView().findViewById<RecyclerView>(R.id.rv_classes).also {
                    it.layoutManager = LinearLayoutManager(requireContext())
                }
        }


        requireView().findViewById<RecyclerView>(R.id.rv_classes).also {
            // The adapter gets the fragment's own fitnessItems list, so later changes to that list
            // are only shown after the adapter is notified.
            it.adapter = ServiceListAdapter(requireContext(), fitnessItems, viewType)
        }

        requireView().findViewById<RecyclerView>(R.id.rv_classes).setHasFixedSize(true);
    }

    private fun updateDots(offset: Int) {
        // Uses one dot per banner image, or 3 when the view model has no image list.
        val dotsCount = viewModel.bannerImages()?.size ?: 3
        var dots: Array<TextView?> = arrayOfNulls<TextView>(dotsCount)

        // The whole dot row is rebuilt on each call, not just recolored.
        binding.dotsLayout.removeAllViews()

        for (i in 0 until dotsCount) {
            dots[i] = TextView(activity)
            dots[i]!!.text = HtmlCompat.fromHtml("&#8226;", 63)
            dots[i]!!.textSize = 45f
            dots[i]!!.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            // Every dot starts in the primary color, then the dot at offset is recolored below to
            // mark the current page.
            dots[i]!!.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))

            binding.dotsLayout.addView(dots[i])
        }

        if (dots.isNotEmpty()) {
            dots[offset]!!.setTextColor(ContextCompat.getColor(requireContext(), R.color.red_service_not_available))
        }
    }

    private fun observeViewModel() {
        // A guest response ends the loading indicator and stores the guest's id as the session
        // user id, replacing the one set in loadLoginState.
        viewModel.guestDetails()
            .observe(viewLifecycleOwner, Observer<GuestDetailsResponse?> {
                timber.log.Timber.d("mk guest response $it")
                loadingListener?.dismissLoading()
                it?.guest?.let { guest ->
                    AppSession.getInstance().setUserId(guest.id)
                }
            })

        viewModel.status()
            .observe(viewLifecycleOwner, Observer { })

        // The host activity is cast to BaseActivity here, so it must be one; null loading values
        // are skipped.
        viewModel.loading()
            .observe(
                viewLifecycleOwner, Observer<Boolean?> { isLoading ->
                    isLoading?.also {
                        (activity as BaseActivity).setLoading(it)
                    }
                })
    }

    private fun applyViewType(viewMode: FitnessViewType?) {
        viewMode?.also {
            when (it) {
                // ListType, GridType and Carousel set the page width to 0.9; the two combined
                // modes leave it unchanged.
                FitnessViewType.ListType -> {
                    viewModel.pageWidth()
                        .set(0.9f)
                    setupRecyclerView(viewMode)

                }
                FitnessViewType.GridType -> {
                    viewModel.pageWidth()
                        .set(0.9f)
                    setupRecyclerView(viewMode)
                }

                // Carousel alone shows only the banner; the service list container keeps its
                // layout visibility.
                FitnessViewType.Carousel -> {
                    viewModel.pageWidth()
                        .set(0.9f)
                    setupBannerCarousel()
                }
                FitnessViewType.CarouselList -> {
                    setupBannerCarousel()
                    setupRecyclerView(viewMode)
                }
                FitnessViewType.CarouselGrid -> {
                    setupBannerCarousel()
                    setupRecyclerView(viewMode)
                }

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops the auto-advance timer; anything added to the composite after this is
        // disposed right away.
        disposables.dispose()
        disposables.clear()
    }

    private fun advanceIntroPager() {
        // Advances while the current page is before the last, else wraps to page 0; with 4 pages,
        // page 3 goes to 0. With no adapter the count defaults to 1, so it always sets page 0.
        if (requireView().findViewById<ViewPager>(R.id.introd_view_pager).currentItem< (requireView().findViewById<ViewPager>(R.id.introd_view_pager).adapter?.count ?: 1) -1)  {
            // Page changes are made without smooth scrolling.
            requireView().findViewById<ViewPager>(R.id.introd_view_pager).setCurrentItem( ( requireView().findViewById<ViewPager>(R.id.introd_view_pager).currentItem + 1), false)
        } else {
            requireView().findViewById<ViewPager>(R.id.introd_view_pager).setCurrentItem(0, false)
        }

    }

    /**
     * Appends the four banner image addresses in a fixed order, which sets the dot count and page
     * order.
     */
    private fun addBannerImages() {
        if (!TextUtils.isEmpty("https://banners.example/home/images/banner-images/1024/1.jpg")) viewModel.bannerImages()?.add("https://banners.example/home/images/banner-images/1024/1.jpg")
        if (!TextUtils.isEmpty("https://banners.example/home/images/banner-images/1024/2.jpg")) viewModel.bannerImages()?.add("https://banners.example/home/images/banner-images/1024/2.jpg")
        if (!TextUtils.isEmpty("https://banners.example/home/images/banner-images/1024/3.jpg")) viewModel.bannerImages()?.add("https://banners.example/home/images/banner-images/1024/3.jpg")
        if (!TextUtils.isEmpty("https://banners.example/home/images/banner-images/1024/4.jpg")) viewModel.bannerImages()?.add("https://banners.example/home/images/banner-images/1024/4.jpg")

    }

    private fun loadLoginState() {
        // Reads the login response saved as JSON; an empty string means nothing is stored, and
        // parsing is skipped.
        val loginResp = PrefsManager.getInstance().getString("login_response", "")
        if (!TextUtils.isEmpty(loginResp)) {
            val model = GsonInstrumentation.fromJson(
                Gson(),
                loginResp,
                LoginResponseModel::class.java
            )
            AppSession.getInstance().setLoginResponse(model)
            AppSession.getInstance().setUserId(model.userId)
            timber.log.Timber.d("mk FitnessHomeFragment loginresponse::${loginResp}isloogedin:${AuthUtils.isLoggedIn()}${FitnessUserInfo.getUserId()}")
        }
        // A non-empty id from FitnessUserInfo overrides the one taken from the stored login
        // response.
        if (!TextUtils.isEmpty(FitnessUserInfo.getUserId())) {
            AppSession.getInstance().setUserId(FitnessUserInfo.getUserId())

        }
        loadCenterData()

    }
    private fun loadCenterData() {
        // Guest details are only requested once some user id is in the session; otherwise the
        // guest observer never fires.
        if (AppSession.getInstance().getUserId() != null) {
            viewModel.loadGuestDetails()
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.onViewDestroyed()
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the title on each resume, so a change to the session's center shows when the
        // user returns.
        homeListener?.updateTitle(resolveCenterName())

    }
}
