/*
 * Builds the home screen: a two-column staggered grid fed by two HTTP requests, one for the top
 * sections (banners, quick-nav icons, adverts, categories) and one for paged recommended goods.
 * Responses come back through the HttpUtil.ResponseCallback methods and are routed by type number
 * to a parser. Each parser rebuilds its own item list and then calls showResult. showResult hands
 * items to the HomeAdapter only when neither request is still flagged as loading. Scrolling to the
 * end requests the next goods page, and the no-data view's retry runs a full refresh.
 */
package com.valvato.b2b.modle.home.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.OnScrollListener;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvato.b2b.MainActivity;
import com.valvato.b2b.R;
import com.valvato.b2b.base.TracedFragment;
import com.valvato.b2b.lib.util.ActivityUtils;
import com.valvato.b2b.lib.util.HttpUtil;
import com.valvato.b2b.lib.widget.LoadingViewHelper;
import com.valvato.b2b.modle.home.adapter.HomeAdapter;
import com.valvato.b2b.modle.home.bean.ActionBean;
import com.valvato.b2b.modle.home.bean.HomeAdverBean;
import com.valvato.b2b.modle.home.bean.HomeBannersBean;
import com.valvato.b2b.modle.home.bean.HomeGoodList;
import com.valvato.b2b.modle.home.bean.HomeGoodsBean;
import com.valvato.b2b.modle.home.bean.HomeGoodsHeadBean;
import com.valvato.b2b.modle.home.bean.HomeIconsBean;
import com.valvato.b2b.modle.home.bean.HomeKindsBean;
import com.valvato.b2b.modle.others.activity.SearchActivity;
import com.valvato.b2b.modle.others.bean.GoodsModeBean;
import com.valvato.b2b.sys.AppContext;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lint is silenced because of the Context constructor; getContentView depends on the inflater,
 * which that constructor sets, else onCreateView.
 */
