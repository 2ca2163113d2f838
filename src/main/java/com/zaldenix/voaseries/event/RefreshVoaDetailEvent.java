/*
 * Event carrying a voaid and its list of VoaDetail entries. The list is stored by reference, not
 * copied.
 */
package com.zaldenix.voaseries.event;

import com.zaldenix.voaseries.data.model.VoaDetail;

import java.util.List;

public class RefreshVoaDetailEvent {
    public int voaid;
    public List<VoaDetail> details;

    public RefreshVoaDetailEvent(int voaid, List<VoaDetail> details) {
        this.voaid = voaid;
        this.details = details;
    }
}
