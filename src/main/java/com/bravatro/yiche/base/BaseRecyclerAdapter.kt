package com.bravatro.yiche.base

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseViewHolder

/**
 * Base of the album adapters: holds the items, builds each row through createItemView, binds it in
 * convert and reports row taps by position.
 */
abstract class BaseRecyclerAdapter<T> : RecyclerView.Adapter<BaseViewHolder>() {
    private var items: List<T> = ArrayList()
    private var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    protected abstract fun createItemView(parent: ViewGroup): View

    protected abstract fun convert(helper: BaseViewHolder, item: T)

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    /**
     * Shows the given list itself (not a copy); null shows nothing.
     */
    fun resetItem(items: ArrayList<T>?) {
        this.items = items ?: ArrayList()
        notifyDataSetChanged()
    }

    fun getItem(position: Int) = items[position]

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder = BaseViewHolder(createItemView(parent))
        holder.itemView.setOnClickListener { onItemClickListener?.onItemClick(holder.adapterPosition) }
        return holder
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        convert(holder, items[position])
    }
}
