/*
 * Builds the home screen list from a mixed list of beans, choosing a row layout by bean class and
 * always appending a footer row. getItemViewType maps each bean's class to a type code,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder hands the bean
 * at that position to the holder; the goods header row gets no data. The footer shows the flag set
 * through setLoading and asks the HomeFragment for the current and total page. addItems,
 * clearItems and setLoading each refresh the whole list.
 */
package com.valvato.b2b.modle.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvato.b2b.R;
import com.valvato.b2b.modle.home.oftenbuy.BannerViewHolder;
import com.valvato.b2b.modle.home.oftenbuy.ContextViewHolder;
import com.valvato.b2b.modle.home.oftenbuy.GoodsGridViewHolder;
import com.valvato.b2b.modle.home.oftenbuy.HomeAdverViewHolder;
import com.valvato.b2b.modle.home.oftenbuy.IconsViewHolder;
import com.valvato.b2b.modle.home.oftenbuy.KindsViewHolder;
import com.valvato.b2b.modle.home.bean.HomeAdverBean;
import com.valvato.b2b.modle.home.bean.HomeBannersBean;
import com.valvato.b2b.modle.home.bean.HomeGoodList;
import com.valvato.b2b.modle.home.bean.HomeGoodsHeadBean;
import com.valvato.b2b.modle.home.bean.HomeIconsBean;
import com.valvato.b2b.modle.home.bean.HomeKindsBean;
import com.valvato.b2b.modle.home.fragment.HomeFragment;
import com.valvato.b2b.modle.others.adapter2.EmptyHolder;
import com.valvato.b2b.modle.others.adapter2.FooterHolder;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页适配器
 */
public class HomeAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private boolean loading;
    private HomeFragment presenter;

    /**
     * Type codes shared by getItemViewType and onCreateViewHolder; each code pairs one bean class
     * with one layout, with footType for the last row and emptyType for anything not recognised.
     */
    private final int bannersType = 1, iconsType = 2, advertsType = 3, kindsType = 4, goodsHeadType = 5, goodsGridType = 6, footType = 7, emptyType = 8;

    private ArrayList<Serializable> items;

    public HomeAdapter(Context context, HomeFragment presenter) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
        this.presenter = presenter;
    }

    public boolean getLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        notifyDataSetChanged();
    }

    public void addItems(ArrayList<Serializable> goodsBeanArr) {
        items.addAll(goodsBeanArr);
        notifyDataSetChanged();
    }


    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // The footer check comes first, so the last position is the footer even though it lies
        // past the end of items: with 3 items, position 3 is the footer and 0 to 2 are looked up
        // by class.
        if (position == getItemCount() - 1) {
            type = footType;//Foot
        } else if(position >= 0 && position < items.size()){
            Serializable item = items.get(position);
            if (item instanceof HomeBannersBean) {
                type = bannersType;//Banners
            } else if (item instanceof HomeIconsBean) {
                type = iconsType;//Icons
            } else if (item instanceof HomeAdverBean) {
                type = advertsType;
            } else if (item instanceof HomeKindsBean) {
                type = kindsType;
            } else if (item instanceof HomeGoodsHeadBean) {
                type = goodsHeadType;
            } else if (item instanceof HomeGoodList) {
                type = goodsGridType;
            } else {
                type = emptyType;
            }
        }else{
            type = emptyType;
        }

        return type;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        // Each inflated row is cast to StaggeredGridLayoutManager params, which holds only when
        // the RecyclerView uses that manager, since inflating with the parent gives the view its
        // layout params; full span makes the row cover every column.
        switch (viewType) {
            case bannersType:// banner
                view = inflater.inflate(R.layout.item_home_viewpager, parent, false);
                ((StaggeredGridLayoutManager.LayoutParams)view.getLayoutParams()).setFullSpan(true);
                holder = new BannerViewHolder(context, view);
                break;
            case iconsType:// icon
                view = inflater.inflate(R.layout.item_home_icons, parent, false);
                ((StaggeredGridLayoutManager.LayoutParams)view.getLayoutParams()).setFullSpan(true);
                holder = new IconsViewHolder(context, view);
                break;
            case advertsType:// 广告位
                view = inflater.inflate(R.layout.item_home_advers, parent, false);
                ((StaggeredGridLayoutManager.LayoutParams)view.getLayoutParams()).setFullSpan(true);
                holder = new HomeAdverViewHolder(context, view);
                break;
            case kindsType:// 主分类
                view = inflater.inflate(R.layout.item_home_kinds, parent, false);
                ((StaggeredGridLayoutManager.LayoutParams)view.getLayoutParams()).setFullSpan(true);
                holder = new KindsViewHolder(context, view);
                break;
            case goodsHeadType:// Top滚动
                view = inflater.inflate(R.layout.item_home_goods_head, parent, false);
                ((StaggeredGridLayoutManager.LayoutParams)view.getLayoutParams()).setFullSpan(true);
                holder = new ContextViewHolder(context, view);
                break;
            case goodsGridType:// 商品GridView
                view = inflater.inflate(R.layout.item_home_goods_gridview, parent, false);
                ((StaggeredGridLayoutManager.LayoutParams)view.getLayoutParams()).setFullSpan(true);
                holder = new GoodsGridViewHolder(context, view);
                break;
            case footType:// Foot
                view = inflater.inflate(R.layout.item_list_foot, parent, false);
                ((StaggeredGridLayoutManager.LayoutParams)view.getLayoutParams()).setFullSpan(true);
                holder = new FooterHolder(context, view);
                break;
            case emptyType://空布局
                // The empty row is a bare View made in code rather than inflated, so it is not set
                // to full span.
                view = new View(context);
                holder = new EmptyHolder(context, view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof EmptyHolder){
            //什么都不做
        }else if (holder instanceof FooterHolder) {
            //Foot
            FooterHolder footHolder = (FooterHolder) holder;
            footHolder.setLoading(getLoading());
            // presenter is read on every footer bind, and the footer row always exists, so it must
            // be non-null whenever the list is shown.
            footHolder.checkLoadEnd(presenter.getCurrentPage(), presenter.getTotalPage());
        } else if (holder instanceof BannerViewHolder) {
            //Banners
            BannerViewHolder bannersHolder = (BannerViewHolder) holder;
            // Positions below the footer index items directly, because the footer is the only row
            // not backed by a bean.
            bannersHolder.bindData(items.get(position));
        } else if (holder instanceof IconsViewHolder) {
            //Icons
            IconsViewHolder iconsHolder = (IconsViewHolder) holder;
            iconsHolder.bindData(items.get(position));
        } else if (holder instanceof HomeAdverViewHolder) {
            // 广告位
            HomeAdverViewHolder advertsHolder = (HomeAdverViewHolder) holder;
            advertsHolder.bind(items.get(position));
        } else if (holder instanceof KindsViewHolder) {
            //主分类
            KindsViewHolder kindsHolder = (KindsViewHolder) holder;
            kindsHolder.bindData(items.get(position));
        } else if (holder instanceof ContextViewHolder) {
            //滚动Top

        } else if (holder instanceof GoodsGridViewHolder) {
            //滚动Grid
            GoodsGridViewHolder goodsGridHolder = (GoodsGridViewHolder) holder;
            goodsGridHolder.bindData(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // Always at least 1 for the footer; 0 beans still show the footer row.
        return (items == null ? 0 : items.size()) + 1;
    }

}
