/*
 * Declares no fields or methods, so instances compare by identity alone.
 */
package com.valvato.b2b.modle.home.bean;

import java.io.Serializable;

public class HomeGoodsHeadBean implements Serializable {
}
