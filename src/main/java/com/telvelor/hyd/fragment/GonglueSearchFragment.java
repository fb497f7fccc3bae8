package com.telvelor.hyd.fragment;

/**
 * Adds no behaviour. Uses Tab5Fragment unchanged under its own type.
 */
public class GonglueSearchFragment extends Tab5Fragment {

}
