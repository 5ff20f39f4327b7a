/*
 * Shows one product's detail screen. It reads a goods id from the launch intent, fetches the
 * product over HTTP and parses the JSON into a GoodsDetailsBean. It then fills in the brand,
 * price, stock state, mode list, image pager and an HTML description. Three request codes share
 * the HttpUtil callbacks: the detail request, then a stat-info request sent once details are
 * shown, then the buy-now post. The stat-info result is cached on the bean and must be there
 * before the buy-now dialog can open. Scroll callbacks resize the detail area to the viewport, pin
 * a second copy of the two detail tabs at the top, and put the scroll position back after a tab
 * switch.
 */
package com.valvato.b2b.modle.others.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.valvato.b2b.R;
import com.valvato.b2b.base.BaseActivity;
import com.valvato.b2b.lib.util.ActivityUtils;
import com.valvato.b2b.lib.util.HttpUtil;
import com.valvato.b2b.lib.util.CommonUtils;
import com.valvato.b2b.lib.widget.BadgeView;
import com.valvato.b2b.lib.widget.DraweeView;
import com.valvato.b2b.lib.widget.HeadView;
import com.valvato.b2b.lib.widget.MyScrollView;
import com.valvato.b2b.lib.widget.MyWebView;
import com.valvato.b2b.lib.widget.LoadingViewHelper;
import com.valvato.b2b.lib.widget.ProgressHelper;
import com.valvato.b2b.modle.cart.activity.CartActivity;
import com.valvato.b2b.modle.cart.activity.ConfirmOrderActivity;
import com.valvato.b2b.modle.cart.manager.AddCartAnimator;
import com.valvato.b2b.modle.cart.manager.AddCartController;
import com.valvato.b2b.modle.others.adapter.ImagePagerAdapter;
import com.valvato.b2b.modle.others.bean.GoodsDetailsBean;
import com.valvato.b2b.modle.others.bean.GoodsModeBean;
import com.valvato.b2b.modle.others.bean.GoodsStateInfoBean;
import com.valvato.b2b.modle.others.dialog.GoodsBuyDialog;
import com.valvato.b2b.sys.AppContext;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能说明：商品详情页
 */
