package com.ixvenor.wzb.Fragment;

/** The same lazy page, for the pages inside a tab. */
public abstract class AbstractSimpleLazyLifeCycleFragment extends AbstractChatFragment {
}
