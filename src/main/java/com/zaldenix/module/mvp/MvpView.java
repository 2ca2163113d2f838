package com.zaldenix.module.mvp;

/**
 * MVP View 的基本定义.
 */
public interface MvpView {
}
