/*
 * Wraps a request reply that carries a single result string.
 */
package com.xy.huanleplus.tabMine.model;

public class RequestResultModel {

    private String result;

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "RequestResultModel{" + "result='" + result + '\'' + '}';
    }
}
