/*
 * Two-page introduction screen: it inflates both pages up front, shows them in a ViewPager and
 * keeps a row of tip views in step with the selected page. The second page's button opens login
 * and closes this screen. The tip row is built from the same list the pager uses, so there is one
 * tip per page.
 */
package com.mineza.xiaoyue.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.mineza.xiaoyue.R
import com.mineza.xiaoyue.common.Navigator
import com.mineza.xiaoyue.common.base.BaseMvpActivity
import com.mineza.xiaoyue.common.gone
import com.mineza.xiaoyue.common.inflateView
import com.mineza.xiaoyue.common.show
import com.mineza.xiaoyue.device.DeviceEventListener
import com.mineza.xiaoyue.presenter.SimplePresenter
import kotlinx.android.synthetic.main.activity_introduce.*
import kotlinx.android.synthetic.main.view_introduce_2.view.*

class IntroduceActivity : BaseMvpActivity<DeviceEventListener, SimplePresenter>(), DeviceEventListener {
	companion object {
		fun start(context:Context){
			context.startActivity(Intent(context,IntroduceActivity::class.java))
		}
	}

	// Pages are inflated once and reused by the adapter, and initTips depends on initViews having
	// filled this list first.
	private val views = ArrayList<View>()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_introduce)
		initViews()
		initTips()
	}

	private fun initViews() {
		val view1 = inflateView(R.layout.view_introduce_1, null, false)
		val view2 = inflateView(R.layout.view_introduce_2, null, false)

		view2.tvGo.setOnClickListener {
			Navigator.startLogin(this)
			finish()
		}

		views.add(view1)
		views.add(view2)

		vpIntroduceViewPager.adapter = IntroducePagerAdapter(views)
		vpIntroduceViewPager
			.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
			override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

			}

			override fun onPageScrollStateChanged(state: Int) {

			}

			override fun onPageSelected(position: Int) {
				updateTips(position)
			}
		})
	}

	private fun initTips() {
		// One tip is made per page, the first tip's left margin is set to zero so the row starts
		// flush, and tip 0 is marked selected before any page change is reported.
		for(i in 0 until views.size){
			llTip.addView(inflateView(R.layout.view_introduce_tip, llTip, false))
		}

		val child = llTip.getChildAt(0)
		(child?.layoutParams as LinearLayout.LayoutParams).leftMargin = 0

		updateTips(0)
	}

	// Every tip is reset and then only pos is highlighted; pos is a valid index because tips and
	// pages are counted from the same list.
	private fun updateTips(pos:Int){
		for(i in 0 until llTip.childCount){
			llTip.getChildAt(i).setBackgroundResource(R.drawable.introduce_tip_unselected)
		}

		llTip.getChildAt(pos).setBackgroundResource(R.drawable.introduce_tip_selected)

		// the page indicator is hidden on the last page
		if(pos == llTip.childCount-1) llTip.gone() else llTip.show()
	}

	override fun createPresenter(): SimplePresenter =  SimplePresenter()

	inner class IntroducePagerAdapter(private val items : List<View>) : PagerAdapter(){
		override fun getCount(): Int = items.size

		// The adapter adds and removes the same stored views and returns each view as its own key,
		// which isViewFromObject matches by identity.
		override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
			container.removeView(items[position])
		}

		override fun instantiateItem(container: ViewGroup, position: Int): Any {
			container.addView(items[position])
			return items[position]
		}

		override fun isViewFromObject(view: View, `object`: Any): Boolean =  view === `object`
	}
}
