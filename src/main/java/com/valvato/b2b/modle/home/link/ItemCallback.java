/*
 * Single-method callback that hands back an untyped result for the caller to cast.
 */
package com.valvato.b2b.modle.home.link;

public interface ItemCallback {
    void handle(Object result);
}
