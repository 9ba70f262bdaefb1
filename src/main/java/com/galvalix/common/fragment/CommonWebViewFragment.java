/*
 * Shows the page whose address arrives in the "urlKey" argument, with an empty title.
 */
package com.galvalix.common.fragment;

/**
 * The page given in the argument "urlKey".
 */
public class CommonWebViewFragment extends BaseWebViewFragment {

    @Override
    protected String getLoadUrl() {
        // The fragment must be created with arguments; without them getArguments() returns null
        // and this line throws.
        return getArguments().getString("urlKey");
    }

    @Override
    protected String getWebViewTitle() {
        return "";
    }

    @Override
    protected void initData() {
    }
}
