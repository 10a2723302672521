/*
 * Supplies the list view with one row per string by inflating item_view and writing the string
 * into the row's text view. A new row stores a ViewHolder in its tag, so a recycled row skips the
 * findViewById lookup. Item ids equal positions, and the main activity uses them to index its
 * sound list.
 */
package com.AltaVo.carsoundeffects

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

class listViewAdapter(private val activity: Activity, private val items:ArrayList<String>) : BaseAdapter() {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view : View
        val holder : ViewHolder

        //to initilize the view if it is null
        if (convertView == null){
            val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            view = inflater.inflate(R.layout.item_view,null)

            holder = ViewHolder(view)

            view.tag = holder

        }else{
            view = convertView
            holder = view.tag as ViewHolder
        }

        val name = items[position]

        holder.lblName?.setText(name) //to hold the name

        return view
    }


    override fun getItem(index: Int): String {
        return items[index]
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItemId(index: Int): Long {
        return index.toLong()
    }

    /**
     * Holds the row's text view after a single lookup; lblName is null when the row has no
     * R.id.textView, and setText is then skipped.
     */
    private class ViewHolder(row: View?) {
        var lblName: TextView?

        init {
            this.lblName = row?.findViewById<TextView>(R.id.textView)
        }

    }

}
