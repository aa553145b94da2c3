/*
 * Shows Tag models as rows. Each row binds its Tag to the item layout, and a tap opens
 * ImageListActivity for that tag's name. When lists are diffed, two Tags with the same name count
 * as the same item, and other models fall back to the base adapter's check.
 */
package com.dorlevan.baseapp.ui.detail.fragment

import android.view.ViewGroup
import com.dorlevan.base.library.recyclerview.RVAdapter
import com.dorlevan.base.library.recyclerview.RVHolder
import com.dorlevan.base.library.recyclerview.RVListener
import com.dorlevan.base.library.recyclerview.RVModel
import com.dorlevan.baseapp.data.model.Tag
import com.dorlevan.baseapp.databinding.ItemTagBinding
import com.dorlevan.baseapp.ui.imagelist.ImageListActivity
import com.sgmobile.pitbullwallpapers.pitbullpictures.americanpitbull.puppy.dogs.funny.cute.wallpapers.images.art.hd.R

class TagRVA(

     list:List<RVModel>?=null ,
     listener:RVListener?=null
):RVAdapter<RVModel>(list,listener){
     inner class TagViewHolder(binding: ItemTagBinding) :
          RVHolder<RVModel, ItemTagBinding>(binding) {
          override fun setDataOnView(model: List<RVModel>, position: Int, listener: RVListener?) {
               // The cast assumes every model given to this adapter is a Tag; any other RVModel
               // type throws ClassCastException here.
               val item = model[position] as Tag
               binding.model = item
               // ImageListActivity.start launches nothing when the tag name is null or empty, so a
               // tap on such a row does nothing.
               binding.root.setOnClickListener { ImageListActivity.start(it.context, item.name) }
          }
     }

     override fun areItemsSame(oldItem: RVModel, newItem: RVModel): Boolean {
          // Only the name is compared, so a Tag whose other fields change is still treated as the
          // same row.
          if(oldItem is Tag && newItem is Tag){
               return oldItem.name == newItem.name
          }
          return super.areItemsSame(oldItem, newItem)
     }

     override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RVHolder<RVModel, *> {
          return TagViewHolder(getViewFromLayout(parent, R.layout.item_tag))
     }
}
