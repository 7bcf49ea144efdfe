/*
 * Shows a list of strings in a RecyclerView, one batch_item row per entry, and reports taps back
 * to a listener. Each view holder registers itself as its row's click handler, so a tap looks up
 * the string at that holder's adapter position and hands it, with the position, to clickOnItem.
 */
package co.evdator.parinde.profile.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.evdator.parinde.R

class DataAdapter(private val mDataSet: List<String>, internal var recyclerViewItemClickListener: RecyclerViewItemClickListener) : RecyclerView.Adapter<DataAdapter.FruitViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataAdapter.FruitViewHolder {
        val layoutView = LayoutInflater.from(parent.context).inflate(R.layout.batch_item, parent, false)
        return FruitViewHolder(layoutView)
    }

    override fun onBindViewHolder(fruitViewHolder: FruitViewHolder, position: Int) {
        fruitViewHolder.mTextView.text = mDataSet[position]
    }

    override fun getItemCount(): Int = mDataSet.size

    interface RecyclerViewItemClickListener {
        fun clickOnItem(data: String, position: Int)
    }

    inner class FruitViewHolder(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {
        var mTextView: TextView = v.findViewById(R.id.tvListItem)


        init {
            v.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // The position is read when the tap happens rather than at bind time, so the reported
            // string matches the row's current place in the list.
            recyclerViewItemClickListener.clickOnItem(mDataSet[adapterPosition], adapterPosition)
        }
    }
}
