package com.eldero.android.platform;

import android.support.v4.app.Fragment;

/**
 * 平台 Fragment 基类
 */
public class BaseSimpleFragments extends Fragment {
}
