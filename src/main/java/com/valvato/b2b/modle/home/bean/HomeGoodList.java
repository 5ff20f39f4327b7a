/*
 * Wraps a list of HomeGoodsBean so one row of goods can travel as a single Serializable item; the
 * list is stored as given and may be null.
 */
package com.valvato.b2b.modle.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One grid row of recommended goods on the home list.
 */
public class HomeGoodList implements Serializable {

    private List<HomeGoodsBean> homeGoodsBeanList;

    public List<HomeGoodsBean> getHomeGoodsBeanList() {
        return homeGoodsBeanList;
    }

    public void setHomeGoodsBeanList(List<HomeGoodsBean> homeGoodsBeanList) {
        this.homeGoodsBeanList = homeGoodsBeanList;
    }
}