@SuppressLint("ValidFragment")
public class HomeFragment extends TracedFragment implements OnClickListener,
		HttpUtil.ResponseCallback {
	private RecyclerView recyclerView;
	/**
	 * Top-section beans, rebuilt on each index response.
	 */
	private ArrayList<Serializable> topItems;
	/**
	 * Rebuilt on each recommend response; holds at most one HomeGoodList for that page.
	 */
	private ArrayList<Serializable> goodsItems;
	private View contentView;

	private LayoutInflater inflater;
	private Context context;

	/**
	 * Both values come from the server's pagination block. currentPage is 0 after refresh, and the
	 * next request always asks for currentPage + 1.
	 */
	private int currentPage;
	private int totalPage;

	/**
	 * In-flight flags, set by the load methods and cleared in onComplete. They block duplicate
	 * requests and keep showResult waiting until both are false.
	 */
	private boolean navLoading;
	private boolean recommendLoading;
	private HomeAdapter adapter;
	private int iconCount;
	private ImageView searchIcon;
	private View searchView;

	/**
	 * These are compile-time constants, which lets them serve as switch case labels; they are the
	 * type numbers passed to HttpUtil.get.
	 */
	private final int quickNavType = 1;
	private final int recommendType = 2;

	/**
	 * Set the first time goods are shown, so the HomeGoodsHeadBean goes in ahead of only the first
	 * goods batch.
	 */
	private boolean headAdded;

	/**
	 * Setting the inflater here lets getContentView work before onCreateView.
	 */
	public HomeFragment(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Leaves context and inflater null; onCreateView supplies the inflater.
	 */
	public HomeFragment() {
		super();
	}

	/**
	 * Inflates once and caches the result, so later onCreateView calls reuse the same view tree.
	 */
	public View getContentView() {
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.frag_home, null);
		}
		return contentView;
	}

	/**
	 * 获取总的页数
	 * 
	 * @return the totalPage
	 */
	public int getTotalPage() {
		return totalPage;
	}

	/**
	 * 获取当前显示的页数
	 * 
	 * @return the currentPage
	 */
	public int getCurrentPage() {
		return currentPage;
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initViews runs on every onCreateView, so each call creates a fresh adapter and starts a
		// full refresh. A fragment the system made with no context takes this inflater.
		if (this.inflater == null) {
			this.inflater = inflater;
		}
		View rootView = getContentView();
		initViews();
		return rootView;
	}

	/**
	 * Binds the no-data view with a retry that calls refresh, sets up the grid and scroll paging,
	 * then starts the first load.
	 */
	private void initViews() {
		LoadingViewHelper.getInstance(this).bind(
				contentView.findViewById(R.id.include_nodatafound),
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						refresh();
					}
				});
		searchView = contentView.findViewById(R.id.et_search);
		searchIcon = (ImageView) contentView.findViewById(R.id.iv_search);
		searchIcon.setColorFilter(Color.WHITE);
		recyclerView = (RecyclerView) contentView
				.findViewById(R.id.recyclerview);
		final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(
				2, StaggeredGridLayoutManager.VERTICAL);
		layoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);

		recyclerView.setLayoutManager(layoutManager);
		adapter = new HomeAdapter(getActivity(), this);
		recyclerView.setAdapter(adapter);

		recyclerView.addOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				//判断加载
				if (layoutManager.findLastVisibleItemPositions(null)[0] == adapter
						.getItemCount() - 1) {
					if (currentPage < totalPage && !recommendLoading) {
						adapter.setLoading(true);
						loadRecommendGoods();
					}
				}
			}

		});
		searchView.setOnClickListener(this);
		refresh();
	}

	/**
	 * Resetting currentPage to 0 makes the goods request ask for page 1. A loader that is already
	 * in flight is skipped.
	 */
	private void refresh() {
		adapter.clearItems();
		currentPage = 0;
		loadQuickNav();
		loadRecommendGoods();
	}

	private void loadQuickNav() {
		if (!navLoading) {
			navLoading = true;
			// The loading view is shown only for the nav request, not for goods pages.
			LoadingViewHelper.getInstance(HomeFragment.this).showLoading();
			HttpUtil.get(quickNavType, "index/quick-nav", this);
		}
	}

	private void loadRecommendGoods() {
		if (!recommendLoading) {
			recommendLoading = true;
			// The requested page is currentPage + 1, and currentPage only moves when a response
			// actually contains goods.
			HttpUtil.get(recommendType, "index/main-recommend" + "?page=" + (currentPage + 1), this);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the search field is handled; the "flag" extra tells SearchActivity where it was
		// opened from.
		switch (v.getId()) {
		case R.id.et_search:
			final Intent intent = new Intent(getActivity(),
					SearchActivity.class);
			intent.putExtra("flag", "HomeFragment");
			startActivity(intent);
			break;
		}
	}

	/**
	 * Fills topItems in fixed order: banners, icons, adverts, categories. A missing "data" object
	 * or any parse error throws into the catch, which keeps the sections already added, and
	 * showResult runs either way.
	 */
	private void parseIndexData(String responseString) {
		topItems = new ArrayList<Serializable>();
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			JSONObject data = jsonObject.optJSONObject("data");
			JSONArray bannerJsonArray = data.optJSONArray("indexBanner");
			JSONArray navJsonArray = data.optJSONArray("indexNav");
			JSONArray brandJsonArray = data.optJSONArray("indexBrand");
			JSONArray activeJsonArray = data.optJSONArray("indexActive");
			JSONObject categoryJsonObj = data.optJSONObject("indexCate");
			// 处理banner数据
			if (bannerJsonArray != null && bannerJsonArray.length() > 0) {
				HomeBannersBean bannersBean = new HomeBannersBean();
				final ArrayList<ActionBean> bannerBeans = new ArrayList<ActionBean>();
				bannersBean.setBeans(bannerBeans);
				for (int i = 0; i < bannerJsonArray.length(); i++) {
					JSONObject jsonObj = bannerJsonArray.optJSONObject(i);
					ActionBean actionBean = new ActionBean().build(jsonObj);
					if (actionBean != null) {
						bannerBeans.add(actionBean);
					}
				}
				if (bannerBeans.size() > 0) {
					topItems.add(bannersBean);
				}
			}
			// 处理快速导航
			if (navJsonArray != null) {
				HomeIconsBean homeIconsBean = new HomeIconsBean();
				final ArrayList<ActionBean> iconBeans = new ArrayList<ActionBean>();
				homeIconsBean.setBeans(iconBeans);
				for (int i = 0; i < navJsonArray.length(); i++) {
					JSONObject jsonObj = navJsonArray.optJSONObject(i);
					iconBeans.add(new ActionBean().build(jsonObj));
				}
				iconCount = iconBeans.size();
				topItems.add(homeIconsBean);
			}
			// 处理图片和活动
			if (brandJsonArray != null && brandJsonArray.length() == 3
					&& activeJsonArray != null && activeJsonArray.length() == 2) {
				HomeAdverBean homeAdverBean = new HomeAdverBean();
				final ArrayList<ActionBean> adverBeans = new ArrayList<ActionBean>();
				homeAdverBean.setBeans(adverBeans);
				for (int i = 0; i < 3; i++) {
					JSONObject jsonObj = brandJsonArray.optJSONObject(i);
					adverBeans.add(new ActionBean().build(jsonObj));
				}
				for (int i = 0; i < 2; i++) {
					JSONObject jsonObj = activeJsonArray.optJSONObject(i);
					adverBeans.add(new ActionBean().build(jsonObj));
				}
				topItems.add(homeAdverBean);
			}
			// 分类
			if (categoryJsonObj != null) {
				HomeKindsBean kindsBean = new HomeKindsBean();
				final ArrayList<ActionBean> kindBeans = new ArrayList<ActionBean>();
				// Keys are sorted as strings, so "10" sorts before "2". The column count comes
				// from the first sorted key holding an array. Example: {"b":[4 items],"a":[3
				// items]} gives columns 3 and 7 beans, a's before b's.
				Iterator<String> keys = categoryJsonObj.keys();
				ArrayList<String> names = new ArrayList<String>();
				while (keys.hasNext()) {
					names.add(keys.next());
				}
				Collections.sort(names);
				int columns = -1;
				for (String key : names) {
					JSONArray jsonArray = categoryJsonObj.optJSONArray(key);
					if (jsonArray != null) {
						if (columns == -1) {
							columns = jsonArray.length();
						}
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObj = jsonArray.optJSONObject(i);
							ActionBean actionBean = new ActionBean()
									.build(jsonObj);
							if (actionBean != null) {
								kindBeans.add(actionBean);
							}
						}
					}
				}

				if (kindBeans.size() > 0) {
					kindsBean.setColums(columns);
					kindsBean.setBeans(kindBeans);
					topItems.add(kindsBean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		showResult();
	}

	/**
	 * Page numbers update only when the response has goods. Example: a page-3-of-5 response sets
	 * currentPage 3 and totalPage 5, so the next scroll asks for page 4.
	 */
	private void parseRecommendData(String responseString) {
		goodsItems = new ArrayList<Serializable>();
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			JSONObject data = jsonObject.optJSONObject("data");
			JSONArray recommendJsonArray = data.optJSONArray("recommendGoods");
			JSONObject pagination = data.optJSONObject("pagination");
			if (recommendJsonArray != null && recommendJsonArray.length() > 0) {
				currentPage = pagination.optInt("currentPageNo");
				totalPage = pagination.optInt("totalPage");
				final List<HomeGoodsBean> homeGoodsBeans = new ArrayList<HomeGoodsBean>();
				for (int i = 0; i < recommendJsonArray.length(); i++) {
					JSONObject jsonObj = recommendJsonArray.optJSONObject(i);
					String goods_id = jsonObj.optString("goods_id");
					String goods_title = jsonObj.optString("goods_title");
					String goods_market_price = jsonObj
							.optString("market_price");
					String goods_unit = jsonObj.optString("goods_unit");
					String goods_img = jsonObj.optString("goods_img");
					// The minimum purchase defaults to 1 when absent; the other ints default to 0.
					int sale_base_num = jsonObj.optInt("sale_base_num", 1);
					int store_num = jsonObj.optInt("store_num");
					int is_sold_out = jsonObj.optInt("is_sold_out");
					int default_mode = jsonObj.optInt("default_mode");
					JSONArray goodsModeJSONArray = jsonObj
							.optJSONArray("mode_data");
					List<GoodsModeBean> goodsModeBeanList = new ArrayList<>();
					if (null != goodsModeJSONArray) {
						for (int j = 0; j < goodsModeJSONArray.length(); j++) {
							// A non-object element here throws ClassCastException, and the outer
							// catch then drops the whole page.
							JSONObject modeObj = (JSONObject) goodsModeJSONArray
									.get(j);
							GoodsModeBean goodsModeBean = new GoodsModeBean();
							goodsModeBean.setMode_id(modeObj.optInt("mode_id"));
							goodsModeBean.setMode_name(modeObj
									.optString("mode_name"));
							goodsModeBean.setSale_price(modeObj.optDouble(
									"sale_price", 0));
							goodsModeBean.setPrice_type(modeObj
									.optString("price_type"));
							goodsModeBean
									.setStore_num(modeObj.optInt("store_num"));
							goodsModeBean
									.setTariff(modeObj.optDouble("tariff", 0));
							goodsModeBean.setTariff_desc(modeObj.optString("tariff_desc"));
							goodsModeBeanList.add(goodsModeBean);
						}
					}
					HomeGoodsBean goodsBean = new HomeGoodsBean();
					// The index restarts at 0 on every page.
					goodsBean.setIndex(i);
					goodsBean.setGoodsId(goods_id);
					goodsBean.setMinBuy(sale_base_num);
					goodsBean.setStoreNum(store_num);
					goodsBean.setUnit(goods_unit);
					goodsBean.setGoodsIcon(goods_img);
					goodsBean.setGoodsTitle(goods_title);
					goodsBean.setGoodsMarketPrice(goods_market_price);
					goodsBean.setIs_sold_out(is_sold_out);
					goodsBean.setDefault_mode(default_mode);
					goodsBean.setGoodsModeBeanList(goodsModeBeanList);
					homeGoodsBeans.add(goodsBean);
				}
				// All goods from one page become a single HomeGoodList item.
				HomeGoodList homeGoodList = new HomeGoodList();
				if (homeGoodsBeans.size() > 0) {
					homeGoodList.setHomeGoodsBeanList(homeGoodsBeans);
					goodsItems.add(homeGoodList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		showResult();
	}

	/**
	 * Acts only when both requests have finished.
	 */
	private void showResult() {
		if (!navLoading && !recommendLoading) {
			final ArrayList<Serializable> beans = new ArrayList<Serializable>();
			// 设置顶部数据
			if (topItems != null && topItems.size() > 0) {
				// 只加载2页的顶部数据
				if (currentPage < 2) {
					beans.addAll(topItems);
				}
			}
			// 设置推介数据
			if (goodsItems != null && goodsItems.size() > 0) {
				if (!headAdded) {
					headAdded = true;
					beans.add(new HomeGoodsHeadBean());
				}
				beans.addAll(goodsItems);
			}
			// When there is something to show, the loading view is hidden, the beans are added,
			// and the main activity's cart badge is refreshed from AppContext.
			if (beans.size() > 0) {
				LoadingViewHelper.getInstance(this).hide();
				adapter.addItems(beans);
				MainActivity mainActivity = ActivityUtils.getMainActivity();
				if(mainActivity!=null){
					mainActivity.updateCartCount(AppContext.getInstance().getCartCount());
				}
			} else {
				// An empty result shows no-data only on the first pages; on later pages it just
				// hides the loading view.
				if (currentPage < 2) {
					LoadingViewHelper.getInstance(this).showNoData();
				} else {
					LoadingViewHelper.getInstance(this).hide();
				}
			}
		}
	}

	/**
	 * Used on failure: it decides between no-data and hiding, using whatever lists earlier
	 * successful parses left.
	 */
	private void updateEmptyState() {
		if (!navLoading && !recommendLoading) {
			if ((topItems == null || topItems.size() == 0)
					&& (goodsItems == null || goodsItems.size() == 0)) {
				LoadingViewHelper.getInstance(this).showNoData();
			} else {
				LoadingViewHelper.getInstance(this).hide();
			}
		}
	}

	@Override
	public void onSuccess(int type, Object obj, String responseString) {
		// Responses that arrive after the activity is gone or finishing are ignored, so no views
		// of a closing screen are touched.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		// The type is the number passed to HttpUtil.get, which is why the two constants must stay
		// distinct.
		switch (type) {
		case quickNavType:
			parseIndexData(responseString);
			break;
		case recommendType:
			parseRecommendData(responseString);
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(int type, Object obj) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		switch (type) {
		case quickNavType:
		case recommendType:
			updateEmptyState();
			break;
		default:
			break;
		}
	}

	@Override
	public void onComplete(int type, Object tag) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		switch (type) {
		case quickNavType:
			navLoading = false;
			break;
		case recommendType:
			adapter.setLoading(false);
			recommendLoading = false;
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Pairs with onPageEnd in onPause, so the analytics page timing covers only the time the
		// fragment is resumed.
		MobclickAgent.onPageStart("HomeFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HomeFragment");
	}
}
