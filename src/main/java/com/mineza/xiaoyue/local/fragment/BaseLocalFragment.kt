/*
 * Shows a one-column list of media folders that a subclass fills from a loader, and opens a
 * folder's contents when a row is tapped. The adapter is created and a loading state shown when
 * the view is made. Once the activity exists, the loader from createLoaderCallbacks starts under
 * LOADER_ID. Subclasses hand their results to showFolders, which replaces the loading state with
 * the list or an empty message, and the loader is destroyed along with the fragment.
 */
package com.mineza.xiaoyue.local.fragment

import android.os.Bundle
import android.support.v4.app.LoaderManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.veltetia.joker.adapter.recyclerview.ViewHolder
import com.mineza.xiaoyue.common.base.BaseFragment
import com.mineza.xiaoyue.common.isNotEmpty
import com.mineza.xiaoyue.local.LocalResources
import com.mineza.xiaoyue.local.activity.LocalListActivity
import com.mineza.xiaoyue.local.adapter.FolderAdapter
import com.mineza.xiaoyue.local.model.Folder
import kotlinx.android.synthetic.main.fragment_local_list.*

abstract class BaseLocalFragment : BaseFragment(), ViewHolder.OnRecyclerItemClickListener {

    // Null until onViewCreated; onItemClick and showFolders both read it and do nothing with it
    // before then.
    protected var adapter: FolderAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LocalResources.layout.fragment_local_list, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = FolderAdapter(context)
        adapter?.setOnRecyclerItemClickListener(this)
        recyclerView.adapter = adapter
        messageView.setMessageImage(LocalResources.mipmap.ic_image_no_localfile)
        messageView.showLoading()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Subclasses may later restart this same id with other callbacks, which replaces the
        // loader running under it, so one loader is live at a time.
        loaderManager.initLoader(LOADER_ID, null, createLoaderCallbacks())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes whichever callbacks last held LOADER_ID, including ones a subclass restarted it
        // with.
        loaderManager.destroyLoader(LOADER_ID)
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        val adapter = adapter ?: return
        // 本地图像/音乐的相册列表，点击后，进入到LocalListActivity
        val folder: Folder? = adapter.getItem(position)
        if (folder != null) {
            // A folder with no path is ignored, so tapping its row opens nothing.
            if (isNotEmpty(folder.path)) {
                // 进入到具体的图像/音乐列表
                LocalListActivity.start(context, folder)
            }
        }
    }

    protected fun showFolders(folders: List<Folder>, emptyMsg: String) {
        adapter?.update(folders)
        if (folders.isEmpty()) {
            // This also replaces the loading indicator shown since onViewCreated; a non-empty list
            // hides the message view instead.
            messageView.showMessage(emptyMsg)
        } else {
            messageView.visibility = View.GONE
        }
    }

    abstract fun createLoaderCallbacks(): LoaderManager.LoaderCallbacks<*>

    companion object {
        const val LOADER_ID = 0x01
    }

}
