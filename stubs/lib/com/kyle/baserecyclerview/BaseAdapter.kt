// Stand-in for the BaseRecyclerView library (com.kyle.baserecyclerview), which can't be had here:
// a RecyclerView adapter over a list, binding each row through a data-binding layout.
package com.kyle.baserecyclerview

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter<T, B : ViewDataBinding>(private val layoutId: Int) :
    RecyclerView.Adapter<BaseAdapter.BindingViewHolder<B>>() {

    class BindingViewHolder<B : ViewDataBinding>(val binding: B) : RecyclerView.ViewHolder(binding.root)

    var data: MutableList<T> = mutableListOf()

    /** Set once the adapter is attached to a RecyclerView. */
    lateinit var context: Context

    open fun setNewInstance(list: MutableList<T>?) {
        data = list ?: mutableListOf()
        notifyDataSetChanged()
    }

    abstract fun convert(binding: B, position: Int, item: T)

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        context = recyclerView.context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<B> {
        context = parent.context
        val binding = DataBindingUtil.inflate<B>(LayoutInflater.from(parent.context), layoutId, parent, false)
        return BindingViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BindingViewHolder<B>, position: Int) {
        convert(holder.binding, position, data[position])
        holder.binding.executePendingBindings()
    }

    override fun getItemCount(): Int = data.size
}
