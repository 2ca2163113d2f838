/*
 * Metadata for one sentence evaluation, turned into the form fields posted with the recording.
 */
package com.zaldenix.mse;

import java.util.HashMap;
import java.util.Map;

public class SpeechMeta implements IMeta {
    public String type;
    public String sentence;
    public int userId;
    public int voaId;
    public int paraId;
    public int indexId;

    public SpeechMeta(String type, String sentence, int userId, int voaId, int paraId, int indexId) {
        this.type = type;
        this.sentence = sentence;
        this.userId = userId;
        this.voaId = voaId;
        this.paraId = paraId;
        this.indexId = indexId;
    }

    @Override
    public Map<String, String> toPostParams() {
        final Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("sentence", sentence);
        map.put("userId", String.valueOf(userId));
        // The keys differ from the Java names: voaId is sent as newsId and indexId as IdIndex.
        // Renaming a field changes nothing the server sees, but changing a key does.
        map.put("newsId", String.valueOf(voaId));
        map.put("paraId", String.valueOf(paraId));
        map.put("IdIndex", String.valueOf(indexId));
        return map;
    }
}
