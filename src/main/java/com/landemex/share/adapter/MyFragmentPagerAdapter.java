/*
 * Builds a three-page fragment pager whose page count and tab titles come from mTitles. getItem
 * hands each page one of the three text blobs given to the constructor, together with the shared
 * HeightViewPager and screen height. A new fragment is built each time getItem is called, so
 * adding a page means extending both mTitles and the position checks in getItem.
 */
package com.landemex.share.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.landemex.share.fragment.GoodsShowFragment;
import com.landemex.share.fragment.NetFriendStoryFragment;
import com.landemex.share.fragment.PrivacyProtectFragment;
import com.landemex.share.viewpager.HeightViewPager;

/**
 * 
 * 适配器
 *
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter{

    private String[] mTitles = new String[]{"物品介绍", "包装清单", "网友故事"};
    private String goods_desc;
    private String goods_protect;
    private String netFriendStory;
	private HeightViewPager viewPager;
	private int screenH;
    
	public MyFragmentPagerAdapter(FragmentManager fm,HeightViewPager viewPager,String goods_desc,
			String goods_protect,String netFriendStory,int screenH) {
		super(fm);
		this.goods_desc = goods_desc;
		this.goods_protect = goods_protect;
		this.netFriendStory = netFriendStory;
		this.viewPager = viewPager;
		this.screenH = screenH;
	}

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }

    @Override
    public Fragment getItem(int position) {
    	// Pages map as 0 to goods_desc, 1 to goods_protect and 2 to netFriendStory; a position
    	// outside 0 to 2 falls through and returns null.
    	if (position == 1) {
    		 return new PrivacyProtectFragment(goods_protect,viewPager,screenH);
		}else if (position == 2) {
			return new NetFriendStoryFragment(netFriendStory,viewPager,screenH);
		}else if (position == 0) {
			return new GoodsShowFragment(goods_desc,viewPager,screenH);
		}
        return null;
    }
}
