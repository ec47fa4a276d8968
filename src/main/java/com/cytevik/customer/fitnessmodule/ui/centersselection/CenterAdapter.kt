/*
 * Shows a list of centers as rows with name, address and distance, and when a row is tapped stores
 * that center as the session's selected center before telling the listener. RecyclerView calls
 * onCreateViewHolder, which inflates the single row layout, then onBindViewHolder, which fills the
 * row through bindCenter. While binding, the adapter records the first selected row and the first
 * unselected row it meets, and shows a section header above just those two rows.
 */
package com.cytevik.customer.fitnessmodule.ui.centersselection

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytevik.customer.fitnessmodule.utils.navigation.makeGone
import com.cytevik.customer.fitnessmodule.utils.navigation.makeVisible
import com.cytevik.customer.models.center.CenterNew
import com.cytevik.customer.models.center.CenterPickerModelNew
import com.cytevik.customer.utils.AppSession
import com.cytevik.customer.utils.AppUtils
import com.cytevik.customer.utils.LabelProvider
import com.cytevik.myhavensalon.R

/**
 * The centers list is only read by position here, and its order decides which rows carry the
 * section headers.
 */
class CenterAdapter(
     private val centers: List<CenterPickerModelNew>,
     private val listener: CenterSelectListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Position of the first bound center that is not selected, or -1 until such a row is bound;
     * once set it is not reset here.
     */
    private var nearbyPosition  = -1

    /**
     * Position of the first bound selected center, or -1 until one is bound; like nearbyPosition
     * it is fixed once set.
     */
    private var selectedPosition = -1

    /**
     * Implemented by the host; it is called after AppSession's selectedCenter already holds the
     * same center.
     */
    interface CenterSelectListener {
        fun onCenterSelected(center: CenterNew)

    }

    private var headers: ArrayList<String> = ArrayList()
    private val sectionMap = HashMap<String, List<String>>()


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The cast holds because onCreateViewHolder only creates CenterViewHolder and
        // getItemViewType is not overridden, so there is one view type.
        bindCenter(
            holder as CenterViewHolder, position
        )

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(
            parent, viewType
        )

    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): CenterViewHolder {

        // attachToRoot is false so RecyclerView adds the row itself, while the parent still
        // supplies the layout params.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_centerpickeradapterv2, parent, false)

        return CenterViewHolder(
            view
        )
    }


    override fun getItemCount(): Int {
        return centers.size
    }

    fun bindCenter(holder: CenterViewHolder, position: Int) {
        val centerModelFitness = centers[position]
        val center = centerModelFitness.center

        // A null display name shows as an empty row title, not the text "null".
        holder.nameView.setText(center.displayName ?: "")
        val address = AppUtils.formatCenterAddress(center, true)
        holder.addressView.setText(address.toString().trim())
        holder.distanceView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG)
        // The number is followed by the short unit label, e.g. a distance of 2.5 shows "2.5" plus
        // that label. The content description uses the unit name instead, so screen readers speak
        // the word.
        holder.distanceView.setText(center.distance.toString() + LabelProvider.getDistanceUnit())
        holder.distanceView.contentDescription =
            center.distance.toString() + LabelProvider.getDistanceUnitName()
        // Hidden when the distance is negative, or when both stored coordinates are 0. Skipping
        // location stores (0, 0), so that case always hides it. INVISIBLE keeps the row height
        // stable.
        if (center.distance < 0 || AppSession.getInstance().mLocation.getLatitude() == 0.0 && AppSession.getInstance().mLocation.getLongitude() == 0.0) {
            holder.distanceView.setVisibility(View.INVISIBLE)
        } else {
            holder.distanceView.setVisibility(View.VISIBLE)
        }

        // The session is updated before the listener runs, so the listener can already read the
        // new selection.
        holder.itemLayout.setOnClickListener { AppSession.getInstance().selectedCenter=center
            listener.onCenterSelected(center)
        }

        // The first selected center and the first other center each open a section header
        if(center.isSelected && selectedPosition==-1) {
            selectedPosition = position
        }else if(!center.isSelected && nearbyPosition == -1){
            nearbyPosition = position
        }

        // Example: for centers [selected, selected, other, other] bound from the top,
        // selectedPosition becomes 0 and nearbyPosition 2. Row 0 then reads "Selected Studios",
        // row 2 reads "Nearby" and rows 1 and 3 have no header. The result depends on which rows
        // bind first.
        if(position==selectedPosition){
            makeVisible(holder.sectionLayout)
            holder.sectionTitle.text="Selected Studios"
        }else if(position == nearbyPosition ){
            makeVisible(holder.sectionLayout)
            holder.sectionTitle.text="Nearby"
        }else{

            // The header is hidden explicitly because holders are recycled, and a reused row that
            // once showed a header would otherwise keep it.
            makeGone(holder.sectionLayout)
        }
    }

    /**
     * Looks up every row view once when the holder is created, so binding does not search the
     * hierarchy each time.
     */
    class CenterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val nameView: TextView  = itemView.findViewById(R.id.center_service_name)
        val addressView: TextView = itemView.findViewById(R.id.center_servoce_address)
        val distanceView: TextView = itemView.findViewById(R.id.center_distance_txt)
        val itemLayout: LinearLayout = itemView.findViewById(R.id.item_centerpicker_lyt)
       val sectionLayout: View =itemView.findViewById<LinearLayout>(R.id.layoutCenterSection)
       val  sectionTitle: TextView = itemView.findViewById(R.id.tv_center_section)


    }




}
