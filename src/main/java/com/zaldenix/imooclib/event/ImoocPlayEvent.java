package com.zaldenix.imooclib.event;

/**
 * 进入课程播放页时发送的事件
 */
public class ImoocPlayEvent {
}
