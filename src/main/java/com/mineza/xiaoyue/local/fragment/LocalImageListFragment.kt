/*
 * Shows the images of one folder, passed in the fragment arguments, in a three-column grid and
 * opens a preview when one is tapped. Fresco's image pipeline is paused while the grid scrolls and
 * resumed when it stops, and a tap on a file that no longer exists shows a toast instead.
 */
package com.mineza.xiaoyue.local.fragment

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.veltetia.joker.adapter.recyclerview.ViewHolder
import com.veltetia.widget.Toast
import com.mineza.xiaoyue.common.base.BaseFragment
import com.mineza.xiaoyue.local.LocalResources
import com.mineza.xiaoyue.local.activity.LocalImagePreviewActivity
import com.mineza.xiaoyue.local.activity.LocalListActivity
import com.mineza.xiaoyue.local.adapter.LocalImageAdapter
import com.mineza.xiaoyue.local.util.MediaFileChecker
import com.mineza.xiaoyue.local.model.Folder
import com.facebook.drawee.backends.pipeline.Fresco
import kotlinx.android.synthetic.main.fragment_local_image.*

class LocalImageListFragment : BaseFragment(), ViewHolder.OnRecyclerItemClickListener {

    private var folder: Folder? = null
    private var adapter: LocalImageAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is null if the argument is missing or is not a Folder; the adapter then receives a
        // null list.
        folder = arguments?.getSerializable(LocalListActivity.ARG_TITLE) as? Folder
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LocalResources.layout.fragment_local_image, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.layoutManager = GridLayoutManager(activity, 3)
        adapter = LocalImageAdapter(context)
        adapter?.setOnRecyclerItemClickListener(this)
        recyclerView.adapter = adapter
        // Any state other than idle, such as dragging or settling, pauses the pipeline. The
        // isDestroyView check stops a late callback from touching the pipeline once the view is
        // gone.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!isDestroyView) Fresco.getImagePipeline().resume()
                } else {// 只要是状态不为等于SCROLL_STATE_IDLE，则暂停
                    if (!isDestroyView) Fresco.getImagePipeline().pause()
                }
            }
        })
        // The grid is filled once from the argument folder; this fragment runs no loader.
        adapter?.update(folder?.list)
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        val adapter = adapter ?: return
        // A null item is ignored.
        val item = adapter.getItem(position)
        if (item != null) {
            // The file is checked again at tap time because it may have been deleted since the
            // folder was built. If it exists, the preview receives the whole folder together with
            // the tapped position.
            val path = item.path
            // 本地文件不存在
            if (!MediaFileChecker.exists(path)) {
                Toast.show("本地图片文件不存在")
                return
            }
            // 进入图片预览
            LocalImagePreviewActivity.start(activity, position, folder)
        }
    }
}
