/*
 * Every row uses the one layout picked from the viewType given at construction. Each row is bound
 * from the FitnessItem at its position, taking its title text and its icon drawable.
 */
package com.cytevik.customer.fitnessmodule.ui.fitnesshome

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytevik.customer.fitnessmodule.model.FitnessItem
import com.cytevik.customer.fitnessmodule.utils.FitnessViewType
import com.cytevik.myhavensalon.R

/**
 * The fitness home tiles. In the grid layouts a tile is its picture with the title over it; in the
 * list layouts a row shows the picture beside the title.
 */
class ServiceListAdapter(
    private val context: Context,
    private val items: ArrayList<FitnessItem>,
    private val viewType: FitnessViewType
) : RecyclerView.Adapter<ServiceListAdapter.ServiceViewHolder>() {

    /**
     * The layout comes from the adapter's viewType, so all rows share it: GridType and
     * CarouselGrid get the grid layout, and every other value gets the list layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ServiceViewHolder {
        val layout = when (viewType) {
            FitnessViewType.GridType, FitnessViewType.CarouselGrid -> R.layout.item_fitness_service_grid
            else -> R.layout.item_fitness_service_list
        }
        return ServiceViewHolder(LayoutInflater.from(context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: ServiceViewHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        holder.icon.setImageDrawable(item.icon)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Both layouts need views with the ids txt_fitness_service and img_fitness_service, because
     * the holder looks them up whichever layout was inflated.
     */
    class ServiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.txt_fitness_service)
        val icon: ImageView = itemView.findViewById(R.id.img_fitness_service)
    }
}
