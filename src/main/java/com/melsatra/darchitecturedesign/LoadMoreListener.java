package com.melsatra.darchitecturedesign;

/**
 * Called by an adapter when its list has been scrolled near the end and the next page is wanted.
 */
public interface LoadMoreListener {
    /**
     * Called once the list nears its end; should append the next page.
     */
    void onLoadMore();
}
