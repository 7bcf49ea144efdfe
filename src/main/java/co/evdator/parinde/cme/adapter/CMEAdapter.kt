/*
 * Lists CME courses, one row per item, showing a 1-based sequence number, the course name and its
 * duration turned into hours by DateDiff. Tapping a row starts CMEActivity with that course's id
 * and name under the "CMEId" and "CMEName" extras, then applies a slide transition. The transition
 * casts the adapter's context to an Activity, so the adapter must be built with an Activity.
 */
package co.evdator.parinde.cme.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import co.evdator.parinde.R
import co.evdator.parinde.cme.CMEActivity
import co.evdator.parinde.util.api.Pojo
import co.evdator.parinde.util.date.DateDiff
import co.evdator.parinde.util.view.RalewayRegularTextView
import co.evdator.parinde.util.view.RalewaySemiBoldTextView

import java.util.ArrayList

class CMEAdapter(private val items: ArrayList<Pojo.CME>, val context: Context):RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TextViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.cme_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val textViewHolder = holder as TextViewHolder
        textViewHolder.bindView(items[position],position)
    }

    inner class TextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(cme: Pojo.CME, position: Int) {
            // The number is the list position plus one, so position 0 shows "1" whatever the
            // course's own id is.
            itemView.findViewById<RalewaySemiBoldTextView>(R.id.tvSequence).text =  (position+1).toString()
            itemView.findViewById<RalewaySemiBoldTextView>(R.id.tvCMEName).text = cme.cmeCourseName
            itemView.findViewById<RalewayRegularTextView>(R.id.tvCMEDetails).text=context.getString(R.string.lecture_details,
                DateDiff().getTimeInHours(cme.cmeTopicDuration))
                // A recycled row gets a new listener on each bind, replacing the old one, so a tap
                // always opens the course now bound to it.
                itemView.setOnClickListener {
                    val intent= Intent(context, CMEActivity::class.java)
                    intent.putExtra("CMEId",cme.id)
                    intent.putExtra("CMEName",cme.cmeCourseName)
                    context.startActivity(intent)
                    (context as Activity).overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left)
                }
            }
        }
    }
