/*
 * Creates the list player for Voa items, backed by the IJK media player type.
 */
package com.zaldenix.voaseries.service.music;

import android.content.Context;

import com.zaldenix.play.ListPlayer;
import com.zaldenix.play.PlayerType;
import com.zaldenix.voaseries.data.model.Voa;

class PlayerInitializer {

    public static ListPlayer<Voa> buildPlayer(Context context) {
        return new ListPlayer<>(context, PlayerType.MEDIA_PLAYER_IJK);
    }
}
