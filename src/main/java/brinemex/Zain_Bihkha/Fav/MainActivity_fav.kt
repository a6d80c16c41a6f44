/*
 * Hosts two fragments in a swipeable pager with a tab strip. setupViewPager fills a
 * TabPagerAdapter with a MediaFragment at position 0 and a FavoriteFragment at position 1, and
 * onCreate then binds the tab layout to the pager. Each of the two tabs then gets a custom
 * text_tab view with a label and a top icon, found by those same positions. The order of the
 * addFragment calls and the getTabAt indices must therefore stay in step.
 */
package brinemex.Zain_Bihkha.Fav

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import brinemex.Zain_Bihkha.R

import java.util.ArrayList

class MainActivity_fav : AppCompatActivity() {

    private var viewPager: ViewPager? = null
    private var tabLayout: TabLayout? = null

    private fun setupViewPager(pager: ViewPager) {
        val manager = supportFragmentManager
        val adapter = TabPagerAdapter(manager)

        adapter.addFragment(MediaFragment())
        adapter.addFragment(FavoriteFragment())

        pager.adapter = adapter
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_main_fav)

        viewPager = findViewById(R.id.viewpager)
        setupViewPager(viewPager!!)
        tabLayout = findViewById(R.id.tabs)
        // setupWithViewPager builds the tabs from the pager's adapter, so setupViewPager must run
        // first, or getTabAt below finds no tabs.
        tabLayout!!.setupWithViewPager(viewPager)

        var v: View?
        var tabLabel: TextView
        var mtab: TabLayout.Tab
        // The view is inflated with a null parent, so the root of text_tab must itself be a
        // TextView for the cast to succeed.
        v = LayoutInflater.from(this).inflate(R.layout.text_tab, null)
        tabLabel = v as TextView
        tabLabel.text = getString(R.string.text19)
        tabLabel.setCompoundDrawablesWithIntrinsicBounds(
            0,
            R.drawable.ic_library_music_black_24dp, 0, 0
        )
        mtab = tabLayout!!.getTabAt(0)!!
        mtab.setCustomView(tabLabel)

        v = LayoutInflater.from(this).inflate(R.layout.text_tab, null)
        tabLabel = v as TextView
        tabLabel.text = getString(R.string.text18)
        tabLabel.setCompoundDrawablesWithIntrinsicBounds(
            0,
            R.drawable.ic_favorite_black_24dp, 0, 0
        )
        mtab = tabLayout!!.getTabAt(1)!!
        mtab.setCustomView(tabLabel)
    }

    /**
     * Keeps fragments in insertion order. getItem returns the fragment at index i and throws for an
     * index outside the list.
     */
    internal inner class TabPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {

        private val fragments = ArrayList<Fragment>()

        override fun getCount(): Int {
            return fragments.size
        }

        fun addFragment(fragment: Fragment) {

            fragments.add(fragment)

        }

        override fun getItem(i: Int): Fragment {
            val fragment = fragments[i]
            return fragment
        }


    }
}
