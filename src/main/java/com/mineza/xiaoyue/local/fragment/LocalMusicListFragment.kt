/*
 * Shows the tracks of one Folder, taken from the fragment arguments, as a vertical list and opens
 * the player for a tapped track. onCreate reads the Folder. onViewCreated then builds a
 * LocalMusicAdapter, registers this fragment as its click listener and loads folder?.list into it.
 * onItemClick maps a tapped position back to the adapter item. The Folder has to be read in
 * onCreate, before onViewCreated hands its list to the adapter.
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
import com.mineza.xiaoyue.local.activity.LocalListActivity
import com.mineza.xiaoyue.local.activity.LocalMusicPlayerActivity
import com.mineza.xiaoyue.local.adapter.LocalMusicAdapter
import com.mineza.xiaoyue.local.util.MediaFileChecker
import com.mineza.xiaoyue.local.model.Folder
import com.mineza.xiaoyue.local.model.LocalFile
import com.mineza.xiaoyue.local.model.LocalMusic

import kotlinx.android.synthetic.main.fragment_local_list.*

/**
 * **描述:** 本地音乐列表Fragment
 */
class LocalMusicListFragment : BaseFragment(), ViewHolder.OnRecyclerItemClickListener {

    private var adapter: LocalMusicAdapter? = null
    private var folder: Folder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The Folder arrives under the ARG_TITLE key. If it is missing or not a Folder, folder
        // stays null and the list is updated with null.
        folder = arguments?.getSerializable(LocalListActivity.ARG_TITLE) as? Folder
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_local_list, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        // The adapter reports taps back to this fragment's onItemClick, which resolves the
        // position through this same adapter.
        adapter = LocalMusicAdapter(context).apply {
            setOnRecyclerItemClickListener(this@LocalMusicListFragment)
        }
        recyclerView?.adapter = adapter
        adapter?.update(folder?.list)

        // The message view is hidden whatever the folder holds, including when its list is empty
        // or null.
        messageView.visibility = View.GONE
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        val item = adapter?.getItem(position)
        // Taps on items that are not LocalMusic do nothing.
        if (item is LocalMusic) {
            // The path is checked again at tap time. If isSupported rejects it, a toast is shown
            // and no activity is started.
            if (MediaFileChecker.MediaKind.isSupported(item.path)) {
                // The whole folder is passed along with the track, so the player gets the
                // surrounding list as well as the chosen item.
                LocalMusicPlayerActivity.start(activity, item, folder)
            } else {
                // 文件不存在
                Toast.show("本地音乐文件不存在")
            }
        }
    }
}
