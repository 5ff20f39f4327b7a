/*
 * Two-page ViewPager adapter for the login screen. Position 0 is a LoginPage and position 1 is a
 * LoginPageView. Each is built on first use and then cached in its field, so later calls return
 * the same view. getSecondPage returns the position 1 page, which is null until that page has been
 * instantiated.
 */
package com.valvato.b2b.modle.mine.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.valvato.b2b.modle.mine.activity.MineLoginActivity;
import com.valvato.b2b.modle.mine.controller.LoginPage;
import com.valvato.b2b.modle.mine.controller.LoginPageView;

/**
 * 描述：登录页PagerAdapter
 */
public class LoginPagerAdapter extends PagerAdapter {

    private MineLoginActivity activity;
    private LoginPage loginPage;
    private LoginPageView loginPageView;

    public LoginPagerAdapter(MineLoginActivity activity) {
        this.activity = activity;
    }

    public LoginPageView getSecondPage(){
        // Returns null until position 1 has been instantiated at least once.
        return loginPageView;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createPage(position);
        container.addView(view, 0);
        return view;
    }

    private View createPage(int position) {
        View view = null;
        switch (position) {
            case 0:
                if (loginPage == null) {
                    // The first page only needs initView. The second page runs initData before
                    // initView.
                    loginPage = new LoginPage(activity);
                    loginPage.initView();
                }
                view = loginPage.getView();
                break;
            case 1:
                if (loginPageView == null) {
                    loginPageView = new LoginPageView(activity);
                    loginPageView.initData();
                    loginPageView.initView();
                }
                view = loginPageView.getView();
                break;
        }
        // Positions other than 0 and 1 give null, and getCount keeps the pager to those two.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // For a position already shown, createPage returns the cached view, so this removes the
        // same view that instantiateItem added. The page objects stay cached.
        container.removeView(createPage(position));
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
