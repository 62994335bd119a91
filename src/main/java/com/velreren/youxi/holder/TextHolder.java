package com.velreren.youxi.holder;

/**
 * 用于传递文本信息
 */
public class TextHolder extends ValueHolder<String> {
}
