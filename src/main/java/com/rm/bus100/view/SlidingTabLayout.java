/*
 * Holds only a nested interface through which an adapter names each page's tab.
 */
package com.rm.bus100.view;

/**
 * 标签栏用到的接口：adapter 提供每一页的标签文字
 */
public class SlidingTabLayout {

    public interface PageTitleProvider {
        String getTabTitle(int pos);
    }
}
