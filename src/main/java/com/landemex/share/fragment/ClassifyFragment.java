/*
 * Builds the category tabs. getCategory fetches the home data, turns its category list into one
 * ProductTypeFragment page per category, and links the TabLayout to the pager. It then picks the
 * starting page: first a category id recorded by selectCategory, otherwise the stored
 * "changefragment" index. selectCategory can be called before or after the data arrives, and the
 * selectId field carries the request across.
 */
package com.landemex.share.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.landemex.share.R;
import com.landemex.share.bean.Category;
import com.landemex.share.bean.NewHomePagerBean;
import com.landemex.share.utils.SharePreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类标签：服务器的分类各为一页 ProductTypeFragment。
 * 首页点分类时选中该页：toCategoryFragment 给出分类 id，旧首页存下的 "changefragment"（1 起的序号）。
 */
public class ClassifyFragment extends BaseFragment {
    /**
     * Static, so it holds the pager from whichever ClassifyFragment view was inflated most
     * recently.
     */
    public static ViewPager shop_pager;
    private TabLayout tabLayout;
    /**
     * Starts empty, so selectCategory called before loading matches nothing and keeps its id
     * pending.
     */
    private List<Category> categoryList = new ArrayList<>();
    /**
     * -1 means no pending selection; any value of 0 or more is a category id waiting for the list
     * to load.
     */
    private int selectId = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classify, container, false);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        shop_pager = (ViewPager) view.findViewById(R.id.shop_pager);
        getCategory();
        return view;
    }

    /** 分类来自首页数据的 category */
    private void getCategory() {
        dialogReq(getActivity(), "加载中...", true);
        new HttpUtils().send(HttpRequest.HttpMethod.GET, "https://api.rental-shop.example/v4/home/index/", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeLoading();
                String str = responseInfo.result;
                // Skips work when the fragment is no longer attached or the body is empty, "{}" or
                // "[]", so the pager keeps whatever adapter it had.
                if (getActivity() == null || TextUtils.isEmpty(str) || "{}".equals(str) || "[]".equals(str)) {
                    return;
                }
                Gson gson = new Gson();
                NewHomePagerBean bean = gson.fromJson(str, NewHomePagerBean.class);
                // The category part of the parsed bean is converted back to a string and parsed
                // again as a list of Category.
                categoryList = gson.fromJson(bean.getCategory().toString(), new TypeToken<List<Category>>() {
                }.getType());
                // The adapter reads the categoryList field on every call, so it always reflects
                // the list assigned just above.
                shop_pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
                    @Override
                    public Fragment getItem(int position) {
                        Bundle bundle = new Bundle();
                        // Category ids are strings, and each is parsed to an int here, so a
                        // non-numeric id throws when its page is built.
                        bundle.putInt("type", Integer.parseInt(categoryList.get(position).getId()));
                        bundle.putString("typename", categoryList.get(position).getName());
                        ProductTypeFragment fragment = new ProductTypeFragment();
                        fragment.setArguments(bundle);
                        return fragment;
                    }

                    @Override
                    public int getCount() {
                        return categoryList.size();
                    }

                    @Override
                    public CharSequence getPageTitle(int position) {
                        return categoryList.get(position).getName();
                    }
                });
                tabLayout.setupWithViewPager(shop_pager);
                String index = SharePreferenceUtils.readChangeFragment("changefragment", getActivity());
                // A pending id takes priority. The stored index is 1-based, so a stored "3"
                // selects page 2. If the pending id matches no category, neither is applied.
                if (selectId >= 0) {
                    selectCategory(selectId);
                } else if (!index.equals("")) {
                    shop_pager.setCurrentItem(Integer.parseInt(index) - 1);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeLoading();
            }
        });
    }

    /** 选中该 id 的分类；分类还未取到时，取到后再选 */
    public void selectCategory(int categoryId) {
        // The id is recorded first. If no loaded category matches, for example because the list is
        // still empty, getCategory applies it after loading.
        selectId = categoryId;
        for (int i = 0; i < categoryList.size(); i++) {
            // Compares as strings. With categories "5" and "12", selectCategory(12) selects page 1
            // and clears the pending id.
            if (String.valueOf(categoryId).equals(categoryList.get(i).getId())) {
                shop_pager.setCurrentItem(i);
                selectId = -1;
            }
        }
    }
}
