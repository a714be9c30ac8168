package com.lorvolia.owner.fragment;

/**
 * 询价
 */

public class AskingPriceFragment extends BaseFragment {
}
