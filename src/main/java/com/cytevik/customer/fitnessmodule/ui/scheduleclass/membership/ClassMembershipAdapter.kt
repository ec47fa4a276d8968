/*
 * Turns each MembershipItem into an option card, writing its name, count line, description and
 * price, then mirroring isSelected and isAvailable on the card view. Selection state lives in the
 * items: the adapter only reads it, so a card changes its selected look only after the list is
 * bound again.
 */
package com.cytevik.customer.fitnessmodule.ui.scheduleclass.membership

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytevik.customer.fitnessmodule.data.membership.MembershipItem
import com.cytevik.myhavensalon.R
import java.util.Locale

/**
 * The membership (isMembership) or class-package choices of the membership selection screen, as
 * cards; a tap hands the item to the callback, which toggles the selection and notifies.
 */
class ClassMembershipAdapter @JvmOverloads constructor(
    private val context: Context,
    private val items: ArrayList<MembershipItem>,
    private val callback: MembershipSelectionCallback,
    private val isMembership: Boolean = true
) : RecyclerView.Adapter<ClassMembershipAdapter.OptionViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder =
        OptionViewHolder(LayoutInflater.from(context).inflate(R.layout.item_class_membership_option, parent, false))

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        val item = items[position]
        holder.name.text = item.name ?: ""
        val count = item.count
        // A membership without a class count covers any number of classes: only its service shows.
        holder.count.text = if (count != null && count > 0) {
            // count is passed twice: the first picks the plural form and the second fills the
            // number in, e.g. 1 gives the singular text and 8 the plural.
            context.resources.getQuantityString(R.plurals.membership_option_classes, count, count)
        } else if (isMembership) {
            item.serviceName ?: ""
        } else {
            ""
        }
        holder.description.text = item.description ?: ""
        // No price leaves the field empty. A missing currency leaves a leading space that trim()
        // removes, e.g. "USD" and 25.0 give "USD 25.00", while null and 25.0 give "25.00".
        holder.price.text = item.price?.let {
            String.format(Locale.getDefault(), "%s %.2f", item.currency ?: "", it).trim()
        } ?: ""
        // Set on every bind because recycled holders keep the state of the item they showed
        // before.
        holder.itemView.isSelected = item.isSelected
        // Only an explicit false dims the card; null counts as available.
        holder.itemView.alpha = if (item.isAvailable == false) 0.5f else 1f
        holder.itemView.setOnClickListener {
            if (item.isAvailable != false) {
                // The position is read when tapped, not captured at bind time, so it follows later
                // moves of the item.
                callback.onMembershipSelected(item, holder.adapterPosition)
            }
        }
        // Also rewritten on every bind, so a recycled card never keeps another item's selected
        // colour.
        holder.itemView.setBackgroundResource(
            if (item.isSelected) R.color.colorPrimary else android.R.drawable.dialog_holo_light_frame
        )
    }

    override fun getItemCount(): Int = items.size

    class OptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.txt_membership_option_name)
        val count: TextView = itemView.findViewById(R.id.txt_membership_option_count)
        val description: TextView = itemView.findViewById(R.id.txt_membership_option_description)
        val price: TextView = itemView.findViewById(R.id.txt_membership_option_price)
    }
}
