/*
 * Shows the videos of one Folder, taken from the fragment arguments, as a vertical list and opens
 * the video player for a tapped entry. onCreate reads the Folder. onViewCreated wires a
 * LocalVideoAdapter with this fragment as its click listener and loads folder?.list into it.
 * onItemClick starts LocalVideoViewActivity with the item's name, path and the item itself as
 * extras. The Folder must be set in onCreate, before onViewCreated passes its list to the adapter.
 */
package com.mineza.xiaoyue.local.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.veltetia.joker.adapter.recyclerview.ViewHolder
import com.veltetia.widget.Toast
import com.mineza.xiaoyue.common.base.BaseFragment
import com.mineza.xiaoyue.local.R
import android.content.Intent
import com.mineza.xiaoyue.local.activity.DLNAPlayerUrlActivity
import com.mineza.xiaoyue.local.activity.LocalListActivity
import com.mineza.xiaoyue.player.video.LocalVideoViewActivity
import com.mineza.xiaoyue.local.adapter.LocalVideoAdapter
import com.mineza.xiaoyue.local.util.MediaFileChecker
import com.mineza.xiaoyue.local.model.Folder

import kotlinx.android.synthetic.main.fragment_local_list.*

/**
 * **描述:** 本地视频列表Fragment
 */
class LocalVideoListFragment : BaseFragment(), ViewHolder.OnRecyclerItemClickListener {

    private var adapter: LocalVideoAdapter? = null
    private var folder: Folder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The Folder arrives under the ARG_TITLE key; a missing or non-Folder value leaves
        // folder null.
        folder = arguments?.getSerializable(LocalListActivity.ARG_TITLE) as? Folder
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_local_list, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        // The adapter reports taps back to this fragment's onItemClick, which looks the position
        // up in this same adapter.
        adapter = LocalVideoAdapter(context).apply {
            setOnRecyclerItemClickListener(this@LocalVideoListFragment)
        }
        recyclerView?.adapter = adapter
        // A null folder or null list is passed to update unchanged.
        adapter?.update(folder?.list)

        // The message view is hidden whether or not the list has any items.
        messageView?.visibility = View.GONE
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        // If the adapter or the item is null, the tap does nothing. A path rejected by isSupported
        // gives a toast and starts no activity.
        adapter?.getItem(position)?.let { item ->
            if (MediaFileChecker.MediaKind.isSupported(item.path)) {
                // Only the tapped item is passed, without the folder, unlike the music list.
                // The player plays the path; the file goes along so the player can cast it (DlnaVideoPlayer.file).
                context?.startActivity(Intent(context, LocalVideoViewActivity::class.java)
                        .putExtra(LocalVideoViewActivity.EXTRA_NAME, item.name)
                        .putExtra(LocalVideoViewActivity.EXTRA_URL, item.path)
                        .putExtra(DLNAPlayerUrlActivity.EXTRA_FILE, item))
            } else {
                // 文件不存在
                Toast.show("本地视频文件不存在")
            }
        }
    }
}
