/*
 * Supplies the text form fields that are posted alongside the uploaded recording.
 */
package com.zaldenix.mse;

import java.util.Map;

/**
 * 评测元数据接口，适合多种评测类型，如文本/句子/音标之类的
 */
public interface IMeta {

    Map<String,String> toPostParams();
}
