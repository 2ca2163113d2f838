package com.zaldenix.voaseries.event.config;

// 影响播放配置的变更事件父类

public abstract class ChangePlayConfigEvent extends ChangeConfigEvent {
}