@NBSInstrumented
public class GoodsDetailsActivity extends BaseActivity implements View.OnClickListener,
		HttpUtil.ResponseCallback, MyScrollView.OnScrollChangedListener, TraceFieldInterface {

	/**
	 * Puts the id under the key "goodsId", the same key initView reads back, so the two keys must
	 * stay equal.
	 */
	public static void start(Context context, String goodsId) {
		Intent intent = new Intent(context, GoodsDetailsActivity.class);
		intent.putExtra("goodsId", goodsId);
		context.startActivity(intent);
	}
	
    /**底部“图片详情”tab*/
	private View layoutImageDetails;
	/**
	 * Marker next to the lower "图片详情" tab; switchDetailTab makes it VISIBLE for tab 0 and
	 * INVISIBLE otherwise, and the other three marker views follow the same pattern.
	 */
	private View imageDetailsView;
    /**底部“产品资料”tab*/
	private View layoutProductData;
	private View productDataView;
    /**顶部“图片详情”tab*/
	private View layoutImageDetailsTop;
	private View imageDetailsTopView;
    /**顶部“产品资料”tab*/
	private View layoutProductDataTop;
	private View productDataTopView;
	/**产品详情、WebView容器 */
	private View layoutProductInfos;
	/**webview “图片详情”和“产品资料”两个tab总容器*/
	private View layoutTabDetails;
	/**scrollview 顶部“图片详情”和“产品资料”两个tab总容器*/
	private View layoutTopTabDetails;
	/**
	 * Row with the lower origin flag and country name; it is hidden when the product has no
	 * country name.
	 */
	private View layoutDetailsAddr;

	/**
	 * Calls onScrolled on every scroll, which drives resizing, the pinned tab bar and scroll
	 * restoring.
	 */
	private MyScrollView scrollView;
	
	/**品牌图片*/
	private DraweeView brandIcon;
    /**顶部“原产地”图片*/
	private DraweeView countryIcon;
	
	/**“加入购物车”动画使用的商品图片*/
	private DraweeView addCartIcon;
	
	/**下部“原产地”图片*/
	private DraweeView infoCountryIcon;
	
	/**商品图片ViewPager*/
	private ViewPager viewPager;
	/**图片ViewPager底部的圆点集合容器*/
	private LinearLayout dotsLayout;
	
	private MyWebView webView;//显示产品详情的webview
	private ImagePagerAdapter imageAdapter;
	/**
	 * Stays null until a detail response parses; the brand, add-to-cart and buy-now click paths
	 * read it.
	 */
	private GoodsDetailsBean goodsDetails;
	/**
	 * Last value from calculateContentHeight; it is applied to the layout only when it is
	 * positive.
	 */
	private int contentHeight;
	/**记录“图文详情”和“产品资料”两个tab按钮切换时的高度*/
	private int savedScrollY;
	/**切换tab之后，重置ScrollView高度的标志位*/
	private boolean restoreScroll;
	/**
	 * Badge on the cart button; set from AppContext at start and updated from the cartCount passed
	 * to the add-to-cart callbacks.
	 */
	private BadgeView cartBadge;
	
	/**
	 * Stock of the default mode, filled in only when a mode list exists; otherwise it keeps its
	 * initial 0, which showGoodsDetails treats as out of stock.
	 */
	private int stock;
	
	private LinearLayout modeLayout;//模式
	
	/**
	 * GoodsBuyDialog built from the parsed bean and used here only for its price, stock and
	 * price-type helpers; it is created in parseGoodsDetails and cleared in onDestroy.
	 */
	private GoodsBuyDialog priceHelper;

	/**
	 * "Back to top" control; it is hidden at first and shown after a tab switch or when the pinned
	 * tab bar is showing.
	 */
	private View backTopView;
	
	/**
	 * Null or empty when the intent carries no id; requestDetail then shows the no-data view
	 * without sending a request.
	 */
	private String goodsId;
	
	private TextView brandText;
	
	/**商品名称*/
	private TextView titleText;
	/**商品价格*/
	private TextView priceText;
	/**市场价格*/
	private TextView marketPriceText;
	/**VIP价格*/
	private TextView vipPriceText;
	
	/**顶部原产地*/
	private TextView countryText;
	
	/**
	 * The lower and top copies of each tab label are always recoloured together, so both bars show
	 * the same selected tab.
	 */
	private TextView imageDetailsTab;
	private TextView productDataTab;
	private TextView imageDetailsTopTab;
	private TextView productDataTopTab;
	
	/**
	 * Fields on the "产品资料" panel, filled from the bean in showGoodsDetails.
	 */
	private TextView codeText;
	private TextView nameText;
	private TextView remarkText;
	private TextView typeText;
	private TextView addrText;
	
	/**购物车按钮*/
	private TextView cartText;
		
	private TextView addCartText;
	
	/**立即购买按钮*/
	private TextView buyNowText;
	/**下架或库存不足时显示的提示*/
	private TextView soldOutTipText;
	
	/**
	 * The request codes route onSuccess, onFailure and onComplete and must stay distinct.
	 */
	private final int requestDetail = 1;
	/**
	 * Like requestDetail, these are final with constant initializers, so they are compile-time
	 * constants and can be used as case labels in the three callback switches.
	 */
	private final int requestBuyNow = 2;
	private final int requestStat = 3;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_goods_details;
	}

	@Override
	protected void initView() {
		// Only stores the id; requestDetail reads it later to build the "goods/<id>" path.
		goodsId = getIntent() == null ? null : getIntent().getStringExtra("goodsId");
	}

	@Override
	protected void initData() {
		HeadView headView = (HeadView) findViewById(R.id.view_title);
		headView.setTextCenter(R.string.goods_details);
		// The left header button just closes this screen.
		headView.setOnClickLeftViewListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				finish();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		// The retry click on the no-data view sends the detail request again, so a failed or empty
		// load can be retried in place.
		LoadingViewHelper.getInstance(this).bind(this.findViewById(R.id.include_nodatafound),new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				requestDetail();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		scrollView = (MyScrollView) findViewById(R.id.my_scrollview);
		backTopView = findViewById(R.id.v_back_top);
		// Hidden until the pinned tabs appear or a tab is switched.
		backTopView.setVisibility(View.GONE);
		
		//初始化UI
		brandIcon = (DraweeView) findViewById(R.id.iv_brand);
		countryIcon = (DraweeView) findViewById(R.id.iv_country);
		addCartIcon = (DraweeView) findViewById(R.id.iv_addcart);
		infoCountryIcon = (DraweeView) findViewById(R.id.iv_info_country);
		
		soldOutTipText = (TextView) findViewById(R.id.tv_sold_out_tip);
		soldOutTipText.setVisibility(View.GONE);
		brandText = (TextView) findViewById(R.id.tv_brand);
		titleText = (TextView) findViewById(R.id.tv_goods_title);
		priceText = (TextView) findViewById(R.id.tv_price);
		marketPriceText = (TextView) findViewById(R.id.tv_market_price);
		vipPriceText = (TextView) findViewById(R.id.tv_vip);
		countryText = (TextView) findViewById(R.id.tv_country);
		imageDetailsTab = (TextView) findViewById(R.id.tv_image_details);
		imageDetailsTopTab = (TextView) findViewById(R.id.tv_image_details_top);
		productDataTab = (TextView) findViewById(R.id.tv_product_data);
		productDataTopTab = (TextView) findViewById(R.id.tv_product_data_top);
		codeText = (TextView) findViewById(R.id.tv_code);
		nameText = (TextView) findViewById(R.id.tv_name);
		remarkText = (TextView) findViewById(R.id.tv_remark);
		typeText = (TextView) findViewById(R.id.tv_type);
		addrText = (TextView) findViewById(R.id.tv_addr);
		cartText = (TextView) findViewById(R.id.tv_cart);
		addCartText = (TextView) findViewById(R.id.tv_add_cart);
		buyNowText = (TextView) findViewById(R.id.tv_buy_rightnow);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		dotsLayout = (LinearLayout) findViewById(R.id.layout_dots);
		
		layoutImageDetails = findViewById(R.id.layout_image_details);
		layoutImageDetailsTop = findViewById(R.id.layout_image_details_top);
		
		imageDetailsView = findViewById(R.id.v_image_details);
		imageDetailsTopView = findViewById(R.id.v_image_details_top);
		
		layoutProductData = findViewById(R.id.layout_product_data);
		layoutProductDataTop = findViewById(R.id.layout_product_data_top);
		productDataView = findViewById(R.id.v_product_data);
		productDataTopView = findViewById(R.id.v_product_data_top);

		layoutProductInfos = findViewById(R.id.layout_product_infos);
		layoutProductInfos.setVisibility(View.GONE);
		layoutTabDetails = findViewById(R.id.layout_tab_details);
		layoutTopTabDetails = findViewById(R.id.layout_toptab_details);
		layoutDetailsAddr = findViewById(R.id.layout_details_addr);
		
		webView = (MyWebView) findViewById(R.id.my_webview);
		
		// Draws the market price with a strike-through, which marks it as the crossed-out
		// reference price.
		marketPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		
		imageAdapter = new ImagePagerAdapter(this);
		viewPager.setAdapter(imageAdapter);
		
		scrollView.setOnScrollChangedListener(this);

		modeLayout = (LinearLayout) findViewById(R.id.layout_mode_goods_detail);
		
		//设置购物车上badge的数字
		cartBadge = new BadgeView(this);
		cartBadge.setTargetView(cartText);
		cartBadge.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
		// Starts the badge from the count held by AppContext; later updates come from the
		// add-to-cart callbacks.
		cartBadge.setBadgeCount(AppContext.getInstance().getCartCount(), 99);
		
		// The first load starts here, after every view and the pager adapter have been set up,
		// because the response path writes into them.
		requestDetail();
	}

	@Override
	protected void initListener() {
		// The top and lower copies of each tab share a handler, so either copy switches the tab.
		brandIcon.setOnClickListener(this);
		brandText.setOnClickListener(this);
		layoutImageDetails.setOnClickListener(this);
		layoutProductData.setOnClickListener(this);
		layoutImageDetailsTop.setOnClickListener(this);
		layoutProductDataTop.setOnClickListener(this);
		cartText.setOnClickListener(this);
		addCartText.setOnClickListener(this);
		buyNowText.setOnClickListener(this);
		backTopView.setOnClickListener(this);
	}
	
	/**
	 * 请求商品详情
	 */
	private void requestDetail() {
		// An empty id goes straight to the no-data view; otherwise the loading view is shown and
		// the response comes back to onSuccess or onFailure with requestDetail.
		if (TextUtils.isEmpty(goodsId)) {
			LoadingViewHelper.getInstance(this).showNoData();
		} else {
			LoadingViewHelper.getInstance(this).showLoading();
			HttpUtil.get(requestDetail, "goods/" + goodsId, this);
		}
	}

	/**
	 * 显示商品详情
	 * @param goods
	 */
	private void showGoodsDetails(GoodsDetailsBean goods) {
		// A null bean shows the no-data view; in both cases the method ends by recomputing the
		// content height.
		if (goods == null) {
			LoadingViewHelper.getInstance(this).showNoData();
		} else {
			// The bean is kept because later clicks and requestStatInfo read it.
			goodsDetails = goods;
			final int _default_mode = goods.getDefault_mode();
			modeList = goods.getGoodsModeBeanList();
            
            //设置店招图标
			if (TextUtils.isEmpty(goods.getBrandId())) {
				// With no brand id, both brand views are hidden; with one, the icon and the name
				// are each shown only when their own value is non-empty.
				brandIcon.setVisibility(View.GONE);
				brandText.setVisibility(View.GONE);
			} else {
				if (TextUtils.isEmpty(goods.getBrandIcon())) {
					brandIcon.setVisibility(View.GONE);
				} else {
					brandIcon.setVisibility(View.VISIBLE);
					brandIcon.setImage(goods.getBrandIcon());
				}
				
				if (TextUtils.isEmpty(goods.getBrandName())) {
					brandText.setVisibility(View.GONE);
				}else {
					brandText.setVisibility(View.VISIBLE);
					brandText.setText(goods.getBrandName());
				}
			}
			
			titleText.setText(goods.getGoodsTitle());
			
			// Builds the currency symbol plus the price, adding "/unit" when a unit exists; for
			// example a price of 120 with unit "box" gives the rmb string followed by "120/box".
			if (!TextUtils.isEmpty(goods.getUnit())) {
				marketPriceText.setText(getString(R.string.rmb)+goods.getMarketPrice()+"/"+goods.getUnit());
			}else {
				marketPriceText.setText(getString(R.string.rmb)+goods.getMarketPrice());
			}
			
			// Price text and stock both come from the helper, looked up by the default mode id
			// within the mode list.
			if (modeList != null) {
				priceHelper.setPriceText(priceText, _default_mode, modeList);
				stock = priceHelper.getStoreNum(modeList, _default_mode);
			}

			//享受VIP***
			String vipPriceTip = priceHelper.getPriceType(modeList, _default_mode).toUpperCase() + getString(R.string.vip_price);

			// The label is the price type in upper case followed by the vip_price string; it is
			// shown only when the price type is non-empty.
			vipPriceText.setText(vipPriceTip);
			//价格类型为空时不显示
			boolean isVipPriceVisible = !TextUtils.isEmpty(priceHelper.getPriceType(modeList, _default_mode));
			vipPriceText.setVisibility(isVipPriceVisible ? View.VISIBLE : View.GONE);
			
			codeText.setText(goods.getGoodsCode());
			nameText.setText(goods.getGoodsTitle());
			typeText.setText(goods.getGoodsType());

			// The literal text "null" counts as empty, as does an empty string.
			boolean isRemarkEmpty = TextUtils.isEmpty(goods.getRemark())
					|| "null".equals(goods.getRemark());
			// A remark of "" or the literal "null" counts as missing, while the country name
			// counts as missing only when empty.
			boolean isMadeInEmpty = TextUtils.isEmpty(goods.getMadeIn());
			
			if (isRemarkEmpty) {
				remarkText.setText("暂无备注");
			}else {
				remarkText.setText(goods.getRemark());
			}
			
			// 当原产地和产地都为空
			if (isRemarkEmpty && isMadeInEmpty) {
				// The top origin row is hidden only when both remark and country name are missing.
				countryIcon.setVisibility(View.GONE);
				countryText.setVisibility(View.GONE);
			} else {
				// The flag is always set here; the text prefers the remark and falls back to the
				// country name, for example remark "Bordeaux" with country "France" shows
				// "Bordeaux".
				countryIcon.setImage(goods.getCountryIcon());
				if (isRemarkEmpty) {
					countryText.setText(goods.getMadeIn());
				}else {
					countryText.setText(goods.getRemark());
				}
			}
			
			if (isMadeInEmpty) {
				// Hidden when there is no country name; otherwise it shows the flag and the
				// country name.
				layoutDetailsAddr.setVisibility(View.GONE);
			} else {
				infoCountryIcon.setImage(goods.getCountryIcon());
				addrText.setText(goods.getMadeIn());
			}
			
			//设置型号
			if (modeList != null && modeList.size() > 0) {
				// Cleared first so a reload does not stack rows; each mode with a non-empty name
				// becomes a label with a 25dp choose icon on its left and 5dp padding, and modes
				// with empty names are skipped.
				modeLayout.removeAllViews();
				//需要做空判断
				for (int i = 0; i < modeList.size() ; i++) {
					String mode_name = modeList.get(i).getMode_name();
					if (!TextUtils.isEmpty(mode_name)) {
						TextView modeText = new TextView(this);
						modeText.setText(mode_name + " ");

						Drawable modeIcon = getResources().getDrawable(
								R.drawable.icon_choose);
						modeIcon.setBounds(0, 0, CommonUtils.dpToPx(this, 25.0F),
								CommonUtils.dpToPx(this, 25.0F));

						modeText.setCompoundDrawables(
								modeIcon, null, null, null);
						modeText.setCompoundDrawablePadding(CommonUtils.dpToPx(this, 5.0F));
						modeLayout.addView(modeText);
					}
				}
			}
			
			// The description HTML goes into the web view, which tab 0 shows.
			webView.loadHtml(goods.getGoodsWebDetail());

			// The first pager image is also used as the picture that the add-to-cart animation
			// moves.
			imageAdapter.setUrls(goods.getGoodsIcons());
			if (imageAdapter.getCount() > 0) {
				String url = imageAdapter.getUrl(0);
				addCartIcon.setImage(url);
			}
			// Dots are rebuilt only when there are two or more images; the first starts as the
			// black dot tinted with the accent colour.
			dotsLayout.removeAllViews();
			//给Viewpager添加底部的圆点标识
			final int count = imageAdapter.getCount();
			if (count > 1) {
				LayoutInflater inflater = LayoutInflater.from(this);
				for(int i = 0; i < count; i++){
					ImageView imageView = (ImageView) inflater.inflate(R.layout.item_other_viewpager_dot, viewPager,false);
					if(i == 0){//首页默认选中黑色
						imageView.setImageResource(R.drawable.dot_black);
						imageView.setColorFilter(getResources().getColor(R.color.colorAccent));
					}else{
						imageView.setImageResource(R.drawable.dot_white);
						imageView.clearColorFilter();
					}
					dotsLayout.addView(imageView);
				}
			}
			
			// On each page change every dot is reset, so only the dot at the selected position is
			// black and tinted; with no dots the loop does nothing.
			viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override public void onPageSelected(int position) {
					NBSEventTraceEngine.onPageSelectedEnter(position, this);
					int count = dotsLayout.getChildCount();
					for (int i = 0; i < count; i++) {
						ImageView imageView = (ImageView) dotsLayout.getChildAt(i);
						if(i == position){
							imageView.setImageResource(R.drawable.dot_black);
							imageView.setColorFilter(getResources().getColor(R.color.colorAccent));
						}else{
							imageView.setImageResource(R.drawable.dot_white);
							imageView.clearColorFilter();
						}
					}
					NBSEventTraceEngine.onPageSelectedExit();
				}
				@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
				@Override public void onPageScrollStateChanged(int state) { }
			});
			
			//下架（但是以上信息都会被显示出来）
			if (!goods.isOnSale()) {
				// Off sale: the tip is shown and both buttons are disabled and dimmed, while all
				// the product details above stay visible.
				soldOutTipText.setVisibility(View.VISIBLE);
				addCartText.setEnabled(false);
				addCartText.setTextColor(Color.parseColor("#66ffffff"));//40%的白色
				buyNowText.setEnabled(false);
				buyNowText.setTextColor(Color.parseColor("#66ffffff"));//40%的白色
			} else {
				// Stock of exactly 0: buy-now is hidden and add-to-cart becomes a grey, disabled
				// "sold out" button.
				if (stock==0) {// 缺货
					soldOutTipText.setVisibility(View.GONE);
					buyNowText.setVisibility(View.GONE);
                    addCartText.setBackgroundColor(getResources().getColor(R.color.light_gray));
                    addCartText.setTextColor(Color.WHITE);
                    addCartText.setText(R.string.sold_out);
                    addCartText.setEnabled(false);
				} else {//库存够
					// Stock above zero but below the minimum purchase, for example stock 5 with
					// minBuy 10, shows the tip and disables both buttons; stock 10 or more hides
					// the tip and leaves the buttons as they are.
					if (stock < goods.getMinBuy()) {// 起购数量不足
						soldOutTipText.setText(R.string.sold_out_tip);
						soldOutTipText.setVisibility(View.VISIBLE);
						
						addCartText.setEnabled(false);
						addCartText.setTextColor(Color.parseColor("#66ffffff"));//40%的白色
						
						buyNowText.setEnabled(false);
						buyNowText.setTextColor(Color.parseColor("#66ffffff"));//40%的白色
					} else {// 在售、且库存够、且起购数量已满足
						soldOutTipText.setVisibility(View.GONE);
					}
				}
			}
			
			// Once the screen is filled, the stat-info request is sent right away so buy-now
			// usually has its data before the user taps it.
			LoadingViewHelper.getInstance(this).hide();
			requestStatInfo();
		}
		
		// Runs on both branches, so the detail area is sized even when the no-data view is shown.
		updateContentHeight();
	}
	
	private void requestStatInfo() {
		// Example: minBuy 1, id "88" and default mode 3 give
		// "goods/stat-info?goods_num=1&goods_id=88&mode_id=3"; the request needs goodsDetails to
		// be set already.
		String url = "goods/stat-info?goods_num=" + goodsDetails.getMinBuy() + "&goods_id="//goods_num=&goods_id=&mode_id
				+ goodsId + "&mode_id=" + goodsDetails.getDefault_mode();
		HttpUtil.getTagged(requestStat, "", url ,this);
	}
	
	@Override
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		switch (view.getId()) {
		case R.id.iv_brand:
		case R.id.tv_brand://品牌
			// Opens the search list filtered by this product's brand id.
			Intent intent = new Intent(this, GoodSearchListActivity.class);
			intent.putExtra("brandId", goodsDetails.getBrandId());
			startActivity(intent);
			break;
		case R.id.layout_image_details://图片详情
		case R.id.layout_image_details_top:
			switchDetailTab(0);
			break;
		case R.id.layout_product_data://产品资料
		case R.id.layout_product_data_top:
			switchDetailTab(1);
			break;
		case R.id.v_back_top:
			// Clears restoreScroll so a pending restore from a tab switch does not override the
			// jump to the top.
			scrollView.scrollTo(0, 0);
			restoreScroll = false;
			break;
		case R.id.tv_cart:
			// Other product and cart screens are closed before the cart opens.
			ActivityUtils.finishGoodsAndCartActivities();
			startActivity(new Intent(this, CartActivity.class));
			break;
		case R.id.tv_add_cart:
			// Before details have loaded, a loading toast is shown instead of adding to the cart.
			if (goodsDetails == null) {
				Toast.makeText(this, getResources().getString(R.string.loading), Toast.LENGTH_SHORT).show();
			} else {
				addToCart();
			}
			break;
		case R.id.tv_buy_rightnow:
			//商品状态信息尚未获取到时，重新请求
			if (goodsDetails == null) {
				Toast.makeText(this, getResources().getString(R.string.loading), Toast.LENGTH_SHORT).show();
			} else if (goodsDetails.getGoodsStateInfoBean() == null) {
				// With no cached state info, the progress dialog is shown and stat-info is
				// requested again; onComplete dismisses the dialog, and the user must tap again to
				// open the buy dialog.
				ProgressHelper.showMessageRes(this, R.string.loading, true);
				requestStatInfo();
			} else {
				showBuyNowDialog();
			}
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	
	/**
	 * 切换商品详情tab。webview和产品详情切换的方法
	 * 
	 * @param tab 0：图片详情，1：产品资料
	 */
	private void switchDetailTab(int tab) {
		// The current scroll offset is saved and restoreScroll is set, so the next onScrolled puts
		// the scroll back there after the content swap changes the layout.
		restoreScroll = true;
		savedScrollY = scrollView.getScrolledY();
		// The selected tab gets the accent colour and the other gets the grey colour, on both tab
		// bars.
		int colorDetail = getResources().getColor(R.color.colorAccent);
		int colorData = getResources().getColor(R.color.txt_gray_more);
		imageDetailsTab.setTextColor(tab == 0 ? colorDetail : colorData);
		imageDetailsTopTab.setTextColor(tab == 0 ? colorDetail : colorData);
		productDataTab.setTextColor(tab == 0 ? colorData : colorDetail);
		productDataTopTab.setTextColor(tab == 0 ? colorData : colorDetail);
		
		imageDetailsView.setVisibility(tab == 0 ? View.VISIBLE : View.INVISIBLE);
		imageDetailsTopView.setVisibility(tab == 0 ? View.VISIBLE : View.INVISIBLE);
		productDataView.setVisibility(tab == 0 ? View.INVISIBLE : View.VISIBLE);
		productDataTopView.setVisibility(tab == 0 ? View.INVISIBLE : View.VISIBLE);
		
		// Tab 0 shows the web view and tab 1 shows the product-info panel; GONE removes the hidden
		// one from the layout, so the content height is then recomputed.
		webView.setVisibility(tab == 0 ? View.VISIBLE : View.GONE);
		layoutProductInfos.setVisibility(tab == 0 ? View.GONE : View.VISIBLE);
		
		updateContentHeight();
		
		backTopView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 显示立即购买对话框
	 */
	private void showBuyNowDialog() {
        // A new dialog is built from the current bean each time, and that bean must already hold
        // its state info.
        GoodsBuyDialog dialog = new GoodsBuyDialog(this, goodsDetails);
        dialog.show(new GoodsBuyDialog.OnBuyListener() {
            @Override
            public void onBuy(int goodsNum, int mode_id) {
            	// The chosen mode is saved as a string because handleBuyNowResponse passes it on
            	// to the order confirmation screen.
            	selectedModeId = mode_id + "";
                //立即购买，添加到立即购买购物车
            	ProgressHelper.showMessageRes(GoodsDetailsActivity.this, R.string.loading, true);
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("goods_id", goodsDetails.getGoodsId());//goods_id       是   int     商品id
                params.put("goods_num", goodsNum);//goods_num       是   int     购买件数
                params.put("mode_id", mode_id);//mode_id         是   int     模式id
                // The reply returns through onSuccess or onFailure with requestBuyNow, and
                // onComplete dismisses the progress dialog shown just above.
                HttpUtil.postWithParams(requestBuyNow, "cart/buy-now", params, GoodsDetailsActivity.this);
            }
        });
	}
	
	/**
	 * Replaced in showGoodsDetails by the parsed bean's list.
	 */
	List<GoodsModeBean> modeList = new ArrayList<GoodsModeBean>();
    private String selectedModeId = "";

    /**
     * 添加到购物车
     */
	private void addToCart() {
		// Adds directly when the default mode is 0 or the product has exactly one mode, and
		// otherwise opens the mode dialog; for example default mode 7 with a single mode with id 7
		// adds that mode's id directly.
		if (goodsDetails.getDefault_mode() == 0 || (goodsDetails.getGoodsModeBeanList() != null &&
				(goodsDetails.getGoodsModeBeanList().size() > 0 && goodsDetails.getGoodsModeBeanList().size() <= 1))) {// 没有型号

			int _mode;
			if (goodsDetails.getDefault_mode() == 0) {
				_mode = goodsDetails.getDefault_mode();
			} else {
				// 如果只有一个型号
				if (goodsDetails.getGoodsModeBeanList().size() == 1) {
					_mode = goodsDetails.getGoodsModeBeanList().get(0).getMode_id();
				} else {
					_mode = -1;
				}
			}

			new AddCartController(this).addToCart(goodsDetails.getGoodsId(),
					_mode, new AddCartController.AddCartCallback() {
						@Override
						public void onModeAdded(boolean isNewGoods, int cartCount) {
							// On a direct add, the badge and animation update only when the
							// controller reports a new cart line.
							if (isNewGoods) {
								cartBadge.setBadgeCount(cartCount, 99);
								AddCartAnimator.getInstance().playAnimation(GoodsDetailsActivity.this, false, addCartIcon);
							}
						}
					});
		} else {
            //有型号，弹出对话框
			new AddCartController(this).showAddCartDialog(goodsDetails.getGoodsId(),
                    goodsDetails.getMinBuy(),goodsDetails.getGoodsModeBeanList(),goodsDetails.getUnit(),goodsDetails.getDefault_mode(), new AddCartController.AddCartCallback() {
				@Override
				public void onModeAdded(boolean isNewGoods, int cartCount) {
					// After a dialog add, the badge and animation always update, whatever
					// isNewGoods says.
					cartBadge.setBadgeCount(cartCount, 99);//更新购物车商品数量
					AddCartAnimator.getInstance().playAnimation(GoodsDetailsActivity.this, false, addCartIcon);
				}
			});
		}
	}

	
	/**
	 * 计算显示产品详情的view内容的高度
	 * 
	 * @return ScrollView可见高度减去tab栏可见高度
	 */
	private int calculateContentHeight() {
		// Both rectangles are in each view's own coordinates, so only their heights are compared;
		// for example a visible scroll height of 1600 minus a visible tab height of 120 gives
		// 1480.
		Rect rectScrollView = new Rect();
		Rect rectDetailTab = new Rect();
		scrollView.getLocalVisibleRect(rectScrollView);
		layoutTabDetails.getLocalVisibleRect(rectDetailTab);
		return	rectScrollView.bottom - rectScrollView.top 
				- (rectDetailTab.bottom - rectDetailTab.top);
	}
	
	/**
	 * 更新显示产品详情的view的大小。WebView和产品资料的高度设置
	 */
	private void updateContentHeight() {
		// Before layout the visible heights can be 0, giving a result that is not positive, and
		// then the existing sizes are left unchanged.
		contentHeight = calculateContentHeight();
		//“webview的显示产品详情的view”容器的高度
		if (contentHeight > 0) {
			// The info panel's height is set to exactly the viewport minus the tabs, and the web
			// view gets the same value as its minimum height, so each tab fills at least one
			// screen below the tab bar.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutProductInfos.getLayoutParams();
			params.height = contentHeight;
			layoutProductInfos.setLayoutParams(params);
			
			webView.setMinimumHeight(contentHeight);
		}
	}
	
	/**
	 * MyScrollView的滚动监听方法
	 */
	@Override
	public void onScrolled(int scrollY) {
		// The height is recomputed on every scroll because the visible rectangles change as views
		// move.
		updateContentHeight();
		
		//控制顶部商品图片tab切到固定状态
		//layoutTabDetails在窗口中的位置高于layoutTopTabDetails时，显示顶部悬浮tab
		int[] locationImage = new int[2];
		int[] locationText = new int[2];
		layoutTabDetails.getLocationInWindow(locationImage);
		layoutTopTabDetails.getLocationInWindow(locationText);
		
		// Compares window y positions: once the lower tab bar sits above the top copy, the top
		// copy and "back to top" are shown; otherwise the top copy is INVISIBLE, so it keeps its
		// space, and "back to top" is hidden.
		if (locationImage[1] < locationText[1]) {
			//图片切换tab快没了。
			layoutTopTabDetails.setVisibility(View.VISIBLE);
			backTopView.setVisibility(View.VISIBLE);
		} else {
			layoutTopTabDetails.setVisibility(View.INVISIBLE);
			backTopView.setVisibility(View.GONE);
		}
		
		// This is a one-shot restore set by switchDetailTab; the flag is cleared before scrollTo
		// so that the scroll this causes does not restore again.
		if (restoreScroll) {
			restoreScroll = false;
			scrollView.scrollTo(0, savedScrollY);
		}
	}

	/**
	 * parseGoodsDetails:(解析商品详情json字段)
	 * @param response
	 */
	private void parseGoodsDetails(String response) {
		try {
			if (response != null) {
				// Only the "data" object of the response is read; status, msg and every field
				// below come from it.
				JSONObject jobj = NBSJSONObjectInstrumentation.init(response).optJSONObject("data");
				// A non-zero or missing status with a non-empty msg shows that message and the
				// no-data view; with an empty msg, parsing goes on.
				if (jobj.optInt("status", -1) != 0) {
					String msg = jobj.optString("msg");
					if (!TextUtils.isEmpty(msg)) {
						Toast.makeText(GoodsDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
						LoadingViewHelper.getInstance(this).showNoData();
						return;
					}
				}
				JSONObject brand = jobj.optJSONObject("brand");
				JSONObject category = jobj.optJSONObject("category");
				JSONObject country = jobj.optJSONObject("country");
				JSONArray goods_img = jobj.optJSONArray("goods_img");
				
				// Brand, category and country blocks are optional, so bean fields whose block is
				// absent stay unset.
				GoodsDetailsBean _goods = new GoodsDetailsBean();
				
				//品牌信息
				if (brand != null) {
					_goods.setBrandId(brand.optString("brand_id"));
					_goods.setBrandCode(brand.optString("brand_code"));
					_goods.setBrandIcon(brand.optString("logo"));
					_goods.setBrandName(brand.optString("brand_name"));
				}
				//分类信息
				if (category != null) {
					_goods.setGoodsType(category.optString("cate_name"));
				}
				//我来自 产地信息
				if (country != null) {
					_goods.setCountryIcon(country.optString("flag_uri"));
					_goods.setMadeIn(country.optString("country_name"));
				}
				//轮播图
				ArrayList<String> icons = new ArrayList<>();
				// Each image array entry is read as a string, and a missing array gives an empty
				// list, which means no pager pages and no dots.
				if (goods_img != null) {
					for (int j = 0; j < goods_img.length();j ++) {
						icons.add(goods_img.optString(j));
					}
				}
				_goods.setGoodsIcons(icons);
				_goods.setGoodsId(jobj.optString("goods_id"));
				_goods.setGoodsTitle(jobj.optString("goods_title"));
				// A missing default_mode reads as 0, which addToCart treats as "no mode".
				_goods.setDefault_mode(jobj.optInt("default_mode"));
				
				//模式信息
				JSONArray goodsMode = jobj.optJSONArray("mode_data");
				List<GoodsModeBean> goodsModeList = new ArrayList<GoodsModeBean>();
				if (goodsMode != null && goodsMode.length() > 0) {
					for (int i = 0; i < goodsMode.length(); i++) {
						// An element that is not a JSON object throws here; the outer catch then
						// shows the no-data view.
						JSONObject jsonObject = (JSONObject) goodsMode.get(i);
						GoodsModeBean goodsModeBean = new GoodsModeBean();
						if (jsonObject != null) {
							goodsModeBean.setMode_id(jsonObject.optInt("mode_id"));
							goodsModeBean.setMode_name(jsonObject.optString("mode_name"));
							goodsModeBean.setSale_price(jsonObject.optDouble("sale_price", 0));
							goodsModeBean.setPrice_type(jsonObject.optString("price_type"));
							goodsModeBean.setStore_num(jsonObject.optInt("store_num"));
							goodsModeBean.setTariff(jsonObject.optDouble("tariff",0));
							goodsModeBean.setTariff_desc(jsonObject.optString("tariff_desc"));
							goodsModeList.add(goodsModeBean);
						}
					}
				}
				_goods.setGoodsModeBeanList(goodsModeList);
				
				//价格数据
				_goods.setMinAmount(jobj.optDouble("min_limit_amount",0));
				_goods.setMarketPrice(jobj.optString("market_price"));
				_goods.setRemark(jobj.optString("remark"));
				_goods.setShipping(jobj.optDouble("shipping", 0));
                
                //采购量
				_goods.setMinBuy(jobj.optInt("sale_base_num", 1));
				_goods.setMinAdd(jobj.optInt("sale_change_num", 1)); 
				
				//单位
                String unit = jobj.optString("goods_unit");
                _goods.setUnit(unit);
				// The tip is built only when the minimum is not 1 and a unit exists; for example
				// minBuy 6 with unit "pcs" gives "6pcs起购", and minBuy 1 gives "".
				if(_goods.getMinBuy() != 1 && !TextUtils.isEmpty(unit)) {
		            _goods.setMinBuyTip(_goods.getMinBuy() + unit + "起购");
		        } else {
		            _goods.setMinBuyTip("");
		        }
                
				_goods.setGoodsCode(jobj.optString("goods_sn"));
				_goods.setGoodsWebDetail(jobj.optString("goods_desc"));
				_goods.setOnSale(jobj.optInt("is_sale") == 1);
				// The helper must exist before showGoodsDetails, which calls its price and stock
				// methods.
				this.priceHelper = new GoodsBuyDialog(this, _goods);
				showGoodsDetails(_goods);
				LoadingViewHelper.getInstance(this).hide();
				}
    		} catch (Exception e) {
    			e.printStackTrace();
    			// Any parse failure, including a missing "data" object, ends on the no-data view,
    			// from which the user can retry.
    			LoadingViewHelper.getInstance(this).showNoData();
    		}
	}
	
    /**
     * handleBuyNowResponse:(立即购买消息)
     * @param response
     */
    private void handleBuyNowResponse(String response) {
        // Status stays -1 when the body is not valid JSON, which leads to the generic failure
        // toast.
        int status = -1;
        String msg = null;

        try {
        	JSONObject jobj = NBSJSONObjectInstrumentation.init(response);
        	status = jobj.optInt("status", -1);
        	msg = jobj.optString("msg");
        } catch (Exception e) {
        	e.printStackTrace();
        }

        // Status 0 opens order confirmation with the mode id saved in onBuy.
        if (status == 0) {//成功，跳转到订单结算页面
			Intent intent = new Intent(this, ConfirmOrderActivity.class);
			intent.putExtra("mode_id", selectedModeId);
			
			startActivity(intent);
        } else if (status == 2) {//购物车中该产品数量已达到最大
            // Status 2 shows the server message or add_cart_full, then closes the product and cart
            // screens and opens the cart.
            Toast.makeText(this,
                    TextUtils.isEmpty(msg) ? getString(R.string.add_cart_full) : msg, Toast.LENGTH_LONG).show();
            //立即购买状态，已达到最大数量之后，跳转还是到购物车
            ActivityUtils.finishGoodsAndCartActivities();
            startActivity(new Intent(this, CartActivity.class));
        } else {//其他失败
            // Any other status shows the server message or request_failed.
            Toast.makeText(this,
                    TextUtils.isEmpty(msg) ? getString(R.string.request_failed) : msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * handleGoodsStateResponse:(解析点击立即购买时，获取的信息)
     * @param response
     */
	private void handleGoodsStateResponse(String response) {
		if (response != null) {
			try {
				JSONObject jobj = NBSJSONObjectInstrumentation.init(response);
				// optInt gives 0 when status is missing, so a reply with only a "data" object is
				// still cached.
				int status = jobj.optInt("status");
				JSONObject data = jobj.optJSONObject("data");
				if (status == 0 && data != null) {
					GoodsStateInfoBean stateInfo = new GoodsStateInfoBean();
					stateInfo.setGoods_shipping(data
							.optString("goods_shipping")); // 商品物流信息
					stateInfo.setGoods_tariff(data.optString("goods_tariff"));
					stateInfo.setTariff_desc(data.optString("tariff_desc"));
					stateInfo.setCheck_remark(data.optString("check_remark"));
					stateInfo.setGoods_amount(data
							.optDouble("goods_amount", 0));
					stateInfo.setTotal_amount(data
							.optDouble("total_amount", 0));
					stateInfo.setMin_limit_amount(data.optDouble(
							"min_limit_amount", 0));
					stateInfo.setBtn_flag(data.optInt("btn_flag", 0));
					// Caching the state info on the bean is what lets the next buy-now click open
					// the dialog.
					goodsDetails.setGoodsStateInfoBean(stateInfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onSuccess(int requestCode, Object tag, String response) {
		// Routes each reply by request code; codes not listed here are ignored.
		switch(requestCode){
		case requestDetail://获取商品详情
			parseGoodsDetails(response);
			break;
			
		case requestBuyNow://立即购买
			handleBuyNowResponse(response);
		break;
		
		case requestStat://第一次就缓存要立即购买的这个阶段需要的信息使用
			handleGoodsStateResponse(response);
		break;
		}
	}

	@Override
	public void onFailure(int requestCode, Object tag) {
		// A failed detail load shows the no-data view with its retry; a failed buy-now or stat
		// request only shows a toast.
		switch(requestCode){
		case requestDetail:
			LoadingViewHelper.getInstance(this).showNoData();
			break;
		case requestBuyNow:
		case requestStat:
			Toast.makeText(this, R.string.request_failed, Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public void onComplete(int requestCode, Object tag) {
		// Only buy-now and stat requests open the progress dialog, so only they dismiss it; the
		// detail request uses the loading view instead.
		switch(requestCode){
		case requestBuyNow:
		case requestStat:
			ProgressHelper.dismiss();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the web view's data and drops the price helper when the screen is destroyed.
		webView.clearWebData();
		priceHelper = null;
	}

	static void _yong_ge_inject() {
		System.out.println(Hack.class);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Starts tracing for this activity's class name after the base onCreate has run.
		NBSTraceEngine.startTracing(getClass().getName());
	}

	@Override
	public void onPostCreate(Bundle bundle) {
		NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
		super.onPostCreate(bundle);
	}

	@Override
	public void onPostResume() {
		NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
		super.onPostResume();
	}

	@Override
	public void onStart() {
		// Reports the start and stop of this activity to the application state monitor before
		// calling the base method.
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		super.onStop();
	}
}
