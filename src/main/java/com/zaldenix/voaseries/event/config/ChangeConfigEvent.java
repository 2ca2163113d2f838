package com.zaldenix.voaseries.event.config;

// 配置变更事件父类

public abstract class ChangeConfigEvent {
}
