package com.landemex.share;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.landemex.share.activity.PhoneDetailActivity;
import com.landemex.share.fragment.ClassifyFragment;
import com.landemex.share.fragment.ProductTypeFragment;
import com.landemex.share.utils.SharePreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing: the category tab, the short-rent list, the goods detail with its comments, seckill. */
public class BrowseTest extends ServerTestBase {

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The main screen as the app starts it, once the home tab has the server's data. */
	private static NewMainActivity main() {
		NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		assertTrue(waitUntil(() -> "1".equals(SharePreferenceUtils.readUser("getHomeData", main))));
		return main;
	}

	@Test
	public void homeTileOpensItsCategoryPageAndGoodsOpenTheirDetail() {
		NewMainActivity main = main();
		main.findViewById(R.id.ll_ipd).performClick();
		assertTrue(waitUntil(() -> ClassifyFragment.shop_pager.getAdapter() != null
				&& ClassifyFragment.shop_pager.getAdapter().getCount() == 4));
		assertEquals(1, ClassifyFragment.shop_pager.getCurrentItem());
		assertEquals("平板", ClassifyFragment.shop_pager.getAdapter().getPageTitle(1));
		Fragment classify = main.getSupportFragmentManager().findFragmentByTag("classify");
		ListView[] list = new ListView[1];
		assertTrue(waitUntil(() -> {
			for (Fragment f : classify.getChildFragmentManager().getFragments()) {
				if (f instanceof ProductTypeFragment && f.getArguments().getInt("type") == 2 && f.getView() != null) {
					list[0] = (ListView) f.getView().findViewById(R.id.listView);
				}
			}
			return list[0] != null && list[0].getAdapter() != null;
		}));
		View row = list[0].getAdapter().getView(0, null, list[0]);
		assertEquals("平板", text(row, R.id.tv_title));
		GridView grid = (GridView) row.findViewById(R.id.grid_view);
		assertEquals(2, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(1, null, grid);
		assertEquals("云帆平板 mini", text(cell, R.id.tv_name));
		grid.performItemClick(cell, 1, 1);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(PhoneDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("5", next.getStringExtra("goods_item_id"));
	}
}
