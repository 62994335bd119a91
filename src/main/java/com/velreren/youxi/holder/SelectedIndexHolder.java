/*
 * Keeps the caller's list reference itself as value, so outside changes to it stay visible.
 */
package com.velreren.youxi.holder;

import java.util.List;

/**
 * 选中的语音播放索引列表
 */
public class SelectedIndexHolder extends ValueHolder<List<String>> {
    public SelectedIndexHolder(List<String> selectedVoicePlayIndexList) {
        super.value = selectedVoicePlayIndexList;
    }
}
