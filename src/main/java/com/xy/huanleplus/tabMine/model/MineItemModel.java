/*
 * Immutable row for the Mine menu holding the label text, the icon resource id and whether the row
 * is the call row; all values are fixed in the constructor.
 */
package com.xy.huanleplus.tabMine.model;

/**
 * 我的页面的一行：名称、图标资源 id、是否为客服电话行
 */
public class MineItemModel {
    private String name;
    private int id;
    private boolean isCall;

    public MineItemModel(String name, int id, boolean isCall) {
        this.name = name;
        this.id = id;
        this.isCall = isCall;
    }

    public String getName() {
        return name;
    }

    // 图标的 drawable/mipmap 资源 id
    public int getId() {
        return id;
    }

    public boolean isCall() {
        return isCall;
    }
}
