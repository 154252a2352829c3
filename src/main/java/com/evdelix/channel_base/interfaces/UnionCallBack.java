/*
 * The result of a union SDK call, handed back to the game.
 */
package com.evdelix.channel_base.interfaces;

public interface UnionCallBack<T> {

    void onSuccess(T t);

    void onFailure(int code, String msg);
}
