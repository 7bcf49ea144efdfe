/*
 * Builds a title-less dialog from the list_dialog layout, sets its title text and attaches the
 * given adapter to its RecyclerView in a vertical linear layout. The views are filled in onCreate,
 * so they exist only once the dialog is first shown.
 */
package co.evdator.parinde.util.view

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.evdator.parinde.R

/**
 * A dialog that shows a title over a list; the adapter handles the taps on its rows.
 */
class CustomListViewDialog(activity: Activity, private val adapter: RecyclerView.Adapter<*>, private val title: String) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must come before setContentView; Android throws when a feature is
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.list_dialog)
        findViewById<TextView>(R.id.tvDialogTitle).text = title
        val rvDialogList = findViewById<RecyclerView>(R.id.rvDialogList)
        rvDialogList.layoutManager = LinearLayoutManager(context)
        rvDialogList.adapter = adapter
    }
}
