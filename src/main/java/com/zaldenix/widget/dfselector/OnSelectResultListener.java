/*
 * Callback interface that receives a finished selection as a list of strings.
 */
package com.zaldenix.widget.dfselector;

import java.util.ArrayList;

/**
 * 用于获取选择完成的结果集合
 */
public interface OnSelectResultListener {
    void onResult(ArrayList<String> data);
}
