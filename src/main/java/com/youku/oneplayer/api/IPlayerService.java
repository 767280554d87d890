package com.youku.oneplayer.api;

/**
 * A named service plugins share through the player context.
 */
public interface IPlayerService {
}
