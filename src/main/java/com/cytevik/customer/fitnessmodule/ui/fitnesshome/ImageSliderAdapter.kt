/*
 * Each page is one banner layout whose img_banner Glide fills from the URL at that position. The
 * page count is the size of the list passed in, which the adapter keeps without copying.
 */
package com.cytevik.customer.fitnessmodule.ui.fitnesshome

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.cytevik.myhavensalon.R

/**
 * Pages of the fitness home banner carousel, one image URL a page.
 */
class ImageSliderAdapter(private val context: Context, private val images: ArrayList<String>) : PagerAdapter() {

    override fun getCount(): Int = images.size

    /**
     * instantiateItem returns the page view itself as the page's key, so a view matches its key
     * only when they are the same object.
     */
    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The view is inflated without attaching and then added by hand, because the pager expects
        // instantiateItem to add its own page to the container.
        val view = LayoutInflater.from(context).inflate(R.layout.item_fitness_banner, container, false)
        Glide.with(context)
            .load(images[position])
            .into(view.findViewById<ImageView>(R.id.img_banner))
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }
}
