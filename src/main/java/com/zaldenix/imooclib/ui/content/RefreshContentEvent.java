package com.zaldenix.imooclib.ui.content;

/**
 * 整个内容全部刷新
 */

class RefreshContentEvent {
}
