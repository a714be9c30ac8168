/*
 * Empty fragment whose entire behavior comes from BaseFragment.
 */
package com.lorvolia.owner.fragment;

public class UnPublishedFragment extends BaseFragment {

}
